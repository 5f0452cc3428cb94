/*
 * Keeps a smart band app's local state in one SQLite file: device and user settings, alarm rows,
 * user accounts, GPS track options, a running step snapshot, and per-day step and sleep history
 * decoded from comma-separated band records. onCreate builds the tables and seeds most settings
 * tables with one default row. Most setters then rewrite all rows of a table with no WHERE clause,
 * so those tables are meant to hold that single row. Readers open a cursor, copy columns by
 * position into model objects and close it, which makes the column order in each CREATE statement
 * part of the contract with the getters. Step and sleep rows are matched by a text key built from
 * an inferred year, month, day and, for sleep, the start time, so a repeated band record updates a
 * row instead of adding one.
 */
package com.solravel.promossmartband.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solravel.promossmartband.GPS.GPSTrackDetails;
import com.solravel.promossmartband.MODEL.Alarm;
import com.solravel.promossmartband.MODEL.BreakReminderModel;
import com.solravel.promossmartband.MODEL.Opennotice;
import com.solravel.promossmartband.MODEL.StepsModel;
import com.solravel.promossmartband.MODEL.TargetModel;
import com.solravel.promossmartband.STEPS.CurrentStepsModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Storage methods get the connection from getWritableDatabase or getReadableDatabase on each call,
 * and the helper hands back the same cached SQLiteDatabase. getReadableDatabase normally returns
 * that writable handle, which is why insertTrack and several update methods can write through it.
 * Only addProfileModel, getAllProfileModels and deleteProfileModel close the connection, and the
 * next call reopens it.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Name of the file in the app's database directory; a different name starts an empty database
     * and runs onCreate again.
     */
    private static final String DATABASE_NAME = "Promos.db";
    private static final String TABLE_PROFILE = "profile";
    /**
     * UserLogin table, written by insertContact and read by getAllDevices; it shares the Name
     * column constant with the profile table.
     */
    private static final String TABLE_CONTACTS = "UserLogin";
    private static final String TABLE_USER = "User";
    private static final String Name = "Name";


    private static final String KEY_IMAGE = "image";
    private static final String KEY_ID = "id";


    // bands
    private static final String ALARM_VALUE = "AlarmValue";
    private static final String ALARM_TIME = "AlarmTime";
    private static final String ALARM_DAY = "AlarmDays";
    private static final String ALARMSETTING = "AlarmSetting";
    private static final String TARGETSETTING = "TargetSetting";
    private static final String NotifyValue = "voiceReminderNotifyValue";
    private static final String BREAKREMINDER = "BreakReminder";
    private static final String DEVICESEARCH = "DeviceSearch";
    private static final String GESTURECONTROL = "GestureControl";
    private static final String TARGET_VALUE = "TargetValue";
    private static final String STRIDE_VALUE = "StrideValue";

    private static final String AUTOSLEEP = "AutoSleep";
    private static final String AUTOSLEEP_VALUE = "AutosleepDetails";


    private static final String TARGET_TABLE = "TargetDetails";
    private static final String TARGET_SWITCH = "TargetSwitch";
    private static final String TARGET_TYPE = "TargetType";
    /**
     * Public so callers holding the cursor from getCursor can find the id column by name;
     * AUTOINCREMENT means SQLite does not hand out an id again once it has been used.
     */
    public static final String COLUMN_ALARM_ID = "_id";
    private static final String ALARM_TABLE = "AlarmDetails";
    /**
     * Same text as AUTOSLEEP_VALUE; the table has a single AutosleepValue column and gets no seed
     * row.
     */
    private static final String AUTOSLEEP_TABLE = "AutosleepDetails";

    private static final String STRIDE_TABLE = "StrideDetails";

    private static final String NOTIFICATION_TABLE = "NotificationTable";
    private static final String BREAK_RM_TABLE = "breakRMTable";

    private static final String BREAK_RM_SWITCH = "breakRMSwitch";
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final String REPEAT_SETTINGS = "repeatSettings";
    private static final String CURRENT_STEPS_TABLE = "CurrentStepsDetails";
    private static final String CURRENT_STEPS = "CurrentStepsValue";
    private static final String CURRENT_DISTANCE = "CurrentDistanceValue";
    private static final String CURRENT_CALORIES = "CurrentCaloriesValue";
    private static final String CURRENT_UV = "CurrentUVValue";
    private static final String CALLERID = "Callerid";
    private static final String MISSCALL = "Misscall";
    private static final String FACEBOOK = "Facebook";
    private static final String LINE = "Line";
    private static final String MESSAGE = "Message";
    private static final String SKYPE = "Skype";
    private static final String TWITTER = "Twitter";
    private static final String WECHAT = "Wechat";
    private static final String WHATSAPP = "Whatsapp";
    private static final String GOOGLECALENDAR = "Googlecalendar";
    private static final String OTHERS = "Others";

    /**
     * Table name for the eleven per-app notification flags that getNotificationDetails reads and
     * updateOpennoticeDetails writes.
     */
    private static final String OPEN_NOTICE = "Opennotice";

    private static final String CAMERA_CHANGE = "CameraChange";
    private static final String CAMERA_FLASH = "CameraFlash";
    /**
     * Holds a table name, StepScheduler, not a CREATE statement; insertSteps and updatetSteps
     * write to that table.
     */
    private static final String CREATE_STEPS = "StepScheduler";
    /**
     * Passed to SQLiteOpenHelper; when the stored version is lower than this, the helper calls
     * onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String CAMERA_SETTINGS = "CameraSettings";
    private static final String HEIGHT_TABLE = "HeightDetails";
    private static final String HEIGHT_MEASURE = "HeightMeasure";
    private static final String HEIGHT_VALUE = "HeightValue";

    private static final String WEIGHT_VALUE = "WeightValue";
    private static final String WEIGHT_MEASURE = "WeightMeasure";
    private static final String WEIGHT_TABLE = "WeightDetails";

    private static final String STRIDE_MEASURE = "StrideMeasure";

    /**
     * Email, gps_track_email and Step_Email all name the same column text "email", used by
     * GpsTrack, StepScheduler and the email=? lookups in updateTrackDetails and updatetSteps.
     */
    private static final String Email = "email";


    //    gps_track scheduler
    private static final String Gps_track = "GpsTrack";



    //    step_scheduler
    private static final String StepsCount = "stepsCount";
    /**
     * Time, Distance and Calories, with Date and StepsCount, name StepScheduler columns in the
     * order insertSteps writes them: email, date, stepsCount, distance, calories, time.
     */
    private static final String Time = "time";
    private static final String Distance = "distance";
    private static final String Calories = "calories";

    /**
     * Integer column of the User table; currentUser treats the value 1 as the mark of the current
     * user, and updateActiveUser writes one value to all rows.
     */
    private static final String isParentUser = "isParentUser";
    private static final String TrackType = "trackType";
    private static final String ActiveUser = "activeUser";
    private static final String ReminderType = "reminderType";
    private static final String VoiceReminder = "isVoiceReminderActivated";
    private static final String Date = "date";


    private static final String TrackRecordType = "trackRecordType";

    private static final String gps_track_email = "email";
    private static final String Step_Email = "email";




    /**
     * AlarmDetails is the only table with a declared key. Its id is what update(Alarm) matches on
     * and what create returns, and the table starts empty, unlike most settings tables.
     */
    private static final String ALARM_TABLE_CREATE =
            "CREATE TABLE " + ALARM_TABLE + " (" +
                    COLUMN_ALARM_ID + " INTEGER primary key autoincrement, " +
                    ALARM_VALUE + " TEXT, " +
                    ALARM_TIME + " TEXT, " +
                    ALARM_DAY + " TEXT )";


    /**
     * NUMBER is not a SQLite type keyword, so these columns get NUMERIC affinity. The quoted
     * digits written by the seed row and the update_target methods are therefore stored as
     * integers, which getInt reads back directly.
     */
    private static final String TARGET_TABLE_CREATE =
            "CREATE TABLE " + TARGET_TABLE + "(" +
                    TARGET_SWITCH + " NUMBER, " +
                    TARGET_TYPE + " NUMBER, " +
                    TARGET_VALUE + " NUMBER )";


    // gps_track scheduler
    private static final String CREATE_GPSTRACKDETAILS =
            "create table " + Gps_track+ "(" +
                    gps_track_email + " text ," +
                    VoiceReminder + " ineger ," +
                    TrackType + " text ," +
                    ReminderType + " text ," +
                    TrackRecordType + " text ," +
                    NotifyValue + " text " +
                    ");";

    /**
     * The stride, weight and height tables each keep a value and a measure column; they are seeded
     * with a row of zeros, and the update methods rewrite every row at once.
     */
    private static final String STRIDE_TABLE_CREATE =
            "CREATE TABLE " + STRIDE_TABLE + "(" +
                    STRIDE_VALUE + " NUMBER, " +
                    STRIDE_MEASURE + " NUMBER )";

    private static final String WEIGHT_TABLE_CREATE =
            "CREATE TABLE " + WEIGHT_TABLE + "(" +
                    WEIGHT_VALUE + " NUMBER, " +
                    WEIGHT_MEASURE + " NUMBER )";

    private static final String HEIGHT_TABLE_CREATE =
            "CREATE TABLE " + HEIGHT_TABLE + "(" +
                    HEIGHT_VALUE + " NUMBER, " +
                    HEIGHT_MEASURE + " NUMBER )";

    /**
     * Six text flags seeded as '1'; updateNotifications sets all six together, and
     * getnotificationDetails selects them by name in this order.
     */
    private static final String NOTIFICATION_TABLE_CREATE =
            "CREATE TABLE " + NOTIFICATION_TABLE + "(" +
                    TARGETSETTING + " TEXT," +
                    BREAKREMINDER + " TEXT," +
                    ALARMSETTING + " TEXT," +
                    AUTOSLEEP + " TEXT," +
                    GESTURECONTROL + " TEXT," +
                    DEVICESEARCH + " TEXT )";

    /**
     * Eleven text columns seeded with '0'. getNotificationDetails maps them by position 0 to 10,
     * and the seed insert lists its values positionally, so reordering columns here shifts every
     * flag.
     */
    private static final String NOTICE_TABLE_CREATE =
            "CREATE TABLE " + OPEN_NOTICE + "(" +
                    CALLERID + " TEXT," +
                    MISSCALL + " TEXT," +
                    FACEBOOK + " TEXT," +
                    LINE + " TEXT," +
                    MESSAGE + " TEXT, " +
                    SKYPE + " TEXT ," +
                    TWITTER + " TEXT," +
                    WECHAT + " TEXT," +
                    WHATSAPP + " TEXT," +
                    GOOGLECALENDAR + " TEXT, " +
                    OTHERS + " TEXT " + " )";


    /**
     * Two numeric columns, written together by Update_Camera_settings and read as ints by
     * get_CameraSettings.
     */
    private static final String CAMERA_TABLE_CREATE =
            "CREATE TABLE " + CAMERA_SETTINGS + "(" +
                    CAMERA_CHANGE + " NUMBER, " +
                    CAMERA_FLASH + " NUMBER )";

    /**
     * The switch is numeric so checkBreakRM can test it against 1. Start and end times are free
     * text such as the seeded 0:00 and 1:00, and the repeat days are a text value seeded as Mon.
     */
    private static final String BREAK_RM_TABLE_CREATE =
            "CREATE TABLE " + BREAK_RM_TABLE + "(" +
                    BREAK_RM_SWITCH + " NUMBER, " +
                    START_TIME + " TEXT, " +
                    END_TIME + " TEXT, " +
                    REPEAT_SETTINGS + " TEXT )";


    /**
     * Four text columns holding one seeded snapshot row; each updateCurrent method rewrites all
     * rows, so the table keeps that single row.
     */
    private static final String CURRENT_STEPS_TABLE_CREATE =
            "CREATE TABLE " + CURRENT_STEPS_TABLE + "(" +
                    CURRENT_STEPS + " TEXT, " +
                    CURRENT_DISTANCE + " TEXT, " +
                    CURRENT_CALORIES + " TEXT, " +
                    CURRENT_UV + " TEXT)";

    /**
     * Name and ActiveUser are both text; insertContact writes its int flag as a quoted value.
     */
    private static final String TABLE_CONTACTS_CREATE =
            "CREATE TABLE " + TABLE_CONTACTS + "(" +
                    Name + " TEXT, " +
                    ActiveUser + " TEXT )";

    /**
     * User table. onCreate orders its columns as email, password, registerType, isParentUser,
     * which is the order Insertuser binds its four arguments and getUserDetails reads them.
     */
    private static final String REGISTER_USER = "User";
    private static final String EMAIL = "email";
    private static final String Password = "password";


    /**
     * Process-wide list that currentUser scans to choose currentuser.
     */
    public static ArrayList<User> users = new ArrayList<>();
    /**
     * Set by currentUser to the last User in users whose isParentUser is 1; left as it was when
     * none matches.
     */
    public static User currentuser;
    /**
     * Public and not final, yet onCreate uses it as the registerType column name when it creates
     * the User table. updatetUser writes the same column through the literal "registerType", so
     * the two strings must agree.
     */
    public static String RegisterType = "registerType";


    /**
     * Nothing is opened here. The file is created or opened, and onCreate or onUpgrade run, on the
     * first getWritableDatabase or getReadableDatabase call.
     */
    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Runs once, when the file does not yet exist, inside a transaction that the helper manages,
     * so a failing statement rolls back every table created before it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // smartwatch holds device addresses: Insertadress appends, deleteAddress clears, and
        // getAddress returns the last row it reads.
        db.execSQL("create table " + "smartwatch" + "(" + "Address"
                + " TEXT)");
        db.execSQL("create table " + "antilost" + "(" + "enable"
                + " NUMBER)");
        // units, time, targettype, gender, height, weight and stride each pair a text value with a
        // numeric key column; the getters for units, time, targettype and gender read only key.
        db.execSQL("create table " + "units" + "(" + "unit"
                + " TEXT,key NUMBER )");
        db.execSQL("create table " + "time" + "(" + "time"
                + " TEXT,key NUMBER )");
        db.execSQL("create table " + "targettype" + "(" + "targettype"
                + " TEXT,key NUMBER )");
        db.execSQL("create table " + "gender" + "(" + "gender"
                + " TEXT,key NUMBER )");
        db.execSQL("create table " + "height" + "(" + "height"
                + " TEXT,key NUMBER )");
        db.execSQL("create table " + "weight" + "(" + "weight"
                + " TEXT,key NUMBER )");
        db.execSQL("create table " + "stride" + "(" + "stride"
                + " TEXT,key NUMBER )");
        // Step history. key is the string from getStepsDataPKey and the other columns are text, in
        // the order Insertsteps binds them.
        db.execSQL("create table " + "steps" + "(" + "key"
                + " TEXT,year TEXT,month TEXT,day TEXT,step TEXT,cal TEXT,km TEXT)");

        // Sleep history. key comes from getSleepDataPKey, and the time columns hold H:MM text from
        // formatHoursAndMinutes, in the order InsertSleepmode binds them.
        db.execSQL("create table " + "sleepmode" + "(" + "key"
                + " TEXT,year TEXT,month TEXT,day TEXT,sleeptime TEXT,wakeuptime TEXT,totalsleep TEXT,deepsleep TEXT,lightsleep TEXT)");
        // StepScheduler columns, in the positional order that insertSteps depends on.
        db.execSQL("create table " + CREATE_STEPS + "(" + Step_Email + " TEXT," + Date + " TEXT," + StepsCount
                + " TEXT," + Distance + " TEXT," + Calories + " TEXT," + Time + " TEXT)");
        db.execSQL("create table " + "stepsDistanceTable" + "(" + "StepsNew"
                + " TEXT,DistanceNew TEXT,CaloriesNew TEXT,ProgressNew TEXT)");
        // Stores the profile image as a BLOB beside an integer id and a name.
        db.execSQL("create table " + TABLE_PROFILE + "(" + KEY_ID + " INTEGER," + KEY_IMAGE + " BLOB," + Name + " TEXT)");
        // updateAccountSetting writes these column names verbatim, Bithhday included, and getData
        // reads the columns by position in this order.
        db.execSQL("create table " + "accountsetting" + "(" + "Name"
                + " TEXT,Gender TEXT,Bithhday TEXT,Height TEXT,Weight TEXT,Stride TEXT)");
        // Single text column; InsertGesture stores the string form of a Boolean in it.
        db.execSQL("create table " + "gesture" + "(" + "key" + " TEXT)");
        // No seed row follows, so get_Autosleep_value returns null until a row is inserted.
        db.execSQL("create table " + AUTOSLEEP_TABLE + "(" + "AutosleepValue" + " TEXT)");

        db.execSQL(CURRENT_STEPS_TABLE_CREATE);

        db.execSQL("CREATE TABLE " + REGISTER_USER + " (" + EMAIL + " TEXT," + Password + " TEXT ," + RegisterType
                + " TEXT ," + isParentUser + " INTEGER )");

        db.execSQL(TARGET_TABLE_CREATE);
        db.execSQL(ALARM_TABLE_CREATE);
        db.execSQL(NOTIFICATION_TABLE_CREATE);
        db.execSQL(CAMERA_TABLE_CREATE);
        db.execSQL(BREAK_RM_TABLE_CREATE);
        db.execSQL(NOTICE_TABLE_CREATE);
        db.execSQL(HEIGHT_TABLE_CREATE);
        db.execSQL(WEIGHT_TABLE_CREATE);
        db.execSQL(STRIDE_TABLE_CREATE);
        db.execSQL(TABLE_CONTACTS_CREATE);

        db.execSQL(CREATE_GPSTRACKDETAILS);

        // Seeds one GpsTrack row so that updateTrackDetails, which matches on email, has a row to
        // change for that address. The reminder column holds five comma-separated false flags.
        db.execSQL("insert into GpsTrack values('user@mail.example','0','Walking','false,false,false,false,false','Distance','1')");

        // Seeds units, time, targettype and gender with key 0, so getUnits and the other key
        // getters return 0 before any setting is saved.
        db.execSQL("insert into units values('km','0')");
        db.execSQL("insert into time values('format','0')");
        db.execSQL("insert into targettype values('text','0')");
        db.execSQL("insert into gender values('text','0')");
        // HeightDetails, WeightDetails and StrideDetails start with one row of zeros. The update
        // methods need it, because an UPDATE on an empty table changes nothing.
        db.execSQL("insert into HeightDetails values('0','0')");
        db.execSQL("insert into WeightDetails values('0','0')");
        db.execSQL("insert into StrideDetails values('0','0')");
        // getAntilost returns "0" from this row until deleteantilost and Insertantilost replace
        // it.
        db.execSQL("insert into antilost values('0');");
        // TargetDetails seed: switch 0, type 0, value 8. get_Target_value reads this row and the
        // update_target methods change it.
        db.execSQL("insert into TargetDetails values('0','0','8');");
        // Break reminder seed: switch off, start 0:00, end 1:00, repeat Mon.
        db.execSQL("insert into breakRMTable values('0','0:00','1:00','Mon');");
        db.execSQL("insert into NotificationTable values('1','1','1','1','1','1')");
        db.execSQL("insert into Opennotice values('0','0','0','0','0','0','0','0','0','0','0')");
        db.execSQL("insert into CameraSettings values('0','0');");
        // Gives the updateCurrent methods, which have no WHERE clause, a row to change.
        db.execSQL("insert into CurrentStepsDetails values('0','0','0','0');");

    }

    /**
     * Drops the listed tables and rebuilds them through onCreate, so the settings and history
     * stored in them are lost on upgrade. onCreate issues plain CREATE TABLE statements, which
     * raise an error for any table that still exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + "profile");
        db.execSQL("DROP TABLE IF EXISTS " + " accountsetting");
        db.execSQL("DROP TABLE IF EXISTS " + " smartwatch");
        db.execSQL("DROP TABLE IF EXISTS " + " antilost");
        db.execSQL("DROP TABLE IF EXISTS " + " units");
        db.execSQL("DROP TABLE IF EXISTS " + " time");
        db.execSQL("DROP TABLE IF EXISTS " + " targettype");
        db.execSQL("DROP TABLE IF EXISTS " + " gender");
        db.execSQL("DROP TABLE IF EXISTS " + " height");
        db.execSQL("DROP TABLE IF EXISTS " + " steps");
        db.execSQL("DROP TABLE IF EXISTS " + " sleepmode");
        db.execSQL("DROP TABLE IF EXISTS " + TARGET_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + ALARM_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CAMERA_SETTINGS);
        db.execSQL("DROP TABLE IF EXISTS " + HEIGHT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + WEIGHT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + STRIDE_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + CURRENT_STEPS_TABLE);
        // Create tables again
        onCreate(db);

    }

    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */

    // Adding new profile model
    public void addProfileModel(ProfileModel profileModel) {
        // Inserts image and id only, leaving Name null. The table has no key, so each call adds a
        // row even when that id is already stored, and the connection is closed afterwards.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE, profileModel.image);
        values.put(KEY_ID, profileModel.id);


        // Inserting Row
        db.insert(TABLE_PROFILE, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Getting single profile model
    ProfileModel getProfileModel(int image) {
        // Package-private lookup that matches the image column against the decimal text of the
        // given int and reads the first match as id, name and image. It needs at least one match:
        // with none, moveToFirst fails and reading column 0 throws.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_PROFILE, new String[]{KEY_ID,
                        Name, KEY_IMAGE}, KEY_IMAGE + "=?",
                new String[]{String.valueOf(image)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        ProfileModel profileModel = new ProfileModel(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getBlob(2));
        // return profileModel
        return profileModel;
    }

    // Getting all profile models
    public List<ProfileModel> getAllProfileModels() {
        // Reads every profile row sorted by name. SELECT * returns id, image and Name in table
        // order, so index 1 here is the image blob.
        List<ProfileModel> profileModelList = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_PROFILE + " ORDER BY " + "name";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {

            do {
                ProfileModel profileModel = new ProfileModel();
                profileModel.setId(Integer.parseInt(cursor.getString(0)));
                profileModel.setImage(cursor.getBlob(1));

                // Adding profile model to list
                profileModelList.add(profileModel);

            } while (cursor.moveToNext());
        }
        // Closes the helper's shared connection; the next get call on the helper reopens it.
        db.close();

        // return profile model list
        return profileModelList;
    }

    // Updating single profile model
    public int updateProfileModel(ProfileModel profileModel) {
        // Sets id on every row whose image column equals the text form of getImage(), and returns
        // the number of rows changed, 0 when none match.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, profileModel.getId());


        // updating row
        return db.update(TABLE_PROFILE, values, KEY_IMAGE + " = ?",
                new String[]{String.valueOf(profileModel.getImage())});

    }

    // Deleting single ProfileModel
    public void deleteProfileModel(ProfileModel profileModel) {
        // Deletes rows matched the same way as updateProfileModel, by the text form of the image.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PROFILE, KEY_IMAGE + " = ?",
                new String[]{String.valueOf(profileModel.getImage())});
        db.close();
    }


    // Getting profile model count

    public int getProfileModelCount() {
        String countQuery = "SELECT  * FROM " + "profile";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    /**
     * Returns an open cursor over all alarms, with _id, AlarmValue, AlarmTime and AlarmDays at
     * indexes 0 to 3. The caller owns the cursor and closes it, as getAll, checkAlarm and
     * checkTargetdevice do.
     */
    public Cursor getCursor() {
        String[] projection = {
                Database.COLUMN_ALARM_ID,
                Database.ALARM_VALUE,
                Database.ALARM_TIME,
                Database.ALARM_DAY
        };
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(Database.ALARM_TABLE, projection, null, null, null, null, null);
    }



    /**
     * Appends a GpsTrack row without checking for an existing email, so several rows can share
     * one; updateTrackDetails then rewrites all of them together.
     */
    public void insertTrack(String email,Integer voiceReminderActivated,String trackType,String reminderType,String trackRecordType,String voiceReminderNotifyValue) {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(gps_track_email,email);
        values.put(VoiceReminder,voiceReminderActivated);
        values.put(TrackType,trackType);
        values.put(ReminderType,reminderType);
        values.put(TrackRecordType,trackRecordType);
        values.put(NotifyValue,voiceReminderNotifyValue);
        db.insert(Gps_track, null, values);
        Log.e("steps updateemail", "called" + email);
        Log.e("steps update time", "called" + voiceReminderNotifyValue);

    }


    /**
     * Rewrites every GpsTrack column for rows whose email matches, email included, with the same
     * value. Returns true whether or not a row matched.
     */
    public boolean updateTrackDetails(String email,Integer voiceReminderActivated,String trackType,String reminderType,String trackRecordType,String voiceReminderNotifyValue)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(gps_track_email,email);
        values.put(VoiceReminder,voiceReminderActivated);
        values.put(TrackType,trackType);
        values.put(ReminderType,reminderType);
        values.put(TrackRecordType,trackRecordType);
        values.put(NotifyValue,voiceReminderNotifyValue);
        db.update(Gps_track, values, "email=?", new String[]{email});
        Log.e("notify ", "called" + voiceReminderNotifyValue);
        Log.e("reminder ", "called" + reminderType);


        return true;
    }



    /**
     * Builds one GPSTrackDetails per row, with columns in CREATE order. The getCount guard keeps
     * the do-while from reading an empty cursor, and moveToNext from the start position lands on
     * the first row.
     */
    public List<GPSTrackDetails> getTrackDetails()
    {

        SQLiteDatabase db = this.getReadableDatabase();
        List<GPSTrackDetails> gpsTrackDetails = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + Gps_track, null);
        if (cursor.getCount() != 0) {
            cursor.moveToNext();
            do {
                GPSTrackDetails track = new GPSTrackDetails();
                track.setGps_track_email(cursor.getString(0));
                track.setIsVoiceReminderActivated(cursor.getInt(1));
                track.setTrackType(cursor.getString(2));
                track.setReminderType(cursor.getString(3));
                track.setTrackRecordType(cursor.getString(4));
                track.setVoiceReminderNotifyValue(cursor.getString(5));
                Log.e("* from email", "" + cursor.getString(0));
                Log.e("* from psw", "" + cursor.getString(1));
                Log.e("* from regtype", "" + cursor.getString(2));
                Log.e("* from isparentuser", "" + cursor.getString(3));

                gpsTrackDetails.add(track);
                Log.e("gpstrack", "" + gpsTrackDetails);

            } while (cursor.moveToNext());
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return gpsTrackDetails;
    }


    /**
     * Maps each alarm row to an Alarm, keeping AlarmValue as text for setActive; returns an empty
     * list when there are no alarms.
     */
    public List<Alarm> getAll() {
        List<Alarm> alarms = new ArrayList<>();
        Cursor cursor = getCursor();
        if (cursor.moveToFirst()) {
            do {
                Alarm alarm = new Alarm();
                alarm.setId((cursor.getInt(0)));
                alarm.setActive(cursor.getString(1));
                alarm.setTime(cursor.getString(2));
                alarm.setDays(cursor.getString(3));
                alarms.add(alarm);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return alarms;
    }

    /**
     * Reports whether any alarm row has AlarmValue exactly "1". No rows gives false, and the loop
     * keeps scanning after a match.
     */
    public boolean checkAlarm() {
        boolean state;
        Cursor cursor = getCursor();
        state = false;
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(1).equals("1")) {

                    state = true;
                }

            } while (cursor.moveToNext());

        }
        cursor.close();

        return state;

    }

    /**
     * Overwrites value, time and days of the row with the alarm's id; the numeric id is
     * concatenated into the WHERE clause.
     */
    public void update(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put(ALARM_VALUE, alarm.getActive());
        values.put(ALARM_TIME, alarm.getTime());
        values.put(ALARM_DAY, alarm.getDays());
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(ALARM_TABLE, values, COLUMN_ALARM_ID + "=" + alarm.getId(), null);
    }

    /**
     * Inserts a new alarm and returns its autoincrement id, or -1 if SQLite rejects the insert.
     */
    public long create(Alarm alarm) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ALARM_VALUE, alarm.getActive());
        values.put(ALARM_TIME, alarm.getTime());
        values.put(ALARM_DAY, alarm.getDays());
        return sqLiteDatabase.insert(ALARM_TABLE, null, values);
    }


    /**
     * Same insert as create but through raw SQL. Each value passes through sqlEscapeString so
     * embedded quotes stay inside the literal, a null field is stored as an empty string, and no
     * id is returned.
     */
    public void InsertAlarm(Alarm alarm) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + ALARM_TABLE + " (" + ALARM_VALUE + "," + ALARM_TIME + "," + ALARM_DAY + ") values('" + sqlEscapeString(alarm.getActive()) + "','"
                + sqlEscapeString(alarm.getTime()) + "','" + sqlEscapeString(alarm.getDays()) + "')");

    }

    /**
     * Appends an address without removing older ones; getAddress returns the last row its scan
     * reads.
     */
    public void Insertadress(String address) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into smartwatch values('" + sqlEscapeString(address) + "')");
    }


    /**
     * Binds the four values positionally against the User column order, so arguments passed in
     * another order land in the wrong columns. No check is made for an existing email.
     */
    public void Insertuser(String email, String password, String registerType,Integer isParentUser   ) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + REGISTER_USER + " values(?,?,?,?)",
                new Object[]{email, password, registerType, isParentUser});
        Log.e("email", "called" + email);
        Log.e("parent user", "called" + isParentUser);
        Log.e("regi", "called" + registerType);
    }
    /**
     * Writes the same isParentUser value to every User row, since no WHERE clause is given.
     */
    public void updateActiveUser(int isParentUser)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values=new ContentValues();
            values.put(Database.isParentUser, isParentUser);
        db.update(REGISTER_USER,values, null,null);

    }

    /**
     * Updates the row for email. Because email is both the match and a written value, the method
     * cannot rename a user, and it returns true whatever the outcome.
     */
    public boolean updatetUser(String email, String password, String registerType,Integer isParentUser)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(EMAIL,email);
        values.put(Password,password);
        values.put("registerType",registerType);
        values.put(Database.isParentUser, isParentUser);



        db.update(REGISTER_USER, values, "email=?", new String[]{email});
        Log.e("updateemail", "called" + email);
        Log.e("update parent user", "called" + isParentUser);
        Log.e("update regi", "called" + registerType);
        return true;
    }

    /**
     * Removes every User row with this email, with the value bound as a parameter.
     */
    public void deleteUser(String email) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + REGISTER_USER + " WHERE email = ?", new Object[]{email});
    }


    /**
     * Reads all users into User objects in column order email, password, registerType,
     * isParentUser; an empty table gives an empty list.
     */
    public List<User> getUserDetails()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        List<User> userDetails = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + REGISTER_USER, null);
