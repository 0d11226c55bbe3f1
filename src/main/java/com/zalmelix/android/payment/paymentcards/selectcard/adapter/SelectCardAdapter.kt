/*
 * Shows the user's saved payment cards and a "use new card" row in a RecyclerView, lets them pick
 * one with a radio button and, on some rows, type a CVV that is checked as they type. updateData
 * fills the list and stores the identifier of the already chosen card. onBindViewHolder then
 * passes each card to SelectCardViewHolder.bindData, which shows or hides row parts by viewType
 * and list size and attaches listeners. Which card is picked is held on each item's isChecked and
 * isCVVChecked flags. User actions go out through SelectCardListener.
 */
package com.zalmelix.android.payment.paymentcards.selectcard.adapter

import android.content.Context
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.designlibrary.utils.preventCopyPaste
import com.zalmelix.android.payment.R
import com.zalmelix.android.payment.databinding.NewCardBillingAddressBinding
import com.zalmelix.android.payment.paymentcards.PaymentHelper
import com.zalmelix.android.payment.paymentcards.helper.PaymentAccessibilityHelper
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.TimeUnit

/**
 * context supplies the strings for accessibility text, delete text and the CVV error message,
 * while updateView uses the row's own context.
 */
class SelectCardAdapter(
    var context: Context,
    internal var listener: SelectCardListener
) : RecyclerView.Adapter<SelectCardAdapter.SelectCardViewHolder>() {

    /**
     * Backing list, indexed by adapter position. It is replaced only by updateData, while the
     * radio listener changes its items' flags in place.
     */
    protected var paymentCards: MutableList<PaymentCards> = ArrayList()
    /**
     * Matched against several card identifiers so that the card chosen earlier comes up already
     * checked, and so that on viewType 15 rows it needs no new CVV.
     */
    private var selectedCard = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = NewCardBillingAddressBinding.inflate(inflater, parent, false)
        return SelectCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SelectCardViewHolder, position: Int) {
        holder.bindData(paymentCards[position], paymentCards[position].viewType, position)
    }

    override fun getItemCount(): Int {
        return paymentCards.size
    }

    inner class SelectCardViewHolder(val binding: NewCardBillingAddressBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Read once when the holder is built, so a recycled row that last showed an expired card
         * can get back its normal expiry colour and radio drawable.
         */
        private val defaultExpiryColors = binding.cardExpiry.textColors
        private val defaultRadioDrawable = CompoundButtonCompat.getButtonDrawable(binding.radioButton)
        /**
         * Holds the current text-change subscription, so that a rebind can end it before
         * subscribing for the new card.
         */
        private var cvvDisposable: Disposable? = null

        fun bindData(card: PaymentCards, viewType: Int, position: Int) {

            // Cleared first so that setting isChecked in updateView on a recycled row does not
            // fire the listener left by its previous card.
            binding.radioButton.setOnCheckedChangeListener(null)

            // The radio listener reads this value back to find out which card it belongs to.
            binding.data = paymentCards[position]

            // viewType 1 is the "use new card" row
            if (viewType == 1) {
                binding.useNewCard.text = binding.root.context
                    .getString(R.string.use_new_card)
                // On the new-card row only the label stays visible. Every card-specific view is
                // hidden.
                showViews(binding.root, binding.useNewCard.id)
                binding.cardExpiry.visibility = View.GONE
                binding.cardIcon.visibility = View.GONE
                hideViews(
                    binding.root, binding.cardExpiry.id, binding.deleteCard.id, binding.cardName.id,
                    binding.cardUpdate.id,
                    binding.cvvLayout.id,
                    binding.cardNumber.id
                )

                // Brand, last digits and expiry are passed as null because this row has no card
                // behind it.
                binding.cardBillingLayout.contentDescription =
                    PaymentAccessibilityHelper.prepareAccessibilityForCard(
                        context,
                        viewType,
                        card.expired,
                        null,
                        null,
                        null
                    )
            } else {
                // With two rows or fewer the delete action is hidden. Update and the CVV layout
                // are not touched in this branch, so they keep whatever a previous bind or
                // updateView left.
                if (itemCount <= 2) {
                    hideViews(binding.root, binding.deleteCard.id)
                    showViews(
                        binding.root,
                        binding.cardNumber.id,
                        binding.cardExpiry.id,
                        binding.cardName.id,
                        binding.cardIcon.id
                    )
                } else {

                    // All card views are shown here, including update and the CVV layout. For
                    // viewType 15, updateView then hides delete and update again and decides
                    // whether the CVV layout shows.
                    showViews(
                        binding.root,
                        binding.deleteCard.id,
                        binding.cardNumber.id,
                        binding.cardExpiry.id,
                        binding.deleteCard.id,
                        binding.cardName.id,
                        binding.cardUpdate.id,
                        binding.cvvLayout.id,
                        binding.cardIcon.id
                    )
                    binding.useNewCard.visibility = View.GONE
                }

                (binding.root.context)
                    .apply {
                        updateView(this, card, viewType, position)
                    }

                binding.cardBillingLayout.contentDescription =
                    PaymentAccessibilityHelper.prepareAccessibilityForCard(
                        context, viewType, card.expired, card.cardBrand,
                        card.last4Digits, card.expiryDate
                    )
            }

            binding.deleteCard.contentDescription =
                context.getString(R.string.accessibility_card_delete, card.last4Digits)
            // Click handlers are attached again on every bind, so each one captures the card now
            // shown rather than one from an earlier bind.
            binding.deleteCard.setSafeOnClickListener { listener.onDeleteCardClicked(card) }
            binding.cardUpdate.setSafeOnClickListener { listener.onUpdateCardClicked(card) }
            // Does nothing when the button is unchecked. When it is checked, it clears both flags
            // on every card and then sets them on this position, so only one item stays marked.
            // After that it reports the card and decides, by viewType, whether a CVV is needed.
            binding.radioButton.setOnCheckedChangeListener { p0, p1 ->
                if (!p1) return@setOnCheckedChangeListener

                paymentCards.forEach {
                    it.isChecked.set(false)
                    it.isCVVChecked.set(false)
                }

                paymentCards[position].isChecked.set(true)
                paymentCards[position].isCVVChecked.set(true)

                val data = binding.data

                if (data is PaymentCards) {
                    listener.changeCardListener(data)
                }

                if (data?.viewType == 1) {

                    paymentCards[position].isCVVChecked.set(false)
                    // An empty CVV and a null card with useNewCard true tell the listener that the
                    // new-card option was picked.
                    listener.onCvvObserveListener("", null, true)


                } else if (data?.viewType == 15) {

                    // A card that matches the stored selection needs no new CVV. Any other card
                    // needs one: its box is cleared, pasting is blocked, and the listener gets an
                    // empty CVV.
                    if (selectedCard == data.nickName ||
                        selectedCard == data.orderCardNickName ||
                        selectedCard == data.cardId ||
                        selectedCard == data.card ||
                        selectedCard == data.last4Digits
                    ) {
                        paymentCards[position].isCVVChecked.set(false)
                    } else {
                        paymentCards[position].isCVVChecked.set(true)
                    }
                    (binding.cvvLayout.findViewById(R.id.cvvEditText) as AppCompatEditText).setText(
                        ""
                    )
                    (binding.cvvLayout.findViewById(R.id.cvvEditText) as AppCompatEditText).preventCopyPaste()
                    listener.onCvvObserveListener("", null, false)

                } else {
                    // Rows of any other viewType never ask for a CVV.
                    paymentCards[position].isCVVChecked.set(false)
                    listener.onCvvObserveListener("", null, false)
                }
            }
        }

        /**
         * Fills a saved-card row with its number, name, expiry and brand icon. It also sets
         * whether the card can be picked and whether it starts checked.
         */
        private fun updateView(
            context: Context,
            card: PaymentCards,
            viewType: Int,
            position: Int
        ) {
            binding.useNewCard.visibility = View.GONE
            binding.cardNumber.text =
                context.getString(R.string.card_ending_in, "${card.last4Digits}")

            binding.cardUpdate.text = context.getString(R.string.update)
            binding.cardName.text = card.nameOnCard

            if (card.expired) {
                binding.cardExpiry.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.expiry_card_red
                    )
                )
                binding.cardExpiry.text = context.getString(R.string.expiry_on, card.expiryDate)

                binding.cardUpdate.apply {
                    visibility = View.VISIBLE
                }

                binding.cardUpdate.contentDescription =
                    context.getString(R.string.accessibility_update_card, card.last4Digits)
                binding.radioButton.setButtonDrawable(context.getDrawable(R.drawable.radio_button_disabled))
            } else {
                binding.cardExpiry.setTextColor(defaultExpiryColors)
                binding.radioButton.setButtonDrawable(defaultRadioDrawable)
                binding.cardExpiry.text = context.getString(R.string.expiryDate, card.expiryDate)
            }

            // Masked card numbers can't be parsed, so fall back to the brand name
            val creditCardType = if (("${card.card}").startsWith("x") ||
                ("${card.card}").startsWith("*")
            ) {

                // Card values that start with "x" or "*" take their icon from cardBrand. Any other
                // value takes it from cardNumber with its whitespace removed, so "4111 1111" is
                // looked up as "41111111".
                PaymentHelper().getCardTypeFromString(card.cardBrand)
            } else {
                PaymentHelper().getCardType(("${card.cardNumber}").replace("\\s".toRegex(), ""))
            }
            binding.cardIcon.setImageResource(creditCardType.cardIcon)
            binding.cardIcon.contentDescription =
                context.getString(R.string.accessibility_card_Type, card.cardBrand)
            binding.radioButton.isEnabled = !card.expired


            // This runs while the radio listener is still cleared, so checking the preselected
            // card here sends no callback.
            if (selectedCard == card.nickName ||
                selectedCard == card.orderCardNickName ||
                selectedCard == card.cardId ||
                selectedCard == card.card ||
                selectedCard == card.last4Digits
            ) {
                binding.radioButton.isChecked = true
            }

            // viewType 15 rows ask for the CVV of the saved card
            if (viewType == 15) {
                // Each bind subscribes to CVV changes again, tied to this card. Delete and update
                // are hidden on these rows.
                val edt = binding.cvvLayout.findViewById(R.id.cvvEditText) as AppCompatEditText
                val error = binding.cvvError
                setupCvvObservable(edt, card, error)
                hideViews(binding.root, binding.deleteCard.id, binding.cardUpdate.id)

                // The CVV box shows only for the checked row, and only when that card does not
                // match the stored selection by nickName, orderCardNickName, cardId or card.
                if (paymentCards[position].isChecked.get()) {
                    if (selectedCard == card.nickName ||
                        selectedCard == card.orderCardNickName ||
                        selectedCard == card.cardId ||
                        selectedCard == card.card
                    ) {
                        hideViews(binding.root, binding.cvvLayout.id)
                    } else {
                        showViews(binding.root, binding.cvvLayout.id)
                    }
                } else {
                    hideViews(binding.root, binding.cvvLayout.id)
                }
            }
        }

        private fun setupCvvObservable(
            cvvEdt: AppCompatEditText,
            card: PaymentCards,
            cvvError: TextView
        ) {

            cvvDisposable?.dispose()
            // The debounce on the main thread means validation runs only after the user stops
            // typing for 300 ms. RxTextView.textChanges also emits the current text as soon as it
            // subscribes.
            cvvDisposable = RxTextView.textChanges(cvvEdt)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<CharSequence>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        AsdaBaseCoreConfig.asdaLogger.log(null, IAsdaLogger.AsdaError(exception = e))

                    }

                    override fun onNext(cvvNumber: CharSequence) {
                        // An empty field shows no error. Text that is not empty but fails
                        // validateCsc for the card type gets the error background and message.
                        if (cvvNumber.isNotEmpty() && !AsdaPaymentServiceConfig.utils.validateCsc(
                                "$cvvNumber",
                                card.creditCardType
                            )
                        ) {
                            cvvEdt.setBackgroundResource(R.drawable.bg_cvv_error_background)

                            cvvError.text = context.getString(R.string.cvv_error_message)
                        } else {

                            cvvEdt.setBackgroundResource(R.drawable.bg_new_card_info)
                            cvvError.text = ""
                        }

                        // Only non-empty values are passed on, always with useNewCard false.
                        if (cvvNumber.isNotEmpty()) {
                            listener.onCvvObserveListener(cvvNumber, card, false)
                        }
                        // The length limit is set on each emission: 4 characters when
                        // creditCardType is exactly "AMEX", 3 otherwise. Because of the first
                        // emission at subscribe time, it applies before the user types.
                        cvvEdt.filters = if ("AMEX" == card.creditCardType) {
                            arrayOf(
                                InputFilter.LengthFilter(4)
                            )
                        } else {
                            arrayOf(
                                InputFilter.LengthFilter(3)
                            )
                        }
                    }
                })
        }

        /**
         * Looks up each id under view and sets it to GONE, which removes it from the layout.
         */
        private fun hideViews(view: View, vararg ids: Int) {
            ids.forEach {
                ViewUtil.findViewById<View>(view, it).visibility = View.GONE
            }
        }

        /**
         * Looks up each id under view and makes it VISIBLE.
         */
        private fun showViews(view: View, vararg ids: Int) {
            ids.forEach {
                ViewUtil.findViewById<View>(view, it).visibility = View.VISIBLE
            }
        }
    }

    /**
     * selectedCard is stored before rebinding, because bindData and updateView read it. The list
     * is cleared and the adapter notified, then refilled and notified again, so every row is bound
     * afresh.
     */
    fun updateData(data: List<PaymentCards>, selectedCard: String) {
        this.selectedCard = selectedCard
        paymentCards.clear()
        notifyDataSetChanged()
        paymentCards.addAll(data)
        notifyDataSetChanged()
    }

    interface SelectCardListener {
        fun changeCardListener(card: PaymentCards)

        fun onDeleteCardClicked(paymentCard: PaymentCards)

        fun onUpdateCardClicked(paymentCard: PaymentCards)

        /**
         * useNewCard is true only when the new-card row is picked. Other calls pass an empty CVV
         * with a null card to reset it, or pass typed digits with their card.
         */
        fun onCvvObserveListener(
            cvv: CharSequence,
            card: PaymentCards?,
            useNewCard: Boolean
        )
    }
}
