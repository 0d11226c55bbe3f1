/*
 * Routes merchandising banners, deep-link pairs and notification events to destinations in the
 * app. The event's type string picks a case that does one of four things: switches a top-level
 * section through the activity's fragment switcher, starts an activity, pushes a fragment into the
 * main container through pushFragment, or adds items to the cart. Two static sets decide which
 * types are recognised and which need a signed-in user. filterBanners applies both sets before
 * banners are shown, and handleMerchandisingEvent rejects unrecognised types again at tap time.
 * Shelf targets first load a menu page off the main thread to learn the shelf name, then push the
 * shelf fragment on the main thread.
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.AdConfig;
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.info.AnalyticsBannerInfo;
import com.zalmelix.android.app.bookslotv3.view.activity.BookSlotActivity;
import com.zalmelix.android.app.bookslotv3.view.fragment.BookSlotFragment;
import com.zalmelix.android.app.dp.view.DeliveryPassPurchaseActivity;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.shop.topoffers.view.TopOffersFragment;
import com.zalmelix.android.app.storelocator.StoresFilterManager;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.app.view.ExtendedSearchView;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.products.ui.product.view.ProductAnimator;
import com.zalmelix.android.recipes.view.activities.SuggestionsActivity;
import com.zalmelix.android.restapi.app.dynamic.LinkContentHandler;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Link;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.RestrictedAccessUtilsKt;
import com.zalmelix.android.utils.view.ViewUtils;
import com.zalmelix.giftcard.view.EGiftCardsFragment;
import com.zalmelix.recipes.RecipeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * This helper class handles {@link Merchandising.Event} by switching to the appropriate fragment,
 * or starting the appropriate activity.
 */
public final class MerchandisingHandler {

    /**
     * Log tag used by every log call in this class except switchSection, which tags with the
     * context's class name.
     */
    private static final String TAG = "MerchandisingHandler";
    /**
     * Prefix that marks a find-service query value. appendNEqualIfNotExists adds it when absent,
     * and the mobile-event case checks for it to decide whether the link query is used unchanged.
     */
    private static final String nEqual = "N=";
    /**
     * Prefix for the taxonomy strings handed to fragments for analytics. For example, display name
     * "Bakery" gives "browse : Bakery", and an empty display name gives just "browse : ".
     */
    private static final String BROWSE = "browse : ";
    /**
     * Types handleMerchandisingEvent accepts. A type outside this set is rejected before the
     * switch, so adding a new case also needs its string added here, or the case is never reached.
     */
    private static final HashSet<String> KNOWN_BANNER_TYPES;
    /**
     * Types that filterBanners hides from logged-out users; every entry is also in the known set.
     */
    private static final HashSet<String> BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN;
    /**
     * Shared by the static methods. It stays null until setAuthentication is called or
     * getAuthentication first resolves the singleton.
     */
    public static Authentication mAuthentication;

    static {
        // Runs once when the class loads; both sets are private and not changed after this block.
        KNOWN_BANNER_TYPES = new HashSet<>();
        KNOWN_BANNER_TYPES.add("storelocator");
        KNOWN_BANNER_TYPES.add("bookslot");
        KNOWN_BANNER_TYPES.add("deliverypass");
        KNOWN_BANNER_TYPES.add("localresourcebanner");
        KNOWN_BANNER_TYPES.add("addtocart");
        KNOWN_BANNER_TYPES.add("cart");
        KNOWN_BANNER_TYPES.add("barcode_scanner");
        KNOWN_BANNER_TYPES.add("shopping_list");
        KNOWN_BANNER_TYPES.add("recipes_home");
        KNOWN_BANNER_TYPES.add("recipes_search");
        KNOWN_BANNER_TYPES.add("recipes_item");
        KNOWN_BANNER_TYPES.add("recipes_taxonomy");
        KNOWN_BANNER_TYPES.add("aisle");
        KNOWN_BANNER_TYPES.add("department");
        KNOWN_BANNER_TYPES.add("shelf");
        KNOWN_BANNER_TYPES.add("item");
        KNOWN_BANNER_TYPES.add("promotion_shelf");
        KNOWN_BANNER_TYPES.add("search");
        KNOWN_BANNER_TYPES.add("linksave");
        KNOWN_BANNER_TYPES.add("product-detail");
        KNOWN_BANNER_TYPES.add("product-add");
        KNOWN_BANNER_TYPES.add("product-list");
        KNOWN_BANNER_TYPES.add("mobile-event");
        KNOWN_BANNER_TYPES.add("url-shelf");
        KNOWN_BANNER_TYPES.add("url-cat");
        KNOWN_BANNER_TYPES.add("url-aisle");
        KNOWN_BANNER_TYPES.add("url-department");
        KNOWN_BANNER_TYPES.add("shop_event");
        KNOWN_BANNER_TYPES.add("order_list");
        KNOWN_BANNER_TYPES.add("order_details");
        KNOWN_BANNER_TYPES.add("registration");
        KNOWN_BANNER_TYPES.add("signin");
        KNOWN_BANNER_TYPES.add("favourites");
        KNOWN_BANNER_TYPES.add("taxonomy-aisle");
        KNOWN_BANNER_TYPES.add("taxonomy-department");
        KNOWN_BANNER_TYPES.add("taxonomy-category");
        KNOWN_BANNER_TYPES.add("taxonomy-shelf");
        // This string is already in the set above; a HashSet keeps a single entry, so this second
        // add leaves the set unchanged.
        KNOWN_BANNER_TYPES.add("barcode_scanner");
        KNOWN_BANNER_TYPES.add("shop");
        KNOWN_BANNER_TYPES.add("page-product-list");
        KNOWN_BANNER_TYPES.add("recipes-cook-mode");
        KNOWN_BANNER_TYPES.add("e_gift_cards");

        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN = new HashSet<>();
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("bookslot");
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("deliverypass");
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("addtocart");
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("cart");
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("shopping_list");
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("product-add");
    }

    /**
     * Only static members are used, so no instance is ever created.
     */
    private MerchandisingHandler() {
    }

