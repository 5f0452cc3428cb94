/*
 * Carries a home pager page index in one public int field.
 */
package com.solravel.promossmartband.Event;

public class HomePager_Event {
    public int PageIndex;

    public HomePager_Event(int pageIndex) {
        this.PageIndex = pageIndex;
    }
}
