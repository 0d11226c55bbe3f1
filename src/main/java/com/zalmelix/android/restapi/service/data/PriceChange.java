/*
 * Models a price-change payload: a type string plus an array of changed items, each of which may
 * carry its own replacement items. Jackson fills the public fields from JSON, and most item fields
 * accept both a camelCase key and a snake_case alias. Android's Parcel carries the same objects
 * between components: each writeToParcel and its matching Parcel constructor must handle fields in
 * exactly the same order. The clothing and SDRS flags exist twice, as public booleans and as
 * private ints, and are joined into the ints only when an item is written to a parcel and read
 * back.
 */
package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Unknown JSON keys are skipped rather than failing the parse, and a "stability" key is dropped
 * even if a matching field were added later.
 */
@JsonIgnoreProperties(value = {"stability"}, ignoreUnknown = true)
public final class PriceChange implements Parcelable {
    public static final String PRICECHANGEDITEMS = "pricechangeditems";
    public static final String PRICE_CHANGED_ITEMS = "price_changed_items";
    public static final String DELISTED = "delisted";
    public static final String TYPE_PROMOS_CHANGED_NAMES = "promochangeditems";

    public PriceChangeItem[] items;
    public String type;

    // Rebuilds a PriceChange from a parcel by way of the protected constructor, so that
    // constructor's read order is part of this contract.
    public static final Creator<PriceChange> CREATOR = new Creator<PriceChange>() {
        public PriceChange createFromParcel(Parcel in) {
            return new PriceChange(in);
        }

        public PriceChange[] newArray(int size) {
            return new PriceChange[size];
        }
    };

