/*
 * Login request body that Jackson writes with the listed key names, carrying the user name, the
 * password as given, and the dfp, cyberfendId and challengeResponse values.
 */
package com.zalmelix.android.restapi.service.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LoginSpRequest {


    @JsonProperty("username")
    public String username;

    @JsonProperty("password")
    public String password;

    @JsonProperty("rememberme")
    public String rememberme;

    @JsonProperty("method")
    public String method;

    @JsonProperty("dfp")
    public String dfp;

    @JsonProperty("cyberfendId")
    public String cyberfendId;

    @JsonProperty("challengeResponse")
    public String challengeResponse;

    public LoginSpRequest(String username, String encyptedPassword, String dfp, String cyberfendId, String challengeResponse) {
        this.username = username;
        this.password = encyptedPassword;
        this.username = username;
        // rememberme and method are fixed to y and authentication whatever the caller passes in.
        this.rememberme = "y";
        this.method = "authentication";
        this.dfp = dfp;
        this.cyberfendId = cyberfendId;
        this.challengeResponse = challengeResponse;
    }
}
