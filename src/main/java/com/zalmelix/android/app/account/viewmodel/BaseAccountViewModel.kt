/*
 * Backs the account screens by filling a FragmentInfoParserModel with feature flags, a title and
 * the privacy-policy URL, then passing it to AccountFragmentTagParser to choose the fragment to
 * show. It also exposes the web event stream from WebEventCallback, maps a web event to its owning
 * page through FragmentRemoveParser, and sends page-view events to the tracker. The feature-flag
 * and tracker values are read fresh on each call.
 */
package com.zalmelix.android.app.account.viewmodel

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.app.account.datasource.GetFragmentTitleDataSource
import com.zalmelix.android.singleprofile.features.account.model.FragmentInfoParserModel
import com.zalmelix.android.app.account.parser.AccountFragmentTagParser
import com.zalmelix.android.app.account.parser.FragmentRemoveParser
import com.zalmelix.android.app.account.parser.OpenUrlParser
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.web.datasource.WebEventCallback
import com.zalmelix.android.base.core.web.model.WebViewEventModel
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.login.validator.PhoneNumberLoginFeatureFlagValidator
import com.zalmelix.android.singleprofile.features.permissioncenter.validator.PermissionCenterFeatureFlagValidator

class BaseAccountViewModel(application: Application) : AndroidViewModel(application) {

    private val accountFragmentTagParser = AccountFragmentTagParser()
    private val fragmentRemoveParser = FragmentRemoveParser()

    private val titleDataSource = GetFragmentTitleDataSource()

    val openUrlParser: OpenUrlParser = OpenUrlParser()

    /**
     * Read once from WebEventCallback.event when the view model is built.
     */
    val webEventLiveData: LiveData<BaseStateResponse<WebViewEventModel>> =
        WebEventCallback.event

    /**
     * Mutates the caller's model in place before parsing, so the caller's object keeps the added
     * values afterwards; the title is looked up from the tag already set on input, so the tag must
     * be filled before calling.
     */
    fun parse(input: FragmentInfoParserModel): BaseFragment? {
        input.apply {
            phoneNumberLoggedIn = isPhoneNumberLoginEnabled()
            title = titleDataSource.execute(getApplication(), this.tag)
            permissionCenterEnabled = isPermissionCenterEnabled()
            privacyPolicy = SharedPreferencesUtil.getPrivacyPolicyUrl(getApplication())
        }

        return accountFragmentTagParser.parse(input)
    }

    /**
     * An empty pageName falls back to "My Account" as the page name; if no tracker is available,
     * nothing is sent.
     */
    fun trackPageViewEvent (pageName : String){
        if(pageName.isNotEmpty()){
            tracker?.trackPageView(PageViewEvent(pageName,"My Account","My Account"))
        } else {
            tracker?.trackPageView(PageViewEvent("My Account","My Account","My Account"))
        }
    }

    fun getWebPageOwner(response: BaseStateResponse<WebViewEventModel>): String? {
        return fragmentRemoveParser.parse(response)
    }

    fun isPhoneNumberLoginEnabled(): Boolean {
        return phoneNumberLoginFeatureFlagValidator.validate(getApplication())
    }

    fun isPermissionCenterEnabled(): Boolean {
        return permissionCenterFeatureFlagValidator.validate(getApplication())
    }

    /**
     * Exposed so tests can reach the validator; isPhoneNumberLoginEnabled uses it at call time, so
     * declaring it below the methods does not matter.
     */
    @VisibleForTesting
    val phoneNumberLoginFeatureFlagValidator: PhoneNumberLoginFeatureFlagValidator =
        PhoneNumberLoginFeatureFlagValidator()

    @VisibleForTesting
    val permissionCenterFeatureFlagValidator: PermissionCenterFeatureFlagValidator =
        PermissionCenterFeatureFlagValidator()

    /**
     * Fetched from SingleProfile on every access, so it may be null at any call.
     */
    @get:VisibleForTesting
    val tracker : ITracker?
        get() = SingleProfile.getTracker()
}
