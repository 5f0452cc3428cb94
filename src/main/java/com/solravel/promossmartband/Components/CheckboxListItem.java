/*
 * Mutable label and check flag that the check box list adapter toggles in place.
 */
package com.solravel.promossmartband.Components;

public class CheckboxListItem {

    String Text;
    Boolean Check;

    public CheckboxListItem(String text, Boolean check){
        Text = text;
        Check = check;
    }

}
