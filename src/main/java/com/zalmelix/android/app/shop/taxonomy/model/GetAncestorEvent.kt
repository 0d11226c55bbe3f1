/*
 * An event holding a single Content value; as a data class, it compares by that value.
 */
package com.zalmelix.android.app.shop.taxonomy.model

import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.taxonomy.features.taxonomy.model.IEvent

data class GetAncestorEvent(val content: Content) : IEvent
