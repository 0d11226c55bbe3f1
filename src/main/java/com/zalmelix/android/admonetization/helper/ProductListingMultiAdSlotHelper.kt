/*
 * Merges ad results into a product grid's adapter list in place: sponsored products first, then
 * banners. Each banner is wrapped and inserted at a list index derived from its requested row.
 * Sponsored products are inserted before any banner is placed, so banner indexes are computed
 * against a list that already holds them. Banners are placed one at a time in row order, and each
 * insert shifts later items, so the tablet path recounts the existing products, double-width
 * banners and leaderboards before every banner. Tablet rows hold productSpanSize cells and mobile
 * rows hold two.
 */
package com.zalmelix.android.admonetization.helper

import com.zalmelix.android.admonetization.network.model.GroupAdapterDataCounter
import com.zalmelix.android.base.core.AsdaBaseUtils
import com.zalmelix.android.base.core.formatter.AdapterUpdateFormatter
import com.zalmelix.android.base.core.model.AdapterUpdateType
import com.zalmelix.android.base.core.utils.AsdaBaseCoreConfig
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.cmsprovider.constants.ZoneType
import com.zalmelix.android.restapi.ad.model.CriteoResult
import com.zalmelix.android.restapi.ad.model.HookLogicUpdateResult
import com.zalmelix.android.restapi.service.data.admon.BannerWrapper
import com.zalmelix.android.restapi.service.data.admon.CriteoBannerForWrapper
import com.zalmelix.android.restapi.service.data.admon.GoogleBannerForWrapper
import com.zalmelix.android.restapi.service.data.admon.TempoBannerForWrapper
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import com.zalmelix.android.restapi.service.data.googlead.GoogleBannerModel

class ProductListingMultiAdSlotHelper {

    /**
     * Mutates data in place. Entries of any other type in resultsList are ignored, and if several
     * HookLogicUpdateResult entries appear, only the last one is used.
     */
    fun mergeBannersAndSponsoredProductsToListing(
        data: MutableList<IGroupAdapterData>,
        resultsList: List<*>?,
        productSpanSize: Int
    ) {
        val bannerList = mutableListOf<BannerWrapper>()
        var sponsoredProduct: HookLogicUpdateResult? = null

        resultsList?.forEach {
            when (it) {
                is HookLogicUpdateResult -> {
                    sponsoredProduct = it
                }
                is CriteoResult -> {
                    // A Criteo result without its own banner model adds nothing.
                    val criteoParentAdBannerModel = it.adBannerModel ?: return@forEach
                    // if banners has google banner then create view accordingly, otherwise create existing criteo view
                    val googleBannerConfigWithPlacement = it.banners?.find { banner ->
                        GoogleAdHelper().isModuleTypeGoogle(banner) &&
                                criteoParentAdBannerModel.placementKey == banner.placement
                    }
                    // It becomes a Google banner only when one of its banners is of Google module
                    // type and has a placement equal to the Criteo placementKey; the first such
                    // match is used.
                    if (googleBannerConfigWithPlacement == null) {
                        bannerList.add(CriteoBannerForWrapper(criteoParentAdBannerModel))
                    } else {
                        val googlelAdBannerModel =
                            GoogleBannerModel(googleBannerConfigWithPlacement.placement.orEmpty(), criteoParentAdBannerModel, null)
                        bannerList.add(
                            GoogleBannerForWrapper(
                                googlelAdBannerModel,
                                criteoParentAdBannerModel
                            )
                        )
                    }
                }
                is AdBannerModel -> {
                    bannerList.add(TempoBannerForWrapper(it))
                }
            }
        }

        // Order matters here: sponsored products go in first, so the banner positions computed
        // next already account for them.
        updateListWithSponsoredProducts(data, sponsoredProduct)
        updateListWithBanners(data, bannerList, productSpanSize)
    }

