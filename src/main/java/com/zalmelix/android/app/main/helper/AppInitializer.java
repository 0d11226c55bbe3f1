/*
 * Wires shared singletons and helpers into the configuration objects of many feature modules at
 * start-up, so each module can reach app-level services through its own INSTANCE config.
 * initialize runs a fixed sequence of init methods, each of which mostly calls setters on one
 * config singleton. reset later re-points the service and authentication fields of several of
 * those configs at whatever the application component and Authentication return at that moment.
 * initializeAsdaNetwork gathers interceptors and custom cookies from several sources before
 * building the network layer. initializeBazaarVoiceAPIKeys picks the service mode by build type.
 * AppInitializer keeps no state of its own; all state lives in the external singletons.
 */
package com.zalmelix.android.app.main.helper;

import android.app.Application;
import android.content.Context;

import com.zalmelix.android.abtestingframework.implementation.sitespect.SitespectAbTestingEngine;
import com.zalmelix.android.adbanner.AdBannerManager;
import com.zalmelix.android.adbanner.AdMonManager;
import com.zalmelix.android.admonetization.AdConfig;
import com.zalmelix.android.admonetization.criteo.AdMonetization;
import com.zalmelix.android.admonetization.manager.AdmonGroupDataManager;
import com.zalmelix.android.admonetization.manager.RmpDisplayAdManager;
import com.zalmelix.android.admonetization.processor.AdMonPreProcessor;
import com.zalmelix.android.admonetization.view.AdBannerAdapterProvider;
import com.zalmelix.android.admonetization.view.AdBannerGroupAdapterViewProvider;
import com.zalmelix.android.admonetization.view.AdBannerViewProvider;
import com.zalmelix.android.admonetization.view.FeatureBrandGroupAdapterViewProvider;
import com.zalmelix.android.admonetization.view.GoogleAdGroupAdapterViewProvider;
import com.zalmelix.android.admonetization.view.HamperViewProvider;
import com.zalmelix.android.admonetization.view.SbaBannerGroupAdapterViewProvider;
import com.zalmelix.android.admonetization.view.SbaShopTheBrandGroupAdapterViewProvider;
import com.zalmelix.android.analytics.AnalyticsConfig;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.account.address.view.SingleProfileHelper;
import com.zalmelix.android.app.account.address.view.manager.AccountManager;
import com.zalmelix.android.app.account.parser.AccountFragmentTagParser;
import com.zalmelix.android.app.base.view.HeaderUpdater;
import com.zalmelix.android.app.bookslot.helper.BookSlotHelper;
import com.zalmelix.android.app.cart.AmendActionHelperImpl;
import com.zalmelix.android.app.chatbot.view.ChatBotManager;
import com.zalmelix.android.app.data.ASDAContentProvider;
import com.zalmelix.android.app.direct.view.UserReviewsUtilsManager;
import com.zalmelix.android.app.dp.DeliveryPassManager;
import com.zalmelix.android.app.home.view.HomeManagerImpl;
import com.zalmelix.android.app.home.view.WismoManager;
import com.zalmelix.android.app.main.AdMonInitializer;
import com.zalmelix.android.app.main.AsdaApplication;
import com.zalmelix.android.app.messagecenter.view.MessageCenterControllerImpl;
import com.zalmelix.android.app.orders.PaymentHelper;
import com.zalmelix.android.app.orders.ods.OdsInterceptor;
import com.zalmelix.android.app.orders.ods.OrderUtilsManager;
import com.zalmelix.android.app.orders.view.OrderStatusCall;
import com.zalmelix.android.app.payment.PaymentManager;
import com.zalmelix.android.app.search.SearchableHelperProvider;
import com.zalmelix.android.app.settings.FeatureSettingManager;
import com.zalmelix.android.app.settings.featureflag.FeatureSettings;
import com.zalmelix.android.app.shop.ProductAdapterProvider;
import com.zalmelix.android.app.shop.productdetail.view.ProductManager;
import com.zalmelix.android.app.shop.taxonomy.view.SearchManager;
import com.zalmelix.android.app.shop.taxonomy.view.TaxonomyManager;
import com.zalmelix.android.app.shop.view.CXOHelper;
import com.zalmelix.android.app.shop.view.ColumnFinder;
import com.zalmelix.android.app.shop.view.DefaultShopContext;
import com.zalmelix.android.app.shop.view.PdpAlterNativesManager;
import com.zalmelix.android.app.shoppinglists.ShoppingListManager;
import com.zalmelix.android.app.shoppinglists.view.ShoppingListShopContext;
import com.zalmelix.android.app.view.AsdaViewHelper;
import com.zalmelix.android.app.view.DrawerManager;
import com.zalmelix.android.app.view.MainController;
import com.zalmelix.android.authorization.AsdaBootStrapConfig;
import com.zalmelix.android.authorization.BootstrapManager;
import com.zalmelix.android.base.core.AsdaBaseUtils;
import com.zalmelix.android.base.core.connectivityManager.AsdaConnectivityManager;
import com.zalmelix.android.base.core.perimeterx.PXInterceptor;
import com.zalmelix.android.base.core.scheduler.SchedulerProvider;
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig;
import com.zalmelix.android.bottomlinks.AsdaBottomLinksConfig;
import com.zalmelix.android.bottomlinks.view.BottomLinksViewProvider;
import com.zalmelix.android.cmsprovider.AsdaCMSConfig;
import com.zalmelix.android.cxo.AsdaCXOConfig;
import com.zalmelix.android.cxo.CartManager;
import com.zalmelix.android.cxo.datasource.OrderSummaryDataSource;
import com.zalmelix.android.cxo.repository.CheckoutRepository;
import com.zalmelix.android.exceptionHandlers.AsdaLogger;
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig;
import com.zalmelix.android.favourites.features.favorites.view.FavoritesListingViewProvider;
import com.zalmelix.android.favourites.features.favorites.view.HeaderGroupAdapterViewProvider;
import com.zalmelix.android.favourites.features.frequentlybought.view.FrequentlyBoughtViewProvider;
import com.zalmelix.android.favourites.features.recipes.FavoritesRecipesManager;
import com.zalmelix.android.favourites.features.regulars.YRUtils;
import com.zalmelix.android.favourites.features.regulars.helper.RegularsHelper;
import com.zalmelix.android.favourites.features.regulars.view.YRListingViewProvider;
import com.zalmelix.android.favourites.features.regulars.view.YRViewProvider;
import com.zalmelix.android.favourites.features.shoppinglists.utils.FavouritesConfig;
import com.zalmelix.android.home.AsdaHomeConfig;
import com.zalmelix.android.home.bannerfullwidth.view.H1BannerViewProvider;
import com.zalmelix.android.home.login.view.HomeIntroViewProvider;
import com.zalmelix.android.home.login.view.WismoViewProvider;
import com.zalmelix.android.home.messagecard.view.MessageCardsViewProvider;
import com.zalmelix.android.home.pastellinks.view.PastelLinkViewProvider;
import com.zalmelix.android.network.AsdaNetwork;
import com.zalmelix.android.orders.OdsManager;
import com.zalmelix.android.orders.utils.OrdersConfig;
import com.zalmelix.android.payment.threeds.AsdaPaymentServiceConfig;
import com.zalmelix.android.products.ui.AsdaProductsConfig;
import com.zalmelix.android.products.ui.detail.view.PDPDescriptionViewProvider;
import com.zalmelix.android.products.ui.detail.view.PDPViewProvider;
import com.zalmelix.android.products.ui.product.tile.view.ProductTileGroupAdapterProvider;
import com.zalmelix.android.products.ui.product.tile.view.ProductTileGroupAdapterViewProvider;
import com.zalmelix.android.products.ui.product.view.P13NViewProvider;
import com.zalmelix.android.products.ui.product.view.ProductViewProvider;
import com.zalmelix.android.products.ui.utils.ProductZonePreProcessor;
import com.zalmelix.android.recipes.AsdaRecipeConfig;
import com.zalmelix.android.recipes.RecipesManager;
import com.zalmelix.android.recipes.view.RecipeCollectionsViewProvider;
import com.zalmelix.android.recipes.view.RecipeSpotLightViewProvider;
import com.zalmelix.android.restapi.config.AsdaRestApiConfig;
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings;
import com.zalmelix.android.restapi.service.base.IAsdaService;
import com.zalmelix.android.restapi.service.base.IAuthentication;
import com.zalmelix.android.restapi.service.base.ServiceGenerator;
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil;
import com.zalmelix.android.search.AsdaSearchConfig;
import com.zalmelix.android.service.base.Authentication;
import com.zalmelix.android.service.base.FavoritesManager;
import com.zalmelix.android.service.base.ProfileIdEmitter;
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig;
import com.zalmelix.android.singleprofile.SingleProfileManagerImpl;
import com.zalmelix.android.singleprofile.base.SingleProfile;
import com.zalmelix.android.singleprofile.features.account.datasource.UserAccountDetails;
import com.zalmelix.android.singleprofile.features.login.view.AuthenticationManager;
import com.zalmelix.android.slots.AsdaSlotsConfig;
import com.zalmelix.android.slots.subscription.api.SubscriptionInterceptor;
import com.zalmelix.android.slots.utils.SlotSubscriptionManager;
import com.zalmelix.android.taxonomy.AsdaTaxonomyConfig;
import com.zalmelix.android.taxonomy.features.eventpage.view.EventPageNavigationViewProvider;
import com.zalmelix.android.taxonomy.features.linksave.view.LinkSaveHeaderViewProvider;
import com.zalmelix.android.taxonomy.features.taxonomy.view.OffersErrorViewProvider;
import com.zalmelix.android.taxonomy.features.taxonomy.view.RichTextClickHandler;
import com.zalmelix.android.taxonomy.features.taxonomy.view.RichTextCommunicator;
import com.zalmelix.android.taxonomy.features.taxonomy.view.RichTextGroupAdapterViewProvider;
import com.zalmelix.android.taxonomy.features.taxonomy.view.RichTextViewProvider;
import com.zalmelix.android.taxonomy.features.taxonomy.view.TaxonomyMenuViewProvider;
import com.zalmelix.android.taxonomy.features.topOffers.view.OffersPillViewProvider;
import com.zalmelix.android.utils.CMSUtils;
import com.zalmelix.android.utils.Utils;

