/*
 * Loads the shopping lists into a ListsAdapter and sends each new adapter to one subscriber, since
 * this class is itself an RxJava Observable. Subscribing stores the observer and starts a load.
 * The first successful load also registers for list-change events, and each event starts another
 * load. onAttach must run before subscribing, because the adapter is built with the stored
 * context. Results that arrive after onDetach change nothing.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view

import android.content.Context
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.Fragment
import com.zalmelix.android.base.core.view.ui.DialogHelper
import com.zalmelix.android.base.interfaces.IShoppingListManager
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.shoppinglists.utils.FavouritesConfig
import com.zalmelix.android.favourites.features.shoppinglists.view.adapter.ListsAdapter
import com.zalmelix.android.restapi.service.base.RxFailure
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

class ShoppingListHomeViewModel : Observable<ListsAdapter>() {
    /**
     * The latest adapter delivered, kept so that a newly created list can be added to it; null
     * until a load succeeds and again after detach.
     */
    private var mAdapter: ListsAdapter? = null
    private var mContext: Context? = null
    private var mObserver: Observer<in ListsAdapter>? = null
    private var mAdapterSubscription: Disposable? = null
    private var mAddListSubscription: Disposable? = null
    private var mListsChangeObservableDisposable: Disposable? = null
    /**
     * Every result callback checks this, so a load or create that finishes after onDetach leaves
     * all state as it is.
     */
    private var mAttached: Boolean = false

    val mIsRetryVisible = ObservableBoolean()
    val mIsLoading = ObservableBoolean()

    internal var mShoppingListManager: IShoppingListManager = FavouritesConfig.shoppingListManager

    /**
     * A new ListsAdapter is built for each emission of the manager's lists. A missing context
     * makes the callable throw, and loadLists then receives that as an error.
     */
    val adapter: Observable<ListsAdapter>
        get() = mShoppingListManager
                .getShoppingLists()
                .flatMap { listUIInfos ->
                    fromCallable {
                        ListsAdapter(mContext!!, listUIInfos.toMutableList())
                    }
                }


    override fun subscribeActual(observer: Observer<in ListsAdapter>) {
        mObserver = observer
        // Disposing the subscription drops the observer, as onDetach does.
        observer.onSubscribe(Disposables.fromAction { if (mObserver === observer) mObserver = null })
        // Each subscription starts a fresh load. Only one observer is held, so a later subscriber
        // replaces an earlier one.
        loadLists()
    }

    fun onAttach(context: Context) {
        mContext = context
        mAttached = true
    }

    fun onDetach() {
        mAttached = false
        mAdapter = null
        unsubscribeAddList()
        unsubscribeAdapter()
        mObserver = null
        if (mListsChangeObservableDisposable != null) {
            mListsChangeObservableDisposable!!.dispose()
            mListsChangeObservableDisposable = null
        }
    }

    fun onClickRetry(view: View) {
        loadLists()
    }

    internal fun loadLists() {
        mIsLoading.set(true)
        mIsRetryVisible.set(false)
        // Drops any load still in flight, so only the newest result reaches the observer.
        unsubscribeAdapter()
        mAdapterSubscription = adapter.subscribe(
                { listsAdapter ->
                    if (mAttached) {
                        mAdapter = listsAdapter
                        mIsLoading.set(false)
                        mIsRetryVisible.set(false)
                        mObserver?.onNext(listsAdapter)
                        // Registered only on the first successful load and kept until onDetach.
                        // Each change event runs loadLists again, which replaces the adapter.
                        if (mListsChangeObservableDisposable == null) {
                            mListsChangeObservableDisposable = mShoppingListManager
                                    .getListsChangeObservable()
                                    .subscribe { loadLists() }
                        }
                    }
                }
        ) { throwable -> if (mAttached) {
            // Only the flags change on failure and the observer gets no onError; onClickRetry
            // starts a new load.
            mIsRetryVisible.set(true)
            mIsLoading.set(false)
        } }
    }

    fun launchCreateList(fragment: Fragment) {
        unsubscribeAddList()
        mAddListSubscription = AddShoppingListUseCase
                .startAddShoppingList(fragment)
                .subscribe({ info ->
                    if (mAttached && info != null) {
                        // The new list is added only if a load has already produced an adapter;
                        // otherwise the result is dropped.
                        mAdapter?.addList(info)
                    }
                }, { throwable ->
                    if (mAttached) {
                        // RxFailure errors pass their response and integer to the favourites
                        // dialog helper; any other error shows the generic oops message.
                        if (throwable is RxFailure) {
                            FavouritesAsdaDialogHelper.displayErrorDialog(throwable.asdaResponse, throwable.integer, mContext!!, "Edit Shopping Lists")
                        } else {
                            DialogHelper.displayErrorDialog(R.string.oops_error, mContext!!, "Shopping List Home")
                        }
                    }
                })
    }

    private fun unsubscribeAddList() {
        val addSubscription = mAddListSubscription

        // The field is cleared only when a live subscription is disposed; one that is already
        // disposed stays in place until the next assignment.
        if (addSubscription != null && !addSubscription.isDisposed) {
            addSubscription.dispose()
            mAddListSubscription = null
        }
    }

    private fun unsubscribeAdapter() {
        val adapterSubscription = mAdapterSubscription

        if (adapterSubscription != null && !adapterSubscription.isDisposed) {
            adapterSubscription.dispose()
            mAdapterSubscription = null
            mAdapter = null
        }
    }
}
