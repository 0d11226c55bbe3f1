/*
 * OkHttp interceptor that copies every header the PerimeterX SDK currently returns onto each
 * outgoing request, adds an X-Px-Ab header, and sends the rebuilt request down the chain.
 */
package com.zalmelix.android.base.core.perimeterx

import android.util.Log
import com.zalmelix.android.base.core.perimeterx.lib.FORCE_MOCK_CAPTCHA
import com.zalmelix.android.base.core.perimeterx.lib.PerimeterxManager
import com.perimeterx.msdk.PXManager
import okhttp3.Interceptor
import okhttp3.Response

class PXInterceptor(val mockBot: Boolean) : Interceptor {

	override fun intercept(chain: Interceptor.Chain): Response {
		Log.d(PerimeterxManager.TAG, "inside BotDetector interceptor")
		val originalRequest = chain.request()
		val builder = originalRequest
				.newBuilder()
		// adding required headers to every call
		for ((key, value) in PXManager.httpHeaders())
			builder.addHeader(key, value)
		// True mockBot sends FORCE_MOCK_CAPTCHA ("2"), otherwise "1"; addHeader appends, so an
		// existing X-Px-Ab header would be sent twice.
		builder.addHeader("X-Px-Ab", if (mockBot) FORCE_MOCK_CAPTCHA else "1")

		return chain.proceed(builder.build())
	}
}
