/*
 * Because the class is sealed, a when over its subclasses can be exhaustive without an else
 * branch.
 */
package com.zalmelix.android.restapi.service.data.admon

sealed class BannerWrapper: BannerWrapperInterface
