/*
 * Builds a row of selectable chips, one per navigation link in a CMS zone's config, and turns a
 * chip selection into a taxonomy launch for the linked event page. `init` first stores the
 * fragment and extra info, then inflates the holder and, only if its root is a ChipGroup, fills
 * it, attaches the listener and adds it to this layout. Each chip's tag is its index into `data`,
 * and the listener reads that index back to find the link. The listener also reads `additionInfo`
 * on every selection, so the map passed to `init` stays shared with later clicks.
 */
package com.zalmelix.android.taxonomy.features.eventpage.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zalmelix.android.base.core.formatter.EventPageUrlToEventIDFormatter
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.restapi.cms.model.Refinement
import com.zalmelix.android.restapi.cms.model.NavLink
import com.zalmelix.android.restapi.cms.model.Zone
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig
import com.zalmelix.android.taxonomy.R
import com.zalmelix.android.taxonomy.features.eventpage.model.EventPageViewInfoModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.net.URLDecoder

class EventPageNavLayout : LinearLayout {
    private var sourceFragment: Fragment? = null
    /**
     * Must be assigned before `addChipToGroup` runs, because chip highlighting reads "event_name"
     * from it; `init` does this first.
     */
    private lateinit var additionInfo: Map<String, Any?>

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Chip tags are positions in this list, so it must remain the same list the chips were built
     * from.
     */
    private var data: List<NavLink>? = null

    companion object {
        const val TAG = "EventPageNavLayout"
    }

    fun init(
        sourceFragment: Fragment?,
        context: Context,
        zone: Zone,
        eventPageViewInfoModel: EventPageViewInfoModel,
        viewProvider: IViewProvider,
        additionInfo: Map<String, Any?>
    ) {
        this.sourceFragment = sourceFragment
        this.additionInfo = additionInfo
        val view = LayoutInflater.from(context)
            .inflate(R.layout.event_page_navigation_holder, null)
        if (view is ChipGroup) {
            val chipGrp = view
            addChipToGroup(chipGrp, context, zone, eventPageViewInfoModel)
            setOnClickListener(
                chipGrp,
                sourceFragment,
                context,
                eventPageViewInfoModel
            )
            setBackgroundResource(R.color.white)
            addView(view)

        }
    }

    private fun setOnClickListener(
        chipGroup: ChipGroup,
        fragment: Fragment?,
        context: Context,
        eventPageViewInfoModel: EventPageViewInfoModel
    ) {
        // Fires on every change of the checked chip; `checkedInt` is the id of the chip now
        // checked.
        chipGroup.setOnCheckedChangeListener { chipGroup1, checkedInt ->
            // Navigation is disabled while previewing in the mobile app
            val value = additionInfo["isMobileAppPreview"]
            // Navigation is blocked only when the flag is a Boolean true; a missing key, a
            // non-Boolean value or false all let it proceed.
            if (value == null || value !is Boolean || !value) {
                val menuChip = chipGroup1.findViewById<Chip>(checkedInt)
                // A missing chip or a null tag gives the string "null", whose `toInt` throws and
                // lands in the catch below.
                val str = menuChip?.tag.toString()
                try {
                    val pos = str.toInt()
                    // An index outside the list yields null, so nothing is launched and nothing is
                    // reported.
                    val nlink = data?.takeIf { pos in 0..it.lastIndex }?.get(pos)
                    nlink?.let { navLink ->
                        val refList =
                            (additionInfo["refinements"] as? ArrayList<*>)
                                ?: ArrayList<Any>()
                        // A null destination makes `decode` throw, which the catch handles.
                        val rawURL = URLDecoder.decode(navLink.linkDestination?.value, "UTF-8")
                        // Links that don't resolve to an event id are treated as event paths
                        var eventPageUrl = rawURL
                        // When the formatter finds no event id, the raw value becomes a path; for
                        // example "summer-sale" becomes "/event/summer-sale".
                        if (EventPageUrlToEventIDFormatter().format(rawURL).isNullOrEmpty()) {
                            eventPageUrl = "/event/${rawURL ?: ""}"
                        }
                        // Keeps the part of the current page name before " - " and appends the
                        // link name: "Garden - Plants" with link "Tools" gives "Garden - Tools",
                        // and a null page name gives just "Tools".
                        val routeInfomodel = hashMapOf<String, String>(
                            "pageName" to listOfNotNull( eventPageViewInfoModel.pageName?.substringBefore(" - ")?.trim(),navLink.name).joinToString(" - "),
                        )
                        routeInfomodel["event_page_url"] = eventPageUrl
                        AsdaTaxonomyConfig.taxonomyManager.launchTaxonomy(
                            fragment,
                            refList as ArrayList<Refinement>,
                            routeInfomodel
                        )
                    }
                } catch (e: java.lang.Exception) {
                    Log.e(EventPageNavLayout.TAG, e.message ?: "")
                    AsdaBaseCoreConfig.asdaLogger.reportNonFatal(
                        e,
                        "Event page Chip group child count - " + chipGroup1.childCount + " clicked on - " + menuChip?.text + ", but tag is null"
                    )
                }
            }
        }
    }

    private fun addChipToGroup(
        chipGroup: ChipGroup,
        context: Context,
        zone: Zone,
        eventPageViewInfoModel: EventPageViewInfoModel
    ) {
        data = zone.configs?.navLinks
        data?.let {
            it.forEachIndexed { index, navLink ->
                val menuOptionChip =
                    LayoutInflater.from(context).inflate(R.layout.event_page_navigation_row, null)
                if (menuOptionChip is Chip) {
                    menuOptionChip.text = navLink.name ?: ""
                    // Stored as a string and parsed back to an index in the selection listener.
                    menuOptionChip.tag = "$index"
                    // Highlighting happens only when "event_name" is present; the chip is marked
                    // if its name equals that value or the page name's text after the last "-",
                    // ignoring case, so "Garden - Plants" marks a "plants" link.
                    additionInfo["event_name"]?.toString()?.let { eventName ->
                        val splittedPageName =
                            eventPageViewInfoModel.pageName?.substringAfterLast("-")?.trim()
                        if (navLink.name.equals(
                                eventName,
                                true
                            ) || splittedPageName.equals(navLink.name, true)
                        ) {
                            menuOptionChip.setChipBackgroundColorResource(R.color.asda_light_green)
                        }
                    }
                    chipGroup.addView(menuOptionChip)
                }
            }
        }
    }
}
