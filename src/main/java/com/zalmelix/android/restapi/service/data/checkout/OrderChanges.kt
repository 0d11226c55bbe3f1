/*
 * Holds counts and item lists of order changes, filled by Jackson from snake_case JSON keys and
 * passed between Android components as a Parcel. writeToParcel writes the fields in declaration
 * order, and the private Parcel constructor reads them back in that same order, so the two must
 * always change together. Each list is written as a presence flag, a size, then each ItemInfo
 * through its own writeToParcel, and read back through ItemInfo.CREATOR. Unmapped JSON keys and a
 * "stability" key are ignored.
 */
package com.zalmelix.android.restapi.service.data.checkout

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
data class OrderChanges(

    @JsonProperty("items_added_count")
    var itemsAddedCount: Int? = 0,

    @JsonProperty("items_removed_count")
    var itemsRemovedCount: Int? = 0,

    @JsonProperty("items_updated_count")
    var itemsUpdatedCount: Int? = 0,

    @JsonProperty("added_items")
    var addedItems: List<ItemInfo>? = null,

    @JsonProperty("removed_items")
    var removedItems: List<ItemInfo>? = null,

    @JsonProperty("updated_items")
    var updatedItems: List<ItemInfo>? = null

) : Parcelable {
  // Each nullable value in the parcel is preceded by a presence flag (0 = null).
  private constructor(parcel: Parcel) : this(
    parcel.let {
      // Reads the flag first. For example, written 1,3 reads back 3, while written 0 reads null
      // without consuming a value int.
      if (it.readInt() == 0) null else it.readInt()
    },
    parcel.let {
      if (it.readInt() == 0) null else it.readInt()
    },
    parcel.let {
      if (it.readInt() == 0) null else it.readInt()
    },
    parcel.let {
      // Layout is flag, size, then that many ItemInfo records back to back. An empty list
      // round-trips as an empty list, not null, because its flag is 1 and its size is 0.
      if (it.readInt() == 0) null else {
        val size: Int = it.readInt()
        ArrayList<ItemInfo>(size).apply {
          // ItemInfo reads its fields from the parcel's current position, so the records must sit
          // exactly where writeToParcel placed them.
          repeat(size) { add(ItemInfo.CREATOR.createFromParcel(parcel)) }
        }
      }
    },
    parcel.let {
      if (it.readInt() == 0) null else {
        val size: Int = it.readInt()
        ArrayList<ItemInfo>(size).apply {
          repeat(size) { add(ItemInfo.CREATOR.createFromParcel(parcel)) }
        }
      }
    },
    parcel.let {
      if (it.readInt() == 0) null else {
        val size: Int = it.readInt()
        ArrayList<ItemInfo>(size).apply {
          repeat(size) { add(ItemInfo.CREATOR.createFromParcel(parcel)) }
        }
      }
    }
  )

  /**
   * The `!!` is needed after each null check because smart casts do not apply to mutable var
   * properties.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.apply {
      if (itemsAddedCount == null) writeInt(0) else {
        writeInt(1)
        writeInt(itemsAddedCount!!)
      }
      if (itemsRemovedCount == null) writeInt(0) else {
        writeInt(1)
        writeInt(itemsRemovedCount!!)
      }
      if (itemsUpdatedCount == null) writeInt(0) else {
        writeInt(1)
        writeInt(itemsUpdatedCount!!)
      }
      // The size is written before the elements so the reader knows how many records to read and
      // can presize its ArrayList.
      if (addedItems == null) writeInt(0) else {
        writeInt(1)
        writeInt(addedItems!!.size)
        addedItems!!.forEach { it.writeToParcel(parcel, flags) }
      }
      if (removedItems == null) writeInt(0) else {
        writeInt(1)
        writeInt(removedItems!!.size)
        removedItems!!.forEach { it.writeToParcel(parcel, flags) }
      }
      if (updatedItems == null) writeInt(0) else {
        writeInt(1)
        writeInt(updatedItems!!.size)
        updatedItems!!.forEach { it.writeToParcel(parcel, flags) }
      }
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<OrderChanges> {
      override fun createFromParcel(parcel: Parcel): OrderChanges {
        return OrderChanges(parcel)
      }

      override fun newArray(size: Int): Array<OrderChanges?> {
        return arrayOfNulls(size)
      }
    }
  }

  @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
  data class ItemInfo(

      @JsonProperty("cart_item_id")
      var cartItemId: String? = null,

      @JsonProperty("item_name")
      var itemName: String? = null,

      @JsonProperty("quantity")
      var quantity: Int? = 0

  ) : Parcelable {
    /**
     * readString carries its own null marker, so only quantity needs an explicit presence flag.
     * The read order matches writeToParcel below.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.apply {
        writeString(cartItemId)
        writeString(itemName)
        if (quantity == null) writeInt(0) else {
          writeInt(1)
          writeInt(quantity!!)
        }
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<ItemInfo> {
        override fun createFromParcel(parcel: Parcel): ItemInfo {
          return ItemInfo(parcel)
        }

        override fun newArray(size: Int): Array<ItemInfo?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

}
