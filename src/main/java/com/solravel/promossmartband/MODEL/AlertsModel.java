/*
 * Maps one row of the ORMLite table alerts, keyed by the string column Cm, with a second string
 * column Inch; the members only store and return these two values.
 */
package com.solravel.promossmartband.MODEL;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="alerts")
public class AlertsModel {

    @DatabaseField(columnName="Cm",id=true)
    public String Cm;

    @DatabaseField
    public String Inch;

    /**
     * ORMLite needs this no-argument constructor to build objects for rows it reads.
     */
    public AlertsModel() {

    }

    public AlertsModel(String Cm,String Inch){
        this.Cm=Cm;
        this.Inch=Inch;
    }

    public String getCm() {
        return Cm;
    }

    public void setCm(String cm) {
        this.Cm = cm;
    }

    public String getInch() {
        return Inch;
    }

    public void setInch(String inch) {
        Inch = inch;
    }
}
