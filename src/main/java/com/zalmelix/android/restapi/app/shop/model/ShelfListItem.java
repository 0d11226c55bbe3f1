/*
 * Holds one product or section row for the shop screens as a mutable, Parcelable set of public
 * display fields. It is filled by constructors that each take one service response item type
 * (cart, checkout, delisted, shopping list, price change, shelf, suggestion, order, Wismo order,
 * product details), by row constructors for headers and merchandising slots, or by the static
 * buildShelfObject builders from IRO catalog responses. Most item constructors copy text as
 * received, derive pricePerUnit as a BigDecimal, work out availability before building the
 * PromotionInfo, and blank pricePerUOM for bundles. The IRO path starts from the no-argument
 * constructor and fills the base item, inventory, bundles, price and then promotion in that order,
 * because the promotion step reads the availability and pricePerUnit set earlier.
 * buildFromShelfListItemData turns a filled item back into a ProductDetails.Item, and the Parcel
 * constructor reads fields in the same sequence writeToParcel writes them.
 */
package com.zalmelix.android.restapi.app.shop.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.Cart;
import com.zalmelix.android.restapi.service.data.CheckoutResponse;
import com.zalmelix.android.restapi.service.data.ListItemsResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.PriceChange;
import com.zalmelix.android.restapi.service.data.ProductDetails;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.SuggestionListResponse;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.restapi.service.data.WismoOrderResponse;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.restapi.service.data.recipes.ItemRecipeInfo;
import com.zalmelix.android.restapi.utils.StringExtensionsKt;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Every constructor except the Parcel one first sets type 0 and showAlternatives true and then
 * overwrites fields from its source. None chains to the no-argument constructor, so any field a
 * constructor leaves alone keeps its Java default or field initializer: for example availability 0
 * and deptId null, not the 2 and "" the no-argument constructor sets.
 */
public class ShelfListItem implements Parcelable {
    /**
     * Prices, weights, quantities and maxQty are kept as the server's display text; arithmetic on
     * price goes through pricePerUnit instead, and buildFromShelfListItemData parses maxQty back
     * into a float.
     */
    public String id, cin, itemId, title,
            weight, priceToDisplay, pricePerUOM, imageURL, pricePerWt, avgWeight, wasPrice, totalPrice,
            qty, deptId, deptName, maxQty;
    /**
     * Both are three-state: null, true or false, which the parcel code writes as bytes 0, 1 and 2.
     * Only the PriceChange constructor sets priceIncreased, and it leaves it null when the price
     * did not move, either price is zero or unknown, or the item is unavailable.
     */
    public Boolean priceIncreased, checked;
    public boolean isInDeleteMode;
    public int availability;
    /**
     * Stays -1 unless the Cart.CartItem constructor copies the count from the cart item.
     */
    public int promoMissingCount = -1;
    /**
     * Values set in this class are 0 by default, 2 for header rows, 9 or 10 for merchandising
     * rows, and whatever the caller passes in the ShelfItem and (String, int) constructors; equals
     * and hashCode both include it.
     */
    public int type;
    public int progressState;
    public int bundledItemCount;
    public String salePrice;
    public String bundleDiscount;
    public String promoIconId;
    public boolean substitutionOption;
    public boolean allowPartialQty = true;

    // Merchandising
    public int merchandisingPosition;
    public String merchandisingContentId;
    public Merchandising.Banner banner;

    public float avgStarRating;
    public int totalReviewCount;
    public String primaryShelf;

    //Track Metrics
    public String clickUrl, clickAddUrl, viewUrl;
    public String query;

    public int metricId;
    public String strategyId;
    public String strategyTitle;
    public boolean isPersonalised;
    public String placement;
    public String listName;

    // Set when the item was built from PLP response data
    public boolean isPlpDataAvilable;

    /**
     * Text written into showFutureProductPrice by buildWithInventory when coming-soon info is
     * present.
     */
    private static String DATA_VAL_NO = "No";
    private static String DATA_VAL_YES = "Yes";

    public String purchasedQty, futureItemText, showFutureProductPrice;
    private static final String TAG = "ShelfListItem";


    public BigDecimal pricePerUnit; // BigDecimal representing the value price/pricePerQty.
                                    // eg. If the price of item 1 is £8 for 12 items, the pricePerUnit will be £8/12.

    public PromotionInfo promotionInfo;
    public boolean showAlternatives;
    /**
     * Empty by default; only the order and three-argument header constructors replace it, and it
     * survives a parcel round trip.
     */
    public String orderLineItemType = "";
    public boolean isAssociatedWithDish;
    public String numberOfRecipesInCartModule;
    public String qtyPartOfRecipe;
    public ItemRecipeInfo[] itemRecipeInfo;
    public int numberOfRecipes;
    /**
     * Only the two cart constructors set isFromCart, and the cart-service one does so only when
     * the cart item carries catalog info with a catalog item.
     */
    public boolean personalizedRecommendation = false, onSale = false, isFromCart = false;
    public boolean isSponsoredItem = false;
    /**
     * Excluded from Jackson serialization. Filled by the PriceChange constructor from the server's
     * replacement SKUs and by buildWithInventory, which copies the list only for availability 3
     * with alternates.
     */
    @JsonIgnore
    public List<String> availableReplacements;

    public boolean isFreeSample = false;
    /**
     * The order constructor sets "FREE_SAMPLE" or "BPD_AMOUNT_OFF", the IRO builders copy the
     * server value, and buildWithPrice treats the two BPD values as a cue to show the sale price.
     */
    public String samplePromoType = "Unknown";
    public String bpdDescription = null;
    public String onBasketChangeBeacon = null;
    /**
     * Stays null unless buildShelfObject copies the value from an IRO item.
     */
    public Boolean isHfss = null;

    public boolean isStarProduct=false;
     /**
      * Excluded from Jackson serialization and filled only by the IRO builder;
      * buildFromShelfListItemData and buildItemObject copy them into product details.
      */
     @JsonIgnore
     public String description,additionalInformation;
     /**
      * Set by buildShelfObject for bundles; buildFromShelfListItemData reads the first
      * bundledItemCount entries by position.
      */
     @JsonIgnore
     public List<ShelfListItem> bundledItems;
    @JsonIgnore
    public List<String> promotionalIcons;
    /**
     * The shopping list constructor sets both SDRS fields; the cart-service constructor sets only
     * the flag, and only when the cart item reports a non-null value.
     */
    public boolean isSdrsProduct = false;
    public String sdrsDepositPrice = null;

    /**
     * Base for the IRO builders and the only constructor that sets deptId to "" and availability
     * to 2 before any source data is read.
     */
    public ShelfListItem() {
        type = 0;
        showAlternatives = true;
        orderLineItemType = "";
        deptId = "";
        availability = 2;
    }

    /**
     * Strips the kg text with RestUtils.removeKg, then joins the result, a space and the was
     * price. When removeKg returned text that differs from its input, "/kg" is added at the end so
     * the unit moves after the was price; when the text is unchanged, nothing is appended.
     * TextUtils.equals compares the character content of the two sequences.
     */
    public static CharSequence concatPricePerUOMWasPrice (CharSequence pricePerUOM, CharSequence wasPrice) {
        CharSequence result = null;
        CharSequence pricePerUOMtextFormated = RestUtils.removeKg(pricePerUOM);

        result = TextUtils.concat(pricePerUOMtextFormated," ",wasPrice, (TextUtils.equals(pricePerUOMtextFormated, pricePerUOM)) ? "" : "/kg");
        return result;
    }

