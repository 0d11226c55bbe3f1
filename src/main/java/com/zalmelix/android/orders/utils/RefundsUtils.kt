package com.zalmelix.android.orders.utils

import android.content.Context
import android.util.TypedValue
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.orders.R
import com.zalmelix.android.orders.refund.model.SelectedOrderItem
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.data.refund.RefundHeader
import com.zalmelix.android.restapi.service.data.refund.RefundOrderResponse
import com.zalmelix.android.restapi.service.data.refund.RefundSummaryDetailsResponse
import com.zalmelix.android.restapi.service.data.refund.RefundView
import me.xdrop.fuzzywuzzy.FuzzySearch
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Calendar

/**
 * Convert units from dp to pixels
 * @param dp The dp value
 * @param context to be used for applying dimensions
 * @return The value in px
 */
fun dip(dp: Int, context: Context): Int {
    val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
    // toInt truncates toward zero, e.g. 10dp at density 1.5 gives 15px and 3dp at 1.33 gives 3px.
    return px.toInt()
}

/**
 * Returns a list of month names to be populated on month drop down
 * @receiver Context
 * @return a list of month names
 */
fun Context.getMonths(): MutableList<String> {
    val months = mutableListOf<String>()
    months.apply {
        // Index 0 is "None", so January to December sit at indices 1 to 12, matching the month
        // number.
        add(getString(R.string.txt_none))
        add(getString(R.string.month_january))
        add(getString(R.string.month_february))
        add(getString(R.string.month_march))
        add(getString(R.string.month_april))
        add(getString(R.string.month_may))
        add(getString(R.string.month_june))
        add(getString(R.string.month_july))
        add(getString(R.string.month_august))
        add(getString(R.string.month_september))
        add(getString(R.string.month_october))
        add(getString(R.string.month_november))
        add(getString(R.string.month_december))
    }
    return months
}

/**
 * Returns a list of date as string to populated on date drop down
 * @receiver Context
 * @return a list of dates in the form of string
 */
fun Context.getDates(): MutableList<String> {
    val date = mutableListOf<String>()
    date.add(getString(R.string.txt_none))
    // The day list always offers 1 to 31. Per-month limits are enforced by isValidSelection, not
    // here.
    for (i in 1..31) date.add(i.toString())
    return date
}

/**
 * Returns a list of years to be populated on years drop down
 * @receiver Context of this activity
 * @return a list of years
 */
fun Context.getYears(): MutableList<String> {
    val years = mutableListOf<String>()
    // Uses the UK clock, so around New Year the range follows the UK year rather than the
    // device's.
    val year = RestUtils.getCurrentTimeInUK()[Calendar.YEAR]
    years.apply {
        add(getString(R.string.txt_none))
        // The offered years run from the previous year up to six years ahead, e.g. 2023 to 2030
        // for a current year of 2024.
        add((year - 1).toString())
        add(year.toString())
        add((year + 1).toString())
        add((year + 2).toString())
        add((year + 3).toString())
        add((year + 4).toString())
        add((year + 5).toString())
        add((year + 6).toString())
    }
    return years
}

/**
 * Joins the date, month and year and returns the date
 * @return String
 */
fun SelectedOrderItem.getUseByDate(context: Context): String {
    val builder = StringBuilder("")
    // Builds year-month-day, skipping any part left as "None" or blank. For example, year 2024,
    // month January and day 5 give "2024-JAN-05"; with no year this becomes "JAN-05".
    if (year != context.getString(R.string.txt_none) && year.isNotBlank()) builder.append(year)
    if (month != context.getString(R.string.txt_none) && month.isNotBlank()) {
        // A dash is added only when something precedes it, so a skipped part leaves no leading
        // dash.
        if (builder.isNotBlank()) builder.append("-")
        // The short month is the first three characters of the localised name, upper-cased with
        // the default locale.
        builder.append(month.take(3).toUpperCase())
    }

    if (date != context.getString(R.string.txt_none) && date.isNotBlank()) {
        if (builder.isNotBlank()) builder.append("-")
        // Pads one-digit days to two, e.g. "5" becomes "05".
        builder.append(date.padStart(2, '0'))
    }
    return builder.toString()
}

