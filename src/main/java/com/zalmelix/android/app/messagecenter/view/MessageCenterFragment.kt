/*
 * Shows a list of message-center messages and handles taps on them, with the messages passed in as
 * fragment arguments. newInstance stores the list and a dismiss callback. onCreateView builds the
 * RecyclerView and adapter and reads the list back. onViewCreated then sorts the list through
 * MessageCenterController in a coroutine, drops recipe messages, and switches between the list and
 * an animated empty view. A tap marks the message read, then either routes its action URI (deep
 * link, merchandising, shop or web page) or opens the details screen, and finally fires the
 * dismiss callback. View references are cleared in onDestroyView and the callback in onDestroy.
 */
package com.zalmelix.android.app.messagecenter.view

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent
import com.zalmelix.android.analytics.info.AnalyticsBannerInfo
import com.zalmelix.android.app.base.airship.view.AirshipPushListener
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.main.view.SplashActivity
import com.zalmelix.android.app.messagecenter.Message
import com.zalmelix.android.app.messagecenter.MessageCenterController
import com.zalmelix.android.app.messagecenter.handleCTAClick
import com.zalmelix.android.app.shop.view.MerchandisingHandler
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.restapi.service.data.PushNotificationEvent
import com.zalmelix.android.utils.view.ViewUtil
import kotlinx.coroutines.launch

class MessageCenterFragment : FeaturedFragment() {
    /**
     * Set only by newInstance and cleared in onDestroy. It is not part of the arguments bundle, so
     * only the message list can be read back from arguments.
     */
    private var dismissListener: (() -> Unit)? = null
    /**
     * Stays null when the host is not an AsdaActivity. In that case MerchandisingHandler receives
     * null and the shop fragment switch is skipped.
     */
    private var mActivity: AsdaActivity? = null

    /**
     * These three view-related fields are nulled in clearViews, so every use of them goes through
     * safe calls.
     */
    var  mAdapter:MessageAdapter? = null
    var mEmptyView:View? = null

    var mRecyclerView:RecyclerView?=null


    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        if (activity is AsdaActivity) {
            mActivity = activity
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.msg_center_fragment, container, false)

        mEmptyView = rootView.findViewById(R.id.empty)

        mRecyclerView = ViewUtil.findViewById(rootView, R.id.list_view) as RecyclerView

        val linearLayoutManager = LinearLayoutManager(activity)

