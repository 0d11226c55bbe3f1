/*
 * Backs the account screens by turning a FragmentInfoParserModel into the fragment to show,
 * tracking page views and exposing web view events. parse fills the model's title,
 * permission-center flag and privacy-policy URL from the title data source, the feature-flag
 * validator and shared preferences. It then hands the model to the configured account fragment tag
 * parser, whose result may be null. Web events come from a LiveData shared through
 * WebEventCallback, and getWebPageOwner extracts a string from such an event through
 * FragmentRemoveParser.
 */
package com.zalmelix.android.singleprofile.features.account.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.core.response.BaseStateResponse
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.web.datasource.WebEventCallback
import com.zalmelix.android.base.core.web.model.WebViewEventModel
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil
import com.zalmelix.android.singleprofile.AsdaSingleProfileConfig
import com.zalmelix.android.singleprofile.base.SingleProfile
import com.zalmelix.android.singleprofile.features.account.datasource.GetFragmentTitleDataSource
import com.zalmelix.android.singleprofile.features.account.model.FragmentInfoParserModel
import com.zalmelix.android.singleprofile.features.account.parser.FragmentRemoveParser
import com.zalmelix.android.singleprofile.features.account.parser.OpenUrlParser
import com.zalmelix.android.singleprofile.features.permissioncenter.validator.PermissionCenterFeatureFlagValidator

class BaseAccountViewModel(application: Application) : AndroidViewModel(application) {

    private val fragmentRemoveParser = FragmentRemoveParser()
    private val titleDataSource = GetFragmentTitleDataSource()
    val openUrlParser = OpenUrlParser()
    val webEventLiveData: LiveData<BaseStateResponse<WebViewEventModel>> = WebEventCallback.event
    val permissionCenterFeatureFlagValidator = PermissionCenterFeatureFlagValidator()

    fun parse(input: FragmentInfoParserModel): BaseFragment? {
        // parse changes the caller's model in place, and these three fields are overwritten on
        // every call.
        input.title = titleDataSource.execute(getApplication(), input.tag)
        input.permissionCenterEnabled = isPermissionCenterEnabled()
        input.privacyPolicy = SharedPreferencesUtil.getPrivacyPolicyUrl(getApplication())
        return AsdaSingleProfileConfig.accountFragmentTagParser.parse(input)
    }

    fun trackPageViewEvent(pageName: String) {
        // An empty page name falls back to "My Account", so every event carries a name; the other
        // two fields are always "My Account".
        if (pageName.isNotEmpty()) {
            // With a null tracker, nothing is sent.
            tracker?.trackPageView(PageViewEvent(pageName, "My Account", "My Account"))
        } else {
            tracker?.trackPageView(PageViewEvent("My Account", "My Account", "My Account"))
        }
    }

    fun getWebPageOwner(response: BaseStateResponse<WebViewEventModel>): String? {
        return fragmentRemoveParser.parse(response)
    }

    fun isPermissionCenterEnabled():Boolean{
        return permissionCenterFeatureFlagValidator.validate(getApplication())
    }

    /**
     * Looked up on every access rather than cached.
     */
    val tracker: ITracker?
        get() {
            return SingleProfile.getTracker()
        }
}
