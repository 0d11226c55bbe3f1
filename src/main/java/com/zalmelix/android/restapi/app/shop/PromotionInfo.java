/*
 * Turns raw promotion fields for a shop item into display-ready promotion state. The ten-argument
 * create maps the promo type string to a TYPE_* int with getIntType. It rewrites multisave text
 * through recreateMeatSticker and createMeatStickerLabelForValidMultisave, then picks a
 * rectangle-tag type and display text, and returns null when nothing is left to show. The result
 * is wrapped in a Data value, and the PromotionInfo around it resolves its icon once at
 * construction. After that it answers display and clickability queries only from that Data.
 * Multisave sticker text travels as "count::word::price", which the parsers split on the double
 * colon.
 */
package com.zalmelix.android.restapi.app.shop;

import android.text.TextUtils;
import android.util.Log;

import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.utils.RestApiUtil;
import com.zalmelix.android.service.R;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * groups the promo info of an item for display
 */
public final class PromotionInfo {

    public static final int TYPE_NONE = -1;
    /**
     * getIntType never returns TYPE_MULTISAVE; only create assigns it, so getStringPromoType has
     * no string for it.
     */
    public static final int TYPE_MULTISAVE = 1;
    public static final int TYPE_ROLLBACK = 2;
    public static final int TYPE_PRICE_DROP = 3;
    public static final int TYPE_NEW = 8;
    public static final int TYPE_LOW_PRICE_EVERY_DAY = 11;
    public static final int TYPE_OUT_OF_STOCK = 12;

    private static final String TAG = "PromotionInfo";
    /**
     * These strings are matched case-insensitively by getIntType and returned verbatim by
     * getStringPromoType and getPromoType.
     */
    private static final String PROMO_ROLLBACK = "ROLLBACK";
    private static final String PROMO_NEW = "NEW";
    private static final String PROMO_PRICE_DROP = "price drop";
    private static final String PROMO_ASDA_PRICE = "ASDA PRICE";
    private static final String PROMO_OUT_OF_STOCK = "OUT OF STOCK";
    /**
     * Joins count and price in the label built from a parsed sticker, so 3 and £5.00 become "3 for
     * £5.00".
     */
    private static final String FOR = " for ";

    /**
     * Every field except clicksDisabled is final, so setClickDisabled is the only change after
     * construction. Because getData hands out this same instance, that change shows through the
     * wrapping PromotionInfo's clickability queries.
     */
    public static class Data implements Serializable {
        public final String promoId;
        /** text to display on as meat sticker, if it's a multisave tag */
        public final String meatStickerText;
        /** display text of a promo */
        public final String displayText;
        /** promo type converted to int. One of TYPE_* definitions */
        public final int intTypeForRectangleTag;
        /** disables clicks on this promo */
        private boolean clicksDisabled;

        /**
         * Records which branch of create built the data. True keeps sticker text and allows
         * rectangle text from the type string; false folds multisave text into the display text.
         */
        public final boolean nonRestrictedPromos;

        public final String promoOfferTypeCode;

        public final String promoQty;

        public final String promoValue;

        public final String promoType;

        /**
         * The constructor stores the negation of clickable, so new data starts with clicks
         * disabled exactly when clickable is false.
         */
        public Data(String promoId, int intTypeForRectangleTag, String meatStickerText, String displayText,
                    boolean clickable, boolean nonRestrictedPromos, String promoOfferTypeCode, String promoQty, String promoValue, String promoType) {
            this.promoId = promoId;
            this.meatStickerText = meatStickerText;
            this.displayText = displayText;
            this.intTypeForRectangleTag = intTypeForRectangleTag;
            clicksDisabled = !clickable;
            this.nonRestrictedPromos = nonRestrictedPromos;
            this.promoOfferTypeCode = promoOfferTypeCode;
            this.promoQty = promoQty;
            this.promoValue = promoValue;
            this.promoType = promoType;
        }

