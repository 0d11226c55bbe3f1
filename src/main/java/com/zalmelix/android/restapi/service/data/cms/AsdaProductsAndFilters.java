package com.zalmelix.android.restapi.service.data.cms;

// This is a container for all of the JSON categories containing product data that can be loaded
// independent of page load complete - each can represent a Products page type or a radiant-store
// ProductList page.
// getProducts
// getFacetedFiltersBestSellers
// getFacetFiltersBestValueDeals
// getFacetFiltersAllOffersDeals
// getFacetFiltersAllOffersSpotlightArticles
// getFacetFiltersOffersSpotlightReductions
public class AsdaProductsAndFilters extends Content {
}
