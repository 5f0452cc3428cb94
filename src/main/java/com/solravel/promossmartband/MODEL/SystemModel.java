/*
 * Sugar ORM record of the app language and country. GetDefault loads it, SetLanguage and
 * GetLanguageIndex map a picker index to and from the pair, and GetLocale builds a Locale from it.
 */
package com.solravel.promossmartband.MODEL;

import android.content.Context;
import android.os.Build;

import com.orm.SugarRecord;

import java.util.List;
import java.util.Locale;

public class SystemModel extends SugarRecord {

    public String Language="zh";
    public String Country="TW";

    /**
     * Loads every record and keeps the first; with none stored, a new zh/TW model is returned
     * unsaved, so callers must save it to keep changes.
     */
    public static SystemModel GetDefault(){
        SystemModel model = new SystemModel();
        List<SystemModel> models = SystemModel.listAll(SystemModel.class);
        if(models.size()>0) model = models.get(0);
        return model;
    }

    /**
     * Index 0 sets en with an empty country, 1 sets zh/TW and 2 sets zh/CN; other values leave the
     * fields unchanged, and nothing is saved here.
     */
    public void SetLanguage(int index){
        if(index==1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Language = "zh";
                Country = "TW";
            } else {
                Language = "zh";
                Country = "TW";
            }
        } else if(index==0){
            Language = "en";
            Country = "";
        } else if(index==2){
            Language = "zh";
            Country = "CN";
        }
    }

    /**
     * zh/TW and zh/RTW give 1, zh/CN gives 2, and every other pair, including en, gives 0.
     */
    public static int GetLanguageIndex(){
        SystemModel system = SystemModel.GetDefault();
        if((system.Language.equals("zh"))&&(system.Country.equals("TW"))){
            return 1;
        }
        if((system.Language.equals("zh"))&&(system.Country.equals("RTW"))){
            return 1;
        }
        if((system.Language.equals("zh"))&&(system.Country.equals("CN"))){
            return 2;
        }
        return 0;
    }

    public static Locale GetLocale(Context context){
        Locale locale;
        SystemModel system = SystemModel.GetDefault();
        if(system==null) system=new SystemModel();
        // With an empty language, the system locale is read, copied into the record and saved, so
        // later calls use the stored pair; an empty country yields a language-only Locale.
        if(system.Language.equals("")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            system.Language = locale.getLanguage();
            system.Country = locale.getCountry();
            system.save();
        } else if(system.Country.equals("")){
            locale = new Locale(system.Language);
        } else {
            locale = new Locale(system.Language,system.Country);
        }
        return locale;
    }

}
