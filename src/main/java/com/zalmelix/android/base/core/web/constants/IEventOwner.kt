/*
 * Source-only annotation limiting an Int to the two EventOwner codes.
 */
package com.zalmelix.android.base.core.web.constants

import androidx.annotation.IntDef

@IntDef(EventOwner.EVENT_OWNER_SYSTEM, EventOwner.EVENT_OWNER_USER)
@Retention(AnnotationRetention.SOURCE)
annotation class IEventOwner