/**
 * Returns true if selected date is valid
 * @receiver Context of this activity
 * @param currentSelectedDate current selected date
 * @return Boolean
 */
fun Context.validateSelectedDate(
    selectedItem: SelectedOrderItem,
    currentSelectedDate: String
): Boolean {
    // The check only runs once both month and day hold real values; a "None" or blank choice on
    // either side always passes.
    if (selectedItem.month != getString(R.string.txt_none) &&
        selectedItem.month.isNotBlank() &&
        currentSelectedDate != getString(R.string.txt_none)
    ) {
        return isValidSelection(currentSelectedDate, selectedItem.month)
    }
    return true
}

/**
 * Returns true if selected month is valid
 * @receiver Context of this activity
 * @param currentSelectedMonth current selected month
 * @return Boolean
 */
fun Context.validateSelectedMonth(
    selectedItem: SelectedOrderItem,
    currentSelectedMonth: String
): Boolean {
    // The mirror of validateSelectedDate, with the roles of date and month swapped.
    if (selectedItem.date != getString(R.string.txt_none) &&
        selectedItem.date.isNotBlank() &&
        currentSelectedMonth != getString(R.string.txt_none)
    ) {
        return isValidSelection(selectedItem.date, currentSelectedMonth)
    }
    return true
}

/**
 * Returns true if date and month selection is correct
 * @receiver context of this activity
 * @param date Date in string
 * @param month Month in string
 * @return Boolean
 */
fun Context.isValidSelection(date: String, month: String): Boolean {
    return when {
        // Only the eight listed month names allow 31. February allows 29 whatever the year, and
        // every other string, including unmatched names, allows 30. date.toInt() throws on text
        // that is not a number, so callers must rule out "None" first.
        month == getString(R.string.month_january) -> date.toInt() <= 31
        month == getString(R.string.month_february) -> date.toInt() <= 29
        month == getString(R.string.month_march) -> date.toInt() <= 31
        month == getString(R.string.month_may) -> date.toInt() <= 31
        month == getString(R.string.month_july) -> date.toInt() <= 31
        month == getString(R.string.month_august) -> date.toInt() <= 31
        month == getString(R.string.month_october) -> date.toInt() <= 31
        month == getString(R.string.month_december) -> date.toInt() <= 31
        else -> date.toInt() <= 30
    }
}

/**
 * Return the null if the string is empty or blank otherwise the string itself
 * @receiver String
 * @return String
 */
fun String.returnNullIfBlank(): String? = if (this.isBlank()) null else this

/**
 * Checks the input between the Term Ratio
 * @receiver RefundOrderResponse$Item
 * @return Boolean
 */
fun RefundOrderResponse.Item.isMatching(
    input: CharSequence,
    productName: String
): Boolean {
    // Stays 0 if weightedRatio throws, so the logged input_data is then always "0".
    var ratio = 0
    try {
        // Both sides are upper-cased so case never affects the score. weightedRatio yields 0..100,
        // and only scores above 30 count as a match, e.g. 31 matches and 30 does not.
        ratio = FuzzySearch.weightedRatio(productName.toUpperCase(),
            input.toString().toUpperCase())
        // The score is stored on the item even when it does not match, so the later sort by
        // searchRatio ranks every item that was scored.
        this.searchRatio = getSearchRatio(ratio.toDouble())
        return ratio > 30
    } catch (exception: Exception) {
        searchRatio = 0.0
        AsdaBaseCoreConfig.asdaLogger.log(
            eventName = "RefundSearchError",
            error = IAsdaLogger.AsdaError(throwable = exception),
            additionalInfo = mutableMapOf("event_name" to "RefundSearchError", "input_data" to "$ratio"),
            message = "Exception while matching search term"
        )
    }
    // Reached only after an exception. It falls back to a plain substring test, which is
    // case-sensitive, unlike the fuzzy path.
    return productName.contains(input)
}

