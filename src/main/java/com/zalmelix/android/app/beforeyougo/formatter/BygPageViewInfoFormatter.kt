/*
 * Builds the page view event for the before-you-go checkout page and wraps it in a
 * BygPageViewInfoModel. The event's inputs are banner ids from the page content, an orientation
 * label, the current user taken from the Authentication singleton, and recipe ids from the
 * results. getPageViewEvent adds each string attribute only when it has a value, so missing data
 * leaves its key out instead of writing an empty one. getAuthentication, getRecipeIds and
 * getPageViewEvent are public and marked VisibleForTesting.
 */
package com.zalmelix.android.app.beforeyougo.formatter

import android.content.res.Configuration
import androidx.annotation.VisibleForTesting
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.beforeyougo.model.BygPageViewInfoModel
import com.zalmelix.android.app.beforeyougo.model.PageViewEventModel
import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.restapi.service.data.UserViewResponse
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.utils.Utils

class BygPageViewInfoFormatter : IFormatter<PageViewEventModel, BygPageViewInfoModel> {
    private val separator = ","

    override fun format(input: PageViewEventModel): BygPageViewInfoModel {
        var bannerIds: String? = null
        // Any exception thrown while reading banner ids is swallowed, which leaves bannerIds null,
        // so the bannerInfo key is omitted.
        try {
            bannerIds = input.pageContent?.let {
                Utils.getBannerIdsFromContentLoaderItem(it)
            }
        } catch (e: Exception) {
        }
        // Only ORIENTATION_PORTRAIT maps to portrait, and every other value, undefined included,
        // is labelled landscape.
        val orientationBreadcrumb = when (input.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> "portrait"
            else -> "landscape"
        }
        return BygPageViewInfoModel(getPageViewEvent("Checkout : Before You Go",
                "Checkout",
                bannerIds,
                orientationBreadcrumb,
                getAuthentication().userViewResponse,
                getRecipeIds(input)))
    }

    @VisibleForTesting
    fun getAuthentication(): IAuthentication {
        return Authentication.getInstance()
    }

    @VisibleForTesting
    fun getRecipeIds(input: PageViewEventModel): String? {
        var recipeIds: String? = null

        // Each result with a recipes array overwrites recipeIds, so only the last such result
        // counts. Recipes [r1, r2], then null, then [r3] return "r3", an empty array gives "", and
        // a null results array gives null.
        input.results?.forEach { results ->
            results.recipes?.let { recipes ->
                val recipeIDsList = mutableListOf<String>()

                recipes.forEach {
                    it.recipeId?.let { it1 -> recipeIDsList.add(it1) }
                }
                recipeIds = recipeIDsList.distinct().joinToString(separator)
            }
        }
        return recipeIds
    }

    @VisibleForTesting
    fun getPageViewEvent(
            pageName: String, section: String,
            bannerIds: String?, orientation: String?,
            userViewResp: UserViewResponse?, recipeIds: String?,
    ): PageViewEvent {
        val pageViewEvent = PageViewEvent(pageName, section, null)
        if (!orientation.isNullOrEmpty()) {
            pageViewEvent.putString(
                    "orientation",
                    orientation)
        }
        // The user response passed in may be null when none is loaded; it is handed to
        // isBusinessCustomer unchanged.
        val customerType = if (Authentication.isBusinessCustomer(userViewResp)) {
            "business"
        } else {
            "consumer"
        }
        if (customerType.isNotEmpty()) {
            pageViewEvent.putString("customerType", customerType)
        }
        if (!bannerIds.isNullOrEmpty()) {
            pageViewEvent.putString("bannerInfo", bannerIds)
        }
        if (!recipeIds.isNullOrEmpty()) {
            pageViewEvent.putString("recipes", recipeIds)
        }
        // customerId and storeId are added only when a user response exists and that field is
        // non-empty.
        userViewResp?.let {
            if (!userViewResp.profileId.isNullOrEmpty()) {
                pageViewEvent.putString("customerId",
                        userViewResp.profileId)
            }
            if (!userViewResp.storeId.isNullOrEmpty()) {
                pageViewEvent.putString("storeId",
                        userViewResp.storeId)
            }
        }
        return pageViewEvent
    }
}
