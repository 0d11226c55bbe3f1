package com.zalmelix.android.restapi.service.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.zalmelix.android.analytics.info.CartItemInfo;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.BaseItem;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.recipes.ItemRecipeInfo;
import com.zalmelix.android.restapi.service.data.recipes.RemovedRecipe;
import com.zalmelix.android.restapi.service.data.recipes.TrolleyRecipe;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class holds Cart response
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = "stability")
public final class Cart extends AsdaResponse {

	/**
	 * error message for exceeding the maximum quantity
	 */
	public static final String ERROR_MSG_MAX_QTY_EXCEEDED = "Max quantity reached";

	private static final String TAG = "Cart";

	/**
	 * This is a cache for getDryCleanValue and is kept out of JSON binding.
	 */
	@JsonIgnore
	private BigDecimal mDryCleanValue;

	/**
	 * 
	 * CARTITEM class holds the individual informtion related to each product
	 * 
	 */
	@JsonIgnoreProperties(ignoreUnknown = true, value = "stability")
	public static class CartItem extends BaseItem implements Parcelable {

		/**
		 * These are caches for getCost and getItemQty, filled lazily and excluded from JSON.
		 */
		@JsonIgnore
		private BigDecimal mCost;
		@JsonIgnore
		private BigDecimal mItemQty;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Fields are written in a fixed order that the Parcel constructor reads back one for one.
		 * Adding, removing or reordering a write here needs the same change in CartItem(Parcel),
		 * or every later field is read from the wrong slot.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(cin);
			dest.writeString(brandName);
			dest.writeString(name);
			dest.writeString(desc);
			dest.writeString(imageURL);
			dest.writeString(extraLargeImageURL);
			dest.writeString(aisle);
			dest.writeString(calculatedQuantity);
			dest.writeString(qty);
			dest.writeString(pricePerWt);
			dest.writeString(pricePerUOM);
			dest.writeString(weight);
			dest.writeString(itemWeight);
			dest.writeString(cost);
			dest.writeString(shelf);
			dest.writeString(dept);
			dest.writeString(deptName);
			dest.writeString(origDeptName);
			dest.writeString(maxQty);
			dest.writeString(avgWeight);
			dest.writeString(price);
			dest.writeString(promoId);
			dest.writeString(promoType);
			dest.writeString(promoDetailFull);
			dest.writeString(promoMissingCount);
			dest.writeString(promoOfferTypeCode);
			dest.writeString(promoQty);
			dest.writeString(promoValue);
			dest.writeString(meatStickerDetails);
			dest.writeString(productAttribute);
			dest.writeInt(bundledItemCount);
			dest.writeString(bundleDiscount);
			dest.writeString(wasPrice);
			dest.writeString(uom);
			dest.writeString(remainingQuantity);
			// Booleans travel as a single byte, 1 for true and 0 for false. The reader treats any
			// non-zero byte as true.
			dest.writeByte((byte) (isAssociatedWithDish ? 1 : 0));
			dest.writeString(numberOfRecipes);
			dest.writeString(qtyPartOfRecipe);
			dest.writeString(futureItemText);
			dest.writeByte((byte) (isPersonalised ? 1 : 0));
			// promo is written as a Serializable, so PromotionInfo.Data must stay serializable for
			// parcelling to work.
			dest.writeSerializable(promo);
			dest.writeString(availability);
			dest.writeByte((byte) (isSdrsItem ? 1 : 0));
			dest.writeString(sdrsDepositePrice);
		}

		/**
		 * The parsed cost is cached on first call, so changing the cost field afterwards does not
		 * change the result.
		 */
		public BigDecimal getCost() {
			if (mCost == null) {
				mCost = RestUtils.poundStringToBigDecimal(cost);
			}
			return mCost;
		}

		/**
		 * id id: item identifier
		 * 
		 */
		public String id;
		/**
		 * cin for cin associated with item
		 * 
		 */
		public String cin;
		/**
		 * brand name for brand associated with item
		 */
		public String brandName;
		/**
		 * name of the item
		 */
		public String name;
		/**
		 * desc for description of item
		 */
		public String desc;
		/**
		 * imageURL for URL to image
		 */
		public String imageURL;

		/**
		 * extra large image url.
		 */
		public String extraLargeImageURL;

		/**
		 * aisle for the aisle for item
		 */
		public String aisle;

