/*
 * CMS link whose Jackson path setter rewrites a web-style path into an in-app route, chosen by the
 * path's last segment.
 */
package com.zalmelix.android.restapi.service.data.cms;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Link {
    public String path;
    public String linkType;
    public String queryString;
    public String linkName;

    /**
     * "/x/y/cat" becomes "/pages/mobileapp/browse/cat", "/x/list" becomes
     * "/pages/mobileapp/content/list" and "/a/b/curatedlisting" becomes
     * "/pages/mobileapp/b/curatedlisting". A lone "curatedlisting", an unlisted segment or a null
     * path is stored unchanged. Any query part of the path is dropped by a rewrite.
     */
    @JsonProperty("path")
    public void setPath(String path) {
        if (path != null) {
            List<String> segments = Uri.parse(path).getPathSegments();
            if (segments.size() > 0) {
                switch (segments.get(segments.size() - 1)) {
                    case "product":
                    case "cat":
                    case "dept":
                    case "home":
                    case "shop":
                    case "shelf":
                    case "aisle":
                        path = "/pages/mobileapp/browse/" + segments.get(segments.size() - 1);
                        break;
                    case "list":
                    case "event":
                        path = "/pages/mobileapp/content/" + segments.get(segments.size() - 1);
                        break;
                    case "storelocator":
                    case "menu":
                    case "deliverypass":
                    case "bookslot":
                    case "trolley":
                        path = "/pages/mobileapp/" + segments.get(segments.size() - 1);
                        break;
                    case "noncuratedlisting":
                    case "curatedlisting":
                        if (segments.size() > 1) {
                            path = "/pages/mobileapp/" + segments.get(segments.size() - 2) + "/" + segments.get(segments.size() - 1);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        this.path = path;

    }

    @Override
    public String toString() {
        return "Link{" +
                "path='" + path + '\'' +
                ", linkType='" + linkType + '\'' +
                ", queryString='" + queryString + '\'' +
                ", linkName='" + linkName + '\'' +
                '}';
    }
}
