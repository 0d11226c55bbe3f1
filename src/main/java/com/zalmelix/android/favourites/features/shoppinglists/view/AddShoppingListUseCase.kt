/*
 * Wraps the add-list dialog in an RxJava Observable: each subscription shows a fresh dialog,
 * replacing any one still tagged "create_list_dialog". When a name is entered, a progress dialog
 * is shown, the list is created through the shopping list manager and an analytics event is sent.
 * The created ListUIInfo is forwarded to the subscriber followed by completion, a failed creation
 * is passed on as an error, and cancelling completes without an item.
 */
package com.zalmelix.android.favourites.features.shoppinglists.view

import android.app.ProgressDialog
import android.util.Log
import androidx.fragment.app.Fragment
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.base.core.view.CustomProgressDialog
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.favourites.R
import com.zalmelix.android.favourites.features.shoppinglists.utils.FavouritesConfig
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object AddShoppingListUseCase {

    private const val TAG = "AddShoppingListUseCase"

    fun startAddShoppingList(fragment: Fragment): Observable<ListUIInfo> {
        return Observable.create { emitter ->
            val fragmentManager = fragment.parentFragmentManager
            val transaction = BaseFragment.getASDAFragmentTransaction(fragmentManager)

            // Removing a dialog left under the same tag in the same transaction keeps a single
            // instance on screen.
            val prev = fragment.parentFragmentManager.findFragmentByTag("create_list_dialog")
            prev?.let { transaction.remove(it) }

            transaction.addToBackStack(null)

            val newFragment = AddShoppingListDialog()
            newFragment.setListener(createShoppingDialogListener(fragment, emitter))
            newFragment.show(transaction, "create_list_dialog")
        }
    }

    private fun createShoppingDialogListener(
        fragment: Fragment,
        emitter: ObservableEmitter<ListUIInfo>
    ): AddShoppingListDialog.Listener {
        return object : AddShoppingListDialog.Listener {
            override fun onNameEntered(listName: String) {
                // A detached fragment has no usable context or resources, so nothing is created
                // and the emitter receives no further signal.
                if (!fragment.isAdded) {
                    return
                }

                val progressDialog = CustomProgressDialog.create(fragment.context)
                progressDialog.setMessage(fragment.getString(R.string.creating_your_list))
                progressDialog.show()

                val createListUIObservable: Observable<ListUIInfo> =
                    FavouritesConfig.shoppingListManager.addList(listName)
                // The Disposable handed to onSubscribe is not kept, so creation runs to its end
                // even after the caller disposes; the observer checks isDisposed before
                // forwarding.
                createListUIObservable.subscribe(
                    createListUIObserver(
                        progressDialog,
                        emitter
                    )
                )

                if (FavouritesConfig.tracker != null) {
                    FavouritesConfig.tracker?.trackEvent(
                        AsdaAnalyticsEvent("listCreation")
                            .putString("engagementReport", AsdaAnalyticsEvent.concatStringArgs("List Created", listName))
                    )
                }
            }

            override fun onCancel() {
                emitter.onComplete()
            }
        }
    }

    /**
     * Bridges the creation result to the outer emitter, dismissing the progress dialog on
     * whichever signal arrives.
     */
    private fun createListUIObserver(
        progressDialog: ProgressDialog,
        emitter: ObservableEmitter<ListUIInfo>
    ): Observer<ListUIInfo> {
        return object : Observer<ListUIInfo> {
            override fun onComplete() {
                dismissDialog()
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            }

            override fun onError(e: Throwable) {
                dismissDialog()
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }

            override fun onNext(listUIInfo: ListUIInfo) {
                dismissDialog()
                if (!emitter.isDisposed) {
                    emitter.onNext(listUIInfo)
                    // Completing right after the first item means the outer Observable emits at
                    // most one ListUIInfo; a later onComplete from the source then finds the
                    // emitter disposed and is skipped.
                    emitter.onComplete()
                }
            }

            private fun dismissDialog() {
                // Dismissing can throw if the dialog's window is no longer attached, so the
                // failure is logged instead of escaping the Rx callback.
                try {
                    progressDialog.dismiss()
                } catch (e: Exception) {
                    Log.w(TAG, "Error in dismiss dialog", e)
                }
            }

            override fun onSubscribe(d: Disposable) {

            }
        }
    }
}
