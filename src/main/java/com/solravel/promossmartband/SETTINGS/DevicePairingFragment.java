/*
 * Fragment that shows a single band, taken from its "deviceAddress" and "deviceName" arguments,
 * and passes the user's choice back to the host activity. onAttach casts the host to
 * PairingCallbackInterface. Tapping the row and pressing retry both go through that callback, and
 * tapping also removes the fragment. The fragment also implements the interface itself, and each
 * such method simply forwards to the host.
 */
package com.solravel.promossmartband.SETTINGS;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solravel.promossmartband.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DevicePairingFragment extends Fragment implements PairingCallbackInterface{
    public String TAG ="==NINA=GaitFragment=";
    public ListView listView;
    private ListAdapter mlistAdapter;
    ImageButton btnRetry;
    ArrayList<HashMap<String,String>> scanlist;
    /**
     * Set in onAttach, and every forwarding method and click handler depends on it. A host that
     * does not implement PairingCallbackInterface makes onAttach throw ClassCastException.
     */
    public PairingCallbackInterface callback;

    @Override
    public void onDataPass(String address, String name) {
        callback.onDataPass(address, name);
    }

    @Override
    public void onDataRetry(Boolean retry) {
        callback.onDataRetry(retry);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.callback = (PairingCallbackInterface) context; //initializing callback

    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.activity_pairing, container, false);
        Bundle savedData = this.getArguments();

        // Without arguments the single row is built from empty strings and shows a blank name and
        // address.
        String mac = "", devicename ="";
        if(savedData != null){
            mac = savedData.getString("deviceAddress");
            devicename = savedData.getString("deviceName");
        }


        btnRetry = view.findViewById(R.id.btnRefresh);
        listView = view.findViewById(R.id.lv_listview);

        // The list holds exactly this one entry; the fragment never scans or adds rows.
        scanlist = new ArrayList<>();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("deviceName", devicename);
        hashMap.put("deviceAddress", mac);
        scanlist.add(hashMap);
        mlistAdapter = new ListAdapter(getContext(),scanlist);
        listView.setAdapter(mlistAdapter);

        btnRetry.setOnClickListener(new View.OnClickListener() {
          @Override
            public void onClick(View view) {
              // Retry is left entirely to the host; this fragment runs no scan of its own.
              callback.onDataRetry(true);
          }
        });
        return view;
    }

    public class ListAdapter extends BaseAdapter {
        LinearLayout ll_beacon, ll_listv;
        private LayoutInflater mLayInf;
        ArrayList<HashMap<String, String>> mItemList;
        TextView txtdeviceID;
        public ListAdapter(Context context, ArrayList<HashMap<String, String>> list) {
            this.mLayInf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mItemList = list;
        }
        @Override
        public int getCount() { return mItemList.size(); }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            view = mLayInf.inflate(R.layout.activity_pairing_list_item, viewGroup, false);

            TextView txtName = view.findViewById(R.id.txtName);
            TextView txtAddress = view.findViewById(R.id.txtAddress);
            ll_listv = view.findViewById(R.id.ll_beacon);
            final String deviceName = mItemList.get(position).get("deviceName");
            final String deviceAddress = mItemList.get(position).get("deviceAddress");

            // CHT names of at least 13 characters are cut as in DevicePairing; the MAC has 12 hex
            // digits without colons.
            if(deviceName.contains("CHT") && deviceName.length() >= 13){
                String name = deviceName + "(" + deviceAddress.replace(":","").substring(8,12) + ")";
                String address = deviceName.substring(3,7)+ "."+ deviceName.substring(7,13);
                txtName.setText(name);
                txtAddress.setText(address);
            }else{
                txtName.setText(deviceName);
                txtAddress.setText(deviceAddress);

            }
            ll_listv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the raw name and address, not the shortened CHT labels shown in the
                    // row.
                    sendData(deviceAddress,deviceName);
                    mlistAdapter.notifyDataSetChanged();

                }
            });

            return view;
        }

    }

    public void refresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Tells the host first, then removes this fragment. commit() applies the removal later, and
     * getActivity() is non-null only while the fragment is attached.
     */
    private void sendData(String address,String name) {
        callback.onDataPass(address, name);
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}
