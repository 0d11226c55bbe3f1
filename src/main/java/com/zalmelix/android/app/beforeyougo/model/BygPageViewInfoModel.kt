/*
 * Wraps a single page-view event so it can be passed as event info.
 */
package com.zalmelix.android.app.beforeyougo.model

import com.zalmelix.android.analytics.events.PageViewEvent

class BygPageViewInfoModel(val pageViewEvent: PageViewEvent) : BygEventInfo
