/*
 * Builds the bottom-links CMS view. get rejects any zone the helper does not accept, then inflates
 * a layout whose RecyclerView gets a layout manager, a divider decoration, a tag and an adapter
 * over three fixed links. The shared AsdaCMSConfig.viewManager supplies the id used for both the
 * info model and the tag, and it receives every event passed to onEvent. Both layout choices come
 * from helpers keyed on a tablet flag, which get always passes as false.
 */
package com.zalmelix.android.bottomlinks.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.bottomlinks.R
import com.zalmelix.android.bottomlinks.constants.BottomNavType
import com.zalmelix.android.bottomlinks.helper.BottomLinksViewProviderHelper
import com.zalmelix.android.bottomlinks.model.BottomNavigationModel
import com.zalmelix.android.bottomlinks.model.BottomNavigationViewInfoModel
import com.zalmelix.android.bottomlinks.view.adapter.BottomLinksAdapter
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.designlibrary.view.recyclerview.AsdaDividerItemDecoration
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone

class BottomLinksViewProvider : IViewProvider() {

    /**
     * Created on first use by get and reused by this provider afterwards.
     */
    private val bottomLinksViewProviderHelper: BottomLinksViewProviderHelper by lazy {
        BottomLinksViewProviderHelper()
    }

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {
        // Returns null, so no view is built, when the zone is missing or its type is not the
        // bottom-links placeholder.
        if (context == null || zone == null || !bottomLinksViewProviderHelper.isValidZoneType(zone)) {
            return null
        }
        val asdaBottomLinksViewModel = BottomNavigationViewInfoModel(
            sourcePage,
            AsdaCMSConfig.viewManager.id
        )
        val view =
            LayoutInflater.from(context).inflate(R.layout.bottomlinks_provider, null)
        val recyclerView =
            view.findViewById<RecyclerView>(R.id.bottom_links_container_rv)
        // With false, the list uses a vertical, non-reversed LinearLayoutManager, and the
        // decoration is built with 1.
        recyclerView.layoutManager = getLayoutManager(context, false)
        recyclerView.addItemDecoration(getItemDecoration(context, false))
        recyclerView.tag = AsdaCMSConfig.viewManager.id
        // The adapter gets the three links, the info model and this provider as its final
        // argument.
        recyclerView.adapter = BottomLinksAdapter(
            context,
            getBottomNavigationData(context),
            asdaBottomLinksViewModel,
            this
        )
        return view
    }


    /**
     * Returns a new list on each call, in the order settings, help, then terms and conditions,
     * with titles resolved from the context's resources.
     */
    private fun getBottomNavigationData(context: Context): List<BottomNavigationModel> {
        val bottomNavigationData = ArrayList<BottomNavigationModel>()

        bottomNavigationData.add(
            BottomNavigationModel(
                BottomNavType.NAV_SETTING,
                context.getString(R.string.settings_title),
                R.drawable.ic_system_settings
            )
        )

        bottomNavigationData.add(
            BottomNavigationModel(
                BottomNavType.NAV_HELP,
                context.getString(R.string.home_help),
                R.drawable.ic_new_help
            )
        )

        bottomNavigationData.add(
            BottomNavigationModel(
                BottomNavType.NAV_TNC,
                context.getString(R.string.terms_and_conditions),
                R.drawable.ic_info
            )
        )
        return bottomNavigationData
    }

    private fun getItemDecoration(context: Context, isTablet: Boolean): RecyclerView.ItemDecoration {
        return when (isTablet) {
            true -> AsdaDividerItemDecoration(
                context,
                2
            )
            else -> AsdaDividerItemDecoration(
                context,
                1
            )
        }
    }

    private fun getLayoutManager(context: Context, isTablet: Boolean): RecyclerView.LayoutManager {
        return when (isTablet) {
            // Tablets get a three-column grid; otherwise the links form a single vertical list.
            true -> GridLayoutManager(context, 3)
            else -> LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
        }
    }

    /**
     * Forwards every event unchanged to the shared view manager.
     */
    override fun onEvent(event: Event) {
        AsdaCMSConfig.viewManager.publishEvent(event)
    }
}
