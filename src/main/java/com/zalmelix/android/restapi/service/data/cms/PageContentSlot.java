/*
 * Content subtype with no members of its own, extended by SecondaryNavContentSlot.
 */
package com.zalmelix.android.restapi.service.data.cms;

public class PageContentSlot extends Content {
}
