/*
 * Pairs a State code with an Action code. The constructor takes state first.
 */
package com.solravel.promossmartband.Event;

public class Device_StateChangedEvent {
    public int State;
    public int Action;
    public Device_StateChangedEvent(int state, int action) {
        Action = action;
        State = state;
    }
}
