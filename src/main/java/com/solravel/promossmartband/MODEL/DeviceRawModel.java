/*
 * Sugar ORM record of one timed device sample; Create builds one from a split string array by
 * parsing numeric fields at fixed positions.
 */
package com.solravel.promossmartband.MODEL;

import android.util.Log;

import com.orm.SugarRecord;

public class DeviceRawModel extends SugarRecord {
    private static final String TAG= DeviceRawModel.class.getSimpleName();

    /**
     * Codes stored in Status.
     */
    public static final int STATUS_WAKE=0;
    public static final int STATUS_SPORT=1;
    public static final int STATUS_LIGHT_SLEEP=2;
    public static final int STATUS_DEEP_SLEEP=3;

    public long DeviceId=0;
    public int Date=0;
    public int Time=0;

    public int Steps=0;
    public int Distance=0;
    public int Calories=0;
    public int UV=0;
    public int Status=0;

    public int Heartrate=0;
    public int Spo2=0;
    public int Fatigue=0;

    public int Stress=0;


    /**
     * Reads indexes 2, 3, 4, 6, 7, 8, 11, 13 and 14, so values needs at least 15 entries or an
     * ArrayIndexOutOfBoundsException is thrown; a non-integer entry throws NumberFormatException.
     * Other indexes are ignored, DeviceId, Fatigue and Stress stay 0, and the record is not saved
     * here.
     */
    public static DeviceRawModel Create(String[] values){
        DeviceRawModel temp = new DeviceRawModel();
        temp.Date= Integer.parseInt(values[2]);
        temp.Time= Integer.parseInt(values[3]);
        temp.Steps= Integer.parseInt(values[4]);
        temp.Distance= Integer.parseInt(values[6]);
        temp.Calories= Integer.parseInt(values[7]);
        temp.UV= Integer.parseInt(values[8]);
        temp.Status= Integer.parseInt(values[11]);
        temp.Heartrate= Integer.parseInt(values[13]);
        temp.Spo2= Integer.parseInt(values[14]);
        Log.d(TAG,String.format("DeviceRawModel - %d %d %d %d %d %d %d %d %d",temp.Date,temp.Time,temp.Steps,temp.Distance,temp.Calories,temp.UV,temp.Status,temp.Heartrate,temp.Spo2));

        return temp;
    }

}
