/*
 * Formats a start-date text stream as the user types, writing changes back to the fragment's
 * mStartDate and moving focus to mExpiryDate at five characters. lastLength keeps the previous
 * length, so a slash is added only while typing forward, and a lone slash is cleared.
 */
package com.zalmelix.android.app.orders

import io.reactivex.subscribers.DefaultSubscriber

 class DateInputSubscriber(private val fragment: AddPaymentCardFragment) :
    DefaultSubscriber<CharSequence?>() {
    private var lastLength = 0

    override fun onNext(charSequence: CharSequence?) {
        if (charSequence != null) {
            val previousLength = lastLength
            lastLength = charSequence.length
            // Example: typing "0" then "4" gives "04/" with the cursor at 3; deleting back from
            // "04/" to "04" has a previous length of 3, so no slash is added again.
            if (charSequence.length == 2 && previousLength < 2 && charSequence[0] != '/' && charSequence[1] != '/') {
                val temp = "$charSequence/"
                fragment.mStartDate.setText(temp)
                fragment.mStartDate.setSelection(temp.length)
            }
            if (charSequence.length == 1 && charSequence[0] == '/') {
                fragment.mStartDate.setText("")
                fragment.mStartDate.setSelection(0)
            }
            if (charSequence.length == 5) {
                fragment.mExpiryDate.requestFocus()
            }
        }
    }

    override fun onComplete() {}
    override fun onError(throwable: Throwable) {}
}
