/*
 * Pairs a link name, read from the JSON key linkName, with a Link read from the key link.
 */
package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AsdaCustomLink {
    @JsonProperty("linkName")
    public @Nullable CharSequence name;

    @JsonProperty("link")
    public @Nullable Link link;
}
