/*
 * Gathers shared UI constants: error and HTTP defaults, list item types, loading indicator modes,
 * animation timings and view states.
 */
package com.zalmelix.android.base.core.constants

object ViewConstants {

    const val DEFAULT_ERROR_CODE = -1
    const val DEFAULT_HTTP_CODE = -1
    const val TYPE_LIST_HEADERS = -10

    const val TYPE_LIST_FOOTER = -2

    const val LOADING_INDICATOR = 0
    const val LOADING_INDICATOR_NOT_CANCELABLE = 1
    const val EMPTY = ""
    const val DOTS_COUNT = 3
    const val BAD_QTY = "bad qty '"
    const val ANIM_DURATION: Int = 140
    const val ANIM_DELAY = 350L

    /**
     * The two state groups share values: STATE_NORMAL and STATE_DEFAULT are both 0, and
     * STATE_PUSHING and STATE_ERROR are both 1.
     */
    const val STATE_NORMAL = 0
    const val STATE_PUSHING = 1
    const val STATE_POPPING = 2
    const val STATE_DEFAULT = 0
    const val STATE_ERROR = 1

}
