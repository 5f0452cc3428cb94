/*
 * Carries a single battery percentage reading in one public int.
 */
package com.solravel.promossmartband.Event;

public class Device_BatteryPercentEvent {
    public int BatteryPercent;

    public Device_BatteryPercentEvent(int BatteryPercent) {
        this.BatteryPercent = BatteryPercent;
    }
}
