/*
 * Row item for GroupAdapter, naming the provider that draws it.
 */
package com.zalmelix.android.base.core.view.adapter

interface IGroupAdapterData {
    val provider: IGroupAdapterViewProvider
}