    // Cart.CartItem
    public ShelfListItem(final Cart.CartItem item, final boolean isClickable, final boolean useOrigDeptName) {
        // The title uses desc and falls back to name when desc is empty. When isClickable is
        // false, promo clicks are turned off on both promotion paths below.
        type = 0;
        showAlternatives = true;

        id = item.id;
        cin = item.cin;
        title = TextUtils.isEmpty(item.desc) ? item.name : item.desc;
        weight = item.weight;
        qty = item.getQuantityString();
        priceToDisplay = item.cost;
        pricePerUOM = item.pricePerUOM;
        maxQty = item.maxQty;
        deptId = item.dept;
        // useOrigDeptName picks the cart item's original department name instead of its current
        // one.
        deptName = useOrigDeptName ? item.origDeptName : item.deptName;
        pricePerWt = item.pricePerWt;
        // A non-empty unit price is used directly. Otherwise initPricePerUnit divides the cost by
        // the numeric part of the quantity, giving zero when the quantity is empty or cannot be
        // parsed.
        if (!TextUtils.isEmpty(item.price)) {
            pricePerUnit = RestUtils.poundStringToBigDecimal(item.price);
        } else {
            initPricePerUnit(item.cost, item.getQuantityString());
        }
        // Availability must be known before the promotion is built, because
        // PromotionInfo.getPromoType takes it together with the promo type.
        availability = ShelfItem.getAvailability(item.availability);

        // A structured promo object takes priority and is wrapped as PromotionInfo.Data; without
        // one, the flat promo fields and the pricePerUnit derived above go to
        // PromotionInfo.create.
        if (item.promo != null) {
            PromotionInfo.Data data = new PromotionInfo.Data(item.promo);
            if (!isClickable) {
                data.setClickDisabled(true);
            }
            promotionInfo = PromotionInfo.create(data);
        } else {
            promotionInfo = PromotionInfo.create(item.promoId,
                    PromotionInfo.getPromoType(availability, item.promoType),
                    item.promoDetailFull,
                    pricePerUnit,
                    item.meatStickerDetails,
                    isClickable,
                    false,
                    item.promoOfferTypeCode,
                    item.promoQty,
                    item.promoValue);
        }
        avgWeight = item.avgWeight;
        if (title == null) title = "";
        promoMissingCount = item.getPromoMissingCount();
        bundledItemCount = item.bundledItemCount;
        // A bundle has no meaningful per-unit-of-measure price, so the value copied earlier is
        // blanked once the bundle count is known.
        if (bundledItemCount > 0) pricePerUOM = "";

        wasPrice = item.wasPrice;
        futureItemText = item.futureItemText;
        primaryShelf = item.shelf;
        showAlternatives = ShelfItem.showAlternatives(item.productAttribute);

        isAssociatedWithDish = item.isAssociatedWithDish;
        numberOfRecipesInCartModule = item.numberOfRecipes;
        qtyPartOfRecipe = item.qtyPartOfRecipe;
        itemRecipeInfo = item.itemRecipeInfo;
        isFromCart = true;
        onSale = item.getOnSale();
        salePrice = item.getSalePrice();
    }

    // CheckoutResponse.Item
    public ShelfListItem(final CheckoutResponse.Item item) {
        type = 0;
        showAlternatives = true;

        id = item.id;
        cin = item.cin;
        title = item.desc;
        weight = item.weight;
        // A null quantity becomes "" so equals, hashCode and the parcel never see null here.
        qty = (item.qty != null ? item.qty : "");
        deptId = "";
        deptName = null;
        priceToDisplay = item.cost;
        // The checkout item supplies only cost, so pricePerUnit is parsed from the same text shown
        // as priceToDisplay.
        pricePerUnit = RestUtils.poundStringToBigDecimal(item.cost);
        pricePerUOM = item.pricePerUOM;

        maxQty = item.maxQty;
        if (title == null) title = "";
        availability = ShelfItem.getAvailability(item.availability);
        pricePerWt = item.pricePerWt;
        wasPrice = item.wasPrice;

        showAlternatives = ShelfItem.showAlternatives(item.productAttribute);
        onSale = item.getOnSale();
        salePrice = item.getSalePrice();

    }

    /**
     * Builds a row for an item the checkout dropped. Availability is fixed at 2 whatever the
     * source says, and the promotion is built with clicks off and the seventh create argument set
     * to true.
     */
    public ShelfListItem(final CheckoutResponse.Message.DelistedItem delistedItem) {
        type = 0;
        showAlternatives = true;

        id = delistedItem.id;
        cin = delistedItem.cin;
        title = delistedItem.name;
        weight = delistedItem.weight;
        deptId = delistedItem.deptId;
        primaryShelf = delistedItem.shelfId;
        deptName = delistedItem.deptName;
        priceToDisplay = delistedItem.price;
        pricePerUOM = delistedItem.pricePerUOM;
        pricePerWt = delistedItem.pricePerWt;
        pricePerUnit = RestUtils.poundStringToBigDecimal(delistedItem.price);

        promotionInfo = PromotionInfo.create(delistedItem.promoId,
                delistedItem.promoType,
                delistedItem.promoDetailFull,
                pricePerUnit,
                delistedItem.meatStickerDetails,
                false,
                true,
                delistedItem.promoOfferTypeCode,
                delistedItem.promoQty,
                delistedItem.promoValue);

        wasPrice = delistedItem.wasPrice;
        maxQty = delistedItem.maxQty;
        if (title == null) title = "";
        availability = 2;

        showAlternatives = ShelfItem.showAlternatives(delistedItem.productAttribute);

    }

    // Item (Shopping List Items)
    public ShelfListItem(final ListItemsResponse.Item item) {
        type = 0;
        showAlternatives = true;

        id = item.getId();
        cin = item.getCin();
        title = item.getName();
        weight = item.getWeight();
        priceToDisplay = item.getPrice();
        pricePerUOM = item.getPricePerUOM();
        // Keeps only the digits of the quantity text. For weighted items the digits are then read
        // as a decimal rounded half-up to one place, so an extracted "15" becomes "15.0".
        qty = item.getQuantity() == null ? "" : StringExtensionsKt.extractDigitsOnly(item.getQuantity());

        if (!TextUtils.isEmpty(qty) && "Weighted".equals(item.getPricePerWt()))
            qty = new BigDecimal(qty).setScale(1, BigDecimal.ROUND_HALF_UP).toString();

        deptId = item.getDeptId();
        deptName = item.getDeptName();
        maxQty = item.getMaxQty();
        // With an empty price, pricePerUnit stays null and is passed to PromotionInfo.create as
        // null.
        if (!TextUtils.isEmpty(item.getPrice())) {
            pricePerUnit = RestUtils.poundStringToBigDecimal(item.getPrice());
        }

        promotionInfo = null;

        pricePerWt = item.getPricePerWt();
        if (title == null) title = "";
        availability = ShelfItem.getAvailability(item.getAvailability());
        bundledItemCount = item.getBundledItemCount();
        if (bundledItemCount > 0) pricePerUOM = "";

        // The promotion text uses promoDetailFull and falls back to the shorter promoDetail when
        // the full text is empty; promo clicks are always enabled for shopping list rows.
        promotionInfo = PromotionInfo.create(item.getPromoId(),
                item.getPromoType(),
                TextUtils.isEmpty(item.getPromoDetailFull()) ? item.getPromoDetail() : item.getPromoDetailFull(),
                pricePerUnit,
                item.getMeatStickerDetails(),
                true,
                false,
                item.getPromoOfferTypeCode(),
                item.getPromoQty(),
                item.getPromoValue());
        wasPrice = item.getWasPrice();
        avgWeight = item.getAvgWeight();

        primaryShelf = item.getShelfId();
        showAlternatives = ShelfItem.showAlternatives(item.getProductAttribute());

        isSdrsProduct = item.isSdrs();
        sdrsDepositPrice = item.getSdrsDepositPrice();
    }

