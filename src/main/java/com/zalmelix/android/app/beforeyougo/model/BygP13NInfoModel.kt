/*
 * Event info holding optional page-view infos and whether personalized products exist; fields are
 * module-internal.
 */
package com.zalmelix.android.app.beforeyougo.model

import com.zalmelix.android.analytics.info.BYGPageViewInfo

class BygP13NInfoModel(internal val bygPageViewInfos: Array<BYGPageViewInfo>?,
                       internal val hasP13nProducts: Boolean) : BygEventInfo
