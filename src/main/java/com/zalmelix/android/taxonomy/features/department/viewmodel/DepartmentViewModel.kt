/*
 * Supplies the department-page settings for the shared taxonomy view model: fixed type, menu type
 * and level strings, a user-segment lookup and a page-meta flag on every content request.
 */
package com.zalmelix.android.taxonomy.features.department.viewmodel

import android.app.Application
import com.zalmelix.android.cmsprovider.constants.TaxonomyType
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.taxonomy.features.taxonomy.viewmodel.BaseTaxonomyViewModel

class DepartmentViewModel(application: Application) : BaseTaxonomyViewModel(application) {
    override fun getTaxonomyType(): String = "Department"
    override fun getTaxonomyMenuType(): String = TaxonomyType.DEPARTMENT.value
    override fun getTaxonomyLevel(): String = "Department"

    fun getUserSegment() = asdaService.getUserSegments(null, null)

    override fun getPageContent(shelfPageVariables: CMSShelfVariablesV2, contract: String) {
        // The flag is set before delegating so the base request carries it; a null payload leaves
        // the variables unchanged.
        shelfPageVariables.payload?.pageMetaInfo = true
        super.getPageContent(shelfPageVariables, contract)
    }

    fun isLoggedIn(): Boolean {
        return getAuthentication().isLoggedIn()
    }
}
