/*
 * Holds the snake_case request variables for a favourites call, which Jackson maps to and from
 * JSON and which can be passed through an Android Parcel. writeToParcel writes the fields in
 * constructor order, and CREATOR.createFromParcel reads them back in that same order. Nullable
 * non-string fields are preceded by an int flag: 0 means null, 1 means a value follows. The
 * department list and the nested Payload are written inline through their own parcel code.
 */
package com.zalmelix.android.restapi.service.data.criteo

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.cms.model.DepartMent
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * When reading JSON, a "stability" property is ignored, and so is any key with no matching
 * property, rather than failing.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class FavouritesBffVariables(
  @JsonProperty("store_id")
  @get:JsonProperty("store_id")
  @set:JsonProperty("store_id")
  var storeId: String? = null,
  @JsonProperty("department_list")
  @get:JsonProperty("department_list")
  @set:JsonProperty("department_list")
  var deptList: List<DepartMent>? = null,
  @JsonProperty("ccd_account")
  @get:JsonProperty("ccd_account")
  @set:JsonProperty("ccd_account")
  var ccdAccount: String? = null,
  @JsonProperty("customer_id")
  @get:JsonProperty("customer_id")
  @set:JsonProperty("customer_id")
  var customerId: String? = null,
  @JsonProperty("page_id")
  @get:JsonProperty("page_id")
  @set:JsonProperty("page_id")
  var pageId: String? = null,
  @JsonProperty("retail_page")
  @get:JsonProperty("retail_page")
  @set:JsonProperty("retail_page")
  var retailPage: String? = null,
  @JsonProperty("shopper_id")
  @get:JsonProperty("shopper_id")
  @set:JsonProperty("shopper_id")
  var shopperId: String? = null,
  @JsonProperty("user_segments")
  @get:JsonProperty("user_segments")
  @set:JsonProperty("user_segments")
  var userSegments: String? = null,
  @JsonProperty("ship_on_date")
  @get:JsonProperty("ship_on_date")
  @set:JsonProperty("ship_on_date")
  var shipOnDate: String? = null,
  @JsonProperty("no")
  @get:JsonProperty("no")
  @set:JsonProperty("no")
  var no: Int? = 0,
  @JsonProperty("nrpp")
  @get:JsonProperty("nrpp")
  @set:JsonProperty("nrpp")
  var nrpp: Int? = 60,
  @JsonProperty("type")
  @get:JsonProperty("type")
  @set:JsonProperty("type")
  var type: String? = null,
  @JsonProperty("payload")
  @get:JsonProperty("payload")
  @set:JsonProperty("payload")
  var payload: Payload? = null,
) : Parcelable {
  companion object CREATOR : Parcelable.Creator<FavouritesBffVariables> {
    override fun createFromParcel(parcel: Parcel): FavouritesBffVariables {
      // Arguments are positional and must match writeToParcel field for field, so a field added to
      // one must go at the same place in the other. A null flag gives null, not the constructor
      // default: nrpp written as null comes back null, not 60.
      return FavouritesBffVariables(
        parcel.readString(),
        if (parcel.readInt() == 0) null else mutableListOf<DepartMent>().apply {
          repeat(parcel.readInt()) {
            add(DepartMent.CREATOR.createFromParcel(parcel))
          }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Payload.createFromParcel(parcel),
      )
    }

    override fun newArray(size: Int): Array<FavouritesBffVariables?> {
      return arrayOfNulls(size)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
    writeString(storeId)
    // Each DepartMent is written without its class name, so the reader must call
    // DepartMent.CREATOR directly once per counted element.
    if (deptList == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(deptList!!.size)
      deptList!!.forEach {
        it.writeToParcel(this, flags)
      }
    }
    writeString(ccdAccount)
    writeString(customerId)
    writeString(pageId)
    writeString(retailPage)
    writeString(shopperId)
    writeString(userSegments)
    writeString(shipOnDate)
    // For example, no = 0 writes 1 then 0, and no = null writes only 0, so the reader can tell
    // zero apart from absent.
    if (no == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(no!!)
    }
    if (nrpp == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(nrpp!!)
    }
    writeString(type)
    // Payload is written inline, so the reader calls Payload.createFromParcel, not a class-based
    // readParcelable.
    if (payload == null) {
      writeInt(0)
    } else {
      writeInt(1)
      payload!!.writeToParcel(this, flags)
    }
  }
}
