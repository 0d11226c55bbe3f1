/*
 * Mutates an event in place and returns nothing: an event typed as TaxonomyEventInfo gets its
 * analyticsTaxonomy set from catType, and one typed as TaxonomyP13NInfoModel gets a taxonomyId
 * built from the repository's ancestor list.
 */
package com.zalmelix.android.app.shop.taxonomy.formatter

import com.zalmelix.android.app.shop.taxonomy.model.TaxonomyIdFormatterModel
import com.zalmelix.android.app.shop.taxonomy.repository.TaxonomyRemoteRepository
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.taxonomy.features.taxonomy.model.IEvent
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyEventInfo
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyP13NInfoModel

class EventFormatterProvider(private val dataSource: TaxonomyRemoteRepository) : IFormatter<IEvent, Unit> {

    private val taxonomyLevelFormatter = TaxonomyLevelFormatter()
    private val taxonomyIdFormatter = TaxonomyIdFormatter()

    override fun format(input: IEvent) {
        if (input is TaxonomyEventInfo){
            input.analyticsTaxonomy = taxonomyLevelFormatter.format(input.catType)
        }
        // This is not an else branch, so an input of both types gets both fields set. The
        // ancestors are read when format runs, so the ID uses whatever the ancestor repository
        // holds at that moment.
        if (input is TaxonomyP13NInfoModel){
            input.taxonomyId = taxonomyIdFormatter.format(
                    TaxonomyIdFormatterModel(
                            ancestorList = dataSource.ancestorRepository.ancestors,
                            taxonomyType = input.catType,
                            dimensionId = input.dimesionId,
                            prefix = input.prefix))
        }
    }
}
