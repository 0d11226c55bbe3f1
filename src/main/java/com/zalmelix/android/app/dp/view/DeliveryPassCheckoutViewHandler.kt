/*
 * Routes checkout screen clicks to the fragment: confirm and change card delegate to it, and terms
 * opens a preferences-stored URL. Each call does nothing when the fragment is null.
 */
package com.zalmelix.android.app.dp.view

import android.view.View

import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class DeliveryPassCheckoutViewHandler{

    fun onClickConfirm(mFragment: DeliveryPassCheckoutFragment?){
        mFragment?.doCheckout()
    }

    fun onClickTC(view: View, mFragment: DeliveryPassCheckoutFragment?) {
        mFragment?.let {
            ViewUtil.openWebPage(SharedPreferencesUtil.getDPTermsAndConditionsUrl(view.context),
                    it.context, it.getScreenName())
        }
    }

    fun onClickChangeCard(mFragment: DeliveryPassCheckoutFragment?){
        mFragment?.onChangeCard()
    }

}
