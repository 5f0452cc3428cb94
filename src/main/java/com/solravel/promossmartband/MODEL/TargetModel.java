/*
 * Collects a target's switch, type and value as ints through setters; the fields are
 * package-private and have no getters.
 */
package com.solravel.promossmartband.MODEL;

/**
 * Plain holder of Database's target row.
 */
public class TargetModel {
    int TargetSwitch;
    int TargetType;
    int TargetValue;

    public void setTargetSwitch(int targetSwitch) {
        TargetSwitch = targetSwitch;
    }

    public void setTargetType(int targetType) {
        TargetType = targetType;
    }

    public void setTargetValue(int targetValue) {
        TargetValue = targetValue;
    }
}
