/*
 * Declares a Content subtype that adds no fields or behaviour.
 */
package com.zalmelix.android.restapi.service.data.cms

class AsdaHeaderSearchBarPlaceholder : Content()
