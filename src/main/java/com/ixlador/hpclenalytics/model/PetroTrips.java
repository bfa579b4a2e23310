/*
 * Models a trip list in two levels: a PetroTrips wrapper holds one Response, and that Response
 * holds a message, a status and a list of Result records. All trip values, including distances,
 * times and ids, are Strings, so callers parse them when they need numbers or dates. The wrapper,
 * its response and its results all implement Serializable, so they can be written out as one
 * object graph as long as the list itself is serializable.
 */
package com.ixlador.hpclenalytics.model;

import java.io.Serializable;
import java.util.List;

public class PetroTrips implements Serializable {

    /**
     * Response is an inner, non-static class, so each instance holds a hidden reference to the
     * PetroTrips that created it and can only be built through one. Serializing a Response
     * therefore also serializes that enclosing PetroTrips.
     */
    public class Response implements Serializable {
        private String message;

        private String status;

        /**
         * This list stays null until setResult is called. getResult hands out this same list, not
         * a copy, so changes made through the returned list show up in the Response.
         */
        private List<Result> result;

        public List<Result> getResult() {
            return result;
        }

        /**
         * Stores the caller's list reference itself, so changes the caller later makes to that
         * list are seen here too.
         */
        public void setResult(List<Result> result) {
            this.result = result;
        }

        public String getMessage() {
            return this.message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getStatus() {
            return this.status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * This field is null until setResponse runs, so getResponse returns null on a freshly built
     * PetroTrips.
     */
    private Response response;


    /**
     * Unlike Response, Result is a static nested class, so it can be created on its own without a
     * PetroTrips instance and carries no reference to one.
     */
    public static class Result implements Serializable {

        /**
         * Every trip field is a String that defaults to null. The class only stores and returns
         * values and checks none of them.
         */
        private String id;
        private String first_name;
        private String loading_started;
        private String trip_started_on;
        private String cust_name;

        private String customer_id;
        private String transporter_code;
        private String transporter_name;
        private String truck_no;
        private String outside_waiting_time;
        private String time_from_origin;
        private String complete_trip_gps_distance;
        private String device_id;
        private String return_distance;

        private String total_distance;
        private String distance_from_origin;
        private String left_plant;
        private String left_godown;
        private String reached_on;
        private String load_combination;
        private String trip_distance;
        private String loading_started_on;
        private String return_on;
        private String customer_halting;

        /**
         * Accessors come in get and set pairs named exactly after their fields, underscores
         * included. They do no conversion, so a value set as "12.5" is returned as "12.5".
         */
        public String getComplete_trip_gps_distance() {
            return complete_trip_gps_distance;
        }

        public void setComplete_trip_gps_distance(String complete_trip_gps_distance) {
            this.complete_trip_gps_distance = complete_trip_gps_distance;
        }

        public String getReturn_distance() {
            return return_distance;
        }

        public void setReturn_distance(String return_distance) {
            this.return_distance = return_distance;
        }

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public String getLeft_godown() {
            return left_godown;
        }

        public void setLeft_godown(String left_godown) {
            this.left_godown = left_godown;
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

        public String getCustomer_halting() {
            return customer_halting;
        }

        public void setCustomer_halting(String customer_halting) {
            this.customer_halting = customer_halting;
        }

        public String getReturn_on() {
            return return_on;
        }

        public void setReturn_on(String return_on) {
            this.return_on = return_on;
        }

        public String getLoading_started_on() {
            return loading_started_on;
        }

        public void setLoading_started_on(String loading_started_on) {
            this.loading_started_on = loading_started_on;
        }

        public String getTrip_distance() {
            return trip_distance;
        }

        public void setTrip_distance(String trip_distance) {
            this.trip_distance = trip_distance;
        }

        public String getLoad_combination() {
            return load_combination;
        }

        public void setLoad_combination(String load_combination) {
            this.load_combination = load_combination;
        }

        public String getDistance_from_origin() {
            return distance_from_origin;
        }

        public void setDistance_from_origin(String distance_from_origin) {
            this.distance_from_origin = distance_from_origin;
        }

        public String getTotal_distance() {
            return total_distance;
        }

        public void setTotal_distance(String total_distance) {
            this.total_distance = total_distance;
        }

        public String getCust_name() {
            return cust_name;
        }

        public void setCust_name(String cust_name) {
            this.cust_name = cust_name;
        }

        public String getTrip_started_on() {
            return trip_started_on;
        }

        public void setTrip_started_on(String trip_started_on) {
            this.trip_started_on = trip_started_on;
        }

        public String getLoading_started() {
            return loading_started;
        }

        public void setLoading_started(String loading_started) {
            this.loading_started = loading_started;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public String getTruck_no() {
            return truck_no;
        }

        public void setTruck_no(String truck_no) {
            this.truck_no = truck_no;
        }

        public String getTime_from_origin() {
            return time_from_origin;
        }

        public void setTime_from_origin(String time_from_origin) {
            this.time_from_origin = time_from_origin;
        }

        public String getFirst_name() {
            return first_name;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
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

        public void setTransporter_code(String transporter_code) {
            this.transporter_code = transporter_code;
        }

        public String getOutside_waiting_time() {
            return outside_waiting_time;
        }

        public void setOutside_waiting_time(String outside_waiting_time) {
            this.outside_waiting_time = outside_waiting_time;
        }


    }
}
