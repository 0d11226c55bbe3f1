package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

// Nested parcelable data holders for product details (ingredients, tags, alcohol data and cooking guidelines).
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
class IroProductDetailsEnrichment : AsdaResponse() {

    /**
     * Part holds an ingredient block with its formatted text and tags; the unknown fields and
     * "stability" are skipped on deserialization.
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
         * Fields are read back in exactly the order writeToParcel writes them; reordering either
         * side shifts every later read and corrupts the object.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else mutableListOf<TaggableIngredients>().apply {
                repeat(parcel.readInt()) {
                    // Elements are read inline through the element CREATOR rather than as nested
                    // parcelables, matching the direct writeToParcel calls on the write side.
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
            // A null list writes only the 0 flag and no count; an empty list writes 1 then a count
            // of 0. For example, two tags write 1, 2, then both tags in order.
            if (taggableIngredients == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(taggableIngredients!!.size)
                taggableIngredients!!.forEach {
                    it.writeToParcel(parcel,flags)
                }
            }
            // The JSON key keeps its spelling "ingrediants_tags" because the annotation must match
            // the payload; renaming the property is harmless, changing the annotation is not.
            if (ingrediantsTags == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeInt(ingrediantsTags!!.size)
                ingrediantsTags!!.forEach {
                    it.writeToParcel(parcel,flags)
                }
            }
            // This string sits between the two tag lists, so the constructor must read it after
            // the ingrediants tags and before the plain tags.
            parcel.writeString(ingredientsFormatted)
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
         * The companion is named CREATOR because Android looks up a static field of that name to
         * rebuild the object from a parcel.
         */
        companion object CREATOR : Parcelable.Creator<Part> {
            override fun createFromParcel(parcel: Parcel): Part {
                return Part(parcel)
            }

            override fun newArray(size: Int): Array<Part?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class TaggableInformation(
        @JsonProperty("content") val content: String?,
        @JsonProperty("tags") val tags: List<Tags>?
    ):Parcelable{

        /**
         * Same flag, count and elements framing as Part, with content read first.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            if (parcel.readInt() == 0) null else mutableListOf<Tags>().apply {
                repeat(parcel.readInt()) {
                    add(Tags.CREATOR.createFromParcel(parcel))
                }
            }
        )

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

        companion object CREATOR : Parcelable.Creator<TaggableInformation> {
            override fun createFromParcel(parcel: Parcel): TaggableInformation {
                return TaggableInformation(parcel)
            }

            override fun newArray(size: Int): Array<TaggableInformation?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class WineAlcoholData(
        @JsonProperty("values") val values: List<Values>?
    ):Parcelable{

        /**
         * Values is read with its own CREATOR, so its parcel layout must stay in step with
         * Values.writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else mutableListOf<Values>().apply {
                repeat(parcel.readInt()) {
                    add(Values.CREATOR.createFromParcel(parcel))
                }
            }
        )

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

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class GeneralAlcoholData(
            @JsonProperty("titles") val titles: Titles?,
            @JsonProperty("values") val values: List<Values>?
    ):Parcelable{

        /**
         * Titles is a single nullable object framed by a presence flag only, with no count; its
         * flag must be read before the values list flag.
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
            // Writing the titles flag first keeps the layout the constructor expects: flag, titles
            // if present, then the values flag, count and items.
            if (titles == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                titles!!.writeToParcel(parcel,flags)
            }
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

        companion object CREATOR : Parcelable.Creator<GeneralAlcoholData> {
            override fun createFromParcel(parcel: Parcel): GeneralAlcoholData {
                return GeneralAlcoholData(parcel)
            }

            override fun newArray(size: Int): Array<GeneralAlcoholData?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
    data class CookingGuidelines(
            @JsonProperty("cooking_guideline") val cookingGuideline: String?
    ):Parcelable{

        /**
         * A single nullable string, so readString returns null for a written null and no presence
         * flag is needed.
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

        companion object CREATOR : Parcelable.Creator<CookingGuidelines> {
            override fun createFromParcel(parcel: Parcel): CookingGuidelines {
                return CookingGuidelines(parcel)
            }

            override fun newArray(size: Int): Array<CookingGuidelines?> {
                return arrayOfNulls(size)
            }
        }
    }
}
