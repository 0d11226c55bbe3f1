/*
 * Holds a store type's string Id and a searchable flag, as an XML element for the given tag.
 */
package com.zalmelix.android.restapi.service.data.storelocator;

import com.zalmelix.android.restapi.xml.XmlElement;

public class StoreType extends XmlElement {

    public String Id;

    public boolean Searchable;

    public StoreType(String tag) {
        super(tag);
    }

}
