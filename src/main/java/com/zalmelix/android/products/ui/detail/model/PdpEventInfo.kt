/*
 * Empty marker interface that declares no members for implementers to provide.
 */
package com.zalmelix.android.products.ui.detail.model

interface PdpEventInfo {

}
