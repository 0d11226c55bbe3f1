/*
 * Carries one nullable barcode string across Android parcels. CREATOR rebuilds it through the
 * Parcel constructor, which reads back the string that writeToParcel wrote.
 */
package com.zalmelix.android.search.model

import android.os.Parcel
import android.os.Parcelable

class BarcodeResult(val barcodeString:String?):Parcelable {
    /**
     * Reads must follow the order used in writeToParcel. A null string written there comes back as
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(barcodeString);
    }

    override fun describeContents(): Int {
        return 0;
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BarcodeResult> = object : Parcelable.Creator<BarcodeResult> {
            override fun createFromParcel(parcel: Parcel): BarcodeResult {
                return BarcodeResult(parcel)
            }

            override fun newArray(size: Int): Array<BarcodeResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
