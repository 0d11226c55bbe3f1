/*
 * Wraps the attributes object of one recipe record, null by default.
 */
package com.zalmelix.android.restapi.service.data.cms

class RecipeRecord(val attributes: RecipeAttribute? = null)
