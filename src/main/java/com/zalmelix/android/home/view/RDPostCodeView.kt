/*
 * Lets the user enter a post code, reports it to a view provider and shows the eligibility result
 * it gets back. The layout is inflated when the view is constructed, but the button does nothing
 * until init supplies the provider and source page. A click sends a "check_post_code" event, and
 * the provider's answer comes back through onUpdate. An INVALID result shows an error on the input
 * layout; any other result clears it and sends a "check_post_code_dialog" event. Typing in the
 * field clears any error already shown.
 */
package com.zalmelix.android.home.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources

import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.OnUpdateListener
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.home.R
import com.zalmelix.android.home.constants.ServiceEligibilityType
import com.zalmelix.android.home.formatter.PostCodeDialogModelFormatter
import com.zalmelix.android.home.formatter.ServiceEligibilityTypeFormatter
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.UpdateType
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class RDPostCodeView : LinearLayout, OnUpdateListener<ServiceEligibilityData> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        const val TAG = "RDPostCodeView"
    }

    /**
     * Stays null until init is called; while null, both event paths skip the call and nothing is
     * sent.
     */
    private var viewProvider: IViewProvider? = null
    private var sourcePage: String? = null
    private val postCodeDialogModelFormatter = PostCodeDialogModelFormatter()

    init {
        this.initView()
    }

    private fun initView() {
        this.tag = TAG

        inflate(context, R.layout.rd_intro_check_postcode, this)
        this.findViewById<TextInputEditText>(R.id.etEnterPostCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Nothing to implement
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Nothing to implement
            }

            // Runs on every edit, so an INVALID error from the last check disappears as soon as
            // the user changes the text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this@RDPostCodeView.findViewById<TextInputLayout>(R.id.tlCheckPostCodeError).errorIconDrawable = null
                this@RDPostCodeView.findViewById<TextInputLayout>(R.id.tlCheckPostCodeError).error = null
            }
        })
    }

    /**
     * Calling this again replaces both the stored provider and the click listener, so only the
     * latest values are used.
     */
    fun init(viewProvider: IViewProvider, sourcePage: String?) {
        this.viewProvider = viewProvider
        this.sourcePage = sourcePage

        this.findViewById<PrimaryButtonGreen>(R.id.btnIntroCheckPostcode).setOnClickListener {
            // Passes false because the text is already in the field and does not need to be
            // written back.
            this.onPostCodeClick(this.findViewById<TextInputEditText>(R.id.etEnterPostCode).text?.toString(),
                    false)
        }
    }

    /**
     * The formatter maps the data to a ServiceEligibilityType, and only INVALID takes the error
     * branch. For example, a non-INVALID result clears the error and reports the field's text
     * together with that type.
     */
    override fun onUpdate(items: ServiceEligibilityData, type: UpdateType) {
        val serviceEligibilityType = ServiceEligibilityTypeFormatter().format(items)

        if (serviceEligibilityType == ServiceEligibilityType.INVALID) {
            val errorIcon = AppCompatResources.getDrawable(context, R.drawable.ic_system_alert)

            errorIcon?.let {
                // Sets the drawable's bounds to its own intrinsic size before the layout shows it
                // as the error icon.
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)

                // Clears any error on the edit text itself, so only the layout's error is shown.
                this.findViewById<TextInputEditText>(R.id.etEnterPostCode).error = null
                this.findViewById<TextInputLayout>(R.id.tlCheckPostCodeError).errorIconDrawable = it
            }

            // The message is set even when the drawable could not be loaded, so the error still
            // appears without an icon.
            this.findViewById<TextInputLayout>(R.id.tlCheckPostCodeError).error = this.context.getString(R.string.rd_check_postcode_error)
        } else {
            this.findViewById<TextInputLayout>(R.id.tlCheckPostCodeError).errorIconDrawable = null
            this.findViewById<TextInputLayout>(R.id.tlCheckPostCodeError).error = null

            // Reads the post code from the field when the response arrives, not when the button
            // was clicked. A null text is sent as an empty string.
            this.viewProvider?.let {
                it.onEvent(
                        Event(
                                sourcePageId = TAG,
                                targetPageId = sourcePage,
                                eventType = EventType.CLICK,
                                eventInfo = mutableMapOf(
                                        "eventValue" to postCodeDialogModelFormatter.format(context = this.context,
                                                postCode = this.findViewById<TextInputEditText>(R.id.etEnterPostCode).text?.toString()
                                                        ?: "",
                                                input = serviceEligibilityType),
                                        "tag" to "check_post_code_dialog"
                                )))
            }
        }
    }

    /**
     * With updateText true, a caller can fill the field and start a check in one call. A null
     * postCode is sent as an empty eventValue.
     */
    fun onPostCodeClick(postCode: String?, updateText: Boolean) {
        if (updateText) {
            this.findViewById<TextInputEditText>(R.id.etEnterPostCode).setText(postCode)
        }

        this.viewProvider?.let {
            it.onEvent(
                    Event(
                            sourcePageId = TAG,
                            targetPageId = sourcePage,
                            eventType = EventType.CLICK,
                            eventInfo = mutableMapOf(
                                    "eventValue" to (postCode ?: ""),
                                    "tag" to "check_post_code"
                            )))
        }
    }
}
