/*
 * Supplies both profile ids, preferring the bootstrap profile id, then the matching field of the
 * signed-in user's view response, else an empty string.
 */
package com.zalmelix.android.service.base

import com.zalmelix.android.authorization.BootstrapManager
import com.zalmelix.android.restapi.service.base.interfaces.InterfaceProfileIdEmitter

class ProfileIdEmitter: InterfaceProfileIdEmitter {
    /**
     * When a bootstrap id is present both getters return it, so the two values are equal.
     */
    override val profileId: String
        get() = if (BootstrapManager.getProfileId() != null){
            BootstrapManager.getProfileId()?: ""
        }else{
            Authentication.getInstance().userViewResponse?.profileId?: ""
        }

    override val singleProfileId: String
        get() = if (BootstrapManager.getProfileId() != null){
            BootstrapManager.getProfileId()?: ""
        }else{
            Authentication.getInstance().userViewResponse?.singleProfileId?: ""
        }
}
