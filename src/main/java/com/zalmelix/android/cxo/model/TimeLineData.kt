/*
 * Describes one entry of a timeline view: its timeline type, icon type, position, text lines,
 * image resource and spoken text. An entry can be made through the public constructor, or through
 * timeLineData, which runs a configuration block on a new Builder and passes that Builder to the
 * private constructor. Every property is mutable and nullable.
 */
package com.zalmelix.android.cxo.model

import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.cxo.viewmodel.TimeLineType
import com.zalmelix.android.designlibrary.view.timelineview.IconType

@ExcludeFromGeneratedTestReport
class TimeLineData(
    var typeData: TimeLineType?,
    var type: IconType?,
    var position: Int?,
    var title: String?,
    var subTitle: String?,
    var subtitle2: String?,
    var secondTitle: String?,
    var secondSubtitle: String?,
    var isEndItem: Boolean?,
    var image: Int?,
    var accessibilityText: String?
) {

    /**
     * Copies each Builder field into the property of the same name.
     */
    private constructor(builder: Builder) : this(
        typeData = builder.typeData,
        type = builder.type,
        position = builder.position,
        title = builder.title,
        subTitle = builder.subTitle,
        subtitle2 = builder.subtitle2,
        secondTitle = builder.secondTitle,
        secondSubtitle = builder.secondSubtitle,
        isEndItem = builder.isEndItem,
        image = builder.image,
        accessibilityText = builder.accessibilityText
    )

    class Builder {
        var typeData: TimeLineType? = null
        var type: IconType? = null
        // The Builder starts position at 1 and isEndItem at false, while every other field starts
        // at null.
        var position: Int? = 1
        var title: String? = null
        var subTitle: String? = null
        var subtitle2: String? = null
        var secondTitle: String? = null
        var secondSubtitle: String? = null
        var isEndItem: Boolean? = false
        var image: Int? = null
        var accessibilityText: String? = null

        fun build(): TimeLineData {
            return TimeLineData(this)
        }
    }

    companion object {
        /**
         * Being inline, the block's code is placed at the call site instead of being passed as a
         * function object. For example, timeLineData { title = "Packed" } gives position 1,
         * isEndItem false and null for everything else.
         */
        inline fun timeLineData(block: Builder.() -> Unit): TimeLineData {
            return Builder().apply(block).build()
        }
    }
}
