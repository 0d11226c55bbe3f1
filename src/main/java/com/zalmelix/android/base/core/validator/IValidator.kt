/*
 * Contract for a yes-or-no check on a value; contravariant in T.
 */
package com.zalmelix.android.base.core.validator

interface IValidator<in T> {
  fun validate(t: T): Boolean
}
