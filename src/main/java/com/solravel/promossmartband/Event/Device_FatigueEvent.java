/*
 * Carries a fatigue reading and a stress reading as two public ints.
 */
package com.solravel.promossmartband.Event;

public class Device_FatigueEvent {

    public int Fatigue;
    public int Stress;

    public Device_FatigueEvent(int fatigue, int stress) {
        Fatigue = fatigue;
        Stress = stress;
    }

}
