// Stand-in for the PerimeterX bot-defence SDK (com.perimeterx.sdk:msdk, not served here). Plain stand-in: no
// device token, so no PerimeterX headers are added; a block response (HTTP 412) cannot be cleared, because the
// challenge is not available, so handleResponse always reports a failure.
package com.perimeterx.msdk;

import android.content.Context;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public class PXManager {

    private static final PXManager INSTANCE = new PXManager();

    private NewHeadersCallback newHeadersCallback;
    private ManagerReadyCallback managerReadyCallback;

    public static PXManager getInstance() {
        return INSTANCE;
    }

    public PXManager setIsCutoutFullScreen(boolean fullScreen) {
        return this;
    }

    public PXManager setBackButtonDisabled(boolean disabled) {
        return this;
    }

    public PXManager setNewHeadersCallback(NewHeadersCallback callback) {
        this.newHeadersCallback = callback;
        return this;
    }

    public PXManager setManagerReadyCallback(ManagerReadyCallback callback) {
        this.managerReadyCallback = callback;
        return this;
    }

    /** Nothing to start without the SDK: the manager is ready at once, with no headers. */
    public void start(Context context, String appId) {
        if (managerReadyCallback != null) {
            managerReadyCallback.onManagerReady(httpHeaders());
        }
    }

    /** Headers to add to every request: none without the SDK. */
    public static Map<String, String> httpHeaders() {
        return Collections.emptyMap();
    }

    /** Reads a block response body. */
    public static PXResponse checkError(String responseBody) {
        return new PXResponse(responseBody);
    }

    /** The challenge cannot be shown in this build: the block stays and the callback is told so. */
    public static void handleResponse(PXResponse response, ActionResultCallback callback) {
        callback.onFailure(new IOException("PerimeterX challenge not available in this build"));
    }

    public interface NewHeadersCallback {
        void onNewHeaders(Map<String, String> headers);
    }

    public interface ManagerReadyCallback {
        void onManagerReady(Map<String, String> headers);
    }
}
