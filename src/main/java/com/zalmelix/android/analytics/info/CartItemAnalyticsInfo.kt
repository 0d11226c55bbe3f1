/*
 * Holds the analytics attributes attached to a single cart item, such as search, sort, filter,
 * taxonomy, offer, autobasket and discount details, and assembles them through a fluent nested
 * builder. A caller creates a CartItemAnalyticsInfoBuilder, chains setters that each store one
 * value and return the same builder, and then calls build(). The private constructor reads every
 * builder field once, so later changes to the builder's plain values do not reach an instance that
 * is already built. cloneCartItemAnalyticsInfo runs the other way: it loads an existing instance
 * back into a builder so a caller can adjust a few fields and build a new instance.
 */
package com.zalmelix.android.analytics.info

/**
 * The constructor is private, so build() in the nested builder is the only way to create an
 * instance. Each property is initialised from the builder field of the same meaning, in
 * declaration order, and only during construction.
 */
class CartItemAnalyticsInfo private constructor(builder: CartItemAnalyticsInfoBuilder) {

    val sortMethod = builder.sortMethod
    val searchResults = builder.searchResults
    /**
     * Declared var, unlike most neighbours, so code holding a built instance can overwrite the
     * position afterwards without going back through the builder.
     */
    var position = builder.position
    val searchTerm = builder.searchTerm
    val filterObject = builder.filterObject
    val customFilter = builder.customFilter
    val strategyId = builder.strategyId
    val strategyTitle = builder.strategyTitle
    val placement = builder.placement
    val searchType = builder.searchType
    val previousSearchTerm = builder.previousSearchTerm
    val firstCartAdd = builder.firstCartAdd
    val pageName = builder.pageName
    val categoryMerchandising = builder.categoryMerchandising
    val previousSearchModule = builder.previousSearchModule
    val offersForYouState = builder.offersForYouState
    val offersForYouPropensity = builder.offersForYouPropensity
    val offersForYouTotalProducts = builder.offersForYouTotalProducts
    val taxonomyId = builder.taxonomyId
    val taxonomyName = builder.taxonomyName
    val taxonomyType = builder.taxonomyType
    /**
     * The builder stores a nullable Boolean, and this comparison collapses it to a plain Boolean:
     * null and false both become false, and only an explicit true becomes true.
     */
    val isFavorite = builder.isFavorite == true
    val cin = builder.cin
    val pageNumber = builder.pageNumber
    val departmentId = builder.departmentId
    /**
     * This group of vars (sortApplied, filterApplied, ItemsBoostedAndBuried,
     * positionChangeByMargin, extras) stays mutable after build, so these values can differ from
     * what the builder held when build() ran.
     */
    var sortApplied = builder.sortApplied
    var filterApplied = builder.filterApplied
    var ItemsBoostedAndBuried = builder.ItemsBoostedAndBuried
    var positionChangeByMargin = builder.positionChangeByMargin
    /**
     * The map is taken by reference from the builder, not copied. A later put on the builder's
     * map, or on a map shared through cloning, is therefore visible through this instance as well.
     */
    var extras = builder.extras
    val searchPageNumber = builder.searchPageNumber
    /**
     * The builder calls this value isHampers, while the instance exposes it as isHamperView.
     * cloneCartItemAnalyticsInfo relies on this pairing when it reads isHamperView back into
     * setIsHampers.
     */
    var isHamperView = builder.isHampers
    /**
     * As with isFavorite, a null or false builder value gives false here, so the instance never
     * exposes a null free-sample flag.
     */
    val isFreeSample = builder.isFreeSample == true
    val isViewInShelf = builder.isViewInShelf
    val autobasketState = builder.autobasketState
    val isGuidelinesShown = builder.isGuidelinesShown
    val itemsShownAutobasket = builder.itemsShownAutobasket
    /**
     * The elvis operator makes listName non-null on the instance. When the builder holds null, the
     * instance stores an empty string instead.
     */
    val listName = builder.listName ?: ""
    val lineItemId: String? = builder.lineItemId
    val wordRelaxation = builder.wordRelaxation
    val isSearchPersonalised = builder.isSearchPersonalised
    val isItemPersonalised = builder.isItemPersonalised
    /**
     * The builder keeps these values as bpdDiscountType and bpdDiscountValue, and the instance
     * renames them discountType and discountValue. The setters are setDiscountType and
     * setDiscountValue.
     */
    val discountType = builder.bpdDiscountType
    val discountValue = builder.bpdDiscountValue
    val section = builder.section
    val taxonomyLevel = builder.taxonomyLevel
    val isBrandPowered = builder.isBrandPowered

