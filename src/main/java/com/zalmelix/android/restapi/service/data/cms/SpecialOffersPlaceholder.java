package com.zalmelix.android.restapi.service.data.cms;

// Used by Home Cards page
// to link to Special Offers page
public class SpecialOffersPlaceholder extends PlaceHolder {

}
