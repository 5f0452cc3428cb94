/*
 * Plain holder for break-reminder settings: an int switch plus strings for start time, end time
 * and repeat settings, with no persistence and no parsing of the strings.
 */
package com.solravel.promossmartband.MODEL;

public class BreakReminderModel {
    /**
     * Fields are package-private, so classes in this package can also read or set them without the
     * accessors.
     */
    int BreakRMSwitch;
    String StartTime;
    String EndTime;
    String RepeatSettings;

    public int getBreakRMSwitch() {
        return BreakRMSwitch;
    }

    public void setBreakRMSwitch(int breakRMSwitch) {
        BreakRMSwitch = breakRMSwitch;

    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getRepeatSettings() {
        return RepeatSettings;
    }

    public void setRepeatSettings(String repeatSettings) {
        RepeatSettings = repeatSettings;
    }


}
