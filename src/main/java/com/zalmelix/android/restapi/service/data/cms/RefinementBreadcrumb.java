package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * For some reason, the element name gets lowercased?
 * {
 *    "label": "Crisps & Nuts",
 *    "ancestors": [{
 *        "catinput": "6822#7",
 *        "header": {
 *            "showSeoTextLove": "true",
 *            "showMoreLessLove": "true",
 *            "marketingMessage": ""
 *            }
 *        },
 *      {
 *       ...
 *      }
 *    ],
 *    "properties": {
 *      "a_key": "a_value",
 *      "z_key": "z_value"
 *    }
 * }
 */
public class RefinementBreadcrumb {
    /**
     * JSON "label" maps onto shelfName; properties and ancestors bind by their own names.
     */
    @JsonProperty("label")
    public @Nullable String shelfName ;
    public @Nullable Properties properties ;
    public @Nullable Refinement [] ancestors ;
}
