package com.cybezo.widget.view;

import android.animation.Animator;
import android.text.TextUtils;

import com.cybezo.widget.R;

/**
 * Collapse animation listener; lines are only trimmed at the end so text stays visible while the
 * height shrinks.
 */
class ExpandableTextView$5 implements Animator.AnimatorListener {
   final ExpandableTextView view;
   
   ExpandableTextView$5(ExpandableTextView view) {
      this.view = view;
   }

   @Override
   public void onAnimationStart(Animator animation) {
      view.animating = true;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      // Cancellation skips this, leaving the text unclamped with the expand label unchanged.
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
      view.animating = false;
   }

   @Override
   public void onAnimationCancel(Animator animation) {

      view.animating = false;
   }

   @Override
   public void onAnimationRepeat(Animator animation) {

   }
}
