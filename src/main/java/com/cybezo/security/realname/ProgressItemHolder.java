/*
 * Drives one numbered step marker of the real-name verification progress bar. The holder looks up
 * a name label, a background image and a number label in the given item view. Each show method
 * sets the visibility of both the number and the image, so calls can switch among the pending,
 * current and done looks in any order.
 */
package com.cybezo.security.realname;

import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.ruijie.R;

class ProgressItemHolder {
    View itemView;
    TextView nameText;
    ImageView progressBg;
    TextView progressText;
    /**
     * One-based position shown as the marker's number; RealNameVerifyFragment also sums these
     * values to size the divider margins.
     */
    int step;
    final RealNameVerifyFragment fragment;

    ProgressItemHolder(RealNameVerifyFragment fragment, View view, String showName, int showStep) {
        this.fragment = fragment;
        itemView = view;
        nameText = (TextView) itemView.findViewById(R.id.name);
        progressBg = (ImageView) itemView.findViewById(R.id.progress_bg);
        progressText = (TextView) itemView.findViewById(R.id.progress_text);
        nameText.setText(showName);
        step = showStep;
    }

    /**
     * 未完成
     */
    void showPending() {
        progressText.setText(String.valueOf(step));
        progressText.setVisibility(View.VISIBLE);
        progressText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_normal, null));
        progressBg.setVisibility(View.GONE);
        nameText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_normal, null));
    }

    /**
     * 编辑中
     */
    void showCurrent() {
        // The current look puts the highlight drawable behind the number and clears the foreground
        // image, the reverse of showDone, so a marker that was done can return to current.
        progressBg.setBackgroundResource(R.drawable.realname_progress_completed);
        progressBg.setImageResource(R.color.transparent);
        progressBg.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(String.valueOf(step));
        progressText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.white, null));
        nameText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_current, null));
    }

    /**
     * 完成
     */
    void showDone() {
        progressText.setVisibility(View.GONE);
        progressBg.setVisibility(View.VISIBLE);
        progressBg.setImageResource(R.drawable.vector_real_name_progress_done);
        progressBg.setBackgroundResource(R.color.transparent);
        nameText.setTextColor(ResourcesCompat.getColor(fragment.getResources(), R.color.real_progress_name_normal, null));
    }
}