    private fun updateListWithBanners(
        data: MutableList<IGroupAdapterData>,
        banners: MutableList<BannerWrapper>,
        productSpanSize: Int
    ) {
        val adapterUpdateFormatter = AdapterUpdateFormatter<IGroupAdapterData>()
        // Lower rows are inserted first; with sortedBy, a null row number sorts before any number.
        val sortedBanners = sortBannerWrappersOnRowNumber(banners)
        // Ads are shown based on rows, so if the API response of banner has value for "row" in
        // response then it should be showed on defined row.
        // This is handled below in this logic that if there is single banner & dont have value for row
        // then it is append on first row that means first cell and next next one to that.
        if (banners.size == 1 && banners.first().adBannerModel.bannerRowNumber == null) {
            // The sorted list holds the same wrapper objects, so this change is also seen through
            // sortedBanners.
            banners.first().adBannerModel.bannerRowNumber = 1
        }
        if (AsdaBaseUtils.isTablet(AsdaBaseCoreConfig.application)) {
            handleTabletViewBannerData(adapterUpdateFormatter, data, sortedBanners, productSpanSize)
        } else {
            handleMobileViewBannerData(adapterUpdateFormatter, data, sortedBanners)
        }
    }

    /**
     * Leaderboards (BANNER) take a full row and double-width banners take the last two cells of
     * their row; any other type is skipped. Counts are rebuilt for each banner because every
     * successful insert moves later indexes.
     */
    private fun handleTabletViewBannerData(
        adapterUpdateFormatter: AdapterUpdateFormatter<IGroupAdapterData>,
        data: MutableList<IGroupAdapterData>,
        banners: List<BannerWrapper>,
        productSpanSize: Int
    ) {
        banners.forEach {
            if (it.adBannerModel.bannerImageURL.isNullOrEmpty()) {
                // banner is not fit for display with image or content
                return@forEach
            }
            val groupAdapterDataCounter = getBannerCountsWithType(data, productSpanSize)
            val dwbCount = groupAdapterDataCounter.dwbCount
            val leaderBoardCount = groupAdapterDataCounter.leaderBoardCount
            var position: Int
            val updateIndexes = mutableListOf<Int>()
            // Cell indexes with productSpanSize 4: a leaderboard for row 2 starts at cell 4, and a
            // double-width banner for row 1 starts at cell 2, the last two cells of that row. A
            // null row becomes 0, which gives a negative cell that is rejected later.
            if (it.adBannerModel.type == ZoneType.BANNER.value) {
                // when row = 1 then index of banner should be from 0- next to countOfProductItem
                // when row = 2 then index of banner should be next to 0th row- next to countOfProductItem
                // and so on
                position = (it.adBannerModel.bannerRowNumber.orZero() - 1) * productSpanSize
            } else if (it.adBannerModel.type == ZoneType.DOUBLE_WIDTH_BANNER.value) {
                // when row = 1 then index of banner should be next to 0th row's 0th and next cell
                // but if productCount is 1,3,5,7... i.e (odd productCount) then it should be next to
                // next cell
                position = it.adBannerModel.bannerRowNumber.orZero() * productSpanSize - 2
            } else {
                return@forEach
            }
            // Converts a cell index to a list index. Each leaderboard is one item covering
            // productSpanSize cells, and each double-width banner is one item covering two.
            // Example with span 4 and one of each already in the list: a leaderboard for row 3
            // goes to 8 - 3 - 1 = 4. The counts are totals for the whole list.
            position = position - leaderBoardCount * (productSpanSize - 1) - dwbCount
            // This is done because we need to check if banner is eligible to be shown even when its placement index
            // is greater than the available data for that listing
            if (checkIfLastBannerIsEligibleToBeShownForTablet(it, position, data, groupAdapterDataCounter, productSpanSize)) {
                updateIndexes.add(position)
                adapterUpdateFormatter.format(data, getAdapterItemsForWrapper(it), AdapterUpdateType.MixedInserts(updateIndexes))
            }
        }
    }

