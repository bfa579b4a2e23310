package com.ixlador.hpclenalytics.model;

import java.util.Comparator;

/**
 * One alert of the notifications list. As a Comparator it puts the newest alert first; alert
 * dates are the backend's ISO-8601 UTC text, whose order is the order of time.
 */
public class Notifications implements Comparator<Notifications> {

    private String alertDate;
    private String alertType;
    private String alertText;

    public String getAlertDate() {
        return alertDate;
    }

    public void setAlertDate(String alertDate) {
        this.alertDate = alertDate;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    @Override
    public int compare(Notifications lhs, Notifications rhs) {
        return rhs.getAlertDate().compareTo(lhs.getAlertDate());
    }
}
