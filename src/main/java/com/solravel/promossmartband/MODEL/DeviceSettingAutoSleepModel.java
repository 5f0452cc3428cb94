/*
 * Sugar ORM record of an enabled flag and start and end hours defaulting to 22 and 7; the getters
 * convert hours to seconds and TimeList gives the 24 hour labels.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingAutoSleepModel extends SugarRecord {
    public boolean Enable=true;
    ///小時
    public int StartTime =22;
    public int EndTime =7;

    public int GetStartTime(){
        // e.g. 22 gives 79200.
        return StartTime*3600;
    }
    public int GetEndTime(){
        return EndTime*3600;
    }

    public static List<String> TimeList(){
        List<String> result = new ArrayList<>();
        for(int i=0;i<24;i++){
            result.add(toString(i));
        }
        return result;
    }

    public static String toString(int index){
        return String.format("%02d:00",index);
    }

}
