/*
 * Holds a process-wide tracker and account manager in nullable mutable fields, unset until
 * assigned.
 */
package com.zalmelix.android.bottomlinks

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.IAccountManager

object AsdaBottomLinksConfig {

    var tracker: ITracker? = null
    var accountManager: IAccountManager? = null
}
