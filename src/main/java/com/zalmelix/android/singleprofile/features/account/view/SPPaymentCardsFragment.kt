/*
 * Shows the current profile's saved payment cards in a list and lets the user make one the main
 * card, delete one, or pass edit and add actions to a host listener. fillContent builds the view
 * model, subscribes to the card stream for the profile id, and feeds loaded cards into the
 * adapter. Card-row clicks arrive through the SPCardClickListener callbacks. Set-main sends a
 * one-card update and restores the card's flag on failure. Delete asks for confirmation first, or
 * shows a one-time warning when it is the last card and the active delivery pass auto-renews.
 * Every subscription is handed to safeAdd, and the click handlers do nothing until fillContent has
 * created the view model.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.content.DialogInterface
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.fragments.DisplayListFragment
import com.zalmelix.android.base.core.view.ui.BaseAsdaDialogHelper
import com.zalmelix.android.base.core.view.ui.CustomProgressDialog
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards
import com.zalmelix.android.restapi.singleprofile.ProfileResponse
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.base.SingleProfileImpl
import com.zalmelix.android.singleprofile.model.states.CreditCardsError
import com.zalmelix.android.singleprofile.model.states.CreditCardsLoaded
import com.zalmelix.android.singleprofile.model.states.CreditCardsLoading
import com.zalmelix.android.singleprofile.model.states.CreditCardsUiState
import com.zalmelix.android.singleprofile.view.SPPaymentCardAdapter
import com.zalmelix.android.singleprofile.view.SPPaymentCardAdapter.SPCardClickListener
import com.zalmelix.android.singleprofile.viewmodel.PaymentCardsViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver

/**
 * Acts as the card list screen and as the click listener for its own adapter, which receives
 * `this` in fillContent.
 */
class SPPaymentCardsFragment : DisplayListFragment(), SPCardClickListener {


    /**
     * Stays null until fillContent runs with a non-null context, so every update goes through `?.`
     * and is dropped while it is null.
     */
    var paymentCardAdapter: SPPaymentCardAdapter? = null
    /**
     * Created in fillContent; the set-main and delete handlers check it for null and skip their
     * work until it exists.
     */
    private var paymentCardViewModel: PaymentCardsViewModel? = null
    /**
     * Passed as the screen name to every error dialog this fragment opens.
     */
    var SCREEN_NAME = "Payment Card"
    private var paymentCardsList = ArrayList<PaymentCards>()
    /**
     * Starts true for each fragment instance, and nothing in this class sets it back to true.
     */
    private var showWarning = true
    override fun getActionBarTitle(): String {
        return getString(R.string.account_setting_payment_cards)
    }

    /**
     * Set by the host; when it is null, the edit and add actions do nothing.
     */
    private var cardListener: CardListener? = null

    interface CardListener {
        fun onEditCard(card: PaymentCards)
        fun onAddCard()
    }

    fun getCardListener(): CardListener? {
        return cardListener
    }

    fun setCardListener(cardListener: CardListener?) {
        this.cardListener = cardListener
    }

    /**
     * Runs on every start, so the page view is tracked again each time the fragment returns. No
     * event is sent while the tracker is null.
     */
    override fun onStart() {
        super.onStart()
        setupActionBar()
        val event = PageViewEvent("Payment Card Select", "My Account", "My Account")

        SingleProfile.tracker?.trackPageView(event)

    }

    /**
     * Reapplies the action bar without tracking a page view.
     */
    override fun onShown() {
        setupActionBar()
    }


