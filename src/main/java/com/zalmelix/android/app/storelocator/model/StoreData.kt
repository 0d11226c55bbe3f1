package com.zalmelix.android.app.storelocator.model

/**
 * A store as the store callbacks hand it on.
 */
interface StoreData