    /**
     * Get the authentication object.
     *
     * @return previously set authentication or {@link Authentication#getInstance()}
     */
    public static Authentication getAuthentication() {
        // Resolves the singleton only on the first call and caches it, so a value given to
        // setAuthentication beforehand takes precedence.
        if (MerchandisingHandler.mAuthentication == null) {
            MerchandisingHandler.mAuthentication = (Authentication) Authentication.getInstance();
        }

        return MerchandisingHandler.mAuthentication;
    }

    /**
     * Set the authentication object to be used by this helper class. Useful for
     * dependency-injecting a fake for tests.
     *
     * @param value auth class to be used
     */
    public static void setAuthentication(final Authentication value) {
        // Passing null makes the next getAuthentication call fall back to the singleton again.
        MerchandisingHandler.mAuthentication = value;
    }

    /**
     * Tries the generic handler with no fragment manager. If that reports the event as not handled
     * and a switcher exists, it opens the shop section with the banner and its analytics data as
     * arguments.
     */
    public static void handleBanner(final Activity activity, @Nullable final AsdaFragmentSwitcher fragmentSwitcher,
                                    final Merchandising.Banner banner, final ImageView cartItemImageview, final String campaignId,
                                    final String bannerAnalyticsString) {
        // Read only for the analytics array passed to the shop section.
        final String bannerId = banner.getBannerId();
        // With a null fragment manager, every case that pushes a fragment returns false, so those
        // banners fall back to the shop section below. In dev builds the handler throws for an
        // unknown type instead of returning.
        if (!MerchandisingHandler.handleMerchandisingEvent(activity, null, banner, cartItemImageview, bannerAnalyticsString) && null != fragmentSwitcher) {
            final Bundle args = new Bundle();
            args.putParcelable("banner_info", banner);
            // Array order is banner id, campaign id, then the analytics string; the receiving
            // section reads it by position.
            args.putStringArray("banner_analytics", new String[]{bannerId, campaignId, bannerAnalyticsString});
            args.putString("source", "notification center : product offer card");
            fragmentSwitcher.switchToFragment("shop", args);
        }
    }

