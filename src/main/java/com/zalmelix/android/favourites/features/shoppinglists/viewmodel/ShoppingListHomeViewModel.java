/*
 * A view model that is itself an RxJava Observable and emits a ListsAdapter for the shopping lists
 * held by the shopping list manager. Subscribing stores the observer and starts loadLists.
 * loadLists builds the adapter through getAdapter, updates the loading and retry flags, and pushes
 * the adapter to the stored observer. After the first successful load it also listens for
 * list-change notifications, and each notification reruns loadLists. Every result is dropped
 * unless onAttach has run and onDetach has not; onDetach disposes the load, add-list and change
 * subscriptions.
 */
package com.zalmelix.android.favourites.features.shoppinglists.viewmodel;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.fragment.app.Fragment;

import com.zalmelix.android.base.core.view.ui.DialogHelper;
import com.zalmelix.android.base.interfaces.IShoppingListManager;
import com.zalmelix.android.favourites.R;
import com.zalmelix.android.favourites.features.shoppinglists.utils.FavouritesConfig;
import com.zalmelix.android.favourites.features.shoppinglists.view.FavouritesAsdaDialogHelper;
import com.zalmelix.android.favourites.features.shoppinglists.view.adapter.ListsAdapter;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ShoppingListHomeViewModel extends Observable<ListsAdapter>  {


    /**
     * Set to true only when a load fails while attached; cleared at the start of each load and on
     * success.
     */
    public final ObservableBoolean mIsRetryVisible = new ObservableBoolean();
    public final ObservableBoolean mIsLoading = new ObservableBoolean();
    private ListsAdapter mAdapter;

    public Context mContext;
    /**
     * Guards every callback, so results that arrive after onDetach never touch the flags, the
     * adapter or mContext.
     */
    private boolean mAttached;

    /**
     * Holds only the latest subscriber, because subscribeActual overwrites it; an earlier
     * subscriber stops receiving adapters once a later one subscribes.
     */
    @Nullable
    private Observer<? super ListsAdapter> mObserver;
    @Nullable
    private Disposable mAdapterSubscription;
    @Nullable
    private Disposable mAddListSubscription;

    /**
     * Null means nothing is listening for changes yet; the first successful load creates it and
     * onDetach clears it, so at most one change listener exists between the two.
     */
    @Nullable
    private Disposable mListsChangeObservableDisposable;
    IShoppingListManager mShoppingListManager;

    public ShoppingListHomeViewModel() {
        mShoppingListManager= FavouritesConfig.INSTANCE.getShoppingListManager();
    }

    @Override
    protected void subscribeActual(@NonNull final Observer<? super ListsAdapter> observer) {
        mObserver = observer;
        // The identity check stops the disposal of an older subscription from clearing a newer
        // observer that has already replaced it.
        observer.onSubscribe(Disposables.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                if (mObserver == observer) {
                    mObserver = null;
                }
            }
        }));
        // Each new subscriber triggers a fresh load instead of receiving the cached mAdapter.
        loadLists();
    }

    /**
     * Must be called before a load finishes, or its result is ignored; mContext is later used to
     * build the adapter and to show dialogs.
     */
    public void onAttach(final Context context) {
        mContext = context;
        mAttached = true;
    }

    public void onDetach() {
        mAttached = false;
        unsubscribeAddList();
        unsubscribeAdapter();
        mObserver = null;

        if (mListsChangeObservableDisposable != null) {
            mListsChangeObservableDisposable.dispose();
            mListsChangeObservableDisposable = null;
        }
    }

    public void onClickRetry(View view) {
        loadLists();
    }

    /**
     * Disposes any load still running before starting a new one, so only the latest request can
     * apply its result; a change notification that arrives mid-load restarts the load.
     */
    void loadLists() {
        mIsLoading.set(true);
        mIsRetryVisible.set(false);
        unsubscribeAdapter();

        mAdapterSubscription = getAdapter().subscribe(new Consumer<ListsAdapter>() {
            @Override
            public void accept(ListsAdapter adapter) throws Exception {
                if (mAttached) {
                    mAdapter = adapter;
                    mIsLoading.set(false);
                    mIsRetryVisible.set(false);

                    if (mObserver != null) {
                        mObserver.onNext(adapter);
                    }

                    // Each change notification rebuilds the whole adapter through loadLists
                    // instead of patching the current one.
                    if (mListsChangeObservableDisposable == null) {
                        // start listening on the list changes
                        mListsChangeObservableDisposable = mShoppingListManager.getListsChangeObservable().subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                loadLists();
                            }
                        });
                    }

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (mAttached) {
                    mIsRetryVisible.set(true);
                    mIsLoading.set(false);
                }
            }
        });
    }

    /**
     * Disposes any earlier add-list flow so only one runs at a time; a created list is appended to
     * the current adapter in place, and is dropped if no adapter has loaded yet.
     */
    public void launchCreateList(Fragment fragment) {
        unsubscribeAddList();

        mAddListSubscription = AddShoppingListUseCase.startAddShoppingList(fragment).subscribe(new Consumer<ListUIInfo>() {
            @Override
            public void accept(ListUIInfo listUIInfo) throws Exception {

                if (mAttached && listUIInfo != null && mAdapter != null) {
                    mAdapter.addList(listUIInfo);
                }

            }
        }, new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable) throws Exception {
                if (mAttached) {
                    // An RxFailure carries a response and an integer, which go to the favourites
                    // dialog helper; any other error shows the generic oops message.
                    if (throwable instanceof RxFailure) {
                        RxFailure rxFailure = (RxFailure) throwable;
                        FavouritesAsdaDialogHelper.displayErrorDialog(rxFailure.asdaResponse, rxFailure.integer, mContext, "Edit Shopping Lists");
                    } else {
                        DialogHelper.displayErrorDialog(R.string.oops_error, mContext, "Shopping List Home");

                    }
                }
            }
        });

    }

    private void unsubscribeAddList() {
        if (mAddListSubscription != null && !mAddListSubscription.isDisposed()) {
            mAddListSubscription.dispose();
            mAddListSubscription = null;
        }
    }

    private void unsubscribeAdapter() {
        if (mAdapterSubscription != null && !mAdapterSubscription.isDisposed()) {
            mAdapterSubscription.dispose();
            mAdapterSubscription = null;
        }
    }


    /**
     * Maps each list emission from the manager to a new ListsAdapter over a copy of that list;
     * fromCallable defers building the adapter until the inner observable is subscribed, and
     * mContext is read at that moment.
     */
    public Observable<ListsAdapter> getAdapter() {

        return mShoppingListManager
                .getShoppingLists().flatMap(new Function<List<ListUIInfo>, Observable<ListsAdapter>>() {
                    @Override
                    public Observable<ListsAdapter> apply(final List<ListUIInfo> listUIInfos) throws Exception {
                        return Observable.fromCallable(new Callable<ListsAdapter>() {
                            @Override
                            public ListsAdapter call() throws Exception {
                                return new ListsAdapter(mContext, new ArrayList<>(listUIInfos));
                            }
                        });
                    }
                });
    }
}
