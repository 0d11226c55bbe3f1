/*
 * Holds one JSON reply about cancelling order amendments, with basket, slot, cost and paging
 * values kept as nullable strings that callers must parse. Each element of the item list is an
 * Item and the delivery pass data is a DeliveryPass, both nested here. Those two nested classes
 * can be sent through an Android Parcel: each one's Parcel constructor must read fields in exactly
 * the order its writeToParcel writes them, or the values land in the wrong fields. Every
 * constructor parameter has a default, so a reply with missing keys still builds.
 */
package com.zalmelix.android.restapi.service.data

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.recipes.RecipeCartAddResponse
import com.zalmelix.android.restapi.service.data.recipes.RecipeErrorResponse
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Data-class equals, hashCode, copy and toString cover only these constructor parameters. Item and
 * DeliveryPass are plain classes, so two replies with equal-looking item lists compare equal only
 * if they hold the same Item instances. Flags such as isRecurringSlot are strings, not booleans,
 * and totalNumRecipes starts at 0 even though it is nullable.
 */
data class CancelAmendsResponse(var containsRecipe: Boolean= false, var amendedOrderId: String? = null, var areServiceItemsAvailable: String? = null,
                                var areServiceReturnItemsAvailable: String? = null, var basketId: String? = null,
                                var bookedUntilTime: String? = null, var bookedUntilTimeInISO: String? = null, var currentPage: String? = null,
                                var cutOffTimeISO: String? = null, var deliveryEndTime: String? = null, var deliveryOption: String? = null,
                                var deliveryPrice: String? = null, var deliveryStartTime: String? = null, var errors: List<Any>? = null,
                                var extendedVal: String? = null, var fromAppVal:
                                String? = null, var invalidItemIds: List<Any>? = null, var isIncludeServiceItemsInMinOrder: String? =
                                        null, var isPysipypEnabled: String? = null, var isRecurringSlot: String? = null,
                                var isStoreEnabledForServiceItem: String? = null, var maxPages: String? = null,
                                var messages: List<Any>? = null, var minOrderValue: String? = null, var numItemsInBasket: String? = null,
                                var orderVersion: String? = null, var originalOrderBookedUntilTime: String? = null,
                                var originalOrderBookedUntilTimeISO: String? = null,var originalOrderSubmittedDate: String? =
                                null, var originalOrderSubmittedDateISO: String?
                                = null, var postCode: String? = null,
                                var recipes: MutableList<RecipeCartAddResponse.Recipe>? = null,
                                var recipes_error: MutableList<RecipeErrorResponse>? = null, var repeatedRequest: String? = null, var responseMode: String? = null,
                                var resultsEndIndex: String? = null, var resultsStartIndex: String? = null,
                                var sId: String? = null, var savings: String? = null, var serviceItemsTotal: String? = null, var slotDate: String? = null, var slotExpiredFlag: String? = null,
                                var slotType: String? = null, var state: String? = null, var storeId: String? = null,
                                var totalBasketCost: String? = null, var totalBasketCostBeforeVoucher: String? = null,
                                var totalBasketSavings: String? = null, var totalCost: String? = null, var totalResult: String? = null,
                                var totalNumRecipes: Int? = 0,var item: MutableList<Item>? = null, var deliveryPass: DeliveryPass? = null,
                                var version: String? =
                                null) : AsdaResponse(){

    // Only two of its five fields are kept when it goes through a parcel, so a copy rebuilt from a
    // Parcel has promotionalOffers, activeDPPromotionsInProfile and errors set to null.
    class DeliveryPass constructor() :
            Parcelable{
        var promotionalOffers: List<Any>? = null
        var freeTrialSkus : String? = null
        var activeDPPromotionsInProfile: List<Any>? = null
        var errors: List<Any>? = null
        var isFreeTrialEligible: String? = null

        // Only the free-trial fields travel through the parcel
        constructor(parcel: Parcel) : this() {
            // Reads the two strings in the same order writeToParcel writes them, freeTrialSkus
            // first and then isFreeTrialEligible; swapping either side would swap the values.
            freeTrialSkus = parcel.readString()
            isFreeTrialEligible = parcel.readString()
        }

        /**
         * Writes nullable strings, so a null field comes back as null through readString.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(freeTrialSkus)
            parcel.writeString(isFreeTrialEligible)
        }

        /**
         * Zero marks that no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the outer class the static CREATOR field that Android
         * looks up when it unparcels this type.
         */
        companion object CREATOR : Parcelable.Creator<DeliveryPass> {
            override fun createFromParcel(parcel: Parcel): DeliveryPass {
                return DeliveryPass(parcel)
            }

            /**
             * Fills the array with nulls; Android fills the slots itself later.
             */
            override fun newArray(size: Int): Array<DeliveryPass?> {
                return arrayOfNulls(size)
            }
        }

    }

    // Stores one basket line with 48 string fields, a Boolean and an Int, and all of them travel
    // through the parcel. The parcel order puts associateWithDish fifth, after asdaSuggest, and
    // not first as in the field list. Both the constructor and writeToParcel follow this order,
    // and any new field must be added at the same position in both.
    class Item constructor() :
            Parcelable{
        /**
         * Binds the snake_case JSON key to this camelCase property; the other fields carry no
         * annotation and go by their own names.
         */
        @JsonProperty("associated_with_dish")
        var associateWithDish: Boolean = false
        var aisle : String? = null
        var aisleName : String? = null
        var allowSubstitute : String? = null
        var asdaSuggest : String? = null
        var availability : String? = null
        var averageWeight : String? = null
        var avgStarRating : String? = null
        var avgWeight : String? = null
        var brandName : String? = null
        /**
         * Unlike most fields this is a real Int, defaulting to 0 when the key is absent.
         */
        var bundledItemCount : Int = 0
        var calculatedQuantity : String? = null
        var cin : String? = null
        var cost : String? = null
        var dept : String? = null
        var deptName : String? = null
        var desc : String? = null
        var extraLargeImageURL : String? = null
        var id : String? = null
        var imageURL : String? = null
        var isBundle : String? = null
        var isFavourite : String? = null
        var itemName : String? = null
        var itemType : String? = null
        var itemWeight : String? = null
        var itemWeightlbs : String? = null
        var maxQty : String? = null
        var meatStickerDetails : String? = null
        var name : String? = null
        var price : String? = null
        var pricePerUOM : String? = null
        var pricePerWt : String? = null
        var productAttribute : String? = null
        var promoDetail : String? = null
        var promoDetailFull : String? = null
        var promoId : String? = null
        var promoMissingCount : String? = null
        var promoOfferTypeCode : String? = null
        var promoType : String? = null
        var qty : String? = null

        /**
         * Like remaining_qty_unit below, this field takes its value from a snake_case key and not
         * from the property name.
         */
        @JsonProperty("remaining_qty")
        var remainingQty : String? = null

        @JsonProperty("remaining_qty_unit")
        var remainingQtyUnit : String? = null
        var shelf : String? = null
        var shelfName : String? = null
        var sortedIndex : String? = null

        var totalReviewCount : String? = null
        var uom : String? = null
        var wasPrice : String? = null
        var weight : String? = null

        /**
         * Protected, so outside code builds Items from a parcel only through
         * CREATOR.createFromParcel.
         */
        protected constructor(parcel: Parcel) : this() {
            aisle = parcel.readString()
            aisleName = parcel.readString()
            allowSubstitute = parcel.readString()
            asdaSuggest = parcel.readString()
            // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
            associateWithDish = parcel.readByte() != 0.toByte()
            availability = parcel.readString()
            averageWeight = parcel.readString()
            avgStarRating = parcel.readString()
            avgWeight = parcel.readString()
            brandName = parcel.readString()
            // Read with readInt to match writeInt, and it sits between brandName and
            // calculatedQuantity on both sides.
            bundledItemCount = parcel.readInt()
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
            promoMissingCount = parcel.readString()
            promoOfferTypeCode = parcel.readString()
            promoType = parcel.readString()
            qty = parcel.readString()
            // The remaining fields, from remainingQty to weight, follow the field list in order,
            // the same as in writeToParcel.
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
         * Each write here pairs one-to-one with a read in the Parcel constructor. Adding, removing
         * or reordering a line on only one side shifts every later value into the wrong field.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(aisle)
            parcel.writeString(aisleName)
            parcel.writeString(allowSubstitute)
            parcel.writeString(asdaSuggest)
            // Parcel has no Boolean writer used here, so the flag is stored as one byte: 1 for
            // true, 0 for false.
            parcel.writeByte(if (associateWithDish) 1 else 0)
            parcel.writeString(availability)
            parcel.writeString(averageWeight)
            parcel.writeString(avgStarRating)
            parcel.writeString(avgWeight)
            parcel.writeString(brandName)
            // Written as an int, so the count keeps its numeric type without being turned into a
            // string.
            parcel.writeInt(bundledItemCount)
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
            parcel.writeString(promoMissingCount)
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
         * Returns 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Lets Android rebuild an Item from a parcel through the protected constructor.
         */
        companion object CREATOR : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                return Item(parcel)
            }

            /**
             * Returns size empty slots, for example arrayOfNulls(3) gives [null, null, null].
             */
            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }

    }
}
