/*
 * Pairs a status label with a vehicle count; the count is a primitive int, so it reads 0 rather
 * than null until it is set.
 */
package com.ixlador.hpclenalytics.model;

import java.io.Serializable;

public class VehicleStatus implements Serializable {

    String status;
    int vehicle_count;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getVehicle_count() {
        return vehicle_count;
    }

    public void setVehicle_count(int vehicle_count) {
        this.vehicle_count = vehicle_count;
    }

}
