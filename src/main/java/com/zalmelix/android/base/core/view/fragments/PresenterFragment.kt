package com.zalmelix.android.base.core.view.fragments

import com.zalmelix.android.base.core.view.ui.PresenterStack

/**
 * A screen that shows its pages with a [PresenterStack]; pages opened from inside it (e.g. an
 * offer from the trolley) are pushed on that stack.
 */
abstract class PresenterFragment : FeaturedFragment() {
    abstract fun getPresenterStack(): PresenterStack?
}
