/*
 * Holds a JSON reply deserialized by Jackson: a top-level object with optional error and result
 * arrays, paging counters, a placement and a load beacon, plus nested strategy and item types.
 * Beacon values enter through annotated setters that pass each raw value through
 * HookLogicResponse.ensureHttpUrl, so both JSON spellings of a key land in one property. Results,
 * Items and Error implement Parcelable by writing a fixed sequence of nullable strings and reading
 * it back in the same order. BYGResults copies a Results into a Content subclass so a strategy's
 * data can be used where Content is expected.
 */
package com.zalmelix.android.restapi.service.data.direct

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem
import com.zalmelix.android.restapi.service.data.HookLogicResponse
import com.zalmelix.android.restapi.service.data.ProductDetails
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only errors and results sit in the primary constructor, so only they take part in the generated
 * equals, hashCode, toString and copy. The paging fields, items, placement, beacon and isFromV2Api
 * declared in the body are ignored by those methods, and copy() starts them at their defaults.
 */
data class PersonalizationResponse(var errors: Array<Error>? = null, var results: Array<Results>? = null) {
    var currentPage: Int = 0
    var maxPages: Int = 0
    var items: Array<IroProductDetailsPlp.Items>? = null

    @JsonProperty("placement")
    var placement: String? = null

    /**
     * This property is mapped to two properties (onLoadBeacon and OnLoadBeacon) of Json.
     */
    var onLoadBeacon: String? = null
    var isFromV2Api: Boolean = false

    /**
     * Jackson calls this or setLoadBeacon depending on the key's casing. If one payload carries
     * both, whichever key is read later overwrites the value stored by the earlier one. Either way
     * the stored value is the result of ensureHttpUrl, not the raw string.
     */
    @JsonProperty("OnLoadBeacon")
    fun setLoadBeaconCapital(value: String?) {
        this.onLoadBeacon = HookLogicResponse.ensureHttpUrl(value)
    }

    @JsonProperty("onLoadBeacon")
    fun setLoadBeacon(value: String?) {
        this.onLoadBeacon = HookLogicResponse.ensureHttpUrl(value)
    }

    /**
     * Parcels only the four strategy strings. Items and recipes are not written, so a Results
     * recreated from a parcel has both arrays null, and code that needs the list after
     * unparcelling cannot get it from here.
     */
    class Results() : Parcelable {
        var items: Array<Items>? = null
        var strategyId: String? = null
        var strategyMessage: String? = null
        var totalResults:String?=null
        var recipes: Array<RecipeViewResponse.Recipe>? = null

        var strategyDescription: String? = null

        /**
         * Reads must follow exactly the order writeToParcel writes: strategyId, strategyMessage,
         * totalResults, strategyDescription. Because all four are strings, swapping two lines on
         * one side compiles and runs but puts values into the wrong fields.
         */
        constructor(parcel: Parcel) : this() {
            strategyId = parcel.readString()
            strategyMessage = parcel.readString()
            totalResults = parcel.readString()
            strategyDescription = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(strategyId)
            parcel.writeString(strategyMessage)
            parcel.writeString(totalResults)
            parcel.writeString(strategyDescription)
        }

