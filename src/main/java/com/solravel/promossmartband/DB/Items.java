/*
 * Holds app data as strings and ints with plain getters and setters and no validation or
 * conversion. A maintainer must check which field each accessor touches, because several names
 * overlap. Steps and steps are separate fields. setDistance and setdistance both write the
 * lowercase distance field. The setting accessors use the camelCase fields, not the all-lowercase
 * ones. Many fields are public, so callers can also set them directly without the setters.
 */
package com.solravel.promossmartband.DB;

public class Items {
    /**
     * Name through Steps are the capitalised fields read and written by setName/getName through
     * setSteps/getSteps. Distance with a capital D is not the field the distance accessors use.
     */
    public String Name, Age, Gender, Height, Weight, Steps, Distance
            ,date,distance,calorie,progress,awake,times,wakesleep ,feelsleep
            ,tactive ,enablemotion;
    /**
     * birthday and stride here are the fields written by setBirthday and setStride.
     */
    private String alarmsetting,birthday,stride,targetsetting,devicesearch,gesturecontrol,breakreminder,autosleep;

    /**
     * hours and min are written by setHours and setMin but read back through getHour and getMin.
     * Both default to 0.
     */
    public int hours,min;
    /**
     * targetValue stays 0 until setTargetValue is called.
     */
    int targetValue;
    /**
     * setTargetSetting, getAlarmSetting and the other setting accessors read and write these
     * camelCase fields. The all-lowercase names on the line above are separate fields.
     */
    private String alarmSetting,targetSetting,gestureControl,deviceSearch,breakReminder,autoSleep;
    /**
     * Toggle is 0 until setToggle stores a value. Any int is accepted.
     */
    int Toggle;
    /**
     * The lowercase steps field is reached only through setsteps and getsteps, never through
     * setSteps or getSteps. miles and km are kept as independent strings, and nothing here
     * converts one to the other.
     */
    public String lightsleep,deepsleep,dateend,miles,steps,km,calories,year,month,day;
    /**
     * Only enablenotification has accessors. The second field's name only looks like a getter.
     */
    private String enablenotification,getEnablenotification;
    public String key;
    public String lat,latend, lang,langend,units;
    private String start;
    /**
     * Device_Address is exposed as setAddress and getAddress.
     */
    String Device_Address;
    public String motionsteps;
    public String format;


    /**
     * The three camera ints default to 0 until their setters run.
     */
    int camChange, camFlash,cam3Shots;
    /**
     * The constructor is package-private, so only classes in the DB package can create an Items.
     * Every field starts as null or 0.
     */
    Items()
    {

    }


    public void setToggle(int i){
        this.Toggle = i;
    }

    public int getToggle(){
        return Toggle;
    }



    public void setName(String name)
    {
        this.Name = name;
    }
    public void setAge(String age)
    {
        this.Age = age;
    }
    public void setGender(String gender)
    {
        this.Gender = gender;
    }

