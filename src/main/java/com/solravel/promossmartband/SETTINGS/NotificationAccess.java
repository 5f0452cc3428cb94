/*
 * Shows eleven notification categories as toggle rows, each tied to one boolean field of the
 * default user's OpenNoticeModel, with a master toggle above the list. onCreate takes that model
 * object, builds the row list from its fields with getAllItemList, and hands the list to
 * CustomAdaptor. A row tap writes the new state into the row entry and, through update, into the
 * model, which is then saved. A master tap writes its state to all eleven positions through update
 * and rebuilds the rows from the model. A row's position is its only link to a model field, so
 * getAllItemList and update's switch must keep the same order.
 */
package com.solravel.promossmartband.SETTINGS;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solravel.promossmartband.MODEL.NotificationsModel;
import com.solravel.promossmartband.MODEL.OpenNoticeModel;
import com.solravel.promossmartband.MODEL.SystemModel;
import com.solravel.promossmartband.MODEL.UserModel;
import com.solravel.promossmartband.R;
import com.solravel.promossmartband.Utils.ConfigurationWrapper;

import java.util.ArrayList;
import java.util.List;

public class NotificationAccess extends AppCompatActivity {
    /**
     * The same object the default user holds in OpenNotice; update edits and saves it and
     * getAllItemList reads it, so both see the latest values.
     */
    OpenNoticeModel openNoticeModel;
    ToggleButton toggleButtonAll;
    ListView notificationsList;
    /**
     * Row data for the adapter, one entry per category in update's position order. A master toggle
     * replaces the whole list, and the adapter reads this field on every call, so it follows the
     * new list.
     */
    List<NotificationsModel> notificationsModelList;
    public static boolean allSelected = false ;
    CustomAdaptor customAdaptor;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("Elena", "========NotificationAccess==== onCreate===:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_notification);

        // The bar's own title is switched off below; the screen title goes into the centered
        // tool_center TextView instead.
        toolbar = findViewById(R.id.toolbar_center);
        TextView tool_title = findViewById(R.id.tool_center);
        tool_title.setText(getString(R.string.toolbar_notice));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_p);

