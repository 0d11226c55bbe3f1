/*
 * Reports whether the current page URL exactly matches one entry of a comma-separated block list.
 */
package com.zalmelix.android.base.core.web.validator

import com.zalmelix.android.base.core.validator.Validator
import com.zalmelix.android.base.core.web.model.BlockUrlValidatorModel

class BlockUrlValidator : Validator<BlockUrlValidatorModel>() {

    private val delimiter = ","

    override fun isValid(t: BlockUrlValidatorModel): Boolean {
        // A null view model or block list gives false; entries are not trimmed, so "a, b" yields "
        // b".
        t.webViewModel?.blockUrls?.split(delimiter)?.apply {
            forEach {
                if (it == t.currentPageUrl) {
                    return true
                }
            }
        }
        return false
    }
}
