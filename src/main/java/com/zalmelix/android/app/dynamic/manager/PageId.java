/*
 * Wraps a page identifier string in an immutable holder, and the nested annotation limits which of
 * the listed key constants lint accepts for the constructor.
 */
package com.zalmelix.android.app.dynamic.manager;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PageId {

  /**
   * Source retention means only tooling checks the annotation; it is absent at runtime.
   */
  @Retention(RetentionPolicy.SOURCE)
  @StringDef({
    DEPARTMENT_ID,
    SHELF_ID,
    CATEGORY_ID,
    AISLE_ID,
    SKU_ID,
    NONE
  })
  public @interface PageIdDef {
  }

  public static final String DEPARTMENT_ID = "departmentId";
  public static final String SHELF_ID = "shelfId";
  public static final String CATEGORY_ID = "categoryId";
  public static final String AISLE_ID = "aisleId";
  public static final String SKU_ID = "skuId";
  public static final String NONE = "";

  public final String pageId;

  public PageId(@PageIdDef String pageId) {
    this.pageId = pageId;
  }
}
