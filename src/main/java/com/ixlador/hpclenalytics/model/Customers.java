/*
 * Holds one map customer's name, id and coordinates text as plain strings, filled through setters.
 * Only the name can be read back.
 */
package com.ixlador.hpclenalytics.model;

/**
 * One customer location of the dashboard map.
 */
public class Customers {

    private String custname;
    private String id;
    /**
     * The coordinates are kept as a single string and are not parsed or checked here.
     */
    private String coordinates;

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }
}