        // Adds the same top spacing above every item, including the first one.
        mRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = resources.getDimensionPixelSize(R.dimen.messages_grid_spacing)
            }
        })

        mRecyclerView?.setLayoutManager(linearLayoutManager)

        // The adapter and the click listener are only created when a context is available. Without
        // one, mAdapter stays null and the list is treated as non-empty later.
        context?.let { ctx ->
            mAdapter = MessageAdapter(ctx)
            mRecyclerView?.setAdapter(mAdapter)
            mAdapter?.setOnItemClickListener(object : MessageAdapter.OnItemClickListener {
                override fun onItemClick(message: Message, position: Int, view: View) {
                    onMessageTapped(message, view)
                }

                // A call-to-action button hands its URL to handleCTAClick and then always
                // dismisses the fragment.
                override fun onActionClick(url: String) {
                    handleCTAClick(url, ctx, this@MessageCenterFragment)
                    this@MessageCenterFragment.invokeDismissListener()
                }
            })
        }

        // Must run before onViewCreated reads messageList, because the property is lateinit. A
        // missing argument gives an empty list.
        messageList = arguments?.getParcelableArrayList(KEY_MESSAGE) ?: arrayListOf()

        return rootView
    }

    private fun onMessageTapped(message: Message, view: View) {
        // Taps on OSM_MESSAGE items do nothing at all: the message is not marked read and the
        // dismiss callback is not fired.
        if (message.messageType != "OSM_MESSAGE") {
            lifecycleScope.launch {
                val mcc = MessageCenterController.getInstance(activity)
                mcc?.markRead(message.messageId)
                // The details screen opens, and the "landing page" tap event is tracked, only when
                // the message has no action URI or handling its action failed before it finished.
                if (!handleMessageAction(message, view)) {
                    val activity = requireActivity()
                    MessageDetailsActivity.startActivity(activity, message.messageId)
                    Tracker.get().trackEvent(
                        AsdaEngineeringAnalyticsEvent("messageTap")
                            .putString(
                                "messageDestination",
                                "landing page"
                            )
                            .putString("messageId", message.title)
                            .putString(
                                "messageType",
                                "message center message"
                            )
                    )
                }
                // Runs after either branch, so a handled tap and a details-screen tap both dismiss
                // the fragment.
                invokeDismissListener()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeAdapterWithMessages()
    }

    private fun initializeAdapterWithMessages() {
        // If the controller is null, sortedList is null and the adapter is never filled.
        val mcc = MessageCenterController.getInstance(context)
        lifecycleScope.launch {
            val sortedList = mcc?.sortMessages(messageList)
            sortedList?.let {
                setMessagesToAdapter(sortedList)
            }
            // If mAdapter is null, itemCount is null and the comparison gives false, so the list
            // stays visible.
            val isEmpty = mAdapter?.itemCount == 0

            mRecyclerView?.visibility = if (isEmpty) View.GONE else View.VISIBLE

            // The animation only plays when the empty view goes from GONE to shown, so it does not
            // restart while the empty view is already visible.
            if (isEmpty && mEmptyView?.visibility == View.GONE) {
                mEmptyView?.visibility = View.VISIBLE
                animateMessage()
            }

            // For a non-empty list this hides the empty view. For an empty list it repeats the
            // visible state set above.
            mEmptyView?.visibility = if(isEmpty) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns true only when ACTION_URI_EXTRA is non-empty and the code gets through the line that
     * sets handled to true. A deep-linkable URI is first offered to MerchandisingHandler; if that
     * returns false, the app switches to the "shop" fragment with the push extras. A non-deep-link
     * URI opens in a web page only when its scheme starts with "http".
     */
    private fun handleMessageAction(message: Message?, view: View): Boolean {
        if (message != null) {
            var tag: String? = ""
            var handled = false
            val extras = message.extras
            val intent: String = extras?.getString("ACTION_URI_EXTRA") ?: ""
            if (!TextUtils.isEmpty(intent)) {
                try {
                    val uri = Uri.parse(intent)
                    val newIntent = Intent()
                    if (SplashActivity.prepareDeepLinkingIntent(newIntent, uri.scheme, uri)) {
                        val event = PushNotificationEvent(newIntent.extras)
                        if (!MerchandisingHandler.handleMerchandisingEvent(
                                mActivity, null, event, null,
                                AnalyticsBannerInfo(
                                    "notification center",
                                    "mobile banner",
                                    "slot 0"
                                ).buildAnalyticsBannerInfoString()
                            )
                        ) {
                            val b = Bundle()
                            b.putParcelable("push_notification", newIntent.extras)
                            b.putString("source", "notification center : product offer card")
                            b.putString("prev_fragment", "mesg_center")

                            val switcher = mActivity?.fragmentSwitcher
                            if (context != null && switcher != null) {
                                switcher.switchToFragment("shop", b)
                            }
                        }
                    } else {

                        if (uri.scheme?.startsWith("http").orFalse()) {
                            com.zalmelix.android.base.core.view.ViewUtil.openWebPage(intent, activity, "Message Center")
                        }
                    }
                    // Also reached when a non-deep-link URI has a non-http scheme and nothing was
                    // opened, so such taps still count as handled.
                    handled = true
                    tag = if (extras != null) {
                        extras.getString("ACTION_TAG_EXTRA")
                    } else {
                        ""
                    }
                    // Applies the semicolon-separated tags from ACTION_TAG_EXTRA before tracking
                    // the tap with the URI as its destination.
                    setTag(tag)
                    Tracker.get().trackEvent(
                        AsdaEngineeringAnalyticsEvent("messageTap")
                            .putString(
                                "messageDestination",
                                intent
                            )
                            .putString("messageId", message.title)
                            .putString(
                                "messageType",
                                "message center message"
                            )
                    )
                } catch (ex: Exception) {
                    // An exception thrown before handled is set returns false, so onMessageTapped
                    // falls back to the details screen. An exception thrown later, in setTag or
                    // tracking, still returns true.
                    Log.w(TAG, "Error taking action=$intent", ex)
                }
                return handled
            }
        }
        return false
    }

    /**
     * Splits on ";", trims characters up to and including space, and skips blank pieces. For
     * example, " a; ;b " gives "a" and "b", and each is passed to AirshipPushListener.setTag with
     * true.
     */
    private fun setTag(payloadTags: String?) {
        if (payloadTags != null && !TextUtils.isEmpty(payloadTags)) {
            val tags = payloadTags.split(";")
            val tagList = mutableListOf<String>()
            for (tag in tags) {
                if (!TextUtils.isEmpty(tag.trim { it <= ' ' })) {
                    tagList.add(tag.trim { it <= ' ' })
                }
            }
            for (tag in tagList) {

                AirshipPushListener.setTag(tag, true)
            }

        }
    }

    /**
     * Does nothing when no callback was supplied or after onDestroy has cleared it.
     */
    private fun invokeDismissListener() {
        if (dismissListener != null) {
            dismissListener!!.invoke()
        }
    }

    /**
     * Plays the empty-state animation in stages of 250 ms each. First the background scales up
     * from 0. Then the icon drops from one screen height above, while the title and subtitle rise
     * from one screen height below, all with a decelerate curve. When the subtitle finishes, the
     * shadow fades in. If there is no subtitle view, the shadow stays at alpha 0.
     */
    fun animateMessage() {
        val background = mEmptyView?.findViewById<View>(R.id.background)
        val icon = mEmptyView?.findViewById<View>(R.id.icon)
        val shadow = mEmptyView?.findViewById<View>(R.id.shadow)
        val title = mEmptyView?.findViewById<View>(R.id.empty_msg_title)
        val subtitle = mEmptyView?.findViewById<View>(R.id.empty_msg_subtitle)

        // Requires an AsdaActivity host, because mActivity is dereferenced with !! here.
        val screenHeight = ViewUtil.getDisplayMetrics(mActivity!!).heightPixels

        background?.scaleX = 0f
        background?.scaleY = 0f
        icon?.translationY = (-screenHeight).toFloat()
        title?.translationY = screenHeight.toFloat()
        subtitle?.translationY = screenHeight.toFloat()
        shadow?.alpha = 0f

        if (background != null) {
            ViewCompat.animate(background).scaleX(1f)
                .scaleY(1f)
                .setDuration(250)
                .withEndAction(Runnable {
                    // Stops the chained steps if the fragment was removed while the background
                    // animation was still running.
                    if (!isAdded)
                        return@Runnable

                    val interpolator = DecelerateInterpolator()
                    icon?.animate()?.translationY(0f)?.setInterpolator(interpolator)?.setDuration(250)
                    title?.animate()?.translationY(0f)?.setInterpolator(interpolator)?.setDuration(250)
                    subtitle?.let {
                        ViewCompat.animate(subtitle).translationY(0f)
                            .setInterpolator(interpolator)
                            .setDuration(250)
                            .withEndAction(Runnable {
                                if (!isAdded)
                                    return@Runnable

                                shadow?.animate()?.alpha(1f)?.setDuration(250)
                            })
                    }
                })
        }
    }

    /**
     * Keeps every message whose resolved type is not "recipes_item", compared case-insensitively.
     * Messages whose type cannot be resolved get "" and are therefore kept.
     */
    fun setMessagesToAdapter(messages: Collection<Message>) {
        // Recipe messages are not shown in the message center
        val filteredMessages:MutableList<Message> = mutableListOf()
        for (message in messages) {
            val type = this.getMessageType(message)
            if (!type.equals("recipes_item", ignoreCase = true)) {
                filteredMessages.add(message)
            }
        }

        mAdapter?.set(filteredMessages)
    }

    /**
     * Resolves the type the same way a tap does: it parses ACTION_URI_EXTRA and, only when
     * prepareDeepLinkingIntent accepts it, reads the type from the resulting
     * PushNotificationEvent. An empty URI, a non-deep-link URI, a null type or an exception all
     * give "".
     */
    private fun getMessageType(message: Message?): String {
        val extras = message?.extras
        var intent = extras?.getString("ACTION_URI_EXTRA") ?: ""

        if(!TextUtils.isEmpty(intent)) {

            try {
                val uri = Uri.parse(intent)
                val newIntent = Intent()
                if (SplashActivity.prepareDeepLinkingIntent(newIntent, uri.scheme, uri)) {
                    val event = PushNotificationEvent(newIntent.extras)
                    return event.type ?: ""
                }
            } catch (ex:Exception) {
                Log.w(TAG, "Error taking action=$intent", ex)
            }
        }

        return ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the adapter and view references, because the fragment instance can outlive its
        // view.
        clearViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released only here, so the callback still works for taps handled while the view exists.
        dismissListener = null
    }

    /**
     * Drops view references when the view is destroyed.
     */
    private fun clearViews() {
        mAdapter = null
        mRecyclerView = null
        mEmptyView = null
    }

    /**
     * Assigned in onCreateView. Reading it before then throws, because it is lateinit.
     */
    lateinit var messageList:ArrayList<Message>

    companion object {

        private const val TAG = "MessageCenterFragment"

        // The same key is used to write the list in newInstance and to read it in onCreateView.
        private const val KEY_MESSAGE = "MESSAGES"
        private const val SCREEN_NAME = "Message Center"

        // Puts the list into the arguments bundle and keeps the dismiss callback only in the
        // field.
        fun newInstance(list: ArrayList<Message>, onDismissListener: () -> Unit): MessageCenterFragment {
            return MessageCenterFragment().apply {
                this.dismissListener = onDismissListener
                val bundle = Bundle()
                bundle.putParcelableArrayList(KEY_MESSAGE, list)
                arguments = bundle
            }

        }
    }
}
