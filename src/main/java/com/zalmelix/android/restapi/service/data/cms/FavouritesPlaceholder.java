/*
 * Placeholder subtype without added fields, used as its own content type.
 */
package com.zalmelix.android.restapi.service.data.cms;

public class FavouritesPlaceholder extends PlaceHolder {
}
