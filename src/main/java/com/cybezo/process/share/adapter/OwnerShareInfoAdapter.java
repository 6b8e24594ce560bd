/*
 * Feeds a delegate-driven list with an owner's view of one share. Row 0 is the ShareProcess, row 1
 * a pro-plan progress tab, then the link row for non-collaborator links, then received or pending
 * actors, and last an empty-state or pro-version tip row. setShareProcess must run first, because
 * the other updaters dereference the process and addProgressSummary inserts at index 1. The two
 * actor lists are held apart, and showReceivedActors or showPendingActors rebuilds the list tail
 * from one of them, with showingReceived recording which is visible.
 */
package com.cybezo.process.share.adapter;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.AppDataCache;
import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.Process;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.ruijie.R;
import com.cybezo.utils.CalUtils;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OwnerShareInfoAdapter extends ListDelegationAdapter<Serializable> {
    private Context context;
    private ShareProcess shareProcess;
    /**
     * The link row currently in items; setShareProcess uses it to find and replace that row when a
     * new process arrives.
     */
    private DataTypes.SharedLink lastShareLink;
    private final List<ProcessActor> receivedActors;
    private final List<ProcessActor> pendingActors;
    private TabLayoutDelegate.Element progressElement;
    private VerticalEmptyDelegate.Element emptyElement;
    /**
     * Which tab is visible; the received list is shown first. It decides which list the show
     * methods and updateEmptyState use.
     */
    private boolean showingReceived = true;
    /**
     * Fixed at construction from the current user's enterprise plan. When false, the progress tab
     * and link row are never added, and the empty row always shows the pro-version tip.
     */
    private boolean isProPlan;

    public OwnerShareInfoAdapter(Context context) {
        this.context = context;
        receivedActors = new ArrayList<>();
        pendingActors = new ArrayList<>();
        emptyElement = new VerticalEmptyDelegate.Element("empty");
        isProPlan = EnterpriseInfo.FuncType.isType(AppDataCache.getCurrentUser().getEnterprise().plan_functional_type, EnterpriseInfo.FuncType.pro);
    }

    /**
     * A missing or empty previous tab is inserted at index 1, right after the process row;
     * otherwise the new element replaces the old one at its current index.
     */
    private void setProgressElement(TabLayoutDelegate.Element e) {
        if (isProPlan) {
            if (this.progressElement == null || this.progressElement.size() == 0) {
                this.progressElement = e;
                items.add(1, progressElement);
                notifyItemInserted(1);
            } else {
                int index = items.indexOf(progressElement);
                this.progressElement = e;
                items.set(index, progressElement);
                notifyItemChanged(index, "");
            }
        }
    }

    private void updateEmptyContent() {
        if (isProPlan) {
            if (showingReceived) {
                emptyElement.setContent(context.getString(R.string.no_one_has_received));
                emptyElement.setSubContent("");
            } else {
                emptyElement.setContent(context.getString(R.string.everyone_has_received));
                emptyElement.setSubContent("");
            }
        } else {
            emptyElement.setContent(context.getString(R.string.share_pro_version_tip));
            emptyElement.setSubContent("");
        }

        // updateEmptyState calls this first, so the text and sizes are current before the row is
        // inserted or refreshed.
        emptyElement.setContentSize(16);
        emptyElement.setSuContentSize(12);
    }

    public void setShareProcess(ShareProcess shareProcess) {
        // indexOf matches with equals, so the previous process row is replaced in place. On the
        // first call nothing matches, and the process becomes row 0.
        int index = items.indexOf(this.shareProcess);
        this.shareProcess = shareProcess;
        if (index != -1) {
            items.set(index, this.shareProcess);
            notifyItemChanged(index, "");
        } else {
            items.add(0, this.shareProcess);
            notifyItemInserted(0);
        }
        if (isProPlan) {
            // Only non-collaborator links on the pro plan get a link row. It replaces the previous
            // link row, or is appended at the end of the list if none is found.
            if (!shareProcess.share_link.access.equals(Access.collaborators.getValue())) {
                index = items.indexOf(lastShareLink);
                if (index != -1) {
                    items.set(index, shareProcess.share_link);
                    notifyItemChanged(index, "");
                } else {
                    items.add(shareProcess.share_link);
                    notifyItemInserted(items.size() - 1);
                }
            }
        }
        // lastShareLink is updated even when no row was added, so a later call with a
        // non-collaborator link finds no match and appends.
        lastShareLink = shareProcess.share_link;

        // Off the pro plan, the tip row is shown as soon as a process is set.
        if (!isProPlan) {
            updateEmptyState();
        }
    }

    /**
     * Requires a process to be set. The "msg" payload lets the bound view refresh in part rather
     * than fully.
     */
    public void updateDescription(String desc) {
        shareProcess.description = desc;
        int index = items.indexOf(shareProcess);
        if (index != -1) {
            notifyItemChanged(index, "msg");
        }

    }

    /**
     * Merges incremental changes: added actors are appended to pending as unfinished; deleted
     * actors are removed from both lists.
     */
    public void updateActors(List<ProcessActor> addedActors, List<ProcessActor> deletedActors) {
        // Only the list on screen is rebuilt; the other changes silently and appears when its tab
        // is shown. Progress counts are left unchanged here, and resetActors recomputes them.
        boolean refreshReceived = false;
        boolean refreshPending = false;
        if (addedActors != null && addedActors.size() > 0) {
            for (ProcessActor actor : addedActors) {
                actor.hasFinished = false;
            }

            this.pendingActors.addAll(addedActors);
            refreshPending = true;
        }

        if (deletedActors != null && deletedActors.size() > 0) {
            // Deleted actors are removed from the received list as well as from pending.
            List<ProcessActor> tmpList = CalUtils.intersect(this.receivedActors, deletedActors);
            if (tmpList.size() > 0) {
                this.receivedActors.removeAll(tmpList);
                refreshReceived = true;
            }

            tmpList = CalUtils.intersect(this.pendingActors, deletedActors);
            if (tmpList.size() > 0) {
                this.pendingActors.removeAll(tmpList);
                refreshPending = true;
            }

        }
        if (refreshReceived && showingReceived) {
            showReceivedActors();
        }
        if (refreshPending && !showingReceived) {
            showPendingActors();
        }

    }

    /**
     * Null lists are skipped, leaving that side empty. Requires a process to be set. Example: 3
     * received and 2 pending actors set total_count to 5 and finished_count to 3.
     */
    public void resetActors(List<ProcessActor> receivedActors, List<ProcessActor> pendingActors) {
        this.receivedActors.clear();
        this.pendingActors.clear();
        CollectionUtils.addAllIfNotNull(this.receivedActors, receivedActors);
        CollectionUtils.addAllIfNotNull(this.pendingActors, pendingActors);
        if (shareProcess.progress == null) {
            shareProcess.progress = new Process.Progress();
        }
        shareProcess.progress.total_count = this.receivedActors.size() + this.pendingActors.size();
        shareProcess.progress.finished_count = this.receivedActors.size();
        if (showingReceived) {
            showReceivedActors();
        } else {
            showPendingActors();
        }
    }


    public ShareProcess getShareProcess() {
        return shareProcess;
    }

    public DataTypes.SharedLink getLastShareLink() {
        return lastShareLink;
    }

    public BaseItem getItem() {
        return shareProcess.share_link.item;
    }

    /**
     * Returns a new list holding the received actors first, then the pending ones.
     */
    public List<ProcessActor> getAllActors() {
        List<ProcessActor> actors = new ArrayList<>();
        actors.addAll(receivedActors);
        actors.addAll(pendingActors);
        return actors;
    }

    /**
     * Removes every row except the process, tab and link elements, notifying each removal at its
     * position, then appends received actors.
     */
    public void showReceivedActors() {
        // position advances only for kept rows, because each removal shifts the later rows down.
        // With [process, tab, link, a, b], a is removed at 3 and then b is also removed at 3.
        int position = 0;
        Iterator<Serializable> i = items.iterator();
        while (i.hasNext()) {
            Serializable t = i.next();
            if (!(t instanceof ShareProcess) && !(t instanceof TabLayoutDelegate.Element) && !(t instanceof DataTypes.SharedLink)) {
                i.remove();
                notifyItemRemoved(position);
            } else {
                position++;
            }
        }
        // items.size() after the purge is the header count, which is where the actors start.
        int headerFourSize = items.size();
        items.addAll(receivedActors);
        notifyItemRangeInserted(headerFourSize, items.size() - headerFourSize);
        showingReceived = true;
        // Runs last, so the empty row is added after the actors when the list is empty, or removed
        // when there are actors.
        updateEmptyState();
    }

    /**
     * The same rebuild as showReceivedActors, using the pending list and marking the pending tab
     * as visible.
     */
    public void showPendingActors() {
        int position = 0;

        Iterator<Serializable> i = items.iterator();
        while (i.hasNext()) {
            Serializable t = i.next();
            if (!(t instanceof ShareProcess) && !(t instanceof TabLayoutDelegate.Element) && !(t instanceof DataTypes.SharedLink)) {
                i.remove();
                notifyItemRemoved(position);
            } else {
                position++;
            }
        }
        int headerFourSize = items.size();
        items.addAll(pendingActors);
        notifyItemRangeInserted(headerFourSize, items.size() - headerFourSize);
        showingReceived = false;
        updateEmptyState();

    }


    /**
     * Does nothing off the pro plan, without a process, or for anonymous processes, whose labels
     * stay null. Without progress both counts are 0; otherwise received is finished_count and not
     * received is total_count minus finished_count, so 5 and 3 give 3 and 2.
     */
    public void addProgressSummary() {
        if (isProPlan) {
            if (shareProcess == null) {
                return;
            }
            String receivedStr = null;
            String unReceivedStr = null;
            if (shareProcess.progress == null) {
                if (!shareProcess.is_anonymous) {
                    receivedStr = context.getString(R.string.how_many_people_have_received, 0);
                    unReceivedStr = context.getString(R.string.how_many_people_have_not_received, 0);
                }
            } else {
                if (!shareProcess.is_anonymous) {
                    receivedStr = context.getString(R.string.how_many_people_have_received, shareProcess.progress.finished_count);
                    unReceivedStr = context.getString(R.string.how_many_people_have_not_received, shareProcess.progress.total_count - shareProcess.progress.finished_count);
                }
            }

            if (!TextUtils.isEmpty(receivedStr) && !TextUtils.isEmpty(unReceivedStr)) {
                // Both tabs get 15 dp of side padding, converted to pixels for this context.
                setProgressElement(new TabLayoutDelegate.Element(receivedStr, unReceivedStr).paddingLeft(SystemHelper.dpToPx(context, 15.0F)).paddingRight(SystemHelper.dpToPx(context, 15.0F)));
            }
        }

    }

    /**
     * On the pro plan the empty row is present only while the visible list is empty and is removed
     * otherwise. Off the pro plan it is always present and holds the tip. An existing row is
     * refreshed in place rather than added a second time.
     */
    public void updateEmptyState() {
        updateEmptyContent();
        if (isProPlan) {
            int index;
            if (showingReceived) {
                if (receivedActors.isEmpty()) {
                    index = items.indexOf(emptyElement);
                    if (index == -1) {
                        items.add(emptyElement);
                        notifyItemInserted(items.size() - 1);
                    } else {
                        items.set(index, emptyElement);
                        notifyItemChanged(index);
                    }
                } else {
                    index = items.indexOf(emptyElement);
                    if (index != -1) {
                        items.remove(index);
                        notifyItemRemoved(index);
                    }
                }
            } else {
                if (pendingActors.isEmpty()) {
                    index = items.indexOf(emptyElement);
                    if (index == -1) {
                        items.add(emptyElement);
                        notifyItemInserted(items.size() - 1);
                    } else {
                        items.set(index, emptyElement);
                        notifyItemChanged(index);
                    }
                } else {
                    index = items.indexOf(emptyElement);
                    if (index != -1) {
                        items.remove(index);
                        notifyItemRemoved(index);
                    }
                }
            }
        } else {
            int index;
            index = items.indexOf(emptyElement);
            if (index == -1) {
                items.add(emptyElement);
                notifyItemInserted(items.size() - 1);
            } else {
                items.set(index, emptyElement);
                notifyItemChanged(index);
            }
        }
    }


}
