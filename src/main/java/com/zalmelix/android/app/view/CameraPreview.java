/*
 * Runs a CameraSource preview on a SurfaceView that fills this layout. The source starts only once
 * a start has been requested and the surface exists, whichever of the two happens first. start
 * records the request and surfaceCreated records the surface, and both go through startIfReady.
 * surfaceDestroyed clears the surface flag, so a later start waits for the next surface. stop,
 * release and toggleTorch all act on the same source field, and the torch reaches the camera by
 * reading it out of the source.
 */
package com.zalmelix.android.app.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Shows the preview of a {@link CameraSource} on a surface: {@link #start} runs the source once
 * the surface exists, {@link #stop} and {@link #release} end it, {@link #toggleTorch} switches the
 * flash light of the camera the source opened.
 */
public class CameraPreview extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";

    private final SurfaceView mSurfaceView;
    private CameraSource mCameraSource;
    /**
     * Set by start when it gets a source, and cleared by startIfReady after one attempt, so a
     * start that fails is not tried again until start is called again.
     */
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;
    /**
     * The flash state this view last set; stop resets it so the next toggle asks for the torch
     * again.
     */
    private boolean mTorchOn;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start(CameraSource cameraSource) {
        // A null source stops the current one and then clears the field, after which release no
        // longer reaches it.
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
        mTorchOn = false;
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    public void toggleTorch() {
        Camera camera = findCamera();
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Flips from the tracked state: with mTorchOn false the torch mode is asked for, and
            // with it true the flash is turned off. The flag changes only after setParameters
            // succeeds.
            parameters.setFlashMode(!mTorchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            mTorchOn = !mTorchOn;
        } catch (RuntimeException e) {
            Log.w(TAG, "Could not switch the torch", e);
        }
    }

    /** The camera that the source opened: it keeps it in a private field. */
    private Camera findCamera() {
        if (mCameraSource == null) {
            return null;
        }
        // Takes the first declared field of type Camera in CameraSource. The result is null when
        // there is no source, no such field, or access is refused.
        for (Field field : CameraSource.class.getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                try {
                    field.setAccessible(true);
                    return (Camera) field.get(mCameraSource);
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private void startIfReady() {
        if (mStartRequested && mSurfaceAvailable) {
            try {
                // Uses the holder of this view's surface, so the preview shows inside it; IO and
                // runtime failures are logged and swallowed.
                mCameraSource.start(mSurfaceView.getHolder());
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Could not start the camera source", e);
            }
            mStartRequested = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceAvailable = true;
        startIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the source is left running, and stopping it is up to the
        // caller.
        mSurfaceAvailable = false;
    }
}
