package com.zalmelix.android.base.core.view.ui

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.zalmelix.android.base.core.utils.Criteria

/**
 * The pages of a presenter host, shown one at a time in [container]: the top page's view is the
 * container's only child and its title the header's.
 */
class PresenterStack(private val container: ViewGroup) {

    private val presenters = ArrayList<Presenter>()

    private var replacing = false

    val count: Int
        get() = presenters.size

    fun peek(): Presenter? = presenters.lastOrNull()

    fun isInStack(criteria: Criteria<Presenter>): Boolean = presenters.any { criteria.fullfilled(it) }

    /** Shows [presenter] on top of the current page; [title], when given, heads it. */
    @JvmOverloads
    fun pushPresenter(presenter: Presenter, animate: Boolean, title: String? = null) {
        title?.let { presenter.titleText = it }
        if (!replacing) peek()?.apply {
            onPauseAsTop()
            onStopAsTop()
        }
        presenter.presenterStack = this
        presenter.isPopped = false
        presenter.onBeforePush()
        presenters.add(presenter)
        presenter.createView(container)
        show(presenter)
        presenter.onPushed()
    }

    /** Shows [presenter] in place of the current page. */
    fun pushAndReplacePresenter(presenter: Presenter, animate: Boolean) {
        peek()?.let { remove(it) }
        replacing = true
        try {
            pushPresenter(presenter, animate)
        } finally {
            replacing = false
        }
    }

    /** Takes the top page off and shows the one below; false when there is none to take off. */
    fun popPresenter(): Boolean {
        val top = peek() ?: return false
        remove(top)
        peek()?.apply {
            onBeforePoppedTo()
            show(this)
            onNewTop()
            onResumeAsTop()
        }
        return true
    }

    private fun remove(presenter: Presenter) {
        presenter.onPop()
        presenter.isPopped = true
        presenters.remove(presenter)
    }

    private fun show(presenter: Presenter) {
        container.removeAllViews()
        presenter.getView()?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            container.addView(view)
        }
        (container.context as? AppCompatActivity)?.supportActionBar?.let { actionBar ->
            presenter.titleText?.let { actionBar.title = it }
        }
    }
}
