/*
 * A LinearLayout banner that inflates its own content, styles itself and sets its own margins
 * during construction. Its close button both hides the banner and records through
 * SharedPreferencesUtil that it has been shown.
 */
package com.zalmelix.android.designlibrary.view.asdarewards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView

import com.zalmelix.android.designlibrary.R
import com.zalmelix.android.designlibrary.utils.dpToPixels
import com.zalmelix.android.designlibrary.utils.gone
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class AsdaRewardsMessage @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        init()
    }

    private fun init() {
        // Inflates with this as the root, so the layout's views become children of the banner and
        // findViewById below can find them.
        View.inflate(context, R.layout.layout_rewards_banner, this)

        setBackgroundResource(R.drawable.border_round_sky_filled)

        // Fills the width, with 16dp margins on the sides, 8dp on top and none on the bottom.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(
            dpToPixels(16f, context),
            dpToPixels(8f, context),
            dpToPixels(16f, context),
            0
        )
        layoutParams = params

        findViewById<AppCompatImageView>(R.id.banner_close_button).setOnClickListener {
            // The banner is hidden first, then the dismissal is stored so other code can check it.
            this.gone()
            SharedPreferencesUtil.setRewardsBannerShown(context)
        }
    }
}
