/*
 * Routes taps on merchandising banners, CMS links and push notifications to app destinations: tab
 * switches, pushed fragments, started activities, add-to-trolley calls or dialogs.
 * handleMerchandisingEvent switches on a banner or push event type, and
 * handleCmsMerchandisingEvent switches on a CMS target attribute. processArguments unpacks a
 * featured fragment's pending argument bundle and feeds any banner or push payload into
 * handleMerchandisingEvent. Fragment destinations are resolved through getTaxonomyFragment and
 * shown with pushFragment, which replaces the activity's fragment container and records a
 * back-stack entry. filterBanners uses the same type sets to drop banners that cannot be shown,
 * and the only mutable shared state is the static authentication reference.
 */
package com.zalmelix.android.app.shop.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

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
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.AbstractShopFragment;
import com.zalmelix.android.app.shop.BarcodeScanActivity;
import com.zalmelix.android.app.shop.MultiProductsFragment;
import com.zalmelix.android.app.shop.ShelfListAlternativesFragment;
import com.zalmelix.android.app.shop.ShelfListBannerPromotionsFragment;
import com.zalmelix.android.app.shop.ShelfRecipesTabbedFragment;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.shop.taxonomy.view.TaxonomyManager;
import com.zalmelix.android.app.storelocator.StoresFilterManager;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.base.core.AsdaBaseUtils;
import com.zalmelix.android.base.core.model.DeepLinkUrlParserInputModel;
import com.zalmelix.android.base.core.parser.DeepLinkUrlIdParser;
import com.zalmelix.android.base.core.parser.DeepLinkUrlParser;
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.FragmentUtils;
import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.products.ui.product.view.ProductAnimator;
import com.zalmelix.android.cmsprovider.AsdaCMSConfig;
import com.zalmelix.android.cmsprovider.TaxonomyMenuManager;
import com.zalmelix.android.cxo.view.activities.ApplyVoucherActivity;
import com.zalmelix.android.orders.refund.view.SSRRefundsActivity;
import com.zalmelix.android.payment.gifcard.view.EGiftCardsFragment;
import com.zalmelix.android.recipes.RecipeUtils;
import com.zalmelix.android.recipes.RecipesManager;
import com.zalmelix.android.recipes.view.activities.SuggestionsActivity;
import com.zalmelix.android.recipes.view.activities.TempoRecipeActivity;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.cms.model.Refinement;
import com.zalmelix.android.restapi.search.model.AsdaSearchData;
import com.zalmelix.android.restapi.search.model.SearchData;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.constants.AsdaServiceSettingsConstants;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.PushNotificationEvent;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.cms.Link;
import com.zalmelix.android.search.view.ExtendedSearchView;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity;
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.RestrictedAccessUtilsKt;
import com.zalmelix.android.utils.view.ViewUtils;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * This is a class to handle merchandising events
 */
public final class MerchandisingHandler
{
    /**
     * Authentication reference filled lazily by getAuthentication or replaced by
     * setAuthentication. Only filterBanners reads it, through the getter; the event handlers call
     * Authentication.getInstance() directly, so replacing it changes banner filtering but not the
     * login checks made while handling events.
     */
    public static Authentication mAuthentication;

    /**
     * Every banner type that handleMerchandisingEvent accepts. filterBanners keeps a banner only
     * if its type is here or it carries tracking information. A type listed here with no case in
     * the switch is accepted, but ends in the default branch.
     */
    private static final HashSet<String> KNOWN_BANNER_TYPES;

    /**
     * Subset of the known types whose banners filterBanners hides from logged-out users: trolley,
     * slot, list and delivery pass actions.
     */
    private static final HashSet<String> BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN;

    /**
     * Fills both sets once at class load; nothing else in this class adds to or removes from them.
     */
    static
    {
        KNOWN_BANNER_TYPES = new HashSet<>();
        // store locator
        KNOWN_BANNER_TYPES.add("storelocator");
        // book slot
        KNOWN_BANNER_TYPES.add("bookslot");
        // delivery pass
        KNOWN_BANNER_TYPES.add("deliverypass");

        // Banner built inside the app rather than downloaded; it is handled by starting its intent
        // or by switching to its fragment tag.
        KNOWN_BANNER_TYPES.add("localresourcebanner");

        // add to cart (aka featured product)
        KNOWN_BANNER_TYPES.add("addtocart");
        // go to cart
        KNOWN_BANNER_TYPES.add("cart");
        // bar code scan
        KNOWN_BANNER_TYPES.add("barcode_scanner");
        // go to shopping list
        KNOWN_BANNER_TYPES.add("shopping_list");
        // go to recipes home
        KNOWN_BANNER_TYPES.add("recipes_home");
        // recipes search
        KNOWN_BANNER_TYPES.add("recipes_search");
        // recipes item
        KNOWN_BANNER_TYPES.add("recipes_item");
        // recipes taxonomy
        KNOWN_BANNER_TYPES.add("recipes_taxonomy");
        // loads the taxonomy fragment corresponding to the banner
        KNOWN_BANNER_TYPES.add("aisle");
        // Older taxonomy types. Aisle and department build a fragment from the taxonomy id, shelf
        // opens a shelf page, and item opens one product or a multi-product page.
        KNOWN_BANNER_TYPES.add("department");
        KNOWN_BANNER_TYPES.add("shelf");
        KNOWN_BANNER_TYPES.add("item");
        // loads the corresponding shelf page
        KNOWN_BANNER_TYPES.add("promotion_shelf");
        // send search query to search
        KNOWN_BANNER_TYPES.add("search");
        // add to trolley link save
        KNOWN_BANNER_TYPES.add("linksave");
        // product-detail
        KNOWN_BANNER_TYPES.add("product-detail");
        // product-add
        KNOWN_BANNER_TYPES.add("product-add");
        // product-list
        KNOWN_BANNER_TYPES.add("product-list");
        // Event list
        KNOWN_BANNER_TYPES.add("mobile-event");
        // shelf
        KNOWN_BANNER_TYPES.add("url-shelf");
        // cat
        KNOWN_BANNER_TYPES.add("url-cat");
        // aisle
        KNOWN_BANNER_TYPES.add("url-aisle");
        // dept
        KNOWN_BANNER_TYPES.add("url-department");
        // shop_event
        KNOWN_BANNER_TYPES.add("shop_event");
        // event
        KNOWN_BANNER_TYPES.add("event");
        // account home
        KNOWN_BANNER_TYPES.add("account_home");
        // executes the order history page
        KNOWN_BANNER_TYPES.add("order_list");
        // executes the order details page
        KNOWN_BANNER_TYPES.add("order_details");
        // executes the registration page
        KNOWN_BANNER_TYPES.add("registration");
        // executes the sign in page
        KNOWN_BANNER_TYPES.add("signin");
        // favourites
        KNOWN_BANNER_TYPES.add("favourites");
        //taxonomy-aisle
        KNOWN_BANNER_TYPES.add("taxonomy-aisle");
        //taxonomy-department
        KNOWN_BANNER_TYPES.add("taxonomy-department");
        //taxonomy-category
        KNOWN_BANNER_TYPES.add("taxonomy-category");
        //taxonomy-shelf
        KNOWN_BANNER_TYPES.add("taxonomy-shelf");
        //barcode_scanner
        KNOWN_BANNER_TYPES.add("barcode_scanner");
        //shop
        KNOWN_BANNER_TYPES.add("shop");
        //page-product-list
        KNOWN_BANNER_TYPES.add("page-product-list");
        //recipes-cook-mode
        KNOWN_BANNER_TYPES.add("recipes-cook-mode");
        // For E-Gift Cards
        KNOWN_BANNER_TYPES.add("e_gift_cards");
        // For Evouchers
        KNOWN_BANNER_TYPES.add("evouchers");

        // A type listed here must also be in the known set to reach the switch;
        // requiresLoggedInState only checks membership in this set.
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN = new HashSet<>();
        // book slot
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("bookslot");
        // delivery pass
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("deliverypass");
        // add to cart (aka featured product)
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("addtocart");
        // go to cart
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("cart");
        // go to shopping list
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("shopping_list");
        // product-add
        BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.add("product-add");
    }

