/*
 * Holds a facility's numeric Id and its name, as an XML element created for the given tag.
 */
package com.zalmelix.android.restapi.service.data.storelocator;

import com.zalmelix.android.restapi.xml.XmlElement;

public class Facility extends XmlElement {

    public int Id;
    
    public String FacilityName;

    public Facility(String tag) {
        super(tag);
    }
    
}
