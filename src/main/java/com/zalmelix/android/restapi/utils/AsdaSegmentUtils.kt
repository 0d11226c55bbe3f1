/*
 * Builds segment tags from global config. Each update helper returns a list holding at most one
 * tag, added only when its flag is on, and getSegmentArray joins the two lists.
 * isDpFreeTrialEligible combines two config sources to decide free-trial eligibility.
 */
package com.zalmelix.android.restapi.utils

import com.zalmelix.android.restapi.config.AsdaRestApiConfig

object AsdaSegmentUtils {

    @JvmStatic
    fun updateRewardsSegment(): ArrayList<String> {
        val segmentList = ArrayList<String>()
        if(AsdaRestApiConfig.bootstrapManager.isLoyaltyCustomer()){
            segmentList.add("loyalty_registered")
        }
        return segmentList
    }
    fun updateClothingSegment(): ArrayList<String> {
        val segmentList = ArrayList<String>()
        if(AsdaRestApiConfig.featureSettingManager.isClothingStoresEnabled()){
            segmentList.add("clothing_store_enabled")
        }
        return segmentList
    }

    /**
     * The rewards tag comes first: with both flags on the result is ["loyalty_registered",
     * "clothing_store_enabled"], and with neither it is empty.
     */
    fun getSegmentArray(): Array<String>{
        var segmentsList  = updateRewardsSegment()
        segmentsList.addAll(updateClothingSegment())
        return segmentsList.toTypedArray()
    }

    @JvmStatic
    fun isDpFreeTrialEligible(): Boolean {
        // Both checks must pass. A missing bootstrap response, or any null link down to
        // isFreeTrialEligible, gives false.
        return if (AsdaRestApiConfig.authentication.isDPFreeTrialEligible()) {
            AsdaRestApiConfig.bootstrapManager.getBootStrapResponse()?.data?.bootstrap?.subscription?.isFreeTrialEligible
                ?: false
        } else {
            false
        }
    }

}
