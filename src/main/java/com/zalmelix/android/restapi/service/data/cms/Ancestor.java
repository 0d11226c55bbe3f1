/*
 * Content node whose properties hold a Refinement declared non-null.
 */
package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.NonNull;

public class Ancestor extends Content {
    @NonNull
    public Refinement properties;
}
