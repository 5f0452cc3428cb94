/*
 * Plain holder for one string per notice source, from caller id to others. Each has a getter and
 * setter that store and return the value unchanged, nothing here checks or interprets the strings,
 * and every field starts null.
 */
package com.solravel.promossmartband.MODEL;

public class Opennotice {

    /**
     * Fields are package-private, so classes in this package can also read them directly.
     */
    String Callerid;
    String Misscall;
    String Facebook;
    String Line;
    String Message;
    String Skype;
    String Twitter;
    String Wechat;
    String WhatsApp;
    String GoogleCalendar;
    String Others;

    public String getCallerid() {
        return Callerid;
    }

    public void setCallerid(String callerid) {
        Callerid = callerid;
    }

    public String getMisscall() {
        return Misscall;
    }

    public void setMisscall(String misscall) {
        Misscall = misscall;
    }

    public String getFacebook() {
        return Facebook;
    }

    public void setFacebook(String facebook) {
        Facebook = facebook;
    }

    public String getLine() {
        return Line;
    }

    public void setLine(String line) {
        Line = line;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * The parameter has the field's name, so this. is needed; without it the assignment would only
     * change the parameter.
     */
    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getSkype() {
        return Skype;
    }

    public void setSkype(String skype) {
        Skype = skype;
    }

    public String getTwitter() {
        return Twitter;
    }

    public void setTwitter(String twitter) {
        Twitter = twitter;
    }

    public String getWechat() {
        return Wechat;
    }

    public void setWechat(String wechat) {
        Wechat = wechat;
    }

    public String getWhatsApp() {
        return WhatsApp;
    }

    public void setWhatsApp(String whatsApp) {
        WhatsApp = whatsApp;
    }

    public String getGoogleCalendar() {
        return GoogleCalendar;
    }

    public void setGoogleCalendar(String googleCalendar) {
        GoogleCalendar = googleCalendar;
    }

    public String getOthers() {
        return Others;
    }

    public void setOthers(String others) {
        Others = others;
    }
}
