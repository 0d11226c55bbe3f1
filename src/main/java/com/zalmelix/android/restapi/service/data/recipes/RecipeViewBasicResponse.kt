/*
 * Holds a recipe-view reply (errors, status code and message, recipes, total count) that Jackson
 * fills from JSON and that can also travel through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order: string list, two strings,
 * flagged recipe list, then flagged total. Skipping or reordering any write would shift every
 * later read. The "stability" key and unknown JSON keys are ignored.
 */
package com.zalmelix.android.restapi.service.data.recipes

import android.os.Parcel
import android.os.Parcelable
import com.zalmelix.android.restapi.service.data.recipes.RecipeViewResponse.Recipe
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties("stability", ignoreUnknown = true)
data class RecipeViewBasicResponse(

	@JsonProperty("errors")
	val errors: List<String>? = null,

	@JsonProperty("status_code")
	val statusCode: String? = null,

	@JsonProperty("status_message")
	val statusMessage: String? = null,

	@JsonProperty("recipes")
	val recipes: List<Recipe>? = null,

	@JsonProperty("total_records")
	var totalRecords: Int? = null
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeStringList(errors)
		parcel.writeString(statusCode)
		parcel.writeString(statusMessage)
		// Nullable values are prefixed with a presence flag (0 = null, 1 = present)
		val recipeList = recipes
		if (recipeList == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			// The size goes before the items so that createFromParcel knows how many Recipe
			// entries to read. For example, two recipes write 1, then 2, then each recipe's own
			// fields.
			parcel.writeInt(recipeList.size)
			for (recipe in recipeList) {
				recipe.writeToParcel(parcel, flags)
			}
		}
		val total = totalRecords
		if (total == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			parcel.writeInt(total)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<RecipeViewBasicResponse> {
		override fun createFromParcel(parcel: Parcel): RecipeViewBasicResponse {
			// createStringArrayList matches writeStringList, so a null errors list comes back as
			// null.
			val errors = parcel.createStringArrayList()
			val statusCode = parcel.readString()
			val statusMessage = parcel.readString()
			val recipes = if (parcel.readInt() == 0) {
				null
			} else {
				val size = parcel.readInt()
				val list = ArrayList<Recipe>(size)
				for (i in 0 until size) {
					list.add(Recipe.CREATOR.createFromParcel(parcel))
				}
				list
			}
			// A null total was written as a single 0, so the value int is read only after a flag
			// of 1.
			val totalRecords = if (parcel.readInt() == 0) null else parcel.readInt()
			return RecipeViewBasicResponse(errors, statusCode, statusMessage, recipes, totalRecords)
		}

		override fun newArray(size: Int): Array<RecipeViewBasicResponse?> {
			return arrayOfNulls(size)
		}
	}

}
