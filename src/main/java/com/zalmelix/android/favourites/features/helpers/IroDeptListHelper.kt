package com.zalmelix.android.favourites.features.helpers

import com.zalmelix.android.base.core.model.ItemInfo
import com.zalmelix.android.base.core.utils.orFalse
import com.zalmelix.android.base.core.utils.orZero
import com.zalmelix.android.base.core.view.adapter.GroupAdapterDataImpl
import com.zalmelix.android.base.core.view.adapter.IGroupAdapterData
import com.zalmelix.android.favourites.features.AsdaFavoritesConfig
import com.zalmelix.android.favourites.features.favorites.view.ConverterAdapterItemsFavorites
import com.zalmelix.android.favourites.features.favorites.view.HeaderData
import com.zalmelix.android.restapi.cms.model.AdditionalConfig
import com.zalmelix.android.restapi.cms.model.Configs
import com.zalmelix.android.restapi.cms.model.DepartMent
import com.zalmelix.android.restapi.service.data.Merchandising
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp.Items
import com.zalmelix.android.restapi.service.data.criteo.AdBannerModel
import java.util.Locale

class IroDeptListHelper {

    fun createDeptToProductList(items: List<Items>): LinkedHashMap<String, List<Items>> {
        val deptMap = LinkedHashMap<String, MutableList<Items>>()

        items.forEach { productDetails ->
            val departmentName = productDetails.item?.taxonomyInfo?.deptName ?: ""
            // Every grouped item is marked as a favourite as a side effect, so the caller's items
            // are changed.
            productDetails.isFavorite = true
            if (deptMap.containsKey(departmentName)) {
                deptMap[departmentName]?.add(productDetails)
            } else {
                deptMap[departmentName] = mutableListOf(productDetails)
            }
        }

        // This cast is safe only because the map is never written to after it is returned as
        // read-only lists. Adding through a kept MutableList reference would change the returned
        // map.
        @Suppress("UNCHECKED_CAST")
        return deptMap as LinkedHashMap<String, List<Items>>
    }

    /**
     * This is to handle banner insertion logic
     */
    internal fun createFullFavoritesList(
        deptMap: LinkedHashMap<String, List<Items>>,
        deptToBanner: HashMap<String, AdBannerModel>,
        continuation: Boolean = false,
        itemsConverter: ConverterAdapterItemsFavorites = ConverterAdapterItemsFavorites()
    ): List<IGroupAdapterData> {
        val listOfAdapterItem = ArrayList<IGroupAdapterData>()
        var isContinuation = continuation

        deptMap.forEach {
            // we use this when last item getting loaded in previous call and dont want to repeat the same item
            val dept = it.key // new dept name
            val list = it.value // new list of data

            // Only the first department of a continued page skips its header and banner, because
            // the previous page already showed them. Later departments in the same call always get
            // a header and banner.
            if (isContinuation.not()) {
                itemsConverter.addHeader(dept, listOfAdapterItem)
                itemsConverter.addBannerNew(deptToBanner, listOfAdapterItem, dept)
            } else {
                // This resets the flag to false after the first department, so the skip happens at
                // most once per call.
                isContinuation = isContinuation.not()
            }

            itemsConverter.addBody(list, listOfAdapterItem)
        }

        return listOfAdapterItem
    }

    internal fun createNonGroupingFavList(
        prodList: List<Items>,
        itemsConverter: ConverterAdapterItemsFavorites = ConverterAdapterItemsFavorites()
    ): List<IGroupAdapterData> {
        prodList.forEach { it.isFavorite = true }
        val listOfAdapterItem = ArrayList<IGroupAdapterData>()
        itemsConverter.addBody(prodList, listOfAdapterItem)
        return listOfAdapterItem
    }

