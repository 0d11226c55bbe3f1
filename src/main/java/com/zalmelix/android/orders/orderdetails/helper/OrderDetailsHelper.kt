/*
 * Turns an order-details payload into the ordered row list for the order-details screen, and picks
 * the note card shown for the order's current status. prepareScreenData drives the list:
 * substituted and unavailable lines come first, then the remaining lines grouped by department,
 * with clothing before non-clothing, between fixed header and footer rows. Each row is an
 * OrderDetailsAdapterDataImpl whose first argument is a numeric row type. getRestOfOrderList and
 * prepareScreenData write results back into the payload and its lines. The rest of the class holds
 * order totals, refund and savings sums, note-card text, ETA lateness and rebook error handling.
 */
package com.zalmelix.android.orders.orderdetails.helper

import android.content.Context
import com.zalmelix.android.base.core.isDateEligibleToShowPaymentAlert
import com.zalmelix.android.base.core.utils.ISO8601TimeStampDecoder
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.orderdetails.mapper.OrderDetailsMapper
import com.zalmelix.android.orders.orderdetails.model.IOrderDetailsAdapterData
import com.zalmelix.android.orders.orderdetails.model.NoteCardDataModel
import com.zalmelix.android.orders.orderdetails.model.OrderDetailsAdapterDataImpl
import com.zalmelix.android.orders.orderdetails.model.SubsAndUnAvailableData
import com.zalmelix.android.orders.orders.helper.OrderStatusHelper
import com.zalmelix.android.orders.utils.OrdersConfig
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.service.data.BffDeliveryReservationDetail
import com.zalmelix.android.restapi.service.data.BffOrderLine
import com.zalmelix.android.restapi.service.data.BffOrderSummary
import com.zalmelix.android.restapi.service.data.BffPayload
import com.zalmelix.android.restapi.service.data.BffRefundItem
import com.zalmelix.android.restapi.service.data.BffReturnDetails
import com.zalmelix.android.restapi.utils.RestApiUtil
import com.zalmelix.android.restapi.utils.convertToFormat
import com.zalmelix.android.restapi.utils.orZero
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import retrofit2.HttpException

class OrderDetailsHelper {
    companion object {
        /**
         * Passed through unchanged as the note-card button text when uiOrderStatus holds this
         * value.
         */
        const val LOADING = "loading"
        const val REORDER_ERROR_MESSAGE =
            "Sorry, you cannot book this order again."
        const val ORDER_DETAILS_ERROR =
            "We could not show your orders at this time. Try again later."
        const val INVALID_CANCEL_AMEND_ACTION =
            "Sorry, we could not cancel amending your order. Try again"
        const val CANCEL_ERROR_MESSAGE =
            "Sorry, we couldn't process your request. Please try again."
        /**
         * These three error codes are searched for in the raw HTTP error body by
         * responseBodyContainsKnownErrorCode.
         */
        const val CART_NON_REBOOKABLE_ORDER = "CART_NON_REBOOKABLE_ORDER"
        const val CART_ORDER_NOT_FOUND = "CART_ORDER_NOT_FOUND"
        const val CART_INVALID_PROFILE_ORDER = "CART_INVALID_PROFILE_ORDER"
    }


    /**
     * A null payload or fulfillment type becomes an empty string, so it returns false rather than
     * failing; only the exact codes "CNC" and "RCNC" count.
     */
    internal fun isCNCOrder(order: BffPayload?): Boolean {
        val fulfillmentType = order?.orderCustomAttributes?.fulfillmentType ?: ""
        return fulfillmentType == "CNC" || fulfillmentType == "RCNC"
    }

