/*
 * Picks nutrition header drawables and text colours from a grade string, builds an analytics title
 * for clothing guide tabs, and formats how long Rewards stay valid. timeLeftForRewards measures
 * against the UK clock from RestUtils and picks a days, hours or under-an-hour message.
 */
package com.zalmelix.android.products.ui.utils

import android.content.Context

import com.zalmelix.android.product.ui.R
import com.zalmelix.android.restapi.service.RestUtils

import java.util.Locale
import java.util.concurrent.TimeUnit

class PDPUtils {
    /*
        get drawable for nutrition header background according to grade
         */
    fun getGradeBackground(grade: String): Int {
        // Grades are lowercased with the UK locale, so "LOW" matches; any other grade, including
        // an empty one, gets the gray header.
        return when (grade.lowercase(Locale.UK)) {
            "low" -> R.drawable.nutrition_table_header_green
            "med" -> R.drawable.nutrition_table_header_yellow
            "high" -> R.drawable.nutrition_table_header_red
            else -> R.drawable.nutrition_table_header_gray
        }
    }

    /*
     get color for nutrition text according to grade
      */
    fun getGradeColor(grade: String): Int {
        return when (grade.lowercase(Locale.UK)) {
            "low" -> R.color.nutrition_low
            "med" -> R.color.nutrition_med
            "high" -> R.color.nutrition_high
            else -> R.color.light_gray_for_nutritions
        }
    }

    /**
     * get remaining time for which Asda Rewards will be valid
     */
    fun timeLeftForRewards(endTimeStamp: Long, context: Context): String {
        val currentDate: Long = RestUtils.getCurrentTimeInUK().timeInMillis
        val millis = endTimeStamp - currentDate
        // TimeUnit.convert truncates, so 47 hours left counts as one day and 23 hours as zero
        // days, which falls to the hours branch.
        val days = TimeUnit.DAYS.convert(millis, TimeUnit.MILLISECONDS).toInt()
        return if (days == 1) {
            context.getString(R.string.asda_rewards_one_day_left)
        } else if (days < 1) {
            val hours = TimeUnit.HOURS.convert(millis, TimeUnit.MILLISECONDS).toInt()
            if (hours == 1) {
                context.getString(R.string.asda_rewards_one_hour_left)
            } else if (hours < 1) {
                context.getString(R.string.asda_rewards_less_one_hour_left)
            } else {
                context.getString(R.string.asda_rewards_hours_left, hours)
            }
        } else {
            context.getString(R.string.asda_rewards_days_left, days)
        }
    }

    fun buildClothingGuideTitleForAnalytics(tabTitle: String): String {
        // Lowercases with the default locale, so "Men" gives "CE > men".
        return CLOTHING_ESSENTIALS + tabTitle.toLowerCase()
    }

    companion object {
        const val TILL = "till"
        const val IN = "in"
        const val CLOTHING_ESSENTIALS = "CE > "
    }
}
