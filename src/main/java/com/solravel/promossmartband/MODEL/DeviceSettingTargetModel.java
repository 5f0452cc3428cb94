/*
 * Stores a target as a type plus an index into a 30-entry value list, persisted through
 * SugarRecord; toValue turns the index into (index+1) times the type's step.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingTargetModel extends SugarRecord {
    public static final int TYPE_STEP=0;
    public static final int TYPE_DISTANCE=1;
    public static final int TYPE_CALORIES=2;

    /**
     * Step of each type's value list: steps, distance in the device's unit, kcal.
     */
    private static final int[] STEP = {1000, 1, 100};
    private static final int COUNT = 30;

    public int Type=TYPE_STEP;
    /**
     * Position in ValueList(Type); the default 9 is 10000 steps.
     */
    public int Value=9;

    public static List<String> ValueList(int type){
        List<String> result = new ArrayList<>();
        // Index i yields (i+1)*step, so TYPE_CALORIES lists 100, 200, … 3000.
        for(int i=0;i<COUNT;i++){
            result.add(String.valueOf(toValue(type, i)));
        }
        return result;
    }

    /**
     * No range check: a type outside 0..2 throws, while an index past 29 is still multiplied.
     */
    private static int toValue(int type, int index){
        return (index+1)*STEP[type];
    }

    public int toValue(){
        return toValue(Type, Value);
    }

    @Override
    public String toString() {
        return String.valueOf(toValue());
    }
}
