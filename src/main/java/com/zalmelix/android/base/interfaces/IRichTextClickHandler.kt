/*
 * Handles a CMS rich-text Event in the context of the given Fragment.
 */
package com.zalmelix.android.base.interfaces

import androidx.fragment.app.Fragment

import com.zalmelix.android.restapi.cms.model.Event

interface IRichTextClickHandler {
    fun handleClicks(fragment: Fragment, event: Event)
}
