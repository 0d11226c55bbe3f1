/*
 * Holds an integer order count and a string for no login.
 */
package com.zalmelix.android.restapi.constants

object P13NConstants {
    const val NUM_ORDERS = 3
    const val NOT_LOGGED_IN = "0"
}
