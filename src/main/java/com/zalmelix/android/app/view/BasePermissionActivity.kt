package com.zalmelix.android.app.view

import android.content.Intent
import android.os.Bundle
import com.zalmelix.android.R
import com.zalmelix.android.base.core.view.actitivies.BaseAppCompatActivity

/**
 * Tag used to find the permission fragment in the fragment manager.
 */
const val PERMISSION_FRAGMENT = "push_permission_fragment"
private const val TAG = "BasePermissionActivity"

/**
 * Hosts the screens that ask for a permission. The intent names the screen to show under
 * [PERMISSION_FRAGMENT]; the subclass builds and pushes it.
 */
abstract class BasePermissionActivity : BaseAppCompatActivity() {

    override val fragmentContainer: Int
        get() = R.id.fragment_container

    /**
     * Shows the screen named by [permissionFragment], built from the extras of [intent].
     */
    abstract fun pushFragment(permissionFragment: String?, intent: Intent?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.container_fragment)
        // After a recreation the fragment manager restores the screen shown.
        if (savedInstanceState == null) {
            pushFragment(intent.getStringExtra(PERMISSION_FRAGMENT), intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        pushFragment(intent.getStringExtra(PERMISSION_FRAGMENT), intent)
    }
}
