package com.cybezo.widget.view;

import android.animation.Animator;

import com.cybezo.widget.R;

/**
 * Expand animation listener; switches the toggle label and arrow to the collapse state once the
 * height has grown.
 */
class ExpandableTextView$6 implements Animator.AnimatorListener {
   final ExpandableTextView view;
   
   ExpandableTextView$6(ExpandableTextView view) {
      this.view = view;
   }

   @Override
   public void onAnimationStart(Animator animation) {
      view.animating = true;
   }

   @Override
   public void onAnimationEnd(Animator animation) {
      // Cancellation only clears animating and leaves the label and arrow unchanged.
      view.toggleText.setText(view.getContext().getString(R.string.collapse));
      if (view.showArrow) {
         if (view.arrowUp != null) {
            view.arrowView.setImageDrawable(view.arrowUp);
         } else {
            view.arrowView.setImageResource(R.drawable.vector_arrow_up);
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