/**
 * Has no fields, so every method's effect is the writes it makes into external singletons. Calling
 * a method again overwrites the values it set before. For the CMS view and adapter managers and
 * the group adapter manager, it issues the same register calls again, and how those managers treat
 * a repeated provider is decided inside them. initializeAsdaNetwork and
 * initializeBazaarVoiceAPIKeys are not called from initialize, so the caller must run them
 * separately.
 */
public class AppInitializer {
    /**
     * Runs every config step in a fixed order. The application is needed by steps that store it or
     * build objects from it, while the context is used for preference reads, location checks and
     * feature flags. Order matters where a step reads from a config set earlier:
     * initializeSingleProfileConfig reads the CMS repository from AsdaCMSConfig, so it must stay
     * after initializeCMSConfig. initializeFavouritesConfig and initializeFavoritesConfig differ
     * only in spelling, but they fill two different objects, FavouritesConfig and
     * AsdaFavoritesConfig.
     */
    public void initialize(AsdaApplication application, Context context) {

        // Fills FavouritesConfig. It is a separate object from the AsdaFavoritesConfig that is
        // filled on the favorites step further down.
        initializeFavouritesConfig();
        initializePaymentConfig(context);
        initializeAuthenticationConfig(context);
        initializeBaseCoreConfig(application);
        initializeAsdaHomeConfig(context,application);
        initializeFavoritesConfig(context);
        initializeSlotsConfig(application);
        initializeProductsConfig(context);
        initializeAdConfig(application);
        // Registers the view, adapter and pre-processor providers and sets the fields that
        // initObservers runs between. This must precede initializeSingleProfileConfig, which reads
        // the CMS repository from this config.
        initializeCMSConfig(application);
        initializeTaxonomyConfig();
        initializeOrdersConfig(application);
        initializeBottomLinksConfig();
        initializeSearchConfig(application);
        // The authority is a literal string equal to the fully qualified name of
        // ASDAContentProvider, and the URL comes from that provider's ALL_URI constant. If the
        // provider is renamed or moved, both lines must change together. They run after
        // initializeSearchConfig, so they are not overwritten by it.
        AsdaSearchConfig.INSTANCE.setAuthority("com.zalmelix.android.app.data.ASDAContentProvider");
        AsdaSearchConfig.INSTANCE.setAllUrl(ASDAContentProvider.ALL_URI);
        initializeAsdaRecipeConfig();
        initializeCXOConfig(application);
        // Placed after initializeCMSConfig because it copies AsdaCMSConfig's repository into the
        // single-profile config.
        initializeSingleProfileConfig();
        initAdMon(context);
        initApiModule(context);
        // Runs last. The analytics login flag it records reflects the authentication state at the
        // end of start-up.
        setAnalyticsConfig(context);
    }


