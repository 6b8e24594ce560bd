/*
 * Runs a stack of child fragments inside a sliding container view. createView must be called
 * first, because it builds the container that most other methods use. startFragment pushes pages,
 * either newly created or, in mode 1, reused when a page of the same class with an equal stack key
 * is already in the stack. Static helpers find the owning manager by walking up the parent
 * fragments and then checking the activity. Runnables posted while the container is mid-slide are
 * queued and run once a slide completes or the stack changes, and slide callbacks are forwarded to
 * an optional listener.
 */
package com.cybezo.framework.fragmentstack;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.widget.Utils;
import com.cybezo.widget.fragslide.FragSlideContainerView;
import com.cybezo.widget.fragslide.OnFragSlideListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentStackManager implements FragmentStackContext, OnFragSlideListener {

    private FragSlideContainerView slideContainer;

    private FragmentManager fragmentManager;

    private OnFragSlideListener slideListener;

    private Context context;

    /**
     * Maps action strings to fragment classes, used when an intent names an action instead of a
     * class.
     */
    private final Map<String, Class<?>> fragmentClasses = new HashMap<>();
    private boolean enabled = true;
    /**
     * A synchronized list, so each add, clear and copy runs under the list's lock.
     */
    private final List<FragmentRunnableInfo> pendingRunnables = Collections.synchronizedList(new ArrayList<FragmentRunnableInfo>());

    public FragmentStackManager(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Builds a throwaway instance from the intent's class and bundle so its stack key can be
     * compared with each page, from the bottom up; returns the index of the first match, or -1 if
     * none matches.
     */
    private int findFragmentIndex(Class<?> clazz, FragmentIntent fragmentIntent) {
        //新建一个Fragment进行对比
        Fragment tempFragment = Fragment.instantiate(context, clazz.getName(), fragmentIntent.getBundle());
        int count = slideContainer.getSize();
        for (int i = 0; i < count; i++) {
            Fragment fragment = slideContainer.getFragmentAt(i);
            if (isSameFragment(tempFragment, fragment)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts the intent on the nearest owning stack; returns null and logs a warning when no owner
     * is found.
     */
    public static BaseFragment dispatchIntent(Fragment fragment, FragmentIntent fragmentIntent) {
        FragmentStackManageInterface manageInterface = findStackManager(fragment);
        if (manageInterface != null) {
            return manageInterface.getStackManager().startFragment(fragmentIntent);
        }
        AppDebug.logWarn("FragmentStack", "Your fragment not in a FragmentStack");
        return null;
    }

    /**
     * The recursion climbs parent fragments until one owns a stack. A fragment's activity is
     * checked only when it has no parent, so for nested fragments it is the outermost fragment's
     * activity that is checked.
     */
    public static FragmentStackManageInterface findStackManager(Fragment baseFragment) {
        Fragment cursor = baseFragment.getParentFragment();
        if (cursor != null) {
            if (cursor instanceof FragmentStackManageInterface) {
                return ((FragmentStackManageInterface) cursor);
            } else {
                return findStackManager(cursor);
            }
        }

        FragmentActivity activity = baseFragment.getActivity();
        if (activity != null && activity instanceof FragmentStackManageInterface) {
            return (FragmentStackManageInterface) activity;
        }

        return null;
    }

    /**
     * 设置FragSlideContainerView的基础参数
     */
    private void setupContainer(FragSlideContainerView container, String tag) {
        // Scale, fade and shadow shape how the page behind looks during a slide; the shadow width
        // is 10 dp converted to pixels.
        container.setScrollBehindScale(0.5f);
        container.setFadePercent(0.2f);
        int shadowWidth = Utils.dp2px(context, 10.0F);
        container.setShadow(ContextCompat.getDrawable(context, R.drawable.shadow_left), shadowWidth);
        container.bindFragmentManager(fragmentManager, tag);
        container.setNeedDetachThirdFragment(false);
        // The container reports slide events back to this manager, which flushes queued runnables
        // and forwards the events.
        container.setOnFragSlideListener(this);
    }

    /**
     * Pages match only when both implement FragmentStackContext, are exactly the same class and
     * have equal stack keys, so a subclass never matches its parent class.
     */
    private boolean isSameFragment(Fragment first, Fragment second) {
        boolean result = first instanceof FragmentStackContext && second instanceof FragmentStackContext && first.getClass() == second.getClass();
        if (result) {
            return ((FragmentStackContext) first).getStackKey().equals(((FragmentStackContext) second).getStackKey());
        }
        return result;
    }

    /**
     * Queues the runnable only while the owning stack is sliding. False means nothing was queued,
     * either because no owner was found or because the stack is idle, and the runnable was not
     * taken.
     */
    public static boolean postRunnable(BaseFragment pageFragment, Runnable runnable) {
        Fragment fragment = (Fragment) pageFragment;

        //往上查找找到最近的StackFragment
        FragmentStackManageInterface manageInterface = findStackManager(fragment);
        if (manageInterface != null) {
            FragmentStackManager stackManager = manageInterface.getStackManager();
            if (stackManager != null) {
                return stackManager.queueRunnable(pageFragment, runnable);
            }
        }
        return false;
    }

    public static boolean postRunnableDelayed(BaseFragment pageFragment, Runnable runnable, long delayMillis) {
        Fragment fragment = (Fragment) pageFragment;

        //往上查找找到最近的StackFragment
        FragmentStackManageInterface manageInterface = findStackManager(fragment);
        if (manageInterface != null) {
            FragmentStackManager stackManager = manageInterface.getStackManager();
            if (stackManager != null) {
                return stackManager.queueDelayedRunnable(pageFragment, runnable, delayMillis);
            }
        }
        return false;
    }

    /**
     * Unlike findStackManager, this checks only the direct parent, or the activity when there is
     * no parent, so an owner further up is not found.
     */
    public static boolean hasStackManager(Fragment fragment) {
        Fragment cursor = fragment.getParentFragment();
        if (cursor != null) {
            return cursor instanceof FragmentStackManageInterface;
        }

        FragmentActivity activity = fragment.getActivity();
        return activity != null && activity instanceof FragmentStackManageInterface;
    }

    /**
     * Runnables are held back only during a slide; when the container is idle the caller gets
     * false.
     */
    private boolean queueRunnable(BaseFragment fragment, Runnable runnable) {
        if (!slideContainer.isIdle()) {
            pendingRunnables.add(new FragmentRunnableInfo(fragment, runnable, 0, false));
            return true;
        }
        return false;
    }

    private boolean queueDelayedRunnable(BaseFragment fragment, Runnable runnable, long delayMillis) {
        if (!slideContainer.isIdle()) {
            pendingRunnables.add(new FragmentRunnableInfo(fragment, runnable, delayMillis, true));
            return true;
        }
        return false;
    }

    /**
     * An identity check: true only when this exact instance is the top page of its nearest owner's
     * stack.
     */
    public static boolean isTopFragment(Fragment baseFragment) {
        FragmentStackManageInterface manageInterface = findStackManager(baseFragment);
        if (manageInterface != null) {
            FragmentStackManager stackManager = manageInterface.getStackManager();
            if (stackManager != null) {
                BaseFragment topFragment = stackManager.getTopFragment();
                return topFragment != null && topFragment == baseFragment;
            }
        }
        return false;
    }

    /**
     * The list is copied and cleared before the copies run, so new entries added meanwhile do not
     * change this loop.
     */
    private void flushPendingRunnables() {
        if (!pendingRunnables.isEmpty()) {
            List<FragmentRunnableInfo> runnableInfos = new ArrayList<>(pendingRunnables);
            pendingRunnables.clear();
            for (FragmentRunnableInfo pendingRunnable : runnableInfos) {
                if (pendingRunnable.delayed) {
                    pendingRunnable.fragment.runOnUiThreadDelayed(pendingRunnable.runnable, pendingRunnable.delayMillis);
                } else {
                    pendingRunnable.fragment.runOnUiThread(pendingRunnable.runnable);
                }
            }
            runnableInfos.clear();
        }
    }

    /**
     * View ids come from generateViewId on newer APIs. On older APIs the id is the fixed base plus
     * name.hashCode(), so two stacks with the same name get the same id.
     */
    public View createView(String name) {
        slideContainer = new FragSlideContainerView(context);
        int idCompat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            idCompat = View.generateViewId();
        }else {
            idCompat = 2131439616 + name.hashCode();
        }
        slideContainer.setId(idCompat);
        setupContainer(slideContainer, name);

        ViewGroup.LayoutParams lps = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        slideContainer.setLayoutParams(lps);
        return slideContainer;
    }

    /**
     * The target is resolved from the explicit class first, then from the action registry; with
     * neither, an error is reported and null is returned.
     */
    @Override
    public BaseFragment startFragment(FragmentIntent fragmentIntent) {

        if (fragmentIntent == null) {
            throw new IllegalArgumentException("FragmentIntent can not be null");
        }

        Class<?> targetClazz = fragmentIntent.getTargetClass();
        if (targetClazz == null && fragmentIntent.getAction() != null) {
            targetClazz = fragmentClasses.get(fragmentIntent.getAction());
        }

        if (targetClazz == null) {
            AnalysisManager.reportError(new IllegalArgumentException("FragmentIntent must supply a Fragment Clazz by targetClazz or Action"));
            return null;
        }

        // Mode 1 reuses a matching page; mode 0 and any other value always create a new one. For
        // example, in mode 1 with a match at index 2 of 4 pages, the stack moves to index 2.
        int index;
        switch (fragmentIntent.getMode()) {
            case 0:
                index = -1;
                break;
            case 1:
                index = findFragmentIndex(targetClazz, fragmentIntent);
                break;
            default:
                index = -1;
                break;
        }

        Fragment fragment;
        if (index < 0) {
            fragment = Fragment.instantiate(context, targetClazz.getName(), fragmentIntent.getBundle());
            if (fragment == null) {
                throw new IllegalStateException("can not create fragment");
            }

            if (!(fragment instanceof BaseFragment)) {
                throw new IllegalStateException("Your Fragment class must extends from BaseFragment");
            }
            // Animation is used only when the intent sets an enter or exit animation; when both
            // are 0 the push happens immediately.
            if (fragmentIntent.getEnterAnim() == 0 && fragmentIntent.getExitAnim() == 0) {
                slideContainer.pushFragment(fragment, false);
            } else {
                slideContainer.pushFragmentWithAnimation(fragment);
            }
        } else {
            // A reused page is brought to the top and then given the new intent through
            // updateWithIntent.
            fragment = slideContainer.getFragmentAt(index);
            if (fragmentIntent.getEnterAnim() == 0 && fragmentIntent.getExitAnim() == 0) {
                slideContainer.moveToIndex(index, false);
            } else {
                slideContainer.moveToIndexWithAnimation(index);
            }

            if (fragment instanceof FragmentStackContext) {
                ((FragmentStackContext) fragment).updateWithIntent(fragmentIntent);
            }
        }
        return (BaseFragment) fragment;
    }

    @Override
    public String getStackKey() {
        return "";
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Queued runnables run before the listener is told, and before the top page is told it is on
     * top.
     */
    @Override
    public void onSlideComplete() {
        flushPendingRunnables();
        if (slideListener != null) {
            slideListener.onSlideComplete();
        }
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.onStackTopChanged(null, false);
        }
    }


    @Override
    public void updateWithIntent(FragmentIntent fragmentIntent) {
        throw new IllegalStateException("this method can not be invoked here");
    }


    public void saveState(Bundle outState) {
        if (slideContainer != null) {
            slideContainer.saveInstanceState(outState);
        }
    }

    @Override
    public void onSlide(Fragment previous, Fragment current, int percent) {
        if (slideListener != null) {
            slideListener.onSlide(previous, current, percent);
        }
    }

    public void setSlideListener(OnFragSlideListener slideListener) {
        this.slideListener = slideListener;
    }


    /**
     * Registering an action again replaces the earlier class.
     */
    public void registerFragmentClass(String action, Class<?> targetClazz) {
        fragmentClasses.put(action, targetClazz);
    }

    /**
     * Like a completed slide, a stack change runs queued runnables before notifying the listener.
     */
    @Override
    public void onStackChanged(boolean isVisibleForUserNow) {
        flushPendingRunnables();
        if (slideListener != null) {
            slideListener.onStackChanged(isVisibleForUserNow);
        }
    }


    /**
     * Pops the top page, with animation; false when nothing was popped.
     */
    public boolean popStack() {
        return slideContainer.popTopFragment(true);
    }

    public boolean popFragment(BaseFragment fragment) {
        return slideContainer.popTopFragment(true);
    }

    @Override
    public void onSlideStart() {
        if (slideListener != null) {
            slideListener.onSlideStart();
        }
    }

    public void restoreState(Bundle bundle) {
        if (slideContainer != null) {
            slideContainer.restoreInstanceState(bundle);
        }
    }

    @Override
    public void onSlideStop() {
        if (slideListener != null) {
            slideListener.onSlideStop();
        }
    }

    /**
     * One queued runnable together with the page that will post it. When delayed is true it is
     * posted with runOnUiThreadDelayed and delayMillis; otherwise delayMillis is unused. A null
     * page or runnable is rejected at construction.
     */
    public static class FragmentRunnableInfo {
        final BaseFragment fragment;
        final Runnable runnable;
        final long delayMillis;
        boolean delayed;

        public FragmentRunnableInfo(BaseFragment pageFragment, Runnable runnable, long delayMillis, boolean delayed) {
            if (pageFragment == null) {
                throw new NullPointerException("fragment");
            } else if (runnable == null) {
                throw new NullPointerException("runnable");
            } else {
                this.fragment = pageFragment;
                this.runnable = runnable;
                this.delayMillis = delayMillis;
                this.delayed = delayed;
            }
        }
    }

    /**
     * The top page is the one at the last index of the container.
     */
    public BaseFragment getTopFragment() {
        return (BaseFragment) slideContainer.getFragmentAt(slideContainer.getSize() - 1);
    }

    /**
     * The top page first gets the chance to consume the back press, and only then is it popped.
     * The last remaining page is never popped: with 3 pages and a top page that does not consume
     * the press, a page is popped and true is returned; with 1 page, false is returned so the host
     * handles back.
     */
    public boolean handleBackPress() {
        BaseFragment topFrg = getTopFragment();
        if (topFrg != null) {
            //1 先处理Fragment自己的业务
            if (topFrg.hasCachedRunnables()) {
                return true;
            }
            //2 处理fragment栈中的业务
            if (slideContainer.getSize() > 1) {
                popFragment(topFrg);
                return true;
            }

        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
