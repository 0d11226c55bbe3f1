/*
 * Implements the data source by dispatching each event model to the tracker repository for its
 * concrete type: page views, personalization impressions or API errors. Each tracker repository is
 * created once per instance and exposed for tests.
 */
package com.zalmelix.android.app.beforeyougo.repository

import androidx.annotation.VisibleForTesting
import com.zalmelix.android.app.beforeyougo.datasource.IBygDataSource
import com.zalmelix.android.app.beforeyougo.model.APIErrorEventModel
import com.zalmelix.android.app.beforeyougo.model.BygEventInfo
import com.zalmelix.android.app.beforeyougo.model.BygP13NInfoModel
import com.zalmelix.android.app.beforeyougo.model.BygPageViewInfoModel

class BygRemoteRepository : IBygDataSource {

    @VisibleForTesting
    val p13NImpressionTrackerRepository: BygP13NImpressionTrackerRepository =
        BygP13NImpressionTrackerRepository()

    @VisibleForTesting
    val pageViewTrackerRepository: BygPageViewTrackerRepository = BygPageViewTrackerRepository()

    @VisibleForTesting
    val errorTrackerRepository: BygErrorTrackerRepository = BygErrorTrackerRepository()

    /**
     * The checks run in order and the first matching type wins. An event of any other type is
     * silently ignored, and the impression repository's Boolean result is discarded.
     */
    override fun trackEvent(eventInfo: BygEventInfo) {
        if (eventInfo is BygPageViewInfoModel) {
            pageViewTrackerRepository.execute(eventInfo.pageViewEvent)
        } else if (eventInfo is BygP13NInfoModel) {
            p13NImpressionTrackerRepository.execute(eventInfo)
        } else if (eventInfo is APIErrorEventModel) {
            errorTrackerRepository.execute(eventInfo)
        }
    }

}
