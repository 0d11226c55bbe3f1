/*
 * Supplies the search helper: getHelper builds a new SearchableHelper on every call, so callers
 * never share one instance.
 */
package com.zalmelix.android.app.search

import com.zalmelix.android.base.interfaces.ISearchableHelper
import com.zalmelix.android.base.interfaces.ISearchableHelperProvider
import com.zalmelix.android.search.view.SearchableHelper

object SearchableHelperProvider : ISearchableHelperProvider {
    override fun getHelper(): ISearchableHelper = SearchableHelper()
}
