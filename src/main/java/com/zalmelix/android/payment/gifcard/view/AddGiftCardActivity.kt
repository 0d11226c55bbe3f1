/*
 * Collects a gift card number and PIN, and enables the apply button only while the number is 16
 * characters and the PIN is 4 characters. Tapping apply re-checks both values with GiftCardUtils,
 * then either shows inline field errors or calls the CXO helper's applyGiftCard behind a progress
 * dialog. A response with no errors goes back to the caller with RESULT_OK. Error lists and HTTP
 * failures are mapped through getErrorMessage to text under the number or PIN field. The
 * subscription is kept in a CompositeDisposable that onDestroy clears.
 */
package com.zalmelix.android.payment.gifcard.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.analytics.events.ApiErrorEvent
import com.zalmelix.android.base.core.scheduler.SchedulerProvider
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.interfaces.ICXOHelper
import com.zalmelix.android.payment.R
import com.zalmelix.giftcard.GiftCardUtils
import com.zalmelix.android.payment.gifcard.constants.GiftCardErrors
import com.zalmelix.android.payment.gifcard.viewmodel.GiftCardViewModel
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.restapi.service.data.cart.Cart
import com.zalmelix.android.restapi.service.data.checkout.CheckoutResponse
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceSingleObserver
import org.json.JSONObject

class AddGiftCardActivity : BaseAppCompatActivity() {
    internal val TAG = "AddGiftCardActivity"
    /**
     * Both flags are written only by the text watchers and read by toggleEnableApplyButton, so
     * they always reflect the latest field lengths.
     */
    private var validGiftCardNumber = false
    private var validGiftCardPin = false
    private var orderId = ""
    private var giftCardNumber: EditText? = null
    private var giftCardPin: EditText? = null
    var applyGiftCard: Button? = null
    private var cancelGiftCard: Button? = null
    var viewModel: GiftCardViewModel? = null
    internal var giftCardNumberError: TextView? = null
    internal var giftCardPinError: TextView? = null
    internal var giftCardAlertIcon: ImageView? = null
    /**
     * Holds the apply-gift-card subscription so onDestroy can cancel it.
     */
    private val disposables = CompositeDisposable()

