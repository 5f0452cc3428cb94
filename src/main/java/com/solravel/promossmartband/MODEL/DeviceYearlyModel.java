/*
 * Sugar ORM record of a year's per-device step, distance, calorie and sleep totals.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

public class DeviceYearlyModel extends SugarRecord {

    public long DeviceId=0;
    public int Date=0;

    public int Steps=0;
    public int Distance=0;
    public int Calories=0;
    public int Sleep_Deep=0;
    public int Sleep_Light=0;
    public int Sleep_Awake=0;

}
