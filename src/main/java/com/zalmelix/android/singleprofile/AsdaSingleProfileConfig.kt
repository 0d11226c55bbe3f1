/*
 * Process-wide holder for the service interfaces the single-profile feature depends on. They are
 * assigned from outside rather than injected here.
 */
package com.zalmelix.android.singleprofile

import com.zalmelix.android.analytics.interfaces.ITracker
import com.zalmelix.android.base.interfaces.IBookSlotHelper
import com.zalmelix.android.base.interfaces.ICMSRepository
import com.zalmelix.android.restapi.interfaces.IFeatureSettingManager
import com.zalmelix.android.restapi.service.base.IAsdaService
import com.zalmelix.android.restapi.service.base.IAuthentication
import com.zalmelix.android.singleprofile.interfaces.IAccountFragmentTagParser
import com.zalmelix.android.singleprofile.interfaces.ISingleProfileHelper

object AsdaSingleProfileConfig {

    /**
     * Every field is lateinit with no default, so startup code must assign each one before any
     * reader touches it. Otherwise the read throws UninitializedPropertyAccessException, and
     * nothing in this object sets them.
     */
    lateinit var tracker: ITracker
    lateinit var authentication: IAuthentication
    lateinit var cmsRepository: ICMSRepository
    lateinit var singleProfileHelper: ISingleProfileHelper
    lateinit var asdaService: IAsdaService
    lateinit var featureSettingsManager: IFeatureSettingManager
    lateinit var bookSlotHelper: IBookSlotHelper
    lateinit var accountFragmentTagParser: IAccountFragmentTagParser

}