        /**
         * Zero means the parcel holds no file descriptors, which fits since only strings are
         * written.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR makes Kotlin emit a static CREATOR field on Results, which
         * is the field the Android Parcelable machinery looks up when unparcelling. Renaming it
         * breaks unparcelling.
         */
        companion object CREATOR : Parcelable.Creator<Results> {
            override fun createFromParcel(parcel: Parcel): Results {
                return Results(parcel)
            }

            override fun newArray(size: Int): Array<Results?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Every field filled from JSON is a nullable string, including numeric and flag-like ones such
     * as price, maxQty and isBundle, so any numeric or boolean use needs parsing first.
     */
    class Items() : Parcelable {
        var shelfId: String? = null
        var shelfName: String? = null
        var deptId: String? = null
        var deptName: String? = null
        var isBundle: String? = null
        var meatStickerDetails: String? = null
        var scene7Host: String? = null
        var price: String? = null
        var weight: String? = null
        var maxQty: String? = null
        var bundledItemCount: String? = null
        var brandName: String? = null
        var extraLargeImageURL: String? = null
        var productAttribute: String? = null
        var id: String? = null
        var name: String? = null
        var isFavourite: String? = null
        var avgWeight: String? = null
        var totalReviewCount: String? = null
        var cin: String? = null
        var primaryShelf: String? = null
        var promoType: String? = null
        var asdaSuggest: String? = null
        var promoDetailFull: String? = null
        var bundleDiscount: String? = null
        var availability: String? = null
        var hasAlternates: String? = null
        var promoOfferTypeCode: String? = null
        var promoQty: String? = null
        var promoValue: String? = null
        var promoId: String? = null
        var itemName: String? = null
        var aisleName: String? = null
        var promoDetail: String? = null
        var wasPrice: String? = null
        var imageURL: String? = null
        var pricePerUOM: String? = null
        var pricePerWt: String? = null
        var avgStarRating: String? = null
        var productURL: String? = null
        var promoStDate: String? = null
        var promoStDateISO: String? = null
        var futureItemText: String? = null
        var maxIdealDayValue: String? = null
        var minIdealDayValue: String? = null
        var isSellbyDateRequired: String? = null
        var categoryType: String? = null
        var additionalInformation: String? = null
        var salesuom: String? = null
        var pickerDesc: String? = null
        var aisleId: String? = null
        var description: String? = null
        /**
         * This property is mapped to two properties (OnViewBeacon and onViewBeacon) of Json.
         */
        var onViewBeacon: String? = null

        /**
         * This property is mapped to two properties (OnClickBeacon and onClickBeacon) of Json.
         */
        var onClickBeacon: String? = null

        /**
         * The four beacon setters pair up the same way as for onLoadBeacon. Each casing of the
         * view and click keys feeds the same property through ensureHttpUrl, and when both casings
         * appear the later key wins.
         */
        @JsonProperty("OnViewBeacon")
        fun setViewBeaconCapital(value: String?) {
            onViewBeacon = HookLogicResponse.ensureHttpUrl(value)
        }

        @JsonProperty("onViewBeacon")
        fun setViewBeacon(value: String?) {
            onViewBeacon = HookLogicResponse.ensureHttpUrl(value)
        }

        @JsonProperty("OnClickBeacon")
        fun setClickBeaconCapital(value: String?) {
            onClickBeacon = HookLogicResponse.ensureHttpUrl(value)
        }

        @JsonProperty("onClickBeacon")
        fun setClickBeacon(value: String?) {
            onClickBeacon = HookLogicResponse.ensureHttpUrl(value)
        }

        @JsonProperty("onSale")
        var onSale: String? = null

        @JsonProperty("salePrice")
        var salePrice: String? = null
        var iconDetails: ProductDetails.Item.AuxIconsDetails? = null

        /**
         * Reads 56 strings in the same order writeToParcel writes them, so adding a field means
         * inserting its read and write at matching positions. Beacon values read here are stored
         * as they are, because they already passed through ensureHttpUrl before being parcelled.
         */
        constructor(parcel: Parcel) : this() {
            shelfId = parcel.readString()
            shelfName = parcel.readString()
            deptId = parcel.readString()
            deptName = parcel.readString()
            isBundle = parcel.readString()
            meatStickerDetails = parcel.readString()
            scene7Host = parcel.readString()
            price = parcel.readString()
            weight = parcel.readString()
            maxQty = parcel.readString()
            bundledItemCount = parcel.readString()
            brandName = parcel.readString()
            extraLargeImageURL = parcel.readString()
            productAttribute = parcel.readString()
            id = parcel.readString()
            name = parcel.readString()
            isFavourite = parcel.readString()
            avgWeight = parcel.readString()
            totalReviewCount = parcel.readString()
            cin = parcel.readString()
            primaryShelf = parcel.readString()
            promoType = parcel.readString()
            asdaSuggest = parcel.readString()
            promoDetailFull = parcel.readString()
            bundleDiscount = parcel.readString()
            availability = parcel.readString()
            hasAlternates = parcel.readString()
            promoOfferTypeCode = parcel.readString()
            promoQty = parcel.readString()
            promoValue = parcel.readString()
            promoId = parcel.readString()
            itemName = parcel.readString()
            aisleName = parcel.readString()
            promoDetail = parcel.readString()
            wasPrice = parcel.readString()
            imageURL = parcel.readString()
            pricePerUOM = parcel.readString()
            pricePerWt = parcel.readString()
            avgStarRating = parcel.readString()
            productURL = parcel.readString()
            promoStDate = parcel.readString()
            promoStDateISO = parcel.readString()
            futureItemText = parcel.readString()
            maxIdealDayValue = parcel.readString()
            minIdealDayValue = parcel.readString()
            isSellbyDateRequired = parcel.readString()
            categoryType = parcel.readString()
            additionalInformation = parcel.readString()
            salesuom = parcel.readString()
            pickerDesc = parcel.readString()
            aisleId = parcel.readString()
            description = parcel.readString()
            onViewBeacon = parcel.readString()
            onClickBeacon = parcel.readString()
            onSale = parcel.readString()
            salePrice = parcel.readString()
        }

        /**
         * iconDetails, isSponsored and shelfListItem are not written. After a round trip,
         * iconDetails and shelfListItem are null and isSponsored is false, even for an item built
         * from a ShelfListItem.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(shelfId)
            parcel.writeString(shelfName)
            parcel.writeString(deptId)
            parcel.writeString(deptName)
            parcel.writeString(isBundle)
            parcel.writeString(meatStickerDetails)
            parcel.writeString(scene7Host)
            parcel.writeString(price)
            parcel.writeString(weight)
            parcel.writeString(maxQty)
            parcel.writeString(bundledItemCount)
            parcel.writeString(brandName)
            parcel.writeString(extraLargeImageURL)
            parcel.writeString(productAttribute)
            parcel.writeString(id)
            parcel.writeString(name)
            parcel.writeString(isFavourite)
            parcel.writeString(avgWeight)
            parcel.writeString(totalReviewCount)
            parcel.writeString(cin)
            parcel.writeString(primaryShelf)
            parcel.writeString(promoType)
            parcel.writeString(asdaSuggest)
            parcel.writeString(promoDetailFull)
            parcel.writeString(bundleDiscount)
            parcel.writeString(availability)
            parcel.writeString(hasAlternates)
            parcel.writeString(promoOfferTypeCode)
            parcel.writeString(promoQty)
            parcel.writeString(promoValue)
            parcel.writeString(promoId)
            parcel.writeString(itemName)
            parcel.writeString(aisleName)
            parcel.writeString(promoDetail)
            parcel.writeString(wasPrice)
            parcel.writeString(imageURL)
            parcel.writeString(pricePerUOM)
            parcel.writeString(pricePerWt)
            parcel.writeString(avgStarRating)
            parcel.writeString(productURL)
            parcel.writeString(promoStDate)
            parcel.writeString(promoStDateISO)
            parcel.writeString(futureItemText)
            parcel.writeString(maxIdealDayValue)
            parcel.writeString(minIdealDayValue)
            parcel.writeString(isSellbyDateRequired)
            parcel.writeString(categoryType)
            parcel.writeString(additionalInformation)
            parcel.writeString(salesuom)
            parcel.writeString(pickerDesc)
            parcel.writeString(aisleId)
            parcel.writeString(description)
            parcel.writeString(onViewBeacon)
            parcel.writeString(onClickBeacon)
            parcel.writeString(onSale)
            parcel.writeString(salePrice)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * This initializer still runs first even though it is declared after the constructors. The
         * secondary constructor delegates to this(), which runs all property initializers in
         * declaration order before the secondary body executes, so the true set there is not
         * overwritten.
         */
        var isSponsored: Boolean = false
        var shelfListItem: ShelfListItem? = null

        companion object CREATOR : Parcelable.Creator<Items> {
            override fun createFromParcel(parcel: Parcel): Items {
                return Items(parcel)
            }

            override fun newArray(size: Int): Array<Items?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds a sponsored entry whose JSON-backed fields all stay null while the shelf item
         * carries the data. Code reading Items therefore has to look at isSponsored or
         * shelfListItem before relying on id or name.
         */
        constructor(shelfItem: ShelfListItem) : this() {
            isSponsored = true
            shelfListItem = shelfItem
        }

    }

    /**
     * The property declarations come before init, so their null initializers run first and the
     * copies made in init survive. Moving the declarations below init would reset every copied
     * field to null. placement is not copied and stays null until a caller sets it.
     */
    class BYGResults(result: Results) : Content() {
        var strategyId: String? = null
        var strategyMessage: String? = null
        var strategyDescription: String? = null
        var totalResults: String? = null
        var items: Array<Items>? = null
        var recipes: Array<RecipeViewResponse.Recipe>? = null
        var placement: String? = null

        init {
            strategyId = result.strategyId
            strategyMessage = result.strategyMessage
            strategyDescription = result.strategyDescription
            totalResults = result.totalResults
            // Copies the array reference, not its contents, so changes to its slots are shared
            // with the source Results.
            items = result.items
            recipes = result.recipes
        }
    }

    /**
     * A simple pair of code and message, parcelled in that order.
     */
    class Error() : Parcelable {
        var errorCode: String? = null
        var errorMessage: String? = null

        constructor(parcel: Parcel) : this() {
            errorCode = parcel.readString()
            errorMessage = parcel.readString()
        }

        /**
         * String templates render null as "null". Code "E1" with message "bad" gives E1 'bad', and
         * an empty Error gives null 'null'.
         */
        override fun toString(): String {
            return "$errorCode '$errorMessage'"
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(errorCode)
            parcel.writeString(errorMessage)
        }

        override fun describeContents(): Int {
            return 0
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
}
