/*
 * Holds an action name and two payload keys for fragment-switch events.
 */
package com.zalmelix.android.restapi.constants

object FragmentSwitchedEvent {

    const val ACTION = "FragmentSwitched"
    const val KEY_TAG = "tag"
    const val KEY_ACTIVITY_HASH_CODE = "AsdaActivity"

}
