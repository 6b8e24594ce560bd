/*
 * Wraps overridePendingTransition with fixed pairs of anim resources, and each alias method
 * forwards to one of three transitions: open, close or rise-from-bottom. It also slides single
 * views in and out with view animations. slide sets the view visible as the slide-in starts and
 * sets it gone once the slide-out ends, so the visibility matches the direction of the slide.
 */
package com.cybezo.anim;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cybezo.ruijie.R;

/**
 * The app's page transitions and bar slides. An opened page slides in from the right over the
 * current one; a closed page slides out to the right, uncovering the one below. Pages for
 * settings and creation rise from the bottom instead. Each method takes the activity right after
 * startActivity or finish.
 */
public final class CybezoAnimationUtils {

    private CybezoAnimationUtils() {
    }

    private static void override(Activity activity, int enterAnim, int exitAnim) {
        // A null activity is ignored, so a caller holding a possibly null activity reference needs
        // no check of its own.
        if (activity != null) {
            // This affects only the transition just requested by startActivity or finish on this
            // activity, which is why callers invoke it right after those calls.
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    // Opening a page: the new page slides in from the right, the old one moves out to the left.

    public static void applyOpenTransition(Activity activity) {
        // Every open alias below forwards here, so changing these two resources changes every open
        // transition at once.
        override(activity, R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public static void startEnterAnimation(Activity activity) {
        applyOpenTransition(activity);
    }

    public static void applyEnterAnimation(Activity activity) {
        applyOpenTransition(activity);
    }

    public static void playEnterAnimation(Activity activity) {
        applyOpenTransition(activity);
    }

    public static void playOpenAnimation(Activity activity) {
        applyOpenTransition(activity);
    }

    public static void startOpenAnimation(Activity activity) {
        applyOpenTransition(activity);
    }

    // Closing a page: the page slides out to the right, the one below comes back from the left.

    public static void playExitAnimation(Activity activity) {
        // Every close alias below forwards here; slide_left_in brings back the page underneath
        // while slide_right_out removes the closing page.
        override(activity, R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public static void applyExitAnimation(Activity activity) {
        playExitAnimation(activity);
    }

    public static void playCloseAnimation(Activity activity) {
        playExitAnimation(activity);
    }

    public static void applyCloseAnimation(Activity activity) {
        playExitAnimation(activity);
    }

    public static void overrideExitTransition(Activity activity) {
        playExitAnimation(activity);
    }

    public static void overrideExitAnimation(Activity activity) {
        playExitAnimation(activity);
    }

    public static void playFinishAnimation(Activity activity) {
        playExitAnimation(activity);
    }

    public static void applyFinishAnimation(Activity activity) {
        playExitAnimation(activity);
    }

    public static void finishAnimation(Activity activity) {
        playExitAnimation(activity);
    }

    public static void finishTransition(Activity activity) {
        playExitAnimation(activity);
    }

    public static void finishActivityAnimation(Activity activity) {
        playExitAnimation(activity);
    }

    public static void exitActivityAnimation(Activity activity) {
        playExitAnimation(activity);
    }

    // Setting and creation pages rise from the bottom while the page below holds still.

    public static void playSettingEnterAnimation(Activity activity) {
        override(activity, R.anim.slide_bottom_in, R.anim.anim_activity_hold);
    }

    /**
     * Creation pages and the alternate open transitions reuse the settings pair, so they always
     * rise from the bottom in the same way.
     */
    public static void playCreateEnterAnimation(Activity activity) {
        playSettingEnterAnimation(activity);
    }

    public static void applyAlternateOpenTransition(Activity activity) {
        playSettingEnterAnimation(activity);
    }

    public static void applyAlternateEnterAnimation(Activity activity) {
        playSettingEnterAnimation(activity);
    }

    // Bars sliding in and out at the top and bottom edges.

    public static void slideInFromTop(View view) {
        slide(view, R.anim.abc_slide_in_top, true);
    }

    public static void slideOutToTop(View view) {
        slide(view, R.anim.abc_slide_out_top, false);
    }

    public static void slideInFromBottom(View view) {
        slide(view, R.anim.slide_bottom_in, true);
    }

    public static void slideOutToBottom(View view) {
        slide(view, R.anim.slide_bottom_out, false);
    }

    /**
     * show is true for slide-ins and false for slide-outs, and it decides which listener callback
     * changes the visibility.
     */
    private static void slide(final View view, int animRes, final boolean show) {
        if (view == null) {
            return;
        }
        // Returns early when the view already has the target visibility and has no animation
        // attached: slideInFromTop on a still VISIBLE view does nothing, while a view in the
        // middle of sliding out is animated back in.
        if (show == (view.getVisibility() == View.VISIBLE) && view.getAnimation() == null) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                if (show) {
                    // The view becomes visible as the animation starts, because a GONE view is not
                    // drawn and the slide-in would not be seen.
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (!show) {
                    // The view is hidden only after the slide-out finishes, so it moves off the
                    // edge before it disappears.
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        // Clearing first drops any slide still attached, so a reverse slide replaces it and the
        // two do not overlap.
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
