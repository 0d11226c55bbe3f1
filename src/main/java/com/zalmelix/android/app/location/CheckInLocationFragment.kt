/*
 * Drives a location check-in screen for one order. Bundle arguments pick one of four layouts, and
 * the buttons send the user to location settings, the runtime permission prompt, a call to the
 * store, or out of the screen. On each start it asks Google Play services whether the device
 * location settings satisfy three location requests. The answer sets isGlobalLocationSvcOn, stores
 * the Status for a later resolution, and may start the check-in at once. A check-in can also start
 * from onResume after a permission grant, or from onActivityResult when the settings dialog
 * returns OK; isCheckedIn stops these paths from starting it twice. The check-in stream shows a
 * progress dialog while loading, then reports through CheckInCallbackHolder and finishes the host
 * activity.
 */
package com.zalmelix.android.app.location

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.lastmile.callStore
import com.zalmelix.android.app.lastmile.getOrder
import com.zalmelix.android.app.main.view.AsdaActivity
import com.zalmelix.android.app.model.CheckInCallbackHolder
import com.zalmelix.android.app.model.createCheckinNotification
import com.zalmelix.android.app.model.logAnalyticsForCheckinSuccess
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.fragments.FeaturedFragment
import com.zalmelix.android.lastmile.ASDALastMileCheckinManager
import com.zalmelix.android.lastmile.interfaces.LastMileCheckinManager
import com.zalmelix.android.lastmile.model.OrderStatus
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.service.base.AsdaServiceFactory
import com.zalmelix.android.service.base.Authentication
import com.zalmelix.android.slots.utils.SlotUtils
import com.zalmelix.android.utils.Utils
import com.zalmelix.android.utils.view.Permissions
import com.zalmelix.android.utils.view.ViewUtil
import com.zalmelix.android.utils.view.ViewUtils
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.location.LocationSettingsStatusCodes

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Registers itself as the host CheckInLocationActivity's LocationPermissionListener in onCreate
 * and clears it in onDestroy. The casts there throw if the host is any other activity.
 */
class CheckInLocationFragment : FeaturedFragment(), CheckInLocationActivity.LocationPermissionListener {
    /**
     * Holds the check-in subscription; onDestroy clears it so no stream callback reaches a
     * destroyed fragment.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Stays null when SlotUtils yields no maps key; checkin then subscribes to nothing.
     */
    private var checkinManager: LastMileCheckinManager? = null

    /**
     * Set in onAttach from the attaching Context, so onCreateView and the click handlers can use
     * it without calling getActivity.
     */
    private lateinit var fragmentActivity: FragmentActivity
    /**
     * Selects the layout in initializeView; any value other than the four known keys leaves the
     * texts from the layout file.
     */
    private lateinit var fragmentDisplayType: String
    /**
     * Unlike the lateinit fields it can stay null, and a null number hides the call button in the
     * error layout.
     */
    private var phoneNumber: String? = null
    private lateinit var orderId: String
    private lateinit var customerId: String
    private var progressDialog: Dialog? = null

    private lateinit var locationNotAllowedImage: ImageView
    private lateinit var locationAllowedImage: ImageView

    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var primaryAction: Button
    private lateinit var privacyLink: TextView
    private lateinit var tandc: TextView
    private lateinit var secondaryAction: Button

    /**
     * Set once a check-in has been started from any path and never reset, so one fragment instance
     * starts at most one check-in.
     */
    private var isCheckedIn = false
    /**
     * False until the first pause, so onResume skips the resume that follows creation and acts
     * only on later returns.
     */
    private var isFragmentResuming: Boolean = false
    /**
     * Null until the settings check answers. True after SUCCESS or a resolved RESULT_OK. False
     * when a resolution is required on API 23 and later. Only false routes button clicks to the
     * resolution dialog.
     */
    private var isGlobalLocationSvcOn: Boolean? = null
    /**
     * Latest settings-check status, kept so requestGlobalLocationPermission can start its
     * resolution after a click.
     */
    var status: Status? = null
    /**
     * Built in onStart and disconnected and dropped in onStop, so each start cycle uses a new
     * client.
     */
    private var locationApiClient: GoogleApiClient? = null


    /**
     * A null bundle sets nothing, and later reads of the lateinit fields then throw.
     */
    override fun loadBundleData(b: Bundle?) {
        b?.run {
            fragmentDisplayType = getString("checkin_fragment_type").toString()
            orderId = getString("check_in_order_id").toString()
            phoneNumber = getString("check_in_store_phone_no")
            customerId = getString("check_in_customer_id").toString()
        }
    }