/**
 * Sorts the items by search ratio, highest first
 */
fun sortRefundItemsByFuzzySearchRatio(items: ArrayList<RefundOrderResponse.Item>) {
    try {
        if (items.size > 1) {
            // Sorts in place with the highest searchRatio first. Lists of size 0 or 1 are left
            // untouched.
            items.sortWith(compareByDescending {
                it.searchRatio
            })
        }
    } catch (exception: Exception) {
        AsdaBaseCoreConfig.asdaLogger.log(
            eventName = "RefundSearchError",
            error = IAsdaLogger.AsdaError(throwable = exception),
            additionalInfo = mutableMapOf(
                "event_name" to "RefundSearchError",
                "input_data" to items.map { it.searchRatio }.toString()
            ),
            message = "Exception while sorting refund items by search ratio"
        )
    }
}

/**
 * Clamps zero, negative and NaN ratios to 0.0 so sorting by searchRatio sees no NaN. Other values,
 * including positive infinity, pass through unchanged.
 */
fun getSearchRatio(ratio: Double) = when {
    ratio == 0.0 -> 0.0
    ratio < 0.0 -> 0.0
    ratio.isNaN() -> 0.0
    else -> {
        ratio
    }
}

/**
 * Returns true if quantity is valid
 * @receiver SelectedOrderItem
 *
 * @return Boolean
 */
fun SelectedOrderItem.isQuantityValid(): Boolean {
    // quantityIndex -1 means no quantity was chosen, and a chosen quantity of 0 is also rejected.
    return (quantityIndex != -1 && quantityToRefund != 0)
}

/**
 * Returns true if refund reason is valid
 * @receiver SelectedOrderItem
 * @return Boolean
 */
fun SelectedOrderItem.isRefundReasonValid(): Boolean {
    return reasonCode.isNotBlank() && reasonIndex != -1
}

/**
 * Returns true if refund comment is valid
 * @receiver SelectedOrderItem
 * @param isCommentsRequired
 * @return Boolean
 */
fun SelectedOrderItem.isRefundCommentValid(isCommentsRequired: Boolean): Boolean {
    // isCommentValid must hold in both cases. Requiring comments additionally rejects a blank
    // comment.
    return if (isCommentsRequired) (comment.isNotBlank() && isCommentValid) else isCommentValid
}

/**
 * Check contains return item of this order items
 * @param items
 * @return Boolean
 */
fun isContainsReturnItem(items: List<RefundSummaryDetailsResponse.Item>) =
    items.any { it.refundDetails?.channel.equals("DSR", true) }

/**
 * Construct state items of this order items
 *  @receiver List<Item>
 * @param expectedState
 * @param sortedItems
 */
fun List<RefundSummaryDetailsResponse.Item>.constructStateItems(expectedState: String, sortedItems: MutableList<Any>) {
    val items = filter { it.refundDetails?.refundState == expectedState }
    if (items.isNotEmpty()) populateSection(items, sortedItems)
}

/**
 * Populate the section of the order items
 * @param filteredItems
 * @param sortedItems
 */
fun populateSection(
    filteredItems: List<RefundSummaryDetailsResponse.Item>,
    sortedItems: MutableList<Any>
) {
    if (filteredItems.isNotEmpty()) {
        var totalOrderPrice =
            BigDecimal(0.0)

        var orderState = ""
        filteredItems.forEach {
            // Missing amounts count as zero. BigDecimal(Double) keeps the binary expansion of the
            // double, so the sum is not rounded to pence here.
            totalOrderPrice = totalOrderPrice.add(
                BigDecimal(it.refundDetails?.amount.orZero())
            )
            // The header takes the state of the last item. Callers that pass items filtered by one
            // state get a single consistent value.
            orderState = it.refundDetails?.refundState ?: ""
        }
        // The order of header, then items, then a RefundView is the section layout that
        // sortedItems holds for each section.
        sortedItems.add(RefundHeader(orderState, AsdaBaseUtils.addPound(totalOrderPrice)))
        sortedItems.addAll(filteredItems)
        sortedItems.add(RefundView())
    }
}

