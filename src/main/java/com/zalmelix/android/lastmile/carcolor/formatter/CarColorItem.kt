/*
 * Turns one of CarColorAdapter's colour codes into a string resource for the row label and a
 * colour resource for the swatch tint. Both values are resolved once, in init, from the same code.
 */
package com.zalmelix.android.lastmile.carcolor.formatter

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.zalmelix.android.lastmile.R
import com.zalmelix.android.lastmile.carcolor.view.CarColorAdapter

class CarColorItem(carColor: Int) {
    @StringRes
    var carColorTitle : Int
    @ColorRes
    var colorTint : Int

    init {
        // Codes with no branch here, such as 42, get the same label as OTHER_CAR_COLOR.
        carColorTitle = when(carColor) {
            CarColorAdapter.WHITE_CAR -> R.string.ci_white_color
            CarColorAdapter.BLACK_CAR -> R.string.ci_black_color
            CarColorAdapter.GREEN_CAR -> R.string.ci_green_color
            CarColorAdapter.GREY_CAR -> R.string.ci_grey_color
            CarColorAdapter.SILVER_CAR -> R.string.ci_silver_color
            CarColorAdapter.RED_CAR -> R.string.ci_red_color
            CarColorAdapter.BLUE_CAR -> R.string.ci_blue_color
            CarColorAdapter.OTHER_CAR_COLOR -> R.string.other
            else -> R.string.other
        }

        // -1 means no colour swatch is shown
        colorTint = when(carColor) {
            // OTHER_CAR_COLOR has no branch in this when, so it and any unknown code fall through
            // to -1. The adapter reads -1 as "hide the swatch".
            CarColorAdapter.WHITE_CAR -> R.color.white
            CarColorAdapter.BLACK_CAR -> R.color.ci_black_color
            CarColorAdapter.GREEN_CAR -> R.color.ci_green_color
            CarColorAdapter.GREY_CAR -> R.color.ci_grey_color
            CarColorAdapter.SILVER_CAR -> R.color.ci_silver_color
            CarColorAdapter.RED_CAR -> R.color.ci_red_color
            CarColorAdapter.BLUE_CAR -> R.color.ci_blue_color
            else -> -1
        }
    }

}
