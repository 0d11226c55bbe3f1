/*
 * Builds the reviews section of a product detail page by adding views into a container the caller
 * supplies. paintReviews either adds a no-reviews panel or adds, in order, a statistics header for
 * the entry keyed by PDPViewProvider.pdpItemId, one row per review and a button bar. Whether the
 * bar's write-review button shows depends on item availability. getStatView and
 * populateRatingEntry turn the rating distribution into five star rows whose bar lengths are
 * layout weights. Clicks are not handled here but passed to the two callbacks.
 */
package com.zalmelix.android.products.ui.detail.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import com.zalmelix.android.base.core.view.ViewUtil
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen
import com.zalmelix.android.product.ui.R
import com.zalmelix.android.products.ui.AsdaProductsConfig
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPdp.Items
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse.Includes.Product.ReviewStatistics

/**
 * Holds no state, so any instance can paint any container.
 */
class ReviewsHelper() {

    companion object {
        /**
         * The availability value for which isAvailable becomes false and the write-review button
         * is hidden.
         */
        private const val COMING_SOON = "C"
    }

    /**
     * Only adds views and never clears the container, so calling it twice appends a second set.
     */
    fun paintReviews(data: ReviewsResponse?,
                    items: Items,
                    context: Context,
                    container: ViewGroup,
                    clickViewAll: (ReviewStatistics?, Boolean, View) -> Unit,
                    clickWriteReview: (View?) -> Unit
    ){
        // A null response, a null or empty review list, or a TotalResults of 0 or less shows the
        // no-reviews panel with error false, which leaves the error label untouched.
        if (data?.reviews == null || data.reviews.isEmpty() || data.TotalResults <= 0) {
            // show NO review in container
            showNoReviews(false, context, container, clickWriteReview)
            return
        }

        val reviews = data.reviews

        // paint header and stats
        var statistics: ReviewStatistics? = null
        // statistics stays null when Includes, its Products map or the entry for the current item
        // id is missing. In that case the header is skipped and clickViewAll receives null.
        if(data.Includes?.Products != null) {
            val prod = data.Includes!!.Products.get(PDPViewProvider.pdpItemId)
            statistics = prod?.ReviewStatistics
            if (statistics != null) {
                val view = getStatView(context, statistics, container)
                view.setBackgroundResource(R.drawable.list_bg)
                // Vertical padding is 12dp converted to pixels, and horizontal padding comes from
                // the dp_16 dimension.
                val top: Int = ViewUtil.dpToPixels(12, context.resources.displayMetrics)
                val side: Int = context.resources.getDimensionPixelSize(R.dimen.dp_16)
                view.setPadding(side, top, side, top)
                container.addView(view)
            }
        }
        // paint reviews
        var i = 0
        val len = reviews.size
        // Adds one row per review, in response order.
        while (i < len) {
            val review = reviews[i]
            container.addView(
                AsdaProductsConfig.userReviewUtilsManager.getReviewItemView(context, review, null, container)
            )
            i++
        }
        val inflater = LayoutInflater.from(context)
        // Inflated without attaching, so the button bar is added only when its root is a
        // ViewGroup; otherwise no buttons appear.
        val view = inflater.inflate(R.layout.all_reviews_list_button, container, false)
        if (view is ViewGroup) {
            val itemAvail = ItemAvailabilityHelper().getAvailability(items)
            // Any value other than COMING_SOON counts as available.
            val isAvailable = itemAvail != COMING_SOON
            container.addView(view)

            // add view click
            val viewAllButton = view.findViewById<PrimaryButtonGreen>(R.id.all_reviews_list_button)
            viewAllButton.visibility = View.VISIBLE
            // statistics and isAvailable are captured when painting, not read again on click.
            viewAllButton.setOnClickListener { clickViewAll(statistics, isAvailable, it) }

            // add write review button click
            if (!isAvailable) {
                view.findViewById<SecondaryButtonGreen>(R.id.write_review_button).visibility = View.GONE
            } else {
                val writeReviewButton = view.findViewById<SecondaryButtonGreen>(R.id.write_review_button)
                writeReviewButton.visibility = View.VISIBLE
                writeReviewButton.setOnClickListener{view ->  clickWriteReview(view) }
            }
        }
    }

