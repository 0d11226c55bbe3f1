/*
 * Marker interface with no members; Products implements it so it can be handled through this type.
 */
package com.zalmelix.android.restapi.cms.model

interface ProductUpdateType
