/*
 * Content subtype carrying optional sort order, page size and default tab strings.
 */
package com.zalmelix.android.restapi.service.data.cms

class AsdaBeforeYouGoPageConfig: Content() {
    var sortOrder : String? = null
    var recordsPerPage : String? = null
    var defaultTab: String? = null
}