    /**
     * Returns true only when the last shown item and the first new item share a department name. A
     * header or banner as the last item always gives false.
     */
    fun checkContinuation(lastItem: IGroupAdapterData, firstNewItem: Items?): Boolean {
        if (firstNewItem == null) {
            return false
        }
        // compare the last data of last call to the first item in new call to check if previous and new items in same
        // department, adding this check to stop adding dept and banner again for same department
        return if (lastItem is GroupAdapterDataImpl<*> && lastItem.data is Items) {
            val dept = lastItem.data.item?.taxonomyInfo?.deptName
            val newDept = firstNewItem.item?.taxonomyInfo?.deptName
            dept == newDept
        } else {
            false
        }
    }

    @Deprecated(
        "We should use createDeptToBannerMapNew that takes list of additional config as input"
    )
    fun createDeptToBannerMap(
        bannerList: List<Merchandising.Banner>?,
        deptMap: HashMap<String, String>?
    ): HashMap<String, Merchandising.Banner> {
        val deptToBannerMap: HashMap<String, Merchandising.Banner> = hashMapOf()
        bannerList?.forEach { banner ->
            val deptName = banner.deptId?.split("-")?.lastOrNull() ?: return@forEach
            // Banners whose department key has no entry in deptMap are dropped. A later banner for
            // the same department overwrites an earlier one.
            deptToBannerMap[deptMap?.get(deptName) ?: return@forEach] = banner
        }
        return deptToBannerMap
    }

    fun createDeptIdToDepartmentConfigMapForHL(departmentBanners: List<AdditionalConfig>?): HashMap<String, AdditionalConfig> {
        val deptToDepartmentConfigMap: HashMap<String, AdditionalConfig> = HashMap()
        departmentBanners?.filter {
            // Only configs flagged for HookLogic insertion that also have a positive product count
            // are kept. A null count is treated as zero and excluded.
            it.isHookLogicInsert == true && it.hookLogicInsertProductCount.orZero() > 0
        }
            ?.forEach { config ->
                val deptNameFull = config.deptLink?.value?.split("-")?.lastOrNull() ?: return@forEach
                // This map is keyed by the raw id suffix, unlike the banner maps, which are keyed
                // by the display name from deptMap.
                deptToDepartmentConfigMap[deptNameFull] = config.copy()
            }
        return deptToDepartmentConfigMap
    }

    fun createDeptToBannerMapNew(
        bannerList: List<AdditionalConfig>?,
        deptMap: HashMap<String, String>?
    ): HashMap<String, AdBannerModel> {
        val deptToBannerMap: HashMap<String, AdBannerModel> = hashMapOf()
        bannerList?.forEach { config ->
            val deptName = config.deptLink?.value?.split("-")?.lastOrNull() ?: return@forEach
            // The key is the display name, so it can match header text in findCriteoSlot and
            // findSponsoredProductsSlot.
            deptToBannerMap[deptMap?.get(deptName) ?: return@forEach] =
                AsdaFavoritesConfig.admonManager.convertToAdBannerModel(config)
        }
        return deptToBannerMap
    }

    fun createCriteoBanners(
        bannerList: List<AdditionalConfig>?,
        deptMap: HashMap<String, String>?
    ): HashMap<String, Configs> {
        val deptToBannerMap: HashMap<String, Configs> = hashMapOf()
        bannerList?.filter {
            it.isCriteoBanner == true
        }?.forEach { config ->
            val deptName = config.deptLink?.value?.split("-")?.lastOrNull() ?: return@forEach
            deptToBannerMap[deptMap?.get(deptName) ?: return@forEach] = config.toConfigs()
        }
        return deptToBannerMap
    }

    fun getAdditionalInfoMapFavs(): HashMap<String, Any> {
        return hashMapOf(
            "criteoCall" to true,
            "is_favs" to true,
            "categoryMerchandising" to "Favourites"
        )
    }

    fun createDepartMentMap(deptMap: List<DepartMent>?): HashMap<String, String> {
        val deptNameToDisplayNameMap: HashMap<String, String> = HashMap()
        deptMap?.forEach { department ->
            deptNameToDisplayNameMap[department.id ?: return@forEach] = department.name ?: ""
        }
        return deptNameToDisplayNameMap
    }