    /**
     * Log tag, also sent as the previous-page extra when cook mode is opened.
     */
    private static final String TAG = "MerchandisingHandler";

    /**
     * Intent extra key naming the screen that opened cook mode.
     */
    private static final String PREVIOUS_PAGE = "PREVIOUS_PAGE";
    /**
     * Key under which the event's pill URL is passed to the top-offers fragment.
     */
    private static final String ARG_PILL_KEY = "topOffersPill";

    /**
     * Prefix that marks a value as a complete id query. appendNEqualIfNotExists adds it, and the
     * mobile-event branch tests for it to choose between URL parsing and a list id.
     */
    private static final String N_EQUAL = "N=";
    /**
     * Prefix for the analytics taxonomy string of pages opened from banners, so a banner named
     * "Summer" gives "browse : Summer".
     */
    private static final String BROWSE = "browse : ";
    /**
     * Only static members; the private constructor stops instances.
     */
    private MerchandisingHandler()
    {
        // no instantiation
    }

    /**
     * Returns the cached reference, fetching and casting the singleton on first use or after the
     * field has been set to null.
     */
    public static Authentication getAuthentication()
    {
        if (mAuthentication == null)
        {
            mAuthentication = (Authentication) Authentication.getInstance();
        }
        return mAuthentication;
    }

    /**
     * Set the {@link Authentication} object
     *
     * @param authentication authentication
     */
    public static void setAuthentication(final Authentication authentication)
    {
        // Passing null makes the next getAuthentication call fetch the singleton again.
        mAuthentication = authentication;
    }

