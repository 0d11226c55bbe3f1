/*
 * The profile failure variant; all four fields default to null, so callers can supply any subset.
 */
package com.zalmelix.android.singleprofile.model

data class ProfileErrorState(
    val throwable: Throwable? = null,
    val error: String? = null,
    val cyberfendId: String? = null,
    val errorCode: String? = null
) : ProfileBaseState()
