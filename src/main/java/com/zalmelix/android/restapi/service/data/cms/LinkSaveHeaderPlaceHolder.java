/*
 * Placeholder that carries a ProductListOffersHandler, where setLinkSaveHandler stores it and
 * returns this so calls can be chained.
 */
package com.zalmelix.android.restapi.service.data.cms;

import com.zalmelix.android.restapi.app.dynamic.ProductListOffersHandler;

public class LinkSaveHeaderPlaceHolder extends PlaceHolder{
    public ProductListOffersHandler mLinkSaveHandler;

    public LinkSaveHeaderPlaceHolder setLinkSaveHandler(ProductListOffersHandler linkSaveHandler){
        mLinkSaveHandler =linkSaveHandler;
        return this;
    }
}
