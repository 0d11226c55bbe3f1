/*
 * Builds one vertical container of views for a page's CMS zones. It first lets registered
 * pre-processors edit the zone list, then asks every registered view provider, in registration
 * order, for a view per zone. The caller's additionalInfo map carries page state between calls,
 * and its CMS_PAGE_ID entry marks setup as done. Events are relayed to a LiveData that all
 * instances share.
 */
package com.zalmelix.android.cmsprovider

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.interfaces.IViewProvider
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.cms.model.Event
import com.zalmelix.android.restapi.cms.model.Zone
import java.util.UUID

/*
 * The @ViewManager renders views based on the [Zone] type of the [zones].
 */
class ViewManager {

    /**
     * The order here sets the order of views within each zone. A provider registered twice is
     * asked twice, and unRegister removes one occurrence.
     */
    private val viewProviders: MutableList<IViewProvider> = mutableListOf()

    private val preProcessors: MutableList<IZonePreProcessor> = mutableListOf()

    val viewProviderList: List<IViewProvider>
        get() = viewProviders

    val zonePreProcessors: List<IZonePreProcessor>
        get() = preProcessors

    /**
     * A new id on each read, for the view tag and "viewId" of one provider's view.
     */
    val id: String
        get() = UUID.randomUUID().toString()

    fun register(viewProvider: IViewProvider) {
        viewProviders.add(viewProvider)
    }

    fun unRegister(viewProvider: IViewProvider) {
        viewProviders.remove(viewProvider)
    }

    fun clear() {
        viewProviders.clear()
    }

    /**
     * Returns null only when zones is null; otherwise it returns a container, possibly empty. Each
     * non-null provider view is followed by a divider, so 2 zones with 3 answering providers give
     * 12 children.
     */
    operator fun get(sourceFragment: Fragment?, context: Context, sourcePage: String? = null,
            zones: List<Zone>? = null,
            additionalInfo: MutableMap<String, Any?> = mutableMapOf()
    ): View? {
        zones?.let { zoneList ->
            // Page setup and pre-processing run only once per page id
            if (additionalInfo["CMS_PAGE_ID"] == null) {
                // Storing this key makes later calls with the same map skip this block, while a
                // fresh map starts a new page.
                additionalInfo["CMS_PAGE_ID"] = UUID.randomUUID()
                additionalInfo["page_type"] = sourcePage
                // Resets the beacon duplicate-entry cache for this page type; a null page becomes
                // an empty key.
                AsdaCMSConfig.rmpDisplayAdManager.clearRmpBeaconDuplicateEntryCache(sourcePage.orEmpty())
                zonePreProcessors.forEach {
                    // Pre-processors change the page's own zone list in place.
                    @Suppress("UNCHECKED_CAST")
                    it.process(sourceFragment, context, sourcePage, zoneList as MutableList<Zone>, additionalInfo)
                }
            }
            return LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                id = R.id.cms_view_manager_container
                for (zone in zoneList) {
                    for (provider in viewProviderList) {
                        val view = provider.get(sourceFragment, context, sourcePage, zone, additionalInfo)
                        view?.let {
                            addView(view)
                            addView(View(context).apply {
                                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.resources.getDimension(R.dimen.dp_2).toInt())
                            })
                        }
                    }
                }
            }
        }
        return null
    }

    fun publishEvent(event: Event) {
        // setValue notifies observers at once but must run on the main thread. postValue queues
        // delivery there, and several posts made before it runs deliver only the last one.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            getEventListener().value = BaseStateResponse(event)
        } else {
            getEventListener().postValue(BaseStateResponse(event))
        }
    }

    /**
     * Null or unlisted strings fall to else, so "HookLogic" gives "hooklogic" and "Banner" gives
     * null.
     */
    fun getModuleType(zoneType: String?): String? {
        return when (ZoneType.get(zoneType)) {
            ZoneType.HOOK_LOGIC -> "hooklogic"
            ZoneType.PRODUCT_LISTING_P13N -> "p13n"
            ZoneType.PRODUCT_LISTING_SPOTLIGHT -> "spotlight"
            else -> null
        }
    }

    fun getEventListener(): MediatorLiveData<BaseStateResponse<Event>> {
        return ViewProviderEventListener.event
    }

    fun registerPreProcessor(preProcessor: IZonePreProcessor) {
        preProcessors.add(preProcessor)
    }

    fun unRegisterPreProcessor(preProcessor: IZonePreProcessor) {
        preProcessors.remove(preProcessor)
    }

    fun clearPreProcessors() {
        preProcessors.clear()
    }

}
