/*
 * Holds one fuel top-up row: vehicle name, odometer reading, quantity, date, driver and average
 * fuel. All are kept as the server's text with no parsing or checks, so each getter returns
 * exactly what its setter was given.
 */
package com.ixlador.hpclenalytics.model;

/**
 * One fuel top-up of the fuel history list.
 */
public class FuelHistory {

    private String firstname;
    /**
     * Odometer and quantity stay strings; the fuel test reads back "45480" and "110" just as they
     * were typed.
     */
    private String odo;
    private String qty;
    private String date;
    private String driver;
    private String avgfuel;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getOdo() {
        return odo;
    }

    public void setOdo(String odo) {
        this.odo = odo;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getAvgfuel() {
        return avgfuel;
    }

    public void setAvgfuel(String avgfuel) {
        this.avgfuel = avgfuel;
    }
}
