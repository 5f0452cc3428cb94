/*
 * Sugar ORM record of on/off flags, one per notice source; all start false except AppMessage,
 * which is true, and Email, which takes Java's default of false.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

public class OpenNoticeModel extends SugarRecord {

    public boolean IncomingCall=false;
    public boolean Misscall=false;
    public boolean Facebook=false;
    public boolean Line=false;
    public boolean SMS=false;
    public boolean Skype=false;
    public boolean Twitter=false;
    public boolean Wechat=false;
    public boolean WhatsApp=false;
    public boolean Calendar=false;
    public boolean AppMessage=true;
    public boolean Email;
    public boolean Others=false;
}
