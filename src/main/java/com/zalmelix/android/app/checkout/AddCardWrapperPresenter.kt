/*
 * Hosts the add-payment-card fragment inside a presenter. It passes the caller's listener to the
 * fragment, plus a transition listener that decides what happens when the fragment pops. On a pop,
 * the presenter pops itself off the stack, unless it is the only and topmost entry, in which case
 * it finishes the host activity instead. Back presses go to the base presenter first; only when it
 * declines are they used to pop the fragment's own back stack.
 */
package com.zalmelix.android.app.checkout

import androidx.appcompat.app.AppCompatActivity

import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment
import com.zalmelix.android.app.view.WrapperPresenter
import com.zalmelix.android.base.interfaces.IBaseFragment
import com.zalmelix.android.base.interfaces.TransitionListener

class AddCardWrapperPresenter(activity: AppCompatActivity, listener: SPAddEditPaymentCardFragment.OnCXOCardAddedListener?) : WrapperPresenter(activity) {

    init {
        val fragment = SPAddEditPaymentCardFragment.newInstance(null, true, true, "basket")
        fragment.transitionListener = object : TransitionListener {
            override fun onPushed(newFragment: IBaseFragment, addToBackStack: Boolean): Boolean {
                return false
            }

            override fun onPopped(tag: String?): Boolean {
                // Close the host activity when this is the only presenter left on the stack
                if (presenterStack == null || presenterStack?.count != 1 || presenterStack?.peek() !== this@AddCardWrapperPresenter) {

                    // Reached when there is no stack, the stack holds more than one entry, or
                    // another presenter is on top.
                    pop()
                } else {
                    activity.finish()
                }
                return false
            }

        }
        fragment.setOnCXOCardAddedListener(listener)
        setFragment(fragment)
    }

    /** For the legacy checkout: the fragment reports the saved card through [cardListener]. */
    constructor(activity: AppCompatActivity, cardListener: SPAddEditPaymentCardFragment.OnCardAddedListener?) :
            this(activity, null as SPAddEditPaymentCardFragment.OnCXOCardAddedListener?) {
        (mFragment as? SPAddEditPaymentCardFragment)?.setOnCardAddedListener(cardListener)
    }


    override fun interceptBack(): Boolean {
        val interceptBack = super.interceptBack()
        // This is null when there is no fragment, and then nothing is popped.
        val backstack = mFragment?.getCurrentFragmentManager()

        if (!interceptBack && backstack != null) {
            backstack.popBackStack()
        }
        return interceptBack
    }

}