		private String calculatedQuantity;

		/**
		 * qty for the quantity of the item; differs from the calculated
		 * quantity.
		 */
		private String qty;
		/**
		 * pricing mode of the item; "Both" means the calculated quantity is used
		 */
		public String pricePerWt;
		/**
		 * price per unit of measure
		 */
		public String pricePerUOM;
		/**
		 * weight
		 */
		public String weight;
		/**
		 * item weight as returned by the API
		 */
		public String itemWeight;
		/**
		 * cost for cost associated with the item
		 */
		public String cost;
		/**
		 * shelf
		 */
		public String shelf;
		/**
		 * dept for department
		 */
		public String dept;
		/**
		 * deptName for designated name of department
		 */
		public String deptName;
		/**
		 * origDeptName for dept name for a dpt, to which
		 * the CIN is associated
		 */
		public String origDeptName;
		/**
		 * maxQty for maximum qty
		 */
		public String maxQty;
		/**
		 * avgWeight for the average weight of the item
		 */
		public String avgWeight;
		/**
		 * price for the price of the item
		 */
		public String price;
		/**
		 * promoID for promotion id
		 */
		public String promoId;
		/**
		 * promoType for the type of promotion
		 */
		public String promoType;
		/**
		 * promoDetailFull for the promotion description
		 */
		public String promoDetailFull;
		/**
		 * promoMissingCount for promotion count
		 */
		public String promoMissingCount;

		public String promoOfferTypeCode;

		public String promoQty;

		public String promoValue;

		/* Meat Sticker In Trolley */
		public String meatStickerDetails;

		/**
		 * productAttribute for the product type of the item
		 */
		public String productAttribute;

		/**
		 * Bundled product count
		 */
		public int bundledItemCount;

		/**
		 * Bundled product discount
		 */
		public String bundleDiscount;

		/**
		 * original ('was') price
		 */
		public String wasPrice;

		/**
		 * the unit of measure (UOM)
		 */
		public String uom;

		/**
		 * These negative sentinels share the int range returned by getPromoMissingCount, so server
		 * counts of -1, -2 or -3 are indistinguishable from them.
		 */
		private static final int PROMO_NOT_PARSED_YET = -2;
		public static final int PROMO_NOT_SPECIFIED = -3;
		/**
		 * promo value indicates that promo was applied fully (for
		 * multibuy/multysave promos)
		 */
		public static final int PROMO_FULLY_UTILIZED = -1;

		/**
		 * remaining quantity of the item
		 */
		@JsonProperty("remaining_qty")
		public String remainingQuantity;

		/**
		 * tells if the item is part of a dish or not.
		 */
		@JsonProperty("associated_with_dish")
		public boolean isAssociatedWithDish;

		/**
		 * number of dish groups in which this item is associated
		 */
		@JsonProperty("number_of_recipes")
		public String numberOfRecipes;

		/**
		 * quantity of items part of a recipe
		 */
		@JsonProperty("qty_part_of_recipe")
		public String qtyPartOfRecipe;

		/**
		 * This is excluded from JSON, so it is set only through the builder or parcelling.
		 */
		@JsonIgnore
		public String futureItemText;

		/**
		 * Flag indicating if item is personalized for customer
		 */
		public boolean isPersonalised;

		@JsonProperty("item_recipe_info")
		public ItemRecipeInfo[] itemRecipeInfo;

		/**
		 * promo object having promotional information of typr PromotionInfo
		 */
		@JsonIgnore
		public PromotionInfo.Data promo;

		/**
		 * Item Availability
		 */
		public String availability;

		public boolean isSdrsItem;

		public String sdrsDepositePrice;

		/**
		 * This builds the analytics view of the item. The quantity passed is getQuantityString, so
		 * it follows the same "Both" rule.
		 */
		public CartItemInfo toCartItemInfo() {
			CartItemInfo info = new CartItemInfo(cin, price, getOnSale(), getSalePrice(), promoType, name, id,
					getQuantityString());
			info.setDeptName(deptName);
			info.setImageURL(imageURL);
			info.setAvgWeight(avgWeight);
			info.setPricePerWt(pricePerWt);
			info.setDesc(desc);
			info.setPromoQty(promoQty);
			info.setPromoOfferTypeCode(promoOfferTypeCode);
			return info;
		}

		/**
		 * Default constructor for CartItem
		 */
		private CartItem() {
			// Do nothing
		}

