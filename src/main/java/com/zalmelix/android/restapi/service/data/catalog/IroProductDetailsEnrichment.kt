/*
 * Models a JSON product-enrichment response so that Jackson can deserialize it and Android
 * components can pass it around as Parcelables. The root object nests Data, UberItem, Items,
 * ItemEnrichment and then EnrichmentInfo, and getItems walks that chain down to the item list.
 * Types marked @Parcelize get generated parcel code. The other Parcelable types write their fields
 * by hand, and each reader must consume fields in exactly the order its writer produced them. A
 * nullable nested object or list is framed as an int flag (0 for null, 1 for present), then a size
 * for lists, then each element written inline by its own writeToParcel and read back through its
 * type's CREATOR. Several of the small response types are plain Jackson models with no parcel
 * support.
 */
package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize
import android.os.Parcel

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class IroProductDetailsEnrichment(@JsonProperty("data") val data: Data?) : AsdaResponse() {

    /**
     * Runs on every construction, whether the object comes from Jackson or from the parcel
     * creator, so each instance starts with statusCodeNumber at 0.
     */
    init {
        statusCodeNumber = 0
    }

    /**
     * Walks data, then uberItem, then items with safe calls. If data or uber_item was absent or
     * null, the result is null rather than an empty list. A present but empty JSON array gives an
     * empty list.
     */
    fun getItems(): List<Items>? {
        return data?.uberItem?.items
    }

    /**
     * Wrapper for the "uber_item" object. Its generated parcel code delegates to UberItem.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Data(
        @JsonProperty("uber_item") val uberItem: UberItem?
    ) : Parcelable{

    }

    /**
     * Pairs the item list with the overall_invalid_items block. Both are nullable, so a response
     * carrying only one of them still deserializes.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class UberItem(
        @JsonProperty("items") val items: List<Items>?,
        @JsonProperty("overall_invalid_items") val overallInvalidItems: OverallInvalidItems?
    ) : Parcelable{

    }

    /**
     * One element of the item list. It holds only the item_enrichment object, which getItems
     * callers must null-check in turn.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Items(
        @JsonProperty("item_enrichment") val itemEnrichment: ItemEnrichment?
    ) : Parcelable{

    }

    /**
     * Couples an id string with its enrichment_info block. Either may be null when the JSON omits
     * it.
     */
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class ItemEnrichment(
        @JsonProperty("id") val id: String?,
        @JsonProperty("enrichment_info") val enrichmentInfo: EnrichmentInfo?
    ) : Parcelable{

    }

    // Holder for the enrichment fields of a product.
    @Parcelize
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class EnrichmentInfo(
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
        @JsonProperty("wine_alcohol_data") val wineAlcoholData: WineAlcoholData?
) : Parcelable

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Nappy(
            @JsonProperty("nappysizename")
            val nappySizeName: String?,
            @JsonProperty("nappy_size_text")
            val nappySizeText: String?
    ) : Parcelable {

        /**
         * The write order here must match the two readString calls in createFromParcel, or the
         * values come back swapped.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(nappySizeName)
            parcel.writeString(nappySizeText)
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Nappy> = object : Parcelable.Creator<Nappy> {
                override fun createFromParcel(parcel: Parcel): Nappy {
                    // Kotlin evaluates arguments left to right, so the first string read becomes
                    // nappySizeName and the second becomes nappySizeText, matching writeToParcel.
                    return Nappy(parcel.readString(), parcel.readString())
                }

                // Used by the platform when it unparcels arrays. The slots start null and are
                // filled later.
                override fun newArray(size: Int): Array<Nappy?> {
                    return arrayOfNulls(size)
                }
            }
        }

    }

    /**
     * Hand-parceled in this order: content, description, flagged taggableIngredients, flagged
     * ingrediantsTags, ingredientsFormatted, flagged tags. For example, with taggableIngredients
     * null and two ingrediantsTags, the stream holds two strings, int 0, ints 1 and 2, two Tags of
     * five strings each, and so on.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class Part(
        @JsonProperty("content") val content: String?,
        @JsonProperty("description") val description: String?,
        @JsonProperty("taggable_ingredients") val taggableIngredients: List<TaggableIngredients>?,
        @JsonProperty("ingrediants_tags") val ingrediantsTags: List<Tags>?,
        @JsonProperty("ingredients_formatted") val ingredientsFormatted: String?,
        @JsonProperty("tags") val tags: List<Tags>?
    ):Parcelable{

        /**
         * Reads fields back in the same order writeToParcel produced them. Arguments are evaluated
         * left to right, so each flag and size is consumed at the right point. Inserting a new
         * field in only one of the two places shifts every later read.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else mutableListOf<TaggableIngredients>().apply {
                // The second readInt is the element count that writeToParcel stored after the
                // presence flag. A count of 0 yields an empty list, not null.
                repeat(parcel.readInt()) {
                    // Elements were written inline without a class name, so the concrete reader
                    // has to be named here.
                    add(TaggableIngredients.CREATOR.createFromParcel(parcel))
                }
            },
            if (parcel.readInt() == 0) null else mutableListOf<Tags>().apply {
                repeat(parcel.readInt()) {
                    add(Tags.CREATOR.createFromParcel(parcel))
                }
            },
            parcel.readString(),
            if (parcel.readInt() == 0) null else mutableListOf<Tags>().apply {
                repeat(parcel.readInt()) {
                    add(Tags.CREATOR.createFromParcel(parcel))
                }
            }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(content)
            parcel.writeString(description)
            // Writes flag 0 for a null list so the reader can return null and skip the size and
            // elements entirely.
            if (taggableIngredients == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                // The size goes before the elements because the reader uses it as its repeat
                // count.
                parcel.writeInt(taggableIngredients!!.size)
                taggableIngredients!!.forEach {
                    // Each TaggableIngredients writes its two strings inline, so no per-element
                    // null marker exists and the list elements must be non-null.
                    it.writeToParcel(parcel,flags)
                }
            }
            // The same flag, size and elements framing is used as for taggableIngredients, and the
            // reader expects it in this position.
            if (ingrediantsTags == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(ingrediantsTags!!.size)
                ingrediantsTags!!.forEach {
                    it.writeToParcel(parcel,flags)
                }
            }
            // Sits between the two tag lists in the stream, matching the constructor's fifth
            // argument.
            parcel.writeString(ingredientsFormatted)
            // Last field written. The constructor reads this block last as well.
            if (tags == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(tags!!.size)
                tags!!.forEach {
                    it.writeToParcel(parcel,flags)
                }
            }
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
           return 0
        }

        companion object CREATOR : Parcelable.Creator<Part> {
            override fun createFromParcel(parcel: Parcel): Part {
                return Part(parcel)
            }

            override fun newArray(size: Int): Array<Part?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wire layout is the content string followed by a flagged tags list.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class TaggableInformation(
        @JsonProperty("content") val content: String?,
        @JsonProperty("tags") val tags: List<Tags>?
    ):Parcelable{

        /**
         * Reads content first, then the presence flag. If the flag is present, it reads the count
         * and that many Tags.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else mutableListOf<Tags>().apply {
                repeat(parcel.readInt()) {
                    add(Tags.CREATOR.createFromParcel(parcel))
                }
            }
        )

        /**
         * Mirrors the secondary constructor. Writing an empty list gives ints 1 and 0, which reads
         * back as an empty list rather than null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(content)
            if (tags == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(tags!!.size)
                tags!!.forEach {
                    it.writeToParcel(parcel,flags)
                }
            }
        }

        override fun describeContents(): Int {
           return 0
        }

        /**
         * Companion named CREATOR, exposed as a static field on the class.
         */
        companion object CREATOR : Parcelable.Creator<TaggableInformation> {
            override fun createFromParcel(parcel: Parcel): TaggableInformation {
                return TaggableInformation(parcel)
            }

            override fun newArray(size: Int): Array<TaggableInformation?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wire layout is only a flagged values list. For example, two Values write ints 1 and 2
     * followed by eight strings.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class WineAlcoholData(
        @JsonProperty("values") val values: List<Values>?
    ):Parcelable{

        /**
         * The flag is read first, and a count is read only when the flag is non-zero, matching the
         * writer.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else mutableListOf<Values>().apply {
                repeat(parcel.readInt()) {
                    add(Values.CREATOR.createFromParcel(parcel))
                }
            }
        )

        /**
         * Each Values element writes exactly four strings, so the reader can rebuild them from the
         * count alone.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (values == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(values!!.size)
                values!!.forEach {
                    it.writeToParcel(parcel,flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<WineAlcoholData> {
            override fun createFromParcel(parcel: Parcel): WineAlcoholData {
                return WineAlcoholData(parcel)
            }

            override fun newArray(size: Int): Array<WineAlcoholData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wire layout is a flagged Titles (four strings), then a flagged values list. This is the same
     * byte layout NutritionalValues and MultipartProductInfo use.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class GeneralAlcoholData(
            @JsonProperty("titles") val titles: Titles?,
            @JsonProperty("values") val values: List<Values>?
    ):Parcelable{

        /**
         * The Titles flag must be consumed before the values flag. Otherwise the first title
         * string would be misread as an int.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else Titles.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else mutableListOf<Values>().apply {
                repeat(parcel.readInt()) {
                    add(Values.CREATOR.createFromParcel(parcel))
                }
            }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Flag 0 means no Titles strings follow. Flag 1 is followed by the four title strings.
            if (titles == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                titles!!.writeToParcel(parcel,flags)
            }
            // Values framing is flag, then count, then four strings per element.
            if (values == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(values!!.size)
                values!!.forEach {
                    it.writeToParcel(parcel,flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Companion named CREATOR, exposed as a static field on the class.
         */
        companion object CREATOR : Parcelable.Creator<GeneralAlcoholData> {
            override fun createFromParcel(parcel: Parcel): GeneralAlcoholData {
                return GeneralAlcoholData(parcel)
            }

            override fun newArray(size: Int): Array<GeneralAlcoholData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wire layout is a single nullable string. Parcel string writes preserve null.
     */
    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class CookingGuidelines(
            @JsonProperty("cooking_guideline") val cookingGuideline: String?
    ):Parcelable{

        /**
         * Reads the one string written by writeToParcel.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cookingGuideline)
        }

        /**
         * Companion named CREATOR, exposed as a static field on the class.
         */
        companion object CREATOR : Parcelable.Creator<CookingGuidelines> {
            override fun createFromParcel(parcel: Parcel): CookingGuidelines {
                return CookingGuidelines(parcel)
            }

            override fun newArray(size: Int): Array<CookingGuidelines?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Plain Jackson model with no Parcelable support, so it cannot be written into a Parcel as it
     * stands.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Announcements(
        @JsonProperty("messages") val messages: List<Messages>?
    )

    /**
     * JSON-only pair of type and message strings, both nullable.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Messages(
        @JsonProperty("type") val type: String?,
        @JsonProperty("message") val message: String?
    )

    /**
     * quantity is a nullable Int, so an absent or null JSON value stays null rather than becoming
     * 0.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BundledProducts(
        @JsonProperty("number") val number: String?,
        @JsonProperty("product_id") val productId: String?,
        @JsonProperty("quantity") val quantity: Int?
    )

    /**
     * JSON-only wrapper holding a single nullable product_id string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CompatibleProducts(
        @JsonProperty("product_id") val productId: String?
    )

    /**
     * JSON-only wrapper holding a single nullable product_id string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class IncludedProducts(
        @JsonProperty("product_id") val productId: String?
    )

    /**
     * JSON-only wrapper holding a single nullable product_id string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class SubstituteProducts(
        @JsonProperty("product_id") val productId: String?
    )

    /**
     * JSON-only pair of url and type strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class SafetyDatasheets(
        @JsonProperty("url") val url: String?,
        @JsonProperty("type") val type: String?
    )

    /**
     * Shares its wire layout with NutritionalValues and GeneralAlcoholData: a flagged Titles, then
     * a flagged Values list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class MultipartProductInfo(
        @JsonProperty("titles") val titles: Titles?,
        @JsonProperty("values") val values: List<Values>?
    ) : Parcelable {

        // Each nullable member is preceded by a 0/1 flag telling whether it is present
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // titles is a val of a class in this module, so after the null check it smart-casts
            // and needs no !!.
            if (titles == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                titles.writeToParcel(parcel, flags)
            }
            if (values == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The count precedes the elements because createFromParcel pre-sizes its list from
                // it and loops that many times.
                parcel.writeInt(values.size)
                for (value in values) {
                    value.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MultipartProductInfo> = object : Parcelable.Creator<MultipartProductInfo> {
                override fun createFromParcel(parcel: Parcel): MultipartProductInfo {
                    // Consumes the titles flag and, when it is 1, the four title strings, before
                    // the values flag is read.
                    val titles = if (parcel.readInt() == 0) null else Titles.CREATOR.createFromParcel(parcel)
                    var values: ArrayList<Values>? = null
                    // A flag of 0 leaves values null, so a null list survives the round trip
                    // distinct from an empty one.
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        // The initial capacity comes from the stored count, so the loop never has
                        // to grow the list.
                        values = ArrayList(size)
                        for (i in 0 until size) {
                            values.add(Values.CREATOR.createFromParcel(parcel))
                        }
                    }
                    // Builds the instance from the two decoded parts. Either may be null.
                    return MultipartProductInfo(titles, values)
                }

                override fun newArray(size: Int): Array<MultipartProductInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Wire layout is always exactly four strings, nulls included, because readString returns null
     * where writeString wrote null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Titles(
        @JsonProperty("title1") val title1: String?,
        @JsonProperty("title2") val title2: String?,
        @JsonProperty("title3") val title3: String?,
        @JsonProperty("title4") val title4: String?
    ) : Parcelable {

        /**
         * title1 through title4 are written in order. Callers such as NutritionalValues write
         * these inline right after their presence flag.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title1)
            parcel.writeString(title2)
            parcel.writeString(title3)
            parcel.writeString(title4)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Titles> = object : Parcelable.Creator<Titles> {
                // Reads the four strings in written order.
                override fun createFromParcel(parcel: Parcel): Titles {
                    return Titles(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Titles?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Same four-string layout as Titles. Used as the row type for the titles/values tables.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Values(
        @JsonProperty("value1") val value1: String?,
        @JsonProperty("value2") val value2: String?,
        @JsonProperty("value3") val value3: String?,
        @JsonProperty("value4") val value4: String?
    ) : Parcelable {

        /**
         * value1 through value4 are written in order, with no per-field presence flag.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(value1)
            parcel.writeString(value2)
            parcel.writeString(value3)
            parcel.writeString(value4)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Values> = object : Parcelable.Creator<Values> {
                // Reads the four strings back in written order.
                override fun createFromParcel(parcel: Parcel): Values {
                    return Values(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<Values?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Deserialized from both nutritional_values and general_alcohol_data in EnrichmentInfo, and
     * parceled as a flagged Titles followed by a flagged Values list.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class NutritionalValues(
        @JsonProperty("titles") val titles: Titles?,
        @JsonProperty("values") val values: List<Values>?
    ) : Parcelable {

        /**
         * Mirrors createFromParcel. The titles block comes first, so the first int a reader sees
         * is the titles flag.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (titles == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                titles.writeToParcel(parcel, flags)
            }
            if (values == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // Stores the row count. For example, three rows produce ints 1 and 3, then twelve
                // strings.
                parcel.writeInt(values.size)
                for (value in values) {
                    value.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NutritionalValues> = object : Parcelable.Creator<NutritionalValues> {
                override fun createFromParcel(parcel: Parcel): NutritionalValues {
                    // The Titles strings are read only when the flag is non-zero, keeping the
                    // stream aligned for the values flag.
                    val titles = if (parcel.readInt() == 0) null else Titles.CREATOR.createFromParcel(parcel)
                    var values: ArrayList<Values>? = null
                    // A zero flag means the writer had a null list, so values stays null.
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        values = ArrayList(size)
                        for (i in 0 until size) {
                            values.add(Values.CREATOR.createFromParcel(parcel))
                        }
                    }
                    return NutritionalValues(titles, values)
                }

                override fun newArray(size: Int): Array<NutritionalValues?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Wire layout is the content string, then a flagged list of Tags. tags is declared
     * MutableList, and the reader rebuilds it as an ArrayList.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class TaggableAllergyText(
        @JsonProperty("content") val content: String?,
        @JsonProperty("tags") val tags: MutableList<Tags>?
    ) : Parcelable {

        /**
         * Tags elements are written inline with five strings each, after the count.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(content)
            if (tags == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(tags.size)
                for (tag in tags) {
                    tag.writeToParcel(parcel, flags)
                }
            }

        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TaggableAllergyText> = object : Parcelable.Creator<TaggableAllergyText> {
                override fun createFromParcel(parcel: Parcel): TaggableAllergyText {
                    // content must be read before the flag because writeToParcel wrote it first.
                    val content = parcel.readString()
                    var tags: ArrayList<Tags>? = null
                    // A non-zero flag means a count follows, then that many Tags.
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        tags = ArrayList(size)
                        for (i in 0 until size) {
                            tags.add(Tags.CREATOR.createFromParcel(parcel))
                        }
                    }
                    return TaggableAllergyText(content, tags)
                }

                override fun newArray(size: Int): Array<TaggableAllergyText?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Wire layout is textIndex, then text, both nullable strings. Jackson reads them from
     * text_index and text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class TaggableIngredients(
        @JsonProperty("text_index") val textIndex: String?,
        @JsonProperty("text") val text: String?
    ) : Parcelable {

        /**
         * This order must match the two readString calls in the creator.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(textIndex)
            parcel.writeString(text)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TaggableIngredients> = object : Parcelable.Creator<TaggableIngredients> {
                // Reads textIndex and then text, in written order.
                override fun createFromParcel(parcel: Parcel): TaggableIngredients {
                    return TaggableIngredients(
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<TaggableIngredients?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Offset-style fields such as start_index and length are kept as strings, so callers must
     * convert them before doing arithmetic. The JSON key "index" maps to textIndex.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Tags(
            @JsonProperty("index") val textIndex: String?,
            @JsonProperty("start_index") val startIndex: String?,
            @JsonProperty("length") val length: String?,
            @JsonProperty("type") val type: String?,
            @JsonProperty("type_id") val typeId: String?
    ) : Parcelable {

        /**
         * Writes five strings in a fixed order. Part, TaggableInformation and TaggableAllergyText
         * embed this sequence inline for each element.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(textIndex)
            parcel.writeString(startIndex)
            parcel.writeString(length)
            parcel.writeString(type)
            parcel.writeString(typeId)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Companion named CREATOR, exposed as a static field, which the other types call as
         * Tags.CREATOR.
         */
        companion object CREATOR : Parcelable.Creator<Tags> {
            override fun createFromParcel(parcel: Parcel): Tags {
                // Reads the five strings in written order: textIndex, startIndex, length, type,
                // typeId.
                return Tags(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<Tags?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * headers and footers use Parcel's string-list methods, which carry their own null marker, so
     * no separate flag is needed for them. The GDA values list uses the flag, count and items
     * framing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class FrontOfPackGda(
            @JsonProperty("headers") val headers: List<String>?,
            @JsonProperty("footers") val footers: List<String>?,
            @JsonProperty("front_of_pack_gda_values") val frontOfPackGdaValues: List<FrontOfPackGdaValues>?
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Must come before footers, because the creator reads two string lists in this order.
            parcel.writeStringList(headers)
            parcel.writeStringList(footers)
            // 0 marks a null list; otherwise 1, the size and the items follow
            val frontOfPackGdaValues = frontOfPackGdaValues
            // A null list writes only flag 0.
            if (frontOfPackGdaValues == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(frontOfPackGdaValues.size)
                for (values in frontOfPackGdaValues) {
                    values.writeToParcel(parcel, flags)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FrontOfPackGda> {
            override fun createFromParcel(parcel: Parcel): FrontOfPackGda {
                // The creator reads the two string lists, then the flag. List(n) calls its lambda
                // for indexes 0 to n-1 in order, so elements are decoded sequentially. The result
                // is a read-only list.
                return FrontOfPackGda(
                        parcel.createStringArrayList(),
                        parcel.createStringArrayList(),
                        if (parcel.readInt() == 0) null
                        else List(parcel.readInt()) { FrontOfPackGdaValues.CREATOR.createFromParcel(parcel) })
            }

            override fun newArray(size: Int): Array<FrontOfPackGda?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Wire layout is name, a flagged Quantity list, percentage, rating. The list sits between the
     * strings, so readers must follow this exact order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class FrontOfPackGdaValues(
            @JsonProperty("name") val name: String?,
            @JsonProperty("quantity") val quantity: List<Quantity>?,
            @JsonProperty("percentage") val percentage: String?,
            @JsonProperty("rating") val rating: String?
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            // 0 marks a null list; otherwise 1, the size and the items follow
            val quantity = quantity
            // A null quantity writes only flag 0. Otherwise it writes 1, the count, then two
            // strings per Quantity.
            if (quantity == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(quantity.size)
                for (item in quantity) {
                    item.writeToParcel(parcel, flags)
                }
            }
            // percentage and rating come after the list, matching the last two readString calls in
            // the creator.
            parcel.writeString(percentage)
            parcel.writeString(rating)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<FrontOfPackGdaValues> {
            override fun createFromParcel(parcel: Parcel): FrontOfPackGdaValues {
                // Reads name, then the flag and optional count with items, then percentage and
                // rating.
                return FrontOfPackGdaValues(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null
                        else List(parcel.readInt()) { Quantity.CREATOR.createFromParcel(parcel) },
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<FrontOfPackGdaValues?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Wire layout is qty_value and then unit, both nullable strings. The property keeps the
     * snake_case name qty_value.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Quantity(
            @JsonProperty("qty_value") val qty_value: String?,
            @JsonProperty("unit") val unit: String?
    ) : Parcelable {

        /**
         * This order must match the creator's two reads.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(qty_value)
            parcel.writeString(unit)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Quantity> {
            override fun createFromParcel(parcel: Parcel): Quantity {
                // Reads qty_value and then unit, in written order.
                return Quantity(
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<Quantity?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * The list is declared non-null, so the parcel format writes it through writeStringList
     * without a separate presence flag.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class OverallInvalidItems(
            @JsonProperty("invalid_enrichments") val invalidEnrichments: List<String>
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeStringList records the length and then each string. The creator rebuilds the
            // list with createStringArrayList.
            parcel.writeStringList(invalidEnrichments)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<OverallInvalidItems> {
            override fun createFromParcel(parcel: Parcel): OverallInvalidItems {
                // The list was written from a non-null property, so the !! holds as long as this
                // reader consumes what writeToParcel wrote.
                return OverallInvalidItems(parcel.createStringArrayList()!!)
            }

            override fun newArray(size: Int): Array<OverallInvalidItems?> {
                return arrayOfNulls(size)
            }
        }

    }

}
