package com.zalmelix.android.restapi.service.base

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * This OkHttp interceptor injects the consumer id, or the ods consumer id, into the headers of outgoing requests
 * for orders and for the ASDA service hosts.
 *
 * @param mConsumerId The consumer id for the ASDA service hosts.
 * @param mOdsConsumerid The consumer id for order requests.
 */
class ConsumerIdInterceptor(private val mConsumerId: String?, private val mOdsConsumerid: String?) : Interceptor {
    /**
     * The order path is checked before the host, so order requests on an ASDA host get the ODS id
     * and not the general id.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        var response: Response
        val hostUrl = chain.request().url().host()
        val url = chain.request().url().toString()
        // Matched on the full URL text, so the path can appear on any host.
        response = if (url.contains("/v4/resources/orders")) {
            val request: Request = chain.request().newBuilder()
                    .header("WM_CONSUMER.ID", mOdsConsumerid ?: "") // consumer id for ODS service
                    .build()
            chain.proceed(request)
        } else if (AsdaServiceSettings.BASE_URL.contains(hostUrl)
                || AsdaServiceSettings.baseSingleProfileUrl.contains(hostUrl)
                || hostUrl.contains("localhost")) {
            val request: Request = chain.request().newBuilder()
                    .header("WM_CONSUMER.ID", mConsumerId ?: "")
                    .build()
            chain.proceed(request)
        } else {
            // Other hosts get no consumer id header.
            chain.proceed(chain.request())
        }
        return response
    }
}
