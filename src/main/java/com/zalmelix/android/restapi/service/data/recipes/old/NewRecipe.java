/*
 * Holds one page of recipes plus paging counters, with each Recipe carrying text fields,
 * nutrition, ingredients, steps and an image. Recipe adds display helpers: a cost string that is
 * rounded and cached, and a cook time built from hours and minutes. Static lookups turn a low, med
 * or high grade into a color or drawable resource, with gray for anything else.
 */
package com.zalmelix.android.restapi.service.data.recipes.old;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.restapi.service.RestUtils;
import com.zalmelix.android.service.R;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.util.Locale;

public final class NewRecipe {

    @Nullable
    public Recipe[] data;
    public int current_page;
    public int per_page;
    @Nullable
    public String next_page_url;
    @Nullable
    public String prev_page_url;
    public int total;
    public int last_page;

    public static class Recipe {
        @Nullable
        public String Id, Title, StrapLine, Url, Serves, ReadyInMinutes, ReadyInHours,
                FoodityId, CostPerServing, ItemId;
        @Nullable
        public NutritionalInformation NutritionalInformation;
        @Nullable
        public String[] Ingredients, Steps;
        @Nullable
        public RecipeImage Image;
        public boolean FoodityReady;
        /**
         * Cache for getCostPerServing, kept out of JSON mapping. Null means the value has not been
         * computed yet.
         */
        @JsonIgnore
        private String costPerServingScaled;

        public static final String RATING_LOW = "low";
        public static final String RATING_MED = "med";
        public static final String RATING_HIGH = "high";

        /**
         * Returns Title, which may be null.
         */
        @Override
        public String toString() {
            return this.Title;
        }

        @JsonIgnore
        public String getCostPerServing() {
            // The value is computed once, so later changes to CostPerServing are not reflected. A
            // parsed value of 3.456 becomes "3.46" with half-up rounding. A value that RestUtils
            // treats as zero returns the raw CostPerServing string unchanged.
            if (this.costPerServingScaled == null) {
                BigDecimal val = RestUtils.poundStringToBigDecimal(this.CostPerServing);
                if (RestUtils.isZero(val)) {
                    this.costPerServingScaled = this.CostPerServing;
                } else {
                    this.costPerServingScaled = val.setScale(2,  BigDecimal.ROUND_HALF_UP).toString();
                }
            }

            return this.costPerServingScaled;
        }

        @JsonIgnore
        public String getCookTimeStr() {
            // Only the exact string "0" is skipped. Hours "1" and minutes "30" give "1 h 30 m",
            // hours "0" and minutes "45" give "45 m", and two empty or zero parts give null.
            String time = null;
            if (!TextUtils.isEmpty(this.ReadyInHours) && !"0".equals(this.ReadyInHours)) {
                time = this.ReadyInHours + " h";
            }

            if (!TextUtils.isEmpty(this.ReadyInMinutes) && !"0".equals(this.ReadyInMinutes)) {
                if (!TextUtils.isEmpty(time)) {
                    time += " " + this.ReadyInMinutes + " m";
                } else {
                    time = this.ReadyInMinutes + " m";
                }
            }

            return time;
        }

        public static boolean isArticle(@Nullable String id) {
            // Null gives false. Any other id counts as an article unless, upper-cased with the UK
            // locale, it equals the one fixed identifier, so a lower-case copy of that id also
            // matches.
            return id != null && !"2AC7F620-0058-43AF-8969-7A2F5ABBE3BE".equals(id.toUpperCase(Locale.UK));
        }

        public static int getGradeColor(@NonNull String grade) {
            // Lower-casing makes the match case-insensitive, so "HIGH" returns nutrition_high. An
            // unknown grade falls back to the gray color, and the grade must not be null.
            switch (grade.toLowerCase(Locale.UK)) {
                case RATING_LOW:
                    return R.color.nutrition_low;
                case RATING_MED:
                    return R.color.nutrition_med;
                case RATING_HIGH:
                    return R.color.nutrition_high;
                default:
                    return R.color.light_gray_for_nutritions;
            }
        }

        public static int getGradeBackground(@NonNull String grade) {
            // Matches the same way as getGradeColor: low maps to the green header, med to yellow,
            // high to red, and anything else to gray.
            switch (grade.toLowerCase(Locale.UK)) {
                case RATING_LOW:
                    return R.drawable.nutrition_table_header_green;
                case RATING_MED:
                    return R.drawable.nutrition_table_header_yellow;
                case RATING_HIGH:
                    return R.drawable.nutrition_table_header_red;
                default:
                    return R.drawable.nutrition_table_header_gray;
            }
        }
    }

    public static class RecipeImage {
        @Nullable
        public String Title;
        @Nullable
        public RecipeImageCrops Crops;
    }

    public static class RecipeImageCrops {
        @Nullable
        public String Hero, Square, SmallSquare, Portrait;
    }

    public static class NutritionalInformation {
        @Nullable
        public NutritionalItem Calories, Sugar, SaturatedFat, Salt, Fat;
    }

    public static class NutritionalItem {
        @Nullable
        public String Amount, Percent, Colour;
    }

}