    /**
     * Most fields start as null, and every setter returns this, so calls can be chained in any
     * order and the last call for a field wins. The fields are internal, so code in the same
     * module can also assign them directly. Nothing here checks for required values, so build()
     * succeeds even when no setter was called.
     */
    class CartItemAnalyticsInfoBuilder {
        internal var sortMethod: String? = null
        internal var searchTerm: String? = null
        internal var searchResults: String? = null
        internal var position: String? = null
        /**
         * The array reference is passed straight through to the built instance, so both refer to
         * the same array object.
         */
        internal var filterObject: Array<FilterAnalytics>? = null
        internal var customFilter: String? = null
        internal var strategyId: String? = null
        internal var strategyTitle: String? = null
        internal var placement: String? = null
        internal var previousSearchTerm: String? = null
        internal var searchType: String? = null
        /**
         * This is the only non-null field in the builder, so an instance built without calling
         * isFirstCartAdd reports false.
         */
        internal var firstCartAdd: Boolean = false
        internal var pageName: String? = null
        internal var categoryMerchandising: String? = null
        internal var previousSearchModule: String? = null
        internal var offersForYouTotalProducts: Int? = null
        internal var offersForYouState: String? = null
        internal var offersForYouPropensity: Boolean? = null
        internal var taxonomyId: String? = null
        internal var taxonomyType: String? = null
        internal var taxonomyName: String? = null
        internal var isFavorite: Boolean? = null
        internal var cin: String? = null
        internal var pageNumber: Int? = null
        internal var departmentId: String? = null
        internal var sortApplied: String? = null
        internal var filterApplied: String? = null
        internal var ItemsBoostedAndBuried: String? = null
        internal var positionChangeByMargin: Int? = null
        /**
         * No setter exists for extras. Callers assign the field directly, as
         * cloneCartItemAnalyticsInfo does.
         */
        internal var extras: MutableMap<String, Any>? = null
        internal var searchPageNumber: Int? = null
        internal var isHampers: Boolean? = null
        internal var isFreeSample: Boolean? = null
        internal var isViewInShelf: String? = null
        internal var autobasketState: String? = null
        internal var isGuidelinesShown: Boolean? = null
        internal var itemsShownAutobasket: Int? = null
        internal var listName: String? = null
        internal var lineItemId: String? = null
        internal var wordRelaxation: String? = null
        internal var isSearchPersonalised: String? = null
        internal var isItemPersonalised: String? = null
        internal var bpdDiscountType: String? = null
        internal var bpdDiscountValue: String? = null
        internal var section: String? = null
        internal var taxonomyLevel: String? = null
        internal var isBrandPowered: Boolean? = null

        /**
         * Every setter below follows this shape: assign one field, including null, then return the
         * same builder so the next call can be chained.
         */
        fun setSortMethod(sortMethod: String?): CartItemAnalyticsInfoBuilder {
            this.sortMethod = sortMethod
            return this
        }

        fun setSearchTerm(searchTerm: String?): CartItemAnalyticsInfoBuilder {
            this.searchTerm = searchTerm
            return this
        }

        fun setSearchResults(searchResults: String?): CartItemAnalyticsInfoBuilder {
            this.searchResults = searchResults
            return this
        }

        fun setPosition(position: String?): CartItemAnalyticsInfoBuilder {
            this.position = position
            return this
        }

        fun setFilterAnalytics(filterObject: Array<FilterAnalytics>?): CartItemAnalyticsInfoBuilder {
            this.filterObject = filterObject
            return this
        }

