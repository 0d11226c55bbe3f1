/*
 * Wraps a QueryCheck; reading query before it is assigned throws.
 */
package com.zalmelix.android.restapi.service.data

class LatestOrderQueryParameters  {

    lateinit var query: QueryCheck
}
