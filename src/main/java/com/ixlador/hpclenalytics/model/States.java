/*
 * Pairs a state's id with its name as strings. Neither is checked or converted, so any text,
 * including null, is kept as given.
 */
package com.ixlador.hpclenalytics.model;

/**
 * One state row of the local cache.
 */
public class States {

    private String state_id;
    private String state_name;

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }
}
