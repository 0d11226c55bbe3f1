/*
 * Shows the user's saved payment cards as radio rows during checkout and passes the chosen card,
 * with an optional CVV, to a listener. On every resume, getCards loads cards from
 * UserAccountDetails. It uses the delivery-pass source for a "dppurchase" outside DP-detail mode
 * and the plain source otherwise, then fetchAndPopulateCards hands the cards to
 * populateCreditCards, which builds one row per card. Checking a row stores the card and its type,
 * and in DP-detail mode it reveals a CVV field that setupCvvObservable validates before the save
 * button is enabled. The save button and the add-card flow can both end in changeCreditCardSP,
 * which pops this screen and then notifies the listener.
 */
package com.zalmelix.android.app.checkout

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.util.Pair

import com.zalmelix.android.R
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment
import com.zalmelix.android.app.model.CardCheckoutModel
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.WrappedDrawable
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.databinding.SelectCardFragmentBinding
import com.zalmelix.android.restapi.deliverypass.GenericCardCheckoutModel
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards
import com.zalmelix.android.singleprofile.features.account.datasource.UserAccountDetails
import com.zalmelix.android.slots.deliverypass.model.DPCardCheckoutModel
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.TimeUnit

class SelectCardFragment : FeaturedFragment() {

    /**
     * Set in onAttach and used for dialogs, resources and the warning links; null before attach.
     */
    internal var mContext: Context? = null
    /**
     * Holds the binding's group view; populateCreditCards clears it and refills it with one row
     * per card.
     */
    private var mCardsGroup: LinearLayout? = null
    internal var mBinding: SelectCardFragmentBinding? = null
    /**
     * Nickname restored from the bundle; the save button pops without notifying when the checked
     * card's nickName or cardId equals it.
     */
    private var mSelectedCardNickName: String? = null
    /**
     * Holds the raw number of the row being built while populateCreditCards runs, and the
     * formatted last four digits once a row is checked.
     */
    private var mCardNumber: String? = null
    private var mEdtCvvLabel: TextInputLayout? = null
    private var mEdtCvv: TextInputEditText? = null
    /**
     * Card type passed to Utils.validateCsc and used to choose the CVV length filter; the checked
     * row overwrites it.
     */
    private var mSelectedCardType: String? = null
    /**
     * Card of the currently checked row, taken from the radio button's tag.
     */
    private var mPaymentCard: PaymentDetailsResponse.PaymentCards? = null
    /**
     * Cards in display order (order-linked cards first); radio ids index into this list, and null
     * means no cards have loaded yet.
     */
    private var mPaymentCardsList: List<PaymentDetailsResponse.PaymentCards>? = null
    /**
     * One pair per rendered row: the inflated row layout and its radio button. A row's position
     * here can differ from its radio id when cards with an empty number are skipped.
     */
    private val mRadioButtons = ArrayList<Pair<LinearLayout, AppCompatRadioButton>>()
    private var mOnSPCardSelectedListener: OnSPCardSelectedListener? = null
    internal var mPurchaseType: String? = null
    /**
     * Set only when the typed CVV passes validation.
     */
    private var mCardCvv: String? = null
    internal var mPurchaseDpSku: String? = null
    internal var mPurchaseDpTrial = false
    private var mEnableSingleUse = false
    /**
     * Last four digits, or a full number, of the card to check initially in DP-detail mode.
     */
    private var preSelectedLast4DigitsForDp: String? = null
    private var mIsDPDetails = false
    /**
     * At most one CVV text subscription is live; it is disposed before resubscribing and in
     * onDestroyView.
     */
    private var mCvvDisposable: Disposable? = null


