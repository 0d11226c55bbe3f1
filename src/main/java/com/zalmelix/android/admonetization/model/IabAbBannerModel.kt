/*
 * Declares an empty model class that has no fields or methods.
 */
package com.zalmelix.android.admonetization.model

class IabAbBannerModel {
}
