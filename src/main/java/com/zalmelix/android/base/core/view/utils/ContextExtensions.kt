/*
 * Small helpers on Context, Activity and Fragment for toasts, screen metrics, dp-to-pixel
 * conversion, lifecycle-gated callbacks, exception swallowing, map navigation and a retry dialog.
 * Metrics are read from the receiving context at call time. The retry dialog is built here, but it
 * is shown and dismissed through the dialog helpers, which use this same Context as the liveness
 * check.
 */
package com.zalmelix.android.base.core.view.utils

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Typeface
import android.net.Uri
import android.util.TypedValue
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.zalmelix.android.base.core.R
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.displaySize(): Point {
    return Point(
        resources.displayMetrics.widthPixels,
        resources.displayMetrics.heightPixels
    )
}

/**
 * Treats the receiver as dp and returns pixels, truncated toward zero, so 10 at density 2.5 gives
 * 25.
 */
fun Int.toDp(context: Context): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        context.resources.displayMetrics
    ).toInt()
}

/**
 * Runs invoke only while the activity is neither finishing nor destroyed and is at least RESUMED;
 * otherwise the call is dropped.
 */
fun AppCompatActivity.invokeIfOwnerStateIsProper(invoke: (AppCompatActivity) -> Unit) {
    if (!this.isFinishing && !this.isDestroyed
        && this.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    )
        invoke(this)
}

fun Fragment.invokeIfOwnerStateIsProper(invoke: Fragment.() -> Unit) {
    if (this.isVisible && this.isResumed)
        invoke(this)
}

/**
 * Catches Exception but not Error, and a null result does not tell a failure apart from a block
 * that returned null.
 */
inline fun <T> justTry(block: () -> T): T? {
    return try {
        block()
    } catch (e: Exception) {
        null
    }
}

public fun Context.getFont(id: Int): Typeface?
{
    return ResourcesCompat.getFont(this, id)
}

public fun Context.getScreenWidth() = this.resources.displayMetrics.widthPixels

public fun Context.getScreenHeight() = this.resources.displayMetrics.heightPixels

/**
 * Does the same dp-to-pixel conversion as toDp, but with a null context it multiplies by 2
 * instead, so 10 gives 20.
 */
public fun Int.toPixels(context: Context?)
 = (context?.let {context.resources.displayMetrics.let {
        dm -> TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), dm)
    }} ?: this.times(2f)).toInt()

fun Context.launchGoogleMapsWithRoute(lat: Double?, long: Double?){
    // A null latitude or longitude becomes 0 in the navigation query.
    val gmmIntentUri = Uri.parse("google.navigation:q=${lat?:0},${long?:0}")
    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
    mapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    mapIntent.setPackage(GOOGLE_MAP_APP_PACKAGE)
// Attempt to start an activity that can handle the Intent
    if (mapIntent.resolveActivity(packageManager) != null) {
        // The activity is started only when something resolves the intent, so nothing is launched
        // if the maps package is absent.
        startActivity(mapIntent)
    }
}

const val GOOGLE_MAP_APP_PACKAGE = "com.google.android.apps.maps"

fun Context.showTryAgainDialog(
    message: String,
    fragmentManager: FragmentManager?,
    myCallback: () -> Unit
) {
    val errorDialogCheckProduct = AsdaAlertDialogVertical.newInstance(
        getString(R.string.txt_try_again),
        getString(R.string.cancel),
        String(),
        message
    )
    errorDialogCheckProduct.isCancelable = true
    // The bottom button cancels and the top button retries, running the callback before
    // dismissing. With a null fragmentManager nothing is shown.
    errorDialogCheckProduct.onBottomButtonClick {
        errorDialogCheckProduct.dismissIfSafe(this)
    }
    errorDialogCheckProduct.onTopButtonClick {
        myCallback()
        errorDialogCheckProduct.dismissIfSafe(this)
    }
    fragmentManager?.let {
        errorDialogCheckProduct.showIfSafe(
            fragmentManager = it,
            context = this
        )
    }
}
