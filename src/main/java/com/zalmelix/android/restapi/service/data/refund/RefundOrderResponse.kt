/*
 * Models a refund-order JSON response and lets it travel between Android components as a
 * Parcelable. Jackson fills the nested data classes from snake_case keys, ignoring unknown keys
 * and any "stability" property. Each class writes its fields into a Parcel in a fixed order, and
 * its CREATOR reads them back in that same order. Nullable nested objects and lists carry an int
 * presence flag first, and lists also carry their size, so each reader knows how many nested
 * records to consume. Parents call child writeToParcel and child CREATORs directly, so changing a
 * child's layout changes the byte layout of every enclosing class.
 */
package com.zalmelix.android.restapi.service.data.refund

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.Error
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Top-level response holding the refund payload in data and error records in errors, either of
 * which may be null.
 */
@JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
data class RefundOrderResponse(
  @JsonProperty("data") val data: Data?,
  @JsonProperty("errors") val errors: List<Error>?
) : AsdaResponse(), Parcelable {

  /**
   * Layout is: flag, Data, flag, count, then each Error. For example, present data and two errors
   * write 1, Data fields, 1, 2, Error, Error.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Nullable values are preceded by a presence flag (0 = null, 1 = present)
    if (data == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      data.writeToParcel(parcel, flags)
    }
    // component2() is the errors property; a bare "errors" here means AsdaResponse's field.
    val errors = component2()
    if (errors == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // The count comes before the elements so the reader's loop knows when to stop. An empty list
      // writes 1 then 0 and reads back as an empty list, not null.
      parcel.writeInt(errors.size)
      for (error in errors) {
        error.writeToParcel(parcel, flags)
      }
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<RefundOrderResponse> =
      object : Parcelable.Creator<RefundOrderResponse> {
        // Reads must consume values in exactly the order writeToParcel produced them, or every
        // later field is misaligned.
        override fun createFromParcel(parcel: Parcel): RefundOrderResponse {
          val data = if (parcel.readInt() == 0) {
            null
          } else {
            Data.CREATOR.createFromParcel(parcel)
          }
          // The test is inverted compared with the data branch, but any nonzero flag still means
          // present, so it matches the writer's 1.
          val errors = if (parcel.readInt() != 0) {
            val list = mutableListOf<Error>()
            val size = parcel.readInt()
            for (i in 0 until size) {
              list.add(Error.CREATOR.createFromParcel(parcel))
            }
            list
          } else {
            null
          }
          return RefundOrderResponse(data, errors)
        }

        // Used by the platform when it needs a typed array of this Parcelable; elements start as
        // null.
        override fun newArray(size: Int): Array<RefundOrderResponse?> {
          return arrayOfNulls(size)
        }
      }
  }

  /**
   * Single error entry with an optional code and message, each written as a plain string.
   */
  @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
  data class Error(
    @JsonProperty("code") val code: String?,
    @JsonProperty("message") val message: String?
  ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(code)
      parcel.writeString(message)
    }

    override fun describeContents(): Int {
      return 0
    }

    /**
     * Naming the companion object CREATOR makes Kotlin emit a static CREATOR field holding this
     * instance, which satisfies the Parcelable lookup.
     */
    companion object CREATOR : Parcelable.Creator<Error> {
      override fun createFromParcel(parcel: Parcel): Error {
        // Kotlin evaluates arguments left to right, so the first readString fills code and the
        // second fills message, matching the write order.
        return Error(parcel.readString(), parcel.readString())
      }

      override fun newArray(size: Int): Array<Error?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * Wrapper around the optional refund object under the "data" key.
   */
  @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
  data class Data(
    @JsonProperty("refund") val refund: Refund?
  ) : Parcelable {

    /**
     * One presence int, followed by the Refund fields only when refund is non-null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      if (refund == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        refund.writeToParcel(parcel, flags)
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<Data> {
      override fun createFromParcel(parcel: Parcel): Data = Data(
        // Handle potential null for optional refund field
        if (parcel.readInt() == 0) null else Refund.CREATOR.createFromParcel(parcel)
      )

      override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
    }
  }

  /**
   * Refund details for one order. refundMode has a default of null, so Kotlin callers may omit it.
   */
  @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
  data class Refund(
    @JsonProperty("order_id") val orderId: String?,
    @JsonProperty("delivery_date") val deliveryDate: String?,
    @JsonProperty("is_last_refund") val isLastRefund: Boolean,
    @JsonProperty("is_comments_required") val isCommentsRequired: Boolean,
    @JsonProperty("delivery_day") val deliveryDay: String?,
    @JsonProperty("slot_start_time") val slotStartTime: String?,
    @JsonProperty("slot_end_time") val slotEndTime: String?,
    @JsonProperty("order_amount") val orderAmount: String?,
    @JsonProperty("items") val items: List<Item>?,
    @JsonProperty("refund_mode") val refundMode: List<RefundMode>? = null
  ) : Parcelable {

    /**
     * Fixed layout: four leading fields, then two booleans as ints, four strings, then the flagged
     * and counted items list and the flagged and counted refundMode list.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(orderId)
      parcel.writeString(deliveryDate)
      // Each boolean is stored as 1 or 0. The reader treats any nonzero value as true.
      parcel.writeInt(if (isLastRefund) 1 else 0) // Convert Boolean to Int for Parcelability
      parcel.writeInt(if (isCommentsRequired) 1 else 0) // Convert Boolean to Int for Parcelability
      parcel.writeString(deliveryDay)
      parcel.writeString(slotStartTime)
      parcel.writeString(slotEndTime)
      parcel.writeString(orderAmount)
      if (items == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(items.size)
        for (item in items) {
          item.writeToParcel(parcel, flags)
        }
      }
      // This block is written last, so a reader that stops after items would leave these values
      // unread in the Parcel.
      if (refundMode == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(refundMode.size)
        for (mode in refundMode) {
          mode.writeToParcel(parcel, flags)
        }
      }
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<Refund> {
      /**
       * The positional arguments are evaluated left to right, so their order must match both the
       * constructor parameters and the write order.
       */
      override fun createFromParcel(parcel: Parcel): Refund {
        return Refund(
          parcel.readString(),
          parcel.readString(),
          parcel.readInt() != 0,
          parcel.readInt() != 0,
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          if (parcel.readInt() == 0) {
            null
          } else {
            val list = mutableListOf<Item>()
            // The count is read only after a nonzero presence flag, in the same order the writer
            // emits flag then size.
            val size = parcel.readInt()
            for (i in 0 until size) {
              list.add(Item.CREATOR.createFromParcel(parcel))
            }
            list
          },
          if (parcel.readInt() == 0) {
            null
          } else {
            val list = mutableListOf<RefundMode>()
            val size = parcel.readInt()
            for (i in 0 until size) {
              list.add(RefundMode.CREATOR.createFromParcel(parcel))
            }
            list
          }
        )
      }

      override fun newArray(size: Int): Array<Refund?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * Payment option with a required name and an optional description.
   */
  @JsonIgnoreProperties(ignoreUnknown = true, value = ["stability"])
  data class RefundMode(
    @JsonProperty("name") val name: String,
    @JsonProperty("description") val description: String?
  ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(name)
      parcel.writeString(description)
    }

    override fun describeContents(): Int = 0

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<RefundMode> {
        override fun createFromParcel(parcel: Parcel): RefundMode {
          // name is non-null, so the !! on readString throws if the Parcel holds a null string at
          // that position.
          return RefundMode(parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<RefundMode?> {
          return arrayOfNulls(size)
        }
      }
    }
  }

  /**
   * One order line with its quantities, refund eligibility, and nested refund history, summary,
   * reasons, label, and display data. searchRatio is the only mutable property and defaults to
   * 0.0.
   */
  @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
  data class Item(
    @JsonProperty("sku_id") val skuId: String?,
    @JsonProperty("item_id") val itemId: String?,
    @JsonProperty("product_code") val productCode: String?,
    @JsonProperty("product_name") val productName: String?,
    @JsonProperty("category") val category: String?,
    @JsonProperty("sku_size") val skuSize: String?,
    @JsonProperty("ordered_quantity") val orderedQuantity: Int,
    @JsonProperty("uom") val uom: String?,
    @JsonProperty("weight") val weight: String?,
    @JsonProperty("can_refund") val canRefund: Boolean,
    @JsonProperty("image_url") val imageUrl: String?,
    @JsonProperty("refund_eligible_quantity") val refundEligibleQuantity: Int,
    @JsonProperty("refund_details") val refundDetails: List<RefundDetails>?,
    @JsonProperty("refund_summary") val refundSummary: RefundSummary?,
    @JsonProperty("refund_reasons") val refundReasons: List<RefundReasons>?,
    @JsonProperty("label_info") val labelInfo: LabelInfo? = null,
    @JsonProperty("search_ratio") var searchRatio: Double = 0.0,
    @JsonProperty("is_return_required") val isReturnRequired: Boolean,
    @JsonProperty("display_attributes") val displayAttributes: DisplayAttributes?,
    @JsonProperty("is_gift_card_refund_eligible") val isGiftCardRefundEligible: Boolean
  ) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Order: six strings, orderedQuantity, uom, weight, canRefund as int, imageUrl,
     * refundEligibleQuantity, refundDetails (flag, count, items), refundSummary (flag, object),
     * refundReasons (flag, count, items), labelInfo (flag, object), searchRatio as a double,
     * isReturnRequired as int, displayAttributes (flag, object), then isGiftCardRefundEligible as
     * int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(skuId)
      parcel.writeString(itemId)
      parcel.writeString(productCode)
      parcel.writeString(productName)
      parcel.writeString(category)
      parcel.writeString(skuSize)
      parcel.writeInt(orderedQuantity)
      parcel.writeString(uom)
      parcel.writeString(weight)
      parcel.writeInt(if (canRefund) 1 else 0)
      parcel.writeString(imageUrl)
      parcel.writeInt(refundEligibleQuantity)
      if (refundDetails == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(refundDetails.size)
        for (details in refundDetails) {
          details.writeToParcel(parcel, flags)
        }
      }
      if (refundSummary == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        refundSummary.writeToParcel(parcel, flags)
      }
      if (refundReasons == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        parcel.writeInt(refundReasons.size)
        for (reasons in refundReasons) {
          reasons.writeToParcel(parcel, flags)
        }
      }
      if (labelInfo == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        labelInfo.writeToParcel(parcel, flags)
      }
      // The double is written unconditionally, so the reader always consumes it with readDouble at
      // this position.
      parcel.writeDouble(searchRatio)
      parcel.writeInt(if (isReturnRequired) 1 else 0)
      if (displayAttributes == null) {
        parcel.writeInt(0)
      } else {
        parcel.writeInt(1)
        displayAttributes.writeToParcel(parcel, flags)
      }
      parcel.writeInt(if (isGiftCardRefundEligible) 1 else 0) // Convert Boolean to Int for Parcelability
    }

    companion object CREATOR : Parcelable.Creator<Item> {
      override fun createFromParcel(parcel: Parcel): Item {
        // Each argument consumes the next Parcel value in turn, so inserting or moving a field
        // here also requires the same change in writeToParcel.
        return Item(
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString(),
          parcel.readInt(),
          parcel.readString(),
          parcel.readString(),
          parcel.readInt() != 0,
          parcel.readString(),
          parcel.readInt(),
          if (parcel.readInt() == 0) {
            null
          } else {
            val list = mutableListOf<RefundDetails>()
            val size = parcel.readInt()
            for (i in 0 until size) {
              list.add(RefundDetails.CREATOR.createFromParcel(parcel))
            }
            list
          },
          if (parcel.readInt() == 0) {
            null
          } else {
            RefundSummary.CREATOR.createFromParcel(parcel)
          },
          if (parcel.readInt() == 0) {
            null
          } else {
            val list = mutableListOf<RefundReasons>()
            val size = parcel.readInt()
            for (i in 0 until size) {
              list.add(RefundReasons.CREATOR.createFromParcel(parcel))
            }
            list
          },
          if (parcel.readInt() == 0) {
            null
          } else {
            LabelInfo.CREATOR.createFromParcel(parcel)
          },
          parcel.readDouble(),
          parcel.readInt() != 0,
          if (parcel.readInt() != 0) DisplayAttributes.CREATOR.createFromParcel(parcel) else null,
          parcel.readInt() != 0
        )
      }

      override fun newArray(size: Int): Array<Item?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * Optional display hint holding a single image size string.
   */
  @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
  data class DisplayAttributes(
    @JsonProperty("image_size") val imageSize: String?
  ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      // Write object fields to parcel
      parcel.writeString(imageSize)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<DisplayAttributes> {
      override fun createFromParcel(parcel: Parcel): DisplayAttributes {
        return DisplayAttributes(
          parcel.readString() // Read the imageSize string
        )
      }

      override fun newArray(size: Int): Array<DisplayAttributes?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * Optional tag list and message attached to an item.
   */
  @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
  data class LabelInfo(
    @JsonProperty("tags") val tags: List<String>?,
    @JsonProperty("message") val message: String? = null
  ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      // writeStringList records a negative length for a null list, and createStringArrayList turns
      // that back into null, so no separate presence flag is needed here.
      parcel.writeStringList(tags) // handles null safely
      parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LabelInfo> {
      override fun createFromParcel(parcel: Parcel): LabelInfo {
        return LabelInfo(
          parcel.createStringArrayList(), // tags
          parcel.readString()       // message
        )
      }

      override fun newArray(size: Int): Array<LabelInfo?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * One past refund of an item: the quantity refunded plus status and reason texts.
   */
  @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
  data class RefundDetails(
    @JsonProperty("refunded_qty") val refundedQty: Int,
    @JsonProperty("status") val status: String?,
    @JsonProperty("reason_description") val reasonDescription: String?,
    @JsonProperty("reason") val reason: String?
  ) : Parcelable {

    /**
     * The int quantity comes first, then three strings, and createFromParcel reads them back in
     * this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeInt(refundedQty)
      parcel.writeString(status)
      parcel.writeString(reasonDescription)
      parcel.writeString(reason)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<RefundDetails> {
      override fun createFromParcel(parcel: Parcel): RefundDetails {
        return RefundDetails(
          parcel.readInt(),
          parcel.readString(),
          parcel.readString(),
          parcel.readString()
        )
      }

      override fun newArray(size: Int): Array<RefundDetails?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * Refund totals for an item. quantity is nullable, so it is encoded with a presence flag, unlike
   * the other ints in this file.
   */
  @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
  data class RefundSummary(
    @JsonProperty("quantitiy") val quantity: Int?,
    @JsonProperty("refund_message") val refundMessage: String?,
    @JsonProperty("refund_status") val refundStatus: String?
  ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      // The inner writeInt(1) runs before the outer call writes its argument, so a present value
      // writes 1 then the value, and null writes just 0. For example, quantity 3 gives 1, 3, and
      // quantity 0 gives 1, 0.
      parcel.writeInt(
        quantity?.let {
          parcel.writeInt(1)
          it
        } ?: 0
      )
      parcel.writeString(refundMessage)
      parcel.writeString(refundStatus)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<RefundSummary> {
      override fun createFromParcel(parcel: Parcel): RefundSummary {
        return RefundSummary(
          if (parcel.readInt() == 0) {
            null
          } else {
            parcel.readInt()
          },
          parcel.readString(),
          parcel.readString()
        )
      }

      override fun newArray(size: Int): Array<RefundSummary?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * Selectable refund reason, as a code paired with its description.
   */
  @JsonIgnoreProperties(value = ["stability"], ignoreUnknown = true)
  data class RefundReasons(
    @JsonProperty("reason_code") val reasonCode: String?,
    @JsonProperty("reason_description") val reasonDescription: String?
  ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.writeString(reasonCode)
      parcel.writeString(reasonDescription)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object CREATOR : Parcelable.Creator<RefundReasons> {
      override fun createFromParcel(parcel: Parcel): RefundReasons {
        return RefundReasons(
          parcel.readString(),
          parcel.readString()
        )
      }

      override fun newArray(size: Int): Array<RefundReasons?> {
        return arrayOfNulls(size)
      }
    }
  }
}
