/*
 * Carries a timer count, a calorie timer value and a latitude/longitude position, all in public
 * fields set by the constructor.
 */
package com.solravel.promossmartband.Event;

public class Device_TimerEvent {
    public int Timer;
    public int Calories_timer;
    public double Lat;
    public double Lon;

    public Device_TimerEvent(int timer, int calories_timer, double Lat, double Lon) {
        this.Timer = timer;
        this.Calories_timer = calories_timer;
        this.Lat = Lat;
        this.Lon = Lon;
    }
}
