/*
 * Carries BYGPageViewInfo entries, a hasP13nProducts flag and a page name as a HomeEvent.
 */
package com.zalmelix.android.home.model

import com.zalmelix.android.analytics.info.BYGPageViewInfo

class P13NInfoModel(
  internal val bygPageViewInfos: Array<BYGPageViewInfo?>?,
  internal val hasP13nProducts: Boolean,
  internal val pageName: String?) : HomeEvent
