/*
 * A RecyclerView adapter that shows delivery pass rows between a header and a footer, both handled
 * by HeaderRecyclerViewAdapter. updateData parses a DeliveryPassList into models and passes them
 * to DPListSortFormatter. It then attaches the header and footer and copies the first delivery
 * pass offer from Authentication into three fields. Binding reads those fields to mark any monthly
 * or one-time price whose id matches the offer sku as exclusive, showing the promo price and a
 * struck-through was price. Taps on either price button send that column's id and the row model to
 * the callback.
 */
package com.zalmelix.android.app.dp.adapters

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmelix.android.R
import com.zalmelix.android.app.dp.formatter.DPListSortFormatter
import com.zalmelix.android.app.dp.formatter.DPPromoEndDateFormatter
import com.zalmelix.android.app.dp.model.DeliveryPassItemModel
import com.zalmelix.android.app.dp.parser.DeliveryPassAdapterItemParser
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter
import com.zalmelix.android.restapi.service.data.DeliveryPassList
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtil

/**
 * The callback receives monthlyId when the monthly price is tapped and oneTimeId when the one-time
 * price is tapped, together with the row's model.
 */
class DeliveryPassListAdapter(val callback: (itemId: String?, click: DeliveryPassItemModel) -> Unit) : HeaderRecyclerViewAdapter() {

    companion object {
        /**
         * Only item rows use this view type; header and footer rows get negative types from
         * getItemViewType, so they never clash with 1.
         */
        private const val TYPE_ITEM = 1
    }

    /**
     * Stays null until the first updateData call; getItemCount and getItem treat null as no rows.
     */
    private var items: Array<DeliveryPassItemModel>? = null
    /**
     * These three offer fields are written only when an offer with a non-empty sku exists and are
     * never cleared, so a later update without an offer keeps the earlier values.
     */
    private var mDPOfferId: String? = null
    private var mDPOfferPromoPrice: String? = null
    private var mDPOfferWasPrice: String? = null

    private val dpListSortFormatter: DPListSortFormatter by lazy {
        DPListSortFormatter()
    }

    private val deliveryPassAdapterItemParser: DeliveryPassAdapterItemParser by lazy {
        DeliveryPassAdapterItemParser()
    }

    private val dpPromoEndDateFormatter: DPPromoEndDateFormatter by lazy {
        DPPromoEndDateFormatter()
    }

    /**
     * The return value of format is ignored, so any change it makes must be to the array itself.
     * The footer is updated before notifyDataSetChanged, so rebinding already sees the new offer
     * fields.
     */
    fun updateData(deliveryPassList: DeliveryPassList, headerView: View, footerView: View) {
        items = deliveryPassAdapterItemParser.parse(deliveryPassList)
        dpListSortFormatter.format(items)
        updateHeaderView(headerView)
        updateFooterView(footerView)

        notifyDataSetChanged()
    }

    private fun updateFooterView(footerView: View) {
        //Show the offer expiry date if an exclusive offer is available
        if ((Authentication.getInstance() as Authentication).hasDPOffer()) {
            val deliveryPassOffers = (Authentication.getInstance() as Authentication).deliveryPassOffers
            if (deliveryPassOffers != null && deliveryPassOffers.isNotEmpty()) {
                // Only the first offer is used; any further offers are ignored.
                val offers = deliveryPassOffers[0]
                if (offers != null && offers.sku != null && offers.sku.isNotEmpty()) {
                    mDPOfferId = offers.sku
                    mDPOfferPromoPrice = offers.promoPrice
                    mDPOfferWasPrice = offers.originalPrice
                    val exclusiveOfferExpirationView = footerView.findViewById<View>(R.id.exclusive_offer_expiration) as TextView
                    // The formatted promo end date fills the argument of the
                    // dp_exclusive_offer_expire_list string.
                    exclusiveOfferExpirationView.text = exclusiveOfferExpirationView.context.getString(R.string.dp_exclusive_offer_expire_list, dpPromoEndDateFormatter.format(offers.promoEndDate))
                    exclusiveOfferExpirationView.visibility = View.VISIBLE
                }
            }
        }

        // The footer is attached whether or not an offer was found.
        setFooterView(footerView)
    }

