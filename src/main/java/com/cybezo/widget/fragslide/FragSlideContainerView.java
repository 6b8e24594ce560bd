/*
 * Keeps a stack of fragment pages, each added through the bound fragment manager into a full-size
 * frame that is a child of this layout. A Page record ties the frame, tag and fragment together.
 * Pushes and pops change the list, the manager and the view tree together, then either reset the
 * frames at once or run a slide that moves the top frame and, through applyOffset, the frame
 * below. Edge drags feed the same applyOffset and end in the same animation. The idle flag blocks
 * pops and new drags while a slide runs, and bindFragmentManager must be called before any push.
 */
package com.cybezo.widget.fragslide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of fragment pages, each in a frame of its own, the top one shown. A pushed page slides
 * in from the right over the page below, which moves part of the way left and dims; popping does
 * the reverse. Dragging from the left edge pulls the top page away to go back, as the user
 * drags. Only the top page (and, while sliding, the one below it) is visible.
 */
public class FragSlideContainerView extends FrameLayout {
    /**
     * Length in milliseconds of every push, pop and settle animation.
     */
    private static final int ANIMATION_DURATION = 300;
    /**
     * The stack tag is appended to these key prefixes, so several stacks can save into one bundle.
     */
    private static final String STATE_IDS = "frag_slide_ids_";
    private static final String STATE_TAGS = "frag_slide_tags_";

    /**
     * The frame is owned by this view, and the tag is the name the manager knows the fragment by;
     * the fragment reference is null after a restore until getFragmentAt resolves it.
     */
    private static final class Page {
        final FrameLayout frame;
        final String tag;
        Fragment fragment;

        Page(FrameLayout frame, String tag, Fragment fragment) {
            this.frame = frame;
            this.tag = tag;
            this.fragment = fragment;
        }
    }

    /**
     * The bottom of the stack is at index 0 and the top page is last; every frame in the list is
     * also a child of this view.
     */
    private final List<Page> pages = new ArrayList<>();
    private FragmentManager fragmentManager;
    private String stackTag = "";
    private OnFragSlideListener listener;
    private float scrollBehindScale = 0.5f;
    private float fadePercent = 0.2f;
    private Drawable shadow;
    private int shadowWidth;
    private boolean needDetachThirdFragment;
    /**
     * Stays false from the start of animateTop until its end callback; pops and edge drags are
     * refused meanwhile.
     */
    private boolean idle = true;
    /**
     * This counter only grows, so each pushed tag is distinct even when the same fragment instance
     * is pushed twice; it is kept across save and restore.
     */
    private int pageCounter;

    private final int touchSlop;
    private final int edgeSize;
    /**
     * Touch state of one gesture: the down point, whether the gesture began within edgeSize of the
     * left edge, and whether a back drag has taken it over.
     */
    private float downX;
    private float downY;
    private boolean edgeTouch;
    private boolean dragging;

