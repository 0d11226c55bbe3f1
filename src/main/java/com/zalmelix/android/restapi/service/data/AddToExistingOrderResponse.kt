/*
 * Models the JSON reply to adding items to an existing order, which Jackson turns into a data
 * class whose constructor parameters are all nullable and defaulted, so any key may be missing
 * from the payload. Counts, prices, times and flags are mostly kept as raw strings, and callers
 * parse them as needed. The nested Item, Error, ShoppingListData and DeliveryPass types hold list
 * entries and the delivery-pass block. Each nested type implements Parcelable, so it can be passed
 * between Android components: writeToParcel and the Parcel constructor form a pair that must move
 * the same fields in the same order, and the CREATOR companion rebuilds instances from a Parcel.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.recipes.RecipeCartAddResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeErrorResponse
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Jackson skips any JSON key named "stability" and, through ignoreUnknown, any key with no
 * matching property, so new server fields do not fail the parse. Because every parameter has a
 * default, Kotlin also emits a no-argument constructor, and Jackson can create the object and fill
 * the var properties one by one. Note that totalNumRecipes defaults to 0 rather than null: it
 * stays 0 when the key is missing and becomes null only when the JSON holds an explicit null.
 */
@JsonIgnoreProperties("stability",ignoreUnknown = true)
data class AddToExistingOrderResponse(
    var amendedOrderId:String? = null,
    var areServiceItemsAvailable:String? = null,
    var areServiceReturnItemsAvailable:String? = null,
    var basketId:String? = null,
    var bookedUntilTime:String?  = null,
    var bookedUntilTimeInISO:String? = null,
    var currentPage:String? = null,
    var cutOffTimeISO:String? = null,
    var deliveryEndTime:String? = null,
    var deliveryOption:String? = null,
    var deliveryPrice:String? = null,
    var deliveryStartTime:String? = null,
    var errors:List<Error>? = null,
    var extendedVal:String? = null,
    var fromAppVal:String? = null,
    var invalidItemIds:List<Any?>? = null,
    var isIncludeServiceItemsInMinOrder:String? = null,
    var isPysipypEnabled:String? = null,
    var isRecurringSlot:String? = null,
    var isStoreEnabledForServiceItem:String? = null,
    var maxPages:String? = null,
    var messages:List<Any?>? = null,
    var minOrderValue:String? = null,
    var minSpentForDP:String? = null,
    var numItemsInBasket:String? = null,
    var orderVersion:String? = null,
    var originalOrderBookedUntilTime:String? = null,
    var originalOrderBookedUntilTimeISO:String? = null,
    var originalOrderSubmittedDate:String? = null,
    var originalOrderSubmittedDateISO:String? = null,
    var recipes:List<RecipeCartAddResponse.Recipe>? = null,
    var recipesError:List<RecipeErrorResponse>? = null,
    var postCode:String? = null,
    var repeatedRequest:String? = null,
    var responseMode:String? = null,
    var resultsEndIndex:String? = null,
    var resultsStartIndex:String? = null,
    var sId:String? = null,
    var savings:String? = null,
    var serviceItemsTotal:String? = null,
    var slotDate:String? = null,
    var slotExpiredFlag:String? = null,
    var slotType:String? = null,
    var state:String? = null,
    var storeId:String? = null,
    var totalBasketCost:String? = null,
    var totalBasketCostBeforeVoucher:String? = null,
    var totalBasketSavings:String? = null,
    var totalCost:String? = null,
    var delivery_surcharge:String? = null,
    var totalResult:String? = null,
    var totalNumRecipes:Int? = 0,
    var item:List<AddToExistingOrderResponse.Item>? = null,
    var deliveryPass:AddToExistingOrderResponse.DeliveryPass? = null,
    var version :String? = null


) : AsdaResponse(){

    // Describes one product line in the amended basket, with Jackson filling it through the
    // no-argument constructor and property setters. The Parcel constructor and writeToParcel each
    // handle exactly the same fields, so adding a field means adding it to both at the same
    // position.
    class Item() : Parcelable {
        var aisle:String? = null
        var aisleName:String? = null
        var allowSubstitute:String? = null
        var asdaSuggest:String? = null
        /**
         * The JSON key is associated_with_dish, which differs from the Kotlin name, so renaming
         * this property leaves the wire name unchanged. A missing key leaves the value false.
         */
        @JsonProperty("associated_with_dish")
        var associateWithDish: Boolean = false
        var availability:String? = null
        var averageWeight:String? = null
        var avgStarRating:String? = null
        var avgWeight:String? = null
        var brandName:String? = null
        /**
         * A plain Int defaulting to 0, so an absent key reads as 0 and cannot be told apart from a
         * real zero.
         */
        var bundledItemCount:Int = 0
        var bundleDiscount:String? = null
        var calculatedQuantity:String? = null
        var cin:String? = null
        var cost:String? = null
        var dept:String? = null
        var deptName:String? = null
        var desc:String? = null
        var extraLargeImageURL:String? = null
        var id:String? = null
        var imageURL:String? = null
        var isBundle:String? = null
        var isFavourite:String? = null
        var itemName:String? = null
        var itemType:String? = null
        var itemWeight:String? = null
        var itemWeightlbs:String? = null
        var maxQty:String? = null
        var meatStickerDetails:String? = null
        var name:String? = null
        var price:String? = null
        var pricePerUOM:String? = null
        var pricePerWt:String? = null
        var productAttribute:String? = null
        var promoDetail:String? = null
        var promoDetailFull:String? = null
        var promoId:String? = null
        var promoMissingCount:Int = 0
        var promoOfferTypeCode:String? = null
        var promoType:String? = null
        var qty:String? = null
        /**
         * The snake_case key from the server is mapped onto the camelCase property here and on
         * remainingQtyUnit below.
         */
        @JsonProperty("remaining_qty")
        var remainingQty:String? = null

        @JsonProperty("remaining_qty_unit")
        var remainingQtyUnit:String? = null
        var shelf:String? = null
        var shelfName:String? = null
        var sortedIndex:String? = null
        var totalReviewCount:String? = null
        var uom:String? = null
        var wasPrice:String? = null
        var weight:String? = null

        /**
         * Reads values strictly in the order writeToParcel wrote them; Parcel has no field names,
         * so one skipped or extra read shifts every later field. For example, dropping the aisle
         * read would put the aisleName value into aisle. The constructor is protected, but the
         * CREATOR companion inside this class can still call it.
         */
        protected constructor(parcel: Parcel) : this() {
            aisle = parcel.readString()
            aisleName = parcel.readString()
            allowSubstitute = parcel.readString()
            asdaSuggest = parcel.readString()
            // The Boolean travels as a single byte; any non-zero byte reads back as true, matching
            // the 1 or 0 that writeToParcel writes.
            associateWithDish = parcel.readByte() != 0.toByte()
            availability = parcel.readString()
            averageWeight = parcel.readString()
            avgStarRating = parcel.readString()
            avgWeight = parcel.readString()
            brandName = parcel.readString()
            // Int fields use readInt to match the writeInt calls at the same position on the write
            // side.
            bundledItemCount = parcel.readInt()
            bundleDiscount = parcel.readString()
            calculatedQuantity = parcel.readString()
            cin = parcel.readString()
            cost = parcel.readString()
            dept = parcel.readString()
            deptName = parcel.readString()
            desc = parcel.readString()
            extraLargeImageURL = parcel.readString()
            id = parcel.readString()
            imageURL = parcel.readString()
            isBundle = parcel.readString()
            isFavourite = parcel.readString()
            itemName = parcel.readString()
            itemType = parcel.readString()
            itemWeight = parcel.readString()
            itemWeightlbs = parcel.readString()
            maxQty = parcel.readString()
            meatStickerDetails = parcel.readString()
            name = parcel.readString()
            price = parcel.readString()
            pricePerUOM = parcel.readString()
            pricePerWt = parcel.readString()
            productAttribute = parcel.readString()
            promoDetail = parcel.readString()
            promoDetailFull = parcel.readString()
            promoId = parcel.readString()
            promoMissingCount = parcel.readInt()
            promoOfferTypeCode = parcel.readString()
            promoType = parcel.readString()
            qty = parcel.readString()
            remainingQty = parcel.readString()
            remainingQtyUnit = parcel.readString()
            shelf = parcel.readString()
            shelfName = parcel.readString()
            sortedIndex = parcel.readString()
            totalReviewCount = parcel.readString()
            uom = parcel.readString()
            wasPrice = parcel.readString()
            weight = parcel.readString()
        }

        /**
         * Writes fields in the same sequence the Parcel constructor reads them; nullable strings
         * go through writeString, which accepts null and restores it as null on read.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(aisle)
            parcel.writeString(aisleName)
            parcel.writeString(allowSubstitute)
            parcel.writeString(asdaSuggest)
            // Encodes true as 1 and false as 0 so the reader's non-zero test gives back the same
            // value.
            parcel.writeByte(if (associateWithDish) 1 else 0)
            parcel.writeString(availability)
            parcel.writeString(averageWeight)
            parcel.writeString(avgStarRating)
            parcel.writeString(avgWeight)
            parcel.writeString(brandName)
            parcel.writeInt(bundledItemCount)
            parcel.writeString(bundleDiscount)
            parcel.writeString(calculatedQuantity)
            parcel.writeString(cin)
            parcel.writeString(cost)
            parcel.writeString(dept)
            parcel.writeString(deptName)
            parcel.writeString(desc)
            parcel.writeString(extraLargeImageURL)
            parcel.writeString(id)
            parcel.writeString(imageURL)
            parcel.writeString(isBundle)
            parcel.writeString(isFavourite)
            parcel.writeString(itemName)
            parcel.writeString(itemType)
            parcel.writeString(itemWeight)
            parcel.writeString(itemWeightlbs)
            parcel.writeString(maxQty)
            parcel.writeString(meatStickerDetails)
            parcel.writeString(name)
            parcel.writeString(price)
            parcel.writeString(pricePerUOM)
            parcel.writeString(pricePerWt)
            parcel.writeString(productAttribute)
            parcel.writeString(promoDetail)
            parcel.writeString(promoDetailFull)
            parcel.writeString(promoId)
            parcel.writeInt(promoMissingCount)
            parcel.writeString(promoOfferTypeCode)
            parcel.writeString(promoType)
            parcel.writeString(qty)
            parcel.writeString(remainingQty)
            parcel.writeString(remainingQtyUnit)
            parcel.writeString(shelf)
            parcel.writeString(shelfName)
            parcel.writeString(sortedIndex)
            parcel.writeString(totalReviewCount)
            parcel.writeString(uom)
            parcel.writeString(wasPrice)
            parcel.writeString(weight)
        }

        /**
         * Returning 0 reports that the parcel holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds the creator through a static field named CREATOR; naming the companion
         * object CREATOR makes Kotlin emit that field on Item.
         */
        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            /**
             * Returns an array of nulls of the requested size, which the framework fills with
             * items created by createFromParcel.
             */
            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Holds one entry of the response's errors list, with a code and a message as sent by the
    // server.
    class Error() : Parcelable {
         /**
          * Filled only by Jackson from the JSON; the Parcel constructor and writeToParcel move
          * errorCode and errorMessage only.
          */
         var shoppingListData:List<ShoppingListData>? = null
         var errorCode:String? = null
         var errorMessage:String? = null

        /**
         * Reads errorCode first, then errorMessage, the same order writeToParcel uses.
         */
        constructor(parcel: Parcel) : this() {
            errorCode = parcel.readString()
            errorMessage = parcel.readString()
        }



        override fun describeContents(): Int {
            return 0
        }

        /**
         * The Parcel parameter is nullable here, and the safe calls write nothing when it is null.
         */
        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            parcel?.writeString(errorCode)
            parcel?.writeString(errorMessage)
        }

        companion object CREATOR : Parcelable.Creator<Error> {
            override fun createFromParcel(parcel: Parcel): Error {
                return Error(parcel)
            }

            override fun newArray(size: Int): Array<Error?> {
                return arrayOfNulls(size)
            }
        }
    }


    // Wraps a single string value, the element type of the shoppingListData list on Error.
    class ShoppingListData() : Parcelable {
         var shoppingListdata:String? = null

        /**
         * Restores the one string that writeToParcel wrote.
         */
        constructor(parcel: Parcel) : this() {
            shoppingListdata = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(shoppingListdata)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<ShoppingListData> {
            override fun createFromParcel(parcel: Parcel): ShoppingListData {
                return ShoppingListData(parcel)
            }

            override fun newArray(size: Int): Array<ShoppingListData?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Describes the delivery-pass section of the reply; most of its flags are strings rather than
    // Booleans.
    class DeliveryPass() : Parcelable {
        /**
         * The list properties are typed as List<Any?>, so Jackson fills them with whatever generic
         * values the JSON holds, such as maps, strings or numbers.
         */
        var activeDPPromotionsInProfile:List<Any?>? = null
        var errors:List<Any?>? = null
        var promotionalOffers:List<Any?>? = null
        var freeTrialSkus:String? = null
        var isRecSlotEnabledForStore:String? = null
        var isFreeTrialEligible:String? = null

        /**
         * Reads freeTrialSkus, isRecSlotEnabledForStore and isFreeTrialEligible in the same order
         * writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this() {
            freeTrialSkus = parcel.readString()
            isRecSlotEnabledForStore = parcel.readString()
            isFreeTrialEligible = parcel.readString()
        }

        /**
         * Writes only the three string fields, and in the order the Parcel constructor reads them
         * back.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(freeTrialSkus)
            parcel.writeString(isRecSlotEnabledForStore)
            parcel.writeString(isFreeTrialEligible)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR for the same reason as on Item, so Android can rebuild DeliveryPass
         * objects from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<DeliveryPass> {
            override fun createFromParcel(parcel: Parcel): DeliveryPass {
                return DeliveryPass(parcel)
            }

            override fun newArray(size: Int): Array<DeliveryPass?> {
                return arrayOfNulls(size)
            }
        }
    }
}
