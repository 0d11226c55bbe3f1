/*
 * Holds mutable login request fields that can be passed between Android components as a
 * Parcelable. writeToParcel writes all nine strings in declaration order, and the Parcel
 * constructor reads them back in that order, so adding a field means changing both. Reading also
 * normalises the result: either the cyberfendId and challengeResponse pair is kept and dfp is
 * dropped, or the pair is cleared.
 */
package com.zalmelix.android.singleprofile.features.login.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class LoginInfo(
    var username: String? = null,
    var password: String? = null,
    var secondaryLogin: String? = null,
    var countryCode: String? = null,
    var dfp: String? = null,
    var rememberme: String? = null,
    var method: String? = null,
    var cyberfendId: String? = null,
    var challengeResponse: String? = null,
) : Parcelable {
    constructor(parcel: Parcel) : this() {
        username = parcel.readString()
        password = parcel.readString()
        secondaryLogin = parcel.readString()
        countryCode = parcel.readString()
        dfp = parcel.readString()
        rememberme = parcel.readString()
        method = parcel.readString()
        cyberfendId = parcel.readString()
        challengeResponse = parcel.readString()
        // The pair is kept only if both values are non-empty. For example, a set cyberfendId with
        // an empty challengeResponse clears both and keeps dfp, while both set nulls dfp.
        if (!TextUtils.isEmpty(cyberfendId) && !TextUtils.isEmpty(challengeResponse)) {
            dfp = null
        } else {
            cyberfendId = null
            challengeResponse = null
        }
    }


    /**
     * Writes every field as it is. The pair-or-dfp rule is applied only when reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(secondaryLogin)
        parcel.writeString(countryCode)
        parcel.writeString(dfp)
        parcel.writeString(rememberme)
        parcel.writeString(method)
        parcel.writeString(cyberfendId)
        parcel.writeString(challengeResponse)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Android framework looks up this CREATOR to rebuild the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LoginInfo> {
        override fun createFromParcel(parcel: Parcel): LoginInfo {
            return LoginInfo(parcel)
        }

        override fun newArray(size: Int): Array<LoginInfo?> {
            return arrayOfNulls(size)
        }
    }
}