if (cursor.moveToFirst()) {
    do {
User user = new User();
        user.setEmail((cursor.getString(0)));
        user.setPassword(cursor.getString(1));
        user.setRegisterType(cursor.getString(2));
        user.setIsParentUser(cursor.getInt(3));
        userDetails.add(user);
        Log.e("* from email", "" + cursor.getString(0));
        Log.e("* from regtype", "" + cursor.getString(2));
        Log.e("* from isparentuser", "" + cursor.getString(3));


    } while (cursor.moveToNext());
}if (cursor != null && !cursor.isClosed()) {
    cursor.close();
}
return userDetails ;
}


    /**
     * Rewrites all four snapshot columns on every row of the single-row table; returns true
     * whether or not rows changed.
     */
    public boolean updateCurrentStepsDetails(String CurrentStepsValue, String CurrentDistanceValue, String CurrentCaloriesValue,String CurrentUVValue)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CURRENT_STEPS,CurrentStepsValue);
        contentValues.put(CURRENT_DISTANCE,CurrentDistanceValue);
        contentValues.put(CURRENT_CALORIES,CurrentCaloriesValue);
        contentValues.put(CURRENT_UV,CurrentUVValue);
        db.update(CURRENT_STEPS_TABLE,contentValues,null,null);
        return true;
    }

    /**
     * Changes the steps column on every row and returns the number of rows touched, 1 while only
     * the seed row exists.
     */
    public int updateCurrentStepsValue(String CurrentStepsValue) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CURRENT_STEPS, CurrentStepsValue);


        // updating row
        return db.update(CURRENT_STEPS_TABLE, values, null,null);

    }

    /**
     * Same pattern for the distance column of the snapshot row.
     */
    public int updateCurrentDistanceValue(String CurrentDistanceValue) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CURRENT_DISTANCE, CurrentDistanceValue);


        // updating row
        return db.update(CURRENT_STEPS_TABLE, values, null,null);

    }

    /**
     * Same pattern for the calories column.
     */
    public int updateCurrentCaloriesValue(String CurrentCaloriesValue) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CURRENT_CALORIES, CurrentCaloriesValue);


        // updating row
        return db.update(CURRENT_STEPS_TABLE, values, null,null);

    }

    /**
     * Same pattern for the UV column.
     */
    public int updateCurrentUVValue(String CurrentUVValue) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CURRENT_UV, CurrentUVValue);


        // updating row
        return db.update(CURRENT_STEPS_TABLE, values, null,null);

    }


    /**
     * Returns every snapshot row as a CurrentStepsModel, normally the single seeded one.
     */
    public List<CurrentStepsModel> getCurrentSteps() {
        List<CurrentStepsModel> currentStepsModelList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + CURRENT_STEPS_TABLE, null);
        if (cursor.moveToFirst()) {
            do {
                CurrentStepsModel currentStepsModel = new CurrentStepsModel();
                currentStepsModel.setCurrentStepsValue(cursor.getString(0));
                currentStepsModel.setCurrentDistanceValue(cursor.getString(1));
                currentStepsModel.setCurrentCaloriesValue(cursor.getString(2));
                currentStepsModel.setCurrentUVValue(cursor.getString(3));

                currentStepsModelList.add(currentStepsModel);
            } while (cursor.moveToNext());
        }
        return currentStepsModelList;
    }

    /**
     * Values go into the statement positionally as email, date, steps, distance, calories, time,
     * matching the StepScheduler column order.
     */
    public void insertSteps(String email, String date, String steps, String distance, String calories, String time) {


        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + CREATE_STEPS + " values('" + email + "','" + date + "','" + steps + "','" + distance + "','" + calories + "','" + time + "')");
        Log.e("email", "called" + email);
    }




    /**
     * Rewrites every StepScheduler row for this email with the new date and totals, so each email
     * has one current entry; returns true always.
     */
    public boolean updatetSteps(String email, String date, String steps, String distance, String calories, String time)
{
    SQLiteDatabase db = this.getReadableDatabase();
    ContentValues values = new ContentValues();
    values.put(Email,email);
    values.put(Date,date);
    values.put(StepsCount,steps);
    values.put(Distance,distance);
    values.put(Calories,calories);
    values.put(Time,time);


    db.update(CREATE_STEPS, values, "email=?", new String[]{email});
    Log.e("steps updateemail", "called" + email);
    Log.e("steps update time", "called" + time);

    return true;
}


    /**
     * Infers the year of a month number from a band record: months up to the current one belong to
     * this year, later months to last year. Run in March, "02" and "03" give the current year and
     * "11" gives the previous one. Non-numeric input throws NumberFormatException.
     */
    public String getYear(String month) {
        int integerMonth = Integer.parseInt(month);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        String year = String.valueOf(currentYear);
        // a month later in the year than the current one belongs to the previous year
        if (integerMonth <= calendar.get(Calendar.MONTH) + 1) {
            year = String.valueOf(currentYear);
        } else {
            year = String.valueOf(currentYear - 1);
        }
        return year;
    }

    /**
     * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles any quote inside
     * it, so O'Neil becomes 'O''Neil'. Stripping the first and last character leaves O''Neil for
     * callers that add their own quotes. Null becomes an empty string, so a NULL column cannot be
     * written this way.
     */
    private static String sqlEscapeString(String value) {
        String escaper;
        if (value != null) {
            escaper = DatabaseUtils.sqlEscapeString(value);
            return escaper.substring(1, escaper.length() - 1);
        } else {
            escaper ="";
        }
        return escaper;
    }

    /**
     * Sets TargetValue on every TargetDetails row. The int is written as quoted text and stored as
     * an integer through the column's NUMERIC affinity.
     */
    public void update_target(int TargetValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TARGET_TABLE + " set " + TARGET_VALUE + "='" + TargetValue + "'");

    }

    /**
     * Sets TargetType on every row, the value get_Target_value reads at index 1.
     */
    public void update_target_Type(int TargetType) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TARGET_TABLE + " set " + TARGET_TYPE + "='" + TargetType + "'");

    }

    /**
     * Sets TargetSwitch on every row; checkTarget reports true when it reads 1.
     */
    public void update_target_switch(int state) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TARGET_TABLE + " set " + TARGET_SWITCH + "='" + state + "'");

    }


    /**
     * Sets both times on every break-reminder row in one statement.
     */
    public void update_BreakRM_Time(String startTime, String endTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + BREAK_RM_TABLE + " set " + START_TIME + "='" + startTime + "' ," +
                END_TIME + "='" + endTime + "'");

    }

    /**
     * Stores the repeat days text as given on every row.
     */
    public void update_breakRM_Repeat_Days(String days) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + BREAK_RM_TABLE + " set " + REPEAT_SETTINGS + "='" + days + "'");

    }

    /**
     * Sets the switch; checkBreakRM treats 1 as on.
     */
    public void update_breakRM_switch(int state) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + BREAK_RM_TABLE + " set " + BREAK_RM_SWITCH + "='" + state + "'");

    }

    /**
     * Loops over all rows but overwrites the same model each time, so the last row read wins; with
     * no rows the model keeps its constructor defaults.
     */
    public BreakReminderModel get_Reminder_Details() {

        BreakReminderModel breakReminderModel = new BreakReminderModel();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + BREAK_RM_TABLE, null);
        if (c.moveToFirst()) {
            do {

                breakReminderModel.setBreakRMSwitch(c.getInt(0));
                breakReminderModel.setStartTime(c.getString(1));
                breakReminderModel.setEndTime(c.getString(2));
                breakReminderModel.setRepeatSettings(c.getString(3));

            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return breakReminderModel;
    }
    /**
     * True when any row's switch reads as 1; false for an empty table.
     */
    public boolean checkBreakRM()
    {

        boolean state = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select breakRMSwitch from " + BREAK_RM_TABLE, null);
        if (c.moveToFirst()) {
            do {
                if (c.getInt(0) == 1) {
                    state = true;
                }
            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return state;

    }

    /**
     * Sets value and measure together on every HeightDetails row.
     */
    public void update_height(int HeightValue, int measure) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + HEIGHT_TABLE + " set " + HEIGHT_VALUE + "='" + HeightValue + "' ," +
                HEIGHT_MEASURE + "='" + measure + "'");

    }


    /**
     * Changes only the weight value; WeightMeasure keeps whatever the seed or InsertWeight stored.
     */
    public void update_weight(int WeightValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + WEIGHT_TABLE + " set " + WEIGHT_VALUE + "='" + WeightValue + "'");

    }

    /**
     * Changes only the stride value, leaving StrideMeasure as stored.
     */
    public void update_stride(int StrideValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + STRIDE_TABLE + " set " + STRIDE_VALUE + "='" + StrideValue + "'");

    }

    /**
     * Sets AlarmValue on every alarm row at once, so all alarms switch together; checkAlarm reads
     * the same column.
     */
    public void update_alarm(int AlarmValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + ALARM_TABLE + " set " + ALARM_VALUE + "='" + AlarmValue + "'");
        Log.i("ALARM UPDATE DB", "" + AlarmValue);

    }

    public void updateAlarmTime(String AlarmTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update AlarmTimeDetails set AlarmTimeValue='" + AlarmTime + "'");

    }


    /**
     * Writes the change and flash values to every CameraSettings row.
     */
    public void Update_Camera_settings(int CameraMode, int Camera_Change, int Camera_Flash) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + CAMERA_SETTINGS + " set " + CAMERA_CHANGE + "='" + Camera_Change + "'," +
                CAMERA_FLASH + "='" + Camera_Flash + "'");

    }


    public void InsertLocation(String Latitude, String Longitude, String Date, String Time) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into steplocation values('" + Latitude + "','" + Longitude + "','" + Date + "','" + Time + "')");

    }



    /**
     * Rewrites all six flags in one statement on every NotificationTable row.
     */
    public void updateNotifications(String TargetSetting, String BreakReminder, String AlarmSetting, String AutoSleep,
                                    String GestureControl, String DeviceSearch) {
        SQLiteDatabase db = this.getWritableDatabase();


        db.execSQL("Update " + NOTIFICATION_TABLE + " set " + TARGETSETTING + "='" + TargetSetting + "'," +
                BREAKREMINDER + "='" + BreakReminder + "'," + ALARMSETTING + "='" + AlarmSetting + "'," +
                AUTOSLEEP + "='" + AutoSleep + "'," + GESTURECONTROL + "='" + GestureControl + "'," +
                DEVICESEARCH + "='" + DeviceSearch + "'");

    }



    /**
     * Rewrites all eleven flags of the Opennotice row; the argument order follows the column
     * order.
     */
    public void updateOpennoticeDetails(String Callerid, String Misscall, String Facebook, String Line,
                                        String Message, String Skype, String Twitter, String Wechat,
                                        String Whatsapp, String Googlecalendar, String Others) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("Update " + OPEN_NOTICE + " set " + CALLERID + "='" + Callerid + "'," +
                MISSCALL + "='" + Misscall + "'," + FACEBOOK + "='" + Facebook + "'," +
                LINE + "='" + Line + "'," + MESSAGE + "='" + Message + "'," + SKYPE + "='" + Skype + "'," +
                TWITTER + "='" + Twitter + "'," + WECHAT + "='" + Wechat + "'," + WHATSAPP + "='" + Whatsapp + "'," +
                GOOGLECALENDAR + "='" + Googlecalendar + "'," + OTHERS + "='" + Others + "'");
    }


    /**
     * Copies columns 0 to 10 into one Opennotice. With several rows the last one read wins, and
     * with none the object keeps its defaults.
     */
    public Opennotice getNotificationDetails() {



        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + OPEN_NOTICE, null);
       Opennotice opennotice = new Opennotice();
        Log.e("cursur size",cursor+"");
        if (cursor.moveToFirst()) {
            do {
                opennotice.setCallerid(cursor.getString(0));
                opennotice.setMisscall(cursor.getString(1));
                opennotice.setFacebook(cursor.getString(2));
                opennotice.setLine(cursor.getString(3));
                opennotice.setMessage(cursor.getString(4));
                opennotice.setSkype(cursor.getString(5));
                opennotice.setTwitter(cursor.getString(6));
                opennotice.setWechat(cursor.getString(7));
                opennotice.setWhatsApp(cursor.getString(8));
                opennotice.setGoogleCalendar(cursor.getString(9));
                opennotice.setOthers(cursor.getString(10));


          } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return opennotice;

    }

    /**
     * Returns one Items per NotificationTable row holding the six flags; the SELECT names the
     * columns, so its order fixes the indexes read here.
     */
    public List<Items> getnotificationDetails() {



        SQLiteDatabase db = this.getReadableDatabase();
        List<Items> notifications = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT TargetSetting,BreakReminder,AlarmSetting,AutoSleep,GestureControl,DeviceSearch FROM " + NOTIFICATION_TABLE, null);
        if (cursor.moveToFirst()) {
            do {
                Items model = new Items();
                model.setTargetSetting(cursor.getString(0));
                model.setBreakReminder(cursor.getString(1));
                model.setAlarmSetting(cursor.getString(2));
                model.setAutoSleep(cursor.getString(3));
                model.setGestureControl(cursor.getString(4));
                model.setDeviceSearch(cursor.getString(5));

                notifications.add(model);


            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return notifications;

    }

    /**
     * Returns one Items per camera row, with change and flash as ints.
     */
    public List<Items> get_CameraSettings() {

        List<Items> settings = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + CAMERA_CHANGE + ", " + CAMERA_FLASH + "" + " FROM " + CAMERA_SETTINGS, null);
        if (cursor.moveToFirst()) {
            do {
                Items model = new Items();
                model.setCamChange((cursor.getInt(0)));
                model.setCamFlash((cursor.getInt(1)));
                settings.add(model);


            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return settings;
    }


    /**
     * The last row read wins; with no rows the TargetModel keeps its defaults.
     */
    public TargetModel get_Target_value() {

        TargetModel targetModel = new TargetModel();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TARGET_TABLE, null);
        if (c.moveToFirst()) {
            do {

                targetModel.setTargetSwitch(c.getInt(0));
                targetModel.setTargetType(c.getInt(1));
                targetModel.setTargetValue(c.getInt(2));

            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return targetModel;
    }

    /**
     * True if any TargetSwitch equals 1, false for an empty table.
     */
    public boolean checkTarget() {

        boolean state = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select " + TARGET_SWITCH + " from " + TARGET_TABLE, null);
        if (c.moveToFirst()) {
            do {
                if (c.getInt(0) == 1) {
                    state = true;
                }
            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return state;
    }
    /**
     * Returns the first AutosleepValue, or null when the table is empty; moveToNext from the start
     * position acts as moveToFirst.
     */
    public String get_Autosleep_value() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select AutosleepValue from " + AUTOSLEEP_TABLE, null);
        String autosleep_value = null;

        if (c.moveToNext()) {
            autosleep_value = c.getString(0);
        }


        if (c != null && !c.isClosed()) {
            c.close();
        }
        return autosleep_value;
    }


    public String get_Alarm_Time_value() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select " + ALARM_TABLE + " from AlarmTimeDetails", null);
        String alarm_settings = null;

        c.moveToNext();
        alarm_settings = c.getString(0);


        if (c != null && !c.isClosed()) {
            c.close();
        }
        return alarm_settings;
    }


    /**
     * Returns the AlarmValue of the first alarm row the scan yields, or null when there are no
     * alarms.
     */
    public String get_Alarm_value() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select " + ALARM_VALUE + " from " + ALARM_TABLE, null);
        String alarm_settings = null;

        if (c.moveToNext()) {
            alarm_settings = c.getString(0);
        }


        if (c != null && !c.isClosed()) {
            c.close();
        }
        return alarm_settings;
    }


    /**
     * deleteantilost, Insertantilost and getAntilost form a replace cycle: clearing first keeps
     * one row, which matters because getAntilost reads only one.
     */
    public void deleteantilost() {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + "antilost");
    }

    /**
     * Appends a snapshot row; getNewSteps_Details returns all rows and deleteStepsDistanceTable
     * clears them.
     */
    public void Insertstepsnew(String stepsnew, String distancenew, String caloriesnew, String progressnew) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "stepsDistanceTable" + " values('" + stepsnew + "','" + distancenew + "','" + caloriesnew + "','" + progressnew + "')");

    }



    /**
     * Appends without removing the earlier row. getUnits reads only one row, so the new key reads
     * back reliably only after deleteunits has emptied the table.
     */
    public void InsertUnits(String unit, int key) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "units" + " values('" + unit + "','" + key + "')");
    }

    /**
     * Pairs with deletetime and getTime in the same way.
     */
    public void InsertTime(String time, int key) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "time" + " values('" + time + "','" + key + "')");
    }

    /**
     * String concatenation turns the Boolean into "true", "false" or "null", which getGesture
     * returns as text.
     */
    public void InsertGesture(Boolean enabled) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "gesture" + " values('" + enabled + "')");
    }

    /**
     * Only the name is escaped; the active flag is written as quoted digits into a TEXT column, so
     * it reads back as text.
     */
    public void insertContact(String name, int active) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "UserLogin" + " values('" + sqlEscapeString(name) + "','" + active + "')");
        Log.e("inserted","Successfully");

    }
    /**
     * Returns only the Name column of each UserLogin row, wrapped in Items.
     */
    public List<Items> getAllDevices() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Items> devices = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT Name FROM " + TABLE_CONTACTS, null);
        if (cursor.moveToFirst()) {
            do {
                Items items = new Items();
                items.setName(cursor.getString(0));
                devices.add(items);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return devices;
    }
    /**
     * Pairs with deletetargettype and getTargetType, which reads the key column of one row.
     */
    public void InsertTargetType(String targettype, int key) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "targettype" + " values('" + targettype + "','" + key + "')");
    }

    /**
     * Pairs with deletegender and getGender, which reads the key column of one row.
     */
    public void InsertGender(String gender, int key) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "gender" + " values('" + gender + "','" + key + "')");
    }

    /**
     * Adds a row to HeightDetails beside the seeded one unless deleteHeightDetails ran first.
     * get_height and getHeightMeasure return the last row their scan reads, while update_height
     * rewrites every row.
     */
    public void InsertHeight(int height, int measure) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "HeightDetails" + " values('" + height + "','" + measure + "')");
        Log.e("HEIGHT", height + "..." + measure);

    }

    /**
     * getWeightMeasure reads the first row and get_weight the last, so they describe the same
     * entry only while the table holds one row.
     */
    public void InsertWeight(int weight, int measure) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "WeightDetails" + " values('" + weight + "','" + measure + "')");
        Log.e("WEIGHT", weight + "..." + measure);

    }

    /**
     * As with height, StrideDetails keeps its seed row unless deleteStrideDetails clears it first.
     */
    public void InsertStride(int stride, int measure) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "StrideDetails" + " values('" + stride + "','" + measure + "')");
        Log.e("STRIDE", stride + "..." + measure);

    }


    public void Insertantilost(String enable) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "antilost" + " values('" + enable + "')");
    }

    /**
     * Returns the first antilost value, "0" from the seed until it is replaced, or null once
     * deleteantilost has emptied the table.
     */
    public String getAntilost() {

        String r = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + "antilost", null);
        if (c.moveToNext()) {
            r = c.getString(0);

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * Returns the key of one units row, or 0 for an empty table, which equals the seeded default,
     * so the two cases cannot be told apart here.
     */
    public int getUnits() {

        int r = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT key FROM " + "units", null);
        if (c.moveToNext()) {
            r = c.getInt(0);

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * Returns null until InsertGesture adds a row, because gesture has no seed.
     */
    public String getGesture() {

        String r = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT key FROM " + "gesture", null);
        if (c.moveToNext()) {
            r = c.getString(0);

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * The query names table "Time" while onCreate creates "time"; SQLite matches table names
     * without regard to case, so both refer to the same table.
     */
    public int getTime() {

        int r = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT key FROM " + "Time", null);
        if (c.moveToNext()) {
            r = c.getInt(0);

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * Key of one targettype row, 0 when the table is empty.
     */
    public int getTargetType() {

        int r = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT key FROM " + "targettype", null);
        if (c.moveToNext()) {
            r = c.getInt(0);

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * Key of one gender row, 0 when the table is empty.
     */
    public int getGender() {

        int r = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT key FROM " + "gender", null);
        if (c.moveToNext()) {
            r = c.getInt(0);

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }


    /**
     * Reads the alarm cursor from getCursor and applies the same "1" test to AlarmValue as
     * checkAlarm, so it returns what checkAlarm returns.
     */
    public boolean checkTargetdevice() {
        boolean result;
        Cursor cursor = getCursor();
        result = false;
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getString(1).equals("1"))
                    result = true;
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }


    /**
     * Overwrites height on each row while scanning and returns the last row's value, or 0 for an
     * empty table.
     */
    public int get_height() {

        int height = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select " + HEIGHT_VALUE + " from " + HEIGHT_TABLE, null);
        if (c.moveToFirst()) {
            do {
                height = c.getInt(0);

            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return height;
    }


    /**
     * Same last-row pattern for the height measure.
     */
    public int getHeightMeasure() {

        int HeightMeasure = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select " + HEIGHT_MEASURE + " from " + HEIGHT_TABLE, null);
        if (c.moveToFirst()) {
            do {
                HeightMeasure = c.getInt(0);

            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return HeightMeasure;
    }



    /**
     * Returns the last row's weight, or 0 for an empty table.
     */
    public int get_weight() {

        int weight = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select " + WEIGHT_VALUE + " from " + WEIGHT_TABLE, null);
        if (c.moveToFirst()) {
            do {
                weight = c.getInt(0);

            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return weight;
    }

    /**
     * Reads only the first row's measure, unlike get_weight.
     */
    public int getWeightMeasure() {

        int WeightMeasure = 0;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select " + WEIGHT_MEASURE + " from " + WEIGHT_TABLE, null);
        if (c.moveToNext()) {
            WeightMeasure = c.getInt(0);
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return WeightMeasure;
    }


    /**
     * Returns the last row's stride, or 0 for an empty table.
     */
    public int get_stride() {
        int stride = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select " + STRIDE_VALUE + " from " + STRIDE_TABLE, null);
        if (c.moveToFirst()) {
            do {
                stride = c.getInt(0);

            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return stride;
    }


    /**
     * Returns the last row's stride measure, or 0 for an empty table.
     */
    public int getStrideMeasure() {
        int StrideMeasure = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select " + STRIDE_MEASURE + " from " + STRIDE_TABLE, null);
        if (c.moveToFirst()) {
            do {
                StrideMeasure = c.getInt(0);

            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return StrideMeasure;
    }

    public String getIncomingCallNotificationValue() {

        String r = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT Incomingcalls FROM " + NOTIFICATION_TABLE, null);
        if (c.moveToNext()) {
            r = c.getString(0);

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }
    public String getUnittype() {

        String r = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT unittype FROM " + "bmi", null);
        if (c.moveToNext()) {
            r = c.getString(0);

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }


    /**
     * Once moveToNext succeeds, getCount gives the full row count; an empty table returns 0. The
     * other count methods below use the same pattern.
     */
    public int getunitscount() {

        int r = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + "units", null);
        if (c.moveToNext()) {
            r = c.getCount();

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * Row count of the time table.
     */
    public int gettimecount() {

        int r = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + "time", null);
        if (c.moveToNext()) {
            r = c.getCount();

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }



    /**
     * Row count of the targettype table.
     */
    public int gettargettypecount() {

        int r = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + "targettype", null);
        if (c.moveToNext()) {
            r = c.getCount();

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * Row count of the gender table.
     */
    public int getgendercount() {

        int r = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + "gender", null);
        if (c.moveToNext()) {
            r = c.getCount();

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }
    /**
     * Total number of step history rows, across all days.
     */
    public int getStepsCount() {

        int r = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + "steps", null);
        if (c.moveToNext()) {
            r = c.getCount();

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }
    /**
     * Number of stored addresses.
     */
    public int getAddressCount() {

        int r = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT Address FROM " + "smartwatch", null);
        if (c.moveToNext()) {
            r = c.getCount();

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * Number of accountsetting rows; the leading space in the table name does not matter to the
     * SQL parser.
     */
    public int getaccountsettingcount() {

        int r = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT Name FROM " + " accountsetting", null);
        if (c.moveToNext()) {
            r = c.getCount();

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * Returns the last address the scan reads, or null when none is stored.
     */
    public String getAddress() {


        String adress = null;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select " + "Address" + " from " + "smartwatch", null);
        if (c.moveToFirst()) {
            do {
                adress = c.getString(0);

            } while (c.moveToNext());
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return adress;
    }

    /**
     * Joins year, month and day with no separator. Callers pass zero-padded two-digit month and
     * day, so month "03" and day "07" give the year followed by 0307, and keys keep one length for
     * each day.
     */
    public String getStepsDataPKey(String year, String month, String day) {
        return String.format("%s%s%s", year, month, day);
    }

    /**
     * sleeptime is minutes after midnight: 1350 gives hour 22 and minute 30, appended as "22:30",
     * and 425 gives "7:05" because only the minutes are padded. Two sleep sessions on one day
     * differ by start time.
     */
    public String getSleepDataPKey(String year, String month, String day, int sleeptime) {
        int hour = sleeptime / 60;
        int min = sleeptime % 60;
        return String.format("%s%s%s%d:%02d", year, month, day, hour, min);
    }


    /**
     * Each of these three setters changes one column of the steps row whose key matches, with
     * values bound as parameters; an unknown key changes nothing.
     */
    public void updatesteps(String key, String steps) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + "steps" + " set step=? where key=?", new Object[]{steps, key});
    }

    public void updateDistance(String key, String km) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + "steps" + " set km=? where key=?", new Object[]{km, key});
    }

    public void updateCalories(String key, String cal) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + "steps" + " set cal=? where key=?", new Object[]{cal, key});
    }

    /**
     * Binds seven values in steps column order with no duplicate check; InserorUpdateStepHistory
     * calls getStepHistoryCount first for that reason.
     */
    public void Insertsteps(String key, String year, String month, String day, String step, String cal, String km) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "steps" + " values(?,?,?,?,?,?,?)", new Object[]{key, year, month, day, step, cal, km});
    }

    /**
     * Returns how many step rows carry this key, 0 when none do.
     */
    public int getStepHistoryCount(String key) {
        int r = 0;

        String query = "SELECT * FROM " + "steps" + " where key=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, new String[]{key});
        if (c.moveToNext()) {
            r = c.getCount();

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * Reads the unit key first, through its own cursor, then hands the live steps cursor and the
     * unit to StepsModel for each row; StepsModel must read what it needs before moveToNext
     * advances.
     */
    public List<StepsModel> getStepHistory() {
        List<StepsModel> stepsList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();


        int unit = getUnits();
        Cursor cursor = db.rawQuery("SELECT * FROM " + "steps", null);
        if (cursor.moveToFirst()) {
            do {
                StepsModel stepsModel = new StepsModel(cursor,unit);
                stepsList.add(stepsModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return stepsList;
    }

    // values: "<type>,<month>,<day>,<value>" where type T = steps, R = distance, Q = calories
    public void InserorUpdateStepHistory(String values) {
        // T, R and Q records need at least four fields and a numeric month and day, or the parse
        // throws. Month 3 and day 7 become "03" and "07", so keys line up with the fixed width
        // getStepsDataPKey expects.
        String items[] = values.split(",");
        Log.e("STEP_RAW",values+"");
        int month = Integer.parseInt(items[1]);
        String m = String.format("%02d", month);
        int date = Integer.parseInt(items[2]);
        String d = String.format("%02d", date);
        String year = getYear(m);
        // For "T,3,7,4500", m is "03", d is "07", the year comes from getYear, and the key is that
        // year followed by 0307.
        String key = getStepsDataPKey(year, m, d);

        switch (items[0]) {
            case "T":
                // The parsed count only gates the insert; the stored value is the raw text. A zero
                // count for a day with no row inserts nothing, but an existing row is still
                // updated, even to zero.
                int steps = Integer.parseInt(items[3]);
                String st = items[3];
                if (getStepHistoryCount(key) > 0) {
                    updatesteps(key, st);
                } else {
                    if(steps>0){
                        Insertsteps(key, year, m, d, st, "", "");
                    }

                }
                break;
            // Distance and calories only update an existing day row, so for a new day they are
            // dropped unless a T record has already created that row.
            case "R":
                String distance = items[3];
                if (getStepHistoryCount(key) > 0) {
                    updateDistance(key, distance);
                }
                break;
            case "Q":
                String calories = items[3];
                if (getStepHistoryCount(key) > 0) {
                    updateCalories(key, calories);
                }
                break;
            default:
                break;
        }

    }


    // values: "<type>,<MMDD>,<HHMM>,<deep units>,<light units>", one unit being two minutes
    public void InserorUpdateSleeping(String values) {

        // The first field, the record type, is not checked. Fields 1 and 2 need at least four
        // characters each, split into month and day and into hour and minute.
        String items[] = values.split(",");
        Log.e("SLEEP_RAW",values+"");
        String month, date, hour, minute;
        month = items[1].substring(0, 2);
        date = items[1].substring(2, 4);
        Log.e("NEW_DATE", date+","+month);
        hour = items[2].substring(0, 2);
        minute = items[2].substring(2, 4);
        Log.e("NEW_TIME", hour+","+minute);
        String year = getYear(month);

        // For a record whose fields after the type are 0307, 2230, 60 and 90: the session starts
        // at 22*60+30 = 1350 minutes, deep is 120 and light 180 minutes, total is 300, and wake-up
        // 1650 becomes 210, stored as "3:30".
        int sleep = (Integer.parseInt(hour) * 60) + Integer.parseInt(minute);
        int deepsleep = Integer.parseInt(items[3])*2;
        int lightsleep = Integer.parseInt(items[4])*2;
        int totalsleep = lightsleep + deepsleep;
        int wakeup = sleep + totalsleep;
        // Subtracts one day once when wake-up passes midnight, so a session crossing midnight
        // reports its clock time on the next day.
        if(wakeup >= 1440){
            wakeup = wakeup - 1440;
        }
        // A record with zero total sleep is ignored, so no empty session row is written.
        if(totalsleep <= 0){
            return;
        }

        // The key carries the start minute, so resending a session updates its row, while a second
        // session on the same day gets its own row.
        String key = getSleepDataPKey(year, month, date, sleep);
        Log.e("SLEEP_FROM_BAND",String.format("%s sleep %s wakeup %s deep %s light %s",key,formatHoursAndMinutes(sleep),formatHoursAndMinutes(wakeup),formatHoursAndMinutes(deepsleep),formatHoursAndMinutes(lightsleep)));

            if (getSleepcount(key) > 0) {
                //update
                updatesleeping(key, formatHoursAndMinutes(sleep), formatHoursAndMinutes(wakeup), formatHoursAndMinutes(totalsleep), formatHoursAndMinutes(deepsleep), formatHoursAndMinutes(lightsleep));
            } else {
                InsertSleepmode(key, year, month, date, formatHoursAndMinutes(sleep), formatHoursAndMinutes(wakeup), formatHoursAndMinutes(totalsleep), formatHoursAndMinutes(deepsleep), formatHoursAndMinutes(lightsleep));
            }


    }

    /**
     * Rewrites every time field of the session row whose key matches.
     */
    public void updatesleeping(String key, String startSleeping, String endSleeping, String sleepingTotal, String deepSleep, String lightsleep) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + "sleepmode" + " set sleeptime=?,wakeuptime=?,totalsleep=?,deepsleep=?,lightsleep=? where key=?", new Object[]{startSleeping, endSleeping, sleepingTotal, deepSleep, lightsleep, key});

    }

    /**
     * Binds nine values in sleepmode column order.
     */
    public void InsertSleepmode(String key, String year, String month, String day, String sleeptime, String wakeuptime, String totalsleep, String deepsleep, String lightsleep) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "sleepmode" + " values(?,?,?,?,?,?,?,?,?)", new Object[]{key, year, month, day, sleeptime, wakeuptime, totalsleep, deepsleep, lightsleep});
    }

    /**
     * Number of sleep rows with this key; InserorUpdateSleeping uses it to pick update or insert.
     */
    public int getSleepcount(String key) {
        int r = 0;

        String query = "SELECT * FROM " + "sleepmode" + " where key=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, new String[]{key});
        if (c.moveToNext()) {
            r = c.getCount();

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * Whole hours unpadded, minutes padded: 125 gives "2:05" and 300 gives "5:00".
     */
    public static String formatHoursAndMinutes(int totalMinutes) {
        return String.format("%d:%02d", totalMinutes / 60, totalMinutes % 60);
    }

    /**
     * Returns all stepsDistanceTable rows as Items, in column order steps, distance, calories,
     * progress.
     */
    public List<Items> getNewSteps_Details() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Items> newSteps = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT StepsNew,DistanceNew,CaloriesNew,ProgressNew FROM " + "stepsDistanceTable", null);
        if (cursor.moveToFirst()) {
            do {
                Items stepsdetails = new Items();
                stepsdetails.setSteps(cursor.getString(0));
                stepsdetails.setDistance(cursor.getString(1));
                stepsdetails.setCalorie(cursor.getString(2));
                stepsdetails.setProgress(cursor.getString(3));
                newSteps.add(stepsdetails);

            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return newSteps;
    }



    /**
     * Only the name passes through sqlEscapeString; the other five values go inside quotes as
     * given. Each call appends a row, and getaccountsettingcount reports whether a row exists for
     * updateAccountSetting to change.
     */
    public void InsertAccountingSetting(String name, String gender, String birthday, String height, String weight, String stride) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert into " + "accountsetting" + " values('" + sqlEscapeString(name) + "','" + gender + "','" + birthday + "','" + height + "','" + weight + "','" + stride + "')");

    }

    /**
     * Sets every accountsetting row to these values; on an empty table nothing is written, so a
     * row has to exist from InsertAccountingSetting.
     */
    public void updateAccountSetting(String name,String gender,String bithhday,String height,String weight,String stride)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("update "+"accountsetting" + " set Name='"+sqlEscapeString(name)+"',"+"Bithhday='"+bithhday+"',Gender='"+gender+"',Height='"+height+"',Weight='"+weight+"',Stride='"+stride+"'");
    }

    /**
     * Empties units; getUnits then returns 0 until InsertUnits adds a row.
     */
    public void deleteunits() {

        SQLiteDatabase db = this.getWritableDatabase();


        db.execSQL("delete from " + "units");
    }

    /**
     * Empties time; getTime then returns 0 until InsertTime adds a row.
     */
    public void deletetime() {

        SQLiteDatabase db = this.getWritableDatabase();


        db.execSQL("delete from " + "time");
    }

    /**
     * Empties UserLogin, so getAllDevices returns an empty list afterwards.
     */
    public void deleteDetails() {

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("delete from " + TABLE_CONTACTS);
    }


    /**
     * After this, get_height returns 0 and update_height changes nothing until InsertHeight adds a
     * row.
     */
    public void deleteHeightDetails()
    {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + HEIGHT_TABLE);

    }
    /**
     * After this, the weight getters return 0 and update_weight changes nothing until InsertWeight
     * adds a row.
     */
    public void deleteWeightDetails()
    {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + WEIGHT_TABLE);

    }
    /**
     * After this, the stride getters return 0 and update_stride changes nothing until InsertStride
     * adds a row.
     */
    public void deleteStrideDetails()
    {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + STRIDE_TABLE);

    }

    /**
     * Empties targettype; getTargetType returns 0 until a row is inserted.
     */
    public void deletetargettype() {

        SQLiteDatabase db = this.getWritableDatabase();


        db.execSQL("delete from " + "targettype");
    }

    /**
     * Empties gender; getGender returns 0 until a row is inserted.
     */
    public void deletegender() {

        SQLiteDatabase db = this.getWritableDatabase();


        db.execSQL("delete from " + "gender");
    }


    /**
     * Empties stepsDistanceTable, the list that getNewSteps_Details returns.
     */
    public void deleteStepsDistanceTable() {


        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + "stepsDistanceTable");

    }

    /**
     * Removes every stored address; getAddress then returns null.
     */
    public void deleteAddress() {


        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + "smartwatch");

    }


    /**
     * Column order Name, Gender, Bithhday, Height, Weight, Stride maps to indexes 0 to 5.
     */
    public List<Items> getData() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Items> accountSettings = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + " accountsetting", null);
        if (cursor.moveToFirst()) {
            do {
                Items accountSetting = new Items();
                accountSetting.setName(cursor.getString(0));
                accountSetting.setGender(cursor.getString(1));
                accountSetting.setBirthday(cursor.getString(2));
                accountSetting.setHeight(cursor.getString(3));
                accountSetting.setWeight(cursor.getString(4));
                accountSetting.setStride(cursor.getString(5));

                accountSettings.add(accountSetting);

            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return accountSettings;
    }

    /**
     * Overload without a key; counts every sleep row.
     */
    public int getSleepcount() {
        int r = 0;

        String query = "SELECT * FROM " + "sleepmode";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        if (c.moveToNext()) {
            r = c.getCount();

        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return r;
    }

    /**
     * Clears the device address, sleep and step history and the step snapshot list, leaving
     * settings, users and the seeded single-row tables as they are.
     */
    public void mDeleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from smartwatch");
        db.execSQL("delete from sleepmode");
        db.execSQL("delete from stepsDistanceTable");
        db.execSQL("delete from steps");

    }
    /**
     * Scans users in order and keeps the last one whose isParentUser is 1, so with several such
     * users the later one wins; intValue requires isParentUser to be non-null.
     */
    public void currentUser()
    {
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            Log.e("curur", "" + user);
            Log.e("userpbj" +
                    "", "" + user.isParentUser);
            if (user.isParentUser.intValue() == 1) {
                currentuser = user;
                Log.e("curuser", "" + currentuser);
            }
        }
    }

}
