package com.zalmelix.android.utils

/**
 * Actions a user can take on a slot.
 */
enum class UserAction {
    /** The user skips a recurring slot.*/
    SKIP_RECURRING_SLOT,
    /** The user cancels a recurring slot.*/
    CANCEL_RECURRING_SLOT,
    /* The user cancels a HD or normal slot.*/
    CANCEL_HD_NORMAL_SLOT,

    /* The user cancels a CnC slot.*/
    CANCEL_CNC_SLOT
}
