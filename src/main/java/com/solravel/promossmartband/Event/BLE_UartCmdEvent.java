package com.solravel.promossmartband.Event;

import android.util.Log;

public class BLE_UartCmdEvent {
    public String[] cmd;
    public String Type;
    public int ID;

    /**
     * Values are in hex; Integer.parseInt reads ID as decimal, so an ID field "144" yields 0x90.
     */
    public static int CMD_RAW_DATA = 0x90;
    public static int CMD_RAW_END = 0x91;
    public static int CMD_CURRENT_ACTIVITY = 0x92;
    public  static  int CMD_CURRENT_STATE = 0x93;
    public  static  int CMD_FIRMWARE_VERSION = 0x94;
    public  static  int CMD_HEART_DATA = 0x95;
    public  static  int CMD_HEART_SPO2_DATA = 0x96;
    public  static  int CMD_Fatigue = 0xA4;
    /**
     * The band asks the phone to ring: "A,160*<checksum>".
     */
    public  static  int CMD_FIND_PHONE = 0xA0;

    // Splits the UART line on ',' and '*': first field is the type, second the numeric ID
    public BLE_UartCmdEvent(String data){
        // Example: "A,5*1F" splits to ["A","5","1F"], giving Type "A" and ID 5.
        cmd = data.split("[,*]");
        Type = cmd[0];
        // Throws ArrayIndexOutOfBoundsException with fewer than two fields, and
        // NumberFormatException if the second field is not a decimal int.
        ID = Integer.parseInt(cmd[1]);
        Log.e("devlog", "=======BLE_UartCmdEvent==data==:" + data);
    }
}
