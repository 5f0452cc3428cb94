package com.solravel.promossmartband.SETTINGS;

import android.support.v7.app.AppCompatActivity;

/**
 * Holder for one notification row: icon resource id, label and on/off state.
 */
public   class NotificationObjects extends AppCompatActivity {
    // create data type in calss of each objects
    public int  notificationImagename ;
    public boolean notificationValue ;
    public String notificationName ;

}
