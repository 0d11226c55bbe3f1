/*
 * Supplies a non-null profileId alongside a nullable singleProfileId value.
 */
package com.zalmelix.android.restapi.service.base.interfaces

interface InterfaceProfileIdEmitter {
    val profileId: String
    val singleProfileId: String?
}
