/*
 * Pairs a JWT creation response, which may be null, with a flag telling whether initialization
 * succeeded.
 */
package com.zalmelix.android.restapi.service.data

class JwtData(var response : CreateJwtResponse?,var isInitSuccess:Boolean)
