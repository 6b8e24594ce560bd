/*
 * The manager attaches the view and calls onShown, which builds the content once, cancels any
 * running animation and fires onShow only on the first show. dismiss slides or fades out when
 * animated and then hands the view back to the manager through finishDismiss. The flags showing
 * and contentCreated carry state across repeated show and dismiss cycles. The touch code shares
 * downY and dragging between onInterceptTouchEvent and onTouchEvent to turn a downward drag on the
 * content into a translation and, past a third of the content height, a cancel.
 */
package com.cybezo.widget.optiondialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dialog drawn as a view over the activity content (see {@link OptionDialogManager}) rather
 * than in a window of its own, so it can leave the action bar or a bottom bar uncovered. Its
 * content comes from {@link #onCreateView(LayoutInflater, ViewGroup)}, by default the view given to
 * {@link #setContentView(View)}, and is placed by gravity and margins. Optional: a shadow mask
 * behind it, cancel on touch outside or on back, and (for bottom dialogs) drag down to cancel.
 */
public class OptionDialog extends FrameLayout {

    public interface OnDialogStateChangeListener {
        void onShow();

        void onDismiss();

        void onCancel();
    }

    /**
     * Milliseconds, used for every show, dismiss and snap-back animation.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * The default colour of the shadow mask.
     */
    protected int maskColor = 0x66000000;

    private OptionDialogManager manager;
    private String dialogTag;
    private View contentView;
    /**
     * False until onShown adds the content; setContentView resets it so the next show adds the new
     * view.
     */
    private boolean contentCreated;
    /**
     * Set by onShown and cleared at the start of dismiss, before any exit animation ends, so a
     * second dismiss during the animation only asks the manager to remove the view.
     */
    private boolean showing;
    private int gravity = Gravity.CENTER;
    private int marginLeft, marginTop, marginRight, marginBottom;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean interceptTouch = false;
    private boolean shadow = false;
    private boolean autoDismiss = false;
    private boolean animated = false;
    private boolean dragEnabled = false;
    /**
     * Never negative; 0 keeps the content from moving above its resting place.
     */
    private int dragOverDistance = 0;
    private OnDialogStateChangeListener stateChangeListener;

    private final int touchSlop;
    /**
     * During a drag this holds the finger y at which the translation would be zero, not the y of
     * the down event.
     */
    private float downY;
    private boolean dragging;

    public OptionDialog(Context context) {
        super(context);
        // A drag must pass this many pixels downward before the dialog takes the gesture from the
        // content.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Lets onShown request focus so dispatchKeyEvent receives the back key.
        setFocusableInTouchMode(true);
        setClickable(false);
    }

    /**
     * Creates the content; by default the view given to {@link #setContentView(View)}.
     */
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return contentView;
    }

    public OptionDialog setContentView(View view) {
        // The old view is removed only if it was added here, so a view set but not yet shown is
        // just forgotten.
        if (contentView != null && contentView.getParent() == this) {
            removeView(contentView);
        }
        contentView = view;
        contentCreated = false;
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; returns null if the chain ends
     * without one.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public OptionDialog setGravity(int gravity) {
        this.gravity = gravity;
        // Takes effect now if the content is already attached; otherwise onShown applies it after
        // adding the content.
        applyContentLayout();
        return this;
    }

    public OptionDialog setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        applyContentLayout();
        return this;
    }

    /**
     * Whether the back key cancels the dialog.
     */
    public OptionDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public OptionDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    /**
     * Whether touches outside the content stay with the dialog instead of reaching the views
     * below. A shadowed dialog always keeps them.
     */
    public OptionDialog setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
        return this;
    }

    /**
     * Shows (or hides) a mask of the given colour behind the content.
     */
    public OptionDialog setShadow(boolean shadow, int color) {
        this.shadow = shadow;
        // A color of 0 keeps the previous mask color, so setShadow(true, 0) uses the default.
        if (color != 0) {
            maskColor = color;
        }
        // Applied now as well as on every show, so turning the shadow off takes effect while the
        // dialog is visible.
        setBackgroundColor(shadow ? maskColor : Color.TRANSPARENT);
        return this;
    }

    /**
     * An auto-dismiss dialog is closed when another option dialog of the activity is shown.
     */
    public OptionDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    /**
     * Whether the content slides in and out (fades for a centred dialog).
     */
    public OptionDialog setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    /**
     * Lets the user drag the content down; released far enough, the dialog is cancelled.
     */
    public OptionDialog setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        return this;
    }

    /**
     * How far, in pixels, the content may be dragged up past its resting place.
     */
    public OptionDialog setDragOverDistance(int distance) {
        this.dragOverDistance = Math.max(0, distance);
        return this;
    }

    public OptionDialog setOnDialogStateChangeListener(OnDialogStateChangeListener listener) {
        this.stateChangeListener = listener;
        return this;
    }

    public String getDialogTag() {
        return dialogTag;
    }

    void setDialogTag(String tag) {
        this.dialogTag = tag;
    }

    void attachManager(OptionDialogManager manager) {
        this.manager = manager;
    }

    public void show(OptionDialogManagerImpl host, String tag) {
        host.getOptionDialogManager().showDialog(this, tag);
    }

    public boolean isShowing() {
        // Also needs a parent, so a dialog the manager has removed reads as hidden even if showing
        // was never cleared.
        return showing && getParent() != null;
    }

    /**
     * Called by the manager once the dialog is attached over the content.
     */
    void onShown() {
        if (!contentCreated) {
            View view = onCreateView(LayoutInflater.from(getContext()), this);
            // A view that belongs to another parent is detached first, since adding it with a
            // parent would throw.
            if (view != null && view.getParent() != this) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view);
            }
            contentView = view;
            contentCreated = true;
            // The content's layout params are created or converted only now, when the content is
            // attached.
            applyContentLayout();
        }
        // Remembered so a repeated onShown neither animates in again nor fires onShow twice.
        boolean wasShowing = showing;
        showing = true;
        setVisibility(VISIBLE);
        setBackgroundColor(shadow ? maskColor : Color.TRANSPARENT);
        if (isFocusableInTouchMode()) {
            requestFocus();
        }
        if (contentView != null) {
            // Clearing the listener before cancel stops a pending dismiss animation from calling
            // finishDismiss once the dialog is shown again.
            contentView.animate().setListener(null).cancel();
            contentView.setTranslationY(0f);
            contentView.setAlpha(1f);
            if (animated && !wasShowing) {
                animateIn(contentView);
            }
        }
        if (!wasShowing && stateChangeListener != null) {
            stateChangeListener.onShow();
        }
    }

    private void animateIn(final View content) {
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            // Posted because the content has no height until it has been laid out; the offset is
            // its full height, so it starts just off the bottom edge.
            content.post(new Runnable() {
                @Override
                public void run() {
                    content.setTranslationY(content.getHeight());
                    content.animate().translationY(0f).setDuration(ANIMATION_DURATION).setListener(null).start();
                }
            });
        } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            content.post(new Runnable() {
                @Override
                public void run() {
                    content.setTranslationY(-content.getHeight());
                    content.animate().translationY(0f).setDuration(ANIMATION_DURATION).setListener(null).start();
                }
            });
        } else {
            content.setAlpha(0f);
            content.animate().alpha(1f).setDuration(ANIMATION_DURATION).setListener(null).start();
        }
    }

    /**
     * Closes the dialog as if the user backed out of it.
     */
    public void cancel() {
        // A dialog that is not showing fires no onCancel.
        if (!isShowing()) {
            return;
        }
        if (stateChangeListener != null) {
            stateChangeListener.onCancel();
        }
        dismiss();
    }

    public void dismiss() {
        // Already dismissing or never shown: only removal from the manager is repeated.
        if (!showing) {
            if (manager != null) {
                manager.removeDialog(this);
            }
            return;
        }
        showing = false;
        final View content = contentView;
        // Without a parent no animation would run, so dismissal finishes at once.
        if (animated && content != null && getParent() != null) {
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            android.view.ViewPropertyAnimator animator = content.animate().setDuration(ANIMATION_DURATION);
            if (vertical == Gravity.BOTTOM) {
                animator.translationY(content.getHeight());
            } else if (vertical == Gravity.TOP) {
                animator.translationY(-content.getHeight());
            } else {
                animator.alpha(0f);
            }
            animator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener is cleared so that later animations on the content, such as the
                    // snap-back, do not dismiss again.
                    content.animate().setListener(null);
                    finishDismiss();
                }
            }).start();
        } else {
            finishDismiss();
        }
    }

    private void finishDismiss() {
        // The manager removes the view itself; only a dialog without a manager removes itself from
        // its parent.
        if (manager != null) {
            manager.removeDialog(this);
        } else if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (stateChangeListener != null) {
            stateChangeListener.onDismiss();
        }
    }

    private void applyContentLayout() {
        // Does nothing until onShown has added the content.
        if (contentView == null || contentView.getParent() != this) {
            return;
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        FrameLayout.LayoutParams lp;
        if (params instanceof FrameLayout.LayoutParams) {
            lp = (FrameLayout.LayoutParams) params;
        } else if (params != null) {
            // Params from another layout keep only the width and height; margins and gravity are
            // set just below.
            lp = new FrameLayout.LayoutParams(params.width, params.height);
        } else {
            // Content without params spans the width and wraps its height.
            lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = gravity;
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        contentView.setLayoutParams(lp);
    }

    /**
     * Uses the content's translated bounds, so a content dragged down 100 pixels is hit 100 pixels
     * lower than its layout position.
     */
    private boolean isInContent(MotionEvent event) {
        if (contentView == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        return x >= contentView.getLeft() && x < contentView.getRight()
                && y >= contentView.getTop() + contentView.getTranslationY()
                && y < contentView.getBottom() + contentView.getTranslationY();
    }

    /**
     * Whether a view at the point (in the view's coordinates), or a view inside it there, can
     * still scroll its content down towards the top.
     */
    private static boolean canChildScrollUp(View view, float x, float y) {
        // Hidden views are ignored even if they could scroll.
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks children from last to first, the ones drawn on top, and maps the point into
            // each child's coordinates through scroll and translation.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canChildScrollUp(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Without drag support every touch goes to the content as usual.
        if (!dragEnabled || contentView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Only a downward drag that no list under the finger would scroll moves the
                // content; an upward drag is left to the content.
                if (!dragging && isInContent(event) && dy > touchSlop
                        && !canChildScrollUp(contentView, event.getX() - contentView.getLeft(),
                        event.getY() - contentView.getTop() - contentView.getTranslationY())) {
                    dragging = true;
                    // Rebased so the first move keeps the current translation: with a translation
                    // of 30 and the finger at 250, downY becomes 220 and 250 still maps to 30.
                    downY = event.getY() - contentView.getTranslationY();
                    // Keeps ancestors from taking the gesture while the content is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        // Once a drag has begun, later events go to onTouchEvent instead of the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When no child took the down event, onInterceptTouchEvent is not called again for later
        // events, so the drag check is made here.
        if (!dragging && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && onInterceptTouchEvent(event)) {
            return true;
        }
        if (dragging) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float dy = event.getY() - downY;
                    // The drag may go down without limit but no more than dragOverDistance above
                    // the resting place.
                    contentView.setTranslationY(Math.max(-dragOverDistance, dy));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // Past a third of the height, e.g. 200 pixels for content 600 tall, the dialog
                    // is cancelled; otherwise it springs back.
                    if (contentView.getTranslationY() > contentView.getHeight() / 3f) {
                        boolean wasAnimated = animated;
                        // The exit always animates here, and the caller's setting is restored
                        // afterwards.
                        animated = true;
                        cancel();
                        animated = wasAnimated;
                    } else {
                        contentView.animate().translationY(0f).setDuration(ANIMATION_DURATION).setListener(null).start();
                    }
                    return true;
                default:
                    return true;
            }
        }
        // Touches on the content are consumed, so they never reach the views below even when the
        // content handles none of them.
        if (isInContent(event)) {
            return true;
        }
        // Only the down event cancels, so a gesture that started inside the content does not
        // cancel when it moves outside.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (canceledOnTouchOutside) {
                cancel();
                return true;
            }
        }
        // Returning false on a down event lets that gesture, and the rest of it, reach the views
        // below.
        return interceptTouch || shadow;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and up of the back key are consumed while showing, but only the down
        // cancels, and only when cancelable.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && cancelable) {
                cancel();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
