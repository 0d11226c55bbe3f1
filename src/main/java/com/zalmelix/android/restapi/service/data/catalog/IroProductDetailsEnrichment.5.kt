package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * Jackson ignores any JSON field this class does not declare, and always skips a "stability"
 * property, so new or unexpected response fields never fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class IroProductDetailsEnrichment : AsdaResponse() {

    /**
     * Parcelize generates the Parcelable code from the constructor properties, so every field
     * here, including the nested lists and objects, must itself be parcelable, or adding a field
     * breaks the build.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class EnrichmentInfo(
        private val recyclingInfoFormatted: String?,
        private val consumerItemNumber: String?,
        private val wineAlcoholDataFormatted: String?,
        private val allergenOther: String?,
        private val allergyInfoFormatted: String?,
        private val allergyInfoFormattedWeb: String?,
        private val dietaryInfoFormatted: String?,
        private val thirdPtyLogosFormatted: String?,
        private val dietaryInfo: String?,
        private val additivesInfo: String?,
        private val additivesInfoFormatted: String?,
        private val averageMeasureFormatted: String?,
        private val additivesInfoFormattedWeb: String?,
        private val alcohol: String?,
        private val allergyInfo: String?,
        private val numberOfUnits: String?,
        private val numericSize: String?,
        private val packedInPathName: String?,
        private val packedInPathValue: String?,
        private val recipes: String?,
        private val packSize: String?,
        private val unitType: String?,
        private val unitFreeText: String?,
        private val unitSpecific: String?,
        private val bbNewVersion: Boolean,
        private val frontOfPackGda: FrontOfPackGda?,
        private val allergenTagFormat: String?,
        private val taggableIngredients: List<TaggableIngredients>?,
        private val taggableInformation: TaggableInformation?,
        private val taggableAllergyText: TaggableAllergyText?,
        private val nutritionalValues: NutritionalValues?,
        private val nappy: List<Nappy>? = null,
        private val nappySizeFormatted: String?,
        private val drainedWeightFormatted: String?,
        private val otherInfosPresent: Boolean,
        private val averageMeasureDisp: String?,
        private val storageUsageFormatted: String?,
        private val storageConditionsFormatted: String?,
        private val boxContentFormatted: String?,
        private val dimensionFormatted: String?,
        private val weightFormatted: String?,
        private val generalAlcoholDataFormatted: String?,
        private val multipartProductInfo: List<MultipartProductInfo>?,
        private val recyclingInfo: String?,
        private val colour: String?,
        private val grapeVariety: String?,
        private val cookingGuidelines: List<CookingGuidelines>?,
        private val storage: String?,
        private val packaging: String?,
        private val countryOfOrigin: String?,
        private val manufacturerPath: String?,
        private val returnTo: String?,
        private val productMarketing: String?,
        private val importerAddress: String?,
        private val distributorAddress: String?,
        private val brandMarketing: String?,
        private val manufacturerMarketing: String?,
        private val safetyWarning: String?,
        private val otherInfo: String?,
        private val preparationUsage: String?,
        private val regulatedPrdName: String?,
        private val furtherDesc: String?,
        private val storageType: String?,
        private val regionOfOrigin: String?,
        private val definedArea: String?,
        private val placeOfBirth: String?,
        private val placeOfRearing: String?,
        private val placeOfSlaughter: String?,
        private val recommendedStorage: String?,
        private val nappySizeOtherTxt: String?,
        private val part: List<Part>? = null,
        private val ingrediantsTags: List<Tags>?,
        private val ingredients: String?,
        private val nappySize: String?,
        private val featuresFormatted: String?,
        private val ingredientsFormatted: String?,
        private val generalAlcoholData: NutritionalValues? = null,
        private val wineAlcoholData: WineAlcoholData? = null,
    ) : Parcelable
}
