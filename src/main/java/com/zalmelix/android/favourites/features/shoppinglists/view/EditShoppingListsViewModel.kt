/*
 * Drives a screen for renaming and deleting shopping lists. It is itself an RxJava Observable:
 * each subscription loads the lists, wraps them in an EditListsAdapter and emits that adapter to
 * the subscriber. Two ObservableBoolean flags expose loading and retry state to data binding.
 * Saving runs the rename calls one after another behind a progress dialog. Deleting asks for
 * confirmation, calls the delete API, then removes the row and finishes the Activity once no rows
 * remain. onAttach must supply the Context before any loading or dialog code runs, and onDetach
 * stops callbacks and cancels every request held in the shared CompositeDisposable.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.databinding.ObservableBoolean

import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.ShoppingDeleteListEvent
import com.zalmelix.android.base.interfaces.IShoppingListManager
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.shoppinglists.utils.FavouritesConfig
import com.zalmelix.android.favourites.features.shoppinglists.view.adapter.EditListsAdapter
import com.zalmelix.android.restapi.service.base.RxFailure
import com.zalmelix.android.restapi.service.data.AsdaResponse
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo
import com.zalmelix.android.singleprofile.base.SingleProfile

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer

class EditShoppingListsViewModel : Observable<EditListsAdapter>() {
    /**
     * Set true only when a load fails while attached, and cleared whenever a load starts or
     * succeeds.
     */
    @JvmField
    val mIsRetryVisible = ObservableBoolean()
    /**
     * True from the start of loadLists until that load succeeds or fails while attached.
     */
    @JvmField
    val mIsLoading = ObservableBoolean()
    /**
     * Only getAdapter reads this field; the save and delete paths read
     * FavouritesConfig.shoppingListManager directly.
     */
    var mShoppingListManager: IShoppingListManager = FavouritesConfig.shoppingListManager

    /**
     * Holds the load, rename and delete subscriptions so that onDetach can cancel them all with
     * clear(), which leaves the container usable for later loads.
     */
    private val mDisposables = CompositeDisposable()

    /**
     * Gates every callback, so results that arrive after onDetach are dropped instead of touching
     * views or the detached Context.
     */
    var mAttached: Boolean = false
    private var mContext: Context? = null

    private var mAdapter: EditListsAdapter? = null
    /**
     * Only one subscriber is remembered, so a second subscription replaces the first.
     */
    private var mObserver: Observer<in EditListsAdapter>? = null

    /**
     * Gives the subscriber a Disposable that forgets it only if it is still the current one, so
     * disposing an older subscription can't drop a newer subscriber. The adapter reaches the
     * subscriber only through onNext; onError and onComplete are never sent to it.
     */
    override fun subscribeActual(observer: Observer<in EditListsAdapter>) {
        mObserver = observer
        observer.onSubscribe(Disposables.fromAction { if (mObserver === observer) mObserver = null })
        loadLists()
    }

    /**
     * Must run before subscribing, since getAdapter, the dialogs and deleteList dereference
     * mContext with !!.
     */
    fun onAttach(context: Context) {
        mContext = context
        mAttached = true
    }

    /**
     * Leaves mContext and mAdapter in place; it only stops callbacks, forgets the subscriber and
     * cancels in-flight requests.
     */
    fun onDetach() {
        mAttached = false
        mObserver = null
        mDisposables.clear()
    }

    /**
     * Repeats the full load, which hides the retry button and shows loading again.
     */
    fun onClickRetry(view: View) {
        loadLists()
    }

    private fun loadLists() {
        mIsLoading.set(true)
        mIsRetryVisible.set(false)

        // On success while attached, this wires the adapter's delete callback to deleteList and
        // keeps the adapter for the save and delete paths. It then resets both flags and passes
        // the adapter to the current subscriber, if there is one.
        mDisposables.add(getAdapter().subscribe({ adapter ->
            if (mAttached) {
                adapter.setOnItemDeletedListener(object : EditListsAdapter.OnDeleteClickListener {
                    override fun onItemDeleted(position: Int) {
                        deleteList(position)
                    }
                })
                mAdapter = adapter
                mIsLoading.set(false)
                mIsRetryVisible.set(false)
                mObserver?.onNext(adapter)
            }
        }, { error ->
            if (mAttached) {
                // offer a retry
                mIsRetryVisible.set(true)
                mIsLoading.set(false)

            }
        }))
    }

    /**
     * Completes at once when no adapter is loaded or no list was renamed. Otherwise the progress
     * dialog is shown right away, before the returned Completable is subscribed, and subscribing
     * runs the renames in order.
     */
    fun saveChangedListNames(): Completable {
        val adapter = mAdapter ?: return Completable.complete()

        // Each key and value of listsModified is passed straight to renameShoppingList.
        val listOfUuidAndNewNames = adapter.listsModified
        if (listOfUuidAndNewNames.isEmpty()) {
            return Completable.complete()
        }

        val shoppingListManager = FavouritesConfig.shoppingListManager
        // build a list of single calls
        var renameApiCalls: Single<AsdaResponse>? = null
        // Holds one Single per changed list, in map iteration order. Single.concat subscribes to
        // each one only after the previous one succeeds.
        val list = ArrayList<Single<AsdaResponse>>(listOfUuidAndNewNames.size)
        for ((key, pair) in listOfUuidAndNewNames) {
            list.add(shoppingListManager.renameShoppingList(key, pair))

            if (renameApiCalls == null) {
                renameApiCalls = shoppingListManager.renameShoppingList(key, pair)
            } else {
                renameApiCalls.concatWith(shoppingListManager.renameShoppingList(key, pair))
            }
        }

        // show the progress bar dialog here and
        val progressDialog = showProgressDialog(R.string.saving)


        // then run the renames one after another
        return Completable.create { e ->
            mDisposables.add(Single.concat(list).subscribe(object : Consumer<AsdaResponse> {
                 // Counts down once per response and fires onComplete at zero; for example, three
                 // renames count 3, 2, 1, 0 and complete after the third.
                 var count = list.size

                @Throws(Exception::class)
                override fun accept(asdaResponse: AsdaResponse) {
                    dismisDialog(progressDialog)

                    // complete once every rename has responded
                    count--
                    if (count == 0){
                        // Nothing is signalled if the screen has detached or the caller has
                        // disposed.
                        if (mAttached && !e.isDisposed) {
                            e.onComplete()
                        }
                    }
                }
            }, Consumer<Throwable> { throwable ->
                dismisDialog(progressDialog)
                // The first failing rename ends the concat, so the later renames are never sent
                // and this error reaches the caller.
                if (mAttached && !e.isDisposed) {
                    e.onError(throwable)
                }
            }))
        }
    }

    /**
     * Shows a confirmation naming the list and runs doDeletion only on the positive button. It
     * does nothing when the position has no item, and it needs both mAdapter and mContext to be
     * set.
     */
    fun deleteList(position: Int) {
        val item = mAdapter!!.getItem(position)
        if (item != null) {
            AlertDialog.Builder(mContext!!)
                    .setMessage(
                            mContext!!.getString(
                                    R.string.delete_list_confirmation,
                                    item.name
                            )
                    ).setPositiveButton(R.string.delete) { dialog, which ->  doDeletion(position, item) }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
        }
    }

    /**
     * Reads the store id from the current authentication and returns an empty string if that
     * throws, including when userViewResponse is null, so the analytics event can still be built.
     */
    private fun getStoreId(): String {
        try {
            val userViewResponse = SingleProfile.getAuthentication().userViewResponse
            return userViewResponse!!.storeId
        } catch (ex: Exception) {
            Log.w("Edit Shopping Lists", "error in getStoreId", ex)
        }
        return ""
    }

    /**
     * A missing profile yields null through the safe calls, whereas an exception yields an empty
     * string.
     */
    private fun getCustomerId(): String? {
        try {
            val singleProfileData = SingleProfile.getAuthentication().singleProfileData
            return singleProfileData?.profileResponse?.profileId
        } catch (ex: Exception) {
            Log.w("Edit Shopping Lists", "error in getCustomerId", ex)
        }
        return ""
    }

    /**
     * On success this tracks the delete event, removes the row at the original position and
     * finishes the hosting Activity when the adapter becomes empty. The listDelete event at the
     * end is tracked as soon as the request starts, before any response.
     */
    fun doDeletion(position: Int, item: ListUIInfo) {
        val progressDialog = showProgressDialog(R.string.deleting_list)
        val shoppingListManager = FavouritesConfig.shoppingListManager
        val uuid = item.id

        mDisposables.add((shoppingListManager.deleteShoppingList(uuid)
                .subscribe({ shoppingListResponse ->
                    dismisDialog(progressDialog)

                    FavouritesConfig.tracker?.trackEvent(ShoppingDeleteListEvent("Edit Shopping Lists", item.name, getStoreId(), getCustomerId()))

                    // refresh display
                    if (mAttached && mAdapter != null) {
                        mAdapter!!.removeItem(position)

                        // if nothing left, leave the activity
                        if (mAdapter!!.getItemCount() == 0 && mContext is Activity) {
                            (mContext as Activity).finish()
                        }
                    }
                }, { error ->
                    dismisDialog(progressDialog)
                    // Only an RxFailure carries a response and a code to show; any other error
                    // just closes the progress dialog.
                    if (mAttached && error is RxFailure) {
                        val rxFailure = error
                        FavouritesAsdaDialogHelper.displayErrorDialog(
                                rxFailure.asdaResponse,
                                rxFailure.integer,
                                mContext!!,
                                "Edit Shopping Lists"
                        )
                    }
                })))

        FavouritesConfig.tracker?.trackEvent(AsdaAnalyticsEvent("listDelete")
                .putString("engagementReport", "lists : delete list"))

    }

    /**
     * Cancelling this dialog only hides it; the request it belongs to keeps running.
     */
    private fun showProgressDialog(message: Int): ProgressDialog {
        val dialog = ProgressDialog(mContext)
        dialog.setMessage(mContext!!.getString(message))
        dialog.isIndeterminate = true
        dialog.setCancelable(true)
        dialog.show()
        return dialog
    }

    /**
     * Builds the adapter from a copy of the emitted items, so each emission of getShoppingLists
     * yields a fresh adapter.
     */
    private fun getAdapter(): Observable<EditListsAdapter> {
        return mShoppingListManager.getShoppingLists().flatMap { items ->
            Observable.fromCallable {
                val adapter = EditListsAdapter(
                        mContext!!,
                        ArrayList(items)
                )
                adapter
            }
        }
    }

    /**
     * True only when an adapter is loaded and holds at least one pending rename.
     */
    fun wereFieldsChanged(): Boolean {
        if (mAdapter != null && !mAdapter!!.listsModified.isEmpty()) {
            return true
        }
        return false
    }

    /**
     * The injected adapter becomes the one that the save and delete paths use, but its delete
     * listener is not wired here.
     */
    fun setAdapter(adapter: EditListsAdapter) {
        mAdapter = adapter
    }

    companion object {

        /**
         * Swallows and logs any exception from dismiss, for example when the dialog's window is
         * already gone.
         */
        fun dismisDialog(progressDialog: ProgressDialog) {
            try {
                progressDialog.dismiss()
            } catch (ex: Exception) {
                Log.w("Edit Shopping Lists", "Error in dismiss dialog", ex)
            }

        }
    }
}