		/**
		 * Constructor for CartItem which accepts CartItemBuilder.
		 * This builder class will have all parameters of the item which is
		 * passed as argument.
		 * 
		 * @param builder
		 */
		private CartItem(CartItemBuilder builder) {
			id = builder.id;
			cin = builder.cin;
			brandName = builder.brandName;
			name = builder.name;
			desc = builder.desc;
			imageURL = builder.imageURL;
			extraLargeImageURL = builder.extraLargeImageURL;
			aisle = builder.aisle;
			calculatedQuantity = builder.calculatedQuantity;
			qty = builder.qty;
			pricePerWt = builder.pricePerWt;
			pricePerUOM = builder.pricePerUOM;
			weight = builder.weight;
			cost = builder.cost;
			shelf = builder.shelf;
			dept = builder.dept;
			deptName = builder.deptName;
			origDeptName = builder.origDeptName;
			maxQty = builder.maxQty;
			avgWeight = builder.avgWeight;
			price = builder.price;
			promoId = builder.promoId;
			promoType = builder.promoType;
			promoDetailFull = builder.promoDetailFull;
			promoMissingCount = builder.promoMissingCount;
			promoOfferTypeCode = builder.promoOfferTypeCode;
			promoQty = builder.promoQty;
			promoValue = builder.promoValue;
			meatStickerDetails = builder.meatStickerDetails;
			productAttribute = builder.productAttribute;
			bundledItemCount = builder.bundledItemCount;
			bundleDiscount = builder.bundleDiscount;
			wasPrice = builder.wasPrice;
			futureItemText = builder.futureItemText;
			promo = builder.promo;
			availability = builder.availability;
			isPersonalised = builder.isPersonalised;
			isSdrsItem = builder.isSdrs;
			sdrsDepositePrice = builder.sdrsDepositPrice;
			setOnSale(builder.onSale);
			setSalePrice(builder.salePrice);
		}

		/**
		 * Constructor to create the scheme from Parcel
		 * 
		 * @param in
		 */
		public CartItem(Parcel in) {
			id = in.readString();
			cin = in.readString();
			brandName = in.readString();
			name = in.readString();
			desc = in.readString();
			imageURL = in.readString();
			extraLargeImageURL = in.readString();
			aisle = in.readString();
			calculatedQuantity = in.readString();
			qty = in.readString();
			pricePerWt = in.readString();
			pricePerUOM = in.readString();
			weight = in.readString();
			itemWeight = in.readString();
			cost = in.readString();
			shelf = in.readString();
			dept = in.readString();
			deptName = in.readString();
			origDeptName = in.readString();
			maxQty = in.readString();
			avgWeight = in.readString();
			price = in.readString();
			promoId = in.readString();
			promoType = in.readString();
			promoDetailFull = in.readString();
			promoMissingCount = in.readString();
			promoOfferTypeCode = in.readString();
			promoQty = in.readString();
			promoValue = in.readString();
			meatStickerDetails = in.readString();
			productAttribute = in.readString();
			bundledItemCount = in.readInt();
			bundleDiscount = in.readString();
			wasPrice = in.readString();
			uom = in.readString();
			remainingQuantity = in.readString();
			isAssociatedWithDish = in.readByte() != 0;
			numberOfRecipes = in.readString();
			qtyPartOfRecipe = in.readString();
			futureItemText = in.readString();
			isPersonalised = in.readByte() != 0;
			promo = (PromotionInfo.Data) in.readSerializable();
			availability = in.readString();
			isSdrsItem = in.readByte() != 0;
			sdrsDepositePrice = in.readString();
		}

		/**
		 * The CREATOR instance of the scheme, which is used by Android framework
		 * to create the scheme from parcel.
		 */
		public static final Parcelable.Creator<CartItem> CREATOR = new Parcelable.Creator<CartItem>() {
			@Override
			public CartItem createFromParcel(Parcel in) {
				return new CartItem(in);
			}

			@Override
			public CartItem[] newArray(int size) {
				return new CartItem[size];
			}
		};

		/**
		 * Weighted items priced as "Both" report the calculated quantity, and fall back to qty
		 * when it is null. For example, pricePerWt "Both", calculatedQuantity "1.5" and qty "2"
		 * give "1.5". Any other pricing mode always gives qty.
		 */
		public String getQuantityString() {
			if ("Both".equals(pricePerWt)) {
				return calculatedQuantity == null ? qty : calculatedQuantity;
			} else {
				return qty;
			}
		}

