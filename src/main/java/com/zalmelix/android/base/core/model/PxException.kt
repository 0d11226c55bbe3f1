/*
 * Carries only a nullable message, passed straight to the Exception base class, with no extra
 * fields of its own.
 */
package com.zalmelix.android.base.core.model

class PxException(message: String?) : Exception(message)
