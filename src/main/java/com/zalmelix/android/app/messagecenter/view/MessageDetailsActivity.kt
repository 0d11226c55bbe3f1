/*
 * Shows one inbox message on its own screen. The message id comes from the launching intent on a
 * fresh start, or from saved state after recreation. A coroutine then looks the message up through
 * MessageCenterController, sets the action bar title, marks the message read if it is unread, and
 * adds a UAMessageFragment under a fixed tag. If no message is found, the activity finishes. The
 * companion startActivity writes the id under the same key that onSaveInstanceState later writes
 * back.
 */
package com.zalmelix.android.app.messagecenter.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zalmelix.android.R
import com.zalmelix.android.app.messagecenter.MessageCenterController
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.utils.Utils
import kotlinx.coroutines.launch

class MessageDetailsActivity : AppCompatActivity() {
    private var mMessageId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_details)

        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
        }

        setMessageId(savedInstanceState)
        // If no controller instance is available, onCreate returns here and the activity stays
        // open with an empty fragment container.
        val controller = MessageCenterController.getInstance(this) ?: return

        lifecycleScope.launch {
            // A null id ends the coroutine without finishing the activity, so the screen also
            // stays empty in that case.
            val message = controller.findMessageById(mMessageId ?: return@launch)

            // The lookup suspends, so the activity may have been finished in the meantime;
            // stopping here avoids marking the message read or adding a fragment to a dying
            // activity.
            if (isFinishing) {
                return@launch
            }

            val fragment = when (message) {
                null -> {
                    null
                }

                else -> {
                    supportActionBar?.title = message.title
                    val fragment = UAMessageFragment.newInstance(message.messageId)
                    if (!message.readStatus) {
                        controller.markRead(mMessageId ?: return@launch)
                    }

                    fragment
                }
            }
            // The tag check prevents a second fragment when the activity is recreated and the
            // fragment manager has already restored the earlier one. commitAllowingStateLoss lets
            // the commit run even if state was saved while the lookup was pending.
            if (fragment == null) {
                finish()

            } else if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
                BaseFragment
                    .getASDAFragmentTransaction(supportFragmentManager)
                    .add(R.id.fragment_container, fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun setMessageId(savedInstanceState: Bundle?) {
        // A recreated activity reads the value saved in onSaveInstanceState, which is null if the
        // original intent carried no id.
        mMessageId = when (savedInstanceState == null) {
            true -> intent.getStringExtra(EXTRA_MESSAGE_ID_KEY)

            false -> savedInstanceState.getString(EXTRA_MESSAGE_ID_KEY)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Utils.informAboutTooLargePayload(outState, TAG)
        outState.putString(EXTRA_MESSAGE_ID_KEY, mMessageId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar Up arrow closes this screen instead of navigating to a parent; all other
        // items are reported as unhandled.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return false
    }

    companion object {
        private const val EXTRA_MESSAGE_ID_KEY = "message_id"
        private const val TAG = "MessageDetailsActivity"
        private const val FRAGMENT_TAG = "msg_fragment"

        fun startActivity(parentActivity: Activity, messageId: String?) {
            val intent = Intent(parentActivity, MessageDetailsActivity::class.java)
            intent.putExtra(EXTRA_MESSAGE_ID_KEY, messageId)
            parentActivity.startActivity(intent)
        }
    }
}
