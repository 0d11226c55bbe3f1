package com.zalmelix.android.network.core.formatter

import android.content.Context
import com.zalmelix.android.network.core.formatter.impl.RequestHeaderDuplicateFormatter
import com.zalmelix.android.network.core.formatter.impl.RequestHeaderExcludeFormatter
import com.zalmelix.android.network.core.formatter.impl.RequestHeaderIncludeQATokenFormatter
import com.zalmelix.android.network.core.formatter.impl.RequestHeaderIncludeUserAgentFormatter
import okhttp3.Request

class RequestFormatterProvider(isDevBuild: Boolean, context: Context) : IFormatter<Request, Request> {

    // Formatters applied to every request, in this order
    private val formatterArr = arrayOf(
        RequestHeaderIncludeUserAgentFormatter(context),
        RequestHeaderIncludeQATokenFormatter(isDevBuild),
        RequestHeaderExcludeFormatter(),
        RequestHeaderDuplicateFormatter())

    override fun format(input: Request): Request {
        var res = input

        // Order matters: the duplicate formatter runs last, so it also merges any values that
        // earlier steps appended.
        for (formatter in formatterArr) {
            res = formatter.format(res)
        }

        return res
    }

}
