/*
 * Chooses and builds the screen fragment for a taxonomy entry from its link type, special-offers
 * flag, child count and a caller-supplied type string. getFragment packs the model into a Bundle
 * under "extra_info" and sends view-all and special-offers cases to getViewAllFragment. All other
 * cases go to getTaxonomyFragment, which maps a type string to a fragment. The bundle becomes the
 * arguments of ordinary fragments, and view-all fragments merge it into the arguments their
 * factory created. Null comes back whenever no mapping matches.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.helper.view

import android.os.Bundle

import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel
import com.zalmelix.android.base.core.parser.DeepLinkUrlIdParser
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.taxonomy.features.aisle.view.AisleFragment
import com.zalmelix.android.taxonomy.features.category.view.CategoryFragment
import com.zalmelix.android.taxonomy.features.department.view.DepartmentFragment
import com.zalmelix.android.taxonomy.features.eventpage.view.EventPageFragment
import com.zalmelix.android.taxonomy.features.linksave.view.LinkSaveFragment
import com.zalmelix.android.taxonomy.features.menu.GenericMenuFragment
import com.zalmelix.android.taxonomy.features.offersForYou.view.OffersForYouFragment
import com.zalmelix.android.taxonomy.features.shelf.view.ShelfFragment
import com.zalmelix.android.taxonomy.features.taxonomy.model.TaxonomyViewInfoModel
import com.zalmelix.android.taxonomy.features.taxonomy.view.BaseTaxonomyFragment
import com.zalmelix.android.taxonomy.features.topOffers.view.TopOffersFragment
import com.zalmelix.android.taxonomy.features.viewall.view.ViewAllTaxonomyFragment

internal class TaxonomyViewHelper {
    fun getFragment(
        taxonomyViewInfoModel: TaxonomyViewInfoModel,
        type: String? = null
    ): BaseFragment? {

        val bundle = Bundle()
        bundle.putParcelable("extra_info", taxonomyViewInfoModel)

        // These link types are checked before anything else, so the caller's type only affects the
        // analytics page name chosen in getViewAllFragment.
        if (taxonomyViewInfoModel.linkType == "viewAll" ||
            isLinkTypeSpecialOffers(taxonomyViewInfoModel.linkType)
        ) {
            return getViewAllFragment(taxonomyViewInfoModel, type, bundle)
        }
        // The safe call makes a null childCount give null rather than zero, so only an explicit 0
        // sends a special-offers entry to the view-all screen.
        if (taxonomyViewInfoModel.isSpecialOffers &&
            taxonomyViewInfoModel.childCount?.orZero() == 0
        ) {
            return getViewAllFragment(taxonomyViewInfoModel, type, bundle)
        }
        // With no link type, the caller's type is looked up in the taxonomy-level table. Otherwise
        // the model's linkType is looked up in the link table, and the last refinement URL is
        // passed for link_save parsing.
        val baseFragment = if (taxonomyViewInfoModel.linkType.isNullOrEmpty()) {
            getTaxonomyFragment(null, type, false)
        } else {
            getTaxonomyFragment(
                taxonomyViewInfoModel.refinements?.lastOrNull()?.url,
                taxonomyViewInfoModel.linkType, true
            )
        }

        // Menu and link-save fragments get their arguments from newInstance, and assigning the
        // bundle would replace that Bundle.
        if (baseFragment !is GenericMenuFragment && baseFragment !is LinkSaveFragment &&
            baseFragment != null
        ) {
            baseFragment.arguments = bundle
        }
        return baseFragment
    }

    /**
     * The two tables use different keys for the same screens: "Top Offers" is matched only for
     * links and "top_offers" only for levels. Any unmatched type returns null.
     */
    private fun getTaxonomyFragment(url: String?, type: String?, isLinkType: Boolean = false): BaseFragment? {
        return if (isLinkType) {
            when (type) {
                "Offers for you" -> {
                    OffersForYouFragment()
                }
                "Top Offers" -> {
                    TopOffersFragment()
                }
                "event" -> {
                    EventPageFragment()
                }
                "link_save" -> {
                    // A missing URL, or an ID without the "#$" marker, yields null, and
                    // getFragment then returns null too.
                    if (url != null) {
                        val parser = DeepLinkUrlIdParser()
                        // Only the first element of the parsed pair, the ID, is used.
                        val linkExpressId = parser.parse(DeepLinkUrlParserInputModel(url, null))
                            .first
                        if (linkExpressId.contains("#\$")) {
                            val linkSaveInfoPair =
                                parser.findLinkSaveIdText(linkExpressId)
                            LinkSaveFragment.newInstance(linkSaveInfoPair.first, linkSaveInfoPair.second)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }
                "special_offers" -> {
                    GenericMenuFragment.newInstance(true, pageName = "special offers")
                }
                else -> {
                    null
                }
            }
        } else {
            when (type) {
                "Offers for you" -> OffersForYouFragment()
                "top_offers" -> TopOffersFragment()
                "cat" -> {
                    CategoryFragment()
                }
                "dept" -> {
                    DepartmentFragment()
                }
                "aisle" -> {
                    AisleFragment()
                }
                "event" -> {
                    EventPageFragment()
                }
                "shelf" -> {
                    ShelfFragment()
                }
                "special_offers" -> {
                    GenericMenuFragment.newInstance(true, pageName = "special offers")
                }
                else -> {
                    null
                }
            }
        }
    }

    /**
     * Both a mapped type and a non-empty hierarchyId are required. For example, type "aisle" with
     * hierarchyId "123" gives a ViewAllTaxonomyFragment reporting "app_departmentPage", while type
     * "cat" gives null.
     */
    private fun getViewAllFragment(
        taxonomyViewInfoModel: TaxonomyViewInfoModel,
        type: String? = null,
        bundle: Bundle
    ): BaseTaxonomyFragment? {
        // Analytics page name reported by the view-all screen for the given taxonomy level
        val eventsType = when (type) {
            "aisle" -> "app_departmentPage"
            "shelf" -> "app_aislePage"
            "dept" -> "app_categoryPage"
            "special_offers" -> "app_allOffers"
            else -> null
        }
        val targetId = taxonomyViewInfoModel.hierarchyId

        return if (eventsType.isNullOrEmpty() || targetId.isNullOrEmpty()) {
            null
        } else {
            ViewAllTaxonomyFragment.newInstance(targetId, eventsType).apply {
                // If the factory left arguments null, the safe call drops the bundle, and the
                // "extra_info" model is not delivered.
                this.arguments?.putAll(bundle)
            }
        }
    }

    private fun isLinkTypeSpecialOffers(linkType: String?): Boolean {
        return linkType == "specialOffers"
    }
}
