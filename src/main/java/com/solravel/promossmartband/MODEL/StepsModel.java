/*
 * Holds one row of step data as strings, either read from a Cursor or set one by one, and converts
 * its distance for display. The unit passed to the constructor decides whether getDistance returns
 * the stored value or converts it to miles, and getDateString joins month and date.
 */
package com.solravel.promossmartband.MODEL;

import android.database.Cursor;

public class StepsModel{

    /**
     * Miles per kilometre.
     */
    private static double km2mile=0.621371192;
    public String key;
    public String email;
    public String time;
    public String month;

    public String date;
    public String stepsCount;
    public String calories;
    public String distance;
    public int Unit;

    //store key
    public void setKey(String key) {
        this.key = key;
    }

    //get key
    public String getKey() {
        return key;
    }

    //store email
    public void setEmail(String email) {
        this.email = email;
    }

    //get email
    public String getEmail() {
        return email;
    }

    //store time
    public void setTime(String time) {
        this.time = time;
    }

    //get time
    public String getTime() {
        return time;
    }

    public void setDate(String date) {

    }

    //get date
    public String getDate(){
        return date;
    }

    //store stepscount
    public void setStepsCount(String stepsCount) {
        this.stepsCount = stepsCount;
    }

    //get steps count
    public String getStepsCount() {
        return stepsCount;
    }

    //store calories
    public void setCalories(String calories) {
        this.calories = calories;
    }

    //get calories
    public String getCalories() {
        return calories;
    }

    //store distance
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public StepsModel() {

    }

    /**
     * Reads columns 0 to 7 by position, so the query must select key, email, time, month, date,
     * steps, calories and distance in that order.
     */
    public StepsModel(Cursor cursor,int unit) {
        key=cursor.getString(0);
        email=cursor.getString(1);
        time=cursor.getString(2);
        month=cursor.getString(3);
        date=cursor.getString(4);
        stepsCount=cursor.getString(5);
        calories=cursor.getString(6);
        distance=cursor.getString(7);
        Unit=unit;
    }

    /**
     * Unit 0 returns the stored number; any other value multiplies by km2mile, e.g. 10 gives about
     * 6.2137. A null distance throws NullPointerException and a non-numeric one
     * NumberFormatException.
     */
    public float getDistance(){
        if(Unit==0){
            return Float.parseFloat(distance);
        }else {
            return (float) (Float.parseFloat(distance) * km2mile);
        }
    }

    public String getDistanceString(){
        return String.valueOf(getDistance());
    }

    /**
     * e.g. month 3 and date 15 give 3/15.
     */
    public String getDateString(){
        return String.format("%s/%s",month,date);
    }
}
