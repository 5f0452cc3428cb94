/*
 * Carries a single heart-rate reading in one public int field.
 */
package com.solravel.promossmartband.Event;

public class Device_HeartRateEvent {
    public int HeartRate;

    public Device_HeartRateEvent(int heartRate) {
        this.HeartRate = heartRate;
    }
}
