package com.zalmelix.android.restapi.service.data.cart

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The "stability" property is ignored when reading and writing JSON, along with any unknown keys,
 * so new server fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class Cart(

    @JsonProperty("can_load_more") val canLoadMore: String?
) : Parcelable {

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CatalogItem(
        @JsonProperty("cin") val cin: String?,
        @JsonProperty("name") val name: String?,
        @JsonProperty("item_name") val itemName: String?,
        @JsonProperty("brand") val brand: String?,
        @JsonProperty("sales_unit") val salesUnit: String?,
        @JsonProperty("is_substitutable") val isSubstitutable: Boolean,
        @JsonProperty("weight") val weight: String?,
        @JsonProperty("images")
        val catalogImages: IroProductDetailsPlp.Images?,
        @JsonProperty("taxonomy_info") val taxonomyInfo: TaxonomyInfo?,
        @JsonProperty("is_clothing_product") var isClothingProduct: Boolean? = null,
        @JsonProperty("is_hfss") var isHFSSItem: Boolean? = null,
        @JsonProperty("fto_amend_cutoff") var ftoAmendCutoff: Boolean? = null
    ) : Parcelable {

        /**
         * This is declared outside the constructor, so it is left out of equals, hashCode, copy
         * and JSON. It is also never written to the parcel, so a recreated item always starts as
         * false.
         */
        @JsonIgnore var isFTOItem: Boolean = false

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cin)
            parcel.writeString(name)
            parcel.writeString(itemName)
            parcel.writeString(brand)
            parcel.writeString(salesUnit)
            // The creator decodes this with != 0, so any non-zero int would also read back as
            // true.
            parcel.writeInt(if (isSubstitutable) 1 else 0)
            parcel.writeString(weight)
            // Nullable values are preceded by a presence flag (1 = present, 0 = null)
            catalogImages?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
            taxonomyInfo?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
            // A nullable Boolean takes two ints: the presence flag, then 1 or 0 for the value. For
            // example, true is written as 1,1, false as 1,0 and null as a single 0.
            isClothingProduct?.let {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            } ?: parcel.writeInt(0)
            isHFSSItem?.let {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            } ?: parcel.writeInt(0)
            ftoAmendCutoff?.let {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            } ?: parcel.writeInt(0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CatalogItem> {
            override fun createFromParcel(parcel: Parcel): CatalogItem {
                // Reads must mirror writeToParcel field for field and in the same order. Each
                // nullable value is read as a presence flag first, and the value is read only when
                // that flag is non-zero. Adding, removing or reordering a field on only one side
                // shifts every later read.
                return CatalogItem(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() != 0) IroProductDetailsPlp.Images.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) TaxonomyInfo.CREATOR.createFromParcel(parcel) else null,
                    if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if(parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if(parcel.readInt() != 0) parcel.readInt() != 0 else null
                )
            }

            /**
             * Parcelable arrays are created empty here and filled by the framework.
             */
            override fun newArray(size: Int): Array<CatalogItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class TaxonomyInfo(
        @JsonProperty("shelf_id") val shelfId: String?,
        @JsonProperty("shelf_name") val shelfName: String?,
        @JsonProperty("dept_name") val deptName: String?
    ) : Parcelable {

        /**
         * These three strings are read back in exactly this order. writeString keeps nulls, so no
         * presence flag is needed.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(shelfId)
            parcel.writeString(shelfName)
            parcel.writeString(deptName)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TaxonomyInfo> {
            override fun createFromParcel(parcel: Parcel): TaxonomyInfo {
                return TaxonomyInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TaxonomyInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class CatalogInventory(
            @JsonProperty("availability_info") val availabilityInfo: AvailabilityInfo?
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {

            // This writes the same presence-flag layout that createFromParcel below expects: 0
            // alone for null, otherwise 1 followed by the AvailabilityInfo payload.
            availabilityInfo?.let {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            } ?: parcel.writeInt(0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CatalogInventory> {
            override fun createFromParcel(parcel: Parcel): CatalogInventory {
                return CatalogInventory(
                    if (parcel.readInt() != 0) AvailabilityInfo.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<CatalogInventory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