		@Override
		public String toString() {
			return "CartItem{" + "id='" + id + '\'' + ", name='" + name + '\''
					+ ", imageURL='" + imageURL + '\'' + ", aisle='" + aisle
					+ '\'' + ", calculatedQuantity='" + calculatedQuantity
					+ '\'' + ", qty='" + qty + '\'' + ", pricePerWt='"
					+ pricePerWt + '\'' + ", cost='" + cost + '\''
					+ ", shelf='" + shelf + '\'' + ", dept='" + deptName + '\''
					+ ", maxQty='" + maxQty + '\'' + ", avgWeight='"
					+ avgWeight + '\'' + ", price='" + price + '\''
					+ ", promoId='" + promoId + '\'' + ", promoType='"
					+ promoType + '\'' + ", promoDetailFull='"
					+ promoDetailFull + '\'' + ", promo=" + promo + '}';
		}

		/**
		 * The JSON setter is needed because the field is private. Without it, Jackson would not
		 * fill calculatedQuantity from the response.
		 */
		@JsonSetter
		public void setCalculatedQuantity(String calculatedQuantity) {
			this.calculatedQuantity = calculatedQuantity;
		}

		/**
		 * The JSON setter is needed because the field is private. Without it, Jackson would not
		 * fill qty from the response.
		 */
		@JsonSetter
		public void setQty(String qty) {
			this.qty = qty;
		}

		/**
		 * The parsed quantity is computed once and cached. Later calls to setQty or
		 * setCalculatedQuantity do not change the value this returns.
		 */
		public BigDecimal getItemQty() {
			if (mItemQty == null) {
				// Starts at zero so an empty, null or non-numeric quantity string yields ZERO
				// rather than null.
				mItemQty = BigDecimal.ZERO;
				String qtyStr = getQuantityString();
				if (!TextUtils.isEmpty(qtyStr)) {
					try {
						// A string that BigDecimal cannot parse leaves the zero default in place.
						mItemQty = new BigDecimal(qtyStr);
					} catch (Exception ex) {
						// Ignore exception
					}
				}
			}
			return mItemQty;
		}

		/**
		 * Parses promoMissingCount; returns PROMO_NOT_PARSED_YET if it is
		 * empty or not a number.
		 */
		public int getPromoMissingCount() {
			int rv = PROMO_NOT_PARSED_YET;
			try {
				if (!TextUtils.isEmpty(promoMissingCount)) {
					rv = Integer.parseInt(promoMissingCount);
				}
			} catch (Exception e) {
				Log.w("Cart", e);
			}
			return rv;
		}

		public static class CartItemBuilder {
			private BigDecimal mCost;
			public String id;

			public String cin;

			public String brandName;

			public String name;

			public String desc;

			public String imageURL;

			public String extraLargeImageURL;

			public String aisle;

			private String calculatedQuantity;

			private String qty;

			public String pricePerWt;

			public String pricePerUOM;

			public String weight;

			public String cost;

			public String shelf;

			public String dept;

			public String deptName;

			public String origDeptName;

			public String maxQty;

			public String avgWeight;

			public String price;

			public String promoId;

			public String promoType;

			public String promoDetailFull;

			public String promoMissingCount;

			public String salePrice;

			public boolean onSale = false;

			public String promoOfferTypeCode;

			public String promoQty;

			public String promoValue;

			/* Meat Sticker In Trolley */
			public String meatStickerDetails;

			/* product type for an item in the trolley */
			public String productAttribute;

			/* bundle item count value for an item in the trolley */
			public int bundledItemCount;

			/* bundle discount value for an item in the trolley */
			public String bundleDiscount;

			/* original ('was') price */
			public String wasPrice;

			/**
			 * Flag indicating if item is personalized for customer
			 */
			private boolean isPersonalised;

			public String futureItemText;

			/**
			 * promo object having promotional information of typr PromotionInfo
			 */
			public PromotionInfo.Data promo;

			/** Item Availability */
			public String availability;

			private boolean isSdrs;

			private String sdrsDepositPrice;

			public CartItemBuilder setIsSdrs(boolean isSdrs) {
				this.isSdrs = isSdrs;
				return this;
			}

