/*
 * Small view helpers: visibility setters that accept null, dp-to-pixel conversions that truncate
 * toward zero, and a setter that blocks the copy and paste menus on a text field.
 */
package com.zalmelix.android.designlibrary.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText

/**
 * A null receiver is ignored, so callers can pass an optional view without a check.
 */
fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

/** This many dp in pixels. */
fun Int.toDp(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics).toInt()

/**
 * The pixel value is cut down, not rounded: 10 dp at density 2.75 gives 27.5 and returns 27.
 */
fun dpToPixels(dp: Float, context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

/** This many dp in pixels, on the device's screen. */
fun Int.calculateDpsFromPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/** No copying from or pasting into the field (e.g. a card security code). */
fun EditText.preventCopyPaste() {
    // Turning off long click and selection keeps the selection handles from starting.
    isLongClickable = false
    setTextIsSelectable(false)
    // Returning false from onCreateActionMode cancels the mode, so no cut, copy or paste toolbar
    // appears.
    customSelectionActionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
        override fun onDestroyActionMode(mode: ActionMode?) {}
    }
    // The same callback blocks the insertion mode at the cursor, which offers paste.
    customInsertionActionModeCallback = customSelectionActionModeCallback
}
