/*
 * Keeps the order store model and the current store config for check-in. Writes to the store
 * (clear expired, clear all, add) run on background AsyncTasks and report nothing back. Reads come
 * back as an Observable on the io scheduler. Opens CNCModal with the cached config and shows error
 * dialogs chosen by type code.
 */
package com.zalmelix.android.app.cnc.service;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.zalmelix.android.R;
import com.zalmelix.android.app.cnc.CNCModal;
import com.zalmelix.android.base.core.view.AsyncTask;
import com.zalmelix.android.restapi.app.cnc.model.CNCOrderHolder;
import com.zalmelix.android.restapi.app.cnc.model.CNCOrderModel;
import com.zalmelix.android.restapi.app.cnc.model.data.StoreConfigResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class CNCManager {

    public static final String TAG = "CNCManager";

    /**
     * Type codes accepted by both error-dialog methods; any other value shows nothing.
     */
    public static final int ERROR_IM_HERE = 0;
    public static final int ERROR_GET_READY = 1;
    private final Context mContext;
    private StoreConfigResponse mStoreConfig;
    private CNCOrderModel mCncOrderModel;

    public CNCManager(Context appContext) {
        mContext = appContext;
        init();
    }

    /**
     * Expired orders are cleared in the background on construction, so a getOrder issued right
     * away may still see them.
     */
    private void init() {
        mCncOrderModel = CNCOrderModel.getInstance(mContext);
        new AsyncTask<Void>() {
            @Override
            protected Void doInBackground() {
                CNCOrderModel.getInstance(mContext)
                        .clearExpired();
                return null;
            }
        }.execute();
    }

    public void clearAll() {
        new AsyncTask<Void>() {
            @Override
            protected Void doInBackground() {
                CNCOrderModel.getInstance(mContext)
                        .clearAll();
                return null;
            }
        }.execute();
    }

    /**
     * A new order is always added. An existing one is replaced only when it can be read back and
     * is not in USER_ARRIVED state, so an arrived order keeps its state. If it exists but reads
     * back null, nothing is written.
     */
    public void addOrder(CNCOrderHolder order) {
        new AsyncTask<Void>() {
            @Override
            protected Void doInBackground() {
                CNCOrderModel model = CNCOrderModel.getInstance(mContext);
                if (model.existingOrder(order.orderId)) {
                    CNCOrderHolder old = model.getOrder(order.orderId);
                    if (old != null && !"USER_ARRIVED".equals(old.currentState)) {
                        model.addOrder(order);
                    }
                } else {
                    model.addOrder(order);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Nothing is read until subscription, and then the read runs on io. In RxJava 2, fromCallable
     * delivers a null result from getOrder as an error rather than an item.
     */
    public Observable<CNCOrderHolder> getOrder(String orderId) {
        return Observable.fromCallable(() -> mCncOrderModel.getOrder(orderId))
                .subscribeOn(Schedulers.io());
    }

    /**
     * The listener and order are set before show() so isShowable passes. A null mStoreConfig
     * leaves the switcher on its first view. Because CNCModal.show casts its context to Activity,
     * mContext must be an Activity here.
     */
    public void openModal(String orderId, ActionListener listener) {
        new CNCModal(mContext)
                .setActionListener(listener)
                .setCNCStoreConfigResponse(mStoreConfig)
                .setOrder(orderId)
                .show();
    }

    public StoreConfigResponse getStoreConfig() {
        return mStoreConfig;
    }

    /**
     * Affects only modals opened after this call.
     */
    public void setStoreConfig(StoreConfigResponse config) {
        mStoreConfig = config;
    }

    public void showErrorDialog(int type) {
        switch (type) {
            case ERROR_IM_HERE:
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.cc_error_click_title)
                        .setMessage(R.string.cc_error_im_here)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
            case ERROR_GET_READY:
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.cc_error_click_title)
                        .setMessage(R.string.cc_error_get_ready)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
        }
    }

    /**
     * Same type codes as showErrorDialog, but with the technical-error messages.
     */
    public void showToYouServiceErrorDialog(int type) {
        switch (type) {
            case ERROR_IM_HERE:
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.cc_error_click_title)
                        .setMessage(R.string.cc_tech_error_im_here)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
            case ERROR_GET_READY:
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.cc_error_click_title)
                        .setMessage(R.string.cc_tech_error_get_ready)
                        .setPositiveButton(R.string.ok, null)
                        .show();
                break;
        }
    }
}
