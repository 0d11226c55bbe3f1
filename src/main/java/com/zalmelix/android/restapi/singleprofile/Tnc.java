/*
 * Holds one terms-and-conditions entry that Jackson reads and writes through the getters and
 * setters; null fields, such as a missing id, are left out when writing.
 */
package com.zalmelix.android.restapi.singleprofile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One terms-and-conditions entry of a profile: which service's terms, and whether they are
 * accepted ("true" / "false").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Tnc {

    private String id;
    private String service;
    private String acceptance;

    /**
     * Jackson needs this no-argument constructor to create the object before it calls the setters.
     */
    public Tnc() {
    }

    /**
     * Builds an entry without an id, and since null fields are not serialized, its JSON carries
     * only service and acceptance.
     */
    public Tnc(String service, String acceptance) {
        this(null, service, acceptance);
    }

    public Tnc(String id, String service, String acceptance) {
        this.id = id;
        this.service = service;
        this.acceptance = acceptance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getAcceptance() {
        return acceptance;
    }

    public void setAcceptance(String acceptance) {
        this.acceptance = acceptance;
    }
}