    /**
     * Gives the checkout config its managers, the current service from the application component
     * and an OdsManager. This config is not touched by reset, so it keeps the service obtained
     * here.
     */
    void initializeCXOConfig(AsdaApplication application) {
        AsdaCXOConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
        AsdaCXOConfig.INSTANCE.setFeatureSettingManager(FeatureSettingManager.INSTANCE);
        AsdaCXOConfig.INSTANCE.setInterfaceProfileIdEmitter(new ProfileIdEmitter());
        AsdaCXOConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AsdaCXOConfig.INSTANCE.setBootstrapManager(BootstrapManager.INSTANCE);
        AsdaCXOConfig.INSTANCE.setTaxonomyManager(TaxonomyManager.INSTANCE);
        // The fully qualified Authentication here is the same class imported at the top and used
        // unqualified in initApiModule and reset.
        AsdaCXOConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        AsdaCXOConfig.INSTANCE.setTracker(Tracker.get());
        AsdaCXOConfig.INSTANCE.setSlotHelper(BookSlotHelper.INSTANCE);
        // Reuses the shared OdsManager when the companion already holds one. Only when getInstance
        // returns null is a new one built from the application, the shared Authentication and the
        // shared cart manager. Either way, the resulting object is what the checkout config
        // receives.
        OdsManager odsManager = OdsManager.Companion.getInstance();
        if (odsManager == null) {
            odsManager = new OdsManager
                    (application, com.zalmelix.android.service.base.Authentication.getInstance(),
                            CartManager.Companion.getInstance());
        }
        AsdaCXOConfig.INSTANCE.setOdsManager(odsManager);
        AsdaCXOConfig.INSTANCE.setAsdaLogger(new AsdaLogger());
    }


    /**
     * Fills the single-profile config with a fresh tag parser and profile helper plus shared
     * singletons. reset does not refresh its service, so it keeps the one fetched here.
     */
    void initializeSingleProfileConfig() {
        AsdaSingleProfileConfig.INSTANCE.setAccountFragmentTagParser(new AccountFragmentTagParser());
        AsdaSingleProfileConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AsdaSingleProfileConfig.INSTANCE.setSingleProfileHelper(new SingleProfileHelper());
        AsdaSingleProfileConfig.INSTANCE.setBookSlotHelper(BookSlotHelper.INSTANCE);
        AsdaSingleProfileConfig.INSTANCE.setTracker(Tracker.get());
        AsdaSingleProfileConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        AsdaSingleProfileConfig.INSTANCE.setFeatureSettingsManager(FeatureSettingManager.INSTANCE);
        // Copies whatever repository AsdaCMSConfig holds at this moment. A later change to the CMS
        // config's repository is not reflected here unless this method runs again.
        AsdaSingleProfileConfig.INSTANCE.setCmsRepository(AsdaCMSConfig.INSTANCE.getCmsRepository());
    }

    /**
     * Sets only the tracker, shopping list manager, authentication and cart manager. It runs first
     * in initialize and uses only singleton getters, so it depends on no other config step.
     */
    void initializeFavouritesConfig() {
        FavouritesConfig.INSTANCE.setTracker(Tracker.get());
        FavouritesConfig.INSTANCE.setShoppingListManager(ShoppingListManager.getInstance());
        FavouritesConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        FavouritesConfig.INSTANCE.setCxoCartManager(CartManager.Companion.getInstance());
    }

    /**
     * Gives the bootstrap config the service, single profile, feature settings, context and cart
     * manager. reset later replaces only its service, leaving the other four as set here.
     */
    void initializeAuthenticationConfig(Context context) {
        AsdaBootStrapConfig.INSTANCE.setService(AsdaApplication.getComponent().getAsdaService());
        AsdaBootStrapConfig.INSTANCE.setSingleProfile(SingleProfile.INSTANCE);
        AsdaBootStrapConfig.INSTANCE.setFeatureSettingsManager(FeatureSettingManager.INSTANCE);
        AsdaBootStrapConfig.INSTANCE.setContext(context);
        AsdaBootStrapConfig.INSTANCE.setCxoCartManager(CartManager.Companion.getInstance());
    }

    /**
     * Fills the slots config, including the delivery pass, subscription and regulars eligibility
     * helpers. Its service and authentication are later replaced by reset, while the other fields
     * stay as set here.
     */
    void initializeSlotsConfig(AsdaApplication application) {
        AsdaSlotsConfig.INSTANCE.setFeatureSettingsManager(FeatureSettingManager.INSTANCE);
        AsdaSlotsConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        AsdaSlotsConfig.INSTANCE.setApplication(application);
        AsdaSlotsConfig.INSTANCE.setDeliveryPassManager(DeliveryPassManager.INSTANCE);
        AsdaSlotsConfig.INSTANCE.setCxoCartManager(CartManager.Companion.getInstance());
        AsdaSlotsConfig.INSTANCE.setUserAccountDetails(UserAccountDetails.getInstance());
        AsdaSlotsConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AsdaSlotsConfig.INSTANCE.setSingleProfile(SingleProfile.INSTANCE);
        AsdaSlotsConfig.INSTANCE.setInterfaceProfileIdEmitter(new ProfileIdEmitter());
        AsdaSlotsConfig.INSTANCE.setBootStrapManager(BootstrapManager.INSTANCE);
        AsdaSlotsConfig.INSTANCE.setTracker(Tracker.get());
        AsdaSlotsConfig.INSTANCE.setSlotSubscriptionManager(SlotSubscriptionManager.INSTANCE);
        AsdaSlotsConfig.INSTANCE.setBookSlotHelper(BookSlotHelper.INSTANCE);
        AsdaSlotsConfig.INSTANCE.setYrEligibilityHelper(YRUtils.INSTANCE);
    }

