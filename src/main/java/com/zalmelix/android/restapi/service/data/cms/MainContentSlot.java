package com.zalmelix.android.restapi.service.data.cms;

/**
 * Contains page content definitions.
 */
public class MainContentSlot extends PageContentSlot {
}
