/*
 * Shows payment cards in a RecyclerView and passes edit, delete and set-as-main taps to an
 * optional listener. setCreditCardResponse copies the given array into the private list, which
 * drives getItemCount and onBindViewHolder. The constructor calls it once with the initial data.
 * Each row's label, expiry styling and set-as-main button follow the card's isMainCard and
 * isExpired flags.
 */
package com.zalmelix.android.singleprofile.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.view.ViewUtil.findViewById
import com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards
import com.zalmelix.android.singleprofile.R

class SPPaymentCardAdapter(private val internalContext: Context, creditCardsData: Array<PaymentCards>?, private val clickListener: SPCardClickListener?) :
                                    RecyclerView.Adapter<SPPaymentCardAdapter.PaymentCardViewHolder>() {

    /**
     * Holds the cards in the order received, with no filtering, unlike the address list in
     * AddressAdapter.
     */
    private val creditCardData = mutableListOf<PaymentCards>()

    interface SPCardClickListener {

        fun onEditCardClicked(paymentCard: PaymentCards)
        fun onDeleteCardClicked(paymentCard: PaymentCards)
        fun onSetMainCardClicked(card: PaymentCards)
    }

    init {
        setCreditCardResponse(creditCardsData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentCardViewHolder {
        val cardView = LayoutInflater.from(internalContext).inflate(R.layout.account_card_entry, parent, false)
        return PaymentCardViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: PaymentCardViewHolder, position: Int) {
        val cards = creditCardData[position]

        // Formatting the card nick name
        var formattedCardNickName = internalContext.getString(R.string.formatted_card_nickname, cards.cardBrand, cards.card)

        // The nickname is formatted from the brand and card text, and for the main card it is
        // wrapped again by the main_card string. The set-as-main button is GONE for the main card
        // and for any expired card, and VISIBLE only for a current card that is not main. A
        // current main card keeps GONE from here because the branch below skips it.
        if (cards.isMainCard) {
            // Appending main card tag if card is main
            formattedCardNickName = internalContext.resources.getString(R.string.main_card, formattedCardNickName)
            holder.setMainCardButton.visibility = GONE
        }
        holder.cardNickname.text = formattedCardNickName

        // Detecting if card is expired
        if (cards.isExpired) {
            // Expired cards show their expiry through card_expired, in red, with no bottom
            // divider; current cards show the raw date in black. Colour and divider are set in
            // both branches so reused rows are reset.
            holder.expiryDate.text = internalContext.resources.getString(R.string.card_expired, cards.expiryDate)
            holder.dividerBottom.visibility = GONE
            holder.expiryDate.setTextColor(Color.RED)
            holder.setMainCardButton.visibility = GONE // Hide set as main button
        } else {
            holder.expiryDate.text = cards.expiryDate
            holder.dividerBottom.visibility = VISIBLE
            holder.expiryDate.setTextColor(Color.BLACK)
            if (!cards.isMainCard) {
                holder.setMainCardButton.visibility = VISIBLE
                // This listener is only set when the button is shown; a hidden button may keep an
                // earlier row's listener but cannot be tapped.
                holder.setMainCardButton.setOnClickListener {
                    clickListener?.onSetMainCardClicked(cards)
                }
            }
        }

        holder.cardType.text = cards.cardBrand
        holder.cardNumber.text = cards.card

        // Edit and delete listeners are set again on every bind because holders are reused.
        holder.editButton.setOnClickListener {
            clickListener?.onEditCardClicked(cards)
        }
        holder.deleteButton.setOnClickListener {
            clickListener?.onDeleteCardClicked(cards)
        }
    }

    override fun getItemCount(): Int {
        return creditCardData.size
    }

    /*
    Setting account credit card data
     */
    fun setCreditCardResponse(response: Array<PaymentCards>?) {
        // A null response keeps the current cards and skips the refresh, while an empty array
        // clears the list.
        if (response != null) {
            creditCardData.clear()
            creditCardData.addAll(response.toList())
            notifyDataSetChanged()
        }
    }

    /**
     * Each row view is found once, when the holder is created, so binding only sets values.
     */
    class PaymentCardViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {
        val cardNickname: TextView = findViewById(cardView, R.id.card_nickname_value)
        val deleteButton: ImageView = findViewById(cardView, R.id.delete_list_button)
        val editButton: ImageView = findViewById(cardView, R.id.edit_list_button)
        val cardType: TextView = findViewById(cardView,R.id.card_type_value)
        val cardNumber: TextView = findViewById(cardView, R.id.card_number_value)
        val expiryDate: TextView = findViewById(cardView, R.id.expiry_date_value)
        val dividerBottom: View = findViewById(cardView, R.id.divider_bottom)
        val setMainCardButton: Button = findViewById(cardView, R.id.set_as_main_button)
    }
}
