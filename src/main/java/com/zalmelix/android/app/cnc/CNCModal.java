/*
 * Shows the order check-in dialog and turns the user's answer into a broadcast or a scheduled
 * alarm. Callers chain the setters before show(). show() opens the dialog only when an order id
 * and a listener are set, or the mode is "DEBUG"; otherwise it shows an error dialog instead. A
 * time button broadcasts the chosen minutes, and the "more" button schedules a snooze broadcast 30
 * minutes ahead. Each handler dismisses first, so dismiss() can pass the listener whether a time
 * was picked, and it also drops the store-config callback.
 */
package com.zalmelix.android.app.cnc;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.zalmelix.android.R;
import com.zalmelix.android.analytics.AsdaAnalyticsEvent;
import com.zalmelix.android.analytics.Tracker;
import com.zalmelix.android.app.cnc.service.ActionListener;
import com.zalmelix.android.app.cnc.service.CNCUtils;
import com.zalmelix.android.databinding.CcCheckInBinding;
import com.zalmelix.android.restapi.app.cnc.model.data.StoreConfigResponse;

import java.util.Calendar;

public class CNCModal extends AlertDialog {
  private static final String TAG = "CNCModal";

  /**
   * Only the value "DEBUG" changes behaviour. It lets show() skip the isShowable check, and it
   * cuts the snooze delay to 5 seconds when there is no order id.
   */
  private String mMode = "PRODUCTION";
  private String mOrderId;
  private Context mContext;
  private StoreConfigResponse mCncStoreConfig;
  private ActionListener mActionListener;
  /**
   * Set only by onClickTime and handed to the listener on every dismiss, so it stays false when
   * the dialog is closed any other way.
   */
  private boolean mActionDetected = false;
  private OnStoreConfigChange mStoreConfigChange;

  public CNCModal(@NonNull Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    mContext = context;
    CcCheckInBinding cncBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.cc_check_in, null, false);
    // Reads the field mCncStoreConfig rather than the lambda argument, so
    // setCNCStoreConfigResponse must assign the field before invoking this. When the config lacks
    // option "0" the switcher advances one child on each call.
    mStoreConfigChange = cncStoreConfig -> {
      if (!CNCUtils.existOption(mCncStoreConfig, "0")) {
        cncBinding.viewSwitcher.showNext();
      }
    };
    cncBinding.setModel(this);
    setView(cncBinding.getRoot());
  }

  public CNCModal setOrder(String orderId) {
    this.mOrderId = orderId;
    return this;
  }

  /**
   * Both an order id and a listener are required; one alone is not enough.
   */
  public boolean isShowable() {
    return mOrderId != null && mActionListener != null;
  }

  /**
   * A null response is stored but does not trigger the switcher. After a dismiss the callback is
   * null, so later calls only store the value.
   */
  public CNCModal setCNCStoreConfigResponse(StoreConfigResponse response) {
    mCncStoreConfig = response;
    if (mCncStoreConfig != null && mStoreConfigChange != null) {
      mStoreConfigChange.onChange(mCncStoreConfig);
    }
    return this;
  }

  /**
   * Dismisses before scheduling, so the listener receives mActionDetected as it stands. Cancelling
   * first with the same request code 100 and FLAG_UPDATE_CURRENT keeps at most one pending snooze,
   * carrying the newest order id.
   */
  public void onClickMore(View view) {
    dismiss();
    Intent intentAlarm = new Intent("android.media.DISPLAY_NOTIFICATION");
    intentAlarm.addCategory("android.intent.category.DEFAULT");
    intentAlarm.putExtra("CNC_ORDER", mOrderId);
    intentAlarm.putExtra("NOTIFICATION_TYPE", "SNOOZE");
    PendingIntent alarmIntent = PendingIntent.getBroadcast(this.mContext, 100, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    Calendar calendar = Calendar.getInstance();
    // The delay is 5 seconds only in DEBUG with no order id; every other case adds 30 minutes, so
    // a tap at 10:00 fires at 10:30 wall-clock time.
    if ("DEBUG".equals(getMode())) {
      if (mOrderId == null) {
        calendar.add(Calendar.SECOND, 5);
      } else {
        calendar.add(Calendar.MINUTE, 30);
      }
    } else {
      calendar.add(Calendar.MINUTE, 30);
    }
    alarmManager.cancel(alarmIntent);
    // From API 19 set() may be deferred by the system, so setExact is used there. RTC does not
    // wake a sleeping device.
    if (Build.VERSION.SDK_INT >= 19) {
      alarmManager.setExact(AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
    } else {
      alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), alarmIntent);
    }
    Tracker.get()
        .trackEvent(new AsdaAnalyticsEvent("buttonTap").putString("buttonName", "more than 30 Mins until C&C").putString("location", "Home page"));
  }

  /**
   * The flag is set before dismiss() so the listener receives true. The broadcast needs an order
   * id, but the analytics event is always sent.
   */
  public void onClickTime(int minute) {
    mActionDetected = true;
    dismiss();
    if (mOrderId != null) {
      Intent intentClick = new Intent();
      intentClick.setAction("android.media.DISPLAY_NOTIFICATION");
      intentClick.addCategory("android.intent.category.DEFAULT");
      intentClick.putExtra("CNC_ORDER", mOrderId);
      intentClick.putExtra("TO_YOU_NOTIFICATION_TYPE", "requiredAssistance");
      intentClick.putExtra("TIME", minute);
      // Zero minutes sends READY and a positive value sends NOTREADY. A negative value sends TIME
      // with no time-type extra. The analytics label for 15 is "15 mins until C&C".
      if (minute == 0) {
        intentClick.putExtra("NOTIFICATION_TIME_TYPE", "READY");
      } else if (minute > 0) {
        intentClick.putExtra("NOTIFICATION_TIME_TYPE", "NOTREADY");
      }
      mContext.sendBroadcast(intentClick);
    }
    Tracker.get()
        .trackEvent(
            new AsdaAnalyticsEvent("buttonTap").putString("buttonName", minute == 0 ? "I'm here C&C" : minute + " mins until C&C").putString("location", "Home page"));
  }

  @Override
  public void show() {
    // DEBUG mode opens the dialog even without an order or listener. The orientation is locked to
    // the current one while the dialog is open, which requires the context to be an Activity.
    if (isShowable() || "DEBUG".equals(mMode)) {
      if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else {
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
      super.show();
    } else {
      showOpenErrorDialog(mContext);
    }
  }

  @Override
  public void dismiss() {
    // Restores sensor orientation and notifies the listener on every dismiss, including those from
    // both click handlers.
    super.dismiss();
    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    if (mActionListener != null) {
      mActionListener.onChange(mActionDetected);
    }
    if (mStoreConfigChange != null) {
      mStoreConfigChange = null;
    }
  }

  public CNCModal setMode(String mode) {
    mMode = mode;
    return this;
  }

  public CNCModal setActionListener(ActionListener listener) {
    this.mActionListener = listener;
    return this;
  }

  /**
   * Logs the mode on every call, including each onClickMore.
   */
  public String getMode() {
    Log.d("CNCModal", mMode);
    return mMode;
  }

  /**
   * Used by show() in place of the modal when it is not showable.
   */
  public void showOpenErrorDialog(Context context) {
    new AlertDialog.Builder(context)
        .setTitle(R.string.cc_error_click_title)
        .setMessage(R.string.cc_error_get_ready)
        .setPositiveButton(R.string.ok, null)
        .show();
  }

  public interface OnStoreConfigChange {
    void onChange(StoreConfigResponse cncStoreConfig);
  }
}