    /**
     * Builds the list in a fixed order: type 1 with the payload, a type 7 row, the type 2 "your
     * order" label, the substituted/unavailable block, an optional "rest of order" header, the
     * clothing and non-clothing groups, and a closing type 9 row with the payload. With null
     * orderLines only the three leading rows and the closing row are produced.
     */
    internal fun prepareScreenData(
        context: Context, bffPayload: BffPayload
    ): List<IOrderDetailsAdapterData> {
        val adapterDataList = mutableListOf<IOrderDetailsAdapterData>()
        adapterDataList.add(OrderDetailsAdapterDataImpl(1, bffPayload))
        adapterDataList.add(OrderDetailsAdapterDataImpl(7, null))
        adapterDataList.add(OrderDetailsAdapterDataImpl(2, context.getString(R.string.label_your_order)))
        // Shared by both updateList calls, so a department that already got a header among the
        // clothing lines gets no second header among the non-clothing lines.
        val itemSet = hashSetOf<String>()

        val orderLines = bffPayload.orderLines
        if (orderLines != null) {

            val subsAndUnAvailableList =
                orderLines.filter {
                    // A null nilPickQty counts as "0", so a line with no custom attributes is not
                    // treated as having unavailable items.
                    !it.pickedItem?.substitutedItemList.isNullOrEmpty() ||
                            ((it.orderLineCustomAttributes?.nilPickQty ?: "0") != "0")
                }
            if (subsAndUnAvailableList.isNotEmpty()) {
                adapterDataList.add(
                    OrderDetailsAdapterDataImpl(
                        3,
                        context.getString(R.string.subs_and_unavailable)
                    )
                )
            }
            // Called even when the filtered list is empty, in which case it adds nothing.
            prepareSubsAndUnAvailableList(subsAndUnAvailableList, adapterDataList)

            // This call changes quantity and totalPriceToShow on the payload's own line objects,
            // so later readers of bffPayload see the reduced values.
            val restOfOrderList = getRestOfOrderList(orderLines)
            if (restOfOrderList.isNotEmpty() && subsAndUnAvailableList.isNotEmpty()) {    // Show this only when orderlines have subItems/UnAvailableList
                // Flag kept on the payload so other code can tell the extra section header was
                // added.
                bffPayload.containsRestOfOrdersSection = true
                adapterDataList.add(
                    OrderDetailsAdapterDataImpl(
                        3,
                        context.getString(R.string.rest_of_order)
                    )
                )
            }

            // Both lists keep the relative order from restOfOrderList; updateList then re-sorts
            // each by department.
            val clothingOrderList = restOfOrderList.filter { item ->
                isClothingItem(item)
            }.toMutableList()
            val nonClothingOrderList = restOfOrderList.filter { item ->
                !isClothingItem(item)
            }.toMutableList()

            updateList(clothingOrderList, itemSet, adapterDataList, context, bffPayload)
            updateList(nonClothingOrderList, itemSet, adapterDataList, context, bffPayload)
        }
        adapterDataList.add(OrderDetailsAdapterDataImpl(9, bffPayload))
        return adapterDataList
    }

    /**
     * Adds the lines of one group sorted by deptName, putting a type 7 row and a type 4 department
     * header before the first line of each department not yet in itemCatSet. Each line becomes a
     * type 5 row paired with the review flag. A type 8 row closes the group even when the list is
     * empty.
     */
    private fun updateList(
        itemsList: MutableList<BffOrderLine>,
        itemCatSet: HashSet<String>,
        adapterDataList: MutableList<IOrderDetailsAdapterData>,
        context: Context,
        bffPayload: BffPayload
    ) {
        // sortedBy places lines with a null deptName first; they get item rows but no department
        // header.
        val sortedList = itemsList.sortedBy { it.deptName }
        sortedList.forEach { item ->
            val department = item.deptName
            if (department != null && !itemCatSet.contains(department)) {
                adapterDataList.add(OrderDetailsAdapterDataImpl(7, null))
                // Counts only within this group, so a department split across clothing and
                // non-clothing is counted per group, e.g. 3 clothing lines in "Baby" give "3" in
                // the plural text.
                val deptOfSize = sortedList.filter { it.deptName == department }.size
                itemCatSet.add(department)
                // Falls back to an empty header text when the context has no resources.
                val orderSubText = context.resources?.getQuantityString(
                    R.plurals.trolley_item_text,
                    deptOfSize,
                    department,
                    deptOfSize
                ) ?: ""
                adapterDataList.add(
                    OrderDetailsAdapterDataImpl(
                        4,
                        Pair(orderSubText, isClothingItem(item))
                    )
                )
            }
            // isEligibleToReview is evaluated again for every line, though it only depends on the
            // payload.
            adapterDataList.add(OrderDetailsAdapterDataImpl(5, Pair(item, isEligibleToReview(bffPayload))))
        }
        adapterDataList.add(OrderDetailsAdapterDataImpl(8, null))
    }

    /**
     * Keeps lines that still have units left after picking. A line with nilPickQty exactly "0" and
     * no substitutes is kept whole, priced from its totalPrice attribute. Any other line is kept
     * only if nilPickQty plus substitutedQuantity is below its quantity, and its quantity is then
     * reduced in place to the remaining units.
     */
    fun getRestOfOrderList(orderLines: List<BffOrderLine>): MutableList<BffOrderLine> {
        val restOfOrderList = mutableListOf<BffOrderLine>()
        for (item in orderLines) {
            // A null nilPickQty fails this test and falls to the next branch, where it counts as
            // 0.
            if (item.orderLineCustomAttributes?.nilPickQty == "0" && item.pickedItem?.substitutedItemList.isNullOrEmpty()) {
                item.totalPriceToShow = BigDecimal(item.orderLineCustomAttributes?.totalPrice.orZero())
                restOfOrderList.add(item)
            } else if (getSubAndUnavailableItemCount(item) < item.quantity.orZero()) {
                val nilPickQty = item.orderLineCustomAttributes?.nilPickQty?.toInt().orZero()
                val substitutedQty = item.pickedItem?.substitutedQuantity.orZero()
                val totalSubAndUnaliableValueQty = nilPickQty + substitutedQty
                item.quantity = item.quantity.orZero() - totalSubAndUnaliableValueQty
                // Example: unit price 1.25 times remaining quantity 2 gives 2.50; HALF_UP at scale
                // 2 also rounds away the binary noise that BigDecimal(Double) carries.
                item.totalPriceToShow =
                    BigDecimal(item.unitPrice?.currencyAmount?.toDouble().orZero())
                        .multiply(BigDecimal(item.quantity.orZero()))
                        .setScale(2, RoundingMode.HALF_UP)
                restOfOrderList.add(item)
            }
        }
        return restOfOrderList
    }

