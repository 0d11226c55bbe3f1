/*
 * Passes each timeline item straight to a wrapped outer collector, so createTimeLineData can feed
 * a chosen inner flow into its own.
 */
package com.zalmelix.android.cxo.viewmodel

import com.zalmelix.android.cxo.model.TimeLineData
import kotlinx.coroutines.flow.FlowCollector

  internal class TimeLineCollector(

  // outer collector object
  private val collector: FlowCollector<TimeLineData>

  ) : FlowCollector<TimeLineData> {

    override suspend fun emit(value: TimeLineData) {
      collector.emit(value)
    }
  }
