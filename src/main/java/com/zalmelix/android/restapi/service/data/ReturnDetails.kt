/*
 * Refund summary for a return: per-item refunds, order-level refunds and a total amount. Jackson
 * reads it from JSON, and it is carried as a Parcelable. writeToParcel and createFromParcel share
 * one hand-written layout, so both lists and the total must be written and read in the same order.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.math.BigDecimal

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])

data class ReturnDetails (

    @JsonProperty(value = "itemRefundList") val itemRefundList:List<ItemRefund?>?,
    @JsonProperty(value = "orderRefunds") val orderRefunds:List<OrderRefund?>?,
    @JsonProperty(value = "totalRefundAmount") val totalRefundAmount: BigDecimal?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReturnDetails> {
        override fun createFromParcel(parcel: Parcel): ReturnDetails {
            // Each list is read as a flag (0 means the list is null), then a size, then for each
            // element a flag and, if nonzero, the element's own parcel data.
            return ReturnDetails(
                if(parcel.readInt() != 0)ArrayList<ItemRefund?>().apply{repeat(parcel.readInt()){add(if(parcel.readInt()==0)null else ItemRefund.CREATOR.createFromParcel(parcel))}}else null,
                if(parcel.readInt() != 0)ArrayList<OrderRefund?>().apply{repeat(parcel.readInt()){add(if(parcel.readInt()==0)null else OrderRefund.createFromParcel(parcel))}}else null,
                parcel.readSerializable() as BigDecimal?)
        }

        override fun newArray(size: Int): Array<ReturnDetails?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out){
            // For example, a list [a, null] is written as 1, 2, 1, a's fields, 0.
            if(itemRefundList == null) {writeInt(0)}else{writeInt(1);writeInt(itemRefundList.size);itemRefundList.forEach{if(it==null)writeInt(0)else{writeInt(1);it.writeToParcel(this,flags)}}}
            if(orderRefunds == null) {writeInt(0)}else{writeInt(1);writeInt(orderRefunds.size);orderRefunds.forEach{if(it==null)writeInt(0)else{writeInt(1);it.writeToParcel(this,flags)}}}
            writeSerializable(totalRefundAmount)
        }
    }
}