    /**
     * nilPickQty must hold integer text, since toInt throws NumberFormatException on anything
     * else; null parts count as 0.
     */
    fun getSubAndUnavailableItemCount(item: BffOrderLine): Int {
        return item.orderLineCustomAttributes?.nilPickQty?.toInt().orZero() +
                item.pickedItem?.substitutedQuantity.orZero()
    }


    /**
     * Exact, case-sensitive match on the itemType attribute; a missing attribute gives false.
     */
    fun isClothingItem(it: BffOrderLine): Boolean {
        return "CLOTHING" == it.orderLineCustomAttributes?.itemType
    }


    /**
     * For each line, in department order, adds a type 6 ordered-item row followed by its
     * substitute rows when it has substitutes. It adds a separate type 6 nil-pick row when
     * nilPickQty is not "0". A line with both gets both blocks. A type 8 row follows every line,
     * and the same list that was passed in is returned.
     */
    fun prepareSubsAndUnAvailableList(
            subsAndUnAvailableList: List<BffOrderLine>,
            adapterDataList: MutableList<IOrderDetailsAdapterData>
    ): MutableList<IOrderDetailsAdapterData> {
        // The sorted copy is only iterated; the caller's list keeps its order.
        subsAndUnAvailableList.sortedBy { it.deptName }
                .forEach { orderedItem ->
                    if (orderedItem.pickedItem?.substitutedItemList.isNullOrEmpty().not()) {
                        adapterDataList.add(
                            OrderDetailsAdapterDataImpl(
                                6,
                                constructOrderedItem(
                                    orderedItem,
                                    false
                                )
                            )
                        )
                        adapterDataList.addAll(constructBffSubstituteItem(orderedItem))
                    }
                    // Same rule as the filter in prepareScreenData: a missing nilPickQty is read
                    // as "0" and adds no row.
                    if ((orderedItem.orderLineCustomAttributes?.nilPickQty ?: "0") != "0") {
                        adapterDataList.add(
                            OrderDetailsAdapterDataImpl(
                                6,
                                constructOrderedItem(
                                    orderedItem, true
                                )
                            )
                        )
                    }
                    adapterDataList.add(
                        OrderDetailsAdapterDataImpl(
                            8, null
                        )
                    )
                }
        return adapterDataList
    }

    /**
     * Fills the display model for the ordered product. isNilPick selects type 3 with the
     * nil-picked quantity and its price, or type 1 with the substituted quantity and its price.
     */
    fun constructOrderedItem(
        bffOrderLine: BffOrderLine,
        isNilPick: Boolean = false
    ): SubsAndUnAvailableData {
        val subsAndUnAvailableData = SubsAndUnAvailableData()
        subsAndUnAvailableData.imageURL = bffOrderLine.orderProduct?.offerLogistics?.itemImageURL
        subsAndUnAvailableData.description = getItemDesc(bffOrderLine)
        subsAndUnAvailableData.skuId = bffOrderLine.orderProduct?.offerLogistics?.skuId
        subsAndUnAvailableData.pricePerUOM = bffOrderLine.orderProduct?.pricePerUOM
        subsAndUnAvailableData.skuSize = bffOrderLine.orderLineCustomAttributes?.skuSize
        // Weight, strike-through flag and deposit fields are filled the same way for both row
        // kinds.
        subsAndUnAvailableData.isWeightedItem = isWeightedItem(bffOrderLine)
        subsAndUnAvailableData.weight = bffOrderLine.weight
        subsAndUnAvailableData.shouldShowStrikeWeight = shouldShowStrikeWeight(bffOrderLine)
        subsAndUnAvailableData.isSDRSItem = bffOrderLine.orderLineCustomAttributes?.isSdrs.orFalse()
        subsAndUnAvailableData.sdrsPrice =
            bffOrderLine.orderLineCustomAttributes?.sdrsDepositPrice.orZero()
        if (isNilPick) {
            val nilPickQty = bffOrderLine.orderLineCustomAttributes?.nilPickQty?.toInt()
            subsAndUnAvailableData.qty = nilPickQty.orZero().toString()
            subsAndUnAvailableData.type = 3
            // Example: unit price 0.85 and nilPickQty "3" give 2.55.
            subsAndUnAvailableData.totalPrice =
                BigDecimal(bffOrderLine.unitPrice?.currencyAmount?.toDouble().orZero())
                    .multiply(BigDecimal(nilPickQty.orZero())).setScale(2, RoundingMode.HALF_UP)
                    .toString()
        } else {
            subsAndUnAvailableData.qty =
                bffOrderLine.pickedItem?.substitutedQuantity.toString()
            subsAndUnAvailableData.type = 1
            // When the picked item has a non-zero web-adjusted price, the total is the picked unit
            // price times the substituted quantity. Otherwise the line's own totalPrice attribute
            // text is used unchanged.
            subsAndUnAvailableData.totalPrice =
                if (bffOrderLine.pickedItem?.webAdjustedPrice.orZero() != 0f) {
                    BigDecimal(bffOrderLine.pickedItem?.unitPrice?.toDouble().orZero())
                        .multiply(
                            BigDecimal(
                                bffOrderLine.pickedItem?.substitutedQuantity.orZero()
                            )
                        ).setScale(2, RoundingMode.HALF_UP).toString()
                } else {
                    bffOrderLine.orderLineCustomAttributes?.totalPrice
                }
        }
        return subsAndUnAvailableData
    }

