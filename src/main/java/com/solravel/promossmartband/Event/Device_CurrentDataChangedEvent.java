/*
 * Bundles one snapshot of activity and vital readings in public fields.
 */
package com.solravel.promossmartband.Event;

public class Device_CurrentDataChangedEvent {
    public int Steps;
    public int Heartrate;
    public double Calories;
    public double Distance;
    public int Spo2;
    public int Fatigue;
    public int Stress;

    /**
     * The parameter order differs from the field order: distance and calories come before
     * heartrate. Callers must follow this signature.
     */
    public Device_CurrentDataChangedEvent(int steps, double distance, double calories, int heartrate, int spo2, int fatigue, int stress) {
        this.Steps = steps;
        this.Distance = distance;
        this.Calories = calories;
        this.Heartrate = heartrate;
        this.Spo2 = spo2;
        this.Fatigue = fatigue;
        this.Stress = stress;
    }
}