    /**
     * Only a double-width banner qualifies. Its row's recorded entry must show no banners and a
     * partly filled row with at least two free cells. With span 4, 1 or 2 products pass and 3
     * fail; a row without an entry returns false.
     */
    private fun isBannerInTabletApplicableToBeShownWhenPositionBeyondDataSize(
        bannerWrapper: BannerWrapper,
        existingBannersCount: GroupAdapterDataCounter,
        productSpanSize: Int
    ): Boolean {
        if (bannerWrapper.adBannerModel.type == ZoneType.DOUBLE_WIDTH_BANNER.value) {
            val bannerRowDetails = existingBannersCount.rowWiseData[bannerWrapper.adBannerModel.bannerRowNumber.orZero() - 1]
            if (bannerRowDetails != null && bannerRowDetails.dwbCount == 0 && bannerRowDetails.leaderBoardCount == 0 && bannerRowDetails.productCount % productSpanSize != 0 && bannerRowDetails.productCount % productSpanSize < productSpanSize - DWB_SPAN_SIZE + 1) {
                return true
            }
        }
        return false
    }

    /**
     * An index inside the list passes if it is not negative. An index past the end defers to the
     * row check above. An index exactly at the end (an append) depends on how full the last row
     * is.
     */
    private fun checkIfLastBannerIsEligibleToBeShownForTablet(
        bannerWrapper: BannerWrapper,
        position: Int,
        data: MutableList<IGroupAdapterData>,
        existingBannersCount: GroupAdapterDataCounter,
        productSpanSize: Int
    ): Boolean {
        if (position > data.size) {
            return isBannerInTabletApplicableToBeShownWhenPositionBeyondDataSize(bannerWrapper, existingBannersCount, productSpanSize)
        } else if (position < data.size) {
            return position >= 0
        }
        // checks for the last index i.e. position == data.size
        val dwbCount = existingBannersCount.dwbCount
        val leaderBoardCount = existingBannersCount.leaderBoardCount
        // data.size plus the extra cells taken by banners is the grid's cell count. A leaderboard
        // may be appended only when that count fills whole rows. With span 4: 6 products and 1
        // double-width banner make 7 items and 8 cells, and 8 % 4 = 0, so it qualifies.
        if (bannerWrapper.adBannerModel.type == ZoneType.BANNER.value) {
            // if it's full row lb should be qualified to
            return (data.size + dwbCount + leaderBoardCount * (productSpanSize - 1)) % productSpanSize == 0
        } else if (bannerWrapper.adBannerModel.type == ZoneType.DOUBLE_WIDTH_BANNER.value) {
            // - for dwb we need to check than it qualifies for the last index, i.e
            // product count % product span size != 0 and product count % product span size is lesser than (productspansize - dwbSpansize + 1)
            val leftProductBeforeDWB = (data.size + dwbCount + leaderBoardCount * (productSpanSize - 1)) % productSpanSize
            // With span 4, the leftover must be 1 or 2 so that two cells stay free. An empty last
            // row (leftover 0) or a leftover of 3 is refused.
            return leftProductBeforeDWB != 0 && leftProductBeforeDWB < productSpanSize - DWB_SPAN_SIZE + 1
        }
        return true
    }

    /**
     * Both banner types are handled alike, each placed at the first cell of its row.
     */
    private fun handleMobileViewBannerData(
        adapterUpdateFormatter: AdapterUpdateFormatter<IGroupAdapterData>,
        data: MutableList<IGroupAdapterData>,
        banners: List<BannerWrapper>
    ) {
        banners.forEach {
            if (it.adBannerModel.bannerImageURL.isNullOrEmpty()) {
                // banner is not fit for display with image
                return@forEach
            }
            if ((it.adBannerModel.type == ZoneType.DOUBLE_WIDTH_BANNER.value || it.adBannerModel.type == ZoneType.BANNER.value).not()) {
                return@forEach
            }
            // Recounted for each banner because every insert adds one item; banner items of any
            // type count.
            val lbCount = getTotalBannerCount(data)
            val updateIndexes = mutableListOf<Int>()
            // Each row holds two cells, so row n starts at index (n - 1) * 2; the banners already
            // inserted into the list are subtracted so the position counts product cells only
            val position = ((it.adBannerModel.bannerRowNumber.orZero() - 1) * DWB_SPAN_SIZE) - lbCount
            // A null row gives a negative index and is dropped, as is an index past the end; the
            // end index itself is allowed and appends.
            if (position > data.size || position < 0) {
                return@forEach
            }
            updateIndexes.add(position)
            adapterUpdateFormatter.format(data, getAdapterItemsForWrapper(it), AdapterUpdateType.MixedInserts(updateIndexes))
        }
    }

