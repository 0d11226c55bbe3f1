/*
 * Shows a warning dialog built from a custom layout whose title and message can be replaced, and
 * whose accept and close controls both only dismiss it.
 */
package com.zalmelix.android.singleprofile.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.singleprofile.R

/**
 * Does nothing when activity is null. A null title or message leaves the layout's own text in
 * place.
 */
fun openWarning(activity: FragmentActivity? = null, title: String? = null, message: String? = null) {
    activity?.let {
        val view = ViewUtil.inflate(it, R.layout.last_address_warning)
        val dialog = AlertDialog.Builder(it)
            .setView(view)
            .create()

        title?.let {
            ViewUtil.findViewById<TextView>(view, R.id.delete_title).text = it
        }

        message?.let {
            ViewUtil.findViewById<TextView>(view, R.id.delete_message).text = it
        }

        val accept: View = ViewUtil.findViewById(view, R.id.accept)
        val close: View = ViewUtil.findViewById(view, R.id.close)
        // One listener serves both buttons, so accepting carries no other action. Any exception
        // thrown by dismiss is ignored.
        val btnListener = View.OnClickListener {
            try {
                dialog.dismiss()
            } catch (ignored: java.lang.Exception) {
            }
        }

        accept.setOnClickListener(btnListener)
        close.setOnClickListener(btnListener)
        dialog.show()
    }
}
