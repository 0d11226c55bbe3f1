/*
 * Shared helpers for the REST layer. They build header maps whose environment value depends on the
 * service mode, read secret keys from the bootstrap manager, send diagnostic events through the
 * shared logger, build the JSON login body from stored credentials, check the auth-token cookie on
 * a response, and format prices in pounds or pence. Most helpers read shared objects from
 * AsdaRestApiConfig (context, logger, authentication, feature settings, connectivity), so that
 * config must be populated before they are called. The price helpers form a chain:
 * convertDoublePriceToPence formats the number to two decimals and passes the string to
 * convertPriceToPence.
 */
package com.zalmelix.android.restapi.utils

import android.content.Context

import com.zalmelix.android.restapi.cms.model.PersonalisedSampleResponse
import com.zalmelix.android.restapi.config.AsdaRestApiConfig
import com.zalmelix.android.restapi.interfaces.IAsdaLogger
import com.zalmelix.android.restapi.service.RestUtils
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.data.BVAuthTokenNewResponse
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp
import com.zalmelix.android.service.R

import java.util.concurrent.TimeUnit

import okhttp3.Cookie
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONObject

object RestApiUtil {

    var isDev = true

    /**
     * Only the environment entry varies: "prod:1.0.0" when isProdServer is true, otherwise
     * "qa-int:1.0.0". A new map is built on each call.
     */
    fun getSubmitReviewHeaders(context: Context): Map<String, String> =
        hashMapOf(
            "WM_SVC.NAME" to "ASDA-GR-BAZAARVOICE",
            "WM_SVC.ENV" to (if (isProdServer(context)) "prod:1.0.0" else "qa-int:1.0.0")
        )

    /**
     * This takes its context from AsdaRestApiConfig rather than from a parameter, sends the
     * version as a separate header, and uses "stage" outside production.
     */
    fun getSanchaarAPIHeaders(): Map<String, String> =
        hashMapOf(
            "WM_SVC.NAME" to "ASDA-SANCHAAR-CORE",
            "WM_SVC.VERSION" to "1.0.0",
            "WM_SVC.ENV" to (if (isProdServer(AsdaRestApiConfig.context)) "prod" else "stage")
        )

    /**
     * Service mode 0 is treated as production, and any other value counts as non-production for
     * both header helpers above.
     */
    fun isProdServer(context: Context): Boolean =
        AsdaServiceSettings.getServiceMode(context) == 0

    fun isSubmitBVResponseValid(response: BVAuthTokenNewResponse?): Boolean {
        // True only when the nested token is present and not blank. A null response, or a null at
        // any step of the chain, gives false because isNullOrBlank is true for null.
        return response?.data?.bazaarVoice?.uasToken.isNullOrBlank().not()
    }

    /**
     * Each key getter looks up a fixed name on every call, so nothing is cached here. Choosing
     * between the staging and non-staging variants is left to the caller.
     */
    fun getBVDirectAPIKey() = AsdaRestApiConfig.bootstrapManager.getSecretKey("bazaarvoiceDirectApiKey")
    fun getBVGroceriesAPIKey() = AsdaRestApiConfig.bootstrapManager.getSecretKey("bazaarvoiceGroceriesApiKey")
    fun getBVGroceriesStagingAPIKey() = AsdaRestApiConfig.bootstrapManager.getSecretKey("bazaarvoiceGroceriesStagingApiKey")

    fun getBVSubmitReviewGroceriesAPIKey() = AsdaRestApiConfig.bootstrapManager.getSecretKey("bazaarvoiceSubmitReviewGroceriesApiKey")
    fun getBVSubmitReviewGroceriesStagingAPIKey() = AsdaRestApiConfig.bootstrapManager.getSecretKey("bazaarvoiceSubmitReviewGroceriesStagingApiKey")

