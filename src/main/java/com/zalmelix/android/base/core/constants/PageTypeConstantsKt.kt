/*
 * Holds page type and page id strings as top-level constants, reached from Java through
 * PageTypeConstantsKt. Most carry an app_ prefix. The rest take other shapes, so each must be
 * matched by its exact value.
 */
@file:JvmName("PageTypeConstantsKt")

package com.zalmelix.android.base.core.constants

const val PAGE_TYPE_HOME = "app_HomePage"
const val PAGE_TYPE_REGULARS = "app_yourRegulars"
const val PAGE_TYPE_VIEW_ALL = "viewAll"
const val PAGE_TYPE_OFFERS_FOR_YOU = "app_offersForYou"
const val PAGE_TYPE_TOP_OFFERS = "app_topOffers"
const val PAGE_TYPE_NEW_OFFERS = "app_offersNew"
const val PAGE_TYPE_ALL_OFFERS = "app_allOffers"
const val PAGE_TYPE_APP_ICONOGRAPHY = "iconography"
/**
 * Differs from PAGE_TYPE_FAVORITES, which is singular and has no prefix, so the two never match
 * each other.
 */
const val PAGE_TYPE_APP_FAVOURITES = "app_favourites"
const val PAGE_TYPE_ALL_OFFERS_DEPT = "app_allOffers_dept"
const val PAGE_TYPE_ALL_OFFERS_CAT = "app_allOffers_category"
const val PAGE_TYPE_ALL_OFFERS_SHELF = "app_allOffers_shelf"
const val PAGE_TYPE_ALL_OFFERS_AISLE = "app_allOffers_aisle"
const val PAGE_TYPE_SEARCH = "app_searchPage"
const val PAGE_TYPE_SHOP = "app_shopPage"
const val PAGE_TYPE_AISLE = "app_aislePage"
const val PAGE_TYPE_CATEGORY = "app_categoryPage"
const val PAGE_TYPE_DEPARTMENT = "app_departmentPage"
const val PAGE_TYPE_SHELF = "app_shelfPage"
const val PAGE_TYPE_FULL_TROLLEY = "app_fullTrolley"
const val PAGE_TYPE_PDP = "app_productDetailsPage"
const val PAGE_TYPE_ORDER_SUMMARY = "app_summary"
/**
 * Distinct from PAGE_TYPE_EVENT_PAGE and PAGE_TYPE_CONTENT despite the similar names.
 */
const val PAGE_TYPE_EVENT = "app_contentPage"
const val PAGE_TYPE_EVENT_PAGE = "event_page"
const val PAGE_TYPE_CONTENT = "content"
const val PAGE_TYPE_OVERLAY = "overlay"
const val PAGE_TYPE_FAVORITES = "favourite"
const val PAGE_BEFORE_YOU_GO = "app_beforeYouGo"
const val PAGE_TYPE_ORDER_CONFIRM = "app_confirmation"
/**
 * The PAGE_ID_ values are lowercase ids with underscores rather than app_ page types.
 */
const val PAGE_ID_APP_FREESAMPLE_EMPTY_MESSAGE = "freesample_emptymessage"
const val PAGE_ID_APP_FREESAMPLE_TC = "freesample_tc"
const val PAGE_ID_APP_BPD_TC = "bpd_tc"
const val PAGE_TYPE_RECIPES = "app_recipes"
const val PAGE_TYPE_HOME_FORGOTTEN = "HOME_FORGOTTEN"
const val PAGE_TYPE_EVOUCHER = "app_evouchers"
/**
 * Differs from PAGE_TYPE_LINK_SAVE_ITEMS in both prefix and case, and from
 * DeepLinkConstants.TYPE_LINK_SAVE, which uses an underscore.
 */
const val PAGE_TYPE_LINK_SAVE = "appLinksave"
const val PAGE_TYPE_LINK_SAVE_ITEMS = "linkSave"
const val PAGE_TYPE_SEARCH_EAC = "searchEAC"