    /**
     * Replaces the view model on each call and starts loading the card list. It needs a profile
     * id; without one it shows the error text and a dialog instead.
     */
    override fun fillContent() {

        paymentCardViewModel = PaymentCardsViewModel(SingleProfileImpl.get())
        paymentCardsList = ArrayList()
        val profileResponse: ProfileResponse? = SingleProfile.getProfileResponse()

        // The block runs only when both the profile response and its profileId are non-null; any
        // other case falls through to the `run` branch below.
        profileResponse?.profileId?.let {
            safeAdd(
                paymentCardViewModel!!.getPaymentCards(it)
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    .subscribeWith(object : DisposableObserver<CreditCardsUiState>() {
                        // Loading shows the spinner. Loaded reveals the list and hides the
                        // spinner, then fills the adapter or shows an error. Error hides the
                        // spinner and shows the generic dialog.
                        override fun onNext(creditCardsUiState: CreditCardsUiState) {
                            if (creditCardsUiState is CreditCardsLoading) {
                                mLoadingView?.visibility = View.VISIBLE
                            } else if (creditCardsUiState is CreditCardsLoaded) {
                                mRecyclerView.visibility = View.VISIBLE
                                setLoadingView(false)

                                // A Loaded state can still carry a failed response; in that case
                                // the adapter keeps whatever cards it showed before.
                                if (creditCardsUiState.creditCardResponse.isSuccess) {
                                    paymentCardAdapter?.setCreditCardResponse(
                                        creditCardsUiState.creditCardResponse.cards
                                    )
                                } else {
                                    BaseAsdaDialogHelper.displayErrorDialog(
                                        null,
                                        Integer.valueOf(-1),
                                        context,
                                        SCREEN_NAME
                                    )
                                }
                            } else if (creditCardsUiState is CreditCardsError) {
                                setLoadingView(false)
                                BaseAsdaDialogHelper.displayErrorDialog(
                                    null,
                                    Integer.valueOf(-1),
                                    context,
                                    SCREEN_NAME
                                )
                            }
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {}

                    })
            )
            // The adapter is created after subscribing. Because observeOn posts states to the main
            // thread, they reach onNext only after this method has returned on that thread, and by
            // then the adapter has been set. With no context, no adapter is made and loaded cards
            // are dropped.
            context?.let {
                paymentCardAdapter = SPPaymentCardAdapter(it, null, this)
                mRecyclerView.adapter = paymentCardAdapter
            }
        }?: run {
            // Reached when there is no profile or no profile id. The list stays hidden and the
            // no-content text shows the error string.
            mNoContentTextView?.setText(R.string.oops_error)
            mNoContentTextView?.visibility = View.VISIBLE;
            mLoadingView?.visibility = View.GONE
            BaseAsdaDialogHelper.displayErrorDialog(
                null,
                Integer.valueOf(-1),
                context,
                SCREEN_NAME
            )
        }
    }

    /**
     * Sends an update holding only the tapped card with its main flag set. On success the adapter
     * is refilled from the server's card list. On a failed response or a stream error, the card's
     * previous flag is restored.
     */
    override fun onSetMainCardClicked(card: PaymentCards) {
        if (paymentCardViewModel != null) {
            val paymentDetails = PaymentDetailsResponse()

            val profileId: String? = SingleProfile.getProfileResponse()?.profileId
            if (profileId != null) {
                val progressDialog =
                    CustomProgressDialog.create(
                        context
                    )
                progressDialog.setCancelable(false)
                progressDialog.setMessage(resources.getString(R.string.setting_main_card))
                progressDialog.isIndeterminate = true

                paymentDetails.profileId = profileId
                // Saved so both failure paths can undo the local change to the card object.
                val previousMainCard = card.mainCard
                // The card is changed in place, so the request carries the new flag.
                card.mainCard = "y"

                // The request array has exactly one slot, so no other card is sent.
                paymentDetails.cards = arrayOfNulls<PaymentCards>(1)
                paymentDetails.cards[0] = card

                safeAdd(
                    paymentCardViewModel!!.updateCreditCards(paymentDetails)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ paymentDetailsResponse ->

                            try {
                                progressDialog.dismiss()
                            } catch (_: Exception) {
                            }
                            // Unlike the other error paths, this dialog receives the failed
                            // response itself rather than null.
                            if (paymentDetailsResponse.isSuccess()) {
                                val toast =
                                    Toast.makeText(
                                        context,
                                        R.string.main_card_set,
                                        Toast.LENGTH_SHORT
                                    )
                                toast.show()
                                paymentCardAdapter?.setCreditCardResponse(
                                    paymentDetailsResponse.cards
                                )
                            } else {
                                card.mainCard = previousMainCard
                                BaseAsdaDialogHelper.displayErrorDialog(
                                    paymentDetailsResponse,
                                    Integer.valueOf(-1),
                                    context,
                                    SCREEN_NAME
                                )
                            }
                        }) {
                            // Error callback: it restores the flag, closes the progress dialog and
                            // shows the generic error.
                            card.mainCard = previousMainCard
                            try {
                                progressDialog.dismiss()
                            } catch (_: Exception) {
                            }
                            BaseAsdaDialogHelper.displayErrorDialog(
                                null,
                                Integer.valueOf(-1),
                                context,
                                SCREEN_NAME
                            )
                        }
                )
                // Shown after subscribing, and not cancelable, so it stays up until one of the two
                // callbacks dismisses it.
                progressDialog.show()
            }
        }
    }

    /**
     * Chooses the confirmation dialog. With exactly 1 item in the adapter and a pass whose
     * userAutoRenewOption is exactly "true", the warning is shown. With 1 item and "false", a null
     * option or no pass, the simple dialog is shown. With 3 items it is always the simple dialog.
     */
    override fun onDeleteCardClicked(paymentCard: PaymentCards) {
        val deliveryPass = AsdaSingleProfileConfig.authentication.getActiveDeliveryPass()
        if (paymentCardAdapter?.itemCount == 1) {
            deliveryPass?.let {
                if ("true" == it.userAutoRenewOption) {
                    openWarningDialog(paymentCard)
                } else {
                    showSimpleDeleteDialog(paymentCard)
                }
            } ?: showSimpleDeleteDialog(paymentCard)
        } else {
            showSimpleDeleteDialog(paymentCard)
        }
    }

    /**
     * Asks the user to confirm with the card's label in an HTML-formatted message. Cancel only
     * closes the dialog; the delete button calls deletePaymentCard. No dialog appears while the
     * fragment has no activity.
     */
    private fun showSimpleDeleteDialog(paymentCard: PaymentCards) {
        activity.let { it ->
            it?.let {
                val builder: AlertDialog.Builder = AlertDialog.Builder(it)
                builder
                    .setMessage(
                        RestUtils.fromHtml(
                            getString(
                                R.string.delete_credit_card_confirmation_title,
                                paymentCard.card
                            )
                        )
                    )
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel_button_upper, null)
                    .setPositiveButton(R.string.delete_button_upper) { _: DialogInterface?, _: Int ->
                            deletePaymentCard(paymentCard)
                    }
                builder.create().show()
            }
        }
    }

    private fun openWarningDialog(paymentCard: PaymentCards) {
        // The warning is shown only once; later deletes use the simple confirmation
        if (showWarning) {
            // Cleared before the activity check and before the user answers, so choosing keep or
            // having no activity still means the next last-card delete gets the simple dialog.
            showWarning = false
            activity?.let {
                // The custom layout must contain keep_card and delete_card views, since both are
                // looked up and wired below.
                val layout: View = ViewUtil.inflate(it, R.layout.card_delete_warning)
                val dialog: AlertDialog = AlertDialog.Builder(it).setView(layout).create()

                val keepBtn = ViewUtil.findViewById<View>(layout, R.id.keep_card)
                val deleteBtn = ViewUtil.findViewById<View>(layout, R.id.delete_card)

                keepBtn.setOnClickListener {
                    try {
                        dialog.dismiss()
                    } catch (_: Exception) {
                    }
                }

                deleteBtn.setOnClickListener {
                    try {
                        dialog.dismiss()
                    } catch (_: Exception) {
                    }
                    // The dialog is closed first, so the delete runs with no warning left on
                    // screen.
                    deletePaymentCard(paymentCard)
                }
                dialog.show()
            }
        } else {
            showSimpleDeleteDialog(paymentCard)
        }
    }

    /**
     * Deletes a card only when the view model, the cardId and the activity all exist; otherwise
     * the tap is ignored.
     */
    private fun deletePaymentCard(paymentCard: PaymentCards) {
        if (paymentCardViewModel != null && paymentCard.cardId != null && activity != null) {
            val progressDialog = CustomProgressDialog.create(activity)
            progressDialog.setMessage(getString(R.string.delete_credit_card_progress))
            progressDialog.isIndeterminate = false
            progressDialog.setCancelable(false)

            val profileResponse: ProfileResponse? = SingleProfile.getProfileResponse()
            // Unlike fillContent, a missing profile id does not stop the request; the default is
            // passed through unchanged.
            var profileId = ""

            profileResponse?.profileId?.let { profileId = it }

            // Nullable because subscribeWith is reached through `?.`; safeAdd receives it either
            // way.
            val disposableObserver: DisposableObserver<CreditCardsUiState>? =
                paymentCardViewModel!!.deletePaymentCard(profileId, paymentCard.cardId!!)
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    )
                    ?.subscribeWith(object : DisposableObserver<CreditCardsUiState>() {
                        override fun onNext(creditCardsUiState: CreditCardsUiState) {
                            // The progress dialog closes on the first state of any kind. A Loading
                            // state therefore swaps it for the list's loading view.
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss()
                                }
                            } catch (_: Exception) {
                            }

                            if (creditCardsUiState is CreditCardsLoading) {
                                mLoadingView?.visibility = View.VISIBLE
                            } else if (creditCardsUiState is CreditCardsLoaded) {
                                mRecyclerView.visibility = View.VISIBLE
                                mLoadingView?.visibility = View.GONE
                                if (creditCardsUiState.creditCardResponse.isSuccess) {
                                    paymentCardAdapter?.setCreditCardResponse(
                                        creditCardsUiState.creditCardResponse.cards
                                    )
                                } else {
                                    BaseAsdaDialogHelper.displayErrorDialog(
                                        null,
                                        Integer.valueOf(-1),
                                        context,
                                        SCREEN_NAME
                                    )
                                }
                            } else if (creditCardsUiState is CreditCardsError) {
                                // Unlike fillContent's error branch, this one also shows the
                                // no-content error text.
                                mNoContentTextView?.setText(R.string.oops_error)
                                mNoContentTextView?.visibility = View.VISIBLE;
                                mLoadingView?.visibility = View.GONE
                                BaseAsdaDialogHelper.displayErrorDialog(
                                    null,
                                    Integer.valueOf(-1),
                                    context,
                                    SCREEN_NAME
                                )
                            }
                        }

                        override fun onError(e: Throwable) {}
                        override fun onComplete() {}
                    })
            // Shown after subscribing and closed by onNext. Dismissal is wrapped in try so an
            // exception from it is swallowed.
            progressDialog.show()
            safeAdd(disposableObserver)
        }
    }

    /**
     * Editing is handed to the host listener with the tapped card; nothing happens without a
     * listener.
     */
    override fun onEditCardClicked(paymentCard: PaymentCards) {
        if (cardListener != null) {
            cardListener!!.onEditCard(paymentCard)
        }
    }

    /**
     * The action bar action starts adding a card through the host listener.
     */
    override fun processActionBarClick() {
        if (cardListener != null) cardListener!!.onAddCard()
    }

    /**
     * Returns the same text as the TAG constant.
     */
    override fun getInternalTag(): String {
        return "SPPaymentCardsFragment"
    }

    override fun hasActionBar(): Boolean {
        return true
    }

    companion object {
        const val TAG: String = "SPPaymentCardsFragment"
        /**
         * Creates the fragment with no arguments; all data comes from SingleProfile when
         * fillContent runs.
         */
        fun newInstance(): SPPaymentCardsFragment {
            return SPPaymentCardsFragment()
        }
    }
}
