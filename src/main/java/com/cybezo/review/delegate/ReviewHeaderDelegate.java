/*
 * Renders a review's header row from a ReviewInfoBundle: name, inviter, reviewers and deadline
 * state. The nested ViewHolder has its annotated fields filled by ViewBinder when constructed. It
 * also hands a divider drawable to ListDividerItemDecoration through DividerOperateInterface.
 */
package com.cybezo.review.delegate;

import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.contacts.widget.ClipContactView;
import com.cybezo.model.DataTypes;
import com.cybezo.ruijie.R;
import com.cybezo.utils.Utils;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

public class ReviewHeaderDelegate extends ListAdapterDelegate<DataTypes.ReviewInfoBundle> {
    private Context context;

    public ReviewHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.review_header_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(DataTypes.ReviewInfoBundle item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {

        ((ViewHolder) holder).bindBundle(item);
    }

    @Override
    protected Class getItemClass() {
        return DataTypes.ReviewInfoBundle.class;
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        private DataTypes.ReviewInfoBundle reviewBundle;
        @ViewBind(id = R.id.review_name)
        private TextView title;
        @ViewBind(id = R.id.inviter)
        private TextView sender;
        @ViewBind(id = R.id.reviewer)
        private ClipContactView clipContactView;
        @ViewBind(id = R.id.deadline)
        private TextView deadline;
        @ViewBind(id = R.id.layout_deadline)
        private RelativeLayout layout_deadline;
        @ViewBind(id = R.id.tv_inviter)
        private TextView titleSender;
        @ViewBind(id = R.id.tv_reviewer_title)
        private TextView titleReviewer;
        @ViewBind(id = R.id.tv_deadline)
        private TextView titleDeadline;
        private Drawable dividerDrawable;
        private Context context;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must run before bindBundle, because every @ViewBind field stays null until it does.
            ViewBinder.bind(this, itemView);
            context = itemView.getContext();
            dividerDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.item_divider_default_v2);
        }

        @Override
        public Drawable getDividerDrawable(int childAdapterPosition) {
            return dividerDrawable;
        }

        /**
         * Dereferences bundleResult and its inviter without checks, so both must be non-null.
         */
        public void bindBundle(DataTypes.ReviewInfoBundle bundleResult) {
            reviewBundle = bundleResult;
            title.setText(bundleResult.name);
            sender.setText(bundleResult.inviter.getName());
            // Each label is its colon string followed by word_spacing, giving a gap before the
            // value.
            titleSender.setText(context.getString(R.string.promoter_with_colon) + context.getString(R.string.word_spacing));
            titleReviewer.setText(context.getString(R.string.review_member_colon) + context.getString(R.string.word_spacing));
            titleDeadline.setText(context.getString(R.string.diedline_with_colon) + context.getString(R.string.word_spacing));
            // The checks run in priority order: completion beats expiry, and expiry beats a
            // missing due time. For example, a bundle that is both complete and expired shows
            // has_been_over. A due_time of zero or below hides the deadline row; otherwise the
            // formatted due date is shown.
            if (bundleResult.is_complete) {
                deadline.setText(R.string.has_been_over);
                layout_deadline.setVisibility(View.VISIBLE);
            } else if (bundleResult.is_expired) {
                deadline.setText(R.string.has_ended);
                layout_deadline.setVisibility(View.VISIBLE);
            } else if (bundleResult.due_time <= 0) {
                deadline.setText(R.string.notset);
                layout_deadline.setVisibility(View.GONE);
            } else if (!bundleResult.is_expired && !bundleResult.is_complete) {
                deadline.setText(Utils.formatDate(bundleResult.due_time));
                layout_deadline.setVisibility(View.VISIBLE);
            }
            // Passes the negation of the current collapsed state as the third argument, so
            // rebinding does not depend on an earlier expand or collapse being reset.
            clipContactView.setContacts(null, reviewBundle.reviewers, !clipContactView.isCollapsed());
        }

    }
}
