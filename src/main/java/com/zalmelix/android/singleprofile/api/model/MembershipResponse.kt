/*
 * Membership list for a profile, built on the local Response base; Membership is an inner class,
 * so each instance needs an outer MembershipResponse.
 */
package com.zalmelix.android.singleprofile.api.model

/**
 * Response object for the "membership" operations.
 */
class MembershipResponse : Response() {

    var profile: String? = null
    var memberships: Array<Membership>? = null

    inner class Membership {
        var id: String? = null
        var membershipId: String? = null
        var autoRenew: Boolean = false
        var startDate: Int = 0
        var endDate: Int = 0
        var deleted: Boolean = false
    }
}
