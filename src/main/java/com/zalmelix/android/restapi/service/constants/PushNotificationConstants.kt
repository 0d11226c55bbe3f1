/*
 * Lists the key strings for push-notification payload fields: one type key, plus keys for ids
 * (linksave, campaign, order, item, list, event, taxonomy levels, content, recipe, pill), a
 * quantity, a search query, a special-offer flag, an HTML association and a display name.
 */
package com.zalmelix.android.restapi.service.constants

object PushNotificationConstants {

    /**
     * The value lacks the PUSH_NOTIFICATION_ prefix that the constant name carries, which is true
     * of every key here.
     */
    const val PUSH_NOTIFICATION_TYPE: String = "push_notification_type"
    const val PUSH_NOTIFICATION_LINKSAVE_ID: String =
            "linksave_id"
    const val PUSH_NOTIFICATION_LINKSAVE_DESCRIPTION: String =
            "linksave_description"
    const val PUSH_NOTIFICATION_CAMPAIGN_ID: String =
            "campaign_id"
    const val PUSH_NOTIFICATION_ORDER_ID: String =
            "order_id"
    /**
     * "item_id" and the plural "item_ids" further down are separate keys.
     */
    const val PUSH_NOTIFICATION_ITEM_ID: String =
            "item_id"
    const val PUSH_NOTIFICATION_QTY: String =
            "qty"
    /**
     * "list" and "list_id" are separate keys.
     */
    const val PUSH_NOTIFICATION_LIST: String =
            "list"
    const val PUSH_NOTIFICATION_EVENT: String =
            "event"
    const val PUSH_NOTIFICATION_SEARCH_QUERY: String =
            "search_query"
    const val PUSH_NOTIFICATION_LIST_ID: String =
            "list_id"
    const val PUSH_NOTIFICATION_EVENT_ID: String =
            "event_id"
    const val PUSH_NOTIFICATION_ITEM_IDS: String =
            "item_ids"
    const val PUSH_NOTIFICATION_TAXONOMY_ID: String =
            "taxonomy_id"
    const val PUSH_NOTIFICATION_SUPER_DEPT_ID: String =
            "super_dept_id"
    const val PUSH_NOTIFICATION_DEPT_ID: String =
            "dept_id"
    const val PUSH_NOTIFICATION_AISLE_ID: String =
            "aisle_id"
    const val PUSH_NOTIFICATION_CAT_ID: String =
            "cat_id"
    /**
     * The value is written "is_specialoffer", with no underscore between "special" and "offer".
     */
    const val PUSH_NOTIFICATION_IS_SPECIALOFFER: String =
            "is_specialoffer"
    const val PUSH_NOTIFICATION_SHELF_ID: String =
            "shelf_id"
    const val PUSH_NOTIFICATION_CONTENT_ID: String =
            "content_id"
    const val PUSH_NOTIFICATION_HTML_ASSOCIATION: String
            = "html_association"
    const val PUSH_NOTIFICATION_DISPLAY_NAME: String =
            "display_name"
    const val PUSH_NOTIFICATION_RECIPE_ID: String =
            "recipe_id"
    const val PUSH_NOTIFICATION_PILL_ID: String =
            "pill_id"
}
