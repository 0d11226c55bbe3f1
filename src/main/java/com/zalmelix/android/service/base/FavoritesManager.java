/*
 * Keeps the signed-in user's favorite item IDs in memory, together with cached favorite items, and
 * keeps them in step with the server. Logging in, or already being logged in when the singleton is
 * built, starts downloadFavIds. That download merges a comma-separated ID list into the set and
 * marks it ready. Logout or a failed auto-login clears the caches, cancels the download and
 * disposes any stored subscription. toggleFavoriteStatus sends add or delete commands through a
 * serialized PublishSubject. Its subscriber updates the ID set at once and calls the service, and
 * the wrapped callbacks roll back or update the caches, then notify weakly held listeners.
 */
package com.zalmelix.android.service.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalmelix.android.base.interfaces.IFavouritesManager;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.restapi.constants.NavigateTo;
import com.zalmelix.android.restapi.service.NetworkCallback;
import com.zalmelix.android.restapi.service.base.AsdaServiceImpl;
import com.zalmelix.android.restapi.service.base.IAuthentication;
import com.zalmelix.android.restapi.service.data.FavIdsResponse;
import com.zalmelix.android.restapi.service.data.FavoritesUpdateResponse;
import com.zalmelix.android.restapi.service.data.ShelfItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton, reached through get(Context); the constructor is private.
 */
public final class FavoritesManager implements IFavouritesManager {
    private static final String TAG = "FavoritesManager";
    /**
     * singleton instance
     */
    private static FavoritesManager sInstance;
    /**
     * hashset of all saved favorite IDs
     */
    private final HashSet<String> mAllFavoriteIds = new HashSet<>();
    /**
     * Static and filled lazily by getAuthentication; setAuthentication can replace it before the
     * singleton is built.
     */
    private static Authentication mAuthentication;
    /**
     * Cleared by clearFavoriteItems; a successful delete removes the matching item by ID.
     */
    private final CopyOnWriteArrayList<ShelfItem> mAllFavorites;
    /**
     * key - department name, value - array of products in this department
     */
    private final Map<String, ArrayList<ShelfItem>> mFavoritesByDepartments;
    /**
     * set in constructor
     */
    private final Context mContext;
    /**
     * tag for favIds download AsdaRequest
     */
    private String mFavIdsDownloadTag;
    /**
     * Login starts an ID download; logout and auto-login failure both reset all favorites state
     * through onLogout.
     */
    private final IAuthentication.AuthenticationListener mAuthListener = new IAuthentication.AuthenticationListener() {
        @Override
        public void onLogoutSuccess() {
            onLogout();
        }

        @Override
        public void onLoginSuccess(NavigateTo navigateTo) {
            downloadFavIds();
        }

        @Override
        public void onAutoLoginFailure() {
            onLogout();
        }

        /**
         * when user logs out, will stop listening to it's favorites change events and remove all favorite items.
         */
        private void onLogout() {
            clearFavoriteItems();
            clearFavoriteItemIds();
            unsubscribe();
        }

        private void clearFavoriteItemIds() {
            mAllFavoriteIds.clear();
            // Cancels any ID download still in flight and resets readiness, so isReady reports
            // false until a later download succeeds.
            AsdaServiceFactory.get().cancelRequest(mFavIdsDownloadTag);
            mIdsReady = false;
        }

        /**
         * unsubscribe from favorites change events.
         */
        private void unsubscribe() {
            // The guard stops a second dispose, and nulling the field lets a later check see that
            // no subscription is held.
            if (mSubscription != null && !mSubscription.isDisposed()) {
                mSubscription.dispose();
                mSubscription = null;
            }
        }

    };
    /**
     * Set true only in downloadFavIds' success callback; reset to false on logout.
     */
    private boolean mIdsReady;
    private boolean mNeedToDownloadFavorites;
    /**
     * Listeners are held weakly so that registering does not keep them alive; the copy-on-write
     * list lets removeFavoritesChangeListener remove entries while iterating.
     */
    private final CopyOnWriteArrayList<WeakReference<OnFavoritesChangedListener>> mFavoritesChangeListeners;
    /**
     * Carries add and delete requests to the subscriber set up in subscribeFavChangeEmitter.
     */
    private final PublishSubject<ChangeFavStatusCommand> mFavChangeEmitter = PublishSubject.create();
    private io.reactivex.disposables.Disposable mSubscription;
    private ArrayList<SubjectHolder> mSubjects;
    /**
     * Can be injected with setAsdaService; otherwise getAsdaService fills it from
     * AsdaServiceFactory on first use.
     */
    private AsdaServiceImpl mAsdaService;

