/*
 * Shows delivery pass plans in a RecyclerView, each row with a monthly and a one-time price
 * button, plus an optional info banner, a header and a footer. updateData parses the list into
 * item models, sorts them, attaches the banner, header and footer, then refreshes the list. The
 * footer step also reads the first offer from the Authentication singleton and stores its sku,
 * promo price and was price in fields. Binding compares those fields with each row's monthlyId and
 * oneTimeId to swap in the promo price with a struck-through was price. A tap on either price
 * button sends that button's id and the row's model to the constructor callback.
 */
package com.zalmelix.android.app.dp.view.adapters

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
import com.zalmelix.android.base.core.view.adapter.HeaderRecyclerViewAdapter
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.restapi.service.data.DeliveryPass
import com.zalmelix.android.restapi.service.data.DeliveryPassList
import com.zalmelix.android.restapi.utils.AsdaSegmentUtils
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.slots.deliverypass.formatter.DPListSortFormatter
import com.zalmelix.android.slots.deliverypass.formatter.DPPromoEndDateFormatter
import com.zalmelix.android.slots.deliverypass.model.DeliveryPassItemModel
import com.zalmelix.android.slots.deliverypass.parser.DeliveryPassAdapterItemParser
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.ViewUtil

/**
 * The callback receives the tapped option's id, which is oneTimeId or monthlyId and may be null,
 * along with the item model of that row.
 */
class DeliveryPassListAdapter(val callback:(String?,DeliveryPassItemModel) -> Unit) : HeaderRecyclerViewAdapter(){

    companion object {
        private const val TYPE_ITEM = 1
    }

    /**
     * Stays null until updateData runs, and getItemCount counts null as zero rows.
     */
    private var items: Array<DeliveryPassItemModel>? = null
    /**
     * These three offer fields are set only in updateFooterView and are never cleared, so values
     * from an earlier updateData stay in place when a later call finds no offer.
     */
    private var mDPOfferId:String ?= null
    private var mDPOfferPromoPrice:String ?= null
    private var mDPOfferWasPrice:String ?= null
    private val dpListSortFormatter by lazy {
        DPListSortFormatter()
    }
    private val deliveryPassAdapterItemParser: DeliveryPassAdapterItemParser by lazy {
        DeliveryPassAdapterItemParser()
    }

    private val dpPromoEndDateFormatter: DPPromoEndDateFormatter by lazy {
        DPPromoEndDateFormatter()
    }

    /**
     * updateFooterView must run before notifyDataSetChanged, because the offer fields it sets
     * decide how rows bind. Sorting happens in place on the parsed array before any row is shown.
     */
    fun updateData(deliveryPassList: DeliveryPassList, infoBannerView: View, headerView: View, footerView: View){
        items = deliveryPassAdapterItemParser.parse(deliveryPassList)
        dpListSortFormatter.format(items)
        updateInfoBannerView(deliveryPassList,infoBannerView)
        updateHeaderView(headerView)
        updateFooterView(footerView)
        notifyDataSetChanged()
    }

    private fun updateFooterView(footerView: View) {
        // Needs both the hasDPOffer flag and a non-empty offer list, because the code below
        // indexes element 0 directly.
        if((Authentication.getInstance() as Authentication).hasDPOffer() && !(Authentication.getInstance() as Authentication).deliveryPassOffers.isNullOrEmpty()){
            val offers  = (Authentication.getInstance() as Authentication).deliveryPassOffers!![0]
            // An offer with a null or empty sku is ignored, so the offer fields and the expiry
            // text are left untouched.
            if(!offers?.sku.isNullOrEmpty()){
                mDPOfferId = offers?.sku
                mDPOfferPromoPrice = offers?.promoPrice
                mDPOfferWasPrice = offers?.originalPrice

                footerView.findViewById<TextView>(R.id.exclusive_offer_expiration).apply {
                    // The promo end date is formatted and inserted into the expiry string, and the
                    // view is made visible only in this case. setFooterView below runs whether or
                    // not an offer exists.
                    text = context.getString(R.string.dp_exclusive_offer_expire_list, dpPromoEndDateFormatter.format(offers?.promoEndDate))
                    visibility = View.VISIBLE
                }
            }
        }

        setFooterView(footerView)
    }

