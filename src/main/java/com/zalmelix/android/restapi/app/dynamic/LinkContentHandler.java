/*
 * Pulls a shelf name out of breadcrumb content: for an AsdaBreadCrumbs item, the first refinement
 * crumb's shelfName is kept and exposed through getShelfName.
 */
package com.zalmelix.android.restapi.app.dynamic;

import android.text.TextUtils;

import com.zalmelix.android.restapi.service.data.cms.AsdaBreadCrumbs;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Properties;
import com.zalmelix.android.restapi.service.data.cms.RefinementBreadcrumb;

/**
 * Class to handle link save for breadcrumb content.
 *
 */
public class LinkContentHandler implements ContentHandler {

    //Shelf name taken from the first refinement breadcrumb
    private String mShelfName;

    @Override
    public void handleContent(Content content) {
        if (content instanceof AsdaBreadCrumbs) {
            final AsdaBreadCrumbs breadCrumbs = (AsdaBreadCrumbs) content;
            // A null or empty crumb array leaves the previous value, which is null until a usable
            // breadcrumb arrives, and a later breadcrumb overwrites it.
            if (breadCrumbs.refinementCrumbs != null && breadCrumbs.refinementCrumbs.length > 0) {
                mShelfName = breadCrumbs.refinementCrumbs[0].shelfName;
            }
        }
    }

    /**
     * @return  returns shelf name
     */
    public String getShelfName() {
        return mShelfName;
    }
    /**
     * Gives the category repository id, or null when properties is null or the id is null or
     * empty.
     */
    private String extractRepositoryId(Properties properties) {
        if (properties != null && !TextUtils.isEmpty(properties.categoryRepositoryId)) {
            return properties.categoryRepositoryId;
        } else {
            return null;
        }
    }
}
