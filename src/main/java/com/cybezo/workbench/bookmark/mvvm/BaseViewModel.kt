/*
 * Base ViewModel that builds on the page interface's context and adds resource shortcuts and an
 * activity-result hook.
 */
package com.cybezo.workbench.bookmark.mvvm

import android.content.Intent
import android.content.res.Resources

import com.cybezo.framework.BasePageInterface
import com.moka.mvvm.ViewModel

open class BaseViewModel(pageInterface: BasePageInterface)
    : ViewModel(pageInterface.context) {
    /**
     * Only subclasses may reassign this; other code can only read it.
     */
    var pageInterface: BasePageInterface = pageInterface
        protected set
    val resources: Resources
        get() = context.resources

    fun getString(resId: Int): String {
        return resources.getString(resId)
    }

    fun getString(resId: Int, vararg formatArgs: Any): String {
        return resources.getString(resId, *formatArgs)
    }

    fun getText(resId: Int): CharSequence {
        return resources.getText(resId)
    }

    /**
     * Does nothing here; subclasses override it to handle returned activity results.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

}