    /**
     * Keeps the context and attaches the page view event that FeaturedFragment reports for this
     * screen.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context

        val pageViewEvent =
            PageViewEvent("Checkout : View cards", "Checkout", "Checkout")

        this.pageViewEvent = pageViewEvent
    }

    /**
     * Reads the values that the newInstance factories write under the same keys; a missing key
     * falls back to "", false or null as given.
     */
    override fun loadBundleData(savedInstanceState: Bundle?) {
        super.loadBundleData(savedInstanceState)

        if (savedInstanceState != null) {
            mSelectedCardNickName = savedInstanceState.getString(SELECTED_CARD_NICKNAME, "")
            preSelectedLast4DigitsForDp = savedInstanceState.getString(PRE_SELECTED_LAST_4_DIGITS_FOR_DP, null)
            mPurchaseType = savedInstanceState.getString(PURCHASE_TYPE)
            mPurchaseDpSku = savedInstanceState.getString(PURCHASE_DP_SKU, "")
            mPurchaseDpTrial = savedInstanceState.getBoolean(PURCHASE_DP_TRIAL, false)
            mEnableSingleUse = savedInstanceState.getBoolean(ENABLE_SINGLE_USE, false)
            mIsDPDetails = savedInstanceState.getBoolean(PURCHASE_IS_DP_DETAIL, false)
        }
    }

