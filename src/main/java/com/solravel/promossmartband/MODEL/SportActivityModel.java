/*
 * Sugar ORM record of one walk, run or bike session per user, with date, time, distance, timer,
 * calories and heart rate.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

public class SportActivityModel extends SugarRecord {

    public static final int TYPE_WALK=0;
    public static final int TYPE_RUN=1;
    public static final int TYPE_BIKE=2;

    public long UserId=0;
    public int Type=TYPE_WALK;
    public int Date;
    public int Time;
    public double Distance=0;
    public int Timer=0;
    public double Calories=0;
    public int HeartRate=0;
}
