/*
 * Wraps a result as a state code plus optional data or error.
 */
package com.zalmelix.android.base.core.response

interface IResponse<out T> {
  val state: Int
  val data: T?
  val error: Throwable?
}
