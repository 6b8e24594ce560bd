/*
 * Base ViewController that takes its context from the page interface and offers shortcuts for
 * reading strings and text from that context's resources.
 */
package com.cybezo.workbench.bookmark.mvvm

import android.content.res.Resources
import android.view.View

import com.cybezo.framework.BasePageInterface
import com.moka.mvvm.ViewController

open class BaseViewController(pageInterface: BasePageInterface,
                         container: View)
    : ViewController(pageInterface.context, container) {

    /**
     * Only subclasses may replace the page interface.
     */
    var pageInterface: BasePageInterface = pageInterface
        protected set

    val resources: Resources
        get() = context.resources

    fun getString(resId: Int): String {
        return resources.getString(resId)
    }

    /**
     * The formatArgs are spread into Resources.getString as format arguments.
     */
    fun getString(resId: Int, vararg formatArgs: Any): String {
        return resources.getString(resId, *formatArgs)
    }

    fun getText(resId: Int): CharSequence {
        return resources.getText(resId)
    }
}
