/*
 * Reads the first entry of each array on a ProductListOffers item into the promotion start date,
 * multisave name and description, and flags that item so its tag cannot be clicked. The start date
 * is reformatted from a year-month-day string into a UK month-name form. The promo id is not
 * filled from content; only setPromoId changes it.
 */
package com.zalmelix.android.restapi.app.dynamic;

import android.text.TextUtils;

import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.ProductListOffers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Class to parse the Product List Offers data and store them in instance variables.
 */
public class ProductListOffersHandler implements ContentHandler {

    /**
     * Multisave info of the PLP products.
     */
    private String mMultiSaveInfo =null;

    /**
     * Start date of the promotion.
     */
    private String mStartDate = null;

    /**
     * First description of the offer, or null until one is handled.
     */
    private String mDescriptionMessage = null;

    /**
     * To store the ID of the promotion.
     */
    private String mPromoId = null;

    public String getMultiSaveInfo() {
        return mMultiSaveInfo;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getDescriptionMessage() {
        return mDescriptionMessage;
    }

    public String getPromoId() {
        return mPromoId;
    }

    /**
     * Only this setter sets the promo id, since handleContent never touches it.
     */
    public void setPromoId(String promoId) {
        mPromoId = promoId;
    }

    @Override
    public void handleContent(Content content) {
        if (content instanceof ProductListOffers) {
            final ProductListOffers productListOffers = (ProductListOffers) content;

            // Only the first element is used, and a null array, an empty array or an empty first
            // entry leaves the earlier value.
            if (productListOffers.promoDate != null && productListOffers.promoDate.length > 0
                    && !TextUtils.isEmpty(productListOffers.promoDate[0])) {
                // Both formatters are built on each call, and the UK locale makes the output use a
                // three-letter English month followed by a two-digit day and a four-digit year.
                DateFormat existingFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                DateFormat neededFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.UK);
                try {
                    mStartDate = neededFormat.format(existingFormat.parse(productListOffers.promoDate[0]));
                } catch (ParseException e) {
                    // A value that cannot be parsed is kept as received instead of being dropped.
                    mStartDate = productListOffers.promoDate[0];
                }
            }

            if (productListOffers.promoName != null && productListOffers.promoName.length > 0
                    && !TextUtils.isEmpty(productListOffers.promoName[0])) {
                mMultiSaveInfo = productListOffers.promoName[0];
            }

            if (productListOffers.description != null && productListOffers.description.length > 0
                    && !TextUtils.isEmpty(productListOffers.description[0])) {
                mDescriptionMessage = productListOffers.description[0];
            }

            // Disable clicks on Linksave header content.
            productListOffers.mDisableTagClick = true;
        }
    }
}
