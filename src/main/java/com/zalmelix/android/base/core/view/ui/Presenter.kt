package com.zalmelix.android.base.core.view.ui

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

/**
 * One page of a [PresenterStack] (the legacy checkout pages): it makes its view in [onCreateView]
 * and is told when it is pushed, covered, shown again and popped.
 */
abstract class Presenter {

    /** The stack the presenter is on; null before it is pushed. */
    var presenterStack: PresenterStack? = null
        internal set

    /** The title shown in the header while this page is on top. */
    open var titleText: String? = null

    var isPopped = false
        internal set

    private var singleClickFlag = false
    private val dialogs = SparseArray<Dialog>()

    /** Makes the view, inside [container]; [getView] returns it afterwards. */
    protected abstract fun onCreateView(container: ViewGroup?)

    abstract fun getView(): View?

    internal fun createView(container: ViewGroup?) = onCreateView(container)

    open fun onBeforePush() {}

    open fun onPushed() {}

    /** Another page was pushed on top of this one. */
    open fun onPauseAsTop() {}

    open fun onStopAsTop() {}

    /** This page is on top again. */
    open fun onResumeAsTop() {}

    open fun onBeforePoppedTo() {}

    open fun onNewTop() {}

    open fun onPop() {
        for (i in 0 until dialogs.size()) dialogs.valueAt(i).dismiss()
        dialogs.clear()
    }

    /** True when the presenter handled the back key itself. */
    open fun interceptBack(): Boolean = false

    open fun trackPageView() {}

    /** Told while on top when the host's configuration changes. */
    open fun onConfigurationChanged(newConfig: Configuration) {}

    /** Told while on top with the result of an activity it started. */
    open fun onActivityResultAsTop(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun onCreateDialog(id: Int): Dialog? = null

    fun showDialog(id: Int) {
        val dialog = dialogs.get(id) ?: onCreateDialog(id)?.also { dialogs.put(id, it) } ?: return
        dialog.show()
    }

    fun dismissDialog(id: Int) {
        dialogs.get(id)?.let { if (it.isShowing) it.dismiss() }
    }

    fun pushPresenter(presenter: Presenter) {
        presenterStack?.pushPresenter(presenter, true)
    }

    /** Takes this page off its stack, showing the one below. */
    fun pop() {
        if (presenterStack?.peek() === this) presenterStack?.popPresenter()
    }

    fun isSingleClickFlagSet(): Boolean = singleClickFlag

    fun setSingleClickFlag(set: Boolean) {
        singleClickFlag = set
    }
}