    override fun hasActionBar() = true

    override fun getActionBarTitle() = ""

    /**
     * Inflates through fragmentActivity with no parent, so onAttach must already have run. The
     * views are bound before initializeView fills them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ViewUtil.inflate(fragmentActivity, R.layout.checkin_location_fragment, null)
        this.locationAllowedImage = ViewUtil.findViewById(view, R.id.location_allowed)
        this.locationNotAllowedImage = ViewUtil.findViewById(view, R.id.location_not_allowed)
        this.title = ViewUtil.findViewById(view, R.id.title_message)
        this.description = ViewUtil.findViewById(view, R.id.desc_message)
        this.privacyLink = ViewUtil.findViewById(view, R.id.privacy_link)
        this.tandc = ViewUtil.findViewById(view, R.id.privacy_link2)
        this.primaryAction = ViewUtil.findViewById(view, R.id.primary_action)
        this.secondaryAction = ViewUtil.findViewById(view, R.id.secondary_action)
        initializeView()
        return view
    }

    /**
     * Called by the host activity with the permission result. Whatever the grant results, it
     * relabels the primary button to settings and shows the location message; the check-in itself
     * waits for onResume.
     */
    override fun onLocationPermissionReceived(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        this.primaryAction.setText(R.string.settings_title)
        Toast.makeText(this.activity, R.string.app_location_message, Toast.LENGTH_LONG).show();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The manager is built only when the API keys carry a maps key. A missing activity throws
        // here.
        val apiKeys = SlotUtils.getAPIKeys(requireContext())
        val checkingMapsApiKey = apiKeys?.checkingMapsApiKey
        this.checkinManager = checkingMapsApiKey?.let {
            ASDALastMileCheckinManager.getInstance(
                    (this.activity?.application) ?: throw Throwable("activity/applicatiom is null"),
                    getString(R.string.checkin_sdk_asda_consumer_id),
                    getString(R.string.checkin_sdk_asda_env),
                    getString(R.string.checkin_sdk_cine_version_asda),
                    getString(R.string.checkin_sdk_pegasus_version_asda),
                    it, getString(R.string.checkin_sdk_asda_tenant_id),
                    getString(R.string.checkin_sdk_asda_vertical_id),
                    Authentication.getInstance(),
                    AsdaActivity::class.java.name
            )
        }
        // Created up front so checkin can show it. onStop nulls it, and checkin recreates it when
        // a loading status arrives.
        progressDialog = DialogFactory.createDialog(0, getString(R.string.checkin_progress), context)
        (activity as CheckInLocationActivity).permissionListener = this
    }

    /**
     * Runs on every start, so the settings check repeats after the user returns from system
     * settings.
     */
    override fun onStart() {
        super.onStart()
        // High-accuracy, balanced and low-power requests are checked together. The first asks for
        // 10000 ms updates, with 5000 ms as the fastest.
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(LocationRequest.create().apply {
            this.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            this.interval = 10000
            this.fastestInterval = 5000
        })
        builder.addLocationRequest(LocationRequest.create().apply {
            this.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        })
        builder.addLocationRequest(LocationRequest.create().apply {
            this.priority = LocationRequest.PRIORITY_LOW_POWER
        })

        val googleApiClient = GoogleApiClient.Builder(fragmentActivity.applicationContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                    override fun onConnected(p0: Bundle?) {}

                    override fun onConnectionSuspended(p0: Int) {}

                })
                .addOnConnectionFailedListener {
                    //error connecting to location services.
                }.build()

