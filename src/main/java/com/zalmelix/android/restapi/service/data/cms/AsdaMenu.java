/*
 * Content node mapping the navigationContent JSON key to a nullable child content array.
 */
package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AsdaMenu  extends Content {
    @JsonProperty("navigationContent")
    public @Nullable Content[] asdaNavigation;
}