    /**
     * Handles a merchandising event from a banner or a push notification.
     *
     * @param activity          activity
     * @param fragmentManager   fragmentManager
     * @param event             event
     * @param iconImage         iconImage
     * @param debugInformation debugInformation
     * @return <code>true</code> iff the event is directly handled and no further action is required.
     */
    public static boolean handleMerchandisingEvent(final Activity activity, final FragmentManager fragmentManager,
                                                   final Merchandising.Event event, final ImageView iconImage,
                                                   final String debugInformation)
    {
        // The fragment switcher exists only when the activity is the app's main activity type.
        // Destinations that switch tabs return false without it, so the caller can fall back to
        // its own handling.
        final AsdaFragmentSwitcher fragmentSwitcher;
        if (activity instanceof AsdaActivity)
        {
            fragmentSwitcher = ((AsdaActivity) activity).getFragmentSwitcher();
        }
        else
        {
            fragmentSwitcher = null;
        }
        // A null event counts as not handled, so the caller keeps its default behaviour. The
        // switcher lookup above does not touch the event, so the order is harmless.
        if (event == null)
        {
            return false; // not interested
        }

        final String type = event.getType();
        // A missing campaign id becomes "unknown", so product and search pages always get a
        // non-empty campaign id.
        String campaignId = event.getCampaignId();
        if (TextUtils.isEmpty(campaignId))
        {
            campaignId = "unknown";
        }

        // The display name is passed through RestUtils.extractPlainText before use as page header,
        // breadcrumb title and analytics taxonomy. A null name becomes an empty string, so later
        // isEmpty checks and string joins see the same value.
        String shelfname = event.getDisplayName();
        if (!TextUtils.isEmpty(shelfname))
        {
            shelfname = RestUtils.extractPlainText(shelfname);

        }
        else if (shelfname == null)
        {
            shelfname = "";
        }

        // Unknown types fail loudly in development builds, pointing at banners that should have
        // been filtered on download. In release builds they are logged and reported as handled, so
        // the caller does nothing further and no click is tracked.
        if (!isKnownType(type))
        {
            if (Utils.INSTANCE.isDevBuild())
            {
                throw new IllegalArgumentException(
                        "Banner type '" + type + "' is now known! Make sure you filter out all unknown banner types on download.");
            }
            else
            {
                Log.e(TAG, "Unable to process banner type " + type);
                return true;
            }
        }

        if (type == null)
        {
            return true; // not a type we care about really...
        }
        // Branches that only need a fragment shown set target, which is pushed after the switch
        // once the shelf name fallback has been applied. Branches that push on their own reset
        // target to null, so that shared push does not run a second time.
        BaseFragment target = null; // any target fragment we may be loading, null if no fragments should be loaded.
        switch (type)
        {
            // The store locator clears earlier filters before showing the map tab. In development
            // builds a search query on the event is only shown in a warning dialog and is not used
            // to filter.
            case "storelocator":
                if (fragmentSwitcher == null)
                {
                    return false;
                }
                else
                {
                    StoresFilterManager.getInstance().clearAll();
                    // do debug alert here!
                    if (!TextUtils.isEmpty(event.getSearchQuery()) && Utils.INSTANCE.isDevBuild())
                    {
                        DialogHelper.displayErrorDialog(
                                activity.getString(R.string.storelocator_push_debug_warning, event.getSearchQuery()),
                                activity, null);
                    }
                    fragmentSwitcher.switchToFragment("maps");
                }
                break;
            case "taxonomy-department":
            case "taxonomy-aisle":
            case "url-aisle":
            case "url-department":
                // Rejects the event only when there is no taxonomy id and a link exists without a
                // query string. A missing link together with an id passes.
                if (TextUtils.isEmpty(event.getTaxonomyId()) && event.getLink() != null && event.getLink().queryString == null)
                {
                    Log.e(TAG, "bad merchandising event args");
                    return true;
                }
                if (fragmentManager != null)
                {
                    final boolean isAisle = "taxonomy-aisle".equals(type) || "url-aisle".equals(type);
                    // A link's query string wins over the taxonomy id whenever a link exists. For
                    // example, a "url-aisle" event with id "123" and link query "N=456" resolves
                    // "N=456" as an aisle.
                    final String taxonomyValue =
                            event.getLink() != null ? event.getLink().queryString : event.getTaxonomyId();

                    final BaseFragment taxonomyFragment = getTaxonomyFragment(activity, taxonomyValue,
                            isAisle ? "aisle" : "dept");
                    if (taxonomyFragment != null)
                    {
                        pushFragment(activity, fragmentManager, taxonomyFragment, false, shelfname);
                    }
                }
                else
                {
                    return false;
                }
                break;

            case "item":
                // The single item id is preferred; otherwise the ids field is used, which may hold
                // a comma-separated list.
                final String itemId = !TextUtils.isEmpty(event.getItemId()) ? event.getItemId() : event.getIds();

                if (!TextUtils.isEmpty(itemId))
                {
                    // A comma marks a list of ids and opens a multi-product page built from
                    // the same chosen ids.
                    if (itemId.contains(","))
                    { // is multiple articles
                        // The multi-product page becomes the target and is pushed after the
                        // switch.
                        target = MultiProductsFragment.newInstance(itemId, null, null);
                    }
                    else
                    { // just the one!
                        // A single product opens its detail page at once through the product
                        // manager, with the campaign id for attribution; target stays null.
                        AdConfig.productManager.launchProductDetailFromBanner(activity, fragmentManager, itemId, false,
                                true, campaignId, null);
                    }
                }
                else
                {
                    Log.e(TAG, "bad merchandising event args");
                    return true;
                }
                break;

            case "taxonomy-category":
            case "url-cat":
                // Same rejection rule as the aisle and department case: no id, and a link without
                // a query string.
                if (TextUtils.isEmpty(event.getTaxonomyId()) && event.getLink() != null && event.getLink().queryString == null)
                {
                    Log.e(TAG, "bad merchandising URL cat event args");
                    return true;
                }
                if (fragmentManager != null)
                {
                    // Unlike the aisle case, the taxonomy id is preferred here and the link query
                    // is used only when the id is empty. For example, id "77" with link query
                    // "N=9" resolves "77".
                    final String categoryId = TextUtils.isEmpty(event.getTaxonomyId()) && event.getLink() != null
                            ? event.getLink().queryString : event.getTaxonomyId();
                    final BaseFragment categoryFragment = getTaxonomyFragment(activity, categoryId, "cat");
                    if (categoryFragment != null)
                    {
                        pushFragment(activity, fragmentManager, categoryFragment, false, shelfname);
                    }
                }
                else
                {
                    return false;
                }
                break;

            case "taxonomy-shelf":
            case "url-shelf":
                // Rejected when there is no shelf id and the event is explicitly marked as not a
                // special offer.
                if (TextUtils.isEmpty(event.getTaxonomyId()) && "false".equals(event.getIsSpecialOffer()))
                {
                    Log.e(TAG, "bad merchandising URL shelf event args");
                    return true;
                }
                if (fragmentManager != null)
                {
                    final String shelfId = event.getTaxonomyId();

                    // Special-offer events without a shelf id open the top offers page instead;
                    // "true", or any value ending in "true", qualifies. The title falls back to
                    // the special offers string, and the back stack is cleared before the push so
                    // the offers page becomes the only entry.
                    if (!TextUtils.isEmpty(event.getIsSpecialOffer()) && event.getIsSpecialOffer().endsWith("true") && TextUtils.isEmpty(shelfId))
                    {
                        if (TextUtils.isEmpty(shelfname))
                        {
                            shelfname = activity.getString(R.string.special_offers);
                        }
                        // Extra arguments are only created when the event has a pill URL;
                        // otherwise null is passed.
                        HashMap<String, String> additionalArgs = null;
                        if (event.getPillUrl() != null)
                        {
                            additionalArgs = new HashMap<>();
                            additionalArgs.put(ARG_PILL_KEY, event.getPillUrl());
                        }
                        final BaseFragment topOffersFragment = TaxonomyManager.INSTANCE.getTopOffersFragment(activity,
                                "/pages/mobileapp/special-offers/top-offers", "", shelfname, null, null, additionalArgs);
                        if (topOffersFragment != null)
                        {
                            pushFragment(activity, fragmentManager, topOffersFragment, true, shelfname);
                        }
                        else
                        {
                            Log.w(TAG, "TopOffers fragment is null");
                        }
                    }
                    else if (TextUtils.isEmpty(shelfId) && (event.getLink() == null || event.getLink().queryString == null))
                    {
                        return false;
                    }
                    else if (TextUtils.isEmpty(shelfId) && event.getLink().queryString != null)
                    {
                        openShelfFragment(activity, fragmentManager, event.getLink().queryString);
                    }
                    else
                    {
                        openShelfFragment(activity, fragmentManager, shelfId);
                    }
                }
                else
                {
                    return false;
                }
                break;

            case "promotion_shelf":
                // Promotion shelves are built from the event's list and content ids. The analytics
                // taxonomy is set even with an empty name, giving "browse : ".
                final ShelfListBannerPromotionsFragment promotionsFragment =
                        ShelfListBannerPromotionsFragment.newInstance(event.getListId(), event.getContentId());
                target = promotionsFragment;
                if (!TextUtils.isEmpty(shelfname))
                {
                    promotionsFragment.setHeaderText(shelfname);
                }
                promotionsFragment.setTaxonomy(BROWSE + shelfname);
                // set campaignId
                promotionsFragment.setCampaignId(campaignId);
                break;

            case "product-detail":
                // Only banners carry the product id field; push events of this type are reported
                // as handled with no action.
                if (event instanceof Merchandising.Banner)
                {
                    final Merchandising.Banner banner = (Merchandising.Banner) event;
                    // Fills the banner's product id from the link query string when it is absent.
                    // This changes the banner object itself, so handling the same banner again
                    // sees the id.
                    if (banner.productid == null && banner.link != null)
                    {
                        if (banner.link.queryString != null)
                        {
                            banner.productid = banner.link.queryString;
                        }
                    }
                    if (banner.productid != null)
                    {
                        AdConfig.productManager.launchProductDetailFromBanner(activity, fragmentManager, banner.productid,
                                false, true, campaignId, null);
                    }
                }
                else
                {
                    return true;
                }
                break;

            case "product-add":
                if (!TextUtils.isEmpty(event.getProductId()))
                {
                    // Adds exactly one unit of the product and passes the banner image for the
                    // fly-to-trolley animation.
                    doAddToCart(activity, event.getProductId(), "1", campaignId, iconImage);
                }
                break;

            case "product-list":
                // Product lists, like product-detail, need fields that only banners have. Header
                // and taxonomy are set only when a name is present.
                if (event instanceof Merchandising.Banner)
                {
                    final Merchandising.Banner banner = (Merchandising.Banner) event;
                    final ShelfListBannerPromotionsFragment productListFragment =
                            ShelfListBannerPromotionsFragment.newInstance(banner.productlistid, banner.contentid);
                    target = productListFragment;
                    if (!TextUtils.isEmpty(shelfname))
                    {
                        productListFragment.setHeaderText(shelfname);
                        productListFragment.setTaxonomy(BROWSE + shelfname);
                    }
                }
                else
                {
                    return true;
                }
                break;

            case "aisle":
                // These types resolve their fragment from the taxonomy id alone. An id that cannot
                // be resolved leaves target null, and nothing is pushed.
                target = getTaxonomyFragment(activity, event.getTaxonomyId(), "aisle");
                break;

            case "department":
                target = getTaxonomyFragment(activity, event.getTaxonomyId(), "dept");
                break;

            case "shelf":
                // Shelf pages are pushed at once; without a fragment manager the event is left to
                // the caller.
                if (fragmentManager != null)
                {
                    openShelfFragment(activity, fragmentManager, event.getShelfId());
                }
                else
                {
                    return false;
                }
                break;

            case "addtocart":
                // The add only runs when both ids and quantity are present, and the trolley tab is
                // opened either way. Without a switcher the method returns false after the add has
                // already been started.
                if ((!TextUtils.isEmpty(event.getIds())) && (!TextUtils.isEmpty(event.getQty())))
                {
                    doAddToCart(activity, event.getIds(), event.getQty(), null, iconImage);
                }
                // special case, jump to trolley if available...
                if (fragmentSwitcher == null)
                {
                    return false;
                }
                fragmentSwitcher.switchToFragment("cart");
                break;

            case "recipes_home":
                // The recipe screen is a separate activity, yet the switcher is still required, so
                // outside the main activity the event is left to the caller.
                if (fragmentSwitcher == null)
                {
                    return false;
                }
                // special case, jump to recipe home
                activity.startActivity(new Intent(activity, TempoRecipeActivity.class));
                break;

            case "cart":
                if (fragmentSwitcher == null)
                {
                    return false;
                }
                fragmentSwitcher.switchToFragment("cart");
                break;

            case "barcode_scanner":
                // Starts the scanner with request code 1001 when the device can scan; otherwise
                // only an alert is shown.
                if (BarcodeScanActivity.canScanBarcode(activity))
                {
                    BarcodeScanActivity.start(activity, 1001);
                }
                else
                { // -> show an alert
                    final String msg = activity.getString(R.string.not_able_to_scan_barcode);
                    DialogFactory.createAlertDialog(msg, activity, "Scan Bar Code Page").show();
                }
                break;

            case "shopping_list":
                if (fragmentSwitcher == null)
                {
                    return false;
                }
                fragmentSwitcher.switchToFragment("shopping_lists");
                break;

            case "account_home":
                switchSection(activity, "account", null);
                break;

            case "registration":
            case "signin":
                // Sign-in and registration both open the login screen with request code 7 and
                // origin "deep linking". A user who is already logged in gets false, so the caller
                // decides what to show.
                if (((Authentication) Authentication.getInstance()).isLoggedIn())
                {
                    return false;
                }
                else
                {
                    final Intent intent = new Intent(activity, LoginSpActivity.class);
                    intent.putExtra("origin", "deep linking");
                    ViewUtils.INSTANCE.startActivityForResult(activity, intent, 7,
                            null);
                }
                break;

            case "favourites":
                if (fragmentSwitcher == null)
                {
                    return false;
                }
                fragmentSwitcher.switchToFragment("favourites");
                break;

            case "shop":
                if (fragmentSwitcher == null)
                {
                    return false;
                }

                fragmentSwitcher.switchToFragment("shop");
                break;

            case "order_list":
                if (fragmentSwitcher == null)
                {
                    return false;
                }
                fragmentSwitcher.switchToFragment("orders");
                break;

            case "order_details":
                if (fragmentSwitcher == null)
                {
                    return false;
                }
                // The order id reaches the orders tab in a bundle under "order_id_key"; a null id
                // is stored as null.
                final Bundle orderData = new Bundle();
                orderData.putString("order_id_key", event.getOrderId());
                fragmentSwitcher.switchToFragment("orders", orderData);
                break;

            case "shop_event":
                // Shop events need a banner with a link. The event id wins over the list id, and
                // returnEventId gives each one the N= prefix.
                if (fragmentManager != null && event instanceof Merchandising.Banner)
                {

                    final Merchandising.Banner banner = (Merchandising.Banner) event;
                    if (banner.link != null)
                    {
                        final Link link = banner.link;
                        final String eventId = returnEventId(event, link, true);
                        final String listId = returnEventId(event, link, false);
                        if (!TextUtils.isEmpty(eventId))
                        {
                            // getTaxonomyFragment receives "event" or "list" as its target and the
                            // prefixed id as its target attribute.
                            target = getTaxonomyFragment(activity, "event", eventId);
                        }
                        else if (!TextUtils.isEmpty(listId))
                        {
                            target = getTaxonomyFragment(activity, "list", listId);
                        }
                        // Pushed here with the name as it stood before the fallback, then cleared
                        // so the shared push after the switch does not repeat it.
                        if (target != null)
                        {
                            pushFragment(activity, fragmentManager, target, false, shelfname);
                            target = null;
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }
                break;

            case "page-product-list":
            case "mobile-event":
                if (fragmentManager != null && event instanceof Merchandising.Banner)
                {

                    final Merchandising.Banner banner = (Merchandising.Banner) event;
                    if (banner.link != null)
                    {
                        final Link link = banner.link;
                        // Without a display name, the page title becomes "Featured Items".
                        if (TextUtils.isEmpty(shelfname))
                        {
                            shelfname = "Featured Items";
                        }
                        if (banner.link != null && banner.link.queryString != null)
                        {
                            // A query string containing N= is parsed: the link path gives the
                            // target attribute and the query gives the id. Otherwise the list
                            // branch of returnEventId is used. pushFragment ignores a null target,
                            // so a page that cannot be resolved pushes nothing.
                            if (banner.link.queryString.contains(N_EQUAL))
                            {
                                final DeepLinkUrlParser deepLinkUrlParser = new DeepLinkUrlParser();
                                final DeepLinkUrlIdParser deepLinkUrlIdParser = new DeepLinkUrlIdParser();

                                final String parsedPath = deepLinkUrlParser.parse(
                                        new DeepLinkUrlParserInputModel(link.path, null));
                                final String parsedId = deepLinkUrlIdParser.parse(
                                        new DeepLinkUrlParserInputModel(link.queryString, null)).getFirst();

                                target = getTaxonomyFragment(activity, parsedPath, parsedId);
                                pushFragment(activity, fragmentManager, target, false, shelfname);
                                target = null;
                            }
                            else
                            {
                                final String listId = returnEventId(event, link, false);
                                if (!TextUtils.isEmpty(listId))
                                {
                                    target = getTaxonomyFragment(activity, "list", listId);
                                    pushFragment(activity, fragmentManager, target, false, shelfname);
                                    target = null;
                                }
                            }
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }
                break;

            case "event":
                if (fragmentManager != null && event.getEventId() != null)
                {
                    // Builds the event page URL from the event id, so id "42" gives "/event/42".
                    // It is passed both as an additional argument and as the path of a single
                    // event refinement.
                    final String mEventPageUrl = "/event/" + event.getEventId();
                    final Map<String, String> mAdditionalArgs = getAdditionalInfo(mEventPageUrl);
                    final ArrayList<Refinement> mRefinements = getRefinements(mEventPageUrl);
                    final Pair<String, BaseFragment> taxonomyResult = TaxonomyManager.INSTANCE.getTaxonomyFragmentDetails(
                            activity, mRefinements, mAdditionalArgs);
                    target = taxonomyResult != null ? taxonomyResult.getSecond() : null;
                    if (target != null)
                    {
                        pushFragment(activity, fragmentManager, target, false, shelfname);
                        target = null;
                    }
                }
                else
                {
                    return false;
                }
                break;

            case "linksave":
                // A link-save id is required. The promotion is built with the fixed name "Multi
                // Save" and the event's description, and a null result counts as handled with
                // nothing shown.
                if (TextUtils.isEmpty(event.getLinkSaveId()))
                {
                    Log.e(TAG, "bad merchandising linksave event args");
                    return true;
                }
                final PromotionInfo promotionInfo =
                        PromotionInfo.create(event.getLinkSaveId(), "Multi Save", event.getLinkSaveDescription(), null,
                                null, true, true, null, null, null);
                if (promotionInfo == null)
                {
                    return true;
                }
                else
                {
                    target = ProductManager.INSTANCE.getLinkSaveFragment(activity, promotionInfo.getPromotionId(),
                            promotionInfo.getDisplayText());
                }
                break;

            case "e_gift_cards":
                target = new EGiftCardsFragment();
                break;

            case "evouchers":
                // Opens voucher entry outside checkout by setting is_checkout to false.
                final Intent intent = new Intent(activity, ApplyVoucherActivity.class);
                intent.putExtra("is_checkout", false);
                activity.startActivity(intent);
                break;

            case "recipes-cook-mode":
                // Cook mode opens in the suggestions activity on its cook-mode fragment, and the
                // previous-page extra records this class's tag.
                final Intent cookModeIntent = SuggestionsActivity.Companion.newIntent(activity.getApplicationContext(),
                        event.getRecipeId(), "CookModeFragment");
                cookModeIntent.putExtra(PREVIOUS_PAGE, TAG);
                activity.startActivity(cookModeIntent);
                break;

            case "bookslot":
                // Logged-out users get a sign-in dialog, and true is returned before tracking.
                // Logged-in users open slot booking with request code 13, with the banner image
                // passed to the start call.
                if (!((Authentication) Authentication.getInstance()).isLoggedIn())
                {
                    DialogHelper.displayErrorDialog(activity.getString(R.string.signin_to_book_slot_title),
                            activity.getString(R.string.signin_to_book_slot_message), activity,
                            BookSlotFragment.Companion.getSCREEN_NAME());
                    return true;
                }
                else
                {
                    final Intent intent1 = new Intent(activity, BookSlotActivity.class);
                    ViewUtils.INSTANCE.startActivityForResult(activity, intent1, 13,
                            iconImage);
                }
                break;

            case "deliverypass":
                // A customer counts as existing only when logged in with an active delivery pass.
                // When the feature setting blocks delivery pass, only existing customers reach the
                // purchase screen. For example, a logged-out user with the setting on gets no
                // screen, yet the event is still tracked.
                final boolean isExistingCustomer =
                        ((Authentication) Authentication.getInstance()).isLoggedIn()
                                && ((Authentication) Authentication.getInstance()).getActiveDeliveryPass() != null;
                if (FeatureSettings.INSTANCE.isDeliveryPassBlocked(activity.getApplicationContext()))
                {
                    if (isExistingCustomer)
                    {
                        DeliveryPassPurchaseActivity.Companion.start(activity, isExistingCustomer, null);
                    }
                }
                else
                {

                    DeliveryPassPurchaseActivity.Companion.start(activity, isExistingCustomer, null);
                }
                break;

            case "search":
                // perform a search
                if (!TextUtils.isEmpty(event.getSearchQuery()))
                {
                    // The app-shortcut query does not search. In the main activity it expands the
                    // action bar's search view, posted to the current thread's message queue so it
                    // runs after the current work. The activity is cast to AppCompatActivity on
                    // this path.
                    if (fragmentSwitcher != null && "asda_app_shortcut".equals(event.getSearchQuery()))
                    {
                        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                        final ActionBar actionBar = appCompatActivity.getSupportActionBar();
                        if (actionBar != null)
                        {
                            final ExtendedSearchView searchView =
                                    actionBar.getCustomView().findViewById(R.id.action_search);
                            if (searchView != null)
                            {
                                (new Handler()).post(searchView::expand);
                            }
                        }
                    }
                    else
                    {
                        // Other queries open an exact-match search page. With a display name, the
                        // header and taxonomy use that name; otherwise they use the query, so
                        // query "milk" gives taxonomy "browse : milk".
                        final ShelfRecipesTabbedFragment searchFragment = ShelfRecipesTabbedFragment.newInstance(
                                new AsdaSearchData(event.getSearchQuery(), SearchData.SearchType.SEARCH_TYPE_EXACT,
                                        null, 0), false, false);
                        target = searchFragment;
                        if (!TextUtils.isEmpty(shelfname))
                        {
                            searchFragment.setHeaderText(shelfname);
                            searchFragment.setTaxonomy(BROWSE + shelfname);
                        }
                        else
                        {
                            searchFragment.setHeaderText(activity.getString(R.string.search_title, event.getSearchQuery()));
                            searchFragment.setTaxonomy(BROWSE + event.getSearchQuery());
                        }
                        // set campaignId
                        searchFragment.setCampaignId(campaignId);
                    }
                }
                else
                {
                    Log.e(TAG, "bad search banner args");
                    return true;
                }
                break;

            case "localresourcebanner":
                // An explicit intent takes priority over a fragment tag. With neither, nothing
                // happens, but the click is still tracked.
                if (event.getIntent() != null)
                {
                    ViewUtils.startActivity(activity, event.getIntent(), iconImage);
                }
                else if (!TextUtils.isEmpty(event.getFragmentTag()))
                { // fragment destination
                    if (fragmentSwitcher == null)
                    {
                        return false;
                    }
                    // switch to a fragment instead...
                    fragmentSwitcher.switchToFragment(event.getFragmentTag());
                }
                // else leave target null - no further action required...
                break;

            // Known types without a case here, such as the recipes search, item and taxonomy
            // types, end as handled with no action and no tracking.
            default:
                // leave target null so no further action performed
                return true;
        }

        // The fallback title only affects the shared push below; branches that already pushed used
        // the earlier name.
        if (TextUtils.isEmpty(shelfname))
        {
            shelfname = activity.getString(R.string.banner_promotion);
        }

        // Fragment targets need a fragment manager; without one, false is returned after the
        // target was built but before anything is shown.
        if (target != null)
        { // attempt to push the target onto the Activity fragment manager...
            if (fragmentManager != null)
            {
                pushFragment(activity, fragmentManager, target, false, shelfname);
            }
            else
            {
                return false;
            }
        }

        // Banners with ad tracking enabled and at least one tracking entry send their click to the
        // ad tracking service and skip the analytics event. Every other event falls through to
        // trackBannerOrNotificationClick.
        if (event instanceof Merchandising.Banner)
        {
            final Merchandising.Banner banner = (Merchandising.Banner) event;
            if (banner.isCriteoEnabled && (banner.trackingInformation.size() > 0))
            {
                final AdTrackingServiceQuery adTrackingServiceQuery = new AdTrackingServiceQuery();
                adTrackingServiceQuery.sendBannerClickEvent(banner);
                return true;
            }
        }

        // Reached only by paths that did not return early, so rejected events, unhandled events
        // and logged-out slot booking are not tracked.
        trackBannerOrNotificationClick(event, debugInformation);

        return true;
    }

    /**
     * Wraps the event page path as the single additional argument, under "event_page_url".
     */
    private static Map<String, String> getAdditionalInfo(String path)
    {
        Map<String, String> map = new HashMap<>();
        map.put("event_page_url", path);
        return map;
    }

    /**
     * A single refinement of type "event" carrying the path; its other text fields are empty and
     * its number is zero.
     */
    private static ArrayList<Refinement> getRefinements(String path)
    {
        ArrayList<Refinement> mRefinements = new ArrayList<>();
        mRefinements.add(
                new Refinement("", "", "", 0, "", "",
                        null,
                        "event", path, null));
        return mRefinements;
    }

    /**
     * Bundle keys read by the taxonomy part of processArguments; the ARG_TAXONOMY flag turns that
     * part on.
     */
    private static final String CATEGORY_ID = "CATEGORY_ID";
    private static final String DIMENSION_ID = "DIMENSION_ID";
    private static final String HIERARCHY_ID = "HIERARCHY_ID";
    private static final String TAXONOMY_TYPE = "TAXONOMY_TYPE";
    private static final String TITLE = "TITLE";
    private static final String ARG_TAXONOMY = "ARG_TAXONOMY";

    /**
     * Uses up the fragment's pending argument bundle once. The stack is popped to the root, then
     * each entry found opens its page in a fixed order: search data, banner or push payload, shelf
     * mode, promotion, product details, taxonomy. Several entries therefore stack on top of each
     * other. The arguments are cleared at the end; any exception is logged and leaves them set.
     */
    public static void processArguments(FeaturedFragment featuredFragment)
    {
        try
        {
            Bundle taskArgs = featuredFragment.getDynamicArguments();
            Context context = featuredFragment.getContext();

            // Nothing to do without pending arguments, or while the fragment has no context.
            if (taskArgs == null || context == null)
            {
                return;
            }

            // Popping first makes new pages start from the root rather than stacking on an earlier
            // deep link.
            featuredFragment.popToRoot();

            //handle search
            AsdaSearchData searchData = taskArgs.getParcelable("search_data");
            if (searchData != null)
            {
                ShelfRecipesTabbedFragment shelfRecipesTabbedFragment =
                        ShelfRecipesTabbedFragment.newInstance(searchData, false, false);
                shelfRecipesTabbedFragment.setHeaderText(
                        context.getString(R.string.search_title, searchData.getSearchText()));
                Fragment topFragment = featuredFragment.getTopFragment();
                // The search taxonomy extends the current shop page's taxonomy when there is one;
                // otherwise it is just "search".
                if (topFragment instanceof AbstractShopFragment)
                {
                    shelfRecipesTabbedFragment.setTaxonomy(AsdaAnalyticsEvent.Companion.concatStringArgs(
                            ((AbstractShopFragment) topFragment).getTaxonomy(), "search"));
                }
                else
                {
                    shelfRecipesTabbedFragment.setTaxonomy("search");
                }
                // Barcode scan searches get the scan header as their stack title instead of the
                // query text.
                String searchPageTitle = searchData.isBarcodeScanSearch() ?
                        context.getString(R.string.scan_barcode_shelf_header_text) :
                        context.getString(R.string.search_title, searchData.getSearchText());
                featuredFragment
                        .push(shelfRecipesTabbedFragment, searchPageTitle);

            }

            //handle merchandising banner
            final Merchandising.Banner banner = taskArgs.getParcelable("banner_info");
            if (banner != null)
            {
                // A missing source becomes "unknown" before the default analytics info is built.
                String source = taskArgs.getString("source");

                if (TextUtils.isEmpty(source))
                {
                    source = "unknown";
                }
                // A custom analytics array must hold at least three entries; a shorter one throws,
                // and the rest of the method is skipped through the catch below.
                String[] specialAnalyticsData = taskArgs.getStringArray("banner_analytics");

                AnalyticsBannerInfo analytics;
                if (specialAnalyticsData != null)
                {
                    analytics = new AnalyticsBannerInfo(specialAnalyticsData[0], specialAnalyticsData[1],
                            specialAnalyticsData[2]);
                }
                else
                {
                    analytics = new AnalyticsBannerInfo(source, "mobile banner",
                            "slot " + taskArgs.getInt("slot"));
                }

                featuredFragment.setPreviousFragmentTag(taskArgs.getString("prev_fragment"));
                // The banner is handled with no icon image and with its own tracking code as the
                // debug information.
                MerchandisingHandler.handleMerchandisingEvent(featuredFragment.getActivity(),
                        featuredFragment.getCurrentFragmentManager(), banner,
                        null, banner.getTrackingCode());

            }
            else
            {
                // Push payloads are only read when there is no banner. The source becomes the
                // campaign id inside the payload, and the analytics string uses slot 0.
                final Bundle pushData = taskArgs.getBundle("push_notification");
                if (pushData != null)
                {

                    final String campaignId = taskArgs.getString("source");
                    featuredFragment.setPreviousFragmentTag(taskArgs.getString("prev_fragment"));
                    pushData.putString("campaign_id", campaignId);

                    MerchandisingHandler.handleMerchandisingEvent(featuredFragment.getActivity(),
                            featuredFragment.getCurrentFragmentManager(), new PushNotificationEvent(pushData),
                            null, (new AnalyticsBannerInfo(campaignId, "mobile banner", "slot " + 0)).buildAnalyticsBannerInfoString());

                }
            }

            // -1 means no shelf mode. 107 opens a banner promotion shelf from list and content
            // ids, 108 opens alternatives for an out-of-stock item, and other values are ignored.
            int shelfMode = taskArgs.getInt("shelf_mode", -1);
            if (shelfMode != -1)
            {
                switch (shelfMode)
                {
                    case 107:
                        String shelfListId = taskArgs.getString("shelf_list_id");
                        String contentId = taskArgs.getString("shelf_content_id");
                        featuredFragment.
                                push(ShelfListBannerPromotionsFragment.
                                        newInstance(shelfListId, contentId),
                                        context.getString(R.string.banner_promotion));

                        break;
                    case 108:
                        String listID = taskArgs.getString("shelf_list_id");
                        String itemID = taskArgs.getString("primary_shelf_id");

                        // The alternatives must be stored as a ShelfItem array; any other
                        // serializable type fails the cast and ends in the catch.
                        ShelfListAlternativesFragment shelfListAlternativesFragment =
                                ShelfListAlternativesFragment.newInstance(
                                        (ShelfItem[]) taskArgs.getSerializable("alternative_items"));

                        shelfListAlternativesFragment.setOutOfStockItem(listID, itemID);
                        String heading = context.getString(R.string.alternatives);
                        shelfListAlternativesFragment.setHeaderText(heading, null, -1);
                        featuredFragment.
                                push(shelfListAlternativesFragment, heading);

                        break;
                    default:
                        break;
                }
            }

            // A promotion pushes its link-save page, titled with its display text.
            PromotionInfo.Data promoData = (PromotionInfo.Data) taskArgs.getSerializable("promotion");

            if (promoData != null)
            {
                PromotionInfo promotionInfo = PromotionInfo.create(promoData);
                featuredFragment.
                        push(ProductManager.INSTANCE.getLinkSaveFragment(
                                context, promotionInfo.getPromotionId(), promotionInfo.getDisplayText()),
                                promotionInfo.getDisplayText());
            }
            ShelfListItem shelfListItem = taskArgs.getParcelable("product_details");
            String search_analytics_search_term = taskArgs.getString("search_analytics_search_term");
            String search_analytics_previous_search_module = taskArgs.getString("search_analytics_previous_search_module");

            // Product details open with the search analytics term and previous search module from
            // the same bundle; either may be null.
            if (shelfListItem != null)
            {
                ProductManager.INSTANCE.launchProductDetail(featuredFragment,
                        context, shelfListItem, false, false,
                        true, false, null, search_analytics_search_term, search_analytics_previous_search_module);
            }

            // taxonomy
            boolean isTaxonomy = taskArgs.getBoolean(ARG_TAXONOMY);

            // Taxonomy launches use one refinement built from the dimension, hierarchy, title and
            // type keys.
            if (isTaxonomy)
            {
                String dimension_id = taskArgs.getString(DIMENSION_ID);
                String hierarchy_id = taskArgs.getString(HIERARCHY_ID);
                String category_id = taskArgs.getString(CATEGORY_ID);
                String taxonomy_type = taskArgs.getString(TAXONOMY_TYPE);
                String title = taskArgs.getString(TITLE);

                ArrayList<Refinement> refinementArrayList = new ArrayList<>();

                Refinement refinement =
                        new Refinement(dimension_id, null, title, 0, "", taxonomy_type,
                                hierarchy_id,
                                "", "", null);
                refinementArrayList.add(refinement);

                AsdaTaxonomyConfig.taxonomyManager
                        .launchTaxonomy(featuredFragment, refinementArrayList, null);

            }

            // Cleared last, so the same arguments are not replayed the next time the fragment
            // processes them.
            featuredFragment.setDynamicArguments(null);
        }
        catch (Exception e)
        {
            Log.w(TAG, "Issue while processing Arguments " + e);
        }
    }

    /**
     * Switches the main activity to a named section with optional arguments. Any other context, or
     * a missing switcher, only logs at debug level.
     */
    private static void switchSection(final Context activity, final String section, final Bundle args)
    {
        if (!(activity instanceof AsdaActivity))
        {
            Log.d(activity.getClass().getName(),
                    "context is not of type AsdaActivity, returning without launching " + section);
            return;
        }
        final AsdaFragmentSwitcher fragmentSwitcher = ((AsdaActivity) activity).getFragmentSwitcher();
        if (fragmentSwitcher != null)
        {
            fragmentSwitcher.switchToFragment(section, args);
        }
        else
        {
            Log.d(activity.getClass().getName(),
                    "fragmentSwitcher is null, returning without launching " + section);
        }
    }

    //CMS handling the merchandising event
    public static boolean handleCmsMerchandisingEvent(Activity activity, FragmentManager fragmentManager,
                                                      Fragment parentFragment, String targetAttribute,
                                                      String target, String campaignId,
                                                      boolean isShelfOffer, String url,
                                                      Boolean isCarousel,
                                                      Map<String, String> additionalParams)
    {
        // Handles a CMS link by its target attribute. The switcher is looked up as for banner
        // events, and a missing campaign id likewise becomes "unknown".
        final AsdaFragmentSwitcher fragmentSwitcher;
        if (activity instanceof AsdaActivity)
        {
            fragmentSwitcher = ((AsdaActivity) activity).getFragmentSwitcher();
        }
        else
        {
            fragmentSwitcher = null;
        }
        TaxonomyMenuManager taxonomyMenuManager = AsdaCMSConfig.INSTANCE.getTaxonomyMenuManager();
        if (TextUtils.isEmpty(campaignId))
        {
            campaignId = "unknown";
        }

        // A null attribute is reported as handled; this check runs before the string switch below,
        // which would fail on null.
        if (targetAttribute == null)
        {
            return true; // not a type we care about really...
        }
        // Refinements come from the CMS taxonomy menu when it knows the target; otherwise one
        // refinement is built from the attribute and target. Only the taxonomy levels, Top Offers
        // and event cases use them.
        ArrayList<Refinement> refinements = new ArrayList<>(1);
        List<Refinement> refinementList = taxonomyMenuManager.getRefinements(target, targetAttribute);
        if (!refinementList.isEmpty())
        {
            refinements.addAll(refinementList);
        }
        else
        {
            Refinement refinement =
                    new Refinement(null, null, null, null, null, targetAttribute,
                                    target, null, null, null);
            refinements.add(refinement);
        }

        switch (targetAttribute)
        {
            case "trolley":
                if (fragmentSwitcher == null)
                {
                    return false;
                }
                fragmentSwitcher.switchToFragment("cart");
                break;
            case "order_list":
                // Unlike trolley, a missing switcher here only logs inside switchSection, and true
                // is still returned.
                switchSection(activity, "orders", null);
                break;
            case "link_save":
                // Link-save targets hold an id and a title joined by "#$"; other targets are
                // ignored. Parse or launch failures are reported as non-fatal, and the event still
                // counts as handled.
                if (target != null && target.contains("#$"))
                {
                    try
                    {
                        final DeepLinkUrlIdParser deepLinkUrlIdParser = new DeepLinkUrlIdParser();
                        Pair<String, String> promotionIdAndTitle =
                                deepLinkUrlIdParser.findLinkSaveIdText(target);

                        String linkSaveId = promotionIdAndTitle.getFirst();
                        String linkSaveTitle = promotionIdAndTitle.getSecond();

                        AdConfig.productManager
                                .launchLinkSave(activity, parentFragment,
                                        null, linkSaveId, linkSaveTitle);
                    }
                    catch (Exception exception)
                    {
                        AsdaBaseCoreConfig.asdaLogger.reportNonFatal(exception, "link_save launch  exception");
                    }
                }
                break;
            case "account_home":
                switchSection(activity, "account", null);
                break;
            case "order_details":
                Bundle orderData = new Bundle();
                orderData.putString("order_id_key", target);
                switchSection(activity, "orders", orderData);
                break;
            case "delivery_pass":
                // Unlike the banner path, a logged-out user is sent to login with origin "Delivery
                // Pass". Logged-in users follow the same feature-setting rule as the banner case.
                if (!Authentication.getInstance().isLoggedIn())
                {
                    startLoginActivity(activity, "Delivery Pass");
                }
                else
                {

                    final boolean isExistingCustomer =
                            ((Authentication) Authentication.getInstance()).getActiveDeliveryPass() != null;

                    if (FeatureSettings.INSTANCE.isDeliveryPassBlocked(activity.getApplicationContext()))
                    {
                        if (isExistingCustomer)
                        {
                            DeliveryPassPurchaseActivity.Companion.start(activity, isExistingCustomer, null);
                        }
                    }
                    else
                    {
                        DeliveryPassPurchaseActivity.Companion.start(activity, isExistingCustomer, null);
                    }
                }
                break;
            case "recipes":
                activity.startActivity(new Intent(activity, TempoRecipeActivity.class));
                break;
            case "book_slot":
                // Same login rule as the banner slot case, but no image is passed when the
                // activity starts.
                if (!((Authentication) Authentication.getInstance()).isLoggedIn())
                {
                    DialogHelper.displayErrorDialog(activity.getString(R.string.signin_to_book_slot_title),
                            activity.getString(R.string.signin_to_book_slot_message), activity,
                            BookSlotFragment.Companion.getSCREEN_NAME());
                    return true;
                }
                else
                {
                    final Intent intent1 = new Intent(activity, BookSlotActivity.class);
                    ViewUtils.INSTANCE.startActivityForResult(activity, intent1, 13,
                            null);
                }
                break;
            case "messages":
                switchSection(activity, "mesg_center", null);
                break;
            case "shoppinglists":
                switchSection(activity, "shopping_lists", null);
                break;
            // Taxonomy levels launch from the parent fragment with the refinements built above and
            // the caller's additional parameters.
            case "aisle":
            case "dept":
            case "cat":
            case "shelf":
                TaxonomyManager.INSTANCE.launchTaxonomy(parentFragment, refinements, additionalParams);
                break;
            case "Top Offers":

                // Top Offers adds a second refinement naming the page after the one from the menu
                // or the fallback.
                refinements.add(new Refinement(null, null, null, null, null, targetAttribute,
                                target, "Top Offers", null, null));
                AsdaTaxonomyConfig.taxonomyManager
                        .launchTaxonomy(parentFragment, refinements, additionalParams);

                break;
            case "Offers for you":
                // The offers-for-you fragment is pushed without the activity checks made by the
                // other pushFragment overload.
                BaseFragment featuredFragment =
                        (BaseFragment) AdConfig.taxonomyManager.getOffersForYouFragment(activity, target, "",
                                targetAttribute, null, null, null);

                pushFragment(fragmentManager, featuredFragment, false, targetAttribute);
                break;
            case "":
                // An empty attribute means a plain web link, which opens only when a URL is given.
                if (null != url)
                {
                    ViewUtil.openWebPage(activity, url, true, "");
                }
                break;
            case "ssr_refund":
                // The order id is passed as ORDER_ID, even when it is null.
                Intent intent = new Intent(activity, SSRRefundsActivity.class);
                intent.putExtra("ORDER_ID", target);
                activity.startActivity(intent);
                break;
            case "/refund/status/":
                // Refund status switches sections only when there is a target order id.
                if (null != target)
                {
                    Bundle refundData = new Bundle();
                    refundData.putString("ORDER_ID", target);
                    switchSection(activity, "refund_status", refundData);
                }
                break;
            case "favourites":
                if (fragmentSwitcher == null)
                {
                    return false;
                }
                fragmentSwitcher.switchToFragment("favourites");
                break;
            case "e_gift_cards":
                EGiftCardsFragment giftCardsFragment = new EGiftCardsFragment();

                pushFragment(fragmentManager, giftCardsFragment, false, "");
                break;
            case "list":
                // List pages are pushed with an empty breadcrumb title; an empty target does
                // nothing.
                if (!TextUtils.isEmpty(target))
                {
                    pushFragment(fragmentManager, getTaxonomyFragment(activity, "list", target), false, "");
                }
                break;
            case "event":
                // Event pages need an id; the page URL goes in as an additional argument, so
                // target "42" gives "/event/42".
                if (TextUtils.isEmpty(target))
                {
                    break;
                }
                Map<String, String> additionalArgs = new HashMap<>();
                additionalArgs.put("event_page_url", "/event/" + target);
                TaxonomyManager.INSTANCE
                        .launchTaxonomy(parentFragment, refinements, additionalArgs);
                break;
            case "product":
                // Only product links pass the carousel flag on to the product detail launch.
                if (target != null)
                {
                    AdConfig.productManager.launchProductDetailFromBanner(activity,
                            fragmentManager, target,
                            false, true, campaignId, isCarousel);
                }
                break;
            // Unrecognised attributes are reported as handled with no action.
            default:
                return true;
        }

        return true;
    }

    /**
     * Opens login with request code 7, the same code used for sign-in banners, carrying the given
     * origin.
     */
    private static void startLoginActivity(Activity activity, String origin)
    {
        final Intent intent = new Intent(activity, LoginSpActivity.class);
        intent.putExtra("origin", origin);
        ViewUtils.INSTANCE.startActivityForResult(activity, intent, 7, null);
    }

    // Builds the N= prefixed event id (event links) or list id (list links) from the event or its link query;
    // returns an empty string when the link path is neither.
    private static String returnEventId(final Merchandising.Event event, Link link, final boolean isEvent)
    {
        // The event branch needs both a path containing "event" and isEvent. A path containing
        // "list" takes the list branch whatever isEvent is, so for a path like "/list/abc" the
        // isEvent call also returns the list id.
        if (link.path.contains("event") && isEvent)
        {
            // The link query string is used only when the event has no id of its own. For example,
            // no event id and query "99" gives "N=99".
            if (event.getEventId() == null && link != null && link.queryString != null)
            {
                return appendNEqualIfNotExists(link.queryString);
            }
            else
            {
                return appendNEqualIfNotExists(event.getEventId());
            }
        }
        else if (link.path.contains("list"))
        {
            if (event.getListId() == null && link != null && link.queryString != null)
            {
                return appendNEqualIfNotExists(link.queryString);
            }
            else
            {
                // List links without a query string use the list id.
                return appendNEqualIfNotExists(event.getListId());
            }
        }
        else
        {
            return "";
        }
    }

    /**
     * Gives an id the N= prefix: null gives "", "123" gives "N=123", and "N=123" or "a=1&N=123"
     * come back unchanged because any occurrence counts.
     */
    private static String appendNEqualIfNotExists(String eventOrListId)
    {
        if (eventOrListId == null)
        {
            return "";
        }
        else if (eventOrListId.contains(N_EQUAL))
        {
            return eventOrListId;
        }
        return N_EQUAL + eventOrListId;
    }

    /**
     * Opens a shelf page pushed without a breadcrumb title; a shelf that cannot be resolved pushes
     * nothing.
     */
    private static void openShelfFragment(final Activity activity, final FragmentManager fragmentManager,
                                          final String shelfId)
    {
        pushFragment(activity, fragmentManager, getTaxonomyFragment(activity, shelfId, "shelf"), false, null);
    }

    private static void pushFragment(final Activity activity, final FragmentManager fragmentManager,
                                     final BaseFragment target, final boolean clearBackStack, final String title)
    {
        // Skips the push when the activity is null or finishing, or when its layout has no
        // fragment container to replace.
        if (activity != null && !activity.isFinishing() && activity.findViewById(R.id.fragment_container) != null)
        {
            pushFragment(fragmentManager, target, clearBackStack, title);
        }
    }

    private static void pushFragment(final FragmentManager fragmentManager, final BaseFragment target,
                                     final boolean clearBackStack, final String title)
    {
        // A null target is ignored, which lets callers pass taxonomy fragments that could not be
        // resolved straight in.
        if (target == null)
        {
            return;
        }

        final String tag = target.getInternalTag();
        if (fragmentManager != null)
        {
            // Clearing happens before the transaction, so the new page becomes the only back-stack
            // entry.
            if (clearBackStack)
            {
                FragmentUtils.INSTANCE.clearBackStack(fragmentManager);
            }

            final FragmentTransaction tran = BaseFragment.getASDAFragmentTransaction(fragmentManager);

            // animate if there is a parent, otherwise no need
            if (fragmentManager.findFragmentById(R.id.fragment_container) != null)
            {
                // Sets enter, exit, pop-enter and pop-exit slides in that order.
                tran.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right,
                        R.anim.slide_out_right);
            }

            // The fragment's internal tag names both the fragment and its back-stack entry, so
            // popping by that tag returns to the page below it.
            tran.replace(R.id.fragment_container, target, tag);
            tran.addToBackStack(tag);
            tran.setBreadCrumbTitle(title);

            // commitAllowingStateLoss lets the push run after the activity has saved its state;
            // such a transaction is lost if the activity is later restored from that state.
            tran.commitAllowingStateLoss();
        }
    }

    /**
     * Resolves a taxonomy fragment from the CMS menu's refinements when the menu knows the target,
     * or else from a single refinement of the given attribute. Returns the fragment half of
     * TaxonomyManager's result, or null when it returns nothing.
     */
    private static BaseFragment getTaxonomyFragment(final Context context, final String target,
                                                    final String targetAttribute)
    {
        TaxonomyMenuManager taxonomyMenuManager = AsdaCMSConfig.INSTANCE.getTaxonomyMenuManager();
        ArrayList<Refinement> refinements = new ArrayList<>(1);
        List<Refinement> refinementList = taxonomyMenuManager.getRefinements(target, targetAttribute);
        if (!refinementList.isEmpty())
        {
            refinements.addAll(refinementList);
        }
        else
        {
            Refinement refinement =
                    new Refinement(null, null, null, null, null, targetAttribute,
                            target, null, null, null);
            refinements.add(refinement);
        }

        final Pair<String, BaseFragment> pair =
                TaxonomyManager.INSTANCE.getTaxonomyFragmentDetails(context, refinements, null);
        if (pair != null)
        {
            return pair.getSecond();
        }
        else
        {
            return null;
        }
    }

    /**
     * Looks up the banner's type field; a null type is never in the set.
     */
    private static boolean isKnownType(Merchandising.Banner banner)
    {
        return isKnownType(banner.type);
    }

    private static boolean isKnownType(String type)
    {
        return KNOWN_BANNER_TYPES.contains(type);
    }

    /**
     * Returns a new array of the banners that may be shown, in input order; a null array gives
     * null.
     */
    public static Merchandising.Banner[] filterBanners(final Context context, final Merchandising.Banner... banners)
    {
        if (banners == null)
        {
            return null;
        }

        // collect the banners that can be shown
        final Authentication authentication = getAuthentication();
        final ArrayList<Merchandising.Banner> validBanners = new ArrayList<>();

        for (final Merchandising.Banner banner : banners)
        {
            // Null banners are dropped, and unknown types are kept only when they carry tracking
            // information.
            if (banner != null && (isKnownType(banner) || banner.trackingInformation.size() != 0))
            {
                // image check
                boolean hasImage = true;
                // A banner has an image when it has a default drawable (any value other than -1)
                // or when either image field is a web link.
                if ((banner.bannerDefaultDrawable == -1) && !AsdaBaseUtils.INSTANCE.isWebLink(banner.bannerimage) &&
                        !AsdaBaseUtils.INSTANCE.isWebLink(banner.merchandisingimage))
                {
                    hasImage = false;
                }

                // delivery pass banner is hidden when a delivery pass is already active
                boolean showDeliveryPass = true;
                if ("deliverypass".equals(banner.type) && authentication.getActiveDeliveryPass() != null)
                {
                    showDeliveryPass = false;
                }

                // Logged-out users still see banners whose type does not need login. Dropped
                // banners are only logged when the service debug setting is on.
                if (hasImage && showDeliveryPass && (authentication.isLoggedIn() || !requiresLoggedInState(banner)))
                {
                    validBanners.add(banner);
                }
                else if (AsdaServiceSettingsConstants.INSTANCE.getDebug())
                {
                    Log.i(TAG, "filter out banner " + banner);
                }
            }
        }

        // Sizing the array exactly lets toArray fill it instead of allocating another.
        final Merchandising.Banner[] cleanBanners = new Merchandising.Banner[validBanners.size()];
        return validBanners.toArray(cleanBanners);
    }

    /***
     * Tells whether the banner's type is only shown when the user is logged in.
     *
     * @param banner the banner
     * @return true if the banner requires the logged in state, false otherwise.
     */
    public static boolean requiresLoggedInState(final Merchandising.Banner banner)
    {
        // A null type returns false, so such a banner counts as not needing login.
        return BANNER_TYPES_SHOWN_ONLY_WHEN_LOGGED_IN.contains(banner.type);
    }

    /**
     * Tracks a banner tap or a push notification open.
     *
     * @param event           event
     * @param debugInfomation debugInfomation
     */
    private static void trackBannerOrNotificationClick(final Merchandising.Event event, final String debugInfomation)
    {
        // Banners are tracked as "bannerTap" and every other event as "pushOpened". The ad flag is
        // always false because ad-tracked banners return before this call.
        final String trackingId = (event instanceof Merchandising.Banner) ? "bannerTap" : "pushOpened";

        AsdaAnalyticsEvent asdaAnalyticsEvent = new AsdaAnalyticsEvent(trackingId);
        // The click time is sent as a string of epoch milliseconds.
        asdaAnalyticsEvent.putString("dateTime", String.valueOf(System.currentTimeMillis()));
        asdaAnalyticsEvent.putBoolean("isCriteoBanner", false);
        asdaAnalyticsEvent.updateTimestamp();
        Tracker.get().trackEvent(asdaAnalyticsEvent.putString("bannerInfo", debugInfomation));
    }

    private static void doAddToCart(final Context context, final String productId, final String quantity,
                                    final String campaignId, final ImageView bannerImage)
    {
        // Logged-out users go to the restricted-access flow, which receives the product and
        // quantity with the source "MerchandisingBanner".
        if (!((Authentication) Authentication.getInstance()).isLoggedIn())
        { // logged out, not so fast...
            RestrictedAccessUtilsKt.startOnTrolleyModify((Activity) context, "MerchandisingBanner",
                    productId, quantity, null);
        }
        else
        { // logged in, let 'er rip
            // The disposable is cleared on success or error, which releases the subscription once
            // the single finishes; the result is not shown to the user here.
            final CompositeDisposable compositeDisposable = new CompositeDisposable();
            final Single single = RecipesManager.Companion.getInstance().addToCart(productId, quantity,
                    RecipeUtils.Companion.getUom(null), null);
            if (single != null)
            {
                compositeDisposable.add(single.subscribe(
                        (Consumer<Boolean>) response -> compositeDisposable.clear(),
                        (Consumer<Throwable>) error -> compositeDisposable.clear()));
            }
            // The animation starts at once rather than after the add completes, and it also runs
            // when no request was made.
            ProductAnimator.animateToCart(bannerImage, context);
        }
    }
}