    fun logPLPNullItemInAppEvent(productItems: List<IroProductDetailsPlp.Items?>?) {
        try {
            // A null list skips the check entirely, and a list without null entries logs nothing.
            productItems?.let {
                val nullPLPItemsList =  productItems.filter { it == null }

                if (nullPLPItemsList.isNotEmpty()) {
                    // The whole list, nulls included, is attached as input_data beside the null
                    // count. Any exception from filtering or logging is caught here and does not
                    // reach the caller.
                    AsdaRestApiConfig.asdaLogger.log("pdp_null_item_error",
                        null,
                        mutableMapOf(
                            "error_desc" to "Null PlP item identified while API mapping",
                            "null_plp_item_count" to nullPLPItemsList.size.toString(),
                            "input_data" to productItems
                        ),
                        IAsdaLogger.LoggerConfig.default,
                        "Identified null PLP item in the app work flow")
                }
            }
        }  catch (e: Exception) {
        }
    }

    fun logNullDataForPersonalisedSampleMapper(cloneSourceBefore: List<IroProductDetailsPlp.Items>?,
        cloneSourceAfter:List<IroProductDetailsPlp.Items?>?,
        personalisedSampleResponse: PersonalisedSampleResponse,
        result: List<IroProductDetailsPlp.Items>
    ) {
        try {
            // The event fires only when the after list contains nulls. It carries the before list
            // (empty if null), the after list, the raw sample response and the mapped result
            // together.
            cloneSourceAfter?.let {
                val nullItemsList =  cloneSourceAfter.filter { it == null }

                if (nullItemsList.isNotEmpty()) {
                    AsdaRestApiConfig.asdaLogger.log("null_item_error",
                        null,
                        mutableMapOf(
                            "error_desc" to "Psamples null data recorded",
                            "null_plp_item_count" to nullItemsList.size.toString(),
                            "input_data" to (cloneSourceBefore ?: emptyList()),
                            "output_data" to (cloneSourceAfter ?: emptyList()),
                            "psample_response" to personalisedSampleResponse,
                            "local_list" to result
                        ),
                        IAsdaLogger.LoggerConfig.default,
                        "Identified null PLP item in the app work flow")
                }
            }
        }  catch (e: Exception) {
        }
    }

    /**
     * The unit is logged as "SECONDS", so differenceInTime must already be in seconds, e.g. 1.5f
     * for a 1500 ms call. Request params are logged only when a throwable is given; otherwise
     * "params" is an empty string. Null sourcePage or keywords also become empty strings.
     */
    fun sendApiExecutionLogEvent(
        eventName: String,
        differenceInTime: Float,
        cmsPageId: String,
        sourcePage: String?,
        keywords: String?,
        throwable: Throwable? = null,
        message: String,
        request: Any? = null
    ) {
        AsdaRestApiConfig.asdaLogger.log(
            eventName,
            error = throwable?.let {
                // An error object is built only when a throwable exists; otherwise the logger
                // receives a null error.
                IAsdaLogger.AsdaError(exception = it)
            },
            additionalInfo = mutableMapOf(
                "execution_time" to differenceInTime.toString(),
                "execution_time_unit" to TimeUnit.SECONDS.toString(),
                "network_type" to AsdaRestApiConfig.connectivityManager.getNetworkType(),
                "cms_page_id" to cmsPageId,
                "source_page" to (sourcePage ?: ""),
                "keywords" to (keywords ?: ""),
                "params" to if (throwable != null) (request?.toString() ?: "") else ""
            ),
            message = message
        )
    }

    /**
     * Returns Default Resource Id base on locked PromoFlag
     */
    fun getPriceDropRes() =
        if (AsdaRestApiConfig.featureSettingManager.isDroppedLockedPromoEnabled(AsdaRestApiConfig.context))
            /**
             * The feature flag is read on every call, so a changed setting applies the next time
             * the icon is requested.
             */
            R.drawable.ic_pricedrop_flash //locked
        else
            R.drawable.price_drop_promo_icon //unlocked

    /**
     * Unlike getPriceDropRes, this has no feature-flag branch and returns the same drawable on
     * every call.
     */
    fun getRollbackRes() =
        R.drawable.great_offer_logo //rollback

