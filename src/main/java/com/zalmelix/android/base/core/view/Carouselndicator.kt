/*
 * Shows a play/pause button and one dot per ViewPager2 page, using the inflated indicator_carousel
 * layout. setUpWithViewPager builds the dots and registers a page callback that moves the
 * highlight from previousSelectedPos to the newly selected page. Each btnPlay click alternates
 * between two icon states, tracked by isPlay, and passes the pre-toggle value to
 * playPauseTransmitter. The pager's adapter must be set first, or setUpWithViewPager returns
 * without adding dots.
 */
package com.zalmelix.android.base.core.view

import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.zalmelix.android.base.core.R
import kotlinx.android.synthetic.main.indicator_carousel.view.*

class Carouselndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    // Index of the highlighted dot; it starts at 0, so the first page change unhighlights the
    // first dot.
    private var previousSelectedPos: Int = 0
    var playPauseTransmitter: ((isPlaying: Boolean) -> (Unit))? = null
    private var isPlay: Boolean = false
    private var playAnim: AnimatedVectorDrawable? = null
    private var pauseAnim: AnimatedVectorDrawable? = null

    init {
        View.inflate(context, R.layout.indicator_carousel, this)
        setUpUI()
    }

    private fun setUpUI() {
        // On API 21+ the two animated vectors are loaded; a drawable that is not an
        // AnimatedVectorDrawable leaves its field null, and setImageDrawable then shows no icon.
        if (Build.VERSION.SDK_INT >= 21) {
            val playToPauseAnim = ContextCompat.getDrawable(context, R.drawable.play_to_pause_animation);
            if (playToPauseAnim is AnimatedVectorDrawable) {
                playAnim = playToPauseAnim
            }

            val pauseToPlayAnim = ContextCompat.getDrawable(context, R.drawable.pause_to_play_animation);
            if (pauseToPlayAnim is AnimatedVectorDrawable) {
                pauseAnim = pauseToPlayAnim
            }

            btnPlay.setImageDrawable(pauseAnim)

        }else {
            btnPlay.setImageResource(R.drawable.ic_pause)
        }
        btnPlay.setOnClickListener {
            if(isPlay){//play
                if (Build.VERSION.SDK_INT >= 21) {
                    btnPlay.setImageDrawable(playAnim)
                    playAnim?.start()
                }else {
                    btnPlay.setImageResource(R.drawable.ic_pause)
                }
            }else {//pause
                if (Build.VERSION.SDK_INT >= 21) {
                    btnPlay.setImageDrawable(pauseAnim)
                    pauseAnim?.start()
                }else {
                    btnPlay.setImageResource(R.drawable.ic_play)
                }
            }

            // Sends the state before the flip: the first click passes false, and isPlay then
            // becomes true.
            playPauseTransmitter?.invoke(isPlay)
            isPlay = !isPlay
        }
    }

    fun setUpWithViewPager(viewPager2: ViewPager2) {
        //get the pages size
        val pages = viewPager2.adapter?.itemCount?:return
        // Clears earlier dots so a repeated call does not add a second set.
        indicator_root.removeAllViews()
        for (i in 1..pages) {
            indicator_root.addView(
                LayoutInflater.from(context).inflate(R.layout.indicator_dot, root, false)
            )
        }
        // Each call registers one more callback and never removes earlier ones.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // getChildAt gives null for an index outside the children, so this step then
                // changes nothing.
                indicator_root.getChildAt(previousSelectedPos)?.setBackgroundResource(R.drawable.indicator_dot_unselected)
                indicator_root.getChildAt(position)?.setBackgroundResource(R.drawable.asda_light_green_radius)
                previousSelectedPos = position
            }
        })

    }
}
