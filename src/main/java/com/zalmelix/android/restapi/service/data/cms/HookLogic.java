package com.zalmelix.android.restapi.service.data.cms;

import java.util.ArrayList;

/**
 * CMS content describing keyword rules and spotlight references for a page.
 */
public class HookLogic extends Content {
    /**
     * The module that has the rule for this mcss id
     */
    public String pageId;

    /**
     * The rule that is present for the mcss id
     */
    public String apiKeywordName;

    /**
     * defines any ids present in the pagelevel that need extra processing from CMS middleware
     */
    public String idsInPage;

    /**
     * defines correlation between any set number service calls while building the module
     */
    public ArrayList<ProductSpotlight> spotlightReference;
}
