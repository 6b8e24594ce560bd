/*
 * Runs at most one motion at a time for a SinglePdfView, because every start first calls stopAll,
 * which cancels a running zoom animator and force-finishes the scroller. A zoom is a ValueAnimator
 * that calls zoomTo on each frame. A fling uses an OverScroller whose position the view pulls in
 * computeScroll through computeFling, which writes it back with setOffsetClamped. The flinging
 * flag makes notifyFlingFinished fire once per fling, and a cancelled zoom never calls
 * notifyScaleFinished.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

/**
 * Zoom animations and flings of one SinglePdfView. The view drives the fling from computeScroll
 * (computeFling) and hears when an animation ends.
 */
class AnimationManager {

    private static final long ZOOM_DURATION = 400;

    private final SinglePdfView pdfView;
    private final OverScroller scroller;
    private ValueAnimator animation;
    private boolean flinging = false;

    AnimationManager(SinglePdfView pdfView) {
        this.pdfView = pdfView;
        this.scroller = new OverScroller(pdfView.getContext());
    }

    /** Zooms from zoomFrom to zoomTo, keeping the view point (centerX, centerY) still. */
    void startZoomAnimation(final float centerX, final float centerY, float zoomFrom, float zoomTo) {
        stopAll();
        // DecelerateInterpolator starts fast and slows as it nears zoomTo over the 400 ms.
        final ValueAnimator zoomAnimation = ValueAnimator.ofFloat(zoomFrom, zoomTo);
        zoomAnimation.setInterpolator(new DecelerateInterpolator());
        zoomAnimation.setDuration(ZOOM_DURATION);
        zoomAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                pdfView.zoomTo((Float) valueAnimator.getAnimatedValue(), new PointF(centerX, centerY));
            }
        });
        zoomAnimation.addListener(new AnimatorListenerAdapter() {
            // Kept per animation because a cancelled animator still calls onAnimationEnd after
            // onAnimationCancel; the flag keeps that end from reporting a finished scale.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!cancelled) {
                    pdfView.notifyScaleFinished();
                }
            }
        });
        animation = zoomAnimation;
        zoomAnimation.start();
    }

    /** Flings the page offset from (startX, startY), kept within the given ranges. */
    void startFlingAnimation(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        stopAll();
        flinging = true;
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        // Requests the next frame so the view's computeScroll calls computeFling.
        pdfView.postInvalidateOnAnimation();
    }

    /** One step of a running fling; called from the view's computeScroll. */
    void computeFling() {
        // computeScrollOffset returns true while the fling moves. The first call after it stops
        // still sees flinging true and reports the end; later calls do nothing.
        if (scroller.computeScrollOffset()) {
            pdfView.setOffsetClamped(scroller.getCurrX(), scroller.getCurrY());
        } else if (flinging) {
            flinging = false;
            pdfView.notifyFlingFinished();
        }
    }

    boolean isFlinging() {
        return flinging;
    }

    void stopFling() {
        flinging = false;
        // flinging is cleared along with the scroller, so a fling stopped this way never reports
        // notifyFlingFinished.
        scroller.forceFinished(true);
    }

    void stopAll() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        stopFling();
    }
}
