/*
 * Inflates the banner layout into itself and then reads the XML attributes, which decide whether
 * the close and skip buttons appear and set the tint, message, icon and background colour. The
 * close button only forwards taps to closeButtonListener. The skip button opens a confirmation
 * dialog instead. Its confirm button calls skipButtonListener and then closeButtonListener. Both
 * listeners and dialogMessage are read when a tap happens, so callers can set them at any point
 * before the user taps.
 */
package com.zalmelix.android.designlibrary.view.banner

import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.utils.gone
import com.zalmelix.android.designlibrary.view.dialog.AsdaAlertDialogVertical

/**
 * Banner showing a message with an optional icon, colour, close button and skip slot button.
 */

class AsdaBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Used as the fragment tag when the skip confirmation dialog is shown.
     */
    private val TAG = "AsdaBanner"
    /**
     * Read only when the skip dialog is built; a null value gives the dialog an empty message.
     */
    var dialogMessage: String? = null


    init {
        // The attributes are read and recycled inside init; the TypedArray is not kept.
        val array = context.obtainStyledAttributes(attrs, R.styleable.AsdaBanner)
        init(array)
    }

    /**
     * Inflates the banner layout and applies the initial values from the given attributes.
     */

    private fun init(array: TypedArray) {

        // Must run before every findViewById below, because those children exist only after the
        // layout is inflated into this view.
        inflate(context, R.layout.layout_banner, this)
        try {


            array.apply {
                // Both buttons default to hidden when the attribute is absent.
                val showCloseButton = getBoolean(R.styleable.AsdaBanner_containsCloseButton, false)
                if (showCloseButton)
                    showCloseButton()
                else
                    findViewById<AppCompatImageView>(R.id.banner_close_button).gone()


                val showSkipButton = getBoolean(R.styleable.AsdaBanner_containsSlotSkipButton, false)
                if (showSkipButton)
                    showSlotSkipButton()
                else
                    findViewById<AppCompatTextView>(R.id.banner_skip_button).gone()


                // The themeColor fallback is unused, since hasValue has already confirmed the
                // attribute is set.
                if (this.hasValue(R.styleable.AsdaBanner_themeColor)) {
                    val tintColor =
                        getColor(
                            R.styleable.AsdaBanner_themeColor,
                            ContextCompat.getColor(context!!, R.color.secondary_color)
                        )
                    setThemeColor(tintColor)
                }

                if (this.hasValue(R.styleable.AsdaBanner_bannerText)) {
                    val bannerText = this.getString(R.styleable.AsdaBanner_bannerText)
                    findViewById<AppCompatTextView>(R.id.banner_message).text = bannerText

                }

                if (this.hasValue(R.styleable.AsdaBanner_bannerIcon)) {
                    val bannerIcon = this.getDrawable(R.styleable.AsdaBanner_bannerIcon)
                    findViewById<AppCompatImageView>(R.id.imageView2).setImageDrawable(bannerIcon)

                }

                // Runs after setThemeColor, so if both themeColor and bannerColor are set,
                // bannerColor replaces the background tint and the icon keeps the theme tint.
                if (this.hasValue(R.styleable.AsdaBanner_bannerColor)) {
                    val background =
                        getColor(
                            R.styleable.AsdaBanner_bannerColor,
                            ContextCompat.getColor(context!!, R.color.warning_color)
                        )
                    val backgroundColorStateList = ColorStateList.valueOf(background)
                    findViewById<View>(R.id.view).backgroundTintList = backgroundColorStateList

                }


            }
        } finally {
            // In finally so the TypedArray is released even if an attribute read throws.
            array.recycle()
        }
    }

    /**
     * Tints the background view and the icon with the same single colour.
     */
    private fun setThemeColor(tintColor: Int) {
        findViewById<View>(R.id.view).backgroundTintList = ColorStateList.valueOf(tintColor)
        findViewById<AppCompatImageView>(R.id.imageView2).imageTintList = ColorStateList.valueOf(tintColor)
    }

    private fun showCloseButton() {
        findViewById<AppCompatImageView>(R.id.banner_close_button).apply {
            setOnClickListener {
                // The listener is looked up on each tap, so a null listener makes the tap do
                // nothing.
                closeButtonListener?.invoke()
            }
        }

    }

    private fun showSlotSkipButton() {
        val content = context.getString(R.string.skip_slot)
        val spanString = SpannableString(content)
        // Underlines the whole label, from index 0 to its length, so the button reads as a link.
        spanString.setSpan(UnderlineSpan(), 0, content.length, 0)

        findViewById<AppCompatTextView>(R.id.banner_skip_button).text = spanString
        findViewById<AppCompatTextView>(R.id.banner_skip_button).setOnClickListener {
            showLoginAlertDialog()

        }

    }

    fun setText(value: String) {
        findViewById<AppCompatTextView>(R.id.banner_message).text = value

    }

    fun setDialogText(text: String) {
        dialogMessage = text
    }

    private fun showLoginAlertDialog() {
        // The dialog needs an AppCompatActivity for its fragment manager, found by unwrapping
        // the banner's context.
        if (context != null) {
            val title: String = context?.getString(R.string.are_you_sure) ?: ""
            val buttonTop: String = context?.getString(R.string.skip_slot) ?: ""
            val buttonBottom: String = context?.getString(R.string.cancel) ?: ""

            val fragment = AsdaAlertDialogVertical.newInstance(
                buttonTop,
                buttonBottom,
                title,
                dialogMessage ?: ""
            )
            // The confirm action runs the skip callback first, then the close callback, then
            // dismisses, so confirming a skip also triggers the close handling.
            fragment.onTopButtonClick {
                skipButtonListener?.invoke()
                closeButtonListener?.invoke()
                fragment.dismiss()
            }
            fragment.onBottomButtonClick {
                fragment.dismiss()
            }
            // Nothing is shown if no AppCompatActivity is found behind the banner's context.
            findActivity()?.let { fragment.show(it.supportFragmentManager, TAG) }
        }
    }


    private fun findActivity(): AppCompatActivity? {
        var ctx: Context? = context
        // Walks the chain of base contexts until it finds an AppCompatActivity, or returns null
        // once the chain reaches a context that is not a wrapper.
        while (ctx is ContextWrapper) {
            if (ctx is AppCompatActivity) return ctx
            ctx = ctx.baseContext
        }
        return null
    }

    /**
     * Forces the message view to lay itself out again, for example after its text changes at
     * runtime.
     */
    fun requestBannerMessageLayout() {
        val childViewAt = findViewById<AppCompatTextView>(R.id.banner_message)
        childViewAt?.requestLayout()
    }


    /**
     * Assigned by the host. A null listener is skipped, but the dialog still dismisses.
     */
    var skipButtonListener: (() -> Unit)? = null
    var closeButtonListener: (() -> Unit)? = null

}
