/*
 * Loads and shows the recommendation strip of a special-offers department page. setContent adds a
 * horizontal RecyclerView to the container once and hides it. initLoader records the department
 * and placement, and onLoad chains a personalization placement request, carrying the trolley's
 * item ids, into a catalogue lookup of the recommended products. onUpdate builds a new
 * ShelfListAdapter with the stored click listeners and merchandising, and shows the strip only
 * when there are items. The in-flight request is disposed before each load and on destroy.
 */
package com.zalmelix.android.app.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.beforeyougo.formatter.CartItemIdsFormatter;
import com.zalmelix.android.app.home.AsdaLoader;
import com.zalmelix.android.app.shop.interfaces.ViewInterface;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * "We think you'll like" strip of a special-offers department page: the recommendations placement
 * for the department is asked for, its products are looked up in the catalogue and shown as a
 * horizontal shelf list inside the content view.
 */
public class IroSpecialOffersLoader extends AsdaLoader<ArrayList<ShelfListItem>> {

  /**
   * Sent as the page type of the placement request.
   */
  private static final String PAGE_TYPE = "Special Offers";

  private final Context mContext;
  private final AbstractShopFragment mFragment;

  /**
   * Passed to each adapter built in onUpdate; setting it later does not change an adapter already
   * shown.
   */
  private String mCategoryMerchandising;
  private String mDimensionId;
  private String mPlacement;

  private RecyclerView mRecyclerView;
  @Nullable
  private ShelfListAdapter mListAdapter;
  @Nullable
  private Disposable mDisposable;

  private ViewInterface.OnPromotionClickListener mOnPromotionClickListener;
  private ViewInterface.OnShelfItemClickListener mOnShelfItemClickListener;
  private ViewInterface.OnMerchandisingClickListener mOnMerchandisingClickListener;

  public IroSpecialOffersLoader(Context context, AbstractShopFragment fragment) {
    mContext = context;
    mFragment = fragment;
  }

  public void setCategoryMerchandising(String categoryMerchandising) {
    mCategoryMerchandising = categoryMerchandising;
  }

