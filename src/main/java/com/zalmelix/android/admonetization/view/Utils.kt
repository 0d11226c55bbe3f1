/*
 * Shows an error alert that the user cannot cancel and that has only a right button, which
 * dismisses it. Display is handed to showIfSafe with the activity's fragment manager.
 */
package com.zalmelix.android.admonetization.view

import androidx.appcompat.app.AppCompatActivity
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialog

class Utils {
    fun displayErrorAlert(activity: AppCompatActivity, rightButtonText: String, message: String) {
        val dialog = AsdaAlertDialog.newInstance(null, rightButtonText, message)
        dialog.onRightButtonClick {
            dialog.dismiss()
        }
        dialog.isCancelable = false
        dialog.showIfSafe(
            activity.supportFragmentManager,
            activity
        )
    }
}
