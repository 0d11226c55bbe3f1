/*
 * Maps a JSON image set whose item value may be a single object or an array of objects. The
 * setItem setter takes that value untyped, where Jackson supplies a LinkedHashMap for an object
 * and an ArrayList for an array. parseItem copies each entry's fields into a new Item, so item
 * always ends up as an array.
 */
package com.zalmelix.android.restapi.service.data.dmt;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Scene7Set {
    @JsonProperty("set")
    public Set set;

    public static class Set {
        @JsonProperty("pv")
        public String pv;

        @JsonProperty("n")
        public String n;

        @JsonProperty("type")
        public String type;

        public Item[] item;

        // "item" arrives either as a single object or as a list of objects.
        @JsonProperty("item")
        public void setItem(Object objItem) {
            // Any other value, including null, leaves the list empty, so item becomes a
            // zero-length array rather than null.
            ArrayList<Item> list = new ArrayList<>();
            if (objItem instanceof LinkedHashMap) {
                LinkedHashMap map = (LinkedHashMap) objItem;
                parseItem(list, map);
            } else if (objItem instanceof ArrayList) {
                // Each element must itself be a JSON object; any other element type makes the cast
                // throw ClassCastException.
                for (Object object : ((ArrayList) objItem)) {
                    LinkedHashMap map = (LinkedHashMap) object;
                    parseItem(list, map);
                }
            }
            // toArray fills the presized array in place and returns it.
            item = new Item[list.size()];
            item = list.toArray(item);
        }

        /**
         * Example: {"dx":"10","i":{"n":"a"}} gives an Item with dx 10 and i.n a, leaving dy, iv
         * and s null. Present values must be strings, and i and s must be objects, or the casts
         * throw.
         */
        private void parseItem(ArrayList<Item> list, LinkedHashMap map) {
            Item i = new Item();
            if (map.containsKey("dx")) {
                i.dx = (String) map.get("dx");
            }
            if (map.containsKey("dy")) {
                i.dy = (String) map.get("dy");
            }
            if (map.containsKey("iv")) {
                i.iv = (String) map.get("iv");
            }
            if (map.containsKey("i")) {
                Item.I im = new Item.I();
                im.n = (String) ((LinkedHashMap) map.get("i")).get("n");
                i.i = im;
            }
            if (map.containsKey("s")) {
                Item.S s = new Item.S();
                s.n = (String) ((LinkedHashMap) map.get("s")).get("n");
                i.s = s;
            }
            list.add(i);
        }

        public static class Item {
            @JsonProperty("dx")
            public String dx;

            @JsonProperty("dy")
            public String dy;

            @JsonProperty("iv")
            public String iv;

            @JsonProperty("i")
            public I i;

            @JsonProperty("s")
            public S s;

            public static class I {
                @JsonProperty("n")
                public String n;
            }

            public static class S {
                @JsonProperty("n")
                public String n;
            }
        }
    }
}
