/*
 * Shows inbox messages in a ViewPager2 with tabs. Messages are fetched from
 * MessageCenterController once the activity is resumed and split into an updates tab and a news
 * tab. Each tab's fragment is hosted by the activity for the tablet tooltip popup, or otherwise by
 * the hosting MessageCenterTabFragment. Construction inflates a layout and, when the context is an
 * AsdaActivity, runs init, which starts loading. handleOnResume and handleOnPause add and remove
 * this view as an inbox listener, and each onInboxUpdate rebuilds the pager and tabs. Messages of
 * the tabs the user selects are gathered and handed to scheduleReadOSMMessageWork on detach.
 */
package com.zalmelix.android.app.messagecenter.view

import android.app.Application
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.messagecenter.Message
import com.zalmelix.android.app.messagecenter.MessageCenterController
import com.zalmelix.android.app.messagecenter.collectCurrentSelectedTabMessages
import com.zalmelix.android.app.messagecenter.filterNewsTabMessages
import com.zalmelix.android.app.messagecenter.filterUpdatesTabMessages
import com.zalmelix.android.app.messagecenter.getOSMCampaignIds
import com.zalmelix.android.app.messagecenter.isContainsUnreadMessage
import com.zalmelix.android.app.messagecenter.scheduleReadOSMMessageWork
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MessageCenterView : ConstraintLayout,
    MessageCenterController.OnInboxUpdateListener, IMessageCenterView {

    /**
     * Replaced on each load, and read by the page callback, which therefore always works on the
     * latest full list.
     */
    private var messages: MutableList<Message> = mutableListOf()
    private var mActivity: AsdaActivity? = null
    private var dismissListener: OnClickListener? = null
    /**
     * Collects messages from every tab the user selects, across reloads, and is only consumed in
     * onDetachedFromWindow.
     */
    private val viewedTabMessages: MutableSet<Message> = mutableSetOf()
    /**
     * When true on a tablet, this selects the rounded popup layout and an activity-hosted pager
     * adapter.
     */
    private var isFromToolTip = false
    /**
     * Needed to build the adapter when not in tooltip mode; without it the pager gets no adapter
     * and no tabs are built.
     */
    private var messageCenterTabFragment: MessageCenterTabFragment? = null
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun init() {

        // Shown until the first load finishes in loadMessages.
        findViewById<ProgressBar>(R.id.message_tab_progress_bar).visible()

        // The tablet popup layout has its own header with a close button
        if (context.applicationContext.let {
                it is Application && AsdaBaseUtils.isTablet(it) && isFromToolTip
            }) {
            // Walks down the popup's nested containers; any missing one simply skips showing the
            // header and wiring the close button.
            findViewById<ConstraintLayout>(R.id.popup_root).findViewById<ViewGroup>(R.id.content_layout)?.run {
                findViewById<ViewGroup>(R.id.card_view)?.run {
                    findViewById<ViewGroup>(R.id.message_center_view)?.run {
                        findViewById<ViewGroup>(R.id.message_header)?.visible()
                        findViewById<View>(R.id.icon_message_close)
                            ?.apply { setOnClickListener { dismissListener?.onClick(it) } }
                    }
                }
            }
        }
        loadMessages()
    }

    fun setDismissListener(dismissListener: OnClickListener) {
        this.dismissListener = dismissListener
    }

    /**
     * Delegates with tooltip mode off.
     */
    constructor(context: Context) : this(context, false)

    /**
     * Inflation from attributes leaves tooltip mode off and no hosting fragment set.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    /**
     * Loads nothing when the controller lookup returns null. Each call launches a new coroutine,
     * which waits until the activity is resumed.
     */
    private fun loadMessages() {
        val controller = MessageCenterController.getInstance(mActivity) ?: return
        mActivity?.lifecycleScope?.launchWhenResumed {
            messages = controller.getAllMessages().toMutableList()
            findViewById<ProgressBar>(R.id.message_tab_progress_bar).gone()
            // The pager must get its adapter first, because addFragmentsTitleToTabs builds tabs
            // only when an adapter is set.
            getFragmentsForTabbedAdapter(messages).also {
                addFragmentsToPager(it)
                addFragmentsTitleToTabs(it)
            }
        }
    }

    constructor(context: Context, isFromToolTipEntryPoint: Boolean) : super(context) {
        isFromToolTip = isFromToolTipEntryPoint
        initView()
    }

    constructor(context: Context, isFromToolTipEntryPoint: Boolean, messageCenterTabFragment: MessageCenterTabFragment) : super(context) {
        isFromToolTip = isFromToolTipEntryPoint
        this.messageCenterTabFragment=messageCenterTabFragment
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * The layout is inflated before init so that its findViewById lookups find the views.
     */
    private fun initView() {
        (context.applicationContext as? Application)?.let {
            if (AsdaBaseUtils.isTablet(it) && isFromToolTip) {
                View.inflate(context, R.layout.layout_message_center_round_corners, this)
                // The tooltip popup has no hosting fragment to forward onResume, so listening and
                // tracking start here, with the activity that handleOnResume needs set first.
                mActivity = context as? AsdaActivity
                handleOnResume()
            } else {
                View.inflate(context, R.layout.layout_message_center_tab, this)
            }
        }

        // If the context is not an AsdaActivity, init never runs and nothing is loaded.
        if (context is AsdaActivity) {
            mActivity = context as AsdaActivity
            init()
        }
    }

    /**
     * pagerAdapter is null when the required host is missing, leaving the pager empty.
     */
    private fun addFragmentsToPager(fragmentsList: List<Triple<Fragment, String, Boolean>>) {
        val pagerAdapter =
            if (isFromToolTip) mActivity?.let { activity ->
                MessageFragmentAdapter(
                    activity.supportFragmentManager, activity.lifecycle,
                    fragmentsList
                )
            }
            else messageCenterTabFragment?.let {
                MessageFragmentAdapter(
                    it.childFragmentManager, it.viewLifecycleOwner.lifecycle,
                    fragmentsList
                )
            }
        // Stops ViewPager2 from saving and restoring its own state, since its pages are rebuilt on
        // every load.
        findViewById<ViewPager2>(R.id.message_pager).isSaveEnabled = false
        findViewById<ViewPager2>(R.id.message_pager)?.adapter = pagerAdapter
    }

    /**
     * Updates come before news. For example, messages that only fill the news tab give one news
     * page. No matching messages give a single empty updates page without a badge, so the list is
     * never empty.
     */
    private fun getFragmentsForTabbedAdapter(
        messages: List<Message>
    ) = mutableListOf<Triple<Fragment, String, Boolean>>().apply {
        getYourUpdatesTabData(messages)?.let { add(it) }
        getNewsTabData(messages)?.let { add(it) }
        if (isEmpty()) {
            add(Triple(getFragment(ArrayList()), context.getString(R.string.txt_your_updates),false))
        }
    }

    /**
     * The fragment's callback forwards to dismissListener with the root view and does nothing when
     * no listener is set.
     */
    private fun getFragment(messages: ArrayList<Message>): Fragment {
        return MessageCenterFragment.newInstance(
            list = messages
        ) {
            dismissListener?.onClick(rootView)
        }

    }

    /**
     * The third element says whether a badge is shown, taken from isContainsUnreadMessage on the
     * filtered list.
     */
    private fun getYourUpdatesTabData(messages: List<Message>): Triple<Fragment, String, Boolean>? {
        val updateFilterList = filterUpdatesTabMessages(messages).toMutableList()
        return if (updateFilterList.isNotEmpty()) Triple(
            getFragment(ArrayList(updateFilterList)),
            context.getString(R.string.txt_your_updates),
            updateFilterList.isContainsUnreadMessage()
        ) else null
    }

    private fun getNewsTabData(messages: List<Message>): Triple<Fragment, String, Boolean>? {
        val newsFilterList = filterNewsTabMessages(messages).toMutableList()
        return if (newsFilterList.isNotEmpty()) Triple(
            getFragment(ArrayList(newsFilterList)),
            context.getString(R.string.txt_news),
            newsFilterList.isContainsUnreadMessage()
        ) else null
    }

    private fun addFragmentsTitleToTabs(fragmentsList: List<Triple<Fragment, String, Boolean>>) {
        // Every view is looked up on the outer view because this block runs with the pager as
        // receiver.
        findViewById<ViewPager2>(R.id.message_pager).run {
            // The previous load's mediator and page callback are dropped, so none of them works
            // on a list of an earlier load.
            tabLayoutMediator?.detach()
            pageChangeCallback?.let { unregisterOnPageChangeCallback(it) }
            // Without an adapter, the tab strip is neither shown nor attached.
            if (this.adapter != null) {
                this@MessageCenterView.findViewById<TabLayout>(R.id.message_tab_layout).visible()
                tabLayoutMediator = TabLayoutMediator(
                    this@MessageCenterView.findViewById<TabLayout>(R.id.message_tab_layout),
                    this@MessageCenterView.findViewById<ViewPager2>(R.id.message_pager)
                ) { tab, position ->
                    tab.text = getTabText(
                        fragmentsList[position]
                    )
                }.also { it.attach() }

                // A single page hides the tab strip, though the mediator stays attached.
                if (fragmentsList.size == 1) {
                    this@MessageCenterView.findViewById<TabLayout>(R.id.message_tab_layout).gone()
                }
                // Selecting a page replaces its tab text with the plain title, which removes the
                // unread badge. It also records that tab's messages, taken from the full message
                // list.
                pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        this@MessageCenterView.findViewById<TabLayout>(R.id.message_tab_layout).apply {
                            getTabAt(position)?.apply {
                                text = fragmentsList[position].second
                                viewedTabMessages.addAll(
                                    collectCurrentSelectedTabMessages(
                                        messages, position
                                    )
                                )
                            }
                        }
                    }
                }.also { registerOnPageChangeCallback(it) }
            }
        }
    }

    /**
     * For example, with third true and title "News", this gives a one-space string with a badge
     * image spanning index 0 to 1, then the double_spaces string, then "News". With third false it
     * gives the title alone.
     */
    private fun getTabText(fragmentData: Triple<Fragment, String, Boolean>): SpannableStringBuilder {
        return if (fragmentData.third) {
            SpannableStringBuilder(" ").apply {
                setSpan(
                    ImageSpan(
                        context,
                        R.drawable.badge_red_osm,
                        ImageSpan.ALIGN_BASELINE
                    ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append(context.getString(R.string.double_spaces))
                append(fragmentData.second)
            }
        } else {
            SpannableStringBuilder(fragmentData.second)
        }
    }

    /**
     * Every inbox update reloads everything and rebuilds the pages and tabs.
     */
    override fun onInboxUpdate() {
        loadMessages()
    }

    /**
     * Undoes the registration made in handleOnResume.
     */
    override fun handleOnPause() {
        MessageCenterController.getInstance(mActivity)?.removeOnInboxUpdateListener(this)
    }

    /**
     * Each resume registers this view, asks the controller to refresh, and records a
     * "Notifications" page view carrying the last store id.
     */
    override fun handleOnResume() {
        val controller = MessageCenterController.getInstance(mActivity)
        controller?.addOnInboxUpdateListener(this)
        controller?.refreshMessages()

        Tracker.get().trackPageView(
            PageViewEvent(
                "Notifications",
                null,
                null
            )
                .putString(
                    "storeId",
                    AsdaServiceFactory.get().lastStoreIdFromSessionMetadata
                )
        )


    }

    override fun onDetachedFromWindow() {
        // Drops the fragment reference so the detached view does not keep it.
        messageCenterTabFragment=null
        val controller = MessageCenterController.getInstance(mActivity)
        controller?.apply {
            cleanupMessagesIfNeeded()
        }
        // The work is scheduled only once the activity is resumed, with the campaign ids of the
        // messages the user viewed, and the controller may be null here.
        mActivity?.lifecycleScope?.launchWhenResumed {
            scheduleReadOSMMessageWork(
                context,
                getOSMCampaignIds(viewedTabMessages.toMutableList()),
                controller
            )
        }
        super.onDetachedFromWindow()
    }
}