    /**
     * Create event data to send for analytics.
     * @param items The adapter items to collect product data from.
     */
    fun createPageViewData(items: List<IGroupAdapterData>): ArrayList<ItemInfo> {
        val listPageViewData: ArrayList<ItemInfo> = arrayListOf()
        items.forEach { item ->
            val favItem = item as? GroupAdapterDataImpl<*>
            if (favItem?.data is Items) {
                val data = favItem.data as? Items
                val itemDetail = data?.item
                listPageViewData.add(
                    ItemInfo(
                        itemDetail?.cin.orEmpty(),
                        data?.isFavorite.orFalse().toString(),
                        itemDetail?.isHfss?.toString() ?: "undefined"
                    )
                )
            }
        }
        return listPageViewData
    }

    /**
     * Get Criteo index.
     * @param adBannerModel The [AdBannerModel]
     * @param data The adapter items to search.
     * @return the position after the matching department header, or -1 if none is found
     */
    fun findCriteoSlot(adBannerModel: AdBannerModel, data: List<IGroupAdapterData>): Int {
        val index = data.indexOfFirst { groupAdapterData ->
            if (groupAdapterData is GroupAdapterDataImpl<*> && groupAdapterData.data is HeaderData) {
                groupAdapterData.data.header == adBannerModel.dept
            } else {
                false
            }
        }
        // The returned slot is one past the header, so it may point at a banner; use
        // findSponsoredProductsSlot when the banner must be skipped.
        return if (index == -1) -1 else index + 1 // adding 1 here since we want to request for the next item
    }

    /**
     * Returns the insert position for sponsored products after the department header (and its banner, if any),
     * or -1 if the department is not found.
     * @param data The adapter items to search.
     */
    fun findSponsoredProductsSlot(data: List<IGroupAdapterData>, deptName: String): Int {
        val index =
            data.indexOfFirst { groupAdapterData ->
                if (groupAdapterData is GroupAdapterDataImpl<*> &&
                    groupAdapterData.data is HeaderData
                ) {
                    groupAdapterData.data.header == deptName
                } else {
                    false
                }
            }

        var startInsertIndex = -1

        // if we found the department
        if (index != -1) {
            // let's take the next index (so we are not inside the header)
            startInsertIndex = index + 1
            // if there is a banner on the next adapter position let's move once more
            if (isItemAtPositionABanner(data, startInsertIndex)) {
                // An index past the end is still returned when the header is last; callers receive
                // size or size+1.
                startInsertIndex += 1 // add one more (because of the banner)
            }
        }
        // this value will be passed on into sponsored api call
        return startInsertIndex
    }

    /**
     * Check if the item at a specific position is of the type [AdBannerModel].
     * @param data    List to check
     * @param expectedPosition index of the item to check
     * @return is item at the specified position is of the type [AdBannerModel]
     */
    fun isItemAtPositionABanner(data: List<IGroupAdapterData>, expectedPosition: Int) =
        try {
            // An out-of-range index, including a negative one, throws and is reported as not a
            // banner.
            val item = data[expectedPosition]
            when (item) {
                is GroupAdapterDataImpl<*> -> {
                    item.data is AdBannerModel
                }

                else -> false
            }
        } catch (
            e: IndexOutOfBoundsException
        ) { // if we passed an index that is bigger than the data size
            false // let's return false
        }

    /**
     * Update page number
     */
    fun updatePageNumber(
        pageNumber: Int,
        result: List<IGroupAdapterData>?
    ) {
        result?.forEach { item ->
            val favItem = item as? GroupAdapterDataImpl<*>
            (favItem?.data as? Items)?.pageNumber = pageNumber
        }
    }

    /**
     * For example, "Fruit & Veg" becomes "Fruit  Veg", then "Fruit Veg", and finally "fruit_veg".
     * Only one pair of spaces is collapsed per run of spaces, so three spaces leave two and
     * produce a double underscore.
     */
    fun format(deptName: String) = deptName
        .replace(REGEX_SPECIAL_CHARS.toRegex(), "")
        .replace(DOUBLE_SPACE, SEPARATOR_SPACE)
        .split(" ")
        .joinToString(SEPARATOR_UNDER_SCORE)
        .lowercase(Locale.getDefault())
}
