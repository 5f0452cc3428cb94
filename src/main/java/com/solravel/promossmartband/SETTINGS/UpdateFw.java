/*
 * Runs a two-stage update of a connected band from this screen: on a start click it uploads a
 * firmware package from the app's raw resources through the bound SmartBandService, waits for the
 * band to reconnect, uploads an LCD resource blob, waits again, then restores the start view and
 * reports the outcome. The chain is built from nested completion listeners, each step started from
 * the previous AsyncTask's onPostExecute on the main thread. Progress, abort and error arrive as
 * EventBus DFU_Event posts; the handler reads updateStage to pick its message and sets isFailed
 * for the final alert. The service is bound and the bus registered in onStart, and both are
 * released in onStop.
 */
package com.solravel.promossmartband.SETTINGS;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.Components.OnCompletedListener;
import com.solravel.promossmartband.Event.BLE_Event;
import com.solravel.promossmartband.Event.DFU_Event;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;
import com.solravel.promossmartband.Utils.Global;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

public class UpdateFw extends AppCompatActivity {
    private static final String TAG = UpdateFw.class.getSimpleName();
    private static final int STAGE_FW = 1;
    private static final int STAGE_RES = 2;

    /**
     * True from the start click until the last step of the chain; while set, the toolbar back
     * arrow shows an alert instead of closing the screen.
     */
    boolean isUpdating = false;
    /**
     * Set by an abort or error of either stage, so the end reports the update as failed.
     */
    boolean isFailed = false;

    Toolbar toolbar;
    RelativeLayout rlStart, rlDfu;
    ProgressBar progress;
    TextView txtPercent, txtMessage;
    TextView txtCurrent, txtUpgrade;
    Button btnstart;

    UserModel userModel;
    /**
     * Holds STAGE_FW or STAGE_RES, set by the click chain and read by the DFU_Event handler to
     * label progress for the upload now running.
     */
    int updateStage;

    EventBus events;

