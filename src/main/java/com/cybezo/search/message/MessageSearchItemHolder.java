/*
 * Renders one message-search result row. bindMessage picks a binder from the runtime class of the
 * search hit; each binder sets the icon, the title and the description line. bindMessage then
 * hides the unread badge, the unread tip and the mark-read button, and writes a friendly modified
 * time. Search text arrives with matches wrapped in <matchedKeywords>…</matchedKeywords> tags.
 * containsMatchedKeywords tests for those tags, and SpannableHelper.highlightMatchedKeywords
 * renders them, so each binder prefers whichever field carries a match. The constructor injects
 * the views and disables swiping; setSwipeMenuClickListener routes the delete and mark-read
 * buttons to a caller's listener.
 */
package com.cybezo.search.message;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.message.MessageType;
import com.cybezo.ruijie.R;
import com.cybezo.utils.CollectionUtils;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.DotView;
import com.cybezo.view.SwipeMenuLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

/**
 * Holder for one search hit that also hands its divider drawable to ListDividerItemDecoration
 * through DividerOperateInterface.
 */
public class MessageSearchItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

    @ViewBind(id = R.id.icon)
    private ImageView icon;
    @ViewBind(id = R.id.title)
    private TextView title;
    /**
     * Inside the binders the parameter is also called message, so the description view is always
     * reached as this.message there.
     */
    @ViewBind(id = R.id.desc_name)
    private TextView message;
    @ViewBind(id = R.id.desc_info)
    private TextView descInfo;
    @ViewBind(id = R.id.datetime)
    private TextView time;

    /**
     * bindMessage hides this badge and the unread tip on every bind, because search rows never
     * show unread state.
     */
    @ViewBind(id = R.id.unread_count_text)
    private DotView unreadCountText;
    @ViewBind(id = R.id.unread_tip)
    private View unreadTipView;
    /**
     * bindMessage hides this button, yet setSwipeMenuClickListener still gives it a click handler.
     */
    @ViewBind(id = R.id.btn_mark_as_read)
    private View markReadButton;
    @ViewBind(id = R.id.btn_delete)
    private View deleteButton;
    /**
     * Package-private, and swiping is switched off in the constructor, so the menu does not open
     * by swipe from this holder.
     */
    @ViewBind(id = R.id.swipe_menu_layout)
    SwipeMenuLayout swipeMenuLayout;
    /**
     * Parsed once when the class loads; it is passed as the highlight for the voice placeholder
     * inside "name: [voice]" descriptions.
     */
    private static final int highlightColor = Color.parseColor("#fff9b4");

    /**
     * Joins a sender name to content; a sender plus a comment gives "sender" + ": " + "comment".
     */
    private String separator = ": ";

    Context context;
    /**
     * Loaded once per holder so that each voice description does not look the string up again.
     */
    private String voiceText;
    /**
     * Loaded once here; getDividerDrawable returns this same instance for every position.
     */
    private Drawable dividerDrawable;

    public MessageSearchItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Must run before the next line, since swipeMenuLayout is only assigned by this bind.
        ViewBinder.bind(this, itemView);
        swipeMenuLayout.setSwipeEnable(false);
        voiceText = context.getString(R.string.voice_with_bracket);
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_message_list_v2);
    }


    /**
     * Uses the item name as the title and builds the description from collab_type and any matched
     * fields. A matched group name, or else a matched invitation note, replaces the default sender
     * sentence. Example: collab_type "department" with a tagged group name yields
     * invited_department_name. The binder returns its own argument, and bindMessage ignores that
     * value.
     */
    private MessageSearch.BaseMessage bindCollabMessage(MessageSearch.CollabMessage message) {
        icon.setImageResource(R.drawable.vector_message_collaboration);
        String senderName = message.message_collab_sender_name;  //发送者  协作邀请的创建者
        String groupName = message.message_collab_group_name;  //协作邀请群组名称 协作邀请的群组名称，如果邀请为部门时，有值为部门名称
        if (containsMatchedKeywords(message.message_collab_item_name))
            SpannableHelper.highlightMatchedKeywords(title, message.message_collab_item_name);
        else
            title.setText(message.message_collab_item_name);
        String collabType = "";
        // If reading collab_type fails, the exception is printed and collabType stays "", so the
        // plain collab_title_info text is used.
        try {
            if (message.most_recent_message != null)
                collabType = message.most_recent_message.collab_type;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String desc = "";
        // equalsIgnoreCase is called on the literal, so a null collabType fails both tests and
        // falls to the else branch.
        if ("group".equalsIgnoreCase(collabType)) {
            desc = context.getString(R.string.collab_title_info_group, senderName, groupName);
        } else if ("department".equalsIgnoreCase(collabType)) {
            desc = context.getString(R.string.collab_title_info_department, senderName, groupName);
        } else {
            desc = context.getString(R.string.collab_title_info, senderName);
        }
        // A matched group name outranks the invitation note. If the group name matches but the
        // type is neither group nor department, the default desc from above is kept.
        if (containsMatchedKeywords(groupName)) {
            if ("group".equalsIgnoreCase(collabType)) {
                desc = context.getString(R.string.invited_group_name, groupName);
            } else if ("department".equalsIgnoreCase(collabType)) {
                desc = context.getString(R.string.invited_department_name, groupName);
            }
        } else if (containsMatchedKeywords(message.message_collab_invitation_message))//协作邀请附言
            desc = context.getString(R.string.message_someone_something, senderName, message.message_collab_invitation_message);
        // The description always passes through the highlighter, so tags inside senderName or
        // groupName in the default text are rendered too.
        SpannableHelper.highlightMatchedKeywords(this.message, desc);
        return message;
    }

    /**
     * Uses the item name as the title. The description shows a count of matched comments, the
     * single matched comment, or, when none matched, the most recent comment.
     */
    private MessageSearch.BaseMessage bindCommentMessage(MessageSearch.CommentMessage message) {
        icon.setImageResource(R.drawable.vector_message_comment);
        if (containsMatchedKeywords(message.item_name))
            SpannableHelper.highlightMatchedKeywords(title, message.item_name);
        else
            title.setText(message.item_name);
        if (message.message_comments != null && message.message_comments.size() > 0) {
            // With more than one match, the whole count sentence is wrapped in tags. For example,
            // 3 comments gives the formatted relevant_comments_with_counts text, fully highlighted
            // by the final pass.
            if (message.message_comments.size() > 1) {
                String desc = String.format(context.getString(R.string.relevant_comments_with_counts), message.message_comments.size());
                this.message.setText(String.format("<matchedKeywords>%s</matchedKeywords>", desc));
            } else {
                MessageSearch.CommentMessage.CommentMessageReply msg = message.message_comments.get(0);
                String content = msg.message_comment_content;
                String senderName = msg.user_full_name;
                // The public name is shown only when it carries a match; otherwise the user's full
                // name is used.
                String theMSG = containsMatchedKeywords(msg.message_comment_user_public_name) ? msg.message_comment_user_public_name : senderName;
                // The all_collaber substring of the text is drawn in the fixed grey passed here.
                SpannableHelper.setTextWithColoredPart(this.message, theMSG + separator + content, context.getString(R.string.all_collaber), Color.parseColor("#ff9e9e9e"));
            }
        } else {
            // No matched comments: the row falls back to most_recent_message, and a voice note
            // shows the voice placeholder instead of its content.
            Message.CommentBundle msg = message.most_recent_message;
            if (msg.is_voice)
                SpannableHelper.setTextWithHighlightedPart(this.message, voiceText, msg.user_full_name + separator + voiceText, highlightColor);
            else {
                this.message.setText(msg.user_full_name + separator + msg.content);
                SpannableHelper.setTextWithColoredPart(this.message, msg.user_full_name + separator + msg.content, context.getString(R.string.all_collaber), Color.parseColor("#ff9e9e9e"));
            }
        }
        // This pass reads the view's current text as a plain string, so tag markers written by any
        // branch above become highlighting.
        SpannableHelper.highlightMatchedKeywords(this.message, this.message.getText().toString());
        return message;
    }

    /**
     * Uses the item name as the title. The description is a template chosen by item type and
     * most_recent_message.source, unless the sender did not match and the share note did, in which
     * case the note is shown.
     */
    private MessageSearch.BaseMessage bindShareMessage(MessageSearch.ShareMessage message) {
        icon.setImageResource(R.drawable.vector_message_share);
        String senderName = message.message_share_link_sender_name;  //sender name
        String itemType = message.message_share_link_typed_item_id;
        if (containsMatchedKeywords(message.message_share_link_item_name))
            SpannableHelper.highlightMatchedKeywords(title, message.message_share_link_item_name);
        else
            title.setText(message.message_share_link_item_name);
        //分享邀请-文件/文件夹
        String sharedDesc;
        if (containsMatchedKeywords(senderName)) {
            // Ids starting with "file" pick the file templates and any other id picks the folder
            // ones. Source 2 gives someone_reopen_the_share and 4 gives
            // someone_update_the_msg_for_share for either kind; 1 and every other value give the
            // share template.
            if (itemType.startsWith("file"))
                sharedDesc = message.most_recent_message.source == 1 ? context.getString(R.string.someone_share_file_to_you_1, senderName) : message.most_recent_message.source == 2 ? context.getString(R.string.someone_reopen_the_share, senderName) : message.most_recent_message.source == 4 ? context.getString(R.string.someone_update_the_msg_for_share, senderName) : context.getString(R.string.someone_share_file_to_you_1, senderName);
            else
                sharedDesc = message.most_recent_message.source == 1 ? context.getString(R.string.someone_share_folder_to_you_1, senderName) : message.most_recent_message.source == 2 ? context.getString(R.string.someone_reopen_the_share, senderName) : message.most_recent_message.source == 4 ? context.getString(R.string.someone_update_the_msg_for_share, senderName) : context.getString(R.string.someone_share_folder_to_you_1, senderName);
        } else {
            // The share note is considered only when the sender name carried no match.
            if (containsMatchedKeywords(message.message_share_link_description))//分享邀请附言
                sharedDesc = context.getString(R.string.message_someone_something, senderName, message.message_share_link_description);
            else {
                if (itemType.startsWith("file"))
                    sharedDesc = message.most_recent_message.source == 1 ? context.getString(R.string.someone_share_file_to_you_1, senderName) : message.most_recent_message.source == 2 ? context.getString(R.string.someone_reopen_the_share, senderName) : message.most_recent_message.source == 4 ? context.getString(R.string.someone_update_the_msg_for_share, senderName) : context.getString(R.string.someone_share_file_to_you_1, senderName);
                else
                    sharedDesc = message.most_recent_message.source == 1 ? context.getString(R.string.someone_share_folder_to_you_1, senderName) : message.most_recent_message.source == 2 ? context.getString(R.string.someone_reopen_the_share, senderName) : message.most_recent_message.source == 4 ? context.getString(R.string.someone_update_the_msg_for_share, senderName) : context.getString(R.string.someone_share_folder_to_you_1, senderName);
            }
        }
        // The chosen sentence is highlighted, so tags inside senderName or the note are rendered.
        SpannableHelper.highlightMatchedKeywords(this.message, sharedDesc);
        return message;
    }

    /**
     * The title is the tagged process name if it matched, else most_recent_message.process_name.
     * The description is the first non-empty of user name, serial number and description, else a
     * sentence chosen by most_recent_message.source.
     */
    private void bindCollectionMessage(MessageSearch.CollectionMessage message) {
        icon.setImageResource(R.drawable.vector_message_collection);
        if (containsMatchedKeywords(message.message_process_collection.message_process_name_ik))
            SpannableHelper.highlightMatchedKeywords(title, message.message_process_collection.message_process_name_ik);
        else
            title.setText(message.most_recent_message.process_name);
        String collectDesc = null;
        // The collection fields are tested in a fixed order, and the first non-empty one wins even
        // if a later field also matched.
        if (!TextUtils.isEmpty(message.message_process_collection.message_process_user_name_ik)) {
            collectDesc = context.getString(R.string.collection_process_name_with_colon, message.message_process_collection.message_process_user_name_ik);
        } else if (!TextUtils.isEmpty(message.message_process_collection.message_process_serial_number_s)) {
            collectDesc = context.getString(R.string.serial_number_with_colon, message.message_process_collection.message_process_serial_number_s);
        } else if (!TextUtils.isEmpty(message.message_process_collection.message_process_description_ik)) {
            collectDesc = context.getString(R.string.collection_desc_with_colon, message.message_process_collection.message_process_description_ik);
        } else {
            String userName = null;
            // Messages of type process_collection name the process user; all other types name the
            // actor.
            if (message.getMessageType() == MessageType.process_collection)
                userName = message.most_recent_message.process_user_name;
            else
                userName = message.most_recent_message.actor_name;
            //1   新的事项邀请
            //2   事项重启
            //3   有人上传文件
            collectDesc = message.most_recent_message.source == 1 ? context.getString(R.string.invite_join_collection, userName) :
                    message.most_recent_message.source == 2 ? context.getString(R.string.reopen_collection, userName)
                            : message.most_recent_message.source == 3 ? context.getString(R.string.upload_file, userName) : null;
        }
        // collectDesc stays null when the source-based branch sees a value other than 1, 2 or 3.
        SpannableHelper.highlightMatchedKeywords(this.message, collectDesc);
    }


    /**
     * The title is the first review_info name, or message.name when that is empty. The description
     * is a comment count or a single comment; otherwise it is built from matched sender and target
     * users, then matched files, then the most recent activity.
     */
    private void bindReviewMessage(MessageSearch.ReviewMessage message) {
        icon.setImageResource(R.drawable.vector_message_review);
        //标题：行文邀请名称   没有则用  name
        String reviewName = "";
        // Only the first review_info entry is read, and a null entry leaves reviewName empty.
        if (message.message_review_info != null && message.message_review_info.size() > 0) {
            MessageSearch.ReviewMessage.ReviewMessageInfo info = message.message_review_info.get(0);
            if (info != null)
                reviewName = info.review_info_name;
        }
        if (TextUtils.isEmpty(reviewName))
            reviewName = message.name;
        if (containsMatchedKeywords(reviewName))
            SpannableHelper.highlightMatchedKeywords(title, reviewName);
        else
            title.setText(reviewName);

        if (message.message_review_comment != null && message.message_review_comment.size() > 0) {
            // With several matched replies, the count text is wrapped in tags so the final pass
            // highlights all of it.
            if (message.message_review_comment.size() > 1) {
                // The reply count is formatted into msg_search_review_reply_count, and the result
                // is wrapped in the match tags.
                this.message.setText(String.format("<matchedKeywords>%s</matchedKeywords>", context.getString(R.string.msg_search_review_reply_count, message.message_review_comment.size())));
            } else {
                MessageSearch.ReviewMessage.ReviewMessageComment reviewMessageComment = message.message_review_comment.get(0);
                // A single reply is written as "user: content" with the all_reviewer part
                // coloured; a null content skips setting text.
                if (reviewMessageComment.review_comment_content != null) {
                    String content = reviewMessageComment.review_comment_user_name + separator + reviewMessageComment.review_comment_content;
                    SpannableHelper.setTextWithColoredPart(this.message, content, context.getString(R.string.all_reviewer), Color.parseColor("#ff9e9e9e"));
                }
            }
        } else {
            StringBuilder builder = new StringBuilder();
            // Without an inviter the sender is "", which cannot match and later fills the invite
            // template with an empty name.
            String senderName = message.inviter != null ? message.inviter.getName() : "";
            if (containsMatchedKeywords(senderName))
                builder.append(context.getString(R.string.review_sender_with_colon, senderName));
            if (message.message_review_user != null && message.message_review_user.size() > 0) {
                StringBuilder userBuilder = new StringBuilder();
                for (MessageSearch.ReviewMessage.ReviewMessageUser ruser : message.message_review_user) {
                    // Each matched target user is followed by two spaces. For two matched users,
                    // "A  B  " trims to "A  B" before being put into
                    // review_target_user_with_colon.
                    if (ruser.review_user_name != null && containsMatchedKeywords(ruser.review_user_name))
                        userBuilder.append(ruser.review_user_name).append("  ");
                }
                if (!TextUtils.isEmpty(userBuilder.toString().trim()))
                    builder.append("  ").append(context.getString(R.string.review_target_user_with_colon, userBuilder.toString().trim()));
            }
            // Related files are used only when neither the sender nor any target user produced
            // text.
            if (TextUtils.isEmpty(builder.toString().trim())) {
                if (message.message_review_item != null && message.message_review_item.size() > 0) {
                    if (message.message_review_item.size() > 1) {
                        // More than one file gives a highlighted count; a single file appears only
                        // if its name matched.
                        builder.append(String.format("<matchedKeywords>%s</matchedKeywords>", String.format(context.getString(R.string.related_files_with_counts), message.message_review_item.size())));
                    } else {
                        MessageSearch.ReviewMessage.ReviewMessageItem item = message.message_review_item.get(0);
                        if (item != null && containsMatchedKeywords(item.review_item_name))
                            builder.append(item.review_item_name);
                    }
                }
            }

            // Still nothing matched, so the row describes the latest activity: an invitation
            // (phrased for the current user or for someone else), a voice note, or text content.
            if (TextUtils.isEmpty(builder.toString().trim())) {
                Message.ReviewBundle reviewBundle = message.most_recent_message;
                if (reviewBundle.is_review_invitation) {
                    // Ids are compared with ==. With no inviter, the someone-invited text is shown.
                    if (message.inviter != null && SettingProvider.getCurrentUser(context).getId() == message.inviter.getId())
                        this.message.setText(R.string.you_start_one_review);
                    else
                        this.message.setText(context.getString(R.string.someone_invite_join_review, senderName));
                } else if (reviewBundle.is_voice) {
                    SpannableHelper.setTextWithHighlightedPart(this.message, voiceText, reviewBundle.reviewer_full_name + separator + voiceText, highlightColor);
                } else {
                    SpannableHelper.setTextWithColoredPart(this.message, reviewBundle.reviewer_full_name + separator + reviewBundle.content, context.getString(R.string.all_reviewer), Color.parseColor("#ff9e9e9e"));
                }
            } else {
                // Trimming drops the two leading spaces left when only target users matched, e.g.
                // "  <targets>" becomes "<targets>".
                this.message.setText(builder.toString().trim());
            }
        }
        // Final pass that turns any tags now in the view into highlighting.
        SpannableHelper.highlightMatchedKeywords(this.message, this.message.getText().toString());
    }

    /**
     * Fills the title and description from the search hint when it has values, and from
     * most_recent_message otherwise.
     */
    private void bindReviewProcessMessage(MessageSearch.ReviewProcessMessage message) {
        icon.setImageResource(R.drawable.vector_message_review);
        // The two flags record what the hint supplied, so the fallback below fills only the parts
        // still unset.
        boolean hadSetTitle = false;
        boolean hadSetMessage = false;
        MessageSearch.ReviewProcessMessage.ReviewMessageHint reviewHint = message.message_review;
        Message.ReviewProcessBundle msg = message.most_recent_message;
        if (reviewHint != null) {
            if (!TextUtils.isEmpty(reviewHint.review_info_name)) {
                SpannableHelper.highlightMatchedKeywords(title, reviewHint.review_info_name);
                hadSetTitle = true;
            }
            String collectDesc = null;
            // The hint fields are tested in priority order: sender, serial number, item names,
            // remark; only the first non-empty one is shown.
            if (!TextUtils.isEmpty(reviewHint.review_info_user_name_ik)) {
                collectDesc = context.getString(R.string.review_sender_with_colon, reviewHint.review_info_user_name_ik);
                hadSetMessage = true;
            } else if (!TextUtils.isEmpty(reviewHint.review_info_serial_number_s)) {
                collectDesc = context.getString(R.string.serial_number_with_colon, reviewHint.review_info_serial_number_s);
                hadSetMessage = true;
            } else if (!CollectionUtils.isEmpty(reviewHint.review_item_names)) {
                // Two names give related_files_with_counts formatted with 2, wrapped in tags; a
                // single name is shown as it arrives.
                if (reviewHint.review_item_names.size() > 1) {
                    collectDesc = context.getString(R.string.related_files_with_counts, reviewHint.review_item_names.size());
                    collectDesc = String.format("<matchedKeywords>%s</matchedKeywords>", collectDesc);
                } else {
                    collectDesc = reviewHint.review_item_names.get(0);
                }
                hadSetMessage = true;
            } else if (!TextUtils.isEmpty(reviewHint.review_info_description)) {
                collectDesc = context.getString(R.string.review_remark_with_colon, reviewHint.review_info_description);
                hadSetMessage = true;
            }
            if (hadSetMessage) {
                SpannableHelper.highlightMatchedKeywords(this.message, collectDesc);
            }
        }
        if (!hadSetTitle) {
            title.setText(msg.review_name);
        }
        // desc stays "" for any source other than 1 and 5 to 9, and then it clears the description
        // view.
        CharSequence desc = "";
        if (!hadSetMessage) {
            if (msg.source == 1) {
                desc = context.getString(R.string.someone_invite_join_review, msg.reviewer_full_name);
            } else if (msg.source == 5) {
                if (msg.is_voice) {
                    desc = msg.reviewer_full_name + separator + voiceText;
                    // The voice placeholder is highlighted only while the message has unread
                    // entries.
                    if (message.getUnReadCount() > 0)//有未读，做高亮
                        desc = SpannableHelper.highlightPart(desc, voiceText, highlightColor);
                } else {
                    desc = SpannableHelper.buildColoredText(msg.reviewer_full_name + separator + msg.content, context.getString(R.string.all_reviewer), null);
                }
            } else if (msg.source == 6) {
                // Sources 6 to 9 each append one fixed outcome string after "reviewer: ".
                desc = msg.reviewer_full_name + separator + context.getString(R.string.review_passed);
            } else if (msg.source == 7) {
                desc = msg.reviewer_full_name + separator + context.getString(R.string.review_not_passed);
            } else if (msg.source == 8) {
                desc = msg.reviewer_full_name + separator + context.getString(R.string.closed_review);
            } else if (msg.source == 9) {
                desc = msg.reviewer_full_name + separator + context.getString(R.string.review_return_by_someone);
            }
            this.message.setText(desc);
        }
    }

    /**
     * Needs both the opening and the closing tag somewhere in the input, in any order.
     * "a<matchedKeywords>b" returns false, and null returns false.
     */
    private boolean containsMatchedKeywords(String input) {
        if (input == null) return false;
        if (!input.contains("<matchedKeywords>") || !input.contains("</matchedKeywords>"))
            return false;
        return true;
    }

    /**
     * The same drawable is returned for every position.
     */
    @Override
    public Drawable getDividerDrawable(int position) {
        return dividerDrawable;
    }


    /**
     * A null message returns at once and leaves the row showing its previous bind. Types are
     * tested in this order, and the first instanceof that holds picks the binder.
     */
    public void bindMessage(MessageSearch.BaseMessage message) {
        if (message == null) return;

        if (message instanceof MessageSearch.ReviewMessage)//行文
            bindReviewMessage((MessageSearch.ReviewMessage) message);
        else if (message instanceof MessageSearch.ReviewProcessMessage)//审批
            bindReviewProcessMessage((MessageSearch.ReviewProcessMessage) message);
        else if (message instanceof MessageSearch.ShareMessage)//分享
            bindShareMessage((MessageSearch.ShareMessage) message);
        else if (message instanceof MessageSearch.CommentMessage)//评论
            bindCommentMessage((MessageSearch.CommentMessage) message);
        else if (message instanceof MessageSearch.CollabMessage)//协作
            bindCollabMessage((MessageSearch.CollabMessage) message);
        else if (message instanceof MessageSearch.CollectionMessage)//事项
            bindCollectionMessage((MessageSearch.CollectionMessage) message);
        else //其他类型默认用协作图标
            icon.setImageResource(R.drawable.vector_message_collaboration);

        // These resets run after every binder, so no binder needs to hide the unread views itself.
        unreadCountText.setVisibility(View.GONE);
        unreadTipView.setVisibility(View.GONE);
        markReadButton.setVisibility(View.GONE);
        // time is checked for null before use, which covers a layout without the datetime view.
        if (time != null) {
            this.time.setText(TimeUtils.formatFriendlyTime(context.getResources(), message.getModified_at()));
        }
    }

    /**
     * 滑动菜单点击监听
     */
    public void setSwipeMenuClickListener(final MessageSearch.BaseMessage message, final OnSwipeMenuClickListener<MessageSearch.BaseMessage> listener) {
        // Each call replaces the earlier handlers, so a recycled row reports its newest message.
        // With a null listener the click does nothing.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    // The menu is closed first, and the listener runs from the close callback, so
                    // it sees the row already collapsed.
                    swipeMenuLayout.closeWithCallback(new Runnable() {
                        @Override
                        public void run() {
                            // The listener receives the delete label text and index 0 as the
                            // action key.
                            listener.onSwipeMenuClick(view, context.getString(R.string.delete), message, 0);
                        }
                    });
                }
            }
        });

        markReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    swipeMenuLayout.closeWithCallback(new Runnable() {
                        @Override
                        public void run() {
                            // The same flow as delete, but with the mark_as_read label, also at
                            // index 0.
                            listener.onSwipeMenuClick(view, context.getString(R.string.mark_as_read), message, 0);
                        }
                    });
                }
            }
        });
    }
}
