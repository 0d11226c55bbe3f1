/*
 * Static registry of app screens keyed by a string tag, plus two bottom navigation layouts that
 * map tags to tab positions. FRAGMENT_INFOS is filled once in the static initializer, and
 * getFragmentInfo reads per-screen settings from it. getIndex and getBottomNavABTestIndex turn a
 * tag into a tab index in their own array, and they count child tags as belonging to their
 * parent's tab. The class holds only static members and cannot be instantiated.
 */
package com.zalmelix.android.app.base;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.collection.ArrayMap;

import com.zalmelix.android.R;
import com.zalmelix.android.app.account.view.AccountFragment;
import com.zalmelix.android.app.messagecenter.view.MessageCenterFragment;
import com.zalmelix.android.app.orders.OrderFragment;
import com.zalmelix.android.app.shop.FavoritesFragment;
import com.zalmelix.android.app.shoppinglists.ShoppingListContainerFragment;
import com.zalmelix.android.app.storelocator.MapsFragment;
import com.zalmelix.android.app.view.BaseSearchFragment;
import com.zalmelix.android.home.view.HomeFragmentNew;
import com.zalmelix.android.taxonomy.features.shop.view.ShopFragment;

import java.util.Arrays;
import java.util.Set;

public final class FragmentConfig {

    /**
     * Per-screen settings: a header icon drawable or a title string, the right header category, a
     * content description string, the fragment class, whether login is required and whether search
     * is shown.
     */
    public static class FragmentInfo {

        /**
         * Entries pass -1 where they give no resource id. For example, home has the logo icon but
         * -1 for the title and the content description.
         */
        public final int headerIconId, headerIconText, rightHeaderInfoCategory, contentDescriptionText;
        public final Class clazz;
        public final boolean requiresLogin;
        public final boolean hasSearch;

        public FragmentInfo(
                int headerIconId, int headerIconText,
                int rightHeaderInfoCategory,
                int contentDescriptionText,
                Class clazz,
                boolean requiresLogin,
                boolean hasSearch) {
            this.headerIconId = headerIconId;
            this.headerIconText = headerIconText;
            this.rightHeaderInfoCategory = rightHeaderInfoCategory;
            this.contentDescriptionText = contentDescriptionText;
            this.clazz = clazz;
            this.requiresLogin = requiresLogin;
            this.hasSearch = hasSearch;
        }
    }

    /**
     * Keyed by tag; getFragmentInfo returns null for an unknown tag.
     */
    private static final ArrayMap<String, FragmentInfo> FRAGMENT_INFOS;

    public static FragmentInfo getFragmentInfo(@Nullable String tag) {
        return FRAGMENT_INFOS.get(tag);
    }

    public static Set<String> getFragmentInfoKeySet() {
        // Returns the ten tags registered in the static block below.
        return FRAGMENT_INFOS.keySet();
    }

    static {
        FRAGMENT_INFOS = new ArrayMap<>();
        FRAGMENT_INFOS.put("home",
                new FragmentInfo(R.drawable.hdricn_logo, -1, 1, -1,
                        HomeFragmentNew.class, false, true));
        FRAGMENT_INFOS.put("search",
                new FragmentInfo(R.drawable.hdricn_logo, -1, 1, -1,
                        BaseSearchFragment.class, false, true));
        FRAGMENT_INFOS.put("shop",
                new FragmentInfo(-1, R.string.fragment_title_shop,
                        1, R.string.shop_content_description,
                        ShopFragment.class, false, true));
        FRAGMENT_INFOS.put("favourites",
                new FragmentInfo(-1, R.string.fragment_title_favourites,
                        1, R.string.favourites_content_description,
                        FavoritesFragment.class, true, true));
        // The cart tag is registered with a null clazz, so code that reads clazz for this tag must
        // handle null.
        FRAGMENT_INFOS.put("cart",
                new FragmentInfo(-1, R.string.fragment_title_cart,
                        1, R.string.cart_content_description,
                        null, true, true));

        FRAGMENT_INFOS.put("shopping_lists",
                new FragmentInfo(-1, R.string.fragment_title_lists,
                        4, R.string.lists_login_dialog_description,
                        ShoppingListContainerFragment.class, true, false));
        FRAGMENT_INFOS.put("account",
                new FragmentInfo(-1, R.string.fragment_title_account,
                        0, R.string.account_content_description, AccountFragment.class, true, false));
        FRAGMENT_INFOS.put("maps",
                new FragmentInfo(-1, R.string.fragment_title_storefinder,
                        3, -1,
                        MapsFragment.class, false, true));
        FRAGMENT_INFOS.put("mesg_center",
                new FragmentInfo(-1, R.string.messages,
                        0, -1,
                        MessageCenterFragment.class, false, false));
        FRAGMENT_INFOS.put("orders",
                new FragmentInfo( -1,
                        R.string.your_orders,
                        0,
                        R.string.order_history_content_description, OrderFragment.class, true, false));

    }

