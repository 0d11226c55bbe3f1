/*
 * Pairs any value with the provider that creates and binds its row.
 */
package com.zalmelix.android.base.core.view.adapter

data class GroupAdapterDataImpl<T>(override val provider: IGroupAdapterViewProvider, val data: T) : IGroupAdapterData
