/*
 * Turns CMS content into refinement entries and also collects secondary navigation banners,
 * keeping both in arrival order. Refinement menus contribute their non-null refinements, with each
 * dimension URL reduced to its N parameter. Custom link slots become new refinements marked
 * "custom", and facet filter offers are appended as they arrive. getRefinements and getBanners
 * return array snapshots, and updateBannersTaxonomyId stamps one taxonomy id onto every collected
 * banner.
 */
package com.zalmelix.android.restapi.app.dynamic;

import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import com.zalmelix.android.restapi.service.data.cms.AsdaCustomLink;
import com.zalmelix.android.restapi.service.data.cms.AsdaCustomLinkContentSlot;
import com.zalmelix.android.restapi.service.data.cms.AsdaFacetFilterOffers;
import com.zalmelix.android.restapi.service.data.cms.AsdaRefinementMenu;
import com.zalmelix.android.restapi.service.data.cms.Content;
import com.zalmelix.android.restapi.service.data.cms.Properties;
import com.zalmelix.android.restapi.service.data.cms.Refinement;
import com.zalmelix.android.restapi.service.data.cms.SecondaryNavBannerStatic;
import com.zalmelix.android.restapi.service.data.cms.SecondaryNavContentSlot;

import java.util.ArrayList;
import java.util.Arrays;

public class RefinementContentHandler implements ContentHandler {
    private final ArrayList<Refinement> mRefinements = new ArrayList<>();
    private ArrayList<Content> mBanners = new ArrayList<>();

    @Override
    public void handleContent(Content content) {
        // This check stands apart from the if/else chain below, so a banner is stored whether or
        // not a refinement branch also handles it.
        if (content instanceof SecondaryNavBannerStatic || content instanceof SecondaryNavContentSlot) {
            this.mBanners.add(content);
        }
        Refinement refinement;
        Refinement[] refinements;
        AsdaCustomLink[] customLinks;
        int length;
        int i;
        AsdaCustomLink customLink;
        if (content instanceof AsdaRefinementMenu && ((AsdaRefinementMenu) content).refinements != null) {
            refinements = ((AsdaRefinementMenu) content).refinements;
            length = refinements.length;

            for (i = 0; i < length; ++i) {
                Refinement menuRefinement = refinements[i];
                if (menuRefinement != null) {
                    if (menuRefinement.dimensionId != null) {
                        // Keep only the "N" query parameter of the dimension URL
                        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(menuRefinement.dimensionId);
                        // Overwrites the field on the incoming object itself. For example,
                        // "/shop?N=123&Ns=x" becomes "123". When there is no N parameter, getValue
                        // gives null.
                        menuRefinement.dimensionId = sanitizer.getValue("N");
                    }
                    this.mRefinements.add(menuRefinement);
                }
            }
        } else if (content instanceof AsdaCustomLinkContentSlot && ((AsdaCustomLinkContentSlot) content).asdaCustomLinks != null) {
            customLinks = ((AsdaCustomLinkContentSlot) content).asdaCustomLinks;
            length = customLinks.length;

            for (i = 0; i < length; ++i) {
                customLink = customLinks[i];
                // Links without a target are skipped entirely.
                if (customLink != null && customLink.link != null) {
                    refinement = new Refinement();
                    // A null name gives an empty label rather than null.
                    refinement.label = customLink.name != null ? customLink.name.toString() : "";
                    refinement.contentPath = customLink.link.path;
                    if (!TextUtils.isEmpty(customLink.link.queryString)) {
                        // Only the text between the first and second '=' is used, so "N=456" gives
                        // dimensionId "456". A query with no '=' leaves dimensionId unset.
                        String[] properties = customLink.link.queryString.split("=");
                        if (properties.length > 1) {
                            refinement.dimensionId = properties[1];
                        }
                    }

                    refinement.properties = new Properties();
                    // Marks refinements built from custom links, which sets them apart from menu
                    // and facet ones.
                    refinement.properties.categoryType = "custom";
                    this.mRefinements.add(refinement);
                }
            }
        } else if (content instanceof AsdaFacetFilterOffers && content.refinements != null) {
            // Facet offers are added unfiltered, so any null entries in the array are kept.
            this.mRefinements.addAll(Arrays.asList(content.refinements));
        }

    }

    public Refinement[] getRefinements() {
        // Returns a new array that later content does not change, though it holds the same
        // Refinement objects.
        return this.mRefinements.toArray(new Refinement[this.mRefinements.size()]);
    }

    public Content[] getBanners() {
        return this.mBanners.toArray(new Content[this.mBanners.size()]);
    }

    /**
     * Sets the id on each collected banner. When no banners were collected it changes nothing and
     * returns false.
     */
    public boolean updateBannersTaxonomyId(String taxonomyId) {
        if (this.mBanners.size() > 0) {
            for (int i = 0; i < this.mBanners.size(); ++i) {
                this.mBanners.get(i).taxonomyId = taxonomyId;
            }

            return true;
        } else {
            return false;
        }
    }
}
