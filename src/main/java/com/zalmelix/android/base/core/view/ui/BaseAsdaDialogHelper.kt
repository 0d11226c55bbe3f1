package com.zalmelix.android.base.core.view.ui

import android.app.Dialog
import android.content.Context
import com.zalmelix.android.restapi.service.data.AsdaResponse

/**
 * The base module's name for the backend error alert; shown by [AsdaDialogHelper].
 */
object BaseAsdaDialogHelper {
    @JvmStatic
    fun displayErrorDialog(asdaResponse: AsdaResponse?, errorCode: Int?, context: Context?, screenName: String?): Dialog? =
        AsdaDialogHelper.displayErrorDialog(asdaResponse, errorCode, context, screenName)
}