        // The callback stores the status first so a later click can resolve it, then stops if the
        // fragment has no context.
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
                builder.build()).setResultCallback { result ->
            this.status = result.status
            if (context == null) return@setResultCallback
            when (status?.statusCode) {
                // Settings already satisfied: check in now if permission is granted, and point the
                // button at app settings either way.
                LocationSettingsStatusCodes.SUCCESS -> {
                    context?.run {
                        if (Permissions.isLocationPermissionGranted(this) && !isCheckedIn) {
                            checkin(orderId)
                            isCheckedIn = true
                        }
                    }
                    isGlobalLocationSvcOn = true
                    this.primaryAction.text = getString(R.string.settings_title)
                }
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                    // On API 22 and lower the resolution dialog opens at once with request code
                    // 200, handled in onActivityResult. On later versions only the button is
                    // relabeled, and the dialog waits for a click.
                    if (Build.VERSION.SDK_INT <= 22) {
                        try {
                            if (isAdded) {
                                // Uses the fragment's own startIntentSenderForResult so the result
                                // returns to this fragment's onActivityResult. A send failure is
                                // ignored and the screen stays as laid out.
                                this@CheckInLocationFragment.startIntentSenderForResult(status?.resolution?.intentSender, 200, null, 0, 0, 0, null)
                            }
                        } catch (e: IntentSender.SendIntentException) {
                        }
                    } else {
                        isGlobalLocationSvcOn = false
                        this.primaryAction.text = getString(R.string.allow)
                    }
                }
            }
        }
        googleApiClient.connect()
        this.locationApiClient = googleApiClient
    }

    override fun onPause() {
        super.onPause()
        // Marks that the next onResume is a return to this screen, for example from the permission
        // dialog or settings.
        isFragmentResuming = true
    }

    override fun onResume() {
        super.onResume()
        // A grant from the permission dialog reaches no listener here, so the check-in starts on
        // the resume that follows it.
        if (isFragmentResuming && isGlobalLocationSvcOn == true && !isCheckedIn &&
                Permissions.isLocationPermissionGranted(fragmentActivity)) {
            // Reached only after a pause, with settings known to be on, no check-in started and
            // permission now granted.
            checkin(orderId)
            isCheckedIn = true
        }
    }

    /**
     * Dismisses the progress dialog before the window goes away, logging any failure in debug
     * builds, then releases the location client.
     */
    override fun onStop() {
        super.onStop()
        progressDialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: Exception) {
                    if (Utils.isDebug()) Log.e("CheckInLocationFragment", "Error closing the dialog: $e")
                }
            }
        }
        // With the field nulled, a loading status after a restart makes checkin build a new
        // dialog.
        progressDialog = null
        locationApiClient?.disconnect()
        locationApiClient = null

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the check-in subscription so its callbacks cannot finish the activity after
        // destroy.
        compositeDisposable.clear()
        (activity as CheckInLocationActivity).permissionListener = null
    }

    /**
     * Looks the order up with getOrder. A null orderId only logs in debug; an unknown order or a
     * missing manager does nothing. The stream is prefixed with a loading OrderStatus, so the
     * progress dialog shows before the manager emits.
     */
    private fun checkin(orderId: String?) {
        orderId?.let { orderId ->
            getOrder(orderId)?.let { order ->
                val disposable = if (checkinManager != null) {
                    // Work runs on the io scheduler and results arrive on the main thread, because
                    // the handlers touch dialogs and the activity.
                    this.checkinManager?.checkin(order, this.customerId,
                            createCheckinNotification(context ?: throw Throwable("context is null")))
                            ?.startWith(OrderStatus(
                                    isLoading = true
                            ))
                            ?.subscribeOn(Schedulers.io())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe(
                                    { status ->
                                        when (status) {
                                            is OrderStatus -> {
                                                // Branch order matters: an error status only logs
                                                // even if loading is also set, and a status that is
                                                // neither error nor loading counts as success.
                                                when {
                                                    status.error -> if (Utils.isDebug()) Log.e("CheckInLocationFragment", "error: " + status.error)
                                                    status.isLoading -> {
                                                        if (progressDialog == null) progressDialog = DialogFactory.createDialog(0, getString(R.string.checkin_progress), context)
                                                        progressDialog?.show()
                                                    }
                                                    else -> {
                                                        // A missing profile id, order id, store id or ETA is
                                                        // sent as "unknown", so the success event is always
                                                        // logged.
                                                        logAnalyticsForCheckinSuccess(Authentication.getInstance().getProfileId() ?: "unknown", order.orderId
                                                                ?: "unknown", AsdaServiceFactory.get().lastStoreIdFromSessionMetadata
                                                                ?: "unknown", status.etaMillis ?: "unknown", "")
                                                        progressDialog?.let {
                                                            if (it.isShowing) {
                                                                try {
                                                                    progressDialog?.dismiss()
                                                                } catch (e: Exception) {
                                                                    // Do nothing.
                                                                }
                                                            }
                                                        }
                                                        // Success notifies the shared callback, then
                                                        // finishes the host activity.
                                                        CheckInCallbackHolder.getCheckInCallback()?.onSuccess()
                                                        activity?.finish()
                                                    }
                                                }
                                            }
                                            else -> {}
                                        }
                                    },
                                    { e ->
                                        if (Utils.isDebug()) {
                                            // The toast and log appear only when Utils.isDebug()
                                            // is true; otherwise the failure is reported only
                                            // through the callback.
                                            Toast.makeText(context, "Error Checking in Pleas try again!!", Toast.LENGTH_SHORT).show()
                                            Log.e("CheckInLocationFragment", "error: " + e.message)
                                        }
                                        // An error reports failure and finishes the activity, so
                                        // this screen offers no retry.
                                        CheckInCallbackHolder.getCheckInCallback()?.onFailure()
                                        activity?.finish()
                                    },
                                    {
                                        // Completion of the stream also reports success and
                                        // finishes, even if no success status was seen.
                                        CheckInCallbackHolder.getCheckInCallback()?.onSuccess()
                                        activity?.finish()
                                        if (Utils.isDebug()) Log.i("CheckInLocationFragment", "manual checkin completed")
                                    })
                } else null

                // A subscription exists only when the manager does; adding it lets onDestroy
                // dispose it.
                disposable?.let { compositeDisposable.add(it) }
            }
        } ?: run {
            if (Utils.isDebug()) Log.e(
                    "CheckInLocationFragment",
                    "Could not perform checkin as orderId is null"
            )
        }

    }

    /**
     * An empty fragmentDisplayType sets up nothing, footer links included.
     */
    private fun initializeView() {
        if (!TextUtils.isEmpty(fragmentDisplayType)) {
            when (fragmentDisplayType) {
                "checkin_location_allow" -> {
                    // Allow layout: the click handler branches on isGlobalLocationSvcOn and on the
                    // button label, which the settings check and the permission callback change.
                    setClockImage(false)
                    title.setText(R.string.checkin_location_allow_title)
                    description.setText(R.string.checkin_location_base_desc)
                    primaryAction.setText(R.string.allow)
                    primaryAction.setOnClickListener {
                        // Device location is off, so the stored status opens the resolution
                        // dialog.
                        if (isGlobalLocationSvcOn == false) {
                            requestGlobalLocationPermission()
                        } else {
                            // A label without the allow text, as set after a successful settings
                            // check or a permission result, opens settings. With the allow text,
                            // the runtime prompt shows only while permission is missing; once it
                            // is granted, the click does nothing.
                            if (!primaryAction.text.contains(getString(R.string.allow))) {
                                launchSettings()
                            } else if (!Permissions.isLocationPermissionGranted(fragmentActivity)) {
                                Permissions.requestLocationPermission(fragmentActivity)
                                // Stores false for the check-in location flag each time the prompt
                                // is requested.
                                SharedPreferencesUtil.setCheckinLocationFlag(fragmentActivity, false)
                            }
                        }

                        // Tracked on every click, whichever branch ran.
                        Tracker.get().trackEvent(PageViewEvent("Overlay", "Overlays", "Overlays")
                                .putString("overlayCopy", resources.getString(R.string.checkin_location_permission_key))
                                .putString("name", resources.getString(R.string.checkin_enable_location_permission))
                                .putString("storeId", AsdaServiceFactory.get().lastStoreIdFromSessionMetadata
                                        ?: "unknown"))
                    }
                }
                "checkin_location_turnon" -> {
                    setClockImage(false)
                    title.setText(R.string.checkin_location_turnon_title)
                    description.setText(R.string.checkin_location_base_desc)
                    primaryAction.setText(R.string.settings_title)
                    secondaryAction.visibility = View.VISIBLE
                    primaryAction.setOnClickListener { launchSettings() }
                    secondaryAction.setText(R.string.exit)
                    // Pops this screen and pushes the fragment built by
                    // newInstanceCheckInLocationFragment with the no-location key, for the same
                    // order and customer.
                    secondaryAction.setOnClickListener { popBack(); push(newInstanceCheckInLocationFragment("checkin_no_location", orderId, customerId)) }
                }
                "checkin_no_location" -> {
                    setClockImage(true)
                    title.text = getString(R.string.checkin_no_location_title)
                    description.setText(R.string.checkin_no_location_desc)
                    primaryAction.setText(R.string.settings_title)
                    // INVISIBLE hides the exit button but keeps its layout space.
                    secondaryAction.visibility = View.INVISIBLE
                    primaryAction.setOnClickListener { launchSettings() }
                    secondaryAction.setText(R.string.exit)
                    secondaryAction.setOnClickListener {
                        // Returns result code 999 with the order id to the caller of the activity,
                        // then finishes.
                        fragmentActivity.setResult(999, Intent().putExtra("check_in_order_id", orderId))
                        fragmentActivity.finish()
                    }
                }
                "checkin_error" -> {
                    setClockImage(true)
                    title.setText(R.string.checkin_error_title)
                    description.setText(R.string.checkin_failure_subtitle)
                    // The failure subtitle is set but hidden, keeping its space.
                    description.visibility = View.INVISIBLE
                    primaryAction.setText(R.string.checkin_failure_callstore)
                    secondaryAction.visibility = View.VISIBLE
                    // Without a store number the call button is hidden but keeps its space.
                    if (phoneNumber != null) {
                        primaryAction.visibility = View.VISIBLE
                    } else {
                        primaryAction.visibility = View.INVISIBLE
                    }
                    primaryAction.setOnClickListener {
                        val context = context
                        if (context == null) {
                            if (Utils.isDebug()) Log.e("CheckInLocationFragment", "Not able to make call as context is null!!")
                            return@setOnClickListener
                        }

                        // CALL_PHONE is only checked here, never requested; without it a toast
                        // shows and nothing is dialed.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED) {
                            callStore(context, phoneNumber)
                        } else {
                            Toast.makeText(context, getString(R.string.checkin_no_permission_to_call), Toast.LENGTH_SHORT).show()
                        }
                    }
                    secondaryAction.setText(R.string.exit)
                    secondaryAction.setOnClickListener { fragmentActivity.finish() }

                }
                else -> {
                    if (Utils.isDebug() && Utils.isDevBuild()) Log.d("CheckInLocationFragment", "Not valid checkin fragmentActivity type")
                }
            }
            // The footer links are set for every non-empty type, unknown ones included.
            this.privacyLink.text = ViewUtils.fromHtml(getString(R.string.checkin_location_bottom_link))
            this.tandc.text = ViewUtils.fromHtml(getString(R.string.checkin_location_bottom_link2))
            this.privacyLink.setOnClickListener { com.zalmelix.android.base.core.view.ViewUtil.openWebPage(SharedPreferencesUtil.getPrivacyPolicyUrl(fragmentActivity), context, "CheckIn Location Fragment") }
            this.tandc.setOnClickListener { com.zalmelix.android.base.core.view.ViewUtil.openWebPage(SharedPreferencesUtil.getTermsAndConditionsUrl(fragmentActivity), context, "CheckIn Location Fragment") }
        }
    }

    /**
     * Device location off goes to the resolution dialog; true or still-null state opens the app
     * permission window.
     */
    private fun launchSettings() {
        if (isGlobalLocationSvcOn == false) requestGlobalLocationPermission() else Permissions.openPermissionsWindow(fragmentActivity)
    }

    private fun requestGlobalLocationPermission() {
        try {
            // Starts the resolution against the activity with request code 100; this fragment's
            // onActivityResult handles only 200. A null status does nothing, and send or
            // illegal-state failures are swallowed.
            this@CheckInLocationFragment.status?.startResolutionForResult(requireActivity(), 100)
        } catch (ignore: IntentSender.SendIntentException) {
        } catch (ignore: IllegalStateException) {
        }
    }


    private fun popBack() {
        // Does nothing when getCurrentFragmentManager returns null.
        getCurrentFragmentManager()?.run { popBackStack() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not a FragmentActivity.
        fragmentActivity = context as FragmentActivity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Which location features are usable, read from the returned intent; null when no data
        // came back.
        val states = data?.let { LocationSettingsStates.fromIntent(it) }
        when (requestCode) {
            200 -> {
                when (resultCode) {
                    // The user accepted the settings change: same steps as a SUCCESS from the
                    // settings check in onStart.
                    Activity.RESULT_OK -> {
                        if (context == null) return
                        context?.let { ctx ->
                            if (Permissions.isLocationPermissionGranted(ctx) && !isCheckedIn) {
                                checkin(orderId)
                                isCheckedIn = true
                            }
                        }
                        isGlobalLocationSvcOn = true
                        this.primaryAction.setText(getString(R.string.settings_title))
                    }
                    Activity.RESULT_CANCELED -> {
                        // Cancelled with GPS not usable, or with no data, shows the message and
                        // finishes. If GPS is usable, the screen stays.
                        if (states?.isGpsUsable != true) {
                            Toast.makeText(this@CheckInLocationFragment.activity, R.string.app_location_message, Toast.LENGTH_LONG).show()
                            this@CheckInLocationFragment.activity?.finish()
                        }

                    }
                }
            }
        }
    }

    /**
     * Shows exactly one of the two images: the no-location one for the no-location and error
     * layouts, the allowed one otherwise.
     */
    fun setClockImage(isNoLocation: Boolean) {
        this.locationAllowedImage.visibility = if (isNoLocation) View.GONE else View.VISIBLE
        this.locationNotAllowedImage.visibility = if (isNoLocation) View.VISIBLE else View.GONE
    }
}
