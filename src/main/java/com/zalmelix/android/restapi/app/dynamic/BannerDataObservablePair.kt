/*
 * Groups CMS banner contents and refinements with a flag that defaults to true; both arrays must
 * be set before they are read.
 */
package com.zalmelix.android.restapi.app.dynamic

import com.zalmelix.android.restapi.service.data.cms.Content
import com.zalmelix.android.restapi.service.data.cms.Refinement

class BannerDataObservablePair {
    lateinit var banners:Array<Content>
    var criteoBanner = true
    lateinit var refinements: Array<Refinement>
}
