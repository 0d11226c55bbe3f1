package com.zalmelix.android.singleprofile.features.account;

import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse;

public interface PostcodeCheckListener {
    /**
     * Receives the address suggestions from a postcode check along with a string value.
     */
    void onPostcodeCheckSuccess(PostcodeCheckResponse.AddressSuggestion[] suggestions, String s);
}
