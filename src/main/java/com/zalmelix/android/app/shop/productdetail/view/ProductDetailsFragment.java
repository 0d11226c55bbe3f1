/*
 * Shows one product's detail page. Item id and mode flags come from the arguments; when the
 * fragment was opened from a shelf row during a shared-element transition, setPreview draws that
 * row's data first. onStart then loads the item from one of two catalog endpoints, and
 * populateView renders price, promo stickers, icons, image or gallery, cart bar, content sections
 * and reviews into mView. Cart state comes from the legacy cart manager or the CXO cart manager,
 * chosen by a feature flag. Either source calls onCartChanged, which resyncs the quantity
 * controller and reloads details in a light mode that skips the one-time sections. Dynamic content
 * arrives through a ContentLoader whose listener builds the top and bottom sections and sends the
 * page view, while personalization responses arrive through the Observer callback.
 */
package com.zalmelix.android.app.shop.productdetail.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.events.AsdaEngineeringAnalyticsEvent;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.analytics.info.BYGPageViewInfo;
import com.zalmelix.android.app.direct.DirectActivity;
import com.zalmelix.android.app.direct.UserReviewsFragment;
import com.zalmelix.android.app.direct.view.ReviewViewUtils;
import com.zalmelix.android.app.dmt.DmtViewModel;
import com.zalmelix.android.app.dmt.DmtViewModelFactory;
import com.zalmelix.android.app.dmt.model.DmtState;
import com.zalmelix.android.app.dmt.view.DmtFragment;
import com.zalmelix.android.app.dmt.view.DmtPagerAdapter;
import com.zalmelix.android.app.dynamic.DynamicPageFragment;
import com.zalmelix.android.app.dynamic.manager.ContentLoader;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.dynamic.manager.DynamicLoader;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.AbstractShopFragment;
import com.zalmelix.android.app.shop.CXOHelper;
import com.zalmelix.android.app.shop.MerchandisingHandler;
import com.zalmelix.android.products.ui.disclaimer.view.ProductDisclaimerFragment;
import com.zalmelix.android.app.shop.ShelfListAdapter;
import com.zalmelix.android.app.shop.SpecialOffersSectionFragment;
import com.zalmelix.android.app.shop.WriteReviewActivity;
import com.zalmelix.android.app.shoppinglists.ShoppingListManager;
import com.zalmelix.android.base.core.listener.OnSingleClickListener;
import com.zalmelix.android.base.core.response.BaseStateResponse;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.products.ui.product.view.ButtonExtraStates;
import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.core.view.ui.ItemQuantityController;
import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.base.interfaces.IQuantityController;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderCallback;
import com.zalmelix.android.imageloader.ImageLoaderListener;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.products.ui.detail.model.NutritionalEntryCellInfo;
import com.zalmelix.android.products.ui.detail.model.OtherInformationInputModel;
import com.zalmelix.android.products.ui.detail.model.P13NInfoModel;
import com.zalmelix.android.products.ui.detail.model.PdpAPIErrorEventModel;
import com.zalmelix.android.products.ui.detail.model.ProductDetailsOtherInfoModel;
import com.zalmelix.android.products.ui.detail.viewmodel.ProductDetailsViewModel;
import com.zalmelix.android.products.ui.product.view.ProductAnimator;
import com.zalmelix.android.products.ui.promos.view.AsdaMeatStickerView;
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView;
import com.zalmelix.android.restapi.app.shop.PromotionInfo;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.Callback;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.restapi.service.base.Iconography;
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse;
import com.zalmelix.android.restapi.service.data.IconographyResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.ProductDetails;
import com.zalmelix.android.restapi.service.data.ShelfItem;
import com.zalmelix.android.restapi.service.data.cart.Cart;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsEnrichment;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponseV2;
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse;
import com.zalmelix.android.restapi.service.data.recipes.RemovedRecipe;
import com.zalmelix.android.restapi.utils.RecentlyViewedItemsUtils;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.FavoritesManager;
import com.zalmelix.android.utils.ExpressUtils;
import com.zalmelix.android.utils.ProductUtils;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.RestrictedAccessUtilsKt;
import com.zalmelix.android.utils.view.ViewUtil;
import com.zalmelix.android.utils.view.ViewUtils;
import com.facebook.litho.LithoView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Fragment displayed for showing the product details.
 */
public class ProductDetailsFragment extends AbstractShopFragment implements Observer<BaseStateResponse<PersonalizationResponse>> {
    private static final String TAG = "ProductDetailsFragment";
    /**
     * Fallback width and height in pixels for gallery images. It is used when the gallery
     * container is not yet measured (size 0) or is larger than 2365 px.
     */
    private static final int DEFAULT_DMT_IMAGE_SIZE = 735;
    /**
     * Screen name passed to the error dialogs and used as the screen of the page-view event sent
     * when dynamic content completes.
     */
    private static final String SCREEN_NAME = "Product Details";
    /**
     * Argument key for the CXO cart item set by the cart-item factory. loadBundleData reads it
     * back into mCXOCartItem, so the quantity controller can start from that item.
     */
    private static final String CXO_CART_ITEM = "cxoCartItem";

    public static final String EXTRA_ITEM       = "item";
    /// Extra used to store item id.
    private static final String EXTRA_ITEM_ID = "extra_item_id";
    /// Extra used to store flag for special offers.
    private static final String EXTRA_SPECIAL_OFFERS = "extra_special_offers";
    /**
     * Argument key for whether the promo tag is clickable. The flag is copied into the
     * PromotionInfo built in populateView and passed on to bundled items.
     */
    private static final String EXTRA_SPECIAL_OFFERS_TAG_CLICKABLE = "extra_special_offers_tag_clickable";
    /**
     * Argument key for full mode. loadBundleData defaults a missing key to true, so only an
     * explicit false turns full mode off.
     */
    private static final String EXTRA_FULL_MODE = "extra_full_mode";
    /**
     * Argument key for the shelf list item parcel. Its presence, together with the item's
     * isPlpDataAvilable flag, makes loadDetails use the enrichment endpoint.
     */
    private static final String SHELF_LIST_ITEM = "shelflistitem";

    /** The loaded product details. */
    @Nullable
    ProductDetails.Item mItem;

    /**
     * The item in the cart for this product, if any.
     */
    private com.zalmelix.android.restapi.service.data.Cart.CartItem mCartItem;
    /**
     * Cart item used instead of mCartItem when the CXO migration flag is on. It is seeded from the
     * arguments, replaced from the CXO helper on each cart change, and created in
     * applySelectedQuantity when it is still null.
     */
    private Cart.CartItems mCXOCartItem;
    /**
     * Large image URL of the loaded item, or null when the item has none. It is passed to the
     * reviews screen and the write-review screen.
     */
    private String mItemImageUrl;
    /**
     * Set once the reviews request has finished or is known to be unnecessary. Together with
     * mReviewsLoading it stops fetchAndPopulateReviews from adding a second reviews section.
     * onCreateView resets both flags for each new view.
     */
    private boolean mAllReviewsLoaded;
    /**
     * True while the reviews request is in flight. This keeps a cart-triggered or repeated
     * populateSections from starting a second request.
     */
    private boolean mReviewsLoading;
    /**
     * Container inside the reviews section. The loading row, statistics, review rows and
     * no-reviews view are added to it. It stays null until the section is first built.
     */
    private ViewGroup mReviewsContainer;
    /**
     * Statistics taken from the reviews response. The rating label's click handler opens the
     * reviews screen only when this is non-null.
     */
    private ReviewsResponse.Includes.Product.ReviewStatistics mStatistics;
    /**
     * Favorite dialog listener. It is created lazily once and reused on every call to
     * updateFavoriteIndicator.
     */
    private View.OnClickListener mFavClickListener;
    private ProductDetailsViewModel viewModel;
    private LithoView              mTopDynamicSection;
    private DynamicLoader          mTopDynamicSectionLoader;
    private LithoView              mBottomDynamicSection;
    private DynamicLoader          mBottomDynamicSectionLoader;
    private ContentLoader          mContentLoader;

    // commodity description section
    private View mNutritionalValuesHeaderView;
    /**
     * Header and rows container of the most recently created nutritional values section.
     * onConfigurationChanged rebuilds the table into these two views.
     */
    private ViewGroup mNutritionalValuesSectionRowsContainer;

    // header of the nutritional colour table, hidden when the iconography section is shown
    private View mNutritionsHeaderForColorfultGridView;
    /**
     * Set when an informational icon resolves. The icon callback and the color table can run in
     * either order, so both consult this flag and the header field to keep the table header hidden
     * once icons show.
     */
    private boolean mNutritionsHeaderShownForIconography;

    // reference to the views container
    @Nullable
    private View mView;

    /**
     * Product id from the arguments. It is the key for cart and shopping-list lookups, favorites,
     * content loading, transition names and the app-indexing URL.
     */
    String mItemId;


    /** Store cart listener required for binding view with cart changes. */
    private ICartManager.CartListener mCartListener;

    /**
     * Quantity controller for the add button. initCartActionBar replaces it on every render, and
     * it stays null until the first item is drawn, which onCartChanged and onActivityResult check.
     */
    private ItemQuantityController mItemQuantityController;

    /**
     * Special-offers flag from the arguments. It is passed to the bundle adapter and to product
     * pages opened from bundled items.
     */
    private boolean mSpecialOffers;
    /**
     * If set, the promo tag is clickable.
     */
    private boolean mSpecialOffersTagIsClickable;

    /**
     * Flag stating whether this item is available for sale and whether its price should be displayed, etc.
     */
    private boolean mIsAvailable;

    /**
     * Whether the full page is shown: dynamic sections, reviews and active buttons.
     */
    private boolean mIsFullModeEnabled;
    /**
     * Set only by the shelf view-holder factory, directly on the instance. It is not stored in the
     * arguments or in the saved state bundle. When true, back press pops this fragment.
     */
    private Boolean mIsFavoriteMode = false;
    /*
    Holding the shelf Item from the list for shared transition
    */
    @Nullable
    private ShelfListItem mPreviewShelfItem;

    /** holds the dmt view model object. */
    private DmtViewModel mDmtViewModel;
    /** reference holding the dmt factory for creating view model objects. */
    private DmtViewModelFactory mDmtViewModelFactory;
    /**
     * Adapter to be used for the viewPager.
     */
    private DmtPagerAdapter mPagerAdapter;

    /**
     * holds the quantity for the selected item
     * this should only be manipulated from the onActivityResult onwards and consumed in initCartActionBar
     */
    @Nullable
    private BigDecimal mPendingQty;

    /**
     * shelf id of the item's primary shelf
     */
    @Nullable
    private String mShelfId;

    /**
     * The shelf item passed in the arguments.
     */
    ShelfListItem mShelfListItem;

    //region Listeners

    private CXOHelper   mCXOHelper = new CXOHelper();

    /**
     * Click handler for a clickable multisave promotion. populateMeatSticker sets it. The meat
     * sticker, the promo banner and the missed-items text from onCartChanged all use it, and it
     * keeps its previous value when the current promotion is not clickable.
     */
    private View.OnClickListener mOnPromotionClickListener;

    /**
     * Listener for favorites changes including initial population of favorites cache
     * when the fragment is instantiated while the cache is still empty.
     */
    private final FavoritesManager.OnFavoritesChangedListener mFavChangeListener = new FavoritesManager.OnFavoritesChangedListener() {
        @Override
        public void onChanged() {
            // The indicator needs mItem, so changes that arrive before the load are ignored;
            // populateView calls updateFavoriteIndicator once the item exists.
            if (null != mItem) {
                updateFavoriteIndicator();
            }
        }
    };
    /**
     * Listener for responses to adding / removing from favorites.
     */
    final NetworkCallback<FavoritesUpdateResponse> mFavToggleResponseListener = new NetworkCallback<FavoritesUpdateResponse>() {
        @Override
        public void onFailure(Integer error, FavoritesUpdateResponse response) {
            // Error code 90002 shows the connection-error message. Any other code, including null,
            // shows the generic error message.
            if (null != error && 90002 == error) {
                DialogHelper.displayErrorDialog(R.string.error_connection, mContext, SCREEN_NAME);
            } else {
                DialogHelper.displayErrorDialog(R.string.oops_error, mContext, SCREEN_NAME);
            }
        }
        @Override
        public void onSuccess(FavoritesUpdateResponse response) { }
    };
    //endregion
    //region Helper methods
    //////////////////////////////////////////////////////////////////////////////////////////
    //                                  Helpers
    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * creates a new instance of the {@link ProductDetailsFragment} with the supplied data
     * @param context instance of activity context
     * @param viewHolder view holder instance reference
     * @param shelfListItem item for viewing details
     * @param specialOffer flag displays if special offer is selected
     * @param specialOfferTagClickable flag displays if special offer tag is clickable
     * @param isFavoriteMode flag displays if the shelf-item has been sent from FavoritesFragment
     * @return new instance of the product details fragment
     */
    public static ProductDetailsFragment newInstance(Context context, @NonNull ShelfListAdapter.ShelfItemViewHolder viewHolder, @NonNull ShelfListItem shelfListItem, boolean specialOffer, boolean specialOfferTagClickable, boolean isFavoriteMode) {
        // Builds the base arguments through the id factory, which writes no full-mode key, so
        // loadBundleData treats this fragment as full mode.
        ProductDetailsFragment fragment = newInstance(shelfListItem.id, specialOffer, specialOfferTagClickable);

        // start the transition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Transition names are only available from API 22 up, matching the @TargetApi on the
            // method. This call also stores mPreviewShelfItem, which setPreview later draws.
            fragment.startSharedElementTransition(context, viewHolder, shelfListItem);
        }

        // add the shelf item to the arguments
        Bundle newBundle = fragment.getArguments();

        // Adds the shelf item so loadBundleData restores it as mShelfListItem. That field selects
        // the enrichment endpoint in loadDetails and supplies the base data merged with the
        // enrichment.
        if (newBundle != null) {
            newBundle.putParcelable(SHELF_LIST_ITEM, shelfListItem);
        } else {
            newBundle = new Bundle();
            newBundle.putParcelable(SHELF_LIST_ITEM, shelfListItem);
            fragment.setArguments(newBundle);
        }

        // Written straight onto the instance rather than into the arguments bundle.
        fragment.mIsFavoriteMode = isFavoriteMode;

        // The primary shelf id is later passed to the ContentLoader in initializeDynamicSection.
        fragment.setShelfId(shelfListItem.primaryShelf);

