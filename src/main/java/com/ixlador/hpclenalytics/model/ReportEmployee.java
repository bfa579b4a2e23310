/*
 * Carries one employee-table row as eight Strings that mirror the columns DatabaseHandler creates.
 * DatabaseHandler builds instances in two ways: the eight-argument constructor in getEmployee, and
 * the empty constructor plus setters in getAllEmployees. addEmployee reads the values back through
 * the getters and parses the id with Integer.parseInt, so an object meant for storage needs a
 * numeric id string.
 */
package com.ixlador.hpclenalytics.model;

import java.io.Serializable;

public class ReportEmployee implements Serializable {
    private String id;
    private String org_id;
    private String truck_no;
    private String transporter_code;
    private String is_active;
    private String plant_code;
    private String vehicle_capacity;
    private String org_coords;

    /**
     * Leaves every field null, and getAllEmployees then fills them one by one through the setters.
     */
    public ReportEmployee() {
    }

    /**
     * Parameters follow the table's column order, id first and org_coords last, which is the order
     * in which getEmployee passes cursor columns 0 to 7.
     */
    public ReportEmployee(String id, String org_id, String truck_no, String transporter_code, String is_active, String plant_code, String vehicle_capacity, String org_coords) {
        this.id = id;
        this.org_id = org_id;
        this.truck_no = truck_no;
        this.transporter_code = transporter_code;
        this.is_active = is_active;
        this.plant_code = plant_code;
        this.vehicle_capacity = vehicle_capacity;
        this.org_coords = org_coords;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getTruck_no() {
        return truck_no;
    }

    public void setTruck_no(String truck_no) {
        this.truck_no = truck_no;
    }

    public String getTransporter_code() {
        return transporter_code;
    }

    public void setTransporter_code(String transporter_code) {
        this.transporter_code = transporter_code;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getPlant_code() {
        return plant_code;
    }

    public void setPlant_code(String plant_code) {
        this.plant_code = plant_code;
    }

    public String getVehicle_capacity() {
        return vehicle_capacity;
    }

    public void setVehicle_capacity(String vehicle_capacity) {
        this.vehicle_capacity = vehicle_capacity;
    }

    public String getOrg_coords() {
        return org_coords;
    }

    public void setOrg_coords(String org_coords) {
        this.org_coords = org_coords;
    }
}
