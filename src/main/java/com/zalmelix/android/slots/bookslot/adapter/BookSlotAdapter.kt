/*
 * Renders a booking grid in a RecyclerView from one list that mixes String column headers with
 * SlotInfo slots, choosing the cell layout from each element's runtime type. Binding a slot first
 * restores the recycled cell to a neutral look, then routes by status, fulfilment type and feature
 * flags to a setup method that styles the price and header text through customizeFontAppearance.
 * Each setup method also appends spoken text to two StringBuilders that are finally merged into
 * the cell's content description. The end-of-horizon date, booked time pair and same-address flag
 * are set from outside and only affect cells bound afterwards; only updateDeliveryType forces a
 * full rebind.
 */
package com.zalmelix.android.slots.bookslot.adapter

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
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.isEasterSlot
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotInfo
import com.zalmelix.android.restapi.service.data.bookslotv3.SlotStatus
import com.zalmelix.android.restapi.utils.convertToFormat
import com.zalmelix.android.slots.AsdaSlotsConfig
import com.zalmelix.android.slots.R
import com.zalmelix.android.slots.bookslot.bookslotv3.validator.BookSlotValidator
import com.zalmelix.android.slots.bookslot.bookslotv3.view.BookSlotGridInterface
import com.zalmelix.android.slots.bookslot.model.BannerConfig
import com.zalmelix.android.slots.utils.SlotUtils

/**
 * The data list is kept by reference, in display order, so changes the caller makes to it show up
 * only after a notify call. currentFragmentType is matched against the raw strings
 * "HomeDeliveryFragment", "ClickAndCollect" and "UnAttendedDeliveryFragment".
 */
