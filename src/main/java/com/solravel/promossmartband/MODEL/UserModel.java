/*
 * Stores one user's account and body profile as a Sugar ORM record, with int constants for
 * registration type, account state, gender and unit system. GetDefaultUser loads the stored record
 * whose Actived flag is set. The GetConv methods turn the stored height, weight and stride into
 * metric values, using each field's own unit flag.
 */
package com.solravel.promossmartband.MODEL;

import com.orm.SugarRecord;

import java.util.List;

public class UserModel extends SugarRecord {

    public static int REGISTER_TYPE_NORMAL = 0;
    public static int REGISTER_TYPE_GPLUS = 1;
    public static int REGISTER_TYPE_FB = 2;
    public static int ACCOUNT_STATE_INIT = 0;
    public static int ACCOUNT_STATE_SIGNUP = 1;
    public static int ACCOUNT_STATE_VALID = 2;
    public static int ACCOUNT_STATE_OK = 3;
    public static int GENDER_MALE = 0;
    public static int GENDER_FEMALE = 1;
    public static int UNIT_METRIC = 0;
    public static int UNIT_IMPERIAL = 1;

    public String Email = "";
    public String Password = "";
    public int RegisterType = REGISTER_TYPE_NORMAL;
    public int State = ACCOUNT_STATE_INIT;
    public String Name = "";
    public int Gender = GENDER_MALE;
    public String BirthDay = "2000/01/01";
    public int Height = 170;
    public int Weight = 60;
    public int Stride = 50;
    public String Picture = "";
    public boolean Actived = false;

    public int HeightUnit = UNIT_METRIC;
    public int WeightUnit = UNIT_METRIC;
    public int StrideUnit = UNIT_METRIC;

    public OpenNoticeModel OpenNotice;
    public DeviceModel Device;

    /**
     * Sets only the registration type and credentials. Every other field keeps its default, so
     * State is ACCOUNT_STATE_INIT and the units are metric.
     */
    public static UserModel Create(int type, String email, String password) {
        UserModel user = new UserModel();
        user.RegisterType = type;
        user.Email = email;
        user.Password = password;
        return user;
    }

    /**
     * OpenNotice and Device start non-null on every new instance, including ones Create builds.
     */
    public UserModel() {
        OpenNotice = new OpenNoticeModel();
        Device = new DeviceModel();
    }

    static public UserModel GetDefaultUser() {
        // The string is a SQL where clause. When more than one record matches, only the first is
        // returned, and null is returned when none do.
        List<UserModel> listUser = UserModel.find(UserModel.class, "Actived = 1");
        if (listUser.size() > 0) {
            return listUser.get(0);
        }
        return null;
    }

    public float GetConvWeight() {
        // Pounds to kilograms, for example 150 lb gives 68.04.
        if (WeightUnit == UNIT_IMPERIAL) return (float)(Weight * 0.45359237);
        else return (float)Weight;
    }

    public float GetConvHeight() {
        // Inches to centimetres, for example 70 in gives 177.8. Stride below uses the same factor.
        if (HeightUnit ==  UNIT_IMPERIAL) return (float)(Height * 2.54);
        else return (float)Height;
    }

    public float GetConvStride() {
        if (StrideUnit ==  UNIT_IMPERIAL) return (float)(Stride * 2.54);
        else return (float)Stride;
    }
}
