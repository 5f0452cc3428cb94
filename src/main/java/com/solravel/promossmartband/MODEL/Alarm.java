package com.solravel.promossmartband.MODEL;

/**
 * Plain holder of a row of Database's alarm table; Active, Time and Days are kept as text.
 */
public class Alarm {
    int Id;
    String Active;
    String Time;
    String Days;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getDays() {
        return Days;
    }

    public void setDays(String days) {
        Days = days;
    }
}
