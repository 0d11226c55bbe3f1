/*
 * Builds the title and message for the postcode service-eligibility dialog by picking a string
 * pair per eligibility type and putting the postcode into the message.
 */
package com.zalmelix.android.home.formatter

import android.content.Context
import com.zalmelix.android.home.R
import com.zalmelix.android.home.constants.ServiceEligibilityType
import com.zalmelix.android.home.model.PostCodeDialogModel

class PostCodeDialogModelFormatter {

    /**
     * ALL, CC and HD each get their own title and message strings. Every other value, such as NONE
     * or INVALID, gets the none strings. The postCode is passed into every message unchanged, even
     * when it is null.
     */
    fun format(context: Context, postCode: String?, input: ServiceEligibilityType): PostCodeDialogModel {
        val model = when (input) {
            ServiceEligibilityType.ALL  -> PostCodeDialogModel(
                serviceEligibilityType = input,
                title = context.getString(R.string.service_dialog_title_both),
                message = context.getString(R.string.service_dialog_message_both, postCode))

            ServiceEligibilityType.CC   -> PostCodeDialogModel(
                serviceEligibilityType = input,
                title = context.getString(R.string.service_dialog_title_cc),
                message = context.getString(R.string.service_dialog_message_cc, postCode))

            ServiceEligibilityType.HD   -> PostCodeDialogModel(
                serviceEligibilityType = input,
                title = context.getString(R.string.service_dialog_title_hd),
                message = context.getString(R.string.service_dialog_message_hd, postCode))

            else -> PostCodeDialogModel(
                serviceEligibilityType = input,
                title = context.getString(R.string.service_dialog_title_none),
                message = context.getString(R.string.service_dialog_message_none, postCode))

        }

        return model
    }
}