        // getAllItemList and update dereference this object, so GetDefaultUser must return a user
        // whose OpenNotice is not null.
        openNoticeModel=UserModel.GetDefaultUser().OpenNotice;
        toggleButtonAll = findViewById(R.id.toggle);
        toggleButtonAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle has already flipped when onClick runs, so isChecked is the state the
                // user just chose.
                boolean isChecked = toggleButtonAll.isChecked();
                Log.e("adfasdf",""+isChecked);
                // Each position gets its own update, so there are eleven separate saves. For
                // example, turning the master on sets IncomingCall through Others to true, saving
                // each one as it is written.
                for (int i =0 ;i<notificationsModelList.size();i++){
                    Log.e("====tara====", "===========NotificationAccess=========notificationsModelList:-" + i+isChecked+"-");
                    update(i,isChecked);
                }
                // The rows are rebuilt from the model rather than patched in place, so their
                // statuses match what update just stored before the list redraws.
                notificationsModelList = getAllItemList();//refresh value
                customAdaptor.notifyDataSetChanged();

            }
        });
        notificationsList = findViewById(R.id.List);

        // Must come after the openNoticeModel assignment above, because getAllItemList reads that
        // object's fields.
        notificationsModelList = getAllItemList();
        customAdaptor = new CustomAdaptor();
        notificationsList.setAdapter(customAdaptor);
        // Sets the master toggle to match the stored states as soon as the screen opens.
        checkAllTrueFalse(); //check for auto check all toggle button

    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home. Finishing the
            // activity returns to the previous screen, and returning true marks the item as
            // handled.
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

    /**
     * Checks the master toggle only when every row's status is true. Any row that is off leaves it
     * unchecked, and an empty list counts as all on.
     */
    private void checkAllTrueFalse(){
        boolean AllSelect = true;
        boolean AllUnselect = true;
        // A single off row clears both flags, so both else branches below end with the toggle
        // unchecked.
        for (int i = 0; i < notificationsModelList.size(); i++) {
            if (!notificationsModelList.get(i).getStatus()) {
                AllSelect = false;
                AllUnselect = false;
            }
        }

        if ( AllSelect){
            toggleButtonAll.setChecked(true);
        }else{
            if ( AllUnselect){
                toggleButtonAll.setChecked(false);
            }else{
                toggleButtonAll.setChecked(false);
            }

        }
    }

    /**
     * Maps a list position to one OpenNoticeModel field, 0 for IncomingCall through 10 for Others,
     * and stores status there. Any other position changes no field but still goes through the
     * saves. After the write, the model, the default user and the model again are saved, so the
     * change outlives this screen.
     */
    public void update(int position , boolean status) {
        List<UserModel> tempList_user = new ArrayList<>();
        List<OpenNoticeModel> tempList_OpenNotice = new ArrayList<>();
        switch (position) {
            case 0:
                openNoticeModel.IncomingCall = status;
                Log.e("Elena", "===========NotificationAccess=========openNoticeModel.IncomingCall===:" + status);
                break;
            case 1:
                openNoticeModel.Misscall = status;
                break;
            case 2:
                openNoticeModel.Facebook = status;
                break;
            case 3:
                openNoticeModel.Line = status;
                break;
            case 4:
                openNoticeModel.SMS = status;
                break;
            case 5:
                openNoticeModel.Skype = status;
                break;
            case 6:
                openNoticeModel.Twitter = status;
                break;
            case 7:
                openNoticeModel.Wechat = status;
                break;
            case 8:
                openNoticeModel.WhatsApp = status;
                break;
            case 9:
                openNoticeModel.Calendar = status;
                break;
            case 10:
                openNoticeModel.Others = status;
                break;
            default:

                break;
        }
        tempList_OpenNotice.add(openNoticeModel);
        OpenNoticeModel.saveInTx(tempList_OpenNotice);
        tempList_user.add(UserModel.GetDefaultUser());
        UserModel.saveInTx(tempList_user);
        openNoticeModel.save();
        Log.e("====tara====", "===========NotificationAccess=========openNoticeModel.IncomingCall==save=:-" + position + "-" + status);

    }

    /**
     * Builds a new row list on every call, one row per field in the order update's switch uses.
     * Each row holds its localized title, the field's current value and its icon.
     */
    public List<NotificationsModel> getAllItemList(){

        List<NotificationsModel> allItems = new ArrayList<NotificationsModel>();
        allItems.add(new NotificationsModel(getString(R.string.noti_incoming_call), openNoticeModel.IncomingCall,R.drawable.ic_noti_incoming_call));
        allItems.add(new NotificationsModel(getString(R.string.noti_miss_call), openNoticeModel.Misscall,R.drawable.ic_missed_calls));
        allItems.add(new NotificationsModel(getString(R.string.noti_facebook), openNoticeModel.Facebook,R.drawable.ic_noti_facebook));
        allItems.add(new NotificationsModel(getString(R.string.noti_line), openNoticeModel.Line,R.drawable.ic_noti_line));
        allItems.add(new NotificationsModel(getString(R.string.noti_sms), openNoticeModel.SMS,R.drawable.ic_noti_sms));
        allItems.add(new NotificationsModel(getString(R.string.noti_skype), openNoticeModel.Skype,R.drawable.ic_noti_skype));
        allItems.add(new NotificationsModel(getString(R.string.noti_twitter), openNoticeModel.Twitter,R.drawable.ic_noti_twitter));
        allItems.add(new NotificationsModel(getString(R.string.noti_wechat), openNoticeModel.Wechat,R.drawable.ic_noti_wechat));
        allItems.add(new NotificationsModel(getString(R.string.noti_whatsapp), openNoticeModel.WhatsApp,R.drawable.ic_noti_whatsapp));
        allItems.add(new NotificationsModel(getString(R.string.noti_calendar), openNoticeModel.Calendar,R.drawable.ic_set_calendar));
        allItems.add(new NotificationsModel(getString(R.string.noti_others), openNoticeModel.Others,R.drawable.ic_noti_others));

        return allItems;
    }
    /**
     * Binds notificationsModelList to recycled row views. getItem and getItemId return the
     * position, not the row object.
     */
    public class CustomAdaptor extends BaseAdapter {
        LayoutInflater layoutInflater = null;
        public CustomAdaptor() {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return notificationsModelList.size();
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final Holder holder;
            // A new row is inflated once and its views are cached in a Holder on the tag; recycled
            // rows reuse the cached views.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_custom_notification, null);
                holder = new Holder();
                //find id
                holder.txtTitle = view.findViewById(R.id.textview);
                holder.icon = view.findViewById(R.id.image);
                holder.toggleButton = view.findViewById(R.id.toggle_Line);
                view.setTag(holder);

            } else {
                holder = (Holder) view.getTag();
            }
            // Each bind scans all rows and sets the master toggle from the result, so the master
            // follows the list whenever rows are drawn.
            boolean AllSelect = true;
            Log.e("====tara====", "notificationAccess getview called->" + position +":"
                    +notificationsModelList.get(position).getStatus());
            for (int i = 0; i < notificationsModelList.size(); i++) {
                if (!notificationsModelList.get(i).getStatus()) {
                    AllSelect = false;
                }
            }
            Log.e("getview", "called" + notificationsModelList.get(position).getStatus());
            if ( notificationsModelList.get(position).getStatus()){
                holder.toggleButton.setChecked(true);
            }else{
                holder.toggleButton.setChecked(false);
            }
            if (AllSelect){
                toggleButtonAll.setChecked(true);
            }else{
                toggleButtonAll.setChecked(false);
            }

            holder.txtTitle.setText(notificationsModelList.get(position).getTitle());
            holder.icon.setImageResource(notificationsModelList.get(position).getImage());
            // A recycled row gets a new listener on every bind, replacing the one for the position
            // it showed before, so a tap always updates the position now on screen.
            holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = holder.toggleButton.isChecked();
                    // The list entry is updated here because no rebuild follows a row tap. The
                    // row's toggle already shows the new state, and checkAllTrueFalse re-reads the
                    // list to set the master.
                    notificationsModelList.get(position).setStatus(isChecked);
                    update(position,isChecked );
                    checkAllTrueFalse(); //check for auto check all toggle button
                }
            });

            return view;
        }
        public class Holder {
            TextView txtTitle;
            ImageView icon;
            ToggleButton toggleButton;
        }
    }

}
