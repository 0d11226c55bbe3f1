/*
 * Like the customer-id query, with identical defaults, but keyed by single_profile_id instead.
 */
package com.zalmelix.android.restapi.service.data

class QueryWithSingleProfileId(val single_profile_id: String):QueryCheck{
    override var status_code: String ="1000"
    override var fromOrderDate: String =DateUtil.getTodayDate()
    override var toOrderDate: String =DateUtil.getTwoMonthsAheadDate()
}
