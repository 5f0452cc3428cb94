/*
 * Shows the band's current steps, calories, heart rate and fatigue, plus a circular bar with
 * progress toward the user's target. onResume loads the default user and paints the values stored
 * on its device. While the fragment is started it is registered on the default EventBus, so
 * current-data, heart-rate and fatigue events repaint the same views. Between onStart and onStop
 * it also holds a binding to SmartBandService, exposed as mService once connected. Tapping a row
 * opens the matching history screen.
 */
package com.solravel.promossmartband.STEPS;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.Event.Device_CurrentDataChangedEvent;
import com.solravel.promossmartband.Event.Device_FatigueEvent;
import com.solravel.promossmartband.Event.Device_HeartRateEvent;
import com.solravel.promossmartband.HEART.FatigueHistoryActivity;
import com.solravel.promossmartband.HEART.HeartHistoryActivity;
import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.STEPS.calories_history.CaloriesHistoryActivity;
import com.solravel.promossmartband.STEPS.steps_history.StepsHistoryActivity;
import com.solravel.promossmartband.Utils.Global;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StepsHomeFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = StepsHomeFragment.class.getSimpleName();

    Toolbar toolbar;

    TextView textStep, textHeart, textCalories, textDistance, textFatigue;
    TextView textPercentage;
    ProgressBar mProgress;

    ImageView btnFinder;

    UserModel userModel;
    int pStatus = 0;
    private Handler handler = new Handler();

    @Override
    public View    onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home,container,false);

        textStep = view.findViewById(R.id.text_steps_num);
        textCalories = view.findViewById(R.id.text_kcal_num);
        textHeart = view.findViewById(R.id.text_heart_num);
        textFatigue = view.findViewById(R.id.text_fatigue);

        view.findViewById(R.id.ll_steps).setOnClickListener(this);
        view.findViewById(R.id.ll_heart).setOnClickListener(this);
        view.findViewById(R.id.ll_calories).setOnClickListener(this);
        view.findViewById(R.id.ll_fatigue).setOnClickListener(this);

        Drawable myDrawable = getResources().getDrawable(R.drawable.main_circular_drawable);
        mProgress = view.findViewById(R.id.circleprogressbar);
        // A max of 100 makes progress a percentage, and secondary progress at 100 fills the whole
        // track behind the main arc.
        mProgress.setProgress(0);                       // Main Progress
        mProgress.setSecondaryProgress(100);            // Secondary Progress
        mProgress.setMax(100);                          // Maximum Progress
        mProgress.setProgressDrawable(myDrawable);

        textPercentage = view.findViewById(R.id.percentage);

        return view;
    }

    /**
     * Repaints steps and calories, then turns the reading that matches the target type into a
     * percentage of the target value, capped at 100 for both the bar and the label. For example, a
     * 10000-step target with 2500 steps gives 25, shown as "25%". An unrecognised target type
     * leaves progress at 0. Reads userModel, so it depends on onResume having loaded it.
     */
    private void Refresh(int step, double distance, double calories)
    {
        textStep.setText( String.format("%d", step));
        textCalories.setText( String.format("%.1f", calories));

        double progress = 0;
        int target = userModel.Device.Target.toValue();
        if(userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_STEP){
            progress = step * 100.0 / target;
        }
        else if(userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_DISTANCE){
            // Distance is first passed through Global.ConvDistance with the device's unit before
            // it is compared to the target.
            progress = Global.ConvDistance(distance, userModel.Device.Unit) * 100.0 / target;
        }
        else if(userModel.Device.Target.Type == DeviceSettingTargetModel.TYPE_CALORIES){
            progress = calories * 100.0 / target;
        }
        if(progress > 100) progress = 100;
        // The cast truncates while %.0f rounds, so 99.7 sets the bar to 99 but the label reads
        // "100%".
        mProgress.setProgress((int) progress);
        textPercentage.setText( String.format("%.0f", progress) + "%");
    }

    private void RefreshHeart(int heart)
    {
        // Readings above 200 show as "-" instead of a number; 200 itself is still displayed.
        if (heart > 200) textHeart.setText( "-");
        else textHeart.setText(String.format("%d", heart));
    }

    private void RefreshFatigue(int fatigue)
    {
        if(fatigue > 200) textFatigue.setText( "-");
        else textFatigue.setText( String.format("%d", fatigue));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is reloaded on every resume; with no default user the host activity is
        // finished, and the method returns before any view or device field is read.
        userModel = UserModel.GetDefaultUser();
        if (userModel == null) {
            getActivity().finish();
            return;
        }

        // initialize value

        DeviceModel device = userModel.Device;
        Log.e(TAG, "=========StepsHomeFragment====onResume==device.step:"+device.CurrentSteps +"-Target:"+ userModel.Device.Target);
        // Seeds the views from the values last stored on the device model, before any live event
        // arrives.
        Refresh(device.CurrentSteps, device.CurrentDistance, device.CurrentCalories);
        RefreshHeart(device.CurrentHeartrate);
        RefreshFatigue(device.CurrentFatigue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ll_steps:
                startActivity(new Intent(getActivity(), StepsHistoryActivity.class));
                break;
            case R.id.ll_calories:
                startActivity(new Intent(getActivity(), CaloriesHistoryActivity.class));
                break;
            case R.id.ll_heart:
                startActivity(new Intent(getActivity(), HeartHistoryActivity.class));
                break;
            case R.id.ll_fatigue:
                startActivity(new Intent(getActivity(), FatigueHistoryActivity.class));
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps a single registration while the
        // fragment is started; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);

        service_init();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

        if (mServiceConnection != null)
            service_deinit();
    }

    /**
     * MAIN delivery keeps these view updates on the UI thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Device_CurrentDataChangedEvent event) {
        Log.e(TAG, "=======StepsHomeFragment=====onMessageEvent==event.Steps=:"+ event.Steps);
        Refresh(event.Steps, event.Distance,  event.Calories);
        RefreshHeart(event.Heartrate);
        RefreshFatigue(event.Fatigue);
    }
    /**
     * Without a thread mode, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(Device_HeartRateEvent event) {
        Log.e(TAG, "==onMessageEvent==Device_HeartRateEvent"+ event.HeartRate);
        RefreshHeart(event.HeartRate);
    }
    @Subscribe
    public void onEvent(Device_FatigueEvent event) {
        Log.e(TAG, "==onMessageEvent==Device_FatigueEvent"+ event.Fatigue);
        RefreshFatigue(event.Fatigue);
    }

    //----------------------------------------------------------
    public SmartBandService mService = null;

    /**
     * BIND_AUTO_CREATE creates the service if it is not already running; mService stays null until
     * onServiceConnected runs later.
     */
    private void service_init() {
        Log.d(TAG, "service_init");
        Intent bindIntent = new Intent(getActivity(), SmartBandService.class);
        getActivity().bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    // Service connected/disconnected
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The cast requires the binder to be a SmartBandService.LocalBinder; any other binder
            // throws ClassCastException.
            mService = ((SmartBandService.LocalBinder) rawBinder).getService();
            Log.d(TAG, "onServiceConnected mService= " + mService);
        }

        public void onServiceDisconnected(ComponentName classname) {
            // Android calls this when the service's process is lost, not on unbind; clearing
            // mService drops the dead reference.
            mService = null;
        }
    };

    private void service_deinit() {
        Log.d(TAG, "service_deinit");
        // Unbinding must use the same connection object that was passed to bindService so Android
        // can match the binding.
        getActivity().unbindService(mServiceConnection);
    }
    //----------------------------------------------------------
}