/**
 * Add the return items of the order items
 * @receiver orderItems
 * @param sortedItems
 */
fun List<RefundSummaryDetailsResponse.Item>.addReturnItems(sortedItems: MutableList<Any>) {
    // Exact, case-sensitive match on "DSR".
    val items = filter { it.refundDetails?.channel == "DSR" }
    if (items.isNotEmpty()) populateSection(items, sortedItems)
}

/**
 * Returns true if item is free sample
 * @receiver Item
 * @return Boolean
 */
fun RefundOrderResponse.Item.isFreeSampleItem() = canRefund.not() && isReturnRequired.not()
        && labelInfo?.tags.isNullOrEmpty().not() && refundDetails.isNullOrEmpty()

/**
 * Returns true if item need to return
 * @receiver Item
 * @return Boolean
 */
fun RefundOrderResponse.Item.isReturnableItem() = canRefund.not() && isReturnRequired

/**
 * Returns the refund header title
 * @receiver Context
 * @param refundState
 * @return String
 */
fun Context.getRefundHeaderTitle(refundState: String): String {
    return when (refundState) {
        "Refund agreed" -> getString(R.string.header_txt_refund_agreed)
        "Refund requested" -> getString(R.string.header_txt_refund_under_review)
        "Refund declined" -> getString(R.string.header_txt_refund_declined)
        "Return accepted" -> getString(R.string.header_txt_return_accepted)
        else -> ""
    }
}

/**
 * Returns the refund total ordered price
 * @receiver ItemDetails
 * @return BigDecimal value
 */
fun RefundSummaryDetailsResponse.ItemDetails.getOrderedTotalPrice(): BigDecimal {
    // Missing price or quantity gives 0. The product is rounded half-up to 2 places, e.g. 1.245 x
    // 2 = 2.49.
    return BigDecimal(orderedItem?.unitPrice.orZero())
        .multiply(BigDecimal(orderedItem?.qty.orZero()))
        .setScale(2, RoundingMode.HALF_UP)
}

/**
 * Returns the refund total substituted price
 * @receiver ItemDetails
 * @return BigDecimal value
 */
fun RefundSummaryDetailsResponse.ItemDetails.getSubstitutedTotalPrice(): BigDecimal {
    // Uses the delivered quantity rather than the ordered one, with the same half-up rounding to 2
    // places.
    return BigDecimal(unitPrice.orZero())
        .multiply(BigDecimal(deliveredQty.orZero()))
        .setScale(2, RoundingMode.HALF_UP)
}

/**
 * Returns the formatted refund item quantity with reason codes, grouped by status
 * @param refundDetails
 * @return Map of status to formatted text
 */
fun getFormattedRefundText(refundDetails: List<RefundOrderResponse.RefundDetails>): Map<String, String> {
    // Each status keeps its items in input order, so the text lists reasons in the order received.
    val groupedMap = refundDetails.groupBy { it.status }
    val refundTextMap: MutableMap<String, String> = mutableMapOf()
    groupedMap.forEach {
        var reasonCodeWithRefundText = ""
        it.value.forEach { refundDetails ->
            reasonCodeWithRefundText += "${refundDetails.refundedQty} x ${refundDetails.reason}, "
        }
        // Statuses that are null are skipped rather than keyed. dropLast(2) strips the trailing ",
        // ", e.g. "2 x Damaged, 1 x Missing".
        refundTextMap[it.key ?: return@forEach] = reasonCodeWithRefundText.dropLast(2)
    }
    return refundTextMap
}

/**
 * An empty list returns true.
 */
fun checkItemGiftCardRefundEligible(itemList: List<SelectedOrderItem>) = itemList.all { it.isGiftCardRefundEligible }
