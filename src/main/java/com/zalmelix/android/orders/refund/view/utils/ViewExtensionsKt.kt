/*
 * Small UI helpers for the refund screens. The visibility setters accept null views. openWebPage
 * reports launch failures through showAlertDialog. setSDRSSpannableText builds text that ends with
 * a tappable link.
 */
@file:JvmName("ViewExtensionsKt")

package com.zalmelix.android.orders.refund.view.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.zalmelix.android.utils.view.CustomTabsIntent
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.orders.R

import java.math.BigDecimal

fun View?.gone() {
  this?.visibility = View.GONE
}

fun View?.visible() {
  this?.visibility = View.VISIBLE
}

fun View?.invisible() {
  this?.visibility = View.INVISIBLE
}

public fun Float.dpToPixels(context: Context?): Int {
  // Scale is densityDpi/160, so 8f at 480 dpi gives 8 * 3 = 24 px. Without a context the scale
  // falls back to 2, and the result is truncated, not rounded.
  val scale = context?.resources?.displayMetrics?.densityDpi?.div(160f) ?: 2f
  return (this * scale).toInt()
}

fun BigDecimal.isZero(): Boolean {
  // compareTo ignores scale, so 0.00 counts as zero, whereas equals would treat it as different
  // from 0.
  return this.compareTo(BigDecimal.ZERO) == 0
}

fun showAlertDialog(
  context: Context,
  message: String,
  positiveText: String,
  negativeText: String,
  positiveCallback: ((DialogInterface) -> Unit),
  negativeCallback: ((DialogInterface) -> Unit),
  isCancelable: Boolean = true
) {
  val alertDialog = AlertDialog.Builder(context)
    .setMessage(message)
    .setCancelable(isCancelable)
  // An empty label leaves that button out, so its callback can never run.
  if (positiveText.isNotEmpty()) {
    alertDialog.setPositiveButton(positiveText) { dialogInterface, _ ->
      positiveCallback.invoke(dialogInterface)
    }
  }
  if (negativeText.isNotEmpty()) {
    alertDialog.setNegativeButton(negativeText) { dialogInterface, _ ->
      negativeCallback.invoke(dialogInterface)
    }
  }
  alertDialog.create()
  alertDialog.showIfSafe(context)
}

fun Context.openWebPage(url: String) {
  // Launch errors become a message string: specific text for a missing browser or a security
  // error, and generic text for anything else. An empty string means the tab opened and no dialog
  // is needed.
  val errorMessage =
    try {
      val builder = CustomTabsIntent.Builder().apply {
        enableUrlBarHiding()
        setShowTitle(true)
        setToolbarColor(ContextCompat.getColor(this@openWebPage, R.color.asda_dark_green))
      }
      val customTabsIntent = builder.build()
      customTabsIntent.launchUrl(this, Uri.parse(url))
      ""
    } catch (e: ActivityNotFoundException) {
      getString(R.string.error_browser_not_found)
    } catch (e: SecurityException) {
      getString(R.string.error_browser_security_exception)
    } catch (e: Exception) {
      getString(R.string.oops_error)
    }

  if (errorMessage.isNotEmpty()) {
    // The empty negative label shows only the OK button.
    showAlertDialog(
      this,
      errorMessage,
      getString(R.string.ok),
      "",
      { it.dismiss() },
      {}
    )
  }
}

/**
 * toptext always goes before the link text
 * if isNextLineRequired is true the link goes on a new line
 *
 */
fun Context.setSDRSSpannableText(
  toptext: String,
  linkText: String,
  isNextLineRequired: Boolean = false,
  isLinkBold: Boolean = true,
  clickAction:()->Unit
): SpannableStringBuilder {
  // For example, toptext "Need help?" and linkText "Contact us" give "Need help? Contact us", with
  // the link styling starting at index 11.
  val spanBuilder = SpannableStringBuilder(toptext)
  if (isNextLineRequired) spanBuilder.append("\n")
  else spanBuilder.append(" ")
  val boldSpan = StyleSpan(Typeface.BOLD)
  val start = spanBuilder.length
  val underLineSpan = UnderlineSpan()
  spanBuilder.append(linkText)
  spanBuilder.setSpan(
    underLineSpan,
    start,
    spanBuilder.length,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
  if (isLinkBold) spanBuilder.setSpan(
    boldSpan,
    start,
    spanBuilder.length,
    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
  )
  // The clickable range starts at toptext.length, so it also covers the separator before the link;
  // in the example above it spans 10 to 21.
  spanBuilder.setSpan(object : ClickableSpan() {
    override fun onClick(widget: View) {
      val context = this@setSDRSSpannableText
      // A tap runs the action only when the receiving context is an AppCompatActivity; from any
      // other context it does nothing.
      if (context is AppCompatActivity) {
        clickAction.invoke()
      }
    }

    override fun updateDrawState(ds: TextPaint) {
      // Sets the link to gray and keeps it underlined in place of the default link styling.
      ds.color =  ContextCompat.getColor(this@setSDRSSpannableText, R.color.gray);
      ds.isUnderlineText = true
    }
  }, toptext.length, toptext.length + linkText.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
  return spanBuilder
}
