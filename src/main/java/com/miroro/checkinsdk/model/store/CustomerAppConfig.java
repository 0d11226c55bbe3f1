/*
 * Holds three customer app settings as raw strings with getters and setters. Each field stays null
 * until its setter runs, and this class does no parsing or checking of the text.
 */
package com.miroro.checkinsdk.model.store;

public class CustomerAppConfig {

    private String softLaunchEnabledCustomers;

    private String associateInfoRelayEnabled;

    /**
     * Kept as a single string rather than a list, so any splitting into separate bay numbers is up
     * to the caller.
     */
    private String parkBayNumbers;

    public String getSoftLaunchEnabledCustomers() {
        return softLaunchEnabledCustomers;
    }

    public void setSoftLaunchEnabledCustomers(String softLaunchEnabledCustomers) {
        this.softLaunchEnabledCustomers = softLaunchEnabledCustomers;
    }

    public String getAssociateInfoRelayEnabled() {
        return associateInfoRelayEnabled;
    }

    public void setAssociateInfoRelayEnabled(String associateInfoRelayEnabled) {
        this.associateInfoRelayEnabled = associateInfoRelayEnabled;
    }

    public String getParkBayNumbers() {
        return parkBayNumbers;
    }

    public void setParkBayNumbers(String parkBayNumbers) {
        this.parkBayNumbers = parkBayNumbers;
    }

}
