/*
 * Contract for running a chat bot inside an activity. Callers initialize the fragment with an
 * optional source, then show, hide or close the session, passing the activity each time through a
 * WeakReference. Visibility can be read directly or observed as LiveData.
 */
package com.zalmelix.android.base.interfaces

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import java.lang.ref.WeakReference

interface IChatBotManager {
    fun isChatBotVisible(): Boolean
    fun isChatBotActiveLiveData(): LiveData<Boolean>
    fun initializeChatBotFragment(currentActivity: WeakReference<Activity>,
                                  source: String?)
    fun showChatBot(currentActivity: WeakReference<Activity>)
    fun hideChatBot(currentActivity: WeakReference<Activity>)
    fun closeChatBotSession(currentActivity: WeakReference<Activity>)
    fun handleRedirectionFromChatBot(sourceFragment: Fragment,
                                     fromActivity: WeakReference<Activity>,
                                     url: String)
    fun setChatBotSession(state: Boolean)
}
