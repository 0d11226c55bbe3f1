/*
 * Declares the app-wide singleton Dagger component. The listed modules supply the bindings. The
 * getters expose those bindings to code that cannot use field injection, and the inject methods
 * inherited from ApplicationGraph fill the fields of specific screens. Initializer builds the one
 * implementation and passes the application to the three modules that need it in their
 * constructors.
 */
package com.zalmelix.android.app.main;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine;
import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.CampaignId;
import com.zalmelix.android.analytics.interfaces.ITracker;
import com.zalmelix.android.app.shop.CampaignIdModule;
import com.zalmelix.android.app.shop.ShopContextModule;
import com.zalmelix.android.app.shoppinglists.ShoppingListManager;
import com.zalmelix.android.app.shoppinglists.ShoppingListsModule;
import com.zalmelix.android.app.storelocator.LocationHelper;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.restapi.service.base.IAsdaService;
import com.zalmelix.android.restapi.service.base.IAuthentication;
import com.zalmelix.android.service.base.AsdaServiceModule;
import com.zalmelix.android.service.base.AuthenticationModule;
import com.zalmelix.android.service.base.LocationHelperModule;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.service.base.OrderModule;
import com.zalmelix.android.service.base.SiteSpectModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Initializes the dependency injection module
 */
@Singleton
@Component(modules = {
        AppModule.class,
        AuthenticationModule.class,
        AsdaServiceModule.class,
        OrderModule.class,
        ContentResolverModule.class,
        SharedPreferencesModule.class,
        ShoppingListsModule.class,
        ShopContextModule.class,
        CampaignIdModule.class,
        LocationHelperModule.class,
        SiteSpectModule.class
})
public interface ApplicationComponent extends ApplicationGraph {

    // The Application and Context getters return the same object, because AppModule supplies both
    // from one stored instance.
    Application getApplication();

    Context getApplicationContext();

    ITracker getTracker();

    IAuthentication getAuthentication();

    IAsdaService getAsdaService();

    OrderManager getOrderManager();

    ContentResolver getContentResolver();

    SharedPreferences getSharedPreferences();

    ShoppingListManager getShoppingListManager();

    ShopContext getShopContext();

    CampaignId getCampaignIdProvider();

    LocationHelper getLocationHelper();

    SitespectAbTestingEngine getSitespectAbTestEngine();

    // Static holder for the factory method; the private constructor stops anyone from creating an
    // instance.
    final class Initializer {
        private Initializer() {
            // not allowed
        }

        /**
         * Only the three modules that have no default are passed here; the builder creates the
         * rest itself and throws IllegalStateException if any of these three is missing. Each call
         * builds a new component with its own singleton caches, so the caller should keep and
         * reuse the returned instance.
         */
        public static ApplicationComponent init(AsdaApplication application) {
          return DaggerApplicationComponent.builder()
                  .appModule(new AppModule(application))
                  .contentResolverModule(new ContentResolverModule(application))
                  .sharedPreferencesModule(new SharedPreferencesModule(application))
                  .build();
        }
    }
}
