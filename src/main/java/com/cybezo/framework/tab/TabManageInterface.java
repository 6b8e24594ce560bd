package com.cybezo.framework.tab;

/**
 * 已在 {@link BaseTabLayoutFragment}中实现
 */
public interface TabManageInterface {
    /**
     * Lets nested fragments locate the tab manager through findManager.
     */
    TabLayoutManager getTabLayoutManager();
}
