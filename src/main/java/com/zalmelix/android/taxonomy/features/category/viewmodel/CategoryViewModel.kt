/*
 * Specializes the shared taxonomy view model for the category level. It returns fixed labels for
 * level, type and menu type, and flags page requests to ask for page meta info before the base
 * request runs.
 */
package com.zalmelix.android.taxonomy.features.category.viewmodel

import android.app.Application
import com.zalmelix.android.cmsprovider.constants.TaxonomyType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

class CategoryViewModel(application: Application) : BaseTaxonomyViewModel(application) {
    override fun getTaxonomyLevel(): String = "Category"
    override fun getTaxonomyType(): String = "Category"
    override fun getTaxonomyMenuType(): String = TaxonomyType.CATEGORY.value

    override fun getPageContent(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        // The flag is set before delegating so the base request carries it; a null payload skips
        // it silently.
        shelfPageVariables.payload?.apply {
            pageMetaInfo = true
        }
        super.getPageContent(shelfPageVariables, contract)
    }

    /**
     * Read through the service on every access, never cached.
     */
    val userSegment: String?
        get() = asdaService.getUserSegments(null, null)

}
