/*
 * Shows a special-offers screen made of a grid of refinement facets, an optional full-width
 * merchandising banner, and a product area driven by a loader. On each start it fetches a CMS page
 * keyed by the current refinement's dimension id and parses its facets and banners into one shared
 * ObservablePair. When the feature flag is on, it then asks an ad service for banner data before
 * rendering on the main thread. Tapping a facet pushes a shelf fragment for that refinement. The
 * loader is created in onCreate, given its view in onCreateView, wired with click listeners after
 * each load, and stopped and destroyed alongside the fragment.
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.admonetization.criteo.AdDataServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdTrackingServiceQuery;
import com.zalmelix.android.admonetization.criteo.AdUtils;
import com.zalmelix.android.admonetization.network.MappingBannersData;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.app.direct.DirectActivity;
import com.zalmelix.android.app.dynamic.manager.CMSUtils;
import com.zalmelix.android.app.dynamic.manager.ContentManager;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.productdetail.view.ProductDetailsFragment;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.app.view.AdaptiveGridLayoutManager;
import com.zalmelix.android.app.view.DividerItemDecoration;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.imageloader.ImageLoader;
import com.zalmelix.android.imageloader.ImageLoaderCallback;
import com.zalmelix.android.imageloader.ImageLoaderListener;
import com.zalmelix.android.imageloader.ImageLoaderRequest;
import com.zalmelix.android.restapi.app.dynamic.RefinementContentHandler;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.service.data.Merchandising;
import com.zalmelix.android.restapi.service.data.cms.BannerStatic;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.ViewUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IroSpecialOffersFacetsFragment extends AbstractShopFragment {
  private static final String TAG = "SpecialOffersFacets";

  private static final String EXTRA_CATEGORY_NAME = "extra_category_name";
  private static final String EXTRA_REFINEMENT = "extra_refinement";

  /**
   * Created in onCreate, so every later lifecycle method and setupSpecialOffers assume it already
   * exists.
   */
  private IroSpecialOffersLoader mWTYLLoader;

  private RecyclerView mRecyclerView;
  private RecyclerView.LayoutManager mLayoutManager;

  private String mCategoryName;
  private View mContainerView;
  private String mDimensionId;
  private Refinement mRefinement;
  /**
   * Set true only when the subscriber receives data and reset in onStop, so the completion handler
   * can tell a stream that finished without data and report it as an error.
   */
  boolean isContentValid = false;
  /**
   * Snapshot of the page banners taken by getAdData before any ad mapping; the banner display
   * falls back to it when no ad banner was mapped.
   */
  private List<Content> mBackupContent;
  public static final String SCREEN_NAME = "Special Offers Pages";

  /**
   * One instance reused across loads: it is filled inside the RxJava chain and then read on the
   * main thread by the subscriber and by displayStaticNavBannerIfExists.
   */
  private ObservablePair observablePair = new ObservablePair();

  private class ObservablePair {
    /**
     * Both arrays start empty, so the facet loop and the banner display have something to iterate
     * before any page has been parsed.
     */
    public Refinement[] refinements = new ArrayList<Refinement[]>().toArray(new Refinement[0]);
    public Content[] banners = new ArrayList<Content[]>().toArray(new Content[0]);
    /**
     * True only when the ad response was mapped onto the page banners; it decides which banner
     * list is shown and whether impression and click events are sent.
     */
    public Boolean criteoBanner = false;
  }

  public IroSpecialOffersFacetsFragment() {
  }

  public static final String DEPT_WTYL = "Department_NewSpecialOfferDouble34";

  /**
   * Only the category name goes into the arguments; the refinement must be supplied through
   * setRefinement or restored from saved state before onStart.
   */
  public static IroSpecialOffersFacetsFragment newInstance(String categoryName) {
    final Bundle args = new Bundle();
    args.putString(EXTRA_CATEGORY_NAME, categoryName);

    final IroSpecialOffersFacetsFragment fragment = new IroSpecialOffersFacetsFragment();
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mWTYLLoader = new IroSpecialOffersLoader(mContext, this);
    mWTYLLoader.setCategoryMerchandising(getTaxonomy());
  }

  @Override
  protected void loadBundleData(@Nullable Bundle args) {
    super.loadBundleData(args);

    if (args != null) {
      mCategoryName = args.getString(EXTRA_CATEGORY_NAME);
      // A refinement already set through setRefinement wins; the bundle value only fills a null
      // field, which is how the one saved in onSaveInstanceState comes back.
      mRefinement = mRefinement == null ? (Refinement) args.getParcelable(EXTRA_REFINEMENT) : mRefinement;
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Utils.informAboutTooLargePayload(outState, TAG);

    outState.putString(EXTRA_CATEGORY_NAME, mCategoryName);
    outState.putParcelable(EXTRA_REFINEMENT, mRefinement);
  }

  @NonNull
  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

    mContainerView = inflater.inflate(R.layout.shop_categories_special_offers, container, false);

    mRecyclerView = ViewUtil.findViewById(mContainerView, R.id.recycler);
    mLayoutManager = new AdaptiveGridLayoutManager(0, 0);
    mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 0));
    mRecyclerView.setLayoutManager(mLayoutManager);

    ViewUtil.setText(R.id.no_content, mContainerView, R.string.no_match_found_popup);
    View containerDepartmentNoContent = mContainerView.findViewById(R.id.no_content_container);
    containerDepartmentNoContent.setVisibility(View.GONE);

    View rootView = mContainerView.findViewById(R.id.wtyl_container);
    // The loader renders its product content inside wtyl_container, so it must receive this view
    // before setupSpecialOffers calls initLoader.
    mWTYLLoader.setContent(rootView);

    return mContainerView;
  }

  public void setCategoryId(String id) {
    if(!TextUtils.isEmpty(id)) {
      // Non-empty ids are reduced through CMSUtils with the key "N"; null or empty ids are stored
      // unchanged, so initLoader may receive a null or empty value.
      mDimensionId = CMSUtils.INSTANCE.getDimensionParameter(id, "N");
    } else {
      mDimensionId = id;
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Filters held in the ShopFilters singleton are cleared on every resume, so filters chosen on
    // a pushed shelf are not still active when the user returns here.
    ShopFilters.Companion.getInstance().clearAllFilters();
  }

  @Override
  public void onStart() {
    super.onStart();

    mWTYLLoader.onStart();
    // The page is fetched again on every start, not only the first one.
    getDepartments();
  }

  @Override
  public void onStop() {
    mWTYLLoader.onStop();
    // Cleared so that the next load's completion handler does not mistake old data for a
    // successful result.
    isContentValid = false;
    super.onStop();

  }

  @Override
  public void onDestroy() {
    mWTYLLoader.onDestroy();

    super.onDestroy();
  }

  private void getDepartments() {

    // The path appends mRefinement.dimensionId directly to the base page path, so a refinement
    // must be set before onStart runs.
    safeAdd(
        AsdaServiceFactory.get().getPageWithNavigationState(
            "/pages/mobileapp/special-offers/all-offers/by-category" + mRefinement.dimensionId)
            .observeOn(Schedulers.io())
            .map(data -> {

              RefinementContentHandler handler = new RefinementContentHandler();
              ContentManager.produce(handler, data);

              // Banners are replaced only when updateBannersTaxonomyId returns true; otherwise the
              // previous arrays stay, which are empty on a first load. Refinements are always
              // replaced.
              if(handler.updateBannersTaxonomyId(getTaxonomy()))
              observablePair.banners = handler.getBanners();
              observablePair.refinements = handler.getRefinements();
              // flatMap discards this value, and getAdData reads the shared pair directly, so it
              // sees the banners and refinements assigned just above.
              return Observable.just(observablePair);
            }).flatMap(o -> getAdData())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(data -> {
              isContentValid = true;
              final View progressBar = mContainerView.findViewById(R.id.loading_page);
              progressBar.setVisibility(View.GONE);
              // Drops null refinements, refinements with a null label, and labels that are keys of
              // the nutrition map. For example, labels "Bakery" and one matching a nutrition key
              // leave only "Bakery".
              List<Refinement> list = new ArrayList<>();
              for (Refinement refinement : data.refinements) {
                if(refinement != null && refinement.label != null &&
                    !ShopFilters.Companion.getInstance().getNutritionMap().containsKey(refinement.label.toString())
                ) {
                  list.add(refinement);
                }
              }

              final FacetsAdapter adapter = new FacetsAdapter(mContext, list.toArray(new Refinement[list.size()]), mRefinement);
              // Only the first adapter is attached, and the column-change listener is registered
              // at that time, so leftover cells in the last row are filled whenever the column
              // count changes.
              if (mRecyclerView.getAdapter() == null) {

                mRecyclerView.setAdapter(adapter);

                ((AdaptiveGridLayoutManager) mLayoutManager)
                    .setOnColumnChangeListener(() -> adapter
                        .fillRemainingGridSpace((AdaptiveGridLayoutManager) mLayoutManager));
              }

              View containerDepartmentNoContent = mContainerView.findViewById(R.id.no_content_container);

              // The test runs on the unfiltered refinements array, so the no-content view stays
              // hidden even if every facet was filtered out above.
              containerDepartmentNoContent.setVisibility(
                  data == null || data.refinements ==null || data.refinements.length == 0 ? View.VISIBLE : View.GONE);
              mRecyclerView.setVisibility(View.VISIBLE);
              adapter.setOnFacetClickedListener((refinement) -> {
                String label = refinement.label != null ? refinement.label.toString() : "";
                // The shelf fragment is opened with "/pages" + contentPath, and its taxonomy is
                // the current taxonomy joined with the facet label.
                DynamicShelfFragment fragment = DynamicShelfFragment.newInstance("/pages" + refinement.contentPath, refinement.dimensionId, label, refinement, true);
                fragment.setTaxonomy(AsdaAnalyticsEvent.concatStringArgs(getTaxonomy(), label));
                fragment.setAtomicTaxonomy("Special Offers");
                push(fragment, label);
              });
              // Runs after every successful load, so the loader's listeners are installed again
              // and initLoader is called again each time.
              setupSpecialOffers();
              displayStaticNavBannerIfExists();
            }, this::handleError, () -> {
              if(!isContentValid) {
                handleError(null);
              }
            })
    );
  }

  /**
   * Uses the page banners when ad mapping succeeded and the backup snapshot otherwise. Entries
   * that are not BannerStatic are skipped, and each static banner is loaded into the same
   * ImageView.
   */
  private void displayStaticNavBannerIfExists() {
    ImageView bannerImageView = (ImageView) mContainerView.findViewById(R.id.banner_image_full_merchandising_view);
    if(observablePair != null && observablePair.banners != null) {
      Content[] banners = observablePair.banners;
      if (!observablePair.criteoBanner) {
        // mBackupContent is assigned in getAdData, which runs earlier in the same chain, so it is
        // set by the time this runs.
        banners = mBackupContent.toArray(new Content[mBackupContent.size()]);
      }
      for (Content banner : banners) {
        if (banner != null && banner instanceof BannerStatic) {
          BannerStatic bannerStatic = (BannerStatic) banner;
          Merchandising.Banner merchandisingBanner = bannerStatic.content();
          // The impression event is sent only for ad-mapped banners, before the image has loaded.
          if(observablePair.criteoBanner) {
            new AdTrackingServiceQuery().sendBannerImpressionEvent(merchandisingBanner, true);
          }
          ImageLoader.INSTANCE.load(mContext, bannerImageView, new ImageLoaderRequest.Builder().path(merchandisingBanner.merchandisingimage).build(), new ImageLoaderCallback(new ImageLoaderListener() {
            @Override
            public void onSuccess() {
              bannerImageView.setVisibility(View.VISIBLE);
              bannerImageView.setContentDescription(new AdUtils().getDescriptionFromMerchandisingBanner(merchandisingBanner));
              bannerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  try {
                    MerchandisingHandler.handleMerchandisingEvent(getActivity(), getCurrentFragmentManager(), merchandisingBanner, bannerImageView, merchandisingBanner.getTrackingCode());
                    if (observablePair.criteoBanner) {
                      new AdTrackingServiceQuery().sendBannerClickEvent(merchandisingBanner);
                    }
                  } catch (IllegalArgumentException e) {
                    Log.d(TAG, e.toString());
                  }
                }
              });
              // send the banner view tracking event once the image has loaded.
              new AdTrackingServiceQuery().sendBannerViewEvent(merchandisingBanner.trackingInformation);
            }

            @Override
            public void onError() {
              // The image stays hidden when loading fails, so no view event is sent for it.
              bannerImageView.setVisibility(View.GONE);
            }
          }));
        }
      }
    } else {
      bannerImageView.setVisibility(View.GONE);
    }
  }

  /**
   * Takes the backup snapshot first, then either leaves criteoBanner false when the flag is off,
   * or fetches ad details for the taxonomy and sets criteoBanner to the result of mapPageBanners.
   * A null response also leaves it false. The mapping uses the base page path without the
   * dimension id.
   */
  private Observable<ObservablePair> getAdData() {
    mBackupContent = new AdUtils().backupBanners(Arrays.asList(observablePair.banners));
    if(FeatureSettings.INSTANCE.isCriteoEnabled(mContext)) {
      return
          new AdDataServiceQuery().getAdDetails(getTaxonomy()).toObservable().flatMap(adResponse -> {
        if(adResponse != null && observablePair != null && observablePair.banners != null) {
          if(MappingBannersData.INSTANCE.mapPageBanners(adResponse, Arrays.asList(observablePair.banners), mBackupContent, "/pages/mobileapp/special-offers/all-offers/by-category")) {
            observablePair.criteoBanner = true;
          } else {
            observablePair.criteoBanner = false;
          }
        } else {
          observablePair.criteoBanner = false;
        }
        return Observable.just(observablePair);
      });
    } else {
      observablePair.criteoBanner = false;
      return Observable.just(observablePair);
    }
  }

  /**
   * A status code is read only from an RxFailure that carries a response; any other throwable, or
   * null, gives a null response and code 0. The dialog is then shown, the spinner hidden and the
   * no-content view revealed.
   */
  private void handleError(Throwable throwable) {
      AsdaResponse response = null;
      int code = 0;
      if (throwable instanceof RxFailure) {
        response = ((RxFailure) throwable) != null ? ((RxFailure) throwable).asdaResponse : null;
        code = response == null ? 0 : response.statusCodeNumber;
      }
      AsdaDialogHelper.displayErrorDialog(response, code, mContext, true, SCREEN_NAME);

    final View progressBar = mContainerView.findViewById(R.id.loading_page);
    progressBar.setVisibility(View.GONE);
    mContainerView.findViewById(R.id.no_content_container).setVisibility(View.VISIBLE);
  }

  private void setupSpecialOffers(){
    // A push happens only while the fragment still has a context; clicks that arrive after it
    // detaches are ignored.
    ViewInterface.OnPromotionClickListener onPromotionClickListener = (info, ignored) -> {
      if (getContext() != null) {
        push(ProductManager.INSTANCE.getLinkSaveFragment(getContext(),
            info.getPromotionId(), info.getDisplayText()),
            info.getDisplayText());
      }
    };
    ViewInterface.OnShelfItemClickListener onShelfItemClickListener = new ViewInterface.OnShelfItemClickListener() {
      @Override public void onShelfItemClicked(@Nullable ShelfListItem item,
                                             @NonNull RecyclerView.ViewHolder holder) {
        if (null != item && !TextUtils.isEmpty(item.id)) {
          // item type 13 opens the direct product screen
          if (13 == item.type) {
            DirectActivity.launchDirectProduct((Activity) mContext, item.id, holder.itemView);
          } else {
            // The feature flag chooses between launching through ProductManager and pushing
            // ProductDetailsFragment directly. Only the direct path attaches a shopping-list page
            // view event, typed "bundle" when bundledItemCount > 0.
            if (FeatureSettings.INSTANCE.isPdpTempEnabled(getContext())) {
              ProductManager.INSTANCE.launchProductDetail(IroSpecialOffersFacetsFragment.this,
                  getContext(), item, false, false, false, false, mBannerCampaignId, null, null);
            } else {
              ProductDetailsFragment fragment = ProductDetailsFragment
                  .newInstance(getContext(), (ShelfListAdapter.ShelfItemViewHolder) holder,
                      item, false, false, false);
              if (isShoppingList()) {
                fragment.setPageViewEvent(new PageViewEvent(
                    AsdaAnalyticsEvent.concatStringArgs("Lists : Add item : Product page", item.id),
                    "Add Item").putString("itemId", item.cin)
                    .putString("itemType", item.bundledItemCount > 0 ? "bundle" : "regular"));
              }
              fragment.setCampaignId(mBannerCampaignId);
              push(fragment, getString(R.string.product_details));
            }
          }
        }
      }
    };

    mWTYLLoader.setOnPromotionClickListener(onPromotionClickListener);
    mWTYLLoader.setOnShelfItemClickListener(onShelfItemClickListener);
    mWTYLLoader.setOnMerchandisingClickListener(((banner, view) -> MerchandisingHandler.handleMerchandisingEvent((Activity) mContext, getCurrentFragmentManager(), banner, view, banner.getTrackingCode())));
    // Called last, after all three listeners are set, so the loaded content is created with click
    // handling already in place.
    mWTYLLoader.initLoader(mDimensionId, DEPT_WTYL);
  }

  @Override
  public View getView() {
    // Returns the container inflated in onCreateView, or null before it has been inflated.
    return mContainerView;
  }

  @Override
  public boolean onBackPressed() {
    // Back first closes the loader's add-item bar if it is showing; only when it is not does the
    // base class handle the press.
    return mWTYLLoader.clearAddItemBarIfShowing() || super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Fill items are cleared and the list redrawn, so the padding cells added for the old column
    // count do not stay after rotation.
    if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
      final FacetsAdapter adapter = (FacetsAdapter) mRecyclerView.getAdapter();
      adapter.clearFillItems();
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Must be called before onStart, because getDepartments builds its request path from this
   * refinement's dimensionId.
   */
  public void setRefinement(Refinement mRefinement) {
    this.mRefinement = mRefinement;
  }

  public Refinement getRefinement() {
    return mRefinement;
  }
}
