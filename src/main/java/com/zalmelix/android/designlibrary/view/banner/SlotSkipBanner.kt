/*
 * Banner view that inflates its layout when built, underlines its skip label and shows a
 * recurring-slot message set through setText. Tapping skip opens a vertical alert dialog whose
 * message is the value stored by the last setText call. Confirming in that dialog runs the skip
 * listener, then the close listener, then dismisses the dialog. The close icon runs only the close
 * listener. The host assigns both listeners, and a listener left null is simply not called.
 */
package com.zalmelix.android.designlibrary.view.banner

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical

class SlotSkipBanner @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
	/**
	 * Message for the confirmation dialog; null is shown as an empty string.
	 */
	var dialogMessage: String? = null
	private val TAG = "SlotSkipBanner"
	var skipButtonListener: (() -> Unit)? = null
	var closeButtonListener: (() -> Unit)? = null

	init {
		init()
	}

	private fun init() {
		View.inflate(context, R.layout.layout_banner, this)
		val text = context.getString(R.string.skip_slot)
		val content = SpannableString(text)
		// The span runs from 0 to the text length, so the whole label is underlined.
		content.setSpan(UnderlineSpan(), 0, text.length, 0)
		findViewById<AppCompatTextView>(R.id.banner_skip_button).text = content
		findViewById<AppCompatTextView>(R.id.banner_skip_button).setOnClickListener {
			showLoginAlertDialog()
		}
		findViewById<AppCompatImageView>(R.id.banner_close_button).setOnClickListener {
			closeButtonListener?.invoke()
		}
	}

	/**
	 * The first value is the format argument of the recurring-slot string. The second is stored
	 * for the dialog, so call this before skip can be tapped.
	 */
	fun setText(value : Pair<Int, String>){
		dialogMessage = value.second
		findViewById<AppCompatTextView>(R.id.banner_message).text = context.getString(R.string.you_have_recurring_slot,value.first)
	}

	private fun showLoginAlertDialog() {
		context?.let {
			val title = context?.getString(R.string.are_you_sure) ?: ""
			val primary = context?.getString(R.string.skip_slot) ?: ""
			val secondary = context?.getString(R.string.cancel) ?: ""
			val guestAlert =
				AsdaAlertDialogVertical.newInstance(primary, secondary, title, dialogMessage ?: "")
			guestAlert.onTopButtonClick {
				skipButtonListener?.invoke()
				closeButtonListener?.invoke()

				guestAlert.dismiss()
			}
			guestAlert.onBottomButtonClick {
				guestAlert.dismiss()
			}
			// The view's context must be an AppCompatActivity, or this cast throws
			// ClassCastException.
			guestAlert.show((context as AppCompatActivity).supportFragmentManager, TAG)
		}
	}
}
