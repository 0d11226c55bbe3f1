/*
 * Content subtype marked Parcelable that adds no fields or methods of its own.
 */
package com.zalmelix.android.restapi.service.data.cms;

import android.os.Parcelable;

public class AsdaFacetFilters extends Content implements Parcelable {
}
