package com.zalmelix.android.taxonomy.features.topOffers.view

private const val ALL_OFFERS = "all-offers"
