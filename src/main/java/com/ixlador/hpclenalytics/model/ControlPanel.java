/*
 * Holds one tracked device's status and trip details as a mutable record that other code fills
 * through setters and reads through getters. Each field is a String except three ints:
 * battery_img, device_img and original_battery_status. Because the class implements Serializable,
 * the whole object can be written out by Java serialization. No field is transient and every field
 * is a String or an int, so all of them go along with it. Nothing here checks, converts or links
 * fields to each other.
 */
package com.ixlador.hpclenalytics.model;

import java.io.Serializable;

public class ControlPanel implements Serializable {
    /**
     * The fields have no access modifier, so any class in this package can read or change them
     * directly and skip the setters; code in other packages can reach them only through the
     * accessors below.
     */
    String deviceID;
    String imei;
    String battery_val;
    String device_active;
    String last_time;
    String last_loc;
    String asset_name;
    String charging_status;
    /**
     * battery_img and device_img are ints, so an instance whose setters were never called returns
     * 0 from getBatteryImage and getDeviceImage, while an unset String field returns null; a
     * caller cannot tell a 0 set on purpose from an unset value.
     */
    int battery_img;
    int device_img;
    String asset_image;
    String last_latlong;
    String trip_start;
    String trip_end;
    String trip_active;
    /**
     * Unlike battery_val, which is a String, original_battery_status is an int, so a value that
     * arrives as text, such as "57", must be parsed before setOriginalBatteryStatus;
     * Integer.parseInt throws NumberFormatException on null, an empty string or any non-number.
     */
    int original_battery_status;
    String device_temp;
    String manager_name;
    String fleet_total;
    String fleet_yesterday;
    String idle_status;
    String total_distance;
    String total_trips;
    String avg_distance;
    String loading_started;
    String trip_started_on;
    String assigned_to;
    String reached_on;
    String left_plant;
    String left_godown;
    String trip_status;
    String idle_text;
    String lat_loc_direction;
    String pending_unload;
    String owner_email;
    String emp_phone;
    String temp_last_time;
    /**
     * empID has no getter or setter, so it can be reached only by code in this package, through
     * the field itself.
     */
    String empID;

    /**
     * Accessors from here through getIdle_text take their names from their fields with the
     * underscore kept, while those from getDeviceID onward use names of their own that often
     * differ from the field they wrap.
     */
    public String getTemp_last_time() {
        return temp_last_time;
    }

    public void setTemp_last_time(String temp_last_time) {
        this.temp_last_time = temp_last_time;
    }

    public String getEmp_phone() {
        return emp_phone;
    }

    public void setEmp_phone(String emp_phone) {
        this.emp_phone = emp_phone;
    }

    public String getOwner_email() {
        return owner_email;
    }

    public void setOwner_email(String owner_email) {
        this.owner_email = owner_email;
    }

    public String getPending_unload() {
        return pending_unload;
    }

    public void setPending_unload(String pending_unload) {
        this.pending_unload = pending_unload;
    }

    public String getLat_loc_direction() {
        return lat_loc_direction;
    }

    public void setLat_loc_direction(String lat_loc_direction) {
        this.lat_loc_direction = lat_loc_direction;
    }

    public String getManager_name() {
        return manager_name;
    }

    public void setManager_name(String manager_name) {
        this.manager_name = manager_name;
    }

    public String getFleet_total() {
        return fleet_total;
    }

    public void setFleet_total(String fleet_total) {
        this.fleet_total = fleet_total;
    }

    public String getFleet_yesterday() {
        return fleet_yesterday;
    }

    public void setFleet_yesterday(String fleet_yesterday) {
        this.fleet_yesterday = fleet_yesterday;
    }

    public String getIdle_status() {
        return idle_status;
    }

    public void setIdle_status(String idle_status) {
        this.idle_status = idle_status;
    }

    public String getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    public String getTotal_trips() {
        return total_trips;
    }

    public void setTotal_trips(String total_trips) {
        this.total_trips = total_trips;
    }

    public String getAvg_distance() {
        return avg_distance;
    }

    public void setAvg_distance(String avg_distance) {
        this.avg_distance = avg_distance;
    }

    public String getLoading_started() {
        return loading_started;
    }

