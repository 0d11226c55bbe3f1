/*
 * Text content with a name, a body, a centring flag and a background colour resource that defaults
 * to -1.
 */
package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

public class RichText extends Content {
    public @ColorRes int backgroundColor = -1;
    public boolean alignCenter;
    public @Nullable String name;
    public @Nullable String content;
}