    /**
     * Handle a merchandising event.
     * @param activity the activity that is actually currently being displayed for DynamicAPIs
     * @param event the merchandising event
     * @return true if we handled the event
     */
    public static boolean handleMerchandisingEvent(final Activity activity, @Nullable final FragmentManager fragmentManager,
                                                   @Nullable final Merchandising.Event event,
                                                   @Nullable final ImageView cartItemImageview,
                                                   @NonNull final String bannerAnalyticsString) {
        // The switcher exists only when the activity is the app's main activity type. Otherwise it
        // is null, and every case that switches sections returns false.
        final AsdaFragmentSwitcher fragmentSwitcher;
        if (activity instanceof AsdaActivity) {
            final AsdaActivity asdaAcivity = (AsdaActivity) activity;
            fragmentSwitcher = asdaAcivity.getFragmentSwitcher();
        } else {
            fragmentSwitcher = null;
        }

        // A null event is reported as unhandled before any other work, so the caller can fall
        // back.
        if (null == event) {
            return false;
        }

        final String type = event.getType();
        String campaignId = event.getCampaignId();
        // Every consumer downstream gets "unknown" instead of a null or empty campaign id.
        if (TextUtils.isEmpty(campaignId)) {
            campaignId = "unknown";
        }

        // The display name becomes the header, breadcrumb and analytics taxonomy. Markup is
        // stripped from it, and null becomes "" so later concatenation yields "browse : " rather
        // than "browse : null".
        String taxonomy = event.getDisplayName();
        if (!TextUtils.isEmpty(taxonomy)) {
            taxonomy = RestUtils.extractPlainText(taxonomy);
        } else if (taxonomy == null) {
            taxonomy = "";
        }
        // HashSet.contains(null) is false, so a null type also ends here, which keeps the string
        // switch below from throwing on null. Release builds log the problem and return true, so
        // the caller does not fall back, and no tracking is sent.
        if (!MerchandisingHandler.isKnownType(type)) {
            if (Utils.isDevBuild()) {
                throw new IllegalArgumentException("Banner type '" + type + "' is now known! Make sure you filter out all unknown banner types on download.");
            }
            Log.e(MerchandisingHandler.TAG, "Unable to process banner type " + type);
            return true;
       }

        // fragment pushed after the switch, if a case created one
        BaseFragment fragment = null;
        // A case that breaks continues to the shared fragment push and click tracking after the
        // switch. A case that returns skips both.
        switch (type) {
            case "storelocator":
                if (null == fragmentSwitcher) {
                    return false;
                }

                // Store filters are cleared so the map opens unfiltered. The event's search query
                // is not applied; in dev builds it is only shown in a dialog.
                StoresFilterManager.getInstance().clearAll();
                if (!TextUtils.isEmpty(event.getSearchQuery()) && Utils.isDevBuild()) {
                    DialogHelper.displayErrorDialog(activity.getString(R.string.storelocator_push_debug_warning, event.getSearchQuery()),
                            activity, null);
                }

                fragmentSwitcher.switchToFragment("maps");
                break;

            case "order_details":
                if (null == fragmentSwitcher) {
                    return false;
                }

                // The order id is passed under "order_id_key" even when it is null; the orders
                // section decides what to show.
                final Bundle args = new Bundle();
                args.putString("order_id_key", event.getOrderId());

                fragmentSwitcher.switchToFragment("orders", args);
                break;

            case "favourites":
                if (null == fragmentSwitcher) {
                    return false;
                }

                fragmentSwitcher.switchToFragment("favourites");
                break;

            case "cart":
                if (null == fragmentSwitcher) {
                    return false;
                }

                fragmentSwitcher.switchToFragment("cart");
                break;

            case "addtocart":
                // The add runs only when both ids and quantity are non-empty. It happens before
                // the switcher check, so without a switcher the item is still added but the method
                // returns false.
                if (!TextUtils.isEmpty(event.getIds()) && !TextUtils.isEmpty(event.getQty())) {
                    doAddToCart(activity, event.getIds(), event.getQty(), null, cartItemImageview);
                }
                if (null == fragmentSwitcher) {
                    return false;
                }
                fragmentSwitcher.switchToFragment("cart");
                break;

            case "barcode_scanner":
                // 1001 is the request code the activity receives back with the scan result.
                if (BarcodeScanActivity.canScanBarcode(activity)) {
                    BarcodeScanActivity.start(activity, 1001);
                } else {
                    final Dialog scanBarcodeErrorDialog = DialogFactory.createAlertDialog(activity.getString(R.string.not_able_to_scan_barcode), activity,
                            "Scan Bar Code Page");
                    scanBarcodeErrorDialog.show();
                }
                break;

            case "shop_event":

                // Needs a fragment manager and a banner that has a link. The event id is tried
                // first, so an event page wins over a list page when both resolve.
                if (fragmentManager == null) {
                    return false;
                }
                if (event instanceof Merchandising.Banner) {
                    Merchandising.Banner banner = (Merchandising.Banner) event;
                    if (banner.link != null) {
                        Link link = banner.link;
                        // Path "/x/event" with query "123" and no event id gives "N=123", which
                        // opens the event page; a path with neither "event" nor "list" gives ""
                        // for both ids.
                        String eventId = returnEventId(event, link, true);
                        String listId = returnEventId(event, link, false);

                        if (!TextUtils.isEmpty(eventId)) {
                            pushFragment(fragmentManager, DynamicPageFragment.newInstance("/pages/mobileapp/content/event", eventId), false, taxonomy);
                        } else if (!TextUtils.isEmpty(listId)) {
                            pushFragment(fragmentManager, DynamicPageFragment.newInstance("/pages/mobileapp/content/list", listId), false, taxonomy);
                        }
                        // Reached even when neither id resolved, so nothing is pushed but the tap
                        // still counts as handled and is tracked.
                        break;
                    }
                }
                // Non-banner events and banners without a link end here as unhandled.
                return false;


            case "localresourcebanner":
                // An explicit intent wins over a fragment tag. If neither is present, nothing
                // opens but the event is still tracked as handled.
                if (null != event.getIntent()) {
                    ViewUtils.startActivity(activity, event.getIntent(), cartItemImageview);
                } else if (!TextUtils.isEmpty(event.getFragmentTag())) {
                    if (null == fragmentSwitcher) {
                        return false;
                    }
                    fragmentSwitcher.switchToFragment(event.getFragmentTag());
                }
                break;

            case "deliverypass":

                // This banner analytics event is sent on every tap, before the screen decision. It
                // is separate from the generic click tracking at the end of the method.
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("bannerTap")
                        .putString("bannerInfo",
                                new AnalyticsBannerInfo(
                                        "book a slot",
                                        "delivery pass banner",
                                        "central slot"
                                ).buildAnalyticsBannerInfoString()
                        ));

                // A pass counts only for a logged-in user whose active pass is not null.
                final boolean hasDeliveryPass = Authentication.getInstance().isLoggedIn()
                        && Authentication.getInstance().getActiveDeliveryPass() != null;

                // While the feature is blocked, the purchase screen opens only for users who
                // already hold a pass; otherwise it always opens and receives the flag.
                if (FeatureSettings.INSTANCE.isDeliveryPassBlocked(activity.getApplicationContext())) {
                    if (hasDeliveryPass) {
                        DeliveryPassPurchaseActivity.Companion.start(activity, hasDeliveryPass, null);
                    }
                } else {
                    DeliveryPassPurchaseActivity.Companion.start(activity, hasDeliveryPass, null);
                }

                break;

            case "promotion_shelf":
                // Built from the event's list and content ids and pushed after the switch. The
                // header is set only for a non-empty display name, but the taxonomy and campaign
                // are always set.
                final ShelfListBannerPromotionsFragment promotionsFragment = ShelfListBannerPromotionsFragment.newInstance(
                        event.getListId(), event.getContentId());
                if (!TextUtils.isEmpty(taxonomy)) {
                    promotionsFragment.setHeaderText(taxonomy);
                }
                promotionsFragment.setTaxonomy(BROWSE + taxonomy);
                promotionsFragment.setCampaignId(campaignId);

                fragment = promotionsFragment;
                break;

            case "product-list":
                // A non-banner event is consumed here without navigation or tracking.
                if (!(event instanceof Merchandising.Banner)) {
                    return true;
                }

                // Reads the ids from the banner's own fields rather than from the event getters
                // used by promotion_shelf.
                final Merchandising.Banner productList = (Merchandising.Banner) event;
                final ShelfListBannerPromotionsFragment productListFragment = ShelfListBannerPromotionsFragment.newInstance(
                        productList.productlistid,
                        productList.contentid);
                if (!TextUtils.isEmpty(taxonomy)) {
                    productListFragment.setHeaderText(taxonomy);
                    productListFragment.setTaxonomy(BROWSE + taxonomy);
                }

                fragment = productListFragment;
                break;

            case "bookslot":
                // A logged-out user sees a sign-in dialog, and the event counts as handled without
                // being tracked.
                if (!Authentication.getInstance().isLoggedIn()) {

                    DialogHelper.displayErrorDialog(activity.getString(R.string.signin_to_book_slot_title),
                            activity.getString(R.string.signin_to_book_slot_message),
                            activity, BookSlotFragment.Companion.getSCREEN_NAME());

                    return true;
                }
                // 13 is the request code returned to the activity when booking finishes.
                ViewUtils.startActivityForResult(activity, new Intent(activity, BookSlotActivity.class), 13, cartItemImageview);
                break;

            case "product-add":
                // Adds exactly one unit and forwards the campaign id, unlike addtocart, which
                // passes a null campaign. No section switch follows.
                if (!TextUtils.isEmpty(event.getProductId())) {
                    doAddToCart(activity, event.getProductId(), "1", campaignId, cartItemImageview);
                }
                break;

            case "mobile-event":
            case "page-product-list":

                // Needs a fragment manager and a banner with a link; otherwise the method falls
                // out below as unhandled.
                if (fragmentManager == null) {
                    return false;
                }

                if (event instanceof Merchandising.Banner) {
                    Merchandising.Banner banner = (Merchandising.Banner) event;
                    if (banner.link != null) {
                        Link link = banner.link;
                        final DynamicPageFragment pageFragment;
                        // Used as the breadcrumb title of the pushed page.
                        if (TextUtils.isEmpty(taxonomy)) {
                            taxonomy = "Featured Items";
                        }

                        if (banner.link != null && banner.link.queryString != null) {
                            // A query already holding "N=" is passed with the link's own path,
                            // e.g. query "N=456" opens that path with "N=456". Otherwise the id
                            // comes from returnEventId, which resolves only when the path contains
                            // "list": path "/content/list" with query "456" gives "N=456".
                            if (banner.link.queryString.contains(nEqual)) {
                                pageFragment = DynamicPageFragment.newInstance(link.path, link.queryString);
                                pushFragment(fragmentManager, pageFragment, false, taxonomy);
                                break;
                            }
                            String eventId = returnEventId(event, link, false);
                            if (!TextUtils.isEmpty(eventId)) {
                                pageFragment = DynamicPageFragment.newInstance("/pages/mobileapp/content/list", eventId);
                                pushFragment(fragmentManager, pageFragment, false, taxonomy);
                            }
                        }
                        break;
                    }
                }
                return false;

            case "product-detail":
                if (!(event instanceof Merchandising.Banner)) {
                    return true;
                }

                Merchandising.Banner featuredProduct = (Merchandising.Banner) event;

                // Fills the product id from the link query when it is missing. This writes into
                // the banner object itself, so any later read of productid sees the copied value.
                if ((featuredProduct.productid == null) && (featuredProduct.link != null) && (featuredProduct.link.queryString != null)) {
                    featuredProduct.productid = featuredProduct.link.queryString;
                }

                // Without an id nothing is launched, yet the event is still tracked. The fragment
                // manager is passed on even when null.
                if (featuredProduct.productid != null) {
                    AdConfig.productManager.launchProductDetailFromBanner(activity, fragmentManager, featuredProduct.productid,
                            false, true, campaignId, null);
                }
                break;

            case "item":
                // The item id takes priority over ids. A comma means several products, e.g.
                // "101,102" opens the multi-product list while "101" opens its detail page. The
                // list is built from the same chosen ids.
                final String productIds = !TextUtils.isEmpty(event.getItemId()) ? event.getItemId() : event.getIds();
                // When both the item id and ids are empty, the problem is logged and the event
                // counts as handled without tracking.
                if (!TextUtils.isEmpty(productIds)) {
                    if (!productIds.contains(",")) {
                        AdConfig.productManager.launchProductDetailFromBanner(activity, fragmentManager, productIds, false, true, campaignId, null);
                    } else {
                        // The list fragment is pushed after the switch, which returns false if
                        // there is no fragment manager.
                        fragment = MultiProductsFragment.newInstance(productIds, null, null);
                    }
                } else {
                    Log.e(MerchandisingHandler.TAG, "bad merchandising event args");
                    return true;
                }
                break;

            case "linksave":
                final PromotionInfo promotion;
                // A missing link-save id, or a null result from PromotionInfo.create, ends the
                // event as handled without tracking. The promotion is always titled "Multi Save".
                if (!TextUtils.isEmpty(event.getLinkSaveId())) {
                    promotion = PromotionInfo.create(event.getLinkSaveId(), "Multi Save", event.getLinkSaveDescription(),
                            null, null, true, true, null, null, null);
                    if (null == promotion) {
                        return true;
                    }
                } else {
                    Log.e(MerchandisingHandler.TAG, "bad merchandising linksave event args");
                    return true;
                }
                // The returned fragment is pushed after the switch, with the display name or the
                // default title as its breadcrumb.
                fragment = ProductManager.INSTANCE.getLinkSaveFragment(activity, promotion.getPromotionId(), promotion.getDisplayText());
                break;

            case "search":
                AsdaSearchData asdaSearchData;
                final ShelfRecipesTabbedFragment shelfSearchFragment;
                if (!TextUtils.isEmpty(event.getSearchQuery())) {
                    // This sentinel query opens the search bar instead of running a search.
                    // Posting to a Handler runs the expand after the current work on this thread's
                    // looper. The break still leads to click tracking, with no fragment pushed.
                    if (fragmentSwitcher != null && "asda_app_shortcut".equals(event.getSearchQuery())) {
                        // if launched from the app shortcut, expand the search bar
                        ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                        if (actionBar != null) {
                            ExtendedSearchView searchBar = actionBar.getCustomView().findViewById(R.id.action_search);
                            if (searchBar != null) {
                                new Handler().post(searchBar::expand);
                            }
                        }
                        break;
                    }


                    // Runs the query as an exact search.
                    asdaSearchData = new AsdaSearchData(event.getSearchQuery(), SearchData.SearchType.SEARCH_TYPE_EXACT, null, 0);
                    shelfSearchFragment = ShelfRecipesTabbedFragment.newInstance(asdaSearchData, false, false);
                    // The display name is preferred for header and taxonomy. Otherwise both come
                    // from the query, e.g. "milk" gives taxonomy "browse : milk" and a header
                    // formatted from the search title resource.
                    if (!TextUtils.isEmpty(taxonomy)) {
                        shelfSearchFragment.setHeaderText(taxonomy);
                        shelfSearchFragment.setTaxonomy(BROWSE + taxonomy);
                    } else {
                        shelfSearchFragment.setHeaderText(activity.getString(R.string.search_title, event.getSearchQuery()));
                        shelfSearchFragment.setTaxonomy(BROWSE + event.getSearchQuery());
                    }
                    shelfSearchFragment.setCampaignId(campaignId);
                } else {
                    Log.e(MerchandisingHandler.TAG, "bad search banner args");
                    return true;
                }

                fragment = shelfSearchFragment;
                break;

            case "department":
                // The taxonomy id may be null and is passed unchanged. The title is set only for a
                // non-empty display name, and the category type is "dept".
                TaxonomyFragment deptFragment = TaxonomyFragment.newInstance(null, event.getTaxonomyId(), false);
                if (!TextUtils.isEmpty(taxonomy)) {
                    deptFragment.setTitleText(taxonomy);
                }
                deptFragment.setTaxonomy(BROWSE + taxonomy);
                deptFragment.setCampaignId(campaignId);
                deptFragment.setCatType("dept");
                fragment = deptFragment;
                break;

            case "aisle":
                // Same setup as department, with category type "aisle".
                TaxonomyFragment aisleFragment = TaxonomyFragment.newInstance(null, event.getTaxonomyId(), false);
                if (!TextUtils.isEmpty(taxonomy)) {
                    aisleFragment.setTitleText(taxonomy);
                }
                aisleFragment.setCampaignId(campaignId);
                aisleFragment.setTaxonomy(BROWSE + taxonomy);
                aisleFragment.setCatType("aisle");

                fragment = aisleFragment;
                break;

            case "shelf":
                // Needs a fragment manager because the shelf is pushed once the menu page has
                // loaded.
                if (null == fragmentManager) {
                    return false;
                }

                openShelfFragment(activity, fragmentManager, event.getShelfId(), false);
                break;

            case "url-shelf":
            case "taxonomy-shelf":

                // Rejected only when the taxonomy id is empty and the special-offer flag is
                // exactly "false". A null flag with an empty id passes on to the checks below.
                if (TextUtils.isEmpty(event.getTaxonomyId()) && "false".equals(event.getIsSpecialOffer())) {
                    Log.e(MerchandisingHandler.TAG, "bad merchandising URL shelf event args");
                    return true;
                }

                if (null == fragmentManager) {
                    return false;
                }
                String findServiceId = event.getTaxonomyId();
                // Any flag ending in "true" counts, e.g. "true"; a null or empty flag counts as
                // false.
                final boolean isSpecialOffers = !TextUtils.isEmpty(event.getIsSpecialOffer()) && event.getIsSpecialOffer().endsWith("true");
                // Special offers without a taxonomy id open the top offers page as a root
                // fragment, which clears the back stack first. Its title falls back to the special
                // offers string.
                if (isSpecialOffers && TextUtils.isEmpty(findServiceId)) {
                    final String offersTitle = TextUtils.isEmpty(taxonomy) ? activity.getString(R.string.special_offers) : taxonomy;
                    final BaseFragment topOffersFragment = TopOffersFragment.newInstance("/pages/mobileapp/special-offers/top-offers", "");
                    ((TopOffersFragment) topOffersFragment).setTaxonomy(offersTitle);
                    MerchandisingHandler.pushFragment(fragmentManager, topOffersFragment, true, offersTitle);
                    break;
                }

                // With no taxonomy id, the link query is the only remaining source. Without one
                // the event is unhandled; with one it is used as the shelf id.
                if (TextUtils.isEmpty(findServiceId) && (event.getLink() == null || event.getLink().queryString == null)) {
                    return false;
                } else if (TextUtils.isEmpty(findServiceId) && event.getLink().queryString != null) {
                    openShelfFragment(activity, fragmentManager, event.getLink().queryString, isSpecialOffers);
                    break;
                }

                // A non-empty taxonomy id always wins over the link query.
                openShelfFragment(activity, fragmentManager, findServiceId, isSpecialOffers);
                break;

            case "url-aisle":
            case "url-department":
            case "taxonomy-aisle":
            case "taxonomy-department":
                // Rejected only when the id is empty and a link exists without a query string. A
                // null link with an empty id passes this check.
                if (TextUtils.isEmpty(event.getTaxonomyId()) && (event.getLink() != null && event.getLink().queryString == null)) {
                    Log.e(MerchandisingHandler.TAG, "bad merchandising event args");
                    return true;
                }

                final BaseFragment urlTaxonomy;
                if (null == fragmentManager) {
                    return false;
                }
                // Both aisle types build an aisle page; the two department types do not.
                final boolean isAisle = "taxonomy-aisle".equals(type) || "url-aisle".equals(type);
                // When the feature flag is on and a link exists, the link query is used even if a
                // taxonomy id is present. Otherwise the taxonomy id is used.
                if (FeatureSettings.INSTANCE.isCriteoEnabled(activity.getApplicationContext()) && event.getLink() != null) {
                    urlTaxonomy = TaxonomyFragment.newInstance(null, event.getLink().queryString, isAisle);
                }else {
                    urlTaxonomy = TaxonomyFragment.newInstance(null, event.getTaxonomyId(),isAisle);
                }


                ((TaxonomyFragment) urlTaxonomy).setCatType(isAisle ?
                        "aisle" :
                        "dept");
                ((TaxonomyFragment) urlTaxonomy).setTaxonomy(BROWSE + taxonomy);
                // Pushed directly here, so the shared push after the switch does not run for this
                // case because the fragment variable stays null.
                MerchandisingHandler.pushFragment(fragmentManager, urlTaxonomy, false, taxonomy);

                break;

            case "taxonomy-category":
            case "url-cat":
                // Uses the same rejection rule as the aisle and department types above.
                if (TextUtils.isEmpty(event.getTaxonomyId()) && (event.getLink() != null && event.getLink().queryString == null)) {
                    Log.e(MerchandisingHandler.TAG, "bad merchandising URL cat event args");
                    return true;
                }

                if (null == fragmentManager) {
                    return false;
                }

                final TaxonomyFragment taxonomyFragment;
                // An empty taxonomy id falls back to the link query string.
                if (!TextUtils.isEmpty(event.getTaxonomyId())) {
                    taxonomyFragment = TaxonomyFragment.newInstance(null, event.getTaxonomyId(), false);
                } else if (event.getLink() != null && event.getLink().queryString != null) {
                    taxonomyFragment = TaxonomyFragment.newInstance(null, event.getLink().queryString, false);
                } else {
                    taxonomyFragment = null;
                }

                // With neither an id nor a link query, nothing is pushed, yet the event is still
                // tracked as handled.
                if (taxonomyFragment != null) {
                    taxonomyFragment.setTaxonomy(BROWSE + taxonomy);
                    taxonomyFragment.setCatType("cat");
                    pushFragment(fragmentManager, taxonomyFragment, false, taxonomy);
                }
                break;

            case "order_list":
                if (null == fragmentSwitcher) {
                    return false;
                }

                fragmentSwitcher.switchToFragment("orders");
                break;

            case "recipes_home":
                // Needs the switcher even though it only starts an activity.
                if (null == fragmentSwitcher) {
                    return false;
                }

                activity.startActivity(new Intent(activity, RecipeActivity.class));
                break;


            case "e_gift_cards":
                // Pushed after the switch, so it needs a fragment manager.
                fragment = new EGiftCardsFragment();
                break;

            case "registration":
            case "signin":
                // A logged-in user gets false, so the caller may fall back. Otherwise login opens
                // with request code 7 and the origin extra "deep linking".
                if ((Authentication.getInstance()).isLoggedIn()) {
                    return false;
                } else {
                    final Intent loginIntent = new Intent(activity, LoginSpActivity.class);
                    loginIntent.putExtra("origin", "deep linking");
                    ViewUtils.startActivityForResult(activity, loginIntent, 7, null);
                }
                break;

            case "shop":
                if (null == fragmentSwitcher) {
                    return false;
                }

                fragmentSwitcher.switchToFragment("shop");
                break;


            case "recipes-cook-mode":
                // The recipe id is passed as is, even when null.
                activity.startActivity(SuggestionsActivity.Companion.newIntent(activity.getApplicationContext(), event.getRecipeId(), "CookModeFragment"));
                break;

            case "shopping_list":
                if (null == fragmentSwitcher) {
                    return false;
                }

                fragmentSwitcher.switchToFragment("shopping_lists");
                break;

            // Known types without a case of their own, such as "recipes_search", "recipes_item"
            // and "recipes_taxonomy", end here: consumed with no action and no tracking.
            default:
                return true;
        }

