/*
 * Singleton that hosts a web-based chatbot inside an AsdaActivity by showing its chatbot container
 * in place of the main content and bottom tabs. A session flag guards fragment creation:
 * initializeChatBotFragment adds a ChatBotWebFragment under the tag ChatBotFragment only when no
 * session is alive and then shows it. closeChatBotSession hides the chatbot, removes the tagged
 * fragment and clears the flag. Show and hide act only while the activity is resumed and not
 * finishing, and they record visibility for isChatBotVisible. URLs from the chatbot are parsed
 * into a deep link type and id and passed to MerchandisingHandler; every entry point does nothing
 * if the reference is empty or not an AsdaActivity.
 */
package com.zalmelix.android.app.chatbot

import android.app.Activity
import android.util.Log
import android.view.animation.AnimationUtils

import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

import com.zalmelix.android.R
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.shop.view.MerchandisingHandler
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlIdParser
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.core.web.model.WebViewModel
import com.zalmelix.android.base.interfaces.IChatBotManager
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings

import java.lang.ref.WeakReference

import okhttp3.Cookie

object ChatBotManager : IChatBotManager {

    const val ORDER_ID_KEY = "order_id_key"

    /**
     * Process-wide because this is an object, so it outlives any one activity; while it is true,
     * initializeChatBotFragment only shows the container and adds no fragment.
     */
    var isChatBotSessionAlive: Boolean = false

    /**
     * Written only inside handleChatBotContainerVisibility, so it keeps its old value when the
     * activity was not resumed at the time.
     */
    private var isChatBotFragmentVisible: Boolean = false

    /**
     * Built once, when the object is first initialized, from the groceries base URL at that
     * moment.
     */
    private val chatbotURL: String = AsdaServiceSettings.getGroceriesBaseUrl() + "chatbot"

    private val deepLinkUrlParser: DeepLinkUrlParser = DeepLinkUrlParser()

    private val deepLinkUrlIdParser: DeepLinkUrlIdParser = DeepLinkUrlIdParser()

    override fun initializeChatBotFragment(activity: WeakReference<Activity>) {
        (activity.get() as? AsdaActivity)?.let { asdaActivity ->
            if (!isChatBotSessionAlive) {
                val chatbotWebFragment =
                    ChatBotWebFragment.newInstance(
                        WebViewModel(
                            "ChatBotFragment",
                            chatbotURL,
                            asdaActivity.getString(R.string.txt_ask_question),
                            ""
                        )
                    )
                // The tag used in replace is the one closeChatBotSession looks up; changing one
                // without the other leaves the fragment unremovable.
                asdaActivity.supportFragmentManager.beginTransaction()
                    .replace(
                        asdaActivity.chatBotContainer.id,
                        chatbotWebFragment,
                        "ChatBotFragment"
                    ).commit()
                // commit only schedules the transaction, so the flag is already true before the
                // fragment is attached.
                setChatBotSession(true)
            }
            // Runs whether or not a fragment was created, so a repeat call just reshows the
            // existing session.
            showChatBot(activity)
        }
    }

