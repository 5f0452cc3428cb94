/*
 * Plain holder for an int on/off value and two strings, time period and repeat, behind getters and
 * setters; nothing here checks or interprets the values.
 */
package com.solravel.promossmartband.MODEL;

public class Breakreminder {
    int Alarmonoff;
    String Timeperiod;
    String Repeat;

    public int getAlarmonoff() {
        return Alarmonoff;
    }

    public void setAlarmonoff(int alarmonoff) {
        Alarmonoff = alarmonoff;
    }

    public String getTimeperiod() {
        return Timeperiod;
    }

    public void setTimeperiod(String timeperiod) {
        Timeperiod = timeperiod;
    }

    public String getRepeat() {
        return Repeat;
    }

    public void setRepeat(String repeat) {
        Repeat = repeat;
    }
}
