/*
 * Shows the shopping-lists home. It combines a grid of the user's lists from
 * ShoppingListHomeViewModel, a child ShoppingListsFragment for personalised lists and an edit
 * button taken from the action bar's custom view. The view model delivers a ListsAdapter whose
 * position 0 is an add-new-list entry and whose other positions map to list items shifted by one.
 * ShoppingListManager's live data pushes updated items into that same adapter while the view
 * exists. View references and the view model are created in onCreateView and released in
 * onDestroyView, so callbacks guard with isAdded, null checks or the view lifecycle.
 */
package com.zalmelix.android.app.shoppinglists;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.databinding.ShoppingListsHomeBinding;
import com.zalmelix.android.favourites.features.shoppinglists.view.ShoppingListHomeViewModel;
import com.zalmelix.android.favourites.features.shoppinglists.view.ShoppingListsFragment;
import com.zalmelix.android.favourites.features.shoppinglists.view.adapter.ListsAdapter;
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo;
import com.zalmelix.android.service.base.AsdaServiceFactory;
import com.zalmelix.android.utils.view.ViewUtil;

import java.lang.ref.WeakReference;

public final class ShoppingListHomeFragment extends FeaturedFragment {
    public static final String SCREEN_NAME = "Shopping List Home";

    private ShoppingListsHomeBinding mBinding;
    private ShoppingListHomeViewModel mShoppingListHomeViewModel;
    private Context mContext;
    private View mEditButton;
    /**
     * Gives every cell a 1dp right and bottom gap and adds a left gap only to the first column, so
     * neighbouring cells are separated by one margin rather than two. With 2 columns, positions 0,
     * 2 and 4 get a left margin. It reads mBinding and mContext, so it depends on the view still
     * existing.
     */
    private RecyclerView.ItemDecoration mDecor=new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int margin = ViewUtil.dpToPixels(1, mContext);
            int itemPosition = mBinding.recyclerView.getChildAdapterPosition(view);
            // Assumes a GridLayoutManager, which both the subscribe callback and
            // onConfigurationChanged set.
            int itemsPerRow = ((GridLayoutManager) mBinding.recyclerView.getLayoutManager()).getSpanCount();
            if ((itemPosition % itemsPerRow) == 0) {
                outRect.left = margin;
            }
            outRect.right = margin;
            outRect.bottom = margin;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = ShoppingListsHomeBinding.inflate(inflater, container, false);
        // A new view model for each view; onDestroyView detaches and drops it.
        mShoppingListHomeViewModel = new ShoppingListHomeViewModel();
        mContext = getContext();

