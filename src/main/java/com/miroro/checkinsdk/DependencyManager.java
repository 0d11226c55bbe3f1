package com.miroro.checkinsdk;

import android.content.Context;

import com.miroro.checkinsdk.di.DaggerLibComponent;
import com.miroro.checkinsdk.di.LibComponent;
import com.miroro.checkinsdk.di.LibModule;
import com.miroro.checkinsdk.rest.di.RestModule;

/**
 * Wrapper class for Dagger Dependency Injection class used internally by the SDK.
 *
 */
public class DependencyManager {
    /**
     * Lazily created singleton without locking. Unlike CheckInSdk, it is never reset by destroy,
     * so the last built component outlives the SDK instance.
     */
    private static DependencyManager instance;
    /**
     * Stays null until setupDependencyInjection runs; getComponent returns null before that.
     */
    private LibComponent component;

    // Can only be instantiated via getInstance()
    private DependencyManager() {

    }

    /**
     * Used internally to get Instance
     *
     * @return the Dependency Manager instance
     */
    public static DependencyManager getInstance() {
        // Lazy creation with no synchronization.
        if (instance == null) {
            instance = new DependencyManager();
        }
        return instance;
    }

    /**
     * Builds the Dagger component. Must be done before using the SDK.
     *
     * @param baseUrl The service base url
     * @param context A application context
     */
    public LibComponent setupDependencyInjection(String baseUrl, Context context) {
        // Passing null for clientId and clientSecret means RestModule is built without client
        // credentials.
        return setupDependencyInjection(baseUrl, null, null, context);
    }

    /**
     * Builds the Dagger component. Must be done before using the SDK.
     *
     * @param baseUrl      The service base url
     * @param clientId     The client id
     * @param clientSecret The client secret
     * @param context      A application context
     */
    public LibComponent setupDependencyInjection(String baseUrl, String clientId,
                                                 String clientSecret, Context context) {
        // Each call builds a new component and replaces the old one. Objects already injected keep
        // the dependencies from the earlier component.
        component = DaggerLibComponent
                .builder().libModule(new LibModule(context))
                .restModule(new RestModule(baseUrl, clientId, clientSecret))
                .build();
        // Also returned so the caller can use it without a second lookup.
        return component;
    }

    /**
     * Used internally to retrieve component
     *
     * @return the component
     */
    public LibComponent getComponent() {
        // Read by CheckInSdk.init and can be null if setup has not run.
        return component;
    }
}
