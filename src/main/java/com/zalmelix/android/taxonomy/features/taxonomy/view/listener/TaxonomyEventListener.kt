/*
 * Callback that hands a possibly null event, with the taxonomy view model it concerns, to a
 * handler.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.view.listener

import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

interface TaxonomyEventListener {
    fun onHandleEvent(viewModel: BaseTaxonomyViewModel, event: Event?)
}
