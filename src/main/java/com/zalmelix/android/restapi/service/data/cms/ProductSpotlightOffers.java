package com.zalmelix.android.restapi.service.data.cms;

/**
 * Get spotlights without applied filter in all offers page
 */
public class ProductSpotlightOffers extends ProductPage {
}
