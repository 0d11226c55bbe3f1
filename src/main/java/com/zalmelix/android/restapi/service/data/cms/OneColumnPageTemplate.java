package com.zalmelix.android.restapi.service.data.cms;

/**
 * Contains one column page layout definitions.
 */
public class OneColumnPageTemplate extends Content {
}
