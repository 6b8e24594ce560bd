/*
 * Turns touches on a SinglePdfView into page actions. onTouch feeds every event to the
 * ScaleGestureDetector, then to the GestureDetector, and their callbacks come back into this
 * class. The scaling flag, set from onScaleBegin to onScaleEnd, makes drags and flings during a
 * pinch do nothing. The scrolling flag, set by any drag, lets the finger's lift report the end of
 * a scroll unless a fling took over. The constructor installs the touch listener at once, but
 * nothing is handled until enable() is called.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

/**
 * Touch handling of one SinglePdfView once its page is shown (enable()): a tap opens a link or goes
 * to the tap listener, a double tap zooms in a step (back to fit at the largest zoom), a drag pans
 * a zoomed page, a fling keeps it moving, and a pinch zooms around the fingers.
 */
class GestureManager implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    /**
     * Double tap steps from below MID_ZOOM to MID_ZOOM, from below MAX_ZOOM to MAX_ZOOM, and from
     * MAX_ZOOM back to fit; a pinch is clamped between MIN_ZOOM and MAX_ZOOM.
     */
    static final float MIN_ZOOM = 1.0f;
    static final float MID_ZOOM = 1.75f;
    static final float MAX_ZOOM = 3.0f;

    private final SinglePdfView pdfView;
    private final AnimationManager animationManager;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;

    /**
     * While false, onTouch returns false, so events go on to the view's own handling and no
     * gesture callback runs.
     */
    private boolean enabled = false;
    private boolean scrolling = false;
    private boolean scaling = false;

    GestureManager(SinglePdfView pdfView, AnimationManager animationManager) {
        this.pdfView = pdfView;
        this.animationManager = animationManager;
        gestureDetector = new GestureDetector(pdfView.getContext(), this);
        gestureDetector.setOnDoubleTapListener(this);
        scaleGestureDetector = new ScaleGestureDetector(pdfView.getContext(), this);
        pdfView.setOnTouchListener(this);
    }

    void enable() {
        enabled = true;
    }

    void disable() {
        enabled = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        boolean handled = scaleGestureDetector.onTouchEvent(event);
        // The gesture detector call comes first in the ||, so it runs even when the scale detector
        // already returned true; the event counts as handled if either detector took it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        int action = event.getActionMasked();
        // onFling runs inside the gesture detector call above, before this check, so a lift that
        // starts a fling leaves the scroll end unreported here; otherwise it is reported once.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (scrolling) {
                scrolling = false;
                if (!animationManager.isFlinging()) {
                    pdfView.notifyScrollFinished();
                }
            }
        }
        return handled;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A tap on a link is consumed by handleLinkTap and any other tap goes to dispatchTouch;
        // performClick runs in both cases.
        if (!pdfView.handleLinkTap(e.getX(), e.getY())) {
            pdfView.dispatchTouch(e);
        }
        pdfView.performClick();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Example: at zoom 1.0 a double tap animates to 1.75 around the tap point, at 1.75 to 3.0,
        // and at 3.0 back to the fitted size.
        float zoom = pdfView.getZoom();
        if (zoom < MID_ZOOM) {
            pdfView.animateTo(e.getX(), e.getY(), MID_ZOOM);
        } else if (zoom < MAX_ZOOM) {
            pdfView.animateTo(e.getX(), e.getY(), MAX_ZOOM);
        } else {
            pdfView.animateToFit();
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A finger coming down catches a running fling. Returning true makes onTouch report the
        // down as handled, so the view keeps getting the rest of the gesture.
        animationManager.stopFling();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // During a pinch, finger movement belongs to the zoom, so the drag is swallowed. The
        // distances are positive when the finger moves left or up, so negating them moves the page
        // with the finger.
        if (scaling) {
            return true;
        }
        scrolling = true;
        pdfView.scrollBy(-distanceX, -distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (scaling) {
            return false;
        }
        // The bounds are in offset space. freeX is the view width minus the page width, and it is
        // negative when the zoomed page is wider. Example: a view of 1000 and a page of 1750 give
        // freeX -750, so x may travel from -750 to 0.
        int x = (int) pdfView.getCurrentXOffset();
        int y = (int) pdfView.getCurrentYOffset();
        float freeX = pdfView.getWidth() - pdfView.getPageWidth();
        float freeY = pdfView.getHeight() - pdfView.getPageHeight();
        animationManager.startFlingAnimation(x, y, (int) velocityX, (int) velocityY,
                (int) Math.min(0, freeX), (int) Math.max(0, freeX),
                (int) Math.min(0, freeY), (int) Math.max(0, freeY));
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float zoom = pdfView.getZoom();
        // The scale factor is relative to the previous scale event, so it multiplies the current
        // zoom. Example: zoom 2.5 with factor 1.4 wants 3.5, which is clamped to 3.0.
        float wantedZoom = zoom * detector.getScaleFactor();
        wantedZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, wantedZoom));
        pdfView.zoomTo(wantedZoom, new PointF(detector.getFocusX(), detector.getFocusY()));
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        // Running animations stop before the fingers take over the zoom.
        animationManager.stopAll();
        // The pager must not take a pinch for a page swipe
        ViewParent parent = pdfView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // The flag is cleared before the view is told, so drags after the pinch pan again.
        scaling = false;
        pdfView.notifyScaleFinished();
    }
}
