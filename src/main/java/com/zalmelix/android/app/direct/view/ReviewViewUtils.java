/*
 * Fills one review list row and draws the star and dot rating images it shows. getReviewItemView
 * inflates a row or reuses a recycled one, then sets the stars, title, labelled secondary ratings,
 * spoken rating summaries, review text and date. The secondary labels are joined into one
 * spannable string, and each label carries a LabelOverImageSpan holding its dots image. Both image
 * methods draw "on" and "off" drawables onto a new canvas and store the result in one static
 * cache, so each distinct rating key is drawn only once.
 */
package com.zalmelix.android.app.direct.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import com.zalmelix.android.R;
import com.zalmelix.android.restapi.service.data.direct.ReviewsResponse;
import com.zalmelix.android.utils.view.ViewUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReviewViewUtils {

  /**
   * Shared by both image methods. Secondary keys look like "dots3" and primary keys like "3.5", so
   * the two kinds never collide; entries are never removed.
   */
  private static final ArrayMap<String, Bitmap> sImgCache = new ArrayMap<>();
  /**
   * Medium date style for the default locale, fixed when the class loads.
   */
  private static final DateFormat DATE_FORMAT = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM);

  private ReviewViewUtils() {}

  public static View getReviewItemView(Context context, ReviewsResponse.Review data, View convert, ViewGroup parent) {
    View view;
    // A recycled row keeps its old contents, so every field below is set or cleared on each call.
    if (convert == null) {
      view = ViewUtil.inflate(context, R.layout.review, parent);
    } else {
      view = convert;
    }

    ((ImageView) view.findViewById(R.id.stars)).setImageBitmap(getImageForPrimaryRating(context, data.Rating));
    ((ImageView) view.findViewById(R.id.stars)).setContentDescription(context.getString(R.string.ally_rating_review_section, String.valueOf(data.Rating)));
    // The nickname is hidden on every call.
    view.findViewById(R.id.nickname).setVisibility(View.GONE);

    ViewUtil.setTextHideIfEmpty(R.id.review_item_title, view, data.Title);

    SpannableStringBuilder secondaryRatingBuilder = new SpannableStringBuilder();
    // -1 means the rating was not found; both must be found before the spoken summary is built.
    int quality = -1;
    int value = -1;

    if (data.SecondaryRatings != null && data.SecondaryRatingsOrder != null) {
      // Iterating the order list rather than the map keeps labels in the server's order; keys
      // missing from the map or with an empty Label are skipped.
      for (String secondaryRating : data.SecondaryRatingsOrder) {
        ReviewsResponse.Review.Rating secondaryReview = data.SecondaryRatings.get(secondaryRating);

        if ((secondaryReview != null) && !TextUtils.isEmpty(secondaryReview.Label)) {
          // Three spaces go between labels, never before the first.
          if (secondaryRatingBuilder.length() > 0) {
            secondaryRatingBuilder.append("   ");
          }

          secondaryRatingBuilder.append(secondaryReview.Label);
          LabelOverImageSpan span =
              new LabelOverImageSpan(secondaryReview.Label, getImageForSecondaryRating(context, secondaryReview.Value));
          // The span covers only the label just appended: "Quality" (length 7) plus "   Value"
          // gives length 15, so the span runs from 10 to 15.
          secondaryRatingBuilder.setSpan(span, secondaryRatingBuilder.length() - secondaryReview.Label.length(),
              secondaryRatingBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
          // The match is made on the order key, case-insensitively, not on the displayed label.
          boolean isQuality = secondaryRating.equalsIgnoreCase("Quality");
          boolean isValue = secondaryRating.equalsIgnoreCase("Value");

          if (isQuality) {
            quality = secondaryReview.Value;
          }

          if (isValue) {
            value = secondaryReview.Value;
          }
        }
      }
    }

    // The spoken summary is set only when both Quality and Value are present; otherwise any
    // description left on a recycled view is cleared.
    if (quality != -1 && value != -1) {
      String ratingString = context.getString(R.string.ally_secondary_rating, String.valueOf(quality),
          String.valueOf(value));
      view.findViewById(R.id.secondary_ratings).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
      view.findViewById(R.id.secondary_ratings).setContentDescription(ratingString);
    } else {
      view.findViewById(R.id.secondary_ratings).setContentDescription(null);
    }

    // An empty builder, with no usable secondary ratings, hides this view.
    ViewUtil.setTextHideIfEmpty(R.id.secondary_ratings, view, secondaryRatingBuilder);
    ViewUtil.setText(R.id.text, view, data.ReviewText);
    Date d = data.getSubmissionTime();
    // A missing submission time leaves the timestamp blank.
    ViewUtil.setText(R.id.timestamp, view, d == null ? "" : DATE_FORMAT.format(d));

    return view;
  }


  /**
   * Draws five dots with 3dp gaps; the first `rating` are on and the rest off, so 0 or less gives
   * all off and 5 or more all on. Width is five images plus four gaps: a 10px image with 6px gaps
   * gives 74px.
   */
  public static Bitmap getImageForSecondaryRating(Context ctx, int rating) {
    String key = "dots" + rating;
    if (sImgCache.get(key) == null) {
      Resources r = ctx.getResources();
      Bitmap on = BitmapFactory.decodeResource(r, R.drawable.icn_review_on);
      Bitmap off = BitmapFactory.decodeResource(r, R.drawable.icn_review_off);

      int space = ViewUtil.dpToPixels(3, r.getDisplayMetrics());
      int width = off.getWidth();
      int height = off.getHeight();
      Bitmap allStars = Bitmap.createBitmap(width * 5 + space * 4, height, Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(allStars);
      int left;
      for (int i = 1; i <= 5; i++) {
        left = (i - 1) * (width + space);
        // Dot i is on when i <= rating; rating 2 turns on dots 1 and 2.
        Bitmap b = i <= rating ? on : off;
        c.drawBitmap(b, left, 0, null);
      }

      sImgCache.put(key, allStars);
    }

    return sImgCache.get(key);
  }

  /**
   * Note this only handles scores between 0 and 5. If scores higher than this
   * are possible the code will need to be modified.
   */
  public static Bitmap getImageForPrimaryRating(Context ctx, float rating) {
    // The UK locale fixes the decimal point whatever the device locale, and one decimal place
    // means ratings that round alike share an image: 3.46 and 3.54 both use the key "3.5".
    String key = String.format(Locale.UK, "%1$,.1f", rating);
    if (sImgCache.get(key) == null) {
      Resources r = ctx.getResources();
      Bitmap on = BitmapFactory.decodeResource(r, R.drawable.icn_star_on);
      Bitmap off = BitmapFactory.decodeResource(r, R.drawable.icn_star_off);

      int space = ViewUtil.dpToPixels(1, r.getDisplayMetrics());
      int width = off.getWidth();
      int height = off.getHeight();
      Bitmap allStars = Bitmap.createBitmap(width * 5 + space * 4, height, Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(allStars);

      int maxStars = 5;
      // Full stars are capped at four so the fifth is always drawn through the partial step.
      // Rating 3.5 gives 3 full stars and half a star; rating 5.0 gives 4 full stars and a partial
      // of round(1.0 * width), a whole star.
      int numStars = Math.min((int) rating, maxStars - 1);
      int partialStarPixels = Math.round((rating - numStars) * width);

      int left = 0;

      // all off stars first
      for (int i = 0; i < maxStars; i++) {
        // Each star sits width + space to the right of the one before.
        c.drawBitmap(off, left, 0, null);
        left += (width + space);
      }

      // then full on stars
      left = 0;
      for (int i = 0; i < numStars; i++) {
        c.drawBitmap(on, left, 0, null);
        left += (width + space);
      }

      // and partial star
      c.clipRect(left, 0, 0 + left + partialStarPixels, height);
      c.drawBitmap(on, left, 0, null);

      sImgCache.put(key, allStars);
    }

    return sImgCache.get(key);
  }
}