        // Default breadcrumb title when the event has no display name.
        if (TextUtils.isEmpty(taxonomy)) {
            taxonomy = activity.getString(R.string.banner_promotion);
        }

        // Cases that only built a fragment need a manager. Without one the method returns false
        // after the setup and sends no tracking.
        if (fragment != null) {
            if (null == fragmentManager) {
                return false;
            }
            MerchandisingHandler.pushFragment(fragmentManager, fragment, false, taxonomy);
        }

        // Criteo banners report their click to the ad tracking service instead of analytics
        if (event instanceof Merchandising.Banner) {
            final Merchandising.Banner clickedBanner = (Merchandising.Banner) event;
            // Both the flag and at least one tracking entry are required. Such banners return true
            // here and skip the analytics event below.
            if (clickedBanner.isCriteoEnabled && clickedBanner.trackingInformation.size() > 0) {
                new AdTrackingServiceQuery().sendBannerClickEvent(clickedBanner);
                return true;
            }
        }

        // Reached by every other handled event that got this far, whether banner or notification.
        MerchandisingHandler.trackBannerOrNotificationClick(event, bannerAnalyticsString);

        return true;
    }

    /**
     * Switch to the given section using the fragment switcher of the given {@link AsdaActivity}.
     *
     * @param context the context to use for the actual switch
     * @param fragTag the tag for the section to switch to
     */
    private static void switchSection(final Context context, final String fragTag) {
        // Only the app's main activity type has a fragment switcher; any other context is logged
        // and ignored.
        if (!(context instanceof AsdaActivity)) {
            Log.d(context.getClass().getName(), "context is not of type AsdaActivity, returning without launching " + fragTag);
            return;
        }

        final AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity) context).getFragmentSwitcher();
        // The section is switched with no arguments.
        if (null != fragmentSwitcher) {
            fragmentSwitcher.switchToFragment(fragTag, null);
        } else {
            Log.d(context.getClass().getName(), "fragmentSwitcher is null, returning without launching " + fragTag);
        }
    }

    /**
     * Handle a merchandising event
     *
     * @param activity the activity that is actually currently being displayed for DynamicAPIs
     * @param linkType the merchandising event split into its {@link Merchandising.Event}-like components
     * @param linkData the merchandising event split into its {@link Merchandising.Event}-like components
     * @param campaign the merchandising event campaignCode
     * @return true if we handled the event
     */
    public static boolean handleMerchandisingEvent(final Activity activity, @Nullable final FragmentManager fragmentManager,
                                                   @Nullable final String linkType, @Nullable final String linkData, @Nullable final String campaign) {
        // Handles link type and data pairs. The campaign id is only used by the product, aisle and
        // dept types.
        String campaignId = campaign;
        if (TextUtils.isEmpty(campaignId)) {
            campaignId = "unknown";
        }

        // A null link type is reported as handled, so the caller does not fall back.
        if (null == linkType) {
            return true;
        }

        final BaseFragment fragment;
        // Only the aisle and dept types reach the shared push that uses this title.
        final String fragmentTitle = activity.getString(R.string.banner_promotion);
        switch (linkType) {
            case "product":
                if (null != linkData) {
                    // The fragment manager is passed on even when null.
                    AdConfig.productManager.launchProductDetailFromBanner(activity, fragmentManager, linkData, false, true, campaignId, null);
                }
                return true;

            case "event":
                if (!TextUtils.isEmpty(linkData)) {
                    // Event and list pages get an empty breadcrumb. pushFragment does nothing on a
                    // null manager, so these types return true even when nothing was shown.
                    pushFragment(fragmentManager,
                            DynamicPageFragment.newInstance("/pages/mobileapp/content/event", linkData),
                            false, "");
                }
                return true;

            case "list":
                if (!TextUtils.isEmpty(linkData)) {
                    pushFragment(fragmentManager,
                            DynamicPageFragment.newInstance("/pages/mobileapp/content/list", linkData),
                            false, "");
                }
                return true;

            case "shelf":
                // Needs a fragment manager because the shelf is pushed once the menu page loads.
                if (null == fragmentManager) {
                    return false;
                }

                openShelfFragment(activity, fragmentManager, linkData, false);
                return true;

            case "aisle":
                // The taxonomy is only the bare "browse : " prefix, because no display name is
                // available here. The aisle and dept types fall out of the switch to the shared
                // push.
                fragment = TaxonomyFragment.newInstance(null, linkData, false);
                ((TaxonomyFragment) fragment).setTaxonomy(BROWSE);
                ((TaxonomyFragment) fragment).setCampaignId(campaignId);
                ((TaxonomyFragment) fragment).setCatType("aisle");
                break;

            case "dept":
                fragment = TaxonomyFragment.newInstance(null, linkData, false);
                ((TaxonomyFragment) fragment).setTaxonomy(BROWSE);
                ((TaxonomyFragment) fragment).setCampaignId(campaignId);
                ((TaxonomyFragment) fragment).setCatType("dept");
                break;

            case "cat":
                // Pushed immediately with an empty breadcrumb and no campaign id, so it never
                // reaches the shared push.
                fragment = TaxonomyFragment.newInstance(null, linkData, false);
                ((TaxonomyFragment) fragment).setTaxonomy(BROWSE);
                ((TaxonomyFragment) fragment).setCatType("cat");
                pushFragment(fragmentManager, fragment, false, "");
                return true;

            case "recipes":
                activity.startActivity(new Intent(activity, RecipeActivity.class));
                return true;

            case "messages":
                // switchSection only logs when the activity is not the main activity type, so
                // these types return true even when nothing changed.
                MerchandisingHandler.switchSection(activity, "mesg_center");
                return true;

            case "shoppinglists":
                MerchandisingHandler.switchSection(activity, "shopping_lists");
                return true;

            default:
                // Unknown link types are consumed silently.
                return true;
        }

        // Only the aisle and dept types reach this point.
        if (null == fragmentManager) {
            return false;
        }

        MerchandisingHandler.pushFragment(fragmentManager, fragment, false, fragmentTitle);
        return true;
    }

    /**
     * With isEvent true and a path containing "event", this uses the event id, or the link query
     * when the event id is null. Otherwise a path containing "list" uses the list id, or the link
     * query when that is null; any other path gives "". Each non-null result gains the "N="
     * prefix.
     */
    private static String returnEventId(final Merchandising.Event event, final Link link, boolean isEvent) {
        if (link.path.contains("event") && isEvent) {
            if (event.getEventId() == null && link != null && link.queryString != null) {
                return MerchandisingHandler.appendNEqualIfNotExists(link.queryString);
            } else {
                return MerchandisingHandler.appendNEqualIfNotExists(event.getEventId());
            }
        } else if (link.path.contains("list")) {
            if (event.getListId() == null && link != null && link.queryString != null) {
                return MerchandisingHandler.appendNEqualIfNotExists(link.queryString);
            } else {
                return MerchandisingHandler.appendNEqualIfNotExists(event.getListId());
            }
        }
        return "";
    }

    /**
     * null gives "". A value holding "N=" anywhere is returned unchanged, e.g. "a&N=5". Anything
     * else is prefixed, e.g. "5" becomes "N=5".
     */
    private static String appendNEqualIfNotExists(String input) {
        if (input == null) {
            return "";
        }
        if (input.contains(nEqual)) {
            return input;
        }
        return nEqual + input;
    }

    private static void openShelfFragment(final Activity activity, @Nullable final FragmentManager fragmentManager, String findServiceID,
                                          boolean isSpecialOffers) {

        // Shown before the request. It is dismissed on error or completion, never from onNext.
        final Dialog progressDialog = showProgressDialog(activity);
        // The page request uses the prefixed id, while the shelf fragment below receives the raw
        // id.
        AsdaServiceFactory.get().getPage("/pages/mobileapp/menu", appendNEqualIfNotExists(findServiceID), null, null)
                .observeOn(Schedulers.io())
                .map((Function<Content, LinkContentHandler>) content -> {
                    LinkContentHandler linkContentHandler = new LinkContentHandler();
                    // A null page still yields an empty handler, so the shelf name comes out empty
                    // and falls back to the default title.
                    if (content != null) {
                        ContentManager.produce(linkContentHandler, content);
                    }
                    return linkContentHandler;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<LinkContentHandler>() {
                    @Override
                    public void onNext(LinkContentHandler linkContentHandler) {
                        // The shelf name from the page serves as header, analytics taxonomy and
                        // breadcrumb.
                        String taxonomy = linkContentHandler.getShelfName();
                        if (TextUtils.isEmpty(taxonomy)) {
                            taxonomy = activity.getString(R.string.banner_promotion);
                        }
                        // Receives the id exactly as given, without the "N=" prefix added for the
                        // request.
                        DynamicShelfFragment fragment = DynamicShelfFragment.newInstance("/pages/mobileapp/browse/shelf",
                                findServiceID, taxonomy, false);
                        fragment.setTaxonomy(BROWSE + taxonomy);
                        MerchandisingHandler.pushFragment(fragmentManager, fragment, false, taxonomy);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No fragment is pushed on error; the failure is only logged.
                        progressDialog.dismiss();
                        Log.e(MerchandisingHandler.TAG, "bad XM page");
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.dismiss();
                    }
                });
    }

    public static void pushFragment(final FragmentManager fragmentManager, final BaseFragment fragment,
                                    boolean isRootFragment, String taxonomy) { // a root fragment clears the back stack first

        // The fragment's tag names both its transaction entry and its back stack entry.
        String tag = fragment.getInternalTag();
        // A null manager makes the whole push do nothing, with no error.
        if (null != fragmentManager) {
            if (isRootFragment) {
                // Passing a null name with the inclusive flag pops every back stack entry at once,
                // before the new fragment is added.
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            final FragmentTransaction asdaFragmentTransaction = BaseFragment.getASDAFragmentTransaction(fragmentManager);
            // The slide animations apply only when the container already holds a fragment, so the
            // first fragment appears without a transition.
            final Fragment componentFrag = fragmentManager.findFragmentById(R.id.fragment_container);
            if (null != componentFrag) {
                asdaFragmentTransaction.setCustomAnimations(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right);
            }
            asdaFragmentTransaction
                    .replace(
                            R.id.fragment_container,
                            fragment,
                            tag);
            // Back navigation returns to the fragment that was replaced.
            asdaFragmentTransaction.addToBackStack(tag);
            asdaFragmentTransaction.setBreadCrumbTitle(taxonomy);
            // Allowing state loss lets the commit run even after the activity has saved its state,
            // e.g. from the asynchronous shelf callback; such a commit can be lost if the activity
            // is later restored.
            asdaFragmentTransaction.commitAllowingStateLoss();

        }
    }

    private static Dialog showProgressDialog(Activity activity) {
        // The first argument is passed through to the factory unchanged.
        final Dialog progressDialog = DialogFactory.createDialog(0, activity.getString(R.string.loading), activity);
        try {
            // Any exception from show is swallowed, so callers always get the dialog back and can
            // dismiss it later.
            progressDialog.show();
        } catch (Exception ignored) {

        }
        return progressDialog;
    }

    /**
     * Send the tracker event for notification or banner click
     */
    private static void trackBannerOrNotificationClick(final Merchandising.Event event, String bannerAnalyticsString) {
        // Non-banner events are reported as opened notifications; banners are reported as taps.
        String eventString = "pushOpened";
        if (event instanceof Merchandising.Banner) {
            eventString = "bannerTap";
        }
        // Click time as epoch milliseconds in string form.
        String dateTime = String.valueOf(System.currentTimeMillis());

        final AsdaAnalyticsEvent e = new AsdaAnalyticsEvent(eventString);
        e.putString("dateTime", dateTime);
        // Always false here, because handleMerchandisingEvent returns before this call for flagged
        // banners that carry tracking information.
        e.putBoolean("isCriteoBanner", false);
        e.updateTimestamp();
        Tracker.get().trackEvent(e.putString("bannerInfo", bannerAnalyticsString));
    }

    /**
     * Convenience method to call {@link #isKnownType(String)} on a banner's type
     *
     * @param banner the banner to be checked
     * @return see {@link #isKnownType(String)}
     */
    private static boolean isKnownType(@NonNull final Merchandising.Banner banner) {
        // Reads the banner's type field directly and applies the same set lookup.
        return MerchandisingHandler.isKnownType(banner.type);
    }

    /**
     * Returns true if the given banner type is known and we know how to handle it.
     *
     * @param type the type to check against
     * @return true if we will not ignore banners of the given type
     */
    private static boolean isKnownType(final String type) {
        // A null or unlisted type gives false.
        return MerchandisingHandler.KNOWN_BANNER_TYPES.contains(type);
    }

    /**
     * Filters out banners that are not supported by the app. Banners of an unknown type are
     * filtered out unless they carry tracking information.
     *
     * @param context  the context to use for filtering
     * @param banners  the banners to be filtered
     * @return the filtered set of banners
     */
    @Nullable
    public static Merchandising.Banner[] filterBanners(final Context context, @Nullable final Merchandising.Banner... banners) {
        // A null array gives null, while an empty array gives an empty one.
        if (null == banners) {
            return null;
        }

        // Resolved once and reused for every banner in the loop.
        final Authentication authentication = MerchandisingHandler.getAuthentication();
        final List<Merchandising.Banner> filteredBanners = new ArrayList<>();

        // iterate through the banners to keep only those supported in the current build
        for (final Merchandising.Banner banner : banners) {
            final boolean supportedType;
            final boolean hasContent;
            final boolean deliveryPassAllowed;

            // Ignore type if unknown and without tracking information
            if (banner == null || (!MerchandisingHandler.isKnownType(banner)   && banner.trackingInformation.size() == 0 )) {
                continue;
            }

            // Every banner past the check above counts as supported, so this flag never removes
            // one.
            supportedType = true;

            // a banner needs a default drawable or a web image to be shown
            hasContent = banner.bannerDefaultDrawable != -1 || Utils.isWebLink(banner.bannerimage) || Utils.isWebLink(banner.merchandisingimage);
            // delivery pass banners are hidden from users who already have an active pass
            deliveryPassAllowed =
                    !"deliverypass".equals(banner.type)
                            || authentication.getActiveDeliveryPass() == null;

            // A logged-out user loses only the types that need sign-in, e.g. a "bookslot" banner
            // with an image is dropped while an "aisle" banner is kept. Delivery pass banners also
            // need no active pass, and every banner needs a drawable other than -1 or a web image.
            if (supportedType
                    && hasContent
                    && deliveryPassAllowed
                    && (authentication.isLoggedIn() || !requiresLoggedInState(banner))) {
                // banner is supported in current build, logged in state is satisfied
                filteredBanners.add(banner);
            }
        }

        // Input order is kept for the banners that remain.
        return filteredBanners.toArray(new Merchandising.Banner[filteredBanners.size()]);
    }

    /**
     * Checks if the passed in banner can be displayed in the current user state. For most banners,
     * user state does not matter, but certain promotions (like those for book slot) are
     * only available for registered users, so if the user is logged out, they cannot be displayed.
     *
     * @param banner the banner to be checked
     * @return see description
     */
    public static boolean requiresLoggedInState(@NonNull final Merchandising.Banner banner) {
        // A null or unlisted type needs no login.
        return MerchandisingHandler.BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.contains(banner.type);
    }

    /**
     * @param context       context of the activity to send tracking info
     * @param itemId        item id to add
     * @param itemQuantity  quantity of item to add
     * @param campaignId    campaign id sent along with AddToCart request coming from backend
     * @param cartItemImage image of item to add
     */
    private static void doAddToCart(final Context context, final String itemId, final String itemQuantity, String campaignId, final ImageView cartItemImage) {
        // Logged-out users go through the restricted trolley flow instead, which casts the
        // context, so callers must pass an Activity.
        if (!Authentication.getInstance().isLoggedIn()) {
            RestrictedAccessUtilsKt.startOnTrolleyModify((Activity) context, "MerchandisingBanner", itemId, itemQuantity, null);
        } else {
            // Forwards the campaign id with the item and quantity; the final true flag is passed
            // through to the cart manager.
            CartManager.get(context).addToCart(context, itemId, itemQuantity, new CartManager.CartAddCallback() {
                // The result callback does nothing, so no outcome is shown from here.
                @Override
                public void onUpdateDone(final int uid, final String errorMessage) {

                }

                @Override
                public void onAddedToShoppingList(final String listName) {
                    // Only logs the name of the shopping list the item went to.
                    Log.d(TAG, "item added: " + listName);
                }
            }, campaignId, null, true);
            // The image animates toward the cart right after the add is requested, without waiting
            // for its result.
            ProductAnimator.animateToCart(cartItemImage, context);
        }
    }
}
