/*
 * CMS content slot whose JSON contents array is bound to asdaCustomLinks as AsdaCustomLink
 * entries.
 */
package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public class AsdaCustomLinkContentSlot extends Content {

    @JsonProperty("contents")
    public @Nullable AsdaCustomLink[] asdaCustomLinks;

}