			public CartItemBuilder setSdrsDepositPrice(String sdrsDepositPrice) {
				this.sdrsDepositPrice = sdrsDepositPrice;
				return this;
			}

			public CartItemBuilder setId(final String id) {
				this.id = id;
				return this;
			}

			public CartItemBuilder setCin(final String cin) {
				this.cin = cin;
				return this;
			}

			public CartItemBuilder setBrandName(final String brandName) {
				this.brandName = brandName;
				return this;
			}

			public CartItemBuilder setName(final String name) {
				this.name = name;
				return this;
			}

			public CartItemBuilder setDesc(final String desc) {
				this.desc = desc;
				return this;
			}

			public CartItemBuilder setImageURL(String imageURL) {
				this.imageURL = imageURL;
				return this;
			}

			public CartItemBuilder setExtraLargeImageURL(String extraLargeImageURL) {
				this.extraLargeImageURL = extraLargeImageURL;
				return this;
			}

			public CartItemBuilder setAisle(final String aisle) {
				this.aisle = aisle;
				return this;
			}

			public CartItemBuilder setCalculatedQuantity(String calculatedQuantity) {
				this.calculatedQuantity = calculatedQuantity;
				return this;
			}

			public CartItemBuilder setQty(final String qty) {
				this.qty = qty;
				return this;
			}

			public CartItemBuilder setPricePerWt(final String pricePerWt) {
				this.pricePerWt = pricePerWt;
				return this;
			}

			public CartItemBuilder setPricePerUOM(String pricePerUOM) {
				this.pricePerUOM = pricePerUOM;
				return this;
			}

			public CartItemBuilder setWeight(final String weight) {
				this.weight = weight;
				return this;
			}

			public CartItemBuilder setCost(final String cost) {
				this.mCost = null;
				this.cost = cost;
				return this;
			}

			public CartItemBuilder setShelf(final String shelf) {
				this.shelf = shelf;
				return this;
			}

			public CartItemBuilder setDept(final String dept) {
				this.dept = dept;
				return this;
			}

			public CartItemBuilder setDeptName(final String deptName) {
				this.deptName = deptName;
				return this;
			}

			public CartItemBuilder setOrigDeptName(
					String origDeptName) {
				this.origDeptName = origDeptName;
				return this;
			}

			public CartItemBuilder setMaxQty(final String maxQty) {
				this.maxQty = maxQty;
				return this;
			}

			public CartItemBuilder setAvgWeight(final String avgWeight) {
				this.avgWeight = avgWeight;
				return this;
			}

			public CartItemBuilder setPrice(final String price) {
				this.price = price;
				return this;
			}

			public CartItemBuilder setSalePrice(final String salePrice) {
				this.salePrice = salePrice;
				return this;
			}

			public CartItemBuilder setOnSale(final boolean onSale) {
				this.onSale = onSale;
				return this;
			}

			public CartItemBuilder setPromoId(String promoId) {
				this.promoId = promoId;
				return this;
			}

			public CartItemBuilder setPromoType(String promoType) {
				this.promoType = promoType;
				return this;
			}

			public CartItemBuilder setPromoDetailFull(
					String promoDetailFull) {
				this.promoDetailFull = promoDetailFull;
				return this;
			}

			public CartItemBuilder setPromoMissingCount(String promoMissingCount) {
				this.promoMissingCount = promoMissingCount;
				return this;
			}

			public CartItemBuilder setMeatStickerDetails(
					String meatStickerDetails) {
				this.meatStickerDetails = meatStickerDetails;
				return this;
			}

			public String getPromoOfferTypeCode() {
				return promoOfferTypeCode;
			}

			public void setPromoOfferTypeCode(String promoOfferTypeCode) {
				this.promoOfferTypeCode = promoOfferTypeCode;
			}

			public String getpromoQty() {
				return promoQty;
			}

			public void setpromoQty(String promoQty) {
				this.promoQty = promoQty;
			}

			public String getPromoValue() {
				return promoValue;
			}

			public void setPromoValue(String promoValue) {
				this.promoValue = promoValue;
			}

			public CartItemBuilder setProductAttribute(String productAttribute) {
				this.productAttribute = productAttribute;
				return this;
			}

			public CartItemBuilder setBundledItemCount(
					int bundledItemCount) {
				this.bundledItemCount = bundledItemCount;
				return this;
			}

