/*
 * Runs onSingleClick only while the presenter's or fragment's single-click flag is unset, setting
 * that flag first; nothing here clears it, so later clicks are dropped until the owner clears it.
 */
package com.zalmelix.android.base.core.view

import android.view.View

import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.Presenter

/**
 * @purpose:To avoid multiple clicks on same button
 */

abstract class OnSingleClickListener : View.OnClickListener {
    private val mPresenter: Presenter?
    internal val mFragment: FeaturedFragment?

    constructor(presenter: Presenter) {
        this.mPresenter = presenter
        this.mFragment = null
    }

    constructor(fragment: FeaturedFragment) {
        this.mFragment = fragment
        this.mPresenter = null
    }

    override fun onClick(v: View) {

        // Each constructor sets exactly one owner, so at most one of these two checks can fire per
        // click.
        if (mPresenter != null && !mPresenter.isSingleClickFlagSet()) {
            mPresenter.setSingleClickFlag(true)
            onSingleClick(v)
        }
        if (mFragment != null && !mFragment.isSingleClickFlagSet()) {
            mFragment.setSingleClickFlag();
            onSingleClick(v)
        }

    }

    abstract fun onSingleClick(v: View)
}