    /**
     * Sets up the payment config. Each helper that is constructed here with new is created once
     * per call, while the others are shared singletons.
     */
    public void initializePaymentConfig(Context context) {
        AsdaPaymentServiceConfig.INSTANCE.setTracker(Tracker.get());
        AsdaPaymentServiceConfig.INSTANCE.setFeatureSettingsManager(FeatureSettingManager.INSTANCE);
        AsdaPaymentServiceConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        AsdaPaymentServiceConfig.INSTANCE.setCxoHelper(new CXOHelper());
        // Utils.isLocationEnabled is evaluated once at this call. The config therefore keeps that
        // start-up result until this method runs again; analytics takes its own separate reading
        // in setAnalyticsConfig.
        AsdaPaymentServiceConfig.INSTANCE.setLocationEnabled(Utils.isLocationEnabled(context));
        AsdaPaymentServiceConfig.INSTANCE.setPaymentmanager(PaymentManager.INSTANCE);
        AsdaPaymentServiceConfig.INSTANCE.setCheckOutRepository(new CheckoutRepository());
        AsdaPaymentServiceConfig.INSTANCE.setCartManager(CartManager.Companion.getInstance());
        AsdaPaymentServiceConfig.INSTANCE.setUtils(Utils.INSTANCE);
        // The order summary data source is built with its own new SchedulerProvider rather than
        // one shared with other configs.
        AsdaPaymentServiceConfig.INSTANCE.setOrderSummaryDataSource(new OrderSummaryDataSource(new SchedulerProvider()));
        AsdaPaymentServiceConfig.INSTANCE.setPaymentHelper(new PaymentHelper());
    }

    /**
     * Initialises ad monetisation with the tracker and two sets of query parameters from CMSUtils.
     * Only the first set is built from the context.
     */
    public void initAdMon(Context context) {
        AdMonetization.INSTANCE.init(Tracker.get(),
                CMSUtils.INSTANCE.addCriteoApiQueryParameters(context),
                CMSUtils.INSTANCE.monetizationCmsQueryParameters());
    }

    /**
     * Fills the REST API config with the bootstrap manager, feature settings, context, a new
     * logger, the connectivity manager and Authentication.getInstance(). reset does not touch this
     * config, so its authentication stays the instance taken here.
     */
    public void initApiModule(Context context) {
        AsdaRestApiConfig.INSTANCE.setBootstrapManager(BootstrapManager.INSTANCE);
        AsdaRestApiConfig.INSTANCE.setFeatureSettingManager(FeatureSettingManager.INSTANCE);
        AsdaRestApiConfig.INSTANCE.setContext(context);
        AsdaRestApiConfig.INSTANCE.setAsdaLogger(new AsdaLogger());
        AsdaRestApiConfig.INSTANCE.setConnectivityManager(AsdaConnectivityManager.INSTANCE);
        IAuthentication authentication = Authentication.getInstance();
        AsdaRestApiConfig.INSTANCE.setAuthentication(authentication);
    }

    /**
     * Fetches the service from the application component once and pushes it into nine feature
     * configs, then into the bootstrap config. It pushes Authentication.getInstance() into eight
     * of them; AsdaCMSConfig gets the service but not authentication. Configs not named here, such
     * as checkout, single profile, payment, orders, base core and the REST API config, keep the
     * values they received in initialize.
     */
    public void reset() {
        IAsdaService service = AsdaApplication.getComponent().getAsdaService();
        AsdaRecipeConfig.INSTANCE.setAsdaService(service);
        AsdaHomeConfig.INSTANCE.setAsdaService(service);
        AsdaProductsConfig.INSTANCE.setAsdaService(service);
        AdConfig.INSTANCE.setAsdaService(service);
        AsdaCMSConfig.INSTANCE.setAsdaService(service);
        AsdaSearchConfig.INSTANCE.setAsdaService(service);
        AsdaTaxonomyConfig.INSTANCE.setAsdaService(service);
        AsdaFavoritesConfig.INSTANCE.setAsdaService(service);
        AsdaSlotsConfig.INSTANCE.setAsdaService(service);
        // Taxonomy and search configs were first given the component's getAuthentication() in
        // initialize. Here they receive Authentication.getInstance() instead, like the other
        // configs in this list.
        IAuthentication authentication = Authentication.getInstance();
        AsdaRecipeConfig.INSTANCE.setAuthentication(authentication);
        AsdaHomeConfig.INSTANCE.setAuthentication(authentication);
        AsdaProductsConfig.INSTANCE.setAuthentication(authentication);
        AdConfig.INSTANCE.setAuthentication(authentication);
        AsdaTaxonomyConfig.INSTANCE.setAuthentication(authentication);
        AsdaSearchConfig.INSTANCE.setAuthentication(authentication);
        AsdaFavoritesConfig.INSTANCE.setAuthentication(authentication);
        AsdaSlotsConfig.INSTANCE.setAuthentication(authentication);
        // Set last, after the feature configs. The bootstrap config's other fields from
        // initializeAuthenticationConfig are left as they were.
        AsdaBootStrapConfig.INSTANCE.setService(service);
    }

