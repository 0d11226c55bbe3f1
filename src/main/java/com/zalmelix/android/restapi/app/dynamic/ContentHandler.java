/*
 * Receives CMS content items one at a time, for an implementation to collect.
 */
package com.zalmelix.android.restapi.app.dynamic;

import com.zalmelix.android.restapi.service.data.cms.Content;

public interface ContentHandler {
    void handleContent(Content content);
}
