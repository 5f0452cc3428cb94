/*
 * Carries a single SpO2 reading in one public int field.
 */
package com.solravel.promossmartband.Event;

public class Device_HeartSpO2Event {
    public int HeartSpO2;

    public Device_HeartSpO2Event(int heartSpO2) {
        this.HeartSpO2 = heartSpO2;
    }
}