class BookSlotAdapter(
    private val context: Context,
    private val data: ArrayList<Any>,
    private var currentFragmentType: String,
    private val bookSlotGridListener: BookSlotGridInterface,
    private val bannerConfig: BannerConfig?,
    private val isDpUser: Boolean,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Header cells are type 0 and slot cells type 1; onCreateViewHolder inflates the header layout
     * for any type that is not 1, including the super.getItemViewType fallback.
     */
    private var ITEM_TYPE_HEADER = 0
    private val ITEM_TYPE_SLOT = 1
    /**
     * A timestamp in the yyyy-MM-dd'T'HH:mm:ss'Z' pattern; it is compared with header text when
     * headers are bound.
     */
    private var endDateForHorizon: String? = null
    /**
     * Compared with a slot through BookSlotValidator.isTimeMatch, and only while
     * viewingSlotsForBookedSlotAddress is true.
     */
    private var bookedStartAndEndTime: Pair<String, String> = Pair("", "")

    /**
     * When true, slots whose time matches bookedStartAndEndTime are drawn with the reserved
     * overlay, even if their own status was rendered first as available or unavailable.
     */
    private var viewingSlotsForBookedSlotAddress = false

    /**
     * The view type comes from getItemViewType, so a String position always gets the header holder
     * and a SlotInfo position the slot holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == ITEM_TYPE_SLOT) {
            val itemView = layoutInflater.inflate(R.layout.book_slot_grid_item, parent, false)
            viewHolder = BookSlotGridItemViewHolder(itemView)
        } else {
            val itemView = layoutInflater.inflate(R.layout.book_slot_grid_header, parent, false)
            viewHolder = BookSlotGridItemColumnHeaderViewHolder(itemView)
        }
        return viewHolder
    }

    /**
     * Elements that are neither SlotInfo nor String get a header holder from onCreateViewHolder
     * but are left unbound here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemDataObject = data[position]

        if (itemDataObject is SlotInfo) {
            // The cast matches the holder because getItemViewType returned ITEM_TYPE_SLOT for this
            // position.
            val itemViewHolder = holder as BookSlotGridItemViewHolder
            val slotStatusForVoiceOver = StringBuilder()
            val slotPriceForVoiceOver = StringBuilder()
            // The price buffer starts as the pound amount; setup methods may clear it or replace
            // it before it goes into the content description.
            slotPriceForVoiceOver.append(
                context.resources.getString(
                    R.string.pound_amount,
                    itemDataObject.final_slot_price
                )
            )
            // Holders are recycled, so this must run before any setup method; otherwise a cell
            // could keep the logo, reduced alpha or reserved background of the slot it showed
            // before.
            resetViews(itemViewHolder)
            when {
                // Unavailable status is checked first. Reserved slots take the next branch only
                // while the reserved-status feature flag is off; with the flag on they fall
                // through to setupAvailableGridItem and get the reserved look only through its
                // booked-time check.
                SlotStatus.UNAVAILABLE.type == itemDataObject.status -> {
                    setupUnavailableGridItem(
                        itemViewHolder,
                        itemDataObject,
                        slotStatusForVoiceOver,
                        slotPriceForVoiceOver
                    )
                }
                !AsdaSlotsConfig.featureSettingsManager.isSlotsDateTimeAddressForReservedStatusEnabled(
                    context
                ) && SlotStatus.RESERVED.type == itemDataObject.status -> {
                    // White price text is drawn before the reserved background is applied; the
                    // price buffer keeps the pound amount even when the slot is free.
                    customizeFontAppearance(
                        itemViewHolder.gridPriceText, View.VISIBLE, if (itemDataObject.isSlotFree()) {
                            context.resources.getString(R.string.free_first_upper)
                        } else {
                            context.resources.getString(
                                R.string.pound_amount,
                                itemDataObject.final_slot_price
                            )
                        },
                        R.color.white, Typeface.BOLD, false,
                    )
                    setupReservedGridItem(itemViewHolder, itemDataObject, slotStatusForVoiceOver)
                }
                else -> {
                    setupAvailableGridItem(
                        itemViewHolder,
                        itemDataObject,
                        slotStatusForVoiceOver,
                        slotPriceForVoiceOver
                    )
                }
            }
            // The slot's own express flag takes priority, even in a fragment where express is
            // disabled; then unattended delivery; otherwise standard.
            val slotType = if (itemDataObject.is_express_slot)
                context.getString(R.string.cd_express_slot)
            else if (isUnattendedDelivery(context, currentFragmentType))
                context.getString(R.string.cd_unattended_slot)
            else
                context.getString(R.string.cd_standard_slot)

            // The template receives the status buffer, the start date, start and end times, and
            // the price buffer; a null start_time or end_time passes null for that argument. The
            // bracketed slot type is appended after the formatted string.
            itemViewHolder.gridItemParent.contentDescription = context.getString(
                R.string.slot_grid_voice_over,
                slotStatusForVoiceOver,
                itemDataObject.start_time?.let {
                    it.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "dd MMM yyyy"
                    )
                },
                itemDataObject.start_time?.let {
                    it.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "h:mmaa"
                    )
                },
                itemDataObject.end_time?.let {
                    it.convertToFormat(
                        "yyyy-MM-dd'T'HH:mm:ss'Z'",
                        "h:mmaa"
                    )
                },
                slotPriceForVoiceOver
            ) + " [" + slotType + "]"

            // The listener is replaced on every bind, so a recycled cell always reports the slot
            // it currently shows.
            itemViewHolder.gridItemParent.setOnClickListener {
                bookSlotGridListener.onGridItemClick(
                    itemDataObject,
                    itemViewHolder.gridItemParent
                )
            }
        } else if (itemDataObject is String) {
            // The cast matches the holder because getItemViewType returned ITEM_TYPE_HEADER for
            // String elements.
            val itemViewHolder = holder as BookSlotGridItemColumnHeaderViewHolder
            itemViewHolder.itemText.text = itemDataObject
            // Cleared first because a recycled header may still hold the end-of-horizon
            // description.
            itemViewHolder.itemText.contentDescription = null
            // The stored timestamp is reformatted to "EEE, dd MMM", so a match happens only when
            // the header strings use that same pattern.
            if (endDateForHorizon != null) {
                val endDateString = endDateForHorizon!!.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'",
                    "EEE, dd MMM"
                )
                // Only the matching header has its content description set; it is cleared above
                // for every other header.
                if (endDateString != null && itemDataObject == endDateString) {
                    itemViewHolder.itemText.contentDescription =
                        context.getString(R.string.cd_end_horizon)
                }
            }
        }
    }

    /**
     * A null argument is ignored and the earlier value is kept. No notify call follows, so headers
     * already on screen change only when they are rebound.
     */
    fun updateEndDateForSlotGrid(endDateForHorizon: String?) {
        if (endDateForHorizon != null) {
            this.endDateForHorizon = endDateForHorizon
        }
    }

    /**
     * Branch order sets priority: unattended first, then free, express, same-day premium,
     * restricted items, plain. A free slot in an express-enabled fragment therefore shows "Free"
     * without express styling, while a free unattended slot gets unattended styling. After that
     * come the reserved overlay, the secondary-store marker and the seasonal images, in that
     * order.
     */
    private fun setupAvailableGridItem(
        itemViewHolder: BookSlotGridItemViewHolder,
        itemDataObject: SlotInfo,
        slotStatusForVoiceOver: StringBuilder, slotPriceForVoiceOver: StringBuilder,
    ) {

        if (isUnattendedDelivery(context, currentFragmentType)) {
            setupUnattendedGridData(itemViewHolder, itemDataObject, slotStatusForVoiceOver)
        } else if (itemDataObject.isSlotFree()) {
            itemViewHolder.gridItemHeader.visibility = View.GONE
            customizeFontAppearance(
                itemViewHolder.gridPriceText, View.VISIBLE, context.resources.getString(
                    R.string.free_first_upper
                ),
                getTextColorId(), Typeface.BOLD, false,
            )
            slotStatusForVoiceOver.append(context.getString(R.string.slot_available))
            // The price buffer holds the pound amount from onBindViewHolder, so it is replaced
            // with "Free" for a free slot.
            slotPriceForVoiceOver.clear()
            slotPriceForVoiceOver.append(context.getString(R.string.free_first_upper))
        } else if (isExpressEnabledInFragment(
                context,
                currentFragmentType
            ) && itemDataObject.is_express_slot
        ) {
            // The express cell view and container are shown here, and setupExpressGridData adds
            // the restricted-item label itself when it applies.
            setupExpressGridData(itemViewHolder, itemDataObject, slotStatusForVoiceOver)

        } else if (itemDataObject.isSameDayPremium()) {
            itemViewHolder.gridItemHeader.visibility = View.GONE
            // Same-day premium slots show the amount with an asterisk, but the spoken price is
            // still the plain pound amount from onBindViewHolder.
            customizeFontAppearance(
                itemViewHolder.gridPriceText, View.VISIBLE, context.resources.getString(
                    R.string.pound_amount_with_asterisk,
                    itemDataObject.final_slot_price
                ),
                getTextColorId(), Typeface.BOLD, false,
            )
            slotStatusForVoiceOver.append(context.getString(R.string.slot_available))
        } else if (itemDataObject.getHasRestrictedItem()) {
            // In this branch slot_available is not appended; the status buffer receives only the
            // restricted-item label from setupNoAlcoholText.
            setupNoAlcoholText(itemViewHolder, itemDataObject, slotStatusForVoiceOver)
            customizeFontAppearance(
                itemViewHolder.gridPriceText, View.VISIBLE, context.resources.getString(
                    R.string.pound_amount,
                    itemDataObject.final_slot_price
                ),
                getTextColorId(), Typeface.BOLD, false,
            )
        } else {
            itemViewHolder.gridItemHeader.visibility = View.GONE
            customizeFontAppearance(
                itemViewHolder.gridPriceText, View.VISIBLE, context.resources.getString(
                    R.string.pound_amount,
                    itemDataObject.final_slot_price
                ),
                getTextColorId(), Typeface.BOLD, false,
            )
            slotStatusForVoiceOver.append(context.getString(R.string.slot_available))
        }
        // A reserved slot reaches this method only when the reserved-status flag is on, so this
        // overlay is the only reserved styling for such slots. Both the time match and the
        // RESERVED status are required.
        if (viewingSlotsForBookedSlotAddress &&
            BookSlotValidator().isTimeMatch(itemDataObject, bookedStartAndEndTime)
            && SlotStatus.RESERVED.type == itemDataObject.status
        ) {
            setupReservedGridItem(itemViewHolder, itemDataObject, slotStatusForVoiceOver)
        }
        // This wraps whatever text the price view holds at this point, including text set by the
        // reserved overlay above. It runs only for slots whose isPrimary is exactly false; null
        // does not count.
        if (AsdaSlotsConfig.featureSettingsManager.isSlotSecondaryStoreEnabled(context) && itemDataObject.isPrimary == false) {
            itemViewHolder.gridPriceText.text = context.resources.getString(
                R.string.pound_amount_with_informational_plus,
                itemViewHolder.gridPriceText.text
            )
        }

        // The seasonal images show only for DP users. For other users this else branch hides
        // images that setupReservedGridItem may just have loaded.
        if (itemDataObject.start_time?.isEasterSlot() == true && isDpUser) {
            loadEasterView(itemViewHolder)
        } else {
            itemViewHolder.leftImageView.gone()
            itemViewHolder.rightImageView.gone()
        }


    }

    /**
     * Branch order: express and unavailable, then express with restricted items, then an
     * unattended quantity limit, then restricted items, then plain sold out. The booked-time
     * overlay at the end does not check status.
     */
    private fun setupUnavailableGridItem(
        itemViewHolder: BookSlotGridItemViewHolder,
        itemDataObject: SlotInfo,
        slotStatusForVoiceOver: StringBuilder,
        slotPriceForVoiceOver: StringBuilder,
    ) {
        if (isExpressEnabledInFragment(
                context,
                currentFragmentType
            ) && itemDataObject.isExpressAndSlotUnavailable()
        ) {
            // Here currentFragmentType is a home-delivery or click-and-collect value, so
            // setItemAsUnavailable draws the greyed express cell.
            setItemAsUnavailable(
                slotStatusForVoiceOver,
                slotPriceForVoiceOver,
                itemViewHolder,
                itemDataObject, currentFragmentType
            )
        } else if (itemDataObject.is_express_slot && isExpressEnabledInFragment(
                context,
                currentFragmentType
            ) && itemDataObject.getHasRestrictedItem()
        ) {
            setupExpressGridData(itemViewHolder, itemDataObject, slotStatusForVoiceOver)

        } else if (itemDataObject.isUDSlotQtyExceed() && isUnattendedDelivery(
                context,
                currentFragmentType
            )
        ) {
            setItemAsUnavailable(
                slotStatusForVoiceOver,
                slotPriceForVoiceOver,
                itemViewHolder,
                itemDataObject, currentFragmentType
            )
            // The label is added after greying; because the status is UNAVAILABLE,
            // setupNoAlcoholText also halves the whole cell's alpha.
            if (itemDataObject.getHasRestrictedItem()) {
                setupNoAlcoholText(itemViewHolder, itemDataObject, slotStatusForVoiceOver)
            }
        } else if (itemDataObject.getHasRestrictedItem()) {
            slotStatusForVoiceOver.append(context.getString(R.string.slot_unavailable))
            // With the buffer cleared, the content description speaks no price for this slot.
            slotPriceForVoiceOver.clear()
            setupNoAlcoholText(itemViewHolder, itemDataObject, slotStatusForVoiceOver)
            customizeFontAppearance(
                itemViewHolder.gridPriceText, View.VISIBLE, context.resources.getString(
                    R.string.pound_amount,
                    itemDataObject.final_slot_price
                ),
                getTextColorId(), Typeface.BOLD, false,
            )
        } else {
            // The price buffer is not cleared, so the spoken price is the pound amount followed by
            // the try-the-other-option prompt.
            slotStatusForVoiceOver.append(context.getString(R.string.slot_unavailable))
            customizeFontAppearance(
                itemViewHolder.gridItemHeader,
                View.VISIBLE,
                context.resources.getString(R.string.sold_out),
                R.color.color_gray_767676,
                Typeface.NORMAL,
                false
            )
            // The underlined prompt suggests the other fulfilment type. The visible and spoken
            // text are both keyed on "ClickAndCollect".
            customizeFontAppearance(
                itemViewHolder.gridPriceText, View.VISIBLE, context.resources.getString(
                    if (currentFragmentType == "ClickAndCollect") {
                        R.string.delivery_with_question
                    } else {
                        R.string.collect_with_question
                    }
                ),
                R.color.color_ocean_blue_0073b1, Typeface.NORMAL, true,
            )
            // Only this unavailable branch hides the seasonal image views; resetViews does not
            // touch them.
            itemViewHolder.leftImageView.gone()
            itemViewHolder.rightImageView.gone()
            slotStatusForVoiceOver.append(context.getString(R.string.slot_sold_out))
            slotPriceForVoiceOver.append(
                context.getString(
                    if (currentFragmentType == "ClickAndCollect") {
                        R.string.try_delivery_with_question
                    } else {
                        R.string.try_collect_with_question
                    }
                )
            )
        }
        // This differs from the available path: the overlay is applied on a time match alone,
        // without a RESERVED status check.
        if (viewingSlotsForBookedSlotAddress && BookSlotValidator().isTimeMatch(
                itemDataObject,
                bookedStartAndEndTime
            )
        ) {
            setupReservedGridItem(itemViewHolder, itemDataObject, slotStatusForVoiceOver)
        }

    }

    /**
     * The shared accent colour for price text and the restricted-item label.
     */
    private fun getTextColorId() = R.color.color_ocean_blue_0073b1

    /**
     * This tests the raw fragment string instead of isUnattendedDelivery, so the
     * unattended-delivery toggle does not matter here. "Free" is shown only in the unattended
     * fragment; elsewhere a free slot still shows its pound amount. The halved logo and price
     * alpha stay until resetViews restores them on the next bind.
     */
    private fun setItemAsUnavailable(
        slotStatusForVoiceOver: StringBuilder,
        slotPriceForVoiceOver: StringBuilder,
        itemViewHolder: BookSlotGridItemViewHolder,
        itemDataObject: SlotInfo,
        currentFragmentType: String,
    ) {
        slotStatusForVoiceOver.append(context.getString(R.string.slot_unavailable))
        slotPriceForVoiceOver.clear()
        if (currentFragmentType == "UnAttendedDeliveryFragment") {
            setUnattendedCellView(itemViewHolder, true)
        } else {
            setExpressCellView(itemViewHolder, true)
        }

        itemViewHolder.gridLogo.alpha = 0.5f
        itemViewHolder.gridPriceText.alpha = 0.5f
        itemViewHolder.gridExpressContainer?.visibility = View.GONE
        customizeFontAppearance(
            itemViewHolder.gridPriceText, View.VISIBLE,
            if (itemDataObject.isSlotFree() && currentFragmentType == "UnAttendedDeliveryFragment") context.resources.getString(
                R.string.free_first_upper
            ) else context.resources.getString(
                R.string.pound_amount,
                itemDataObject.final_slot_price
            ),
            R.color.black, Typeface.BOLD, false,
        )
    }

    /**
     * Shows the express cell at full opacity with a black price, announces the slot as available
     * and adds the restricted-item label when the slot has one.
     */
    private fun setupExpressGridData(
        itemViewHolder: BookSlotGridItemViewHolder,
        itemDataObject: SlotInfo,
        slotStatusForVoiceOver: StringBuilder,
    ) {
        setExpressCellView(itemViewHolder)
        itemViewHolder.gridExpressContainer?.visibility = View.VISIBLE
        customizeFontAppearance(
            itemViewHolder.gridPriceText, View.VISIBLE, context.resources.getString(
                R.string.pound_amount,
                itemDataObject.final_slot_price
            ),
            R.color.black, Typeface.BOLD, false,
        )
        slotStatusForVoiceOver.append(context.getString(R.string.slot_available))
        setupNoAlcoholText(itemViewHolder, itemDataObject, slotStatusForVoiceOver)
    }

    /**
     * Like setupExpressGridData, but hides the express container and shows "Free" for free slots.
     */
    private fun setupUnattendedGridData(
        holder: BookSlotGridItemViewHolder,
        itemDataObject: SlotInfo,
        slotStatusForVoiceOver: StringBuilder,
    ) {
        setUnattendedCellView(holder)
        holder.gridExpressContainer?.visibility = View.GONE
        customizeFontAppearance(
            holder.gridPriceText, View.VISIBLE, if (itemDataObject.isSlotFree()) {
                context.resources.getString(
                    R.string.free_first_upper
                )
            } else {
                context.resources.getString(
                    R.string.pound_amount,
                    itemDataObject.final_slot_price
                )
            },
            R.color.black, Typeface.BOLD, false,
        )
        slotStatusForVoiceOver.append(context.getString(R.string.slot_available))
        setupNoAlcoholText(holder, itemDataObject, slotStatusForVoiceOver)
    }

    /**
     * Every variant gets a white, underlined "reserved" header and a blue background, or the
     * highlighter when isEasterSlot is true. Express and unattended slots swap the normal logo for
     * a white reserved logo; other slots keep the price text the caller set. A restricted-item
     * label is added if none is showing, and the spooky flag's background and colour are applied
     * last.
     */
    private fun setupReservedGridItem(
        itemViewHolder: BookSlotGridItemViewHolder, itemDataObject: SlotInfo,
        slotStatusForVoiceOver: StringBuilder,
    ) {
        customizeFontAppearance(
            itemViewHolder.gridItemHeader, View.VISIBLE, context.resources.getString(
                R.string.reserved
            ),
            R.color.white, Typeface.BOLD, true,
        )
        if (itemDataObject.start_time?.isEasterSlot() == true) {
            itemViewHolder.gridItemParent.background =
                ContextCompat.getDrawable(context, R.drawable.easter_slot_highlighter)
            // The seasonal variant hides the price and loads the banner images without the DP-user
            // check used in setupAvailableGridItem.
            itemViewHolder.gridPriceText.gone()
            loadEasterView(itemViewHolder)
        } else {
            itemViewHolder.gridItemParent.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_ocean_blue_asda_promo_4_rounded_corners
            )
        }

        if (isExpressEnabledInFragment(
                context,
                currentFragmentType
            ) && itemDataObject.is_express_slot
        ) {
            itemViewHolder.gridLogo.visibility = View.GONE
            itemViewHolder.gridReservedLogo.visibility = View.VISIBLE
            itemViewHolder.gridItemHeader.visibility = View.VISIBLE
            itemViewHolder.gridReservedLogo.setImageResource(R.drawable.ic_express_reserved_slot_active)

            // For express, the price view is hidden with empty text, so the reserved logo and
            // header stand alone.
            customizeFontAppearance(
                itemViewHolder.gridPriceText, View.GONE, "",
                R.color.white, Typeface.BOLD, false,
            )
        } else if (isUnattendedDelivery(context, currentFragmentType)) {

            itemViewHolder.gridLogo.visibility = View.GONE
            itemViewHolder.gridReservedLogo.visibility = View.VISIBLE
            itemViewHolder.gridItemHeader.visibility = View.VISIBLE
            itemViewHolder.gridReservedLogo.setImageResource(R.drawable.ic_unattended_white)
            customizeFontAppearance(
                itemViewHolder.gridPriceText, View.VISIBLE, if (itemDataObject.isSlotFree()) {
                    context.resources.getString(
                        R.string.free_first_upper
                    )
                } else {
                    context.resources.getString(
                        R.string.pound_amount,
                        itemDataObject.final_slot_price
                    )
                },
                R.color.white, Typeface.BOLD, false,
            )
        }
        // Appended after any status text written earlier, for example the available text from
        // setupAvailableGridItem.
        slotStatusForVoiceOver.append(context.getString(R.string.slot_reserved))

        // The restricted-item label is added here only when no earlier branch already added it.
        if (itemViewHolder.gridNoAlcoholText.visibility != View.VISIBLE) {
            setupNoAlcoholText(itemViewHolder, itemDataObject, slotStatusForVoiceOver)
        }

        // Runs last, so this background replaces both the blue and the highlighter backgrounds set
        // above.
        if (AsdaSlotsConfig.featureSettingsManager.isSpookyHalloweenSlotsEnabled(context)) {
            itemViewHolder.gridItemParent.background = ContextCompat.getDrawable(
                context,
                R.drawable.bg_spooky_4_rounded_corners
            )
            itemViewHolder.gridNoAlcoholText.setTextColor(
                ContextCompat.getColor(context, R.color.color_spooky_halloween)
            )
        }

    }

    /**
     * Both views are made visible right after the load requests are issued, with no callback,
     * whatever the outcome of the loads. A null bannerConfig gives a null path.
     */
    private fun loadEasterView(holder: BookSlotGridItemViewHolder) {
        ImageLoader.load(
            context, holder.leftImageView, ImageLoaderRequest.Builder()
                .path(bannerConfig?.leftImageUrl)
                .build(), null
        )
        ImageLoader.load(
            context, holder.rightImageView, ImageLoaderRequest.Builder()
                .path(bannerConfig?.rightImageUrl)
                .build(), null
        )
        holder.leftImageView.visible()
        holder.rightImageView.visible()

    }

    /**
     * Does nothing unless the slot has a restricted item. The leading space separates the label
     * from any status text already in the buffer.
     */
    private fun setupNoAlcoholText(
        itemViewHolder: BookSlotGridItemViewHolder, itemDataObject: SlotInfo,
        slotStatusForVoiceOver: StringBuilder,
    ) {
        if (itemDataObject.getHasRestrictedItem()) {
            itemViewHolder.gridNoAlcoholText.visible()
            itemViewHolder.gridNoAlcoholText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_ocean_blue_0073b1
                )
            )
            slotStatusForVoiceOver.append(" ")
            slotStatusForVoiceOver.append(context.getString(R.string.no_alcohol))
            if (itemDataObject.status == SlotStatus.UNAVAILABLE.type) {
                itemViewHolder.gridItemParent.alpha = 0.5f
            }
        }
    }

    /**
     * Restores the grey background, hides both logos, the restricted-item label and the header,
     * and returns every alpha that setup methods lower to 1. Price text, colours and paint flags
     * are reset instead by each customizeFontAppearance call.
     */
    private fun resetViews(
        itemViewHolder: BookSlotGridItemViewHolder,
    ) {
        itemViewHolder.gridItemParent.background = ContextCompat.getDrawable(
            context,
            R.drawable.bg_gray_asda_promo_4_rounded_corners
        )
        itemViewHolder.gridLogo.gone()
        itemViewHolder.gridReservedLogo.gone()
        itemViewHolder.gridNoAlcoholText.gone()
        // The parent, express container, logo and price alpha are all reset here, including the
        // logo and price alpha set by setItemAsUnavailable.
        itemViewHolder.gridExpressContainer?.alpha = 1f
        itemViewHolder.gridLogo.alpha = 1f
        itemViewHolder.gridPriceText.alpha = 1f
        itemViewHolder.gridItemParent.alpha = 1f
        itemViewHolder.gridItemHeader.gone()
    }

    /**
     * The default false gives the normal express background; setItemAsUnavailable passes true for
     * the unavailable variant. The header is hidden in both cases.
     */
    private fun setExpressCellView(
        itemViewHolder: BookSlotGridItemViewHolder,
        isSlotUnAvailable: Boolean = false,
    ) {
        itemViewHolder.gridLogo.visibility = View.VISIBLE
        itemViewHolder.gridLogo.setImageResource(R.drawable.ic_express_select_slot_active_new_rec_slot)
        itemViewHolder.gridItemParent.background = ContextCompat.getDrawable(
            context,
            if (isSlotUnAvailable) R.drawable.bg_express_slot_unavailable_new_rec_slot else R.drawable.bg_express_slot_new_rec_slot
        )
        itemViewHolder.gridItemHeader.visibility = View.GONE

    }

    /**
     * Unlike setExpressCellView, this keeps the background and greys the cell through the parent's
     * alpha: 0.5 when unavailable, otherwise 1.
     */
    private fun setUnattendedCellView(
        itemViewHolder: BookSlotGridItemViewHolder,
        isSlotUnAvailable: Boolean = false,
    ) {
        itemViewHolder.gridLogo.visibility = View.VISIBLE
        if (isSlotUnAvailable) itemViewHolder.gridItemParent.alpha = 0.5f else itemViewHolder.gridItemParent.alpha =
            1f
        itemViewHolder.gridLogo.setImageResource(R.drawable.ic_unattended_new_rec_slot)
        itemViewHolder.gridItemHeader.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The order of checks has no effect because an element cannot be both a String and a SlotInfo.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            data[position] is String -> ITEM_TYPE_HEADER
            data[position] is SlotInfo -> ITEM_TYPE_SLOT
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Views are looked up once per holder and reused across binds. The express container is
     * nullable, so every use goes through a safe call.
     */
    private class BookSlotGridItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        internal val gridItemHeader: TextView =
            itemView.findViewById(R.id.book_slot_grid_item_header)
        internal val gridPriceText: TextView =
            itemView.findViewById(R.id.display_text)
        internal val gridItemParent: View =
            itemView.findViewById(R.id.book_slot_grid_item_parent)
        internal val gridLogo: ImageView =
            itemView.findViewById(R.id.book_slot_logo)
        internal val gridReservedLogo: ImageView =
            itemView.findViewById(R.id.reserved_logo)
        internal val gridExpressContainer: LinearLayout? = itemView.findViewById(R.id.express_container)
        internal val gridNoAlcoholText: TextView =
            itemView.findViewById(R.id.no_alcohol_text_view)
        internal val leftImageView: AppCompatImageView =
            itemView.findViewById(R.id.leftImv)
        internal val rightImageView: AppCompatImageView =
            itemView.findViewById(R.id.rightImv)

    }

    /**
     * Header cells use the same display_text id as the slot price view, but in their own layout.
     */
    private class BookSlotGridItemColumnHeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        internal val itemText: TextView = itemView.findViewById(R.id.display_text)
    }

    /**
     * Each call sets the text, visibility, colour, a fixed 14dp size and the typeface style. It
     * then sets or clears the underline and strike-through bits, so a recycled view never keeps
     * them. For example, a sold-out prompt sets UNDERLINE_TEXT_FLAG, and the next plain price on
     * that view masks it off with its inverse.
     */
    private fun customizeFontAppearance(
        textView: TextView, visibility: Int, text: String,
        textColorId: Int, typefaceValue: Int, isUnderlined: Boolean, shouldShowAsStrikeThrough: Boolean = false,
    ) {
        textView.text = text
        textView.visibility = visibility
        textView.setTextColor(context.resources.getColor(textColorId))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_size_14dp))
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
     * The adapter does not rebind here; the flag applies to cells bound afterwards.
     */
    fun setViewingSlotsForBookedSlotAddress(isSameAddress: Boolean) {
        this.viewingSlotsForBookedSlotAddress = isSameAddress
    }

    /**
     * && binds tighter than ||, so this reads as (home delivery and express-HD flag and express
     * enabled) or (click and collect and express enabled). Any other fragment string returns
     * false.
     */
    private fun isExpressEnabledInFragment(
        context: Context,
        currentFragmentType: String,
    ): Boolean {
        return (currentFragmentType == "HomeDeliveryFragment"
                && AsdaSlotsConfig.featureSettingsManager.isExpressHDEnabled(context)
                && SlotUtils.isExpressEnabled(context)
                || currentFragmentType == "ClickAndCollect"
                && SlotUtils.isExpressEnabled(context))
    }

    /**
     * True only in the unattended fragment with the feature enabled.
     */
    private fun isUnattendedDelivery(
        context: Context,
        currentFragmentType: String,
    ): Boolean {
        return (currentFragmentType == "UnAttendedDeliveryFragment"
                && SlotUtils.isUnattendedDeliveryEnabled(context))
    }

    /**
     * Stored only, with no rebind; it is used when viewingSlotsForBookedSlotAddress is true.
     */
    fun setBookedStartAndEndTime(bookedStartAndEndTime: Pair<String, String>) {
        this.bookedStartAndEndTime = bookedStartAndEndTime
    }

    /**
     * This is the only setter that rebinds everything, because fragment type affects nearly every
     * styling branch.
     */
    fun updateDeliveryType(deliveryType: String) {
        this.currentFragmentType = deliveryType
        notifyDataSetChanged()
    }

}