    @UiThread
    @VisibleForTesting
    override fun handleRedirectionFromChatBot(activity: WeakReference<Activity>, url: String) {
        (activity.get() as? AsdaActivity)?.let { asdaActivity ->
            if (url.isNotBlank()) {
                // Both parsers get the same input: the first yields a destination type, the second
                // a pair of an id and a flag, and all of these go to MerchandisingHandler together
                // with the raw url.
                val deepLinkParser: String = deepLinkUrlParser.parse(
                    DeepLinkUrlParserInputModel(url, null)
                )
                val deepLinkUrlIdParserPair: Pair<String, Boolean> = deepLinkUrlIdParser.parse(
                    DeepLinkUrlParserInputModel(url, null)
                )
                MerchandisingHandler.handleCmsMerchandisingEvent(
                    asdaActivity,
                    null,
                    null,
                    deepLinkParser,
                    deepLinkUrlIdParserPair.first,
                    null,
                    deepLinkUrlIdParserPair.second,
                    url
                )
                // Only these three destination types close the chatbot view; for any other type
                // this method leaves the container as it is.
                if (isFragmentRedirection(deepLinkParser)) {
                    // A new WeakReference is wrapped around the already resolved activity because
                    // hideChatBot takes a reference.
                    hideChatBot(WeakReference(asdaActivity))
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match: order_list gives true, while Order_List or any other type gives
     * false.
     */
    fun isFragmentRedirection(type: String): Boolean {
        return type == "order_details" || type == "order_list" || type == "account_home"
    }

    override fun hideChatBot(activity: WeakReference<Activity>) {
        (activity.get() as? AsdaActivity)?.let {
            handleChatBotContainerVisibility(it, false)
        }
    }

    override fun showChatBot(activity: WeakReference<Activity>) {
        (activity.get() as? AsdaActivity)?.let {
            handleChatBotContainerVisibility(it, true)
        }
    }

    /**
     * Showing hides the action bar before revealing the container; hiding restores the tabs and
     * main content first and shows the action bar last. The visibility field is assigned only when
     * executeIfSafe actually runs the block.
     */
    private fun handleChatBotContainerVisibility(activity: AsdaActivity, showChatBot: Boolean) {
        activity.executeIfSafe {
            isChatBotFragmentVisible = if (showChatBot) {
                activity.headerController.hideActionBar()
                activity.bottomTabView.gone()
                activity.mainContainer.gone()
                activity.chatBotContainer.visible()
                val slideInAnimation =
                    AnimationUtils.loadAnimation(activity, R.anim.slide_in_left)
                activity.chatBotContainer.startAnimation(slideInAnimation)
                true
            } else {
                activity.bottomTabView.visible()
                activity.mainContainer.visible()
                activity.chatBotContainer.gone()
                val slideOutAnimation =
                    AnimationUtils.loadAnimation(activity, R.anim.slide_out_right)
                activity.chatBotContainer.startAnimation(slideOutAnimation)
                activity.headerController.showActionBar()
                false
            }
        }
    }

    override fun closeChatBotSession(activity: WeakReference<Activity>) {
        val asdaActivity = (activity.get() as? AsdaActivity)
        asdaActivity?.let {
            if (isChatBotSessionAlive) {
                try {
                    // hide before deleting the chat bot session
                    hideChatBot(activity)
                    // Found by the tag given in initializeChatBotFragment; if it is null, only the
                    // session flag is cleared.
                    val chatBotFragment =
                        asdaActivity.supportFragmentManager.findFragmentByTag("ChatBotFragment")
                    // Removal is skipped while the activity is finishing or when the fragment is
                    // not added, yet the flag is still cleared below.
                    chatBotFragment?.let { fragment ->
                        if (!asdaActivity.isFinishing && fragment.isAdded) {
                            asdaActivity.supportFragmentManager.beginTransaction().remove(fragment)
                                .commit()
                        }
                    }
                    // Cleared even when no fragment was removed, so the next
                    // initializeChatBotFragment creates a new one; if anything above throws, this
                    // line is skipped and the flag stays true.
                    isChatBotSessionAlive = false
                } catch (e: Exception) {
                    // The exception is only logged at warning level and not rethrown, so callers
                    // cannot tell that the close failed.
                    Log.w("ChatBotFragment", "exception in removing fragment $e")
                }
            }
        }
    }

    override fun isChatBotVisible(): Boolean {
        return isChatBotFragmentVisible
    }

    @VisibleForTesting
    override fun setChatBotSession(isAlive: Boolean) {
        isChatBotSessionAlive = isAlive
    }

    /**
     * Each cookie expires 24 hours after this call: 24 * 60 * 60 * 1000 = 86,400,000 ms added to
     * the current time. Both share one domain and the root path, and both have the value TRUE.
     */
    override fun getChatBotHybridCookie(): ArrayList<Cookie> {
        val hybridCookie =
            Cookie.Builder().expiresAt(System.currentTimeMillis() + 24 * 60 * 60 * 1000)
                .name("CHAT_BOT_HYBRID").value("TRUE").domain("shop-test.example")
                .path("/").build()
        val navDevCookie =
            Cookie.Builder().expiresAt(System.currentTimeMillis() + 24 * 60 * 60 * 1000)
                .name("NAV_DEV").value("TRUE").domain("shop-test.example")
                .path("/").build()
        val cookieList = arrayListOf<Cookie>()
        cookieList.add(hybridCookie)
        cookieList.add(navDevCookie)
        return cookieList
    }

    // runs the callback only while the activity is alive and at least resumed
    private fun AppCompatActivity.executeIfSafe(callback: () -> Unit) {
        // RESUMED is the highest lifecycle state, so isAtLeast holds only while the activity is
        // resumed; in the started or created states the callback is dropped, not queued.
        if (!isFinishing) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                callback()
            }
        }
    }

}
