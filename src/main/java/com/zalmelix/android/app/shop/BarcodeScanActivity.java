/*
 * Runs a full-screen camera scanner that reads barcodes and returns their raw values to the
 * calling activity as a list of BarcodeResult. Camera frames go to a BarcodeDetector whose single
 * shared tracker posts each newly seen barcode and each change in visibility to the main thread.
 * In single-scan mode the first new value ends the activity at once. Once the user taps the
 * multi-scan button, values collect in an ordered set, the counter updates, and a photo thumbnail
 * animates toward it. A second tap returns everything found. The camera source must be created
 * only after camera permission is granted, and the preview follows the activity's resume, pause
 * and destroy calls.
 */
package com.zalmelix.android.app.shop;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.events.PageViewEvent;
import com.zalmelix.android.analytics.events.exception.CaughtExceptionEvent;
import com.zalmelix.android.app.view.CameraPreview;
import com.zalmelix.android.base.core.view.ui.BaseAppCompatActivity;
import com.zalmelix.android.search.model.BarcodeResult;
import com.zalmelix.android.utils.Utils;
import com.zalmelix.android.utils.view.Permissions;
import com.zalmelix.android.utils.view.ViewUtil;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicInteger;

public class BarcodeScanActivity extends BaseAppCompatActivity {
    private static final String TAG = "BarcodeScanActivity";
    private static final String INTENT_IS_MULTI_SCAN = "intent_multi_scan";
    /**
     * Holds each distinct raw value in the order it was first seen, which is also the order of the
     * returned results; in multi-scan mode it is saved and restored across recreation.
     */
    private final LinkedHashSet<String> mFoundBarcodes = new LinkedHashSet<>();
    private CameraSource mCameraSource;
    private CameraPreview mPreview;
    private boolean mIsMultiScan;
    /**
     * Remembers the current glow state so updateViewFinder swaps the drawables only when
     * visibility actually changes.
     */
    private boolean mViewFinderGlows;
    private TextView mCounter;
    private View mDivider;
    private ImageView mViewFinderUpperView;
    private ImageView mViewFinderLowerView;
    private Matrix mBmpMatrix;
    private BitmapFactory.Options mBmpOptions;
    private ScaleAnimation mScaleAnimation;
    private TranslateAnimation mTranslateAnimation;
    private AlphaAnimation mAlphaAnimation;
    private ImageView mAnimImageView;
    private Animation mPopAnimation;

    /**
     * The MultiProcessor factory returns this same instance for every tracked barcode, so the
     * counter below counts all barcodes in view together rather than per barcode.
     */
    private final Tracker<Barcode> mBarcodeTracker = new Tracker<Barcode>() {
        // Created while the activity is being constructed on the main thread, so posted work runs
        // on the UI thread, where the views and the found set are touched.
        private final Handler mHandler = new Handler();
        // these values pop up from another thread so make sure they are handled correctly
        private final AtomicInteger mNumberOfVisibleBarcodes = new AtomicInteger(0);

        @Override
        public void onNewItem(final int id, final Barcode item) {
            mHandler.post(() -> onNewBarcodeFound(item));
            // first barcode became visible - glow the viewfinder
            if (mNumberOfVisibleBarcodes.getAndIncrement() == 0) {
                mHandler.post(BarcodeScanActivity.this::onBarcodesVisible);
            }
        }

        @Override
        public void onUpdate(
            final Detector.Detections<Barcode> detectionResults,
            final Barcode barcode
        ) {}

        @Override
        public void onMissing(final Detector.Detections<Barcode> detectionResults) {}

        @Override
        public void onDone() {
            // if scanner can not see anything then remove glow from view finder
            if (mNumberOfVisibleBarcodes.decrementAndGet() == 0) {
                mHandler.post(BarcodeScanActivity.this::onBarcodesGone);
            }
        }
    };

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        try {
            setContentView(R.layout.preview_overlay_new_portrait);
            // Any failure in this setup is caught below, logged and reported to analytics, and
            // then the activity closes instead of showing a broken scanner.
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
            mViewFinderUpperView = findViewById(R.id.view_finder_upper);
            mViewFinderLowerView = findViewById(R.id.view_finder_lower);
            View light = findViewById(R.id.light);
            // The torch button is shown only on devices that report a camera flash.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                light.setOnClickListener(v -> mPreview.toggleTorch());
            } else {
                light.setVisibility(View.GONE);
            }

