package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

/**
 * Unknown JSON fields are skipped, and "stability" is always ignored even if a property with that
 * name exists, so new server fields never fail parsing.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class IroProductDetailsEnrichment(@JsonProperty("data") val data: Data?) : AsdaResponse() {

    /**
     * Runs on every construction, so each parsed response starts with a status code of 0 whatever
     * the base class would default to.
     */
    init {
        statusCodeNumber = 0
    }

    /**
     * Returns null when data, uber_item or items is absent at any level. An empty list means the
     * server sent items with no entries, so callers should treat null and empty separately.
     */
    fun getItems(): List<Items>? {
        return data?.uberItem?.items
    }

    /**
     * Every level is nullable, so a partial payload still parses and missing branches stay null.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Data(
        @JsonProperty("uber_item") val uberItem: UberItem?
    ) : Parcelable{

    }

    /**
     * Invalid items are reported separately in overall_invalid_items and never appear in items.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class UberItem(
        @JsonProperty("items") val items: List<Items>?,
        @JsonProperty("overall_invalid_items") val overallInvalidItems: OverallInvalidItems?
    ) : Parcelable{

    }

    /**
     * Each entry wraps its enrichment, which may be null when the server returns an item without
     * enrichment details.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Items(
        @JsonProperty("item_enrichment") val itemEnrichment: ItemEnrichment?
    ) : Parcelable{

    }

    /**
     * The id is nullable, so callers matching enrichment to products must handle entries without
     * an id.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ItemEnrichment(
        @JsonProperty("id") val id: String?,
        @JsonProperty("enrichment_info") val enrichmentInfo: EnrichmentInfo?
    ) : Parcelable{

    }

    /**
     * This is a plain class rather than a data class, so equality is by identity and there is no
     * generated copy or toString. All fields are private, so nothing outside this class can read
     * them as written. The two Boolean fields are non-null, unlike every other field here.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    class EnrichmentInfo(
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
        private val nappy: List<Nappy>?,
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
        private val part: List<Part>?,
        private val ingrediantsTags: List<Tags>?,
        private val ingredients: String?,
        private val nappySize: String?,
        private val featuresFormatted: String?,
        private val ingredientsFormatted: String?,
        private val generalAlcoholData: NutritionalValues?,
        private val wineAlcoholData: WineAlcoholData?
    ) : Parcelable {

    }

}
