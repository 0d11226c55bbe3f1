/*
 * Defines three update modes; no behaviour is attached to them here.
 */
package com.zalmelix.android.restapi.cms.model

enum class UpdateType {
    APPEND,
    REPLACE,
    PREPEND
}