    /**
     * Fills AsdaFavoritesConfig, the config that reset later updates. A new AdMonManager,
     * ColumnFinder, ProductAdapterProvider and CXOHelper are created on each call; the remaining
     * values are shared instances.
     */
    void initializeFavoritesConfig(Context context) {
        AsdaFavoritesConfig.INSTANCE.setHomeManager(HomeManagerImpl.INSTANCE);
        AsdaFavoritesConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        AsdaFavoritesConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AsdaFavoritesConfig.INSTANCE.setAdmonManager(new AdMonManager());
        AsdaFavoritesConfig.INSTANCE.setAdManager(AdBannerManager.INSTANCE);
        AsdaFavoritesConfig.INSTANCE.setFavColumnFinder(new ColumnFinder());
        AsdaFavoritesConfig.INSTANCE.setTracker(Tracker.get());
        AsdaFavoritesConfig.INSTANCE.setProductAdapterProvider(new ProductAdapterProvider());
        AsdaFavoritesConfig.INSTANCE.setTaxonomyManager(TaxonomyManager.INSTANCE);
        AsdaFavoritesConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
        AsdaFavoritesConfig.INSTANCE.setFeatureSettings(FeatureSettingManager.INSTANCE);
        AsdaFavoritesConfig.INSTANCE.setCartManager(CartManager.Companion.getInstance());
        AsdaFavoritesConfig.INSTANCE.setBootstrapManager(BootstrapManager.INSTANCE);
        AsdaFavoritesConfig.INSTANCE.setCxoHelper(new CXOHelper());
        AsdaFavoritesConfig.INSTANCE.setRmpManager(RmpDisplayAdManager.INSTANCE);
        // The context stored here is the one passed to initialize, not the application object used
        // by other configs.
        AsdaFavoritesConfig.INSTANCE.setContext(context);
    }

    /**
     * Gives the recipe config the current service, tracker, cart manager, authentication, feature
     * settings, product manager, bootstrap manager and ad manager. Its service and authentication
     * are the two fields reset refreshes later.
     */
    void initializeAsdaRecipeConfig() {
        AsdaRecipeConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AsdaRecipeConfig.INSTANCE.setTracker(Tracker.get());
        AsdaRecipeConfig.INSTANCE.setCxoCartManager(CartManager.Companion.getInstance());
        AsdaRecipeConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        AsdaRecipeConfig.INSTANCE.setTracker(Tracker.get());
        AsdaRecipeConfig.INSTANCE.setFeatureSettingsManager(FeatureSettingManager.INSTANCE);
        AsdaRecipeConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
        AsdaRecipeConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
        AsdaRecipeConfig.INSTANCE.setBootstrapManager(BootstrapManager.INSTANCE);
        AsdaRecipeConfig.INSTANCE.setAdManager(AdBannerManager.INSTANCE);
    }

    /**
     * Fills the home config from both the context and the application. The context is used only to
     * read the single-profile check-in flag and the unattended slot limit; the application is
     * stored as-is.
     */
    void initializeAsdaHomeConfig(Context context, Application application) {
        AsdaHomeConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AsdaHomeConfig.INSTANCE.setTracker(Tracker.get());
        AsdaHomeConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        AsdaHomeConfig.INSTANCE.setAuthenticationManager(AuthenticationManager.INSTANCE);
        AsdaHomeConfig.INSTANCE.setHomeManager(HomeManagerImpl.INSTANCE);
        AsdaHomeConfig.INSTANCE.setWismoManager(new WismoManager());
        AsdaHomeConfig.INSTANCE.setOrderUtilsManager(new OrderUtilsManager());
        AsdaHomeConfig.INSTANCE.setMessageCenterController(MessageCenterControllerImpl.INSTANCE);
        AsdaHomeConfig.INSTANCE.setTaxonomyManager(TaxonomyManager.INSTANCE);
        AsdaHomeConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
        AsdaHomeConfig.INSTANCE.setInterfaceProfileIdEmitter(new ProfileIdEmitter());
        AsdaHomeConfig.INSTANCE.setCxoCartManager(CartManager.Companion.getInstance());
        // The feature flag is read once from the context here and stored as a value. Changing the
        // flag afterwards does not update the home config unless this method runs again.
        AsdaHomeConfig.INSTANCE.setSingleProfileIdCheckinEnabled(FeatureSettings.INSTANCE.isSingleProfileIdCheckinEnabled(context));
        AsdaHomeConfig.INSTANCE.setBookSlotHelper(BookSlotHelper.INSTANCE);
        // The unattended slot maximum is read from shared preferences at this call and copied into
        // the home config.
        AsdaHomeConfig.INSTANCE.setUnattendedSlotMaxCount(SharedPreferencesUtil.INSTANCE.getUnattendedSlotMaxCount(context));
        // Writes to the products config, not the home config. initializeProductsConfig sets the
        // same cart manager again later in initialize.
        AsdaProductsConfig.INSTANCE.setCxoCartManager(CartManager.Companion.getInstance());
        AsdaHomeConfig.INSTANCE.setFeatureSettingsManager(FeatureSettingManager.INSTANCE);
        AsdaHomeConfig.INSTANCE.setRegularsHelper(new RegularsHelper());
        AsdaHomeConfig.INSTANCE.setBootstrapManager(BootstrapManager.INSTANCE);
        AsdaHomeConfig.INSTANCE.setApplication(application);
        AsdaHomeConfig.INSTANCE.setAdManager(AdBannerManager.INSTANCE);
        AsdaHomeConfig.INSTANCE.setAsdaLogger(new AsdaLogger());
        AsdaHomeConfig.INSTANCE.setRichTextClickHandler(new RichTextClickHandler());
    }

    /**
     * Records push, location, login and device-name values in the analytics config. With a null
     * context, nothing is set, and the analytics config keeps whatever values it already held.
     */
    void setAnalyticsConfig(Context context){
        if(context != null){
            AnalyticsConfig.INSTANCE.setPushEnabled
                    (SharedPreferencesUtil.INSTANCE.isPushEnabled(context));
            AnalyticsConfig.INSTANCE.setLocationEnabled(Utils.isLocationEnabled(context));
            // Login state is sampled once here. Logging in or out later does not update this flag
            // through this method.
            AnalyticsConfig.INSTANCE.setLoggedIn(com.zalmelix.android.service.base.Authentication.getInstance().isLoggedIn());
            AnalyticsConfig.INSTANCE.setDeviceName(AsdaBaseUtils.INSTANCE.getDeviceName());
        }
    }