    public void setLoading_started(String loading_started) {
        this.loading_started = loading_started;
    }

    public String getTrip_started_on() {
        return trip_started_on;
    }

    public void setTrip_started_on(String trip_started_on) {
        this.trip_started_on = trip_started_on;
    }

    public String getAssigned_to() {
        return assigned_to;
    }

    public void setAssigned_to(String assigned_to) {
        this.assigned_to = assigned_to;
    }

    public String getReached_on() {
        return reached_on;
    }

    public void setReached_on(String reached_on) {
        this.reached_on = reached_on;
    }

    public String getLeft_plant() {
        return left_plant;
    }

    public void setLeft_plant(String left_plant) {
        this.left_plant = left_plant;
    }

    public String getLeft_godown() {
        return left_godown;
    }

    public void setLeft_godown(String left_godown) {
        this.left_godown = left_godown;
    }

    public String getTrip_status() {
        return trip_status;
    }

    public void setTrip_status(String trip_status) {
        this.trip_status = trip_status;
    }

    public String getIdle_text() {
        return idle_text;
    }

    public void setIdle_text(String idle_text) {
        this.idle_text = idle_text;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * getIMEI and setIMEI wrap the field imei, so any code that maps values by field name must use
     * imei, not the accessor name.
     */
    public String getIMEI() {
        return imei;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public String getBatteryValue() {
        return battery_val;
    }

    public void setBatteryValue(String battery_val) {
        this.battery_val = battery_val;
    }

    /**
     * getDeviceStatus and setDeviceStatus read and write device_active; the field and its
     * accessors are named differently.
     */
    public String getDeviceStatus() {
        return device_active;
    }

    public void setDeviceStatus(String device_active) {
        this.device_active = device_active;
    }

    public String getLastKnownTime() {
        return last_time;
    }

    public void setLastKnownTime(String last_time) {
        this.last_time = last_time;
    }

    /**
     * The getter is getLastKnownLocation but the setter is setLastKnownLoction, and both work on
     * last_loc; a caller must use each spelling exactly as written.
     */
    public String getLastKnownLocation() {
        return last_loc;
    }

    public void setLastKnownLoction(String last_loc) {
        this.last_loc = last_loc;
    }

    public String getAssetName() {
        return asset_name;
    }

    public void setAssetName(String asset_name) {
        this.asset_name = asset_name;
    }

    public String getChargingStatus() {
        return charging_status;
    }

    public void setChargingStatus(String charging_status) {
        this.charging_status = charging_status;
    }

    public int getBatteryImage() {
        return battery_img;
    }

    public void setBatteryImage(int battery_img) {
        this.battery_img = battery_img;
    }

    public int getDeviceImage() {
        return device_img;
    }

    public void setDeviceImage(int device_img) {
        this.device_img = device_img;
    }

    public String getAssetImage() {
        return asset_image;
    }

    public void setAssetImage(String asset_image) {
        this.asset_image = asset_image;
    }

    /**
     * getLastCoordinates and setLastCoordinates work on last_latlong, which is kept separately
     * from last_loc, so setting one leaves the other unchanged.
     */
    public String getLastCoordinates() {
        return last_latlong;
    }

    public void setLastCoordinates(String last_latlong) {
        this.last_latlong = last_latlong;
    }

    public String getTripStart() {
        return trip_start;
    }

    public void setTripStart(String trip_start) {
        this.trip_start = trip_start;
    }

    public String getTripEnd() {
        return trip_end;
    }

    public void setTripEnd(String trip_end) {
        this.trip_end = trip_end;
    }

    public String getTripActive() {
        return trip_active;
    }

    public void setTripActive(String trip_active) {
        this.trip_active = trip_active;
    }

    public int getOriginalBatteryStatus() {
        return original_battery_status;
    }

    public void setOriginalBatteryStatus(int original_battery_status) {
        this.original_battery_status = original_battery_status;
    }

    /**
     * device_temp is plain text; the class does no unit handling or number check, so whatever
     * string is set comes back unchanged.
     */
    public String getDeviceTemperature() {
        return device_temp;
    }

    public void setDeviceTemperature(String device_temp) {
        this.device_temp = device_temp;
    }


}
