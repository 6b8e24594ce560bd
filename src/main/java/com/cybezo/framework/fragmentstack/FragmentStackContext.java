/*
 * Lets child pages start pages on their stack; the stack key decides whether two pages of one
 * class count as the same page.
 */
package com.cybezo.framework.fragmentstack;

import android.content.Context;

import com.cybezo.framework.BaseFragment;

/**
 * description：提供给每个子Fragment操作母体StackManager的接口
 */
public interface FragmentStackContext {
    Context getContext();

    BaseFragment startFragment(FragmentIntent fragmentIntent);

    void updateWithIntent(FragmentIntent fragmentIntent);

    String getStackKey();
}
