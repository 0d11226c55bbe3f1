/*
 * Shows a grid of products fetched by a string of item ids passed as an argument, with loading and
 * empty states. Each time the fragment resumes, it requests extended product details. On success
 * it turns each returned item into a ShelfListItem and replaces the ShelfListAdapter. Taps on an
 * item open its detail page, promotion taps open a promotion screen, and shop-similar taps open
 * alternatives. The adapter is kept in step with the fragment's start, stop and destroy calls.
 */
package com.zalmelix.android.app.shop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.restapi.app.shop.model.ShelfListItem;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.view.ViewUtil;

import java.util.ArrayList;

public class MultiProductsFragment extends AlternativeItemsFragment {

    private static final String ITEM_IDS = "item_ids";

    private static final String TITLE = "title";
    private static final String PREVIOUS_TITLE = "previous_title";

    private Context mContext;

    /**
     * Passed unchanged to the product-details request; it is only set when arguments exist.
     */
    private String mItemIds;

    /**
     * The inflated root is cached, so a later onCreateView returns the same view tree until
     * onDestroyView clears it.
     */
    private View mView;

    private RecyclerView mRecyclerView;
    private ShelfListAdapter mListAdapter;
    private View mEmptyView;
    private View mLoadingView;
    private int mGridColumns;


    /**
     * Arguments hold the ids, this screen's title, and the title to put back on the action bar
     * when leaving.
     */
    @SuppressWarnings("unused")
    public static MultiProductsFragment newInstance(String itemIds, String title, String previousActionBarTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(ITEM_IDS, itemIds);
        bundle.putString(TITLE, title);
        bundle.putString(PREVIOUS_TITLE, previousActionBarTitle);
        MultiProductsFragment fragment = new MultiProductsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected void loadBundleData(Bundle args) {
        super.loadBundleData(args);
        if (args != null) {
            mItemIds = args.getString(ITEM_IDS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflation, view lookups, the item spacing and the grid manager are set up only once per
        // cached view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.multi_product, parent, false);
            mRecyclerView = ViewUtil.findViewById(mView, R.id.recycler_view);
            mEmptyView = ViewUtil.findViewById(mView, R.id.empty_list_view);
            mLoadingView = ViewUtil.findViewById(mView, R.id.loading_page);
            ViewUtil.disableChangeAnimations(mRecyclerView);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every item gets 6 px of space above, right and below, and none on the left.
                    outRect.set(0, 6, 6, 6);
                }
            });

            mGridColumns = ShelfListBaseFragment.getGridColumnCount(mContext, 0);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, mGridColumns));
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Products are fetched on every resume, so returning to this screen fetches again and
        // builds a new adapter.
        loadProducts();
    }

    private void iroLoadProducts() {
        AsdaServiceFactory.get().iroGetProductDetails(mItemIds, "extended", new NetworkCallback<IroProductDetailsPlp>() {
            @Override
            public void onFailure(Integer errorCode, IroProductDetailsPlp error) {
                // The response can arrive after the fragment is detached; isAdded guards the view
                // and dialog updates.
                if(isAdded()) {
                    AsdaDialogHelper.displayErrorDialog(error, errorCode, mContext, "Alternative Items");
                    mEmptyView.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(IroProductDetailsPlp iroProductDetailsPlp) {
                if(isAdded()) {
                    mLoadingView.setVisibility(View.GONE);
                    // A null list and an empty list both show the empty view and leave the grid
                    // hidden.
                    boolean isEmpty = iroProductDetailsPlp.getItems() == null || iroProductDetailsPlp.getItems().size() == 0;
                    if (isEmpty) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        iroPopulateAdapter(iroProductDetailsPlp);
                    }
                }
            }
        });
    }

    private void loadProducts() {
        iroLoadProducts();
    }

    private void updateTheAdapter(ArrayList<ShelfListItem> items) {
        // Before a replacement adapter is attached, the old one is shut down and cleaned up, so
        // two live adapters never exist together.
        if (mListAdapter != null) {
            mListAdapter.shutDown();
            mListAdapter.cleanUp();
        }
        mListAdapter = new ShelfListAdapter(mContext, items, R.layout.shelf_list_card, false);
        mListAdapter.setOnShelfItemClickListener((shelfItem, boundedView) -> ProductManager.INSTANCE.launchProductDetail(MultiProductsFragment.this, getContext(), shelfItem, false, false, true, false, null, null, null));
        mListAdapter.setOnPromotionClickListener((promotion, isLivePromotion) -> {
            if (getContext() != null) {
                push(ProductManager.INSTANCE.getLinkSaveFragment(getContext(), promotion.getPromotionId(), promotion.getDisplayText()), promotion.getDisplayText());
            }
        });
        // Shop-similar clicks go to openAlternatives on this fragment.
        mListAdapter.setOnShopSimilarClickListener(this::openAlternatives);

        mRecyclerView.setAdapter(mListAdapter);
    }

    private void iroPopulateAdapter(IroProductDetailsPlp iroProductDetailsPlp) {
        ArrayList<ShelfListItem> shelfItems = new ArrayList<>();
        if (iroProductDetailsPlp.getItems() != null) {
            for (IroProductDetailsPlp.Items item : iroProductDetailsPlp.getItems()) {
                shelfItems.add(ShelfListItem.buildShelfObject(item, true, false));
            }
        }
        updateTheAdapter(shelfItems);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter exists only after the first successful load, so these forwarding calls are
        // skipped until then.
        if (mListAdapter != null) {
            mListAdapter.onStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListAdapter != null) {
            mListAdapter.shutDown();
            mListAdapter.cleanUp();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mListAdapter != null) {
            mListAdapter.onStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count is worked out again for the new configuration, and a new
        // GridLayoutManager is set because the count is fixed at construction.
        mGridColumns = ShelfListBaseFragment.getGridColumnCount(mContext, 0);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, mGridColumns));
        // update the data set so the layout picks up the new column count
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getArguments() != null ? getArguments().getString(TITLE) : null;
    }

    @Override
    protected void restoreActionBar() {
        // Any exception, for example an activity that is not an AppCompatActivity, is swallowed,
        // and the title stays as it was.
        try {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                Bundle args = getArguments();
                if (args != null) {
                    String prevTitle = args.getString(PREVIOUS_TITLE);
                    if (prevTitle != null) {
                        actionBar.setTitle(prevTitle);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }
}
