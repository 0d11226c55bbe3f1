/*
 * Flattens a content tree into its Personalization nodes in depth-first order, and null arrays and
 * null entries add nothing.
 */
package com.zalmelix.android.app.beforeyougo.formatter

import com.zalmelix.android.base.interfaces.IFormatter
import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.Personalization

class PersonalizationContentFormatter : IFormatter<Array<Content>?, List<Personalization>> {
    override fun format(input: Array<Content>?): List<Personalization> {
        return mutableListOf<Personalization>().apply {
            input?.forEach { it ->
                it?.let {
                    // A Personalization is collected as it is, and its own contents are not
                    // searched; any other content is searched recursively.
                    if (it is Personalization) {
                        add(it)
                    } else {
                        addAll(format(it.contents))
                    }
                }
            }
        }
    }
}
