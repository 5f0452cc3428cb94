/*
 * Sugar ORM record of one sleep span: start and end date and time, sleep totals, and owning daily
 * and device ids.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

public class DeviceDailySleepModel extends SugarRecord {

    public int StartDate=0;
    public int StartTime=0;

    public int EndDate=0;
    public int EndTime=0;

    public int Deep=0;
    public int Light=0;
    public int Awake=0;

    public long DailyId=0;
    public long DeviceId=0;

}
