/*
 * Turns a product's front-of-pack nutrition entries into a map from entry name to a cell holding
 * rating, value with unit and percentage. parse walks the entries, skips unnamed ones and passes
 * each to saveNutritionInfo, which shortens the rating and picks the unit and value. An entry with
 * no unit of its own but with quantities takes its first quantity, except "Energy", which is split
 * by unit into separate kJ and kcal keys. Every write goes through saveExtractedNutritionInfoTo,
 * so a later entry with the same key replaces an earlier one.
 */
package com.zalmelix.android.products.ui.detail.parser

import android.text.Html
import android.text.TextUtils

import androidx.annotation.VisibleForTesting
import androidx.collection.ArrayMap

import com.zalmelix.android.base.core.parser.IParser
import com.zalmelix.android.products.ui.detail.model.NutritionalEntryCellInfo
import com.zalmelix.android.restapi.service.data.ProductDetails

import java.util.Locale

/**
 * The parser for nutrition value
 *
 */
class NutritionalEntryCellParser : IParser<ProductDetails.Item.Details?, ArrayMap<String, NutritionalEntryCellInfo>> {
    /**
     * Keys stored in place of "Energy" when the energy entry is split by unit.
     */
    private val idEnergyKCal = "EnergyKCal"
    private val idEnergyKJ = "EnergyKJ"

    override fun parse(input: ProductDetails.Item.Details?): ArrayMap<String, NutritionalEntryCellInfo> {
        val processedTableValues = ArrayMap<String, NutritionalEntryCellInfo>()
        // Null details, a null GDA block or a null value list all give an empty map.
        if (null != input?.frontOfPackGDA?.frontOfPackGDAValues) {
            for (nutritionalEntry in input.frontOfPackGDA.frontOfPackGDAValues!!) {
                if (nutritionalEntry.name != null) {
                    saveNutritionInfo(nutritionalEntry, processedTableValues)
                }
            }
        }
        return processedTableValues
    }

    @VisibleForTesting
    fun saveNutritionInfo(nutritionalEntry: ProductDetails.Item.Details.NutritionalColorTable.NutritionalEntry, processedTableValues: ArrayMap<String, NutritionalEntryCellInfo>) {
        val ratings = getRatings(nutritionalEntry)
        val percentage: String? = nutritionalEntry.percentage
        var unit: String? = nutritionalEntry.unit ?: ""
        var qtyValue: String? = nutritionalEntry.qtyvalue
        // Fallback only applies when the entry's unit is null or empty and it has at least one
        // quantity; e.g. unit null with quantity ("0.3", "g") stores "0.3g", while percentage
        // still comes from the entry.
        if (TextUtils.isEmpty(nutritionalEntry.unit) && nutritionalEntry.quantity != null && nutritionalEntry.quantity!!.isNotEmpty()) {
            //Deal with Energy split into multiple qtyValues
            if ("Energy" == nutritionalEntry.name) {
                // Energy skips the first-quantity fallback and stores one cell per recognised unit
                // instead.
                saveNutritionInfo(nutritionalEntry, ratings, processedTableValues)
                return
            }
            unit = nutritionalEntry.quantity!![0].unit ?: ""
            qtyValue = nutritionalEntry.quantity!![0].qtyvalue
        }
        saveExtractedNutritionInfoTo(processedTableValues, nutritionalEntry.name, percentage, ratings, unit, qtyValue)
    }

    @VisibleForTesting
    fun saveNutritionInfo(nutritionalEntry: ProductDetails.Item.Details.NutritionalColorTable.NutritionalEntry, rating: String?, processedTableValues: ArrayMap<String, NutritionalEntryCellInfo>) {
        // Reached only from the branch above, so quantity is non-null and non-empty here.
        val quantityNum = nutritionalEntry.quantity!!.size
        for (i in 0 until quantityNum) {
            val unit = nutritionalEntry.quantity!![i].unit
            if (!unit.isNullOrEmpty()) {
                //Split energy into two data values  example (409kJ) (97kcal)
                val qtyValue = nutritionalEntry.quantity!![i].qtyvalue
                // Only kj and kcal, ignoring case and surrounding spaces, are stored; other units
                // are dropped. E.g. (409, "kJ") and (97, "kcal") give EnergyKJ "409kJ" and
                // EnergyKCal "97kcal", both with the entry's rating and percentage.
                when (unit.trim().lowercase(Locale.UK)) {
                    "kj" -> saveExtractedNutritionInfoTo(processedTableValues, idEnergyKJ, nutritionalEntry.percentage, rating, unit, qtyValue)
                    "kcal" -> saveExtractedNutritionInfoTo(processedTableValues, idEnergyKCal, nutritionalEntry.percentage, rating, unit, qtyValue)
                }
            }
        }
    }

    @VisibleForTesting
    fun getRatings(nutritionalEntry: ProductDetails.Item.Details.NutritionalColorTable.NutritionalEntry): String {
        // "High", "Medium" and "Low" in any case become "high", "med" and "low"; any other value
        // or null becomes "".
        return nutritionalEntry.rating?.lowercase(Locale.UK)?.let {
            when (it) {
                "high" -> it
                "medium" -> "med"
                "low" -> it
                else -> ""
            }
        } ?: ""
    }

    @VisibleForTesting
    fun saveExtractedNutritionInfoTo(processedTableValues: ArrayMap<String, NutritionalEntryCellInfo>, name: String?, percentage: String?, rating: String?, unit: String?, qtyValue: String?) {
        // A null or empty value gives "" even when a unit is present.
        val valueWithUnit: String = if (TextUtils.isEmpty(qtyValue)) {
            ""
        } else {
            fromHtml("$qtyValue$unit")
        }
        // The cast lets the nullable name be used as a key; an existing cell under the same key is
        // overwritten.
        @Suppress("UNCHECKED_CAST")
        (processedTableValues as MutableMap<String?, NutritionalEntryCellInfo>)[name] = NutritionalEntryCellInfo(rating, valueWithUnit, percentage ?: "")
    }

    @VisibleForTesting
    fun fromHtml(input: String?): String {
        // Parses the text as HTML and keeps only the plain text, so tags and entities in the value
        // or unit are resolved.
        return Html.fromHtml(input).toString()
    }
}
