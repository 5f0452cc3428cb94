/*
 * Lists every stored user account, lets the user switch the active account or delete inactive
 * ones, and keeps a binding to SmartBandService while the screen is visible. onCreate loads the
 * user list and wires the add and remove buttons, and onResume reloads the list and the default
 * user that the row click handlers compare against. UserAdapter builds each row and opens the
 * confirm dialogs. Switching saves the new active flags, refreshes and disconnects the service,
 * then restarts at LaunchScreen, while deleting drops the user's stored records and reloads the
 * list. The statedel flag is shared by the activity and the adapter and decides whether rows show
 * delete buttons.
 */
package com.solravel.promossmartband.SETTINGS;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravel.promossmartband.BLE.SmartBandService;
import com.solravel.promossmartband.LOGIN.LaunchScreen;
import com.solravel.promossmartband.LOGIN.LoginActivity;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;
import com.solravel.promossmartband.Utils.Global;

import java.util.List;
import java.util.Locale;

public class SwitchUserActivity extends AppCompatActivity {

    private static final String TAG = SettingHome.class.getSimpleName();

    public UserAdapter customAdapter;
    public int selectedPosition;
    /**
     * True while the screen is in delete mode. The remove button sets it, a confirmed deletion
     * clears it, and getView reads it to decide whether rows offer a delete button.
     */
    public boolean statedel = false;

    /**
     * Reloaded from storage in onCreate, in onResume and after each deletion. The adapter reads
     * this field directly, so each reload must be followed by notifyDataSetChanged for the list to
     * show it.
     */
    List<UserModel> users;
    /**
     * Assigned only in onResume, which runs before any row can be tapped. The row click handler
     * compares against it and clears its active flag on a switch.
     */
    UserModel currentUser;

    RelativeLayout remove, add;
    LinearLayout allbuttons;
    public Toolbar tool;
    TextView text;


