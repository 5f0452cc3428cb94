/*
 * Turns phone-state broadcasts into band notices. An intent with no action is only relayed as a
 * local ACTION_NOTICE_PROCESS broadcast, and an outgoing call is only logged. Otherwise the
 * current call state is read, and on ringing the incoming number is stamped with the time. If the
 * receiver was built with a SmartBandService, that number goes to NoticeAdd as a type-0 notice.
 * incoming_number is kept per instance, so the OFFHOOK log shows the last ringing number only for
 * the same receiver object.
 */
package com.solravel.promossmartband.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.solravel.promossmartband.BLE.SmartBandService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NoticeBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = NoticeBroadcastReceiver.class.getSimpleName();
	/**
	 * Stays null when the no-argument constructor is used. Ringing calls are then logged but never
	 * sent.
	 */
	private SmartBandService mService = null;
	public Intent _intent;
	public Context _context;

	Boolean incomingFlag=false;
	/**
	 * Last ringing number plus its mmss suffix. CreateNotice reads it as the notice message.
	 */
	String incoming_number="";

	public NoticeBroadcastReceiver() {
	}

	/**
	 * The instance SmartBandService registers while it runs: it sends a ringing call to the band.
	 */
	public NoticeBroadcastReceiver(SmartBandService service) {
		mService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) return;
		String action = intent.getAction();
		// A missing action is not a call event. It is forwarded in-process as
		// ACTION_NOTICE_PROCESS and nothing else happens.
		if (action == null) {
			Intent showIntent = new Intent("com.solravel.promossmartband.BLE.ACTION_NOTICE_PROCESS");
			LocalBroadcastManager.getInstance(context).sendBroadcast(showIntent);
			return;
		}

		Log.e(TAG, "=========NoticeBroadcastReceiver============fire 3======:"+action);


		if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
			String outgoing_number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Log.i(TAG, "call OUT:"+outgoing_number);
			Log.e(TAG, "======NoticeBroadcastReceiver============call OUT======:"+outgoing_number);
		} else{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			Log.e(TAG, "======NoticeBroadcastReceiver========TelephonyManager====tm.getCallState==:"+tm.getCallState());
			// The state comes from TelephonyManager, not from the intent, so each branch reflects
			// the phone state at the moment of the broadcast.
			switch (tm.getCallState()) {

				case TelephonyManager.CALL_STATE_RINGING:

					incoming_number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
					// The time suffix goes on before the key is hashed. For example, "5550100" at
					// 12:34:56 becomes "55501003456". A null extra is concatenated as the text
					// "null".
					incoming_number+=getCurrentTime();

					Log.e(TAG, "======NoticeBroadcastReceiver========TelephonyManager==RINGING :"+incoming_number);
					if (mService != null) Send_NewNotice();

					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.i(TAG, "incoming ACCEPT :"+incoming_number);
					Log.e(TAG, "======NoticeBroadcastReceiver========TelephonyManager==incoming ACCEPT :"+incoming_number);
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					Log.i(TAG, "incoming IDLE");
					Log.e(TAG, "======NoticeBroadcastReceiver========TelephonyManager==incoming IDLE :");
					break;
				default:
					// Any state other than these three throws IllegalStateException out of
					// onReceive.
					throw new IllegalStateException("Unexpected value: " + tm.getCallState());
			}
		}
	}


	/**
	 * Minutes and seconds only, for example 14:07:09 gives "0709".
	 */
	public static String getCurrentTime() {
		return getCurrentTime("mmss");
	}

	public static String getCurrentTime(String timeFormat) {
		// SimpleDateFormat with only a pattern uses the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		return sdf.format(Calendar.getInstance().getTime());
	}

	private void Send_NewNotice() {
		Log.e(TAG, "=========== NoticeBroadcastReceiver=========Send_NewNotice===:");
		NoticeModel notice = CreateNotice();
		mService.NoticeAdd(notice);
	}


	/**
	 * The id is the time of the call, as NotificationListener stamps its notices.
	 */
	private NoticeModel CreateNotice() {
		Log.e(TAG, "===========NoticeBroadcastReceiver=========CreateNotice===00 ===:");
		NoticeModel notice = new NoticeModel();
		Log.e(TAG, "===========NoticeBroadcastReceiver=========CreateNotice===01 ===:");
		try {
			// The id is MMddHHmmss read as an int, and leading zeros drop. For example, 5 Jan
			// 09:03:07 gives 105090307, and the largest value, 1231235959, still fits in an int.
			notice.id = Integer.parseInt(getCurrentTime("MMddHHmmss"));

			String ticker = "";
			Log.e(TAG, "===========NoticeBroadcastReceiver=========CreateNotice===ticker ==02==:"+ticker);

			notice.type = 0;  //phone
			notice.message = incoming_number;

			Log.d(TAG, "Ticker:" + ticker);
			Log.d(TAG, "Title:" + "");
			Log.d(TAG, "Text:" + "");
			Log.e(TAG, "===========NoticeBroadcastReceiver=========CreateNotice===notice.message==:"+notice.message);

			// An empty message leaves key empty and message unencoded. A failed step above is only
			// logged, and the partly filled notice is still returned.
			if (!notice.message.equals("")) {
				// Four-digit type, then the hash of the plain message. For type 0 and a hash of
				// -42, this gives "0000-42".
				notice.key = String.format("%04d%d", notice.type, notice.message.hashCode());
				Log.e(TAG, "===========NoticeBroadcastReceiver=========CreateNotice===notice.key==:"+notice.key);
				byte[] data = notice.message.getBytes("UTF-8");
				// Base64.DEFAULT wraps long output and ends it with a newline.
				notice.message = Base64.encodeToString(data, Base64.DEFAULT);  //data ==> base64
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "===========NoticeBroadcastReceiver=========CreateNotice=== e.printStackTrace();=:"+e.toString());
		}

		Log.e(TAG, "===========NoticeBroadcastReceiver=========CreateNotice===return notice==:");
		return notice;

	}
}
