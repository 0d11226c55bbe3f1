/*
 * Fetches the startup bootstrap and experiment configuration, keeps them in this singleton, and
 * answers profile, wallet, site-config and key lookups from the stored bootstrap response.
 * performBootstrap and fireBootstrapCall follow the same sequence: read retry limits from shared
 * preferences, call the bootstrap use case, store a successful result under the mutex and run the
 * formatter, then fetch experiments, then request the full taxonomy. performBootstrap also times
 * both phases, updates the rewards flag and SiteSpect id, and emits the result through LiveData.
 * fireBootstrapCall runs detached on the IO dispatcher and only logs failures. The getters read
 * the stored fields without the mutex and return null, false, an empty string or a default object
 * when data is missing.
 */
package com.zalmelix.android.authorization

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.zalmelix.android.analytics.AnalyticsConfig
import com.zalmelix.android.authorization.mapper.BootstrapResponseFormatter
import com.zalmelix.android.authorization.usecase.ExperimentDataSource
import com.zalmelix.android.authorization.usecase.FetchBootStrapUseCase
import com.zalmelix.android.base.core.performance.CustomPerformanceTracker
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.cmsprovider.AsdaCMSConfig
import com.zalmelix.android.cmsprovider.model.CMSShelfRequest
import com.zalmelix.android.cmsprovider.model.CMSShelfVariables
import com.zalmelix.android.cmsprovider.model.CMSShelfVariablesV2
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.config.IBootStrapManager
import com.zalmelix.android.restapi.config.Result
import com.zalmelix.android.restapi.config.data
import com.zalmelix.android.restapi.config.succeeded
import com.zalmelix.android.restapi.service.data.bootstrap.BootstrapResponse
import com.zalmelix.android.restapi.service.data.bootstrap.ExperimentConfig
import com.zalmelix.android.restapi.service.data.bootstrap.Profile
import com.zalmelix.android.restapi.service.data.bootstrap.SiteConfig
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object BootstrapManager : IBootStrapManager {

    /**
     * Written under the mutex by both fetch paths, but setBootstrapResponse and every getter
     * access it without locking.
     */
    private var bootstrapResponse: BootstrapResponse? = null
    private var experimentConfigResponse: ExperimentConfig? = null
    private const val BOOTSTRAP_CALL = "Bootstrap_Call"
    private const val BOOTSTRAP_EXPERIMENTS = "Bootstrap_Experiments"
    val bootstrapUseCase = FetchBootStrapUseCase(dispatcher = Dispatchers.IO)
    val experimentDataSource = ExperimentDataSource(dispatcher = Dispatchers.IO)
    private const val CONTRACT = "mobile/startup/bootstrap"
    private const val CONTRACT_GUEST = "mobile/startup/bootstrap-guest"
    private const val TAG = "BootStrapManager"

    /**
     * Slot 0 times the bootstrap request and slot 1, read through last(), times the whole sequence
     * through experiments and taxonomy; both are created by getCustomTracker.
     */
    private var customTracers: Array<CustomPerformanceTracker?> = arrayOfNulls(2)

    private const val NETWORK_TIME = "network_time"


    private val bootstrapResponseFormatter: BootstrapResponseFormatter = BootstrapResponseFormatter()

    // Guards updates of the bootstrap and experiment responses
    private val mutex = Mutex()

    /**
     * These accessors bypass the mutex, so a reader can see the response before the formatter has
     * run on it.
     */
    fun getBootstrapResponse(): BootstrapResponse? = bootstrapResponse

    fun setBootstrapResponse(bootstrap: BootstrapResponse?) {
        bootstrapResponse = bootstrap
    }

    fun getExperimentConfigResponse(): ExperimentConfig? = experimentConfigResponse

    fun setExperimentConfigResponse(result: ExperimentConfig?) {
        experimentConfigResponse = result
    }

    fun getCustomTracker(): Array<CustomPerformanceTracker?> {
        // Only the first slot is checked because both slots are filled together, so a non-null
        // first slot means the second exists too.
        if (customTracers.first() == null) {
            customTracers[0] = CustomPerformanceTracker(BOOTSTRAP_CALL, "manualTrace")
            customTracers[1] = CustomPerformanceTracker(
                BOOTSTRAP_EXPERIMENTS,
                "manualTrace"
            )
        }
        return customTracers
    }

    /**
     * Perform bootstrap call
     */
    override fun performBootstrap(isLoggedIn: Boolean, context: Context): LiveData<Result<BootstrapResponse>> =
        liveData {
            try {
                // Both traces start here, but they stop at different points, so the second one
                // measures the bootstrap, experiment and taxonomy calls together.
                getCustomTracker().onEach { it?.startTraceManually(NETWORK_TIME) }
                val startTime = System.currentTimeMillis()

                bootstrapUseCase.reset()

                // The stored preference is text, so a value such as "abc" or a missing one makes
                // toIntOrNull return null and orZero supplies the count, while "3" gives 3.
                val maxRetryCount = if (isLoggedIn) {
                    SharedPreferencesUtil.getPrefBootstrapRetryMaxCount(context)
                } else {
                    SharedPreferencesUtil.getPrefBootstrapGuestRetryMaxCount(context)
                }.toIntOrNull().orZero()

                // A value that does not parse as a Long reaches the use case as Long.MAX_VALUE.
                val maxRetryFactor = SharedPreferencesUtil.getPrefBootstrapRetryTime(context).toLongOrNull()
                val bootstrapRequest = getShelfRequest(isLoggedIn)

                val bootstrapResult = bootstrapUseCase(
                    bootstrapRequest,
                    maxRetryFactor ?: Long.MAX_VALUE,
                    retryThreshold = maxRetryCount
                )
                // The logged time is measured from startTime, so it also includes the preference
                // reads that happen before the request.
                customTracers.first()?.stopTraceManually()
                AsdaBaseCoreConfig.asdaLogger.log(
                    BOOTSTRAP_CALL, additionalInfo = mutableMapOf(
                        "time" to (System.currentTimeMillis() - startTime).toString()
                    )
                )
                // If the call fails, the previously stored response stays in place and the failed
                // Result is still emitted at the end.
                if (bootstrapResult.succeeded) {
                    mutex.withLock {
                        setBootstrapResponse(bootstrapResult.data)
                        bootstrapResponseFormatter.format(context = context)
                        // This must stay after setBootstrapResponse because isLoyaltyCustomer
                        // reads the wallet and profile from the response stored just above.
                        AnalyticsConfig.isAsdaRewardsCustomer = isLoyaltyCustomer().orFalse()
                    }
                }

                // Experiments are fetched whether the bootstrap call succeeded or failed.
                val experimentConfigResult = experimentDataSource()
                if (experimentConfigResult.succeeded) {
                    mutex.withLock {
                        setExperimentConfigResponse(experimentConfigResult.data)
                        AsdaRestApiConfig.sitespectManager?.onSiteSpectIdUpdate()
                        bootstrapResponseFormatter.updateUserSegExperiment()
                    }
                }
                // The taxonomy result is not used here; the call only has to finish before the
                // bootstrap result is emitted.
                AsdaCMSConfig.cmsRepository.getFullTaxonomy(
                    CMSShelfVariablesV2()
                )
                customTracers.last()?.stopTraceManually()
                // This uses the same startTime as the first log, so the reported time covers the
                // bootstrap call too.
                AsdaBaseCoreConfig.asdaLogger.log(
                    BOOTSTRAP_EXPERIMENTS, additionalInfo = mutableMapOf(
                        "time" to (System.currentTimeMillis() - startTime).toString()
                    )
                )
                // The bootstrap result is emitted only after experiments and taxonomy finish, so
                // observers see the state that both calls produced. An exception anywhere above
                // stops the tracers and emits it as Result.Error instead.
                emit(bootstrapResult)
            } catch (ex: Exception) {
                Log.e(TAG, ex.message ?: "")
                // Both tracers are stopped because the exception can occur in either phase.
                customTracers.onEach { it?.stopTraceManually() }
                emit(Result.Error(ex))
            }
        }

    /**
     * A new scope is created on every call and nothing waits on the job, so callers get no result.
     * Unlike performBootstrap, this path sets no trace, rewards flag or SiteSpect update.
     */
    override fun fireBootstrapCall(isLoggedIn: Boolean, context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                bootstrapUseCase.reset()
                val maxRetryCount = if (isLoggedIn) {
                    SharedPreferencesUtil.getPrefBootstrapRetryMaxCount(context)
                } else {
                    SharedPreferencesUtil.getPrefBootstrapGuestRetryMaxCount(context)
                }.toIntOrNull().orZero()
                val maxRetryFactor = SharedPreferencesUtil.getPrefBootstrapRetryTime(context).toLongOrNull()
                val bootstrapRequest = getShelfRequest(isLoggedIn)
                val bootstrapResult = bootstrapUseCase(
                    bootstrapRequest,
                    maxRetryFactor ?: Long.MAX_VALUE,
                    retryThreshold = maxRetryCount
                )

                if (bootstrapResult.succeeded) {
                    mutex.withLock {
                        setBootstrapResponse(bootstrapResult.data)
                        bootstrapResponseFormatter.format(context = context)
                    }
                }

                val experimentConfigResult = experimentDataSource()
                if (experimentConfigResult.succeeded) {
                    mutex.withLock {
                        setExperimentConfigResponse(experimentConfigResult.data)
                        bootstrapResponseFormatter.updateUserSegExperiment()
                    }
                }

                AsdaCMSConfig.cmsRepository.getFullTaxonomy(
                    CMSShelfVariablesV2()
                )

            } catch (ex: Exception) {
                Log.e(TAG, ex.message ?: "")
            }
        }
    }

    override fun getStoreGroupIds(): Array<String>? {
        // A null at any level gives null, and null entries are dropped, so ["a", null, "b"]
        // becomes ["a", "b"].
        return bootstrapResponse?.data?.bootstrap?.storeGroupIds?.filterNotNull()?.toTypedArray()
    }

    override fun getExperimentConfig(): ExperimentConfig {
        // If no experiment config has been stored yet, a freshly built default is returned, so
        // callers never see null.
        return experimentConfigResponse ?: ExperimentConfig()
    }

    override fun getSiteConfig(): SiteConfig {
        return bootstrapResponse?.data?.siteConfig ?: SiteConfig()
    }

    /**
     * Return Shelf Request
     */
    private fun getShelfRequest(isLoggedIn: Boolean): CMSShelfRequest {
        // Signed-in users get the full contract with shelf variables, while guests get the guest
        // contract and no variables argument.
        return if (isLoggedIn) {
            CMSShelfRequest(
                CONTRACT,
                CMSShelfVariables()
            )
        } else {
            CMSShelfRequest(CONTRACT_GUEST)
        }
    }

    override fun getProfileId(): String? {
        return bootstrapResponse?.data?.bootstrap?.profile?.profileId
    }

    /**
     * The first key whose name equals the argument wins, and an empty string is returned when the
     * response, the key list or a match is missing.
     */
    override fun getSecretKey(name: String): String {
        val keys = bootstrapResponse?.data?.siteConfig?.keys
        keys?.firstOrNull { it.name.equals(name) }?.let {
            return it.value.toString()
        }
        return ""
    }

    override fun getProfile(): Profile? {
        return bootstrapResponse?.data?.bootstrap?.profile
    }

    override fun isLoyaltyCustomer(): Boolean {
        // A null or blank wallet id always gives false. Otherwise the profile flag must be exactly
        // "y", so "Y" or a missing profile gives false.
        return if (getWalletID().isNullOrBlank()) {
            return false
        } else getProfile()?.isLoyaltyCustomer == "y"
    }

    override fun getWalletID(): String? {
        return bootstrapResponse?.data?.bootstrap?.rewards?.walletId
    }

    override fun setWalletId(walletId: String?) {
        // This does nothing when no response or rewards object is stored, so later reads still
        // return null.
        bootstrapResponse?.data?.bootstrap?.rewards?.walletId = walletId
    }

    override fun setLoyaltyCustomer(status: Boolean) {
        // It writes the same "y"/"n" values that isLoyaltyCustomer compares against, and does
        // nothing when no profile is stored.
        getProfile()?.isLoyaltyCustomer = if (status) "y" else "n"
    }

    override fun getBootStrapResponse() = bootstrapResponse

    override fun isHfssExcludedForPage(pageType: String): Boolean {
        // A missing exclusion map or an unknown pageType gives false.
        return bootstrapResponse?.data?.siteConfig?.hfssExcludedPages?.mobileHfss?.get(pageType).orFalse()
    }
}
