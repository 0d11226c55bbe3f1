/*
 * Error screen with two ways out of a failed bootstrap. Retry swaps the content for a progress bar
 * and runs the bootstrap again for the current login state. On failure it restores the content; on
 * success it initialises the base core and restarts the main activity. Sign out works only while
 * the network is available: it shows a progress dialog, logs out, and restarts the main activity
 * once logout succeeds.
 */
package com.zalmelix.android.base.core.view.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.zalmelix.android.base.core.R
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.view.DialogFactory
import com.zalmelix.android.base.core.view.ui.gone
import com.zalmelix.android.base.core.view.ui.visible
import com.zalmelix.android.restapi.config.isFailed
import com.zalmelix.android.restapi.service.base.IAuthentication

class BootstrapErrorFragment : Fragment() {

    companion object {
        fun newInstance(): BootstrapErrorFragment {
            return BootstrapErrorFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_bootstrap_error, container, false)

        // The listeners are attached only if a context exists when the view is created; otherwise
        // both buttons do nothing.
        context?.let { context ->
            v.findViewById<Button>(R.id.btn_retry).setOnClickListener {
                showProgress()
                // A new attempt for the current login state. Observing with viewLifecycleOwner
                // stops updates once the view is destroyed.
                AsdaBaseCoreConfig.bootstrapManager.performBootstrap(
                    isLoggedIn = AsdaBaseCoreConfig.authentication.isLoggedIn(),
                    context = context
                ).observe(viewLifecycleOwner) { result ->
                    if (result.isFailed()) {
                        hideProgress()
                    } else {
                        // Core initialisation runs before the main activity is launched, so that
                        // activity starts with it already done.
                        AsdaBaseCoreConfig.productManager.initiliazeBaseCore(context)
                        startAsdaActivity()
                    }
                }
            }

            v.findViewById<Button>(R.id.btn_sign_out).setOnClickListener {
                // With no network, tapping sign out does nothing and shows no message.
                if (AsdaBaseCoreConfig.connectivityManager.isNetworkAvailable()) {
                    signOut(context)
                }
            }
        }

        return v
    }

    /**
     * These lookups go through the fragment's current view, so after the view is destroyed both
     * calls do nothing.
     */
    private fun showProgress() {
        view?.findViewById<View>(R.id.view_group)?.gone()
        view?.findViewById<View>(R.id.progressBar)?.visible()
    }

    private fun hideProgress() {
        view?.findViewById<View>(R.id.view_group)?.visible()
        view?.findViewById<View>(R.id.progressBar)?.gone()
    }

    private fun signOut(context: Context) {
        val progressDialog =
            DialogFactory.createDialog(
                1,
                context.getString(R.string.signing_out),
                context
            )

        progressDialog.show()
        // Only onLogoutSuccess is overridden, and it restarts the main activity.
        AsdaBaseCoreConfig.authentication
            .logout(object : IAuthentication.LogoutCallback {
                override fun onLogoutSuccess() {
                    startAsdaActivity()
                }
            })
    }

    private fun startAsdaActivity() {
        startActivity(Intent(context, AsdaBaseCoreConfig.mainController.getMainActivityClass()))
        // Finishing the host means back from the new main activity does not return to this error
        // screen.
        activity?.finish()
    }
}
