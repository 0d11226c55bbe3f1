/*
 * Describes one timeline row: its kind, icon type, optional texts and optional image. All fields
 * are mutable, position defaults to 1 and isEndItem to false.
 */
package com.zalmelix.android.cxo.viewmodel

import android.graphics.drawable.Drawable

import com.zalmelix.android.designlibrary.view.timelineview.IconType

data class TimeLineData(
        var typeData: TimeLineType,
        var type: IconType,
        var position: Int? = 1,
        var title: String? = null,
        var subTitle: String? = null,
        var subtitle2: String? = null,
        var secondTitle: String? = null,
        var secondSubtitle: String? = null,
        var isEndItem: Boolean? = false,
        var image: Drawable? = null
)
