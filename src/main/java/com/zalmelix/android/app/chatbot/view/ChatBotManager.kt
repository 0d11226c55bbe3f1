/*
 * Runs one app-wide chat web screen inside the host activity. Whether a session exists is kept in
 * a LiveData, and whether its container is on screen is kept in a plain flag.
 * initializeChatBotFragment adds the web fragment once per session and shows it; later calls only
 * show it again. showChatBot and hideChatBot swap the chat container with the main content, tab
 * bar and action bar. closeChatBotSession hides it, removes the fragment and clears the session.
 * Every entry point takes a weak activity reference and returns without action unless it resolves
 * to AsdaActivity.
 */
package com.zalmelix.android.app.chatbot.view

import android.app.Activity
import android.util.Log
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalmelix.android.R
import com.zalmelix.android.app.chatbot.utils.ChatBotUtils
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.shop.view.MerchandisingHandler
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlIdParser
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.view.utils.invokeIfOwnerStateIsProper
import com.zalmelix.android.base.core.web.model.WebViewModel
import com.zalmelix.android.base.interfaces.IChatBotManager
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import java.lang.ref.WeakReference

object ChatBotManager : IChatBotManager {

    /**
     * Session flag exposed through isChatBotActiveLiveData; it starts false and is written only by
     * setChatBotSession, whose direct value assignment must happen on the main thread.
     */
    internal val isChatBotActive: MutableLiveData<Boolean> = MutableLiveData(false)

    internal val chatBotUtils = ChatBotUtils()

    /**
     * Tracks on-screen state apart from the session: after a minimize the session stays active
     * while this flag is false.
     */
    internal var isChatBotFragmentVisible = false

    /**
     * Computed once, when this object is first accessed.
     */
    internal val chatbotURL = AsdaServiceSettings.groceriesBaseUrl + "chatbot"

    const val ORDER_ID_KEY = "order_id_key"
    private val deepLinkUrlParser :DeepLinkUrlParser = DeepLinkUrlParser()
    private val deepLinkUrlIdParser :DeepLinkUrlIdParser = DeepLinkUrlIdParser()

    override fun isChatBotActiveLiveData(): LiveData<Boolean> = isChatBotActive

    override fun initializeChatBotFragment(activity: WeakReference<Activity>, source: String?) {
        val asdaActivity = activity.get() as? AsdaActivity ?: return

        asdaActivity.invokeIfOwnerStateIsProper {
            if (!isChatBotActive.value.orFalse()) {
                // Open Chatbot as a Fragment if not active
                val model = WebViewModel(
                    ChatBotWebFragment.TAG,
                    chatbotURL,
                    asdaActivity.getString(R.string.txt_ask_question),
                    ""
                )
                // replace() on the container id swaps out whatever fragment is already there
                // rather than stacking a second one, and the tag lets closeChatBotSession find
                // this fragment later.
                asdaActivity.supportFragmentManager.beginTransaction()
                    .replace(
                        asdaActivity.chatBotContainer.id,
                        ChatBotWebFragment.newInstance(model, source.orEmpty()),
                        ChatBotWebFragment.TAG
                    ).commit()
                // Marking the session active here sends any repeated call down the else branch,
                // which reveals the existing fragment instead of reloading the page.
                setChatBotSession(true)
                showChatBot(activity)
            } else {
                // Restore Chatbot if it was active
                showChatBot(activity)
            }
            // A page view is tracked on every call, for a new session and for a restore alike.
            chatBotUtils.trackPageView(source.orEmpty())
        }
    }

    override fun handleRedirectionFromChatBot(
        sourceFragment: Fragment,
        activity: WeakReference<Activity>,
        url: String
    ) {
        val asdaActivity = activity.get() as? AsdaActivity ?: return
        if (url.isBlank()) return
        // Both parsers read the same URL: the first yields the destination model, and the second
        // yields a pair of ids passed as separate arguments to the merchandising handler.
        val model = deepLinkUrlParser.parse(DeepLinkUrlParserInputModel(url, null))
        val idPair = deepLinkUrlIdParser.parse(DeepLinkUrlParserInputModel(url, null))
        MerchandisingHandler.handleCmsMerchandisingEvent(
            asdaActivity,
            null,
            sourceFragment,
            model,
            idPair.first,
            null,
            idPair.second,
            url,
            null,
            null
        )
        // The chat is hidden only when the target is judged to be an in-app fragment; the session
        // flag is left untouched either way.
        if (chatBotUtils.isFragmentRedirection(model)) hideChatBot(WeakReference(asdaActivity))
    }



    override fun hideChatBot(activity: WeakReference<Activity>) {
        val asdaActivity = activity.get() as? AsdaActivity ?: return
        handleChatBotContainerVisibility(asdaActivity, false)
    }

    override fun showChatBot(activity: WeakReference<Activity>) {
        val asdaActivity = activity.get() as? AsdaActivity ?: return
        handleChatBotContainerVisibility(asdaActivity, true)
    }

    private fun handleChatBotContainerVisibility(activity: AsdaActivity, showChatBot: Boolean) {
        // Both branches are skipped while the activity is paused or finishing, so such a call
        // leaves the views and isChatBotFragmentVisible unchanged.
        activity.executeIfSafe {
            if (showChatBot) {
                // Showing hides the action bar first, while hiding restores it last, after the
                // other views are back.
                activity.getHeaderController().hideActionBar()
                activity.bottomTabView.gone()
                activity.mainContainer.gone()
                activity.chatBotContainer.visible()
                val animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left)
                activity.chatBotContainer.startAnimation(animation)
                isChatBotFragmentVisible = true
            } else {
                activity.bottomTabView.visible()
                activity.mainContainer.visible()
                activity.chatBotContainer.gone()
                val animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right)
                activity.chatBotContainer.startAnimation(animation)
                activity.getHeaderController().showActionBar()
                isChatBotFragmentVisible = false
            }
        }

    }

    override fun closeChatBotSession(activity: WeakReference<Activity>) {
        val asdaActivity = activity.get() as? AsdaActivity ?: return

        // With no active session nothing happens, so a second close, such as the one from the
        // fragment's onDestroy, takes no action.
        if (isChatBotActive.value.orFalse()) {
            try {
                // Close Chatbot Fragment if active
                hideChatBot(activity)
                val chatBotFragment = asdaActivity.supportFragmentManager.findFragmentByTag(ChatBotWebFragment.TAG)
                // The remove is skipped for a missing or detached fragment or a finishing
                // activity, but the session is still cleared below.
                if (chatBotFragment != null && !asdaActivity.isFinishing && chatBotFragment.isAdded) {
                    asdaActivity.supportFragmentManager.beginTransaction()
                        .remove(chatBotFragment)
                        .commit()
                }
                setChatBotSession(false)
            } catch (e: Exception) {
                Log.w(ChatBotWebFragment.TAG, "exception in removing fragment $e")
            }
        }
    }

    override fun isChatBotVisible(): Boolean {
        return isChatBotFragmentVisible
    }

    override fun setChatBotSession(isActive: Boolean) {
        isChatBotActive.value = isActive
    }

    /**
     * Runs the callback only if the activity is not finishing and its lifecycle is at least
     * RESUMED.
     */
    private fun AppCompatActivity.executeIfSafe(callback: () -> Unit) {
        if (!isFinishing && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            callback()
        }
    }

}