        fun setCustomFilter(customFilter: String?): CartItemAnalyticsInfoBuilder {
            this.customFilter = customFilter
            return this
        }

        fun setStrategyId(strategyId: String?): CartItemAnalyticsInfoBuilder {
            this.strategyId = strategyId
            return this
        }

        fun setStrategyTitle(strategyTitle: String?): CartItemAnalyticsInfoBuilder {
            this.strategyTitle = strategyTitle
            return this
        }

        fun setPlacement(placement: String?): CartItemAnalyticsInfoBuilder {
            this.placement = placement
            return this
        }

        fun setPreviousSearchTerm(previousSearchTerm: String?): CartItemAnalyticsInfoBuilder {
            this.previousSearchTerm = previousSearchTerm
            return this
        }

        fun setSearchType(searchType: String?): CartItemAnalyticsInfoBuilder {
            this.searchType = searchType
            return this
        }

        /**
         * This setter takes a non-null Boolean, unlike the nullable parameters of the other
         * setters, which matches the non-null firstCartAdd field.
         */
        fun isFirstCartAdd(isFirstCartAdd: Boolean): CartItemAnalyticsInfoBuilder {
            firstCartAdd = isFirstCartAdd
            return this
        }

        fun setPageName(pageName: String?): CartItemAnalyticsInfoBuilder {
            this.pageName = pageName
            return this
        }

        fun setCategoryMerchandising(data: String?): CartItemAnalyticsInfoBuilder {
            categoryMerchandising = data
            return this
        }

        fun setPreviousSearchModule(previousSearchModule: String?): CartItemAnalyticsInfoBuilder {
            this.previousSearchModule = previousSearchModule
            return this
        }

        fun setOffersForYouTotalProducts(totalProducts: Int?): CartItemAnalyticsInfoBuilder {
            offersForYouTotalProducts = totalProducts
            return this
        }

        fun setOffersForYouState(state: String?): CartItemAnalyticsInfoBuilder {
            offersForYouState = state
            return this
        }

        fun setOffersForYouPropensity(propensity: Boolean?): CartItemAnalyticsInfoBuilder {
            offersForYouPropensity = propensity
            return this
        }

        fun setTaxonomyId(taxId: String?): CartItemAnalyticsInfoBuilder {
            taxonomyId = taxId
            return this
        }

        fun setTaxonomyType(taxType: String?): CartItemAnalyticsInfoBuilder {
            taxonomyType = taxType
            return this
        }

        fun setTaxonomyName(taxName: String?): CartItemAnalyticsInfoBuilder {
            taxonomyName = taxName
            return this
        }

        /**
         * A null passed here is kept in the builder, but the built instance turns it into false
         * through its == true check.
         */
        fun setIsFavoriteItem(isFavorite: Boolean?): CartItemAnalyticsInfoBuilder {
            this.isFavorite = isFavorite
            return this
        }

        fun setCin(cin: String?): CartItemAnalyticsInfoBuilder {
            this.cin = cin
            return this
        }

        fun setPageNo(pageNumber: Int?): CartItemAnalyticsInfoBuilder {
            this.pageNumber = pageNumber
            return this
        }

        fun setDepartmentId(departmentId: String?): CartItemAnalyticsInfoBuilder {
            this.departmentId = departmentId
            return this
        }

        fun setSortApplied(sortApplied: String?): CartItemAnalyticsInfoBuilder {
            this.sortApplied = sortApplied
            return this
        }

        fun setFilterApplied(filterApplied: String?): CartItemAnalyticsInfoBuilder {
            this.filterApplied = filterApplied
            return this
        }

        fun setItemsBoostedAndBuried(itemsBoostedAndBuried: String?): CartItemAnalyticsInfoBuilder {
            ItemsBoostedAndBuried = itemsBoostedAndBuried
            return this
        }

        fun setPositionChangeByMargin(pos: Int?): CartItemAnalyticsInfoBuilder {
            positionChangeByMargin = pos
            return this
        }

