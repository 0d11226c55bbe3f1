/*
 * Content node whose navigationWrapper JSON key holds a nullable array of AsdaGuidedNavigation
 * entries.
 */
package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AsdaNavigation extends Content {
    @JsonProperty("navigationWrapper")
    public @Nullable AsdaGuidedNavigation[] asdaGuidedNavigation;
}