            mFoundBarcodes.clear();

            // check if multi scan enabled from intent
            if (null != getIntent() && getIntent().getBooleanExtra(INTENT_IS_MULTI_SCAN, true)) {
                View multiScanView = findViewById(R.id.button_multiscan);
                mCounter = (TextView) ViewUtil.findViewById(multiScanView, R.id.count);
                mDivider = ViewUtil.findViewById(multiScanView, R.id.divider);

                initAnimation();

                multiScanView.setVisibility(View.VISIBLE);
                multiScanView.setOnClickListener(v -> {
                    // mIsMultiScan starts false, so before the first tap any new barcode finishes
                    // the activity through onNewBarcodeFound.
                    if (mIsMultiScan) {
                        // second click - done multi-scanning
                        doneScanning();
                    } else {
                        // first click, turn on multi-scan
                        ViewUtil.setText(R.id.text, multiScanView, R.string.done);
                        mIsMultiScan = true;
                    }
                });

                // Restoring happens only inside this branch, so saved multi-scan state is ignored
                // when the intent disabled multi-scan.
                if (null != bundle && bundle.getBoolean("multiscan", false)) {
                    // resume multi scanning
                    mIsMultiScan = true;
                    ArrayList<String> resumedFound = bundle.getStringArrayList("found_barcodes");
                    if (resumedFound != null) {
                        mFoundBarcodes.addAll(resumedFound);
                    }
                    ViewUtil.setText(R.id.text, multiScanView, R.string.done);
                    // The counter and divider stay hidden when nothing was found yet, so
                    // onNewBarcodeFound later fades them in.
                    if (resumedFound != null && !resumedFound.isEmpty()) {
                        mCounter.setText(String.valueOf(resumedFound.size()));
                        mCounter.setVisibility(View.VISIBLE);
                        mDivider.setVisibility(View.VISIBLE);
                    }
                }
            }