    /**
     * The case-insensitive String?.equals returns false for a null salesUnit, so only "Weighted"
     * or "Both" in any case counts.
     */
    fun isWeightedItem(bffOrderLine: BffOrderLine) = bffOrderLine.salesUnit.equals(
        "Weighted", true
    ) || bffOrderLine.salesUnit.equals(
        "Both", true
    )

    /**
     * Prefers the custom itemName and falls back to the product description only when itemName is
     * null or empty.
     */
    internal fun getItemDesc(bffOrderLine: BffOrderLine): String? {
        return if (bffOrderLine.orderLineCustomAttributes?.itemName.isNullOrEmpty().not()) {
            bffOrderLine.orderLineCustomAttributes?.itemName
        } else {
            bffOrderLine.orderProduct?.description
        }
    }

    /**
     * Makes one type 6 row per substitute through OrderDetailsMapper. Each row gets the ordered
     * product's price for the substituted quantity, first and last flags, and, on the last row
     * only, the running total of all substitute prices. Other rows get zero.
     */
    fun constructBffSubstituteItem(bffOrderLine: BffOrderLine): MutableList<IOrderDetailsAdapterData> {
        val adapterDataList = mutableListOf<IOrderDetailsAdapterData>()
        // Example: unit price 2.00 and substitutedQuantity 2 give 4.00; this same value goes to
        // every substitute row.
        val actualProductPrice =
            BigDecimal(bffOrderLine.unitPrice?.currencyAmount?.toDouble().orZero())
                .multiply(
                    BigDecimal(
                        bffOrderLine.pickedItem?.substitutedQuantity.orZero()
                    )
                ).setScale(2, RoundingMode.HALF_UP)

        var currentItemListSum = BigDecimal.ZERO
        // True only when loyaltyItemInfo exists and is non-empty; null gives false through
        // orFalse.
        val isLoyaltyEnabled = bffOrderLine.loyaltyItemInfo?.isEmpty()?.not().orFalse()
        val itemsList = bffOrderLine.pickedItem?.substitutedItemList.orEmpty()
        itemsList.forEachIndexed { index, it ->
            val currentItemPrice = BigDecimal(it.storeUnitPrice?.toDouble().orZero())
                .multiply(BigDecimal(it.quantity.orZero()))
                .setScale(2, RoundingMode.HALF_UP)
            // Example: substitutes at 1.50 x 1 and 2.25 x 2 add up to 1.50 and then 6.00, so 6.00
            // is passed with the last row.
            currentItemListSum = currentItemListSum.add(currentItemPrice)
            // Read again from the line rather than itemsList; when the list is null, this is null
            // and the compare below treats it as not last.
            val isLastItemInList =
                bffOrderLine.pickedItem?.substitutedItemList?.let { index == it.size - 1 }
            val orderSubstituteItem = OrderDetailsMapper().mapBffSubItem(
                it,
                actualProductPrice,
                isLastItemInList == true,
                index == 0,
                if (isLastItemInList == true) {
                    currentItemListSum
                } else {
                    BigDecimal.ZERO
                },
                isLoyaltyEnabled,
                isWeightedItem(bffOrderLine)
            )
            adapterDataList.add(
                OrderDetailsAdapterDataImpl(
                    6,
                    orderSubstituteItem
                )
            )
        }
        return adapterDataList
    }

    /**
     * Sums the weights of all substitutes, with null weights as 0. It is true only when that sum
     * is non-zero and not exactly equal to the ordered weight, e.g. ordered 1.0 with substitutes
     * 0.4 and 0.5 gives 0.9 and true.
     */
    fun shouldShowStrikeWeight(bffOrderLine: BffOrderLine): Boolean {
        val itemList = bffOrderLine.pickedItem?.substitutedItemList.orEmpty()
        val substitutedItemListTotalWeight =
            itemList.map { // Total Substituted Item quantity weight
                it.weight.orZero()
            }.sum()
        return ((substitutedItemListTotalWeight != 0.0f) && (bffOrderLine.weight != substitutedItemListTotalWeight))
    }