    fun getLoginRequestBody(): RequestBody {
        val authentication = AsdaRestApiConfig.authentication
        val pass = authentication.getPassword()
        val username = authentication.getUserNameFromPrefs()
        val jsonObjectData = JSONObject()
        // JSONObject.NULL writes an explicit JSON null, so these keys still appear in the body.
        // Putting a plain Kotlin null, as a missing username or password would, removes that key
        // instead.
        jsonObjectData.put("challengeResponse", JSONObject.NULL)
        jsonObjectData.put("countryCode", JSONObject.NULL)
        jsonObjectData.put("cyberfendId", JSONObject.NULL)
        jsonObjectData.put("dfp", JSONObject.NULL)
        jsonObjectData.put("password", pass)
        jsonObjectData.put("rememberme", "y")
        jsonObjectData.put("secondaryLogin", JSONObject.NULL)
        jsonObjectData.put("method", "authentication")
        jsonObjectData.put("username", username)

        val mediaType: MediaType? =
            MediaType.parse("application/json; charset=utf-8")
        // OkHttp encodes the string with the charset named in the media type.
        return RequestBody.create(mediaType, jsonObjectData.toString())
    }

    fun hasValidAuthToken(response: Response): Boolean {
        // Only the first cookie named exactly WM_SEC.AUTH_TOKEN is checked. A response without
        // that cookie, or with an empty or expired one, gives false.
        return getCookies(response).firstOrNull { cookie ->
            cookie.name().equals("WM_SEC.AUTH_TOKEN")
        }?.isValid() ?: false
    }

    fun getCookies(response: Response): List<Cookie> {
        val url = response.request().url()
        val headers = response.headers()
        // parseAll reads each Set-Cookie header and checks it against the request URL, dropping
        // cookies it cannot parse or whose domain does not match.
        return Cookie.parseAll(url,headers)
    }

    /**
     * Valid means a non-empty value and an expiry still in the future. OkHttp gives session
     * cookies a far-future expiresAt, so they pass as long as their value is set.
     */
    fun Cookie.isValid() = value().isNotEmpty() && expiresAt() > System.currentTimeMillis()

    fun logAutoLoginEvent(response: Response? = null, ex: java.lang.Exception? = null, ) {
        // "success" is true only when a response was given and it was successful. With no
        // response, the status code is logged as -1.
        val alreadyLoggedIn = response?.isSuccessful ?: false
        val email = AsdaRestApiConfig.authentication.getUserNameFromPrefs() ?: ""
        val singleProfileId = AsdaRestApiConfig.authentication.getSingleProfileId() ?: ""
        val statusCode = response?.code() ?: -1
        // Calling toString on a null exception yields the text "null", so the error field is
        // always filled. A missing username or profile id becomes an empty string.
        AsdaRestApiConfig.asdaLogger.log("AutoLoginEvent", null,
                mutableMapOf(
                        "success" to alreadyLoggedIn,
                        "email" to email,
                        "singleProfileId" to singleProfileId,
                        "statusCode" to statusCode,
                        "error" to ex.toString()
                ))
    }

  fun convertPriceToPence(price: String): String? {
      var result: String? = null
      try {
          // The normalised text must parse as a Double, or the catch turns the failure into a null
          // result.
          val priceInFloat = RestUtils.convertToParseableString(price)
          // Amounts of 1.0 and above go to addPoundIfNecessary. Smaller amounts keep only the
          // digits after the point, with leading zeros trimmed, e.g. "0.05" gives "5p" and "0.50"
          // gives "50p".
          result = if(priceInFloat.toDouble() >= 1.0) RestUtils.addPoundIfNecessary((priceInFloat)) else {
              // The zero case returns early so it yields "0p" and not the bare "p" that the substring
              // step would build.
              if(priceInFloat.toDouble() == 0.0)
                  return "0p"
              (priceInFloat.substring(priceInFloat.indexOf(".") + 1)).trimStart('0') + "p"
          }
      } catch (ex: Exception) {
          result = null
      }
      return result
  }

    fun convertDoublePriceToPence(price: Double): String?{
        // Two decimals guarantee that the pence branch sees two fraction digits, e.g. 0.5 is
        // passed on as "0.50" and ends up as "50p".
        val priceString = String.format("%.2f", price)
        return convertPriceToPence(priceString)
   }
}
