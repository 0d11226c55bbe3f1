package com.zalmelix.android.restapi.app.dynamic;

import com.zalmelix.android.restapi.service.data.cms.BannerAddToBasket;

/**
 * A secondary nav banner add to basket, a type distinct from its BannerAddToBasket base.
 */
public class SecondaryNavBannerAddToBasket extends BannerAddToBasket {
}
