/*
 * Sugar ORM record of one numbered segment of an activity, split by time or distance according to
 * Type, with best and max flags.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

public class SportActivitySegmentModel extends SugarRecord {
    public static final int TYPE_TIME=0;
    public static final int TYPE_DISTANCE=1;
    public long ActivityId=0;
    public int SerialId=0;
    public int Type=TYPE_TIME;
    public int Timer=0;
    public double Distance=0;
    public int HeartRate=0;
    public boolean IsBest=false;
    public boolean IsMax=false;
}
