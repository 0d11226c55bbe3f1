/*
 * Turns the asset set the service returns for a name and source into a stream of DmtState values
 * for a view. getDmtState first emits a state with the flag set and no data. It then emits one
 * state holding a sized image URL for each item of the set, or a state carrying an error when the
 * set has no items or the request fails.
 */
package com.zalmelix.android.app.dmt;

import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.zalmelix.android.app.dmt.model.DmtState;
import com.zalmelix.android.restapi.service.base.IAsdaService;
import com.zalmelix.android.restapi.service.data.dmt.Scene7Set;
import com.zalmelix.android.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DmtViewModel extends ViewModel {
    private static final String TAG = "DmtViewModel";
    private final IAsdaService mAsdaService;


    public DmtViewModel(IAsdaService asdaService) {
        this.mAsdaService = asdaService;
    }

    /**
     * The map step runs on an io scheduler thread because of observeOn. The initial state, emitted
     * by startWith on subscription, can therefore arrive on a different thread from the result.
     */
    public Observable<DmtState> getDmtState(String assetName, String assetSource, int width, int height) {
        return mAsdaService
                .getAssets(assetName, assetSource)
                .observeOn(Schedulers.io())
                .map(scene7Set -> {
                    List<String> assetList = new ArrayList<>();
                    if (scene7Set.set.item.length > 0) {
                        for (Scene7Set.Set.Item item : scene7Set.set.item) {
                            StringBuilder assetUrlBuilder = new StringBuilder();
                            // The source is joined to the item name with no separator added.
                            // Example: source S, item name a, width 300 and height 200 give
                            // Sa?resMode=sharp2&fmt=jpg&fit=constrain,1&wid=300&hei=200.
                            assetUrlBuilder.append(assetSource)
                                    .append(item.i.n).append("?resMode=sharp2&fmt=jpg&fit=constrain,1&wid=")
                                    .append(width).append("&hei=").append(height);

                            // Keep in debug mode only
                            String assetUrlString = assetUrlBuilder.toString();
                            if (Utils.isDebug()) Log.d(TAG, "assetUrl -> " + assetUrlString);

                            assetList.add(assetUrlString);
                        }
                    } else {
                        // An empty item array yields an error state rather than a state with an
                        // empty list.
                        return new DmtState(
                                null,
                                false,
                                new Throwable("Item list is Empty!"));
                    }

                    return new DmtState(
                            assetList,
                            false,
                            null);
                })
                .startWith(new DmtState(
                        null,
                        true,
                        null))
                .onErrorReturn(error -> new DmtState(
                        null,
                        true,
                        error));
    }

}
