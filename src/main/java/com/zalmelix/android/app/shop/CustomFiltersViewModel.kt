/*
 * Keeps all logic in BaseCustomFiltersViewModel and only supplies its service, read from
 * AsdaServiceFactory.get() on every access.
 */
package com.zalmelix.android.app.shop

import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.products.ui.filters.viewmodel.BaseCustomFiltersViewModel
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl
import com.zalmelix.android.service.base.AsdaServiceFactory

class CustomFiltersViewModel : BaseCustomFiltersViewModel() {
    override val service: IAsdaService
        get() = AsdaServiceFactory.get()
}
