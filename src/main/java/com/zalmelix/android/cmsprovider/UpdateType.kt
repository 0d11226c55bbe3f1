/*
 * Update modes that EventType.getUpdateType chooses from event types.
 */
package com.zalmelix.android.cmsprovider

enum class UpdateType {
    APPEND,
    REPLACE,
    PREPEND
}
