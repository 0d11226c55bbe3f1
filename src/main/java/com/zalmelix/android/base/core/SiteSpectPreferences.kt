/*
 * Persists one user identifier in a private SharedPreferences file. Every method accepts a null
 * Context and then does nothing or reads the value as empty.
 */
package com.zalmelix.android.base.core

import android.content.Context
import android.content.SharedPreferences

class SiteSpectPreferences {

    companion object{
        private const val SHARED_PREF_SITESPECT = "sitespect_abtesting_module"
        private const val PREF_SITESPECT_USER_ID = "DYN_USER_ID"
    }

    private fun getSharedPreferences(context: Context?): SharedPreferences?{
        return context?.getSharedPreferences(SHARED_PREF_SITESPECT, Context.MODE_PRIVATE)
    }

    fun removeSiteSpectUserID(context: Context?){
        getSharedPreferences(context)?.edit()?.remove(PREF_SITESPECT_USER_ID)?.apply()
    }

    fun setSiteSpectUserID(context: Context?, userID: String?){
        // Null, empty or whitespace-only IDs are ignored and leave any stored value in place.
        // apply writes asynchronously.
        if(userID.isNullOrBlank() || userID.isNullOrEmpty()) return
        getSharedPreferences(context)?.edit()?.putString(PREF_SITESPECT_USER_ID, userID)?.apply()
    }

    fun getSiteSpectUserID(context: Context?):String{
        // Returns an empty string when nothing is stored or the context is null.
        return getSharedPreferences(context)?.getString(PREF_SITESPECT_USER_ID, "")?:""
    }
}
