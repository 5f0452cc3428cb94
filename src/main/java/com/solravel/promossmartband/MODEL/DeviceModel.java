/*
 * Sugar ORM record of one band: identity strings, battery, latest readings, a bind flag and
 * display preferences. It also holds nested setting records for three alarms, a target, a break
 * reminder and auto sleep, and GetAlarm picks an alarm by position.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

public class DeviceModel extends SugarRecord {

    /**
     * TimeFormat takes one of the first two codes and Unit one of the last two; new records start
     * at the 12-hour format and metric units.
     */
    public static int TIMEFORMAT_12=0;
    public static int TIMEFORMAT_24=1;
    public static int UNIT_METRIC=0;
    public static int UNIT_IMPERIAL=1;

    public String UUID="";
    public String Key="";
    public String Name;
    public int Battery =0;
    public String FirmwareVersion="";
    public String MACAddress="";
    public String LastSyncDate="";
    public String DeviceName = "";
    public int CurrentSteps =0;
    public double CurrentDistance =0;
    public double CurrentCalories =0;
    public int CurrentHeartrate =0;
    public int CurrentSpo2 =0;
    public int CurrentFatigue =0;
    public int CurrentStress =0;

    public boolean isBind=false;

    public int TimeFormat =TIMEFORMAT_12;
    public int Unit =UNIT_METRIC;
    public boolean GestureEnable =false;
    public boolean SearchEnable =true;

    public DeviceSettingAlarmModel Alarm1 = new DeviceSettingAlarmModel();
    public DeviceSettingAlarmModel Alarm2 = new DeviceSettingAlarmModel();
    public DeviceSettingAlarmModel Alarm3 = new DeviceSettingAlarmModel();
    public DeviceSettingTargetModel Target = new DeviceSettingTargetModel();
    public DeviceSettingBreakReminderModel BreakReminder = new DeviceSettingBreakReminderModel();
    public DeviceSettingAutoSleepModel AutoSleep = new DeviceSettingAutoSleepModel();

    /**
     * Index 0 gives Alarm1 and 1 gives Alarm2; any other value, such as 2, -1 or 5, falls through
     * to Alarm3.
     */
    public DeviceSettingAlarmModel GetAlarm(int index){
        if(index==0) return Alarm1;
        else if(index==1) return Alarm2;
        return Alarm3;
    }

}
