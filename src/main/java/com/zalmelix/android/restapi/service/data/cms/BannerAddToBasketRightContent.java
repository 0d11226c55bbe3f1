/*
 * Subtype of BannerAddToBasket with no added fields, marking a separate content type.
 */
package com.zalmelix.android.restapi.service.data.cms;

public class BannerAddToBasketRightContent extends BannerAddToBasket {
}
