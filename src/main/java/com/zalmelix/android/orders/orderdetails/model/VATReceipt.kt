/*
 * Holds one VAT receipt's name and URL plus mutable download tracking state, and flattens it into
 * a Parcel and rebuilds it field by field through the CREATOR companion.
 */
package com.zalmelix.android.orders.orderdetails.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class VATReceipt(
    val name: String,
    val url: String,
    var downloadId: Long? = null,
    var downloadUri: Uri? = null,
    var downloadStatus: Int = 0
): Parcelable {
    companion object CREATOR : Parcelable.Creator<VATReceipt> {
        override fun createFromParcel(parcel: Parcel): VATReceipt {
            // Reads fields in exactly the order writeToParcel writes them; reordering either side
            // misaligns every later value.
            return VATReceipt(
                parcel.readString()!!,
                parcel.readString()!!,
                // have to read in null values if null manually
                if(parcel.readInt() == 0)null else parcel.readLong(),
                parcel.readParcelable(VATReceipt::class.java.classLoader),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<VATReceipt?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(url)
        // have to write null values explicitly
        if(downloadId == null) {
            // Flag 0 marks a null downloadId so createFromParcel skips the long; 1 means a long
            // follows.
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(downloadId!!)
        }
        out.writeParcelable(downloadUri, flags)
        out.writeInt(downloadStatus)
    }
}
