/*
 * Maps a tag string from a FragmentInfoParserModel to a new account-area fragment, and returns
 * null for tags it does not know. The three web-view URLs are each built once per parser instance:
 * the shared web base URL, then a query, then the Android platform suffix. Title, card,
 * permission-centre flag and privacy-policy fields are read from the input only by the branches
 * that use them.
 */
package com.zalmelix.android.app.account.parser

import com.zalmelix.android.app.account.singleprofile.view.SPAddEditPaymentCardFragment
import com.zalmelix.android.app.account.view.ChangePasswordFragment
import com.zalmelix.android.app.account.view.FeedbackFragment
import com.zalmelix.android.app.dp.view.ActiveDPFragment
import com.zalmelix.android.app.dp.view.ActiveDPTabbedFragment
import com.zalmelix.android.app.orders.OrderFragment
import com.zalmelix.android.app.recurringslot.RecurringSlotDetailsFragment
import com.zalmelix.android.app.settings.detail.view.SettingsFragment
import com.zalmelix.android.base.core.view.fragments.BaseFragment
import com.zalmelix.android.base.core.web.model.WebViewModel
import com.zalmelix.android.base.core.web.view.WebViewFragment
import com.zalmelix.android.restapi.service.base.AsdaServiceSettings
import com.zalmelix.android.singleprofile.features.account.model.FragmentInfoParserModel
import com.zalmelix.android.singleprofile.features.account.view.PhoneBookFragment
import com.zalmelix.android.singleprofile.features.account.view.SPPaymentCardsFragment
import com.zalmelix.android.singleprofile.features.account.view.instance
import com.zalmelix.android.singleprofile.interfaces.IAccountFragmentTagParser

class AccountFragmentTagParser : IAccountFragmentTagParser {

    /**
     * This suffix is appended after a query that already begins with a question mark, which is why
     * it starts with an ampersand.
     */
    private val platform = "&platform=android"
    /**
     * The URL is read when the parser is constructed, so a later change to asdaWebUrl does not
     * reach an existing instance.
     */
    private val personalDetailURL =
        AsdaServiceSettings.asdaWebUrl + "account?web_view=personal_details" + platform
    private val signInDetailURL =
        AsdaServiceSettings.asdaWebUrl + "account?web_view=signin_details" + platform
    private val permissionCenterURL =
        AsdaServiceSettings.asdaWebUrl + "account?enable_permission=true&web_view=permission_centre" + platform

    override fun parse(input: FragmentInfoParserModel): BaseFragment? {
        // Tags must match exactly and are case-sensitive, and both class-style names and
        // snake_case keys are used. SPAddEditPaymentCard passes card == null as its second
        // argument. A null card therefore gives true, while a supplied card gives false along with
        // that card.
        return when (input.tag) {

            "DPDetailsTabbedFragment" -> ActiveDPTabbedFragment.newInstance()

            "SPPaymentCardsFragment" ->
                SPPaymentCardsFragment.newInstance()

            "PhoneBookFragment" ->
                PhoneBookFragment.newInstance()

            "account_sign_in_details" ->
                WebViewFragment.newInstance(
                    WebViewModel(
                        "account_sign_in_details",
                        signInDetailURL,
                        title = input.title,
                    ),
                )

            "DPDetailsFragment" ->
                ActiveDPFragment()

            "OrderFragment" ->
                OrderFragment()

            "SPAddEditPaymentCard" ->
                SPAddEditPaymentCardFragment.newInstance(
                    input.card,
                    input.card == null,
                    false,
                    "basket",
                )

            "PersonalDetailsFragment" ->
                WebViewFragment.newInstance(
                    WebViewModel(
                        "PersonalDetailsFragment",
                        personalDetailURL,
                        title = input.title,
                    ),
                )

            "SPAddressesFragment" ->
                instance()

            "SettingsFragment" ->
                SettingsFragment()

            "FeedbackFragment" ->
                FeedbackFragment.newInstance(
                    "opt-in",
                    "asda_uk_grocery_mobile_optIn",
                    -1,
                    "",
                )

            "ChangePasswordFragment" ->
                ChangePasswordFragment.newInstance()

            "account_permission_center" ->
                if (input.permissionCenterEnabled) {
                    // Only this page receives the input's privacy-policy value, and it is passed
                    // as blockUrls.
                    WebViewFragment.newInstance(
                        WebViewModel(
                            "account_permission_center",
                            permissionCenterURL,
                            title = input.title,
                            blockUrls = input.privacyPolicy,
                        ),
                    )
                } else {
                    // With the permission centre disabled, this tag gives the same null as an
                    // unknown tag, so a caller cannot tell the two cases apart.
                    null
                }

            "RecurringSlotDetailsFragment" ->
                RecurringSlotDetailsFragment.newInstance()

            else -> {
                // Unknown or misspelled tags return null rather than throwing, so every caller
                // must handle a missing fragment.
                null
            }
        }
    }
}
