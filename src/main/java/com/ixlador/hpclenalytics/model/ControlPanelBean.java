/*
 * Carries one status record as private String fields, each with a getter and a setter formed from
 * get or set plus the field name, such as getTruck_no for truck_no. All 36 fields are Strings,
 * including those named for counts, distances, percentages and times, so the caller must parse
 * them before any arithmetic or numeric ordering. Setters store the reference they are given with
 * no check, trimming or conversion, and an unset field reads back as null. Unlike ControlPanel,
 * this class does not implement Serializable and declares no constructor beyond the default one.
 */
package com.ixlador.hpclenalytics.model;

public class ControlPanelBean {

    /**
     * The fields are private, so unlike ControlPanel's package-level fields they can be reached
     * only through the accessors below.
     */
    private String org_name;
    private String first_name;
    private String modified_date;
    private String battery_status;
    private String auto_assigned;
    private String assigned;
    private String truck_no;
    private String customer_name;
    private String customer_id;
    private String source_geofence_name;
    /**
     * Distances are kept as Strings, and String.compareTo compares them as text: "9" sorts after
     * "10" because '9' is greater than '1'. Parse them first to compare them as numbers.
     */
    private String gps_distance_to_customer;
    private String status;
    private String idle_status_text;
    private String idle_status;
    /**
     * battery_percentage and battery_status are separate fields; setting one does not update the
     * other.
     */
    private String battery_percentage;
    private String transporter_name;
    private String transporter_code;
    private String total_distance;
    /**
     * Each coordinate value is a single String; the class does not split or validate it, so
     * whatever format is set is returned unchanged.
     */
    private String customer_coordinates;
    private String device_id;
    private String total_month_distance;
    private String return_trip_gps_distance;
    private String left_plant_at;
    /**
     * The fields ending in _on or _at are Strings with no date parsing here, so sorting them as
     * text matches time order only if every value uses the same fixed-width format with the
     * largest unit first.
     */
    private String reached_plant_on;
    private String reached_customer_on;
    private String source_geofence_coordinates;
    private String left_customer_on;
    private String yesterday_distance;
    private String loading_started_on;
    private String loading_completed_on;
    private String total_trips;
    /**
     * original_battery_status is a String here but an int in ControlPanel, so copying it across
     * needs Integer.parseInt, which throws NumberFormatException for null, an empty string or text
     * such as "57%".
     */
    private String original_battery_status;
    private String expected_distance_to_customer;
    private String source_geofence_id;
    private String complete_trip_gps_distance;
    private String last_active_on;

    /**
     * Getters return the stored reference itself; because String is immutable, a caller cannot
     * change the bean's state through the returned value.
     */
    public String getComplete_trip_gps_distance() {
        return complete_trip_gps_distance;
    }

    public void setComplete_trip_gps_distance(String complete_trip_gps_distance) {
        this.complete_trip_gps_distance = complete_trip_gps_distance;
    }

    public String getOriginal_battery_status() {
        return original_battery_status;
    }

    public void setOriginal_battery_status(String original_battery_status) {
        this.original_battery_status = original_battery_status;
    }

    public String getExpected_distance_to_customer() {
        return expected_distance_to_customer;
    }

    public void setExpected_distance_to_customer(String expected_distance_to_customer) {
        this.expected_distance_to_customer = expected_distance_to_customer;
    }

    public String getYesterday_distance() {
        return yesterday_distance;
    }

    public void setYesterday_distance(String yesterday_distance) {
        this.yesterday_distance = yesterday_distance;
    }

    public String getLeft_customer_on() {
        return left_customer_on;
    }

    public void setLeft_customer_on(String left_customer_on) {
        this.left_customer_on = left_customer_on;
    }

    public String getSource_geofence_coordinates() {
        return source_geofence_coordinates;
    }

    public void setSource_geofence_coordinates(String source_geofence_coordinates) {
        this.source_geofence_coordinates = source_geofence_coordinates;
    }

    /**
     * total_trips, total_distance and idle_status are also String fields in ControlPanel, with the
     * same accessor names there, so these three can be copied between the two classes without
     * renaming or conversion.
     */
    public String getTotal_trips() {
        return total_trips;
    }

