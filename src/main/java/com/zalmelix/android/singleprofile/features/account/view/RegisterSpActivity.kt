/*
 * Runs the quick registration form: email, password, terms and marketing consent. onCreate builds
 * the screen in a fixed order (view models, layout, view lookups, the optional strong-password
 * section, intent extras, then contents and listeners), because later steps use views and values
 * that earlier ones set. Leaving the email field triggers a server check whose status is sent with
 * the registration. The register button validates locally and then calls createProfile. Error
 * states are shown at once, while other states are handled only after the bootstrap signals
 * completion; success is tracked and returns RESULT_OK.
 */
package com.zalmelix.android.singleprofile.features.account.view

import android.accounts.AccountManager
import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.text.style.BulletSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.events.RegisterSuccessEvent
import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.base.core.perimeterx.lib.PerimeterxManager
import com.zalmelix.android.utils.view.CustomTabsIntent
import com.zalmelix.android.base.core.view.FloatLabel
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.actitivies.AsdaErrorActivity
import com.zalmelix.android.base.core.view.ui.CustomProgressDialog
import com.zalmelix.android.base.core.view.ui.DialogFactory
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.setSafeOnClickListener
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.designlibrary.view.progress.ProgressWidget
import com.zalmelix.android.restapi.singleprofile.BasicInformation
import com.zalmelix.android.restapi.singleprofile.RegistrationInfo
import com.zalmelix.android.restapi.singleprofile.Tnc
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.R
import com.zalmelix.android.singleprofile.api.model.ValidateEmailRequestModel
import com.zalmelix.android.singleprofile.api.model.ValidateEmailResponse
import com.zalmelix.android.singleprofile.api.utils.checkBoolean
import com.zalmelix.android.singleprofile.api.utils.getBoolean
import com.zalmelix.android.singleprofile.base.ActivityRequestCodes
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.login.view.LoginSpActivity
import com.zalmelix.android.singleprofile.features.login.viewmodel.LoginViewModel
import com.zalmelix.android.singleprofile.model.ProfileBaseState
import com.zalmelix.android.singleprofile.model.ProfileErrorState
import com.zalmelix.android.singleprofile.model.ProfileLoadedState
import com.zalmelix.android.singleprofile.model.ProfileLoadingState
import com.zalmelix.android.singleprofile.viewmodel.RegistrationViewModel
import com.zalmelix.android.singleprofile.viewmodel.RegistrationViewModelFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.ResourceObserver
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import java.util.Locale

const val TNC = "TNC"
const val USERNAME = "USERNAME"
const val PASSWORD = "PASSWORD"
const val MARKETING_PREFERENCE = "MARKETING_PREFERENCE"
const val EMAIL_VAL_STATUS = "EMAIL_VAL_STATUS"
const val CYBERFENDID = "CYBERFENDID"
const val EXTRA_RECAPTCHA = "recaptcha"
const val REQUESTED_POSTCODE = "requestedPostcode"
const val QUICK_REGISTRATION_ENABLED = "quickRegistrationEnabled"
const val IN_COLLECT_AREA = "inCollectArea"
const val PROFILE_ORIGIN_USER_SP = "SP"

/**
 * Starts the registration screen for a result under REQUEST_REGISTER_SUCCESS, passing the postcode
 * and the two flags as extras. context must be an Activity, since it is cast for
 * startActivityForResult.
 */
fun launchRegisterUI(
    context: Context,
    contextString: String?,
    requestedPostcode: String?,
    quickRegistrationEnabled: Boolean,
    inCollectArea: Boolean
) {
    val intent = Intent(context, RegisterSpActivity::class.java)
    intent.putExtra(REQUESTED_POSTCODE, requestedPostcode)
    intent.putExtra(QUICK_REGISTRATION_ENABLED, quickRegistrationEnabled)
    intent.putExtra(IN_COLLECT_AREA, inCollectArea)
    ActivityCompat.startActivityForResult(context as Activity, intent, ActivityRequestCodes.REQUEST_REGISTER_SUCCESS, null)
}

class RegisterSpActivity : AppCompatActivity(), View.OnFocusChangeListener {