    /**
     * A bottom navigation tab: its tag, label and icon, plus optional child tags that resolve to
     * the same tab index.
     */
    private static class NavigationInfo {
        private NavigationInfo(String tag, @StringRes int text, @DrawableRes int icon, String[] children) {
            this.tag = tag;
            this.textResId = text;
            this.iconResId = icon;
            this.children = children;
        }

        private String tag;
        @StringRes
        private int textResId;
        @DrawableRes
        private int iconResId;
        private String[] children;
    }

    /**
     * Array order gives the tab index: home 0, shop 1, favourites 2, orders 3, account 4.
     */
    private static final NavigationInfo[] BOTTOM_NAV_ARRAY = new NavigationInfo[]{
            new NavigationInfo("home", R.string.home, R.drawable.nav_bar_home_selector, new String[]{"shopping_lists"}),
            new NavigationInfo("shop", R.string.shop, R.drawable.nav_bar_shop_selector, null),
            new NavigationInfo("favourites", R.string.favorites, R.drawable.nav_bar_favourites_selector, null),
            new NavigationInfo("orders", R.string.orders, R.drawable.nav_bar_order_selector, null),
            new NavigationInfo("account", R.string.account, R.drawable.nav_bar_account_selector, null),
    };

    /**
     * Alternate tab order: home 0, shop 1, search 2, favourites 3, account 4; orders has no tab in
     * this layout.
     */
    private static final NavigationInfo[] BOTTOM_NAV_AB_TEST_ARRAY = new NavigationInfo[]{
        new NavigationInfo("home", R.string.home, R.drawable.ic_home, new String[]{"shopping_lists"}),
            new NavigationInfo("shop", R.string.shop, R.drawable.ic_shop, null),
            new NavigationInfo("search", R.string.search, R.drawable.ic_search, null),
            new NavigationInfo("favourites", R.string.favorites, R.drawable.ic_favorite, null),
            new NavigationInfo("account", R.string.account, R.drawable.ic_account, null),
    };


    private FragmentConfig() {
        // Throws, so even a reflective call on the private constructor cannot create an instance.
        throw new IllegalStateException("Utility class");
    }

    /**
     * A null or empty tag gives -1. "home" returns 0 on the first pass; other tags match a tab's
     * own tag or one of its children. For example, "shopping_lists" gives 0 as a child of home,
     * "orders" gives 3, and "search" gives -1 because it has no tab in this array.
     */
    public static int getIndex(@Nullable String tag) {
        if (!TextUtils.isEmpty(tag)) {
            int i = 0;

            for (NavigationInfo info : BOTTOM_NAV_ARRAY) {
                if (tag != null) {
                    if (tag.equals("home")) {
                        return 0;
                    }
                    else if (tag.equals(info.tag) ||
                            (info.children != null && Arrays.asList(info.children).contains(tag))) {
                        return i;
                    }
                }
                i++;
            }
        }

        return -1;
    }

    /**
     * Same lookup over the alternate array, without a special case for home: "search" gives 2,
     * "shopping_lists" gives 0 through home's children, and "orders" gives -1.
     */
    public static int getBottomNavABTestIndex(@Nullable String tag) {
        if (!TextUtils.isEmpty(tag)) {
            int i = 0;

            for (NavigationInfo info : BOTTOM_NAV_AB_TEST_ARRAY) {
                if ((tag != null && tag.equals(info.tag)) ||
                        (info.children != null && Arrays.asList(info.children).contains(tag))) {
                    return i;
                }
                i++;
            }
        }

        return -1;
    }
}
