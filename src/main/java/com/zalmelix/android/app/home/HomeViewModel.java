/*
 * Backs the home screen's data binding. Observable fields hold the next-shop title, the
 * click-and-collect banner visibility, and the unread message count and label. Click handlers
 * route to sections, activities or web pages and send analytics events. onAttach must run first,
 * since it stores the context and fragment switcher that most handlers depend on, and handlers
 * guarded by mAttached do nothing after onDestroy. OrderManager fetches decide the banner's
 * visibility, and populateMessagesCount registers an inbox listener that onDestroy removes.
 */
package com.zalmelix.android.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AnalyticsConfig;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.analytics.model.EACItem;
import com.zalmelix.android.analytics.events.TrolleyAddEACEvent;
import com.zalmelix.android.app.account.view.BaseAccountActivity;
import com.zalmelix.android.app.bookslot.LearnAboutCNCActivity;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.messagecenter.MessageCenterController;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.restapi.service.data.ViewOrderResponse;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.CartManager;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivityKt;
import com.zalmelix.android.utils.view.ViewUtils;
import com.zalmelix.recipes.RecipeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeViewModel {
    /**
     * Screen name passed to ViewUtils.openWebPage with each web page this class opens.
     */
    private static final String SCREEN_NAME = "Home View";

    /**
     * Set in onAttach and cleared in onDestroy; it gates the handlers that cast mContext to
     * Activity or open web pages.
     */
    private boolean mAttached;
    private Context mContext;

    public final ObservableField<CharSequence> mNextShopTitle = new ObservableField<>("");
    public final ObservableBoolean mIsCNCBannerVisible = new ObservableBoolean();
    public final ObservableField<CharSequence> mMessagesCount = new ObservableField<>("");
    public final ObservableField<CharSequence> mMessagesText = new ObservableField<>("");

    /**
     * Only set when the attached context is an AsdaActivity; otherwise the section-switching
     * handlers do nothing.
     */
    @Nullable
    private AsdaFragmentSwitcher mFragmentSwitcher;

    private final OrderManager.Callback mOrderManagerCallback = new OrderManager.Callback() {
        @Override
        public void onFinished(int cncCodePromo, int cncCode, List<ViewOrderResponse.Order> eligibleOrders,
                List<ViewOrderResponse.Order> closestOrders) {
            // The banner is shown only when both codes are zero; for example, cncCodePromo 0 with
            // cncCode 2 hides it.
            final boolean show = cncCodePromo == 0 && cncCode == 0;
            // Tracking fires only on the hidden-to-shown transition, so repeated fetches that keep
            // the banner visible send no duplicate bannerShown event.
            if (show && !mIsCNCBannerVisible.get()) {
                onCncPromoShow();
            }
            mIsCNCBannerVisible.set(show);
        }

        // On failure the banner keeps its current visibility.
        @Override
        public void onFailed() {

        }

        private void onCncPromoShow() {
            // Tracking.
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("bannerShown")
                    .putString("bannerLocation", "homepage")
                    .putString("bannerName",
                            "click and collect info banner : rectangle"));
        }
    };

    /**
     * Kept as one field instance so the reference passed to addOnInboxUpdateListener is the same
     * one later passed to removeOnInboxUpdateListener.
     */
    private final MessageCenterController.OnInboxUpdateListener mOnInboxUpdateListener =
            () -> updateMessageCount();

    public HomeViewModel() {
    }

    void onAttach(@NonNull Context context) {
        mContext = context;
        // The title is read from resources here because it needs the attached Context.
        mNextShopTitle.set(mContext.getString(R.string.home_card_your_next_shop));
        if (mContext instanceof AsdaActivity) {
            mFragmentSwitcher = ((AsdaActivity) mContext).getFragmentSwitcher();
        }
        mAttached = true;
    }

    void onDestroy() {
        mAttached = false;

        // Skips unregistering when onAttach never ran.
        if (mContext != null) {
            final MessageCenterController messageCenterController =
                    MessageCenterController.getInstance(mContext);

            if (messageCenterController != null) {
                messageCenterController.removeOnInboxUpdateListener(mOnInboxUpdateListener);
            }
        }
    }

    void refresh() {
        // Refetches only when signed in and the banner is already visible, so a refresh can hide
        // the banner but never reveal it; onSignIn is the path that can show it.
        if (((Authentication) Authentication.getInstance()).isLoggedIn() && mIsCNCBannerVisible.get()) {
            OrderManager.get().fetchOrders(mOrderManagerCallback);
        }
    }

    /**
     * Fetches unconditionally, so after sign-in the banner can appear even if it was hidden
     * before.
     */
    void onSignIn() {
        OrderManager.get().fetchOrders(mOrderManagerCallback);
    }

    public void onClickStartShopping(View view) {
        if (mFragmentSwitcher != null) {
            switchSection("shop", null);
        }
    }

    public void onClickMessages(View view) {
        if (mFragmentSwitcher != null) {
            switchSection("mesg_center", null);
        }
    }

    /**
     * Unlike the other section handlers, this calls switchToFragment directly, with no bundle and
     * no sectionTap event.
     */
    public void onClickNewHome(View view) {
        if (mFragmentSwitcher != null) {
            mFragmentSwitcher.switchToFragment("new_home");
        }
    }

    public void onClickShoppingLists(View view) {
        if (mFragmentSwitcher != null) {
            switchSection("shopping_lists", null);
        }
    }

    /**
     * Not guarded by mAttached, so it requires mContext to have been set by onAttach.
     */
    public void onClickRecipes(View view) {

        Intent recipeIntent = new Intent(mContext, RecipeActivity.class);
        mContext.startActivity(recipeIntent);

    }

    public void onClickFavorites(View view) {
        if (mFragmentSwitcher != null) {
            switchSection("favourites", null);
        }
    }

    public void onClickReorder(View view) {
        if (mFragmentSwitcher != null) {
            switchSection("orders", null);
        }
    }

    public void onClickHelp(View view) {
        if (mAttached) {
            ViewUtils.openWebPage("https://help.example/", mContext, SCREEN_NAME);
        }
    }

    public void onClickTC(View view) {
        if (mAttached) {
            ViewUtils.openWebPage(SharedPreferencesUtil.getTermsAndConditionsUrl(mContext),
                    mContext, SCREEN_NAME);
        }
    }

    public void onClickSettings(View view) {
        if (mAttached) {
            // The cast requires the attached context to be an Activity.
            BaseAccountActivity.launchAccountActivity((Activity) mContext, "SettingsFragment", view);
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("sectionTap")
                    .putString("location", "homepage")
                    .putString("sectionName", "settings"));
        }
    }

    public void onClickSignInRegister(View view) {
        if (mAttached) {
            LoginSpActivityKt.launchForResult((Activity) mContext,"homepage",
                    24);
        }
    }

    /**
     * Switches to the tagged section and reports the tag as sectionName in a sectionTap event;
     * nothing happens without a switcher.
     */
    private void switchSection(@NonNull String tag, @Nullable Bundle bundle) {
        if (mFragmentSwitcher != null) {
            mFragmentSwitcher.switchToFragment(tag, bundle);
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("sectionTap")
                    .putString("location", "homepage")
                    .putString("sectionName", tag));
        }
    }

    public void onClickCNCBanner(View view) {
        if (mAttached) {
            ViewUtils.startActivityForResult((Activity) mContext, new Intent(mContext, LearnAboutCNCActivity.class),
                    18, view);
            Tracker.get().trackEvent(new AsdaAnalyticsEvent("bannerTap")
                    .putString("bannerInfo", "click and collect info banner : homepage banners : rectangle"));
        }
    }

    void populateMessagesCount() {
        final MessageCenterController messageCenterController =
                MessageCenterController.getInstance(AsdaApplication.getInstance());

        // Removing the listener before adding it means repeated calls re-register the same
        // instance instead of adding it a second time.
        if (messageCenterController != null) {
            messageCenterController.removeOnInboxUpdateListener(mOnInboxUpdateListener);
            messageCenterController.addOnInboxUpdateListener(mOnInboxUpdateListener);
            // Fetches the current count right away instead of waiting for the next inbox update.
            updateMessageCount();
        }
    }

    private void updateMessageCount() {
        final MessageCenterController messageCenterController =
                MessageCenterController.getInstance(AsdaApplication.getInstance());

        if (messageCenterController != null) {
            messageCenterController.getUnreadMessageCount(unreadMessageCount -> {
                final String count;

                // A null count becomes empty badge text and is treated as zero when choosing the
                // plural label.
                if (unreadMessageCount != null) {
                    count = String.valueOf(unreadMessageCount);
                } else {
                    count = "";
                }

                // A count of 0 clears the badge text, while a count of 5 shows "5".
                final String itemsCount = !"0".equals(count) ? count : "";
                mMessagesCount.set(itemsCount);
                mMessagesText.set(mContext.getResources().getQuantityString(
                    R.plurals.unread_notifications_simple,
                    (unreadMessageCount != null) ? unreadMessageCount : 0));
            });
        }
    }

    void sendTrolleyAddEvent(Bundle arguments, String skuId, Tracker tracker) {
        // A missing POSITION defaults to 0; missing string extras are passed on as null.
        int position = arguments.getInt("POSITION", 0);
        String searchTerm = arguments.getString("PARTIAL_SEARCH_TERM");
        String promotion = arguments.getString("PROMOTION");
        String skuName = arguments.getString("SKU_NAME");
        String placement = arguments.getString("EAC_PLACEMENT");
        String price = arguments.getString("PRICE");

        // Formats the current time with a numeric zone offset for the event timestamp.
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
        final String dateString = dateFormatter.format(new Date());
        final CartManager cartManager = getCartManager();
        // The cart id is recorded in AnalyticsConfig only when a cart exists, and a null basketId
        // is stored as an empty string.
        if (cartManager != null && cartManager.getCart() != null) {
            final String basketId =
                    (cartManager.getCart().basketId != null) ? cartManager.getCart().basketId : "";
            AnalyticsConfig.INSTANCE.setCartId(basketId);
        }
        // The event carries a one-element item array built from the bundle values and the given
        // skuId.
        EACItem[] item = new EACItem[1];
        item[0] = new EACItem(position, skuName, promotion, skuId, price, "1", null, null, null, null, null, null);

        tracker.trackEvent(new TrolleyAddEACEvent(item, "Search Overlay", dateString,
                searchTerm, placement, true, null, null, null, null));
    }


    @VisibleForTesting
    Context getContext() {
        return mContext;
    }

    /**
     * Package-visible for tests; sendTrolleyAddEvent reads the cart through this method rather
     * than calling CartManager directly.
     */
    @VisibleForTesting
    CartManager getCartManager() {
        return CartManager.get(getContext());
    }
}
