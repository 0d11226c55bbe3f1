/*
 * Defines the string keys that name a kind of page id, plus a small holder that pairs one key with
 * an instance. StringDef limits constructor arguments to the five listed keys.
 */
package com.zalmelix.android.app.shop.constants;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PageId {

    //Default pageId as empty String
    public static final String NONE = "";

    //PageIDs
    public static final String DEPARTMENT_ID = "departmentId";
    public static final String AISLE_ID = "aisleId";
    public static final String SHELF_ID = "shelfId";
    public static final String CATEGORY_ID = "categoryId";
    public static final String SKU_ID = "skuId";

    /**
     * Defines accepted constant values;
     */
    @StringDef({DEPARTMENT_ID, AISLE_ID, SHELF_ID, CATEGORY_ID, SKU_ID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageIdDef {
    }


    /**
     * No runtime check is made, so any string, including null, can be stored.
     */
    public final String pageId;

    public PageId(@PageIdDef String pageId){
        this.pageId=pageId;
    }
}
