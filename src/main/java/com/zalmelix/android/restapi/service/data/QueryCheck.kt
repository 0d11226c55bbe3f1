/*
 * Properties shared by query objects: a status code and from/to order dates.
 */
package com.zalmelix.android.restapi.service.data

interface QueryCheck {
    var status_code: String
    var fromOrderDate: String
    var toOrderDate: String
}
