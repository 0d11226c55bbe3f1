package com.zalmelix.android.restapi.service.data.cms;

/**
 * Page slot definitions.
 */
public class PageSlot extends PageContentSlot {
}
