/*
 * Mirrors status-bar notifications to SmartBandService. On creation it checks that it runs in this
 * process, toggling its component to force a reconnect if not, then binds to SmartBandService,
 * which fills mService. Each posted notification goes through CreateNotice. That method maps the
 * source package to a type code, picks the ticker, title or text as the message, derives a key
 * from it and Base64-encodes the message. The notice is added only when a key results. A removal
 * rebuilds the notice after a 300 ms pause and removes it by key, so it matches the earlier add
 * only when the computed message is the same both times.
 */
package com.solravel.promossmartband.Notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Base64;
import android.util.Log;

import com.solravel.promossmartband.BLE.SmartBandService;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationListener extends NotificationListenerService {
    private final static String TAG = NotificationListener.class.getSimpleName();

    /**
     * Set and cleared only by mServiceConnection. While it is null, built notices are dropped.
     */
    private SmartBandService mService = null;

    Context context;

    @Override
    public void onCreate() {
        Log.i(TAG, "Create");
        super.onCreate();

        context = getApplicationContext();
        // The boolean result is not used. The call matters for the rebind it triggers when the
        // service is not found.
        isRunning(context);

        service_init();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.e(TAG, "==================NotificationListener====onNotificationPosted:");
        // Exceptions from building or sending are caught here, so one odd notification does not
        // escape the callback.
        try {
            Send_NewNotice(sbn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

        try {
            // Blocks the callback thread for 300 ms before the removal is built.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "=================NotificationListener===onNotificationRemoved:");
        Send_RemoveNotice(sbn);
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.i(TAG, "Listener Connected");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return super.onBind(intent);
    }

    private NoticeModel CreateNotice(StatusBarNotification sbn) {
        NoticeModel notice = new NoticeModel();
        String pack = sbn.getPackageName();
        getAction(sbn);
        Date currentTime = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss");
        // Same MMddHHmmss int id as NoticeBroadcastReceiver. The largest value, 1231235959, fits
        // in an int.
        notice.id = Integer.parseInt(dateFormat.format(currentTime));
        String tag = sbn.getTag();

        String ticker = getTicker(sbn);
        String title = "";
        String text = "";

        // title and text stay "" only when extras is null. Otherwise they take whatever getTitle
        // and getText return, which can be null.
        if(sbn.getNotification().extras!=null){
            Bundle extras = sbn.getNotification().extras;
            title=getTitle(extras);
            text=getText(extras);
        }

        Log.d(TAG, "Package:"+pack);
        // The first matching branch wins, and most tests are substring checks. For example, a
        // package containing both ".mms" and ".line" gets type 3.
        if (pack.equals("com.google.android.gm")) {  //Gmail
            notice.type = 2;
            notice.message = ticker;
        } else if (pack.indexOf(".mms") >= 0) { //SMS
            notice.type = 3;
            notice.message = ticker;
        } else if (pack.indexOf(".line") >= 0) { //line
            notice.type = 10;
            notice.message = ticker;
        } else if( pack.indexOf(".whatsapp")>= 0){ //WhatsApp
            // When the ticker is null or empty, the message becomes title, divider and text. For
            // example, title "Ann" and text "hi" give "Ann:hi" here and "Annhi" for Skype below.
            ticker=setTicker(ticker, title, text, ":");
            notice.type = 7;
            notice.message=ticker;
        } else if (pack.indexOf(".skype") >= 0){
            ticker=setTicker(ticker, title, text, "");
            notice.type=6;
            notice.message=ticker;
        }
        else if (pack.indexOf(".facebook") >= 0) {   //Facebook
            notice.type = 5;
            notice.message = ticker;
        } else if (pack.indexOf(".twitter") >= 0) {    //Twitter
            notice.type = 8;
            notice.message = ticker;
        } else if (pack.equals("com.tencent.mm")) {    //WeChat
            notice.type = 9;
            notice.message = ticker;
        } else if (pack.equals("com.android.server.telecom") || pack.equals("com.android.phone")) { //telecom
            // Call notices with a ticker or any tag get type 1. Without either, only text of
            // exactly two characters makes a type-0 notice. In all other cases the message stays
            // "", so no key is made and nothing is sent.
            if ((ticker!=null && !ticker.equals("")) || tag!=null) {
                notice.type = 1;
                // Keeps call notices off id 1, which the existing note reserves.
                if (notice.id==1) notice.id=2;  //0001 note id
                if (!title.equals("")) notice.message = title;
                else notice.message = text;
            } else {
                if (text.length() == 2) {
                    notice.type = 0;
                    if (!title.equals("")) notice.message = title;
                    else notice.message = text;
                }
            }
        } else if (pack.equals("com.google.android.calendar")) {
            notice.type = 4;
            notice.message = ticker;
        }else if (pack.equals("com.android.systemui")) {
            // system UI notifications are ignored
        }else if(pack.contains("android.incallui")){
            notice.type = 0;
            notice.message = title;
        } else if(pack.equals("com.google.android.dialer")){
            notice.type =0;
            if (!title.equals("")) notice.message = title;
            else notice.message = text;
        }else if(!pack.equals("android")){
            notice.type = 12;
            notice.message = ticker;
        }

        Log.d(TAG, "Package:"+pack);
        Log.d(TAG, "Ticker:"+ticker);
        Log.d(TAG, "Title:"+title);
        Log.d(TAG, "Text:"+text);
        Log.d(TAG, "id:"+notice.id);
        if (notice.message!=null && !notice.message.equals("")) {
            // The key is built from the plain message before encoding, with the same format as
            // NoticeBroadcastReceiver. For example, a Gmail notice gives "0002" followed by the
            // message hash.
            notice.key = String.format("%04d%d", notice.type, notice.message.hashCode());
            // If UTF-8 encoding fails, the empty array is encoded instead.
            byte[] data = new byte[0];
            try {
                data = notice.message.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            notice.message =Base64.encodeToString(data, Base64.DEFAULT);
            Log.e(TAG, "================NotificationListener========CreateNotice=notice.message=:"+notice.message);
            Log.d(TAG, "Message:"+notice.message);
            Log.d(TAG, "Key:"+notice.key);
        }
        return notice;
    }

    /**
     * The divider is placed between title and text only when the ticker is null or empty.
     * Otherwise the ticker is returned unchanged.
     */
    private String setTicker(String ticker, String title, String text, String div){
        String s=ticker;
        if(ticker==null || ticker.equals("")){
            s=title+div+text;
        }
        return s;
    }

    private String getText(Bundle extras){
        String text=null;
        // Returns null when "android.text" is absent, so a caller that got a non-null extras
        // Bundle can still receive null.
        CharSequence charSequence = extras.getCharSequence("android.text");
        if (charSequence != null) {
            Log.i("CreateNotice", "charSequence:" + extras.getCharSequence("android.text"));
            text=extras.getCharSequence("android.text").toString();
            Log.i("CreateNotice", "text:" + text);
        } else {

            Log.i("CreateNotice", "charSequence: null");
        }
        return text;
    }

    private String getTitle(Bundle extras){
        String title=null;
        // Presence of the key is checked, not its value. A missing EXTRA_TITLE yields null.
        if (extras.containsKey(Notification.EXTRA_TITLE)) {
            title=extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            Log.i("CreateNotice", "title: " + title);
        } else {
            Log.i("CreateNotice", "title: null");
        }
        return title;
    }

    private String getTicker(StatusBarNotification sbn){
        String ticker=null;
        if(sbn.getNotification().tickerText!=null){
            ticker = sbn.getNotification().tickerText.toString();
            Log.i("CreateNotice", "ticker: " + ticker);
        }else{
            Log.i("CreateNotice", "ticker: null");
        }

        return ticker;
    }

    private String getAction(StatusBarNotification sbn){
        String action=null;
        if(sbn.getNotification().actions!=null) {
            action=sbn.getNotification().actions.toString();
            Log.i("CreateNotice", "actions: " + action);
        }else{
            Log.i("CreateNotice", "actions: null");
        }
        return action;
    }

    private void Send_NewNotice(StatusBarNotification sbn) {
        Log.e(TAG, "===========NotificationListener=========Send_NewNotice===sbn:"+sbn);
        NoticeModel notice = CreateNotice(sbn);
        Log.e(TAG, "===========NotificationListener=========if (!notice.key.equals(\"\")):"+notice.key);
        // Only notices whose message was non-empty carry a key, so only those reach NoticeAdd, and
        // only once the binding has completed.
        if (notice.key!=null && !notice.key.equals("")) {
            if (mService!=null) mService.NoticeAdd(notice);
        }
        Log.e(TAG, "===========NotificationListener===mService.noticeadd======");
    }

    private void Send_RemoveNotice(StatusBarNotification sbn) {
        Log.e(TAG, "===========NotificationListener=========Send_RemoveNotice===sbn:"+sbn);
        // The key is recomputed from the notification as it is at removal time, not looked up from
        // the earlier add.
        NoticeModel notice = CreateNotice(sbn);
        if (notice.key!=null && !notice.key.equals("")) {
            if (mService!=null)mService.NoticeRemove(notice.key);
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The cast relies on SmartBandService returning its LocalBinder, which requires the
            // service to run in the same process.
            mService = ((SmartBandService.LocalBinder) rawBinder).getService();
            Log.d(TAG, "onServiceConnected mService= " + mService);
        }

        public void onServiceDisconnected(ComponentName classname) {
            Log.e(TAG, "onServiceDisconnected");
            // After a disconnect the listener unbinds, and service_init is called again only from
            // onCreate. Later notices are dropped until the listener is recreated.
            mService = null;
            if (mServiceConnection != null) {
                service_deinit();
            }
        }
    };

    private void service_init() {
        Log.d(TAG, "service_init");

        // Initialize the SmartBand Service
        try {
            // Binds only when not yet connected. BIND_AUTO_CREATE starts SmartBandService if it is
            // not already running.
            if (mService == null) {
                Intent bindIntent = new Intent(this, SmartBandService.class);
                bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void service_deinit() {
        Log.d(TAG, "service_deinit");
        unbindService(mServiceConnection);
    }

    /**
     * Scans every running service for this component. When none is found in the current process,
     * it asks for a rebind and returns false. A null ActivityManager or list returns false without
     * a rebind.
     */
    public static boolean isRunning(Context context) {
        // 实例化ComponentName
        ComponentName cn = new ComponentName(context, NotificationListener.class);
        //通过检索当前正在运行的应用程序的服务列表来返回activitymanage
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        //将服务的生命周期内检索运行服务的信息
        List<ActivityManager.RunningServiceInfo> list = null;
        if (am != null) {
            //返回指定的最大数目的正在运行的服务
           list = am.getRunningServices(Integer.MAX_VALUE);
        }
        if (list == null)
            return false;
        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo info : list) {
            // Both the component and the pid must match, so a copy running in another process does
            // not count.
            if (info.service.equals(cn) && info.pid == android.os.Process.myPid()) {
                isServiceRunning = true;
            }
        }
        if (!isServiceRunning) {
            requestRebind(context);
        }
        return isServiceRunning;
    }

    //判断服务是否已链接，重连
    private static void requestRebind(Context context) {
        // Starts the listener, then disables and re-enables its component. DONT_KILL_APP keeps the
        // app process alive across both changes.
        context.startService(new Intent(context, NotificationListener.class));
        ComponentName cn = new ComponentName(context, NotificationListener.class);
        PackageManager pm = context.getPackageManager();
        //1. 设置为PackageManager.COMPONENT_ENABLED_STATE_DISABLED参数，之后查看到的所有状态都是disabled
       // 2. 接着设置为PackageManager.COMPONENT_ENABLED_STATE_ENABLED参数，之后查看到的所有状态都是enable
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }


}
