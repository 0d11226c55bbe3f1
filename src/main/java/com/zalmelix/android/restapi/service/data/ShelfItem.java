/*
 * Models one product entry on a shelf listing. It is filled either by Jackson from JSON, with
 * custom setters for icon details and the star rating, or by copying fields out of a catalog
 * IroProductDetailsPlp.Items through the second constructor. Static helpers translate between the
 * one-letter availability codes and the int constants declared at the end of the class, and pick
 * an image URL. Identity rests on id alone, so two items with the same non-null id count as the
 * same item in sets and maps.
 */
package com.zalmelix.android.restapi.service.data;

import android.text.TextUtils;
import android.util.Log;

import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.BaseItem;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShelfItem extends BaseItem implements Serializable {

    public String futureItemText;
    public String showFutureProductPrice;
    public String id;
    public String primaryShelf;
    public String additionalInformation;
    public String productAttribute;
    public String description;
    public String meatStickerDetails;
    public String cin;
    public String name;
    public String maxQty;
    public String availability;
    public String wasPrice;
    public String imageURL;
    public String extraLargeImageURL;
    public ProductDetails.Item.Images images;
    public String itemName;
    public String deptId;
    public String deptName;
    public String price;
    public String weight;
    public String avgWeight;
    public float avgStarRating;
    public int totalReviewCount;
    public String pricePerUOM;
    public String pricePerWt;
    public String bundleDiscount;
    public int bundledItemCount;
    public String qty;
    public String promoId;
    public String promoType;
    public String promoValue;
    public String promoDetailFull;
    public String promoEndDate;
    public String promoOfferTypeCode;
    public String promoQty;
    public ProductDetails.Item.AuxIconsDetails iconDetails;
    public boolean isPersonalised;

    /**
     * Ignored by Jackson, so this is neither read from nor written to JSON and has to be assigned
     * in code; the same holds for query below.
     */
    @JsonIgnore
    public int itemType;
    @JsonIgnore
    public String query;

    public ShelfItem() {
        super();
    }

    /**
     * Maps a letter code to an int constant: null counts as AVAILABLE, "C" as COMING_SOON, "A" as
     * AVAILABLE, "O" and "I" as OUT_OF_STOCK, and any other string as UNAVAILABLE.
     */
    public static int getAvailability(String availability) {
        if (availability == null) {
            return AVAILABLE;
        }
        switch (availability) {
            case "C":
                return COMING_SOON;
            case "A":
                return AVAILABLE;
            // The default label sits before the last cases, but it still catches only codes that
            // no case matches, since label order does not change which label is chosen.
            default:
                return UNAVAILABLE;
            case "O":
            case "I":
                return OUT_OF_STOCK;
        }
    }

    /**
     * Returns true unless the state string contains "noalternatives"; a null state also allows
     * alternatives. This is a substring match, so the marker may sit anywhere inside a longer
     * state.
     */
    public static boolean showAlternatives(final String itemAvailState) {
        return itemAvailState == null || !itemAvailState.contains("noalternatives");
    }

    /**
     * Takes the raw JSON value in whatever shape it arrives and leaves the conversion to
     * AuxIconsDetails.getInstance.
     */
    @JsonSetter
    public void setIconDetails(Object object) {
        this.iconDetails = ProductDetails.Item.AuxIconsDetails.getInstance(object);
    }

    /**
     * Two items are equal only when they share a non-null id; an item whose id is null equals
     * nothing but itself, through the identity check at the top.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (o instanceof ShelfItem) {
            final ShelfItem other = (ShelfItem) o;
            return this.id != null && this.id.equals(other.id);
        }

        return false;
    }

    /**
     * Hashes the id alone, matching equals; a null id gives 0.
     */
    @Override
    public int hashCode() {
        return this.id == null ? 0 : this.id.hashCode();
    }

    /**
     * Source-only marker for the int availability constants; it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Availability {
    }

    /**
     * Reverse mapping to letter codes, where UNAVAILABLE and any unknown int both give "I". For
     * example, UNAVAILABLE becomes "I", which getAvailability(String) reads back as OUT_OF_STOCK,
     * so the round trip does not return the same constant, although isUnavailable accepts either
     * value.
     */
    public static String getAvailability(int availType) {
        switch (availType) {
            case AVAILABLE:
                return "A";
            case COMING_SOON:
                return "C";
            case OUT_OF_STOCK:
                return "O";
            case UNAVAILABLE:
            default:
                return "I";
        }
    }

    /**
     * True only when getAvailability maps the code to AVAILABLE, which includes a null code.
     */
    public static boolean isAvailable(String availability) {
        return getAvailability(availability) == AVAILABLE;
    }

    /**
     * Groups UNAVAILABLE and OUT_OF_STOCK together; COMING_SOON counts as neither available nor
     * unavailable here.
     */
    public static boolean isUnavailable(int availType) {
        return availType == UNAVAILABLE || availType == OUT_OF_STOCK;
    }

    /**
     * The JSON rating arrives as a string, so a value such as "4.5" is parsed as a double and
     * narrowed to 4.5f. A null or non-numeric value throws, the exception is logged, and the
     * previous rating stays (0 on a fresh item).
     */
    @JsonSetter
    public void setAvgStarRating(String avgStarRating) {
        try {
            this.avgStarRating = (float) Double.parseDouble(avgStarRating);
        } catch (Exception e) {
            Log.w(TAG, "Bad rating score " + avgStarRating);
        }
    }

    /**
     * With an images object, returns largeImage, else thumbnailImage, else null, and never falls
     * back to imageURL. Without one, returns imageURL when it is non-empty. Empty strings come
     * back as null.
     */
    public static String getImageUrl(ProductDetails.Item.Images images, String imageURL) {
        return images != null ?
                !TextUtils.isEmpty(images.largeImage) ? images.largeImage :
                        !TextUtils.isEmpty(images.thumbnailImage) ? images.thumbnailImage : null
                : !TextUtils.isEmpty(imageURL) ? imageURL : null;
    }

    /**
     * Copies catalog data field by field. Everything sits inside one try, so the first missing
     * nested object stops the copy and leaves an item holding only the fields set before that
     * point; the error is logged, not thrown.
     */
    public ShelfItem(IroProductDetailsPlp.Items items) {
        try {
            this.id = items.getItemId();
            this.cin = items.getItem().getCin();
            this.name = items.getItem().getName();
            this.additionalInformation = items.getItem().getAdditionalInfo();
            this.description = items.getItem().getDescription();
            this.bundledItemCount = items.getItem().getBundleItemCount();

            // Promo strings need the first promotion, the available quantity and the item price
            try {
                // The inner try keeps a promo failure from stopping the taxonomy, rating, image
                // and price fields that follow. The available quantity is parsed as an int and
                // counts as 0 when absent, and the price string is turned into a BigDecimal before
                // the first promotion is converted.
                if (items.getPromotionInfo() != null && items.getPromotionInfo().size() > 0) {
                    com.zalmelix.android.restapi.app.shop.PromotionInfo promo = ShelfListItem
                            .getPromotionInfoFromIRO(
                                    items.getPromotionInfo().get(0),
                                    items.getInventory().getAvailabilityInfo().getAvailableQuantity() != null ? Integer.valueOf(items.getInventory().getAvailabilityInfo().getAvailableQuantity()) : 0,
                                    RestUtils.poundStringToBigDecimal(items.getPrice().getPriceInfo().getPrice()),
                                    false);
                    if (promo != null) {
                        this.promoId = promo.getPromotionId();
                        this.promoDetailFull = promo.getDisplayText();
                        this.promoType = PromotionInfo.getStringPromoType(promo.getType());
                        this.promoOfferTypeCode = promo.getPromoOfferTypeCode();
                        this.promoQty = promo.getPrromoQty();
                        this.promoValue = promo.getPromoValue();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Something went wrong while parsing promo");
            }

            if (items.getItem().getTaxonomyInfo() != null) {
                this.deptId = items.getItem().getTaxonomyInfo().getDeptId();
                this.deptName = items.getItem().getTaxonomyInfo().getDeptName();
                this.primaryShelf = items.getItem().getTaxonomyInfo().getPrimaryShelf();
            }
            // Converting an int or a float to a string never gives an empty string, so this block
            // runs whenever rating review data is present.
            if (items.getItem().getRatingReview() != null &&
                    !(TextUtils.isEmpty(Integer.toString(items.getItem().getRatingReview().getTotalReviewCount())) ||
                            TextUtils.isEmpty(Float.toString(items.getItem().getRatingReview().getAvgStarRating())))) {

                try {
                    this.avgStarRating = items.getItem().getRatingReview().getAvgStarRating();
                    this.totalReviewCount = Math.round(items.getItem().getRatingReview().getTotalReviewCount());
                } catch (Exception e) {
                    Log.e(TAG, "Bad \"" + items.getItem().getName() + "\" review data: " + items.getItem().getRatingReview().getTotalReviewCount() + " " + items.getItem().getRatingReview().getAvgStarRating());
                }
            }
            if (items.getItem().getImages() != null) {
                // The URL is built from the host and id of the catalog images. The images field
                // stays null on this path, so getImageUrl(images, imageURL) returns this URL.
                this.imageURL = RestUtils.composeScene7ImageUrl(items.getItem().getImages().getScene7Host(), items.getItem().getImages().getScene7Id(), false);
            }
            if (items.getItem().getExtendedItemInfo() != null) {
                this.weight = items.getItem().getExtendedItemInfo().getWeight();
            }

            this.bundledItemCount = items.getItem().getBundleItemCount();

            // Price conversion
            IroProductDetailsPlp.PriceInfo priceInfo = items.getPrice().getPriceInfo();
            this.price = priceInfo.getPrice();
            this.pricePerUOM = priceInfo.getPricePerUom();
            this.pricePerWt = priceInfo.getSalesUnit();
            // Stored as text, so 0.5f becomes "0.5".
            this.avgWeight = Float.toString(priceInfo.getAvgWeight());
            this.bundleDiscount = items.getPrice().getBundleDiscount();


            // Quantity comes from the first bundled item, if any
            if (items.getPrice() != null && items.getPrice().getBundledItems() != null && items.getPrice().getBundledItems().size() > 0) {
                this.qty = items.getPrice().getBundledItems().get(0).getBundleItemQuantity();
            }
        } catch (Exception e) {
            Log.e(TAG, "Something went wrong while parsing shelfitem");
        }
    }

    /**
     * Int availability codes shared by both getAvailability overloads, isAvailable and
     * isUnavailable.
     */
    public static final int AVAILABLE = 0;
    public static final int COMING_SOON = 1;
    public static final int UNAVAILABLE = 2;
    public static final int OUT_OF_STOCK = 3;

    /**
     * Log tag for this class's parse warnings and errors.
     */
    private static final String TAG = "ShelfItem";
}