        /**
         * The string fields are immutable, so a copy can only diverge from its source through
         * setClickDisabled.
         */
        public Data(Data copy) {
            promoId = copy.promoId;
            meatStickerText = copy.meatStickerText;
            displayText = copy.displayText;
            intTypeForRectangleTag = copy.intTypeForRectangleTag;
            clicksDisabled = copy.clicksDisabled;
            nonRestrictedPromos = copy.nonRestrictedPromos;
            promoOfferTypeCode = copy.promoOfferTypeCode;
            promoQty = copy.promoQty;
            promoValue = copy.promoValue;
            promoType = copy.promoType;
        }

        public void setClickDisabled(boolean clicksDisabled) {
            this.clicksDisabled = clicksDisabled;
        }
    }

    /**
     * Never null for a built instance, because create(Data) returns null instead of wrapping a
     * null Data.
     */
    private final Data mData;

    /**
     * Resolved once from the type in the constructor; -1 means the type has no icon.
     */
    private final int mIconResourceId;

    public static PromotionInfo create(String promotionId,
                                       String promoType,
                                       String promoText,
                                       BigDecimal preMultiSavePrice,
                                       String multisavePromoText,
                                       boolean clickable,
                                       boolean nonRestrictedPromos,
                                       String promoOfferTypeCode,
                                       String promoQty,
                                       String promoValue) {
        String meatSticker = null;
        String displayText = null;
        int intTypeForRectangleTag = getIntType(promoType);
        // Sticker and multisave handling only run when both id and type string are present.
        // Otherwise the type from getIntType alone decides, and a TYPE_NONE result is dropped at
        // the null check below.
        if (!TextUtils.isEmpty(promotionId) && !TextUtils.isEmpty(promoType)) {
            if (nonRestrictedPromos) {
                if(TextUtils.isEmpty(multisavePromoText)) {
                    // An empty multisave text is rebuilt from the promo text or the offer code, so
                    // this path can still produce a sticker.
                    multisavePromoText = recreateMeatSticker(promoText,promoValue,promoQty,promoOfferTypeCode);
                }
                meatSticker = multisavePromoText;
            } else {
                // In restricted mode the multisave label replaces promoText, so it ends up as
                // rectangle display text rather than as a sticker.
                if (!TextUtils.isEmpty(multisavePromoText)) {
                    String promoForShow = createMeatStickerLabelForValidMultisave(multisavePromoText, preMultiSavePrice, promoText);
                    promoText = promoForShow;
                }
                // Out-of-stock keeps its type. meatSticker stays null on this path, so the else
                // branch below turns a TYPE_NONE result into TYPE_MULTISAVE anyway.
                if (intTypeForRectangleTag != TYPE_OUT_OF_STOCK) {
                    intTypeForRectangleTag = TextUtils.isEmpty(promoText) ? TYPE_NONE : TYPE_MULTISAVE;
                }
            }
            if (!TextUtils.isEmpty(meatSticker)) {
                // The helper returns promoText unchanged unless the sticker parses as
                // count::word::price with a pre-multisave price given. So "Buy 2 save £1" is
                // replaced by promoText, and a null promoText clears the id through the check
                // below.
                meatSticker = createMeatStickerLabelForValidMultisave(meatSticker, preMultiSavePrice, promoText);
                if (meatSticker == null) {
                    // an implausible multisave keeps no promotion id
                    promotionId = null;
                }
            } else if (intTypeForRectangleTag == TYPE_OUT_OF_STOCK) {
                // An empty-string sticker becomes null here, so later null checks such as
                // hasClickableMultisaveMeatSticker treat it as absent.
                meatSticker = null;
            } else {
                meatSticker = null;
                // Any other promotion with both id and type but no sticker is shown as a multisave
                // tag.
                intTypeForRectangleTag = TYPE_MULTISAVE;
            }
        }
        // Only a promotion with neither sticker nor type produces no object, which is why callers
        // must handle a null return.
        if (meatSticker == null
                && intTypeForRectangleTag == TYPE_NONE) {
            return null;
        }
        // Multisave tags always get text, falling back to "Multi Save". Other types get rectangle
        // text only in non-restricted mode.
        if (intTypeForRectangleTag == TYPE_MULTISAVE) {
            if (TextUtils.isEmpty(promoText)) {
                promoText = "Multi Save";
            }
            displayText = promoText;
        } else if(nonRestrictedPromos) {
            if (intTypeForRectangleTag == TYPE_ROLLBACK) {
                displayText = "Rollback";
            }else if(!TextUtils.isEmpty(promoType) && !"No Promo".equalsIgnoreCase(promoType)){
                displayText = promoType;
            }
        }
        Data data = new Data(promotionId,
                intTypeForRectangleTag,
                meatSticker,
                displayText, clickable, nonRestrictedPromos,promoOfferTypeCode,promoQty,promoValue,promoType);
        return create(data);
    }