            mPreview = findViewById(R.id.camera_preview);
            // Check for the camera permission before accessing the camera.  If the
            // permission is not granted yet, request permission.
            if (Permissions.isCameraPermissionGranted(this)) {
                createCameraSource();
            } else {
                Permissions.requestCameraPermission(this);
            }
        } catch (final Exception e) {
            Log.e(TAG,"failed to open camera", e);
            com.zalmelix.android.analytics.Tracker.get().trackException(new CaughtExceptionEvent(e));
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.informAboutTooLargePayload(outState, TAG);
        // Single-scan state is not saved because that mode ends at its first barcode.
        if (mIsMultiScan) {
            outState.putBoolean("multiscan", true);
            final ArrayList<String> foundList = new ArrayList<>();
            foundList.addAll(mFoundBarcodes);
            outState.putStringArrayList("found_barcodes", foundList);
        }
    }

    /**
     * Empty hook called by createCameraSource before the detector is built; an override can
     * configure the builder, for example barcode formats.
     */
    public void setupBarcodeDetector(@SuppressWarnings("UnusedParameters") final BarcodeDetector.Builder barCodeDetectorBuilder) {

    }

    private void onBarcodesGone() {
        // update the view finder to not glow if user can not see.
        updateViewFinder(false);
    }

    private void onBarcodesVisible() {
        updateViewFinder(true);
    }

    /**
     * Creates the camera source.
     */
    private void createCameraSource() {

        final BarcodeDetector.Builder barCodeDetectorBuilder = new BarcodeDetector.Builder(getApplicationContext());

        // allows for extra barcode detector / processors to be added to this activity
        setupBarcodeDetector(barCodeDetectorBuilder);

        final BarcodeDetector barcodeDetector = barCodeDetectorBuilder.build();

        // Every barcode the detector tracks is handed to the one shared mBarcodeTracker.
        barcodeDetector.setProcessor(new MultiProcessor.Builder<Barcode>(item -> mBarcodeTracker).build());

        // Creates the camera with a high preview resolution so that small barcodes
        // can be detected at long distances.
        mCameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setRequestedFps(60.0f)
            .setRequestedPreviewSize(1000, 1000)
            .build();
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; an empty array, which signals an interrupted
        // request, counts as a denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            // we have permission, so create the camerasource
            createCameraSource();
        } else {
            // no permission - exit
            new AlertDialog.Builder(this)
                    .setMessage(R.string.no_permission_for_camera)
                    .setPositiveButton(R.string.ok_uppercase, null)
                    .setOnDismissListener(dialog -> finish())
                    .show();
        }
    }

    /**
     * Restarts the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // mCameraSource is assigned only by createCameraSource, so before permission is granted
        // this hands the preview whatever that field currently holds.
        mPreview.start(mCameraSource);
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPreview.stop();
    }

    /**
     * Releases the resources associated with the camera source, the associated detector, and the
     * rest of the processing pipeline.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPreview.release();
    }

    // for animations
    private void initAnimation() {
        mBmpMatrix = new Matrix();
        mBmpOptions = new BitmapFactory.Options();
        mBmpOptions.inScaled = true;
        // Decodes JPEGs at a quarter of their width and height; a 1000x1000 capture becomes a
        // 250x250 bitmap, one sixteenth of the pixels.
        mBmpOptions.inSampleSize = 4;
        // Shrinks from full size to nothing about the default top-left pivot while alpha fades to
        // 0.1; the translation is built lazily in animateToCount.
        mScaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f);
        mAlphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        mAnimImageView = findViewById(R.id.anim_img);
    }

    /**
     * Lets callers check that a camera and Google Play services are both available before calling
     * start().
     */
    public static boolean canScanBarcode(final Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Log.w(TAG, "Cannot scan barcodes because device has no camera");
            return false;
        }
        // ensure gplay service is avail
        if (!Utils.isGPlayAvailable(context)) {
            Log.w(TAG, "Cannot scan barcodes because of gplay service connection issues");
            return false;
        }
        return true;
    }

    private void animateViewPop(final View view) {
        // The pop animation is loaded once and reused; on later calls the view's running animation
        // is cleared first so the same instance restarts from the beginning.
        if (mPopAnimation == null) {
            mPopAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.pop);
        } else {
            view.clearAnimation();
        }
        view.startAnimation(mPopAnimation);
    }

    /**
     * Runs on the main thread through the tracker's handler, so reading and writing mFoundBarcodes
     * needs no locking.
     */
    private void onNewBarcodeFound(final Barcode item) {
        // found the code - update the count field
        if (!mFoundBarcodes.contains(item.rawValue)) {
            Log.d(TAG, "new scanned item with format " + item.valueFormat + " value " + item.rawValue + "'");
            mFoundBarcodes.add(item.rawValue);
            if (!mIsMultiScan) {
                // single scan only - send result through to the caller immediately
                doneScanning();
            } else {
                // set the new count
                mCounter.setText(String.valueOf(mFoundBarcodes.size()));
                // The counter is GONE only before the first find of a session; the first find
                // fades it in and later ones pop it.
                if (mCounter.getVisibility() == View.GONE) {
                    mCounter.setVisibility(View.VISIBLE);
                    mDivider.setVisibility(View.VISIBLE);
                    mCounter.startAnimation(AnimationUtils.loadAnimation(this,
                            R.anim.fade_in));
                } else {
                    animateViewPop(mCounter);
                }
                // Each new value in multi-scan triggers a still capture that feeds the
                // fly-to-counter animation.
                requestImageData();
            }
        } else {
            Log.d(TAG, item.rawValue + " already scanned");
        }
    }

    private void requestImageData () {

        final CameraSource cameraSource;
        // Copies the field to a local so the null check and the takePicture call use the same
        // reference; a null source just skips the animation.
        if ((cameraSource = mCameraSource) != null) {
            try {
                // No shutter callback is passed; the JPEG bytes arrive in the lambda, and any
                // error in capture or animation is only logged so scanning continues.
                cameraSource.takePicture(null, bytes -> {
                    try {
                        animateToCount(bytes);
                    } catch (final Exception e) {
                        Log.w(TAG, "Error creating image animation", e);
                    }
                });
            } catch (final Exception e) {
                Log.w(TAG, "Error creating image animation", e);
            }
        }
    }

    private void doneScanning() {
        final Intent i = new Intent();
        ArrayList<BarcodeResult> barcodeResult = new ArrayList<>();

        // Results follow first-seen order; if multi-scan ends with nothing found, an empty list is
        // still returned with RESULT_OK.
        for (final String result : mFoundBarcodes) {
            barcodeResult.add(new BarcodeResult(result));
        }

        i.putParcelableArrayListExtra("barcode_scan_result", barcodeResult);
        setResult(RESULT_OK, i);
        finish();
    }

    private void animateToCount(final byte[] bytes) {

        final Bitmap oldBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, mBmpOptions);
        int newImageWidth = oldBitmap.getWidth();
        int newImageHeight = oldBitmap.getHeight();

        // rotate the decoded bitmap
        mBmpMatrix.setRotate(90, newImageWidth / 2, newImageHeight / 2);
        Bitmap newBitmap;
        newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth(), oldBitmap.getHeight(), mBmpMatrix, true);
        // The unrotated bitmap is recycled right away because only the rotated copy is displayed.
        oldBitmap.recycle();

        mAnimImageView.setImageBitmap(newBitmap);

        final AnimationSet animationSet = new AnimationSet(this, null);
        // The counter's screen position is measured on first use and cached, so later animations
        // reuse that same offset even if the layout moves.
        if (mTranslateAnimation == null) {
            // get view XY
            final View counter = findViewById(R.id.count);
            final int[] counterXY = new int[2];
            counter.getLocationOnScreen(counterXY);
            float toXVal, toYVal;
            toXVal = counterXY[0];
            toYVal = counterXY[1];
            // Absolute offsets are relative to the animated view's own position, so the image
            // shifts by the counter's screen x and y.
            mTranslateAnimation = new TranslateAnimation(
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, toXVal,
                    TranslateAnimation.ABSOLUTE, 0,
                    TranslateAnimation.ABSOLUTE, toYVal
            );
        }
        animationSet.addAnimation(mScaleAnimation);
        animationSet.addAnimation(mTranslateAnimation);
        animationSet.addAnimation(mAlphaAnimation);
        // Setting the duration on the set gives all three shared child animations 600 ms, so they
        // run in step.
        animationSet.setDuration(600);
        final Bitmap finalNewBitmap = newBitmap;
        // The listener is replaced on every call so that it captures this call's bitmap; it sits
        // on the translation because the set's children all end together.
        mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                mAnimImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                try {
                    mAnimImageView.clearAnimation();
                    mAnimImageView.setVisibility(View.GONE);
                    mAnimImageView.setImageBitmap(null);
                    // The bitmap is recycled only after the image view no longer references it, so
                    // it is never drawn after recycling.
                    finalNewBitmap.recycle();
                } catch (final Exception e) {
                    Log.w(TAG, "failed to clean animation", e);
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {

            }
        });
        mAnimImageView.startAnimation(animationSet);
    }

    private void updateViewFinder(final boolean state) {
        // update if the scanner can see anything
        if (mViewFinderGlows != state) {
            mViewFinderGlows = state;
            mViewFinderUpperView.setImageResource(
                mViewFinderGlows ? R.drawable.scanner_upper_confirm : R.drawable.scanner_upper
            );
            mViewFinderLowerView.setImageResource(
                mViewFinderGlows ? R.drawable.scanner_lower_confirm : R.drawable.scanner_lower
            );
        }
    }

    public static void start(final Activity activity, final int requestCode) {
        // Returns without launching when the device is driven by the test monkey, so no scanner
        // opens and no page view is tracked.
        if (ActivityManager.isUserAMonkey()) {
            return;
        }

        activity.startActivityForResult(
            new Intent(activity, BarcodeScanActivity.class),
            requestCode
        );
        // The page view is tracked after the launch request, so it is recorded whether or not the
        // user later scans anything.
        com.zalmelix.android.analytics.Tracker.get().trackPageView(new PageViewEvent(
            "Search : Scanner",
            "Search",
            "Home"
        ));
    }
}
