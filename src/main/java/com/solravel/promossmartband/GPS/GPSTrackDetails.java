/*
 * A plain holder of voice-reminder, email and track-type settings, each read and written through
 * its own getter and setter with no checks or conversion.
 */
package com.solravel.promossmartband.GPS;

public class GPSTrackDetails {
    /**
     * A boxed Integer, so it stays null until set and the getter then returns null, not 0.
     */
    Integer isVoiceReminderActivated;
    String voiceReminderNotifyValue;  //====GPS====
    String gps_track_email;

    //====base====
    String TrackType;
    String ReminderType;
    String TrackRecordType;

    public void setIsVoiceReminderActivated(Integer isVoiceReminderActivated) {
        this.isVoiceReminderActivated = isVoiceReminderActivated;
    }
    public Integer getIsVoiceReminderActivated() {
        return isVoiceReminderActivated;
    }

    public void setVoiceReminderNotifyValue(String voiceReminderNotifyValue) {
        this.voiceReminderNotifyValue = voiceReminderNotifyValue;
    }
    public String getVoiceReminderNotifyValue() {
        return voiceReminderNotifyValue;
    }

    public void setGps_track_email(String gps_track_email) {
        this.gps_track_email = gps_track_email;
    }
    public String getGps_track_email() {
        return gps_track_email;
    }


    //========BaseCommand===========================
    public void setTrackType(String TrackType) {
        this.TrackType = TrackType;
    }
    public String getTrackType() {
        return TrackType;
    }
    public void setReminderType(String ReminderType) {
        this.ReminderType = ReminderType;
    }
    public String getReminderType() {
        return ReminderType;
    }
    public void setTrackRecordType(String TrackRecordType) {
        this.TrackRecordType = TrackRecordType;
    }
    public String getTrackRecordType() {
        return TrackRecordType;
    }
}
