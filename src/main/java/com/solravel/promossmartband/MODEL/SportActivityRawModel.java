/*
 * Sugar ORM record of one point of an activity, numbered by SerialId.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

public class SportActivityRawModel extends SugarRecord {
    public long ActivityId=0;
    public int SerialId=0;
    public double Lon;
    public double Lat;
}