    /**
     * Keeps running totals plus per-row counts in rowWiseData, keyed from 0. Items that are not
     * GroupAdapterDataImpl are not counted. A row closes when the cell total (products, plus 2 per
     * double-width banner, plus span per leaderboard) is a multiple of span; until then, the open
     * row's entry is overwritten after each item. With span 4, product, product, double-width
     * banner reach 4 cells, so row 0 stores 2 and 1.
     */
    private fun getBannerCountsWithType(
        data: MutableList<IGroupAdapterData>,
        productSpanSize: Int
    ): GroupAdapterDataCounter {
        val groupAdapterDataCounter = GroupAdapterDataCounter()
        var countDwbPerRow = 0
        var countLdPerRow = 0
        var countProdPerRow = 0
        var index = 0
        data.forEach {
            if (it !is GroupAdapterDataImpl<*>) return@forEach
            // The returned counter is new: its totals are copied back, and its currentRowData
            // carries the row counts forward.
            val singleGroupAdapterData = updateBannerCounts(it.data, groupAdapterDataCounter, countDwbPerRow, countLdPerRow, countProdPerRow)
            groupAdapterDataCounter.productCount = singleGroupAdapterData.productCount
            groupAdapterDataCounter.dwbCount = singleGroupAdapterData.dwbCount
            groupAdapterDataCounter.leaderBoardCount = singleGroupAdapterData.leaderBoardCount
            val rowData = singleGroupAdapterData.currentRowData
            countProdPerRow = rowData?.productCount.orZero()
            countDwbPerRow = rowData?.dwbCount.orZero()
            countLdPerRow = rowData?.leaderBoardCount.orZero()
            if ((groupAdapterDataCounter.productCount + (groupAdapterDataCounter.dwbCount * DWB_SPAN_SIZE) + (groupAdapterDataCounter.leaderBoardCount * productSpanSize)) % productSpanSize == 0) {
                // store the data
                groupAdapterDataCounter.rowWiseData[index] = GroupAdapterDataCounter(productCount = countProdPerRow, dwbCount = countDwbPerRow, leaderBoardCount = countLdPerRow)
                index++
                countDwbPerRow = 0
                countLdPerRow = 0
                countProdPerRow = 0
            } else {
                groupAdapterDataCounter.rowWiseData[index] = GroupAdapterDataCounter(productCount = countProdPerRow, dwbCount = countDwbPerRow, leaderBoardCount = countLdPerRow)
            }
        }
        return groupAdapterDataCounter
    }

