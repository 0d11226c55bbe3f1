/*
 * Carries an overlay's title and copy as a HomeEvent; only screenName can be reassigned.
 */
package com.zalmelix.android.home.model

class HomeOverlayInfoModel(
  internal val overlayTitle: String?,
  internal val overlayCopy: String?,
  var screenName: String?
) : HomeEvent
