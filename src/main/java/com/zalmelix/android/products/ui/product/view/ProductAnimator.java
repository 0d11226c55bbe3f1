/*
 * Plays a fly-to-cart effect for a product image. A copy of the image's bitmap goes into a new
 * ImageView, which is laid over the activity's decor view at the image's position and then, over
 * 600 ms, shrinks to 20%, fades to 10% alpha and moves to the cart icon. When the move ends, the
 * overlay is removed and the bitmap copy is recycled. A static weak reference to the last overlay
 * lets each new call remove the previous one first, so only one overlay is on screen at a time.
 */
package com.zalmelix.android.products.ui.product.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalmelix.android.base.core.view.ViewUtil;
import com.zalmelix.android.products.ui.AsdaProductsConfig;

import java.lang.ref.WeakReference;

public final class ProductAnimator {

    /**
     * A weak reference, so this static field does not keep a finished overlay, or the activity
     * behind it, alive.
     */
    private static WeakReference<ImageView> currentAnimatedImageViewRef;

    private ProductAnimator() {

    }

    /**
     * Does nothing below API 21; image is the id of the ImageView to look up inside view.
     */
    public static void animateToCart(View view, int image, Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            ImageView imageView = view.findViewById(image);
            animateToCart(imageView, context);
        }
    }

    public static void animateToCart(ImageView productImage, Context context) {
        // The context is cast to Activity, so it must be one; the overlay is added to its window's
        // decor view.
        final ViewGroup container = (ViewGroup) ((Activity) context).getWindow().getDecorView();

        Drawable drawable = productImage.getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        // bitmap.copy needs a config, so ARGB_8888 is used when the source reports none.
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        // Works on a copy, so recycling it at the end leaves the product image's own bitmap
        // intact.
        final Bitmap bitmapCopy = bitmap.copy(config, false);
        final ImageView animation = new ImageView(context);
        ViewGroup.LayoutParams params = productImage.getLayoutParams();
        if (params == null) {
            return;
        }
        ImageView.ScaleType scaleType = productImage.getScaleType();
        // The gap between the display height and the decor view's measured height converts the
        // screen Y into decor coordinates; for example, display 2000 and container 1920 give 80,
        // so an image at screen y 500 gets a top margin of 420.
        int background = context.getResources().getDisplayMetrics().heightPixels - container.getMeasuredHeight();
        int[] imageLocation = new int[2];
        productImage.getLocationOnScreen(imageLocation);
        int imgX = imageLocation[0];
        int imgY = imageLocation[1] - background;
        // Each size that is not fixed in the product image's params falls back to its measured
        // size.
        int width = params.width;
        int height = params.height;
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) both land here.
        if (width <= 0) {
            // no fixed width in the layout params, use the measured width
            width = productImage.getWidth();
        }
        if (height <= 0) {
            // no fixed height in the layout params, use the measured height
            height = productImage.getHeight();
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = imgX;
        lp.topMargin = imgY;
        lp.gravity = Gravity.START | Gravity.TOP;

        animation.setLayoutParams(lp);
        animation.setImageBitmap(bitmapCopy);
        animation.setScaleType(scaleType);

        int[] cartLocation = new int[2];

        int toX;
        int toY;
        View cartIcon = AsdaProductsConfig.INSTANCE.getProductManager().getCartIcon(container);

        if (cartIcon != null) {
            cartIcon.getLocationOnScreen(cartLocation);
            toX = cartLocation[0];
            toY = cartLocation[1];
        } else {
            // With no cart icon found, the target is 16dp from the top-left on both axes.
            toX = ViewUtil.dpToPixels(16, context);
            toY = toX;
        }


        // Deltas from the overlay's start to the target; for example, an image at (100, 420) and a
        // cart at (900, 60) give a move of (800, -360).
        final float transformX = toX - imgX;
        final float transformY = toY - imgY;

        AnimationSet animationSet = new AnimationSet(context, null);

        // This constructor scales about the view's top-left corner, so the shrinking image stays
        // anchored to the moving point.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.2F, 1, 0.2F);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0.1F);
        TranslateAnimation moveAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, transformX, Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, transformY);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(moveAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(600);

        // The listener sits on the move animation only; the set's 600 ms duration applies to all
        // three, so it ends together with the scale and fade.
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation interpolator) {
                stopAnimation(container, animation);
                if (bitmapCopy != null) {
                    bitmapCopy.recycle();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Removes the previous overlay before adding a new one, so rapid repeated calls do not
        // stack images.
        if (currentAnimatedImageViewRef != null) {
            ImageView last = currentAnimatedImageViewRef.get();
            if (last != null) {
                stopAnimation(container, last);
            }
        }
        currentAnimatedImageViewRef = new WeakReference<>(animation);
        container.addView(animation);
        animation.startAnimation(animationSet);

    }

    /**
     * Any exception is logged and swallowed so a failed cleanup does not crash; the bitmap is
     * detached before the view is removed from the container.
     */
    private static void stopAnimation(ViewGroup container, ImageView animation) {
        try {
            animation.clearAnimation();
            animation.setVisibility(View.GONE);
            animation.setImageBitmap(null);
            container.removeView(animation);
        } catch (Exception e) {
            Log.w("P_ANI", "failed to clean animation", e);
        }
    }
}
