/*
 * Lists recipes from a cart-add response, binding each row's image, name and ingredient count.
 * Tapping a row opens RecipeDetailsActivity with the recipe's id. The cook-mode button opens
 * SuggestionsActivity for "CookModeFragment", with PREVIOUS_PAGE set to "Recipe List". updateData
 * swaps in a whole new list and redraws every row. RecipesViewHolder looks its views up once per
 * holder, so binding does no lookups.
 */
package com.zalmelix.android.recipes.view.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalmelix.android.imageloader.ImageLoader
import com.zalmelix.android.imageloader.ImageLoaderRequest
import com.zalmelix.android.recipes.AsdaRecipeConfig
import com.zalmelix.android.recipes.R
import com.zalmelix.android.recipes.view.activities.RecipeDetailsActivity
import com.zalmelix.android.recipes.view.activities.SuggestionsActivity
import com.zalmelix.android.restapi.service.data.recipes.RecipeCartAddResponse

class RecipesListAdapter(val context: Context, var recipes: MutableList<RecipeCartAddResponse.Recipe>) : RecyclerView.Adapter<RecipesListAdapter.RecipesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipesViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.recipe_selectable_list_entry, parent, false)
        return RecipesViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecipesViewHolder, position: Int) {

        // Listeners are set again on every bind, replacing those left on a recycled row.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, RecipeDetailsActivity::class.java)
            intent.putExtra("EXTRA_RECIPE_ID", recipes[position].recipeId)
            context.startActivity(intent)
        }
        // Without an image URL, the default recipe drawable is set, so a recycled row never keeps
        // the previous recipe's image.
        recipes[position].imageUrl?.also {
            ImageLoader.load(holder.recipeImage?.context, holder.recipeImage!!, getImageLoaderRequest(it))
        } ?: run {
            holder.recipeImage?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_recipe))
        }
        holder.title?.text = recipes[position].name
        // The count text is cleared first, so with null ingredients a recycled row shows no
        // count.
        holder.totalIngredients?.text = ""
        recipes[position].ingredients?.also {
            // The list size both picks the plural form and fills the format argument. In English,
            // 1 selects the singular text and 3 the plural text showing 3.
            val quantity = context.resources.getQuantityString(R.plurals.ingredients_text, it.size, it.size)
            holder.totalIngredients?.text = quantity
        }
        holder.cookModeButton?.setOnClickListener {
            val intent = SuggestionsActivity.newIntent(context, recipes[position].recipeId, "CookModeFragment")
            intent.putExtra(PREVIOUS_PAGE, "Recipe List")
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return recipes.size
    }

    fun updateData(data: MutableList<RecipeCartAddResponse.Recipe>){
        recipes = data
        notifyDataSetChanged()
    }

    private fun getImageLoaderRequest(imageUrl:String) : ImageLoaderRequest{
        // In the dev configuration the request adds qaAccess. Otherwise it carries only the path.
        return if (AsdaRecipeConfig.isDev)
            ImageLoaderRequest.Builder()
                .path(imageUrl)
                .qaAccess()
                .build()
        else ImageLoaderRequest.Builder()
            .path(imageUrl)
            .build()
    }

    class RecipesViewHolder(recipeView: View) : RecyclerView.ViewHolder(recipeView) {
        /**
         * Each view is nullable in case the layout lacks that id, and binding reaches them through
         * safe calls.
         */
        var recipeImage: ImageView? = recipeView.findViewById(R.id.recipe_image)
        var title: TextView? = recipeView.findViewById(R.id.recipe_title)
        var totalIngredients: TextView? = recipeView.findViewById(R.id.recipe_ingredients_count)
        var cookModeButton: Button? = recipeView.findViewById(R.id.cook_mode)
    }
}
