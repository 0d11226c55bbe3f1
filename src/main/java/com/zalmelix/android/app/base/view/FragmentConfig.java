/*
 * Holds a table, keyed by screen tag, of per-screen header and access settings, plus two fixed
 * orderings of bottom navigation tabs. A static initializer fills the table once, and callers then
 * look up a screen's settings by tag. Callers can also ask which tab position a tag belongs to. A
 * tag maps to a tab either by matching the tab's own tag or by appearing in that tab's child tags.
 * Each of the two tab arrays has its own index lookup, and they can give different answers for the
 * same tag.
 */
package com.zalmelix.android.app.base.view;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.collection.ArrayMap;

import com.zalmelix.android.R;
import com.zalmelix.android.app.account.view.AccountFragment;
import com.zalmelix.android.app.messagecenter.view.MessageCenterTabFragment;
import com.zalmelix.android.app.orders.OrderFragment;
import com.zalmelix.android.app.shop.FavoritesFragment;
import com.zalmelix.android.app.shoppinglists.ShoppingListContainerFragment;
import com.zalmelix.android.app.storelocator.view.MapsFragment;
import com.zalmelix.android.app.view.BaseSearchFragment;
import com.zalmelix.android.designlibrary.DesignConfig;
import com.zalmelix.android.home.view.HomeFragmentNew;
import com.zalmelix.android.orders.refund.view.ReturnsAndRefundFragment;
import com.zalmelix.android.taxonomy.features.shop.view.OldShopFragment;
import com.zalmelix.android.taxonomy.features.shop.view.ShopFragment;

import java.util.Arrays;
import java.util.Set;

/**
 * Class to declare bottom navigation tabs and their corresponding fragments,
 * and also define MainScreen fragments
 *
 */
public final class FragmentConfig {

    /**
     * Lookups for a tag that was never put here return null from getFragmentInfo.
     */
    private static final ArrayMap<String, FragmentInfo> FRAGMENT_INFOS = new ArrayMap<>();

    static {
        // main screen fragments
        FRAGMENT_INFOS.put("home", new FragmentInfo(DesignConfig.INSTANCE.getAsdaTitleBarLogo(), -1, 1, -1, HomeFragmentNew.class, false, true, true));
        // Resource arguments set to -1 mark slots with no resource. "home" is the only entry built
        // with hasNotification set to true.
        FRAGMENT_INFOS.put("search", new FragmentInfo(R.drawable.asda_logo, -1, 1, -1, BaseSearchFragment.class, false, true, false));

        // The shop_old and shop entries differ only in the fragment class they carry.
        FRAGMENT_INFOS.put("shop_old", new FragmentInfo(-1, R.string.fragment_title_shop, 1, R.string.shop_content_description, OldShopFragment.class, false, true, false));
        FRAGMENT_INFOS.put("shop", new FragmentInfo(-1, R.string.fragment_title_shop, 1, R.string.shop_content_description, ShopFragment.class, false, true, false));

        FRAGMENT_INFOS.put("favourites", new FragmentInfo(-1, R.string.fragment_title_favourites, 1, R.string.favourites_content_description, FavoritesFragment.class, true, true, false));
        // The cart entry has a null fragment class, so any caller reading clazz for "cart" gets
        // null.
        FRAGMENT_INFOS.put("cart", new FragmentInfo(-1, R.string.fragment_title_cart, 1, R.string.cart_content_description, null, true, true, false));

        // This entry uses the lists login dialog string as its content description and the right
        // header category 4.
        FRAGMENT_INFOS.put("shopping_lists", new FragmentInfo(-1, R.string.fragment_title_lists, 4, R.string.lists_login_dialog_description, ShoppingListContainerFragment.class, true, false, false));
        FRAGMENT_INFOS.put("account", new FragmentInfo(-1, R.string.fragment_title_account, 0, R.string.account_content_description, AccountFragment.class, true, false, false));
        FRAGMENT_INFOS.put("maps", new FragmentInfo(-1, R.string.fragment_title_storefinder, 3, -1, MapsFragment.class, false, true, false));

        // topBar only fragments
        FRAGMENT_INFOS.put("mesg_center", new FragmentInfo(-1, R.string.messages, 0, -1, MessageCenterTabFragment.class, false, false, false));
        FRAGMENT_INFOS.put("orders", new FragmentInfo(-1, R.string.your_orders, 0, R.string.order_history_content_description, OrderFragment.class, true, false, false));
        FRAGMENT_INFOS.put("refund_status", new FragmentInfo(-1, R.string.txt_returns_and_refund_title, 0, -1, ReturnsAndRefundFragment.class, true, false, false));
    }

    /**
     * Immutable record of one screen's settings. The int fields hold resource ids or a category
     * number, and -1 marks an unused resource.
     */
    public static class FragmentInfo {
        public final int headerIconId;
        public final int headerIconText;
        public final int rightHeaderInfoCategory;
        public final int contentDescriptionText;
        public final Class clazz;
        public final boolean requiresLogin;
        public final boolean hasSearch;
        public final boolean hasNotification;

