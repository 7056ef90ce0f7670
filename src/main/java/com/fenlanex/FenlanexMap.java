/*
 * Shows alerts as markers on a Google map and opens a detail screen for the one whose info window
 * is tapped. onCreate reads the device position from GPSTracker and centres the map there.
 * generatePINS then starts GetAlerts, which fetches a JSON alert list off the main thread and
 * keeps only entries whose coordinates parse as numbers. Back on the main thread, GetAlerts adds
 * one marker per kept alert and a matching entry in markerInfo. The info-window click listener
 * maps a marker back to its markerInfo entry and stores that alert's pipe-joined fields under
 * "alert_id" in the shared preferences before starting AlertDetails.
 */
package com.fenlanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FenlanexMap extends Activity {

    /**
     * Assigned in generatePINS before the task starts and read by doInBackground on a background
     * thread, so it must be set before execute is called.
     */
    private static String url;
    private ProgressDialog pDialog;

    /**
     * ImageListActivity opens the same preferences file name, so both screens read and write the
     * same stored values.
     */
    public static final String PREFS_NAME = "Current_user_info";
    /**
     * Static, but reassigned on every onCreate; editor is always taken from the instance current
     * at that time.
     */
    static SharedPreferences pre_settings;
    SharedPreferences.Editor editor;

    final ArrayList<String> listData = new ArrayList<String>();

    JSONArray results = null;

    String[] mapData, mapdata;

    /**
     * Filled by doInBackground and read by onPostExecute; generatePINS replaces it with a fresh
     * list before each fetch.
     */
    ArrayList<HashMap<String, String>> alertList;
    /**
     * Holds one single-key map per kept alert, where the key is "m" plus the alert's position in
     * alertList and the value is "id|title|location|type".
     */
    ArrayList<HashMap<String, String>> markerInfo; //for marker data

    /**
     * First set to the device position for the initial camera, then overwritten for each alert in
     * onPostExecute, and finally set to the first alert's coordinates.
     */
    double latitude, longitude;

    TextView _title, _snippet;
    /**
     * Only reassigned when an alert type matches one of the known strings, so an alert with any
     * other type keeps the icon chosen for an earlier alert.
     */
    BitmapDescriptor icon;

    String alerttype;
    String[] separated;

    GPSTracker gps;

    private GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlanex_map);

        pre_settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        editor = pre_settings.edit();
        // check if GPS enabled
        gps = new GPSTracker(this);

        // The prompt does not stop onCreate; the coordinates are read on the next lines either
        // way.
        if (!gps.canGetLocation()) {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

        latitude = gps.getLatitude();
        longitude = gps.getLongitude();

        // If initilizeMap throws, googleMap stays null and the check below skips the pins and both
        // listeners.
        try {
            // Loading map
            initilizeMap();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a map there is nowhere to place the alerts.
        if (googleMap == null) {
            return;
        }

        // Runs once per onCreate; onResume only calls initilizeMap, which does nothing once the
        // map exists, so resuming does not refetch alerts.
        generatePINS();


        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {

                // Marker ids look like "m0", "m1", ... matching the keys in markerInfo
                String mm = marker.getId().toString();
                // Non-digits are stripped, so "m12" becomes 12, which is then used as an index
                // into markerInfo. This matches only while markers are added in markerInfo
                // order, starting from the first marker on this map.
                String remove_char_m = mm.replaceAll("[\\D]", "");

                // Example: marker id "m3" becomes "3", so index 3 is read and
                // markerInfo.get(3).get("m3") gives that alert's data.
                int markerIndex = Integer.parseInt(remove_char_m);

                String data = "";

                // The value is the whole "id|title|location|type" string, and it is stored as is
                // under "alert_id".
                data = markerInfo.get(markerIndex).get(mm).toString();

                // commit writes synchronously, so the value is saved before AlertDetails starts.
                editor.putString("alert_id", data);
                editor.commit();
                Intent intent = new Intent(FenlanexMap.this,
                        AlertDetails.class);
                startActivity(intent);

            }
        });

        googleMap.setInfoWindowAdapter(new IconizedWindowAdapter(this.getLayoutInflater()));
    }

    /**
     * function to load map If map is not created it will create it for you
     */
    private void initilizeMap() {
        // The null check lets onCreate and onResume both call this without creating or moving the
        // map twice.
        if (googleMap == null) {
            // getMap can return null; the toast branch then leaves googleMap null, so a later call
            // from onResume tries again.
            googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                    .getMap();

            // check if map is created successfully or not
            if (googleMap != null) {
                // Zoom 10 on the device position; onPostExecute later moves to the first alert at
                // zoom 11.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10));
            } else {
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        initilizeMap();
    }


    private void generatePINS() {


        url = "http://service.example/functions/get_all_alert";
        System.out.println("URL : " + url);

        alertList = new ArrayList<HashMap<String, String>>();
        // Both lists start empty, so the first kept alert is key "m0" at index 0, matching the
        // first marker added to this map.
        markerInfo = new ArrayList<HashMap<String, String>>();
        new GetAlerts().execute();
        // execute returns at once, so this prints the list before the background fetch has filled
        // it.
        System.out.println("Alertlist : " + alertList);

    }

    /**
     * Ends the activity with the same steps as onBackPressed.
     */
    public void btnback(View v) {

        finish();
        super.onBackPressed();

    }

    /**
     * Async task class to get json by making HTTP call
     */
    public class GetAlerts extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread before doInBackground; the dialog cannot be cancelled or
         * dismissed by touch, so it blocks the screen until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(FenlanexMap.this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

            Log.d("Response: ", "> " + jsonStr);

            // A null or "error" response leaves alertList empty, so onPostExecute adds no markers.
            if (jsonStr == null || jsonStr == "error") {
                pDialog.dismiss();
            } else {
                try {
                    // A missing "Result" array or a missing field in any alert throws
                    // JSONException, which ends the loop; alerts added before it stay in
                    // alertList.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    results = jsonObj.getJSONArray("Result");

                    // looping through all alerts
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject c = results.getJSONObject(i);

                        String id = c.getString("id");
                        String name = c.getString("alert_title");
                        String location = c.getString("alert_location");
                        String longi = c.getString("longi");
                        String lati = c.getString("lati");
                        String alert_type = c.getString("alert_type");
                        // Example: lati "abc" or "" throws NumberFormatException, so that alert is
                        // skipped. It then gets neither a marker nor a markerInfo entry, which
                        // keeps marker ids and list indices aligned.
                        try {
                            Double.parseDouble(lati);
                            Double.parseDouble(longi);
                        } catch (NumberFormatException e) {
                            // no place on the map for this alert
                            continue;
                        }

                        System.out.println("Id :" + id + "" + "   Name : "
                                + name);

                        // tmp hash map for a single alert
                        HashMap<String, String> item = new HashMap<String, String>();

                        // adding each child node to HashMap key => value
                        item.put("id", id);
                        item.put("alert_title", name);
                        item.put("longi", longi);
                        item.put("lati", lati);
                        item.put("alert_type", alert_type);
                        item.put("location", location);

                        // adding item to alert list
                        alertList.add(item);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // With no kept alerts, no markers are added and the camera stays on the device
            // position.
            if (alertList.size() > 0) {
                System.out.println(alertList.get(0).get("alert_title")
                        .toString()
                        + "|" + alertList.get(0).get("longi").toString());

                mapdata = new String[alertList.size()];
                int mid = 1;
                mapData = new String[alertList.size()];

                for (int x = 0; x < alertList.size(); x++) {
                    HashMap<String, String> marker_data = new HashMap<String, String>();
                    // Example: id 7, title T, location L and type Riot give "7|T|L|Riot".
                    String d = alertList.get(x).get("id").toString() + "|"
                            + alertList.get(x).get("alert_title").toString()
                            + "|"
                            + alertList.get(x).get("location").toString()
                            + "|"
                            + alertList.get(x).get("alert_type").toString();
                    // The key equals the marker id assigned by the map only while markers are
                    // added in this loop's order, starting from the first marker on the map.
                    marker_data.put("m" + x, d);
                    System.out.println(marker_data);
                    markerInfo.add(marker_data);
                    mid++;

                    // doInBackground kept only alerts whose lati and longi are numbers.
                    latitude = Double.parseDouble(alertList.get(x).get("lati")
                            .toString());
                    longitude = Double.parseDouble(alertList.get(x).get("longi")
                            .toString());
                    alerttype = alertList.get(x).get("alert_type").toString();

                    System.out.println("latitude : " + latitude);
                    System.out.println("longitude : " + longitude);

                    // Exact, case-sensitive comparisons; the eight strings are distinct, so at
                    // most one branch runs for an alert.
                    if (alerttype.equals("Petrol Pump")) {
                        icon = BitmapDescriptorFactory
                                .fromResource(R.drawable.petrolpump);
                    }
                    if (alerttype.equals("Firing")) {
                        icon = BitmapDescriptorFactory
                                .fromResource(R.drawable.firing);
                    }
                    if (alerttype.equals("Dharna")) {
                        icon = BitmapDescriptorFactory
                                .fromResource(R.drawable.dharna);
                    }
                    if (alerttype.equals("Sab Fenlanex hai")) {
                        icon = BitmapDescriptorFactory
                                .fromResource(R.drawable.sabok);
                    }
                    if (alerttype.equals("Riot")) {
                        icon = BitmapDescriptorFactory
                                .fromResource(R.drawable.riot);
                    }
                    if (alerttype.equals("Traffic Jam")) {
                        icon = BitmapDescriptorFactory
                                .fromResource(R.drawable.traffic);
                    }
                    if (alerttype.equals("Accident")) {
                        icon = BitmapDescriptorFactory
                                .fromResource(R.drawable.accident);
                    }
                    if (alerttype.equals("Other")) {
                        icon = BitmapDescriptorFactory
                                .fromResource(R.drawable.other);
                    }

                    // The marker title carries the alert title and type joined by a pipe, and the
                    // snippet carries the location.
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .title(alertList.get(x).get("alert_title")
                                    .toString()
                                    + "|"
                                    + alertList.get(x).get("alert_type")
                                    .toString())
                            .snippet(
                                    alertList.get(x).get("location")
                                            .toString()).icon(icon));

                }

                // After all markers are added, the camera is re-centred on the first kept alert,
                // one zoom step closer than the initial view.
                latitude = Double.parseDouble(alertList.get(0).get("lati").toString());
                longitude = Double.parseDouble(alertList.get(0).get("longi").toString());
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 11));

            }


            System.out.println("alert list  : " + alertList.size());
            // Dismiss the progress dialog
            pDialog.dismiss();

        }

    }

    /**
     * finish marks the activity to close, and the superclass call then handles the back press as
     * usual.
     */
    @Override
    public void onBackPressed() {

        finish();
        super.onBackPressed();

    }
}
