/*
 * Declares no members; the three trip adapters above implement it as a shared type.
 */
package com.ixlador.hpclenalytics.adapter;

public interface PetroTripsInterface {
}
