/*
 * Formats and parses message dates, routes CTA URLs through the deep link parsers to the
 * merchandising handler, and sorts messages into Updates and News tabs. getOSMCampaignIds collects
 * id pairs for unread OSM messages, which scheduleReadOSMMessageWork hands to the controller to
 * mark read, refreshing the message count when the result is true.
 */
package com.zalmelix.android.app.messagecenter

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import com.zalmelix.android.R
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.messagecenter.view.MessageCenterControllerImpl
import com.zalmelix.android.app.shop.view.MerchandisingHandler
import com.zalmelix.android.base.core.convertToFormat
import com.zalmelix.android.base.core.isToday
import com.zalmelix.android.base.core.isYesterday
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlIdParser
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

private const val TAG = "MessageCenterUtils"

/*** This method will check the date and format the date in form of | Aug 02 | Today | Yesterday | ***/
fun formatOSMMessageDate(context: Context, date: Long): String {
    val dateTime = Date(date)
    // SimpleDateFormat uses the device's default time zone here, so Today and Yesterday follow the
    // local calendar day.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", java.util.Locale.UK).format(dateTime)
    val isTodays = dateFormat.isToday("yyyy-MM-dd", addOffSet = false)
    val isYesterday = dateFormat.isYesterday("yyyy-MM-dd", addOffSet = false)
    // Today is checked before Yesterday, and any older or future date falls through to the
    // month-and-day form.
    return when {
        isTodays -> {
            context.getString(R.string.txt_today)
        }
        isYesterday -> {
            context.getString(R.string.txt_yesterday)
        }
        else -> {
            dateFormat.convertToFormat("yyyy-MM-dd", "MMM dd")
        }
    }
}

 /*** This method will convert data to timestamp ***/
fun convertToTimeStamp(dateString: String, inputFormat: String):Long? {
     val inputFormat = SimpleDateFormat(inputFormat, java.util.Locale.UK)
     // Strings without a zone are read as London local time, so summer-time offsets are applied.
     inputFormat.timeZone = TimeZone.getTimeZone("Europe/London")
     return try {
         inputFormat.parse(dateString)?.time
     }catch (e: ParseException){
         Log.w(TAG, e)
         null
     }
 }

// handle CTA click for OSM Messages
fun handleCTAClick(url: String, context: Context,sourceFragment: Fragment) {
    // Nothing happens for a blank URL or a context that is not an AsdaActivity.
    if (url.isBlank() || context !is AsdaActivity)  return
    val deepLinkController = DeepLinkUrlParser()
    val productParser = DeepLinkUrlIdParser()
    // Generates a redirection type from the URL.
    val redirectType =
        deepLinkController.parse(DeepLinkUrlParserInputModel(url, null))
    // Extracts the redirection value from the URL.
    val parsedIdModel = productParser.parse(DeepLinkUrlParserInputModel(url, null))
    MerchandisingHandler.handleCmsMerchandisingEvent(
        context,
        null,
        sourceFragment,
        redirectType,
        parsedIdModel.first,
        null,
        parsedIdModel.second,
        url,
        null,
        null
    )
}


fun getOSMCampaignIds(messages: List<Message>): List<Pair<String, String>> {
    return messages.asSequence()
        .filter {
            // Read messages and non-OSM types are skipped.
            it.messageType == "OSM_MESSAGE" && !it.readStatus
        }.map {
            // The first value names which id follows, and the campaign id wins when present; a
            // null messageId yields "MessageId" with an empty value.
            if (it.campaignId.isNotBlank()) {
                Pair("CampaignId", it.campaignId)
            } else {
                Pair("MessageId", it.messageId ?: "")
            }
        }.toList()
}

/**
 * Stops at the first unread message; an empty list gives false.
 */
fun List<Message>.isContainsUnreadMessage(): Boolean {
    this.forEach {
        if (!it.readStatus) return true
    }
    return false
}

suspend fun scheduleReadOSMMessageWork(
    context: Context?,
    messageIds: List<Pair<String, String>>,
    controller: MessageCenterController?
) {
    if (context !is AsdaActivity) return
    // The controller is never called with an empty list.
    if (messageIds.isEmpty() || controller == null) return
    val liveData = controller.markOSMMessagesRead(messageIds)
    // The observer follows the activity's lifecycle, and a null LiveData means the count is never
    // refreshed.
    liveData?.observe(context) { response ->
        if (response) MessageCenterControllerImpl.updateMessageCount()
    }
}

/**
 * Category is compared case-sensitively here, so only a blank or exactly "TRANSACTIONAL" OSM
 * category qualifies, while every UA message is included.
 */
fun filterUpdatesTabMessages(messages: List<Message>) =
    messages.filter {
        (it.messageType ==
                "OSM_MESSAGE" &&
                (it.category.isBlank() ||
                        it.category ==
                        "TRANSACTIONAL")
                ) ||
                it.messageType == "UA_MESSAGE"
    }

fun filterNewsTabMessages(messages: List<Message>) =
    messages.filter {
        // Matching ignores case, so "marketing" also lands in News.
        it.category.equals("MARKETING", true)
    }

fun collectCurrentSelectedTabMessages(
    messages: List<Message>,
    tabPos: Int
) = when (tabPos) {
    // Any position other than 0 or 1 yields an empty list.
    0 -> filterUpdatesTabMessages(messages)
    1 -> filterNewsTabMessages(messages)
    else -> emptyList()
}
