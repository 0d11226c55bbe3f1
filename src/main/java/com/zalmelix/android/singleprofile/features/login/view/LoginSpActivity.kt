/*
 * Runs the sign-in screen. The user name field switches between a plain login and a phone login
 * with a country code spinner, sign-in validates and sends the credentials, and register checks a
 * postcode before opening registration. Typing goes through UserNameWatcher to
 * LoginViewModel.format, whose result returns through a LiveData observer that rewrites the field
 * with the watcher detached. A login emits a status code; except for status 2, the screen waits
 * for bootstrap completion before onNextHandler returns a result to the caller or shows an error.
 * Top-level launch helpers build the starting intent.
 */
package com.zalmelix.android.singleprofile.features.login.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zalmelix.android.analytics.AsdaAnalyticsEvent
import com.zalmelix.android.analytics.events.ButtonTapEvent
import com.zalmelix.android.analytics.events.LinkTapEvent
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.perimeterx.lib.PerimeterxManager
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.actitivies.AsdaErrorActivity
import com.zalmelix.android.base.core.view.ui.CustomProgressDialog
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.utils.showIfSafe
import com.zalmelix.android.restapi.constants.NAVIGATE_TO
import com.zalmelix.android.restapi.constants.NavigateTo
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.restapi.service.data.bookslotv3.ServiceEligibilityData
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.api.utils.isValidPostcode
import com.zalmelix.android.singleprofile.base.ActivityRequestCodes
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.account.view.launchRegisterUI
import com.zalmelix.android.singleprofile.features.login.model.CountryFlagModel
import com.zalmelix.android.singleprofile.features.login.model.LoginInfo
import com.zalmelix.android.singleprofile.features.login.viewmodel.LoginViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.ResourceSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_sp2_login.*

private fun prepareLoginIntent(context: Context, origin: String): Intent {
    val intent = Intent(context, LoginSpActivity::class.java)
    intent.putExtra("origin", origin)
    return intent
}

/**
 * Extras are copied pairwise by index only when both arrays are non-null and of equal length; a
 * null array or a length mismatch gives an intent with no extras at all, e.g. two keys with one
 * value add nothing.
 */
private fun prepareLoginIntent(context: Context, extrasKey: Array<String>?, extrasValue: Array<String>?): Intent {

    val intent = Intent(context, LoginSpActivity::class.java)
    if (extrasKey != null && extrasValue != null) {
        if (extrasKey.size == extrasValue.size) {
            if (extrasKey.isNotEmpty()) {
                for (idx in extrasKey.indices) {
                    intent.putExtra(extrasKey[idx], extrasValue[idx])
                }
            }
        }
    }
    return intent
}

/**
 * The origin is wrapped as the single pair "origin", the same key setActivityResult reads back;
 * launchForResult below does the same.
 */
fun launch(context: Context, origin: String) {
    context.startActivity(prepareLoginIntent(context, arrayOf("origin"), arrayOf(origin)))
}

fun launch(context: Context, extrasKey: Array<String>?, extrasValue: Array<String>?) {
    context.startActivity(prepareLoginIntent(context, extrasKey, extrasValue))
}

fun launchForResult(callingActivity: Activity, origin: String, requestCode: Int) {
    callingActivity.startActivityForResult(prepareLoginIntent(callingActivity, arrayOf("origin"), arrayOf(origin)), requestCode)
}

fun launchForResult(callingActivity: Activity, extrasKey: Array<String>?, extrasValue: Array<String>?, requestCode: Int) {
    callingActivity.startActivityForResult(prepareLoginIntent(callingActivity, extrasKey, extrasValue), requestCode)
}

fun EditText.placeCursorToEnd() {
    // A selection at the text length puts the cursor after the last character; it is used after
    // the field text is replaced programmatically.
    this.setSelection(this.text.length)
}

class LoginSpActivity : AppCompatActivity(), Observer<BaseStateResponse<Array<CountryFlagModel>>> {