        fun setSearchPageNo(searchPageNumber: Int?): CartItemAnalyticsInfoBuilder {
            this.searchPageNumber = searchPageNumber
            return this
        }

        fun setIsHampers(isHampers: Boolean?): CartItemAnalyticsInfoBuilder {
            this.isHampers = isHampers
            return this
        }

        fun setIsFreeSampleItem(isFreeSample: Boolean?): CartItemAnalyticsInfoBuilder {
            this.isFreeSample = isFreeSample
            return this
        }

        /**
         * Despite the is prefix, this setter takes a String rather than a Boolean and stores it
         * unchanged.
         */
        fun isViewInShelf(isViewInShelf: String?): CartItemAnalyticsInfoBuilder {
            this.isViewInShelf = isViewInShelf
            return this
        }

        /**
         * Stores the count in itemsShownAutobasket, which the instance exposes under that same
         * name.
         */
        fun setItemsShown(totalProducts: Int?): CartItemAnalyticsInfoBuilder {
            itemsShownAutobasket = totalProducts
            return this
        }

        fun setAutobasketState(state: String?): CartItemAnalyticsInfoBuilder {
            autobasketState = state
            return this
        }

        fun setGuidelinesShown(isShown: Boolean?): CartItemAnalyticsInfoBuilder {
            isGuidelinesShown = isShown
            return this
        }

        fun setListName(listName: String?): CartItemAnalyticsInfoBuilder {
            this.listName = listName
            return this
        }

        fun setLineItemId(lineItemId: String?): CartItemAnalyticsInfoBuilder {
            this.lineItemId = lineItemId
            return this
        }

        fun setWordRelaxation(wordRelaxation: String?): CartItemAnalyticsInfoBuilder {
            this.wordRelaxation = wordRelaxation
            return this
        }

        /**
         * Like isViewInShelf, this setter and isItemPersonalised below take a String value and
         * store it unchanged.
         */
        fun isSearchPersonalised(isSearchPersonalised: String?): CartItemAnalyticsInfoBuilder {
            this.isSearchPersonalised = isSearchPersonalised
            return this
        }

        fun isItemPersonalised(isItemPersonalised: String?): CartItemAnalyticsInfoBuilder {
            this.isItemPersonalised = isItemPersonalised
            return this
        }

        fun setDiscountType(discountType: String?): CartItemAnalyticsInfoBuilder {
            bpdDiscountType = discountType
            return this
        }

        fun setDiscountValue(discountValue: String?): CartItemAnalyticsInfoBuilder {
            bpdDiscountValue = discountValue
            return this
        }

        fun setSection(section: String?): CartItemAnalyticsInfoBuilder {
            this.section = section
            return this
        }

        fun setTaxonomyLevel(taxonomyLevel: String?): CartItemAnalyticsInfoBuilder {
            this.taxonomyLevel = taxonomyLevel
            return this
        }

        fun setBrandPowered(isBrandPowered: Boolean?): CartItemAnalyticsInfoBuilder {
            this.isBrandPowered = isBrandPowered
            return this
        }

