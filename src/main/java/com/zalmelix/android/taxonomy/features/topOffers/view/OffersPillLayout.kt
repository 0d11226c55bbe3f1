/*
 * Builds a white strip holding a Material ChipGroup with one chip per pill in a zone's config, and
 * turns chip selection into OFFERS_PILL_CLICK events for a view provider. init must run before any
 * selection, because it sets the lateinit extra info the click handler reads and fills the pill
 * list that chip positions refer to. Each chip carries its list index as a string tag, and a
 * selection parses that tag back to look up the pill's page id. While the chips are built, default
 * pills are tinted and announced as DEFAULT_PILL events.
 */
package com.zalmelix.android.taxonomy.features.topOffers.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.EventType
import com.zalmelix.android.restapi.cms.model.Pills
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.topOffers.model.OffersPillViewInfoModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class OffersPillLayout : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    companion object {
        const val TAG = "OffersPillsLayout"
    }

    private var pills: List<Pills>? = null
    private lateinit var additionInfo: Map<String, Any?>

    private var sourceFragment: Fragment? = null

    fun init(
        sourceFragment: Fragment?,
        context: Context,
        zone: Zone,
        offersPillViewInfoModel: OffersPillViewInfoModel,
        viewProvider: IViewProvider,
        additionInfo: Map<String, Any?>
    ) {
        this.sourceFragment = sourceFragment
        this.additionInfo = additionInfo
        val mView = LayoutInflater.from(context).inflate(R.layout.offers_pill_holder, null)
        val chipGroup = mView.findViewById<ChipGroup>(R.id.chipGroup)
        addChipToGroup(chipGroup, context, zone, offersPillViewInfoModel, viewProvider)
        setOnClickListener(chipGroup,sourceFragment,context,offersPillViewInfoModel, viewProvider)
        this.setBackgroundResource(R.color.white)
        addView(mView)
    }

    private fun setOnClickListener(
        chipGroup: ChipGroup, sourceFragment: Fragment?,
        context: Context,
        offersPillViewInfoModel: OffersPillViewInfoModel,
        viewProvider: IViewProvider) {
        // When isMobileAppPreview is true in the extra info, selections are ignored. A missing or
        // non-Boolean value lets them through.
        chipGroup.setOnCheckedChangeListener { group, checkedId ->
            val isPreview = additionInfo["isMobileAppPreview"]
            if (isPreview is Boolean && isPreview) {
                return@setOnCheckedChangeListener
            }

            // If checkedId matches no chip, for example View.NO_ID when a selection is cleared,
            // the tag text becomes the string "null". toInt then throws, and the failure is logged
            // and reported instead of sending an event.
            val chip = group.findViewById<Chip?>(checkedId)
            val clickedOn = chip?.tag.toString()
            try {
                val clickedPos = clickedOn.toInt()
                // Only indexes from 0 through pills.lastIndex count. For example, three pills give
                // valid tags 0 to 2. With no pills the bound falls back to -1, so every index is
                // invalid and the event carries a null page id.
                val isValidPosition = clickedPos >= 0 && clickedPos <= (pills?.lastIndex ?: -1)

                viewProvider.onEvent(
                    Event(
                        offersPillViewInfoModel.sourcePage,
                        offersPillViewInfoModel.viewId,
                        EventType.OFFERS_PILL_CLICK,
                        mutableMapOf<String, Any?>("CMS_PAGE_ID" to if(isValidPosition) pills?.get(
                            clickedPos
                        )?.pageId else null, "event_name" to chip!!.text) as Map<String, Any>
                    )
                )
            } catch (issue: Exception) {
                // An exception without a message is logged as an empty string. The non-fatal
                // report records the group's child count and the chip text.
                Log.e(TAG, issue.message ?: "")
                AsdaBaseCoreConfig.asdaLogger.reportNonFatal(
                    issue, "Event page Chip group child count" +
                            " - ${group.childCount} clicked on - ${chip?.text}, but tag is null"
                )
            }

         }
    }

    private fun addChipToGroup(
        container: ChipGroup,
        context: Context,
        zone: Zone, offersPillViewInfoModle: OffersPillViewInfoModel,
        viewProvider: IViewProvider
    ) {
        // The pill list is stored so the click handler can map a chip index back to its pill. A
        // null configs or pills list adds no chips.
        pills = zone.configs?.pills

        pills?.forEachIndexed { index, pill ->
            val mView = LayoutInflater.from(context).inflate(R.layout.offers_pill_row, null)
            // Rows whose root is not a Chip are skipped, but they still use up their index, so
            // every tag stays equal to the pill's list position.
            if (mView is Chip) {
                val chip = mView
                chip.text = pill.name ?: ""
                chip.tag = index.toString()
                if (pill.defaultPill == true) {
                    chip.setChipBackgroundColorResource(R.color.asda_light_green)
                    // Sent once per default pill during the build. TopOffersFragment's
                    // DEFAULT_PILL handler stores this page id as its category page id.
                    viewProvider.onEvent(Event(
                        offersPillViewInfoModle.sourcePage,
                        offersPillViewInfoModle.viewId,
                        EventType.DEFAULT_PILL,
                        mutableMapOf<String,Any?>("CMS_PAGE_ID" to pill.pageId) as Map<String, Any>
                    ))
                }
                container.addView(chip)
            }
        }
    }

}
