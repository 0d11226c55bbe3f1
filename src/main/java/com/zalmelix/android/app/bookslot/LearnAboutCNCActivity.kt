/*
 * Shows a three-page swipeable introduction and finishes with a result telling the caller whether
 * the user chose to book a slot. The inner adapter inflates each page and wires its buttons to
 * this activity. onPageSelected updates the dots, logs a page view and, on the last page, slides
 * the buttons container in. Either button records that the introduction was learnt and closes the
 * screen.
 */
package com.zalmelix.android.app.bookslot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalmelix.android.R
import com.zalmelix.android.analytics.Tracker
import com.zalmelix.android.analytics.events.PageViewEvent
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity
import com.zalmelix.android.restapi.utils.SharedPreferencesUtil

class LearnAboutCNCActivity : BaseAppCompatActivity(), View.OnClickListener, ViewPager.OnPageChangeListener, Animation.AnimationListener {

    /**
     * Becomes true once a page other than index 2 is selected; after that, newly inflated pages no
     * longer show their buttons straight away.
     */
    private var mSeenFirstPagesInThisActivity = false
    private var mButtonsContainer: View? = null
    /**
     * Set and cleared by the animation callbacks so startAnimation does not restart a slide-in
     * that is still running.
     */
    private var mAnimStarted = false
    private var mAnimation: Animation? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleAndBackArrow(R.string.about_cnc_title)
        setContentView(R.layout.learn_about_cnc)
        val vp = findViewById<ViewPager>(R.id.messages_pager)
        vp.adapter = Adapter()
        vp.addOnPageChangeListener(this)
        // The listener must be attached here so that onAnimationEnd can reveal the buttons once
        // the slide-in finishes.
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up)
        if (mAnimation != null) {
            mAnimation!!.setAnimationListener(this)
        }
    }

    override fun onAnimationStart(animation: Animation) {
        mAnimStarted = true
    }

    /**
     * The buttons become visible only after the slide-in ends, so they never appear before the
     * animation has played.
     */
    override fun onAnimationEnd(animation: Animation) {
        mAnimStarted = false
        mButtonsContainer?.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    /**
     * "Not now" sets 0 (RESULT_CANCELED) and "book slot" sets -1 (RESULT_OK). Any other id leaves
     * the result unset, but still marks the introduction as learnt and finishes.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_not_now -> {
                this.setResult(0)
            }
            R.id.button_book_slot -> {
                this.setResult(-1)
            }
            else -> {
                //no-op
            }
        }
        SharedPreferencesUtil.setCNCLearnt(this)
        finish()
    }

    /**
     * Lights the dot whose index matches the selected page and dims all the others.
     */
    override fun onPageSelected(position: Int) {
        val ll = findViewById<ViewGroup>(R.id.pages_indicator)
        for (i in 0 until ll.childCount) {
            val iv = ll.getChildAt(i) as ImageView
            iv.setImageResource(
                    if (i == position)
                        R.drawable.slide_dot_on
                    else
                        R.drawable.slide_dot_off)
        }

        // Looked up again because the adapter may last have assigned the container from a
        // different inflated page.
        mButtonsContainer = findViewById(R.id.buttons_container)

        // Index 2 is the last of the three pages, so only that page animates the buttons in. Any
        // earlier page hides them instead.
        if (position == 2) {
            startAnimation()
        } else {
            mButtonsContainer?.visibility = View.INVISIBLE
            mSeenFirstPagesInThisActivity = true
        }
        // The screen number is one-based, so position 0 is logged as "screen 1".
        Tracker.get().trackPageView(PageViewEvent("Overlay",
                "Overlays", "Overlays")
                .putString("overlayCopy", "about c&c : screen ${position + 1}"))
    }

    private fun startAnimation() {
        if (!mAnimStarted) {
            mButtonsContainer?.clearAnimation()
            mButtonsContainer?.startAnimation(mAnimation)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        /* no-op */
    }

    override fun onPageScrollStateChanged(state: Int) {
        /* no-op */
    }

    private inner class Adapter  : PagerAdapter() {

        internal val PAGES = intArrayOf(R.layout.learn_about_cnc_page_1, R.layout.learn_about_cnc_page_2, R.layout.learn_about_cnc_page_3)
        private val mLayoutInflater: LayoutInflater = LayoutInflater.from(this@LearnAboutCNCActivity)

        override fun getCount() = PAGES.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layoutId = PAGES[position]
            val root = mLayoutInflater.inflate(layoutId, container, false)
            container.addView(root)
            // Overwrites the shared field with this page's container, or with null if the page has
            // none.
            mButtonsContainer = root.findViewById(R.id.buttons_container)
            if (mButtonsContainer != null) {
                mButtonsContainer?.findViewById<View>(R.id.button_not_now)?.setOnClickListener(this@LearnAboutCNCActivity)
                mButtonsContainer?.findViewById<View>(R.id.button_book_slot)?.setOnClickListener(this@LearnAboutCNCActivity)
                // Buttons show immediately only until the user has moved to an earlier page. After
                // that, they wait for the slide-in.
                if (!mSeenFirstPagesInThisActivity) {
                    mButtonsContainer?.visibility = View.VISIBLE
                }
            }
            return root
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The object returned by instantiateItem is the page's root view itself, so it can be
            // removed directly.
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Identity comparison holds because instantiateItem returns the inflated root view as
            // its key.
            return view === `object`
        }
    }

    companion object {
        private const val TAG = "LearnAboutCNC"
    }
}
