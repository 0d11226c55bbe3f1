package com.zalmelix.android.singleprofile.features.login.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText

private fun prepareLoginIntent(context: Context, origin: String): Intent {
    val intent = Intent(context, LoginSpActivity::class.java)
    intent.putExtra("origin", origin)
    return intent
}

/**
 * Extras are added only when both arrays are non-null and the same length; otherwise the intent
 * carries no extras at all.
 */
private fun prepareLoginIntent(context: Context, extrasKey: Array<String>?, extrasValue: Array<String>?): Intent {

    val intent = Intent(context, LoginSpActivity::class.java)
    if (extrasKey != null && extrasValue != null) {
        if (extrasKey.size == extrasValue.size) {
            if (extrasKey.isNotEmpty()) {
                for (idx in extrasKey.indices) {
                    intent.putExtra(extrasKey[idx], extrasValue[idx])
                }
            }
        }
    }
    return intent
}

fun launch(context: Context, origin: String) {
    // Goes through the array overload, so the result matches prepareLoginIntent(context, origin).
    context.startActivity(prepareLoginIntent(context, arrayOf("origin"), arrayOf(origin)))
}

fun launch(context: Context, extrasKey: Array<String>?, extrasValue: Array<String>?) {
    context.startActivity(prepareLoginIntent(context, extrasKey, extrasValue))
}

fun launchForResult(callingActivity: Activity, origin: String, requestCode: Int) {
    callingActivity.startActivityForResult(prepareLoginIntent(callingActivity, arrayOf("origin"), arrayOf(origin)), requestCode)
}

fun launchForResult(callingActivity: Activity, extrasKey: Array<String>?, extrasValue: Array<String>?, requestCode: Int) {
    callingActivity.startActivityForResult(prepareLoginIntent(callingActivity, extrasKey, extrasValue), requestCode)
}

/**
 * Puts the caret after the last character, for example at index 5 for "hello".
 */
fun EditText.placeCursorToEnd() {
    this.setSelection(this.text.length)
}
