/*
 * Shared string keys for regulars data, plus a suffix for labels; APPEND_YR starts with a space so
 * it can be added directly after a name.
 */
package com.zalmelix.android.favourites.features.regulars.constants

object RegularsConstants {

    const val  CART_CONTENTS ="cartContents"
    const val  SHIPDATE ="shipDate"
    const val  VIEWID ="viewId"
    const val  NAME ="name"
    const val  STOREID ="storeId"
    const val  AUTOBASKET ="autobasket"
    const val  EXTRA_PRODUCT_INFO ="extraProductInfo"
    const val  ITEM_LIMIT ="itemLimit"
    const val  USERID ="userId"
    const val  APPEND_YR  =" > your regulars"
    const val  POSITION ="position"
}
