/*
 * Sugar ORM record of one alarm: on/off, hour, minute and a RepeatDays bit mask. toRepeatList and
 * toRepeatValue convert between the mask and a seven-entry boolean list, toString(List) uses that
 * list to join labels, and the static lists feed hour and minute choices.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingAlarmModel extends SugarRecord {
    public boolean Enable=false;
    public int Hour=0;
    public int Minute=0;
    public int RepeatDays=0;

    /**
     * Labels run from 0 to 23 without padding, so a label's position equals its hour; MinuteList
     * does the same for 0 to 59.
     */
    public static List<String> HourList(){
        List<String> result = new ArrayList<>();
        for(int i=0;i<24;i++){
            result.add(String.valueOf(i));
        }
        return result;
    }

    public static List<String> MinuteList(){
        List<String> result = new ArrayList<>();
        for(int i=0;i<60;i++){
            result.add(String.valueOf(i));
        }
        return result;
    }

    /**
     * e.g. enabled with RepeatDays 0x06 returns 0x06; disabled returns 0 whatever the mask.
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

    @Override
    public String toString() {
        // Zero-pads both parts, e.g. hour 7 and minute 5 give 07:05.
        return String.format("%02d:%02d",Hour,Minute);
    }

    /**
     * Sets 0x02 for entry 0 up to 0x80 for entry 6, e.g. true, true, then five false gives 0x06;
     * the result is never 1. Needs at least seven non-null entries.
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
     * Appends each label whose repeat entry is true, then drops the trailing comma: with
     * RepeatDays 0x06 and labels A to G it returns A,B, and with 0 an empty string.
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