    public void setTotal_trips(String total_trips) {
        this.total_trips = total_trips;
    }

    public String getLoading_started_on() {
        return loading_started_on;
    }

    public void setLoading_started_on(String loading_started_on) {
        this.loading_started_on = loading_started_on;
    }

    public String getSource_geofence_id() {
        return source_geofence_id;
    }

    public void setSource_geofence_id(String source_geofence_id) {
        this.source_geofence_id = source_geofence_id;
    }

    public String getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(String total_distance) {
        this.total_distance = total_distance;
    }

    public String getLast_active_on() {
        return last_active_on;
    }

    public void setLast_active_on(String last_active_on) {
        this.last_active_on = last_active_on;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLoading_completed_on() {
        return loading_completed_on;
    }

    public void setLoading_completed_on(String loading_completed_on) {
        this.loading_completed_on = loading_completed_on;
    }

    public String getCustomer_coordinates() {
        return customer_coordinates;
    }

    public void setCustomer_coordinates(String customer_coordinates) {
        this.customer_coordinates = customer_coordinates;
    }

    public String getReached_customer_on() {
        return reached_customer_on;
    }

    public void setReached_customer_on(String reached_customer_on) {
        this.reached_customer_on = reached_customer_on;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getReached_plant_on() {
        return reached_plant_on;
    }

    public void setReached_plant_on(String reached_plant_on) {
        this.reached_plant_on = reached_plant_on;
    }

    public String getLeft_plant_at() {
        return left_plant_at;
    }

    public void setLeft_plant_at(String left_plant_at) {
        this.left_plant_at = left_plant_at;
    }

    public String getTotal_month_distance() {
        return total_month_distance;
    }

    public void setTotal_month_distance(String total_month_distance) {
        this.total_month_distance = total_month_distance;
    }

    public String getReturn_trip_gps_distance() {
        return return_trip_gps_distance;
    }

    public void setReturn_trip_gps_distance(String return_trip_gps_distance) {
        this.return_trip_gps_distance = return_trip_gps_distance;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public String getBattery_status() {
        return battery_status;
    }

    public void setBattery_status(String battery_status) {
        this.battery_status = battery_status;
    }

    public String getAuto_assigned() {
        return auto_assigned;
    }

    public void setAuto_assigned(String auto_assigned) {
        this.auto_assigned = auto_assigned;
    }

    /**
     * assigned and auto_assigned are separate Strings; neither setter changes the other.
     */
    public String getAssigned() {
        return assigned;
    }

    public void setAssigned(String assigned) {
        this.assigned = assigned;
    }

    public String getTruck_no() {
        return truck_no;
    }

    public void setTruck_no(String truck_no) {
        this.truck_no = truck_no;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getSource_geofence_name() {
        return source_geofence_name;
    }

    public void setSource_geofence_name(String source_geofence_name) {
        this.source_geofence_name = source_geofence_name;
    }

    public String getGps_distance_to_customer() {
        return gps_distance_to_customer;
    }

    public void setGps_distance_to_customer(String gps_distance_to_customer) {
        this.gps_distance_to_customer = gps_distance_to_customer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdle_status_text() {
        return idle_status_text;
    }

    public void setIdle_status_text(String idle_status_text) {
        this.idle_status_text = idle_status_text;
    }

    /**
     * idle_status and idle_status_text are independent; nothing here keeps the text in step with
     * the status value.
     */
    public String getIdle_status() {
        return idle_status;
    }

    public void setIdle_status(String idle_status) {
        this.idle_status = idle_status;
    }

    public String getBattery_percentage() {
        return battery_percentage;
    }

    public void setBattery_percentage(String battery_percentage) {
        this.battery_percentage = battery_percentage;
    }

    public String getTransporter_name() {
        return transporter_name;
    }

    public void setTransporter_name(String transporter_name) {
        this.transporter_name = transporter_name;
    }

    public String getTransporter_code() {
        return transporter_code;
    }

    /**
     * Setting transporter_code does not change transporter_name; the bean keeps no link between a
     * code and its name.
     */
    public void setTransporter_code(String transporter_code) {
        this.transporter_code = transporter_code;
    }


}