    /**
     * Gives the bottom links config the tracker and a new AccountManager. Nothing else in this
     * class reads or replaces those values.
     */
    void initializeBottomLinksConfig() {
        AsdaBottomLinksConfig.INSTANCE.setTracker(Tracker.get());
        AsdaBottomLinksConfig.INSTANCE.setAccountManager(new AccountManager());
    }

    /**
     * Fills the products config with managers, shop contexts and helpers. It then calls three
     * reset methods that take the context, so the context must be valid by this point. The service
     * and authentication set here are the ones reset refreshes later.
     */
    void initializeProductsConfig(Context context) {
        AsdaProductsConfig.INSTANCE.setCxoCartManager(CartManager.Companion.getInstance());
        // FavoritesManager is looked up with the context rather than through an INSTANCE field
        // like most of the other managers.
        AsdaProductsConfig.INSTANCE.setFavouritesManager(FavoritesManager.get(context));
        AsdaProductsConfig.INSTANCE.setTracker(Tracker.get());
        AsdaProductsConfig.INSTANCE.setShoppingListManager(ShoppingListManager.getInstance());
        AsdaProductsConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
        AsdaProductsConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AsdaProductsConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        AsdaProductsConfig.INSTANCE.setProductShopContext(new DefaultShopContext());
        AsdaProductsConfig.INSTANCE.setShoppingListShopContext(new ShoppingListShopContext());
        AsdaProductsConfig.INSTANCE.setUserReviewUtilsManager(new UserReviewsUtilsManager());
        AsdaProductsConfig.INSTANCE.setSearchManager(SearchManager.INSTANCE);
        AsdaProductsConfig.INSTANCE.setCxoHelper(new CXOHelper());
        AsdaProductsConfig.INSTANCE.setTaxonomyManager(TaxonomyManager.INSTANCE);
        AsdaProductsConfig.INSTANCE.setPdpIPDPAlternativesManager(new PdpAlterNativesManager());
        AsdaProductsConfig.INSTANCE.setAdBannerManager(AdBannerManager.INSTANCE);
        AsdaProductsConfig.INSTANCE.setRichTextShare(new RichTextCommunicator());
        // These three calls act on the products config itself using the context, after its
        // managers and contexts have been set above.
        AsdaProductsConfig.INSTANCE.resetPersonalisedSampleTnC(context);
        AsdaProductsConfig.INSTANCE.resetPersonalisedSampleEmptyMessage(context);
        AsdaProductsConfig.INSTANCE.resetBrandPoweredDiscountTnC(context);
        AsdaProductsConfig.INSTANCE.setSlotHelper(BookSlotHelper.INSTANCE);
        AsdaProductsConfig.INSTANCE.setRmpDisplayAdManager(RmpDisplayAdManager.INSTANCE);
        AsdaProductsConfig.INSTANCE.setRichTextClickHandler(new RichTextClickHandler());
        AsdaProductsConfig.INSTANCE.setFeatureSettingsManager(FeatureSettingManager.INSTANCE);
        AsdaProductsConfig.INSTANCE.setAdmonGroupDataManager(AdmonGroupDataManager.INSTANCE);
    }


    /**
     * Fills the ad config, taking both the service and the A/B testing engine from the application
     * component. The tablet flag is computed from the application passed in, and the debug flag
     * from Utils, once per call.
     */
    void initializeAdConfig(Application application) {
        AdConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AdConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        AdConfig.INSTANCE.setSitespectAbTestingEngine(AsdaApplication.getComponent().getSitespectAbTestEngine());
        AdConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
        AdConfig.INSTANCE.setDebug(Utils.INSTANCE.isDebug());
        AdConfig.INSTANCE.setTaxonomyManager(TaxonomyManager.INSTANCE);
        AdConfig.INSTANCE.setAdMonInitializer(new AdMonInitializer());
        AdConfig.INSTANCE.setFeatureSettingsManager(FeatureSettingManager.INSTANCE);
        AdConfig.INSTANCE.setProductShopContext(new DefaultShopContext());
        AdConfig.INSTANCE.setAdBannerManager(AdBannerManager.INSTANCE);
        AdConfig.INSTANCE.setTablet(AsdaBaseUtils.INSTANCE.isTablet(application));
        AdConfig.INSTANCE.setSlotHelper(BookSlotHelper.INSTANCE);
        AdConfig.INSTANCE.setCxoCartManager(CartManager.Companion.getInstance());
    }

    /**
     * Registers two adapter providers, twenty-four view providers and two pre-processors with the
     * CMS config, then sets its services. Each provider except AdMonPreProcessor is a new
     * instance, so calling this again creates fresh objects and repeats every register call.
     */
    void initializeCMSConfig(Application application) {
        AsdaCMSConfig.INSTANCE.setRmpDisplayAdManager(RmpDisplayAdManager.INSTANCE);
        AsdaCMSConfig.INSTANCE.setAdManager(AdBannerManager.INSTANCE);
        AsdaCMSConfig.INSTANCE.getAdapterManager().register(new AdBannerAdapterProvider());
        AsdaCMSConfig.INSTANCE.getAdapterManager().register(new ProductTileGroupAdapterProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new FrequentlyBoughtViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new RichTextViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new AdBannerViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new ProductViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new RecipeSpotLightViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new TaxonomyMenuViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new P13NViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new BottomLinksViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new PDPViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new PDPDescriptionViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new MessageCardsViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new HomeIntroViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new WismoViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new PastelLinkViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new H1BannerViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new LinkSaveHeaderViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new EventPageNavigationViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new OffersPillViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new RecipeCollectionsViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new FavoritesListingViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new YRViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new HamperViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new YRListingViewProvider());
        AsdaCMSConfig.INSTANCE.getViewManager().register(new OffersErrorViewProvider());
        // The ad-monetisation pre-processor is a shared INSTANCE, while the product zone
        // pre-processor is newly created. They are registered in this order.
        AsdaCMSConfig.INSTANCE.getViewManager().registerPreProcessor(AdMonPreProcessor.INSTANCE);
        AsdaCMSConfig.INSTANCE.getViewManager().registerPreProcessor(new ProductZonePreProcessor());
        AsdaCMSConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AsdaCMSConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        AsdaCMSConfig.INSTANCE.setInterfaceProfileIdEmitter(new ProfileIdEmitter());
        AsdaCMSConfig.INSTANCE.setBootstrapManager(BootstrapManager.INSTANCE);
        // initObservers runs after the service, authentication, profile-id emitter and bootstrap
        // manager are set, and before the feature settings manager, app context and product
        // manager. Keep that split in mind when moving setters across this call.
        AsdaCMSConfig.INSTANCE.initObservers();
        AsdaCMSConfig.INSTANCE.setFeatureSettingsManager(FeatureSettingManager.INSTANCE);
        AsdaCMSConfig.INSTANCE.setAppContext(application);
        AsdaCMSConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
    }

