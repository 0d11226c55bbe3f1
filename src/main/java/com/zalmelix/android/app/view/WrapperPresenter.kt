package com.zalmelix.android.app.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.view.ui.Presenter

/**
 * Shows a fragment as a page of a presenter stack: the fragment is added to the activity's
 * fragment manager inside the page's own view and removed when the page is popped.
 */
open class WrapperPresenter(private val activity: AppCompatActivity) : Presenter() {

    protected var mFragment: BaseFragment? = null
    private var containerView: FrameLayout? = null
    private var secondaryTask = false

    constructor(activity: AppCompatActivity, fragment: BaseFragment) : this(activity) {
        setFragment(fragment)
    }

    fun setFragment(fragment: BaseFragment) {
        mFragment = fragment
    }

    /** A page opened on top of another task (e.g. an offer from the trolley): back closes it. */
    fun markAsSecondaryTask() {
        secondaryTask = true
    }

    override fun onCreateView(container: ViewGroup?) {
        val frame = FrameLayout(activity).apply { id = View.generateViewId() }
        containerView = frame
        mFragment?.let {
            activity.supportFragmentManager.beginTransaction().add(frame.id, it).commitAllowingStateLoss()
        }
    }

    override fun getView(): View? = containerView

    /** The fragment handles back first; a secondary task is then closed. */
    override fun interceptBack(): Boolean {
        if (mFragment?.onBackPressed() == true) {
            return true
        }
        if (secondaryTask) {
            pop()
            return true
        }
        return false
    }

    override fun onPop() {
        super.onPop()
        mFragment?.let {
            if (!activity.supportFragmentManager.isDestroyed) {
                activity.supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
    }
}
