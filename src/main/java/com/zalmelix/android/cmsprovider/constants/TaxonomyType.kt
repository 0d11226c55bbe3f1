/*
 * Taxonomy levels, each paired with the short string code it is written as.
 */
package com.zalmelix.android.cmsprovider.constants

enum class TaxonomyType(val value: String) {
    SUPER_DEPARTMENT("super_dept"),
    CATEGORY("cat"),
    DEPARTMENT("dept"),
    AISLE("aisle"),
    SHELF("shelf");

}
