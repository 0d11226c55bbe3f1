/*
 * Content subtype with no members of its own, extended by SpecialOffersPlaceholder.
 */
package com.zalmelix.android.restapi.service.data.cms;

public class PlaceHolder extends Content {
}