    companion object {
        private const val TAG = "LoginSpActivity"
    }

    /**
     * Holds the login subscription so it can be cleared when the call ends or the activity is
     * destroyed.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Shared by the sign-in and postcode flows; each flow replaces it before showing, and their
     * completion paths dismiss it.
     */
    private var loadingIndicatorDialog: Dialog? = null
    /**
     * Read once in onCreate from the bypass_data bundle and passed into the login call.
     */
    private var navigateTo: NavigateTo? = null
    private var countryFlagSpinnerAdapter: CountryFlagSpinnerAdapter? = null
    /**
     * A single instance is kept so the same listener can be removed and re-added around
     * programmatic text changes.
     */
    private val userNameWatcher = UserNameWatcher()
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; dev builds skip
        // it.
        if (!SingleProfile.isDevBuild()) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        setContentView(R.layout.activity_sp2_login)
        // The view model must exist before initSigninButton runs, because that method calls
        // getCountryFlags on the lateinit field.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        loginViewModel.countryFlagResponse.observe(this, this)

        loginViewModel.loginInfoFormatterLiveData.observe(this, Observer {
            it?.let { loginInfo ->
                val userName = if (loginInfo.countryCode.isNullOrEmpty()) loginInfo.username else loginInfo.secondaryLogin
                // Only differing text is written back, and the watcher is detached while writing,
                // because setText would otherwise fire onTextChanged and format again in a loop.
                if (userName != email.text.toString()) {
                    email.removeTextChangedListener(userNameWatcher)
                    email.setText(userName)
                    email.placeCursorToEnd()
                    email.addTextChangedListener(userNameWatcher)
                }
            }
        })

