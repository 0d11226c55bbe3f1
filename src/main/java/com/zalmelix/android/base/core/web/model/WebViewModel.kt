/*
 * Describes how to show a web page: its name, URL, optional title, JavaScript, SSL and back-press
 * flags, block list and title visibility. It implements Parcelable so it can travel between
 * Android components. writeToParcel and createFromParcel must keep the same field order.
 */
package com.zalmelix.android.base.core.web.model

import android.os.Parcel
import android.os.Parcelable

data class WebViewModel(

    val pageName: String,
    val url: String,
    val title: String?,
    var allowJavascript: Boolean = true,
    var ignoreSSlError: Boolean = false,
    var showPrevPageOnBackPress: Boolean = true,
    var blockUrls: String?,
    var showTitle: Boolean = false

) : Parcelable {
    /**
     * Shortcut constructor that takes only the page, URL, title, block list and title flag, and
     * fixes the other three flags at their defaults.
     */
    constructor(
        pageName: String,
        url: String,
        title: String? = null,
        blockUrls: String? = null,
        showTitle: Boolean = false
    ) : this(
        pageName = pageName,
        url = url,
        title = title,
        allowJavascript = true,
        ignoreSSlError = false,
        showPrevPageOnBackPress = true,
        blockUrls = blockUrls,
        showTitle = showTitle
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pageName)
        parcel.writeString(url)
        parcel.writeString(title)
        // Booleans are written as 1 or 0, and reading treats any non-zero value as true.
        parcel.writeInt(if (allowJavascript) 1 else 0)
        parcel.writeInt(if (ignoreSSlError) 1 else 0)
        parcel.writeInt(if (showPrevPageOnBackPress) 1 else 0)
        parcel.writeString(blockUrls)
        parcel.writeInt(if (showTitle) 1 else 0)

    }

    companion object CREATOR : Parcelable.Creator<WebViewModel> {
        override fun createFromParcel(parcel: Parcel): WebViewModel {
            // pageName and url are asserted non-null because writeToParcel writes them from
            // non-null properties.
            return WebViewModel(
                pageName = parcel.readString()!!,
                url = parcel.readString()!!,
                title = parcel.readString(),
                allowJavascript = parcel.readInt() != 0,
                ignoreSSlError = parcel.readInt() != 0,
                showPrevPageOnBackPress = parcel.readInt() != 0,
                blockUrls = parcel.readString(),
                showTitle = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<WebViewModel?> {
            return arrayOfNulls(size)
        }
    }
}
