package com.zalmelix.android.restapi.service.data.catalog

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are dropped and "stability" is excluded explicitly, so new server fields do
 * not fail parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
class IroProductDetailsPlp : AsdaResponse() {

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class AsdaRewards(
        @JsonProperty("id") val id: String?,
        @JsonProperty("desc") val desc: String?,
        @JsonProperty("loyalty_points") val asdaPoints: Float?,
        @JsonProperty("start_date") val startDate: String?,
        @JsonProperty("end_date") val endDate: String?,
        @JsonProperty("loyalty_promo_type") val loyaltyPromoType: String?
    ) : Parcelable {

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AsdaRewards> =
                object : Parcelable.Creator<AsdaRewards> {
                    // Reads must follow writeToParcel order: id, desc, points flag and value,
                    // startDate, endDate, loyaltyPromoType.
                    override fun createFromParcel(parcel: Parcel): AsdaRewards {
                        return AsdaRewards(
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() == 0) null
                            else parcel.readFloat(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString()
                        )
                    }

                    override fun newArray(size: Int): Array<AsdaRewards?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(desc)
            // A nullable Float cannot go through writeFloat, so a 0/1 presence int precedes it;
            // createFromParcel reads that int first and only then the float, and the two must stay
            // in step.
            if (asdaPoints == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                parcel.writeFloat(asdaPoints)
            }
            parcel.writeString(startDate)
            parcel.writeString(endDate)
            parcel.writeString(loyaltyPromoType)
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class PriceInfo(
        @JsonProperty("price") val price: String?,
        @JsonProperty("price_per_uom") val pricePerUom: String?,
        @JsonProperty("sales_unit") val salesUnit: String?,
        @JsonProperty("avg_weight") val avgWeight: Float,
        @JsonProperty("sale_price") var salePrice: String?,
        @JsonProperty("sdrs_deposit_price") var sdrsDepositPrice: String? = null
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order must match the constructor argument order used in createFromParcel, because
         * a Parcel holds no field names; a swapped pair would silently put price into pricePerUom.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(price)
            parcel.writeString(pricePerUom)
            parcel.writeString(salesUnit)
            // avgWeight is non-null, so it is written bare with no presence flag; making it
            // nullable would need a flag here and in createFromParcel.
            parcel.writeFloat(avgWeight)
            parcel.writeString(salePrice)
            // sdrsDepositPrice defaults to null when absent from JSON, and writeString/readString
            // carry that null through the parcel.
            parcel.writeString(sdrsDepositPrice)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PriceInfo> =
                object : Parcelable.Creator<PriceInfo> {
                    override fun createFromParcel(parcel: Parcel): PriceInfo {
                        return PriceInfo(
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readString(),
                            parcel.readFloat(),
                            parcel.readString(),
                            parcel.readString(),
                        )
                    }

                    override fun newArray(size: Int): Array<PriceInfo?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
    data class PromotionInfo(
        @JsonProperty("sku_id") val skuId: String?,
        @JsonProperty("cin") val cin: String?,
        @JsonProperty("base_promotion") val basePromotion: BasePromotion?,
        @JsonProperty("rollback") val rollback: Rollback?,
        @JsonProperty("linksave") val linksave: Linksave?,
        @JsonProperty("loyalty_info") val asdaRewards: AsdaRewards?
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(skuId)
            parcel.writeString(cin)
            // Each nested object is written behind a 0/1 presence flag, in the order
            // basePromotion, rollback, linksave, asdaRewards; CREATOR reads flags and bodies in
            // exactly this order, so adding, removing or reordering a field here needs the same
            // change there.
            if (basePromotion == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                basePromotion.writeToParcel(parcel, flags)
            }
            if (rollback == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                rollback.writeToParcel(parcel, flags)
            }
            if (linksave == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                linksave.writeToParcel(parcel, flags)
            }
            if (asdaRewards == null) parcel.writeInt(0) else {
                parcel.writeInt(1)
                asdaRewards.writeToParcel(parcel, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PromotionInfo> =
                object : Parcelable.Creator<PromotionInfo> {
                    override fun createFromParcel(parcel: Parcel): PromotionInfo {
                        return PromotionInfo(
                            parcel.readString(),
                            parcel.readString(),
                            if (parcel.readInt() == 0) null
                            else BasePromotion.CREATOR.createFromParcel(parcel),
                            if (parcel.readInt() == 0) null
                            else Rollback.CREATOR.createFromParcel(parcel),
                            if (parcel.readInt() == 0) null
                            else Linksave.CREATOR.createFromParcel(parcel),
                            if (parcel.readInt() != 0) AsdaRewards.CREATOR.createFromParcel(
                                parcel
                            ) else null
                        )
                    }

                    override fun newArray(size: Int): Array<PromotionInfo?> {
                        return arrayOfNulls(size)
                    }
                }
        }


    }
}
