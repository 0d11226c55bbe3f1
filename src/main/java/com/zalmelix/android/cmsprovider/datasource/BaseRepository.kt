/*
 * Gives subclasses the CMS repository, read afresh from AsdaCMSConfig on each access, and requires
 * a tracker.
 */
package com.zalmelix.android.cmsprovider.datasource

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.cmsprovider.AsdaCMSConfig

abstract class BaseRepository {
    val repository: CMSRepository
        get() = AsdaCMSConfig.cmsRepository
    abstract fun getTracker(): ITracker
}
