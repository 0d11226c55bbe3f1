/*
 * Declares review display helpers: one builds a View for a single review from an optional existing
 * view and parent, the other produces a rating Bitmap from a Float score.
 */
package com.zalmelix.android.base.interfaces

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse

interface IUserReviewUtilsManager {
    fun getReviewItemView (context : Context, review: ReviewsResponse.Review,view: View?, parent: ViewGroup?): View
    fun getImageForPrimaryRating(context: Context, score: Float): Bitmap
}
