/*
 * Lets a fragment or activity expose the SelectManager that the static helpers look up.
 */
package com.cybezo.framework.select;

public interface SelectManageInterface {
    SelectManager getSelectManager();
}
