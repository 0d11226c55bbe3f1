/*
 * Callback that receives a list of strings when a loader finishes.
 */
package com.zalmelix.android.app.shop;

import java.util.List;

public interface DynamicLoaderCallbackForTracking {
    void loaderFinished(List<String> list);
}