    /**
     * Rebuilds sticker text from promo text like "2 for £3", giving "2::for::£3". Only a count,
     * the word "for" and one price token in that order are accepted.
     */
    static String recreateMeatSticker(String promoText,String promoValue,String promoQty,String promoOfferTypeCode) {
        String newMeatText = null;
        // Text without a pound sign is not parsed at all, but the offer-code override below still
        // applies.
        if (promoText != null && promoText.indexOf('\u00a3') >= 0) {
            String qty = null;
            String price = null;
            String[] tokens = promoText.split(" ");
            boolean expectFor = false;
            for (String token : tokens) {
                // Splitting on single spaces yields empty tokens for repeated spaces; these are
                // skipped.
                if (TextUtils.getTrimmedLength(token) > 0) {
                    if (qty == null) {
                        try {
                            int number = Integer.parseInt(token);
                            // A count of 0 or 1 does not make a multisave, so qty stays null and
                            // parsing stops.
                            if (number > 1) {
                                qty = token;
                            }
                        } catch (Exception ex) {
                            Log.w(TAG, "unexpected promo format '" + promoText + '\'');
                        }
                        // the first word has to be a quantity
                        if (qty == null) {
                            break;
                        }
                    } else if (!expectFor) {
                        if (token.equalsIgnoreCase("FOR"))
                            expectFor = true;
                        else
                            break;
                    } else {
                        price = token;
                        break;
                    }
                }
            }
            if (qty != null && price != null) {
                newMeatText = qty+"::for::"+price;
            }
        }
        // Offer codes "8" and "13" replace any parsed result with text built from promoQty and
        // promoValue without "::". Any other or null code keeps the parsed result.
        if(promoOfferTypeCode != null) {
            if(promoOfferTypeCode.equals("8") || promoOfferTypeCode.equals("13")) {
                if(promoOfferTypeCode.equals("8")) {
                    newMeatText = "Buy "+promoQty+" save "+promoValue;
                }else if(promoOfferTypeCode.equals("13")) {
                    newMeatText = promoQty+" for "+promoValue;
                }
            }
        }
        return newMeatText;
    }

    public static PromotionInfo create(Data data) {
        return data == null ? null : new PromotionInfo(data);
    }

    /**
     * Checks the sticker against the single-item price and returns either "count for price",
     * promoString, or null when the deal is no saving. The null result tells create to drop the
     * promotion id.
     */
    static String createMeatStickerLabelForValidMultisave(String multiSave,
                                                          BigDecimal preMultiSavePrice,
                                                          String promoString) {
        String newMeatText = promoString;
        // Without a pre-multisave price nothing is checked and promoString is returned as is.
        if (preMultiSavePrice != null) {
            String meatText = multiSave;
            String number = null;
            String price = null;
            int pos = meatText.indexOf("::");
            // pos > 0 requires a non-empty count before the first "::"; otherwise promoString is
            // returned.
            if (pos > 0) {
                number = meatText.substring(0, pos);
                try {
                    int num = Integer.parseInt(number);
                    pos = meatText.indexOf("::", pos + 2);
                    if (pos > 0) {
                        int pos2 = meatText.indexOf("::", pos + 2);
                        // The price runs to the next "::" or the end, so "3::for::£5.00" gives
                        // "£5.00".
                        int endPos = pos2 < 0 ? meatText.length() : pos2;
                        price = meatText.substring(pos + 2, endPos);
                        // Anything after the first space is cut, so "£5.00 each" gives "£5.00".
                        pos = price.indexOf(' ');
                        if (pos > 0) {
                            price = price.substring(0, pos);
                        }
                        BigDecimal multiSavePrice = RestUtils.poundStringToBigDecimal(price);
                        // A zero result from RestUtils counts as a failed parse, which falls back
                        // to promoString.
                        if (RestUtils.isZero(multiSavePrice)) {
                            Log.e(TAG, "failed to parse " + price);
                            price = null;
                        } else {
                            // With a count of 3 and £2.00 each, £6.00 > £5.00 passes. At £1.50
                            // each, £4.50 ≤ £5.00 returns null.
                            BigDecimal preMultiSave = preMultiSavePrice.multiply(BigDecimal.valueOf(num));
                            if (preMultiSave.compareTo(multiSavePrice) <= 0) {
                                Log.w(TAG, "parsed " + meatText + " to " + num + " for " + multiSavePrice
                                        + ", premultisave " + preMultiSave + ", price " + preMultiSavePrice
                                        + " - it doesn't make sense");
                                return null;
                            }
                        }
                    }
                } catch (Exception ex) {
                    price = null;
                    Log.e(TAG, "meat sticker parse exception", ex);
                }

                if (price != null) {
                    // A leading "??" is replaced with the pound sign before the label is built.
                    if (price.startsWith("??")) {
                        price = "\u00a3" + price.substring(2);
                    }

                    newMeatText = number + FOR + price;
                } else {
                    newMeatText = promoString;
                }

            }
        }
        return newMeatText;
    }

