package com.zalmelix.android.restapi.service.data.cms;

/**
 * A product list cartridge that features chosen products; one marked as a hook logic insert is
 * where sponsored products go.
 */
public class ProductSpotlight extends ProductList {
    public boolean isHookLogicInsert;
}
