/*
 * Builds the action text shown on a feed row from a Feed's action string and its item lists. Both
 * text methods parse the action into Feed.Action and switch on it. getActionText returns a fixed
 * label for each action. getActionDescription picks a wording by whether a given item is among the
 * feed's targets or objects. The spanEnabled and spanColor fields are set by a subclass through
 * the setters and decide whether names are highlighted and which formatter fills placeholders. All
 * strings are read from the resources of the row view's context.
 */
package com.cybezo.folderlist.folderpage.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.ruijie.R;
import com.cybezo.widget.utils.SpanFormatter;

import java.util.List;

public class BaseFeedItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Highlight color handed to SpannableHelper.highlight; it is only read while spanEnabled is
     * true.
     */
    private int spanColor;
    /**
     * Starts false, so both helpers return unstyled text until a subclass turns spans on.
     */
    private boolean spanEnabled = false;


    public BaseFeedItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Passes the same string as both the whole text and the part to mark, so the entire name is
     * highlighted; with spans off the string is returned unchanged.
     */
    private CharSequence highlightText(final String text) {
        return spanEnabled ? SpannableHelper.highlight(text, text, spanColor) : text;
    }

    /**
     * With spans on, SpanFormatter fills the pattern, so highlighted CharSequence arguments go
     * through it rather than through String.format; the type of the result therefore depends on
     * the flag.
     */
    private CharSequence formatText(final String pattern, final Object ... args) {
        return spanEnabled ? SpanFormatter.format(pattern, args) : String.format(pattern, args);
    }

    /**
     * A call with no extra arguments arrives as an empty varargs array and takes the plain
     * getString overload, which returns the raw pattern with its placeholders intact for a later
     * formatText call.
     */
    private String getResourceString(int res, final Object ... args) {
        return (args == null || args.length == 0) ? itemView.getContext().getString(res)
                : itemView.getContext().getString(res, args);
    }

    /**
     * Short action label used when the current item is not a folder. Actions without a case yield
     * an empty string, as do action strings that match no constant.
     */
    protected CharSequence getActionText(Feed feed) {
        Feed.Action action;
        // valueOf throws IllegalArgumentException for a name with no constant and
        // NullPointerException when the action is null; both end in the empty label.
        try {
            action = Feed.Action.valueOf(feed.getAction());
        } catch (IllegalArgumentException | NullPointerException e) {
            return "";
        }
        // leave and collab have no case below, so they keep this empty string.
        String target = "";
        switch (action) {
            //处理action
            case create:
                target = getResourceString(R.string.create_the_file);
                break;
            case move:
                target = getResourceString(R.string.move_the_file);
                break;
            case copy:
                target = getResourceString(R.string.copy_the_file);
                break;
            case update:
                target = getResourceString(R.string.update_one_version);
                break;
            case rename:
                target = getResourceString(R.string.rename_the_file);
                break;
            case delete:
                target = getResourceString(R.string.delete_the_file);
                break;
            case restore:
                target = getResourceString(R.string.restore_the_file);
                break;
            case comment:
                target = getResourceString(R.string.send_a_comment);
                break;
            case upload:
                target = getResourceString(R.string.upload_current_file);
                break;
            case save:
                target = getResourceString(R.string.save_the_file);
                break;
            case collection:
                // The collecting user's name is the single format argument of this label.
                target = getResourceString(R.string.join_collection_of_someone_current_file, feed.getCollection_user().getName());
                break;
            default:
                break;
        }
        return target;
    }

    /**
     * Action line for a folder page. For each action the checks run in a fixed order. If current
     * is among the targets, the folder wording is used. If it is among the objects, a counted
     * wording is used. Otherwise the wording names the first object. Membership uses the lists'
     * contains, so BaseItem equality decides. Actions without a case return null, as do action
     * strings that match no constant.
     */
    protected CharSequence getActionDescription(final BaseItem current, Feed feed) {
        List<BaseItem> targets = feed.getTargetBaseItems();
        List<BaseItem> fromItems = feed.getObjects();
        // Objects decide the counted wording, and the first object's name (empty when the list is
        // null or empty) fills the location in the fallback wording.
        boolean hasCurrent = fromItems != null && fromItems.contains(current);
        String fromName = (fromItems != null && !fromItems.isEmpty()) ? fromItems.get(0).name : "";
        // Targets decide the folder wording, and the first target's name is the location used by
        // the comment and collab fallbacks.
        boolean hasTargetCurrent = targets != null && targets.contains(current);
        String targetName = (targets != null && !targets.isEmpty()) ? targets.get(0).name : "";
        //item内部来源文件
        int originCount = targets == null ? 0 : targets.size();

        // Stays null when the action cannot be parsed or has no case, and is returned as it is.
        CharSequence target = null;
        Feed.Action action;
        try {
            action = Feed.Action.valueOf(feed.getAction());
        } catch (IllegalArgumentException | NullPointerException e) {
            return target;
        }
        // Example for move with 2 targets: if current is a target the result is move_the_folder;
        // if it is only an object the result is move_the_file_folder_with_count with 2; otherwise
        // the fallback is filled with 2 and the highlighted first object name.
        switch (action) {

            case create:
                if (hasTargetCurrent) {
                    target = getResourceString(R.string.create_the_folder);
                    break;
                }
                if (hasCurrent) {
                    target = getResourceString(R.string.create_the_file_folder_with_count, originCount);
                    break;
                }
                // The fallback pattern is fetched without arguments and then filled by formatText,
                // so the highlighted name keeps its styling when spans are on; create, move, copy,
                // upload and save pass the count before the name.
                target = formatText(getResourceString(R.string.create_the_file_folder_where_with_count), originCount, highlightText(fromName));
                break;
            case move:
                if (hasTargetCurrent) {
                    target = getResourceString(R.string.move_the_folder);
                    break;
                }
                if (hasCurrent) {
                    target = getResourceString(R.string.move_the_file_folder_with_count, originCount);
                    break;
                }
                target = formatText(getResourceString(R.string.move_the_file_folder_where_with_count), originCount, highlightText(fromName));
                break;
            case copy:
                if (hasTargetCurrent) {
                    target = getResourceString(R.string.copy_the_folder);
                    break;
                }
                if (hasCurrent) {
                    target = getResourceString(R.string.copy_the_file_folder_with_count, originCount);
                    break;
                }
                target = formatText(getResourceString(R.string.copy_the_file_folder_where_with_count), originCount, highlightText(fromName));
                break;
            case rename:
                if (hasTargetCurrent) {
                    target = getResourceString(R.string.rename_the_folder);
                    break;
                }
                if (hasCurrent) {
                    target = getResourceString(R.string.rename_the_file_folder_with_count, originCount);
                    break;
                }
                // rename, delete, restore, leave and update pass the highlighted name before the
                // count, so argument order must be kept per case when a wording is edited.
                target = formatText(getResourceString(R.string.rename_the_file_folder_where_with_count), highlightText(fromName), originCount);
                break;
            case delete:
                if (hasTargetCurrent) {
                    target = getResourceString(R.string.delete_the_folder);
                    break;
                }
                if (hasCurrent) {
                    target = getResourceString(R.string.delete_the_file_folder_with_count, originCount);
                    break;
                }
                target = formatText(getResourceString(R.string.delete_the_file_folder_where_with_count), highlightText(fromName), originCount);
                break;
            case restore:
                if (hasTargetCurrent) {
                    target = getResourceString(R.string.restore_the_folder);
                    break;
                }
                if (hasCurrent) {
                    target = getResourceString(R.string.restore_the_file_folder_with_count, originCount);
                    break;
                }
                target = formatText(getResourceString(R.string.restore_the_file_folder_where_with_count), highlightText(fromName), originCount);
                break;
            // leave has no folder wording and tests only whether current is among the objects.
            case leave:
                if (hasCurrent) {
                    target = getResourceString(R.string.move_away_the_file_folder_with_count, originCount);
                    break;
                }
                target = formatText(getResourceString(R.string.move_away_the_file_folder_where_with_count), highlightText(fromName), originCount);
                break;
            case collection:
                // The collecting user's name comes first in both wordings, then the count, then
                // the highlighted location in the fallback.
                if (hasCurrent) {
                    target = getResourceString(R.string.join_collection_of_someone, feed.getCollection_user().getName(), originCount);
                    break;
                }
                target = formatText(getResourceString(R.string.join_collection_of_someone_in_somewhere), feed.getCollection_user().getName(), originCount, highlightText(fromName));
                break;
            case comment:
                // comment tests only the targets and names the first target in the fallback rather
                // than the first object.
                if (hasTargetCurrent) {
                    target = getResourceString(R.string.send_a_comment);
                    break;
                }
                target = formatText(getResourceString(R.string.send_a_comment_at_where), highlightText(targetName));
                break;
            case update:
                if (hasCurrent) {
                    target = getResourceString(R.string.update_file_with_count, originCount);
                    break;
                }
                target = formatText(getResourceString(R.string.update_file_in_folder_with_count), highlightText(fromName), originCount);
                break;
            case upload:
                if (hasCurrent) {
                    target = getResourceString(R.string.upload_file_with_count, originCount);
                    break;
                }
                target = formatText(getResourceString(R.string.upload_file_to_folder_with_count), originCount, highlightText(fromName));
                break;
            case save:
                if (hasTargetCurrent) {
                    target = getResourceString(R.string.save_the_folder);
                    break;
                }
                if (hasCurrent) {
                    target = getResourceString(R.string.save_the_file_folder_with_count, originCount);
                    break;
                }
                target = formatText(getResourceString(R.string.save_the_file_folder_where_with_count), originCount, highlightText(fromName));
                break;
            case collab:
                // collab follows the same target-only rule as comment.
                if (hasTargetCurrent) {
                    target = getResourceString(R.string.join_the_collab);
                    break;
                }
                target = formatText(getResourceString(R.string.join_the_collab_at_where), highlightText(targetName));
                break;
            default:
                break;
        }
        return target;
    }


    /**
     * Affects only text built after the call; descriptions already set on views keep their form.
     */
    protected void setSpanEnabled(boolean spanEnabled) {
        this.spanEnabled = spanEnabled;
    }

    protected void setSpanColor(int spanColor) {
        this.spanColor = spanColor;
    }
}