    /**
     * mData is assigned first because getDrawableForPromotion reads it.
     */
    private PromotionInfo(Data data) {
        mData = data;
        mIconResourceId = getDrawableForPromotion();
    }

    static int getIntType(String promoType) {
        if (!TextUtils.isEmpty(promoType)) {
            if (PROMO_ROLLBACK.equalsIgnoreCase(promoType)) {
                return TYPE_ROLLBACK;
            } else if (PROMO_NEW.equalsIgnoreCase(promoType)) {
                return TYPE_NEW;
            } else if (PROMO_ASDA_PRICE.equalsIgnoreCase(promoType)) {
                return TYPE_LOW_PRICE_EVERY_DAY;
            } else if (PROMO_PRICE_DROP.equalsIgnoreCase(promoType)) {
                return TYPE_PRICE_DROP;
            }else if (PROMO_OUT_OF_STOCK.equalsIgnoreCase(promoType)) {
                return TYPE_OUT_OF_STOCK;
            }
        }
        return TYPE_NONE;
    }


    /**
     * An unavailable stock status overrides any promotion with the out-of-stock string, which
     * getIntType maps to TYPE_OUT_OF_STOCK.
     */
    public static String getPromoType(int stockStatus, String promoType){
        if (ShelfItem.isUnavailable(stockStatus)) return PROMO_OUT_OF_STOCK;
        return promoType;
    }

    /**
     * Inverse of getIntType for the named types. TYPE_MULTISAVE, TYPE_NONE and unknown ints all
     * give "NONE", which getIntType maps back to TYPE_NONE.
     */
    public static String getStringPromoType(int intPromoType) {
        final String sPromoType;
        switch (intPromoType) {
            case PromotionInfo.TYPE_ROLLBACK:
                sPromoType = PROMO_ROLLBACK;
                break;
            case PromotionInfo.TYPE_PRICE_DROP:
                sPromoType = PROMO_PRICE_DROP;
                break;
            case PromotionInfo.TYPE_NEW:
                sPromoType = PROMO_NEW;
                break;
            case PromotionInfo.TYPE_LOW_PRICE_EVERY_DAY:
                sPromoType = PROMO_ASDA_PRICE;
                break;
            case TYPE_OUT_OF_STOCK:
                sPromoType = PROMO_OUT_OF_STOCK;
                break;
            default:
                sPromoType = "NONE";
                break;
        }
        return sPromoType;
    }