    /**
     * Fills the taxonomy config. Unlike most configs here, it takes authentication from the
     * application component rather than from Authentication.getInstance(); reset later replaces it
     * with the latter.
     */
    void initializeTaxonomyConfig() {
        AsdaTaxonomyConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
        AsdaTaxonomyConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AsdaTaxonomyConfig.INSTANCE.setTracker(Tracker.get());
        AsdaTaxonomyConfig.INSTANCE.setSearchManager(SearchManager.INSTANCE);
        AsdaTaxonomyConfig.INSTANCE.setSitespectAbTestingEngine(
                AsdaApplication.getComponent().getSitespectAbTestEngine());
        AsdaTaxonomyConfig.INSTANCE.setAuthentication(
                AsdaApplication.getComponent().getAuthentication());
        AsdaTaxonomyConfig.INSTANCE.setFeatureSettingManager(FeatureSettingManager.INSTANCE);
        AsdaTaxonomyConfig.INSTANCE.setAdManager(AdBannerManager.INSTANCE);
        AsdaTaxonomyConfig.INSTANCE.setTaxonomyManager(TaxonomyManager.INSTANCE);
        AsdaTaxonomyConfig.INSTANCE.setCxoCartManager(CartManager.Companion.getInstance());
        AsdaTaxonomyConfig.INSTANCE.setBootstrapManager(BootstrapManager.INSTANCE);
        // A new HeaderUpdater is created for each call of this method.
        AsdaTaxonomyConfig.INSTANCE.setHeaderUpdate(new HeaderUpdater());
    }

    /**
     * Fills the search config, with authentication and the A/B engine both taken from the
     * application component. initialize then sets the authority and all-items URL separately,
     * right after this call.
     */
    void initializeSearchConfig(AsdaApplication application){
        AsdaSearchConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
        AsdaSearchConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AsdaSearchConfig.INSTANCE.setSitespectAbTestingEngine(AsdaApplication.getComponent().getSitespectAbTestEngine());
        AsdaSearchConfig.INSTANCE.setAuthentication(AsdaApplication.getComponent().getAuthentication());
        AsdaSearchConfig.INSTANCE.setFeatureSettingManager(FeatureSettingManager.INSTANCE);
        AsdaSearchConfig.INSTANCE.setTaxonomyManager(TaxonomyManager.INSTANCE);
        AsdaSearchConfig.INSTANCE.setTracker(Tracker.get());
        AsdaSearchConfig.INSTANCE.setAdManager(AdBannerManager.INSTANCE);
        AsdaSearchConfig.INSTANCE.setApplication(application);
        // The dev-build flag is copied from Utils once, so the search config sees the build type
        // as a fixed value.
        AsdaSearchConfig.INSTANCE.setDev(Utils.INSTANCE.isDevBuild());
        AsdaSearchConfig.INSTANCE.setSearchManager(SearchManager.INSTANCE);
        AsdaSearchConfig.INSTANCE.setCartManager(CartManager.Companion.getInstance());
        AsdaSearchConfig.INSTANCE.setMainController(MainController.INSTANCE);
        AsdaSearchConfig.INSTANCE.setInterfaceProfileIdEmitter(new ProfileIdEmitter());
        AsdaSearchConfig.INSTANCE.setBootstrapManager(BootstrapManager.INSTANCE);
    }

