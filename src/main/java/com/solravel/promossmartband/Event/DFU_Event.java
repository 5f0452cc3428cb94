/*
 * Reports a firmware-update stage in Type. Each constructor fills at most one of Value or Message
 * and leaves the other at 0 or null.
 */
package com.solravel.promossmartband.Event;

public class DFU_Event {
    public static final int TYPE_START = 1;
    public static final int TYPE_PROGRESS = 2;
    public static final int TYPE_COMPLETED = 3;
    public static final int TYPE_ABORT = 4;
    public static final int TYPE_ERROR = 5;

    public int Type;
    public int Value;
    public String Message;

    public DFU_Event(int type, int value){
        this.Type = type;
        this.Value = value;
    }
    public DFU_Event(int type){
        this.Type = type;
    }
    public DFU_Event(int type, String message){
        this.Type = type;
        this.Message = message;
    }
}