    // Writes type before items, the order the Parcel constructor reads them in. A null items array
    // is written as a length of -1 and comes back as null, not as an empty array.
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeTypedArray(this.items, flags);
    }

    // The no-argument constructor lets Jackson create the object and then set the public fields
    // one by one.
    public PriceChange() {
    }

    protected PriceChange(Parcel in) {
        this.type = in.readString();
        this.items = in.createTypedArray(PriceChangeItem.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    // Items follow the same policy: unknown keys are skipped and "stability" is always ignored.
    @JsonIgnoreProperties(ignoreUnknown = true, value = "stability")
    public static class PriceChangeItem implements Parcelable {
        public String id;
        public String weight;

        @JsonProperty("item_name")
        public String itemName;
        public String name;

        @JsonProperty("price")
        public String price;

        /**
         * On read, either "oldPrice" or "old_price" fills this field; when written as JSON it uses
         * "oldPrice".
         */
        @JsonProperty("oldPrice")
        @JsonAlias("old_price")
        public String oldPrice;

        /**
         * Unlike most fields, only the snake_case key is accepted here; a "newPrice" key is
         * skipped as unknown.
         */
        @JsonProperty("new_price")
        public String newPrice;

        @JsonProperty("pricePerUOM")
        @JsonAlias("price_per_uom")
        public String pricePerUOM;

        @JsonProperty("scene7_id")
        public String scene7Id;

        @JsonProperty("imageURL")
        @JsonAlias("image_url")
        public String imageURL;

        @JsonProperty("extraLargeImageURL")
        @JsonAlias("extra_large_image_url")
        public String extraLargeImageURL;

        @JsonProperty("promoType")
        @JsonAlias("promo_type")
        public String promoType;

        @JsonProperty("promoValue")
        @JsonAlias("promo_value")
        public String promoValue;

        @JsonProperty("meatStickerDetails")
        @JsonAlias("meat_sticker_details")
        public String meatStickerDetails;

        @JsonProperty("promoId")
        @JsonAlias("promo_id")
        public String promoId;

        @JsonProperty("deptId")
        @JsonAlias("dept_id")
        public String deptId;

        @JsonProperty("promoQty")
        @JsonAlias("promo_qty")
        public String promoQty;

        @JsonProperty("productAttribute")
        @JsonAlias("product_attribute")
        public String productAttribute;

        @JsonProperty("deptName")
        @JsonAlias("dept_name")
        public String deptName;

        @JsonProperty("promoDetailFull")
        @JsonAlias("promo_detail_full")
        public String promoDetailFull;

        @JsonProperty("bundledItemCount")
        @JsonAlias("bundled_item_count")
        public String bundledItemCount;

        @JsonProperty("promoOfferTypeCode")
        @JsonAlias("promo_offer_type_code")
        public String promoOfferTypeCode;

        @JsonAlias("bundle_discount")
        @JsonProperty("bundleDiscount")
        public String bundleDiscount;

        /**
         * Replacements are full PriceChangeItem objects, so each may hold replacements of its own,
         * and the parcel code recurses through the same CREATOR.
         */
        @JsonProperty("replacementItem")
        @JsonAlias("replacements")
        public PriceChangeItem[] replacementItem;

        @JsonProperty("cart_item_id")
        public String cartItemId;

        /**
         * Read from JSON only under the snake_case key "all_replacement_skus"; no camelCase alias
         * is declared.
         */
        @JsonProperty("all_replacement_skus")
        public ArrayList<String> allReplacementSkus;

        @JsonProperty("old_promotion")
        public String oldPromotion;

        @JsonProperty("new_promotion")
        public String newPromotion;

        @JsonProperty("skuid")
        @JsonAlias("sku_id")
        public String skuid;

        /**
         * JsonIgnore fields never come from JSON; they are set in code and still travel through
         * the parcel.
         */
        @JsonIgnore
        public String sdrsPrice;

        @JsonIgnore
        public String deliveryImpactTag;

        /**
         * Only writeToParcel reads this public flag. isClothingProduct() and isSdrsItem() read the
         * private ints instead.
         */
        @JsonIgnore
        public boolean isSDRS = false;

        @JsonIgnore
        public boolean isClothingProduct = false;

        /**
         * Holds 1 or 0 as read from a parcel. Example: a new item with isClothingProduct = true
         * reports false from isClothingProduct() until it is written to a parcel and read back,
         * when this int becomes 1.
         */
        @JsonIgnore
        private int _isClothingProduct = 0;

        @JsonIgnore
        private int _isSDRS = 0;

        public static final Creator<PriceChangeItem> CREATOR = new Creator<PriceChangeItem>() {
            public PriceChangeItem createFromParcel(Parcel in) {
                return new PriceChangeItem(in);
            }

            public PriceChangeItem[] newArray(int size) {
                return new PriceChangeItem[size];
            }
        };


        public PriceChangeItem() {
        }

        /**
         * Each read matches writeToParcel position for position; a field added or moved on only
         * one side shifts every later field. After this constructor runs, the public
         * isClothingProduct and isSDRS stay false and only the private ints hold the flags.
         */
        protected PriceChangeItem(Parcel in) {
            this.skuid = in.readString();
            this.deptId = in.readString();
            this.oldPrice = in.readString();
            this.newPrice = in.readString();
            this.price = in.readString();
            this.deptName = in.readString();
            this.name = in.readString();
            this.imageURL = in.readString();
            this.pricePerUOM = in.readString();
            this.id = in.readString();
            this.weight = in.readString();
            this.promoId = in.readString();
            this.extraLargeImageURL = in.readString();
            this.promoType = in.readString();
            this.promoDetailFull = in.readString();
            this.meatStickerDetails = in.readString();
            this.bundledItemCount = in.readString();
            // Recursive read of nested replacement items; a null array written on the other side
            // comes back as null.
            this.replacementItem = in.createTypedArray(PriceChangeItem.CREATOR);
            this.cartItemId = in.readString();
            // The list is created before readList fills it, so it is never null afterwards. A null
            // list written by writeList comes back as an empty list.
            this.allReplacementSkus = new ArrayList<>();
            in.readList(this.allReplacementSkus, String.class.getClassLoader());
            this.itemName = in.readString();
            this.scene7Id = in.readString();
            this.oldPromotion = in.readString();
            this.newPromotion = in.readString();
            this._isClothingProduct = in.readInt();
            this._isSDRS = in.readInt();
            this.deliveryImpactTag = in.readString();
            this.sdrsPrice = in.readString();
            this.promoValue = in.readString();
            this.promoQty = in.readString();
            this.productAttribute = in.readString();
            this.promoOfferTypeCode = in.readString();
            this.bundleDiscount = in.readString();
        }

        /**
         * The order here defines the parcel layout that the Parcel constructor must mirror.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.skuid);
            dest.writeString(this.deptId);
            dest.writeString(this.oldPrice);
            dest.writeString(this.newPrice);
            dest.writeString(this.price);
            dest.writeString(this.deptName);
            dest.writeString(this.name);
            dest.writeString(this.imageURL);
            dest.writeString(this.pricePerUOM);
            dest.writeString(this.id);
            dest.writeString(this.weight);
            dest.writeString(this.promoId);
            dest.writeString(this.extraLargeImageURL);
            dest.writeString(this.promoType);
            dest.writeString(this.promoDetailFull);
            dest.writeString(this.meatStickerDetails);
            dest.writeString(this.bundledItemCount);
            dest.writeTypedArray(this.replacementItem, flags);
            dest.writeString(this.cartItemId);
            dest.writeList(this.allReplacementSkus);
            dest.writeString(this.itemName);
            dest.writeString(this.scene7Id);
            dest.writeString(this.oldPromotion);
            dest.writeString(this.newPromotion);
            // Writes 1 when either the public boolean or the private int is set. For example,
            // isClothingProduct = false with _isClothingProduct == 1 still writes 1, so the flag
            // survives repeated parcel round trips.
            dest.writeInt(this.isClothingProduct || this._isClothingProduct == 1 ? 1 : 0);
            dest.writeInt(this.isSDRS || this._isSDRS == 1 ? 1 : 0);
            dest.writeString(this.deliveryImpactTag);
            dest.writeString(this.sdrsPrice);
            dest.writeString(this.promoValue);
            dest.writeString(this.promoQty);
            dest.writeString(this.productAttribute);
            dest.writeString(this.promoOfferTypeCode);
            dest.writeString(this.bundleDiscount);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Returns a boxed Boolean that reflects only the private int, never the public boolean
         * field of the same name.
         */
        public Boolean isClothingProduct() {
            return this._isClothingProduct == 1;
        }

        public Boolean isSdrsItem() {
            return this._isSDRS == 1;
        }

    }
}
