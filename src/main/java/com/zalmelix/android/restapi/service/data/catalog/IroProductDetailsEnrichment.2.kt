package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

// This file holds part of the IroProductDetailsEnrichment class: the nested EnrichmentInfo
// class, with its parcel creator, its constructor and the first group of its getters.
// Members declared in other parts and used here:
//   class Data : Parcelable
//   class Nappy : Parcelable
//   class Part : Parcelable
//   class TaggableInformation : Parcelable
//   class WineAlcoholData : Parcelable
//   class CookingGuidelines : Parcelable
//   class MultipartProductInfo : Parcelable
//   class NutritionalValues : Parcelable
//   class TaggableAllergyText : Parcelable
//   class TaggableIngredients : Parcelable
//   class Tags : Parcelable
//   class FrontOfPackGda : Parcelable
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class IroProductDetailsEnrichment(
    @JsonProperty("data") val data: Data?,
) : AsdaResponse() {

    /**
     * Unknown JSON keys and "stability" are ignored, so extra server fields don't fail
     * deserialization. Every field except the two Booleans is nullable, because absent keys map to
     * null.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    class EnrichmentInfo(
        @JsonProperty("recycling_info_formatted") val recyclingInfoFormatted: String?,
        @JsonProperty("consumer_item_number") val consumerItemNumber: String?,
        @JsonProperty("wine_alcohol_data_formatted") val wineAlcoholDataFormatted: String?,
        @JsonProperty("allergen_other") val allergenOther: String?,
        @JsonProperty("allergy_info_formatted") val allergyInfoFormatted: String?,
        @JsonProperty("allergy_info_formatted_web") val allergyInfoFormattedWeb: String?,
        @JsonProperty("dietary_info_formatted") val dietaryInfoFormatted: String?,
        @JsonProperty("third_pty_logos_formatted") val thirdPtyLogosFormatted: String?,
        @JsonProperty("dietary_info") val dietaryInfo: String?,
        @JsonProperty("additives_info") val additivesInfo: String?,
        @JsonProperty("additives_info_formatted") val additivesInfoFormatted: String?,
        @JsonProperty("average_measure_formatted") val averageMeasureFormatted: String?,
        @JsonProperty("additives_info_formatted_web") val additivesInfoFormattedWeb: String?,
        @JsonProperty("alcohol") val alcohol: String?,
        @JsonProperty("allergy_info") val allergyInfo: String?,
        @JsonProperty("number_of_units") val numberOfUnits: String?,
        @JsonProperty("numeric_size") val numericSize: String?,
        @JsonProperty("packed_in_path_name") val packedInPathName: String?,
        @JsonProperty("packed_in_path_value") val packedInPathValue: String?,
        @JsonProperty("recipes") val recipes: String?,
        @JsonProperty("pack_size") val packSize: String?,
        @JsonProperty("unit_type") val unitType: String?,
        @JsonProperty("unit_free_text") val unitFreeText: String?,
        @JsonProperty("unit_specific") val unitSpecific: String?,
        @JsonProperty("bb_new_version") val bbNewVersion: Boolean,
        @JsonProperty("front_of_pack_gda") val frontOfPackGda: FrontOfPackGda?,
        @JsonProperty("allergen_tag_format") val allergenTagFormat: String?,
        @JsonProperty("taggable_ingredients") val taggableIngredients: List<TaggableIngredients>?,
        @JsonProperty("taggable_information") val taggableInformation: TaggableInformation?,
        @JsonProperty("taggable_allergy_text") val taggableAllergyText: TaggableAllergyText?,
        @JsonProperty("nutritional_values") val nutritionalValues: NutritionalValues?,
        @JsonProperty("nappy") val nappy: List<Nappy>?,
        @JsonProperty("nappy_size_formatted") val nappySizeFormatted: String?,
        @JsonProperty("drained_weight_formatted") val drainedWeightFormatted: String?,
        @JsonProperty("other_infos_present") val otherInfosPresent: Boolean,
        @JsonProperty("average_measure_disp") val averageMeasureDisp: String?,
        @JsonProperty("storage_usage_formatted") val storageUsageFormatted: String?,
        @JsonProperty("storage_conditions_formatted") val storageConditionsFormatted: String?,
        @JsonProperty("box_content_formatted") val boxContentFormatted: String?,
        @JsonProperty("dimension_formatted") val dimensionFormatted: String?,
        @JsonProperty("weight_formatted") val weightFormatted: String?,
        @JsonProperty("general_alcohol_data_formatted") val generalAlcoholDataFormatted: String?,
        @JsonProperty("multipart_product_info") val multipartProductInfo: List<MultipartProductInfo>?,
        @JsonProperty("recycling_info") val recyclingInfo: String?,
        @JsonProperty("colour") val colour: String?,
        @JsonProperty("grape_variety") val grapeVariety: String?,
        @JsonProperty("cooking_guidelines") val cookingGuidelines: List<CookingGuidelines>?,
        @JsonProperty("storage") val storage: String?,
        @JsonProperty("packaging") val packaging: String?,
        @JsonProperty("country_of_origin") val countryOfOrigin: String?,
        @JsonProperty("manufacturer_path") val manufacturerPath: String?,
        @JsonProperty("return_to") val returnTo: String?,
        @JsonProperty("product_marketing") val productMarketing: String?,
        @JsonProperty("importer_address") val importerAddress: String?,
        @JsonProperty("distributor_address") val distributorAddress: String?,
        @JsonProperty("brand_marketing") val brandMarketing: String?,
        @JsonProperty("manufacturer_marketing") val manufacturerMarketing: String?,
        @JsonProperty("safety_warning") val safetyWarning: String?,
        @JsonProperty("other_info") val otherInfo: String?,
        @JsonProperty("preparation_usage") val preparationUsage: String?,
        @JsonProperty("regulated_prd_name") val regulatedPrdName: String?,
        @JsonProperty("further_desc") val furtherDesc: String?,
        @JsonProperty("storage_type") val storageType: String?,
        @JsonProperty("region_of_origin") val regionOfOrigin: String?,
        @JsonProperty("defined_area") val definedArea: String?,
        @JsonProperty("place_of_birth") val placeOfBirth: String?,
        @JsonProperty("place_of_rearing") val placeOfRearing: String?,
        @JsonProperty("place_of_slaughter") val placeOfSlaughter: String?,
        @JsonProperty("recommended_storage") val recommendedStorage: String?,
        @JsonProperty("nappy_size_other_txt") val nappySizeOtherTxt: String?,
        @JsonProperty("part") val part: List<Part>?,
        @JsonProperty("ingrediants_tags") val ingrediantsTags: List<Tags>?,
        @JsonProperty("ingredients") val ingredients: String?,
        @JsonProperty("nappy_size") val nappySize: String?,
        @JsonProperty("features_formatted") val featuresFormatted: String?,
        @JsonProperty("ingredients_formatted") val ingredientsFormatted: String?,
        @JsonProperty("general_alcohol_data") val generalAlcoholData: NutritionalValues?,
        @JsonProperty("wine_alcohol_data") val wineAlcoholData: WineAlcoholData?,
    ) : Parcelable {
        // The parcel reads here are positional. Each nullable nested object or list is preceded by
        // an int marker, where 0 means null and any other value means present. Lists also carry an
        // int element count after the marker.
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EnrichmentInfo> = object : Parcelable.Creator<EnrichmentInfo> {
                override fun createFromParcel(parcel: Parcel): EnrichmentInfo {
                    // Arguments are read strictly in constructor order, so this sequence must
                    // match, field for field, the order in which the matching writeToParcel writes
                    // them. A read that is added, dropped or swapped shifts every later read and
                    // yields wrong values or a failed nested creator, not an error at the changed
                    // field.
                    return EnrichmentInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt().let { hasFrontOfPackGda ->
                            if (hasFrontOfPackGda == 0) null else FrontOfPackGda.CREATOR.createFromParcel(parcel)
                        },
                        parcel.readString(),
                        parcel.readInt().let { hasTaggableIngredients ->
                            if (hasTaggableIngredients == 0) {
                                // A zero marker means nothing else was written for this field, so
                                // no count is read and the next read belongs to the following
                                // constructor argument.
                                null
                            } else {
                                // The element count is read before any element, so a marker of 1
                                // with a count of 0 gives an empty list, which differs from null.
                                // The count must not be negative, because List(size) throws on a
                                // negative size.
                                List(
                                    parcel.readInt(),
                                ) { TaggableIngredients.CREATOR.createFromParcel(parcel) }
                            }
                        },
                        parcel.readInt().let { hasTaggableInformation ->
                            if (hasTaggableInformation == 0) null else TaggableInformation.CREATOR.createFromParcel(parcel)
                        },
                        parcel.readInt().let { hasTaggableAllergyText ->
                            if (hasTaggableAllergyText == 0) null else TaggableAllergyText.CREATOR.createFromParcel(parcel)
                        },
                        parcel.readInt().let { hasNutritionalValues ->
                            if (hasNutritionalValues == 0) null else NutritionalValues.CREATOR.createFromParcel(parcel)
                        },
                        parcel.readInt().let { hasNappy ->
                            if (hasNappy == 0) null else List(parcel.readInt()) { Nappy.CREATOR.createFromParcel(parcel) }
                        },
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt().let { hasMultipartProductInfo ->
                            if (hasMultipartProductInfo == 0) {
                                // A zero marker gives null, and no element count follows it in the
                                // parcel.
                                null
                            } else {
                                // The same marker-then-count layout as the other lists applies
                                // here. Each element is read by the MultipartProductInfo creator
                                // in place on the shared parcel, so that creator must consume
                                // exactly what its writer wrote.
                                List(parcel.readInt()) { MultipartProductInfo.CREATOR.createFromParcel(parcel) }
                            }
                        },
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt().let { hasCookingGuidelines ->
                            if (hasCookingGuidelines == 0) {
                                // A zero marker gives null, and the count read is skipped.
                                null
                            } else {
                                // The count is read first, then each guideline is read in sequence
                                // from the same parcel position.
                                List(
                                    parcel.readInt(),
                                ) { CookingGuidelines.CREATOR.createFromParcel(parcel) }
                            }
                        },
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt().let { hasPart ->
                            if (hasPart == 0) null else List(parcel.readInt()) { Part.CREATOR.createFromParcel(parcel) }
                        },
                        parcel.readInt().let { hasIngrediantsTags ->
                            if (hasIngrediantsTags == 0) {
                                // A zero marker gives null, and the count read is skipped.
                                null
                            } else {
                                // The Tags elements back ingrediantsTags. The field name and the
                                // JSON key "ingrediants_tags" are kept as spelled because the key
                                // must match the incoming JSON.
                                List(parcel.readInt()) { Tags.CREATOR.createFromParcel(parcel) }
                            }
                        },
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt().let { hasGeneralAlcoholData ->
                            if (hasGeneralAlcoholData == 0) null else NutritionalValues.CREATOR.createFromParcel(parcel)
                        },
                        parcel.readInt().let { hasWineAlcoholData ->
                            if (hasWineAlcoholData == 0) null else WineAlcoholData.CREATOR.createFromParcel(parcel)
                        },
                    )
                }

                // Array creation for Parcelable arrays. The slots start null and are filled by
                // createFromParcel.
                override fun newArray(size: Int): Array<EnrichmentInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        lateinit var CREATOR: Parcelable.Creator<IroProductDetailsEnrichment>
    }
}