    /**
     * Builds the full card just to test for null, so it carries the same cost and the same status
     * rules as getNoteCardData.
     */
    internal fun shouldShowNoteCard(data: BffPayload, context: Context): Boolean {
        return getNoteCardData(data, context) != null
    }

    /**
     * Chooses a card by the status text from OrderStatusHelper; the match is exact and
     * case-sensitive. Statuses with no case give null, and branches that build no card reach the
     * final return null.
     */
    internal fun getNoteCardData(data: BffPayload, context: Context): NoteCardDataModel? {
        // Only the first reservation detail is used; an empty or null list gives null and so no
        // amend card.
        val deliveryReservationDetail = data.deliveryReservationDetails?.firstOrNull()
        when (OrderStatusHelper.getOrderDetailsStatus(data)) {
            "Order placed",
            "Order Amending" -> {
                val fulfillmentTime = deliveryReservationDetail?.slotCutOffTime
                // Reduced to a plain date because shouldShowPaymentAlert checks eligibility on
                // that date text.
                val fulfillmentDate = deliveryReservationDetail?.fulfillmentDate?.convertToFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "yyyy-MM-dd"
                )
                // The amend card needs both a non-empty slot cut-off time and an amendable order;
                // otherwise this branch falls through to null.
                if (fulfillmentTime.isNullOrEmpty().not() && data.isAmendable.orFalse()) {
                    // Date and time for the heading both come from the slot cut-off time, not from
                    // fulfillmentDate.
                    val fulfillmentDateToShow = fulfillmentTime?.convertToFormat(
                        "yyyy-MM-dd'T'kk:mm:ss.SSSZ",
                        "EEEE, dd MMM yyyy"
                    )
                    val fulfillmentTimeToShow = fulfillmentTime?.convertToFormat(
                        "yyyy-MM-dd'T'kk:mm:ss.SSSZ",
                        "h:mmaa"
                    )
                    // The alert variant adds a subheading about having money for the order and an
                    // alert icon; the plain variant has the heading only.
                    if (shouldShowPaymentAlert(
                            fulfillmentDate, data
                        )
                    ) {
                        val noteCardData = NoteCardDataModel(
                            heading = RestUtils.fromHtml(
                                context.getString(
                                    R.string.notecard_amend_info_text,
                                    fulfillmentTimeToShow,
                                    fulfillmentDateToShow
                                )
                            ),
                            subHeading = RestUtils.fromHtml(context.getString(R.string.notecard_make_sure_money_for_this_order)),
                            image = R.drawable.ic_alert_black,
                        )
                        return noteCardData
                    } else {
                        return NoteCardDataModel(
                            heading = RestUtils.fromHtml(
                                context.getString(
                                    R.string.notecard_amend_info_text,
                                    fulfillmentTimeToShow,
                                    fulfillmentDateToShow
                                )
                            )
                        )
                    }
                }
            }
            "Order Delivered",
            "Order collected" -> {
                return handleDeliverAndCollect(data, context)
            }
            "Order Preparing" -> {
                // Uses the same substituted-or-unavailable rule as the order list, so this text
                // matches whether that section is shown.
                val subsAndUnAvailableList = getSubsAndUnAvailableList(data)
                return NoteCardDataModel(
                    subHeading = if (subsAndUnAvailableList.isNullOrEmpty().not()) {
                        RestUtils.fromHtml(
                            context.getString(
                                R.string.notecard_check_subs_and_unavailable
                            )
                        )
                    } else {
                        RestUtils.fromHtml(
                            context.getString(R.string.notecard_getting_your_order_ready)
                        )
                    },
                    image = R.drawable.ic_order_bag
                )
            }
            "Out for delivery" -> {
                // Step count is text: empty text or "NULL" in any case skips to the third-party
                // check.
                val deliverySteps = OrderDetailsDataHelper.getNumOfStepsAway(data)
                // A late-ETA card takes priority over the step count and the third-party card.
                val noteCardData = getEtaEndNoteCard(
                    data.deliveryReservationDetails?.firstOrNull(), context
                )
                if (noteCardData != null) {
                    return noteCardData
                } else if (deliverySteps.isEmpty().not() && !deliverySteps.equals(
                        "NULL", ignoreCase = true
                    )
                ) {
                    // The text must be an integer, since toInt throws NumberFormatException
                    // otherwise. 0 and 1 use fixed texts, values above 1 are placed into the text,
                    // and a negative value matches no case and ends in null.
                    when {
                        (deliverySteps.toInt()) == 0 -> {
                            return NoteCardDataModel(
                                subHeading = RestUtils.fromHtml(
                                    context.getString(R.string.notecard_delivery_0_steps_away)
                                ),
                                image = R.drawable.ic_delivery_van
                            )
                        }
                        (deliverySteps.toInt()) == 1 -> {
                            return NoteCardDataModel(
                                subHeading = RestUtils.fromHtml(
                                    context.getString(R.string.notecard_delivery_next_stop)
                                ),
                                image = R.drawable.ic_delivery_van
                            )
                        }
                        (deliverySteps.toInt()) > 1 -> {
                            return NoteCardDataModel(
                                subHeading = RestUtils.fromHtml(
                                    context.getString(
                                        R.string.notecard_delivery_2_steps_away,
                                        deliverySteps
                                    )
                                ),
                                image = R.drawable.ic_delivery_van
                            )
                        }
                    }
                } else if (data.orderInfo?.thirdPersonDelivery.orFalse() &&
                    !data.deliveryTracking?.trackingId.isNullOrEmpty()
                ) {
                    return NoteCardDataModel(
                        heading = RestUtils.fromHtml(
                            context.getString(
                                R.string.notecard_3p_order,
                                data.orderInfo?.thirdPartyProviderDetails?.thirdPartyDeliveryProvider
                            )
                        ),
                        subHeading2 = RestUtils.fromHtml(
                            context.getString(
                                R.string.notecard_3p_description,
                                data.orderInfo?.thirdPartyProviderDetails?.thirdPartyDeliveryProvider
                            )
                        ),
                        trackingID = data.deliveryTracking?.trackingId,
                        linkText = context.getString(R.string.track_your_order)
                    )
                }
            }
            "Ready to Collect" -> {
                if (RestUtils.isTablet(context)) {
                    return null
                }
                // Defaults for statuses that do not replace them; the branches below reassign them
                // as side effects while the button text is chosen.
                var description = context.getString(R.string.notecard_on_the_way)
                var bottomText = context.getString(R.string.notecard_order_ready_for_you)
                var image = R.drawable.ic_caric_car_notecard
                // Evaluated first, as some statuses replace the texts and image above
                val buttonText = when (val uiOrderStatus = data.uiOrderStatus) {
                    null -> "error"
                    "YOU'RE HERE" -> {
                        if (RestUtils.isTablet(context)) {
                            context.getString(R.string.checkin)
                        } else {
                            description =
                                context.getString(R.string.notecard_nice_to_see_you)
                            bottomText = context.getString(
                                R.string.notecard_order_checkedin_subheading
                            )
                            image = R.drawable.ic_wave
                            context.getString(R.string.call_us_if_you_need_help)
                        }
                    }
                    LOADING -> {
                        uiOrderStatus
                    }
                    "checkin_not_eligible" -> {
                        return null
                    }
                    "Order Collected" -> {
                        if (RestUtils.isTablet(context)) {
                            context.getString(R.string.checkin)
                        } else {
                            context.getString(R.string.labelOrderCollected)
                        }
                    }
                    "show_i_am_here_button" -> {
                        if (RestUtils.isTablet(context)) {
                            context.getString(R.string.checkin)
                        } else {
                            description =
                                context.getString(R.string.notecard_are_you_here)
                            bottomText = context.getString(
                                R.string.notecard_order_checkedin_are_you_here
                            )
                            image = R.drawable.ic_location
                            context.getString(R.string.i_am_here)
                        }
                    }
                    "On Your Way" -> {
                        if (RestUtils.isTablet(context)) {
                            context.getString(R.string.checkin)
                        } else {
                            description =
                                context.getString(R.string.notecard_you_are_checkedin)
                            bottomText = context.getString(
                                R.string.notecard_order_checkedin_subheading
                            )
                            image = R.drawable.thumbs_up
                            context.getString(R.string.call_us_if_you_need_help)
                        }
                    }
                    "Location Permission Denied" -> {
                        context.getString(R.string.checkin)
                    }
                    else -> {
                        context.getString(R.string.checkin)
                    }
                }
                return NoteCardDataModel(
                    subHeading = RestUtils.fromHtml(description),
                    subHeading2 = RestUtils.fromHtml(bottomText),
                    image = image,
                    buttonText = buttonText,
                )
            }
            "Order cancelled" -> {
                // Only "CUSTOMER" and "AUTH_FAILURE" have their own texts; any other category,
                // null included, uses the remaining cancellation text.
                return NoteCardDataModel(
                    subHeading = when (data.cancelCategory) {
                        "CUSTOMER" -> {
                            RestUtils.fromHtml(
                                context.getString(
                                    R.string.notecard_cancelled_by_customer
                                )
                            )
                        }
                        "AUTH_FAILURE" -> {
                            RestUtils.fromHtml(
                                context.getString(
                                    R.string.notecard_cancelled_due_to_auth_failure
                                )
                            )
                        }
                        else -> {
                            RestUtils.fromHtml(
                                context.getString(R.string.notecard_cancelled_by_asda)
                            )
                        }
                    },
                    image = R.drawable.ic_cancelled_order
                )
            }
            "Order Action Required" -> {
                return NoteCardDataModel(
                    subHeading = RestUtils.fromHtml(
                        context.getString(
                            R.string.notecard_make_sure_card_up_to_date
                        )
                    ),
                    image = R.drawable.ic_alert_red
                )
            }
            else -> return null
        }
        return null
    }

    /**
     * The deposit card wins when the SDRS feature is on and the deposit total is above zero.
     * Otherwise the refund-closed card is shown only when refundAvailable equals "false" in any
     * case. A null or other value gives null.
     */
    private fun handleDeliverAndCollect(data: BffPayload, context: Context): NoteCardDataModel? {
        // With no feature manager set, the null-safe call and orFalse make the feature count as
        // off.
        return if (OrdersConfig.iFeatureSettingManager?.isSDRSEnabled(OrdersConfig.application)
                .orFalse() &&
            data.orderCustomAttributes?.sdrsTotalPrice.orZero() > 0.0
        ) {
            NoteCardDataModel(
                subHeading = RestUtils.fromHtml(
                    context.getString(
                        R.string.notecard_sdrs,
                        RestApiUtil.convertDoublePriceToPence(data.orderCustomAttributes?.sdrsTotalPrice.orZero())
                    )
                ),
                image = R.drawable.ic_sdrs_bottle
            )
        } else if (data.orderCustomAttributes?.refundAvailable.equals("false", true)) {
            NoteCardDataModel(
                subHeading = RestUtils.fromHtml(
                    context.getString(
                        R.string.notecard_online_refund_closed
                    )
                ),
                image = R.drawable.ic_icon_refund_closed
            )
        } else {
            null
        }
    }

    /**
     * Returns null when orderLines is null and an empty list when no line qualifies;
     * getNoteCardData treats both as empty.
     */
    fun getSubsAndUnAvailableList(data: BffPayload): List<BffOrderLine>? {
        return data.orderLines?.filter {
            (!it.pickedItem?.substitutedItemList.isNullOrEmpty()) || (it.orderLineCustomAttributes?.nilPickQty ?: "0") != "0"
        }
    }

    /**
     * Reports whether an HTTP error body contains any of the three known cart error codes. Any
     * non-HttpException throws a ClassCastException that the catch turns into false, as does any
     * failure reading the body.
     */
    internal fun responseBodyContainsKnownErrorCode(throwable: Throwable): Boolean {
        return try {
            // ResponseBody.string() reads and closes the body, so it can't be read again from the
            // same response after this call.
            val responseBody = (throwable as HttpException).response()?.errorBody()?.string()

            when {
                responseBody?.contains(CART_INVALID_PROFILE_ORDER).orFalse() -> true
                responseBody?.contains(CART_ORDER_NOT_FOUND).orFalse() -> true
                responseBody?.contains(CART_NON_REBOOKABLE_ORDER).orFalse() -> true
                else -> false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Wraps the message as the single error of a new response, so it can go to displayErrorMessage
     * like a server error.
     */
    internal fun getErrorResponse(message: String): AsdaResponse {
        val asdaResponse = AsdaResponse()
        val error = AsdaResponse.Error()
        error.errorMessage = message
        asdaResponse.errors = arrayOf(error)
        return asdaResponse
    }

    /**
     * Shows the shared error dialog with an empty dismiss callback, under the rebook confirmation
     * dialog tag.
     */
    internal fun displayErrorMessage(response: AsdaResponse, errorCode: Int, context: Context) {
        AsdaDialogHelper.displayErrorDialog(
            response,
            errorCode,
            context,
            {
            },
            "RebookConfirmationDialogFragment"
        )
    }

    /**
     * Hours from the ETA end to now, both in milliseconds; TimeUnit.convert truncates, so 90
     * minutes late gives 1, 30 minutes late gives 0, and an ETA still in the future gives 0 or a
     * negative value.
     */
    fun timeDiffFromETA(etaEndTimeStamp: Long): Int {
        val currentTimeStamp: Long = RestUtils.getCurrentTimeInUK().timeInMillis
        val dateDiff: Long = currentTimeStamp - etaEndTimeStamp
        return TimeUnit.HOURS.convert(dateDiff, TimeUnit.MILLISECONDS).toInt()
    }


    /**
     * Adds e-voucher, colleague, multi-save and the first loyalty reward amounts; missing amounts
     * add 0. Brand-power and free-sample discounts are added only when isHideBPDSavings is false.
     * The sum is in Float, so the cents may carry rounding error.
     */
    fun totalAmountSaved(
            orderSummary: BffOrderSummary, isHideBPDSavings: Boolean = false
    ): Float {
        var totalSaved = 0f
        totalSaved += orderSummary.evoucherTotalAmount?.currencyAmount.orZero()
        totalSaved += orderSummary.colleagueDiscountAmount?.currencyAmount.orZero()
        totalSaved += orderSummary.totalMultiSaveDiscount?.currencyAmount.orZero()
        // Only the first loyalty reward counts, even when several are present.
        totalSaved += orderSummary.loyaltyRewards?.firstOrNull()?.currencyAmount.orZero()
        if (!isHideBPDSavings) {
            totalSaved += orderSummary.brandPowerDiscountAmount?.currencyAmount.orZero()
            totalSaved += orderSummary.freeSamplesDiscountAmount?.currencyAmount.orZero()
        }
        return totalSaved
    }

    /**
     * Sums refund_amount of items whose refund_status is exactly "processed"; a null amount is
     * skipped by continue, and null or empty return details give 0.
     */
    fun getRefundAmount(payload: BffPayload): Float {
        var refund_total = 0f
        val returnDetails: BffReturnDetails? = payload.returnDetails
        val list: List<BffRefundItem>? = returnDetails?.items
        if (!list.isNullOrEmpty()) {
            for (item in list) {
                if ("processed" == item.refund_status) {
                    refund_total += item.refund_amount ?: continue
                }
            }
        }
        return refund_total
    }

    /**
     * A zero refund returns the total unchanged. Otherwise it subtracts, e.g. 50.00 minus 5.50
     * gives 44.50, and a missing total gives null either way.
     */
    fun getTotalAmount(refundTotal: Float, _orderSummary: BffOrderSummary): Float? {
        return if (0.0f == refundTotal) {
            _orderSummary.totalAmount?.currencyAmount
        } else _orderSummary.totalAmount?.currencyAmount?.minus(refundTotal)
    }

    /**
     * Returns a card only when etaEnd is non-empty and the ETA end is at least one whole hour in
     * the past. Two or more hours gives the "something went wrong" card, exactly one gives
     * "running late", and less gives null.
     */
    fun getEtaEndNoteCard(
        deliveryReservationDetails: BffDeliveryReservationDetail?, context: Context
    ): NoteCardDataModel? {
        deliveryReservationDetails?.etaEnd?.takeIf { it.isNotEmpty() }?.let {
            // Converts the time to a pattern without milliseconds, which is the form passed to
            // ISO8601TimeStampDecoder.
            val etaEndTimeStampUK = it.convertToFormat(
                "yyyy-MM-dd'T'kk:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"
            )
            val etaEnd = ISO8601TimeStampDecoder.decode(etaEndTimeStampUK)
            val diff = timeDiffFromETA(etaEnd?.time.orZero())
            if (diff >= 2) {
                return NoteCardDataModel(
                    subHeading = RestUtils.fromHtml(
                        context.getString(R.string.notecard_something_went_wrong)
                    ),
                    image = R.drawable.ic_no_order
                )
            } else if (diff == 1) {
                return NoteCardDataModel(
                    subHeading = RestUtils.fromHtml(
                        context.getString(R.string.notecard_sorry_we_are_running_late)
                    ),
                    image = R.drawable.ic_clock_alert
                )
            }
        }
        return null
    }

    /**
     * Only asks the cart manager when loyaltyInfo is non-empty. A missing manager, a false answer
     * or missing loyalty info all give false, and a null order number is passed as an empty
     * string.
     */
    fun shouldShowAmendingAlert(payload: BffPayload): Boolean {
        return if (payload.loyaltyInfo?.isNotEmpty().orFalse()) OrdersConfig.cxoCartManager?.isOrderBeingAmended(
            payload.orderNo ?: ""
        ).orFalse() else false
    }

    /**
     * True only for the collected and delivered statuses; the nullable return type never carries
     * null here.
     */
    fun isEligibleToReview(
        bffPayload: BffPayload
    ): Boolean? {
        return when (OrderStatusHelper.getOrderDetailsStatus(bffPayload)) {
            "Order collected",
            "Order Delivered" -> true
            else -> false
        }
    }

    /**
     * All three must hold: the fulfillment date passes the payment-alert date check, payment
     * authorisation is absent or "AUTH_NOT_ATTEMPTED", and the status is exactly "Order placed". A
     * null date gives false.
     */
    fun shouldShowPaymentAlert(fulfillmentDate: String?, data: BffPayload): Boolean {
        if (fulfillmentDate?.let {
                it.isDateEligibleToShowPaymentAlert()
            }.orFalse()
            && (null == data.orderCustomAttributes?.authStatus
                    || "AUTH_NOT_ATTEMPTED" == data.orderCustomAttributes?.authStatus)
            && "Order placed" == OrderStatusHelper.getOrderDetailsStatus(data)
        ) return true
        return false
    }

    /**
     * Returns "star" when the loyalty phase 2 feature is off or unavailable, or when the first
     * loyalty entry has no promo type; otherwise it returns that type in lowercase.
     */
    fun getLoyaltyRewardType(orderedItem: BffOrderLine): String {
        return if (OrdersConfig.iFeatureSettingManager?.isLoyaltyPhase2Enabled(OrdersConfig.application)
                .orFalse()
        ) {
            orderedItem.loyaltyItemInfo?.firstOrNull()?.loyaltyPromoType?.lowercase() ?: "star"
        } else "star"
    }
}