    /**
     * These private keys hold the same text as the top-level constants, so getIntentData finds the
     * extras that launchRegisterUI wrote.
     */
    private val TAG = "RegisterSpActivity"
    private val REQUESTED_POSTCODE = "requestedPostcode"
    private val QUICK_REGISTRATION_ENABLED = "quickRegistrationEnabled"
    private val LOGIN_RESPONSE = 100
    private lateinit var emailAddress: EditText
    private lateinit var passwordValue: EditText
    private lateinit var loginViewModel: LoginViewModel
    private var view: View? = null
    private var dfp: String? = null
    private var quickRegistration: Boolean = false
    private var postCode: String? = null
    /**
     * validationStatus from the last email check that still matched the field. It is sent as
     * emailValStatus and stays null if no check has come back.
     */
    private var emailValidationStatus: String? = null
    private lateinit var termsAndConditionsToggle: CheckBox
    private lateinit var termsAndConditionsText: TextView
    private lateinit var registerButton: Button
    private lateinit var spamMeToggle: CheckBox
    private lateinit var spamMeText: TextView
    private lateinit var registrationViewModel: RegistrationViewModel
    private lateinit var tvWhatToExpect: TextView
    private lateinit var passwordVisibility: CheckBox
    /**
     * Colour of the logging-in phrase in the email-exists warning.
     */
    private val hyperlinkColor = Color.rgb(0, 153, 204)
    private var emailWarning: TextView? = null
    /**
     * Holds the email checks so onDestroy can dispose of them.
     */
    private var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Outside dev builds FLAG_SECURE keeps the form, the password included, out of screenshots
        // and non-secure displays.
        if (!SingleProfile.isDevBuild()) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // Order matters here: setUpPasswordInfo and setUpPasswordShowHide use fields that
        // setUpViewIds assigns, and populateView needs postCode and quickRegistration from
        // getIntentData.
        initializeViewModels()
        setUpLayout()
        setUpViewIds()
        setUpPasswordInfo()
        getIntentData()
        initializeViews()
        populateView()
        wireListeners()
        setUpPasswordShowHide()
        // Styles the progress dialog that register creates later.
        CustomProgressDialog.configure(R.style.ASDAProgressDialogTheme, R.drawable.spinner_animated)
        SingleProfile.tracker?.trackPageView(PageViewEvent("Registration", "Register", "Register"))
    }

    /**
     * Runs only when the strong-password feature is on; otherwise none of these views are touched.
     * It fills four rule bullets and lets the header expand or collapse the body with a matching
     * spoken state. It also attaches a strength widget that rates each password through
     * validatePsw.
     */
    private fun setUpPasswordInfo() {
        if (AsdaSingleProfileConfig.featureSettingsManager.isStrongPasswordEnabled(this)) {
            findViewById<View>(R.id.vStrongPass).visible()
            val tvStrongPass = findViewById<View>(R.id.llStrongPass).findViewById<TextView>(R.id.tv_what_makes_strong_pass).apply {
                contentDescription = getString(R.string.section_collapsed_description, getString(R.string.strong_password_header))
            }
            findViewById<View>(R.id.bulletMsg1).findViewById<TextView>(R.id.bulletText).text = getString(R.string.strong_password_msg_1)
            findViewById<View>(R.id.bulletMsg2).findViewById<TextView>(R.id.bulletText).text = getString(R.string.strong_password_msg_2)
            findViewById<View>(R.id.bulletMsg3).findViewById<TextView>(R.id.bulletText).text = getString(R.string.strong_password_msg_3)
            findViewById<View>(R.id.bulletMsg4).findViewById<TextView>(R.id.bulletText).text = getString(R.string.strong_password_msg_4)
            // handleProfileError clicks this header to open the rules when the server rejects a
            // password against the policy.
            findViewById<View>(R.id.llStrongPass).setSafeOnClickListener {
                findViewById<AppCompatToggleButton>(R.id.gpToggleStrongPass).toggle()
                findViewById<View>(R.id.llBody).apply {
                    if (visibility == View.VISIBLE) {
                        gone()
                        tvStrongPass.contentDescription = getString(R.string.section_collapsed_description, getString(R.string.strong_password_header))
                    } else {
                        visible()
                        tvStrongPass.contentDescription = getString(R.string.section_expanded_description, getString(R.string.strong_password_header))
                    }
                }
            }

            findViewById<ProgressWidget>(R.id.pWidget).apply {
                visible()
                setUpWithEditText(passwordValue) { password -> registrationViewModel.validatePsw(password) }
            }
        }
    }

    private fun setUpViewIds() {
        // Scrolling container. showError and switchViewToQuickReg scroll it, and setText looks its
        // children up through it.
        view = findViewById(R.id.gp_register_sp_view_container)
        emailWarning = findViewById(R.id.gp_emailErrorMessage)
        passwordValue = findViewById(R.id.gp_password_value)
        passwordVisibility = findViewById(R.id.gp_password_visibility)
        emailAddress = findViewById(R.id.gp_email_value)
        termsAndConditionsText = findViewById(R.id.gp_terms_and_conditions_text)
        registerButton = findViewById(R.id.gp_register_button)
        termsAndConditionsToggle = findViewById(R.id.gp_terms_and_conditions_toggle)
        spamMeToggle = findViewById(R.id.gp_spam_me_toggle)
        spamMeText = findViewById(R.id.gp_spam_me_text)
        tvWhatToExpect = findViewById(R.id.tv_what_to_expect)
    }

    private fun setUpPasswordShowHide() {
        setupHidePasswordCheckbox(passwordVisibility, passwordValue)
    }

    private fun initializeViews() {
        // Validates the email address when the field loses focus
        emailAddress.onFocusChangeListener = this

        // Starts as "show password" to match the hidden starting state set in
        // setupHidePasswordCheckbox.
        findViewById<AppCompatImageButton>(R.id.gp_password_visibility_btn).contentDescription = getString(R.string.show_password)

        // The visible button only flips the hidden checkbox; that checkbox's change listener does
        // the actual switch.
        findViewById<AppCompatImageButton>(R.id.gp_password_visibility_btn).setOnClickListener {
            passwordVisibility.toggle()
        }

        tvWhatToExpect.apply {
            contentDescription = getString(R.string.section_collapsed_description, getString(R.string.what_can_i_expect_to_receive))
        }
    }

    private fun setExpectedMessage() {
        val expectMessage = getExpectMessage()
        val expectMessageTextView = findViewById<AppCompatTextView>(R.id.gp_txt_what_to_expect_msg)
        expectMessageTextView.text = expectMessage
    }

    /**
     * Each line of the resource gets a bullet with a 16 dp gap and is followed by a blank line;
     * the span covers only the line's text. The final trim drops the last pair of newlines, so
     * "A\nB" gives a bulleted "A", an empty line, then a bulleted "B".
     */
    private fun getExpectMessage(): SpannableStringBuilder {
        val gapWidth = ViewUtil.dpToPixels(16, this)
        val expectList = getString(R.string.global_permission_expected_message).split("\n")
        val expectMessageText = SpannableStringBuilder()
        for (expectMsg in expectList) {
            val spannableMessage = SpannableString(expectMsg + "\n\n")
            val bulletSpan = BulletSpan(gapWidth)
            spannableMessage.setSpan(bulletSpan, 0, expectMsg.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            expectMessageText.append(spannableMessage)
        }
        return SpannableStringBuilder(expectMessageText.trim())
    }

    private fun initializeViewModels() {
        // The registration view model receives the application and the shared authentication
        // object.
        registrationViewModel =
        ViewModelProviders.of(this, RegistrationViewModelFactory(this.application, SingleProfile.authentication))[RegistrationViewModel::class.java]
        loginViewModel = ViewModelProviders.of(this)[LoginViewModel::class.java]
    }

    private fun setUpLayout() {
        setContentView(R.layout.register_sp_new)
    }

    /**
     * The postcode is upper-cased with UK rules, so "ab1 2cd" becomes "AB1 2CD". A missing
     * postcode stays null, and register then sends nothing.
     */
    private fun getIntentData() {
        intent?.let {
            postCode = intent.getStringExtra(REQUESTED_POSTCODE)?.toUpperCase(Locale.UK)
            quickRegistration = intent.getBooleanExtra(QUICK_REGISTRATION_ENABLED, false)
            dfp = null
        }
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // The check only runs when the email field loses focus and is not empty. Every blur sends
        // a new request, and a reply for an address no longer in the field is ignored.
        if (!hasFocus && !TextUtils.isEmpty(emailAddress.text.toString())) {
            val requestedEmail = emailAddress.text.toString()
            val emailRequestModel = ValidateEmailRequestModel(requestedEmail)
            compositeDisposable.add(registrationViewModel.validateEmail(emailRequestModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ResourceObserver<ValidateEmailResponse>() {
                    override fun onNext(emailValidationResponse: ValidateEmailResponse) {
                        if (emailAddress.text.toString() != requestedEmail) return
                        val status: String? = emailValidationResponse.status
                        emailValidationStatus = emailValidationResponse.validationStatus
                        // The label always gets the generic warning text, and isEnabled false
                        // undoes the enabled state that handleProfileError sets for the login
                        // link. The label is visible only when the status is "ERROR" in any case.
                        emailWarning?.text = getString(R.string.email_address_warning_message)
                        emailWarning?.isEnabled = false
                        emailWarning?.visibility =
                            if ("ERROR".equals(status, ignoreCase = true))
                                View.VISIBLE
                            else
                                View.GONE
                    }

                    override fun onError(e: Throwable) {
                        // Each observer disposes of itself when it ends. These subscriptions are
                        // added to compositeDisposable, so a reply that arrives after
                        // onDestroy does not reach onNext.
                        dispose()
                    }

                    override fun onComplete() {
                        dispose()
                    }
                }))
        }
    }

    /**
     * Fills the static parts of the form. The header is formatted with the postcode, and the email
     * field is pre-filled with a device account name that looks like an email; when several do,
     * the last one wins. Any exception from the account lookup only logs a warning and leaves the
     * field as it was.
     */
    private fun populateView() {
        supportActionBar?.title = getString(R.string.quick_registration)
        val greatNewsHeader: View? = findViewById(R.id.gp_great_news_header)
        greatNewsHeader?.visibility = View.GONE
        setText(R.id.gp_header_text, view, getString(R.string.register_header, postCode))
        try {
            val accountManager = AccountManager.get(this)
            if (accountManager != null) {
                val accounts = accountManager.accounts
                for (account in accounts) {
                    val name = account.name
                    if (name != null && Patterns.EMAIL_ADDRESS.matcher(name).matches()) {
                        setText(R.id.gp_email_value, view, name)
                    }
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "failed to prepopulate email", e)
        }
        setExpectedMessage()
        populateGlobalPermissionSpamMeDetails()

        populateTermsAndConditionsText()
        // Quick registration makes the password keyboard show Done; otherwise it shows Next.
        if (quickRegistration) {
            switchViewToQuickReg(true)
        } else {
            setPasswordForQuickReg(false)
        }
    }

    private fun populateGlobalPermissionSpamMeDetails() {
        val privacyCenterTextView = findViewById<TextView>(R.id.gp_privacy_center_text)
        privacyCenterTextView.text = HtmlCompat.fromHtml(getString(R.string.our_privacy_centre_provides_more_details_on_marketing_how_we_use_your_information_and_about_your_privacy_rights_you_can_unsubscribe_any_time), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    private fun getSpamMeText(): String {
        var sapmMeText = if(registrationViewModel.isPermissionCenterEnabled()) {
            getString(R.string.register_spam_me_permission_center)
        } else {
            getString(R.string.register_spam_me)
        }
        return sapmMeText
    }

    /**
     * The colour and bold spans run from the first occurrence of the link phrase to the end of the
     * text, so the phrase is expected to end the sentence.
     */
    private fun populateTermsAndConditionsText() {
        val str = getString(R.string.register_terms_and_conditions)
        val link = getString(R.string.register_terms_and_conditions_link)
        val boldSpan = StyleSpan(Typeface.BOLD)
        val builder = SpannableStringBuilder(str)
        builder.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources,
            R.color.secondary_color, null)), builder.indexOf(link), builder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        builder.setSpan(boldSpan, builder.indexOf(link), builder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        setText(R.id.gp_terms_and_conditions_text, view, builder)
    }

    private fun wireListeners() {
        // Taps on the terms and privacy texts open their URLs in a custom tab, and a failure shows
        // an error dialog.
        termsAndConditionsText.setOnClickListener {
            openWebPage(this, SharedPreferencesUtil.getTermsAndConditionsUrl(this), true)
        }
        registerButton.setOnClickListener {
            verifyInputAndRegister()
        }

        // Clearing focus here also fires the email field's focus listener if that field had focus,
        // so ticking a box can start an email check.
        termsAndConditionsToggle.setOnClickListener {
            ViewUtil.hideKeyboard(it)
            clearFocus()
        }

        spamMeToggle.setOnClickListener {
            ViewUtil.hideKeyboard(it)
            clearFocus()
        }

        spamMeText.setOnClickListener {
            openWebPage(this, SharedPreferencesUtil.getPrivacyPolicyUrl(this), true)
        }
        val privacyCenterTextView: TextView = findViewById(R.id.gp_privacy_center_text)
        privacyCenterTextView.setOnClickListener {
            openWebPage(this, SharedPreferencesUtil.getPrivacyPolicyUrl(this), true)
        }
        val whatToExpectLayout: LinearLayout = findViewById(R.id.ll_what_to_expect)
        // Tapping the row flips the toggle; the toggle's listener below shows or hides the
        // message.
        whatToExpectLayout.setOnClickListener {
            val toggleButton: AppCompatToggleButton = findViewById(R.id.gp_toggle_what_to_expect)
            toggleButton.toggle()
        }
        val toggleButton: AppCompatToggleButton = findViewById(R.id.gp_toggle_what_to_expect)
        // Opening the message moves focus to it so a screen reader reads it next, and the header's
        // spoken state follows the toggle.
        toggleButton.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) {
                val expectMessage = findViewById<AppCompatTextView>(R.id.gp_txt_what_to_expect_msg)
                expectMessage.visible()
                expectMessage.requestFocus()
                tvWhatToExpect.apply {
                    contentDescription = getString(R.string.section_expanded_description, getString(R.string.what_can_i_expect_to_receive))
                }
            } else {
                val expectMessage = findViewById<AppCompatTextView>(R.id.gp_txt_what_to_expect_msg)
                expectMessage.gone()
                expectMessage.clearFocus()
                tvWhatToExpect.apply {
                    contentDescription = getString(R.string.section_collapsed_description, getString(R.string.what_can_i_expect_to_receive))
                }
            }
        }
    }

    /**
     * Clearing the focused view fires its focus listener, so if the email field had focus this
     * starts an email check.
     */
    private fun clearFocus() {
        view?.findFocus()?.clearFocus()
    }

    /**
     * A null transformation method shows the text plainly, while the password transformation hides
     * it. The icon and its spoken label always offer the opposite action, and the cursor is put
     * back at the end after each switch.
     */
    private fun setupHidePasswordCheckbox(showHidePassword: CheckBox, passwordView: EditText) {
        showHidePassword.setOnCheckedChangeListener { _, keepPasswordVisible ->
            if (keepPasswordVisible) {
                passwordView.transformationMethod = null
                findViewById<AppCompatImageButton>(R.id.gp_password_visibility_btn).setImageResource(R.drawable.ic_not_visible)
                findViewById<AppCompatImageButton>(R.id.gp_password_visibility_btn).contentDescription = getString(R.string.hide_password)
            } else {
                passwordView.transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<AppCompatImageButton>(R.id.gp_password_visibility_btn).setImageResource(R.drawable.ic_visible)
                findViewById<AppCompatImageButton>(R.id.gp_password_visibility_btn).contentDescription = getString(R.string.show_password)
            }
            passwordView.setSelection(passwordView.text.toString().length)
        }
        // Starts with the password hidden
        showHidePassword.isChecked = false
    }

    /**
     * Returns true when the custom tab launched. On failure it returns false and, when asked,
     * shows a dialog for the cause: no browser, a security exception, or anything else.
     */
    private fun openWebPage(context: Context, url: String, showErrorDialog: Boolean): Boolean {
        var errorResId = 0
        var def = true
        try {
            val builder = CustomTabsIntent.Builder()
            builder.enableUrlBarHiding().setShowTitle(true).setToolbarColor(ContextCompat.getColor(context, R.color.asda_dark_green))
            val customTabsIntent = builder.build()
            customTabsIntent.launchUrl(context, Uri.parse(url))
        } catch (e: ActivityNotFoundException) {
            errorResId = R.string.error_browser_not_found
            def = false
        } catch (e: SecurityException) {
            errorResId = R.string.error_browser_security_exception
            def = false
        } catch (e: Throwable) {
            errorResId = R.string.oops_error
            def = false
        }

        if (errorResId != 0 && showErrorDialog) {
            val errText = context.getString(errorResId)
            displayErrorDialog(null, errText, context, null)
        }
        return def
    }

    /**
     * With false, it also clears focus and scrolls back to the top when the container is a
     * ScrollView. Both paths then set the password IME action.
     */
    private fun switchViewToQuickReg(toQuickReg: Boolean) {
        if (toQuickReg) {
            quickRegistration = true
        } else {
            quickRegistration = false
            view?.findFocus()?.clearFocus()
            if (view is ScrollView) {
                (view as ScrollView).smoothScrollTo(0, 0)
            }
        }
        setPasswordForQuickReg(toQuickReg)
    }

    /**
     * IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking over the screen with a full-screen
     * editor in landscape.
     */
    private fun setPasswordForQuickReg(toQuickReg: Boolean) {
        val passwordEditor: EditText = findViewById(R.id.gp_password_value)
        val imeOptionDone = if (toQuickReg) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT
        val imeShowXSearch = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        passwordEditor.imeOptions = imeOptionDone or imeShowXSearch
    }

    /**
     * Any exception while building or showing the dialog is swallowed.
     */
    private fun displayErrorDialog(title: String?, errorText: String, context: Context, onDismissListener: DialogInterface.OnDismissListener? = null) {
        try {
            val alert = createAlertDialog(title, errorText, context, null)
            if (onDismissListener != null) {
                alert.setOnDismissListener(onDismissListener)
            }
            alert.show()
        } catch (ignore: Exception) {

        }
    }

    /**
     * The title is set only when it is non-empty; a null click listener makes the OK button simply
     * close the dialog.
     */
    private fun createAlertDialog(title: String?, message: String?, context: Context, clickListener: DialogInterface.OnClickListener?): Dialog {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        builder.setCancelable(true).setPositiveButton(context.getString(android.R.string.ok), clickListener)
        return builder.create()
    }

    /**
     * A missing parent or view does nothing, and null text is shown as an empty string.
     */
    private fun setText(viewId: Int, parent: View?, text: CharSequence?) {
        val textView = parent?.findViewById<TextView>(viewId)
        textView?.text = text ?: ""
    }

    /**
     * Builds the request from the form: one Tnc entry tagged "GHS" with the checkbox value, then
     * the email, password, marketing consent and last email check status. Because of
     * short-circuiting, verify runs only when the terms are accepted. Unticked terms always report
     * ERROR_TERMS_AND_CONDITIONS with its code prefixed "local_", which getErrorHeaderAndField
     * maps to the terms error label; otherwise the error set by verify is shown.
     */
    private fun verifyInputAndRegister() {
        val spamMeConsent = spamMeToggle.isChecked
        val registrationInfo = RegistrationInfo()
        val isTncAccepted = getBoolean(termsAndConditionsToggle.isChecked)
        val tnc = Tnc("GHS", isTncAccepted)
        registrationInfo.tnc = arrayOf(tnc)

        val basicInformation = BasicInformation()
        basicInformation.email = emailAddress.text.toString()
        basicInformation.password = passwordValue.text.toString()
        basicInformation.marketingPreference = getBoolean(spamMeConsent)
        basicInformation.emailValStatus = emailValidationStatus

        registrationInfo.basicInfo = basicInformation
        if (checkBoolean(tnc.acceptance) && basicInformation.verify()) {
            register(registrationInfo)
        } else {
            if (!checkBoolean(tnc.acceptance)) {
                basicInformation.error = RegistrationInfo.RegistrationError.ERROR_TERMS_AND_CONDITIONS
            }
            showError("local_" + basicInformation.error?.code, basicInformation.error?.getDescription(this))
        }
    }

    /**
     * Clears the marks of earlier errors, then sends the request for the stored postcode.
     */
    private fun register(registrationInfo: RegistrationInfo) {
        resetPreviousErrorsUiIfAny()

        // The progress dialog is shown after the postCode check, so it only appears when a
        // request is made.
        postCode?.let {
            val pd = getProgressDialog()
            // retryWhen passes each error to getPxReponse. When that yields a response, the
            // observable from handlePxResponse decides the outcome: an item resubscribes and
            // repeats the request, while an error ends the stream. When it yields null, the
            // original error goes to onError.
            registrationViewModel.createProfile(registrationInfo, it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen{errorObservable ->
                    errorObservable.flatMap { error ->
                        val retryResponse = PerimeterxManager.getPxReponse(error)
                        retryResponse?.let {
                            PerimeterxManager.handlePxResponse(HttpURLConnection.HTTP_PRECON_FAILED, it)
                        } ?: Observable.error<Any>(error)
                    }
                }
                .subscribeWith(object : ResourceObserver<ProfileBaseState>() {
                    override fun onNext(profileState: ProfileBaseState) {
                        // Each emitted state goes through observeLiveData, which may wait for the
                        // bootstrap before handling it.
                        observeLiveData(profileState, pd, registrationInfo)
                    }

                    override fun onError(e: Throwable) {
                        // A stream error is logged as a failure with an empty email if none was
                        // given. The dialog is dismissed and a general error message is
                        // shown.
                        registrationViewModel.logRegistrationFailureEvent(registrationInfo.basic?.email ?: "" , ProfileErrorState(e) )
                        pd?.apply {
                            try {
                                dismiss()
                            } catch (ignore: Throwable) {
                            }
                        }
                        displayErrorDialog(null, getString(R.string.oops_error), this@RegisterSpActivity)
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    private fun observeLiveData(profileState: ProfileBaseState, pd: ProgressDialog?, registrationInfo: RegistrationInfo) {
        // Profile errors are shown right away without waiting for the bootstrap to complete
        if (profileState is ProfileErrorState) {
            handleRegisterOnNext(profileState, pd, registrationInfo)
        } else {
            // Loading and loaded states wait for the bootstrap to finish. Each state replaces the
            // earlier observer tied to this activity, so one bootstrap signal runs one handler.
            SingleProfile.authentication.boostrapCompletionLiveData.removeObservers(this)
            // LiveData hands a new observer its latest value once the activity is started, so a
            // bootstrap that had already completed still triggers handling. The observer stays
            // registered until the next state replaces it or the activity is destroyed.
            SingleProfile.authentication.boostrapCompletionLiveData.observe(this, Observer {
                val profile = BootstrapManager.getBootstrapResponse()?.data?.bootstrap?.profile
                // Without a profile, the error activity clears the task and the state is not
                // handled.
                if (profile == null) {
                    // No profile from the bootstrap: show the error activity
                    startErrorActivity()
                    return@Observer
                }
                handleRegisterOnNext(profileState, pd, registrationInfo)
            })
        }
    }

    /**
     * Opens the error screen with type "BOOTSTRAP". CLEAR_TASK together with NEW_TASK removes this
     * task's activities, this form included.
     */
    private fun startErrorActivity() {
        val errorIntent = Intent(this, AsdaErrorActivity::class.java)
        errorIntent.putExtra("ERROR_TYPE", "BOOTSTRAP")
        errorIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(errorIntent)
    }

    /**
     * Undoes showError's marks on the email and password fields and hides the terms error and the
     * email warning before a new attempt.
     */
    private fun resetPreviousErrorsUiIfAny(){
        val emailTextInputLayout  = findViewById<TextInputLayout>(R.id.gp_email_text)
        emailTextInputLayout.error = null
        emailTextInputLayout.editText?.setBackgroundResource(R.drawable.edittext_selector)
        val passTextInputLayout = findViewById<TextInputLayout>(R.id.gp_password_text)
        passTextInputLayout.error = null
        passTextInputLayout.editText?.setBackgroundResource(R.drawable.edittext_selector)
        findViewById<View>(R.id.gp_terms_and_conditions_err).gone()
        emailWarning?.gone()
    }

    /**
     * A loading state leaves the progress dialog showing. Loaded and error states close it first,
     * and errors are also logged with the email, or an empty string when there is none.
     */
    private fun handleRegisterOnNext(profileState: ProfileBaseState, pd: ProgressDialog?, registrationInfo: RegistrationInfo) {
        when (profileState) {
            is ProfileLoadingState -> {
            }
            is ProfileLoadedState -> {
                pd?.apply {
                    try {
                        dismiss()
                    } catch (ignore: Throwable) {
                    }
                }
                handleProfileLoaded(profileState)
            }
            is ProfileErrorState -> {
                pd?.apply {
                    try {
                        dismiss()
                    } catch (ignore: Throwable) {
                    }
                }
                registrationViewModel.logRegistrationFailureEvent(registrationInfo.basic?.email ?: "", profileState)
                handleProfileError(profileState)
            }
        }
    }

    /**
     * Shows the dialog at once; register's handlers close it.
     */
    private fun getProgressDialog() = CustomProgressDialog.create(this).apply {
        setCancelable(false)
        setMessage(resources.getString(R.string.saving_in_progress))
        isIndeterminate = true
        show()
    }

    /**
     * Chooses how to show a failed registration. A message equal to the local email_exists_message
     * text turns the warning into a link that closes this screen and opens login. With strong
     * passwords on, a password_policy_error code goes through showError and opens the rules
     * section if it is closed. Any other error shows its message in an alert.
     */
    private fun handleProfileError(profileState: ProfileErrorState) {
        if(getString(R.string.email_exists_message) == profileState.error) {
            emailWarning?.text = getString(R.string.email_exists_message)
            emailWarning?.visible()
            val str = getString(R.string.email_exists_message)
            val link = getString(R.string.logging_in_link)
            val builder = SpannableStringBuilder(str)
            // Only the phrase itself is coloured, from its first index to that index plus its
            // length, while the whole label is clickable.
            builder.setSpan(ForegroundColorSpan(hyperlinkColor), builder.indexOf(link),
                builder.indexOf(link) + link.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            emailWarning?.text = builder
            emailWarning?.isEnabled = true
            emailWarning?.setOnClickListener {
                finish()
                startActivity(Intent(this, LoginSpActivity::class.java))
            }
        } else {
            emailWarning?.gone()
            if (AsdaSingleProfileConfig.featureSettingsManager.isStrongPasswordEnabled(this)
                    && profileState.errorCode == getString(R.string.password_policy_error)) {
                showError(profileState.errorCode, profileState.error)
                val strongPassBody = findViewById<View>(R.id.llBody)
                val strongPassHeader = findViewById<View>(R.id.llStrongPass)
                if (strongPassBody.visibility == View.GONE) {
                    strongPassHeader.performClick()
                }
            }
            else {
                DialogFactory.createAlertDialog(profileState.error, this).show()
            }
        }
    }

    /**
     * Only loginResponse 1 records the success event and returns RESULT_OK; any other value just
     * hides the keyboard and keeps the screen open. The tracked profile id comes from the
     * bootstrap when it has one, and otherwise from userViewResponse.
     */
    private fun handleProfileLoaded(profileState: ProfileLoadedState) {
        when (profileState.loginResponse) {
            1 -> {
                val profileResponse = profileState.profileResponse
                profileResponse?.let {
                    val profileId = if (BootstrapManager.getProfileId() != null) BootstrapManager.getProfileId() else SingleProfile.authentication.userViewResponse?.profileId
                    val storeId = SingleProfile.authentication.userViewResponse?.storeId
                    val marketingPreference = profileResponse.basic?.marketingPreference

                    val registerSuccessEvent = RegisterSuccessEvent(profileId, storeId, postCode, marketingPreference, "SP", null)
                    SingleProfile.tracker?.trackEvent(registerSuccessEvent)
                }
                setActivityResult()
            }
        }
        view?.let { ViewUtil.hideKeyboard(it) }
    }

    /**
     * Returns the bypass data to the caller and closes the screen.
     */
    private fun setActivityResult() {
        val bundleExtra = intent.getBundleExtra("bypass_data")
        setResult(RESULT_OK, Intent().putExtra("bypass_data", bundleExtra))
        finish()
    }

    /**
     * Maps an error to a pair of label id and field id, checking the cases in order. Email codes,
     * or a message containing "email" or "login", pick the email input. The no-password code, or
     * "password", picks the password input. The terms code picks the terms error label for both
     * ids, and anything else picks the sub header with field -1, so nothing is focused. The
     * message is lower-cased first, so "Password too short" picks the password input, and a
     * message naming both email and password picks the email input.
     */
    private fun getErrorHeaderAndField(code: String?, errorMsg: String?): Pair<Int, Int> {
        var errorMessageHeading = R.id.gp_email_text
        var errorMessageErroneousField = R.id.gp_email_value
        val msg = errorMsg?.toLowerCase(Locale.UK) ?: ""
        when {
            code == "local_${RegistrationInfo.RegistrationError.ERROR_NO_EMAIL.code}" ||
                    msg.contains("email") ||
                    msg.contains("login") ||
                    code == "local_${RegistrationInfo.RegistrationError.ERROR_INVALID_EMAIL_FORMAT.code}"
            -> {
                errorMessageHeading = R.id.gp_email_text
                errorMessageErroneousField = R.id.gp_email_value
            }
            code == "local_${RegistrationInfo.RegistrationError.ERROR_NO_PASSWORD.code}" ||
                    msg.contains("password")
            -> {
                errorMessageHeading = R.id.gp_password_text
                errorMessageErroneousField = R.id.gp_password_value
            }
            code == "local_${RegistrationInfo.RegistrationError.ERROR_TERMS_AND_CONDITIONS.code}"
            -> {
                errorMessageHeading = R.id.gp_terms_and_conditions_err
                errorMessageErroneousField = errorMessageHeading
            }
            else -> {
                Log.w(TAG, "unknown error '$code' use 'local_${RegistrationInfo.RegistrationError.ERROR_NO_TITLE.code}'")
                errorMessageErroneousField = -1
                errorMessageHeading = R.id.gp_sub_header_text
            }
        }
        val combinedResIds =
        Pair(errorMessageHeading, errorMessageErroneousField)


        return combinedResIds
    }

    /**
     * The last label that showError changed, with its previous text and visibility; a null
     * textToRestore means nothing is pending. The next showError call puts these values back.
     */
    private var textVisibilityToRestore = 0
    private var textToRestore: CharSequence? = null
    private var textFieldToRestore = 0

    /**
     * Restores the previous error label first, then finds the new label and field, moves focus,
     * writes the message into the label according to its view type, and scrolls the container to
     * it. A TextView label, such as the terms error, gets the message in red and is made visible.
     * On the next call it gets its old text, black colour and old visibility back.
     */
    private fun showError(code: String?, errorMessageHeading: String?) {
        // see if we have something to restore from previous invalid action
        textToRestore?.let {
            val view = findViewById<TextView?>(textFieldToRestore)
            view?.apply {
                when (this) {
                    is FloatLabel -> {
                        clearError()
                    }
                    else -> {
                        text = textToRestore
                        setTextColor(Color.BLACK)
                        setVisibility(textVisibilityToRestore)
                    }
                }
            }
            // we processed stored data - clear old data
            textToRestore = null
        }

        val combinedResIds = getErrorHeaderAndField(code, errorMessageHeading)

        val errorMessageHeadingId: Int = combinedResIds.first
        val erroneousViewId = combinedResIds.second
        requestFocusToErrorField(erroneousViewId, errorMessageHeading)
        val view: View? = this.view?.findViewById(errorMessageHeadingId)
        // set error and update view values
        if (view != null && view is TextInputLayout) {

            val errorTextView = view
            val displayMessageFromField = errorTextView.editText?.text
            errorTextView.error = errorMessageHeading ?: ""
            errorTextView.editText?.setBackgroundResource(R.drawable.edittext_red_bottom_line)
        }
        if (view != null && view is FloatLabel) {
            val floatLabel = view
            val originalText = floatLabel.text
            if (TextUtils.isEmpty(errorMessageHeading)) {
                floatLabel.setError()
            } else {
                floatLabel.setError(errorMessageHeading)
            }
            setRestoreData(floatLabel, errorMessageHeadingId, originalText)
        }
        if (view != null && view is TextView) {
            view.apply {
                val originalText = text
                text = errorMessageHeading ?: ""
                setTextColor(Color.RED)
                setRestoreData(this, errorMessageHeadingId, originalText)
            }
        }
        if (view != null) {
            val errorView = view
            val handler = Handler()
            // Posted so the scroll runs after the label's new text and visibility are laid out; a
            // top below 1 scrolls to the very top.
            handler.post {
                errorView.let {
                    if (errorView.top < 1) {
                        (this.view as ScrollView).smoothScrollTo(0, 0)
                    } else {
                        (this.view as ScrollView).smoothScrollTo(0, errorView.top)
                    }
                }
            }
        }
    }

    /**
     * Clearing the current focus may itself start an email check. A field of -1 gets no focus.
     * Otherwise focus moves only if the view is focusable in touch mode, and only an
     * AppCompatTextView also announces the message.
     */
    private fun requestFocusToErrorField(field: Int, errorMessageForAnnouncement: String?) {
        view?.findFocus()?.clearFocus()
        if (field >= 0) {
            val errorTextView = findViewById<View?>(field)
            if (errorTextView?.isFocusableInTouchMode == true) {
                errorTextView.requestFocus()

                if (errorTextView is AppCompatTextView) {
                    errorTextView.announceForAccessibility(errorMessageForAnnouncement)
                }
            }
        }
    }

    /**
     * Saves restore data only when the label's text actually changed, so a label that already
     * holds the same text saves nothing. In that case the label is left as it was; otherwise it is
     * made visible.
     */
    private fun setRestoreData(view: TextView, header: Int, originalText: CharSequence?) {
        if (view.text.toString() != originalText.toString()) {
            textToRestore = originalText
            textFieldToRestore = header
            textVisibilityToRestore = view.visibility
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Disposes of the pending email checks.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }
}
