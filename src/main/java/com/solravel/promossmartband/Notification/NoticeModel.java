/*
 * Holds one band notice: a time-based id, a source type code, a removal key, a send state that
 * starts as new, and the message text.
 */
package com.solravel.promossmartband.Notification;

public class NoticeModel {

        public static final int STATE_NEW = 0;
        public static final int STATE_SENT = 1;
        public static final int STATE_REMOVE = 2;

        public int id;
        public int type;
        public String key = "";
        public int state = STATE_NEW;
        public String message = "";
}
