/*
 * Holds a row index and whether that row is clicked; the constructor sets both.
 */
package com.solravel.promossmartband.SETTINGS;

public class InfoRowData {
    public int index;
    public boolean isclicked=false;
    public InfoRowData(boolean isclick,int position){
        this.index=position;
        this.isclicked=isclick;
    }


}
