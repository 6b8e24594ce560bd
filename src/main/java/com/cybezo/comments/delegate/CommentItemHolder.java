package com.cybezo.comments.delegate;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.contacts.holder.UserItemHolderTools;
import com.cybezo.model.Comment;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.Locale;

/**
 * Row view for one comment: author, time, and either text or a voice bar. It also supplies its own
 * divider to the list decoration.
 */
public class CommentItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    @ViewBind(id = R.id.name)
    private TextView name;
    @ViewBind(id = R.id.info)
    private TextView info;
    @ViewBind(id = R.id.text_content)
    private TextView textContent;
    @ViewBind(id = R.id.icon_area)
    private View iconArea;
    @ViewBind(id = R.id.image)
    private ImageView icon;
    @ViewBind(id = R.id.image_text)
    private TextView iconText;
    @ViewBind(id = R.id.voice_area)
    private View voiceArea;
    @ViewBind(id = R.id.voice_image)
    private ImageView voiceImage;
    @ViewBind(id = R.id.voice_second)
    private TextView voiceSecondText;
    @ViewBind(id = R.id.unread_tip)
    private View unreadTipView;
    private Context context;
    private Drawable dividerDrawable;

    public CommentItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ViewBinder.bind(this, itemView);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        // This is null until bind has run at least once.
        return dividerDrawable;
    }

    /**
     * 获取voiceImage
     *
     * @return voiceImage
     */
    public ImageView getVoiceImage() {
        return voiceImage;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        if (iconArea != null) {
            iconArea.setOnClickListener(clickListener);
        }
        if (name != null) {
            name.setOnClickListener(clickListener);
        }
    }

    /**
     * Relies on comment.user being non-null, since its name is read directly.
     */
    public void bind(Comment comment, Drawable drawable) {

        UserItemHolderTools.bindUser(icon, iconText, comment.user, false);
        setNameText(comment.user.getName());
        setInfoText(TimeUtils.formatShortTime(context.getResources(), comment.created_at));
        dividerDrawable = drawable;
        // Voice and text are mutually exclusive: exactly one of the two areas is shown, and a
        // voice comment never fills textContent.
        if (comment.is_voice) {
            voiceArea.setVisibility(View.VISIBLE);
            textContent.setVisibility(View.GONE);
            voiceSecondText.setText(
                    String.format(Locale.ENGLISH, "%d''", comment.voice_length > 0 ? comment.voice_length : 1));
            return;
        } else {

            voiceArea.setVisibility(View.GONE);
            textContent.setVisibility(View.VISIBLE);
            textContent.setText(comment.content);
            Resources resource = itemView.getContext().getResources();
            // Mention highlighting uses a different "all" label when the item type is "file" than
            // for any other type.
            SpannableHelper.highlightMentions(textContent, comment.content, "file".equals(comment.item_type) ? resource.getString(R.string.all_collaber) : resource.getString(R.string.all_reviewer));
        }
    }

    protected void setInfoText(String info) {
        if (this.info != null) {
            this.info.setText(info);
        }
    }

    /**
     * The flags argument is accepted but never used.
     */
    protected void setNameText(String name, String... flags) {
        if (this.name != null) {
            this.name.setText(name);
        }
    }

    public void setVoiceAreaClickListener(View.OnClickListener listener) {
        if (voiceArea != null) {
            voiceArea.setOnClickListener(listener);
        }
    }

    public void setUnreadTipVisible(boolean b) {
        if (unreadTipView != null) {
            unreadTipView.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }
}
