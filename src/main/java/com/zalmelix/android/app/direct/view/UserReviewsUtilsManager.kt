/*
 * Implements IUserReviewUtilsManager by passing each call straight to ReviewViewUtils. It keeps no
 * state of its own. The rating bitmap and the review item view are returned exactly as
 * ReviewViewUtils builds them.
 */
package com.zalmelix.android.app.direct.view

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

import com.zalmelix.android.base.interfaces.IUserReviewUtilsManager
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse

class UserReviewsUtilsManager : IUserReviewUtilsManager {
    override fun getImageForPrimaryRating(context: Context, value: Float): Bitmap {
      return  ReviewViewUtils.getImageForPrimaryRating(context, value)
    }


    /**
     * The nullable reviewView and parent are passed on unchanged, so ReviewViewUtils decides how a
     * null is handled.
     */
    override fun getReviewItemView(context: Context, review: ReviewsResponse.Review,  reviewView: View?, parent: ViewGroup?): View {
        return ReviewViewUtils.getReviewItemView(context, review, reviewView, parent)
    }


}