        return fragment;
    }

    /**
     * Creates a product details fragment for the supplied id.
     * @param id id of the item for which to display details
     * @param specialOffers if true, display special offers
     * @param specialOffersTagClickable if true, make the promo tag clickable
     * @return fragment instance
     */
    public static ProductDetailsFragment newInstance(String id, boolean specialOffers, boolean specialOffersTagClickable) {
        // Id-only arguments carry no shelf item and no full-mode key. Full mode therefore defaults
        // to true, and loadDetails always takes the PDP endpoint for fragments made here,
        // including bundled items opened from populateBundle.
        Bundle args = new Bundle();
        args.putString(EXTRA_ITEM_ID, id);
        args.putBoolean(EXTRA_SPECIAL_OFFERS, specialOffers);
        args.putBoolean(EXTRA_SPECIAL_OFFERS_TAG_CLICKABLE, specialOffersTagClickable);
        args.putBoolean("extra_use_play_client", true);
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * creates a new instance of the ProductDetails fragment
     * @param shelfListItem item for viewing details
     * @param specialOffers if true, display special offers
     * @param specialOfferTagClickable if true, make the promo tag clickable
     * @return fragment instance
     */
    public static ProductDetailsFragment newInstance(ShelfListItem shelfListItem, boolean specialOffers, boolean specialOfferTagClickable) {
        // Carries the shelf item, so loadDetails uses the enrichment endpoint when that item's
        // isPlpDataAvilable flag is set. The PDP endpoint is used otherwise.
        Bundle args = new Bundle();
        args.putString(EXTRA_ITEM_ID, shelfListItem.id);
        args.putBoolean(EXTRA_SPECIAL_OFFERS, specialOffers);
        args.putBoolean(EXTRA_SPECIAL_OFFERS_TAG_CLICKABLE, specialOfferTagClickable);
        args.putBoolean("extra_use_play_client", true);
        args.putParcelable(SHELF_LIST_ITEM, shelfListItem);
        args.putBoolean(EXTRA_FULL_MODE, true);
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This method is used for displaying cart item details on the cart page
     *
     * @param cxoCartItem the cart item
     * @param specialOffers if true, display special offers
     * @param specialOfferTagClickable if true, make the promo tag clickable
     * @return fragment instance
     */
    public static ProductDetailsFragment newInstance(Cart.CartItems cxoCartItem, boolean specialOffers, boolean specialOfferTagClickable) {
        // The cart item's SKU id becomes the product id. The item itself is stored so the quantity
        // controller starts from it when the CXO flag is on.
        Bundle args = new Bundle();
        args.putString(EXTRA_ITEM_ID, cxoCartItem.getSkuId());
        args.putBoolean(EXTRA_SPECIAL_OFFERS, specialOffers);
        args.putBoolean(EXTRA_SPECIAL_OFFERS_TAG_CLICKABLE, specialOfferTagClickable);
        args.putBoolean("extra_use_play_client", true);
        args.putParcelable(CXO_CART_ITEM, cxoCartItem);
        args.putBoolean(EXTRA_FULL_MODE, true);
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a product details fragment for the supplied id, without special offers.
     *
     * @return fragment instance
     */
    public static ProductDetailsFragment newInstance(String id, Boolean specialOfferTagClickable) {
        // Special offers are always off here, and the play-client key is false, unlike the other
        // factories.
        Bundle args = new Bundle();
        args.putString(EXTRA_ITEM_ID, id);
        args.putBoolean(EXTRA_SPECIAL_OFFERS, false);
        args.putBoolean(EXTRA_SPECIAL_OFFERS_TAG_CLICKABLE, specialOfferTagClickable);
        args.putBoolean("extra_use_play_client", false);
        args.putBoolean(EXTRA_FULL_MODE, true);
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This method defines dynamic sections if the flag is set
     */
    private void initializeDynamicSection() {
        // Dynamic sections exist only in full mode. Outside it the section views stay null and no
        // content is requested.
        if (mIsFullModeEnabled) {
            mTopDynamicSection = ViewUtil.findViewById(mView, R.id.dynamic_top_section);
            mBottomDynamicSection = ViewUtil.findViewById(mView, R.id.dynamic_bottom_section);
            // The loader is created once per fragment instance. A later onCreateView picks up the
            // new section views, but the loader and its listener are kept, and onResume calls
            // initLoader again.
            if(mContentLoader == null) {
                mContentLoader = new ContentLoader(mContext, "/pages/mobileapp/browse/product", mItemId, mShelfId, "Ntt=", null);
                mContentLoader.addContentListener(mContentListener);
                mContentLoader.setHookLogicFields("PDPApp", "viewed-sku");
                mContentLoader.initLoader();
            }
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    //                            Fragment's lifecycle methods
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void loadBundleData(@Nullable Bundle bundle) {
        // The base class loads its own fields first. A null bundle leaves every field here at its
        // default, so full mode stays false in that case.
        super.loadBundleData(bundle);

        if (bundle != null) {
            mItemId = bundle.getString(EXTRA_ITEM_ID);
            mSpecialOffersTagIsClickable = bundle.getBoolean(EXTRA_SPECIAL_OFFERS_TAG_CLICKABLE);
            mSpecialOffers = bundle.getBoolean(EXTRA_SPECIAL_OFFERS);
            // A missing key defaults to true, so fragments built without the key still show
            // dynamic sections, reviews and active buttons.
            mIsFullModeEnabled = bundle.getBoolean(EXTRA_FULL_MODE, true);
            mShelfListItem = bundle.getParcelable(SHELF_LIST_ITEM);
            mCXOCartItem = bundle.getParcelable(CXO_CART_ITEM);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.informAboutTooLargePayload(outState, TAG);
        // Writes the id and the three flags under the same keys loadBundleData reads, so restoring
        // from this bundle gives the same mode. The shelf item, cart item and favorite mode are
        // not written.
        outState.putString(EXTRA_ITEM_ID, mItemId);
        outState.putBoolean(EXTRA_SPECIAL_OFFERS_TAG_CLICKABLE, mSpecialOffersTagIsClickable);
        outState.putBoolean(EXTRA_SPECIAL_OFFERS, mSpecialOffers);
        outState.putBoolean(EXTRA_FULL_MODE, mIsFullModeEnabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, and the fragment itself observes
        // personalization responses through onChanged. The base type listener registered with
        // ContentManager here is removed in onDestroy, keeping the pair balanced.
        viewModel = ViewModelProviders.of(this).get(ProductDetailsViewModel.class);
        viewModel.getPersonalizationResponseLiveData().observe(this, this);
        ContentManager.getTypeListenerManager().add(viewModel.getPersonalizationResponseBaseTypeListener());
        // In a shopping list the item comes from the list manager, and no cart listener is
        // registered.
        if (isShoppingList()) {
            mCartItem = ShoppingListManager.getInstance().getItemByStoresId(mItemId);
        } else {
            // Without the CXO flag the legacy cart manager is queried and a listener is
            // registered. onDestroy removes it through mCartListener.
            if(!FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)){
                final com.zalmelix.android.service.base.CartManager cartManager = com.zalmelix.android.service.base.CartManager.get(mContext);
                mCartItem = cartManager.getItemInCart(mItemId);
                mCartListener = new ICartManager.CartListener() {
                    @Override
                    public void onChanged() {
                        onCartChanged();
                    }
                };
                cartManager.addCartListener(mCartListener);
            }else {
                // With the flag on, cart updates are observed as LiveData tied to this fragment's
                // lifecycle, so no manual removal is needed. The updated model is ignored because
                // onCartChanged reads the cart through the CXO helper. When no manager instance
                // exists, no updates are observed.
                if(CartManager.Companion.getInstance()!=null)
                CartManager.Companion.getInstance().getUpdatedCart().observe(this, cartModel -> {
                    onCartChanged();
                });
            }

        }

        /*
        Store the item as recently viewed
         */
        RecentlyViewedItemsUtils.addRecentlyViewedItem(mItemId);
        // The DMT view model is scoped to the activity, so fragments in the same activity share
        // it. Without an activity it stays null, and fetchAndPopulateProductImage then skips
        // loading the gallery.
        mDmtViewModelFactory = new DmtViewModelFactory(AsdaServiceFactory.get());
        if (getActivity() != null) {
            mDmtViewModel = ViewModelProviders.of(getActivity(), mDmtViewModelFactory).get(DmtViewModel.class);
        }
        // The pager adapter starts with no URLs. They arrive from the DMT state stream in
        // fetchAndPopulateProductImage.
        mPagerAdapter = new DmtPagerAdapter(getContext(), new ArrayList<String>());
    }

    /**
     * get current item name
     * @return the item name, or an empty string if there is none
     */
    @NonNull
    private String getItemName() {
        return mItem != null && mItem.name != null ? mItem.name : "";
    }

    @Override
    public void onDestroy() {
        // mCartListener is set only in the legacy-cart branch of onCreate, so this removal runs
        // only when that listener was registered.
        if (null != mCartListener) {
            com.zalmelix.android.service.base.CartManager.get(mContext).removeCartListener(mCartListener);
        }
        // Matches the registration in onStart. The same removal also happens in onStop.
        FavoritesManager.get(mContext).removeFavoritesChangeListener(mFavChangeListener);
        if(mGoogleApiClient != null) {
            // The end event is sent only when an item was loaded, because the start event is sent
            // only after a successful first load.
            if(mItem!=null)
            AppIndex.AppIndexApi.end(mGoogleApiClient, getAction());
            mGoogleApiClient.disconnect();
        }
        // Destroys the content loader and clears the reference.
        if (mContentLoader != null) {
            mContentLoader.onDestroy();
            mContentLoader = null;
        }
        ContentManager.getTypeListenerManager().remove(viewModel.getPersonalizationResponseBaseTypeListener());
        viewModel.getPersonalizationResponseLiveData().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Shows the was-price struck through. When pricePerWt is "Both", the struck price is appended
     * to the weight line instead and the was-price view is hidden. That relies on the weight text
     * being set first, which populateView and setPreview both do.
     */
    private void populateWasPrice(String wasPrice, String pricePerWt) {
        TextView wasPriceTextView = ViewUtil.findViewById(mView, R.id.was_price);

        if (!TextUtils.isEmpty(wasPrice)) {
            SpannableStringBuilder wasPriceCharSequence = new SpannableStringBuilder(wasPrice);
            // The strike span covers the whole string. For example, "£2.50" is struck from index 0
            // to 5.
            wasPriceCharSequence.setSpan(new StrikethroughSpan(), 0, wasPriceCharSequence.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if ("Both".equals(pricePerWt)) {
                TextView weightInfoView = mView.findViewById(R.id.product_details_weight_info);
                weightInfoView.setText(ShelfListItem.concatPricePerUOMWasPrice(weightInfoView.getText(), wasPriceCharSequence));
                wasPriceTextView.setVisibility(View.GONE);
            } else {
                wasPriceTextView.setText(wasPriceCharSequence);
                wasPriceTextView.setVisibility(View.VISIBLE);
                // Screen readers hear the before-discount wording instead of the bare struck text.
                wasPriceTextView.setContentDescription(mContext.getString(R.string.product_before_discount_price_content_decription, wasPriceCharSequence));
            }

        } else {
            wasPriceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for items on sale. The regular price goes struck into the was-price view, and the
     * caller puts the sale price into the main price view. An empty price hides the was-price
     * view.
     */
    private void populateSalePrice(String price) {
        TextView salePriceTextView = ViewUtil.findViewById(mView, R.id.was_price);
        if (!TextUtils.isEmpty(price)) {
            SpannableStringBuilder priceCharSequence = new SpannableStringBuilder(price);
            priceCharSequence.setSpan(new StrikethroughSpan(), 0, priceCharSequence.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            salePriceTextView.setText(priceCharSequence);
            salePriceTextView.setVisibility(View.VISIBLE);
            salePriceTextView.setContentDescription(mContext.getString(R.string.product_before_discount_price_content_decription, priceCharSequence));
        } else {
            salePriceTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one large promo icon to the container. A null icon adds nothing. The icon view, the
     * divider and the container are made visible only by a successful image load, and a failed
     * load hides only that icon.
     */
    private void populatePromoIcon(IconographyResponse.Icon icon, ViewGroup iconsContainer) {
        if (icon != null) {
            ViewGroup promoIcon = (ViewGroup) ViewUtil.inflate(mContext, R.layout.promo_icon_large, iconsContainer);
            ViewUtil.setText(R.id.promo_icon_label, promoIcon, icon.getShortLabel());
            iconsContainer.addView(promoIcon);
            final ImageView iconView = (ImageView) promoIcon.findViewById(R.id.promo_icon);
            ImageLoaderRequest imageLoaderRequest = new ImageLoaderRequest.Builder()
                    .path(icon.imageUrl)
                    .width(mContext.getResources().getDimensionPixelSize(R.dimen.iconography_large))
                    .height(mContext.getResources().getDimensionPixelSize(R.dimen.iconography_large))
                    .build();
            ImageLoader.INSTANCE.load(mContext, iconView, imageLoaderRequest,new ImageLoaderCallback(new
                    ImageLoaderListener() {
                @Override
                public void onSuccess() {
                    iconView.setVisibility(View.VISIBLE);
                    // The load callback can arrive after the view was destroyed, so mView is
                    // checked first.
                    if(mView != null) {
                        mView.findViewById(R.id.promo_icons_divider).setVisibility(View.VISIBLE);
                    }
                    iconsContainer.setVisibility(View.VISIBLE);
                }
                @Override
                public void onError() {
                    iconView.setVisibility(View.GONE);
                }
            }));
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////
    //                                  View population
    ///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Inflates the layout and shows the preview, if any.
     * @return fragment's view
     */
    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on each call. The dynamic sections bind to the new views, then
        // the shelf-row preview is drawn when one was stored by the transition factory.
        mView = inflater.inflate(R.layout.product_details, container, false);
        initializeDynamicSection();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setPreview();
        }

        // Reset so that fetchAndPopulateReviews builds the reviews section again in the new view.
        // mReviewsContainer still points at the old view until that method replaces it.
        mReviewsLoading = mAllReviewsLoaded = false;

        return mView;
    }

    /**
     * Sets up the express banner.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set up after the base class has handled the new view.
        setupExpressBanner(view);
    }

    /**
     * Shown only when express is enabled and the express helper allows the banner. The
     * reserved-until time is read from the CXO cart response or from the legacy cart, depending on
     * the migration flag.
     */
    private void setupExpressBanner(View view) {
        final AppCompatTextView expressBanner = view.findViewById(R.id.product_details_express_banner);
        if (Utils.isExpressEnabled(mContext) && ExpressUtils.Companion.showExpressBanner(mContext)) {
            expressBanner.setVisibility(View.VISIBLE);
            if(FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)){
                expressBanner.setText(ExpressUtils.Companion.getTextForReserveUntilExpressBanner(CartManager.Companion.getInstance().getCartResponse().getData().getCart().getFulfillmentDetails().getSlotInfo().getBookedUntilTime(), mContext, R.drawable.ic_express));
            }else {
                expressBanner.setText(ExpressUtils.Companion.getTextForReserveUntilExpressBanner(com.zalmelix.android.service.base.CartManager.get(mContext).getCart().bookedUntilTime, mContext, R.drawable.ic_express));
            }
        } else {
            expressBanner.setVisibility(View.GONE);
        }
    }

    /**
     * This method creates a new action for indexing
     * @return the view action for this product
     */
    private Action getAction() {
        // Builds the view action used both for starting and ending app indexing. The name is the
        // app name followed by the item name once loaded, and the URL ends with mItemId.
        return new Action.Builder("http://schema.org/ViewAction")
            .setObject(new Thing.Builder()
                .setName(mContext.getString(R.string.app_name) + (mItem != null ? " " + mItem.name : ""))
                .setDescription("Grocery search results page")
                .setUrl(Uri.parse("https://groceries.example/product/" + mItemId))
                .build())
            .setActionStatus("http://schema.org/CompletedActionStatus")
            .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Details reload on every start, not only the first, so returning to the page refreshes
        // price, stock and cart state. Passing false asks for a full render. Sections are still
        // added only once per view because populateSections checks whether its container is empty.
        loadDetails(false);
        // Paired with the removal in onStop, so favorite changes refresh the indicator only while
        // the fragment is started.
        FavoritesManager.get(mContext).addFavoritesChangeListener(mFavChangeListener);
        if (mView != null) {
            // Lets the title take focus in touch mode after start.
            mView.findViewById(R.id.product_details_title).setFocusableInTouchMode(true);
        }
    }

    @Override
    public void onStop() {
        // Removed before the base class stops, undoing the registration in onStart.
        FavoritesManager.get(mContext).removeFavoritesChangeListener(mFavChangeListener);
        super.onStop();
        // Both dynamic loaders exist only after the content listener has completed at least once,
        // so each is checked for null.
        if (mTopDynamicSectionLoader != null) {
            mTopDynamicSectionLoader.onStop();
        }
        if (mBottomDynamicSectionLoader != null) {
            mBottomDynamicSectionLoader.onStop();
        }
        // Clears the gallery page click listener. A new one is set when the gallery is populated
        // again after the next load.
        mPagerAdapter.setOnPageClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the content loader on resume. It is null outside full mode.
        if (mContentLoader != null)
            mContentLoader.initLoader();
    }

    /**
     * Starts from the shelf item's data. When enrichment info is present, productDetails is
     * replaced with the parsed enrichment; otherwise the item carries only the shelf data.
     */
    private ProductDetails.Item buildProductDetailsFromEnrichment(final IroProductDetailsEnrichment.ItemEnrichment itemEnrichment, final ShelfListItem defaultData) {
        ProductDetails.Item item = ShelfListItem.buildFromShelfListItemData(defaultData);
        if (itemEnrichment != null && itemEnrichment.getEnrichmentInfo() != null) {
            item.productDetails = viewModel.getProductDetailsEnrichmentParser().parse(itemEnrichment.getEnrichmentInfo());
        }
        return item;
    }

    /**
     * Only the first PDP item is used. It is turned into a shelf item and then enriched from its
     * own enrichment block. A null or empty response gives null, which the caller turns into an
     * error dialog.
     */
    private ProductDetails.Item buildProductDetailsFromPdp(final IroProductDetailsPdp iroProductDetailsPdp) {
        if (iroProductDetailsPdp != null) {
            if (iroProductDetailsPdp.getItems() != null && iroProductDetailsPdp.getItems().size() > 0) {
                final ShelfListItem shelfListItem = ShelfListItem.buildShelfObjectPdp(iroProductDetailsPdp.getItems().get(0), true);
                return buildProductDetailsFromEnrichment(iroProductDetailsPdp.getItems().get(0).getItemEnrichment(), shelfListItem);
            }
        }
        return null;
    }

    /**
     * Requests the extended enrichment for mItemId and merges it with mShelfListItem. Success
     * stores mItem, the image URL and availability, hides both loading views and renders. Failure
     * shows an error dialog and pops.
     */
    private void loadIroEnrichmentDetails(final boolean onCartChanged) {
        final NetworkCallback iroCallback = new NetworkCallback<IroProductDetailsEnrichment>() {
            @Override
            public void onFailure(Integer error, IroProductDetailsEnrichment iroProductDetailsEnrichment) {
                // The response can arrive after the fragment was detached. In that case nothing is
                // shown and nothing is popped.
                if (!isDetached()) {
                    if (mContext != null) {
                        AsdaDialogHelper.displayErrorDialog(iroProductDetailsEnrichment, error, mContext, SCREEN_NAME);
                    }
                    // Pops even when no context is left for the dialog.
                    pop();
                }
            }

            @Override
            public void onSuccess(IroProductDetailsEnrichment iroProductDetailsEnrichment) {
                if (!isDetached()) {
                    ProductDetails.Item item = null;
                    if (iroProductDetailsEnrichment != null && iroProductDetailsEnrichment.getItems() != null && iroProductDetailsEnrichment.getItems().size() > 0) {
                        item = buildProductDetailsFromEnrichment(iroProductDetailsEnrichment.getItems().get(0).getItemEnrichment(), mShelfListItem);
                    }
                    if (item != null) {
                        mItem = item;
                        // Keeps only a non-empty large image URL, so the reviews screens receive
                        // null rather than an empty string.
                        mItemImageUrl = mItem.images != null && !TextUtils.isEmpty(mItem.images.largeImage) ? mItem.images.largeImage : null;

                        // mIsAvailable drives the price color, the add button state and the
                        // alternatives button.
                        mIsAvailable = ShelfItem.isAvailable(mItem.availability);

                        if (null != mView) {
                            mView.findViewById(com.zalmelix.android.home.R.id.loading_view).setVisibility(View.GONE);
                            mView.findViewById(R.id.secondary_loading).setVisibility(View.GONE);
                        }
                        // With onCartChanged true, populateView skips images, icons, sections and
                        // its own closing onCartChanged call.
                        populateView(onCartChanged);
                        // App indexing starts only on the first full load, not on cart-triggered
                        // reloads, which avoids starting it twice for one item.
                        if (!onCartChanged && mGoogleApiClient != null)
                            AppIndex.AppIndexApi.start(mGoogleApiClient, getAction());
                    } else {
                        // The error dialog pops the fragment when dismissed, because no item is
                        // left to show.
                        DialogHelper.displayErrorDialog(R.string.error_loading_details, mContext, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pop();
                            }
                        }, SCREEN_NAME);
                    }
                }
            }
        };

        AsdaServiceFactory.get().iroGetProductEnrichment(mItemId, "extended", iroCallback);
    }

    /**
     * Same flow as the enrichment loader, but the whole item is built from the PDP response alone,
     * without needing a shelf item.
     */
    private void loadIroPdpDetails(final boolean onCartChanged) {
        final NetworkCallback iroCallback = new NetworkCallback<IroProductDetailsPdp>() {
            @Override
            public void onFailure(Integer error, IroProductDetailsPdp iroProductDetailsPdp) {
                if (!isDetached()) {
                    if (mContext != null) {
                        AsdaDialogHelper.displayErrorDialog(iroProductDetailsPdp, error, mContext, SCREEN_NAME);
                    }
                    pop();
                }
            }

            @Override
            public void onSuccess(IroProductDetailsPdp iroProductDetailsPdp) {
                if (!isDetached()) {
                    final ProductDetails.Item item = buildProductDetailsFromPdp(iroProductDetailsPdp);
                    if (item != null) {
                        mItem = item;
                        mItemImageUrl = mItem.images != null && !TextUtils.isEmpty(mItem.images.largeImage) ? mItem.images.largeImage : null;

                        mIsAvailable = ShelfItem.isAvailable(mItem.availability);

                        if (null != mView) {
                            mView.findViewById(com.zalmelix.android.home.R.id.loading_view).setVisibility(View.GONE);
                            mView.findViewById(R.id.secondary_loading).setVisibility(View.GONE);
                        }
                        populateView(onCartChanged);
                        if (!onCartChanged && mGoogleApiClient != null)
                            AppIndex.AppIndexApi.start(mGoogleApiClient, getAction());
                    } else {
                        DialogHelper.displayErrorDialog(R.string.error_loading_details, mContext, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pop();
                            }
                        }, SCREEN_NAME);
                    }
                }
            }
        };

        AsdaServiceFactory.get().iroGetProductDetailsPdp(mItemId, "extended", iroCallback);
    }

    private void loadDetails(final boolean onCartChanged) {
        // The enrichment endpoint is used only when the arguments held a shelf item whose
        // isPlpDataAvilable flag is set. Every other case, including id-only and cart-item entry
        // points, uses the PDP endpoint. Both routes end in populateView.
        if (mShelfListItem != null && (mShelfListItem == null || mShelfListItem.isPlpDataAvilable)) {
            loadIroEnrichmentDetails(onCartChanged);
        } else {
            loadIroPdpDetails(onCartChanged);
        }
    }

    /**
     * Generates the product details view based on the data in {@link #mItem}.
     * @param onCartChanged if this method is called when the cart changes
     */
    private void populateView(final boolean onCartChanged) {
        // Nothing is drawn until an item has loaded.
        if (mItem == null) {
            return;
        }

        ViewUtil.setText(R.id.product_details_title, mView, mItem.name);
        // A bundle replaces the weight line with the bundle count, so the bundled-items array
        // length is passed, or 0 when there is none.
        populateWeightInfo(mItem.weight, mItem.pricePerUOM,
                            mItem.bundledItems != null ? mItem.bundledItems.length : 0);

        final int availability = ShelfItem.getAvailability(mItem.availability);
        PromotionInfo promotionInfo = mItem.promotionInfo;
        // When the item carries no PromotionInfo, one is built from the item's promo fields, the
        // tag-clickable flag from the arguments and the price converted to BigDecimal.
        if (promotionInfo == null) {
            promotionInfo = PromotionInfo.create(mItem.promoId, PromotionInfo.getPromoType(ShelfItem.getAvailability(mItem.availability), mItem.promoType), mItem.promoDetailFull, RestUtils.poundStringToBigDecimal(mItem.price), mItem.meatStickerDetails, mSpecialOffersTagIsClickable, true, mItem.promoOfferTypeCode, mItem.promoQty, mItem.promoValue);
        }
        boolean showSalePrice  = showSaleSticker(mItem);

        // Runs before the closing onCartChanged call, so mOnPromotionClickListener is ready for
        // the missed-items text it wires up.
        populateMeatSticker(promotionInfo, showSalePrice);

        // A zero price counts as unavailable. The price block is skipped and the overlay label
        // shows the unavailable text instead.
        final boolean priceUnavailable = Utils.isZero(mItem.price);
        if (!priceUnavailable) {
            String priceToDisplay = mItem.price;
            String wasPriceToDisplay = mItem.wasPrice;

            // Populate was_price/price for a different tag structure on Product Page
            if (availability == 1 && mItem.wasPrice != null) {
                // Coming-soon items with a was-price show it directly, without asking the
                // promotion. For example, availability 1 with wasPrice "£2.00" shows a struck
                // "£2.00".
                populateWasPrice(mItem.wasPrice, mItem.pricePerWt);
            } else if (showSalePrice) {
                // On sale, the regular price goes into the was-price view and the main view shows
                // the sale price. For example, price "£3.00" with sale price "£2.00" shows a
                // struck "£3.00" and a main price of "£2.00".
                populateSalePrice(mItem.price);
                priceToDisplay = mItem.getSalePrice();
            } else {
                // Otherwise the promotion chooses which was-price to show from the item's was,
                // regular and sale prices. Without a promotion the was-price is hidden.
                wasPriceToDisplay = promotionInfo == null ? null : promotionInfo.getWasPriceToDisplay(wasPriceToDisplay, mItem.price, mItem.getSalePrice());
                populateWasPrice(wasPriceToDisplay, mItem.pricePerWt);
            }

            TextView priceView = mView.findViewById(R.id.price);
            // Available and coming-soon items get the normal price color. All others get the
            // disabled color.
            priceView.setTextColor(ContextCompat.getColor(mContext, mIsAvailable || availability == 1 ? R.color.almost_black : R.color.disabled_price));

            TextView wasPriceView = ViewUtil.findViewById(mView, R.id.was_price);

            priceView = ViewUtil.findViewById(mView, R.id.price);
            priceView.setText(priceToDisplay);

            // The content description depends on whether a was-price is visible. That visibility
            // was decided just above by populateWasPrice or populateSalePrice.
            if (wasPriceView.getVisibility() == View.VISIBLE) {
                priceView.setContentDescription(mContext.getString(R.string.product_after_discount_price_content_decription, priceToDisplay));
            } else {
                priceView.setContentDescription(mContext.getString(R.string.product_price_content_decription, priceToDisplay));
            }
        } // else will not be displayed in the UI at all

        // The overlay is shown only for a zero price, and its text is set only in that case.
        mView.findViewById(R.id.unavailable_label_overlay).setVisibility(priceUnavailable ? View.VISIBLE : View.GONE);
        if (priceUnavailable) {
            ViewUtil.setText(R.id.unavailable_label_overlay, mView, mContext.getString(R.string.price_unavailable));
        }

        // initCartActionBar builds the controller from mItem's price and weight fields, so it must
        // run after the item is set. It rebuilds the controller on every render, including
        // cart-triggered ones.
        initCartActionBar();

        // Runs after initCartActionBar so that hiding or disabling the add button and price for
        // future items overrides the state that initCartActionBar and updateDisplayedQty set.
        setupComingSoon(availability, mItem.futureItemText);

        // On cart-triggered renders this keeps the current image and only resets visibility and
        // listeners, except in the gallery branch, which subscribes again.
        fetchAndPopulateProductImage(onCartChanged);

        // Cart-triggered renders stop here. Icons, favorites, sections and reviews are built only
        // on full loads, and returning also avoids the closing onCartChanged call, which would
        // request details yet again.
        if (onCartChanged) {
            return;
        }

        final ViewGroup iconsContainer = ViewUtil.findViewById(mView, R.id.promo_icons);
        // Cleared first because each onStart performs a full render and would otherwise stack
        // duplicate icons.
        iconsContainer.removeAllViews();

        if (mItem.iconDetails != null && mItem.iconDetails.promotionalIcons != null) {
            Iconography.getInstance(mContext, new Callback<Iconography>() {
                @Override
                protected void onFinished(Iconography iconography) {
                    // Duplicate ids are filtered out, so each promo icon appears once even when
                    // the item lists it twice.
                    for (String iconId : iconography.filterOutDuplicates(mItem.iconDetails.promotionalIcons)) {
                        final IconographyResponse.Icon icon = iconography.getIcon(mContext, iconId);
                        populatePromoIcon(icon, iconsContainer);
                    }
                }
            }, AsdaServiceFactory.get());
        }

        updateFavoriteIndicator();

        // The rating label near the price is set first, and its result tells populateSections
        // whether to request reviews.
        populateSections(populateRatingsAndReviewsNearPrice());

        // cart may have changed if the cart has been refreshed
        onCartChanged();
    }

    /**
     * This method calculate if has the sale sticker
     * @return true if the sale sticker should be shown
     */
    private boolean showSaleSticker(final ProductDetails.Item item) {
        // The sale sticker needs availability 0, no bundled items and the on-sale flag.
        // bundledItemCount is a string: null counts as "0", and a non-number is logged and leaves
        // 0. For example, "2" gives false and "abc" gives 0, so the sticker can still show.
        boolean showSalePrice = false;

        int bundledItemCount = 0;
        try {
            final String count = item.bundledItemCount != null ? item.bundledItemCount : "0";
            bundledItemCount = Integer.parseInt(count);
        } catch (NumberFormatException ex) {
            Log.e(TAG, "Exception", ex);
        }

        if (ShelfItem.getAvailability(item.availability) == 0 && bundledItemCount == 0 && item.getOnSale()) {
                showSalePrice = true;
        }
        return showSalePrice;
    }

    /**
     * Sets up the large coming soon message.
     */
    private void setupComingSoon(int availability, String futureText) {
        // Availability 1 is treated as a future item throughout this class.
        boolean isFuture = availability == 1;
        TextView comingSoonView = ViewUtil.findViewById(mView, R.id.coming_soon);
        comingSoonView.setVisibility(isFuture ? View.VISIBLE : View.GONE);
        if (isFuture) {
            // Uses the item's future text, or the default coming-soon string when that text is
            // empty.
            comingSoonView.setText(TextUtils.isEmpty(futureText) ?
                mContext.getString(R.string.coming_soon)
                : futureText);
            ViewUtils.applyAsdaFont(comingSoonView);

            // do not show "add x more items to qualify" or "remaining offer for future items"
            mView.findViewById(R.id.add_more_multisave_items).setVisibility(View.GONE);
            mView.findViewById(R.id.promotion_tag).setVisibility(View.GONE);

            // Unless the item allows its future price to be shown, the add button, prices and
            // weight are hidden. Otherwise they stay visible, with the add button disabled and not
            // marked as in cart. During the preview mIsItem is still null, so the second branch
            // applies.
            if (mItem != null && !"Yes".equals(mItem.showFutureProductPrice)) {
                mView.findViewById(R.id.add_button_cart).setVisibility(View.GONE);
                mView.findViewById(R.id.price).setVisibility(View.GONE);
                mView.findViewById(R.id.was_price).setVisibility(View.GONE);
                mView.findViewById(R.id.product_details_weight_info).setVisibility(View.GONE);
            } else {
                mView.findViewById(R.id.add_button_cart).setEnabled(false);
                ((ButtonExtraStates)mView.findViewById(R.id.add_button_cart)).setHasItemInCart(false);
                mView.findViewById(R.id.price).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.was_price).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.product_details_weight_info).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Based on the state of cache updates the favorite indicator.
     * It uses the cached values - hence account must be logged in before this call.
     */
    final void updateFavoriteIndicator() {
        // Returns early when the layout has no favorite switch.
        View favButton = ViewUtil.findViewById(mView, R.id.favorite_switch);
        if (null == favButton) {
            return;
        }
        // Reads the cached favorite set, so the state is only correct once favorites are loaded.
        // The change listener redraws it after that.
        boolean isFav = FavoritesManager.get(mContext).isFavorite(mItemId);
        // show only when logged in
        if (Authentication.getInstance().isLoggedIn()) {
            favButton.setSelected(isFav);
            // The listener is built once. It reads the favorite status again on click, so the
            // dialog entries match the current state.
            if (mFavClickListener == null) {
                mFavClickListener = v -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setAdapter(com.zalmelix.android.base.core.view.ViewUtil.createArrayAdapterforFavAndList(getActivity(),
                            FavoritesManager.get(mContext).isFavorite(mItemId)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the first dialog entry toggles the favorite here. The response
                            // goes to mFavToggleResponseListener, which only reports failures.
                            if (which == 0) {
                                FavoritesManager.get(mContext).toggleFavoriteStatus(mItemId, mItem.deptId, mItem.deptName, mFavToggleResponseListener);
                            }
                        }
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                };
            }
            // Outside full mode the switch shows the state but gets no click listener.
            if (mIsFullModeEnabled) {
                favButton.setOnClickListener(mFavClickListener);
            }
        } else {
            // INVISIBLE rather than GONE, so the switch keeps its space in the layout for guests.
            favButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Valid means the promo data has both a non-empty quantity and a non-empty value. Callers
     * check promotionInfo for null first.
     */
    private boolean isPromoValid(final PromotionInfo promotionInfo) {
        return !TextUtils.isEmpty(promotionInfo.getData().promoQty) && !TextUtils.isEmpty(promotionInfo.getData().promoValue);
    }

    /**
     * Adds the multisave tag display if applicable
     */
    private void populateMeatSticker(PromotionInfo promotionInfo, boolean showSaleIcon) {
        // Sale takes precedence. The banner shows the sale type, the sticker is hidden, and the
        // method returns before any promotion click handler is set.
        View meatSticker = mView != null ? mView.findViewById(R.id.meat_sticker) : null;
        if (showSaleIcon) {
            AsdaPromoBannerView promoBannerView = (AsdaPromoBannerView) mView.findViewById(R.id.promotion_tag);
            promoBannerView.setVisibility(View.VISIBLE);
            promoBannerView.populatePromo(AsdaPromoBannerView.PromoType.PROMO_TYPE_SALE, "");
            if (meatSticker != null) {
                meatSticker.setVisibility(View.GONE);
            }
            return;
        }
        // Opens the link-save page for a clickable multisave, using the promotion id and display
        // text.
        if (promotionInfo != null && promotionInfo.hasClickableMultisave()) {
            mOnPromotionClickListener = (view) -> {
                    if (getContext() != null) {
                        push(ProductManager.INSTANCE.getLinkSaveFragment(getContext(),promotionInfo.getPromotionId(), promotionInfo.getDisplayText()), promotionInfo.getDisplayText());
                    }
                    // Type 1 promotions also send an engagement event for the incomplete-offer
                    // view with this item's id.
                    if (promotionInfo.getType() == 1){
                        Tracker.get().trackEvent(new AsdaAnalyticsEvent("missingMultisavesItemPage")
                                .putString("engagementReport", AsdaAnalyticsEvent.concatStringArgs("missed linksaves", "item page", mItemId, "incomplete offer view")));
                    }
            };
        }
        // The sticker shows the typed promo with quantity and value when both are non-blank after
        // trimming, and falls back to its display text otherwise. For example, qty "2" and value
        // "£5" call populatePromo with the sticker view type.
        if (promotionInfo != null && isPromoValid(promotionInfo)) {
            meatSticker.setVisibility(View.VISIBLE);
            if (meatSticker instanceof AsdaMeatStickerView) {
                if (promotionInfo.getData().promoQty != null && !promotionInfo.getData().promoQty.trim().equals("")
                        && promotionInfo.getData().promoValue != null && !promotionInfo.getData().promoValue.trim().equals("")) {
                    ((AsdaMeatStickerView) meatSticker).populatePromo(ProductUtils.getMeatStickerViewType(promotionInfo), promotionInfo.getData().promoValue, promotionInfo.getData().promoQty);
                } else {
                    ((AsdaMeatStickerView) meatSticker).setText(promotionInfo.getDisplayTextForMeatSticker());
                }
                ((AsdaMeatStickerView) meatSticker).setViewAllVisible(promotionInfo.hasClickableMultisaveMeatSticker());
            }
            // Only a sticker marked clickable gets the promotion click handler.
            if (promotionInfo.hasClickableMultisaveMeatSticker()) {
                meatSticker.setOnClickListener(mOnPromotionClickListener);
            }
        } else {
            meatSticker.setVisibility(View.GONE);
        }

        // The banner shows the rectangle promo text when the promotion has one, and is hidden
        // otherwise. It is clickable only for clickable multisave tags.
        AsdaPromoBannerView bannerView = (AsdaPromoBannerView) mView.findViewById(R.id.promotion_tag);
        if (promotionInfo != null && promotionInfo.getDisplayTextForRectanglePromo() != null) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.populatePromo(ProductUtils.getBannerViewType(promotionInfo), promotionInfo.getDisplayTextForRectanglePromo());

            if (promotionInfo.hasClickableMultisavePromoTag()) {
                bannerView.setOnClickListener(mOnPromotionClickListener);
                bannerView.setClickableView(true);
            } else {
                bannerView.setClickableView(false);
            }
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only in full mode, when both strings parse and the rounded count is positive.
     * For example, count "12.0" and rating "4.5" set a label of 12 reviews and return true. A
     * parse failure is logged and returns false.
     */
    private boolean populateRatingsAndReviewsNearPrice() {
        if (!mIsFullModeEnabled || TextUtils.isEmpty(mItem.totalReviewCount) || TextUtils.isEmpty(mItem.avgStarRating)) {
            return false;
        }
        try {
            final float avgStarRating = (float)Double.parseDouble(mItem.avgStarRating);
            final int totalReviewCount = (int)Math.round(Double.parseDouble(mItem.totalReviewCount));
            setupOverallRatingLabel(avgStarRating, totalReviewCount);
            return totalReviewCount > 0;
        } catch (Exception exc) {
            Log.e(TAG, "bad reviews: " + mItem.totalReviewCount + " " + mItem.avgStarRating);
        }
        return false;
    }

    /**
     * Setup the star rating and reviews.
     *
     * @param rating the average star rating
     * @param reviews the total number of reviews
     */
    private void setupOverallRatingLabel(final float rating, final int reviews) {
        // Also called from setPreview and from the reviews response, so the label always shows the
        // latest known rating and count.
        final Resources r = mContext.getResources();
        TextView ratingLabel = ViewUtil.findViewById(mView, R.id.total_reviews_count_label);

        // A count of zero or less hides the label entirely.
        if (reviews <= 0) {
            ratingLabel.setVisibility(View.GONE);
        } else {
            ratingLabel.setVisibility(View.VISIBLE);
            // The plural text uses the count twice, once to choose the form and once as the
            // number.
            ratingLabel.setText(r.getQuantityString(R.plurals.total_reviews, reviews, reviews));
            ratingLabel.setCompoundDrawablesWithIntrinsicBounds(
                new BitmapDrawable(r, ReviewViewUtils.getImageForPrimaryRating(mContext, rating)), null, null, null);
            // The accessibility text formats the rating to two decimals. For example, 4.5 becomes
            // "4.50".
            ratingLabel.setContentDescription(mContext.getString(R.string.ally_rating_pdp_title,
                    String.format("%.02f", rating), String.valueOf(reviews)));

            ratingLabel.setOnClickListener(new OnSingleClickListener(this) {
                @Override
                public void onSingleClick(View view) {
                    // The click opens all reviews only after a reviews response has supplied
                    // statistics. Until then it does nothing.
                    if (null != mStatistics) {
                        DirectActivity.launchProductReviews((Activity) mContext, true, mItemId,
                                mItem.name, mItem.price, mItemImageUrl, mStatistics,
                                mItem.cin, getWriteReviewVisibility() == View.VISIBLE, view);
                        Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonInteraction")
                                .putString("engagementReport", "reviews : see all reviews"));
                    }
                }
            });
        }
    }

   /**
    * Populates the weight info.
    * @param weight - the string representation of the weight
    * @param pricePerUOM - the string representation of the price / unit
    * @param bundledCount - the number of bundled items
    */
   private void populateWeightInfo(final String weight, final String pricePerUOM, int bundledCount) {
       // A bundle shows the bundle-count text instead of weight. Otherwise weight and price per
       // unit are joined with ", ". For example, "500g" and "£1.20/kg" give "500g, £1.20/kg", and
       // two empty values leave the view hidden.
       final StringBuilder sb = new StringBuilder();
       if (bundledCount > 0) {
           sb.append(mContext.getResources().getQuantityString(R.plurals.bundle_contains, bundledCount, bundledCount));
       } else {
           if (!TextUtils.isEmpty(weight)) {
               sb.append(weight);
           }
           if (!TextUtils.isEmpty(pricePerUOM) && bundledCount == 0) {
               if (sb.length() > 0) {
                   sb.append(", ");
               }
               sb.append(pricePerUOM);
           }
       }
       ViewUtil.setTextHideIfEmpty(R.id.product_details_weight_info, mView, sb.toString());
   }


    /**
     * Transition the shared elements
     * @param viewHolder - ShelfItemViewHolder
     * @param previewShelfItem - ShelfListItem reference
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public void startSharedElementTransition(Context context, @NonNull ShelfListAdapter.ShelfItemViewHolder viewHolder, ShelfListItem previewShelfItem) {
        // Each source view is named item id plus a suffix. setPreview names the target views the
        // same way with mItemId, which is that same id, so the transition pairs them up.
        if (context != null) {
            if (viewHolder.shelfProductImage != null) {
                viewHolder.shelfProductImage.setTransitionName(previewShelfItem.id + "product_image");
                addSharedElement(context,viewHolder.shelfProductImage);
                // The preview is stored only when the shelf image can be shared, so setPreview
                // does nothing without a product image view.
                mPreviewShelfItem = previewShelfItem;
            }

            // set transition name on textView title from the viewHolder
            if (null != viewHolder.shelfItemTitle) {
                viewHolder.shelfItemTitle.setTransitionName(previewShelfItem.id + "product_details_title");
                addSharedElement(context,viewHolder.shelfItemTitle);
            }

            // set transition name on the shelfItemWeight TextView
            if (null != viewHolder.shelfItemWeight) {
                viewHolder.shelfItemWeight.setTransitionName(previewShelfItem.id + "product_details_weight_info");
                addSharedElement(context,viewHolder.shelfItemWeight);
            }

            // set transition name to favorite switch and add to shared elements if item is already in favorite list
            if (FavoritesManager.get(mContext).isFavorite(mItemId) && null != viewHolder.favoriteSwitch) {
                viewHolder.favoriteSwitch.setTransitionName(previewShelfItem.id + "favorite_switch");
                addSharedElement(context,viewHolder.favoriteSwitch);
            }

            if (null != viewHolder.promoView) {
                viewHolder.promoView.setTransitionName(previewShelfItem.id + "meat_sticker");
                addSharedElement(context,viewHolder.promoView);
            }
        }
    }

    /**
     * Preview the Product details from the shelf item while the shared element transition runs,
     * before the product details are loaded
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private void setPreview() {
        // Runs at most once per stored shelf item. mPreviewShelfItem is cleared at the end, so a
        // later onCreateView does not draw shelf data over loaded details.
        if (null != mView && null != mPreviewShelfItem) {

            // Availability 0 counts as available in the preview. The full load later replaces this
            // value from the item.
            mIsAvailable = mPreviewShelfItem.availability == 0;

            // hide loading views and add product price indicator
            mView.findViewById(com.zalmelix.android.home.R.id.loading_view).setVisibility(View.GONE);
            // The main loader is hidden while the secondary one stays visible. Both load callbacks
            // hide it once details arrive.
            mView.findViewById(R.id.secondary_loading).setVisibility(View.VISIBLE);

            // Available items show an enabled add button. Unavailable ones show either the
            // alternatives button without a price, or a disabled add button, depending on the
            // shelf item's showAlternatives.
            if (mIsAvailable) {
                mView.findViewById(R.id.add_button_cart).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.add_button_cart).setEnabled(true);
                mView.findViewById(R.id.shop_alternatives).setVisibility(View.GONE);
                mView.findViewById(R.id.price).setVisibility(View.VISIBLE);
            } else {
                if (mPreviewShelfItem.showAlternatives) {
                    mView.findViewById(R.id.add_button_cart).setVisibility(View.GONE);
                    mView.findViewById(R.id.shop_alternatives).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.price).setVisibility(View.GONE);
                } else {
                    mView.findViewById(R.id.add_button_cart).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.add_button_cart).setEnabled(false);
                    mView.findViewById(R.id.shop_alternatives).setVisibility(View.GONE);
                    mView.findViewById(R.id.price).setVisibility(View.VISIBLE);
                }
            }

            final ImageView productImage = ViewUtil.findViewById(mView, R.id.product_image);
            if(!TextUtils.isEmpty(mPreviewShelfItem.imageURL)) {
                ImageLoaderRequest imageLoaderRequest = new ImageLoaderRequest.Builder()
                        .path(mPreviewShelfItem.imageURL)
                        .build();
                ImageLoader.INSTANCE.load(mContext, productImage, imageLoaderRequest, null);
            }
            final View favoriteSwitch = mView.findViewById(R.id.favorite_switch);

            // set transition name on image view, title. weight and favoriteSwitch
            productImage.setTransitionName(mItemId + "product_image");
            // These names must match those set in startSharedElementTransition. Changing a suffix
            // on one side breaks the animation for that view.
            mView.findViewById(R.id.product_details_title).setTransitionName(mItemId + "product_details_title");
            mView.findViewById(R.id.product_details_weight_info).setTransitionName(mItemId + "product_details_weight_info");
            favoriteSwitch.setTransitionName(mItemId + "favorite_switch");
            mView.findViewById(R.id.meat_sticker).setTransitionName(mItemId + "meat_sticker");

            // setup title, weight and prices
            ViewUtil.setText(R.id.product_details_title, mView, mPreviewShelfItem.title);
            populateWeightInfo(mPreviewShelfItem.weight, mPreviewShelfItem.pricePerUOM, mPreviewShelfItem.bundledItemCount);

            // show the favorite switch only when logged in
            if (Authentication.getInstance().isLoggedIn()) {
                favoriteSwitch.setVisibility(View.VISIBLE);
            }

            PromotionInfo promotionInfo = mPreviewShelfItem.promotionInfo;
            // A zero price skips the price block, as in populateView.
            final boolean priceUnavailable = Utils.isZero(mPreviewShelfItem.priceToDisplay);
            // Same sale rule as showSaleSticker, but read from the shelf item's numeric fields.
            boolean showSalePrice = mPreviewShelfItem.availability == 0 && mPreviewShelfItem.bundledItemCount == 0 && mPreviewShelfItem.onSale;

                if (!priceUnavailable) {
                    if (!showSalePrice) {
                        ViewUtil.setText(R.id.price, mView, mPreviewShelfItem.priceToDisplay);
                        populateWasPrice(promotionInfo == null ? null : promotionInfo.getWasPriceToDisplay(mPreviewShelfItem.wasPrice, mPreviewShelfItem.priceToDisplay, mPreviewShelfItem.salePrice), mPreviewShelfItem.pricePerWt);
                    } else {
                        ViewUtil.setText(R.id.price, mView, mPreviewShelfItem.salePrice);
                        populateSalePrice(mPreviewShelfItem.priceToDisplay);
                    }

                    // Unavailable items get the disabled price color, as in populateView.
                    if (!mIsAvailable) {
                        ((TextView) mView.findViewById(R.id.price)).setTextColor(ContextCompat.getColor(mContext, R.color.disabled_price));
                    }
                }

            // The sticker follows the price so it uses the same sale decision.
            populateMeatSticker(promotionInfo, showSalePrice);

            final ViewGroup promoIcons = ViewUtil.findViewById(mView, R.id.promo_icons);
            promoIcons.removeAllViews();
            // The shelf item carries a single promo icon id, not the item's full icon list.
            if (!TextUtils.isEmpty(mPreviewShelfItem.promoIconId)) {
                final String promoIconId = mPreviewShelfItem.promoIconId;
                Iconography.getInstance(mContext, new Callback<Iconography>() {
                    @Override
                    protected void onFinished(Iconography iconography) {
                        final IconographyResponse.Icon icon = iconography.getIcon(mContext, promoIconId);
                        populatePromoIcon(icon, promoIcons);
                    }
                }, AsdaServiceFactory.get());
            }

            // A zero review count from the shelf hides the label until details or reviews arrive.
            setupOverallRatingLabel(mPreviewShelfItem.avgStarRating, mPreviewShelfItem.totalReviewCount);
            // The preview can also hide the add button and price for future items before details
            // load.
            setupComingSoon(mPreviewShelfItem.availability, mPreviewShelfItem.futureItemText);

            mPreviewShelfItem = null;
        }
    }

    // shelf id used when loading the dynamic content
    private void setShelfId(@Nullable final String shelfId) {
        mShelfId = shelfId;
    }

    //region Quantity controller
    //////////////////////////////////////////////////////////////////////////////////////////
    //                                  Cart quantity controller
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Creates the quantity controller and configures the add button.
     */
    private void initCartActionBar() {
        // A new controller is built on every call from price, average weight, price-per-weight
        // mode and maximum quantity. It is then synced with whichever cart item the CXO flag
        // selects.
        mItemQuantityController = new ItemQuantityController(RestUtils.poundStringToBigDecimal(mItem.price), mItem.avgWeight, mItem.pricePerWt, mItem.maxQty, true);
        // Quantity changes made in the controller's popup come back through onQtyChangeRequested.
        mItemQuantityController.setListener(this::onQtyChangeRequested);

        if(FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)){
            mItemQuantityController.update(mCXOCartItem);
        }else {
            mItemQuantityController.update(mCartItem);
        }
        updateDisplayedQty();

        final TextView addButton = ViewUtil.findViewById(mView, R.id.add_button_cart);
        // An item already in the cart opens the quantity popup. An item not in the cart requests
        // the change directly with the controller's current quantity.
        addButton.setOnClickListener(p1 -> {
            if(mCartItem!=null || mCXOCartItem!=null){
                mItemQuantityController.showQtyPopup(mContext, addButton, true);
            } else {
                onQtyChangeRequested();
            }
        });
        // Outside full mode both the add button and the alternatives button are disabled.
        addButton.setEnabled(mIsFullModeEnabled);

        final Button showAlternatives = ViewUtil.findViewById(mView, R.id.shop_alternatives);
        showAlternatives.setOnClickListener(
            (view) -> {
                // Builds a shelf item from the loaded details to open the alternatives page.
                ShelfListItem itemToShowAlternatives = new ShelfListItem(mItem, true);
                openAlternatives(itemToShowAlternatives);
            });
        showAlternatives.setEnabled(mIsFullModeEnabled);

        // A quantity stored by onActivityResult before the controller existed is applied once here
        // and then cleared.
        if (mPendingQty != null) {
            mItemQuantityController.setCurrentQty(mPendingQty);
            mPendingQty = null;
        }
    }

    private void onQtyChangeRequested() {
        // Shopping-list context and logged-in users apply the quantity at once. Guests go to the
        // restricted-access flow with the item id and the quantity to add.
        if(isShoppingList() || Authentication.getInstance().isLoggedIn()) {
            applySelectedQuantity();
        } else {
            RestrictedAccessUtilsKt.startOnTrolleyModify((Activity) mContext, "ProductDetails", mItem.id, mItemQuantityController.getItemQtyForCartAdd(), null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* handle the result for unauthenticated user */
        if (requestCode == 7 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("bypass_data")) {
            // Only request code 7 with RESULT_OK and bypass data is handled here. Every other
            // result goes to the base class.
            final Bundle bypassData = data.getBundleExtra("bypass_data");
            if (bypassData != null) {
                final String itemid  = bypassData.getString("ids");
                final String itemQty = bypassData.getString("qtys");

                // Both the ids and the quantities strings must be non-empty, or the result is
                // ignored.
                if (!TextUtils.isEmpty(itemid) && !TextUtils.isEmpty(itemQty)) {
                    // set the quantity for the selected item
                    if (null != mItemQuantityController && null != mItem) {
                        // if it's in edit mode, apply the user selected quantity
                        if (mItemQuantityController.isInEditMode()) {
                            // Once the controller and item exist, the quantity is applied only
                            // when the controller is in edit mode. The quantity string from the
                            // result is not used in this branch.
                            applySelectedQuantity();
                        }
                    } else {
                       // Before the controller exists, the quantity is kept and applied later by
                       // initCartActionBar.
                       mPendingQty = RestUtils.poundStringToBigDecimal(itemQty);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateDisplayedQty() {
        final TextView addButton = (TextView)ViewUtil.findViewById(mView, R.id.add_button_cart);
        final Button showAlternatives = (Button)ViewUtil.findViewById(mView, R.id.shop_alternatives);

        // Only one lookup is made, depending on the CXO flag. The other result stays null.
        final Cart.CartItems cartItemCXO = FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext) ? mCXOHelper.getItemInCartCXOFromItemId(mItemId) : null;
        final com.zalmelix.android.restapi.service.data.Cart.CartItem item =FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)?null: getItemInCart();
        addButton.setVisibility(View.VISIBLE);
        boolean enabled = mIsAvailable || isShoppingList(); // shopping list items can be added to cart even though they are unavailable
        // Unavailable items always show "add", even when they are in the cart.
        if (item == null && cartItemCXO==null || (!enabled)) {
            // (cart) quantity status says NONE
            addButton.setText(R.string.add);
        } else {
            String qtyText;
            if(FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)){
               // Weighted items show the full decimal and others the integer part. For example,
               // 1.5 gives "1.5 kg" for a weighted item, and 2.0 gives "2" otherwise. A missing
               // CXO quantity gives an empty string.
               qtyText = cartItemCXO != null && cartItemCXO.getQuantity() != null ? mItemQuantityController.isWeighted() ? cartItemCXO.getQuantity().toString() : String.valueOf(cartItemCXO.getQuantity().intValue()) : "";
            }else {
                qtyText = item.getQuantityString();
            }
            addButton.setText(mItemQuantityController.isWeighted() ? qtyText + " kg" : qtyText);
            addButton.setContentDescription(mContext.getString(R.string.ally_quantity_btn) + addButton.getText());
        }
        // The in-cart style follows cart membership alone, even when the button text says "add"
        // for an unavailable item.
        ItemQuantityController.setAddButtonStyle(addButton, (item != null || cartItemCXO != null) ? true: false);

        if (enabled) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setEnabled(true);
            showAlternatives.setVisibility(View.GONE);
            ViewUtil.findViewById(mView, R.id.price).setVisibility(View.VISIBLE);
        } else {
            // An unavailable item that allows alternatives: a coming-soon item (availability 1)
            // keeps a disabled add button and shows its price only if the future price is allowed.
            // Any other such item hides add and price and shows the alternatives button.
            if (null != mItem && ShelfItem.showAlternatives(mItem.productAttribute)) {
                if (ShelfItem.getAvailability(mItem.availability) == 1) {
                    showAlternatives.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                    addButton.setEnabled(false);
                    if ("Yes".equals(mItem.showFutureProductPrice)) {
                        ViewUtil.findViewById(mView, R.id.price).setVisibility(View.VISIBLE);
                    } else {
                        ViewUtil.findViewById(mView, R.id.price).setVisibility(View.GONE);
                    }
                } else {
                    addButton.setVisibility(View.GONE);
                    showAlternatives.setVisibility(View.VISIBLE);
                    ViewUtil.findViewById(mView, R.id.price).setVisibility(View.GONE);
                }
            } else {
                // An unavailable item without alternatives keeps a visible but disabled add button
                // and its price.
                addButton.setVisibility(View.VISIBLE);
                addButton.setEnabled(false);
                showAlternatives.setVisibility(View.GONE);
                ViewUtil.findViewById(mView, R.id.price).setVisibility(View.VISIBLE);
            }
        }
    }

    private void applySelectedQuantity() {
        // The old quantity comes from the cart item that the CXO flag selects, and is zero when
        // the item is not in the cart.
        BigDecimal oldQty=BigDecimal.ZERO;
        if(FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)){
            if (mCXOCartItem != null)
                oldQty = new BigDecimal(mCXOCartItem.getQuantity().toString());
        }else {
           if (mCartItem != null)
            oldQty = new BigDecimal(mCartItem.getQuantityString());
        }
        final BigDecimal newQty = mItemQuantityController.getCurrentQuantity();
        // compareTo ignores scale, so 2 and 2.00 count as equal and no request is sent.
        if (newQty.compareTo(oldQty) == 0)
            return;

        // submit to cart
        final TextView addButton = (TextView)ViewUtil.findViewById(mView, R.id.add_button_cart);
        // The button is hidden and the progress indicator shown until a callback restores the
        // button. onCartChanged hides the progress indicator once the controller exists.
        addButton.setVisibility(View.GONE);
        if (mView != null) {
            mView.findViewById(R.id.progress_indicator).setVisibility(View.VISIBLE);
        }

        // Legacy cart payload built from the item and the controller's quantity as a plain string,
        // for example "1.5" rather than "1.5E0".
        final com.zalmelix.android.restapi.service.data.Cart.CartItem cartItem = ItemQuantityController.createCartItem(mItem,
                mItemQuantityController.getCurrentQuantity().toPlainString());

        IQuantityController.OnQuantityAppliedCallback callback = new IQuantityController.OnQuantityAppliedCallback() {
            @Override
            public void onRemoveFinished() {
                // After a removal, any recipes the legacy cart lists as removed are shown in a
                // dialog with the names joined by ", ".
                final com.zalmelix.android.restapi.service.data.Cart cart = com.zalmelix.android.service.base.CartManager.get(mContext).getCart();
                if (null != cart) {
                    final RemovedRecipe[] removedRecipes = cart.removedRecipes;
                    if (Content.checkArray(removedRecipes))
                    {
                        final DialogInterface.OnClickListener listener = (dialog, which) -> dialog.dismiss();

                        final Resources resources = mContext.getResources();
                        final String title = resources.getString(R.string.recipe_removed_title);
                        final ForegroundColorSpan fcs = new ForegroundColorSpan(resources.getColor(R.color.notification_red));

                        final SpannableStringBuilder recipeRemovedTitle = new SpannableStringBuilder(title);
                        recipeRemovedTitle.setSpan(fcs, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        final StringBuilder removedRecipeMsg = new StringBuilder();
                        for (RemovedRecipe removedRecipe : removedRecipes) {
                            removedRecipeMsg.append(removedRecipe.getRecipeName())
                                            .append(", ");
                        }

                        final String okButtonText = mContext.getResources().getString(R.string.ok);

                        // remove last comma and space
                        String message = resources.getString(R.string.recipe_removed_message, removedRecipeMsg.toString());
                        message = message.substring(0, message.length() - 2);

                        final AlertDialog popup = DialogFactory.createAlertDialog(recipeRemovedTitle, message, okButtonText, listener, null, mContext, TAG);
                        popup.show();
                    }
                }
                addButton.setVisibility(View.VISIBLE);
                onCartChanged(); // update state after delete
            }

            @Override
            public void onAddOrModifyFinished(int i) {
                addButton.setVisibility(View.VISIBLE);
                // Result code 2 shows the maximum-quantity error with the item's name. Every
                // result then refreshes the cart state.
                if (i == 2)
                {
                    DialogHelper.displayErrorDialog(mContext.getString(R.string.max_qty_error, mItem.name), mContext, SCREEN_NAME);
                }
                onCartChanged(); // update state after add button
            }

            @Override
            public void onQuantityIncreased() {
                // Increases animate the product image toward the cart.
                ProductAnimator.animateToCart(mView, R.id.product_image, mContext);
            }

            @Override
            public void onRemoveCanceled() {
                addButton.setVisibility(View.VISIBLE);
                onCartChanged();
            }

        };
        // Promotion name for the change: "Special Offers" when that section is in the fragment
        // list, else a banner campaign id that is neither empty nor "unknown", else the generic
        // page name.
        final String promotionName;
        if (isInSpecialOffersSection()) {
            promotionName = "Special Offers";
        } else if (!TextUtils.isEmpty(mBannerCampaignId) && !"unknown".equalsIgnoreCase(mBannerCampaignId)) {
            promotionName = mBannerCampaignId;
        } else {
            promotionName = "Product Information Page";
        }
            // A CXO payload is created from the item and quantity when none exists yet. With the
            // CXO flag on, onCartChanged later replaces it with the cart's own copy.
            if(mCXOCartItem==null)
                mCXOCartItem = ItemQuantityController.createCXOCartItem(mItem,mItemQuantityController.getCurrentQuantity().toPlainString());
        // Both cart payloads are handed to the shop context together with the old and new
        // quantities. The callback above restores the UI when the request finishes.
        mShopContext.applyQuantityChange(getContext(), oldQty, newQty, cartItem,mCXOCartItem, mShelfListItem, null,mBannerCampaignId, callback, promotionName,null);
    }


    /**
     * May return a cart item even if this product is "not in stock"
     * @return the item (if any) for this product in the shopping list or the cart
     */
    private com.zalmelix.android.restapi.service.data.Cart.CartItem getItemInCart() {
        // In a shopping list the list manager is the source, otherwise the legacy cart manager.
        // Neither is checked for availability.
        return isShoppingList() ?
               ShoppingListManager.getInstance().getItemByStoresId(mItemId) :
               com.zalmelix.android.service.base.CartManager.get(mContext).getItemInCart(mItemId);
    }

    /**
     * Handles cart changes - refreshes the product to see whether it still in stock and
     * updates the item in the cart (if any).
     */
    private void onCartChanged() {
        // Ignored until a view exists, since every step below updates views.
        if (null != mView) {
            if(FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)){
                mCXOCartItem =mCXOHelper.getItemInCartCXOFromItemId(mItemId);
            }else {
                mCartItem = getItemInCart();
            }
            // The controller exists only after the first populateView, so early cart changes only
            // refresh the stored cart item.
            if (null != mItemQuantityController) {
                if(FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext)){
                    mItemQuantityController.update(mCXOCartItem);
                }else {
                    mItemQuantityController.update(mCartItem);
                }
                updateDisplayedQty();
                mView.findViewById(R.id.progress_indicator).setVisibility(View.GONE);
            }

            // When the legacy cart item's availability differs from mIsAvailable, the page is
            // redrawn from the stored item. Every other case reloads details with onCartChanged
            // true, which redraws prices and the cart bar but not the sections.
            if (null != mItem && mCartItem != null && ShelfItem.isAvailable(mCartItem.availability) != mIsAvailable) {
                mIsAvailable = ShelfItem.isAvailable(mCartItem.availability);
                populateView(true);
            } else {
                loadDetails(true);
            }

            // Missed-items text: with the CXO flag it comes from the CXO promo details through
            // getCXOPromoMissingCount, otherwise from the legacy cart item. Either way it is -1
            // when there is no cart item.
            View promoText = FeatureSettings.INSTANCE.isCXOMigrationEnabled(mContext) ? ShelfListAdapter.updateMissedCountView(mContext, (TextView) mView.findViewById(R.id.add_more_multisave_items),(mCXOCartItem!=null && mCXOCartItem.getItemPromoDetails()!=null)?getCXOPromoMissingCount():-1, false,mIsAvailable):ShelfListAdapter.updateMissedCountView(mContext, (TextView) mView.findViewById(R.id.add_more_multisave_items),(mCartItem!=null)?mCartItem.getPromoMissingCount():-1, false,mIsAvailable);
            if (promoText != null){
                // The click forwards to whatever promotion listener is current at click time, so a
                // listener set later by populateMeatSticker is still used.
                promoText.setOnClickListener(v -> {
                    if (mOnPromotionClickListener != null) {
                        mOnPromotionClickListener.onClick(v);
                    }
                });
            }
        }
    }

    /**
     * Returns -1 when there is no count or the count is zero. For example, 3 gives 3 and 0 gives
     * -1. It requires mCXOCartItem to be non-null, which the caller checks.
     */
    private Integer getCXOPromoMissingCount(){
        Integer promoCount = -1;
        if(mCXOCartItem.getItemPromoDetails()!=null && mCXOCartItem.getItemPromoDetails().getPromoMissingCount()!=null){
            promoCount = (mCXOCartItem.getItemPromoDetails().getPromoMissingCount());
            if(promoCount==0){
                promoCount=-1;
            }
        }
        return promoCount;
    }
    //endregion Quantity controller


    //////////////////////////////////////////////////////////////////////////////////////////
    //                                  Image downloader
    //////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Fetches and sets up the product image, or the image gallery when a scene7 asset is available.
     */
    private void fetchAndPopulateProductImage(boolean onCartChanged) {
        final ImageView productImage = ViewUtil.findViewById(mView, R.id.product_image);
        final FrameLayout fragmentContainer = ViewUtil.findViewById(mView, R.id.fragment_container);

        // Check if scene7 assetID is present

        if (mItem.scene7AssetId == null) {
            // Without an asset id the single image is shown and the gallery hidden. Cart-triggered
            // renders keep the loaded image instead of fetching it again.
            productImage.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            if (!onCartChanged) {
                if (mItem.images != null && !TextUtils.isEmpty(mItem.images.largeImage)) {
                    ImageLoaderRequest imageLoaderRequest = new ImageLoaderRequest.Builder()
                            .path(mItem.images.largeImage)
                            .errorRes(R.drawable.icn_nophoto_lg)
                            .build();
                    ImageLoader.INSTANCE.load(mContext, productImage, imageLoaderRequest, null);
                } else {
                    productImage.setImageResource(R.drawable.icn_nophoto_lg);
                }
            }

            // With no gallery available, tapping the image shows a toast. The push runs only if
            // the item has an asset id and host at click time.
            productImage.setOnClickListener((v) -> {
                Toast.makeText(mContext, "Detailed Images are not available for this product", Toast.LENGTH_SHORT).show();

                if (mItem.scene7AssetId != null && mItem.scene7Host != null) {
                    push(DmtFragment.newInstance(mItem.scene7AssetId, mItem.scene7Host, mItem.name, 0));
                }
            });

        } else {
            productImage.setVisibility(View.GONE);

            final ViewPager viewPager = ViewUtil.findViewById(fragmentContainer, R.id.viewpager);
            final CircleIndicator indicator = ViewUtil.findViewById(fragmentContainer, R.id.indicator);
            final LinearLayout progressView = ViewUtil.findViewById(fragmentContainer, R.id.loading_page);
            final ImageView errorImageView = ViewUtil.findViewById(fragmentContainer, R.id.error_image_view);

            // The shared adapter is attached before the state stream delivers URLs.
            viewPager.setAdapter(mPagerAdapter);

            if (mDmtViewModel != null) {
                // The container size is used when it is measured and at most 2365 px, else
                // DEFAULT_DMT_IMAGE_SIZE. For example, width 0 (not laid out) gives 735, 1080
                // gives 1080, and 3000 gives 735.
                int width = fragmentContainer.getWidth() != 0 &&
                        fragmentContainer.getWidth() <= 2365 ?
                        fragmentContainer.getWidth() : DEFAULT_DMT_IMAGE_SIZE;
                int height = fragmentContainer.getHeight() != 0 &&
                        fragmentContainer.getHeight() <=
                                2365 ? fragmentContainer.getHeight() : DEFAULT_DMT_IMAGE_SIZE;

                // Each render subscribes again, including cart-triggered ones. Results are
                // delivered on the main thread because they touch views.
                safeAdd(mDmtViewModel.getDmtState(mItem.scene7AssetId, mItem.scene7Host, width, height)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<DmtState>() {
                            @Override
                            public void onNext(DmtState dmtState) {
                                // Emissions that arrive after the fragment was removed are
                                // dropped.
                                if(isAdded()) {
                                    if (dmtState.dataLoading) {
                                        progressView.setVisibility(View.VISIBLE);
                                    }
                                    // A non-empty URL list replaces the spinner with the pager and
                                    // the indicator.
                                    if (dmtState.urlList != null && dmtState.urlList.size() > 0) {
                                        progressView.setVisibility(View.GONE);
                                        mPagerAdapter.setUrlList(dmtState.urlList);
                                        indicator.setViewPager(viewPager);

                                        // Tapping a page opens the DMT fragment at that page,
                                        // titled with the item name, or an empty title when there
                                        // is none.
                                        mPagerAdapter.setOnPageClickListener((v, position) -> {
                                            if (mItem.scene7AssetId != null && mItem.scene7Host != null) {
                                                DmtFragment fragment = DmtFragment.newInstance(mItem.scene7AssetId, mItem.scene7Host, mItem.name, position);
                                                push(fragment, getItemName());
                                            }
                                        });

                                        viewPager.setVisibility(View.VISIBLE);
                                        indicator.setVisibility(View.VISIBLE);
                                    }

                                    /*
                            Error in Loading Image
                             */
                                    if (dmtState.error != null) {
                                        // An error state hides the pager, indicator and spinner
                                        // and shows the no-photo image.
                                        viewPager.setVisibility(View.GONE);
                                        indicator.setVisibility(View.GONE);
                                        progressView.setVisibility(View.GONE);
                                        errorImageView.setVisibility(View.VISIBLE);
                                        errorImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icn_nophoto_lg));
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
            }
        }


    }

    //endregion

    @Override
    public void onDetach() {
        super.onDetach();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //                                  Product details
    ///////////////////////////////////////////////////////////////////////////////////////////

    //region Product details
    /**
     * Populates/refreshes the sections of the product details.
     * @param hasReviews if true, the reviews are loaded
     */
    private void populateSections(boolean hasReviews) {
        final ViewGroup sectionsContainer = ViewUtil.findViewById(mView, R.id.sections_container);
        // Sections are built only when the container is empty, that is once per inflated view.
        // Reviews are still refreshed on every call.
        if (sectionsContainer.getChildCount() == 0) {

            final ProductDetails.Item.Details productDetails = (null != mItem ? mItem.productDetails : null);

            // populate sections only once
            populateAuxIcons(sectionsContainer);
            // The icons section is added before the color table, but its content arrives
            // asynchronously. The table's header is hidden by whichever of the two runs last.
            populateNutritionsColorfulTable(sectionsContainer, productDetails);
            populateBundle(sectionsContainer);

            // The description is added only when the parsed text is non-empty. Links in it are
            // made clickable.
            if (!viewModel.getProductDetailsDescriptionParser().parse(mItem).isEmpty()) {
                sectionsContainer.addView(createSimpleSection(mContext, mContext.getString(R.string.product_description_title), viewModel.getProductDetailsDescriptionParser().parse(mItem), true));
            }

            if (productDetails != null) {
                // Alcohol data gets its own nutritional-style table when it has any information.
                if (productDetails.generalAlcoholData != null && productDetails.generalAlcoholData.hasInfo()) {
                    sectionsContainer.addView(createNutritionalValuesSection(R.string.general_alcohol_data, productDetails.generalAlcoholData));
                }
                // Multi-part products get per-part ingredient and nutrition sections. The
                // item-level ingredients and nutrition are used only when there are no parts.
                if (productDetails.part != null) {
                    populatePartsSection(sectionsContainer, productDetails.part);
                } else {
                    // if the ingredients tags are not null use them instead of simply setting an html string as the content
                    final ProductDetails.IngredientTag[] ingredientTags = productDetails.ingrediantsTags;
                    // Structured tags are used only when both the tag list and the taggable
                    // ingredient list are non-empty. Otherwise the plain ingredients string is
                    // used.
                    if (ingredientTags != null && ingredientTags.length > 0 &&
                            productDetails.taggableIngredients != null && productDetails.taggableIngredients.length > 0) {
                        // individual ingredients, in proper html (could have "bold" coming from server)
                        final ArrayList<CharSequence> individualIngredients = new ArrayList<>(productDetails.taggableIngredients.length);
                        for (ProductDetails.TaggableIngredient ti : productDetails.taggableIngredients) {
                            if (ti != null && !TextUtils.isEmpty(ti.text)) {
                                individualIngredients.add(Html.fromHtml(ti.text));
                            }
                        }

                        // Each tag bolds a range in one ingredient: index picks the ingredient,
                        // while start and length give the range, clipped to the ingredient's end.
                        // For example, "Wheat Flour" with start 0 and length 5 bolds "Wheat", and
                        // length 50 is clipped to 11. An out-of-range index or a negative start
                        // skips the tag, and non-numeric fields are logged and skipped.
                        for (ProductDetails.IngredientTag it : ingredientTags) {
                            if (it == null || TextUtils.isEmpty(it.index)) {
                                continue;
                            }
                            try {
                                final int ingredientIndex = Integer.parseInt(it.index);
                                final int startIndex = Integer.parseInt(it.startIndex);
                                final int length = Integer.parseInt(it.length);

                                // what to bold
                                if (ingredientIndex < 0 || ingredientIndex >= individualIngredients.size() || startIndex < 0) {
                                    continue;
                                }
                                final SpannableStringBuilder ssb = new SpannableStringBuilder(individualIngredients.get(ingredientIndex));
                                final int endIndex = startIndex + length;
                                if (startIndex < ssb.length() && startIndex < endIndex) {
                                    ssb.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex > ssb.length() ? ssb.length() : endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                individualIngredients.set(ingredientIndex, ssb);

                            } catch (NumberFormatException e) {
                                Log.w(TAG, e);
                            }
                        }
                        // Text layout: the optional intro, two newlines, the ingredients joined by
                        // ", ", two newlines, then the allergy advice.
                        final SpannableStringBuilder sb = new SpannableStringBuilder();
                        if (productDetails.taggableInformation != null && productDetails.taggableInformation.content != null) {
                            sb.append(productDetails.taggableInformation.content).append('\n').append('\n');
                        }
                        for (CharSequence ii : individualIngredients) {
                            if (sb.length() > 0) {
                                sb.append(", ");
                            }
                            sb.append(ii);
                        }
                        sb.append('\n').append('\n').append(mContext.getString(R.string.allergy_advice_text));
                        // bold the allergy advice from the "bold" marker to the end
                        final String sbFullString = sb.toString();
                        final int duplicateBoldStringIndex = sbFullString.lastIndexOf("bold") - 1;
                        sb.setSpan(new StyleSpan(Typeface.BOLD), duplicateBoldStringIndex, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        sectionsContainer.addView(createSimpleSection(mContext, mContext.getString(R.string.ingredients_section_title), sb, false));
                    } else {
                        // for simple ingredients string, ingredient tags or taggable ingredients might be missing and we can use it as it is
                        if (!TextUtils.isEmpty(productDetails.ingredients)) {
                            final SpannableStringBuilder sb = new SpannableStringBuilder();
                            if (productDetails.taggableInformation != null && productDetails.taggableInformation.content != null) {
                                sb.append(productDetails.taggableInformation.content).append('\n').append('\n');
                            }
                            // Square brackets around the whole string are removed before HTML
                            // parsing, and the field on the item is rewritten. For example,
                            // "[water, salt]" becomes "water, salt".
                            if (productDetails.ingredients.startsWith("[") && productDetails.ingredients.endsWith("]")) {
                                productDetails.ingredients = productDetails.ingredients.substring(1, productDetails.ingredients.length() - 1);
                            }
                            sb.append(Html.fromHtml(productDetails.ingredients));
                            // Passed as a plain String, so any styling from the HTML is not kept.
                            sectionsContainer.addView(createSimpleSection(mContext, mContext.getString(R.string.ingredients_section_title), sb.toString(), false));
                        }
                    }
                    if (productDetails.nutritionalValues != null && productDetails.nutritionalValues.hasInfo()) {
                        sectionsContainer.addView(createNutritionalValuesSection(R.string.nutritional_values, productDetails.nutritionalValues));
                    }
                }

                // Other information is shown only when product details exist.
                // populateOtherInformationSection checks that again itself.
                populateOtherInformationSection(sectionsContainer);
            }
            // The disclaimer section is added on every first build, whether or not there are
            // product details.
            populateDisclaimer(sectionsContainer);
        }

        // Runs on every populateSections call, but only the first call per view builds the reviews
        // section.
        fetchAndPopulateReviews(sectionsContainer, hasReviews);
    }


    /**
     * Create the ingredients and nutritional values sections of each product part.
     * @param sectionsContainer the parts section container
     * @param part list of product parts.
     */
    private void populatePartsSection(ViewGroup sectionsContainer, @NonNull ProductDetails.Item.Details.Parts[] part) {
        // Each part's titles are prefixed with its description, or an empty string when that is
        // null. Ingredients use the same tag-bolding steps as populateSections.
        for (ProductDetails.Item.Details.Parts p : part) {

            final String partTypeTitle = p.description == null ? "" : p.description;

            // if the ingredients tags are not null use them instead of simply setting an html string as the content
            final ProductDetails.IngredientTag[] ingredientTags = p.ingrediantsTags;
            if (ingredientTags != null && ingredientTags.length > 0 &&
                    p.taggableIngredients != null && p.taggableIngredients.length > 0) {
                // individual ingredients, in proper html (could have "bold" coming from server)
                final ArrayList<CharSequence> individualIngredients = new ArrayList<>(p.taggableIngredients.length);
                for (ProductDetails.TaggableIngredient ti : p.taggableIngredients) {
                    if (ti != null && !TextUtils.isEmpty(ti.text)) {
                        individualIngredients.add(Html.fromHtml(ti.text));
                    }
                }

                for (ProductDetails.IngredientTag it : ingredientTags) {
                    if (it == null || TextUtils.isEmpty(it.index)) {
                        continue;
                    }
                    try {
                        final int ingredientIndex = Integer.parseInt(it.index);
                        final int startIndex = Integer.parseInt(it.startIndex);
                        final int length = Integer.parseInt(it.length);

                        // what to bold
                        if (ingredientIndex < 0 || ingredientIndex >= individualIngredients.size() || startIndex < 0) {
                            continue;
                        }
                        final SpannableStringBuilder ssb = new SpannableStringBuilder(individualIngredients.get(ingredientIndex));
                        final int endIndex = startIndex + length;
                        if (startIndex < ssb.length() && startIndex < endIndex) {
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex > ssb.length() ? ssb.length() : endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        individualIngredients.set(ingredientIndex, ssb);

                    } catch (NumberFormatException e) {
                        Log.w(TAG, e);
                    }
                }
                final SpannableStringBuilder sb = new SpannableStringBuilder();
                if (p.taggableInformation != null && p.taggableInformation.content != null) {
                    sb.append(p.taggableInformation.content).append('\n').append('\n');
                }
                for (CharSequence ii : individualIngredients) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(ii);
                }
                sb.append('\n').append('\n').append(mContext.getString(R.string.allergy_advice_text));
                // bold the allergy advice from the "bold" marker to the end
                final String sbFullString = sb.toString();
                final int duplicateBoldStringIndex = sbFullString.lastIndexOf("bold") - 1;
                sb.setSpan(new StyleSpan(Typeface.BOLD), duplicateBoldStringIndex, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                sectionsContainer.addView(
                        createSimpleSection(mContext, partTypeTitle + " " + mContext.getString(R.string.ingredients_section_title), sb, false));
            } else {
                // for simple ingredients string, ingredient tags or taggable ingredients might be missing and we can use it as it is
                if (!TextUtils.isEmpty(p.ingredientsformatted)) {
                    // The formatted HTML is kept as styled text here, unlike the plain-string
                    // ingredients in populateSections.
                    sectionsContainer.addView(
                            createSimpleSection(mContext, partTypeTitle + " " + mContext.getString(R.string.ingredients_section_title), Html.fromHtml(p.ingredientsformatted), false));
                }
            }

            if (p.nutritionalValues != null && p.nutritionalValues.hasInfo()) {
                // Each part gets its own nutrition table, titled with the part description.
                sectionsContainer.addView(createNutritionalValuesSection(partTypeTitle, R.string.nutritional_values, p.nutritionalValues));
            }
        }
    }

    /**
     * Sets up the reviews section: the container and the write review button, and loads the reviews (only if the product
     * has reviews).
     * @param hasReviews if true, the reviews are loaded
     */
    private void fetchAndPopulateReviews(final ViewGroup sectionsContainer, final boolean hasReviews) {
        // Outside full mode, or once the section is loading or loaded, only the write-review
        // button is refreshed, and only when the container has been built.
        if (!mIsFullModeEnabled || mReviewsLoading || mAllReviewsLoaded) {
            if (null == mReviewsContainer) {
                return;
            }
            final View writeReviewBtn = mReviewsContainer.findViewById(R.id.write_review_button);
            if (null != writeReviewBtn && null != mItem) {
                setupWriteReviewButton(writeReviewBtn, mItem.id);
            }
            return;
        }

        // The section is added to the page before the request, so the loading row shows at once.
        final ViewGroup reviewsSection = (ViewGroup) ViewUtil.inflate(mContext, R.layout.product_details_reviews_section);
        ViewUtil.setText(R.id.header, reviewsSection, mContext.getString(R.string.section_reviews));
        sectionsContainer.addView(reviewsSection);

        final String productId;
        mReviewsContainer = ViewUtil.findViewById(reviewsSection, R.id.container);
        final ViewGroup container = mReviewsContainer;
        // hasReviews comes from the rating parse. When it is false, no request is made and the
        // no-reviews view shows.
        if (hasReviews) {
            productId = mItem.id;
            final View loadingView = ViewUtil.inflate(mContext, R.layout.loading_reviews_entry, container);
            container.addView(loadingView);

            mReviewsLoading = true;
            AsdaServiceFactory.get().getReviews(true, productId, 0, 0, 0, 1, new NetworkCallback<ReviewsResponse>() {

                @Override
                public void onFailure(Integer error, final ReviewsResponse errorResponse) {
                    // Failure removes the loading row, marks reviews as loaded and shows the error
                    // variant of the no-reviews view.
                    container.removeView(loadingView);
                    mReviewsLoading = false;
                    mAllReviewsLoaded = true;
                    showNoReviews(true);
                }

                @Override
                public void onSuccess(ReviewsResponse response) {
                    // remove the loading indicator
                    container.removeView(loadingView);
                    ReviewsResponse.Includes.Product.ReviewStatistics stats = null;
                    // Reviews are drawn only when the response has reviews and a positive total.
                    // Any other response shows the no-reviews view.
                    if (response.reviews != null && response.reviews.length > 0 && response.TotalResults > 0) {
                        if (response.Includes != null && response.Includes.Products != null) {
                            final ReviewsResponse.Includes.Product product = response.Includes.Products.get(productId);
                            if (product != null) {
                                stats = product.ReviewStatistics;
                            }
                            if (stats != null) {
                                final View statsView = UserReviewsFragment.getStatView(mContext, product.ReviewStatistics, container);
                                statsView.setBackgroundResource(R.drawable.list_bg);
                                final int p = ViewUtil.dpToPixels(12, mContext.getResources().getDisplayMetrics());
                                final int sides = mContext.getResources().getDimensionPixelSize(R.dimen.product_details_horizontal_margin);
                                statsView.setPadding(sides, p, sides, p);
                                container.addView(statsView);
                                // The label near the price is refreshed from the server's
                                // statistics, overriding the values parsed from the item.
                                setupOverallRatingLabel((float)product.ReviewStatistics.AverageOverallRating,
                                        product.ReviewStatistics.TotalReviewCount);
                            }
                        }
                        for (ReviewsResponse.Review review : response.reviews) {
                            final View reviewView = ReviewViewUtils.getReviewItemView(mContext, review, null, container);
                            container.addView(reviewView);
                        }
                        // Set even when null, so the rating label's click stays inactive without
                        // statistics.
                        mStatistics = stats;
                        final ViewGroup allReviewsContainer = (ViewGroup) ViewUtil.inflate(mContext, R.layout.all_reviews_list_button, container);
                        container.addView(allReviewsContainer);
                        final View btnAllReviews = allReviewsContainer.findViewById(R.id.all_reviews_list_button);
                        btnAllReviews.setVisibility(View.VISIBLE);

                        // Write-review visibility is captured when the button is built, then
                        // passed to the reviews screen.
                        final int writeReviewVisibility = getWriteReviewVisibility();
                        btnAllReviews.setOnClickListener(new OnSingleClickListener(ProductDetailsFragment.this) {
                            @Override
                            public void onSingleClick(View view) {
                                DirectActivity.launchProductReviews((Activity) mContext, true, productId,
                                        mItem.name, mItem.price, mItemImageUrl, mStatistics, mItem.cin,
                                        writeReviewVisibility == View.VISIBLE, view);
                                Tracker.get().trackEvent(new AsdaAnalyticsEvent("buttonInteraction")
                                        .putString("engagementReport", "reviews : see all reviews"));
                            }
                        });
                        final View writeReviewButton = allReviewsContainer.findViewById(R.id.write_review_button);
                        setupWriteReviewButton(writeReviewButton, productId);
                    } else {
                        showNoReviews(false);
                    }
                    // The flags are set after success in every branch, so a second request is
                    // never started for this view.
                    mReviewsLoading = false;
                    mAllReviewsLoaded = true;
                }
            });

        } else { // the product has no reviews
            // No request is needed, so the state is marked loaded straight away.
            mReviewsLoading = false;
            mAllReviewsLoaded = true;
            showNoReviews(false);
        }
    }

    /**
     * Shows the "no reviews" text.
     */
    private void showNoReviews(boolean extrawidePadding) {

        // extrawidePadding true marks the error case: the label shows the error text instead of
        // staying hidden.
        final ViewGroup container = (ViewGroup) ViewUtil.inflate(mContext, R.layout.no_reviews, mReviewsContainer);
        if (extrawidePadding) {
            ViewUtil.setText(R.id.label, container, R.string.no_reviews_found_because_of_an_error);
            container.findViewById(R.id.label).setVisibility(View.VISIBLE);
        }
        final View writeReviewButton = container.findViewById(R.id.write_review_button_primary);
        mReviewsContainer.addView(container);
        setupWriteReviewButton(writeReviewButton, mItem.id);
    }


    /**
     * The button opens the write-review screen with the item's name, price and image. It is
     * disabled for coming-soon items (availability 1).
     */
    private void setupWriteReviewButton(View writeReviewButton, final String productId) {
        writeReviewButton.setOnClickListener(new OnSingleClickListener(this) {
            @Override
            public void onSingleClick(View view) {
                WriteReviewActivity.start(mContext, productId, mItem.name, mItem.price, mItemImageUrl);
            }
        });
        // enable/disable write review button
        if (null != mItem && ShelfItem.getAvailability(mItem.availability) == 1) {
            writeReviewButton.setEnabled(false);
        } else {
            writeReviewButton.setEnabled(true);
        }
    }

    @Utils.Visibility
    private int getWriteReviewVisibility() {
        // GONE for coming-soon items, VISIBLE otherwise. Callers pass it on as a boolean to the
        // reviews screen.
        return null != mItem && ShelfItem.getAvailability(mItem.availability) == 1 ? View.GONE : View.VISIBLE;
    }
    /**
     * Populates the table of nutritional values with the front of pack values.
     */
    private void populateNutritionsColorfulTable(ViewGroup sectionsContainer, final ProductDetails.Item.Details productDetails) {
        // Without front-of-pack values the color table is not added.
        if (productDetails == null || productDetails.frontOfPackGDA == null || productDetails.frontOfPackGDA.frontOfPackGDAValues == null) {
            // no values, do not show table
            return;
        }

        final ArrayMap<String, NutritionalEntryCellInfo> nutrition = viewModel.getNutritionalEntryCellParser().parse(productDetails);
        NutritionalEntryCellInfo energyKcal = nutrition.get("EnergyKCal");
        NutritionalEntryCellInfo energyKj = nutrition.get("EnergyKJ");
        NutritionalEntryCellInfo sugars = nutrition.get("Sugars");
        NutritionalEntryCellInfo fat = nutrition.get("Fat");
        NutritionalEntryCellInfo saturates = nutrition.get("Saturates");
        NutritionalEntryCellInfo salt = nutrition.get("Salt");

        // Kcal, sugars, fat, saturates and salt are required. KJ is optional and passed as null
        // when it is absent.
        if (energyKcal == null || sugars == null || fat == null ||
            saturates == null || salt == null) {
            return;
        }

        ViewGroup nutritionsColorfulTable = (ViewGroup) ViewUtil.inflate(mContext, R.layout.product_details_nutritional_color_table, sectionsContainer, true);
        mNutritionsHeaderForColorfultGridView = nutritionsColorfulTable.findViewById(R.id.nutritions_grid_header);
        // When icons have already shown, the header starts hidden.
        mNutritionsHeaderForColorfultGridView.setVisibility(mNutritionsHeaderShownForIconography ? View.GONE : View.VISIBLE);

        // Headers and footers are deduplicated and hidden when empty.
        fillTextView((TextView)nutritionsColorfulTable.findViewById(R.id.nutrition_table_headers), productDetails.frontOfPackGDA.headers);
        fillTextView((TextView)nutritionsColorfulTable.findViewById(R.id.nutrition_table_footers), productDetails.frontOfPackGDA.footers);

        String energy = energyKcal.getValue();
        String energyKj2 = energyKj != null ? energyKj.getValue() : null;
        String sugars2 = sugars.getValue();
        String fat2 = fat.getValue();
        String saturates2 = saturates.getValue();
        String salt2 = salt.getValue();

        Utils.populateNutritionTable(nutritionsColorfulTable, energy, energyKcal.getPercentage(),
                energyKj2, sugars2, sugars.getRating(), sugars.getPercentage(),
                fat2, fat.getRating(), fat.getPercentage(),
                saturates2, saturates.getRating(), saturates.getPercentage(),
                salt2, salt.getRating(), salt.getPercentage());
    }

    /**
     * Fills a text view with the unique strings of a list, and hides it if there are none.
     * @param textView the text view
     * @param headers the strings to put inside it
     */
    private void fillTextView(TextView textView, String[] headers) {
        if (null != textView) {
            // Duplicates are removed in first-seen order, and lines are joined with newlines after
            // HTML conversion into a plain StringBuilder. For example, ["A","B","A"] gives "A\nB".
            HashSet<String> uniqueHeaders = new HashSet<>();
            final StringBuilder sb = new StringBuilder();
            if (null != headers) {
                for (String h : headers) {
                    if (uniqueHeaders.add(h)) {
                        if (sb.length() > 0) {
                            sb.append('\n');
                        }
                        sb.append(Html.fromHtml(h));
                    }
                }
            }
            if (sb.length() > 0) {
                textView.setText(sb);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Populates the "auxiliary" informational icons section
     */
    private void populateAuxIcons(final ViewGroup sectionsContainer) {
        // The flag is reset on each build, so a new view starts with the color table header shown.
        mNutritionsHeaderShownForIconography = false;
        if (mItem.iconDetails == null || mItem.iconDetails.informationalIcons == null || mItem.iconDetails.informationalIcons.length <= 0) {
            return;
        }

        // The section stays hidden until at least one icon resolves. An item whose icons are all
        // unknown never shows it.
        final View section = ViewUtil.inflate(mContext, R.layout.product_details_icons_section);
        section.setVisibility(View.GONE);
        sectionsContainer.addView(section);

        // The grid is looked up through sectionsContainer, so the first view with this id in that
        // container is used.
        final ViewGroup iconsContainer = sectionsContainer.findViewById(R.id.icons_grid);
        Iconography.getInstance(mContext, new Callback<Iconography>() {
            @Override
            protected void onFinished(Iconography iconography) {
                for (String iconId : iconography.filterOutDuplicates(mItem.iconDetails.informationalIcons)) {
                    final IconographyResponse.Icon icon = iconography.getIcon(mContext, iconId);
                    if (icon != null) {
                        section.setVisibility(View.VISIBLE);
                        // Hides the color table header if the table was added before this callback
                        // ran.
                        mNutritionsHeaderShownForIconography = true;
                        if (mNutritionsHeaderForColorfultGridView != null && mNutritionsHeaderForColorfultGridView.getVisibility() == View.VISIBLE) {
                            mNutritionsHeaderForColorfultGridView.setVisibility(View.GONE);
                        }
                        final ViewGroup promoIcon = (ViewGroup) ViewUtil.inflate(mContext, R.layout.promo_icon, iconsContainer);
                        ViewUtil.setText(R.id.promo_icon_label, promoIcon, icon.getShortLabel());
                        iconsContainer.addView(promoIcon);

                        ImageView iconImageView = (ImageView) promoIcon.findViewById(R.id.promo_icon);
                        ImageLoaderRequest imageLoaderRequest = new ImageLoaderRequest.Builder()
                                .path(icon.imageUrl)
                                .width(mContext.getResources().getDimensionPixelSize(R.dimen.iconography_small))
                                .height(mContext.getResources().getDimensionPixelSize(R.dimen.iconography_small))
                                .build();
                        ImageLoader.INSTANCE.load(mContext, iconImageView, imageLoaderRequest, null);
                    } else {
                        Log.w(TAG, "icon not found " + iconId);
                    }
                }
            }
        }, AsdaServiceFactory.get());
    }

    /**
     * Populates the disclaimer section.
     */
    private void populateDisclaimer(ViewGroup sectionsContainer) {
        // The disclaimer row opens the disclaimer page titled with its string.
        final ViewGroup disclaimerContainer = (ViewGroup) ViewUtil.inflate(mContext, R.layout.product_details_disclaimer_section);
        sectionsContainer.addView(disclaimerContainer);
        disclaimerContainer.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                push(new ProductDisclaimerFragment(), mContext.getString(R.string.proudct_disclaimer));
            }
        });
    }


    /**
     * Populates the bundle items section, if the item has any bundle items.
     */
    private void populateBundle(ViewGroup sectionsContainer) {
        if (null != mItem.bundledItems && mItem.bundledItems.length > 0) {
            // The bundle adapter lays out bundled items with the special-offers flag, without
            // quantity decoration, and with the checkbox hidden.
            final ShelfListAdapter bundleAdapter = new ShelfListAdapter(mContext, mItem.bundledItems, R.layout.bundled_item_list_entry, mSpecialOffers, 3);
            bundleAdapter.setDecorateQty(false);
            // hide the checkbox
            bundleAdapter.setItemPostProcessor((itemView, item) -> {
                final View checkbox = itemView.findViewById(R.id.checkbox);
                if (null != checkbox) {
                    checkbox.setVisibility(View.GONE);
                }
            });
            if (bundleAdapter.getCount() > 0) {
                final ViewGroup container = (ViewGroup) ViewUtil.inflate(mContext, R.layout.product_details_bundle_section, sectionsContainer, true);
                final LinearLayout bundleContainer = ViewUtil.findViewById(container, R.id.bundle_container);

                TextView youSaveText = ViewUtil.findViewById(container, R.id.you_save);
                View youSaveBar = ViewUtil.findViewById(container, R.id.you_save_bar);
                try {
                    // The savings text is shown only for a positive discount. Zero, a negative
                    // value, null or an unparsable value hides the bar. For example, "1.50" shows
                    // it and "0" hides it.
                    if (Double.valueOf(Double.parseDouble(mItem.bundleDiscount))>0) {
                        if (mItem.bundleDiscount != null)
                            youSaveText.setText(mContext.getString(R.string.bundle_you_save_with_amount, mItem.bundleDiscount));
                    } else {
                        youSaveBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    youSaveBar.setVisibility(View.GONE);
                }

                bundleAdapter.setOnPromotionClickListener((promoInfo, isPromoTag) -> {
                    if (getContext() != null) {
                     push(ProductManager.INSTANCE.getLinkSaveFragment(getContext(), promoInfo.getPromotionId(), promoInfo.getDisplayText()), promoInfo.getDisplayText());
                    }
                });

                // Views are created and bound by hand into a LinearLayout inside the scrolling
                // page, using view type 0. Tapping one opens that bundled item's page through the
                // id factory.
                for (int i = 0; i < bundleAdapter.getItemCount(); i++) {
                    // let the adapter insert the views
                    final ShelfListItem shelfItem = bundleAdapter.getItem(i);
                    RecyclerView.ViewHolder holder = bundleAdapter.onCreateViewHolder(bundleContainer, 0);
                    bundleAdapter.onBindViewHolder(holder, i);
                    bundleContainer.addView(holder.itemView);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // start the product details for this bundled item
                            if (shelfItem != null) {
                                push(ProductDetailsFragment.newInstance(shelfItem.id, mSpecialOffers, mSpecialOffersTagIsClickable));

                                Tracker.get().trackEvent(new AsdaEngineeringAnalyticsEvent("bundledItem").putString("itemId", shelfItem.cin));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Populates the other information section from the product details.
     */
    private void populateOtherInformationSection(ViewGroup sectionsContainer) {

        // Nothing is added without product details.
        final ProductDetails.Item.Details details = mItem.productDetails;
        if (details == null) {
            return;
        }

        final ViewGroup section = (ViewGroup) ViewUtil.inflate(mContext, R.layout.product_details_generic_section);
        ViewUtil.setText(R.id.header, section, mContext.getString(R.string.other_information));
        final int sideMargin = section.findViewById(R.id.header).getPaddingLeft();
        final int topMargin = section.findViewById(R.id.container).getPaddingTop();
        final ViewGroup container = ViewUtil.findViewById(section, R.id.container);

        // The parser receives the header id and paddings and returns entries with their anchor ids
        // and margins.
        List<ProductDetailsOtherInfoModel> otherInfoList = viewModel.getOtherInformationParser().parse(new OtherInformationInputModel(details, R.id.header,
            sideMargin, topMargin));
        for (ProductDetailsOtherInfoModel otherInfoModel : otherInfoList) {
            addOtherInformationText(otherInfoModel.getTitle(), otherInfoModel.getText(),
                otherInfoModel.getBelowId(), otherInfoModel.getSideMargin(), otherInfoModel.getMarginTop(),
                container);
        }

        // The section is added only when at least one entry was created.
        if (container.getChildCount() > 0) {
            sectionsContainer.addView(section);
        }
    }

    /**
     * Adds a text entry to the other info section.
     * @param text - The text should ideally be a String (this will be converted HTML)
     */
    private void addOtherInformationText(final String title, final String text, int belowId, int leftMargin, int topMargin, final ViewGroup container) {
        // Bold title, a newline, then the HTML text. For example, title "Storage" puts a bold
        // "Storage" above the text.
        final SpannableStringBuilder sb = new SpannableStringBuilder(title);
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append("\n").append(Html.fromHtml(text));
        final TextView tv = new TextView(mContext);
        tv.setText(sb);
        tv.setTextColor(Color.BLACK);
        // The view takes id belowId + 1 and is placed below belowId in the RelativeLayout.
        tv.setId(belowId + 1);
        final int extraSpacing = ViewUtil.dpToPixels(1, mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_size_14));
        tv.setLineSpacing(extraSpacing, 1.0f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, belowId);
        params.leftMargin = leftMargin;
        params.rightMargin = leftMargin;
        params.topMargin = topMargin;
        container.addView(tv, params);
    }


    /**
     * Creates a generic section with a title and a text.
     * @param title the title
     * @param rowsToAdd the text for the section
     * @param linkify if true, linkifies the text
     */
    public static View createSimpleSection(Context context, final String title, final CharSequence rowsToAdd, final boolean linkify) {
        // Static so other screens can build the same section layout from any context.
        final ViewGroup section = (ViewGroup)ViewUtil.inflate(context, R.layout.product_details_generic_section);

        // set the title
        ViewUtil.setText(R.id.header, section, title);

        // add a textview with the text
        TextView tv = new TextView(context);
        tv.setText(rowsToAdd);
        tv.setTextColor(Color.BLACK);
        if (linkify) {
            // Web, email and map addresses in the text become links.
            tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);
            // to make the links clickable...
            try {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception exc) {
                Log.w(TAG, exc);
            }
        }
        // The text takes the header's left padding on both sides so it lines up with the title.
        final int horizontal = section.findViewById(R.id.header).getPaddingLeft();
        tv.setPadding(horizontal, 0, horizontal, 0);
        final int extraSpacing = ViewUtil.dpToPixels(1, context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_14));
        tv.setLineSpacing(extraSpacing, 1.0f);

        ((ViewGroup) ViewUtil.findViewById(section, R.id.container)).addView(tv);
        return section;
    }

    /**
     * Creates a generic section that displays a table of nutritional values.
     * @param partType the part description put before the title
     * @param title the title
     * @param nutritionalValues the values to display.
     */
    private View createNutritionalValuesSection(final String partType, final @StringRes int title, final ProductDetails.Item.Details.Parts.NutritionalValues nutritionalValues) {
        // create section
        final ViewGroup section = (ViewGroup) ViewUtil.inflate(mContext, R.layout.product_details_generic_section);
        // The header is the part description, a space, then the section title.
        TextView headerView = section.findViewById(R.id.header);
        // set the title
        headerView.setText(partType + " " + mContext.getString(title));
        // populate nutritional values section
        ViewGroup rowsContainer = ViewUtil.findViewById(section, R.id.container);
        // Stores this section's header and container for onConfigurationChanged. When several
        // sections are created, the last one wins.
        mNutritionalValuesHeaderView = headerView;
        mNutritionalValuesSectionRowsContainer = rowsContainer;
        setNutritionalValueRows(headerView, rowsContainer, nutritionalValues);
        return section;
    }

    /**
     * Creates a generic section that displays a table of nutritional values.
     * @param title the title
     * @param nutritionalValues the values to display.
     */
    private View createNutritionalValuesSection(final @StringRes int title, final ProductDetails.Item.Details.NutritionalValues nutritionalValues) {
        // create section
        final ViewGroup section = (ViewGroup) ViewUtil.inflate(mContext, R.layout.product_details_generic_section);
        // Item-level variant of the same section, titled without a part prefix.
        TextView headerView = section.findViewById(R.id.header);
        // set the title
        headerView.setText(mContext.getString(title));
        // populate nutritional values section
        ViewGroup rowsContainer = ViewUtil.findViewById(section, R.id.container);
        // The last section created, including the alcohol table, becomes the one that
        // onConfigurationChanged rebuilds.
        mNutritionalValuesHeaderView = headerView;
        mNutritionalValuesSectionRowsContainer = rowsContainer;
        setNutritionalValueRows(headerView, rowsContainer, nutritionalValues);
        return section;
    }

    /**
     * Generates the rows in the container for nutritional entries.
     * @param headerView the section header, whose padding is used as the table margin
     * @param rowsContainer the container for the table
     * @param nutritionalValues the values to display
     */
    private void setNutritionalValueRows(View headerView, ViewGroup rowsContainer, ProductDetails.Item.Details.Parts.NutritionalValues nutritionalValues) {
        // Rebuilds the table from scratch. Nothing happens when any input, or its values array, is
        // null.
        if (null != headerView && null != rowsContainer && null != nutritionalValues && null != nutritionalValues.values) {
            rowsContainer.removeAllViews();

            final TableLayout nutritionalValuesTable = new TableLayout(mContext);
            nutritionalValuesTable.setStretchAllColumns(true);
            nutritionalValuesTable.setShrinkAllColumns(true);
            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = headerView.getPaddingLeft();
            params.rightMargin = headerView.getPaddingLeft();
            rowsContainer.addView(nutritionalValuesTable, params);
            int rowSize;

            // The column count comes from the title row when present. Otherwise it is the widest
            // values row: any value3 gives 3, else value2 gives 2, else value1 gives 1.
            if (null != nutritionalValues.titles) {
                rowSize = createNutritionalValueRow(nutritionalValuesTable, 0/* full size*/, rowsContainer.getPaddingTop(), true, false,
                    nutritionalValues.titles.title1, nutritionalValues.titles.title2, nutritionalValues.titles.title3);
            } else {
                rowSize = 0;
                for (ProductDetails.Item.Details.Parts.NutritionalValues.Values values : nutritionalValues.values) {
                    if (null != values) {
                        if (!TextUtils.isEmpty(values.value3)) {
                            rowSize = 3;
                        } else if (!TextUtils.isEmpty(values.value2)) {
                            rowSize = Math.max(2, rowSize);
                        } else if (!TextUtils.isEmpty(values.value1)) {
                            rowSize = Math.max(1, rowSize);
                        }
                    }
                }
            }

            // Shading alternates only after rows that were actually added, so skipped rows do not
            // break the stripes.
            boolean doShade = true;
            for (ProductDetails.Item.Details.Parts.NutritionalValues.Values values : nutritionalValues.values) {
                if (null != values) {
                    int shown = createNutritionalValueRow(nutritionalValuesTable, rowSize/* full size*/, rowsContainer.getPaddingTop(), false, doShade,
                        values.value1, values.value2, values.value3);
                    if (shown > 0) {
                        doShade = !doShade;
                    }
                }
            }
        }
    }

    /**
     * Generates the rows in the container for nutritional entries.
     * @param headerView the section header, whose padding is used as the table margin
     * @param rowsContainer the container for the table
     * @param nutritionalValues the values to display
     */
    private void setNutritionalValueRows(View headerView, ViewGroup rowsContainer, ProductDetails.Item.Details.NutritionalValues nutritionalValues) {
        // Same table building as the part-level overload, for the item-level values type.
        if (null != headerView && null != rowsContainer && null != nutritionalValues && null != nutritionalValues.values) {
            rowsContainer.removeAllViews();

            final TableLayout nutritionalValuesTable = new TableLayout(mContext);
            nutritionalValuesTable.setStretchAllColumns(true);
            nutritionalValuesTable.setShrinkAllColumns(true);
            ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = headerView.getPaddingLeft();
            params.rightMargin = headerView.getPaddingLeft();
            rowsContainer.addView(nutritionalValuesTable, params);
            int rowSize;

            // When the title row exists, its cell count sets the width for every values row.
            if (null != nutritionalValues.titles) {
                rowSize = createNutritionalValueRow(nutritionalValuesTable, 0/* full size*/, rowsContainer.getPaddingTop(), true, false,
                        nutritionalValues.titles.title1, nutritionalValues.titles.title2, nutritionalValues.titles.title3);
            } else {
                rowSize = 0;
                for (ProductDetails.Item.Details.NutritionalValues.Values values : nutritionalValues.values) {
                    if (null != values) {
                        if (!TextUtils.isEmpty(values.value3)) {
                            rowSize = 3;
                        } else if (!TextUtils.isEmpty(values.value2)) {
                            rowSize = Math.max(2, rowSize);
                        } else if (!TextUtils.isEmpty(values.value1)) {
                            rowSize = Math.max(1, rowSize);
                        }
                    }
                }
            }

            // Rows start shaded and alternate from there.
            boolean doShade = true;
            for (ProductDetails.Item.Details.NutritionalValues.Values values : nutritionalValues.values) {
                if (null != values) {
                    int shown = createNutritionalValueRow(nutritionalValuesTable, rowSize/* full size*/, rowsContainer.getPaddingTop(), false, doShade,
                            values.value1, values.value2, values.value3);
                    if (shown > 0) {
                        doShade = !doShade;
                    }
                }
            }
        }
    }
    /**
     * populates a row in the nutritional info table, with the supplied cells
     * @param rowMaximumSize number of cells expected on a row; when the row has fewer cells the last one spans the rest. Use 0 to keep the row as it is.
     * @return number of cells added to the row
     * */
    private int createNutritionalValueRow(TableLayout table, int rowMaximumSize, int padding, boolean isHead, boolean doShade, String... values){
        // Counts the leading non-empty values, so a gap ends the row. For example, ("Fat","","3g")
        // gives one cell.
        int rowCount=0;
        while ((rowCount < values.length) && !TextUtils.isEmpty(values[rowCount])) {
            ++rowCount;
        }
        // An all-empty row adds nothing and returns 0.
        if (rowCount > 0) {
            final TableRow row = new TableRow(mContext);
            for (int i = 0; i < rowCount; ++i) {
                final TextView cell = new TextView(mContext);
                cell.setGravity(Gravity.CENTER_VERTICAL);
                cell.setText(Html.fromHtml(values[i]));
                cell.setSingleLine(false);
                cell.setTextColor(Color.BLACK);
                cell.setPadding(padding, 0, padding, 0);
                if (isHead) {
                    cell.setTypeface(cell.getTypeface(), Typeface.BOLD);
                }
                if (doShade) {
                    cell.setBackgroundColor(ContextCompat.getColor(mContext, R.color.detail_row_background));
                }
                TableRow.LayoutParams rowParams = new TableRow.LayoutParams();
                rowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // The last cell of a short row spans the remaining columns. For example, with a
                // maximum of 3 and one cell, the span is 3+1-1=3; with two cells, the last spans
                // 2.
                if (i == rowCount - 1 && rowMaximumSize > rowCount) {
                    rowParams.span = rowMaximumSize + 1 - rowCount;
                } else {
                    rowParams.width = 0;
                    rowParams.weight = 1;
                }
                row.addView(cell, rowParams);
            }
            table.addView(row);
        }
        return rowCount;
    }

    //endregion Product details

    @Override
    public String toString() {
        // Identifies the fragment by item id and name, or as null before a load.
        return mItem != null ? ("ProductDetailsFragment: " + mItem.id + ", " + mItem.name) : "ProductDetailsFragment: null";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);

        // Rebuilds into the stored header and container. For parts, each part writes in turn into
        // that same container, and each call clears it first.
        if (null != mItem && mItem.productDetails != null) {
            if (null != mItem.productDetails.part) {
                for (ProductDetails.Item.Details.Parts p : mItem.productDetails.part) {
                    setNutritionalValueRows(mNutritionalValuesHeaderView, mNutritionalValuesSectionRowsContainer, p.nutritionalValues);
                }
            } else {
                setNutritionalValueRows(mNutritionalValuesHeaderView, mNutritionalValuesSectionRowsContainer, mItem.productDetails.nutritionalValues);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // if we're in favorite mode (navigating from Favorites) -> we simply pop the back stack to display previous fragment
        if (mIsFavoriteMode) {
            // Handled here so the previous fragment shows, instead of the base class's back
            // handling.
            pop();
            return true;
        }

        return super.onBackPressed();
    }

    private boolean isInSpecialOffersSection() {
        // Looks through the fragment list for a special-offers section. The result picks the
        // promotion name for cart changes.
        for (Fragment fragment : getFragments()) {
            if (fragment instanceof SpecialOffersSectionFragment) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onChanged(BaseStateResponse<PersonalizationResponse> personalizationResponseState) {
        // Only state 2 with data is handled. It is reset to 0 at the end, so the same response
        // object is not tracked again if it is delivered once more.
        if (personalizationResponseState.getState() == 2 && personalizationResponseState.getData() != null) {
            BYGPageViewInfo[] byGPageViewInfos = viewModel.getP13nInfoFormatter().format(personalizationResponseState.getData());
            if (Content.checkArray(byGPageViewInfos)) {
                viewModel.track(new P13NInfoModel(byGPageViewInfos, viewModel.getHasPersonalization(), viewModel.getPageName()));
            }
            // Each error in the response is tracked with the page name, the endpoint, the error
            // code and the message.
            if (Content.checkArray(personalizationResponseState.getData().getErrors())) {
                for (PersonalizationResponse.Error error : personalizationResponseState.getData().getErrors()) {
                    // For v2 responses the endpoint lookup receives a new V2 object. Otherwise it
                    // receives the response itself.
                    viewModel.track(new PdpAPIErrorEventModel(viewModel.getPageName(), AsdaServiceFactory.get().getPersonalizationAPIEndPoint(personalizationResponseState.getData().isFromV2Api() ? new PersonalizationResponseV2() : personalizationResponseState.getData()), error.getErrorCode(), error.getErrorMessage(), null));
                }
            }
            personalizationResponseState.setState(0);
        }
    }

    //to handle DynamicSection
    private final DynamicPageFragment.OnActionHandler mActionHandler = new DynamicPageFragment.OnActionHandler() {
        @Override
        public void onFragmentPushed(BaseFragment parent, String fragmentTitle) {
            // Pushes fragments requested by the dynamic sections onto this fragment's stack.
            push(parent, fragmentTitle);

        } //fragment push

        @Override
        public void onSimilarClicked(ShelfListItem item) {
            openAlternatives(item);

        } //similar fragment push

        @Override
        public void onMerchandisingClicked(Merchandising.Banner banner, ImageView imageView) {
            try {
                // Navigation errors for a banner are logged and not shown to the user.
                MerchandisingHandler.handleMerchandisingEvent(getActivity(), getCurrentFragmentManager(),
                        banner, imageView, banner.getTrackingCode());
            } catch (IllegalArgumentException e) {
                Log.d(TAG, e.toString());
            }
        } //merchandising handler

        @Override
        public void onDynamicPageFragmentPushed (DynamicPageFragment fragment) {
            push(fragment);
        }
    };

    //to handle DynamicLoader
    private final ContentLoader.ContentListener mContentListener = new ContentLoader.ContentListener() {
        @Override
        public void onComplete(@Nullable ContentLoader.ContentLoaderItem contentsDiv) {
            // Main Content goes to the view model for personalization before the sections are
            // built.
            if (contentsDiv != null && contentsDiv.baseMap != null) {
                viewModel.updatePersonalizationContents(contentsDiv.baseMap.get("Main Content"));
            }
            //top section
            mTopDynamicSectionLoader = new DynamicLoader(mContext, contentsDiv, mActionHandler);
            mTopDynamicSectionLoader.setContent(mTopDynamicSection);

            //bottom section
            mBottomDynamicSectionLoader = new DynamicLoader(mContext, contentsDiv, mActionHandler);
            mBottomDynamicSectionLoader.setContent(mBottomDynamicSection);
            //to load dynamic content from server and place in correct section
            mTopDynamicSectionLoader.forceRestart("Before PlaceHolder");
            mBottomDynamicSectionLoader.forceRestart("After PlaceHolder");
            //Analytics
            String itemId = "";
            // The item id for analytics is the loaded item's cin, else the preview's cin, else
            // empty.
            if (null != mItem) {
                itemId = mItem.cin;
            } else if (null!= mPreviewShelfItem) {
                itemId = mPreviewShelfItem.cin;
            }
            viewModel.setPageName("Product Detail : " + itemId);
            // The page name stored on the view model matches this event's name and is used for
            // later personalization tracking.
            PageViewEvent pageViewEvent = new PageViewEvent("Product Detail : " + itemId, SCREEN_NAME)
                    .putString("itemId", itemId).putString("prodDetailLocation", mBannerCampaignId);
            // Records whether the content had personalization before the page view is stored and
            // sent.
            viewModel.setHasPersonalization(Utils.hasPersonalization(contentsDiv));
            setPageViewEvent(pageViewEvent);
            Tracker.get().trackPageView(pageViewEvent);
        }
    };
}
