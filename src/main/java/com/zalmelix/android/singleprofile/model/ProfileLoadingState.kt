/*
 * A data-free ProfileBaseState variant held as one shared object instance.
 */
package com.zalmelix.android.singleprofile.model

object ProfileLoadingState: ProfileBaseState()
