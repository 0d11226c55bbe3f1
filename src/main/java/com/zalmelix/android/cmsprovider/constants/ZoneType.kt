/*
 * Maps the zone type strings of CMS zones to enum constants, using a map built once from each
 * constant's value. A null, unmatched or differently cased string resolves to UNKNOWN, so lookup
 * never returns null.
 */
package com.zalmelix.android.cmsprovider.constants

/**
 * Container of all the Types of modules possible
 */
enum class ZoneType(val value: String) {
    BANNER("Banner"),
    IAB("IAB"),
    DOUBLE_WIDTH_BANNER("DoubleWidthBanner"),
    BANNER_CAROUSEL("BannerCarousel"),
    BANNER_ROW("BannerRow"),
    PRODUCT_LISTING("ProductListing"),
    CATEGORY_PLACEHOLDER("CategoryZone"),
    MENU_LISTING("MobileMenuNavigation"),
    REDIRECT_MODULE("RedirectModule"),
    ERROR_MODULE_RICH_TEXT("ErrorModuleRichText"),
    SEARCH_TERM_HEADER("SearchTermHeader"),
    /**
     * This, HOOK_LOGIC and PRODUCT_LISTING_P13N are the only types that ViewManager.getModuleType
     * turns into module names.
     */
    PRODUCT_LISTING_SPOTLIGHT("ProductListingSpotlight"),
    HOOK_LOGIC("HookLogic"),
    RICH_TEXT("RichText"),
    RECIPE_SPOTLIGHT("RecipeSpotlight"),
    RECIPE_COLLECTIONS("RecipeCollections"),
    RECIPE_LISTING("RecipeListing"),
    PRODUCT_LISTING_P13N("ProductListingP13N"),
    BOTTOM_LINKS_PLACEHOLDER("BottomLinksPlaceholder"),
    FREQUENTLY_BOUGHT_PLACEHOLDER("FrequentlyBoughtPlaceholder"),
    MESSAGE_CARD("BannerMsgCard"),
    /**
     * Also the fallback for failed lookups, so a real "UnKnown" string and a miss look the same.
     */
    UNKNOWN("UnKnown"),
    PDPPLACEHOLDER("PdpPrimaryInfoPlaceholder"),
    PDPDESCRIPTIONPLACEHOLDER("PdpPrimaryDescriptionPlaceholder"),
    FAVORITES("ProductListingFavourites"),
    LINKSAVE_HEADER("LinksaveHeader"),
    EVENT_PAGE_CONTENT_NAV("ContentNav"),
    OFFERS_PILL("OfferPills"),
    HOME_INTRO_SECTION("HomeIntroSection"),
    /**
     * Its value starts in lower case, so "ViewAll" would resolve to UNKNOWN.
     */
    VIEW_ALL("viewAll"),
    FMO_HOME_PAGE_PLACEHOLDER("FMOHomePagePlaceholder"),
    PASTEL_PANELS_PLACEHOLDER("PastelPanels"),
    OFFERS_LIST_PLACEHOLDER("OffersListPlaceholder"),
    AUTOBASKET_HOME_PLACEHOLDER("AutoBasketHomePlaceholder"),
    BANNER_FULL_WIDTH("BannerFullWidth"),
    PERSONALISED_SAMPLES("PersonalisedSamples"),
    HAMPER("Hamper"),
    OFFERS_ERROR_PLACEHOLDER("OffersErrorPlaceholder"),
    YOUR_REGULARS_PLACEHOLDER("YourRegularsPlaceholder");

    companion object {
        private val map = values().associateBy(
            ZoneType::value
        )

        /**
         * As an operator, both ZoneType["Banner"] and ZoneType.get("Banner") return BANNER.
         */
        operator fun get(value: String?) = map[value] ?: UNKNOWN
    }

}