    ListView listView;
    /**
     * Null until onServiceConnected runs and again after an unexpected disconnect. The switch
     * confirmation calls it without a check.
     */
    SmartBandService mService = null;
    private ServiceConnection mServiceConnection = new ServiceConnection()
    {
        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder rawBinder)
        {
            // The cast relies on the bound service returning its LocalBinder, which only works
            // when the service runs in this process.
            mService = ((SmartBandService.LocalBinder) rawBinder).getService();
            Log.d(TAG, "onServiceConnected mService= " + mService);
        }

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName classname)
        {
            mService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switchuser);
        tool = findViewById(R.id.toolbar_center);
        text = findViewById(R.id.tool_center);
        text.setText(getString(R.string.toolbar_switch_user));
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);
        users = UserModel.listAll(UserModel.class);
        Log.e("DebugUser", "========SwitchUserActivity==== users.size()===:" + users.size());
        remove = findViewById(R.id.rl_remove);
        add = findViewById(R.id.rl_add);
        allbuttons = findViewById(R.id.rl_buttons);

        customAdapter = new UserAdapter();
        listView = findViewById(R.id.switchList);
        listView.setAdapter(customAdapter);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login screen to add another account. When this screen comes back,
                // onResume reloads the list so the new account appears.
                startActivity(new Intent(SwitchUserActivity.this, LoginActivity.class));
            }
        });

        // Enter delete mode: hide the add/remove buttons and show per-user delete buttons
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the add/remove bar here keeps delete mode on until a deletion is
                // confirmed, since only that confirmation shows the bar again.
                allbuttons.setVisibility(View.GONE);
                text.setText(getString(R.string.remove_user));
                Log.e("btn clicked", "" + remove);
                statedel = true;
                customAdapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Reloading in onResume picks up accounts added through LoginActivity and any change to
        // which user is active.
        users = UserModel.listAll(UserModel.class);
        currentUser = UserModel.GetDefaultUser();
        customAdapter.notifyDataSetChanged();

    }



    @Override
    protected void onStart() {
        super.onStart();
        // Binding in onStart and unbinding in onStop pairs each bind with exactly one unbind
        // across visibility cycles.
        service_init();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mServiceConnection != null) {
            service_deinit();
        }
    }

    private void service_init() {
        Intent bindIntent = new Intent(this,
                SmartBandService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running, so mService becomes
        // available even when nothing else started it.
        bindService(bindIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
        Log.d(TAG, "service_init");
    }


    private void service_deinit() {
        Log.d(TAG, "service_deinit");
        unbindService(mServiceConnection);
    }

    /**
     * Removes every stored record tied to the user. The target, three alarms, auto-sleep and
     * break-reminder settings are reached through user.Device, then the device itself is deleted,
     * then the open-notice record, and finally the user.
     */
    private void UserDelete(UserModel user){
        user.Device.Target.delete();
        user.Device.Alarm1.delete();
        user.Device.Alarm2.delete();
        user.Device.Alarm3.delete();
        user.Device.AutoSleep.delete();
        user.Device.BreakReminder.delete();
        user.Device.delete();
        user.OpenNotice.delete();
        user.delete();
    }

    public class UserAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Sized from the activity's users field, so the row count always matches the latest
            // reload.
            return users.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself; getView takes the model straight from users instead of
            // using this item.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override

        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view is ignored, so no
            // visibility or listener carries over from another row.
            View myView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.activity_custom_switchuser, null);
            ImageView ProfileImage = myView.findViewById(R.id.profile_image);
            final TextView name = myView.findViewById(R.id.Name);
            RelativeLayout layout = myView.findViewById(R.id.rl_user);
            Button btndelete = myView.findViewById(R.id.btndelete);

            final UserModel userModel = users.get(i);

            Log.d(TAG, String.format("getView %b %d", statedel, i));

            name.setText(userModel.Email);
            // The active user's row is marked in bold.
            name.setTypeface(null, userModel.Actived ? Typeface.BOLD : Typeface.NORMAL);
            // Facebook and Google accounts get their brand icon, and any other registration type
            // falls back to the generic profile icon.
            if (userModel.RegisterType == UserModel.REGISTER_TYPE_FB) {
                ProfileImage.setImageResource(R.drawable.ic_noti_facebook);
            } else if (userModel.RegisterType == UserModel.REGISTER_TYPE_GPLUS) {
                ProfileImage.setImageResource(R.drawable.ic_google);
            } else {
                ProfileImage.setImageResource(R.drawable.ic_male);
            }

            // In delete mode the active user cannot be removed
            if (statedel) {
                // Outside delete mode this block is skipped, so the button keeps whatever
                // visibility the row layout gives it.
                btndelete.setVisibility(View.VISIBLE);
                if (!userModel.Actived) {
                    btndelete.setVisibility(View.VISIBLE);
                } else {
                    btndelete.setVisibility(View.INVISIBLE);
                }
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row of the user already active does nothing. The comparison is
                    // by stored id, not by object identity.
                    if (!currentUser.getId().equals(userModel.getId())) {
                        String msg = String.format(getString(R.string.switch_user_msg), userModel.Email);
                        Global.ShowYesNoAlert(SwitchUserActivity.this, msg,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Both users are saved, so the stored records hold the new
                                        // user as active and the old one as inactive before the
                                        // service is refreshed.
                                        userModel.Actived = true;
                                        userModel.save();
                                        currentUser.Actived = false;
                                        currentUser.save();
                                        mService.Refresh();
                                        mService.Disconnect(true);

                                        // After the switch the app restarts at LaunchScreen, and
                                        // this screen finishes so it is not left on the back
                                        // stack.
                                        Intent intent = new Intent(SwitchUserActivity.this, LaunchScreen.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, null);
                    }
                }
            });

            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = String.format(getString(R.string.remove_user_msg), userModel.Email);
                    Global.ShowYesNoAlert(SwitchUserActivity.this, msg,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // One confirmed deletion also ends delete mode, restoring the
                                    // title, the add/remove bar and the normal row layout.
                                    text.setText(getString(R.string.toolbar_switch_user));
                                    allbuttons.setVisibility(View.VISIBLE);
                                    statedel = false;
                                    UserDelete(userModel);
                                    // The list is reloaded from storage rather than edited in
                                    // place, so the deleted user's row disappears on the refresh.
                                    users = UserModel.listAll(UserModel.class);
                                    UserAdapter.this.notifyDataSetChanged();
                                }
                            }, null);
                }
            });
            return myView;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the locale stored in SystemModel before the activity is
        // attached, so getString and layouts resolve in that language.
        Locale lang = SystemModel.GetLocale(newBase);
        Context context = ConfigurationWrapper.wrapLocale(newBase, lang);
        super.attachBaseContext(context);
    }

}
