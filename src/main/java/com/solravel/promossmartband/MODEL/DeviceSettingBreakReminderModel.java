/*
 * Sugar ORM record of a break reminder: enabled flag, start and end hours defaulting to 9 and 17,
 * and a RepeatDays bit mask. It pairs the hour helpers of the auto-sleep setting with the same
 * mask conversions as the alarm setting.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingBreakReminderModel extends SugarRecord {
    public boolean Enable=true;
    ///小時
    public int StartTime =9;
    public int EndTime =17;

    /**
     * Hours become seconds, e.g. 9 gives 32400 and 17 gives 61200.
     */
    public int GetStartTime(){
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

    /**
     * e.g. 9 gives 09:00; TimeList calls this for 0 to 23, so a label's position equals its hour.
     */
    public static String toString(int index){
        return String.format("%02d:00",index);
    }

    public int RepeatDays=0;

    /**
     * Disabled gives 0 whatever the mask; enabled gives RepeatDays unchanged.
     */
    public int GetEnabledValue(){
        if(!Enable) return 0;
        return RepeatDays;
    }

    // RepeatDays==1 marks every entry; otherwise bits 0x02..0x80 map to entries 0..6
    public List<Boolean> toRepeatList(){
        List<Boolean> result = new ArrayList<>();

        if((RepeatDays==1)|((RepeatDays&0x02)>0)) result.add(true);
        else result.add(false);

        if((RepeatDays==1)|((RepeatDays&0x04)>0)) result.add(true);
        else result.add(false);

        if((RepeatDays==1)|((RepeatDays&0x08)>0)) result.add(true);
        else result.add(false);

        if((RepeatDays==1)|((RepeatDays&0x10)>0)) result.add(true);
        else result.add(false);

        if((RepeatDays==1)|((RepeatDays&0x20)>0)) result.add(true);
        else result.add(false);

        if((RepeatDays==1)|((RepeatDays&0x40)>0)) result.add(true);
        else result.add(false);

        if((RepeatDays==1)|((RepeatDays&0x80)>0)) result.add(true);
        else result.add(false);

        return result;
    }

    /**
     * Sets 0x02 for entry 0 up to 0x80 for entry 6 and never yields 1, so a mask of 1, read by
     * toRepeatList as all true, comes back as 0xFE. Needs seven non-null entries.
     */
    public static int toRepeatValue(List<Boolean> bools){
        int value=0;
        if(bools.get(0)) value|=0x02;
        if(bools.get(1)) value|=0x04;
        if(bools.get(2)) value|=0x08;
        if(bools.get(3)) value|=0x10;
        if(bools.get(4)) value|=0x20;
        if(bools.get(5)) value|=0x40;
        if(bools.get(6)) value|=0x80;
        return value;
    }

    /**
     * e.g. RepeatDays 0x0A with labels A to G gives A,C; with no match the result is an empty
     * string.
     */
    public String toString(List<String> array){
        StringBuilder result = new StringBuilder();
        List<Boolean> day=toRepeatList();
        for(int i=0;i<day.size();i++) {
            if (day.get(i)) {
                result.append(String.format("%s,", array.get(i)));
            }
        }
        String temp = result.toString();
        if(temp.length()>0) temp = temp.substring(0,temp.length()-1);
        return temp;
    }

}
