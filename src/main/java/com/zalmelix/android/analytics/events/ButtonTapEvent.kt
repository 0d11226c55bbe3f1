package com.zalmelix.android.analytics.events

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.model.RegularsInfo
import java.io.Serializable

/**
 * Helper class for the Analytics Event "buttonTaps".
 *
 */
class ButtonTapEvent : AsdaAnalyticsEvent, Serializable {

    //region NAMED CONSTANTS

    companion object {
        const val BUTTON_TAP_EVENT = "buttonTaps"
        const val BUTTON_NAME_KEY = "buttonName"
        const val NAME_KEY = "name"
        const val SECTION_KEY = "section"
        const val OVERLAY_COPY_KEY = "overlayCopy"
        const val TAXONOMY_NAME = "taxonomyName"
        const val TAXONOMY_LEVEL = "taxonomyLevel"
        const val TAXONOMY_ID = "taxonomyId"
        const val CATEGORY_MERCHANDISING = "categoryMerchandising"
        const val PAGE_NAME = "pageName"
        const val M10N_SECTION = "M10N_SECTION"
    }

    //endregion

    //region CONSTRUCTORS

    /**
     * The "best"/most-useful constructor for this event.  Can be sent the true pageName and other
     * name of the current screen as well as the optional section for the button tap if desired.
     *
     * @param buttonName Button's name.
     * @param pageName Name of the screen on which this event occurs.
     * @param section Optional section name attribute (e.g. e-receipt)
     * @param overlayCopy Copy that's being shown at the time of the interaction
     */
    constructor(buttonName: String?, pageName: String?, section: String?, overlayCopy : String?) : super(BUTTON_TAP_EVENT) {
        putString(BUTTON_NAME_KEY, buttonName)
        putString(NAME_KEY, pageName)
        putString(SECTION_KEY, section)
        putString(OVERLAY_COPY_KEY,overlayCopy)
    }

    /**
     * When only Tealium-friendly attributes' names are available, use this constructor instead.
     *
     * @param buttonName Button's name.
     * @param pageName Name of the screen on which this event occurs.
     * @param isPageView Flag to indicate whether we are on this page
     */
    constructor(buttonName: String?, pageName: String?, isPageView: Boolean?) : super(BUTTON_TAP_EVENT) {
        putString(BUTTON_NAME_KEY, buttonName)
        putString(NAME_KEY, pageName)
        // isPageView is nullable in the signature but forced with !!, so passing null throws
        // NullPointerException.
        putBoolean("isPageView", isPageView!!)
    }

    /**
     * When only Tealium-friendly attributes' names are available, use this constructor instead.
     *
     * @param buttonName Button's name.
     * @param pageName Name of the screen on which this event occurs.
     * @param section Name of the button panel
     * @param regularsInfo Autobasket Info
     */
    constructor(buttonName: String, pageName: String, section: String, regularsInfo: RegularsInfo) : super(BUTTON_TAP_EVENT) {
        putString(BUTTON_NAME_KEY, buttonName)
        putString(NAME_KEY, pageName)
        putString(PAGE_NAME, pageName)
        putString(SECTION_KEY, section)
        putString("AutobasketState",regularsInfo.autoBasketState)
        putBoolean("isGuidelinesShown",regularsInfo.isGuidelinesShown)
        putString("listName","autobasket")
        putInt("itemsShownAutobasket",regularsInfo.itemsShownAutobasket)
        putBoolean("isPageView", false)
    }

    /**
     * When only Tealium-friendly attributes' names are available, use this constructor instead.
     *
     * @param buttonName Button's name.
     * @param additionalInfo Extra information as a map of key to Any (key being a constant in this class)
     */
    constructor(buttonName: String, additionalInfo : Map<String,Any?>) : super(BUTTON_TAP_EVENT) {
        putString(BUTTON_NAME_KEY, buttonName)
        putBoolean("isPageView", false)
        (additionalInfo[M10N_SECTION] as? String)?.let { section -> putString(SECTION_KEY, section)}
        (additionalInfo[TAXONOMY_LEVEL] as? String)?.let { taxonomyLevel -> putString(TAXONOMY_LEVEL, taxonomyLevel)}
        (additionalInfo[TAXONOMY_NAME] as? String)?.let { taxonomyName -> putString(TAXONOMY_NAME, taxonomyName)}
        (additionalInfo[CATEGORY_MERCHANDISING] as? String)?.let { catMerch -> putString(TAXONOMY_ID, catMerch)}
        (additionalInfo[PAGE_NAME] as? String)?.let { pageName -> putString(PAGE_NAME, pageName)}
    }

    //endregion

}
