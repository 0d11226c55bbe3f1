/*
 * Static helpers that confirm and then perform sign-out for an AsdaActivity. The dialog's yes
 * button calls signOut, which shows a busy dialog and asks the Authentication instance from
 * getInstance to log out. In the logout callback it dismisses that dialog and switches to the home
 * fragment. A failure to show or dismiss the dialog is logged, not thrown.
 */
package com.zalmelix.android.app.main;

import android.app.ActivityManager;
import android.app.Dialog;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zalmelix.android.R;
import com.zalmelix.android.app.main.view.AsdaActivity;
import com.zalmelix.android.app.view.AsdaFragmentSwitcher;
import com.zalmelix.android.base.core.view.DialogFactory;
import com.zalmelix.android.service.base.Authentication;

public class SignOutHelper {

    /**
     * Throws, so even construction through reflection fails.
     */
    private SignOutHelper() {
        throw new IllegalStateException("Utility class");
    }

    public static void showSignOutDialog(@NonNull final AsdaActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.isEditingFragment() ? R.string.home_sign_out_dialog_question_discard :
                R.string.home_sign_out_dialog_question);
        builder.setPositiveButton(android.R.string.yes, (dialog, which) -> SignOutHelper.signOut(activity));
        // A null listener means the negative button only closes the dialog.
        builder.setNegativeButton(android.R.string.no, null);
        builder.create().show();
    }

    public static void signOut(@NonNull final AsdaActivity activity) {
        // Don't do anything if the user is a monkey
        if (ActivityManager.isUserAMonkey()) {
            return;
        }

        // Busy dialog shown while signing out
        final Dialog dialog = DialogFactory.createDialog(
                1, activity.getString(R.string.signing_out), activity);
        // Exceptions from show are caught, so the logout below still starts even when the busy
        // dialog cannot be displayed.
        try {
            dialog.show();
        } catch (Exception e) {
            Log.e("SignOutHelper", "Unable to show logout popup");
        }

        // Log out from the authentication engine.
        Authentication.getInstance().logout(() -> {
                    // Dismiss the logout dialog
                    try {
                        // Runs when logout completes. The switch to home is skipped if the
                        // activity has no fragment switcher, and any exception from dismissing or
                        // switching is only logged.
                        dialog.dismiss();
                        AsdaFragmentSwitcher fragmentSwitcher = activity.getFragmentSwitcher();
                        if (fragmentSwitcher != null) {
                            fragmentSwitcher.switchToFragment("home");
                        }
                    } catch (Exception e) {
                        Log.w("SignOutHelper", "Unable to dismiss logout popup");
                    }

                });
    }
}