    private  fun updateInfoBannerView(deliveryPassList: DeliveryPassList,infoBannerView: View) {
        // The banner is added only when the segment is free-trial eligible and at least one
        // promotion is marked free-trial eligible. A null promotions list compares as not true, so
        // the banner is skipped.
        if (AsdaSegmentUtils.isDpFreeTrialEligible() && deliveryPassList.deliveryPassPromotions?.any { it.isFreeTrialEligible } == true) {
            infoBannerView.visible()
            addHeaderView(infoBannerView)
        }
    }

    private  fun updateHeaderView(headerView: View) {
        addHeaderView(headerView)
    }

    /**
     * Each header position gets its own negative type, for example position 0 gives -10 and
     * position 1 gives -11. Since positions are never negative these types stay at -10 or below,
     * so they never collide with the footer (-2) or TYPE_ITEM (1).
     */
    override fun getItemViewType(position: Int): Int {
        return if (isHeaderPosition(position)) {
            -10 - position }
        else if (isFooterPosition(position)) {
            -2
        } else TYPE_ITEM
    }

    /**
     * super.getItemCount supplies the header and footer rows, and the parsed items are added on
     * top.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + (items?.size ?: 0)
    }

    /**
     * Takes an index into items, not a RecyclerView position. An index outside the array throws,
     * while a null array returns null.
     */
    fun getItem(position: Int) : DeliveryPassItemModel? {
        return items?.get(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        // A non-null holder from the base class means a header or footer type. Only the remaining
        // type falls through to inflate a plan row.
        val holder = super.onCreateViewHolder(parent, viewType)
        if(holder != null) {
            return holder
        }
        val dpViewHolder = DeliveryPassViewHolder(ViewUtil.inflate(parent.context, R.layout.delivery_pass_list_item, parent), TYPE_ITEM)
        // The listeners are attached once per holder. They resolve adapterPosition at click time,
        // so a recycled holder always reports the item it currently shows.
        dpViewHolder.oneTimePrice.setOnClickListener {
            getItem(translatePositionToBase(dpViewHolder.adapterPosition))?.let {
                deliveryPassItem -> callback.invoke(deliveryPassItem.oneTimeId,deliveryPassItem)
            }
        }
        dpViewHolder.monthlyPrice.setOnClickListener {
            getItem(translatePositionToBase(dpViewHolder.adapterPosition))?.let {
                deliveryPassItem -> callback.invoke(deliveryPassItem.monthlyId,deliveryPassItem)
            }
        }
        return dpViewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, recyclerPosition: Int) {
        // Every holder is a BaseViewHolder, and only TYPE_ITEM rows need binding here.
        val viewHolder = holder as BaseViewHolder
        when (viewHolder.viewType) {
            TYPE_ITEM -> {
                // Header rows come before the items, so the recycler position is shifted back to
                // an index into items.
                val basePosition = translatePositionToBase(recyclerPosition)
                val dpViewHolder = holder as DeliveryPassViewHolder
                getItem(basePosition)?.let {
                    it.let{
                        dpViewHolder.txtDPName.text = it.name ?: ""
                    }
                    // weekUsage must not be null here. An empty string hides the midweek line.
                    dpViewHolder.txtMidWeekDays.visibility = if(it.weekUsage!!.isEmpty()) View.GONE else View.VISIBLE
                    dpViewHolder.txtMidWeekDays.text = it.weekUsage
                    // durationMonths picks the plural form and also fills the placeholder, so 12
                    // chooses the plural variant and formats with 12.
                    dpViewHolder.txtDuration.text = dpViewHolder.txtDuration.context.resources.getQuantityString(
                        R.plurals.n_months,
                        it.durationMonths,
                        it.durationMonths
                    )
                    dpViewHolder.txtMinSpend.text = dpViewHolder.txtMinSpend.context.getString(R.string.dp_min_spend,it.dpMinSpendAmt)
                    // The monthly column is bound before the one-time column, and each reads the
                    // shared offer fields.
                    setMonthlyDetailsData(dpViewHolder,it)
                    setOneTimeDetailsData(dpViewHolder,it)
                }
            }
        }
    }

    /**
     * An empty one-time price shows the dash and hides both the button and the free-trial text. A
     * present price hides the dash.
     */
    private fun setOneTimeDetailsData(viewHolder: DeliveryPassViewHolder,itemModel: DeliveryPassItemModel) {
        viewHolder.oneTimeDash.visibility = if (!TextUtils.isEmpty(itemModel.oneTimePrice)) View.GONE else View.VISIBLE
        viewHolder.oneTimeFreeTrial.visibility =
            if (!itemModel.oneTimePrice.isNullOrEmpty() && itemModel.isOneTimeFreeTrial) View.VISIBLE else View.GONE
        viewHolder.oneTimePrice.visibility =
            if (!itemModel.oneTimePrice.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The null check stops a null oneTimeId from matching a null mDPOfferId.
        val isDpOfferOneTime = itemModel.oneTimeId != null && itemModel.oneTimeId == mDPOfferId
        // The exclusive and offer labels appear only for a matching offer that is not a free
        // trial.
        viewHolder.oneTimeExclusive.visibility = if (!itemModel.isOneTimeFreeTrial && isDpOfferOneTime) View.VISIBLE else View.GONE
        viewHolder.oneTimeOffer.visibility = if (!itemModel.isOneTimeFreeTrial && isDpOfferOneTime) View.VISIBLE else View.GONE

        // For a free trial, the message is filled with the trial period and then the price, and
        // the button reads the start-free-trial text instead of a price.
        if (itemModel.isOneTimeFreeTrial) {
            viewHolder?.view?.context?.getString(R.string.free_message_text_one_off)?.let {
                viewHolder.oneTimeFreeTrial.text = String.format(
                    it,
                    itemModel.oneTimeFreeTrialPeriod,
                    itemModel.oneTimePrice
                )

            }
            viewHolder.oneTimePrice.text = viewHolder?.view?.context?.getString(R.string.start_free_trail)
        } else {
            viewHolder.oneTimePrice.text = Utils.addPoundIfNecessary(itemModel.oneTimePrice)
        }
        // This runs after the free-trial branch, so a matching offer always replaces the button
        // text with the promo price, even on a free-trial row.
        if(isDpOfferOneTime){
            viewHolder.oneTimeOffer.text = getStrikeThruPrice(viewHolder.oneTimeOffer.context)
            viewHolder.oneTimePrice.text = Utils.addPoundIfNecessary(mDPOfferPromoPrice)
        }
    }

    private fun setMonthlyDetailsData(viewHolder: DeliveryPassViewHolder,itemModel: DeliveryPassItemModel) {
        // Uses the same visibility rules as the one-time column: the dash shows only when there is
        // no monthly price.
        viewHolder.monthlyDash.visibility = if (!TextUtils.isEmpty(itemModel.monthlyPrice)) View.GONE else View.VISIBLE
        viewHolder.monthlyFreeTrial.visibility =
            if (!itemModel.monthlyPrice.isNullOrEmpty() && itemModel.isMonthlyFreeTrial) View.VISIBLE else View.GONE
        viewHolder.monthlyPrice.visibility =
            if (!itemModel.monthlyPrice.isNullOrEmpty()) View.VISIBLE else View.GONE

        val isDpOfferMonthly = itemModel.monthlyId != null && itemModel.monthlyId == mDPOfferId
        if (itemModel.isMonthlyFreeTrial) {
            viewHolder?.view?.context?.getString(R.string.free_message_text_monthly)?.let {
                viewHolder.monthlyFreeTrial.text = String.format(
                    it,
                    itemModel.monthlyFreeTrialPeriod,
                    itemModel.monthlyPrice
                )
            }
            viewHolder.monthlyPrice.text = viewHolder?.view?.context?.getString(R.string.start_free_trail)
        } else {
            viewHolder.monthlyPrice.visibility =
                if (itemModel.monthlyPrice.isNullOrEmpty()) View.GONE else View.VISIBLE
            // A price-less row gets the "- -" text, but the button itself stays hidden by the
            // visibility set just above.
            if (TextUtils.isEmpty(itemModel.monthlyPrice)) {
                viewHolder.monthlyPrice.text = "- -"
            } else {
                viewHolder.monthlyPrice.text = Utils.addPoundIfNecessary(itemModel.monthlyPrice)
            }
        }

        viewHolder.monthlyExclusive.visibility = if (!itemModel.isMonthlyFreeTrial && isDpOfferMonthly) View.VISIBLE else View.GONE
        viewHolder.monthlyOffer.visibility = if (!itemModel.isMonthlyFreeTrial && isDpOfferMonthly) View.VISIBLE else View.GONE
        // As in the one-time column, a matching offer overrides whatever text the branch above set
        // with the promo price.
        if(isDpOfferMonthly) {
            viewHolder.monthlyOffer.text = getStrikeThruPrice(viewHolder.monthlyOffer.context)
            viewHolder.monthlyPrice.text = Utils.addPoundIfNecessary(mDPOfferPromoPrice)
        }
    }

    /**
     * Builds the was-price label with a strikethrough running from character index 4 to the end,
     * so the first four characters stay unstruck. For a 10-character string the span covers
     * indices 4 to 10. A string shorter than four characters would make setSpan throw.
     */
    private fun getStrikeThruPrice(context: Context): CharSequence {
        val price = SpannableString(context.getString(R.string.dp_was, Utils.addPoundIfNecessary(mDPOfferWasPrice)))
        price.setSpan(StrikethroughSpan(), 4, price.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return price
    }

    override fun getItemId(position:Int) : Long {
        return 0
    }

    /**
     * All row views are looked up once, when the holder is created, so binding only assigns text
     * and visibility.
     */
    private inner class DeliveryPassViewHolder(itemView: View, viewType: Int) : BaseViewHolder(itemView, viewType) {
        val txtDPName: TextView = itemView.findViewById(R.id.txt_dp_name)
        val txtMidWeekDays: TextView = itemView.findViewById(R.id.txt_midweek_days)
        val txtDuration: TextView = itemView.findViewById(R.id.txt_duration)
        val txtMinSpend: TextView = itemView.findViewById(R.id.txt_minimum_spend)
        val monthlyDash : TextView = itemView.findViewById(R.id.monthly_price_dash)
        val monthlyPrice : TextView = itemView.findViewById(R.id.monthly_price_button)
        val monthlyFreeTrial : TextView = itemView.findViewById(R.id.monthly_free_trial)
        val monthlyExclusive : TextView = itemView.findViewById(R.id.monthly_exclusive)
        val monthlyOffer : TextView = itemView.findViewById(R.id.monthly_offer)
        val oneTimeDash : TextView = itemView.findViewById(R.id.onetime_price_dash)
        val oneTimePrice : TextView = itemView.findViewById(R.id.onetime_price_button)
        val oneTimeFreeTrial : TextView = itemView.findViewById(R.id.onetime_free_trial)
        val oneTimeExclusive : TextView = itemView.findViewById(R.id.onetime_exclusive)
        val oneTimeOffer : TextView = itemView.findViewById(R.id.onetime_offer)
    }
}
