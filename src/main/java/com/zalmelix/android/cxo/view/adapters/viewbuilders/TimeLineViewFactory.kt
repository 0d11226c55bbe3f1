/*
 * Builds timeline rows from TimeLineData. generateTimeLineView chooses a text or image layout by
 * typeData, inflates it with data binding and wraps it in a TimeLineView that is configured with
 * an icon and connector lines. The action passed in becomes the click handler of a link span
 * inside a subheading. A null TimeLineData, or a typeData that is neither TEXT nor IMAGE, yields
 * no view.
 */
package com.zalmelix.android.cxo.view.adapters.viewbuilders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.base.interfaces.ExcludeFromGeneratedTestReport
import com.zalmelix.android.cxo.R
import com.zalmelix.android.cxo.databinding.CxoTimelineImageLayoutBinding
import com.zalmelix.android.cxo.databinding.CxoTimelineTextLayoutBinding
import com.zalmelix.android.cxo.model.TimeLineData
import com.zalmelix.android.cxo.utils.generateSpannable
import com.zalmelix.android.cxo.viewmodel.TimeLineType
import com.zalmelix.android.designlibrary.view.timelineview.IconType
import com.zalmelix.android.designlibrary.view.timelineview.LineType
import com.zalmelix.android.designlibrary.view.timelineview.TimeLineView

@ExcludeFromGeneratedTestReport
internal class TimeLineViewFactory(
    val context: Context,
    val layoutInflater: LayoutInflater
) {

    /**
     * Get view container incorporating timeline bullet and icon according to [TimeLineData]
     */
    fun generateTimeLineView(listTimeLine: TimeLineData?, action: () -> Unit): TimeLineView? = listTimeLine?.let { timeLine ->

        val timeLineView = TimeLineView(context)

        // Any typeData other than TEXT or IMAGE leaves view null, so the method falls through and
        // returns null.
        val view = when (timeLine.typeData) {
            TimeLineType.TEXT -> {
                createTextLayout(
                    timeLine,
                    action
                )
            }
            TimeLineType.IMAGE -> {
                createImageLayout(
                    timeLine,
                    action
                )
            }
            else -> {
                null
            }
        }
        view?.let {
            // A null type shows the STATUS_INACTIVE icon. The first line argument is dotted only
            // when isEndItem is explicitly false, so a null isEndItem is treated as an end item.
            // The second is omitted only for position 1.
            timeLineView.config(
                it, timeLine.type ?: IconType.STATUS_INACTIVE,
                if (timeLine.isEndItem == false) LineType.LINE_DOTTED else LineType.LINE_NONE,
                if (timeLine.position == 1) LineType.LINE_NONE else LineType.LINE_DOTTED
            )
            return timeLineView
        }

        return null
    }

    /**
     * @return Timeline item view incorporating the title, first subheading, second subheading and second subheading hyperlink
     */
    private fun createTextLayout(
        timeLine: TimeLineData,
        action: () -> Unit
    ): View {
        val view = CxoTimelineTextLayoutBinding.inflate(layoutInflater)

        view.setData(timeLine)

        // The third subheading is made visible only for a non-empty secondSubtitle; otherwise it
        // keeps the visibility set in the layout.
        timeLine.secondSubtitle?.takeIf { it.isNotEmpty() }?.let { secondSubHeading ->
            val secondSubHeadingTextView = view.tvTimeLineSubHeading3
            secondSubHeadingTextView.visible()
            // The content description uses the link string resource, so accessibility services
            // announce the subheading as a link.
            secondSubHeadingTextView.contentDescription = secondSubHeadingTextView
                .context.getString(R.string.cxo_accessibility_link, timeLine.secondSubtitle)
            // The Pair gives the character range of the subheading that becomes a clickable span
            // calling action, drawn in the hyperlink_button colour.
            secondSubHeadingTextView.generateSpannable(
                secondSubHeading,
                Pair(15, 31),
                { action() },
                R.color.hyperlink_button
            )
        }

        return view.root
    }

    /**
     * @return Timeline item view incorporating the title, first subheading and subheading hyperlink
     */
    private fun createImageLayout(timeLine: TimeLineData, reviewOrder: () -> Unit): View {
        val view = CxoTimelineImageLayoutBinding.inflate(layoutInflater)
        view.setData(timeLine)
        // Although the local is named secondSubTitle, it reads subTitle, which feeds the first
        // subheading view.
        val secondSubTitle = timeLine.subTitle
        secondSubTitle?.let {
            val pspSubHeadingTextView = view.tvTimeLineSubHeading1
            // Here the span covers the character range in the Pair, and clicking it calls
            // reviewOrder, which is the action passed to generateTimeLineView.
            pspSubHeadingTextView.generateSpannable(
                it,
                Pair(11, 24),
                { reviewOrder() },
                R.color.hyperlink_button
            )
        }
        return view.root
    }
}
