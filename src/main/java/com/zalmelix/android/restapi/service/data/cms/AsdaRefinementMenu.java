/*
 * Content subtype that adds no fields or behaviour of its own.
 */
package com.zalmelix.android.restapi.service.data.cms;

@SuppressWarnings("unused")
public class AsdaRefinementMenu extends Content {
}
