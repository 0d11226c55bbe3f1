/*
 * PageContentSlot subtype that adds no fields or methods of its own.
 */
package com.zalmelix.android.restapi.service.data.cms;

public class SecondaryNavContentSlot extends PageContentSlot {
}
