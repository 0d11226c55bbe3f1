/*
 * Gives a FragmentPagerAdapter one ImpactedRecipesFragment per entry of impactedRecipes. Each
 * fragment gets only its position, not the entry itself, and a null list yields zero pages.
 */
package com.zalmelix.android.recipes.view.adapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zalmelix.android.recipes.view.fragments.ImpactedRecipesFragment
import com.zalmelix.android.restapi.service.data.recipes.ImpactedRecipes

class ImpactedRecipesPagerAdapter(val context : Context?,
                                  val fragmentManager: FragmentManager,
                                  private val impactedRecipes: List<ImpactedRecipes>?)
    : FragmentPagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment = ImpactedRecipesFragment.newInstance(position)

    override fun getCount() = impactedRecipes?.size?:0

}
