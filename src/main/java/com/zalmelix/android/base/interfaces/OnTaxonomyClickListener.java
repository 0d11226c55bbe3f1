/*
 * Callback that receives the Refinement of a clicked taxonomy entry.
 */
package com.zalmelix.android.base.interfaces;

import com.zalmelix.android.restapi.service.data.cms.Refinement;

public interface OnTaxonomyClickListener {
    void onTaxonomyClicked(Refinement taxonomySpecifier);
}
