/*
 * Lists two fixed user entries in a ListView under a "Remove User" toolbar, each row showing its
 * delete button and hiding its back button. onCreate fills the parallel name and images lists,
 * then sets UserAdapter, which builds one row per name.
 */
package com.solravel.promossmartband.SETTINGS;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;

import java.util.ArrayList;

public class RemoveUserActivity extends AppCompatActivity {
    /**
     * Each onCreate makes a new adapter, which lives and goes with its screen.
     */
    public UserAdapter customAdapter;
    public Toolbar tool;
    RelativeLayout remove, add;
    Button back;
    /**
     * getView reads name and images by the same index, and name's size sets the row count, so
     * images must hold at least as many entries as name.
     */
    ArrayList<String> name;
    ArrayList<Integer> images;
    ListView listView;
    public int selectedPosition;
    public boolean state = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_removeswitchuser);
        tool = findViewById(R.id.toolbar_center);
        TextView tool_title = findViewById(R.id.tool_center);
        tool_title.setText("Remove User");
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);


        name = new ArrayList<>();
        name.add("user.one@mail.example");
        name.add("user.two@mail.example");
        images = new ArrayList<>();
        images.add(R.drawable.ic_noti_facebook);
        images.add(R.drawable.ic_noti_facebook);

        remove = findViewById(R.id.rl_remove);
        add = findViewById(R.id.rl_add);

        customAdapter = new UserAdapter();
        listView = findViewById(R.id.switchList);

        listView.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the activity and returns true to consume the event; other items
        // go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ConfigurationWrapper.wrapLocale(newBase, SystemModel.GetLocale(newBase)));
    }

    public class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return name.size();
        }


        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myView = inflater.inflate(R.layout.activity_custom_switchuser, null);
            ImageView icon = myView.findViewById(R.id.profile_image);
            TextView name1 = myView.findViewById(R.id.Name);
            icon.setImageResource(images.get(i));
            name1.setText(" " + name.get(i).toString());
            Button delete = myView.findViewById(R.id.btndelete);
            // back is a field overwritten on each call, so it holds the back button of the row
            // built most recently.
            back = myView.findViewById(R.id.btnback);
            delete.setVisibility(View.VISIBLE);
            back.setVisibility(View.INVISIBLE);
            return myView;
        }
    }

}
