/*
 * A single-method callback that tells a caller rendering has completed.
 */
package com.zalmelix.android.app.dynamic;

public interface RenderCallback {
    void onRenderComplete();
}
