/*
 * Collects the integer codes and string keys that screens share when one activity starts another
 * for a result and reads the reply. Request codes tell the caller which launch a reply belongs to,
 * and result codes say what the launched screen asks the caller to do next. As interface fields,
 * every constant is implicitly public, static and final.
 */
package com.zalmelix.android.base.core;

/**
 * Consolidated list of all the request response codes used across the application
 */
public interface ActivityRequestCodes {

    /**
     * A caller tells replies apart only by this number, so request codes must stay unique among
     * themselves; the values here are all distinct and each is below 65536.
     */
    int REQUEST_CODE_CHECKIN_CONTINUE = 999;
    int REQUEST_CODE_CHECKIN = 1000;
    int REQUEST_CODE_BARCODE_SCAN = 1001;
    int REQUEST_CODE_BEFORE_YOU_GO_CONTINUE = 1002;

    int REQUEST_CODE_LOGIN = 7;
    int REQUEST_CODE_LOGIN_SP = 24;
    int REQUEST_CODE_LOGIN_FOR_LISTS = 8;
    int REQUEST_CODE_CHECKOUT = 2;
    int REQUEST_CODE_ADD_CARD = 42;
    int REQUEST_CODE_ADD_TO_LIST = 22;
    int REQUEST_CODE_REORDER = 21;
    int REQUEST_CODE_BOOK_SLOT = 13;
    int REQUEST_CODE_BOOK_SLOT_FROM_CHECKOUT = 14;
    int REQUEST_CODE_PREVIEW_AMEND=15;
    int REQUEST_CODE_ADD_ALL_FAVORITES = 17;
    int REQUEST_CODE_SELECT_CNC = 16;
    int REQUEST_CODE_APPLY_FILTERS = 23;
    int REQUEST_CODE_ENTER_RECEIPT = 12;
    int REQUEST_CODE_DELIVERY_PASS_CHECKOUT = 4;
    int REQUEST_CODE_ADD_GIFT_CARD_CHECKOUT = 27;
    int REQUEST_CODE_SCAN_RECEIPT = 11;
    int REQUEST_CODE_LAUNCH_RECIPE = 10;
    int REQUEST_CODE_UNAVAILABLE_ITEMS = 9;
    int REQUEST_CODE_FORGOTTEN_ITEMS = 20;
    int REQUEST_CODE_LAUNCH_ORDER_HISTORY = 19;
    int REQUEST_CODE_LEARN_ABOUT_CNC = 18;
    int REQUEST_CODE_IMPACTED_RECIPES = 26;
    int REQUEST_CODE_UNAVAILABLE_RECIPES = 25;
    int REQUEST_CODE_FEEDBACK = 44;
    int REQUEST_CODE_ORDER_DETAILS = 43;
    int REQUEST_CODE_GC_RESTRICTED_ITEMS = 39;
    int REQUEST_CODE_SELECT_CARD = 40;
    int REQUEST_CODE_FILTER = 50;
    int REQUEST_CODE_ADD_TO_EXISTING_ORDER = 448;

    // Result codes
    int RESULT_CODE_CHECKOUT_COMPLETE_HOME = 1;
    int RESULT_CODE_CHECKOUT_COMPLETE_CART = 2;
    int RESULT_CODE_DO_SHOPPING = 3;
    int RESULT_CODE_DO_CHECKOUT = 4;
    int RESULT_CODE_AMEND_FINISHED = 5;
    int RESULT_CODE_SHOW_CART = 6;
    int RESULT_CODE_SHOW_LIST = 7;
    /**
     * Result codes are a separate space from request codes, so sharing a number with one (2 and 4
     * here) is harmless; within this group each of 1 to 11 is used once.
     */
    int RESULT_REFRESH_BOOKED_SLOT = 11;
    int RESULT_CODE_FINISH_ACTIVITY = 8;
    int RESULT_CODE_SHOW_HOME = 9;
    int RESULT_CODE_RECURRING_SLOT_SUCCESS = 10;


    String EXTRA_PROCESSED_OK = "processed_ok";
    String LIST_NAME = "list_name_key";
    String LIST_ID = "list_id_key";
    String ALL_ITEMS_ADDED = "all_items_added";
    String EXTRA_FROM_CHECKOUT = "from_checkout";

    /**
     * Unlike the keys above, this is a fully qualified action name rather than a short key.
     */
    String  ACTION_EXTERNAL_VOICE_SEARCH = "com.google.android.gms.actions.SEARCH_ACTION";
}