    /**
     * Rollback and price-drop icons come from RestApiUtil.INSTANCE, the rest from fixed drawables.
     * Multisave and none get -1.
     */
    private int getDrawableForPromotion() {
        final int resourceId;
        switch (mData.intTypeForRectangleTag) {

            case TYPE_ROLLBACK:
                resourceId = RestApiUtil.INSTANCE.getRollbackRes();
                break;
            case TYPE_PRICE_DROP:
                resourceId = RestApiUtil.INSTANCE.getPriceDropRes();
                break;
            case TYPE_NEW:
                resourceId = R.drawable.promo_new;
                break;
            case TYPE_LOW_PRICE_EVERY_DAY:
                resourceId = R.drawable.promo_low_prices_every_day;
                break;
            case TYPE_OUT_OF_STOCK:
                resourceId = R.drawable.promo_out_of_stock;
                break;
            default:
                resourceId = -1;
                break;
        }
        return resourceId;
    }

    /**
     * @return the resource id to display
     */
    public int getIconResourceId() {
        return mIconResourceId;
    }

    /**
     * Get "as meat sticker" or standard text for NEW / ROLLBACK / ASDA PRICE
     * @return one of `getDisplayTextForMeatSticker` / `getDisplayTextForRectanglePromo`
     */
    public String getDisplayText() {
        // Without an id, or for a multisave tag, the rectangle text is shown. Otherwise the
        // sticker text is shown, which may be null.
        if (TextUtils.isEmpty(mData.promoId) || mData.intTypeForRectangleTag == TYPE_MULTISAVE) {
            return getDisplayTextForRectanglePromo();
        }
        return getDisplayTextForMeatSticker();
    }

    public String getDisplayTextForRectanglePromo() {
        return mData.displayText;
    }

    public String getDisplayTextForMeatSticker() {
        return mData.meatStickerText;
    }

    public String getPromoValue() { return mData.promoValue; }
    public String getPromoOfferTypeCode() { return mData.promoOfferTypeCode; }
    public String getPrromoQty() { return mData.promoQty; }

    public String getPromotionId() {
        return mData.promoId;
    }

    public boolean hasClickableMultisave() {
        // Any promotion with an id and clicks enabled counts, whatever its type.
        return !TextUtils.isEmpty(mData.promoId) && !mData.clicksDisabled;
    }

    public boolean hasClickableMultisaveMeatSticker() {
        // Excluding the clickable-tag case means the sticker and the tag never both report
        // clickable.
        return !TextUtils.isEmpty(mData.promoId)
                && !hasClickableMultisavePromoTag()
                && mData.meatStickerText != null
                && !mData.clicksDisabled;
    }

    public boolean hasClickableMultisavePromoTag() {
        return !TextUtils.isEmpty(mData.promoId)
                && mData.displayText != null
                && mData.intTypeForRectangleTag == TYPE_MULTISAVE
                && !mData.clicksDisabled;
    }

    /**
     * Reads the count before the first "::" or space: "3::for::£5" and "3 for £5" give 3. "Buy 2
     * save £1" fails to parse, logs a warning and returns -1, as does a missing sticker.
     */
    public int getMultisaveRequiredCount() {
        int number = -1;
        if (mData != null && mData.meatStickerText != null) {
            String meatText = mData.meatStickerText;
            int pos = meatText.indexOf("::");
            if (pos == -1) pos = meatText.indexOf(' ');
            if (pos > 0) {
                try {
                    number = Integer.parseInt(mData.meatStickerText.substring(0, pos));
                } catch (Exception ex) {
                    Log.w(TAG, "error in getMultisaveRequiredCount", ex);
                }
            }
        }
        return number;
    }


    /**
     * @return {@link Data} value class containing a set of promo info params
     */
    public Data getData() {
        return mData;
    }


    /**
     * A price drop always shows priceDropDisplayText. Otherwise the was-price shows only for
     * rollbacks when it is non-empty and differs from nowPrice, and "" in every other case.
     */
    public String getWasPriceToDisplay(String wasPrice, String nowPrice, String priceDropDisplayText) {
        if (getType() == PromotionInfo.TYPE_PRICE_DROP) {
            return priceDropDisplayText;
        }
        return TextUtils.isEmpty(wasPrice) || wasPrice.equals(nowPrice) || getType() != TYPE_ROLLBACK ? "" : wasPrice;
    }

    /**
     * @return intTypeForRectangleTag param converted to one of TYPE_* definitions
     */
    public int getType() {
        return mData.intTypeForRectangleTag;
    }
}
