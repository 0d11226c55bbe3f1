/*
 * Runs the edit-shopping-lists screen as an RxJava Observable that emits an EditListsAdapter.
 * Subscribing stores the one observer and starts a load. Each successful load builds a new
 * adapter, wires its delete callback and pushes it to that observer, while mIsLoading and
 * mIsRetryVisible track progress and failure. mAttached, set by onAttach and cleared by onDetach,
 * gates the load and save callbacks and part of the delete callback, so results that arrive while
 * detached are dropped. Batch renames go through saveChangedListNames. Deletions need a
 * confirmation dialog before the server call.
 */
package com.zalmelix.android.favourites.features.shoppinglists.viewmodel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.databinding.ObservableBoolean;

import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.events.ShoppingDeleteListEvent;
import com.zalmelix.android.base.interfaces.IShoppingListManager;
import com.zalmelix.android.favourites.R;
import com.zalmelix.android.favourites.features.shoppinglists.utils.FavouritesConfig;
import com.zalmelix.android.favourites.features.shoppinglists.view.FavouritesAsdaDialogHelper;
import com.zalmelix.android.favourites.features.shoppinglists.view.adapter.EditListsAdapter;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.AsdaResponse;
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo;
import com.zalmelix.android.singleprofile.base.SingleProfile;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class EditShoppingListsViewModel extends Observable<EditListsAdapter> {

    public final static String SCREEN_NAME = "Edit Shopping Lists";
    /**
     * Becomes true only after a load fails while attached, and is cleared when a load starts or
     * succeeds.
     */
    public final ObservableBoolean mIsRetryVisible = new ObservableBoolean();
    public final ObservableBoolean mIsLoading = new ObservableBoolean();
    public Context mContext;
    /**
     * Only loading reads this field. Saving and deleting ask FavouritesConfig for the manager
     * again.
     */
    IShoppingListManager mShoppingListManager;
    @Nullable
    private final CompositeDisposable mDisposables;
    @Nullable
    private Observer<? super EditListsAdapter> mObserver;
    private EditListsAdapter mAdapter;
    /**
     * False until onAttach and after onDetach.
     */
    boolean mAttached;

    public EditShoppingListsViewModel() {
        super();
        mShoppingListManager = FavouritesConfig.INSTANCE.getShoppingListManager();
        mDisposables = new CompositeDisposable();
    }

    @Override
    protected void subscribeActual(@io.reactivex.annotations.NonNull final Observer<? super EditListsAdapter> observer) {
        mObserver = observer;
        // The disposable clears mObserver only if it still points to this observer. Disposing an
        // older subscription therefore cannot unhook a newer one.
        observer.onSubscribe(Disposables.fromAction(() -> {
            if (mObserver == observer) {
                mObserver = null;
            }
        }));
        // Each new subscription starts a fresh load.
        loadLists();
    }

    public void onAttach(final Context context) {
        mContext = context;
        mAttached = true;
    }

    public void onDetach() {
        mAttached = false;
        mObserver = null;
        // Clearing disposes every request still running, so their callbacks no longer run.
        mDisposables.clear();
    }

    public void onClickRetry(final View view) {
        loadLists();
    }

    private void loadLists() {
        mIsLoading.set(true);
        mIsRetryVisible.set(false);
        // The adapter is built inside the stream, so an exception while building it also reaches
        // the error branch below.
        mDisposables.add(getAdapter().subscribe(adapter -> {
                    if (mAttached) {
                        // The delete callback is set on each new adapter because every reload
                        // replaces mAdapter.
                        adapter.setOnItemDeletedListener(this::deleteList);
                        mAdapter = adapter;
                        mIsLoading.set(false);
                        mIsRetryVisible.set(false);
                        if (mObserver != null) {
                            mObserver.onNext(mAdapter);
                        }
                    }
                },
                error -> {
                    if (mAttached) {
                        mIsRetryVisible.set(true);
                        mIsLoading.set(false);
                    }
                })
        );
    }

    public Completable saveChangedListNames() {
        // Before the first load, or when no name was edited, the caller gets a Completable that is
        // already complete and no dialog is shown.
        if (mAdapter == null) {
            return Completable.complete();
        }
        final ArrayMap<String, String> mapOfListsModified = mAdapter.getListsModified();
        if (mapOfListsModified.isEmpty()) {
            return Completable.complete();
        }
        final IShoppingListManager shoppingListManager = FavouritesConfig.INSTANCE.getShoppingListManager();
        // create the list of calls to rename lists
        final List<Single<AsdaResponse>> listOfRequests = new ArrayList<>(mapOfListsModified.size());

        // a single request
        Single<AsdaResponse> listOfAll = null;
        for (final Map.Entry<String, String> entry : mapOfListsModified.entrySet()) {
            listOfRequests.add(shoppingListManager.renameShoppingList(entry.getKey(), entry.getValue()));
            if (listOfAll != null) {
                listOfAll.concatWith(shoppingListManager.renameShoppingList(entry.getKey(), entry.getValue()));
            } else {
                listOfAll = shoppingListManager.renameShoppingList(entry.getKey(), entry.getValue());
            }
        }

        // create progress dialog
        final ProgressDialog dialog = showProgressDialog(R.string.saving);

        // return an observable combining all requests, it only completes if all succeeds, if any or all fails, it means error
        return Completable.create(e -> {
            // The requests start only on subscription. They are kept in mDisposables so onDetach
            // can cancel them.
            mDisposables.add(
                    Single.concat(listOfRequests)
                            .subscribe(new Consumer<AsdaResponse>() {
                                // Counts down from the number of requests. Single.concat runs them
                                // one after another, so with three edits the third success brings
                                // count to zero and completes.
                                private int count = listOfRequests.size();
                                @Override
                                public void accept(AsdaResponse result) throws Exception {

                                    // The dialog is dismissed on the first successful response,
                                    // not after the last one.
                                    dismisDialog(dialog);

                                    // complete once every request has answered
                                    if( 0 == --count && mAttached  && !e.isDisposed()) {
                                            e.onComplete();
                                    }
                                }
                            }, error -> {
                                dismisDialog(dialog);

                                // The first error triggers it
                                if (mAttached && !e.isDisposed()) {
                                    // concat stops at the first failed rename, so the later
                                    // renames are never sent and the caller receives that error.
                                    e.onError(error);
                                }
                            }));
        });
    }


    private void deleteList(final int position) {
        // position is the index reported by the adapter's delete callback. A null item means no
        // confirmation dialog is shown.
        final ListUIInfo listUIInfo = mAdapter.getItem(position);
        if (listUIInfo != null) {
            // The deletion runs only after the positive button. Cancel just closes the dialog.
            new AlertDialog.Builder(mContext)
                    .setMessage(mContext.getString(R.string.delete_list_confirmation, listUIInfo.name))
                    .setPositiveButton(R.string.delete,
                            (dialog, which) -> doDeletion(position, listUIInfo))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    private String getStoreId() {
        // Returns an empty string instead of throwing when the profile or store data is missing,
        // so tracking still gets a value.
        String storeId = "";
        try {
            storeId = SingleProfile.INSTANCE.getAuthentication().getUserViewResponse().storeId;
        } catch (final Exception e) {
            Log.w(SCREEN_NAME, "error in getStoreId", e);
        }
        return storeId;
    }

    private String getCustomerId() {
        // Like getStoreId, this falls back to an empty string and logs when the profile data can't
        // be read.
        String profileId = "";
        try {
            profileId = SingleProfile.INSTANCE.getAuthentication().
                    getSingleProfileData().getProfileResponse().getProfileId();
        } catch (final Exception e) {
            Log.w(SCREEN_NAME, "error in getCustomerId", e);
        }
        return profileId;
    }

    @VisibleForTesting
    void doDeletion(final int position, final ListUIInfo listUIInfo) {
        // The progress dialog is cancelable, so the user can close it while the request keeps
        // running.
        final ProgressDialog dialog = showProgressDialog(R.string.deleting_list);
        mDisposables.add(FavouritesConfig.INSTANCE.getShoppingListManager().deleteShoppingList(listUIInfo.id).subscribe(
                new Consumer<AsdaResponse>() {
                    @Override
                    public void accept(AsdaResponse result) throws Exception {

                        dismisDialog(dialog);
                        // The tracker may be null, as in the add-list flow.
                        if (FavouritesConfig.INSTANCE.getTracker() != null) {
                            FavouritesConfig.INSTANCE.getTracker().trackEvent(new ShoppingDeleteListEvent(SCREEN_NAME,
                                    listUIInfo.name, getStoreId(), getCustomerId()));
                        }

                        // The row is removed only while attached and once an adapter exists. When
                        // the last list is gone and the context is an Activity, that Activity
                        // finishes.
                        if(mAttached && mAdapter!=null) {
                            mAdapter.removeItem(position);
                            // Finish if not more lists
                            if (mAdapter.getItemCount() == 0 && mContext instanceof Activity) {
                                ((Activity)mContext).finish();
                            }
                        }
                    }
                }, error -> {

                    dismisDialog(dialog);

                    // Only an RxFailure carries the response and code the error dialog needs. Any
                    // other error just closes the progress dialog.
                    if (mAttached && error instanceof RxFailure) {
                        final RxFailure rxFailure = (RxFailure) error;
                        FavouritesAsdaDialogHelper.displayErrorDialog(rxFailure.asdaResponse, rxFailure.integer,
                                mContext, SCREEN_NAME);
                    }
                }));

        // This event is sent when the request starts, whatever the result. The
        // ShoppingDeleteListEvent above is sent only on success.
        if (FavouritesConfig.INSTANCE.getTracker() != null) {
            FavouritesConfig.INSTANCE.getTracker()
                    .trackEvent(new AsdaAnalyticsEvent("listDelete")
                    .putString("engagementReport", "lists : delete list"));
        }
    }

    @NonNull
    private ProgressDialog showProgressDialog(@StringRes final int id) {
        // Relies on mContext from onAttach, and shows the dialog at once.
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getString(id));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * Exceptions from dismiss are logged, not propagated, so a failed dismissal does not break the
     * caller's success or error handling.
     */
    static void dismisDialog(ProgressDialog dialog) {
        try {
            dialog.dismiss();
        } catch (final Exception e) {
            Log.w(SCREEN_NAME, "Error in dismiss dialog", e);
        }
    }

    /**
     * Provides an observable for the UI list
     *
     * @return an observable that (if successful) gets a new adapter
     */
    private Observable<EditListsAdapter> getAdapter() {
        // Each emitted list becomes a new adapter over a fresh ArrayList copy, so adding or
        // removing rows in the adapter leaves the manager's list unchanged.
        return mShoppingListManager.getShoppingLists().flatMap(new Function<List<ListUIInfo>, Observable<EditListsAdapter>>() {
            @Override
            public Observable<EditListsAdapter> apply(final List<ListUIInfo> result) throws Exception {
                return Observable.fromCallable(new Callable<EditListsAdapter>() {
                    @Override
                    public EditListsAdapter call() throws Exception {
                        return new EditListsAdapter(mContext, new ArrayList<>(result));
                    }
                });
            }
        });
    }

    /**
     * @return true if fields are changed.
     */
    public boolean wereFieldsChanged() {
        // Returns false while no adapter exists yet, since edits are read only from the adapter.
        return mAdapter != null && !mAdapter.getListsModified().isEmpty();
    }

    @VisibleForTesting
    void setAdapter(EditListsAdapter adapter) {
        mAdapter = adapter;
    }
}