			public CartItemBuilder setBundleDiscount(String bundleDiscount) {
				this.bundleDiscount = bundleDiscount;
				return this;
			}

			public CartItemBuilder setWasPrice(String wasPrice) {
				this.wasPrice = wasPrice;
				return this;
			}

			public CartItemBuilder setFutureItemText(String futureItemText) {
				this.futureItemText = futureItemText;
				return this;
			}

			public CartItemBuilder setPromo(PromotionInfo.Data promo) {
				this.promo = promo;
				return this;
			}

			public CartItemBuilder setAvailability(String availability) {
				this.availability = availability;
				return this;
			}

			/**
			 * Writes the given string to whichever quantity field getQuantityString will later
			 * read, mirroring its "Both" rule.
			 */
			public CartItemBuilder setQuantityString(String qtyStr) {
				if ("Both".equals(pricePerWt)) {
					calculatedQuantity = qtyStr;
				} else {
					qty = qtyStr;
				}
				return this;
			}

			public CartItem build() {
				return new CartItem(this);
			}
		}
	}

	/**
	 * 
	 * Extra slot, address and delivery pass information of the cart
	 */
	public static class CartExtraInfo {
		/**
		 * ID of the booked slot
		 * 
		 */
		public String bookedSlotId;

		/**
		 * type of the booked slot
		 * 
		 */
		public String slotType;

		/*
		 * delivery address
		 */
		public SlotResponse.DeliveryAddress deliveryAddress;

		/*
		 * CNC store address
		 */
		public SlotResponse.CncStoreAddress cncStoreAddress;

		public SlotResponse.CncStoreAddress userCncStoreAddress;

		public SlotResponse.DeliveryAddress userHomeDeliveryAddress;

		public DeliveryPassInfo deliveryPass;
	}

	public static class DeliveryPassInfo {
		/**
		 * DP promotions from user's profile
		 */
		public DeliveryPass[] activeDPPromotionsInProfile;
	}

	/**
	 * This is created eagerly and is final, so the JSON setters below can write into it without a
	 * null check.
	 */
	public final CartExtraInfo extraInfo = new CartExtraInfo();

	/**
	 * storeID
	 */
	@JsonProperty(value = "storeId")
	public String storeId;

	/**
	 * basket ID: most basic basket-related information
	 */
	public String basketId;

	/**
	 * bookedUntilTime: time until which the slot is booked
	 */
	public String bookedUntilTime;
	/**
	 *ISO formatted bookedUntilTime
	 */
	public String bookedUntilTimeISO;

	/**
	 * currentPage, maxPages, resultsEndIndex, resultsStartIndex, totalResult,
	 * totalBasketCost: paging and total parameters
	 */
	public int currentPage;
	public int maxPages;
	public int resultsEndIndex;
	public int resultsStartIndex;
	public int totalResult;
	public String totalBasketCost;

	/** 
	 * deliveryEndTime, slotExpiredFlag, deliveryStartTime: parameters 
	 * for delivery slot
	 */
	public String deliveryEndTime;
	public String slotExpiredFlag;
	public String deliveryStartTime;

	/**
	 * deliveryOption: the option chosen by user
	 */
	public String deliveryOption;

	/**
	 * deliveryPrice: Price of delivery
	 */
	public String deliveryPrice;

	/**
	 * delivery surcharge
	 */
	@JsonProperty("delivery_surcharge")
	public String deliverySurcharge;

	/**
	 * express customer flag
	 */
	@JsonProperty("is_express")
	public String isExpress;

	/**
	 * Fetched fulfillmentType's from the cart response.
	 */
	@JsonProperty("fulfillment_type")
	public String fulfillmentType;

	/*
	 * Extra delivery surcharge information
	 */
	@JsonProperty(value = "deliverySurcharge")
	public DeliverySurchargeInfo deliverySurchargeExtraInfo;

	/**
	 * minOrderValue: minimum value for order chosen to process with current
	 * order
	 */
	public String minOrderValue;

	/**
	 * postCode: shows the currently defined post code set for basket or other
	 * operations
	 */
	public String postCode;

	public String numItemsInBasket;

	public String volume;

	public String weight;

	public String slotDate;
	public String slotSpan;
	/**
	 * state of the basket
	 */
	public String state;

	/**
	 * This is the value of state for an amended basket.
	 */
	public static final String STATE_AMENDED = "Amended";

	/**
	 * total cost of all the products in cart
	 */
	public String totalCost;
	/**
	 * items in the cart
	 */
	public CartItem item[];

	/**
	 * Sum of the costs of dry clean items; computed once and cached.
	 */
	public BigDecimal getDryCleanValue() {
		if (mDryCleanValue == null) {
			mDryCleanValue = BigDecimal.ZERO;
			BigDecimal cost = mDryCleanValue;
			if (item != null && cost != null) {
				for (CartItem cartItem : item) {
					if ("dryCleanItem".equals(cartItem.productAttribute)) {
						// Each item's cost comes from getCost, which parses the pound string of
						// that item.
						mDryCleanValue = mDryCleanValue.add(cartItem.getCost());
					}
				}
			}
		}
		return mDryCleanValue;
	}

	/**
	 * Recipes in the trolley
	 */
	public TrolleyRecipe[] recipes;

	/**
	 * Removed Recipes from Trolley
	 */
	@JsonProperty("removed_recipes")
	public RemovedRecipe[] removedRecipes;

	/**
	 * Top-level JSON address and pass fields are routed into extraInfo rather than stored on Cart
	 * directly.
	 */
	@JsonSetter
	public void setDeliveryAddress(SlotResponse.DeliveryAddress deliveryAddress) {
		extraInfo.deliveryAddress = deliveryAddress;
	}

	@JsonSetter
	public void setCncStoreAddress(SlotResponse.CncStoreAddress cncStoreAddress) {
		extraInfo.cncStoreAddress = cncStoreAddress;
	}

	@JsonSetter
	public void setUserCncStoreAddress(SlotResponse.CncStoreAddress storeAddress) {
		extraInfo.userCncStoreAddress = storeAddress;
	}

	@JsonSetter
	public void setUserHomeDeliveryAddress(SlotResponse.DeliveryAddress homeAddress) {
		extraInfo.userHomeDeliveryAddress = homeAddress;
	}

	@JsonSetter
	public void setDeliveryPass(DeliveryPassInfo deliveryPassInfo) {
		extraInfo.deliveryPass = deliveryPassInfo;
	}

	/**
	 * The JSON key casprSlotId is stored as extraInfo.bookedSlotId.
	 */
	@JsonProperty(value = "casprSlotId")
	public void setBookedSlotId(String bookedId) {
		extraInfo.bookedSlotId = bookedId;
	}

	@JsonProperty("slotType")
	public void setSlotTYpe(String slottype) {
		extraInfo.slotType = slottype;
	}

	public boolean displayCreateLink;

	public boolean isRecurringSlot;

	/*
	 * Total quantity of the cart and restricted item types
	 */
	@JsonProperty("total_quantity")
	public String totalQuantity;
	@JsonProperty("restricted_item_types")
	public ArrayList<String> restrictedItemTypes;

	/**
	 * Recurring slot information
	 */
	public BookSlotResponse.RecurringSlotInfo recurringSlot;

	/**
	 * The string includes every item through Arrays.toString, so it can be long for large carts.
	 */
	@Override
	public String toString() {
		return "Cart [basketId=" + basketId + ", bookedUntilTime="
				+ bookedUntilTime + ", currentPage=" + currentPage
				+ ", deliveryEndTime=" + deliveryEndTime + ", deliveryOption="
				+ deliveryOption + ", deliveryPrice=" + deliveryPrice
				+ ", deliveryStartTime=" + deliveryStartTime + ", item="
				+ Arrays.toString(item) + ", maxPages=" + maxPages
				+ ", minOrderValue=" + minOrderValue + ", postCode=" + postCode
				+ ", resultsEndIndex=" + resultsEndIndex
				+ ", resultsStartIndex=" + resultsStartIndex + ", slotDate="
				+ slotDate + ", state=" + state + ", statusCode=" + statusCode
				+ ", totalBasketCost=" + totalBasketCost
				+ ", totalBasketSavings=" + totalBasketSavings + ", totalCost="
				+ totalCost + ", totalResult=" + totalResult + "]";
	}

	public String totalBasketSavings;

	public Boolean isPysipypEnabled;

	/**
	 * State amended order Id information
	 */
	public String amendedOrderId;

	/**
	 * Trolley details
	 */
	public CheckoutResponse.TrolleyDetails trolleyDetails;
}
