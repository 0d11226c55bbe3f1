/*
 * Holds a product entry whose Id is kept as a string, with its name, a field name and a searchable
 * flag, as an XML element for the given tag.
 */
package com.zalmelix.android.restapi.service.data.storelocator;

import com.zalmelix.android.restapi.xml.XmlElement;

public class Product extends XmlElement {

    public String Id;
    
    public String ProductName;
    
    public String FieldName;
    
    public boolean Searchable;

    public Product(String tag) {
        super(tag);
    }
    
    @Override
    public String toString() {
        return "ProductElement [Id=" + Id + ", ProductName=" + ProductName
                + ", FieldName=" + FieldName + ", Searchable=" + Searchable
                + "]";
    }

}
