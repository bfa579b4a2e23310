/*
 * Holds one trip of a device: device id, start and end times, distance, average speed and
 * duration, all as text. Start, end, distance and duration have getters for the trip list. Device
 * id and average speed have only setters.
 */
package com.ixlador.hpclenalytics.model;

/**
 * One trip of a device's trip history.
 */
public class Trips {

    private String deviceID;
    private String tripStartDate;
    private String tripEndDate;
    /**
     * Distance and duration keep the server's formatting, for example "182.0" and "03:30" in the
     * trip history test.
     */
    private String distance;
    private String avgSpeed;
    private String duration;

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getTripStartDate() {
        return tripStartDate;
    }

    public void setTripStartDate(String tripStartDate) {
        this.tripStartDate = tripStartDate;
    }

    public String getTripEndDate() {
        return tripEndDate;
    }

    public void setTripEndDate(String tripEndDate) {
        this.tripEndDate = tripEndDate;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
