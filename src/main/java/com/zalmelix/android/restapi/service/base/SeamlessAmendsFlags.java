package com.zalmelix.android.restapi.service.base;

import androidx.annotation.VisibleForTesting;

/**
 * Utility class that hold flags required for seamless amend logic
 * (flags determine if seamless amend feature should be activated
 * in a current session)
 *
 */
public class SeamlessAmendsFlags {

    /**
     * Global seamless amend switch
     */
    private boolean mGlobalFlagEnabled = true;

    /**
     * Store specific seamless amend switch
     */
    private boolean mStoreFlagEnabled = true;



    /**
     * Both switches start enabled; the field initialisers already do this as well.
     */
    public SeamlessAmendsFlags() {
        reset();
    }

    @VisibleForTesting
    public void setGlobalFlag(boolean enabled) {
        // Locks on the class object, so all instances share one lock.
        synchronized (SeamlessAmendsFlags.class) {
            mGlobalFlagEnabled = enabled;
        }
    }

    @VisibleForTesting
    public boolean getGlobalFlag() {
        synchronized (SeamlessAmendsFlags.class) {
            return mGlobalFlagEnabled;
        }
    }

    @VisibleForTesting
    public void setStoreFlag(boolean enabled) {
        synchronized (SeamlessAmendsFlags.class) {
            mStoreFlagEnabled = enabled;
        }
    }

    @VisibleForTesting
    public boolean getStoreFlag() {
        synchronized (SeamlessAmendsFlags.class) {
            return mStoreFlagEnabled;
        }
    }

    @VisibleForTesting
    public void reset() {
        synchronized (SeamlessAmendsFlags.class) {
            mStoreFlagEnabled = true;
            mGlobalFlagEnabled = true;
        }
    }

    /**
     * Method that provides information if seamless amend is in fact enabled
     *
     * @return true if seamless amend is enabled
     */
    @VisibleForTesting
    public boolean isEnabled() {
        // Seamless amend is on only when both the global and the store switches are on.
        synchronized (SeamlessAmendsFlags.class) {
            return mGlobalFlagEnabled && mStoreFlagEnabled;
        }
    }


}
