/*
 * Message is one Parcelable model for message-center entries that come from either of two sources.
 * The OSM constructor takes a missing messageId as a random UUID, sets expirationDateMS to 0 and
 * counts the message as read when its state equals READ in any case. The Urban Airship constructor
 * copies the timestamps and extras, and counts the message as read when isRead is null. The
 * display helpers read optional values from extras or from the first CTA, with a default for each
 * value that is missing. Equality and hashing use only messageId.
 */
package com.zalmelix.android.app.messagecenter

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import com.zalmelix.android.R
import com.zalmelix.android.app.messagecenter.osm.CTA
import com.zalmelix.android.app.messagecenter.osm.OSMMessage
import com.zalmelix.android.base.core.utils.orTrue
import com.zalmelix.android.base.core.utils.orZero
import kotlinx.parcelize.Parcelize
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

@Parcelize
data class Message(
        var title: String? = null,
        var messageId: String? = null,
        var expirationDateMS: Long? = null,
        var sentDateMS: Long? = null,
        var readStatus: Boolean = false,
        var content: String? = null,
        var messageType: String? = null,
        var priority: Int = Int.MAX_VALUE,
        var campaignId: String = "",
        var cta: List<CTA>? = null,
        var category: String = "",
        var extras: Bundle? = null
) : Parcelable {


    // OSM message constructor
    constructor(message: OSMMessage) : this(
            title = message.heading,
            messageId = message.messageId ?: UUID.randomUUID().toString(),
            expirationDateMS = 0,
            sentDateMS = convertToTimeStamp(message.updatedAt ?: "", "yyyy-MM-dd'" + "T'kk:mm:ss.SSSZ").orZero(),
            readStatus = message.state.equals(STATE_READ, true),
            content = message.content,
            messageType = MSG_TYPE_OSM,
            priority = message.priority?.toInt() ?: Int.MAX_VALUE,
            campaignId = message.campaignId ?: "",
            cta = message.cta,
            category = message.additionalInfo?.category ?: ""
    )

    // UA message constructor
    constructor(message: com.urbanairship.messagecenter.Message) : this(
            title = message.title,
            messageId = message.messageId,
            expirationDateMS = message.expirationDateMS,
            sentDateMS = message.sentDateMS,
            readStatus = message.isRead.orTrue(),
            content = null,
            messageType = MSG_TYPE_UA,
            extras = message.extras
    )

    /**
     * This is declared in the body, so Parcelize does not write it to the parcel; each instance
     * creates its own. The pattern gives two-digit day, month and year joined by hyphens.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("dd-MM-yy", Locale.UK)
    fun getSubTitle(): String {
        return extras?.getString(SUB_TITLE_EXTRA) ?: ""
    }

    /**
     * Returns null unless extras exist, an expiration time is set and the MSG_TYPE_EXTRA entry
     * equals TYPE_PRODUCT_OFFER.
     */
    fun getExpiry(context: Context): String? {
        // only product offer messages with an expiration date show an expiry
        return if (extras != null && expirationDateMS != null && TYPE_PRODUCT_OFFER == extras!!.getString(MSG_TYPE_EXTRA)) {
            // expirationDateMS was checked for null above, but as a mutable property it cannot be
            // smart-cast, so orZero is used here.
            context.getString(R.string.message_expiry, dateFormat.format(Date(expirationDateMS.orZero())))
        } else {
            null
        }
    }

    fun getAction(context: Context): String {
        // With a default of "", getString returns "" when the key is absent or mapped to null, so
        // the result is null only when extras is null.
        val actionString = extras?.getString(ACTION_TEXT_EXTRA, "")
        // isNullOrBlank also treats whitespace-only text as missing, so the label becomes the view
        // string.
        return if (actionString.isNullOrBlank()) {
            context.getString(R.string.view)
        } else {
            actionString
        }
    }

    /**
     * Starts from the default text-area colour resource and replaces it only when the extra holds
     * a non-empty colour string.
     */
    fun getTitleColor(context: Context): Int {
        var colorToReturn = ContextCompat.getColor(context, R.color.msg_text_area_default)
        try {
            if (extras != null) {
                val textAreaColor = extras?.getString(TEXT_AREA_COLOR_EXTRA)
                if (!TextUtils.isEmpty(textAreaColor)) {
                    // Color.parseColor accepts values such as "#FF0000" and throws
                    // IllegalArgumentException for unknown text. The catch below handles that and
                    // keeps the default colour.
                    colorToReturn = Color.parseColor(textAreaColor)
                }
            }
        } catch (e: IllegalArgumentException) {
            Log.w("Message", "Error parsing color from message")
        }

        return colorToReturn
    }

    fun getIconUrl(): String? {
        // containsKey alone does not ensure a String, because getString returns null for a value
        // of another type.
        return if (extras != null && extras!!.containsKey(ICON_EXTRA)) {
            extras!!.getString(ICON_EXTRA)
        } else {
            null
        }
    }

    fun getCtaUrl(): String {
        // Only the first CTA is used. An empty list, a null link or a blank link all give "". The
        // elvis operator only satisfies the nullable type.
        return if (!cta.isNullOrEmpty() && cta?.get(0)?.ctaLink?.isNotBlank() == true) cta?.get(0)?.ctaLink
                ?: "" else ""
    }

    fun getCtaText(): String {
        // Follows the same rules as getCtaUrl, but for the CTA text.
        return if (!cta.isNullOrEmpty() && cta?.get(0)?.ctaText?.isNotBlank() == true) cta?.get(0)?.ctaText
                ?: "" else ""
    }

    companion object  {

        const val KEY_CAMPAIGN_ID = "CampaignId"
        const val KEY_MESSAGE_ID = "MessageId"

        const val MSG_CATEGORY_TRANSACTIONAL = "TRANSACTIONAL"
        const val MSG_CATEGORY_MARKETING = "MARKETING"
        // Message type for preloaded messages
        const val MSG_TYPE_PRE_LOAD = "PRELOADED_MESSAGE"

        // Extra key for identifying message type
        const val MSG_TYPE_EXTRA = "MSG_TYPE_EXTRA"

        // Message types by source
        const val MSG_TYPE_UA = "UA_MESSAGE"
        const val MSG_TYPE_OSM = "OSM_MESSAGE"

        const val STATE_READ = "READ"
        const val STATE_UNREAD = "UNREAD"

        // Message type for product offer messages
        const val TYPE_PRODUCT_OFFER = "PRODUCT_OFFER_TYPE"

        /**
         * Extra key for the sub title on messages.
         */
        const val SUB_TITLE_EXTRA = "SUB_TITLE_EXTRA"

        /**
         * Extra key for the colour value used for the message text area.
         */
        const val TEXT_AREA_COLOR_EXTRA = "TEXT_AREA_COLOR_EXTRA"

        /**
         * Extra key for the action button text on messages.
         */
        const val ACTION_TEXT_EXTRA = "ACTION_TEXT_EXTRA"
        /**
         * Extra key for the icon on messages.
         */
        const val ICON_EXTRA = "ICON_EXTRA"


        /**
         * Extra key for the action tag on messages.
         */
        const val ACTION_TAG_EXTRA = "ACTION_TAG_EXTRA"

        /**
         * Extra key for the action URI on messages.
         */
        const val ACTION_URI_EXTRA = "ACTION_URI_EXTRA"
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || javaClass != other.javaClass) return false

        val message: Message = other as Message

        // Only the id is compared, so two messages whose messageId is null are equal whatever
        // their other fields hold.
        return messageId == message.messageId
    }

    override fun hashCode(): Int {
        // Matches equals, since a null id hashes to 0 and equal ids give equal hashes.
        return if (messageId != null) messageId.hashCode() else 0
    }
}
