/*
 * Sends a signed-out user to LoginSpActivity with extras saying why login was asked for and what
 * to resume afterwards. The trolley variants first show a login prompt dialog and launch login
 * only from its listener, while the restricted-access variants launch straight away. Every launch
 * carries "message" and "origin"; all but the trolley case with missing ids or quantities also
 * carry a "bypass_data" bundle. Launches from an Activity use request code 7 so the activity can
 * pick up the result.
 */
package com.zalmelix.android.utils.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity

private const val SCREEN_NAME = "Sign In"

/**
 * When the listener runs, extra_add_to_trolley is set to true on the caller's own bundle, not a
 * copy, before that bundle is attached as bypass_data.
 */
fun startOnTrolleyModify(activity: Activity, origin: String, bundle: Bundle) {
    val listener =
        DialogInterface.OnClickListener { dialogInterface, i ->
            val intent =
                Intent(activity, LoginSpActivity::class.java)
            intent.putExtra(
                "message",
                activity.getString(R.string.login_screen_login_help_text)
            )
            intent.putExtra(
                "origin",
                origin
            )
            bundle.putBoolean("extra_add_to_trolley", true)
            intent.putExtra(
                "bypass_data",
                bundle
            )
            activity.startActivityForResult(
                intent,
                7
            )
        }
    val resources = activity.resources
    val message = resources.getString(R.string.login_dialog_msg)
    val continueText =
        resources.getString(R.string.login_dialog_continue_button)
    val loginText = resources.getString(R.string.login_dialog_login_button)
    // Only the login label is given a listener; the continue label is passed without one.
    DialogFactory.createAlertDialog(
        message,
        loginText,
        listener,
        continueText,
        activity,
        SCREEN_NAME
    ).show()
}

fun startOnTrolleyModify(
    activity: Activity, origin: String, itemIdsToAdd: String?, itemQtysToAdd: String?, sourcePageId: String? = null
) {
    val listener =
        DialogInterface.OnClickListener { dialogInterface, i ->
            val intent =
                Intent(activity, LoginSpActivity::class.java)
            intent.putExtra(
                "message",
                activity.getString(R.string.login_screen_login_help_text)
            )
            intent.putExtra(
                "origin",
                origin
            )
            // Pending items are handed on only when both ids and quantities are non-empty.
            // Otherwise login starts with no bypass_data; for example, ids "123" with null
            // quantities drops both.
            if (!TextUtils.isEmpty(itemIdsToAdd)&&!TextUtils.isEmpty(itemQtysToAdd)) {
                val bundle = Bundle()
                bundle.putString("ids", itemIdsToAdd)
                bundle.putString("qtys", itemQtysToAdd)
                bundle.putBoolean("extra_add_to_trolley", true)
                // The source page id is added only when it is not null.
                sourcePageId?.let { bundle.putString("extra_source_page_id",it) }
                intent.putExtra(
                    "bypass_data",
                    bundle
                )
            }
            activity.startActivityForResult(
                intent,
                7
            )
        }
    val resources = activity.resources
    val message = resources.getString(R.string.login_dialog_msg)
    val continueText =
        resources.getString(R.string.login_dialog_continue_button)
    val loginText = resources.getString(R.string.login_dialog_login_button)
    DialogFactory.createAlertDialog(
        message,
        loginText,
        listener,
        continueText,
        activity,
        SCREEN_NAME
    ).show()
}

fun startOnRestrictedAccess(
    activity: Activity,
    contentDescription: Int,
    fragmentTag: String,
    arguments: Bundle?
) {
    val intent = Intent(activity, LoginSpActivity::class.java)
    intent.putExtra(
        "message",
        activity.getString(
            R.string.please_signin_to_view,
            activity.getString(contentDescription)
        )
    )
    intent.putExtra(
        "origin",
        activity.getString(contentDescription)
    )
    // arguments may be null, in which case putBundle stores null under fragment_args.
    val bundle = Bundle()
    bundle.putString("fragment_tag", fragmentTag)
    bundle.putBundle("fragment_args", arguments)
    intent.putExtra(
        "bypass_data",
        bundle
    )
    activity.startActivityForResult(
        intent,
        7
    )
}

fun startOnRestrictedAccess(
    context: Context,
    contentDescription: Int,
    fragmentTag: String,
    arguments: Bundle?
) {
    val intent = Intent(context, LoginSpActivity::class.java)
    intent.putExtra(
        "message",
        context.getString(
            R.string.please_signin_to_view,
            context.getString(contentDescription)
        )
    )
    intent.putExtra(
        "origin",
        context.getString(contentDescription)
    )
    val bundle = Bundle()
    bundle.putString("fragment_tag", fragmentTag)
    bundle.putBundle("fragment_args", arguments)
    intent.putExtra(
        "bypass_data",
        bundle
    )
    // A plain Context cannot receive a result, so startActivity is used instead of a request code.
    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from outside an activity, and
    // assigning flags replaces any flags set before.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}
