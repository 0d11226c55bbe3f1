/*
 * Builds a pipe-separated user segment string from two sources: a stored segment, which falls back
 * to a SiteSpect live variable, and a fixed recipe segment that is added only when its feature
 * flag is on.
 */
package com.zalmelix.android.app.cart.forgottenitems.viewmodel

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import com.zalmelix.android.app.main.constants.module.ApplicationComponent
import com.zalmelix.android.app.settings.featureflag.FeatureSettings
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class ForgottenItemsViewModel : ViewModel() {

    private val userSegmentSeparator = "|"
    private val p13NRecipeSegment = "P13N_Recipes"

    fun getUserSegment(applicationComponent: ApplicationComponent): String {
        val byGUserSegment = getUserSegmentForBYG(applicationComponent)
        val recipeSegment = getUserSegmentForRecipe(applicationComponent)

        // Null and empty parts are dropped, so a missing source adds no stray separator; for
        // example "A" plus "P13N_Recipes" joins to "A|P13N_Recipes".
        val segment = listOf(byGUserSegment, recipeSegment)
            .filterNotNull()
            .filter { it.isNotEmpty() }
            .joinToString(userSegmentSeparator)
        // A non-empty result gets a leading separator, giving "|A|P13N_Recipes" in that example,
        // while an empty result is returned unchanged.
        return if (segment.isNotEmpty()) {
            "$userSegmentSeparator$segment"
        } else segment
    }

    @VisibleForTesting
    fun getUserSegmentForBYG(applicationComponent: ApplicationComponent): String? {
        val p3nBYGUserSegment = SharedPreferencesUtil
            .getP13nBYGUserSegment(applicationComponent.applicationContext)
        // A stored value takes priority, and null and empty both count as absent.
        return if (p3nBYGUserSegment.isNullOrEmpty()){
            // Fall back to the SiteSpect live variable when no segment is stored
            applicationComponent
                .getSitespectAbTestEngine()
                .getDataFromLiveVariable(45131,
                    "endeca_user_segment") as String?
        } else {
            p3nBYGUserSegment
        }
    }

    @VisibleForTesting
    fun getUserSegmentForRecipe(applicationComponent: ApplicationComponent): String? {
        val applicationContext = applicationComponent.applicationContext
        return if (isP13NBYGRecipeEnabled(applicationContext)) {
            p13NRecipeSegment
        } else null
    }

    @VisibleForTesting
    fun isP13NBYGRecipeEnabled(context: Context) =
        FeatureSettings.isP13NBYGRecipeEnabled(context)
}
