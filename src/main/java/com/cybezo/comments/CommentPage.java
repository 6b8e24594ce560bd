package com.cybezo.comments;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.comments.delegate.CommentItemDelegate;
import com.cybezo.comments.media.VoicePlayPresenter;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.Comment;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;

import java.io.Serializable;
import java.util.List;

/**
 * What the file and the review comment pages share: the comment rows (the user's own comments
 * may be deleted), the input bar, the mentions of picked colleagues, and the list's updates when
 * a comment is written or deleted.
 */
public final class CommentPage {

    /** What a tap on a comment row asks of the page. */
    public interface Actions {
        void openContact(Contact contact);

        void confirmDeleteComment(Comment comment);

        void onSwipeMenuClick(Comment comment, String menuText);
    }

    /** Gets the trimmed text of the input when there is any. */
    public interface OnSendListener {
        void onSend(String text);
    }

    private CommentPage() {
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static boolean isMine(Comment comment) {
        UserInfo user = AppDataCache.getCurrentUser();
        return user != null && comment.user != null && comment.user.getId() == user.getId();
    }

    /** The comment rows: a tapped contact opens, a tap on one's own comment asks to delete it. */
    public static CommentItemDelegate createDelegate(Context context, VoicePlayPresenter voicePlayPresenter, final Actions actions) {
        CommentItemDelegate delegate = new CommentItemDelegate(context) {
            @Override
            protected boolean isDeletable(Comment comment) {
                return isMine(comment);
            }
        };
        delegate.setVoicePlayPresenter(voicePlayPresenter);
        delegate.setContactListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact contact, int position) {
                if (contact != null) {
                    actions.openContact(contact);
                }
            }
        });
        delegate.setCommentActionListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, Comment comment, int position) {
                if (isMine(comment)) {
                    actions.confirmDeleteComment(comment);
                }
            }
        });
        delegate.setSwipeMenuListener(new OnSwipeMenuClickListener<Comment>() {
            @Override
            public void onSwipeMenuClick(View view, String menuText, Comment comment, int position) {
                actions.onSwipeMenuClick(comment, menuText);
            }
        });
        return delegate;
    }

    /**
     * Adds the input bar at the end of root: "@", the extra view if any, the comment input and
     * "Send". Returns the input.
     */
    public static EditText addInputBar(LinearLayout root, View.OnClickListener onAt, View extra, final OnSendListener onSend) {
        Context context = root.getContext();
        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputBar.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        inputBar.setPadding(dp(context, 12), dp(context, 6), dp(context, 12), dp(context, 6));
        TextView atButton = new TextView(context);
        atButton.setText("@");
        atButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        atButton.setPadding(0, 0, dp(context, 12), 0);
        atButton.setOnClickListener(onAt);
        inputBar.addView(atButton);
        if (extra != null) {
            inputBar.addView(extra);
        }
        final EditText input = new EditText(context);
        input.setHint(R.string.send_a_comment);
        input.setMaxLines(4);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView send = new TextView(context);
        send.setText(R.string.send);
        send.setPadding(dp(context, 12), 0, 0, 0);
        send.setTextColor(ContextCompat.getColor(context, R.color.default_blue));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    onSend.onSend(text);
                }
            }
        });
        inputBar.addView(send);
        root.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return input;
    }

    /** The picked colleagues are mentioned at the end of the comment being written. */
    public static void appendMentions(EditText input, List<User> users) {
        StringBuilder text = new StringBuilder(input.getText());
        for (User user : users) {
            if (user != null && !TextUtils.isEmpty(user.getName())) {
                if (text.length() > 0 && text.charAt(text.length() - 1) != ' ') {
                    text.append(' ');
                }
                text.append('@').append(user.getName()).append(' ');
            }
        }
        input.setText(text);
        input.setSelection(input.getText().length());
    }

    /** A comment was written: the input empties and the comment (if any) joins the end of the list. */
    public static void showCreated(EditText input, ListDelegationAdapter<Serializable> adapter, RecyclerView list, Serializable comment) {
        input.setText("");
        if (comment != null) {
            List<Serializable> items = adapter.getItems();
            items.add(comment);
            adapter.notifyItemInserted(items.size() - 1);
            list.scrollToPosition(items.size() - 1);
        }
    }

    public static void remove(ListDelegationAdapter<Serializable> adapter, Comment comment) {
        List<Serializable> items = adapter.getItems();
        int index = items.indexOf(comment);
        if (index >= 0) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }
}
