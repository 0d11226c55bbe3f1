/*
 * Binds a mixed list of String column headers and SlotInfo slots into a booking-slot grid.
 * getItemViewType picks the header or slot layout from each item's runtime type, and
 * onBindViewHolder resets the recycled slot views before choosing a styling path from slot status
 * and feature flags. Those paths can call the shared helpers for the express cell, the no-alcohol
 * label and reserved styling, and a later helper overwrites what an earlier one set. Two
 * StringBuilders collect the spoken status and price during binding, and these become the cell's
 * content description. The booked-address flag and booked start/end times are read only at bind
 * time, so they must be set before the rows they affect are bound.
 */
package com.zalmelix.android.app.bookslotv3.adapter

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.R
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotStatus
import com.zalmelix.android.slots.bookslot.bookslotv3.validator.BookSlotValidator
import com.zalmelix.android.slots.bookslot.bookslotv3.view.BookSlotGridInterface
import com.zalmelix.android.utils.Utils
import java.util.ArrayList
import kotlin.text.clear

/**
 * The data list holds String headers and SlotInfo slots in grid order. The adapter only reads it,
 * so whoever owns the list must notify the adapter after changing it.
 */
class BookSlotAdapter(
    private val context: Context,
    private val data: ArrayList<Any>,
    private val currentFragmentType: String,
    private val bookSlotGridListener: BookSlotGridInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * When true, slots whose times match bookedStartAndEndTime get reserved styling on top of
     * their normal styling. Set through setViewingSlotsForBookedSlotAddress.
     */
    private var viewingSlotsForBookedSlotAddress = false
    /**
     * View type ids. The header id is 0, the same value RecyclerView's default getItemViewType
     * returns, so any item that is neither String nor SlotInfo also gets the header layout.
     */
    private val ITEM_TYPE_SLOT = 1
    private var ITEM_TYPE_HEADER = 0
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Start and end time strings of the booked slot, passed to BookSlotValidator.isTimeMatch. They
     * stay empty until setBookedStartAndEndTime is called.
     */
    private var bookedStartAndEndTime: Pair<String, String> = Pair(first = "", second = "")

    /**
     * Any view type other than ITEM_TYPE_SLOT inflates the header layout, so getItemViewType must
     * report ITEM_TYPE_SLOT for every SlotInfo, or the cast in onBindViewHolder fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemViewHolder: RecyclerView.ViewHolder
        if (viewType == ITEM_TYPE_SLOT) {
            val view: View =
                layoutInflater.inflate(
                    R.layout.book_slot_grid_item,
                    parent, false
                )
            itemViewHolder = BookSlotGridItemViewHolder(view)
        } else {
            val view: View = layoutInflater.inflate(R.layout.book_slot_grid_header, parent, false)
            itemViewHolder = BookSlotGridItemColumnHeaderViewHolder(view)
        }
        return itemViewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemDataObject = data[position]
        if (itemDataObject is SlotInfo) {
            val vh = holder as BookSlotGridItemViewHolder
            // The price builder starts with the formatted final price. Branches then either append
            // to it (a free slot adds the "Free" text after the amount) or clear it so no price is
            // spoken.
            val slotStatusForVoiceOver = StringBuilder()
            val slotPriceForVoiceOver = StringBuilder()
            slotPriceForVoiceOver.append(context.resources.getString(R.string.pound_amount, itemDataObject.final_slot_price))

            // Holders are recycled, so without this reset a cell could keep the dimmed alpha,
            // reserved background or express logo of the slot it showed before.
            resetViews(vh)

            with(vh) {
                when {
                    // if status = unavailable then show grey slot sold out cell or express slot unavailable cell
                    SlotStatus.UNAVAILABLE.type == itemDataObject.status -> {
                        // Unavailable is checked first, so an unavailable slot never reaches the
                        // reserved or available styling, apart from the booked-time overlay inside
                        // setupUnavailableGridItem.
                        setupUnavailableGridItem(
                            vh,
                            itemDataObject,
                            slotStatusForVoiceOver,
                            slotPriceForVoiceOver
                        )
                    }

                    // if status = reserved then show avocado green reserved cell or express slot reserved cell
                    !FeatureSettings.isSlotsDateTimeAddressForReservedStatusEnabled(context)
                            && SlotStatus.RESERVED.type == itemDataObject.status -> {
                        // This branch runs only while the feature flag is off. With the flag on, a
                        // reserved slot falls through to setupAvailableGridItem, which shows it as
                        // reserved only for a matching booked slot at the same address.
                        setupReservedGridItem(
                            vh,
                            itemDataObject,
                            slotStatusForVoiceOver
                        )
                    }

                    // If status = AVAILABLE and express =  NO or EMPTY/NULL then show existing Grey cell
                    // If status = AVAILABLE and express =  NO and (isFree = true) then show existing Grey cell
                    // If status = AVAILABLE and express =  YES and (isFree = true) then show existing Grey cell
                    else -> {
                        // Everything not caught above lands here, including reserved slots when
                        // the flag is on and any status other than unavailable or reserved.
                        setupAvailableGridItem(
                            vh,
                            itemDataObject,
                            slotStatusForVoiceOver,
                            slotPriceForVoiceOver
                        )
                    }

                }

                // Built after the branches so it reads their final builder contents. Start and end
                // times are converted from the UTC ISO pattern into a date and 12-hour times, and
                // a null time passes null into the format arguments.
                vh.gridItemParent.contentDescription =
                    context.getString(
                        R.string.slot_grid_voice_over,
                        slotStatusForVoiceOver,
                        itemDataObject.start_time?.convertToFormat(
                            "yyyy-MM-dd'T'HH:mm:ss'Z'",
                            "dd MMM yyyy"
                        ),
                        itemDataObject.start_time?.convertToFormat(
                            "yyyy-MM-dd'T'HH:mm:ss'Z'",
                            "h:mmaa"
                        ),
                        itemDataObject.end_time?.convertToFormat(
                            "yyyy-MM-dd'T'HH:mm:ss'Z'",
                            "h:mmaa"
                        ),
                        slotPriceForVoiceOver
                    )

                // Replaces any listener left by an earlier bind, so each click reports the slot
                // now bound to this holder along with the cell view.
                this.gridItemParent.setOnClickListener {
                    bookSlotGridListener.onGridItemClick(
                        itemDataObject,
                        this.gridItemParent
                    )
                }
            }
        } else if (itemDataObject is String) {
            // Header items are plain strings shown as column titles. The cast holds because
            // getItemViewType maps String items to the header type.
            val vh = holder as BookSlotGridItemColumnHeaderViewHolder
            vh.itemText.text = itemDataObject
        }
    }

    /**
     * The order of the when branches decides precedence. For example, a slot that is both free and
     * express shows "Free" and no express logo, because the free branch matches first. The
     * booked-time overlay and the secondary-store suffix then run after whichever branch matched.
     */
    private fun setupAvailableGridItem(
        vh: BookSlotGridItemViewHolder,
        itemDataObject: SlotInfo,
        slotStatusForVoiceOver: StringBuilder,
        slotPriceForVoiceOver: StringBuilder
    ) {
        when {
            itemDataObject.isSlotFree() -> {
                vh.gridItemHeader.visibility = View.GONE
                customizeFontAppearance(
                    textView = vh.gridPriceText,
                    visibility = View.VISIBLE,
                    text = context.resources.getString(R.string.free_first_upper),
                    textColorId = R.color.black,
                    typefaceValue = Typeface.BOLD
                )
                slotStatusForVoiceOver.append(context.getString(R.string.slot_available))
                slotPriceForVoiceOver.append(context.getString(R.string.free_first_upper))
            }

            // Express styling applies only when the current fragment type has express enabled.
            // Otherwise an express slot falls through to the later branches.
            isExpressEnabledInFragment(context, currentFragmentType) && itemDataObject.is_express_slot() -> {
                setupExpressGridData(vh, itemDataObject, slotStatusForVoiceOver)
            }

            // Same-day premium prices use the asterisk variant of the amount string. The price
            // builder still holds the plain amount.
            itemDataObject.isSameDayPremium -> {
                vh.gridItemHeader.visibility = View.GONE
                customizeFontAppearance(
                    textView = vh.gridPriceText,
                    visibility = View.VISIBLE,
                    text = context.resources.getString(
                        R.string.pound_amount_with_asterisk,
                        itemDataObject.final_slot_price
                    ),
                    textColorId = R.color.black,
                    typefaceValue = Typeface.BOLD
                )
                slotStatusForVoiceOver.append(context.getString(R.string.slot_available))
            }

            // The header was already hidden by resetViews. Here only the no-alcohol label is
            // added, and the status builder gets the no-alcohol text but not the available text.
            itemDataObject.hasRestrictedItem -> {
                setupNoAlcoholText(vh, itemDataObject, slotStatusForVoiceOver)
                customizeFontAppearance(
                    textView = vh.gridPriceText,
                    visibility = View.VISIBLE,
                    text = context.resources.getString(
                        R.string.pound_amount,
                        itemDataObject.final_slot_price
                    ),
                    textColorId = R.color.black,
                    typefaceValue = Typeface.BOLD
                )
            }

            else -> {
                vh.gridItemHeader.visibility = View.GONE
                customizeFontAppearance(
                    textView = vh.gridPriceText,
                    visibility = View.VISIBLE,
                    text = context.resources.getString(
                        R.string.pound_amount,
                        itemDataObject.final_slot_price
                    ),
                    textColorId = R.color.black,
                    typefaceValue = Typeface.BOLD
                )
                slotStatusForVoiceOver.append(context.getString(R.string.slot_available))
            }
        }

        // Unlike the unavailable path, this overlay also requires RESERVED status, so a matching
        // time alone does not mark an available slot as reserved.
        if (viewingSlotsForBookedSlotAddress && BookSlotValidator().isTimeMatch(itemDataObject, bookedStartAndEndTime) && SlotStatus.RESERVED.type == itemDataObject.status) {
            setupReservedGridItem(
                vh,
                itemDataObject,
                slotStatusForVoiceOver
            )
        }

        // Different price for primary and non-primary store
        if (FeatureSettings.isSlotSecondaryStoreEnabled(context)
            && false == itemDataObject.isPrimary
        ) {
            // This wraps whatever gridPriceText already holds, so it must stay after every branch
            // and the overlay. For a reserved overlay the wrapped text is the empty, hidden price.
            vh.gridPriceText.text =
                context.resources.getString(
                    R.string.pound_amount_with_informational_plus,
                    vh.gridPriceText.text
                )
        }
    }

    /**
     * An express unavailable slot is checked before restricted items, so it gets the dimmed
     * express cell even when it also has restricted items.
     */
    private fun setupUnavailableGridItem(
        vh: BookSlotGridItemViewHolder,
        itemDataObject: SlotInfo,
        slotStatusForVoiceOver: StringBuilder,
        slotPriceForVoiceOver: StringBuilder
    ) {


        when {
            // if express slot is unavailable then show the express slot cell dimmed.
            isExpressEnabledInFragment(
                context,
                currentFragmentType
            ) && itemDataObject.isExpressAndSlotUnavailable() -> {
                // Clearing the price builder means the content description speaks no amount for
                // this cell.
                slotStatusForVoiceOver.append(context.getString(R.string.slot_unavailable))
                slotPriceForVoiceOver.clear()
                setExpressCellView(vh, true)

                // Only the logo and price are dimmed here, so the parent keeps full opacity and
                // the express container is hidden.
                vh.gridExpressSlot.alpha = 0.5f
                vh.gridPriceText.alpha = 0.5f

                vh.gridExpressContainer?.visibility = View.GONE

                customizeFontAppearance(
                    textView = vh.gridPriceText,
                    visibility = View.VISIBLE,
                    text = context.resources.getString(
                        R.string.pound_amount,
                        itemDataObject.final_slot_price
                    ),
                    textColorId = R.color.black,
                    typefaceValue = Typeface.BOLD
                )
            }


            // An unavailable express slot with restricted items is styled through
            // setupExpressGridData, which also adds the no-alcohol label and status text.
            itemDataObject.is_express_slot() && isExpressEnabledInFragment(context, currentFragmentType)
                    && itemDataObject.hasRestrictedItem -> {
                setupExpressGridData(vh, itemDataObject, slotStatusForVoiceOver)
            }

            // A restricted unavailable slot is dimmed as a whole: setupNoAlcoholText sets the
            // parent alpha to 0.5 because the status is UNAVAILABLE.
            itemDataObject.hasRestrictedItem -> {
                slotStatusForVoiceOver.append(context.getString(R.string.slot_unavailable))
                slotPriceForVoiceOver.clear()
                setupNoAlcoholText(vh, itemDataObject, slotStatusForVoiceOver)
                customizeFontAppearance(
                    textView = vh.gridPriceText,
                    visibility = View.VISIBLE,
                    text = context.resources.getString(
                        R.string.pound_amount,
                        itemDataObject.final_slot_price
                    ),
                    textColorId = R.color.black,
                    typefaceValue = Typeface.BOLD
                )
            }

            else -> {
                // Sold-out cell: the header shows "sold out", and the price area becomes an
                // underlined prompt to switch mode. HomeDeliveryFragment points to collection, and
                // any other fragment type points to delivery.
                slotStatusForVoiceOver.append(context.getString(R.string.slot_unavailable))
                customizeFontAppearance(
                    textView = vh.gridItemHeader,
                    visibility = View.VISIBLE,
                    text = context.resources.getString(R.string.sold_out),
                    textColorId = R.color.color_gray_767676,
                    typefaceValue = Typeface.NORMAL
                )
                customizeFontAppearance(
                    textView = vh.gridPriceText,
                    visibility = View.VISIBLE,
                    text = context.resources.getString(
                        when (currentFragmentType) {
                            "HomeDeliveryFragment" -> R.string.collect_with_question
                            else -> R.string.delivery_with_question
                        }
                    ),
                    textColorId = R.color.color_ocean_blue_0073b1,
                    typefaceValue = Typeface.NORMAL,
                    isUnderlined = true
                )

                // The status builder now holds both the unavailable and sold-out texts. The price
                // builder keeps the amount and gains the matching "try" prompt.
                slotStatusForVoiceOver.append(context.getString(R.string.slot_sold_out))
                slotPriceForVoiceOver.append(
                    context.getString(
                        when (currentFragmentType) {
                            "HomeDeliveryFragment" -> R.string.try_collect_with_question
                            else -> R.string.try_delivery_with_question
                        }
                    )
                )
            }
        }

        // Here a time match alone triggers reserved styling, with no status check, which overrides
        // the sold-out or express styling set above.
        if (viewingSlotsForBookedSlotAddress) {
            if (BookSlotValidator().isTimeMatch(itemDataObject, bookedStartAndEndTime)) {
                setupReservedGridItem(
                    vh,
                    itemDataObject,
                    slotStatusForVoiceOver
                )
            }
        }
    }

    /**
     * Shared by the available and the unavailable-restricted paths. It shows the express
     * background and container, shows the price, and adds the no-alcohol label when needed.
     */
    private fun setupExpressGridData(
        vh: BookSlotGridItemViewHolder,
        itemDataObject: SlotInfo,
        slotStatusForVoiceOver: StringBuilder
    ) {
        setExpressCellView(vh)

        vh.gridExpressContainer?.visibility = View.VISIBLE
        customizeFontAppearance(
            textView = vh.gridPriceText,
            visibility = View.VISIBLE,
            text = context.resources.getString(
                R.string.pound_amount,
                itemDataObject.final_slot_price
            ),
            textColorId = R.color.black,
            typefaceValue = Typeface.BOLD
        )

        slotStatusForVoiceOver.append(context.getString(R.string.slot_available))
        setupNoAlcoholText(vh, itemDataObject, slotStatusForVoiceOver)
    }

    /**
     * Meant to run after other styling, which it overwrites: it shows the reserved header, hides
     * and empties the price, and sets the green background. For express slots in an
     * express-enabled fragment, the express logo is swapped for the reserved express logo.
     */
    private fun setupReservedGridItem(
        vh: BookSlotGridItemViewHolder,
        itemDataObject: SlotInfo,
        slotStatusForVoiceOver: StringBuilder
    ) {
        customizeFontAppearance(
            textView = vh.gridItemHeader,
            visibility = View.VISIBLE,
            text = context.resources.getString(R.string.reserved),
            textColorId = R.color.white,
            typefaceValue = Typeface.BOLD
        )

        customizeFontAppearance(
            textView = vh.gridPriceText,
            visibility = View.GONE,
            text = "",
            textColorId = R.color.white,
            typefaceValue = Typeface.BOLD,
            isUnderlined = false,
            shouldShowAsStrikeThrough = false
        )

        vh.gridItemParent.background =
            ContextCompat.getDrawable(
                context,
                R.drawable.bg_avocado_green_asda_promo_4_rounded_corners
            )
        if (isExpressEnabledInFragment(context, currentFragmentType) && itemDataObject.is_express_slot()) {
            vh.gridExpressSlot.visibility = View.GONE
            vh.gridReservedExpressSlot.visibility = View.VISIBLE
            vh.gridItemHeader.visibility = View.VISIBLE
        }

        slotStatusForVoiceOver.append(context.getString(R.string.slot_reserved))
        setupNoAlcoholText(vh, itemDataObject, slotStatusForVoiceOver)
    }

    /**
     * Does nothing unless the slot has restricted items. A space keeps the no-alcohol text apart
     * from the status text already in the builder.
     */
    private fun setupNoAlcoholText(
        vh: BookSlotGridItemViewHolder,
        itemDataObject: SlotInfo,
        slotStatusForVoiceOver: StringBuilder
    ) {
        if (itemDataObject.hasRestrictedItem) {
            vh.gridNoAlcoholText.visible()
            slotStatusForVoiceOver.append(" ")
            slotStatusForVoiceOver.append(context.getString(R.string.no_alcohol))

            // Update the gridItemParent alpha of the view only if the slot status is as UNAVAILABLE
            if (itemDataObject.status == SlotStatus.UNAVAILABLE.type) {
                vh.gridItemParent.alpha = 0.5f
            }

        }
    }

    /**
     * Sets the baseline that every styling path assumes. The price text is not reset here, because
     * each path sets it through customizeFontAppearance.
     */
    private fun resetViews(vh: BookSlotGridItemViewHolder) {
        // reset the background of the parent
        vh.gridItemParent.background =
            ContextCompat.getDrawable(
                context,
                R.drawable.bg_gray_asda_promo_4_rounded_corners
            )

        // hide all express views
        vh.gridExpressSlot.gone()
        vh.gridReservedExpressSlot.gone()
        vh.gridNoAlcoholText.gone()
        // The express container is hidden and its alpha restored; the branches that use it show it
        // themselves.
        vh.gridExpressContainer?.gone()
        vh.gridExpressContainer?.alpha = 1.0f
        vh.gridExpressSlot.alpha = 1.0f
        vh.gridPriceText.alpha = 1.0f

        // reset the alpha of the parent
        vh.gridItemParent.alpha = 1.0f

        // reset the header which is for the slot status (reserved / sold out)
        vh.gridItemHeader.gone()
    }

    /**
     * The header is hidden, so express cells show the logo and price instead of a status header.
     * The isUnavailable flag only changes the background drawable.
     */
    private fun setExpressCellView(view: BookSlotGridItemViewHolder, isUnavailable: Boolean = false) {
        view.gridExpressSlot.visibility = View.VISIBLE
        view.gridItemParent.background = ContextCompat.getDrawable(
            context,
            if (isUnavailable) R.drawable.bg_express_slot_unavailable else R.drawable.bg_express_slot
        )
        view.gridItemHeader.visibility = View.GONE
    }

    /**
     * Counts headers and slots together, since both are rows of the same list.
     */
    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * Header-versus-slot choice comes only from the runtime class of each list item.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position] is String) {
            ITEM_TYPE_HEADER
        } else if (data[position] is SlotInfo) {
            ITEM_TYPE_SLOT
        } else {
            super.getItemViewType(position)
        }
    }


    /**
     * Sets text, visibility, colour, size, typeface and both paint flags on every call, so a
     * recycled TextView never keeps an earlier underline or strike-through. For example, OR-ing
     * UNDERLINE_TEXT_FLAG adds the underline, and AND-ing its inverse clears only that bit.
     * getDimension returns pixels, which is why the size unit is PX.
     */
    private fun customizeFontAppearance(
        textView: TextView,
        visibility: Int,
        text: String,
        textColorId: Int,
        typefaceValue: Int,
        isUnderlined: Boolean = false,
        shouldShowAsStrikeThrough: Boolean = false,
    ) {
        textView.text = text
        textView.visibility = visibility
        textView.setTextColor(context.resources.getColor(textColorId))
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.text_size_14dp)
        )
        textView.setTypeface(null, typefaceValue)
        if (isUnderlined) {
            textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            textView.paintFlags = textView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        }

        if (shouldShowAsStrikeThrough) {
            textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
    }

    /**
     * Read at bind time, so rows already on screen keep their styling until they are bound again.
     */
    fun setViewingSlotsForBookedSlotAddress(isSameAddress: Boolean) {
        viewingSlotsForBookedSlotAddress = isSameAddress
    }

    /**
     * Home delivery needs both the HD express feature flag and the general express setting.
     * "ClickAndCollect" needs only the general setting, and any other fragment type never gets
     * express styling.
     */
    private fun isExpressEnabledInFragment(
        context: Context,
        currentFragmentType: String
    ) = ((currentFragmentType == "HomeDeliveryFragment"
            && (FeatureSettings.isExpressHDEnabled(context)
            && Utils.isExpressEnabled(context)))
            || (currentFragmentType == "ClickAndCollect"
            && (Utils.isExpressEnabled(context))))

    /**
     * Times are compared by BookSlotValidator.isTimeMatch only when the booked-address flag is
     * true.
     */
    fun setBookedStartAndEndTime(bookedStartAndEndTime: Pair<String, String>) {
        this.bookedStartAndEndTime = bookedStartAndEndTime
    }

    /**
     * Holds the views of one slot cell. The express container is nullable because findViewById
     * returns null when the inflated layout lacks that id, which is why its calls use safe access.
     */
    private class BookSlotGridItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal val gridItemHeader: TextView = itemView.findViewById(
            R.id.book_slot_grid_item_header
        )
        internal val gridPriceText: TextView = itemView.findViewById(R.id.display_text)
        internal val gridItemParent: View = itemView.findViewById(R.id.book_slot_grid_item_parent)
        internal val gridExpressSlot: ImageView =
            itemView.findViewById(R.id.book_slot_grid_item_express_logo)
        internal val gridReservedExpressSlot: ImageView =
            itemView.findViewById(R.id.reserved_express_logo)
        internal val gridExpressContainer: LinearLayout? =
            itemView.findViewById(R.id.express_container)
        internal val gridNoAlcoholText: TextView =
            itemView.findViewById(R.id.no_alcohol_text_view)
    }

    /**
     * The header layout reuses the display_text id for its column title.
     */
    private class BookSlotGridItemColumnHeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal val itemText: TextView = itemView.findViewById(R.id.display_text)
    }
}
