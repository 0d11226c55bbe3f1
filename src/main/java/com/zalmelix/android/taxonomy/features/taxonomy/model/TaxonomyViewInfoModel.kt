/*
 * Carries what is needed to open a taxonomy view (ids, title, path, refinements, search and
 * navigation context) and copies it through a Parcel by hand. writeToParcel writes the constructor
 * fields in declaration order, and createFromParcel reads them back by position in that same
 * order, so both sides must change together. The nullable refinements and childCount are each
 * preceded by a 0/1 presence marker, and the Boolean travels as an Int.
 */
package com.zalmelix.android.taxonomy.features.taxonomy.model

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.cms.model.Refinement

data class TaxonomyViewInfoModel(
    var hierarchyId: String? = null,
    var taxonomyId: String? = null,
    var title: String? = "",
    val storeId: String? = "",
    val taxonomyPath: String? = "",
    val bannerCampaignId: String? = null,
    val categoryId: String? = null,
    val isSpecialOffers: Boolean = false,
    val eventPageUrl: String? = null,
    var refinements: List<Refinement>? = null,
    val pageName: String? = null,
    val linkType: String? = null,
    val childCount: Int? = null,
    val pageType: String? = null,
    val isViewInShelf: String? = null,
    val previousModule: String? = null,
    val searchTerm: String? = null,
    val risSearchPosition: String? = null,
    val topOffersPillUrl:String?=null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hierarchyId)
        parcel.writeString(taxonomyId)
        parcel.writeString(title)
        parcel.writeString(storeId)
        parcel.writeString(taxonomyPath)
        parcel.writeString(bannerCampaignId)
        parcel.writeString(categoryId)
        // Stored as 1 or 0; the reader treats any non-zero Int as true.
        parcel.writeInt(if (isSpecialOffers) 1 else 0)
        parcel.writeString(eventPageUrl)
        // Layout is marker, then size, then each element; an empty list writes 1 and 0 and reads
        // back as an empty list, not null.
        if (refinements == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(refinements!!.size)
            refinements?.forEach {
                parcel.writeParcelable(it, flags)
            }
        }
        parcel.writeString(pageName)
        parcel.writeString(linkType)
        if (childCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Smart cast is possible because childCount is a val checked just above.
            parcel.writeInt(childCount)
        }
        parcel.writeString(pageType)
        parcel.writeString(isViewInShelf)
        parcel.writeString(previousModule)
        parcel.writeString(searchTerm)
        parcel.writeString(risSearchPosition)
        // Last field written; a new field must be added at the same position here and in
        // createFromParcel, or every later read shifts.
        parcel.writeString(topOffersPillUrl)
    }

    /**
     * Returns 0 because no field holds special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaxonomyViewInfoModel> {
        override fun createFromParcel(parcel: Parcel): TaxonomyViewInfoModel {
            return TaxonomyViewInfoModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val list = mutableListOf<Refinement?>()
                    for (i in 0 until size) {
                        // This class's class loader is used to resolve the Refinement type while
                        // reading each element.
                        list.add(parcel.readParcelable(TaxonomyViewInfoModel::class.java.classLoader))
                    }

                    list as List<Refinement>
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Lets the framework build typed arrays of this class, with every slot null.
         */
        override fun newArray(size: Int): Array<TaxonomyViewInfoModel?> {
            return arrayOfNulls(size)
        }
    }

}