    /**
     * When error is true, the label shows the error text; otherwise it keeps its layout default.
     * The primary write-review button is wired whatever the item's availability.
     */
    fun showNoReviews(error: Boolean, context: Context, container: ViewGroup, clickWriteReview: (View?) -> Unit) {
        val view = LayoutInflater.from(context).inflate(R.layout.no_reviews, container, false)
        if (error) {
            val tv = view.findViewById<TextView>(R.id.label)
            tv.setText(R.string.no_reviews_found_because_of_an_error)
            tv.visibility = View.VISIBLE
        }
        val buttonGreen = view.findViewById<PrimaryButtonGreen>(R.id.write_review_button_primary)
        buttonGreen.setOnClickListener{view ->  clickWriteReview(view) }
        container.addView(view)
    }

    /**
     * Builds the header text from the average formatted as a float and a pluralised total count,
     * with a star image for that average drawn at its start.
     */
    private fun getStatView(context: Context, review: ReviewStatistics, parentView: ViewGroup          ): View {
        val res = context.resources
        val view: View = LayoutInflater.from(context).inflate(R.layout.reviews_statistics, parentView, false)
        var tv = view.findViewById<TextView>(R.id.reviews_count_label)
        tv.text = context.getString(
            R.string.stat_x_of_5, review.AverageOverallRating.toFloat(),
            res.getQuantityString(R.plurals.total_ratings, review.TotalReviewCount, review.TotalReviewCount)
        )
        tv.setCompoundDrawablesWithIntrinsicBounds(
            BitmapDrawable(
                res,
                AsdaProductsConfig.userReviewUtilsManager.getImageForPrimaryRating(context, review.AverageOverallRating.toFloat())
            ),
            null, null, null
        )
        tv.compoundDrawablePadding = ViewUtil.dpToPixels(4, res.displayMetrics)

        // rating distrib
        if (review.RatingDistribution != null) {
            // ratings[k] holds the count for k+1 stars. Values outside 1..5 are ignored, and a
            // repeated value overwrites the earlier count.
            val ratings =
                intArrayOf(0, 0, 0, 0, 0)
            val ids =
                intArrayOf(R.id.stars1, R.id.stars2, R.id.stars3, R.id.stars4, R.id.stars5)
            // The ratings string array needs at least five labels, indexed like the star rows.
            val ratingStr = res.getStringArray(R.array.ratings)
            var i = 0
            val len = review.RatingDistribution!!.size
            while (i < len) {
                val r = review.RatingDistribution!!.get(i)
                if (r.RatingValue >= 1 && r.RatingValue <= ratings.size) ratings[r.RatingValue - 1] = r.Count
                i++
            }
            i = 0
            // Example: 3 four-star reviews out of a TotalReviewCount of 10 gives a ratio of 0.3. A
            // total of 0 gives 0 for every row, which keeps the weights finite.
            while (i < 5) {
                val rating = i + 1
                val v = view.findViewById<View>(ids[i])
                // The row can take accessibility focus but not touch-mode focus, so taps don't
                // move focus onto it.
                v.isFocusable = true
                v.isFocusableInTouchMode = false
                v.contentDescription = context.getString(R.string.ally_all_stars_rating, ratings[i], rating)
                val ratingPercent: Float
                ratingPercent =
                    if (review.TotalReviewCount > 0) ratings[i].toFloat() / review.TotalReviewCount else 0.toFloat()
                populateRatingEntry(v, ratings[i], ratingPercent, ratingStr[i])
                i++
            }
        }
        return view
    }

    /**
     * The percentage and fill views share one row with width 0 and weights of ratio and 1 − ratio,
     * so the bar covers that fraction. Example: ratio 0.3 gives weights 0.3 and 0.7. The params
     * are set again so the change applies, and params that are not TableRow params are left alone.
     */
    private fun populateRatingEntry(view: View, count: Int, ratio: Float, ratingLabel: String) {
        var lp = view.findViewById<View>(R.id.percentage).layoutParams
        if (lp is TableRow.LayoutParams) {
            lp.width = 0
            lp.weight = ratio
            view.findViewById<View>(R.id.percentage).layoutParams = lp
        }
        lp = view.findViewById<View>(R.id.fill).layoutParams
        if (lp is TableRow.LayoutParams) {
            lp.width = 0
            lp.weight = 1.0f - ratio
            view.findViewById<View>(R.id.fill).layoutParams = lp
        }
        (view.findViewById<View>(R.id.ratingCount) as TextView).text = count.toString()
        (view.findViewById<View>(R.id.rating) as TextView).text = ratingLabel
    }

}
