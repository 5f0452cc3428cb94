/*
 * A title with two drawable ids: IconId for unselected rows and IconSelId for the selected one.
 */
package com.solravel.promossmartband.Components;

public class RadioIconListItem {

    public int IconId;
    public int IconSelId;
    public String Title;

    public RadioIconListItem(String title, int iconId, int iconSelId){
        Title = title;
        IconId = iconId;
        IconSelId = iconSelId;
    }
}
