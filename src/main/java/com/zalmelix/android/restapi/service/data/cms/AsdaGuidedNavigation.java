/*
 * Content node whose navigation JSON key holds a nullable array of child content.
 */
package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AsdaGuidedNavigation extends Content {
    @JsonProperty("navigation")
    public @Nullable Content[] asdaRefinementMenu;
}
