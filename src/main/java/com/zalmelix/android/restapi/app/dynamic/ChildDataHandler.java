/*
 * Accumulates every non-null content item it is given, in order, with no type filtering.
 */
package com.zalmelix.android.restapi.app.dynamic;

import com.zalmelix.android.restapi.service.data.cms.Content;

import java.util.ArrayList;

/**
 * Handler class to handle the parsing of children.
 */
public class ChildDataHandler implements ContentHandler {
    private final ArrayList<Content> mItems = new ArrayList<>();
    @Override
    public void handleContent(Content content) {
        if (content != null) {
            mItems.add(content);
        }
    }

    /**
     * Hands out the backing list itself, so any change a caller makes affects the handler.
     */
    public ArrayList<Content> getItems() {
        return mItems;
    }
}