    /**
     * Filled by onServiceConnected once bindService connects and cleared by onServiceDisconnected;
     * every step of the update chain calls through it.
     */
    public SmartBandService mService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "=======UpdateFw=====onCreate=:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatefirmware);
        toolbar = findViewById(R.id.toolbar_start);
        TextView tool_start = findViewById(R.id.tool_start);
        tool_start.setText(getString(R.string.fw_upgrade));
        tool_start.setGravity(Gravity.START);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);

        userModel = UserModel.GetDefaultUser();

        btnstart = findViewById(R.id.btn_start);
        btnstart.setOnClickListener(clickListener);
        txtPercent = findViewById(R.id.txt_percentage);
        txtMessage = findViewById(R.id.txt_message);
        progress = findViewById(R.id.circleProgressbar);
        txtCurrent = findViewById(R.id.txt_curr_version);
        txtCurrent.setText(userModel.Device.FirmwareVersion);
        txtUpgrade = findViewById(R.id.txt_upgrade_version);
        // The target version text is fixed here rather than read from the firmware package.
        txtUpgrade.setText("4.10");

        rlStart = findViewById(R.id.rl_start);
        rlDfu = findViewById(R.id.rl_dfu);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the saved locale before anything else uses it, so every
        // getString call in this activity returns text in that language.
        Locale lang = SystemModel.GetLocale(newBase);
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(newBase, lang));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving mid-update is refused with an alert, since the chain's listeners still
                // expect this activity's views.
                if (isUpdating) {
                    Global.ShowAlert(this, this.getString(R.string.fw_title),
                            this.getString(R.string.fw_going_msg), null);
                }
                else {
                    // Closes with RESULT_OK and no data when no update is running.
                    setResult(Activity.RESULT_OK, null);
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BLE_Event event) {
        // BLE events are only logged; the click handler and the reconnect task read
        // SmartBandService.ConnectState directly instead.
        Log.d(TAG, String.format("onMessageEvent %d", event.Type));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DFU_Event event) {
        Log.d(TAG, String.format("onMessageEvent %d", event.Type));
        if (event.Type == DFU_Event.TYPE_PROGRESS) {
            if (updateStage == STAGE_RES)
                txtMessage.setText(getString(R.string.dfu_res_msg));
            else
                txtMessage.setText(getString(R.string.dfu_fw_msg));
            // event.Value goes straight to the bar and label, so a value of 42 fills the bar to 42
            // and shows 42%; the same bar is reset to 0 for each stage.
            progress.setProgress(event.Value);
            txtPercent.setText(String.format("%d%%", event.Value));
        } else if (event.Type == DFU_Event.TYPE_ABORT) {
            // An abort only shows a toast and marks the run failed; the chain keeps going, and the
            // flag decides the final alert's text.
            isFailed = true;
            Toast.makeText(this, getString(R.string.dfu_abort_msg), Toast.LENGTH_SHORT).show();
        } else if (event.Type == DFU_Event.TYPE_ERROR) {
            isFailed = true;
            Log.d(TAG, event.Message);
            Toast.makeText(this, getString(R.string.dfu_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.e(TAG, "=======UpdateFw=====btnStart==mService.ConnectState==:" + SmartBandService.ConnectState + "-3");
            // Clicks do nothing, with no message, until the service reports at least a connected
            // state, since both uploads need a live link.
            if (SmartBandService.ConnectState < SmartBandService.STATE_CONNECTED)
                return;
            rlStart.setVisibility(View.GONE);
            rlDfu.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            txtPercent.setText("0%");
            txtMessage.setText(getString(R.string.dfu_pre_fw_msg));
            // isFailed is cleared for each run, so a failure from an earlier run does not carry
            // into this run's final alert.
            isUpdating = true;
            isFailed = false;
            mService.isFirmwareUpdate = true;
            updateStage = STAGE_FW;
            // Order of the chain: firmware upload, reconnect wait, resource upload, second
            // reconnect wait, then the final UI reset; each listener ignores its completed
            // argument and moves on.
            FirmwareUpdateAsyncTask task = new FirmwareUpdateAsyncTask(new OnCompletedListener() {
                @Override
                public void OnCompleted(boolean completed) {
                    progress.setProgress(100);
                    txtPercent.setText("100%");
                    txtMessage.setText(getString(R.string.dfu_reconnect));
                    // First wait is 1000 ms, a reconnect attempt if the band dropped after the
                    // firmware upload, then 5000 ms more, so at least 6 seconds before the
                    // resource stage starts.
                    WaitReConnectAsyncTask reFw = new WaitReConnectAsyncTask(1000, 5000, new OnCompletedListener() {
                        @Override
                        public void OnCompleted(boolean completed) {
                            progress.setProgress(0);
                            txtPercent.setText("0%");
                            txtMessage.setText(getString(R.string.dfu_pre_res_msg));
                            // Set before the resource upload starts so its progress events are
                            // labelled as resource progress rather than firmware.
                            updateStage = STAGE_RES;
                            try {
                                InputStream inputStream = getResources().openRawResource(R.raw.lcd_res);
                                // The buffer is sized from available() and filled with a single
                                // read, then handed whole to the service.
                                byte[] buffer = new byte[inputStream.available()];
                                inputStream.read(buffer);
                                mService.CMD_UpdateResources(buffer, new OnCompletedListener() {
                                    @Override
                                    public void OnCompleted(boolean completed) {
                                        // Second wait is 3000 ms before the connect check and 1000
                                        // ms after, so at least 4 seconds before the screen is
                                        // restored.
                                        WaitReConnectAsyncTask reRes = new WaitReConnectAsyncTask(3000, 1000, new OnCompletedListener() {
                                            @Override
                                            public void OnCompleted(boolean completed) {
                                                // Reloads the default user so the current-version
                                                // label shows whatever firmware version the record
                                                // now holds after the update.
                                                userModel = UserModel.GetDefaultUser();
                                                txtCurrent.setText(userModel.Device.FirmwareVersion);
                                                rlStart.setVisibility(View.VISIBLE);
                                                rlDfu.setVisibility(View.GONE);
                                                // The alert text is chosen by isFailed, which any
                                                // abort or error event from either stage may have
                                                // set.
                                                Global.ShowAlert(UpdateFw.this,
                                                        UpdateFw.this.getString(R.string.fw_title),
                                                        UpdateFw.this.getString(isFailed ? R.string.dfu_error_msg : R.string.fw_done_msg), null);
                                                isUpdating = false;
                                                mService.isFirmwareUpdate = false;
                                            }
                                        });
                                        reRes.execute();
                                    }});
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }});
                    reFw.execute();
                }});
            task.execute();
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The cast to LocalBinder relies on the service running in this process and returning
            // its local binder.
            mService = ((SmartBandService.LocalBinder) rawBinder).getService();
            Log.d(TAG, "onServiceConnected mService= " + mService);
        }
        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Binding and registering happen on each start and are undone in onStop, so events are
        // only delivered while the activity is visible.
        service_init();
        events = EventBus.getDefault();
        events.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mServiceConnection != null)
            service_deinit();
        events.unregister(this);
    }

    private void service_init() {
        Log.d(TAG, "service_init");
        Intent bindIntent = new Intent(this, SmartBandService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running; mService stays null
        // until onServiceConnected fires.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }
    private void service_deinit() {
        Log.d(TAG, "service_deinit");
        unbindService(mServiceConnection);
    }

    class FirmwareUpdateAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        OnCompletedListener onCompleted;

        public FirmwareUpdateAsyncTask(OnCompletedListener listener) {
            onCompleted = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A one-element array lets the anonymous listener write a result that the loop below
            // can read.
            final boolean[] isCompleted = {false};
            try {
                String uri = "android.resource://" + getPackageName() + "/raw/fw_zip";
                Uri fwUri = Uri.parse(uri);
                // The listener passed here is the only thing that ends the wait loop below; its
                // completed argument is not checked.
                mService.CMD_UpdateFirmware(fwUri, new OnCompletedListener() {
                    @Override
                    public void OnCompleted(boolean completed) {
                        isCompleted[0] = true;
                    }
                });

                // Poll until the service reports the firmware upload finished
                while (!isCompleted[0]) {
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Returns false only if the sleep was interrupted before the callback fired; the click
            // handler's listener does not read the value.
            return isCompleted[0];
        }

        @Override
        protected void onPostExecute(Boolean completed) {
            super.onPostExecute(completed);
            // onPostExecute runs on the main thread, so the listener may touch views and start the
            // next task.
            onCompleted.OnCompleted(completed);
        }

    }

    /**
     * Waits preDelay ms. If the connect state is then 1, it reconnects to the saved device UUID
     * and blocks until the state reaches 3 or higher, for at most Global.RECONNECT_LIMIT seconds.
     * It then always waits postDelay ms more.
     */
    class WaitReConnectAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        OnCompletedListener onCompleted;
        int preDelay, postDelay;

        public WaitReConnectAsyncTask(int preDelay, int postDelay, OnCompletedListener listener) {
            this.preDelay = preDelay;
            this.postDelay = postDelay;
            onCompleted = listener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Gives the band time to drop or restart before the connect state is checked.
                Thread.sleep(preDelay);
                if (SmartBandService.ConnectState == SmartBandService.STATE_DISCONNECT) {
                    Log.e(TAG, "===========UpdateFw====00=====mService.ConnectState ==SmartBandService.STATE_DISCONNECT=:" + SmartBandService.ConnectState + "-1");
                    mService.Connect(userModel.Device.UUID);
                    Log.e(TAG, "===========UpdateFw====01=====mService.ConnectState ==SmartBandService.STATE_DISCONNECT=:" + SmartBandService.ConnectState + "-1");
                    // Keep reconnecting until the band reports a connected state, for up to
                    // RECONNECT_LIMIT seconds
                    int waited = 0;
                    // waited++ only runs while the band is not connected, because of the
                    // short-circuit; with a limit of 3, waited goes 0, 1, 2 through the body and
                    // the check 3 < 3 stops it, about 3 seconds of polling.
                    while (SmartBandService.ConnectState < SmartBandService.STATE_CONNECTED && waited++ < Global.RECONNECT_LIMIT) {
                        Log.d(TAG, String.format("mService.ConnectState %d", SmartBandService.ConnectState));
                        // Connect is only called again when the state has fallen back to
                        // disconnected, not while a connection attempt is still in progress.
                        if (SmartBandService.ConnectState == SmartBandService.STATE_DISCONNECT)
                            mService.Connect(userModel.Device.UUID);
                        Thread.sleep(1000);
                    }
                }
                // postDelay runs whether or not the reconnect branch was taken, letting the band
                // settle before the next stage.
                Thread.sleep(postDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Always reports true, even after an interrupt or with the band still away, so the next
            // stage always runs; a stage that then fails posts its abort or error.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean completed) {
            super.onPostExecute(completed);
            // Hands the always-true result to the chain's next listener on the main thread.
            onCompleted.OnCompleted(completed);
        }

    }

}
