/*
 * Lists the classes whose injectable fields the component can fill; each inject method writes the
 * component's bindings into the given instance in place, so callers must invoke it before they
 * read those fields.
 */
package com.zalmelix.android.app.main;

import com.zalmelix.android.app.home.HomeFragment;
import com.zalmelix.android.app.home.StoreLocationViewModel;
import com.zalmelix.android.app.settings.detail.SettingsViewModel;
import com.zalmelix.android.app.shop.AbstractShopFragment;
import com.zalmelix.android.app.shop.AddToTrolleyBaseFragment;
import com.zalmelix.android.app.shop.FavoritesShelfFragment;
import com.zalmelix.android.app.shop.ShelfListAdapter;

import javax.inject.Singleton;

/**
 * Dependency Injection Module to access things that need to be injected
 */
@Singleton
public interface ApplicationGraph {

    void inject(HomeFragment homeFragment);

    void inject(StoreLocationViewModel storeLocationViewModel);

    void inject(SettingsViewModel settingsViewModel);

    /**
     * These four shop classes each receive only the ShopContext provider, as wired in
     * DaggerApplicationComponent.
     */
    void inject(AbstractShopFragment abstractShopFragment);

    void inject(AddToTrolleyBaseFragment addToTrolleyBaseFragment);

    void inject(FavoritesShelfFragment favoritesShelfFragment);

    void inject(ShelfListAdapter shelfListAdapter);
}
