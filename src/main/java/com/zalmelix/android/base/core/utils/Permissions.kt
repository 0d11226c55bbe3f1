package com.zalmelix.android.base.core.utils

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.view.utils.showIfSafe

object Permissions {

    object LocationPermissionGrantedEvent {
        const val ACTION = "LocationPermissionGranted"
    }

    /**
     * Preference file that holds a flag keyed by the location permission name.
     */
    private const val PREFS_NAME = "permissions_installation_info"
    private const val PERMISSION_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION

    const val REQUEST_CODE_PERMISSIONS_REQUEST_LOCATION = 200
    const val REQUEST_CODE_PERMISSIONS_REQUEST_CAMERA = 201
    const val REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 202
    /**
     * Reports only the current grant state; it never prompts the user.
     */
    private fun checkPermissionGranted(context: Context, permission: String): Boolean {
        val permissionState = ContextCompat.checkSelfPermission(context, permission)
        return permissionState == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun isLocationPermissionGranted(context: Context) = checkPermissionGranted(
        context,
        PERMISSION_LOCATION,
    )

    @JvmStatic
    fun isCameraPermissionGranted(context: Context) = checkPermissionGranted(
        context,
        Manifest.permission.CAMERA,
    )

    @JvmStatic
    fun isWriteStoragePermissionGranted(context: Context) = checkPermissionGranted(
        context,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

    @JvmStatic
    fun isWakeLockPermissionGranted(context: Context) = checkPermissionGranted(
        context,
        Manifest.permission.WAKE_LOCK,
    )

    /**
     * Coarse and fine location are requested together; the result arrives with request code 200.
     */
    @JvmStatic
    fun requestLocationPermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ),
            REQUEST_CODE_PERMISSIONS_REQUEST_LOCATION,
        )
    }

    @JvmStatic
    fun requestWriteStoragePermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ),
            REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE,
        )
    }

    @JvmStatic
    fun requestCameraPermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.CAMERA,
            ),
            REQUEST_CODE_PERMISSIONS_REQUEST_CAMERA,
        )
    }

    /**
     * Opens a permissions window in a settings application.
     * If it fails to open a settings application for specified app it will open the application list in settings.
     */
    fun openPermissionsWindow(activity: Activity) {
        // Tries this app's own details page first; devices without that screen fall back to the
        // app list.
        try {
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            )
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + activity.packageName)
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            activity.startActivity(intent)
        }
    }

    /**
     * Writes false under the fine location key in the private prefs file, using apply so the write
     * happens off the calling thread.
     */
    @JvmStatic
    fun onLocationPermissionRequestReceived(
        context: Activity,
    ) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PERMISSION_LOCATION, false).apply()
    }

    /**
     * checkPermission
     *
     * @param activity Activity
     * @param permission Permission to check
     * @param rationaleMessage In case of the rationale has to be shown the provided message will
     * be used as dialog message.
     * @param permissionDisabledMessage In case if permission has been restricted
     *  the provided message will be used.
     * @return boolean Returns true if the permission is already granted. False is returned when
     *  the permission request, a rationale dialog or a permission disabled dialog is shown instead.
     */
    fun checkPermission(
        activity: Activity,
        permission: String,
        rationaleMessage: String,
        permissionDisabledMessage: String,
        resultLauncher: ActivityResultLauncher<String>,
    ): Boolean {
        // Already granted returns true immediately and shows no dialog.
        if (ContextCompat.checkSelfPermission(activity, permission) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }

        /* Verifying is it already have been forbidden to show rationale info
        because we should not show the rationale dialog in cases it was marked as "Do not show again". */
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            showRationaleInfo(activity, rationaleMessage, resultLauncher, permission)
            return false
        }
        // A permission that has never been requested also reports no rationale, so it is
        // requested here once before the disabled alert is used.
        val prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        if (prefs.getBoolean(permission, true)) {
            prefs.edit().putBoolean(permission, false).apply()
            resultLauncher.launch(permission)
            return false
        }
        showPermissionDisabledAlert(activity, permissionDisabledMessage)
        return false
    }
    private fun showRationaleInfo(
        activity: Activity,
        message: String,
        resultLauncher: ActivityResultLauncher<String>,
        permission: String,
    ) {
        val builder = AlertDialog.Builder(activity)
        // Inflated with a null parent because the dialog supplies its own container.
        val view = activity.layoutInflater.inflate(R.layout.dialog_permission_rationale, null)
        builder.setView(view)
        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.white_corner_radius)
        (view.findViewById<View>(R.id.message) as AppCompatTextView).text = message
        view.findViewById<View>(R.id.btn_positive).setOnClickListener {
            alertDialog.cancel()
            // The dialog is dismissed before launching so the system prompt is not stacked on top
            // of it.
            resultLauncher.launch(permission)
        }
        view.findViewById<View>(R.id.btn_negative).setOnClickListener {
            alertDialog.cancel()
        }
        alertDialog.showIfSafe(activity)
        // Size is applied after showing, since the window layout set before show can be replaced
        // when the dialog is displayed.
        alertDialog.window?.setLayout(
            activity.resources.getDimensionPixelSize(R.dimen.dp_272),
            activity.resources.getDimensionPixelSize(R.dimen.dp_216),
        )
    }
    private fun showPermissionDisabledAlert(
        activity: Activity,
        message: String,
    ) {
        val builder = AlertDialog.Builder(activity)
        val view = activity.layoutInflater.inflate(R.layout.dialog_permission_disabled, null)
        builder.setView(view)
        val alertDialog = builder.create()
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.white_corner_radius)
        (view.findViewById<View>(R.id.message) as AppCompatTextView).text = message
        view.findViewById<View>(R.id.btn_positive).setOnClickListener {
            alertDialog.cancel()
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Targets this app's details page so the user can enable the permission manually.
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        }
        view.findViewById<View>(R.id.btn_negative).setOnClickListener {
            alertDialog.cancel()
        }
        alertDialog.showIfSafe(activity)
        alertDialog.window?.setLayout(
            activity.resources.getDimensionPixelSize(R.dimen.dp_272),
            activity.resources.getDimensionPixelSize(R.dimen.dp_216),
        )
    }
}
