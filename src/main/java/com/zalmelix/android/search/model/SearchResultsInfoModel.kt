/*
 * Parcelable bundle of search data, mode flags and optional barcodes, written by @Parcelize.
 * equals and hashCode are overridden so that the barcode array is compared by its contents and not
 * by reference, which is what the generated data-class versions would do.
 */
package com.zalmelix.android.search.model

import android.os.Parcelable
import com.zalmelix.android.restapi.search.model.AsdaSearchData
import kotlinx.parcelize.Parcelize

@Parcelize
data class SearchResultsInfoModel(val searchData: AsdaSearchData?,
                                  val isSpecialOffers: Boolean = false,
                                  val isShoppingList: Boolean = false,
                                  val barcodes: Array<String>? = null) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SearchResultsInfoModel

        if (searchData != other.searchData) return false
        if (isSpecialOffers != other.isSpecialOffers) return false
        if (isShoppingList != other.isShoppingList) return false
        // Two null arrays count as equal. One null and one non-null array do not, even if the
        // non-null one is empty.
        if (barcodes != null) {
            if (other.barcodes == null) return false
            if (!barcodes.contentEquals(other.barcodes)) return false
        } else if (other.barcodes != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = searchData?.hashCode() ?: 0
        result = 31 * result + isSpecialOffers.hashCode()
        result = 31 * result + isShoppingList.hashCode()
        // contentHashCode keeps the hash consistent with the contentEquals check in equals.
        result = 31 * result + (barcodes?.contentHashCode() ?: 0)
        return result
    }
}
