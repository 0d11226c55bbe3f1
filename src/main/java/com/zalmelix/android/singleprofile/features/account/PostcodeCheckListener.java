package com.zalmelix.android.singleprofile.features.account;

import com.zalmelix.android.restapi.service.data.PostcodeCheckResponse;

public interface PostcodeCheckListener {
    /**
     * Receives the address suggestions from a postcode check along with the postcode checked.
     */
    void onPostcodeCheckSuccess(PostcodeCheckResponse.AddressSuggestion[] suggestions, String postcode);
}
