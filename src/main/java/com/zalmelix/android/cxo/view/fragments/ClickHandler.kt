/*
 * Callback contract for done, terms, total-explanation dialog and order review actions.
 */
package com.zalmelix.android.cxo.view.fragments

interface ClickHandler {
    fun doneClicked()
    fun openTermsCondition()
    fun openWhyTotalDialog()
    fun onReviewOrder()
}
