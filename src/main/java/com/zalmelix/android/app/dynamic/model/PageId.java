/*
 * Wraps one page identifier string and lists the allowed identifier kinds as String constants; the
 * source-only StringDef annotation lets lint check that annotated values are one of these
 * constants, while the constructor itself accepts any string.
 */
package com.zalmelix.android.app.dynamic.model;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PageId {
    public final String pageId;

    public static final String CATEGORY_ID = "categoryId";
    public static final String SHELF_ID = "shelfId";
    public static final String SKU_ID = "skuId";
    public static final String DEPARTMENT_ID = "departmentId";
    public static final String AISLE_ID = "aisleId";
    public static final String NONE = "";

    public PageId(String pageId) {
        this.pageId = pageId;
    }

    @StringDef({CATEGORY_ID, SHELF_ID, SKU_ID, DEPARTMENT_ID, AISLE_ID, NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageIdDef {
    }
}