    override fun getActionBarTitle(): String? {
        return getString(R.string.select_card_title)
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    /**
     * The home arrow pops this fragment; other items are left unhandled by returning false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            pop()
            return true
        }

        return false
    }

    /**
     * Save stays disabled until a row is checked (outside DP-detail mode) or a valid CVV is typed.
     * Listeners are wired here and cards are loaded later in onResume.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = SelectCardFragmentBinding.inflate(inflater, container, false)
        mCardsGroup = mBinding?.group
        mBinding!!.saveButton.isEnabled = false
        mBinding!!.saveButton.setText(R.string.select_card_done)
        mBinding!!.addLabel.setText(R.string.select_card_add)

        wireListeners()

        showCustomWarningText()

        return mBinding!!.root
    }

    /**
     * Reloading here rebuilds the list each time the screen returns, for example after the
     * add-card fragment pops.
     */
    override fun onResume() {
        super.onResume()
        getCards()
    }

    /**
     * Stops the CVV subscription before the views it updates are destroyed.
     */
    override fun onDestroyView() {
        mCvvDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Receives the chosen card, the number string passed to changeCreditCardSP, and the CVV.
     */
    interface OnSPCardSelectedListener {
        fun onCardSelected(paymentCard: PaymentDetailsResponse.PaymentCards?, cardNumber: String, cvv: String?)
    }

    fun setOnSPCardSelectedListener(listener: OnSPCardSelectedListener) {
        mOnSPCardSelectedListener = listener
    }

    /**
     * Sets up the save and add-card click handlers. Both can lead to changeCreditCardSP, which
     * decides whether the listener is told.
     */
    private fun wireListeners() {
        mBinding?.saveButton?.setOnClickListener {
            // No list means cards never loaded, so the save button just leaves.
            if (mPaymentCardsList == null) {
                pop()
            } else if (mPaymentCard?.expired == true) {
                DialogHelper.displayErrorDialog(
                    mContext?.getString(R.string.selected_card_expired),
                    mContext,
                    SCREEN_NAME
                )
            } else if (mSelectedCardNickName == mPaymentCard?.nickName || mSelectedCardNickName == mPaymentCard?.cardId) {
                pop()
            } else {
                // An empty card number is passed here; the CVV is whatever last passed validation,
                // so the listener is reached only with a CVV or in "dppurchase".
                changeCreditCardSP(mPaymentCard, "", mCardCvv)
            }
        }

        mBinding?.addLabel?.setOnClickListener {
            // Opens the add-card screen. Its callback decides which card, if any, goes to
            // changeCreditCardSP.
            val fragment = SPAddEditPaymentCardFragment.newInstance(
                null,
                true,
                mEnableSingleUse,
                mPurchaseType
            )
            fragment.setOnCardAddedListener(object : SPAddEditPaymentCardFragment.OnCardAddedListener {
                override fun onCardAdded(response: AsdaResponse, isSingleUse: Boolean, cardNumber: String?) {
                    if ("dprenew" == mPurchaseType && isSingleUse) {
                        changeCreditCardSP(null, "", "")
                    } else {
                        if (response.isSuccess) {
                            val card =
                                if (response is PaymentDetailsResponse && response.cards != null && response.cards.size > 0 && response.cards[0] != null) {
                                    response.cards[0]
                                } else {
                                    null
                                }

                            if (null == card) {
                                BaseAsdaDialogHelper.displayErrorDialog(null, -1, mContext, SCREEN_NAME)
                            } else {
                                if (cardNumber != null) changeCreditCardSP(card, cardNumber, "")
                            }
                        } else if (isSingleUse) {
                            // For a single-use card without a success response, this reloads the
                            // delivery-pass cards and hands over the first one, if any. Without a
                            // context the callback returns here.
                            context?.let { context ->
                                safeAdd(
                                    UserAccountDetails.instance
                                        .getUserCreditCardsDP(context, mPurchaseDpSku ?: "", mPurchaseDpTrial)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe { response ->
                                            val list = (response as CardCheckoutModel).paymentCardsList
                                            if (list.isNotEmpty())
                                                changeCreditCardSP(list[0], "", "")
                                        }
                                )
                            } ?: return

                            // Hides the loading page right after subscribing, not when the reload
                            // finishes.
                            mBinding?.loading?.loadingPage?.visibility = View.GONE
                        } else {
                            BaseAsdaDialogHelper.displayErrorDialog(response, -1, mContext, SCREEN_NAME)
                        }
                    }
                }
            })
            push(fragment)
        }
    }

    /**
     * Picks one of two cases. With a listener and a non-empty CVV the card is always handed over;
     * with a null or empty CVV it is handed over only when mPurchaseType is "dppurchase". In any
     * other case the call does nothing.
     */
    internal fun changeCreditCardSP(paymentCard: PaymentDetailsResponse.PaymentCards?, cardNumber: String, cvv: String?) {
        when {
            mOnSPCardSelectedListener != null && !cvv.isNullOrEmpty() -> {
                finish(paymentCard, cardNumber, cvv)
            }

            "dppurchase" == mPurchaseType -> {
                finish(paymentCard, cardNumber, cvv)
            }
        }
    }

    /**
     * Waits 200 ms, pops this fragment, then calls the listener. The listener runs after the pop,
     * so it must not rely on this fragment's views.
     */
    private fun finish(paymentCard: PaymentDetailsResponse.PaymentCards?, cardNumber: String, cvv: String?) {
        Handler().postDelayed({
            pop()
            mOnSPCardSelectedListener?.onCardSelected(paymentCard, cardNumber, cvv)
        }, 200)
    }

    /**
     * Returns the binding's root, so view is null before onCreateView and after the binding is
     * dropped.
     */
    override fun getView(): View? {
        return mBinding?.root
    }

    /**
     * Rebuilds the radio list from scratch. It sorts, renders rows, wires mutually exclusive check
     * listeners, then checks one row. Example: for cards A (not linked), B (linked) and C (not
     * linked), the display order is B, A, C.
     */
    private fun populateCreditCards(array: Array<PaymentCards>, container: View?) {
        mCardsGroup?.removeAllViews()
        mRadioButtons.clear()
        var position = 0

        val arrayList = ArrayList<PaymentCards>()
        val defaultCardList = ArrayList<PaymentCards>()

        // Cards linked to the current order are listed first
        array.forEach {
            if (it.associatedToOrder)
                arrayList.add(it)
            else
                defaultCardList.add(it)
        }

        arrayList.addAll(defaultCardList)

        // Must be set before the check listeners run, because they look up cards by radio id in
        // this list.
        mPaymentCardsList = arrayList

        mContext?.let {
            for (paymentCard in arrayList) {
                // Cards with an empty number get no row, but they keep their index in the list.
                if (!TextUtils.isEmpty(paymentCard.creditCardNumber)) {
                    val groupView = ViewUtil.inflate(
                        requireContext(),
                        R.layout.custom_radio_button,
                        container as ViewGroup?,
                        false
                    ) as LinearLayout
                    val radioButton = ViewUtil.findViewById(groupView, R.id.radio) as AppCompatRadioButton
                    mCardNumber = paymentCard.creditCardNumber
                    // The radio id is the card's index in the sorted list, so it can index
                    // mPaymentCardsList directly. indexOf returns the first equal element, so
                    // equal cards share that index.
                    val id = arrayList.indexOf(paymentCard)
                    radioButton.id = id
                    // mCardNumber was just set to this card's number, so the check compares this
                    // card. The size before the add is this row's index in mRadioButtons: if the
                    // first row doesn't match and the second does, position becomes 1. A later
                    // match overrides an earlier one, and with no match position stays 0.
                    if (isValidForDPCardPreSelection())
                        position = mRadioButtons.size

                    radioButton.tag = paymentCard
                    // Expired cards are shown but cannot be checked by the user.
                    radioButton.isEnabled = !paymentCard.expired

                    val cardIssuer = Utils.getCardIssuer(paymentCard.creditCardType)
                    mSelectedCardType = paymentCard.creditCardType

                    // Draws the issuer icon at the fixed credit_card size, left of the number.
                    // WrappedDrawable carries the explicit bounds set on it.
                    val drawable = ContextCompat.getDrawable(it, cardIssuer.cardIcon)
                    drawable?.let {
                        val wrappedDrawable = WrappedDrawable(it)
                        val width = mContext!!.resources.getDimensionPixelSize(R.dimen.credit_card_width)
                        val height = mContext!!.resources.getDimensionPixelSize(R.dimen.credit_card_height)
                        wrappedDrawable.setBounds(0, 0, width, height)
                        radioButton.setCompoundDrawablesWithIntrinsicBounds(
                            wrappedDrawable,
                            null,
                            null,
                            null
                        )
                    }
                    radioButton.text = mCardNumber
                    val resource = resources
                    val drawablePad = resource.getDimension(R.dimen.radio_button_compound_drawable).toInt()
                    val left = resource.getDimension(R.dimen.radio_button_left).toInt()
                    val top = resource.getDimension(R.dimen.radio_button_top).toInt()
                    val right = resource.getDimension(R.dimen.radio_button_right).toInt()
                    val bottom = resource.getDimension(R.dimen.radio_button_bottom).toInt()
                    val containerLeft = resource.getDimension(R.dimen.container_left).toInt()
                    val containerTop = resource.getDimension(R.dimen.container_top).toInt()
                    val containerRight = resource.getDimension(R.dimen.container_right).toInt()
                    val containerBottom = resource.getDimension(R.dimen.container_bottom).toInt()

                    radioButton.compoundDrawablePadding = drawablePad
                    radioButton.setPadding(left, top, right, bottom)
                    groupView.setPadding(
                        containerLeft, containerTop,
                        containerRight, containerBottom
                    )

                    mRadioButtons.add(Pair(groupView, radioButton))
                    // A width of -1 is ViewGroup.LayoutParams.MATCH_PARENT, so each row fills the
                    // group's width.
                    mCardsGroup?.addView(groupView, -1, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }

            // Gives each row a listener that makes the radios act as one group across separate row
            // layouts. Only the check event (isChecked true) does any work.
            for (i in mRadioButtons.indices) {
                val pair = mRadioButtons[i]

                if (pair.second == null || mPaymentCardsList == null) continue

                pair.second!!.setOnCheckedChangeListener { button, isChecked ->
                    if (isChecked) {
                        // Unchecks every radio and hides every row's CVV label and text. This also
                        // clears the tapped button, so it is checked again below.
                        for (pair1 in mRadioButtons) {
                            pair1.second!!.isChecked = false
                            if (pair1.first != null) {
                                ViewUtil.findViewById<View>(pair1.first!!, R.id.edtCvv_label).visibility = View.GONE
                                ViewUtil.findViewById<View>(pair1.first!!, R.id.edtCvv_text).visibility = View.GONE
                            }
                        }

                        button.isChecked = true
                        // The tag holds the card, and the radio id indexes mPaymentCardsList for
                        // its type and number.
                        mPaymentCard = pair.second?.tag as PaymentCards
                        mSelectedCardType = mPaymentCardsList?.get(pair.second!!.id)?.creditCardType
                        mPaymentCardsList?.let { list ->
                            val creditCardNumber: String = list[pair.second!!.id].creditCardNumber

                            // Keeps the last four characters, e.g. "4111111111111234" gives
                            // "1234", which is then formatted through edit_payment_card_number.
                            val formattedNumber = creditCardNumber.substring(list[pair.second!!.id].creditCardNumber.length - 4)

                            mCardNumber = getString(R.string.edit_payment_card_number, formattedNumber)
                            if (pair.first != null) {
                                mEdtCvvLabel =
                                        ViewUtil.findViewById(pair.first!!, R.id.edtCvv_label) as TextInputLayout?
                                mEdtCvv = ViewUtil.findViewById(pair.first!!, R.id.edtCvv) as TextInputEditText?
                                setupCvvObservable(container, mEdtCvv, mEdtCvvLabel)
                            }
                        }
                        // In DP-detail mode a CVV is required, so the field is shown and focused,
                        // and save waits for a valid value. Otherwise checking a row alone enables
                        // save.
                        if (mIsDPDetails) {
                            mEdtCvvLabel?.visibility = View.VISIBLE
                            mEdtCvv?.requestFocus()
                            mEdtCvv?.let { view -> ViewUtil.showKeyboard(view) }
                        } else {
                            mBinding?.saveButton?.isEnabled = true
                        }
                    }
                }
            }

            val size = mRadioButtons.size
            if (size > 0) {
                try {
                    // Checking the chosen row runs its listener, which sets mPaymentCard, type and
                    // CVV wiring. The next lines then hide that row's CVV views, so the first
                    // selection starts with them hidden.
                    mRadioButtons[position].second?.isChecked = true
                    mRadioButtons[position].first?.let {
                        ViewUtil.findViewById<View>(it, R.id.edtCvv_text).visibility = View.GONE
                        ViewUtil.findViewById<View>(it, R.id.edtCvv_label).visibility = View.GONE
                    }
                } catch (e: IndexOutOfBoundsException) {
                }

                // Hides any keyboard the listener may have opened for the first selection.
                view?.let { ViewUtil.hideKeyboard(it) }
            }
        }

        mCardsGroup?.visibility = View.VISIBLE
    }

    /**
     * True in DP-detail mode when the current mCardNumber matches the preselected value, either
     * whole or by its last four characters, ignoring case. Example: "************1234" matches
     * "1234" because it is longer than 4 and ends in "1234".
     */
    private fun isValidForDPCardPreSelection(): Boolean {
        return mIsDPDetails
                && mCardNumber != null
                && preSelectedLast4DigitsForDp != null
                && (mCardNumber.equals(preSelectedLast4DigitsForDp, ignoreCase = true)
                || (mCardNumber!!.length > 4
                && mCardNumber!!.substring(mCardNumber!!.length - 4)
            .equals(preSelectedLast4DigitsForDp, ignoreCase = true)))
    }

    /**
     * Validates CVV input for the checked row. RxTextView.textChanges emits the current text on
     * subscribe, and skip(3) drops that emission and the next two. Typing into an empty field, the
     * third keystroke is the first value checked, once 300 ms pass without a new one.
     */
    private fun setupCvvObservable(container: View?, edtCvv: TextInputEditText?, edtCvvLabel: TextInputLayout?) {
        edtCvv?.let { editText ->
            mCvvDisposable?.dispose()
            mCvvDisposable = RxTextView.textChanges(editText)
                .skip(3)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<CharSequence>() {
                    override fun onNext(charSequence: CharSequence) {
                        val status = Utils.validateCsc(charSequence.toString(), mSelectedCardType)
                        // A valid CVV enables save, hides the keyboard, clears the error and
                        // stores the value. An invalid one disables save and shows the
                        // enter_valid_csc error.
                        if (status) {
                            mBinding?.saveButton?.isEnabled = true
                            container?.let {
                                ViewUtil.hideKeyboard(it)
                            }
                            edtCvvLabel?.error = null
                            mCardCvv = charSequence.toString()

                        } else {
                            mBinding?.saveButton?.isEnabled = false
                            edtCvvLabel?.error = getString(R.string.enter_valid_csc)
                            container?.let {
                                ViewUtil.findViewById<View>(it, R.id.edtCvv_text).visibility = View.GONE
                            }
                        }

                        // Caps input length after each checked value: 4 characters for "AMEX", 3
                        // for any other type.
                        if ("AMEX" == mSelectedCardType) {
                            editText.filters = arrayOf(InputFilter.LengthFilter(4))
                            editText.filters = arrayOf(InputFilter.LengthFilter(4))
                        } else {
                            editText.filters = arrayOf(InputFilter.LengthFilter(3))
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {

                    }
                })
        }
    }

    /**
     * Shows progress and the loading page, then subscribes to the card source. Each outcome,
     * success or error, dismisses progress and hides the loading page.
     */
    private fun getCards() {
        showProgress(R.string.loading)
        mBinding?.loading?.loadingPage?.visibility = View.VISIBLE

        val disposable =
            if ("dppurchase" == mPurchaseType && !mIsDPDetails) {
                // Without a context this returns before any subscription is made or registered.
                context?.let {
                    UserAccountDetails.instance.getUserCreditCardsDP(
                        it, mPurchaseDpSku ?: "",
                        mPurchaseDpTrial
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->
                            fetchAndPopulateCards(response)
                        }, { e ->
                            if (Utils.isDebug())
                                Log.e(TAG, "Unable to fetch credit cards")
                            dismissProgress()
                            mBinding?.loading?.loadingPage?.visibility = View.GONE
                        })
                } ?: return
            } else {
                val default = UserAccountDetails.instance.getUserCreditCards()

                default?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ response ->
                        response?.let {
                            // Wraps the plain response in a CardCheckoutModel so both sources
                            // reach fetchAndPopulateCards as a GenericCardCheckoutModel.
                            fetchAndPopulateCards(CardCheckoutModel(it, null, null))
                        }
                    }, { e ->
                        if (Utils.isDebug()) Log.e(TAG, "Unable to fetch credit cards")
                        dismissProgress()
                        mBinding?.loading?.loadingPage?.visibility = View.GONE
                    })
            }

        // safeAdd registers the subscription with the base fragment. A null here happens only when
        // getUserCreditCards() returned null.
        disposable?.let { safeAdd(it) } ?: let {
            Log.e(TAG, "disposable is null")
            mBinding?.loading?.loadingPage?.visibility = View.GONE
        }
    }

    /**
     * Builds the warning text with two tappable spans that open web pages, then hides the view.
     */
    private fun showCustomWarningText() {
        val message = SpannableStringBuilder("Amex users should switch to our ")
        val websiteClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                com.zalmelix.android.base.core.view.ViewUtil.openWebPage("https://shop.example/", mContext, TAG)
            }
        }
        message.append("website")
        // "website" is 7 characters, so this span covers exactly the text just appended.
        message.setSpan(
            websiteClickableSpan, message.length - 7,
            message.length, 0
        )
        message.append(" Or")
        message.append(" Contact Us")

        val contactUsWarningClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                com.zalmelix.android.base.core.view.ViewUtil.openWebPage("https://support.example/app/#contact_us", mContext, TAG)
            }
        }

        // The appended " Contact Us" is 11 characters, so this span covers it, leading space
        // included.
        message.setSpan(
            contactUsWarningClickableSpan,
            message.length - 11,
            message.length,
            0
        )
        message.append(" if you need help!")
        mBinding?.warningMessage?.setTextColor(ContextCompat.getColor(mContext!!, R.color.red_30))
        // LinkMovementMethod is needed for taps on the ClickableSpans to reach onClick.
        mBinding?.warningMessage?.movementMethod = LinkMovementMethod.getInstance()
        mBinding?.warningMessage?.setText(message, TextView.BufferType.SPANNABLE)
        mBinding?.warningMessage?.gone()
    }

    /**
     * Takes creditCardResponse from either model type; a type other than DPCardCheckoutModel is
     * cast to CardCheckoutModel. Progress is dismissed first, and the cards are drawn only while
     * the fragment is still added.
     */
    private fun fetchAndPopulateCards(response: GenericCardCheckoutModel?) {
        response?.run {
            val creditCardResponse =
                if (response is DPCardCheckoutModel) {
                    response.creditCardResponse
                } else {
                    (response as CardCheckoutModel).creditCardResponse
                }
            dismissProgress()
            // A detached fragment skips drawing, and this also leaves the loading page visible.
            if (!isAdded) {
                return@run
            }

            creditCardResponse?.cards?.let {
                populateCreditCards(it, view)
            }
            mBinding?.loading?.loadingPage?.visibility = View.GONE
        }
    }

    /**
     * Supplies a non-cancelable, indeterminate "saving" progress dialog for DIALOG_SAVING; other
     * ids go to the base class.
     */
    override fun onCreateDialog(id: Int): Dialog? {
        return when (id) {
            DIALOG_SAVING -> {
                CustomProgressDialog.create(mContext).also {
                    it.setCancelable(false)
                    it.setMessage(getString(R.string.saving_in_progress))
                    it.isIndeterminate = true
                }
            }

            else -> super.onCreateDialog(id)
        }
    }

    override fun getInternalTag(): String? {
        return TAG
    }

    companion object {

        const val TAG = "SelectCardFragment"
        /**
         * Bundle keys shared by the newInstance factories and loadBundleData.
         */
        private const val CHANGE_MAIN_CARD = "change_main_card"
        private const val SELECTED_CARD_NICKNAME = "selected_card_arg"
        private const val PURCHASE_TYPE = "purchase_type"
        private const val PURCHASE_DP_SKU = "purchase_dp_sku"
        private const val PURCHASE_DP_TRIAL = "purchase_dp_trial"
        private const val PRE_SELECTED_LAST_4_DIGITS_FOR_DP = "preSelectedLast4Digits"
        private const val ENABLE_SINGLE_USE = "enable_single_use"
        private const val PURCHASE_IS_DP_DETAIL = "purchase_dp_detail"
        private const val DIALOG_SAVING = 1
        private const val SCREEN_NAME = "Payment Card Select"

        /**
         * Used when a card is already chosen: the nickname lets save pop without notifying if the
         * same card is confirmed.
         */
        fun newInstance(selectedCardNickName: String?, purchaseType: String?): SelectCardFragment {
            val fragment = SelectCardFragment()
            val args = Bundle()
            args.putString(SELECTED_CARD_NICKNAME, selectedCardNickName)
            args.putString(PURCHASE_TYPE, purchaseType)
            fragment.arguments = args
            return fragment
        }

        /**
         * Used for DP-detail selection. Single use is forced off and the last four digits to
         * preselect are passed; no nickname is set.
         */
        fun newInstance(
            changeMainCard: Boolean,
            purchaseType: String?,
            preSelectedLast4DigitsForDP: String?,
            isDPDetails: Boolean
        ): SelectCardFragment {
            val fragment = SelectCardFragment()
            val args = Bundle()
            args.putBoolean(CHANGE_MAIN_CARD, changeMainCard)
            args.putString(PURCHASE_TYPE, purchaseType)
            args.putBoolean(ENABLE_SINGLE_USE, false)
            args.putBoolean(PURCHASE_IS_DP_DETAIL, isDPDetails)
            args.putString(PRE_SELECTED_LAST_4_DIGITS_FOR_DP, preSelectedLast4DigitsForDP)
            fragment.arguments = args
            return fragment
        }

        /**
         * Used for delivery-pass purchase. The SKU and trial flag are what getCards passes to the
         * delivery-pass card source.
         */
        fun newInstance(
            selectedCardNickName: String?,
            purchaseType: String?,
            dpSkuId: String?,
            isFreeTrial: Boolean
        ): SelectCardFragment {
            val fragment = SelectCardFragment()
            val args = Bundle()
            args.putString(SELECTED_CARD_NICKNAME, selectedCardNickName)
            args.putString(PURCHASE_TYPE, purchaseType)
            args.putString(PURCHASE_DP_SKU, dpSkuId)
            args.putBoolean(PURCHASE_DP_TRIAL, isFreeTrial)
            fragment.arguments = args
            return fragment
        }
    }
}