  @Override
  public void setContent(View content) {
    // The list is made once and added to the container; the loader's own flow then fills it.
    if (content instanceof ViewGroup && mRecyclerView == null) {
      mRecyclerView = new RecyclerView(mContext);
      mRecyclerView.setId(R.id.recycler);
      mRecyclerView.setLayoutManager(
          new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
      ((ViewGroup) content).addView(mRecyclerView, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      // The strip stays hidden until onUpdate receives a non-empty list.
      content.setVisibility(View.GONE);
    }
    super.setContent(content);
  }

  /**
   * Starts loading the placement for the department; a new department or placement loads again.
   */
  public void initLoader(String dimensionId, String placement) {
    // TextUtils.equals treats two nulls as equal, so the first call with a non-null id against the
    // initial null counts as a change. A repeated call with the same department and placement
    // counts as unchanged.
    boolean changed = !TextUtils.equals(dimensionId, mDimensionId)
        || !TextUtils.equals(placement, mPlacement);
    mDimensionId = dimensionId;
    mPlacement = placement;
    if (changed) {
      restartLoader();
    } else {
      initLoader();
    }
  }

  @Override
  protected void onLoad() {
    // Cancels an earlier chain so that its result cannot finish after this one.
    disposeLoad();
    CartManager cartManager = CartManager.get(mContext);
    // The trolley's item ids go with the request, presumably so that the recommendations can take
    // the trolley into account.
    String cartItems = new CartItemIdsFormatter().format(cartManager);
    mDisposable = AsdaServiceFactory.get().getPersonalizationPlacements(mPlacement, null, null,
            cartItems, null, mDimensionId, null, null, false,
            Authentication.getInstance().getLoginResponse(), cartManager.isAmending(), PAGE_TYPE, null)
        .flatMap(response -> {
          String itemIds = itemIds(response);
          // With no ids, the catalogue is not called and an empty list is delivered, which hides
          // the strip.
          if (itemIds.isEmpty()) {
            return Observable.just(new ArrayList<ShelfListItem>());
          }
          // Looks up all ids in one request with the "basic" detail level.
          return AsdaServiceFactory.get().iroGetProductDetails(itemIds, "basic")
              .map(IroSpecialOffersLoader::shelfItems);
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(items -> onLoadFinish(true, items),
            throwable -> onLoadFinish(false, new ArrayList<>()));
  }

  /** Ids of all recommended products, in order and once each, joined with commas. */
  static String itemIds(PersonalizationResponse response) {
    // A LinkedHashSet keeps the first position of each id and drops repeats. For example, results
    // [a, b] and [b, c] give "a,b,c".
    Set<String> ids = new LinkedHashSet<>();
    if (response != null && response.getResults() != null) {
      for (PersonalizationResponse.Results result : response.getResults()) {
        if (result != null && result.getItems() != null) {
          for (PersonalizationResponse.Items item : result.getItems()) {
            if (item != null && !TextUtils.isEmpty(item.getId())) {
              ids.add(item.getId());
            }
          }
        }
      }
    }
    return TextUtils.join(",", ids);
  }

  /**
   * Null details or a null item list give an empty list; each catalogue item becomes one shelf
   * item.
   */
  private static ArrayList<ShelfListItem> shelfItems(IroProductDetailsPlp details) {
    ArrayList<ShelfListItem> items = new ArrayList<>();
    if (details != null && details.getItems() != null) {
      for (IroProductDetailsPlp.Items item : details.getItems()) {
        items.add(ShelfListItem.buildShelfObject(item, true, false));
      }
    }
    return items;
  }

  @Override
  protected void onUpdate(@NonNull ArrayList<ShelfListItem> items) {
    // Nothing can be shown before setContent has created the list.
    if (mRecyclerView == null) {
      return;
    }
    // With no recommendations the strip stays hidden.
    if (items.isEmpty() || !mFragment.isAdded()) {
      getContent().setVisibility(View.GONE);
      return;
    }
    mListAdapter = new ShelfListAdapter(mContext, items, R.layout.shelf_list_card_horizontal, false);
    mListAdapter.setOnShelfItemClickListener(mOnShelfItemClickListener);
    mListAdapter.setOnPromotionClickListener(mOnPromotionClickListener);
    mListAdapter.setCategoryMerchandising(mCategoryMerchandising);
    // Called after the category merchandising is set on the adapter, and passes the stored
    // merchandising listener.
    mListAdapter.insertMerchandisingItem(mOnMerchandisingClickListener);
    mRecyclerView.setAdapter(mListAdapter);
    getContent().setVisibility(View.VISIBLE);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Closes any open add-item bar on the shown adapter when the page stops.
    clearAddItemBarIfShowing();
  }

  @Override
  public void onDestroy() {
    disposeLoad();
    if (mRecyclerView != null) {
      // Detaching the adapter lets the list drop it before the reference is cleared.
      mRecyclerView.setAdapter(null);
    }
    mListAdapter = null;
    super.onDestroy();
  }

  private void disposeLoad() {
    if (mDisposable != null && !mDisposable.isDisposed()) {
      mDisposable.dispose();
    }
  }

  public boolean clearAddItemBarIfShowing() {
    // False when no adapter has been built yet.
    return mListAdapter != null && mListAdapter.clearAddItemBarIfShowing();
  }

  public void setOnPromotionClickListener(ViewInterface.OnPromotionClickListener listener) {
    // The stored listener goes to adapters built later, and the current adapter is updated at
    // once.
    mOnPromotionClickListener = listener;
    if (mListAdapter != null) {
      mListAdapter.setOnPromotionClickListener(listener);
    }
  }

  public void setOnShelfItemClickListener(ViewInterface.OnShelfItemClickListener listener) {
    mOnShelfItemClickListener = listener;
    if (mListAdapter != null) {
      mListAdapter.setOnShelfItemClickListener(listener);
    }
  }

  public void setOnMerchandisingClickListener(ViewInterface.OnMerchandisingClickListener listener) {
    // Stored only; it reaches an adapter when the next one is built in onUpdate.
    mOnMerchandisingClickListener = listener;
  }
}
