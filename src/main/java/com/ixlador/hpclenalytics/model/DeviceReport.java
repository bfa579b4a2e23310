/*
 * Holds one device report as eight String values: a distance, an average speed, travel, break and
 * customer times, two counts and a report date. Every value, numeric or not, is kept as text, so a
 * caller that needs arithmetic must parse it first. The class implements Serializable, so a whole
 * report can be written out as one object.
 */
package com.ixlador.hpclenalytics.model;

import java.io.Serializable;

public class DeviceReport implements Serializable {
    /**
     * These fields have package access, so other classes in the model package can read and write
     * them directly as well as through the accessors. Any field never set stays null.
     */
    String distance;
    String avg_speed;
    String total_travel_time;
    String total_break_time_hh_mm_ss;
    String total_customers_time_hh_mm_ss;
    String no_of_customerrs;
    String num_of_breks;
    String report_date;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAvg_speed() {
        return avg_speed;
    }

    public void setAvg_speed(String avg_speed) {
        this.avg_speed = avg_speed;
    }

    public String getTotal_travel_time() {
        return total_travel_time;
    }

    public void setTotal_travel_time(String total_travel_time) {
        this.total_travel_time = total_travel_time;
    }

    public String getTotal_break_time_hh_mm_ss() {
        return total_break_time_hh_mm_ss;
    }

    public void setTotal_break_time_hh_mm_ss(String total_break_time_hh_mm_ss) {
        this.total_break_time_hh_mm_ss = total_break_time_hh_mm_ss;
    }

    public String getTotal_customers_time_hh_mm_ss() {
        return total_customers_time_hh_mm_ss;
    }

    public void setTotal_customers_time_hh_mm_ss(String total_customers_time_hh_mm_ss) {
        this.total_customers_time_hh_mm_ss = total_customers_time_hh_mm_ss;
    }

    public String getNo_of_customerrs() {
        return no_of_customerrs;
    }

    public void setNo_of_customerrs(String no_of_customerrs) {
        this.no_of_customerrs = no_of_customerrs;
    }

    public String getNum_of_breks() {
        return num_of_breks;
    }

    public void setNum_of_breks(String num_of_breks) {
        this.num_of_breks = num_of_breks;
    }

    public String getReport_date() {
        return report_date;
    }

    public void setReport_date(String report_date) {
        this.report_date = report_date;
    }


}
