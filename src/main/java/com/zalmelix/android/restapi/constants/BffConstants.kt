/*
 * Holds strings for spotting GraphQL and BFF request paths, plus header names and default values,
 * with the header names in lower case.
 */
package com.zalmelix.android.restapi.constants

object BffConstants {
    const val API_GRAPH_QL_MATCHER = "graphql"
    const val API_BFF_QL_MATCHER = "/bff"
    const val SVC_NAME_BFF_HEADER_NAME = "wm_svc.name"
    const val SVC_NAME_BFF_HEADER_VALUE = "ASDA-BFF"
    const val SVC_ENV_HEADER_NAME = "wm_svc.env"
    const val DEFAULT_SVC_ENV_HEADER_VALUE = "prod"
    const val CONSUMER_ID_HEADER_NAME = "wm_consumer.id"
}
