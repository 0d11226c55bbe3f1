/*
 * Drives a home-screen card with nearest petrol prices and an in-store flag, published through
 * data-binding observable fields. setLocation loads the store locator, getStores turns it into a
 * StoreData on the io scheduler, and on the main thread updatePetrol fills the price fields while
 * updateInstoreState records whether the user is inside the nearest store. A null location, a
 * missing service or locator, a stream error, or a petrol station with no prices all lead to
 * showError. onAttach must run before setLocation or the click handlers, because they read
 * mContext. The in-store flag, error flag and nearest store id are static, so every instance
 * shares them and getInStoreModeString can read them synchronously.
 */
package com.zalmelix.android.app.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.home.view.HomeManagerImpl;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.constants.module.ApplicationComponent;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.storelocator.AsdaStoreLocatorService;
import com.zalmelix.android.app.storelocator.LocationHelper;
import com.zalmelix.android.app.storelocator.StoreService;
import com.zalmelix.android.app.storelocator.StoresFilterManager;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.base.core.view.ui.AsdaDialogHelper;
import com.zalmelix.android.restapi.service.base.RxFailure;
import com.zalmelix.android.restapi.service.data.storelocator.Store;
import com.zalmelix.android.restapi.service.data.storelocator.StoreLocator;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.utils.view.ViewUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class StoreLocationViewModel {

    //miles radius for looking up stores
    private static final int MAX_DISTANCE_MILES = 10;

    /**
     * Filled on first construction and then reused by every instance.
     */
    private static ApplicationComponent mApplicationComponent;

    /**
     * Starts false, so getInStoreModeString reports "no" until a lookup finds the user inside a
     * store.
     */
    private static boolean sUserInStore = false;
    // this is a bit of a hack around the fact that the error flag cannot be determined
    // from the mHasError observable boolean as this is needed in a synchronous call
    private static boolean sLocationError = false;

    /**
     * Store number of the nearest store from the most recent lookup that found one.
     */
    private static int sNearestStoreId;

    public final ObservableBoolean mHasError = new ObservableBoolean();
    public final ObservableBoolean mHasUnleaded = new ObservableBoolean();
    public final ObservableBoolean mHasDiesel = new ObservableBoolean();
    public final ObservableField<CharSequence> mTitle = new ObservableField<>("");
    public final ObservableField<CharSequence> mSubtitle = new ObservableField<>("");
    public final ObservableField<CharSequence> mPriceUnleaded = new ObservableField<>("");
    public final ObservableField<CharSequence> mPriceDiesel = new ObservableField<>("");
    public final ObservableField<CharSequence> mErrorButton = new ObservableField<>("");
    public final ObservableField<CharSequence> mStoresNearby = new ObservableField<>("");
    /**
     * Starts as an empty drawable; showError swaps in the reload icon, and nothing in this class
     * sets it back.
     */
    public final ObservableField<Drawable> mStatusIcon = new ObservableField<>(new BitmapDrawable());
    public final ObservableBoolean mIsLoading = new ObservableBoolean();

    @Inject
    @NonNull
    LocationHelper mLocationHelper;

    @VisibleForTesting
    boolean mMockLocation;

    /**
     * Holds the single lookup in flight; setLocation clears it before subscribing again, so a
     * slower earlier lookup can no longer reach the fields.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Compared by reference in setLocation, so passing the same Location object again starts no
     * new lookup.
     */
    @Nullable
    private Location mLastLocation;
    private Context mContext;
    /**
     * Set by onAttach and never reset here; onClickPetrol does nothing until it is true.
     */
    private boolean mAttached;

    private Dialog mOpenPetrolPopup;

    private Map<Integer, View.OnClickListener> mOpenPetrolPopupListener;

    /**
     * Injection runs in the constructor, so the injected helper is set before any other method can
     * be called.
     */
    public StoreLocationViewModel() {
        getApplicationComponent().inject(this);
    }

    void onAttach(@NonNull final Context context) {
        mContext = context;
        mAttached = true;
    }

    private static ApplicationComponent getApplicationComponent() {
        if (mApplicationComponent == null) {
            mApplicationComponent = AsdaApplication.getComponent();
        }
        return mApplicationComponent;
    }

    /**
     * Null goes straight to the error state; a Location that is the same object as the last one is
     * ignored; any other Location starts a new lookup, or shows the error state when no store
     * service is available.
     */
    void setLocation(@Nullable final Location location) {
        if (location == null) {
            showError();
        } else if (location != mLastLocation) {
            final AsdaStoreLocatorService service = (AsdaStoreLocatorService) StoreService.getStoreService();
            if (service != null) {
                // Cleared before the lookup so getInStoreModeString falls back to the last yes/no
                // value instead of "unknown" while the result is pending.
                setLocationError(false);
                mCompositeDisposable.clear();
                // observeOn(io) moves the store search in getStores off the caller's thread, and
                // observeOn(mainThread) brings the result back before the observable fields are
                // touched.
                mCompositeDisposable.add(
                        service.getStoreLocator()
                                .observeOn(Schedulers.io())
                                .flatMap(storeLocator -> getStores(storeLocator, location))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(storeData -> {
                                    updatePetrol(storeData);
                                    updateInstoreState(location, storeData.nearestStore);

                                    // With zero nearby stores the text is not written, so any
                                    // earlier count stays on screen.
                                    if (storeData.nearbyStores > 0) {
                                        mStoresNearby.set(mContext.getString(R.string.home_stores_nearby, storeData.nearbyStores, MAX_DISTANCE_MILES));
                                    }
                                }, throwable -> showError())
                );
            } else {
                showError();
            }
        }
        // Recorded on every path, including null and error cases, so a later call with this same
        // object is skipped.
        mLastLocation = location;
    }

    /**
     * Asks the locator for stores within MAX_DISTANCE_MILES, passing 21 as the last argument, and
     * takes the first entry as the nearest store. For example, three results give nearestStore =
     * the first and nearbyStores = 3; no results give a null nearestStore and 0. A null locator
     * becomes an RxFailure error, which the subscriber in setLocation turns into showError.
     */
    private Single<StoreData> getStores(final StoreLocator storeLocator, final Location location) {

        if (storeLocator != null) {
            final List<Store> stores = storeLocator.getStores(location.getLatitude(), location.getLongitude(), MAX_DISTANCE_MILES, 21);
            return Single.just(new StoreData(stores.isEmpty() ? null : stores.get(0)
                    , storeLocator.getNearestPetrolStation(), stores.size()));
        } else {
            return Single.error(new RxFailure(-1, null));
        }
    }

    /**
     * Each fuel prefers its current price and falls back to the other price field when the current
     * one is empty; if both fuels end up empty, or there is no petrol station, the error state is
     * shown instead of the card.
     */
    private void updatePetrol(final StoreData storeData) {
        final Store store = storeData.nearestPetrol;
        if (store != null) {
            String priceUnleaded = TextUtils.isEmpty(store.AsdaPetrolCurrent) ? store.AsdaPetrol : store.AsdaPetrolCurrent;
            String priceDiesel = TextUtils.isEmpty(store.AsdaDieselCurrent) ? store.AsdaDiesel : store.AsdaDieselCurrent;
            mHasUnleaded.set(!TextUtils.isEmpty(priceUnleaded));
            mHasDiesel.set(!TextUtils.isEmpty(priceDiesel));
            if (mHasUnleaded.get() || mHasDiesel.get()) {
                mHasError.set(false);
                mIsLoading.set(false);
                // The title is the petrol label, a space, then the midday note; the span starts at
                // the space, so only the note is drawn at 72% size in sans-serif.
                final SpannableStringBuilder builder = new SpannableStringBuilder(mContext.getString(R.string.home_petrol));
                final int start = builder.length();
                builder.append(' ');
                builder.append(mContext.getString(R.string.home_petrol_at_midday));
                final int end = builder.length();
                builder.setSpan(new RelativeSizeSpan(0.72f), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new TypefaceSpan("sans-serif"), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTitle.set(builder);
                mSubtitle.set(mContext.getString(R.string.petrolstation_name, store.Name));
                setPrice(priceUnleaded, priceDiesel);
            } else {
                showError();
            }
        } else {
            showError();
        }
    }

    /**
     * A fuel without a price is skipped, so its field keeps whatever text an earlier lookup set.
     */
    private void setPrice(final String priceUnleaded, final String priceDiesel) {
        if (mHasUnleaded.get()) {
            mPriceUnleaded.set(priceUnleaded);
        }
        if (mHasDiesel.get()) {
            mPriceDiesel.set(priceDiesel);
        }
    }

    /**
     * Rebuilds the listener map on every click and replaces mOpenPetrolPopup with the new dialog.
     */
    public void onClickStoreFinder(final View view) {
        // OK opens the store locator page and Cancel closes the popup; each dismisses it first.
        mOpenPetrolPopupListener = new HashMap<>();
        mOpenPetrolPopupListener.put(R.id.btn_ok_webpage, v -> {
            mOpenPetrolPopup.dismiss();
            ViewUtil.openWebPage(SharedPreferencesUtil.INSTANCE.getStoreLocatorUrl(mContext), mContext,
                    HomeManagerImpl.STORE_LOCATION_TAG);
        });
        mOpenPetrolPopupListener.put(R.id.btn_cancel_webpage, v -> mOpenPetrolPopup.dismiss());
        // The listeners read mOpenPetrolPopup when a button is clicked, so they dismiss whichever
        // popup was opened last.
        mOpenPetrolPopup = AsdaDialogHelper.displayCustomDialog(R.layout.alert_petrol_store_locator,
                mOpenPetrolPopupListener, null, false, mContext);
    }

    /**
     * Only acts when onAttach has run, the context is an AsdaActivity and it has a fragment
     * switcher; otherwise the click is ignored.
     */
    public void onClickPetrol(final View view) {
        if (mAttached && mContext instanceof AsdaActivity) {
            final AsdaFragmentSwitcher switcher = ((AsdaActivity) mContext).getFragmentSwitcher();
            if (switcher != null) {
                // Clearing all store filters first leaves the petrol filter as the only one set
                // when the maps screen opens.
                StoresFilterManager.getInstance().clearAll();
                StoresFilterManager.getInstance().setPetrolFilter(true);
                switcher.switchToFragment("maps");
                Tracker.get().trackEvent(new AsdaAnalyticsEvent("sectionTap")
                        .putString("location", "homepage")
                        .putString("sectionName", "maps"));
            }
        }
    }

    /**
     * The error flag wins over the in-store flag: after any showError this returns "unknown" until
     * a new lookup starts.
     */
    public static String getInStoreModeString() {
        if (sLocationError) {
            return "unknown";
        } else {
            return sUserInStore ? "yes" : "no";
        }
    }

    /**
     * A null store changes nothing. Otherwise the store number is always recorded, a "Living"
     * store clears the cached store and counts as not in store, and any other store counts only
     * when the location is close and accurate enough.
     */
    private void updateInstoreState(final Location userLocation, @Nullable final Store store) {
        if (store != null) {
            setStoreId(store.WalMartNo);
            boolean userInStore = false;
            // "Living" stores never count as "in store"
            if ("Living".equals(store.AsdaStoreType)) {
                // clear the cached store
                cacheNearestStore(null);
            } else {
                // A missing location gets Integer.MAX_VALUE, which fails the first check, so the
                // sum below is never computed and cannot overflow. The float accuracy is truncated
                // to whole metres.
                final int locationAccuracy = userLocation == null ? Integer.MAX_VALUE : (int) userLocation.getAccuracy();
                // in store when both the accuracy and the accuracy plus distance are within 250 metres
                userInStore = locationAccuracy < 250 &&
                        (locationAccuracy + (int) store.getLocation().distanceTo(userLocation)) < 250;
                // Leaving a store does not clear the cache; only the "Living" branch writes to it
                // when the user is not in the store.
                if (userInStore) {
                    cacheNearestStore(store);
                }
            }
            setUserInStore(userInStore);
        }
    }

    /**
     * Writes through mContext, so onAttach must have run first.
     */
    private void cacheNearestStore(Store store) {
        //cache the nearest store
        SharedPreferencesUtil.setNearestStoreLocation(mContext, store);
    }

    /**
     * Sets the static error flag, which makes getInStoreModeString return "unknown", hides both
     * fuels and stops loading; the title, subtitle and price text are left unchanged.
     */
    private void showError() {
        setLocationError(true);
        mHasError.set(true);
        mIsLoading.set(false);
        mHasDiesel.set(false);
        mHasUnleaded.set(false);
        mStatusIcon.set(ContextCompat.getDrawable(mContext, R.drawable.ic_reload));
    }

    /**
     * The static setters below write state shared by every instance, so the most recent lookup
     * from any instance wins.
     */
    private static void setLocationError(boolean locationError) {
        StoreLocationViewModel.sLocationError = locationError;
    }

    private static void setStoreId(int id) {
        StoreLocationViewModel.sNearestStoreId = id;
    }

    private static void setUserInStore(boolean userInStore) {
        StoreLocationViewModel.sUserInStore = userInStore;
    }

    /**
     * Carries one lookup's results from the io thread to the main thread. nearestStore is null
     * when no store is in range and nearestPetrol can be null; the constructor takes the petrol
     * station before the count, unlike the field order.
     */
    private static class StoreData {
        private final Store nearestStore;
        private final int nearbyStores;
        private final Store nearestPetrol;
        private StoreData(final Store nearestStore, final Store nearestPetrol, final int nearbyStores) {
            this.nearestStore = nearestStore;
            this.nearbyStores = nearbyStores;
            this.nearestPetrol = nearestPetrol;
        }
    }
}
