package com.cybezo.widget.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.widget.R;

/**
 * Posted after setText; decides from the laid-out line count whether the text needs collapsing.
 */
class ExpandableTextView$4 implements Runnable {
   final ExpandableTextView view;
   
   ExpandableTextView$4(ExpandableTextView view) {
      this.view = view;
   }

   @Override
   public void run() {
      // Nothing to do while non-empty text has not been laid out yet
      if (view.textView.getLineCount() != 0 || TextUtils.isEmpty(view.textView.getText())) {
         // Text that fits in collapsedLines gets no toggle and a wrap_content height, and taps are
         // ignored.
         if (view.textView.getLineCount() <= view.collapsedLines) {
            view.toggleLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = view.textView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.textView.setLayoutParams(params);
            view.textView.setClickable(false);
         } else {
            // Records the full count before setMaxLines trims it, since toggle later expands to
            // this many lines.
            view.fullLineCount = view.textView.getLineCount();
            view.textView.setMaxLines(view.collapsedLines);
            view.textView.setEllipsize(TextUtils.TruncateAt.END);
            view.toggleText.setText(view.getContext().getString(R.string.view_all));
            if (view.showArrow) {
               if (view.arrowDown != null) {
                  view.arrowView.setImageDrawable(view.arrowDown);
               } else {
                  view.arrowView.setImageResource(R.drawable.vector_arrow_down);
               }
            }
            view.toggleLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = view.textView.getLayoutParams();
            // Fixed collapsed height, e.g. 2 lines of 20px give 40px, which the collapse animation
            // later returns to.
            params.height = view.textView.getLineHeight() * view.collapsedLines;
            view.textView.setLayoutParams(params);
            view.textView.setClickable(true);
         }
      }
   }

}
