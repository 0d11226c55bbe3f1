package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped, and any "stability" key is ignored even if a property with that
 * name is later added. The same rule is repeated on every nested type.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class IroProductDetailsEnrichment : AsdaResponse() {

    /**
     * All fields are nullable, so a response without "messages" deserializes with messages set to
     * null rather than failing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Announcements(
        @JsonProperty("messages") val messages: List<Messages>?
    )

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Messages(
        @JsonProperty("type") val type: String?,
        @JsonProperty("message") val message: String?
    )

    /**
     * Every top-level section is an optional var left at null when its key is absent. Callers must
     * null-check each one before use.
     */
    @JsonProperty("multipart_products_info")
    var multipartProductsInfo: MultipartProductInfo? = null

    @JsonProperty("taggable_allergy_text")
    var taggableAllergyText: TaggableAllergyText? = null


    @JsonProperty("bundled_products")
    var bundledProducts: List<BundledProducts>? = null

    @JsonProperty("compatible_products")
    var compatibleProducts: List<CompatibleProducts>? = null

    @JsonProperty("included_products")
    var includedProducts: List<IncludedProducts>? = null

    @JsonProperty("substitute_products")
    var substituteProducts: List<SubstituteProducts>? = null

    @JsonProperty("safety_datasheets")
    var safetyDatasheets: List<SafetyDatasheets>? = null

    @JsonProperty("nutritional_values")
    var nutritionalValues: NutritionalValues? = null

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class BundledProducts(
        @JsonProperty("number") val number: String?,
        @JsonProperty("product_id") val productId: String?,
        @JsonProperty("quantity") val quantity: Int?
    )

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CompatibleProducts(
        @JsonProperty("product_id") val productId: String?
    )

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class IncludedProducts(
        @JsonProperty("product_id") val productId: String?
    )

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class SubstituteProducts(
        @JsonProperty("product_id") val productId: String?
    )

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class SafetyDatasheets(
        @JsonProperty("url") val url: String?,
        @JsonProperty("type") val type: String?
    )

    /**
     * The parcel layout is a presence flag for titles, then the titles, then a presence flag, a
     * count and each entry for values. createFromParcel reads these in exactly the same order, so
     * a change to one side must be mirrored in the other.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class MultipartProductInfo(
        @JsonProperty("titles") val titles: Titles?,
        @JsonProperty("values") val values: List<Values>?
    ) : Parcelable {

        // Each nullable member is preceded by a 0/1 flag telling whether it is present
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The flag keeps a null titles distinct from one whose four strings are all null, so
            // it is restored as null and not as an empty Titles.
            if (titles == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                titles.writeToParcel(parcel, flags)
            }
            // A null list writes only 0. An empty list writes 1 and then a count of 0, so null and
            // empty survive the round trip as different values.
            if (values == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The count comes before the entries because the reader needs it to know how many
                // Values to read. For example, two entries write 1, 2 and then 8 strings.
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
                    // This must consume the titles flag before the values flag, matching the write
                    // order above.
                    val titles = if (parcel.readInt() == 0) null else Titles.CREATOR.createFromParcel(parcel)
                    var values: ArrayList<Values>? = null
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        // The list is presized from the count that was written. A zero count gives
                        // an empty list, not null.
                        values = ArrayList(size)
                        for (i in 0 until size) {
                            values.add(Values.CREATOR.createFromParcel(parcel))
                        }
                    }
                    // Values comes back as an ArrayList even if the original list was of another
                    // List type. Equality still holds because data class equals compares list
                    // contents.
                    return MultipartProductInfo(titles, values)
                }

                override fun newArray(size: Int): Array<MultipartProductInfo?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Titles is shared by MultipartProductInfo and NutritionalValues. Its parcel form is just four
     * strings in field order, with no flags, because writeString already encodes null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Titles(
        @JsonProperty("title1") val title1: String?,
        @JsonProperty("title2") val title2: String?,
        @JsonProperty("title3") val title3: String?,
        @JsonProperty("title4") val title4: String?
    ) : Parcelable {

        /**
         * The write order title1 to title4 must match the four readString calls in CREATOR, or the
         * titles will come back shifted.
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
                override fun createFromParcel(parcel: Parcel): Titles {
                    // These arguments are positional, so the reads map to title1 through title4 in
                    // the order they were written.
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
     * Each Values row has the same fixed four-string layout as Titles. A row of N cells is
     * expected to line up with titles N.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class Values(
        @JsonProperty("value1") val value1: String?,
        @JsonProperty("value2") val value2: String?,
        @JsonProperty("value3") val value3: String?,
        @JsonProperty("value4") val value4: String?
    ) : Parcelable {

        /**
         * The write order value1 to value4 must match the readString sequence in CREATOR.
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
     * The parcel layout is identical to MultipartProductInfo: a flag and titles, then a flag, a
     * count and the entries. Both are read with the same Titles and Values creators.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class NutritionalValues(
        @JsonProperty("titles") val titles: Titles?,
        @JsonProperty("values") val values: List<Values>?
    ) : Parcelable {

        /**
         * Null titles or values write only a 0 flag. Any other state writes 1 followed by the
         * payload.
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
                    // The flags are read in write order. A nonzero flag means the payload that
                    // follows must be consumed.
                    val titles = if (parcel.readInt() == 0) null else Titles.CREATOR.createFromParcel(parcel)
                    var values: ArrayList<Values>? = null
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
     * The content string is written first without a flag, because writeString already handles
     * null. Tags follow with the same flag-and-count scheme used for the lists above.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class TaggableAllergyText(
        @JsonProperty("content") val content: String?,
        @JsonProperty("tags") val tags: MutableList<Tags>?
    ) : Parcelable {

        /**
         * Each tag is written with its own writeToParcel, so Tags.CREATOR must read back exactly
         * what that method writes.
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
                    // Content must be read before the tags flag, since it was written first.
                    val content = parcel.readString()
                    var tags: ArrayList<Tags>? = null
                    if (parcel.readInt() != 0) {
                        val size = parcel.readInt()
                        // Tags is rebuilt as a new ArrayList. A null flag leaves tags null, and a
                        // count of 0 gives an empty list.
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
     * The parcel form is textIndex then text as plain strings. The reads in CREATOR follow the
     * same order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class TaggableIngredients(
        @JsonProperty("text_index") val textIndex: String?,
        @JsonProperty("text") val text: String?
    ) : Parcelable {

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

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IroProductDetailsEnrichment> = object :
            Parcelable.Creator<IroProductDetailsEnrichment> {
            override fun createFromParcel(parcel: Parcel): IroProductDetailsEnrichment {
                return IroProductDetailsEnrichment(parcel)
            }

            override fun newArray(size: Int): Array<IroProductDetailsEnrichment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
