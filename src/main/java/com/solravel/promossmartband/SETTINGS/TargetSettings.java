/*
 * Edits the default user's step, distance or calorie target through a type row and a value row,
 * both saved straight to the user's DeviceSettingTargetModel. The type is an index from 0 to 2
 * into the parallel arrays targetTypeString, imageResId and imageSelectedResId. The value is an
 * index into DeviceSettingTargetModel.ValueList(type). Choosing a type opens a value picker for
 * that type, and only that picker's OK saves both fields and rebuilds the value row, while the
 * value row by itself changes only the value.
 */
package com.solravel.promossmartband.SETTINGS;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravel.promossmartband.Components.OnOKClickListener;
import com.solravel.promossmartband.Components.RadioIconListClickListener;
import com.solravel.promossmartband.Components.RadioIconListItem;
import com.solravel.promossmartband.Components.SpinListClickListener;
import com.solravel.promossmartband.MODEL.DeviceSettingTargetModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TargetSettings extends AppCompatActivity {

    Button btnBack;
    Toolbar toolbar;
    Context context;
    String[] targetTypeString;
    DeviceSettingTargetModel targetModel;

    RelativeLayout rlTargetType;
    RelativeLayout rlTargetValue;
    TextView txtTargetType;
    TextView txtTragetValue;
    SpinListClickListener TargetValueSelector;

    /**
     * Kept parallel to targetTypeString: index 0 is steps, 1 is distance and 2 is calories, with a
     * plain icon and a selected icon for each.
     */
    int[] imageResId = {R.drawable.steps_image,R.drawable.distance_image,R.drawable.calories_image};
    int[] imageSelectedResId = {R.drawable.ic_steps,R.drawable.ic_distance_highlight,R.drawable.ic_cal_highlight};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.target_setting);

        // The order of these strings fixes the type numbering, so index 1, for example, always
        // shows the distance label.
        targetTypeString = new String[]{ getString(R.string.target_steps),
        getString(R.string.target_distance),
        getString(R.string.target_calories)};

        toolbar = findViewById(R.id.toolbar_center);
        TextView txttoolbar = findViewById(R.id.tool_center);
        txttoolbar.setText(getString(R.string.toolbar_target_value));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);

        // Kept so the nested OK listeners can pass the activity, since this inside an anonymous
        // class refers to the listener.
        context = this;
        // Loaded before the setup calls below, which read its Type and Value. All edits are made
        // to this one instance and saved through it.
        targetModel = UserModel.GetDefaultUser().Device.Target;
        rlTargetType = findViewById(R.id.rl_target_type);
        rlTargetValue = findViewById(R.id.rl_target_value);

        txtTargetType = findViewById(R.id.txt_target_type);
        txtTragetValue = findViewById(R.id.txt_target_value);

        // Each setup runs before its display, and the type and value rows are filled from the same
        // loaded model.
        setupTargetType();
        displayTargetType();
        setupTargetValue();
        displayTargetValue();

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
    protected void attachBaseContext(Context newBase) {
        Locale lang = SystemModel.GetLocale(newBase);
        Context context = ConfigurationWrapper.wrapLocale(newBase,lang);
        super.attachBaseContext(context);
    }

    private void setupTargetType()
    {

        List<RadioIconListItem> typeItems = new ArrayList<RadioIconListItem>();
        typeItems.add(new RadioIconListItem(targetTypeString[0], imageResId[0],imageSelectedResId[0]));
        typeItems.add(new RadioIconListItem(targetTypeString[1], imageResId[1],imageSelectedResId[1]));
        typeItems.add(new RadioIconListItem(targetTypeString[2], imageResId[2],imageSelectedResId[2]));

        // Choosing a new type immediately asks for a value from that type's list
        rlTargetType.setOnClickListener(new RadioIconListClickListener(
                this,
                getString(R.string.toolbar_target_type),
                typeItems,
                targetModel.Type,
                new OnOKClickListener(){
                    public void onOKClick(View v, int selectedIndex)
                    {
                        // The type is taken only in the inner OK handler, together with a value
                        // from its list; cancelling that list leaves type, value and rows as they
                        // were.
                        final int type = selectedIndex;

                        // Starts at index 0 because the saved value indexes the previous type's
                        // list and may not fit the new one.
                        SpinListClickListener typeValueSelector = new SpinListClickListener(
                                context,
                                getString(R.string.toolbar_target_value),
                                DeviceSettingTargetModel.ValueList(type),
                                0,
                                new OnOKClickListener(){
                                    public void onOKClick(View v, int selectedIndex) {
                                        targetModel.Type = type;
                                        targetModel.Value = selectedIndex;
                                        targetModel.save();
                                        // The value row's picker is rebuilt because its list was
                                        // fixed to the old type when it was built. Without this
                                        // the value row would keep offering the old type's values.
                                        setupTargetValue();

                                        displayTargetValue();

                                        displayTargetType();
                                    }});
                        typeValueSelector.Show();

                    }
                }
        ));
    }

    private void displayTargetType()
    {
        // Type must lie in 0 to 2. Any other stored value would throw
        // ArrayIndexOutOfBoundsException here.
        txtTargetType.setText(targetTypeString[targetModel.Type]);
    }



    private void setupTargetValue()
    {
        // Built with the type and value in effect, when the screen opens and when a new type is taken.
        TargetValueSelector = new SpinListClickListener(
                this,
                getString(R.string.toolbar_target_value),
                DeviceSettingTargetModel.ValueList(targetModel.Type),
                targetModel.Value,
                new OnOKClickListener(){
                    public void onOKClick(View v, int selectedIndex)
                    {

                        // Only the value changes here; the type stays as it was when this picker
                        // was built.
                        targetModel.Value = selectedIndex;
                        targetModel.save();
                        displayTargetValue();
                    }
                });

        // Replaces the row's previous listener, so after a type change the old type's picker can
        // no longer be opened.
        rlTargetValue.setOnClickListener(TargetValueSelector);

    }



    private void displayTargetValue()
    {
        // The shown text comes from the model's own toString rather than from the value list.
        txtTragetValue.setText(targetModel.toString());
    }
}
