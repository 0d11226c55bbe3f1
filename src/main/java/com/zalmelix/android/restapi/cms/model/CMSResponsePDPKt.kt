/*
 * Converts a product details page response into the general CMSResponse model. The chain runs
 * mapToCMSResponse, then mapPdpZoneToZone for each zone, then mapPdpConfigsToConfig, which calls
 * mapPDPProductToProducts for the product block. Every step builds new target objects and assigns
 * values across from the source. The zones, skus, facets and product item lists are rebuilt as new
 * lists.
 */
@file:JvmName("CMSResponsePDPKt")

package com.zalmelix.android.restapi.cms.model

fun mapToCMSResponse(responsePdp: CMSResponsePDP):CMSResponse{
  val cmsResponse:CMSResponse = CMSResponse()
    cmsResponse.data = CMSContentData().apply {
        tempoCmsContent = TempoCmsContent().apply {
            pageMetaInfo = responsePdp.data?.tempoCmsContent?.pageMetaInfo
            // When data, tempoCmsContent or zones is null, zones is left at TempoCmsContent's
            // default rather than set; the result's errors and additionalProperties are never
            // filled here.
            responsePdp.data?.tempoCmsContent?.zones?.let { pdpZones ->
                zones = pdpZones.map { zone -> mapPdpZoneToZone(zone) }.toMutableList() }}

    }
    return cmsResponse
}
fun mapPdpZoneToZone(pdpZone: ZonePdp):Zone{

    return Zone().also {
        it.name = pdpZone.name
        it.type = pdpZone.type
        it.moduleId = pdpZone.moduleId
        // A null pdpZone.configs still yields a non-null Configs whose copied fields are null.
        it.configs = mapPdpConfigsToConfig(pdpZone.configs)
    }
}

fun mapPdpConfigsToConfig(configs: ConfigsPdp?):Configs {
   // Every field is read through configs?., so a null argument produces an empty Configs instead
   // of throwing.
   val config: Configs = Configs()

   config.name = configs?.name
   config.type = configs?.type
   // The tracking code is carried over as the alt text
   config.altText = configs?.trackingCode
   config.ids = configs?.ids
   config.placementId = configs?.placementId
   config.mediaUrl = configs?.mediaUrl
   config.markup = configs?.markup
   config.viewports = configs?.viewports
   config.isCriteoBanner = configs?.isCriteoBanner
   config.placementKey = configs?.placementKey

   config.allignment = configs?.allignment
   config.banners = configs?.banners
   config.linkDestination = configs?.linkDestination
   config.recipeCollections = configs?.recipeCollections
   config.recipes = configs?.recipes
   config.isHookLogicInsert = configs?.isHookLogicInsert
   config.hookLogicInsertProductCount = configs?.hookLogicInsertProductCount
   config.recordsPerPage = configs?.recordsPerPage
   config.maxPages = configs?.maxPages
   config.currentPage = configs?.currentPage
   config.totalRecords = configs?.totalRecords
   config.mobileViewFormat = configs?.mobileViewFormat
   config.mobilePageSize = configs?.mobilePageSize
   config.additionalContents = configs?.additionalContents
   /*Products Response*/
   config.products = mapPDPProductToProducts(configs?.products)
   // toMutableList builds a new list, so adding to or removing from the result's skus does not
   // change the PDP object's list.
   config.skus =  configs?.skus?.toMutableList()

   config.refinements = configs?.refinements
   config.customTitle = configs?.customTitle
   config.title = configs?.title
   config.redirectUrl = configs?.redirectUrl
   config.rows = configs?.rows

   config.includeSponsoredProducts = configs?.includeSponsoredProducts
   config.isDecibelEnabled = configs?.isDecibelEnabled
   config.isRetentionEnabled = configs?.isRetentionEnabled
   config.retentionPercent = configs?.retentionPercent
   /*Facets Response*/
   config.facets = configs?.facets?.toMutableList()
   config.autoCorrect = configs?.autoCorrect
    config.didYouMean=configs?.didYouMean
    config.keyword = configs?.keyword
    config.navLinks = configs?.navLinks
    config.p13n = configs?.p13n
    config.promoOfferTypeCode=configs?.promoOfferTypeCode
   config.promoDisplayName=configs?.promoDisplayName
   config.promoStartDate=configs?.promoStartDate

   return config
}

fun mapPDPProductToProducts(pdpProduct: ProductsPdp?):Products{

    return Products().also {
        // Null entries are dropped, so items [a, null, b] become pdpItems [a, b]; a null items
        // list stays null.
        it.pdpItems = pdpProduct?.items?.filterNotNull()?.toMutableList()
        it.overallInvalidItems=pdpProduct?.overallInvalidItems
    }
}
