/*
 * Tab page contract supplying the title shown on its tab and a visibility setter.
 */
package com.cybezo.framework.tab;

/**
 * 只有用作Tabpage的Fragment可实现此接口
 */
public interface TabPageInterface {

    CharSequence getTabTitle();

    void setVisibleToUser(boolean visibleToUser);
}
