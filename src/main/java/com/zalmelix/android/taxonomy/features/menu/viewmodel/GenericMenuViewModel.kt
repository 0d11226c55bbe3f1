/*
 * Records a page view by wrapping the given page string as the taxonomyId of a fresh
 * TaxonomyPageViewInfoModel and passing it to a repository the view model creates for itself.
 */
package com.zalmelix.android.taxonomy.features.menu.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyPageViewInfoModel
import com.zalmelix.android.taxonomy.features.taxonomy.repository.TaxonomyPageViewTrackerRepository

class GenericMenuViewModel(app: Application) : AndroidViewModel(app) {

    val pageViewTrackerRepository: TaxonomyPageViewTrackerRepository =
        TaxonomyPageViewTrackerRepository()

    fun trackPageView(page: String) {

        pageViewTrackerRepository.execute(
            TaxonomyPageViewInfoModel(null, null, null).apply {
                taxonomyId = page
            }
        )
    }

}