    public void setHeight(String height)
    {
        this.Height = height;
    }
    public void setWeight(String weight)
    {
        this.Weight = weight;
    }
    public void setSteps(String steps)
    {
        this.Steps = steps;
    }
    public void setWakesleep(String wakesleep) {
        this.wakesleep = wakesleep;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public void setDateEnd(String dateend) {
        this.dateend = dateend;
    }
    /**
     * This writes the same field as setdistance further down, so whichever runs last wins.
     * getDistance and getdistance return the same value.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }
    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }
    public void setProgress(String progress) {
        this.progress = progress;
    }
    public void setAwake(String awake) {
        this.awake= awake;
    }
    public void setTimes(String times) {
        this.times= times;
    }
    public void setFeelsleep(String feelsleep){
        this.feelsleep = feelsleep;
    }
    public String getName(){
        return Name;
    }
    public String getAge(){
        return Age;
    }
    public String getGender(){
        return Gender;
    }
    public String getHeight(){
        return Height;
    }
    public String getWeight(){
        return Weight;
    }
    public String getSteps(){
        return Steps;
    }
    public void setLightsleep(String lightsleep) {
        this.lightsleep = lightsleep;
    }
    public void setDeepsleep(String deepsleep) {
        this.deepsleep = deepsleep;
    }
    public String getLightsleep(){
        return lightsleep;
    }
    public String getDeepsleep(){
        return deepsleep;
    }
    public String getDate() {
        return date;
    }
    public String getDateEnd() {
        return dateend;
    }
    public String getDistance() {
        return distance;
    }
    public String getCalorie() {
        return calorie;
    }
    public String getProgress() {
        return progress;
    }
    public String getAwake() {
        return awake;
    }
    public String getTimes() {
        return times;
    }
    public String getWakesleep() {
        return wakesleep;
    }
    public String getFeelsleep(){
        return feelsleep;
    }

    /**
     * The lowercase accessor names setunit and getunit map to the units field.
     */
    public void setunit(String units){
        this.units = units;
    }

    public String getunit(){
        return units;
    }

    public String getEnablemotion() {
        return enablemotion;
    }

    public void setMiles(String miles ){
        this.miles = miles;
    }

    public String getMiles(){
        return miles;
    }

    public void setKm(String km){
        this.km = km;
    }

    public String getKm(){
        return km;
    }

    public void setYear(String year){
        this.year = year;
    }

    public String getYear(){
        return year;
    }

    public void setMonth(String month){
        this.month = month;
    }

    public String getMonth(){
        return month;
    }

    public void setDay(String day){
        this.day = day;
    }

    public String getDay(){
        return day;
    }

    public void setKey(String key){
        this.key = key;
    }

    public String getKey(){
        return key;
    }

    /**
     * getHour returns the hours field.
     */
    public int getHour() {
        return hours;
    }

    public int getMin() {
        return min;
    }

    public String getMotionsteps() {
        return motionsteps;
    }

    public void setEnablemotion(String enablemotion) {
        this.enablemotion = enablemotion;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMotionsteps(String motionsteps) {
        this.motionsteps = motionsteps;
    }

    /**
     * The start and end coordinates are four separate strings with no parsing or range check.
     */
    public void setLat(String lat){
        this.lat = lat;
    }
    public void setLang(String lang){
        this.lang = lang;
    }
    public void setLangEnd(String langend){
        this.langend = langend;
    }
    public void setLatEnd(String latend){
        this.latend = latend;
    }
    public void setStart(String start){
        this.start = start;
    }

    public String getLat(){
        return lat;
    }
    public String getLang(){
        return lang;
    }
    public String getLatEnd(){
        return latend;
    }
    public String getLangEnd(){
        return langend;
    }
    public String getStart(){
        return start;
    }

    public String getAddress() {
        return this.Device_Address;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    public int getTargetValue() {
        return targetValue;
    }


    public void setAddress(String address) {
        this.Device_Address = address;
    }

    public String getEnablenotification() {
        return enablenotification;
    }

    /**
     * Writes enablenotification, not getEnablenotification.
     */
    public void setEnablenotification(String enablenotification) {
        this.enablenotification = enablenotification;
    }

    public  int getCamChange() {
        return camChange;
    }
    public void setCamChange(int camChange) {
        this.camChange = camChange;
    }

    public int getCamFlash() {
        return camFlash;
    }
    public void setCamFlash(int camFlash) {
        this.camFlash = camFlash;
    }

    /**
     * gets returns cam3Shots, the same value getCam3Shots gives.
     */
    public int gets() {
        return cam3Shots;
    }

    public  void setCam3Shots(int cam3Shots) {
        this.cam3Shots = cam3Shots;
    }

    public  int getCam3Shots() {
        return cam3Shots;
    }

    /**
     * setsteps writes lowercase steps, so a value set here is not seen by getSteps.
     */
    public void setsteps(String steps) {
        this.steps= steps;
    }

    public void setcalories(String calories){
        this.calories = calories;
    }

    /**
     * setdistance shares the distance field with setDistance.
     */
    public void setdistance(String distance){
        this.distance = distance;
    }

    public String getsteps(){
        return steps;
    }

    public String getCalories(){
        return calories;
    }

    public String getdistance() {
        return distance;
    }


    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setStride(String stride) {
        this.stride = stride;
    }


    /**
     * tactive is reached through gettActive and settActive.
     */
    public String gettActive() {
        return tactive;
    }

    public void settActive(String tactive) {
        this.tactive = tactive;
    }

    /**
     * This setter and the others in this group write the camelCase fields. getTargetSetting and
     * the matching getters read them back.
     */
    public void setTargetSetting(String targetSetting) {
        this.targetSetting = targetSetting;
    }

    public void setBreakReminder(String breakReminder) {
        this.breakReminder = breakReminder;
    }

    public void setAlarmSetting(String alarmSetting) {
        this.alarmSetting = alarmSetting;
    }

    public void setAutoSleep(String autoSleep) {
        this.autoSleep = autoSleep;
    }

    public void setGestureControl(String gestureControl) {
        this.gestureControl = gestureControl;
    }

    public void setDeviceSearch(String deviceSearch) {
        this.deviceSearch = deviceSearch;
    }

    public String getTargetSetting() {
        return targetSetting;
    }

    public String getBreakReminder() {
        return breakReminder;
    }

    public String getAlarmSetting() {
        return alarmSetting;
    }

    public String getAutoSleep() {
        return autoSleep;
    }

    public String getGestureControl() {
        return gestureControl;
    }

    public String getDeviceSearch() {
        return deviceSearch;
    }
}
