/*
 * Banner that behaves exactly like BannerStatic and adds no members.
 */
package com.zalmelix.android.restapi.service.data.cms;

public class Banner extends BannerStatic {
}
