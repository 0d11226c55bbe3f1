/*
 * Callback that receives either a CheckInLocationInfo result or the error that stopped it from
 * being produced.
 */
package com.miroro.checkinsdk.checkin;

import com.miroro.checkinsdk.model.checkin.CheckInLocationInfo;

public interface CheckInLocationInfoHandler {
  void onSuccess(CheckInLocationInfo checkInLocationInfo);
  void onError(Throwable error);
}
