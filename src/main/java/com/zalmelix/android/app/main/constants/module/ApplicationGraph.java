package com.zalmelix.android.app.main.constants.module;

import com.zalmelix.android.app.home.StoreLocationViewModel;
import com.zalmelix.android.app.settings.detail.SettingsViewModel;
import com.zalmelix.android.app.shop.AbstractShopFragment;
import com.zalmelix.android.app.shop.AddToTrolleyBaseFragment;
import com.zalmelix.android.app.shop.ShelfListAdapter;

import javax.inject.Singleton;

/**
 * This interface defines an end point to inject all classes
 * through Dependency Injection.
 */
@Singleton
public interface ApplicationGraph {

    /**
     * Inject method helps to provide instance strictly
     * declared.
     *
     * @param target the object whose members are injected
     */
    void inject(SettingsViewModel target);

    /**
     * Each target type needs its own overload, because injection is resolved by declared type; a
     * subclass passed here gets only the members of the declared class.
     */
    void inject(AbstractShopFragment target);
    void inject(ShelfListAdapter target);
    void inject(AddToTrolleyBaseFragment target);
    void inject(StoreLocationViewModel target);
}