    override val fragmentContainer: Int = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_gift_card)
        supportActionBar?.setTitle(getString(R.string.new_gift_card_title))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        intent?.let {
            // A missing extra leaves orderId as the empty string rather than null.
            orderId = it.getStringExtra(EXTRA_ORDER_ID) ?: ""
        }
        viewModel = ViewModelProviders.of(this).get(GiftCardViewModel::class.java)
        initView()
        // Must run after initView, because the listeners attach to the views found there and null
        // views would make the safe calls skip silently.
        wireListeners()
    }

    private fun wireListeners() {
        applyGiftCard?.setOnClickListener { applyGiftCard() }
        cancelGiftCard?.setOnClickListener { finish() }
        giftCardNumber?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only the length is checked here, so any 16 characters pass. The fuller check
                // happens in applyGiftCard.
                validGiftCardNumber = s != null && s.length == 16
                toggleEnableApplyButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        giftCardPin?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validGiftCardPin = s != null && s.length == 4
                toggleEnableApplyButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun toggleEnableApplyButton() {
        // For example, a 16-character number with a 3-character PIN keeps the button disabled
        // until the fourth PIN character is typed.
        applyGiftCard?.isEnabled = validGiftCardNumber && validGiftCardPin
    }

    fun initView() {
        applyGiftCard = findViewById(R.id.apply_gift_card)
        cancelGiftCard = findViewById(R.id.cancel_gift_card)
        giftCardNumber = findViewById(R.id.gift_card_number)
        giftCardPin = findViewById(R.id.gift_card_pin)
        giftCardNumberError = findViewById(R.id.gift_card_number_error_message)
        giftCardPinError = findViewById(R.id.gift_card_pin_error_message)
        giftCardAlertIcon = findViewById(R.id.gift_card_alert_image)
    }

    fun applyGiftCard() {
        if (GiftCardUtils.isValidGiftCardInfo(
                giftCardNumber?.text.toString(),
                giftCardPin?.text.toString()
            )
        ) {
            giftCardNumberError?.visibility = View.GONE
            giftCardPinError?.visibility = View.GONE
            executeAddGiftCardCXO()
        } else {
            // If errorCode is null, neither error label is changed.
            val errorCode = GiftCardUtils.errorCode
            errorCode?.let {
                // Each label is shown only for its own code and hidden for any other code, so a
                // single code makes at most one label visible.
                if (it.contentEquals("INVALID_GIFT_CARD_NUMBER")) {
                    giftCardNumberError?.text = getString(R.string.invalid_gift_card_number)
                    giftCardNumberError?.visibility = View.VISIBLE
                } else {
                    giftCardNumberError?.visibility = View.GONE
                }
                if (it.contentEquals("INVALID_GIFT_CARD_PIN")) {
                    giftCardPinError?.text = getString(R.string.invalid_gift_card_pin)
                    giftCardPinError?.visibility = View.VISIBLE
                } else {
                    giftCardPinError?.visibility = View.GONE
                }
            }
        }
    }

    private fun executeAddGiftCardCXO() {
        val dialog: Dialog = DialogFactory.createDialog(
            1,
            getString(R.string.applying_giftcard),
            this
        )
        // The dialog is shown before the request starts, and both onSuccess and onError dismiss
        // it.
        dialog.show()
        val cxoService: ICXOHelper = AsdaPaymentServiceConfig.cxoHelper
        val addGiftCardSingle = cxoService.applyGiftCard(
            SchedulerProvider(),
            giftCardNumber?.text.toString(),
            giftCardPin?.text.toString()
        )
        // subscribeWith returns the observer itself, which is added to disposables so that
        // clearing it in onDestroy stops callbacks from reaching destroyed views.
        addGiftCardSingle?.subscribeWith(object : ResourceSingleObserver<CheckoutResponse>() {
            override fun onSuccess(response: CheckoutResponse) {
                // A failing dismiss is only logged, so handling of the response still continues.
                try {
                    dialog.dismiss()
                } catch (th: Throwable) {
                    Log.w(TAG, th)
                }
                // A null error list and an empty one both count as success.
                if (response.errors.isNullOrEmpty()) {
                    viewModel?.addGiftCardEvent()
                    val intent = Intent()
                    // The caller reads the checkout response from the result intent under
                    // ADD_GIFT_CARD_RESPONSE.
                    intent.putExtra(ADD_GIFT_CARD_RESPONSE, response as Parcelable?)
                    setResult(RESULT_OK, intent)
                    finish()
                } else {
                    response.errors?.let {
                        // Each error overwrites the number label, so with two errors the second
                        // error's message is the one left on screen.
                        for (error in it) {
                            giftCardAlertIcon?.visibility = View.VISIBLE
                            giftCardNumberError?.visibility = View.VISIBLE
                            val errorMessage = getErrorMessage(error.type)
                            giftCardNumberError?.text = errorMessage
                            // Unknown error types also fall back to the connectivity message in
                            // getErrorMessage, so they are tracked here as well.
                            if (errorMessage == getString(R.string.oops_connectivity_error)) {
                                val apiErrorEvent = ApiErrorEvent.HELPER.createResponseEvent(
                                    "Add Gift Card",
                                    error.code,
                                    errorMessage,
                                    System.currentTimeMillis().toString(),
                                    TAG,
                                    errorMessage
                                )
                                AsdaPaymentServiceConfig.tracker.trackEvent(apiErrorEvent)
                            }
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                try {
                    dialog.dismiss()
                } catch (th: Throwable) {
                    Log.w(TAG, th)
                }

                // Only HTTP failures have a body to parse. Any other throwable shows the
                // connectivity message on the PIN label.
                if (e is HttpException) {
                    // string() consumes the response body, so it is read once into jsonToParse.
                    // When the body is null, no message is shown and only the dialog is dismissed.
                    val jsonToParse: String? = e.response().errorBody()?.string()
                    if (jsonToParse != null) {
                        try {
                            // The first entry of the error array in the body decides the message shown
                            val errorJson = JSONObject(jsonToParse)
                            val objectMapper = ObjectMapper()
                            // The array key comes from R.string.gift_card_error. Parse failures here
                            // show the connectivity message.
                            val error: Cart.Error = objectMapper.readValue(
                                errorJson.getJSONArray(applicationContext.getString(R.string.gift_card_error))
                                    .get(0).toString(), Cart.Error::class.java
                            )
                            val errorMessage = getErrorMessage(error.type)
                            giftCardPinError?.text = errorMessage
                            giftCardPinError?.visibility = View.VISIBLE
                        } catch (ex: Exception) {
                            Log.w(TAG, ex)
                            giftCardPinError?.text = getString(R.string.oops_connectivity_error)
                            giftCardPinError?.visibility = View.VISIBLE
                        }
                    }
                } else {
                    giftCardPinError?.text = getString(R.string.oops_connectivity_error)
                    giftCardPinError?.visibility = View.VISIBLE
                }
                // Releases this observer once the error is handled. The success path leaves it for
                // onDestroy to clear.
                dispose()
            }
        })?.let { disposables.add(it) }
    }

    override fun onDestroy() {
        // Clearing disposes every subscription that is still active, while keeping the container
        // usable.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Resolves an error type to display text through GiftCardErrors.getResId. For example, a type
     * that has no mapping makes getResId's result null, errorMessage stays empty, and the
     * connectivity message is returned.
     */
    internal fun getErrorMessage(type: String?): String {
        var errorMessage = ""
        val giftCardError = GiftCardErrors.getResId(type)
        giftCardError?.let {
            errorMessage = getString(it.resId)
        }

        // This also covers a mapped resource whose string is empty, so the method never returns
        // empty text.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = getString(R.string.oops_connectivity_error)
        }
        return errorMessage
    }
}
