package com.zalmelix.android.designlibrary.model

import com.zalmelix.android.designlibrary.constants.PromoOfferType
import com.zalmelix.android.designlibrary.constants.PromoType
import com.zalmelix.android.restapi.service.data.catalog.IroProductDetailsPlp

/**
 * What a promotion badge says: its type and offer type, and the texts the badge is made from
 * (see PromoTypeInfoFormatter).
 */
data class PromoTypeInfoModel @JvmOverloads constructor(
    val promoType: PromoType?,
    val promoOfferType: PromoOfferType?,
    val title: String? = null,
    val promoValue: String? = null,
    val subTitle: String? = null,
    var id: String? = null,
    var smallPromoSize: Boolean = false,
    val applyComplete: Boolean = false
) {
    var description: String? = null
    var asdaRewards: IroProductDetailsPlp.AsdaRewards? = null
}
