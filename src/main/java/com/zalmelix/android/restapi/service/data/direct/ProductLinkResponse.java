/*
 * Holds a product-link search result: the total count, the query text and an array of hits, each
 * carrying a link, a product id and a product name. toString prints the hits through
 * Arrays.toString, which calls each Link's own toString.
 */
package com.zalmelix.android.restapi.service.data.direct;

import java.util.Arrays;

public class ProductLinkResponse {

    public int count;
    public String query;
    public Link[] hits;

    @Override
    public String toString() {
        return "ProductLinkResponse{" +
                "count=" + count +
                ", hits=" + Arrays.toString(hits) +
                ", query='" + query + '\'' +
                '}';
    }

    public static class Link {
        public String link;
        public String product_id;
        public String product_name;

        @Override
        public String toString() {
            return "Link{" +
                    "link='" + link + '\'' +
                    ", product_id='" + product_id + '\'' +
                    ", product_name='" + product_name + '\'' +
                    '}';
        }
    }
}
