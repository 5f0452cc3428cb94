/*
 * Carries one int code in Type that signals a BLE connection, sync or app action. The constants
 * below are the known codes.
 */
package com.solravel.promossmartband.Event;

public class BLE_Event {
    /**
     * The TYPE_ codes (1–5 and 99) and the EVENT_ codes (109–118) share the one Type field, so a
     * new code must not reuse any existing value.
     */
    public static final int TYPE_ERROR = 99;
    public static final int TYPE_CONNECT = 1;
    public static final int TYPE_DISCONNECT = 2;
    public static final int TYPE_SYNC_START = 3;
    public static final int TYPE_SYNC_END = 4;
    public static final int TYPE_FW_CHANGED = 5;

    public static final int EVENT_NOTI_OK_ACTION = 109;
    public static final int EVENT_NOTI_CANCEL_ACTION = 110;
    public static final int EVENT_START_MUSIC = 111;
    public static final int EVENT_STOP_MUSIC = 112;
    public static final int EVENT_TAB_GPS = 113;
    public static final int EVENT_TAB_OTHER = 114;
    public static final int EVENT_STOP_GPS_TIMER = 115;
    public static final int EVENT_START_GPS_TIMER = 116;
    public static final int EVENT_SET_KCALTIMER_ZERO  = 118;
    public static final int EVENT_CONNECTED = 117;

    public int Type;

    public BLE_Event(int type){
        this.Type = type;
    }
}