        supportActionBar?.title = getString(R.string.login_screen_header)
        try {
            if (null != intent && null != intent.getBundleExtra("bypass_data")) {
                // The safe cast leaves navigateTo null when the value is missing or of another
                // type; any other exception is only printed.
                navigateTo = intent.getBundleExtra("bypass_data")?.getSerializable(NAVIGATE_TO) as? NavigateTo
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        initSigninButton()
        initRegisterButton()
        initForgotPasswordButton()

        CustomProgressDialog.configure(
            R.style.ASDAProgressDialogTheme,
            R.drawable.spinner_animated
        )
    }

    /**
     * Starts the country flag request before the adapter exists; results reach onChanged through a
     * posted LiveData value, so the adapter assigned just below is in place by then.
     */
    private fun initSigninButton() {
        loginViewModel.getCountryFlags()
        countryFlagSpinnerAdapter = CountryFlagSpinnerAdapter(this)
        countryFlagSpinner.adapter = countryFlagSpinnerAdapter

        email.addTextChangedListener(userNameWatcher)
        email.hint = getString(R.string.user_name_hint)

        sign_in.setOnClickListener {

            val isFormValid = validateSigninAndShowErrors()
            // Invalid input only shows field errors; the tap event, the loader and the login call
            // happen only for a valid form.
            if (isFormValid) {

                // Analytics event
                SingleProfile.getTracker()?.trackEvent(
                    ButtonTapEvent("signIn", "GHS : APP : Sign In", "Login", null)
                )

                val loginInfo = createLoginInfo()
                loadingIndicatorDialog = DialogFactory.createDialog(
                    0,
                    getString(R.string.signing_in),
                    this
                )
                loadingIndicatorDialog?.show()
                loginUser(loginInfo, navigateTo)
            }
        }
    }

    /**
     * Exactly one of username and secondaryLogin is filled, chosen by spinner visibility: GONE
     * sends the trimmed text as the user name, and VISIBLE sends it as a phone login. The country
     * code is the selected row's dial code with a plus, e.g. dialCode "1" becomes "+1"; no
     * selected row or a null dialCode gives null.
     */
    private fun createLoginInfo(): LoginInfo {
        val userName = if (countryFlagSpinnerContainer.visibility == View.GONE) {
            email.text.toString().trim()
        } else null
        val secondaryLogin = if (countryFlagSpinnerContainer.visibility == View.VISIBLE) {
            email.text.toString().trim()
        } else null
        val countryCode = if (countryFlagSpinnerContainer.visibility == View.VISIBLE) {
            countryFlagSpinnerAdapter?.getItem(countryFlagSpinner.selectedItemPosition)?.dialCode?.let { "+$it" }
        } else null

        return LoginInfo(
            userName,
            password.text.toString().trim(),
            secondaryLogin,
            countryCode,
            null,
            "y",
            "authentication",
            null,
            null
        )
    }

    private fun loginUser(loginInfo: LoginInfo, navigateTo: NavigateTo?) {

        // Runs on the io scheduler and reports on the main thread, so the callbacks can touch
        // views and dialogs.
        SingleProfile.getAuthentication()
            .loginUser(loginInfo, true, this, navigateTo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .retryWhen { errors ->
                errors.flatMap {
                    // Each error is passed to PerimeterxManager. If it yields a response, an item
                    // emitted from handlePxResponse resubscribes to the login call; otherwise
                    // Observable.error sends the failure on to onError.
                    val response = PerimeterxManager.getPxReponse(it)
                    if (response != null) {
                        PerimeterxManager.handlePxResponse(412, response)
                    } else {
                        Observable.error(it)
                    }
                }
            }
            .subscribe(object : io.reactivex.Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onNext(statusCode: Int) {
                    // The cache is cleared on every emitted status, including 2, before the
                    // bootstrap check.
                    AsdaSingleProfileConfig.cmsRepository.invalidateTaxonomyCache()
                    observeBootstrapSuccessEvent(statusCode, loginInfo)
                }

                override fun onError(e: Throwable) {
                    // Clearing disposes the finished subscription. Dismissal is guarded, so an
                    // exception while closing the loader cannot stop the alert from showing.
                    compositeDisposable.clear()
                    try {
                        DialogFactory.dismissDialog(loadingIndicatorDialog)
                    } catch (e: Exception) {
                        Log.w(TAG, "exception while dismiss dialog - $e")
                    }
                    DialogFactory.createAlertDialog(e.message, this@LoginSpActivity).show()
                }

                override fun onComplete() {
                    compositeDisposable.clear()
                }
            })
    }

    private fun observeBootstrapSuccessEvent(statusCode: Int, loginInfo: LoginInfo) {
        // Any status other than 2 waits for the bootstrap completion LiveData. On each change, a
        // bootstrap with a profile counts as success and continues, and anything else opens the
        // error screen. Status 2 skips the wait and goes straight to failure handling.
        if (statusCode != 2) {
            SingleProfile.getAuthentication().boostrapCompletionLiveData.observe(
                this, Observer {
                    val bootstrap = BootstrapManager.getBootstrapResponse()?.data?.bootstrap
                    val bootstrapSuccessful =
                        (bootstrap?.profile != null)
                    if (bootstrapSuccessful) {
                        onNextHandler(statusCode, loginInfo)
                    } else {
                        startErrorActivity()
                    }
                })
        } else {
            onNextHandler(statusCode, loginInfo)
        }
    }

    private fun startErrorActivity() {
        val intent =
            Intent(this@LoginSpActivity, AsdaErrorActivity::class.java)
        intent.putExtra("ERROR_TYPE", "BOOTSTRAP")
        // CLEAR_TASK with NEW_TASK starts the error screen as the only activity of a fresh task,
        // removing this screen and everything under it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    fun onNextHandler(statusCode: Int, loginInfo: LoginInfo) {
        // The loader is dismissed for every status; statuses other than 1 and 2 do nothing more.
        DialogFactory.dismissDialog(loadingIndicatorDialog)
        // 1: login succeeded, 2: login failed
        when (statusCode) {
            1 -> {
                AsdaSingleProfileConfig.cmsRepository.invalidateTaxonomyCache()
                // Hides the keyboard before finishing, so it does not linger over the calling
                // screen.
                ViewUtil.hideKeyboard(llContainer)
                setActivityResult(loginInfo)
            }
            2 -> {
                showLoginFailedError()
            }
        }
    }

    private fun showLoginFailedError() {

        // The message is read from the single profile data held by the authentication object.
        val errorMessage = SingleProfile.getAuthentication().singleProfileData?.getErrorString()

        DialogFactory.createAlertDialog(errorMessage, this).show()
    }

    private fun initRegisterButton() {
        register.isEnabled = true
        register.setSafeOnClickListener {

            // The local value shadows the postcode view with its trimmed text; only
            // isValidPostcode decides whether the server check runs.
            val postcode = postcode.text.toString().trim()
            val tracker = AsdaSingleProfileConfig.tracker

            if (isValidPostcode(postcode)) {
                loadingIndicatorDialog = DialogFactory.createDialog(
                    0,
                    getString(R.string.loader_check_postcode),
                    this
                )
                loadingIndicatorDialog?.showIfSafe(this)
                // A null apiKey is sent as an empty string.
                makeServiceEligibilityCallForPostCode(postcode, AsdaServiceSettings.apiKey.orEmpty(), this)
                tracker?.trackEvent(
                    ButtonTapEvent("register", "GHS : APP : Sign In", "Login", null)
                )
            } else {
                showErrorDialog(this)
                // An invalid postcode is tracked with the entered text and a fixed message,
                // alongside the same dialog used when the server check fails.
                val postcodeValidationError = AsdaAnalyticsEvent("postcodeValidationError").apply {
                    putString("postcode", postcode)
                    putString("errorMessage", "Client side postcode validation failed")
                }
                tracker?.trackEvent(postcodeValidationError)
            }
        }
    }

    private fun makeServiceEligibilityCallForPostCode(
        postCode: String,
        apiKey: String,
        context: Context
    ) {
        // On success the loader is closed and registration opens with the checked postcode; on
        // error the no-service dialog is shown.
        AsdaSingleProfileConfig.bookSlotHelper.makeServiceEligibilityCall(
            postCode,
            apiKey,
            TAG
        ).subscribe(object :
            ResourceSingleObserver<ServiceEligibilityData>() {
            //Success
            override fun onSuccess(serviceEligibilityData: ServiceEligibilityData) {
                DialogFactory.dismissDialog(loadingIndicatorDialog)
                // Passes the postCode argument that was checked for eligibility, so an edit made
                // while the request was running is not the value passed on.
                launchRegisterUI(context, "", postCode, true, false)
            }

            //Error
            override fun onError(e: Throwable) {
                // Failure shows the same dialog as an invalid postcode, through showErrorDialog,
                // which also closes the loader.
                showErrorDialog(context)
            }
        })
    }

    private fun showErrorDialog(context: Context) {
        // Dismissing first lets the eligibility error path close the postcode loader before the
        // alert appears.
        DialogFactory.dismissDialog(loadingIndicatorDialog)
        val dialog =
            context.getString(R.string.postcode_dialog_message_none)
                .let {
                    DialogFactory.createAlertDialog(it, context)
                }
        dialog.showIfSafe(context)
    }

    private fun initForgotPasswordButton() {
        forgot_password.setOnClickListener {

            // Opens the password reset page, built from the configured web URL plus the reset
            // path.
            ViewUtil.openWebPage(
                SingleProfile.asdaWebUrl + SingleProfile.RESET_PASSWORD,
                this,
                TAG
            )

            // Analytics event
            SingleProfile.getTracker()?.trackEvent(
                LinkTapEvent("forgotPassword", "GHS : APP : Sign In", "Login", null)
            )
        }
    }

    /**
     * Returns RESULT_OK to the caller and finishes. The caller's bypass_data bundle and origin are
     * echoed back only when the bundle was present. user_name is null for a phone login, since
     * createLoginInfo leaves username empty in that case.
     */
    private fun setActivityResult(loginInfo: LoginInfo) {

        val intent = Intent()

        val bundle = this.intent.getBundleExtra("bypass_data")
        val origin = this.intent.getStringExtra("origin")

        bundle?.let {
            intent.putExtra("bypass_data", bundle)
            intent.putExtra("origin", origin)
        }

        intent.putExtra("user_name", loginInfo.username)
        intent.putExtra("password", loginInfo.password)

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Runs on each keystroke. A trimmed text that parses as a Long shows the country spinner, and
     * anything else, including empty text, hides it; for example "0712" shows it and "ab1" hides
     * it.
     */
    inner class UserNameWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val text = s.trim().toString()
            countryFlagSpinnerContainer.visibility = if (text.toLongOrNull() != null) View.VISIBLE else View.GONE
            // createLoginInfo reads the visibility just set, so a country code is present only for
            // numeric input with a selected spinner row. Without a code the text goes out as
            // username, otherwise as secondaryLogin.
            val loginInfo = createLoginInfo()
            val isUserNameEmpty = loginInfo.countryCode.isNullOrEmpty()
            if (isUserNameEmpty) {
                loginInfo.username = text
                loginInfo.secondaryLogin = null
            } else {
                loginInfo.username = null
                loginInfo.secondaryLogin = text
            }
            // The formatted result comes back asynchronously through loginInfoFormatterLiveData,
            // which is observed in onCreate.
            loginViewModel.format(loginInfo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            when {
                // Only a successful registration closes this screen. It returns RESULT_OK with no
                // data intent, so in that case the caller gets no user_name or bypass_data.
                resultCode == Activity.RESULT_OK && requestCode == ActivityRequestCodes.REQUEST_REGISTER_SUCCESS -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        } catch (e: Exception) {
            AsdaBaseCoreConfig.asdaLogger.log(
                message = "exception on coming back from registration screen ${e?.message}"
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes an in-flight login so its callbacks no longer reach this finished activity.
        compositeDisposable.clear()
    }

    /**
     * Only state 2 with non-null data fills the spinner; other states are ignored, so the spinner
     * stays empty until such a response arrives.
     */
    override fun onChanged(t: BaseStateResponse<Array<CountryFlagModel>>?) {
        t?.let {
            when (it.state) {
                2 -> {
                    it.data?.let { countryFlagModelList ->
                        countryFlagSpinnerAdapter?.addItems(countryFlagModelList)
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun validateSigninAndShowErrors(): Boolean {

        // If any error view is missing, validation is skipped and the form counts as valid.
        if (tvEmailError == null || tvPasswordError == null || tvPostcodeError == null) {
            return true
        }

        tvEmailError.text = ""
        tvPasswordError.text = ""
        tvPostcodeError.text = ""

        val loginInfo = createLoginInfo()
        val validationResult = loginViewModel.loginValidator.validate(loginInfo)
        // Codes 1 and 3 both map to the blank user name message, 2 to the phone format message and
        // 4 to the e-mail format message; other codes set no user name error.
        val errorResId = when (validationResult) {
            1 -> {
                R.string.error_blank_user_name
            }
            2 -> {
                R.string.error_invalid_phone_format
            }
            3 -> {
                R.string.error_blank_user_name
            }
            4 -> {
                R.string.error_invalid_email_format
            }
            else -> {
                null
            }
        }

        errorResId?.let {
            tvEmailError.setText(errorResId)
            email.requestFocus()
        }

        // Codes 5 and 6 both show the blank password message; because the result is a single code,
        // only one field gets an error per attempt.
        if (validationResult == 5 || validationResult == 6) {
            tvPasswordError.setText(R.string.error_blank_password)
            password.requestFocus()
        }

        // Only code 0 lets sign-in proceed, so any code not mapped above blocks sign-in even
        // though no message is shown.
        return validationResult == 0
    }
}
