/*
 * Refreshes the header by calling onViewCreated when the given context is an AsdaActivity; any
 * other context is ignored.
 */
package com.zalmelix.android.app.base.view

import android.content.Context
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.base.interfaces.InterfaceHeaderUpdate

class HeaderUpdater : InterfaceHeaderUpdate {
    override fun update(context: Context) {
        if (context is AsdaActivity)
            context.onViewCreated()
    }
}