        if (mContext != null) {
            mShoppingListHomeViewModel.onAttach(mContext);
            if (mShoppingListHomeViewModel != null) {
                mBinding.setModel(mShoppingListHomeViewModel);

                final WeakReference<FragmentActivity> reference = new WeakReference<>(getActivity());

                // Receives the adapter built by the view model; isAdded ignores deliveries that
                // arrive after the fragment has left its activity.
                mShoppingListHomeViewModel.subscribe(listsAdapter -> {
                    if (isAdded()) {
                        mBinding.recyclerView.setAdapter(listsAdapter);

                        // addItemDecoration does not check for duplicates, so the decoration is
                        // removed first; otherwise each delivery would add another copy and widen
                        // the gaps.
                        mBinding.recyclerView.removeItemDecoration(mDecor);
                        mBinding.recyclerView.addItemDecoration(mDecor);

                        // The column count comes from a resource and can differ by configuration;
                        // onConfigurationChanged repeats the same lookup.
                        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(mContext, getResources().getInteger(R.integer.articles_grid_columns)));

                        mBinding.recyclerView.setVisibility(View.VISIBLE);

                        if (listsAdapter != null) {
                            if (mEditButton != null) {
                                // A count of 1 means only the add-new-list entry, so the edit
                                // button is hidden. If setupActionBar has not run yet, mEditButton
                                // is null and this is skipped.
                                mEditButton.setVisibility(listsAdapter.getItemCount() == 1 ? View.GONE : View.VISIBLE);
                            }

                            listsAdapter.setOnItemClickListener((view, position) -> {

                                // Clicks that arrive after the activity has been collected are
                                // ignored.
                                final FragmentActivity activity = reference.get();
                                if (activity == null) {
                                    return;
                                }

                                if (position == 0) {
                                    if (mShoppingListHomeViewModel != null) { // Zeroth item being clicked is the "Add new list" button
                                        mShoppingListHomeViewModel.launchCreateList(ShoppingListHomeFragment.this);
                                        return;
                                    }
                                }
                                // For example, a click on position 3 reads item 2 of the adapter.
                                final ListUIInfo listUIInfo = listsAdapter.getItem(position -1); // -1 because there's a "hidden" zeroth item, the "Add new button"
                                if (listUIInfo != null && isAdded()) {
                                    ShoppingListActivity.Companion.launchViewList(activity, listUIInfo.id, listUIInfo.name, view, 1);
                                }
                            });
                        }
                    }
                });
            }
        }

        // Listening directly to the list data in ShoppingListManager
        ShoppingListManager.getInstance().getListsLiveData().observe(getViewLifecycleOwner(), response -> {
            // Only responses in state 2 update the items. Resetting the state to 0 afterwards
            // stops the same response object being applied again when it is redelivered, for
            // example to a newly created view. The adapter must be a ListsAdapter; a response that
            // arrives before any adapter is set changes nothing but is still reset. Observing with
            // the view lifecycle owner removes this observer when the view is destroyed.
            if (response.getState() == 2) {
                if (response.getData() != null) {
                    RecyclerView.Adapter adapter = mBinding.recyclerView.getAdapter();
                    if (adapter != null) {
                        ((ListsAdapter)adapter).setItems(response.getData());
                    }
                }
                response.setState(0);
            }
        });

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle args) {
        super.onViewCreated(view, args);

        ShoppingListsFragment personalisedListsFragment = (ShoppingListsFragment) getChildFragmentManager().findFragmentById(R.id.personalisedListContainer);
        final boolean isNewChild = personalisedListsFragment == null;
        if (isNewChild) {
            personalisedListsFragment = ShoppingListsFragment.Companion.newInstance(AsdaServiceFactory.get().getStoreId()); // Get the "personalised lists" part
        }
        final WeakReference<FragmentActivity> reference = new WeakReference<>(getActivity());
        // Set on every view creation, even for a reused child, because the listener captures the
        // current view and activity.
        personalisedListsFragment.setListener(listName -> {
            final FragmentActivity activity = reference.get();
            if (activity == null) {
                return;
            }

            final ShoppingListActivity.Companion companion = ShoppingListActivity.Companion;
            // Personalised lists are opened by name with an empty id.
            companion.launchViewList(activity, "", listName, view, 2);
        });

        // The child fragment is added only once; a retained one is reused when the view is recreated.
        if (isNewChild) {
            getChildFragmentManager().beginTransaction().add(R.id.personalisedListContainer, personalisedListsFragment).commit();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Acts only after the subscribe callback has made the grid visible, since before that
        // there is no adapter or grid layout to refresh.
        if (mBinding != null && mBinding.recyclerView.getVisibility() == View.VISIBLE) {

            // A new GridLayoutManager re-reads the column count for the new configuration.
            mBinding.recyclerView.setLayoutManager(new GridLayoutManager(this.mContext, getResources().getInteger(R.integer.articles_grid_columns)));

            RecyclerView.Adapter adapter = mBinding.recyclerView.getAdapter();
            if (adapter != null) {

                // Detaching and reattaching the same adapter makes the RecyclerView drop its
                // current views and bind them again under the new layout.
                mBinding.recyclerView.setAdapter(null);
                mBinding.recyclerView.setAdapter(adapter);

            }
        }
    }

    @Override
    public void setupActionBar() {
        super.setupActionBar();

        // Looks up the edit button in the action bar's custom view when there is one, wires its
        // click to the lists editor and shows it.
        if (isAdded()) {
            final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                final View actionBarView = actionBar.getCustomView();
                if (actionBarView != null) {
                    mEditButton = ViewUtil.findViewById(actionBarView, R.id.edit_category);
                    if (mEditButton != null) {
                        final WeakReference<FragmentActivity> reference = new WeakReference<>(getActivity()); // weak because it's referenced in a click lambda
                        mEditButton.setOnClickListener(view -> {
                            // Both isAdded and the weak reference are checked, so a click after
                            // the fragment or activity is gone does nothing.
                            if (isAdded()) {
                                final FragmentActivity activity = reference.get();
                                if (activity != null) {
                                    ShoppingListActivity.Companion.launchListsEditor(activity, view);
                                }
                            }
                        });
                        mEditButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears view-bound references; onCreateView builds them again, including a new view
        // model.
        mBinding = null;
        mContext = null;
        mEditButton = null;

        if (mShoppingListHomeViewModel != null) {
            // Pairs with the onAttach call made on the view model in onCreateView.
            mShoppingListHomeViewModel.onDetach();
            mShoppingListHomeViewModel = null;
        }
    }

    @Override
    public String getScreenName() {
        return SCREEN_NAME;
    }
}
