/*
 * Shows the add-to-list root screen, whose data-bound Handlers open favourites or the order
 * history inside the hosting AddToListActivity. For orders, a feature flag picks the newer or
 * older order list. The older list emits order ids to an Observer that pushes a reorder screen for
 * each one. Header buttons hidden on entry come back when that stream completes or fails, or when
 * the newer list is destroyed. Expanding the search item on each menu preparation pairs with the
 * activity collapsing it on every back-stack change.
 */
package com.zalmelix.android.app.shoppinglists;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuItemCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.zalmelix.android.R;
import com.zalmelix.android.app.orders.OrderListFragment;
import com.zalmelix.android.app.orders.ReorderFragment;
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment;
import com.zalmelix.android.databinding.InstoreAddToShoppingListBinding;
import com.zalmelix.android.favourites.features.favorites.view.FavoritesFragmentNew;
import com.zalmelix.android.orders.orders.view.fragment.OrderListFragmentModified;
import com.zalmelix.android.orders.utils.OrdersConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AddToListFragment extends FeaturedFragment {

    /**
     * Host activity, used for the header buttons and the action bar title; set in onAttach.
     */
    private AddToListActivity mActivity;
    private InstoreAddToShoppingListBinding mBinding;

    private static final String SCREEN_NAME = "Add to List";

    /**
     * Inner class so its methods can call the fragment's push and reach mActivity; onCreateView
     * hands an instance to the binding.
     */
    public class Handlers {

        public void onClickFavorites(View view) {
            FavoritesFragmentNew favoritesListsFragment=new FavoritesFragmentNew();
            push(favoritesListsFragment);
        }

        /**
         * Header buttons are hidden while orders are shown. They come back when the observer
         * completes or errors, or when the newer order list is destroyed.
         */
        public void onClickOrders(View view) {
            if (mActivity != null) {
                mActivity.hideHeaderButtons();
            }
            if (getContext() != null) {

                FeaturedFragment ordersFragment;

                // A missing feature setting manager counts as the newer order list being disabled.
                if(OrdersConfig.INSTANCE.getIFeatureSettingManager() != null &&
                OrdersConfig.INSTANCE.getIFeatureSettingManager().isNewOrderEnabled(getContext())){
                    ordersFragment = OrderListFragmentModified.Companion.newInstance(true);
                }else{
                    ordersFragment = OrderListFragment.newInstance(true);
                }


                push(ordersFragment);

                // Only the older OrderListFragment sends selected order ids. The newer variant
                // gets no observer, so its reorder flow does not run from here and the header
                // buttons are shown again when it is destroyed.
                if (ordersFragment instanceof OrderListFragment) {
                    ((OrderListFragment) ordersFragment).subscribe(observer);
                } else {
                    ordersFragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                        if (event == Lifecycle.Event.ON_DESTROY && mActivity != null) {
                            mActivity.showHeaderButtons();
                        }
                    });
                }
            }
        }

        /**
         * Each order id emitted by the older order list pushes a ReorderFragment for that id;
         * completion or an error restores the header buttons.
         */
        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String orderId) {
                push(ReorderFragment.newInstance(orderId));
            }

            @Override
            public void onError(Throwable e) {
                if (mActivity != null) {
                    mActivity.showHeaderButtons();
                }
            }

            @Override
            public void onComplete() {
                if (mActivity != null) {
                    mActivity.showHeaderButtons();
                }
            }
        };
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be AddToListActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (AddToListActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = InstoreAddToShoppingListBinding.inflate(inflater, container, false);

        // A new Handlers, and with it a new observer, is created each time the view is created.
        mBinding.setHandlers(new Handlers());
        return mBinding.getRoot();
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Expanded on every menu preparation so the search field is open on this screen;
        // AddToListActivity collapses it whenever the back stack changes.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            MenuItemCompat.expandActionView(searchItem);
        }
    }

    @Override
    protected String getActionBarTitle() {
        // Depends on onAttach having run, since mActivity is null before then.
        return mActivity.getString(R.string.add_items_to_list_title);
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    public String getScreenName() {
        return SCREEN_NAME;
    }
}
