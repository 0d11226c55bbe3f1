package com.zalmelix.android.cxo.view.activities

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity
import com.zalmelix.android.cxo.CartManager
import com.zalmelix.android.cxo.R
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class SubstitutesInfoActivity : BaseAppCompatActivity() {
    val SCREEN_NAME = "About Substitutions"
    val TAG = "SubstituteInfoPresenter"
    private var view: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cxo_substitutions_info)

        // set the title in top bar
        supportActionBar?.title = getString(R.string.substitutions_title)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupDoorStepDeliveryInstruction()

    }

    private fun setupDoorStepDeliveryInstruction() {
        try {
            // The custom help text is shown only when the substitution message is enabled;
            // otherwise the layout's own text remains.
            if(CartManager.instance.isSubstitutionMessageEnabled){
                val substitutionHelpText = SharedPreferencesUtil.getSpecialSubstitutionsHelpText(applicationContext)
                val substitutionLinkText = SharedPreferencesUtil.getSpecialSubstitutionsLinkText(applicationContext)
                // If the link text is not found the help text is shown as it is, without a link.
                val substitutionHelpSeparatorIndex = substitutionHelpText.indexOf(substitutionLinkText)
                // Drops the character just before the link text and puts a single space back, then
                // wraps the link in bold underline, e.g. "See our policy" with link "policy"
                // becomes "See our <b><u>policy</u></b>". A link at the very start gets no space.
                val substitutionHelpTextNew = if (substitutionHelpSeparatorIndex < 0) substitutionHelpText else
                        (if (substitutionHelpSeparatorIndex > 0) substitutionHelpText.subSequence(0, substitutionHelpSeparatorIndex -1).toString() + " " else "") +
                        "<b><u>" + substitutionLinkText + "</u></b>" + substitutionHelpText.subSequence(substitutionHelpSeparatorIndex + substitutionLinkText.length, substitutionHelpText.length)
                // The whole text view opens the link, not only the highlighted words.
                findViewById<TextView>(R.id.doorstep_decision_information)?.setOnClickListener {
                    ViewUtil.openWebPage(SharedPreferencesUtil.getSpecialSubstitutionsLinkURL(applicationContext), applicationContext, "SubstitutesInfoActivity")
                }
                findViewById<TextView>(R.id.doorstep_decision_header)?.text = SharedPreferencesUtil.getSpecialSubstitutionsHelpTitle(applicationContext)
                findViewById<TextView>(R.id.doorstep_decision_information)?.text = Html.fromHtml(substitutionHelpTextNew)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Something went wrong while setting Substitution Policy Updates from Firebase")
        }
    }


}
