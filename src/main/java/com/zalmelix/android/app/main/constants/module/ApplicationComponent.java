/*
 * Declares the application-wide object graph. The listed modules supply the bindings, and the
 * getters hand those objects to code that holds the component. The inject methods inherited from
 * ApplicationGraph fill members of the listed classes. Initializer.init builds the component,
 * passing the application to the three modules whose builder setters are mandatory. The
 * implementation caches some bindings once per component, such as authentication, the order
 * manager and the service, but asks the module again on every call for others, such as shared
 * preferences and the shop context.
 */
package com.zalmelix.android.app.main.constants.module;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine;
import com.zalmelix.android.abtestingframework.implementation.sitespect.campaign.CampaignId;
import com.zalmelix.android.analytics.interfaces.ITracker;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.main.ContentResolverModule;
import com.zalmelix.android.app.shop.constants.CampaignIdModule;
import com.zalmelix.android.app.shop.constants.ShopContextModule;
import com.zalmelix.android.app.shoppinglists.ShoppingListManager;
import com.zalmelix.android.app.shoppinglists.ShoppingListsModule;
import com.zalmelix.android.app.storelocator.LocationHelper;
import com.zalmelix.android.base.interfaces.ShopContext;
import com.zalmelix.android.restapi.service.base.IAsdaService;
import com.zalmelix.android.restapi.service.base.IAuthentication;
import com.zalmelix.android.service.base.AsdaServiceModule;
import com.zalmelix.android.service.base.LocationHelperModule;
import com.zalmelix.android.service.base.OrderManager;
import com.zalmelix.android.service.constants.module.AuthenticationModule;
import com.zalmelix.android.service.constants.module.OrderModule;
import com.zalmelix.android.service.constants.module.SiteSpectModule;

import dagger.Component;

import javax.inject.Singleton;

/**
 * ApplicationComponent is a central point to provide all subscribed
 * instances all over the application. The instances, which is provided with ApplicationComponent
 * is a singleton scoped across application.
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


    // exposed to sub-graphs.
    Application getApplication();

    Context getApplicationContext();

    IAuthentication getAuthentication();

    OrderManager getOrderManager();

    IAsdaService getAsdaService();


    ShoppingListManager getShoppingListManager();

    ContentResolver getContentResolver();
    // Not cached by the component: each call runs
    // SharedPreferencesModule.providesSharedPreferences, which opens the GENERAL_PREFS file in
    // private mode.
    SharedPreferences getSharedPreferences();


    ShopContext getShopContext();

    CampaignId getCampaignIdProvider();
    // Supplied by LocationHelperModule from the application provider and not cached, so each call
    // asks the module again.
    LocationHelper  getLocationHelper();

    // The tracker is bound in AuthenticationModule and cached, and the service behind
    // getAsdaService receives this same tracker instance.
    ITracker getTracker();

    SitespectAbTestingEngine getSitespectAbTestEngine();


    // initializer
    final class Initializer {
        /**
         * Private so that the class serves only as a holder for the static init method.
         */
        private Initializer() {
        }

        /**
         * Initialize {@link ApplicationComponent}
         *
         * @return an instance of {@link ApplicationComponent}
         */
        public static ApplicationComponent init(AsdaApplication asdaApplication) {
            // Only these three modules must be passed in, because Builder.build throws
            // IllegalStateException if any of them is missing and creates the rest with
            // no-argument constructors. Each call yields a new component with its own cached
            // instances.
            return DaggerApplicationComponent.builder()
                    .appModule(new AppModule(asdaApplication))
                    .contentResolverModule(new ContentResolverModule(asdaApplication))
                    .sharedPreferencesModule(new SharedPreferencesModule(asdaApplication))
                    .build();
        }
    }


}
