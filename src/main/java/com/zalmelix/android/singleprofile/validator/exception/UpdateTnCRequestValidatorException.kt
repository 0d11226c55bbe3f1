/*
 * Exception that carries a message from the caller, built on Exception rather than
 * RuntimeException.
 */
package com.zalmelix.android.singleprofile.validator.exception

class UpdateTnCRequestValidatorException(message: String) : Exception(message)