    // PriceChange.PriceChangeItem
    public ShelfListItem(final PriceChange.PriceChangeItem item, final boolean isAvailable) {
        type = 0;
        showAlternatives = true;

        // A price change row has no CIN, quantity or maximum quantity; the id is resolved last,
        // once the title is known.
        cin = null;
        title = item.name;
        weight = item.weight;
        qty = "";
        deptId = item.deptId;
        deptName = item.deptName;
        pricePerUnit = RestUtils.poundStringToBigDecimal(item.price);

        promotionInfo = PromotionInfo.create(item.promoId,
                item.promoType,
                item.promoDetailFull,
                pricePerUnit,
                item.meatStickerDetails,
                false,
                true,
                item.promoOfferTypeCode,
                item.promoQty,
                item.promoValue);

        // Only available items show the new price and the comparison with the old one; unavailable
        // items keep availability 2 and leave priceToDisplay, wasPrice and priceIncreased unset.
        if (isAvailable) {
            priceToDisplay = item.price;
            // The old price is rounded half-up to two places and prefixed with the pound sign, so
            // an old price of 2.5 shows as "£2.50".
            BigDecimal oldPrice = RestUtils.poundStringToBigDecimal(item.oldPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
            wasPrice = "\u00a3" + oldPrice;
            // Only compare when both the old and the new price are known
            if (!RestUtils.isZero(oldPrice) && pricePerUnit != null && !RestUtils.isZero(pricePerUnit)) {
                int comparison = pricePerUnit.compareTo(oldPrice);
                priceIncreased = comparison == 0 ? null : comparison > 0;
            } else {
                priceIncreased = null;
            }
            pricePerUOM = item.pricePerUOM;
            // Availability is forced to 0 for available price changes regardless of the item data.
            availability = 0;
        } else {
            availability = 2;
        }

        // Missing or non-numeric bundle counts fall back to 0, so the item is then treated as a
        // single product.
        try {
            bundledItemCount = !TextUtils.isEmpty(item.bundledItemCount) ? Integer.parseInt(item.bundledItemCount) : 0;
        } catch (Exception e) {
            bundledItemCount = 0;
        }
        if (bundledItemCount > 0) pricePerUOM = "";

        if (title == null) title = "";
        // The id is the SKU id, else the item id, else the title's hash as text. The title was
        // defaulted to "" just above, so hashCode cannot see null here.
        id = TextUtils.isEmpty(item.skuid) ? (TextUtils.isEmpty(item.id) ? "" + title.hashCode() : item.id) : item.skuid;
        showAlternatives = ShelfItem.showAlternatives(item.productAttribute);
        maxQty = null;
        availableReplacements = item.allReplacementSkus;
    }

    // Cart item from the cart service
    public ShelfListItem(final com.zalmelix.android.restapi.service.data.cart.Cart.CartItems cartItem) {
        // Everything except the SKU id is read only when the cart item has catalog info with a
        // catalog item. Otherwise the row keeps type 0, availability 0 and null text fields.
        type = 0;
        showAlternatives = true;

        id = cartItem.getSkuId();
        if(cartItem.getCatalogInfo() != null && cartItem.getCatalogInfo().getCatalogItem() != null){
            cin = cartItem.getCatalogInfo().getCatalogItem().getCin();
            // With an empty cart description the catalog item's itemName is used; otherwise its
            // name is used.
            title =  TextUtils.isEmpty(cartItem.getCartDescription())? cartItem.getCatalogInfo().getCatalogItem().getItemName()
                    : cartItem.getCatalogInfo().getCatalogItem().getName();

            if((cartItem.isSDRS() != null)){
                isSdrsProduct = cartItem.isSDRS();
            }
            qty = String.valueOf(cartItem.getQuantity());
            priceToDisplay = String.valueOf(cartItem.getCartItemCost());
            // The sale flag and sale price are read only inside this check, so they stay false and
            // null whenever the price-per-UOM text is absent.
            if((cartItem.getCatalogInfo().getCatalogPriceInfo() != null) && (cartItem.getCatalogInfo().getCatalogPriceInfo().getPriceInfo() != null)
                    && (cartItem.getCatalogInfo().getCatalogPriceInfo().getPriceInfo().getPricePerUom() != null)){
                pricePerUOM = cartItem.getCatalogInfo().getCatalogPriceInfo().getPriceInfo().getPricePerUom();
                onSale = cartItem.getCatalogInfo().getCatalogPriceInfo().isOnSale();
                salePrice = cartItem.getCatalogInfo().getCatalogPriceInfo().getPriceInfo().getSalePrice();
            }

            // A maximum quantity of 0 skips this block, leaving maxQty null and availability at 0
            // even when availability info exists.
            if((cartItem.getCatalogInfo().getInventory() != null) && (cartItem.getCatalogInfo().getInventory().getAvailabilityInfo() != null)
                    && (cartItem.getCatalogInfo().getInventory().getAvailabilityInfo().getMaxQuantity() != 0)){

                maxQty = String.valueOf(cartItem.getCatalogInfo().getInventory().getAvailabilityInfo().getMaxQuantity());
                availability = ShelfItem.getAvailability(cartItem.getCatalogInfo().getInventory().getAvailabilityInfo().getAvailability());
            }

            if((cartItem.getCatalogInfo().getCatalogItem().getTaxonomyInfo() != null) && (cartItem.getCatalogInfo().getCatalogItem().getTaxonomyInfo().getDeptName() != null)){
                deptId = cartItem.getCatalogInfo().getCatalogItem().getTaxonomyInfo().getDeptName();
                deptName = cartItem.getCatalogInfo().getCatalogItem().getTaxonomyInfo().getDeptName();
            }

            if(cartItem.getCatalogInfo().getCatalogItem().getSalesUnit() != null){
                pricePerWt = String.valueOf(cartItem.getCatalogInfo().getCatalogItem().getSalesUnit());
            }
            if(cartItem.getUnitPrice() != null){
                // The unit price goes through its String form so the BigDecimal keeps the printed
                // digits rather than a binary floating-point expansion.
                pricePerUnit = new BigDecimal(String.valueOf(cartItem.getUnitPrice()));
            }
            if(cartItem.getBundledItemCount() != null){
                bundledItemCount = cartItem.getBundledItemCount();
            }
            // primaryShelf is taken only when taxonomy info is present.
            if (cartItem.getCatalogInfo().getCatalogItem().getTaxonomyInfo() != null) {
                primaryShelf = cartItem.getCatalogInfo().getCatalogItem().getTaxonomyInfo().getShelfId();
            }
            // The recipe link and the recipe quantity are copied only when both the flag and the
            // recipe info are present.
            if((cartItem.getAssociatedWithRecipe() != null) && (cartItem.getItemRecipeInfo() != null)){
                isAssociatedWithDish = cartItem.getAssociatedWithRecipe();
                qtyPartOfRecipe = String.valueOf(cartItem.getItemRecipeInfo().getQtyPartOfRecipe());

            }
            isFromCart = true;
        }
    }

    // ShelfItem
    public ShelfListItem(final ShelfItem item, final boolean isClickable) {
        // Builds a row from a shelf listing item, with the promotion built after availability and
        // the caller's isClickable passed on.
        type = 0;
        showAlternatives = true;

        id = item.id;
        cin = item.cin;
        title = item.name;
        weight = item.weight;
        deptId = item.deptId;
        deptName = item.deptName;
        priceToDisplay = item.price;
        pricePerUOM = item.pricePerUOM;
        pricePerWt = item.pricePerWt;
        pricePerUnit = RestUtils.poundStringToBigDecimal(item.price);
        availability = ShelfItem.getAvailability(item.availability);
        promotionInfo = PromotionInfo.create(item.promoId,
                PromotionInfo.getPromoType(availability, item.promoType),
                item.promoDetailFull,
                pricePerUnit,
                item.meatStickerDetails,
                isClickable,
                true,
                item.promoOfferTypeCode,
                item.promoQty,
                item.promoValue);
        wasPrice = item.wasPrice;
        maxQty = item.maxQty;
        qty = item.qty;
        this.totalReviewCount = item.totalReviewCount;
        this.avgStarRating = item.avgStarRating;
        showFutureProductPrice= item.showFutureProductPrice;

        this.isPersonalised = item.isPersonalised;

        if (title == null) title = "";
        avgWeight = item.avgWeight;

        // The shelf item's own type replaces the default 0 set at the start.
        type = item.itemType;
        bundledItemCount  = item.bundledItemCount;
        if (bundledItemCount > 0) pricePerUOM = "";

        // promoIconId is whatever the icon details report as the promotional icon and stays null
        // when there are no icon details.
        if (item.iconDetails != null)
            promoIconId = item.iconDetails.getPromotionalIconDetails();

        this.primaryShelf = item.primaryShelf;
        this.query = item.query;
        futureItemText = item.futureItemText;
        showAlternatives = ShelfItem.showAlternatives(item.productAttribute);
        onSale = item.getOnSale();
        salePrice = item.getSalePrice();

    }

    /**
     * Builds a row from a search suggestion, with promo clicks always enabled and availability
     * resolved before the promotion.
     */
    public ShelfListItem(SuggestionListResponse.SuggestionItem item) {
        type = 0;
        showAlternatives = true;

        this.id = item.id;
        this.cin = item.cin;
        this.title = item.name;
        this.weight = item.weight;
        this.deptId = item.deptId;
        this.deptName = item.deptName;
        priceToDisplay = item.price;
        pricePerUnit = RestUtils.poundStringToBigDecimal(item.price);
        pricePerWt = item.pricePerWt;
        pricePerUOM = item.pricePerUOM;
        availability = ShelfItem.getAvailability(item.availability);

        promotionInfo = PromotionInfo.create(item.promoId,
                PromotionInfo.getPromoType(availability, item.promoType),
                item.promoDetailFull,
                pricePerUnit,
                item.meatStickerDetails,
                true,
                true,
                item.promoOfferTypeCode,
                item.promoQty,
                item.promoValue);
        wasPrice = item.wasPrice;
        maxQty = item.maxQty;
        this.avgWeight = item.avgWeight;
        if (title == null) title = "";

        showAlternatives = ShelfItem.showAlternatives(item.productAttribute);

    }

    // ViewOrderResponse.Order.OrderItem
    public ShelfListItem(final ViewOrderResponse.Order.OrderItem item) {
        // Builds a row from a past order line, including image, item id, substitution choice,
        // recipe count and free-sample or brand-powered promotion flags.
        type = 0;
        showAlternatives = true;

        id = item.id;
        cin = item.cin;
        itemId = item.itemId;
        title = TextUtils.isEmpty(item.desc) ? item.name : item.desc;
        weight = item.weight;
        // Shows the line cost and falls back to the unit price when the cost is empty.
        priceToDisplay = TextUtils.isEmpty(item.cost) ? item.price : item.cost;
        pricePerUOM = item.pricePerUOM;
        qty = item.qty == null ? "" : StringExtensionsKt.extractDigitsOnly(item.qty);

        // Weighted quantities get one decimal place after digit extraction, as in the shopping
        // list constructor.
        if (!TextUtils.isEmpty(qty) && "Weighted".equals(item.pricePerWt))
            qty = new BigDecimal(qty).setScale(1, BigDecimal.ROUND_HALF_UP).toString();

        deptId = item.deptId;
        deptName = item.deptName;
        maxQty = item.maxQty;
        primaryShelf = item.primaryShelf;
        imageURL = item.imageURL;

        // Passes the raw quantity text; initPricePerUnit strips everything except digits and dots
        // itself.
        initPricePerUnit(item.cost, item.qty);
        // BigDecimal.equals also compares scale, so this fallback runs only when initPricePerUnit
        // left the exact ZERO constant (empty or unparsable quantity, or a failed division), not
        // when a division produced 0.00.
        if (BigDecimal.ZERO.equals(pricePerUnit) && !TextUtils.isEmpty(item.price)) {
            pricePerUnit = RestUtils.poundStringToBigDecimal(item.price);
        }

        promotionInfo = null;

        pricePerWt = item.pricePerWt;
        if (title == null) title = "";
        availability = ShelfItem.getAvailability(item.availability);
        bundledItemCount = item.bundledItemCount;
        if (bundledItemCount > 0) pricePerUOM = "";

        promotionInfo = PromotionInfo.create(item.promoId,
                PromotionInfo.getPromoType(availability, item.promoType),
                TextUtils.isEmpty(item.promoDetailFull) ? item.promoDetail : item.promoDetailFull,
                pricePerUnit,
                item.meatStickerDetails,
                true,
                true,
                item.promoOfferTypeCode,
                item.promoQty,
                item.promoValue);
        wasPrice = item.wasPrice;
        showAlternatives = ShelfItem.showAlternatives(item.productAttribute);
        substitutionOption = item.substitutionOption;
        isAssociatedWithDish = item.associatedWithDish;
        numberOfRecipes = item.numberOfRecipes;

        // A special type marks a sample, and only "PFS", in any case, sets isFreeSample. A
        // brand-powered description is checked second, so when both are present samplePromoType
        // ends as "BPD_AMOUNT_OFF" while isFreeSample keeps its value.
        if (item.specialType != null) {
            samplePromoType = "FREE_SAMPLE";
            isFreeSample = item.specialType.equalsIgnoreCase("PFS");
        }
        if (item.brandPoweredDescription != null) {
            samplePromoType = "BPD_AMOUNT_OFF";
            bpdDescription = item.brandPoweredDescription;
        }
        isStarProduct = item.isStarProduct;
        orderLineItemType = item.orderLineItemType;
    }

    // WismoOrderResponse.SubstitutedItem
    public ShelfListItem(final WismoOrderResponse.SubstitutedItem item) {
        // Builds a row for a substitute in a Wismo order. Department and maxQty are empty strings,
        // availability is 0, and no CIN, price or promotion is set.
        type = 0;
        showAlternatives = true;
        deptId = "";
        deptName = "";
        maxQty = "";
        availability = 0;

        id = item.id;
        title = item.description;
        imageURL = item.imageURL;
        qty = item.quantity;
        pricePerUOM = item.pricePerUOM;

        bundleDiscount = item.bundleDiscount;
        // A null or non-numeric count throws inside parseInt, and the empty catch leaves
        // bundledItemCount at its default 0.
        try {bundledItemCount = Integer.parseInt(item.bundleItemCount);} catch (Throwable e) {}
        if (bundledItemCount > 0) pricePerUOM = "";

        isStarProduct = item.isStarProduct;
    }
    /**
     * Builds a row for an unavailable Wismo order line with availability 2; the ordered amount
     * becomes qty and the line total becomes totalPrice.
     */
    public ShelfListItem(final WismoOrderResponse.UnavailableItem item) {
        type = 0;
        showAlternatives = true;

        deptId = "";
        deptName = "";
        maxQty = "";
        availability = 2;

        id = item.id;
        title = item.description;
        imageURL = item.imageURL;
        qty = item.ordered;
        pricePerUOM = item.pricePerUOM;

        try {bundledItemCount = Integer.parseInt(item.bundleItemCount);} catch (Throwable e) {}
        if (bundledItemCount > 0) pricePerUOM = "";

        pricePerWt = item.pricePerWt;
        totalPrice = item.totalPrice;
    }

    // ProductDetails.Item
    public ShelfListItem(final ProductDetails.Item item, boolean isClickable) {
        // Builds a row from a product details item, using the large image as imageURL and the
        // caller's isClickable for the promotion.
        type = 0;
        showAlternatives = true;

        id = item.id;
        cin = item.cin;
        title = item.name;
        weight = item.weight;

        deptId = item.deptId;
        deptName = item.deptName;

        priceToDisplay = item.price;
        pricePerUnit = RestUtils.poundStringToBigDecimal(item.price);
        pricePerWt = item.pricePerWt;
        pricePerUOM = item.pricePerUOM;
        imageURL = item.images != null ? item.images.largeImage : null;

        availability = ShelfItem.getAvailability(item.availability);
        promotionInfo = PromotionInfo.create(item.promoId,
                PromotionInfo.getPromoType(availability, item.promoType),
                item.promoDetailFull,
                pricePerUnit,
                item.meatStickerDetails,
                isClickable,
                true,
                item.promoOfferTypeCode,
                item.promoQty,
                item.promoValue);

        wasPrice = item.wasPrice;
        // The float maximum quantity is stored as its Java text, so 6 becomes "6.0";
        // buildFromShelfListItemData parses this back with Float.parseFloat.
        maxQty = Float.toString(item.maxQty);

        showFutureProductPrice=(item.showFutureProductPrice);

        if (title == null) title = "";

        //Item Icons
        if(item.iconDetails != null ) {
            promoIconId = item.iconDetails.getPromotionalIconDetails();
        }

        //Review and ratings
        if (!TextUtils.isEmpty(item.totalReviewCount) && !TextUtils.isEmpty(item.avgStarRating)) {
            try {
                this.avgStarRating = (float) Double.parseDouble(item.avgStarRating);
                this.totalReviewCount = (int) Math.round(Double.parseDouble(item.totalReviewCount));
            }
            catch (Exception e) {
                Log.e(TAG, "Bad \"" + item.name + "\" review data: " + item.totalReviewCount + " " + item.avgStarRating);
            }
        }
        futureItemText = item.futureItemText;

        this.primaryShelf = item.primaryShelf;

        showAlternatives = ShelfItem.showAlternatives(item.productAttribute);

        //bundle price
        bundleDiscount = item.bundleDiscount;
        // As in the Wismo constructors, a null or non-numeric count leaves bundledItemCount at 0.
        try {bundledItemCount = Integer.parseInt(item.bundledItemCount);} catch (Throwable e) {}
        if (bundledItemCount > 0) pricePerUOM = "";
        onSale = item.getOnSale();
        salePrice = item.getSalePrice();

    }

    /**
     * Builds a merchandising slot row. The id goes into deptId, not id; a featured product gets
     * type 10, anything else type 9, and availability is fixed at 2.
     */
    public ShelfListItem(String id, String merchandisingContentId, int merchandisingPosition, boolean isFeaturedProduct) {
        type = 0;
        showAlternatives = true;
        deptId = id;
        this.merchandisingContentId = merchandisingContentId;
        this.merchandisingPosition = merchandisingPosition;
        if (isFeaturedProduct)
            type = 10;
        else type = 9;
        availability = 2;
        deptName = null;
        maxQty = null;
    }

    // Header item
    public ShelfListItem(String id, String name) {
        // Builds a section header row of type 2. A null name becomes "" so the header always has a
        // department name string.
        type = 0;
        showAlternatives = true;

        deptId = id;
        deptName = name == null ? "" : name;
        type = 2;
        availability = 2;

        maxQty = null;
    }

    /**
     * Builds a text row whose type is the caller's number, with the same string used as both title
     * and department name.
     */
    public ShelfListItem(String string, int txId) {
        type = 0;
        showAlternatives = true;

        maxQty = null;
        deptId = "";
        deptName = string;
        title = string;
        type = txId;
        availability = 2;
    }

    /**
     * Builds a type 2 header like the two-argument form but also records the order line item type.
     */
    public ShelfListItem(String id, String name, String orderLineItemType) {
        type = 0;
        showAlternatives = true;

        maxQty = null;
        deptId = id;
        deptName = name==null ? "" : name;
        type = 2;
        availability = 2;
        this.orderLineItemType = orderLineItemType;
    }

    /**
     * Copies the promotion id, type text, display texts, offer type, quantity and value onto a
     * bundled product-details item; a null promotion leaves the bundled item unchanged.
     */
    private static void getPromoInfoItems(final PromotionInfo promotionInfo, ProductDetails.Item.BundledItem item) {
        // Passes information to item.
        if (promotionInfo != null) {
            item.promoId = promotionInfo.getPromotionId();
            item.promoType = PromotionInfo.getStringPromoType(promotionInfo.getType());
            item.promoDetailFull = promotionInfo.getDisplayTextForRectanglePromo();
            item.meatStickerDetails = promotionInfo.getDisplayTextForMeatSticker();
            item.promoOfferTypeCode = promotionInfo.getPromoOfferTypeCode();
            item.promoQty = promotionInfo.getPrromoQty();
            item.promoValue = promotionInfo.getPromoValue();
        }
    }

    /**
     * Copies one bundled row's display fields into a product-details bundled item. The id,
     * wasPrice and qty are not set here and are filled in by the caller afterwards.
     */
    private static void buildItemObject(final ShelfListItem s, ProductDetails.Item.BundledItem bundledItem) {
        bundledItem.cin = s.cin;
        bundledItem.name = s.title;
        bundledItem.additionalInformation = s.additionalInformation;
        bundledItem.description = s.description;
        bundledItem.bundledItemCount = (s.bundledItemCount);
        bundledItem.weight = s.weight;
        bundledItem.deptId = s.deptId;
        bundledItem.deptName = s.deptName;
        bundledItem.primaryShelf = s.primaryShelf;
        bundledItem.avgStarRating = s.avgStarRating;
        bundledItem.totalReviewCount = s.totalReviewCount;
        bundledItem.imageURL = s.imageURL;
        // A single promoIconId becomes a one-element icon array on the bundled item.
        if (s.promoIconId != null) {
            bundledItem.iconDetails = new ProductDetails.Item.AuxIconsDetails();
            bundledItem.iconDetails.promotionalIcons = new String[]{s.promoIconId};
        }

        bundledItem.weight = s.weight;
        bundledItem.price = s.priceToDisplay;
        bundledItem.pricePerUOM = s.pricePerUOM;
        bundledItem.pricePerWt = s.pricePerWt;

        if (s.promotionInfo != null) getPromoInfoItems(s.promotionInfo, bundledItem); // Passes over all promo data (e.g. promoId)

        bundledItem.availability = ShelfItem.getAvailability(s.availability);
    }

    /**
     * Build an Item from the DB shelfItem data
     */
    public static ProductDetails.Item buildFromShelfListItemData(final ShelfListItem s) {
        // Copies shelf, price, image, review, sale and future-price fields straight across,
        // converting numbers to text. Bundles then get one bundled item per counted entry, while
        // single products get the promotion fields.
        ProductDetails.Item item = new ProductDetails.Item();

        // Now copy all the shelfitem data
        item.id = s.id;
        item.cin = s.cin;
        item.additionalInformation = s.additionalInformation;
        item.name = s.title;
        item.description = s.description;
        item.weight = s.weight;
        // Icons are copied into a new array only when the list has at least one entry, so
        // iconDetails stays null for an empty list.
        if (s.promotionalIcons != null && s.promotionalIcons.size() > 0) {
            item.iconDetails = new ProductDetails.Item.AuxIconsDetails();
            item.iconDetails.promotionalIcons = s.promotionalIcons.toArray(new String[s.promotionalIcons.size()]);
        }

        item.deptId = s.deptId;
        item.deptName = s.deptName;
        item.primaryShelf = s.primaryShelf;
        item.bundledItemCount = String.valueOf(s.bundledItemCount);

        ProductDetails.Item.Images images = new ProductDetails.Item.Images();
        images.largeImage = s.imageURL;

        // An image URL is split by RestUtils into host and asset id; the code reads parts 0 and 1,
        // so the returned list must hold at least two entries.
        if (s.imageURL != null) {
            List<String> parts = RestUtils.deComposeScene7ImageUrl(s.imageURL);
            item.scene7Host = parts.get(0);
            item.scene7AssetId = parts.get(1);
        }
        images.thumbnailImage = null;
        item.images = images;

        item.totalReviewCount = Integer.toString(s.totalReviewCount);
        item.avgStarRating = Float.toString(s.avgStarRating);

        item.price = s.priceToDisplay;
        item.bundleDiscount = s.bundleDiscount;
        item.pricePerUOM = s.pricePerUOM;
        item.pricePerWt = s.pricePerWt;
        item.availability = ShelfItem.getAvailability(s.availability);
        // The product attribute carries the alternatives flag as the text "true" or "false".
        item.productAttribute = String.valueOf(s.showAlternatives);
        // maxQty must be null or numeric text here: "6.0" parses to 6.0, while non-numeric text
        // throws NumberFormatException out of this method.
        if (s.maxQty != null) item.maxQty = Float.parseFloat(s.maxQty);

        item.showFutureProductPrice = (s.showFutureProductPrice);

        item.wasPrice = s.wasPrice;

        item.avgWeight = s.avgWeight;//show bundled price per kg
        item.futureItemText = s.futureItemText;
        item.showFutureProductPrice = (s.showFutureProductPrice);

        //The onSale and SalePrice variable can be used to manage cases where we do not have promo information - e.g. 'was lower price'
        item.setOnSale(s.onSale);
        item.setSalePrice(s.salePrice);

        // The loop walks bundledItemCount positions of s.bundledItems, so the list must hold at
        // least that many entries. In this branch the top-level promotion fields are not copied;
        // each bundled item carries its own promotion instead.
        if (s.bundledItemCount > 0) {
            // If it is a bundle, don't display the pricePerUOM
            item.pricePerUOM = "";

            ProductDetails.Item.BundledItem[] itemBundledItems = new ProductDetails.Item.BundledItem[s.bundledItemCount];

            for (int i = 0; i < s.bundledItemCount; i++) {
                ProductDetails.Item.BundledItem bundledItemToCopy = new ProductDetails.Item.BundledItem();
                ShelfListItem bundledShelfListItem = s.bundledItems.get(i);
                buildItemObject(bundledShelfListItem, bundledItemToCopy);
                // Copies the values of each bundled ShelfListItem to the corresponding bundled item.
                bundledItemToCopy.id = bundledShelfListItem.id;
                bundledItemToCopy.wasPrice = bundledShelfListItem.wasPrice;
                bundledItemToCopy.qty = bundledShelfListItem.qty;
                itemBundledItems[i] = bundledItemToCopy;
            }
            item.bundledItems = itemBundledItems;
        }
        else {
            // Not a bundle
            if (s.promotionInfo != null) {
                item.promotionInfo  = s.promotionInfo;
                item.promoId = s.promotionInfo.getPromotionId();
                item.promoType = PromotionInfo.getStringPromoType(s.promotionInfo.getType());
                item.promoDetailFull = s.promotionInfo.getDisplayTextForRectanglePromo();
                item.meatStickerDetails = s.promotionInfo.getDisplayTextForMeatSticker();
                item.promoOfferTypeCode = s.promotionInfo.getPromoOfferTypeCode();
                item.promoQty = s.promotionInfo.getPrromoQty();
                item.promoValue = s.promotionInfo.getPromoValue();
            }

            item.wasPrice = s.wasPrice;
        }
        return item;
    }

    /**
     * Builds the base item from IRO item data, used for both the item and its bundled items.
     */
    private static ShelfListItem buildShelfListItem(final IroProductDetailsPlp.Item item, final boolean set_to_full_size_image){

        // A null IRO item returns the bare no-argument row (type 0, availability 2, empty deptId)
        // so callers can still set the id and price on it.
        ShelfListItem shelfListItem = new ShelfListItem();
        if (null != item) {
            shelfListItem.isFreeSample = item.isFreeSample();
            shelfListItem.samplePromoType = item.getSamplePromoType();
            shelfListItem.bpdDescription = item.getBpdDescription();
            shelfListItem.cin = item.getCin();
            shelfListItem.title = item.getName();
            shelfListItem.additionalInformation = item.getAdditionalInfo();
            shelfListItem.description = item.getDescription();
            shelfListItem.bundledItemCount = (item.getBundleItemCount());
            shelfListItem.substitutionOption = (item.isSubstitutable());
            shelfListItem.showAlternatives = ShelfItem.showAlternatives(item.getProductAttribute());

            // The icon list is copied so later changes to the response list do not reach this row;
            // the first icon doubles as promoIconId further down.
            if (item.getIcons() != null && item.getIcons().size() > 0) {
                /**
                 * defensive copy on Lists
                 */
                shelfListItem.promotionalIcons = new ArrayList<>(item.getIcons());
            }

            // Department and shelf are copied only when taxonomy info is present and otherwise
            // stay as the no-argument constructor left them.
            if (item.getTaxonomyInfo() != null) {
                shelfListItem.deptId = item.getTaxonomyInfo().getDeptId();
                shelfListItem.deptName = item.getTaxonomyInfo().getDeptName();
                shelfListItem.primaryShelf = item.getTaxonomyInfo().getPrimaryShelf();
            }

            /**
             * Review and ratings
             */
            if (item.getRatingReview() != null &&
                    !TextUtils.isEmpty(Integer.toString(item.getRatingReview().getTotalReviewCount())) &&
                    !TextUtils.isEmpty(Float.toString(item.getRatingReview().getAvgStarRating()))) {
                try {
                    shelfListItem.avgStarRating = item.getRatingReview().getAvgStarRating();
                    shelfListItem.totalReviewCount = Math.round(item.getRatingReview().getTotalReviewCount());
                } catch (Exception e) {
                    Log.e(TAG, "Bad \"" + item.getName() + "\" review data: " +
                            item.getRatingReview().getTotalReviewCount() + " " + item.getRatingReview().getAvgStarRating());
                }
            }

            /**
             * items image
             */
            shelfListItem.imageURL = null;
            // The image URL is built from the Scene7 host and id; the caller chooses full size,
            // and bundled items always pass false.
            if (item.getImages() != null)
                shelfListItem.imageURL = RestUtils.composeScene7ImageUrl(item.getImages().getScene7Host(),
                        item.getImages().getScene7Id(), set_to_full_size_image);

            /**
             * Item Promotion icon details
             */
            if (item.getIcons() != null && item.getIcons().size() != 0) {
                //for bundles we take the first
                shelfListItem.promoIconId = item.getIcons().get(0);
            }

            // Weight is read only from extended item info and stays null without it.
            if (item.getExtendedItemInfo() != null) {
                shelfListItem.weight = item.getExtendedItemInfo().getWeight();
            }
            shelfListItem.bundledItemCount = item.getBundleItemCount();
        }

        return shelfListItem;
    }

    /**
     * Fills price fields from one IRO price block. pricePerUnit always comes from the regular
     * price, even when the displayed price is the sale price.
     */
    private static void buildWithPrice(final IroProductDetailsPlp.PriceInfo priceInfo, ShelfListItem shelfListItem){
        shelfListItem.priceToDisplay = priceInfo.getPrice();
        // Brand-powered discount items show the sale price unless RestUtils judges it close to
        // zero. Example: price "£3.00", sale "£2.50", type "BPD_PERCENT_OFF" shows "£2.50";
        // samplePromoType must already be set before this call.
        if (isBrandPoweredDiscountItem(shelfListItem) && !RestUtils.isPriceNearerToZero(priceInfo.getSalePrice())) {
            shelfListItem.priceToDisplay = priceInfo.getSalePrice();
        }
        shelfListItem.pricePerUnit = RestUtils.poundStringToBigDecimal(priceInfo.getPrice());
        shelfListItem.pricePerUOM = priceInfo.getPricePerUom();
        shelfListItem.pricePerWt = priceInfo.getSalesUnit();
        // The average weight float is stored as text, so 0.5 becomes "0.5".
        shelfListItem.avgWeight = Float.toString(priceInfo.getAvgWeight());
        //option to add strikeout values
        shelfListItem.salePrice = priceInfo.getSalePrice();
    }


    /**
     * Fills availability, replacements and maxQty from availability info, and the future item text
     * and price flag from coming-soon info; each block is skipped when its part is null.
     */
    private static void buildWithInventory(IroProductDetailsPlp.Inventory inventory, ShelfListItem shelfListItem){
        if (inventory.getAvailabilityInfo() != null) {
            shelfListItem.availability = ShelfItem.getAvailability(inventory.getAvailabilityInfo().getAvailability());
            // Replacements are copied only for availability 3 when the server says alternates
            // exist and the list is non-empty; otherwise availableReplacements is left as it was.
            if (shelfListItem.availability == 3 &&
                    inventory.getAvailabilityInfo().getHasAlternates() &&
                    inventory.getAvailableReplacements() != null &&
                    inventory.getAvailableReplacements().size() > 0)
                shelfListItem.availableReplacements = new ArrayList<>(inventory.getAvailableReplacements());

            // The float maximum is stored as its Java text, so 12 becomes "12.0".
            shelfListItem.maxQty = Float.toString(inventory.getAvailabilityInfo().getMaxQuantity());
        }

        if (inventory.getComingSoonInfo() != null) {
            shelfListItem.futureItemText = inventory.getComingSoonInfo().getFutureItemText();
            shelfListItem.showFutureProductPrice = (DATA_VAL_NO);
            // The flag text starts as "No" and switches to "Yes" only when the server asks for the
            // future price to be shown.
            if(inventory.getComingSoonInfo().getShowFutureProductPrice()) {
                shelfListItem.showFutureProductPrice = (DATA_VAL_YES);
            }
        }
    }

    /**
     * Adapts a PDP response into the PLP shape and passes every PLP-only part as null or false.
     * The sample and brand-powered fields are copied across separately, because the adapting
     * constructor does not take them. The flag is passed on as isClickable (callers hand in
     * specialOffersTagIsClickable); the full-size image is always off for this path.
     */
    public static ShelfListItem buildShelfObjectPdp(final IroProductDetailsPdp.Items items, boolean fullSizeImage){
        IroProductDetailsPlp.Items newItems = new IroProductDetailsPlp.Items(items.getItemId(),
                items.isBundle(),
                items.getItem(),
                items.getInventory(),
                items.getPrice(),
                items.getPromotionInfo(),
                null,
                null,
                null,
                null,
                null,
                false,
                items.getItemEnrichment());

        // buildShelfObject reads these three values back from the adapted items only when the item
        // part is present.
        newItems.setFreeSample(items.isFreeSample());
        newItems.setSamplePromoType(items.getSamplePromoType());
        newItems.setBpdDescription(items.getBpdDescription());
        return buildShelfObject(newItems,fullSizeImage,false);
    }

    /**
     *
     * {
     *  "id": "VihUp2ezy7",
     * 	"bundle": false | true,
     * 	"item": {...}, // optional, for non-bundled item IPDP response
     *  "bundledItems":[...], // optional, for bundled item IPDP response
     *  "inventory": {...},
     *  "price": {...},
     *  "promotionInfo":[...]
     * }
     *
     */
    public static ShelfListItem buildShelfObject(final IroProductDetailsPlp.Items items, boolean isClickable, boolean set_to_full_size_image){

        // Builds the base row, then in order applies inventory, bundles, price and finally the
        // promotion, which reads availability and pricePerUnit from the earlier steps. The id and
        // the PLP flag are set even when the item part is null.
        ShelfListItem shelfListItem = buildShelfListItem(items.getItem(),set_to_full_size_image);
        shelfListItem.id = items.getItemId();
        shelfListItem.isPlpDataAvilable = true;
        // Sample, HFSS, inventory and bundle handling all require the item part; price and
        // promotion below run without it.
        if (items.getItem() != null) {
            shelfListItem.isFreeSample = items.isFreeSample();
            shelfListItem.samplePromoType = items.getSamplePromoType();
            shelfListItem.bpdDescription = items.getBpdDescription();
            shelfListItem.isHfss = items.getItem().isHfss();
            if (items.getInventory() != null) {
                if (items.getInventory().getAvailabilityInfo() != null) {
                    shelfListItem.availability = ShelfItem.getAvailability(items.getInventory().getAvailabilityInfo().getAvailability());
                }
                buildWithInventory(items.getInventory(),shelfListItem);
            }

            // handle bundles
            if (items.getItem().getBundleItemCount() >0 ) {
                // If it is a bundle, don't display the pricePerUOM
                shelfListItem.pricePerUOM = "";
                List<ShelfListItem> newBundledItems = new ArrayList<>();

                // Position i is read from the item's bundled items and, when non-empty, from the
                // price, inventory and promotion lists. Each of those lists must therefore hold at
                // least bundleItemCount entries in the same order.
                for (int i=0; i <items.getItem().getBundleItemCount(); i++) {

                    ShelfListItem shelfListItemBundle = buildShelfListItem(items.getItem().getBundledItems().get(i),false);

                    // Each bundled row gets its own price, quantity and the shared bundle discount
                    // before its promotion is built, so the promotion sees that row's
                    // pricePerUnit.
                    if (items.getPrice() != null &&
                            items.getPrice().getBundledItems() != null &&
                            items.getPrice().getBundledItems().size() > 0 &&
                            items.getPrice().getBundledItems().get(i).getPriceInfo() != null) {

                        shelfListItemBundle.bundleDiscount = items.getPrice().getBundleDiscount();
                        buildWithPrice(items.getPrice().getBundledItems().get(i).getPriceInfo(), shelfListItemBundle);
                        shelfListItemBundle.qty = items.getPrice().getBundledItems().get(i).getBundleItemQuantity();
                    }

                    if (items.getInventory() != null &&
                            items.getInventory().getBundledItems() != null &&
                            items.getInventory().getBundledItems().size() > 0 &&
                             items.getInventory().getBundledItems().get(i) != null) {
                        // Inventory supplies the bundled row's SKU id and availability; without it
                        // the bundled row has no id.
                        shelfListItemBundle.id = items.getInventory().getBundledItems().get(i).getSkuId();
                        shelfListItemBundle.availability = ShelfItem.getAvailability(items.getInventory().getBundledItems().get(i).getAvailability());
                  }

                    // add promotion for the BundledItems
                    if (items.getPromotionInfo() != null && !items.getPromotionInfo().isEmpty()) {
                        IroProductDetailsPlp.PromotionInfo thePromotionInfo = items.getPromotionInfo().get(i);
                        buildPromoInfo(thePromotionInfo, shelfListItemBundle, isClickable);
                    }

                    newBundledItems.add(shelfListItemBundle);
                }
                shelfListItem.bundledItems = newBundledItems;
            }
        }

        if (items.getPrice() != null) {

          // handle bundled items
          shelfListItem.bundleDiscount = (items.getPrice().getBundleDiscount());

          // build main shelfListItem
          shelfListItem.onSale = items.getPrice().isOnSale() == null ? false : items.getPrice().isOnSale();
          // onSale is read above from a Boolean, with null treated as false; the main price block
          // is applied only when present.
          if (items.getPrice().getPriceInfo() != null) {
            buildWithPrice(items.getPrice().getPriceInfo(), shelfListItem);
          }
        }

        // add promo to the shelfItem if there is a promo
        if (items.getPromotionInfo() != null && !items.getPromotionInfo().isEmpty()) {
            // Runs after price and inventory so the promotion type and pricePerUnit reflect this
            // row's final availability and regular price.
            IroProductDetailsPlp.PromotionInfo thePromotionInfo = items.getPromotionInfo().get(0);
            buildPromoInfo(thePromotionInfo,shelfListItem,isClickable);
            // For bundles the rollback was price written by buildPromoInfo is cleared from the
            // main row.
            if (items.isBundle()) {
              shelfListItem.wasPrice = null;
            }
        }
        if (shelfListItem.title == null) shelfListItem.title = "";

        return shelfListItem;
    }


    /**
     * Replaces the row's promotion and its wasPrice. The was price comes only from a rollback, so
     * a promotion without one sets wasPrice to null even if a value was set before.
     */
    private static void buildPromoInfo (IroProductDetailsPlp.PromotionInfo promoPartOfIROResponse, ShelfListItem shelfListItem, boolean aListingRequest){
        shelfListItem.promotionInfo = getPromotionInfoFromIRO(promoPartOfIROResponse,
                shelfListItem.availability,shelfListItem.pricePerUnit,aListingRequest);
        // The wasPrice comes from the rollback promotion, if any
        shelfListItem.wasPrice = promoPartOfIROResponse.getRollback() !=null ? promoPartOfIROResponse.getRollback().getWasPrice() : null;
    }

    /**
     * Most promotion details come from the link-save part, and each becomes null when it is
     * absent. The type comes from the base promotion resolved against availability, the
     * meat-sticker text is always null, and the seventh create argument is fixed at true.
     */
    public static PromotionInfo getPromotionInfoFromIRO(IroProductDetailsPlp.PromotionInfo promotionInfo, int availability, BigDecimal pricePerUnit, boolean isClickable) {
        return PromotionInfo.create(promotionInfo.getLinksave() != null ? promotionInfo.getLinksave().getPromoId() : null,
                PromotionInfo.getPromoType(availability,promotionInfo.getBasePromotion() != null ?
                promotionInfo.getBasePromotion().getItemPromoType() : null),
                promotionInfo.getLinksave() != null ? promotionInfo.getLinksave().getPromoDetail() : null,
                pricePerUnit,
                null,
                isClickable,
                true,
                promotionInfo.getLinksave() != null ? promotionInfo.getLinksave().getPromoOfferType() : null,
                promotionInfo.getLinksave() != null ? promotionInfo.getLinksave().getPromoQuantity() : null,
                promotionInfo.getLinksave() != null ? promotionInfo.getLinksave().getPromoValue() : null);
    }

    /**
     * True only for the two brand-powered discount sample types; "Unknown" and "FREE_SAMPLE" give
     * false.
     */
    private static boolean isBrandPoweredDiscountItem(ShelfListItem shelfListItem) {
        return "BPD_AMOUNT_OFF".equals(shelfListItem.samplePromoType) ||
                "BPD_PERCENT_OFF".equals(shelfListItem.samplePromoType);
    }

    // Calculate the pricePerUnit from the cost and the quantity
    private void initPricePerUnit(String cost, String qty) {

        // Example: a cost parsed as 8.00 and quantity "3 x" filter to 3, and divide keeps the
        // dividend's scale of 2 with ceiling rounding, so 2.666… becomes 2.67.
        BigDecimal costBigDecimal = RestUtils.poundStringToBigDecimal(cost);
        BigDecimal pricePerUnityBigDecimal = BigDecimal.ZERO;

        if (!TextUtils.isEmpty(qty)) {
            try {
                // Empty text after filtering, such as "abc", throws NumberFormatException, and a
                // quantity of 0 throws ArithmeticException; both are caught, and pricePerUnit is
                // left at ZERO.
                pricePerUnityBigDecimal = costBigDecimal.divide(new BigDecimal(qty.replaceAll("[^\\d.]", "")), BigDecimal.ROUND_CEILING);
            } catch (Exception e) {
                Log.e(TAG, "Couldn't divide with quantity " + qty + " to calculate pricePerUnit. Setting pricePerUnit to zero.", e);
            }
        }

        pricePerUnit = pricePerUnityBigDecimal;
    }

    @Override
    public String toString() {
        // Prints only id, title and type.
        return "ShelfListItem{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses availability, type, review count, id, CIN, displayed price and quantity,
        // with null equal to null; rows that differ only in title, image or promotion are equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShelfListItem item = (ShelfListItem) o;

        if (availability != item.availability) return false;
        if (type != item.type) return false;
        if (totalReviewCount != item.totalReviewCount) return false;
        if (id != null ? !id.equals(item.id) : item.id != null) return false;
        if (cin != null ? !cin.equals(item.cin) : item.cin != null) return false;
        if (priceToDisplay != null ? !priceToDisplay.equals(item.priceToDisplay) : item.priceToDisplay != null) return false;
        if (qty != null ? !qty.equals(item.qty) : item.qty != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same seven fields as equals with the usual factor of 31. These fields are
        // public and mutable, so changing one after the row is in a hash-based collection changes
        // its hash.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (cin != null ? cin.hashCode() : 0);
        result = 31 * result + (priceToDisplay != null ? priceToDisplay.hashCode() : 0);
        result = 31 * result + (qty != null ? qty.hashCode() : 0);
        result = 31 * result + availability;
        result = 31 * result + type;
        result = 31 * result + totalReviewCount;
        return result;
    }

    // Parcelable
    public static final Creator<ShelfListItem> CREATOR = new Creator<ShelfListItem>() {
        @Override
        public ShelfListItem createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which must read fields in exactly the order
            // writeToParcel writes them.
            return new ShelfListItem(in);
        }

        @Override
        public ShelfListItem[] newArray(int size) {
            return new ShelfListItem[size];
        }
    };

    /**
     * Reads fields in writeToParcel order; any change to one side must be made to the other.
     * Fields not read here, such as promotionInfo, bundledItems and the sample fields, come back
     * at their field initializers or Java defaults.
     */
    protected ShelfListItem(Parcel in) {
        id = in.readString();
        cin = in.readString();
        itemId = in.readString();
        title = in.readString();
        weight = in.readString();
        priceToDisplay = in.readString();
        pricePerUOM = in.readString();
        imageURL = in.readString();
        pricePerWt = in.readString();
        avgWeight = in.readString();
        wasPrice = in.readString();
        byte priceIncreasedByte = in.readByte();
        // Byte 0 restores null, 1 true, and any other value false, matching the 0, 1, 2 written
        // for priceIncreased and checked.
        priceIncreased = priceIncreasedByte == 0 ? null : priceIncreasedByte == 1;
        totalPrice = in.readString();
        qty = in.readString();
        deptId = in.readString();
        deptName = in.readString();
        byte checkedByte = in.readByte();
        checked = checkedByte == 0 ? null : checkedByte == 1;
        progressState = in.readInt();
        isInDeleteMode = in.readByte() != 0x00;
        maxQty = in.readString();
        availability = in.readInt();
        promoMissingCount = (in.readInt());
        type = in.readInt();
        bundledItemCount = in.readInt();
        bundleDiscount = in.readString();
        promoIconId = in.readString();
        merchandisingContentId = in.readString();
        merchandisingPosition = in.readInt();
        // The banner is read with Banner's own class loader so its Parcelable creator can be
        // found.
        banner = in.readParcelable(Merchandising.Banner.class.getClassLoader());
        avgStarRating = in.readFloat();
        totalReviewCount = in.readInt();
        primaryShelf = in.readString();
        clickUrl = in.readString();
        clickAddUrl = in.readString();
        viewUrl = in.readString();
        query = in.readString();
        purchasedQty = in.readString();
        allowPartialQty = in.readByte() != 0x00;
        futureItemText = in.readString();
        showFutureProductPrice = in.readString();
        showAlternatives = in.readByte() != 0x00;
        substitutionOption = in.readByte() != 0x00;
        personalizedRecommendation = in.readByte() != 0x00;
        metricId = in.readInt();
        strategyId = in.readString();
        strategyTitle = in.readString();
        isPersonalised = in.readByte() != 0x00;
        placement = in.readString();
        listName = in.readString();
        // onSale travels as an int (1 or 0), not a byte like the other booleans, so both sides
        // must keep using int for it.
        onSale = in.readInt() == 1 ? true : false;
        salePrice = in.readString();
        isStarProduct = in.readByte() != 0x00;
        orderLineItemType = in.readString();
        isSdrsProduct = in.readByte() != 0x00;
        sdrsDepositPrice = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. Plain booleans are written as
     * byte 1 or 0, and the nullable Booleans as 0 for null, 1 for true and 2 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cin);
        dest.writeString(itemId);
        dest.writeString(title);
        dest.writeString(weight);
        dest.writeString(priceToDisplay);
        dest.writeString(pricePerUOM);
        dest.writeString(imageURL);
        dest.writeString(pricePerWt);
        dest.writeString(avgWeight);
        dest.writeString(wasPrice);
        dest.writeByte((byte) (priceIncreased == null ? 0 : priceIncreased ? 1 : 2));
        dest.writeString(totalPrice);
        dest.writeString(qty);
        dest.writeString(deptId);
        dest.writeString(deptName);
        dest.writeByte((byte) (checked == null ? 0 : checked ? 1 : 2));
        dest.writeInt(progressState);
        dest.writeByte((byte) (isInDeleteMode ? 0x01 : 0x00));
        dest.writeString(maxQty);
        dest.writeInt(availability);
        dest.writeInt(promoMissingCount);
        dest.writeInt(type);
        dest.writeInt(bundledItemCount);
        dest.writeString(bundleDiscount);
        dest.writeString(promoIconId);
        dest.writeString(merchandisingContentId);
        dest.writeInt(merchandisingPosition);
        dest.writeParcelable(banner, flags);
        dest.writeFloat(avgStarRating);
        dest.writeInt(totalReviewCount);
        dest.writeString(primaryShelf);
        dest.writeString(clickUrl);
        dest.writeString(clickAddUrl);
        dest.writeString(viewUrl);
        dest.writeString(query);
        dest.writeString(purchasedQty);
        dest.writeByte((byte) (allowPartialQty ? 0x01 : 0x00));
        dest.writeString(futureItemText);
        dest.writeString(showFutureProductPrice);
        dest.writeByte((byte) (showAlternatives ? 0x01 : 0x00));
        dest.writeByte((byte) (substitutionOption ? 0x01 : 0x00));
        dest.writeByte((byte) (personalizedRecommendation ? 0x01 : 0x00));
        dest.writeInt(metricId);
        dest.writeString(strategyId);
        dest.writeString(strategyTitle);
        dest.writeByte((byte) (isPersonalised ? 0x01 : 0x00));
        dest.writeString(placement);
        dest.writeString(listName);
        dest.writeInt(onSale ? 1 : 0);
        dest.writeString(salePrice);
        dest.writeByte((byte) (isStarProduct ? 0x01 : 0x00));
        dest.writeString(orderLineItemType);
        dest.writeByte((byte) (isSdrsProduct ? 0x01 : 0x00));
        dest.writeString(sdrsDepositPrice);
    }

}
