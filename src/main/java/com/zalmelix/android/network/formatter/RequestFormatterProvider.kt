/*
 * Chains four request formatters into one, passing each OkHttp request through them in a fixed
 * order so that each one's output becomes the next one's input. Together they may set a user
 * agent, add a token header on dev builds, drop headers by HTTP method, and finally merge repeated
 * header values.
 */
package com.zalmelix.android.network.formatter

import android.content.Context

import com.zalmelix.android.network.formatter.impl.RequestHeaderDuplicateFormatter
import com.zalmelix.android.network.formatter.impl.RequestHeaderExcludeFormatter
import com.zalmelix.android.network.formatter.impl.RequestHeaderIncludeQATokenFormatter
import com.zalmelix.android.network.formatter.impl.RequestHeaderIncludeUserAgentFormatter

import okhttp3.Request

class RequestFormatterProvider(isDevBuild: Boolean, context: Context) :
    IFormatter<Request, Request> {

    /**
     * Order matters here: the duplicate merger runs last, so it sees the headers the earlier
     * formatters added, and the exclusion step runs after both additions.
     */
    private val formatterArr: Array<IFormatter<Request, Request>> =
        arrayOf<IFormatter<Request, Request>>(
            RequestHeaderIncludeUserAgentFormatter(context),
            RequestHeaderIncludeQATokenFormatter(isDevBuild),
            RequestHeaderExcludeFormatter(),
            RequestHeaderDuplicateFormatter()
        )

    /**
     * The fold starts from the original request and feeds each formatter's result to the next one.
     */
    override fun format(input: Request) = formatterArr.fold(input) { request: Request, formatter: IFormatter<Request, Request> ->
        formatter.format(request)
    }
}
