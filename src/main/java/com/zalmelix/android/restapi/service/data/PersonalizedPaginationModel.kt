/*
 * Mutable filter, sort and page state, starting at page 1.
 */
package com.zalmelix.android.restapi.service.data

data class PersonalizedPaginationModel(var filterBy: String = "", var sortBy: String = "", var pageNum: Int = 1)
