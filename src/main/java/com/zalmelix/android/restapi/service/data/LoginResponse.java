/*
 * Binds a login result on top of SPBaseResponse. It holds profile fields that are marked
 * deprecated but still read by the name helpers, plus delivery-pass info, security values and an
 * auth token. getName and getFullName fall back from personal names to the trading name and then
 * to empty text. getErrorMessage prefers the inherited first error message over errorDescription.
 */
package com.zalmelix.android.restapi.service.data;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class LoginResponse extends SPBaseResponse {

    @Deprecated
    public String postCode;

    @Deprecated
    public String title;

    @Deprecated
    public String firstName;
    @Deprecated
    public String lastName;
    @Deprecated
    public String middleName;

    @Deprecated
    public String email;

    @Deprecated
    public String profileId;

    @Deprecated
    public String userLoggedInStatus;

    @Deprecated
    public String emailFormat;

    @Deprecated
    public UserViewResponse.Address[] address;

    @Deprecated
    public String basketId;

    @Deprecated
    public String custType;

    @Deprecated
    public String bizTradingName;

    @Deprecated
    public String deliveryOption;
    public UserViewResponse.DeliveryPassInfo deliveryPass;
    public String cyberfendId;
    public int challenge;

    public int securityStatus;

    public String token;

    @JsonProperty("authToken")
    public void setAuthToken(String token) {
        this.token = token;
    }

    public String getName() {
        if (!TextUtils.isEmpty(firstName)) return firstName;
        if (!TextUtils.isEmpty(bizTradingName)) return bizTradingName;
        return "";
    }

    public String getFullName() {
        // The middle name is used only when both first and last names are present. First F, middle
        // M and last L gives "F M L", while F and M with no last name gives just "F".
        if (!TextUtils.isEmpty(firstName)) {
            if (!TextUtils.isEmpty(lastName)) {
                if (!TextUtils.isEmpty(middleName)) {
                    return firstName + " " + middleName + " " + lastName;
                }
                return firstName + " " + lastName;
            }
            return firstName;
        }
        if (!TextUtils.isEmpty(bizTradingName)) {
            return bizTradingName;
        }
        return "";
    }

    public String getErrorMessage() {
        String error = getFirstErrorMessage();
        // getFirstErrorMessage comes from the base class. Only a null result falls back to
        // errorDescription, so an empty string is returned as it is.
        if (error == null) {
            error = errorDescription;
        }
        return error;
    }

    public String errorCode;
    public String errorDescription;
    public String message;
}
