package com.zalmelix.android.restapi.service.data.cms;

/**
 * Contains two column page layout definitions.
 */
public class TwoColumnPageTemplate extends Content {
}
