/*
 * Integer ids that pick which checkout screen or presenter to open.
 */
package com.zalmelix.android.app.checkout.constants

object CheckoutConstants {
     const val CXO_ADD_CARD_PRESENTER = 12
     const val CXO_SELECT_CARD_PRESENTER = 13
     const val CXO_ORDER_DETAILS_PRESENTER = 14
     const val CXO_FEEDBACK_FRAGMENT = 15
}
