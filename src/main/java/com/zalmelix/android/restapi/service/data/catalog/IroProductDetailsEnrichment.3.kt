package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcelable

import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

/**
 * Unknown JSON fields are skipped, so new server fields do not fail parsing, and any "stability"
 * property is always ignored, whether it comes from the payload or from a member of this class or
 * its parent. Because of this, an enrichment field named "stability" can never be bound here.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class IroProductDetailsEnrichment : AsdaResponse() {

    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class EnrichmentInfo(

        val recyclingInfoFormatted: String?,

        val consumerItemNumber: String?,

        val wineAlcoholDataFormatted: String?,

        val allergenOther: String?,

        val allergyInfoFormatted: String?,

        val allergyInfoFormattedWeb: String?,

        val dietaryInfoFormatted: String?,

        val thirdPtyLogosFormatted: String?,

        val dietaryInfo: String?,

        val additivesInfo: String?,

        val additivesInfoFormatted: String?,

        val averageMeasureFormatted: String?,

        val additivesInfoFormattedWeb: String?,

        val alcohol: String?,

        val allergyInfo: String?,

        val numberOfUnits: String?,

        val numericSize: String?,

        val packedInPathName: String?,

        val packedInPathValue: String?,

        val recipes: String?,

        val packSize: String?,

        val unitType: String?,

        val unitFreeText: String?,

        val unitSpecific: String?,

        val bbNewVersion: Boolean,

        val frontOfPackGda: FrontOfPackGda?,

        val allergenTagFormat: String?,

        val taggableIngredients: List<TaggableIngredients>?,

        val taggableInformation: TaggableInformation?,

        val taggableAllergyText: TaggableAllergyText?,

        val nutritionalValues: NutritionalValues?,

        val nappy: List<Nappy>?,

        val nappySizeFormatted: String?,

        val drainedWeightFormatted: String?,

        val otherInfosPresent: Boolean,

        val averageMeasureDisp: String?,

        val storageUsageFormatted: String?,

        val storageConditionsFormatted: String?,

        val boxContentFormatted: String?,

        val dimensionFormatted: String?,

        val weightFormatted: String?,

        val generalAlcoholDataFormatted: String?,

        val multipartProductInfo: List<MultipartProductInfo>?,

        val recyclingInfo: String?,

        val colour: String?,

        val grapeVariety: String?,

        val cookingGuidelines: List<CookingGuidelines>?,

        val storage: String?,

        val packaging: String?,

        val countryOfOrigin: String?,

        val manufacturerPath: String?,

        val returnTo: String?,

        val productMarketing: String?,

        val importerAddress: String?,

        val distributorAddress: String?,

        val brandMarketing: String?,

        val manufacturerMarketing: String?,

        val safetyWarning: String?,

        val otherInfo: String?,

        val preparationUsage: String?,

        val regulatedPrdName: String?,

        val furtherDesc: String?,

        val storageType: String?,

        val regionOfOrigin: String?,

        val definedArea: String?,

        val placeOfBirth: String?,

        val placeOfRearing: String?,

        val placeOfSlaughter: String?,

        val recommendedStorage: String?,

        val nappySizeOtherTxt: String?,

        val part: List<Part>?,

        val ingrediantsTags: List<Tags>?,

        val ingredients: String?,

        val nappySize: String?,

        val featuresFormatted: String?,

        val ingredientsFormatted: String?,

        val generalAlcoholData: NutritionalValues?,

        val wineAlcoholData: WineAlcoholData?,
    ) : Parcelable
}
