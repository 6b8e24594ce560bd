/*
 * Supplies the progress-bar body for a DialogBuilder dialog. createView inflates the layout and
 * keeps the bar and subtitle, fillContent then sets or hides the subtitle from the builder, and
 * callers push progress as a percentage through setProgress or updateProgress.
 */
package com.cybezo.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.IDialogContentHolder;
import com.cybezo.ruijie.R;

public class ProgressHolder extends IDialogContentHolder {
    private ProgressBar progressBar;
    private TextView subtitleView;
    private String title, subTitle;

    public ProgressHolder(Context dialog) {
        super(dialog);
    }

    public int getProgress() {
        // Returns 0 before createView has run.
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    @Override
    public View createView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_file_download, null);
        subtitleView = (TextView) v.findViewById(R.id.progressSubtitle);
        progressBar = (ProgressBar) v.findViewById(R.id.download_progress);
        return v;
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void updateProgress(long current,long total){
        // Converts bytes to a percentage in long arithmetic. Example: current 512 and total 2048
        // give 51200 / 2048 = 25. A total of 0 or less shows 0 instead of dividing by zero.
        if(total>0){
            setProgress((int) ((current *100)/total));
        }else{
            setProgress(0);
        }

    }

    @Override
    public void fillContent(ViewGroup contentLayout, DialogBuilder builder) {
        title = builder.title;
        subTitle = builder.subTitle;
        if(!TextUtils.isEmpty(subTitle)){
            subtitleView.setText(subTitle);

        }else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
