package com.zalmelix.android.restapi.service.data.cms;

/**
 * Contains Right content definitions.
 */
public class RightContentSlot extends PageContentSlot {
}
