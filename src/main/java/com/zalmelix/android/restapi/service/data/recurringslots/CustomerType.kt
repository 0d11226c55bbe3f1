/*
 * Three plain customer categories; declaration order fixes each constant's ordinal.
 */
package com.zalmelix.android.restapi.service.data.recurringslots

enum class CustomerType {

    PAYG,
    DP,
    OTHERS


}