    /**
     * Fills the base core config and registers eight group adapter view providers, each as a
     * shared INSTANCE. It also stores the application and several shared managers. reset does not
     * touch this config, so its service stays the one fetched here.
     */
    void initializeBaseCoreConfig(AsdaApplication application) {
        AsdaBaseCoreConfig.INSTANCE.setApplication(application);
        AsdaBaseCoreConfig.INSTANCE.setAsdaViewHelper(new AsdaViewHelper());
        AsdaBaseCoreConfig.INSTANCE.setTracker(Tracker.get());
        AsdaBaseCoreConfig.INSTANCE.setDrawerManager(DrawerManager.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.setFeatureSettingManager(FeatureSettingManager.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.setAuthentication(AsdaApplication.getComponent().getAuthentication());
        // The favourite recipes manager comes from its companion's getInstance, passing the shared
        // Authentication instance.
        AsdaBaseCoreConfig.INSTANCE.setFavoritesRecipesManager(FavoritesRecipesManager.Companion.getInstance(com.zalmelix.android.service.base.Authentication.getInstance()));
        AsdaBaseCoreConfig.INSTANCE.getGroupAdapterManager().registerProvider(RichTextGroupAdapterViewProvider.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.getGroupAdapterManager().registerProvider(AdBannerGroupAdapterViewProvider.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.getGroupAdapterManager().registerProvider(SbaBannerGroupAdapterViewProvider.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.getGroupAdapterManager().registerProvider(SbaShopTheBrandGroupAdapterViewProvider.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.getGroupAdapterManager().registerProvider(FeatureBrandGroupAdapterViewProvider.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.getGroupAdapterManager().registerProvider(HeaderGroupAdapterViewProvider.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.getGroupAdapterManager().registerProvider(GoogleAdGroupAdapterViewProvider.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.getGroupAdapterManager().registerProvider(ProductTileGroupAdapterViewProvider.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.setChatBotManager(ChatBotManager.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.setSearchableHelperProvider(SearchableHelperProvider.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.setBootstrapManager(BootstrapManager.INSTANCE);
        // The fully qualified logger class is the same AsdaLogger imported at the top, created
        // fresh here as in the other configs.
        AsdaBaseCoreConfig.INSTANCE.setAsdaLogger(
                new com.zalmelix.android.exceptionHandlers.AsdaLogger());
        AsdaBaseCoreConfig.INSTANCE.setProductAdapterProvider(new ProductAdapterProvider());
        AsdaBaseCoreConfig.INSTANCE.setCartManager(CartManager.Companion.getInstance());
        AsdaBaseCoreConfig.INSTANCE.setSlotHelper(BookSlotHelper.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.setMainController(MainController.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.setAsdaService(AsdaApplication.getComponent().getAsdaService());
        AsdaBaseCoreConfig.INSTANCE.setConnectivityManager(AsdaConnectivityManager.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.setAdManager(AdBannerManager.INSTANCE);
        AsdaBaseCoreConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
    }

    /**
     * Fills the orders config with shared managers plus new OrderUtilsManager,
     * SingleProfileManagerImpl, OrderStatusCall and AmendActionHelperImpl objects. The application
     * is both stored and passed to OrderStatusCall.
     */
    void initializeOrdersConfig(AsdaApplication application) {
        OrdersConfig.INSTANCE.setTracker(Tracker.get());
        OrdersConfig.INSTANCE.setProductManager(ProductManager.INSTANCE);
        OrdersConfig.INSTANCE.setCxoCartManager(CartManager.Companion.getInstance());
        OrdersConfig.INSTANCE.setIFeatureSettingManager(FeatureSettingManager.INSTANCE);
        OrdersConfig.INSTANCE.setAsdaLogger(new AsdaLogger());
        OrdersConfig.INSTANCE.setBookSlotHelper(BookSlotHelper.INSTANCE);
        OrdersConfig.INSTANCE.setAuthentication(com.zalmelix.android.service.base.Authentication.getInstance());
        OrdersConfig.INSTANCE.setOrderUtilManger(new OrderUtilsManager());
        OrdersConfig.INSTANCE.setHomeConfig(HomeManagerImpl.INSTANCE);
        OrdersConfig.INSTANCE.setPaymentManager(PaymentManager.INSTANCE);
        OrdersConfig.INSTANCE.setSingleProfileManager(new SingleProfileManagerImpl());
        OrdersConfig.INSTANCE.setBootStrapManager(BootstrapManager.INSTANCE);
        OrdersConfig.INSTANCE.setOrderStatusInfo(new OrderStatusCall(application));
        OrdersConfig.INSTANCE.setAmendActionHelper(new AmendActionHelperImpl());
        OrdersConfig.INSTANCE.setApplication(application);
    }

    /**
     * Collects interceptors from the service, SingleProfile, ServiceGenerator, the recipes
     * manager, the cart manager and the given A/B engine, then adds three interceptors built here.
     * Custom cookies come from six of those sources; the A/B engine, PX and ODS interceptors add
     * none. create is the final call, after every register and addCustomCookies.
     */
    public void initializeAsdaNetwork(Context context, SitespectAbTestingEngine sitespectAbTestingEngine) {
        // The service is fetched once, and both its interceptors and its cookies come from that
        // same object.
        IAsdaService service = AsdaApplication.getComponent().getAsdaService();
        AsdaNetwork.INSTANCE.register(service.getInterceptors());
        AsdaNetwork.INSTANCE.addCustomCookies(service.getCustomCookies());
        AsdaNetwork.INSTANCE.register(SingleProfile.INSTANCE.getInterceptors());
        AsdaNetwork.INSTANCE.addCustomCookies(SingleProfile.INSTANCE.getCustomCookies());
        AsdaNetwork.INSTANCE.register(ServiceGenerator.INSTANCE.getInterceptors());
        AsdaNetwork.INSTANCE.addCustomCookies(ServiceGenerator.INSTANCE.getCustomCookies());
        AsdaNetwork.INSTANCE.register(
                RecipesManager.Companion.getInstance().getInterceptors());
        AsdaNetwork.INSTANCE.addCustomCookies(RecipesManager.Companion.getInstance().getCustomCookies());
        AsdaNetwork.INSTANCE.register(CartManager.Companion.getInstance().getInterceptors());
        AsdaNetwork.INSTANCE.addCustomCookies(CartManager.Companion.getInstance().getCustomCookies());
        // The A/B engine is the caller's parameter, not the component's engine used by the ad,
        // taxonomy and search configs. The caller decides which engine instance takes part in
        // network calls.
        AsdaNetwork.INSTANCE.register(sitespectAbTestingEngine.getInterceptors());
        AsdaNetwork.INSTANCE.register(new PXInterceptor(false));
        AsdaNetwork.INSTANCE.register(new OdsInterceptor());
        AsdaNetwork.INSTANCE.register(SubscriptionInterceptor.Companion.getInterceptors());
        AsdaNetwork.INSTANCE.addCustomCookies(SubscriptionInterceptor.Companion.getCustomCookies());
        // Builds the network layer from the registrations above, using the context and the
        // dev-build flag from Utils.
        AsdaNetwork.INSTANCE.create(context, Utils.INSTANCE.isDevBuild());
    }

    /**
     * Sets the service mode and the review staging flag according to build type.
     */
    public void initializeBazaarVoiceAPIKeys(Context context) {

        // In dev builds, both values come from stored settings. getServiceMode(context) is read
        // and passed straight back to setServiceMode, and the staging flag comes from shared
        // preferences.
        if(Utils.INSTANCE.isDevBuild()) {
            AsdaServiceSettings.setServiceMode
                    (AsdaServiceSettings.getServiceMode(context));
            AsdaServiceSettings.setBazaarVoiceStagingMode
                    (SharedPreferencesUtil.INSTANCE.isGroceriesReviewsStagingSet(context));
        } else {
            // Outside dev builds, stored settings are ignored: the mode is forced to 0 and the
            // staging flag to false on every call.
            AsdaServiceSettings.setServiceMode(0);
            AsdaServiceSettings.setBazaarVoiceStagingMode(false);
        }
    }

}