    public FragSlideContainerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The edge zone is 24dp; at density 3 that is 72 pixels.
        edgeSize = Math.round(24 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /**
     * How far the page below follows the top page while it slides: 0.5 moves it half the width.
     */
    public void setScrollBehindScale(float scale) {
        this.scrollBehindScale = scale;
    }

    /**
     * How much the page below is dimmed while covered: 0.2 lowers it to 80 percent opacity.
     */
    public void setFadePercent(float fadePercent) {
        this.fadePercent = fadePercent;
    }

    /**
     * The shadow drawn left of the sliding top page.
     */
    public void setShadow(Drawable shadow, int width) {
        this.shadow = shadow;
        this.shadowWidth = width;
        invalidate();
    }

    /**
     * The fragment manager the pages are added with; the tag keeps the fragment tags of this stack
     * apart from other stacks in the same manager.
     */
    public void bindFragmentManager(FragmentManager fragmentManager, String tag) {
        this.fragmentManager = fragmentManager;
        this.stackTag = tag != null ? tag : "";
    }

    /**
     * Whether pages below the one under the top are detached (their views dropped) until they come
     * back on top.
     */
    public void setNeedDetachThirdFragment(boolean needDetach) {
        this.needDetachThirdFragment = needDetach;
    }

    public void setOnFragSlideListener(OnFragSlideListener listener) {
        this.listener = listener;
    }

    public int getSize() {
        return pages.size();
    }

    public Fragment getFragmentAt(int index) {
        if (index < 0 || index >= pages.size()) {
            return null;
        }
        Page page = pages.get(index);
        // A page rebuilt from saved state has no fragment reference, so the fragment is looked up
        // by tag once and cached in the page.
        if (page.fragment == null && fragmentManager != null) {
            page.fragment = fragmentManager.findFragmentByTag(page.tag);
        }
        return page.fragment;
    }

    /**
     * Whether no slide is running.
     */
    public boolean isIdle() {
        return idle;
    }

    /**
     * Each frame fills this view and is clickable, so touches on the top page do not fall through
     * to the pages below; the id is the container the manager adds into.
     */
    private FrameLayout newFrame(int id) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setId(id);
        frame.setClickable(true);
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    public void pushFragment(Fragment fragment, boolean animate) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        // With stack tag "main", the third push gets a tag starting "main#2#", followed by the
        // fragment's identity hash.
        String tag = stackTag + "#" + (pageCounter++) + "#" + System.identityHashCode(fragment);
        FrameLayout frame = newFrame(View.generateViewId());
        final Page page = new Page(frame, tag, fragment);
        // The page joins the list first, so the index size - 3 below counts the new page.
        pages.add(page);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frame.getId(), fragment, tag);
        // Index size - 3 is the page two below the new top. The page directly below stays attached
        // so it can show during a slide back. For example, with four pages, index 1 is detached.
        if (needDetachThirdFragment && pages.size() > 2) {
            Fragment third = getFragmentAt(pages.size() - 3);
            if (third != null) {
                transaction.detach(third);
            }
        }
        // This commit does not throw when state has already been saved.
        transaction.commitAllowingStateLoss();
        // The page is created before the listeners hear of it, as they call into the new top page.
        fragmentManager.executePendingTransactions();
        notifyStackChanged();
        // A first page has nothing below it to slide over, so it appears at once and the listener
        // hears onSlideComplete directly.
        if (animate && pages.size() > 1) {
            // Starts the new frame one width to the right, using the screen width before layout
            // has given this view a size; animateTop then slides it to 0.
            frame.setTranslationX(getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels);
            animateTop(0f, new Runnable() {
                @Override
                public void run() {
                    // Runs after the slide ends and hides the covered page below.
                    updateVisibility();
                }
            });
        } else {
            updateVisibility();
            if (listener != null) {
                listener.onSlideComplete();
            }
        }
    }

    public void pushFragmentWithAnimation(Fragment fragment) {
        pushFragment(fragment, true);
    }

    /**
     * Pops the pages above the index, so the page at the index is on top.
     */
    public void moveToIndex(int index, boolean animate) {
        // Nothing happens when the index is out of range or already on top. For example, with five
        // pages and index 1, pages 3 and 2 are removed without animation, then page 4 is popped
        // over page 1 like a single pop.
        if (index < 0 || index >= pages.size() - 1) {
            return;
        }
        while (pages.size() - 1 > index + 1) {
            removePage(pages.size() - 2);
        }
        popTopFragment(animate);
    }

    public void moveToIndexWithAnimation(int index) {
        moveToIndex(index, true);
    }

    /**
     * Pops the top page, unless it is the only one; returns whether a page was popped.
     */
    public boolean popTopFragment(boolean animate) {
        // Refused while a slide runs, so two animations never move the same frames at once.
        if (pages.size() <= 1 || !idle) {
            return false;
        }
        Page below = pages.get(pages.size() - 2);
        final Page popped = pages.get(pages.size() - 1);
        // The page below is shown and reattached before any slide, so it is visible under the top
        // page as it moves away.
        below.frame.setVisibility(VISIBLE);
        reattach(pages.size() - 2);
        if (animate) {
            animateTop(getWidth(), new Runnable() {
                @Override
                public void run() {
                    // The popped page is found by reference, because a push made during the
                    // animation would have moved it off the last index.
                    removePage(pages.indexOf(popped));
                    updateVisibility();
                }
            });
        } else {
            removePage(pages.size() - 1);
            updateVisibility();
            if (listener != null) {
                listener.onSlideComplete();
            }
        }
        return true;
    }

    /**
     * Undoes the detach done by pushFragment when a deeper page comes back under the top; attached
     * pages and fragments that cannot be found are left alone.
     */
    private void reattach(int index) {
        Fragment fragment = getFragmentAt(index);
        if (fragment != null && fragment.isDetached() && fragmentManager != null) {
            fragmentManager.beginTransaction().attach(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Removes the page from the list, the fragment manager and the view tree. When the page holds
     * no fragment reference, as after a restore, the fragment is found by tag. A bound manager is
     * expected.
     */
    private void removePage(int index) {
        Page page = pages.remove(index);
        Fragment fragment = page.fragment != null ? page.fragment : fragmentManager.findFragmentByTag(page.tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        removeView(page.frame);
        notifyStackChanged();
    }

    private void notifyStackChanged() {
        if (listener != null) {
            // The listener is told whether this view is currently visible.
            listener.onStackChanged(getVisibility() == VISIBLE);
        }
    }

    /**
     * The rest state after any push, pop or settled drag: only the top frame is shown, and the
     * translation and fading left by a slide are cleared.
     */
    private void updateVisibility() {
        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            boolean top = i == pages.size() - 1;
            page.frame.setVisibility(top ? VISIBLE : GONE);
            page.frame.setTranslationX(0f);
            page.frame.setAlpha(1f);
        }
        invalidate();
    }

    /**
     * Slides the top page to the target translation, moving the page below with it.
     */
    private void animateTop(final float target, final Runnable end) {
        if (pages.isEmpty()) {
            return;
        }
        final Page top = pages.get(pages.size() - 1);
        // The listener hears onSlideStart here for animated pushes and pops, and a second time
        // after a drag, because onInterceptTouchEvent already sent one.
        idle = false;
        if (listener != null) {
            listener.onSlideStart();
        }
        // The animation starts from the frame's current translation, so a drag released midway
        // continues from where the finger left the page.
        ValueAnimator animator = ValueAnimator.ofFloat(top.frame.getTranslationX(), target);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener hears onSlideStop before the end action changes the stack, and
                // onSlideComplete after it.
                idle = true;
                if (listener != null) {
                    listener.onSlideStop();
                }
                if (end != null) {
                    end.run();
                }
                if (listener != null) {
                    listener.onSlideComplete();
                }
            }
        });
        animator.start();
    }

    /**
     * Places the top page at the offset and the page below to match, and reports the progress.
     */
    private void applyOffset(float offset) {
        int size = pages.size();
        if (size == 0) {
            return;
        }
        // Falls back to the screen width until layout gives this view a width.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        Page top = pages.get(size - 1);
        top.frame.setTranslationX(offset);
        // Progress is the top page's offset as a fraction of the width, clamped to the range 0 to
        // 1.
        float progress = Math.max(0f, Math.min(1f, offset / width));
        if (size > 1) {
            Page below = pages.get(size - 2);
            below.frame.setVisibility(VISIBLE);
            // At width 1000 and scale 0.5, the page below sits at -500 when offset is 0, at -300
            // when offset is 400, and at 0 when offset is 1000.
            below.frame.setTranslationX(-(width - offset) * scrollBehindScale);
            // Alpha rises from 1 - fadePercent when the page is fully covered to 1 when it is
            // uncovered; with fade 0.2 and progress 0.4, alpha is 0.88.
            below.frame.setAlpha(1f - fadePercent * (1f - progress));
            if (listener != null) {
                // The listener gets the page below first, then the top page, with progress as a
                // whole percent.
                listener.onSlide(getFragmentAt(size - 2), getFragmentAt(size - 1), Math.round(progress * 100));
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The shadow is drawn after the children, so it lies over the page below and ends at the
        // top page's moved left edge; a top page at rest draws no shadow.
        if (shadow != null && shadowWidth > 0 && pages.size() > 1) {
            View top = pages.get(pages.size() - 1).frame;
            int left = Math.round(top.getLeft() + top.getTranslationX());
            if (left > 0) {
                shadow.setBounds(left - shadowWidth, top.getTop(), left, top.getBottom());
                shadow.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A back drag is offered only when there is a page to go back to and no slide is running.
        if (pages.size() <= 1 || !idle) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                edgeTouch = downX < edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // The gesture is taken over only for a rightward move past the slop that is more
                // horizontal than vertical; after that, events go to onTouchEvent.
                if (edgeTouch && dx > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    if (listener != null) {
                        listener.onSlideStart();
                    }
                    return true;
                }
                break;
            default:
                // Any other action, such as an up before a drag began, ends the edge gesture.
                edgeTouch = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The top page follows the finger but never moves left of its rest position.
                applyOffset(Math.max(0f, event.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                edgeTouch = false;
                float offset = pages.get(pages.size() - 1).frame.getTranslationX();
                // Releasing past a third of the width pops the page: at width 900, an up with
                // offset over 300 pops, while a cancel always springs back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && offset > getWidth() / 3f) {
                    final Page popped = pages.get(pages.size() - 1);
                    reattach(pages.size() - 2);
                    animateTop(getWidth(), new Runnable() {
                        @Override
                        public void run() {
                            removePage(pages.indexOf(popped));
                            updateVisibility();
                        }
                    });
                } else {
                    animateTop(0f, new Runnable() {
                        @Override
                        public void run() {
                            updateVisibility();
                        }
                    });
                }
                return true;
            default:
                // Every other action during a drag is consumed, so children never see it.
                return true;
        }
    }

    /**
     * Keeps the frame ids and fragment tags of the pages, so the fragments the manager restores
     * find their frames again.
     */
    public void saveInstanceState(Bundle outState) {
        // Only frame ids, tags and the counter are saved; the fragments themselves are left to the
        // manager.
        int[] ids = new int[pages.size()];
        String[] tags = new String[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            ids[i] = pages.get(i).frame.getId();
            tags[i] = pages.get(i).tag;
        }
        outState.putIntArray(STATE_IDS + stackTag, ids);
        outState.putStringArray(STATE_TAGS + stackTag, tags);
        outState.putInt(STATE_IDS + stackTag + "_counter", pageCounter);
    }

    public void restoreInstanceState(Bundle bundle) {
        // Restores only into an empty stack, and only when both arrays were saved under this
        // stack's tag with the same length.
        if (bundle == null || !pages.isEmpty()) {
            return;
        }
        int[] ids = bundle.getIntArray(STATE_IDS + stackTag);
        String[] tags = bundle.getStringArray(STATE_TAGS + stackTag);
        if (ids == null || tags == null || ids.length != tags.length) {
            return;
        }
        // Without a saved counter, counting resumes at the number of pages.
        pageCounter = bundle.getInt(STATE_IDS + stackTag + "_counter", ids.length);
        for (int i = 0; i < ids.length; i++) {
            // Frames are rebuilt with their saved ids; the fragment reference stays null until
            // getFragmentAt resolves it by tag.
            pages.add(new Page(newFrame(ids[i]), tags[i], null));
        }
        // Leaves only the restored top page showing, as after a push.
        updateVisibility();
        notifyStackChanged();
    }
}
