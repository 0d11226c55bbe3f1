package com.zalmelix.android.favourites.features.shoppinglists.viewmodel;

import android.app.ProgressDialog;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.base.core.view.CustomProgressDialog;
import com.zalmelix.android.base.core.view.fragments.BaseFragment;
import com.zalmelix.android.favourites.R;
import com.zalmelix.android.favourites.features.shoppinglists.utils.FavouritesConfig;
import com.zalmelix.android.favourites.features.shoppinglists.view.AddShoppingListDialog;
import com.zalmelix.android.restapi.shoppinglists.model.ListUIInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Static helper only; not meant to be instantiated.
 */
public class AddShoppingListUseCase {

    private static final String TAG = "AddShoppingListUseCase";

    private AddShoppingListUseCase() {

    }

    /**
     * This method encapsulate and manage a use case for adding a new shopping list.
     * It display the dialog, and get if service success or fails.
     *
     * @param fragment fragment that manages the calling and creation of the use case
     * @return the created shopping list
     */
    public static Observable<ListUIInfo> startAddShoppingList(@NonNull final Fragment fragment) {
        // The dialog is shown each time the observable is subscribed; it emits the new list once,
        // or completes empty on cancel.
        return Observable.create(emitter -> {
            // find if the dialog exists
            final FragmentTransaction fragmentTransaction = BaseFragment.getASDAFragmentTransaction(fragment.getFragmentManager());
            // Any earlier dialog with the same tag is removed in the same transaction so only one
            // is ever shown.
            final Fragment existingFragment = fragment.getFragmentManager().findFragmentByTag("create_list_dialog");
            // If the fragment exists it will be replaced
            if (existingFragment != null) {
                fragmentTransaction.remove(existingFragment);
            }
            // The dialog goes on the back stack, so back dismisses it.
            fragmentTransaction.addToBackStack(null);
            final AddShoppingListDialog dialog = new AddShoppingListDialog();
            dialog.setListener(createShoppingDialogListener(fragment, emitter));
            dialog.show(fragmentTransaction, "create_list_dialog");
        });
    }

    /**
     * Creates a listener for the adding shopping list dialog.
     *
     * @param fragment fragment that manages the dialog
     * @param emitter the emitter for the obervable
     * @return a listener for the dialog lifecycle
     */
    @NonNull
    private static AddShoppingListDialog.Listener createShoppingDialogListener(@NonNull final Fragment fragment,
                                                                               @NonNull final ObservableEmitter<ListUIInfo> emitter) {

        return new AddShoppingListDialog.Listener() {

            @Override
            public void onNameEntered(final String name) {
                // Skips the request if the fragment is detached, because a context is needed for
                // the progress dialog.
                if (!fragment.isAdded()) {
                    return;
                }
                final ProgressDialog progressDialog = CustomProgressDialog.create(fragment.getContext());
                progressDialog.setMessage(fragment.getString(R.string.creating_your_list));
                progressDialog.show();

                final Observable<ListUIInfo> observable = FavouritesConfig.INSTANCE.getShoppingListManager().addList(name, FavouritesConfig.INSTANCE.getAuthentication().getCsrfToken());
                // The subscription is not kept, so the request continues even if the outer
                // observer disposes; emitter checks guard delivery.
                observable.subscribe(createListUIObserver(progressDialog, emitter));

                if (FavouritesConfig.INSTANCE.getTracker() != null) {
                    FavouritesConfig.INSTANCE.getTracker().trackEvent(new AsdaAnalyticsEvent("listCreation").
                            putString("engagementReport",
                                    AsdaAnalyticsEvent.concatStringArgs("List Created", name)));
                }
            }

            @Override
            public void onCancel() {
                // Cancel completes without a value, so subscribers must treat an empty result as
                // no list created.
                emitter.onComplete();
            }
        };
    }

    /**
     * Creates an observer for the result list.
     *
     * @param progressDialog progress dialog manager
     * @param emitter        emitter that forwards events to the obervable, it manages de disposing flag
     * @return created observer
     */
    private static Observer<ListUIInfo> createListUIObserver(@NonNull final ProgressDialog progressDialog, @NonNull final ObservableEmitter<ListUIInfo> emitter) {
        return new Observer<ListUIInfo>() {

            @Override
            public void onSubscribe(final Disposable d) {
                // ignore
            }

            @Override
            public void onNext(final ListUIInfo value) {
                dismissDialog();
                if (!emitter.isDisposed()) {
                    emitter.onNext(value);
                    // Completes right after the single value so subscribers do not wait for more
                    // lists.
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(final Throwable e) {
                dismissDialog();
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }

            @Override
            public void onComplete() {
                dismissDialog();
                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }

            private void dismissDialog() {
                // Dismiss may throw if the window is already gone; that is logged, not passed on.
                try {
                    progressDialog.dismiss();
                } catch (final Exception ex) {
                    Log.w(TAG, "Error in dismiss dialog", ex);
                }
            }
        };
    }
}
