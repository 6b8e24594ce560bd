/*
 * Builds a small view tree once in the constructor, a full-screen root frame holding a linear
 * bubble made of the content holder and the arrow, and shows it in a transparent, undimmed dialog.
 * The setters only store values. show() rebuilds the bubble from those values, shows the dialog
 * with the bubble hidden, and after layout places the bubble next to the anchor and fades it in.
 * Every way the tip closes, including a failed show and the back key, ends in notifyDismissed,
 * which calls the listener at most once per registration.
 */
package com.cybezo.widget.tips;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A tip bubble with an arrow pointing at an anchor view, shown in a full-screen transparent
 * dialog whose outside can be tinted. The bubble sits above, below, left or right of the anchor
 * ({@link #GRAVITY_TOP} ...), kept on screen with the given side margins.
 */
public class EasyDialog {
    /**
     * Side of the anchor the bubble is placed on; also used as the arrow's direction.
     */
    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;
    public static final int GRAVITY_LEFT = 2;
    public static final int GRAVITY_RIGHT = 3;

    /**
     * Told when the tip closes.
     */
    public interface OnEasyDialogDismissed {
        /**
         * Every call made here passes true.
         */
        void onDismissed(boolean isHide);
    }

    private final Context context;
    private final Dialog dialog;
    private final FrameLayout root;
    private final LinearLayout bubble;
    private final FrameLayout contentHolder;
    private final ArrowView arrowView;
    private View anchorView;
    private int gravity = GRAVITY_BOTTOM;
    private int backgroundColor = Color.WHITE;
    private long showDuration;
    /**
     * Null or empty means no show animation.
     */
    private float[] showAlphas;
    private long dismissDuration;
    private float[] dismissAlphas;
    private boolean touchOutsideDismiss = true;
    private boolean matchParent = true;
    private int marginLeft;
    private int marginRight;
    private View.OnClickListener clickListener;
    private OnEasyDialogDismissed dismissedListener;
    /**
     * True while the dismiss fade runs, so repeated dismiss calls do not start another one.
     */
    private boolean dismissing;

    public EasyDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new FrameLayout(context);
        bubble = new LinearLayout(context);
        contentHolder = new FrameLayout(context);
        arrowView = new ArrowView(context);
        root.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touches that no child consumes, including those on the arrow, reach the root; a press
        // then closes the tip when that is allowed, and every touch is consumed.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && touchOutsideDismiss) {
                    dismiss();
                }
                return true;
            }
        });
        // The clickable content holder takes taps on the tip itself, so they do not reach the
        // root.
        contentHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dismiss();
            }
        });
        dialog.setContentView(root);
        // Outside touches are handled by the root instead, since the window covers the screen.
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling, such as with the back key, closes the dialog without going through closeNow,
        // so the listener is told here.
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface d) {
                notifyDismissed();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A full-screen transparent window lets the root frame catch every outside touch and
            // lets setOutsideColor tint the whole screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private int dp(float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public EasyDialog setLayout(View layout) {
        contentHolder.removeAllViews();
        if (layout != null) {
            contentHolder.addView(layout);
        }
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    /**
     * Fades the tip in over the duration through the given alpha values.
     */
    public EasyDialog setShowAnimation(long duration, float... alphas) {
        showDuration = duration;
        showAlphas = alphas;
        return this;
    }

    /**
     * Closing waits for this fade to end; with no alphas, the tip closes at once.
     */
    public EasyDialog setDismissAnimation(long duration, float... alphas) {
        dismissDuration = duration;
        dismissAlphas = alphas;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        touchOutsideDismiss = dismiss;
        return this;
    }

    /**
     * Whether the bubble spans the screen width (less the margins) instead of wrapping its
     * content.
     */
    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /**
     * In pixels; they limit where the bubble may be moved only for top and bottom placement, and
     * its width when it matches the parent.
     */
    public EasyDialog setMargins(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    /**
     * Runs when the tip itself is tapped (the tip then closes).
     */
    public EasyDialog setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    public EasyDialog setOnDismissedListener(OnEasyDialogDismissed listener) {
        dismissedListener = listener;
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        // Without an anchor in a window there is nothing to point at; the tip is not shown and is
        // reported as closed.
        if (anchorView == null || anchorView.getWindowToken() == null) {
            notifyDismissed();
            return;
        }
        buildBubble();
        dialog.show();
        // Sizes and screen positions are known only after the dialog's first layout, hence the
        // post; the bubble stays invisible until then, so it never flashes at the top-left.
        root.post(new Runnable() {
            @Override
            public void run() {
                placeBubble();
                if (showAlphas != null && showAlphas.length > 0) {
                    ObjectAnimator.ofFloat(bubble, View.ALPHA, showAlphas).setDuration(showDuration).start();
                }
            }
        });
    }

    public void dismiss() {
        // A second call during the fade, or a call on a closed tip, does nothing.
        if (dismissing || !dialog.isShowing()) {
            return;
        }
        dismissing = true;
        if (dismissAlphas != null && dismissAlphas.length > 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(bubble, View.ALPHA, dismissAlphas).setDuration(dismissDuration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    closeNow();
                }
            });
            animator.start();
        } else {
            closeNow();
        }
    }

    private void closeNow() {
        // Reset before dismissing so the tip can be shown and dismissed again.
        dismissing = false;
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already gone with its activity.
        }
        notifyDismissed();
    }

    private void notifyDismissed() {
        if (dismissedListener != null) {
            // The listener is cleared before it is called, so it runs once; a tip that is shown
            // again must have it set again to be told.
            OnEasyDialogDismissed listener = dismissedListener;
            dismissedListener = null;
            listener.onDismissed(true);
        }
    }

    private void buildBubble() {
        // Rebuilt on every show so that changes made through the setters since the last show take
        // effect.
        bubble.removeAllViews();
        boolean vertical = gravity == GRAVITY_TOP || gravity == GRAVITY_BOTTOM;
        bubble.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(dp(4));
        contentHolder.setBackground(background);
        arrowView.color = backgroundColor;
        arrowView.direction = gravity;
        // 14 by 7 dp, with the long side along the bubble edge that faces the anchor.
        int arrowLong = dp(14);
        int arrowShort = dp(7);
        LinearLayout.LayoutParams arrowParams = vertical
                ? new LinearLayout.LayoutParams(arrowLong, arrowShort)
                : new LinearLayout.LayoutParams(arrowShort, arrowLong);
        // Content spans the bubble only for top and bottom placement with matchParent; beside the
        // anchor it always wraps.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                vertical && matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow comes first when it points up or left at the anchor.
        if (gravity == GRAVITY_BOTTOM || gravity == GRAVITY_RIGHT) {
            bubble.addView(arrowView, arrowParams);
            bubble.addView(contentHolder, contentParams);
        } else {
            bubble.addView(contentHolder, contentParams);
            bubble.addView(arrowView, arrowParams);
        }
        FrameLayout.LayoutParams bubbleParams = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        bubbleParams.width = vertical && matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        bubbleParams.leftMargin = marginLeft;
        bubbleParams.rightMargin = marginRight;
        bubbleParams.gravity = Gravity.TOP | Gravity.START;
        bubble.setLayoutParams(bubbleParams);
        // Hidden until placeBubble has moved it, while still taking part in layout so that it has
        // a size.
        bubble.setVisibility(View.INVISIBLE);
    }

    private void placeBubble() {
        int[] anchor = new int[2];
        anchorView.getLocationOnScreen(anchor);
        int[] rootLocation = new int[2];
        root.getLocationOnScreen(rootLocation);
        // Anchor bounds converted into the root's coordinates, since both locations are measured
        // on screen.
        Rect anchorRect = new Rect(anchor[0] - rootLocation[0], anchor[1] - rootLocation[1],
                anchor[0] - rootLocation[0] + anchorView.getWidth(), anchor[1] - rootLocation[1] + anchorView.getHeight());
        int width = bubble.getWidth();
        int height = bubble.getHeight();
        int rootWidth = root.getWidth();
        float x;
        float y;
        switch (gravity) {
            case GRAVITY_TOP:
                x = anchorRect.centerX() - width / 2f;
                y = anchorRect.top - height;
                break;
            case GRAVITY_LEFT:
                x = anchorRect.left - width;
                y = anchorRect.centerY() - height / 2f;
                break;
            case GRAVITY_RIGHT:
                x = anchorRect.right;
                y = anchorRect.centerY() - height / 2f;
                break;
            case GRAVITY_BOTTOM:
            default:
                x = anchorRect.centerX() - width / 2f;
                y = anchorRect.bottom;
                break;
        }
        boolean vertical = gravity == GRAVITY_TOP || gravity == GRAVITY_BOTTOM;
        if (vertical) {
            float minX = marginLeft;
            float maxX = rootWidth - marginRight - width;
            // Only top and bottom placement is clamped. For example, root width 1080, margins 32,
            // bubble width 600 and anchor centre 1000 give x = 700, which is clamped to 1080 - 32
            // - 600 = 448.
            x = Math.max(minX, Math.min(maxX, x));
            // The bubble's layout already holds the left margin.
            bubble.setTranslationX(x - bubble.getLeft());
            // The arrow moves inside the bubble so it still points at the anchor's centre; with
            // the numbers above and a 42 px arrow, it is shifted 1000 - 448 - 21 = 531 px.
            arrowView.setTranslationX(anchorRect.centerX() - x - arrowView.getWidth() / 2f);
        } else {
            // Beside the anchor neither x nor y is clamped, and the arrow moves vertically to the
            // anchor's centre instead.
            bubble.setTranslationX(x - bubble.getLeft());
            arrowView.setTranslationY(anchorRect.centerY() - y - arrowView.getHeight() / 2f);
        }
        // Translation is relative to the laid-out position, so the top from layout is subtracted.
        bubble.setTranslationY(y - bubble.getTop());
        bubble.setVisibility(View.VISIBLE);
    }

    /**
     * A triangle pointing towards the anchor.
     */
    private static class ArrowView extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();
        int color = Color.WHITE;
        /**
         * Holds the bubble's gravity, which sets which way the triangle points.
         */
        int direction = GRAVITY_BOTTOM;

        ArrowView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            switch (direction) {
                case GRAVITY_TOP:
                    // Bubble above the anchor: the arrow points down.
                    path.moveTo(0, 0);
                    path.lineTo(w, 0);
                    path.lineTo(w / 2f, h);
                    break;
                case GRAVITY_LEFT:
                    // Bubble left of the anchor: the arrow points right.
                    path.moveTo(0, 0);
                    path.lineTo(0, h);
                    path.lineTo(w, h / 2f);
                    break;
                case GRAVITY_RIGHT:
                    // Bubble right of the anchor: the arrow points left.
                    path.moveTo(w, 0);
                    path.lineTo(w, h);
                    path.lineTo(0, h / 2f);
                    break;
                case GRAVITY_BOTTOM:
                default:
                    // Bubble below the anchor: the arrow points up.
                    path.moveTo(0, h);
                    path.lineTo(w, h);
                    path.lineTo(w / 2f, 0);
                    break;
            }
            path.close();
            // The colour is read on each draw, since buildBubble may change it between shows.
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
    }
}
