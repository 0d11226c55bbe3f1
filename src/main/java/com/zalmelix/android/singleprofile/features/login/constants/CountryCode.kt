/*
 * International dialling prefixes for five countries, kept as strings with the leading plus.
 */
package com.zalmelix.android.singleprofile.features.login.constants

interface CountryCode {
    companion object {
        val UK = "+44"
        val INDIA = "+91"
        val PAKISTAN = "+92"
        val IRELAND = "+353"
        val POLAND = "+48"
    }
}
