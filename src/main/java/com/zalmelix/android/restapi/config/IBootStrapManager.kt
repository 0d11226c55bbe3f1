/*
 * Declares the contract through which consumer modules start the bootstrap request and then read
 * values taken from its response, such as site configuration, profile, wallet and loyalty status.
 */
package com.zalmelix.android.restapi.config

import android.content.Context
import androidx.lifecycle.LiveData
import com.zalmelix.android.restapi.service.data.bootstrap.BootstrapResponse
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig
import com.zalmelix.android.restapi.service.data.bootstrap.Profile
import com.zalmelix.android.restapi.service.data.bootstrap.SiteConfig

/**
 * Lets consumer modules trigger the bootstrap call.
 * Also provides the bootstrap response, SiteConfig and profile data to consumer modules through get**() methods.
 */
interface IBootStrapManager {
    fun fireBootstrapCall(isLoggedIn : Boolean, context: Context)
    /**
     * Unlike fireBootstrapCall, returns an observable Result. In ResultKt, isFailed treats a
     * Success that lacks a profile id as a failure.
     */
    fun performBootstrap(isLoggedIn : Boolean, context: Context) :LiveData<Result<BootstrapResponse>>
    /**
     * The return type is non-null, unlike the profile getters, so implementations must always
     * return a SiteConfig.
     */
    fun getSiteConfig(): SiteConfig
    fun getWalletID() : String?
    fun setWalletId(walletId: String?)
    fun getProfile():Profile?
    fun getProfileId() : String?
    fun getStoreGroupIds(): Array<String>?
    fun getSecretKey(name: String): String
    fun setLoyaltyCustomer(status : Boolean)
    fun isLoyaltyCustomer() : Boolean
    fun getBootStrapResponse() : BootstrapResponse?
    fun getExperimentConfig():ExperimentConfig?
    fun isHfssExcludedForPage(pageType: String): Boolean
}
