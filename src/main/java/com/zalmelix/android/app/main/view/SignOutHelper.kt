package com.zalmelix.android.app.main.view

import android.app.ActivityManager
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.utils.dismissIfSafe
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.service.base.Authentication

class SignOutHelper private constructor() {

    /**
     * Throwing here means no instance can ever be made; only the companion functions are used.
     */
    init {
        throw IllegalStateException("Utility class")
    }

    companion object {

        fun showSignOutDialog(context: AsdaActivity) {

            val builder = AlertDialog.Builder(context)
            // Show a different alert message in the sign out dialog if the user is editing a fragment.
            builder.setMessage(if (context.isEditingFragment()) R.string.home_sign_out_dialog_question_discard else R.string.home_sign_out_dialog_question)
            builder.setPositiveButton(android.R.string.yes
            ) { _, _ -> signOut(context) }
            builder.setNegativeButton(android.R.string.no, null)

            val dialog = builder.create()
            dialog.showIfSafe(context)
        }

        private fun signOut(asdaActivity: AsdaActivity) {
            // show sign out popup
            // do not block UI if it is a monkey runner
            if (!ActivityManager.isUserAMonkey()) {
                val dialog = DialogFactory.createDialog(
                    1, asdaActivity.getString(
                        R.string.signing_out
                    ), asdaActivity
                )
                // A failure to show the popup is only logged, and the logout still goes ahead.
                try {
                    dialog.showIfSafe(asdaActivity)
                } catch (e: Exception) {
                    Log.e("SignOutHelper", "Unable to show logout popup")
                }

                Authentication.getInstance().logout(object : IAuthentication.LogoutCallback {
                    override fun onLogoutSuccess() {

                        // Dismissal and the fragment switch share one try, so if dismissal throws,
                        // the switch to home is skipped.
                        try {
                            dialog.dismissIfSafe(asdaActivity)
                            val fragmentSwitcher = asdaActivity.fragmentSwitcher
                            fragmentSwitcher?.switchToFragment("home")
                        } catch (e: Exception) {
                            Log.w("SignOutHelper",
                                "Unable to dismiss logout popup"
                            )
                        }
                    }
                })
            }
        }
    }
}
