/*
 * Shows a badge image at least 40dp square that opens an info dialog when tapped, but only when
 * its context is an AppCompatActivity. Passing null to setOnClickListener puts back the listener
 * that opens the dialog.
 */
package com.zalmelix.android.designlibrary.view.sdrs

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.utils.dpToPixels
import com.zalmelix.android.designlibrary.view.dialog.SDRSInfoDialog

class AsdaSDRSView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {

    /**
     * Declared above the init block, and Kotlin runs initialisers in declaration order, so this
     * listener is already set when init registers it.
     */
    var clickListener = OnClickListener { openDialog() }

    init {
        setBackgroundResource(R.drawable.ic_sdrs_badge)
        minimumHeight = dpToPixels(40F, context)
        minimumWidth = dpToPixels(40F, context)
       setOnClickListener(clickListener)
    }

    private fun openDialog() {
        if (context is AppCompatActivity) {
            val activity = context as AppCompatActivity
            SDRSInfoDialog.newInstance().showDialogSafe(activity.supportFragmentManager, context)
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l ?: clickListener)
    }
}
