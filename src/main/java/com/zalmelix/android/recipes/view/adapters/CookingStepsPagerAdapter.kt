/*
 * Feeds a ViewPager one page per cooking-step string. Each page inflates cook_mode_steps, gets its
 * step text, and is added to the container on instantiate and removed on destroy. The inflated
 * view is itself the page key, so isViewFromObject only compares it by equality.
 */
package com.zalmelix.android.recipes.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.recipes.R

class CookingStepsPagerAdapter(private val context: Context?,
    private val cookingSteps: List<String>?)
    : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    /**
     * A null step list gives zero pages, so instantiateItem is never asked for a position.
     */
    override fun getCount() = cookingSteps?.size?:0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(
                R.layout.cook_mode_steps, container, false) as ViewGroup

        ViewUtil.findViewById<TextView>(view, R.id.cookingModeSteps)?.text = cookingSteps?.get(position)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

}
