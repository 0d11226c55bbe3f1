/*
 * Builds the pastel link section for a CMS zone. It returns null unless the context is an
 * Activity, the zone is present and its type is the pastel panels placeholder. It then inflates
 * the container and fills its RecyclerView with either the tablet or the mobile artifacts. Last,
 * it picks a one-column list or a two- or three-column grid by device size. Events are ignored.
 */
package com.zalmelix.android.home.pastellinks.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.home.R
import com.zalmelix.android.home.pastellinks.helper.PastelLinkViewHelper
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone

class PastelLinkViewProvider : IViewProvider() {
    /**
     * Created on the first get call and reused for every later zone.
     */
    private val pastelLinkViewHelper by lazy {
        PastelLinkViewHelper()
    }

    override fun get(
        sourceFragment: Fragment?,
        context: Context,
        sourcePage: String?,
        zone: Zone?,
        additionalInfo: Map<String, Any?>
    ): View? {

        if (context !is Activity) {
            return null
        }

        if (zone == null) {
            return null
        }

        if (!pastelLinkViewHelper.isPastelLinkZone(zone)) {
            return null
        }

        // With a null parent, the root's layout_ attributes are not turned into layout params; the
        // caller decides how the view is attached.
        val view: View = LayoutInflater.from(context).inflate(R.layout.pastel_link_view, null)

        // The data set is chosen by isTablet, while the layout manager comes from
        // getDeviceSizeType; these are two separate checks.
        if (AsdaBaseUtils.isTablet(context.applicationContext as Application)) {
            view.findViewById<RecyclerView>(R.id.rv_pastel_link).adapter =
                PastelLinkAdapter(
                    sourceFragment,
                    pastelLinkViewHelper.getPastelLinkDataForTablet(zone)
                )
        } else {
            view.findViewById<RecyclerView>(R.id.rv_pastel_link).adapter =
                PastelLinkAdapter(
                    sourceFragment,
                    pastelLinkViewHelper.getPastelLinkDataForMobile(zone)
                )
        }
        view.findViewById<RecyclerView>(R.id.rv_pastel_link).layoutManager =
            getLayoutManager(context)

        return view
    }

    private fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        // Phone keeps one vertical column, a seven-inch tablet gets two grid columns and a
        // ten-inch tablet three; six links therefore show as three rows of two or two rows of
        // three. The vertical list also stays when the application context is not an Application.
        var layoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val applicationContext = context.applicationContext
        if (applicationContext is Application) {
            when (AsdaBaseUtils.getDeviceSizeType(applicationContext)) {
                AsdaBaseUtils.DeviceType.Phone -> {
                    layoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.VERTICAL, false
                    )
                }

                AsdaBaseUtils.DeviceType.SevenInchTablet -> {
                    layoutManager = GridLayoutManager(context, 2)
                }

                AsdaBaseUtils.DeviceType.TenInchTablet -> {
                    layoutManager = GridLayoutManager(context, 3)
                }
            }
        }
        return layoutManager
    }

    override fun onEvent(event: Event) {
    }

    companion object {
        const val TAG = "PastelLinkViewProvider"
    }
}