    private fun updateHeaderView(headerView: View) {
        addHeaderView(headerView)
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Each header position gets its own type (position 0 gives -10, position 1 gives -11),
            // so header holders are not recycled into each other. The single footer uses -2.
            isHeaderPosition(position) -> -10 - position
            isFooterPosition(position) -> -2
            else -> TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        // The parsed row count is added to the count reported by the base class.
        return super.getItemCount() + (items?.size ?: 0)
    }

    /**
     * Expects an index into items that has already been translated from the adapter position. An
     * index outside the array throws rather than returning null.
     */
    fun getItem(position: Int): DeliveryPassItemModel? {
        items?.let {
            return it[position]
        }
        return null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val baseViewHolder = super.onCreateViewHolder(parent, viewType)
        // A non-null holder from the base class means a header or footer type, so only item rows
        // reach the inflation below.
        if (baseViewHolder != null) return baseViewHolder

        val itemView = ViewUtil.inflate(parent.context, R.layout.delivery_pass_list_item, parent)
        val viewHolder = DeliveryPassViewHolder(itemView, TYPE_ITEM)

        viewHolder.oneTimePrice.setOnClickListener {
            // adapterPosition is read at tap time, not at creation, so the row that is tapped
            // resolves to its current model even after the list has shifted.
            val dpItemModel = getItem(translatePositionToBase(viewHolder.adapterPosition))
            dpItemModel?.let {
                callback.invoke(it.oneTimeId, it)
            }
        }

        viewHolder.monthlyPrice.setOnClickListener {
            val dpItemModel = getItem(translatePositionToBase(viewHolder.adapterPosition))
            dpItemModel?.let {
                callback.invoke(it.monthlyId, it)
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, recyclerPosition: Int) {

        when ((holder as BaseViewHolder).viewType) {
            TYPE_ITEM -> {
                val viewHolder = holder as DeliveryPassViewHolder
                val dpItemModel = getItem(translatePositionToBase(recyclerPosition))

                dpItemModel?.let {
                    viewHolder.txtDPName.text = it.name ?: ""
                    // weekUsage must be non-null for every model, because of the !! here. An empty
                    // string hides the midweek line.
                    viewHolder.txtMidWeekDays.visibility = if (it.weekUsage!!.isEmpty()) View.GONE else View.VISIBLE
                    viewHolder.txtMidWeekDays.text = it.weekUsage
                    // durationMonths picks the plural form and also fills the number; for example,
                    // 1 selects the singular form of n_months.
                    viewHolder.txtDuration.text = viewHolder.txtDuration.context.resources.getQuantityString(R.plurals.n_months, it.durationMonths, it.durationMonths)
                    viewHolder.txtMinSpend.text =
                            viewHolder.txtMinSpend.context.getString(R.string.dp_min_spend, it.dpMinSpendAmt)

                    setMonthlyDetailsData(viewHolder, it)
                    setOneTimeDetailsData(viewHolder, it)
                }
            }
        }
    }

    private fun setOneTimeDetailsData(viewHolder: DeliveryPassViewHolder, itemModel: DeliveryPassItemModel) {
        // When oneTimePrice is null or empty, only the dash is shown. Otherwise the price button
        // is shown, plus the free-trial label if isOneTimeFreeTrial is set.
        val hasOneTimePrice = !TextUtils.isEmpty(itemModel.oneTimePrice)
        viewHolder.oneTimeDash.visibility = if (!hasOneTimePrice) View.VISIBLE else View.GONE
        viewHolder.oneTimeFreeTrial.visibility = if (hasOneTimePrice && itemModel.isOneTimeFreeTrial) View.VISIBLE else View.GONE
        viewHolder.oneTimePrice.visibility = if (!hasOneTimePrice) View.GONE else View.VISIBLE
        viewHolder.oneTimePrice.text = Utils.addPoundIfNecessary(itemModel.oneTimePrice)

        // A null oneTimeId never counts as exclusive, even while mDPOfferId is still null.
        val isOneTimeExclusive = itemModel.oneTimeId != null && itemModel.oneTimeId == mDPOfferId
        // Free-trial rows hide the exclusive badge and the was price. The price text is still
        // swapped for the promo price below.
        viewHolder.oneTimeExclusive.visibility = if (!itemModel.isOneTimeFreeTrial && isOneTimeExclusive) View.VISIBLE else View.GONE
        viewHolder.oneTimeOffer.visibility = if (!itemModel.isOneTimeFreeTrial && isOneTimeExclusive) View.VISIBLE else View.GONE

        if (isOneTimeExclusive) {
            viewHolder.oneTimeOffer.text = getStrikeThruPrice(viewHolder.oneTimeOffer.context)
            viewHolder.oneTimePrice.text = Utils.addPoundIfNecessary(mDPOfferPromoPrice)
        }
    }

    private fun setMonthlyDetailsData(viewHolder: DeliveryPassViewHolder, itemModel: DeliveryPassItemModel) {
        val hasMonthlyPrice = !TextUtils.isEmpty(itemModel.monthlyPrice)
        viewHolder.monthlyDash.visibility = if (!hasMonthlyPrice) View.VISIBLE else View.GONE
        viewHolder.monthlyFreeTrial.visibility = if (hasMonthlyPrice && itemModel.isMonthlyFreeTrial) View.VISIBLE else View.GONE
        viewHolder.monthlyPrice.visibility = if (!hasMonthlyPrice) View.GONE else View.VISIBLE
        // The "- -" text only applies while the button is hidden, because an empty price also sets
        // it to GONE above.
        viewHolder.monthlyPrice.text = if (TextUtils.isEmpty(itemModel.monthlyPrice)) "- -" else Utils.addPoundIfNecessary(itemModel.monthlyPrice)

        // The same rules as for the one-time column, checked against monthlyId.
        val isMonthlyExclusive = itemModel.monthlyId != null && itemModel.monthlyId == mDPOfferId
        viewHolder.monthlyExclusive.visibility = if (!itemModel.isMonthlyFreeTrial && isMonthlyExclusive) View.VISIBLE else View.GONE
        viewHolder.monthlyOffer.visibility = if (!itemModel.isMonthlyFreeTrial && isMonthlyExclusive) View.VISIBLE else View.GONE

        if (isMonthlyExclusive) {
            viewHolder.monthlyOffer.text = getStrikeThruPrice(viewHolder.monthlyOffer.context)
            viewHolder.monthlyPrice.text = Utils.addPoundIfNecessary(mDPOfferPromoPrice)
        }
    }

    private fun getStrikeThruPrice(context: Context): CharSequence {
        val wasSpannable = SpannableString(context.getString(R.string.dp_was, Utils.addPoundIfNecessary(mDPOfferWasPrice)))
        // The span runs from index 4 to the end, so the first four characters stay unstruck. The
        // formatted string must be at least four characters long, or setSpan throws.
        wasSpannable.setSpan(StrikethroughSpan(), 4, wasSpannable.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return wasSpannable
    }

    override fun getItemId(position: Int): Long {
        // Every position reports the same id, 0.
        return 0
    }

    /**
     * The views are looked up once when the holder is created. Every id must exist in
     * delivery_pass_list_item, or the cast fails on a null view.
     */
    private inner class DeliveryPassViewHolder(itemView: View, viewType: Int) : BaseViewHolder(itemView, viewType) {
        val txtDPName: TextView = itemView.findViewById<View>(R.id.txt_dp_name) as TextView
        val txtMidWeekDays: TextView = itemView.findViewById<View>(R.id.txt_midweek_days) as TextView
        val txtDuration: TextView = itemView.findViewById<View>(R.id.txt_duration) as TextView
        val txtMinSpend: TextView = itemView.findViewById<View>(R.id.txt_minimum_spend) as TextView
        val monthlyDash: TextView = itemView.findViewById<View>(R.id.monthly_price_dash) as TextView
        val monthlyPrice: TextView = itemView.findViewById<View>(R.id.monthly_price_button) as TextView
        val monthlyFreeTrial: TextView = itemView.findViewById<View>(R.id.monthly_free_trial) as TextView
        val monthlyExclusive: TextView = itemView.findViewById<View>(R.id.monthly_exclusive) as TextView
        val monthlyOffer: TextView = itemView.findViewById<View>(R.id.monthly_offer) as TextView
        val oneTimeDash: TextView = itemView.findViewById<View>(R.id.onetime_price_dash) as TextView
        val oneTimePrice: TextView = itemView.findViewById<View>(R.id.onetime_price_button) as TextView
        val oneTimeFreeTrial: TextView = itemView.findViewById<View>(R.id.onetime_free_trial) as TextView
        val oneTimeExclusive: TextView = itemView.findViewById<View>(R.id.onetime_exclusive) as TextView
        val oneTimeOffer: TextView = itemView.findViewById<View>(R.id.onetime_offer) as TextView
    }
}