    /**
     * The collections are built before the auth listener is attached, because the immediate
     * onLoginSuccess call below can reach code that uses them.
     */
    private FavoritesManager(Context context) {
        mContext = context;
        mAllFavorites = new CopyOnWriteArrayList<>();
        mFavoritesByDepartments = new LinkedHashMap<>();
        mFavoritesChangeListeners = new CopyOnWriteArrayList<>();

        Authentication authentication = getAuthentication();
        authentication.addAuthListener(mAuthListener);
        if (authentication.isLoggedIn()) {
            // When the class is loaded, if the user is already logged in, let's kick off the favorites fetch
            mAuthListener.onLoginSuccess(null);
        }
        // Registered on the application context that the singleton holds, so it stays active as
        // long as the instance does.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as false, so a broadcast without it also clears the cached
                // items; the ID set is kept either way.
                final boolean invalidated = intent.getBooleanExtra("signInOrSignOut", false);
                if(!invalidated) {
                    // cache keys changed without a sign-in or sign-out: drop cached favorite items
                    clearFavoriteItems();
                }
            }
        }, new IntentFilter("OnNewCacheKeysReceived"));

        subscribeFavChangeEmitter();
    }

    /**
     * singleton getter
     *
     * @return singleton
     */
    public static FavoritesManager get(final Context ctx) {
        // Only the first caller's context is used, and only its application context, so the
        // singleton never holds an Activity; later contexts are ignored.
        if (sInstance == null) {
            Context ctxApp = ctx.getApplicationContext();
            sInstance = new FavoritesManager(ctxApp);
        }
        return sInstance;
    }

    /**
     * Lazily casts the shared Authentication instance on first use and then reuses the stored
     * value.
     */
    private static Authentication getAuthentication() {
        if (mAuthentication == null) {
            mAuthentication = (Authentication) Authentication.getInstance();
        }
        return mAuthentication;
    }

    /**
     * Affects only the code paths that go through getAuthentication, such as the constructor and
     * downloadFavIds.
     */
    public static void setAuthentication(Authentication authentication) {
        mAuthentication = authentication;
    }

    /**
     * Test whether {@link #mAllFavoriteIds} has been downloaded
     *
     * @return {@code true} if the favorite ids have been downloaded, {@code false} otherwise
     */
    public boolean isReady() {
        return mIdsReady;
    }

    /**
     * Also true before the first download finishes, so check isReady to tell "no favorites" apart
     * from "not loaded yet".
     */
    public boolean isEmpty() {
        return mAllFavoriteIds.isEmpty();
    }

    /**
     * Get notified when items have been added/removed from favs.
     */
    public void onItemsAddedToFavorites() {
        // clear any favorites memory cache and re-download the ids when logged in
        clearFavoriteItems();
        if (((Authentication) Authentication.getInstance()).isLoggedIn()) {
            downloadFavIds();
        }
    }

    /**
     * Drops only the cached items and department groups; mAllFavoriteIds is left unchanged.
     */
    private void clearFavoriteItems() {
        mAllFavorites.clear();
        mFavoritesByDepartments.clear();
        if (mSubjects != null && !mSubjects.isEmpty()) {
            mSubjects.clear();
            mSubjects = null;
        }
    }

    /**
     * Cancels the previous request by its tag so only the newest download reports back; both
     * callbacks clear the tag when they run.
     */
    void downloadFavIds() {
        getAsdaService().cancelRequest(mFavIdsDownloadTag);
        final String profileId = getAuthentication().getProfileId();

        mFavIdsDownloadTag = getAsdaService().getFavIds(profileId, new NetworkCallback<FavIdsResponse>() {
            @Override
            public void onFailure(Integer errorCode, FavIdsResponse data) {
                mFavIdsDownloadTag = null;
                Log.d(TAG, "downloadFavIds() FAIL " + data);
            }

            @Override
            public void onSuccess(FavIdsResponse data) {
                mFavIdsDownloadTag = null;
                // Merges into the existing set without clearing it first; for example, "a,b,a"
                // adds two IDs. A null payload or empty list adds nothing but still notifies
                // listeners and marks the IDs ready.
                if (data.payload != null && !TextUtils.isEmpty(data.payload.itemList)) {
                    Collections.addAll(mAllFavoriteIds, data.payload.itemList.split(","));
                }
                onFavoritesChanged();

                // Set after onFavoritesChanged, so on the first download the listeners notified
                // above still see isReady() as false.
                mIdsReady = true;
                if (mNeedToDownloadFavorites) {
                    mNeedToDownloadFavorites = false;
                }
            }
        });
    }

    /**
     * Used by downloadFavIds through getAsdaService; the add and delete commands call
     * AsdaServiceFactory.get() directly instead.
     */
    public void setAsdaService(AsdaServiceImpl asdaService) {
        mAsdaService = asdaService;
    }

    private AsdaServiceImpl getAsdaService() {
        if (mAsdaService == null) {
            mAsdaService = AsdaServiceFactory.get();
        }
        return mAsdaService;
    }

    /**
     * Each call also registers this method with CartManager. It then calls every listener whose
     * referent is still alive; cleared references are skipped but not removed here.
     */
    private void onFavoritesChanged() {
        // notify all registered listeners
        CartManager.Companion.getInstance().addFavoritesChangeListener(this::onFavoritesChanged);
        for (final WeakReference<OnFavoritesChangedListener> listener : mFavoritesChangeListeners) {
            final OnFavoritesChangedListener l = listener.get();
            if (l != null) {
                l.onChanged();
            }
        }
    }

    /**
     * Processes add/delete commands one after another.
     */
    private void subscribeFavChangeEmitter() {
        // serialize() makes concurrent onNext calls arrive one at a time. With no scheduler, the
        // subscriber runs on the caller's thread before onNext returns, and the returned
        // Disposable is not stored.
        mFavChangeEmitter
                .serialize()
                .subscribe(changeFavStatusCommand -> {
                    final AsdaServiceImpl asdaService = AsdaServiceFactory.get();
                    // The ID set changes before the request is sent, so isFavorite reflects the
                    // new state at once; the command's callback undoes this on failure.
                    if (changeFavStatusCommand.addToFavs) {
                        Log.i(TAG, "adding favorite: " + changeFavStatusCommand.id);
                        mAllFavoriteIds.add(changeFavStatusCommand.id);
                        asdaService.addFavorite(changeFavStatusCommand.id,
                                ((Authentication) Authentication.getInstance()).getProfileId(),
                                changeFavStatusCommand.deptId,
                                changeFavStatusCommand.callback);
                    } else {
                        Log.i(TAG, "deleting favorite: " + changeFavStatusCommand.id);
                        mAllFavoriteIds.remove(changeFavStatusCommand.id);

                        asdaService.deleteFavorite(changeFavStatusCommand.id,
                                ((Authentication) Authentication.getInstance()).getProfileId(),
                                changeFavStatusCommand.callback);
                    }
                });
    }

    /**
     * delete an item from favorites
     *
     * @param id                        ID of the item to delete
     * @param onFavoriteDeletedCallback callback to be called when fav is deleted
     */
    void deleteFavorite(final String id, String profileId, final String departmentName, final NetworkCallback<FavoritesUpdateResponse> onFavoriteDeletedCallback) {
        // departmentName is used only in the success callback, to remove the item from the
        // department grouping.
        mFavChangeEmitter.onNext(new ChangeFavStatusCommand(false /*deleting*/, id, profileId, new NetworkCallback<FavoritesUpdateResponse>() {
            @Override
            public void onFailure(Integer errorCode, FavoritesUpdateResponse favoritesUpdateResponse) {
                if (null != onFavoriteDeletedCallback) {
                    onFavoriteDeletedCallback.onFailure(errorCode, favoritesUpdateResponse);
                }
                // Puts back the ID that the subscriber removed optimistically, then notifies
                // listeners so views revert.
                mAllFavoriteIds.add(id);
                onFavoritesChanged();
            }

            @Override
            public void onSuccess(FavoritesUpdateResponse favoritesUpdateResponse) {
                Log.i(TAG, "deleted favorite: " + id);
                // delete from memory
                for (int i = 0; i < mAllFavorites.size(); ++i) {
                    final ShelfItem item = mAllFavorites.get(i);
                    if (id.equals(item.id)) {
                        mAllFavorites.remove(i);
                        mAllFavoriteIds.remove(item.id);
                        break;
                    }
                }
                removeFavsByDepartment(departmentName, id);
                if (null != onFavoriteDeletedCallback) {
                    onFavoriteDeletedCallback.onSuccess(favoritesUpdateResponse);
                }
                onFavoritesChanged();
            }
        }));
    }

    /**
     * Example: department "Bakery" holding only item x; deleting x empties the list, so the key is
     * removed. An unknown department, or an ID not in the list, changes nothing.
     */
    private void removeFavsByDepartment(String departmentName, String id) {
        final ArrayList<ShelfItem> items = mFavoritesByDepartments.get(departmentName);
        if (null != items && !items.isEmpty()) {
            // delete a single item
            for (int j = 0; j < items.size(); ++j) {
                if (id.equals(items.get(j).id)) {
                    items.remove(j);
                    break;
                }
            }
            Log.i(TAG, "removed item locally: " + id);
            if (items.isEmpty()) {
                mFavoritesByDepartments.remove(departmentName);
                Log.i(TAG, "deleteFavorite() no items left for department, removing: " + departmentName);
            }
        }
    }

    /**
     * Unlike deleteFavorite, this does not touch mFavoritesByDepartments; a successful add instead
     * clears all cached items.
     */
    private void addFavorite(final String id, String profileId, final NetworkCallback<FavoritesUpdateResponse> onFavoriteAddedCallback) {
        mFavChangeEmitter.onNext(new ChangeFavStatusCommand(true /*marking*/, id, profileId, new NetworkCallback<FavoritesUpdateResponse>() {
            @Override
            public void onFailure(Integer errorCode, FavoritesUpdateResponse favoritesUpdateResponse) {
                // roll back the optimistic local mark
                mAllFavoriteIds.remove(id);
                if (null != onFavoriteAddedCallback) {
                    onFavoriteAddedCallback.onFailure(errorCode, favoritesUpdateResponse);
                }
                onFavoritesChanged();
            }

            @Override
            public void onSuccess(FavoritesUpdateResponse favoritesUpdateResponse) {
                Log.i(TAG, "added favorite: " + id);

                // Adding again is harmless, because the subscriber already added the ID to the
                // set.
                mAllFavoriteIds.add(id);
                onFavoritesChanged();
                if (null != onFavoriteAddedCallback) {
                    onFavoriteAddedCallback.onSuccess(favoritesUpdateResponse);
                }

                // clear cached favorite items
                clearFavoriteItems();
            }
        }));
    }

    @Override
    public boolean isFavorite(String id) {
        // Reads through the singleton field rather than this, and also reflects optimistic changes
        // that are still pending.
        return sInstance.mAllFavoriteIds.contains(id);
    }

    @Override
    public void toggleFavoriteStatus(final String id, final String profileId, final String departmentName, final NetworkCallback<FavoritesUpdateResponse> callback) {
        // A null ID or a logged-out user fails at once through the callback, and no command is
        // sent.
        if (id != null && ((Authentication) Authentication.getInstance()).isLoggedIn()) {
            // Because the subscriber updates the set before onNext returns, two quick toggles on
            // the same ID send an add and then a delete.
            if (isFavorite(id)) {
                deleteFavorite(id, profileId, departmentName, callback);
            } else {
                addFavorite(id, profileId, callback);
            }
        } else {
            if (null != callback) {
                callback.onFailure(90004);
            }
        }
    }

    /**
     * Helper class for async operations of favorites data.
     */
    public class FavObservablePairedData {

        private List<ShelfItem> favorites;

        public FavObservablePairedData() {
        }

        public List<ShelfItem> getFavorites() {
            return favorites;
        }

        public void setFavorites(List<ShelfItem> favorites) {
            this.favorites = favorites;
        }

    }

    /**
     * Held weakly, like the list that onFavoritesChanged notifies.
     */
    public void addFavoritesChangeListener(OnFavoritesChangedListener listener) {
        // The caller must keep a strong reference to the listener; once it is collected,
        // notifications stop without any error.
        mFavoritesChangeListeners.add(new WeakReference<>(listener));
    }

    /**
     * Also drops references whose listener has already been collected.
     */
    public void removeFavoritesChangeListener(OnFavoritesChangedListener listener) {
        // Iterates a snapshot, so removing entries during the loop is allowed; WeakReference uses
        // identity equality, so remove deletes exactly this entry.
        for (WeakReference<OnFavoritesChangedListener> reference : mFavoritesChangeListeners) {
            final OnFavoritesChangedListener l = reference.get();
            if (l == null || l == listener) {
                mFavoritesChangeListeners.remove(reference);
            }
        }
    }

    /**
     * Listener for when favorites have changed.
     */
    public interface OnFavoritesChangedListener {
        /**
         * Favorites have changed, update any views that show them.
         */
        void onChanged();
    }

    /**
     * Holds a department filter, a sort order and its subject.
     */
    private static class SubjectHolder {
        SubjectHolder(String deptFilter, String sort, PublishSubject<FavObservablePairedData> subject) {
            this.deptFilter = deptFilter;
            this.sort = sort;
            this.subject = subject;
        }

        private final String deptFilter;
        private final String sort;
        private final PublishSubject<FavObservablePairedData> subject;
    }

    /**
     * Immutable request passed through mFavChangeEmitter; deptId is sent only on the add path.
     */
    private static class ChangeFavStatusCommand {
        final boolean addToFavs;
        final String id;
        final NetworkCallback<FavoritesUpdateResponse> callback;
        final String deptId;

        ChangeFavStatusCommand(boolean addToFavs, String id, String deptId, NetworkCallback<FavoritesUpdateResponse> callback) {
            this.addToFavs = addToFavs;
            this.id = id;
            this.deptId = deptId;
            this.callback = callback;
        }
    }
}
