/*
 * CMS content holding a nullable array of refinement breadcrumbs.
 */
package com.zalmelix.android.restapi.service.data.cms;

import androidx.annotation.Nullable;

public class AsdaBreadCrumbs extends Content {
    public @Nullable RefinementBreadcrumb [] refinementCrumbs;
}