        public FragmentInfo(int headerIconId, int headerIconText, int rightHeaderInfoCategory, int contentDescriptionText, Class clazz,
                            boolean requiresLogin, boolean hasSearch, boolean hasNotification) {
            this.headerIconId = headerIconId;
            this.headerIconText = headerIconText;
            this.rightHeaderInfoCategory = rightHeaderInfoCategory;
            this.contentDescriptionText = contentDescriptionText;
            this.clazz = clazz;
            this.requiresLogin = requiresLogin;
            this.hasSearch = hasSearch;
            this.hasNotification = hasNotification;
        }
    }

    /**
     * One bottom tab: its tag, label, icon, and the child tags whose screens also select this tab.
     */
    private static class NavigationInfo {
        private String tag;
        private @StringRes
        int textResId;
        private @DrawableRes
        int iconResId;
        /**
         * Null when no other screen maps to this tab.
         */
        private String[] children;

        private NavigationInfo(String tag, @StringRes int textResId, @DrawableRes int iconResId, String[] children) {
            this.tag = tag;
            this.textResId = textResId;
            this.iconResId = iconResId;
            this.children = children;
        }
    }

    /**
     * Returns null for any tag not registered in the static block.
     */
    public static FragmentInfo getFragmentInfo(String tag) {
        return FRAGMENT_INFOS.get(tag);
    }

    public static Set<String> getFragmentInfoKeySet() {
        // Returns the map's own key set rather than a separate copy.
        return FRAGMENT_INFOS.keySet();
    }

    /**
     * Private constructor to hide implicit public one.
     */
    private FragmentConfig() {
        // Throws even if the constructor is reached through reflection.
        throw new IllegalStateException("Utility class");
    }

    /**
     * Array position is the tab index returned by getIndex.
     */
    private static final NavigationInfo[] BOTTOM_NAV_ARRAY = {
        new NavigationInfo("home", R.string.home, R.drawable.nav_bar_home_selector, new String[]{"shopping_lists"}),
        new NavigationInfo("shop", R.string.shop, R.drawable.nav_bar_shop_selector, null),
        new NavigationInfo("favourites", R.string.favorites, R.drawable.nav_bar_favourites_selector, null),
        new NavigationInfo("orders", R.string.orders, R.drawable.nav_bar_order_selector, null),
        new NavigationInfo("account", R.string.account, R.drawable.nav_bar_account_selector, null)
    };

    /**
     * Alternate tab order: search takes index 2 and orders is absent, so
     * getBottomNavABTestIndex("orders") returns -1.
     */
    private static final NavigationInfo[] BOTTOM_NAV_AB_TEST_ARRAY = {
        new NavigationInfo("home", R.string.home, R.drawable.ic_home, new String[]{"shopping_lists"}),
        new NavigationInfo("shop", R.string.shop, R.drawable.ic_shop, null),
        new NavigationInfo("search", R.string.search, R.drawable.ic_search, null),
        new NavigationInfo("favourites", R.string.favorites, R.drawable.ic_favorite, null),
        new NavigationInfo("account", R.string.account, R.drawable.ic_account, null)
    };

    /**
     * Get index connected to the selected tab
     */
    public static int getIndex(String tag) {
        // Null or empty tags return -1 before the loop, so the null check inside the loop always
        // passes.
        if(TextUtils.isEmpty(tag)) {
            return -1;
        }

        int index = 0;

        for (NavigationInfo navInfo : BOTTOM_NAV_ARRAY) {
            if (tag != null) {
                // Both special cases return on the first pass, whatever entry is being visited.
                // "shop_old" is forced to 1, the position of "shop".
                if (tag.equals("home")) {
                    return 0;
                }
                if(tag.equals("shop_old")) {
                    return 1;
                }
                // && binds tighter than ||, so a tab matches on its own tag or on its child list.
                // For example, "shopping_lists" is a child of home and returns 0, "orders" returns
                // 3, and "maps" matches nothing and returns -1.
                if (tag.equals(navInfo.tag) || navInfo.children != null && Arrays.asList(navInfo.children).contains(tag)) {
                    return index;
                }
            }
            index += 1;
        }
        return -1;
    }

    public static int getBottomNavABTestIndex(String tag) {
        if(TextUtils.isEmpty(tag)) {
            return -1;
        }
        int index = 0;
        for (NavigationInfo navInfo : BOTTOM_NAV_AB_TEST_ARRAY) {
            // Unlike getIndex, there are no special cases here, so "shop_old" returns -1. "search"
            // returns 2, and "shopping_lists" returns 0 through home's children.
            if (tag != null && tag.equals(navInfo.tag) || navInfo.children != null && Arrays.asList(navInfo.children).contains(tag)) {
                return index;
            }
            index += 1;
        }
        return -1;
    }
}
