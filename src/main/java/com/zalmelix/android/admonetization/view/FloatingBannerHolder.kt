/*
 * Moves a banner RecyclerView into a floating container found by the floating_banner_stub id under
 * the same root view, and can tear that container down again. attachViewToFloatingBanner posts
 * work to the main thread after a delay, finds or inflates the floating parent, detaches the list
 * from where it sits and renders it into floating_container with a close-icon tooltip. When no
 * parent is found yet, it schedules one retry using a delay read from shared preferences. The
 * tooltip is kept in the parent's tag, which renderToFloatingBanner and
 * removeFloatingViewFromMainView both read to dismiss it.
 */
package com.zalmelix.android.admonetization.view

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.admonetization.R
import com.zalmelix.android.admonetization.criteo.AdMonetization
import com.zalmelix.android.analytics.events.ButtonTapEvent
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.designlibrary.view.tooltip.Tooltip
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class FloatingBannerHolder {

    companion object {
        /**
         * Default wait before attaching, in milliseconds.
         */
        private const val DEFAULT_DELAY = 1000L
    }

    /**
     * Cleared on the first missing parent. Nothing in this class sets it back to true, so a holder
     * retries at most once unless a caller resets it.
     */
    var shouldRetry: Boolean = true

    /**
     * Add view to floating banner
     * @param _viewToBeAdded View to be added [RecyclerView]
     * @param delayInMiliSec Delay in miliseconds before the view is attached
     */
    fun attachViewToFloatingBanner(
        _viewToBeAdded: View,
        delayInMiliSec: Long = DEFAULT_DELAY,
        additionalInfo: Map<String, Any?>
    ) {
        val handler = Handler(Looper.getMainLooper())
        // The block runs on the main thread after the delay, so all view changes below happen on
        // the UI thread.
        handler.postDelayed({
            try {
                // Accepts either the RecyclerView itself or a direct child of one; if neither
                // matches, the call does nothing.
                val viewToBeAdded = (_viewToBeAdded as? RecyclerView)
                    ?: _viewToBeAdded.parent as? RecyclerView
                if (viewToBeAdded != null) {
                    val parent =
                        getFloatingViewParent(
                            viewToBeAdded
                        )
                    if (parent == null) {
                        handleParentNotYetAttached(_viewToBeAdded, additionalInfo)
                    } else {
                        // A view may have only one parent, so it must leave its list's parent
                        // before addView or the add would throw.
                        detachViewFromCurrentParent(
                            viewToBeAdded
                        )
                        renderToFloatingBanner(
                            parent,
                            viewToBeAdded,
                            additionalInfo
                        )
                    }
                }
            } catch (ex: Exception) {

                // Any failure along the way is logged under FloatingBannerEvent and not rethrown.
                AsdaBaseCoreConfig.asdaLogger.log(
                    "FloatingBannerEvent",
                    IAsdaLogger.AsdaError(throwable = ex),
                    message = "FloatingBannerHolder exception occurred"
                )


            }
        }, delayInMiliSec)
    }

    private fun handleParentNotYetAttached(
        _viewToBeAdded: View,
        additionalInfo: Map<String, Any?>
    ) {
        // Read before the check so both log lines report the same delay in milliseconds.
        val retryValue =
            SharedPreferencesUtil.getFloatingBannerRetryMilis(AsdaBaseCoreConfig.application)

        if (shouldRetry) {
            //reset
            shouldRetry = false
            AsdaBaseCoreConfig.asdaLogger.log(
                eventName = "FloatingBannerEvent",
                message = "Parent not found, retrying again in $retryValue milis"
            )
            // Reschedules the whole attach with the stored delay; with shouldRetry now false, a
            // second miss only logs.
            attachViewToFloatingBanner(_viewToBeAdded, retryValue, additionalInfo)
        } else {
            AsdaBaseCoreConfig.asdaLogger.log(
                eventName = "FloatingBannerEvent",
                message = "Parent not found, after retry of $retryValue milis"
            )
        }
    }

    private fun getFloatingViewParent(viewToBeAdded: RecyclerView): ViewGroup? {
        //search for viewStub
        return viewToBeAdded.rootView?.findViewById<View?>(R.id.floating_banner_stub)?.let { view ->
            if (view is ViewStub) {
                // A ViewStub is inflated on first use, and a ConstraintLayout under the same id is
                // used directly. Any other view type, or no match, gives null and takes the retry
                // path.
                view.inflate() as? ViewGroup
            } else if (view is ConstraintLayout) {
                view
            } else null
        }
    }

    private fun detachViewFromCurrentParent(viewToBeAdded: RecyclerView) {
        //if parent is not null ie: view is already attached
        if (viewToBeAdded.parent is ViewGroup) {
            (viewToBeAdded.parent as ViewGroup).removeView(viewToBeAdded)
        }
    }

    private fun renderToFloatingBanner(
        floatingViewParent: ViewGroup?,
        viewToBeAdded: View,
        additionalInfo: Map<String, Any?>
    ) {

        // The banner goes into floating_container inside the parent, replacing any earlier banner
        // held there.
        val floatingContainer =
            floatingViewParent?.findViewById<LinearLayout>(R.id.floating_container)


        //clear only child
        floatingContainer?.removeAllViews()

        //add now
        floatingContainer?.addView(viewToBeAdded)


        viewToBeAdded.apply {
            contentDescription = context.getString(R.string.bottom_banner)
        }


        floatingViewParent?.apply {
            // Close any tooltip left from an earlier attach before a new one takes the tag.
            val previousTooltip = tag as? Tooltip
            // The tag is cleared before dismissing so the old tooltip's dismiss listener finds a
            // tag other than its own tooltip and neither clears the banner nor records a close.
            tag = null
            if (previousTooltip?.isShowing == true) {
                previousTooltip.dismiss()
            }
            // Declared before the builder because the listener must compare against the tooltip it
            // belongs to, which exists only once build returns.
            var currentTooltip: Tooltip? = null
            val tooltip = Tooltip.Builder(context)
                .anchorView(this)
                .dismissOnInsideTouch(true)
                .dismissOnOutsideTouch(false)
                .showArrow(false)
                .gravity(Gravity.END or Gravity.TOP)
                .showIconAsToolTip(
                    R.drawable.ic_circle_x,
                    R.string.close_bottom_banner
                )
                .onDismissListener {
                    // Dismissing the current close icon removes the banner content and records a
                    // close event.
                    if (tag === currentTooltip) {
                        // Clears every child of the floating parent, not only the container.
                        removeAllViews()
                        trackDismissFloatingBanner(additionalInfo)
                    }
                }
                .build()
            currentTooltip = tooltip
            // Set the tooltip as the tag of the anchor view
            tag = tooltip
            // The close icon is shown 100 ms after the banner is added.
            Handler(Looper.getMainLooper()).postDelayed({
                tooltip.show()
            }, 100)
        }
    }

    fun removeFloatingViewFromMainView(view: View?) {
        try {
            // Mirrors getFloatingViewParent. A ConstraintLayout under the stub id has its tooltip
            // closed, its tag and content cleared and is then removed from its parent. A ViewStub
            // is only removed. Exceptions are ignored.
            view?.findViewById<View?>(R.id.floating_banner_stub)?.also { floatingBannerStub ->
                if (floatingBannerStub is ConstraintLayout) {

                    //check for the tag for Tooltip and dismiss it
                    if (floatingBannerStub.tag is Tooltip) {
                        val myToolTip = floatingBannerStub.tag as Tooltip
                        if (myToolTip.isShowing) {
                            myToolTip.dismiss()
                        }
                    }
                    //set it to null
                    floatingBannerStub.tag = null

                    floatingBannerStub.removeAllViews()
                    (floatingBannerStub.parent as? ViewGroup)?.let {
                        it.removeView(floatingBannerStub)
                    }

                } else if (floatingBannerStub is ViewStub) {
                    (floatingBannerStub.parent as? ViewGroup)?.let {
                        it.removeView(floatingBannerStub)
                    }
                }
            }
        } catch (ex: Exception) {
            // ignored
        }
    }

    private fun trackDismissFloatingBanner(additionalInfo: Map<String, Any?>) {
        // No event is sent while AdMonetization.tracker is null.
        AdMonetization.tracker?.trackEvent(
            ButtonTapEvent(
                buttonName = "Floating Leaderboard - Close",
                additionalInfo
            )
        )
    }
} //end of class