        /**
         * Copies each field of the given instance into this builder through the matching setter,
         * so a following build() produces an equivalent instance. When the argument is null, each
         * safe call yields null, and every field is overwritten with null except firstCartAdd,
         * which keeps whatever value the builder already held. The array and map references are
         * shared with the source, not duplicated.
         */
        fun cloneCartItemAnalyticsInfo(cartItemAnalyticsInfo: CartItemAnalyticsInfo?): CartItemAnalyticsInfoBuilder {

            setSortMethod(cartItemAnalyticsInfo?.sortMethod)
            setSearchTerm(cartItemAnalyticsInfo?.searchTerm)
            setSearchResults(cartItemAnalyticsInfo?.searchResults)
            setPosition(cartItemAnalyticsInfo?.position)
            setFilterAnalytics(cartItemAnalyticsInfo?.filterObject)
            setCustomFilter(cartItemAnalyticsInfo?.customFilter)
            setStrategyId(cartItemAnalyticsInfo?.strategyId)
            setStrategyTitle(cartItemAnalyticsInfo?.strategyTitle)
            setPlacement(cartItemAnalyticsInfo?.placement)
            setPreviousSearchTerm(cartItemAnalyticsInfo?.previousSearchTerm)
            setSearchType(cartItemAnalyticsInfo?.searchType)
            // Guarded by let because isFirstCartAdd needs a non-null Boolean and a safe call on a
            // null source would give null.
            cartItemAnalyticsInfo?.let { isFirstCartAdd(it.firstCartAdd) }
            setPageName(cartItemAnalyticsInfo?.pageName)
            setCategoryMerchandising(cartItemAnalyticsInfo?.categoryMerchandising)
            setPreviousSearchModule(cartItemAnalyticsInfo?.previousSearchModule)
            setOffersForYouTotalProducts(cartItemAnalyticsInfo?.offersForYouTotalProducts)
            setOffersForYouState(cartItemAnalyticsInfo?.offersForYouState)
            setOffersForYouPropensity(cartItemAnalyticsInfo?.offersForYouPropensity)
            setTaxonomyId(cartItemAnalyticsInfo?.taxonomyId)
            setTaxonomyType(cartItemAnalyticsInfo?.taxonomyType)
            setTaxonomyName(cartItemAnalyticsInfo?.taxonomyName)
            // The source's isFavorite is already a plain Boolean, so an originally null flag comes
            // back as false. Building again still gives false, the same result.
            setIsFavoriteItem(cartItemAnalyticsInfo?.isFavorite)
            setCin(cartItemAnalyticsInfo?.cin)
            setPageNo(cartItemAnalyticsInfo?.pageNumber)
            setDepartmentId(cartItemAnalyticsInfo?.departmentId)
            setSortApplied(cartItemAnalyticsInfo?.sortApplied)
            setFilterApplied(cartItemAnalyticsInfo?.filterApplied)
            setItemsBoostedAndBuried(cartItemAnalyticsInfo?.ItemsBoostedAndBuried)
            setPositionChangeByMargin(cartItemAnalyticsInfo?.positionChangeByMargin)
            setSearchPageNo(cartItemAnalyticsInfo?.searchPageNumber)
            // Reads the instance's isHamperView into the builder's isHampers. These are the two
            // names for the same value.
            setIsHampers(cartItemAnalyticsInfo?.isHamperView)
            setIsFreeSampleItem(cartItemAnalyticsInfo?.isFreeSample)
            isViewInShelf(cartItemAnalyticsInfo?.isViewInShelf)
            setItemsShown(cartItemAnalyticsInfo?.itemsShownAutobasket)
            setAutobasketState(cartItemAnalyticsInfo?.autobasketState)
            setGuidelinesShown(cartItemAnalyticsInfo?.isGuidelinesShown)
            setLineItemId(cartItemAnalyticsInfo?.lineItemId)
            setWordRelaxation(cartItemAnalyticsInfo?.wordRelaxation)
            isSearchPersonalised(cartItemAnalyticsInfo?.isSearchPersonalised)
            isItemPersonalised(cartItemAnalyticsInfo?.isItemPersonalised)
            setDiscountType(cartItemAnalyticsInfo?.discountType)
            setDiscountValue(cartItemAnalyticsInfo?.discountValue)
            setSection(cartItemAnalyticsInfo?.section)
            setTaxonomyLevel(cartItemAnalyticsInfo?.taxonomyLevel)
            // The source's listName is non-null, so a source built with a null name passes an
            // empty string here. The rebuilt instance ends up with the same empty string either
            // way.
            setListName(cartItemAnalyticsInfo?.listName)
            setBrandPowered(cartItemAnalyticsInfo?.isBrandPowered)
            // Assigned directly because extras has no setter. The builder now points at the
            // source's map, so adding entries before build() also changes the source instance's
            // extras.
            extras = cartItemAnalyticsInfo?.extras

            return this
        }

        /**
         * Passes this builder to the private constructor, which reads every field at that moment.
         * The builder can be changed and built again to produce further instances.
         */
        fun build() = CartItemAnalyticsInfo(this)
    }
}
