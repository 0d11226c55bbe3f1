/*
 * Stores, reads and removes a single user ID string in a private SharedPreferences file. Each
 * method accepts a null Context; with null, writes and removals are skipped and reads return an
 * empty string.
 */
package com.zalmelix.android.app.base

import android.content.Context
import android.content.SharedPreferences

class SiteSpectPreferences {
    companion object {
        private const val SHARED_PREF_SITESPECT = "sitespect_abtesting_module"
        private const val PREF_SITESPECT_USER_ID = "DYN_USER_ID"
    }

    private fun getSharedPreferences(context: Context?): SharedPreferences? {
        return context?.getSharedPreferences(SHARED_PREF_SITESPECT, Context.MODE_PRIVATE)
    }

     fun removeSiteSpectUserID(context: Context?) {
        getSharedPreferences(context)?.edit()?.remove(PREF_SITESPECT_USER_ID)?.apply()
    }

    fun setSiteSpectUserID(context: Context?, userID: String?) {
        // A null, empty or blank ID is ignored and leaves any stored ID unchanged, so "  " does
        // not overwrite an existing value.
        if(userID == null || userID.isBlank() || userID.isEmpty())
            return

         getSharedPreferences(context)?.edit()?.putString(PREF_SITESPECT_USER_ID, userID)?.apply()
    }

     /**
      * Returns an empty string when no ID is stored or the context is null.
      */
     fun getSiteSpectUserID(context: Context?): String {
        return getSharedPreferences(context)?.getString(PREF_SITESPECT_USER_ID, "") ?: ""
    }

}
