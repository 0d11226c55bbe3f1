/*
 * Placeholder whose IntroBanners JSON key fills an array of intro content.
 */
package com.zalmelix.android.restapi.service.data.cms;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HomePageIntroPlaceHolder extends PlaceHolder {
    @JsonProperty("IntroBanners")
    public Content[] introBanners;

}
