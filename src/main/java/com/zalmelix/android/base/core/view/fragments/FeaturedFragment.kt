package com.zalmelix.android.base.core.view.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ui.DialogProvider

/**
 * Base of the app's screens: a [BaseFragment] that guards its buttons against double taps (see
 * OnSingleClickListener) and reports its page view when it is shown.
 */
abstract class FeaturedFragment : BaseFragment(), DialogProvider {

    private var singleClickFlag = false
    private val handler = Handler(Looper.getMainLooper())
    private val clearSingleClickFlag = Runnable { singleClickFlag = false }

    /** Arguments handed to a tab fragment each time it is switched to; the fragment clears them once read. */
    var dynamicArguments: Bundle? = null

    /** Pops the pages pushed over this tab's root page. */
    open fun popToRoot() {
        popUpTo(0)
    }

    /** The tag the fragment is pushed under; subclasses name themselves. */
    override fun getInternalTag(): String? = javaClass.simpleName

    fun isSingleClickFlagSet(): Boolean = singleClickFlag

    /** Blocks further single clicks until the tap has been handled. */
    fun setSingleClickFlag() {
        singleClickFlag = true
        handler.removeCallbacks(clearSingleClickFlag)
        handler.postDelayed(clearSingleClickFlag, SINGLE_CLICK_INTERVAL_MS)
    }

    /** The page view that is reported when the screen is resumed or shown again; null reports none. */
    var pageViewEvent: PageViewEvent? = null
        set(event) {
            field = event
            if (event != null && isResumed) trackPageView()
        }

    /** A page that hosts child pages (isParentFragment) and has no layout of its own gets the container they are pushed into. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        if (isParentFragment()) FrameLayout(inflater.context).apply { id = R.id.fragment_container }
        else super.onCreateView(inflater, container, savedInstanceState)

    override fun onResume() {
        super.onResume()
        trackPageView()
    }

    override fun onShown() {
        super.onShown()
        trackPageView()
    }

    override fun onDestroy() {
        handler.removeCallbacks(clearSingleClickFlag)
        super.onDestroy()
    }

    private fun trackPageView() {
        pageViewEvent?.let { AsdaBaseCoreConfig.tracker?.trackPageView(it) }
    }

    companion object {
        private const val SINGLE_CLICK_INTERVAL_MS = 500L
    }
}
