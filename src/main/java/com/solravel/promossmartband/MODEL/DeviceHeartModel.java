/*
 * Sugar ORM record of one dated, timed reading with a type, value and device id.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

public class DeviceHeartModel extends SugarRecord {

    public int Date =0;
    public int Time =0;

    public int Type =0;
    public int Value =0;
    public long DeviceId =0;
}
