/*
 * Content slot whose content() returns the inherited contents array itself rather than a copy.
 */
package com.zalmelix.android.restapi.service.data.cms;

public class DynamicPageContentSlot extends Content {
    @Override
    public Content[] content() {
        return contents;
    }
}
