/*
 * Mutable bundle of the settings that identify and configure a service client: tenant, consumer,
 * environment, version, debug flag, an optional base URL override and an auth token.
 */
package com.miroro.checkinsdk.model;

public class ServiceProfile {

    private String serviceName;
    private String verticalId;
    private String tenantId;
    private String consumerId;
    /**
     * No constructor sets this field, so it stays null until setAuthToken is called.
     */
    private String authToken;
    private String environment;
    private boolean isDebugEnabled;
    private String serviceVersion;
    /**
     * Has a getter but no setter, so it can only be given through the eight-argument constructor;
     * the other constructors leave it null.
     */
    private String overrideBaseUrl;

    /**
     * Leaves every string field null and isDebugEnabled false, and callers fill the object through
     * the setters.
     */
    public ServiceProfile() {

    }

    /**
     * Delegates to the full constructor with a null overrideBaseUrl, so profiles built this way
     * report no override.
     */
    public ServiceProfile(String serviceName, String verticalId, String tenantId, String consumerId, String environment, boolean isDebugEnabled, String serviceVersion) {
        this(serviceName, verticalId, tenantId, consumerId, environment, isDebugEnabled, serviceVersion, null);
    }

    /**
     * authToken is not a parameter here and remains null after construction.
     */
    public ServiceProfile(String serviceName, String verticalId, String tenantId, String consumerId, String environment, boolean isDebugEnabled, String serviceVersion, String overrideBaseUrl) {
        this.serviceName = serviceName;
        this.verticalId = verticalId;
        this.tenantId = tenantId;
        this.consumerId = consumerId;
        this.environment = environment;
        this.isDebugEnabled = isDebugEnabled;
        this.serviceVersion = serviceVersion;
        this.overrideBaseUrl = overrideBaseUrl;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getVerticalId() {
        return verticalId;
    }

    public void setVerticalId(String verticalId) {
        this.verticalId = verticalId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public void setConsumerId(String consumerId) {
        this.consumerId = consumerId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public boolean isDebugEnabled() {
        return isDebugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        isDebugEnabled = debugEnabled;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public String getOverrideBaseUrl() {
        return overrideBaseUrl;
    }

    /**
     * Prints every field except serviceName and authToken, so the token is not part of the
     * produced string.
     */
    @Override
    public String toString() {
        return "ServiceProfile{" +
                "verticalId='" + verticalId + '\'' +
                ", tenantId='" + tenantId + '\'' +
                ", consumerId='" + consumerId + '\'' +
                ", environment='" + environment + '\'' +
                ", isDebugEnabled=" + isDebugEnabled +
                ", serviceVersion='" + serviceVersion + '\'' +
                ", overrideBaseUrl='" + overrideBaseUrl + '\'' +
                '}';
    }
}
