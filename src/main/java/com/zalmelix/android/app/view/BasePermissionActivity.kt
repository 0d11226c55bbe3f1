package com.zalmelix.android.app.view

/**
 * Tag used to find the permission fragment in the fragment manager.
 */
const val PERMISSION_FRAGMENT = "push_permission_fragment"
private const val TAG = "BasePermissionActivity"