    /**
     * Adds one item to copies of the totals and row counts and returns them in a new counter,
     * leaving result unchanged. Google banners are classified by the type of their embedded model.
     * A banner of any other type adds nothing, while any non-banner value, null included, counts
     * as a product.
     */
    private fun updateBannerCounts(
        dataAtPosition: Any?,
        result: GroupAdapterDataCounter,
        countDwbRow: Int,
        countLeaderBoardRow: Int,
        countProductRow: Int
    ): GroupAdapterDataCounter {
        var countLeaderBoard = result.leaderBoardCount
        var countDwb = result.dwbCount
        var countProduct = result.productCount
        var countDwbPerRow = countDwbRow
        var countLdPerRow = countLeaderBoardRow
        var countProdPerRow = countProductRow
        when (dataAtPosition) {
            is AdBannerModel -> {
                when (dataAtPosition.type) {
                    ZoneType.DOUBLE_WIDTH_BANNER.value -> {
                        countDwb++
                        countDwbPerRow++
                    }
                    ZoneType.BANNER.value -> {
                        countLeaderBoard++
                        countLdPerRow++
                    }
                }
            }
            is GoogleBannerModel -> {
                when (dataAtPosition.adBannerModel?.type) {
                    ZoneType.DOUBLE_WIDTH_BANNER.value -> {
                        countDwb++
                        countDwbPerRow++
                    }
                    ZoneType.BANNER.value -> {
                        countLeaderBoard++
                        countLdPerRow++
                    }
                }
            }
            else -> {
                countProduct++
                countProdPerRow++
            }
        }
        val singleGroupAdapterDataCounter = GroupAdapterDataCounter(productCount = countProduct, dwbCount = countDwb, leaderBoardCount = countLeaderBoard)
        singleGroupAdapterDataCounter.currentRowData = GroupAdapterDataCounter(productCount = countProdPerRow, dwbCount = countDwbPerRow, leaderBoardCount = countLdPerRow)
        return singleGroupAdapterDataCounter
    }

    @Suppress("SameParameterValue")
    private fun getTotalBannerCount(data: MutableList<IGroupAdapterData>): Int {
        var count = 0
        data.forEach {
            if (it !is GroupAdapterDataImpl<*>) return@forEach
            when (it.data) {
                is AdBannerModel -> {
                    count++
                }
                is GoogleBannerModel -> {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Tempo and Criteo wrappers render their AdBannerModel; any other wrapper must be a
     * GoogleBannerForWrapper, or the cast throws.
     */
    private fun getAdapterItemsForWrapper(it: BannerWrapper): List<IGroupAdapterData> =
        if (it is TempoBannerForWrapper || it is CriteoBannerForWrapper) {
            AsdaBaseCoreConfig.groupAdapterManager.getAdapterItems(listOf(it.adBannerModel))
        } else {
            AsdaBaseCoreConfig.groupAdapterManager.getAdapterItems(listOf((it as GoogleBannerForWrapper).banner))
        }

    private fun updateListWithSponsoredProducts(
        data: MutableList<IGroupAdapterData>,
        hookLogicUpdateResult: HookLogicUpdateResult?
    ) {
        val adapterUpdateFormatter = AdapterUpdateFormatter<IGroupAdapterData>()
        // With no result nothing is inserted; items without positions get an empty index list.
        val updateIndexes = hookLogicUpdateResult?.updatePositions ?: emptyList()

        hookLogicUpdateResult?.products?.items?.let {
            adapterUpdateFormatter.format(data, AsdaBaseCoreConfig.groupAdapterManager.getAdapterItems(it), AdapterUpdateType.MixedInserts(updateIndexes.toMutableList()))
        }
    }

    private fun sortBannerWrappersOnRowNumber(data: MutableList<BannerWrapper>) =
        data.filterNotNull().sortedBy {
            it.adBannerModel.bannerRowNumber
        }.toMutableList()

    /**
     * Function to fetch if the banners has to be shown / merged in Product listing screen’s carousel
     **/
    fun getMultipleBannerInProductListingSegment(): String? {
        // Returns the segment name only while the multi-banner listing feature is enabled,
        // otherwise null.
        return if (AsdaBaseCoreConfig.featureSettingManager.isMultiBannersProductListingEnabled(AsdaBaseCoreConfig.application)) {
            MULTIPLE_BANNERS_IN_LISTING_SEGMENT
        } else {
            null
        }
    }

    companion object {
        private const val MULTIPLE_BANNERS_IN_LISTING_SEGMENT = "multi_product_list_banner_user"
        /**
         * Cells covered by a double-width banner; the mobile path also uses it as the number of
         * cells per row.
         */
        private const val DWB_SPAN_SIZE = 2
    }
}
