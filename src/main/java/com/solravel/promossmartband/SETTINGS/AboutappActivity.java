/*
 * Shows the app's About screen: the paired band's firmware version and MAC address, a button that
 * opens the firmware upgrade screen, and a website link. onCreate sets up the views and click
 * handlers. onResume fills in the two device values from the default user's stored device each
 * time the screen appears. Tapping the link first checks for network access with isConn and either
 * opens the site in another app or shows a network message dialog. attachBaseContext applies the
 * app's saved locale before any of this runs.
 */
package com.solravel.promossmartband.SETTINGS;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solravel.promossmartband.MODEL.DeviceModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;
import com.solravel.promossmartband.alert.AlertShowingDialog;

public class AboutappActivity extends AppCompatActivity {

    Toolbar toolbar;
    Button btnUpgrade;
    TextView txtUrl;
    TextView txtFWVersion;
    TextView txtMACAddr;
    /**
     * Checks connectivity before leaving the app; without a connected network the user sees a
     * dialog built from network_msg instead of a browser intent that could not load.
     */
    View.OnClickListener mwebsite = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (isConn()) {
                //connection success
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
                startActivity(intent);
            } else {
                //connection fail
                AlertShowingDialog Alert = new AlertShowingDialog(AboutappActivity.this, getString(R.string.network_msg));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutapp);

        //toolbar
        toolbar = findViewById(R.id.toolbar_center);
        final TextView tool_center = findViewById(R.id.tool_center);
        tool_center.setText(getString(R.string.toolbar_about_app));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);

        //upgrade click
        btnUpgrade = findViewById(R.id.btn_upgrade);
        // The upgrade screen is started normally, not for a result; the refreshed version appears
        // because onResume reloads the device values on return.
        btnUpgrade.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(AboutappActivity.this, UpdateFw.class);
                startActivity(intent);
            }
        });

        //fw version
        txtFWVersion = findViewById(R.id.txt_fw_version);

        //mac address
        txtMACAddr = findViewById(R.id.txt_mac_addr);

        //website url
        txtUrl = findViewById(R.id.website);
        txtUrl.setOnClickListener(mwebsite);

    }

    /**
     * Both values are read from the default user's stored device each time the screen shows, so
     * a return from the upgrade screen shows the version the band reports.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DeviceModel device = UserModel.GetDefaultUser().Device;
        txtFWVersion.setText(device.FirmwareVersion);
        txtMACAddr.setText(device.MACAddress);
    }

    //網路連接確認
    public boolean isConn() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // test for connections
        return  (connectivity.getActiveNetworkInfo() != null &&
                connectivity.getActiveNetworkInfo().isConnected());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home arrow, drawn with ic_back_p, simply finishes this activity and returns to
            // whatever started it.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(base, SystemModel.GetLocale(base)));
    }
}
