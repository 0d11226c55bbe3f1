/*
 * Wraps runtime permission checks and requests for location, camera, wake lock and notifications,
 * and opens the app's system settings page. The request methods tag their results with the request
 * codes declared here, which the activity's permission result callback uses to tell them apart.
 * onLocationPermissionRequestReceived is meant to be called from that result handling and writes a
 * flag into a private preferences file.
 */
package com.zalmelix.android.utils.view

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object Permissions {

    /**
     * The two codes must stay distinct so a result can be matched to the request that made it.
     */
    const val REQUEST_CODE_PERMISSIONS_REQUEST_LOCATION = 200
    const val REQUEST_CODE_PERMISSIONS_REQUEST_CAMERA = 201
    private const val PREFS_NAME = "permissions_installation_info"
    private const val PERMISSION_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION

    /**
     * Gives true only when the permission is currently granted; a denied permission and a
     * never-asked permission both give false.
     */
    private fun checkPermissionGranted(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * isLocationPermissionGranted
     *
     * @param context
     *            the context.
     *
     * @return true if the location permission has been granted
     */
    @JvmStatic
    fun isLocationPermissionGranted(context: Context) =
        checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    @JvmStatic
    fun isCameraPermissionGranted(context: Context) =
        checkPermissionGranted(context, Manifest.permission.CAMERA)

    @JvmStatic
    fun isWakeLockPermissionGranted(context: Context) =
        checkPermissionGranted(context, Manifest.permission.WAKE_LOCK)

    @JvmStatic
    fun isNotificationPermissionGranted(context: Context) =
        checkPermissionGranted(context, Manifest.permission.POST_NOTIFICATIONS)

    @JvmStatic
    fun requestLocationPermission(activity: Activity) {
        // Coarse and fine location are asked for together under code 200, so the result arrives as
        // one callback holding both entries.
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                PERMISSION_LOCATION
            ),
            REQUEST_CODE_PERMISSIONS_REQUEST_LOCATION
        )
    }

    @JvmStatic
    fun requestCameraPermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.CAMERA),
            REQUEST_CODE_PERMISSIONS_REQUEST_CAMERA
        )
    }

    fun openPermissionsWindow(activity: Activity) {
        // The app-specific details page is tried first. If no activity handles it, the generic
        // list of installed apps is opened instead, and a failure there is not caught.
        try {
            //Open the specific App Info page:
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + activity.packageName)
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            //Open the generic Apps page:
            val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            activity.startActivity(intent)
        }
    }

    /**
     * onLocationPermissionRequestReceived
     *
     * Should be called upon receiving the location permission result
     *
     * @param context
     *            the context.
     */
    @JvmStatic
    fun onLocationPermissionRequestReceived(context: Activity) {
        // The key is the fine-location permission string and the stored value is false.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(PERMISSION_LOCATION, false)
            .apply()
    }


    object LocationPermissionGrantedEvent {
        const val ACTION = "LocationPermissionGranted"
    }
}
