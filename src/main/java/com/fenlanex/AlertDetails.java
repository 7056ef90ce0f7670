/*
 * Shows a single alert, chosen by the "alert_id" preference, together with its votes, image and
 * map marker, and lets the user vote, share the alert or text it to saved contact groups. onCreate
 * reads the preferences, wires up the vote buttons and the map, then calls getAlertData.
 * getAlertData writes the shared static url and starts GetAlert, and GetAlert fills alertList in
 * the background and renders item 0 in onPostExecute. Voting and comments need a Facebook login
 * first: FacebookLoggedIn stores the user in preferences and then resumes the action named by
 * social_for. Comments are fetched by GetComment, cached in the alert_comments table and opened in
 * AlertComment through the "alert_id_comment" preference.
 */
package com.fenlanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertDetails extends Activity {
	 /**
	  * Spinner for GetAlert: built in onPreExecute, and dismissed both when the response is null,
	  * "error" or "-1" and in onPostExecute.
	  */
	 private ProgressDialog pDialog;
	 
	 /**
	  * Request address shared with the AsyncTasks: each builder method assigns it just before
	  * execute, and doInBackground reads it. The SMS handlers also store their query text here.
	  */
	 private static String url = null;
	 
	 /**
	  * Last parsed "Result" array; GetAlert and GetComment both assign it.
	  */
	 JSONArray results = null;
	 
	 /**
	  * Alerts parsed by GetAlert; onPostExecute reads only element 0.
	  */
	 ArrayList<HashMap<String, String>> alertList;
	 /**
	  * Comments parsed by GetComment; it is rebuilt empty by every get_all_comments call.
	  */
	 ArrayList<HashMap<String, String>> commentList;
	 /**
	  * Preference file shared with other screens; this class reads "alert_id" and "facebook_id"
	  * and writes "facebook_id", "fb_name" and "alert_id_comment".
	  */
	 public static final String PREFS_NAME = "Current_user_info";
	 static SharedPreferences pre_settings;
	 SharedPreferences.Editor editor;
	 TextView alert_title;
	 TextView alert_message;
	 /**
	  * alert_id is a '|'-separated value and only its first segment is ever sent. social_for is
	  * "comments" or "validator", set before a login so the login callback knows which action to
	  * resume.
	  */
	 String alert_id,alerttype,social_for;
	 private GoogleMap googleMap;
	 ImageView image1;
	 /**
	  * Both coordinates are first taken from GPS in onCreate and then replaced with the alert's
	  * own coordinates in GetAlert.onPostExecute.
	  */
	 double latitude ;
	 double longitude ;
	 /**
	  * Marker icon chosen from alert_type; it stays null when no type string matches.
	  */
	 BitmapDescriptor icon;
	 GPSTracker gps;
	 TextView txt_valid,txt_notvalid,txt_valid_q ;
	 Button valid_no,valid_yes;
	 /**
	  * Title and location joined by a newline; it is null until GetAlert renders an alert, and
	  * every share and SMS text embeds it.
	  */
	 String share_message;
	 RelativeLayout _show_send_snippet,_show_valid_alert;
	 /**
	  * user_id starts as the stored "facebook_id" and is replaced after a login.
	  * user_valid_alert_data comes from the server, and when it equals "1" the vote question and
	  * both buttons are hidden.
	  */
	 String phone_collections, user_name,user_id,user_valid_alert_data;
	 /**
	  * First segment of alert_id, saved for AlertComment after comments load.
	  */
	 String alert_id_comment;

	/**
	 * Spinner for GetComment, kept separate from pDialog so the two tasks do not share a dialog.
	 */
	private ProgressDialog pDialog1;
	 final ArrayList<String> listData = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_details);	
		alert_title = (TextView) findViewById(R.id.txt_alert_title);
		alert_message = (TextView) findViewById(R.id.txt_alert_message);
		image1 = (ImageView) findViewById(R.id.alert_image1);
		txt_valid =(TextView) findViewById(R.id.txt_valid);
		txt_notvalid =(TextView) findViewById(R.id.txt_notvalid);
		txt_valid_q =(TextView) findViewById(R.id.txt_valid_q);
		// An absent "alert_id" defaults to "". "".split gives [""], so the requests then go out
		// with an empty id instead of failing.
		pre_settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor=pre_settings.edit();
		alert_id=pre_settings.getString("alert_id", "").toString();
		user_id = pre_settings.getString("facebook_id", "");
		_show_send_snippet =(RelativeLayout)findViewById(R.id.show_send_snippet);
		_show_valid_alert =(RelativeLayout)findViewById(R.id.show_valid_alert);
		// Both overlays start hidden and appear only through loadSnippet and loadvalidator or the
		// login callback.
		_show_send_snippet.setVisibility(View.GONE);
		_show_valid_alert.setVisibility(View.GONE);
		gps = new GPSTracker(AlertDetails.this);
		valid_no = (Button)findViewById(R.id.valid_no);
		valid_yes =(Button) findViewById(R.id.valid_yes);
		// "Not valid" vote: it POSTs to the server's update_notvalid function with the alert and
		// user ids, then reloads this screen so the counts are fetched again.
		valid_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// split takes a regex, so the pipe must be escaped; unescaped it would split
				// between every character. For example "42|abc" gives sept[0] "42".
				String[] sept=alert_id.split("\\|");
				url="http://beta.alerts.example/functions/update_notvalid/?alert_id="+sept[0]+"&user_id="+user_id;
				final String vote_url = url;
				
		        // The POST runs on its own thread because Android rejects network calls on the
		        // main thread; network failures are only printed.
		        Thread thread = new Thread(new Runnable(){
		            @Override
		            public void run() {
		                try {
		                    DefaultHttpClient httpClient = new DefaultHttpClient();
		                    HttpPost httppost = new HttpPost(vote_url);
		                    HttpResponse response = httpClient.execute(httppost);
		                    HttpEntity ht = response.getEntity();
		                    // The response body is closed unread, since only the server's side
		                    // effect matters, and then the client's connections are shut down.
		                    ht.getContent().close();
		                    httpClient.getConnectionManager().shutdown();
		                } catch (UnsupportedEncodingException e) {
		                    e.printStackTrace();
		                } catch (ClientProtocolException e) {
		                    e.printStackTrace();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		        });
		        thread.start();
		        txt_valid_q.setVisibility(View.GONE);
		        valid_yes.setVisibility(View.GONE);
		        valid_no.setVisibility(View.GONE);
		        _show_valid_alert.setVisibility(View.GONE);
		        // Starting a fresh copy of this activity with no transition and finishing this one
		        // acts as an in-place refresh; the new instance re-reads alert_id and reloads the
		        // alert.
		        Intent intent = new Intent(AlertDetails.this,AlertDetails.class);
				startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
			
			}
		});
		
		// "Valid" vote, identical to the "not valid" handler except that it calls update_valid.
		valid_yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String[] sept=alert_id.split("\\|");
				url="http://beta.alerts.example/functions/update_valid/?alert_id="+sept[0]+"&user_id="+user_id;
				final String vote_url = url;
				
		        Thread thread = new Thread(new Runnable(){
		            @Override
		            public void run() {
		                try {
		                    DefaultHttpClient httpClient = new DefaultHttpClient();
		                    HttpPost httppost = new HttpPost(vote_url);
		                    HttpResponse response = httpClient.execute(httppost);
		                    HttpEntity ht = response.getEntity();
		                    ht.getContent().close();
		                    httpClient.getConnectionManager().shutdown();
		                } catch (UnsupportedEncodingException e) {
		                    e.printStackTrace();
		                } catch (ClientProtocolException e) {
		                    e.printStackTrace();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		        });
		        thread.start();
		        txt_valid_q.setVisibility(View.GONE);
		        valid_yes.setVisibility(View.GONE);
		        valid_no.setVisibility(View.GONE);
		        _show_valid_alert.setVisibility(View.GONE);
		        Intent intent = new Intent(AlertDetails.this,AlertDetails.class);
				startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
			
			}
		});
		
		// check if GPS enabled		
        if(!gps.canGetLocation())
        {
            // When GPS is unavailable the settings prompt is shown, but loading continues with
            // whatever coordinates GPSTracker reports.
            gps.showSettingsAlert();
        }
        // These values are only kept until GetAlert replaces them with the alert's position.
        latitude = gps.getLatitude();
        longitude = gps.getLongitude();
        // A map failure is caught and printed so that the alert text and image still load.
        try {
        initilizeMap() ;
        }
        catch(Exception ex){
			ex.printStackTrace();
		}
        // Must run after alert_id and user_id are read above, because the request URL is built
        // from them.
        getAlertData();
		
	}
	
	/**
	 * Gets the map from the layout's MapFragment only once, while googleMap is still null. If
	 * getMap returns null, a toast is shown and googleMap stays null, which onPostExecute checks
	 * before adding the marker.
	 */
	private void initilizeMap() {

        if (googleMap == null) {
        	GoogleMapOptions options = new GoogleMapOptions();
            options.mapType(GoogleMap.MAP_TYPE_NORMAL)
            .compassEnabled(false)
            .rotateGesturesEnabled(false)
            .tiltGesturesEnabled(false);
            // latitude and longitude
                 	  double longi = gps.getLongitude();
                 	  double lati = gps.getLatitude();
                 	 System.out.println("Longi: "+longi+" Lati: "+lati+" "+pre_settings.getString("title", ""));
            googleMap = ((MapFragment) getFragmentManager().findFragmentById(
                    R.id.map)).getMap();

            // check if map is created successfully or not
            if (googleMap == null) {
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
	
	/**
	 * Counts the rows of the local manager_groups table. One or more rows opens the send-to-group
	 * panel, and zero rows shows a toast asking the user to set up groups first. The View
	 * parameter fits Android's signature for an XML onClick handler.
	 */
	public void loadSnippet(View v) {
		String  DBNAME = "Fenlanex.db";
		// This assigns the shared db1 field, which GetComment reuses.
		db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		String strString ="SELECT * FROM manager_groups";
		Integer a;
		System.out.println(strString);
		Cursor c=db1.rawQuery(strString, null);
		a=c.getCount();
		c.close();

		if(a>0){
		_show_send_snippet.setVisibility(View.VISIBLE);	
		
		}
		else{
			
			Toast.makeText(getApplicationContext(), "Please manage your groups", Toast.LENGTH_LONG).show();
		}
		db1.close();
		
	}
	

Boolean user_can_validate = false;

	String[] separated;
		/**
		 * Opens the vote overlay at once when a login happened in this activity instance;
		 * otherwise it records "validator" and starts a login, whose callback opens the overlay.
		 * isFacebookLoggedIn starts false in every instance, so after each vote-triggered restart
		 * the first tap goes through login again.
		 */
		public void loadvalidator(View v){
		
			if(isFacebookLoggedIn){
				 
				// When the server says "1", the overlay still opens, but only with the counts and
				// without the question and buttons.
				if("1".equals(user_valid_alert_data)){
	        		txt_valid_q.setVisibility(View.GONE);
	    	        valid_yes.setVisibility(View.GONE);
	    	        valid_no.setVisibility(View.GONE);
	        	}
	        			_show_valid_alert.setVisibility(View.VISIBLE);			
			}
			else{
				social_for="validator";
		        FacebookLoggedIn();
			}
			

		}
		
		public void close_sendsnipp(View v){
			_show_send_snippet.setVisibility(View.GONE);
			
		}
		public void close_valid_popup(View v){
			_show_valid_alert.setVisibility(View.GONE);
			
		}
		
		public void send_friends(View v){
			
		}
		
		public void co_workers(View v){
			
		}
		
		/**
		 * Finishes explicitly before the default back handling.
		 */
		@Override
		public void onBackPressed() {
			this.finish();
			super.onBackPressed();
		}
	
	/**
	 * Builds the get_alertview_id request from the first segment of alert_id and user_id, resets
	 * alertList and starts GetAlert.
	 */
	private void getAlertData(){
		System.out.println("System "+alert_id);
		String[] sept = alert_id.split("\\|");				
		url = "http://beta.alerts.example/functions/get_alertview_id/?id="
				+ sept[0]+"&user_id="+user_id;
		System.out.println("URL : " + url);
		// calling background Async task to load Json
		alertList = new ArrayList<HashMap<String, String>>();
		new GetAlert().execute();
		// execute returns immediately, so this usually prints the list before doInBackground has
		// filled it.
		System.out.println("Alertlist : "+ alertList);
	}
	
	
	/**
	 * Fetches the alert JSON off the main thread and renders it on the main thread in
	 * onPostExecute.
	 */
	public class GetAlert extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			  pDialog = new ProgressDialog(AlertDetails.this);
			  pDialog.setMessage("Please Wait...");
			  // The dialog cannot be cancelled by Back or an outside tap, so the screen stays
			  // blocked until the request returns.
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
			// A null, "error" or "-1" response leaves alertList empty, so onPostExecute only
			// dismisses the dialog and returns early.
			if(jsonStr == null || jsonStr.equals("error") || jsonStr.equals("-1")){
				pDialog.dismiss();
			}
			else{
			if (jsonStr != null && jsonStr!= "error") {
				try {
					// Expects an object with a "Result" array. A JSONException stops the loop, but
					// items added before it stay: if the second entry lacks "valid", the first is
					// still shown.
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					results = jsonObj.getJSONArray("Result");

					// looping through all alerts
					for (int i = 0; i < results.length(); i++) {
						JSONObject c = results.getJSONObject(i);

						// Every key read here is required, because getString throws when one is
						// missing. A JSON null comes back as the text "null", which is why
						// onPostExecute compares against that string.
						String id = c.getString("id");
						String name = c.getString("alert_title");
						String location = c.getString("alert_location");
						String longi = c.getString("longi");
						String lati = c.getString("lati");
						
						String alert_type = c.getString("alert_type");
						String image = c.getString("image1");
						String txtvalid = c.getString("valid");
						String txtnotvalid = c.getString("notvalid");
						String alert_message = c.getString("alert_message");
						// This local copy shadows the field, which is assigned only in
						// onPostExecute.
						String user_valid_alert_data = c.getString("user_valid_alert_data");
						
						System.out.println("Id :"+id+"   Name : "+name);

						// tmp hashmap for a single alert
						HashMap<String, String> item = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						item.put("id", id);
						item.put("alert_title", name);
						item.put("longi", longi);
						item.put("lati", lati);
						item.put("alert_type", alert_type);
						item.put("location", location);
						item.put("image1", image);
						item.put("txtvalid", txtvalid);
						item.put("txtnotvalid", txtnotvalid);
						item.put("alert_message", alert_message);
						item.put("user_valid_alert_data",user_valid_alert_data);

						// adding item to alert list
						alertList.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			}
			

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			pDialog.dismiss();
			// Only the first alert in the list is displayed.
			if (alertList.size() > 0) {
				System.out.println("ALert dEtail : "+alertList.get(0).get("alert_title").toString());
				alert_title.setText(alertList.get(0).get("alert_title").toString());
				alert_message.setText(alertList.get(0).get("alert_message").toString());
				share_message = alertList.get(0).get("alert_title").toString()+"\n"+alertList.get(0).get("location").toString();
				
				      
				// A null count from the server is shown as "0".
				if (alertList.get(0).get("txtnotvalid").toString().equals("null")) {
				  txt_notvalid.setText("0");
			     } else {
					  txt_notvalid.setText(alertList.get(0)
								.get("txtnotvalid").toString());
				  }
				  
				  if (alertList.get(0).get("txtvalid").toString().equals("null")) {
				  txt_valid.setText("0");
			     } else {
			    	 txt_valid.setText(alertList.get(0)
									.get("txtvalid").toString());
				  }
				  
				  // Stored for loadvalidator and the login callback, which hide the vote buttons
				  // when it is "1".
				  user_valid_alert_data = alertList.get(0).get("user_valid_alert_data").toString();
				  
				 System.out.println(alertList.get(0).get("alert_title").toString()+"|"+alertList.get(0).get("longi").toString());
				
			}
			// nothing to place on the map without alert data
			if (alertList.size() == 0) {
				return;
			}
			// Double.parseDouble throws NumberFormatException on non-numeric text such as "null",
			// and it is not caught here.
			latitude=Double.parseDouble(alertList.get(0).get("lati").toString());
			longitude=Double.parseDouble(alertList.get(0).get("longi").toString());
			alerttype=alertList.get(0).get("alert_type").toString();
			System.out.println("latitude : "+latitude);
			System.out.println("longitude : "+longitude);
			
			
			// Exact, case-sensitive matches. The checks are independent ifs, but at most one can
			// match one string; any other type leaves icon unchanged.
			if (alerttype.equals("Petrol Pump"))
				icon =BitmapDescriptorFactory.fromResource(R.drawable.petrolpump);
				if (alerttype.equals("Firing"))
					icon =BitmapDescriptorFactory.fromResource(R.drawable.firing);
				if (alerttype.equals("Dharna"))
					icon =BitmapDescriptorFactory.fromResource(R.drawable.dharna);
				if (alerttype.equals("Sab Fenlanex hai"))
					icon =BitmapDescriptorFactory.fromResource(R.drawable.sabok);
				if (alerttype.equals("Riot"))
					icon =BitmapDescriptorFactory.fromResource(R.drawable.riot);
				if (alerttype.equals("Traffic Jam"))
					icon =BitmapDescriptorFactory.fromResource(R.drawable.traffic);
				if (alerttype.equals("Accident"))
					icon =BitmapDescriptorFactory.fromResource(R.drawable.accident);
				if (alerttype.equals("Other"))
					icon =BitmapDescriptorFactory.fromResource(R.drawable.other);
			
			latitude=Double.parseDouble(alertList.get(0).get("lati").toString());
			longitude=Double.parseDouble(alertList.get(0).get("longi").toString());
			// Skipped when initilizeMap could not get a map.
			if (googleMap != null) {
			googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude,longitude)).title(alertList.get(0).get("alert_title").toString()).snippet(alertList.get(0).get("location").toString()).icon(icon));
			// Zoom 14 centres the camera on the alert at street level.
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 14f));
			}
			// The "image1" value is a file name appended to the server's uploads path. The
			// news_thumb1 drawable is shown while the image downloads or if it cannot load.
			String imgurl = "http://beta.alerts.example/uploads/"+alertList.get(0).get("image1").toString();
			
			UrlImageViewHelper.setUrlDrawable(image1,imgurl, R.drawable.news_thumb1);
			image1.setScaleType(ImageView.ScaleType.CENTER_CROP);

		}

	}
	
	/**
	 * Finishes explicitly and then runs the default back handling.
	 */
	public void btnback(View v){
		
		AlertDetails.this.finish();
        super.onBackPressed();
	}
	
	/**
	 * Opens a share chooser built around an email intent (message/rfc822). Extra text/plain
	 * targets are added in front when their package name contains one of several fixed substrings.
	 * Each target carries the same "Alert Update" text built from share_message.
	 */
	public void sharemessage(View v){
	

	
	     Intent emailIntent = new Intent();
	    emailIntent.setAction(Intent.ACTION_SEND);
	    emailIntent.putExtra(Intent.EXTRA_TEXT, "Alert Update: "+share_message+"\nvia Fenlanex App http://alerts.example");
	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Alert Update");
	    emailIntent.setType("message/rfc822"); 

	    PackageManager pm = getPackageManager();
	    Intent msg= new Intent(Intent.ACTION_SEND);
	    msg.setType("text/plain");

	    Intent openInChooser = Intent.createChooser(emailIntent, "Share via ?");

	    // Lists every activity that handles a plain-text SEND; flags 0 means no filtering.
	    List<ResolveInfo> resInfo = pm.queryIntentActivities(msg, 0);
	    List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
	    for (int i = 0; i < resInfo.size(); i++) {
	        // Extract the label, append it, and repackage it in a LabeledIntent
	        ResolveInfo ri = resInfo.get(i);
	        String packageName = ri.activityInfo.packageName;
	        System.out.println(packageName);
	        // A matching email package is pinned onto the base email intent instead of being added
	        // as an extra entry.
	        if(packageName.contains("android.email")) {
	            emailIntent.setPackage(packageName);
	        } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("mms") || packageName.contains("viber") || packageName.contains("whatsapp")) {
	            // Each extra entry targets its exact component, so choosing it skips a second
	            // chooser.
	            Intent intent = new Intent();
	            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
	            intent.setAction(Intent.ACTION_SEND);
	            intent.setType("text/plain");
	            intent.putExtra(Intent.EXTRA_TEXT,"Alert Update: "+share_message+"\nvia Fenlanex App http://alerts.example");

	            if(packageName.contains("twitter")) {
	                intent.putExtra(Intent.EXTRA_TEXT,"Alert Update: "+share_message+"\nvia Fenlanex App http://alerts.example");
	            } else if(packageName.contains("facebook")) {
	                intent.putExtra(Intent.EXTRA_TEXT,"Alert Update: "+share_message+"\nvia Fenlanex App http://alerts.example");
	            } 
	            else if(packageName.contains("viber")) {
	            	// This branch also fixes the package and adds a PHONE_NUMBER extra that holds
	            	// a fixed pair of numbers.
	            	intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
		            intent.setAction(Intent.ACTION_SEND);
		            intent.setPackage("com.viber.voip");
		            intent.putExtra("android.intent.extra.PHONE_NUMBER",
		                    "03000000001,03000000002");
		            intent.putExtra(Intent.EXTRA_TEXT,"Alert Update: "+share_message+"\nvia Fenlanex App http://alerts.example");
	            } 
	            else if(packageName.contains("whatspp")) {
	            	 Uri uri = Uri.parse("smsto:3000000002,3000000002");
		        	 
	            	intent.setAction(Intent.ACTION_SEND);
	            	
		            intent.setData(uri);
		            intent.putExtra("sms_body","Alert Update: "+share_message+"\nvia Fenlanex App http://alerts.example");
		            intent.putExtra(Intent.EXTRA_TEXT,"Alert Update: "+share_message+"\n ,via Fenlanex App http://alerts.example");
	            } 
	            // LabeledIntent keeps each app's own label and icon so the entry looks native in
	            // the chooser.
	            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
	        }

	    }

	    LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[ intentList.size() ]);
	    // EXTRA_INITIAL_INTENTS places these entries ahead of the email targets in the chooser.
	    openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
	    startActivity(openInChooser);
	
	}
	
	/**
	 * Shared database handle for loadSnippet and GetComment; the SMS handlers declare their own
	 * local db1, which hides this field.
	 */
	SQLiteDatabase db1= null;
	/**
	 * After a Yes, it sends the share text by SMS to the PHONE of every manager_groups row in the
	 * "Family" group, then closes the database and hides the panel. Null sent and delivery intents
	 * mean the result is never reported, and the first exception ends the loop with only a printed
	 * message.
	 */
	public void send_sms_direct_family(View v){
		 
		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Khairat App");
		altBx.setMessage("Are you sure to send SMS on your selected group?");
		altBx.setPositiveButton("Yes",  new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
			String  DBNAME = "Fenlanex.db";
			SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
			try{
				
				 url="SELECT * FROM manager_groups where GROUPS='Family' ";

				 System.out.println(url);
				 Cursor c=db1.rawQuery(url, null);

				 if(c!=null){
				 SmsManager sms = SmsManager.getDefault();
				 // moveToFirst returns false for an empty group, so nothing is sent.
				 if  (c.moveToFirst()) {        
	                 do {     
	                	
	                 	System.out.println(c.getString(c.getColumnIndex("PHONE")).toString());
	                 	
	                 	sms.sendTextMessage(c.getString(c.getColumnIndex("PHONE")).toString(), null, "Alert Update: "+share_message+" , via Fenlanex App http://alerts.example" , null, null); 
	                     } while(c.moveToNext());
	                 }
				 c.close();
				 }
				}catch(Exception e){
					System.out.println(e);
				}
			 
			 db1.close();
				_show_send_snippet.setVisibility(View.GONE);
		        }
		    });
		// No sends nothing; the dialog closes when its button is pressed.
		altBx.setNegativeButton("No",  new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		    altBx.setCancelable(true);
		    }
		});
		altBx.show();
	}
	
	
	/**
	 * Same flow as the family handler, but for rows whose GROUPS value is "Friends".
	 */
	public void send_sms_direct_friends(View v){
		

		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Khairat App");
		altBx.setMessage("Are you sure to send SMS on your selected group?");
		altBx.setPositiveButton("Yes",  new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
				String  DBNAME = "Fenlanex.db";
				SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
				try{
					
					 url="SELECT * FROM manager_groups where GROUPS='Friends' ";

					 System.out.println(url);
					 Cursor c=db1.rawQuery(url, null);

					 if(c!=null){
					 SmsManager sms = SmsManager.getDefault();
					 if  (c.moveToFirst()) {        
		                 do {     
		                	
		                 	System.out.println(c.getString(c.getColumnIndex("PHONE")).toString());
		                		                	
		                 	sms.sendTextMessage(c.getString(c.getColumnIndex("PHONE")).toString(), null, "Alert Update: "+share_message+" , via Fenlanex App http://alerts.example", null, null); 
		                     } while(c.moveToNext());
		                 }
					 c.close();
					 }
					}catch(Exception e){
						System.out.println(e);
					}
				 
				 db1.close();
					_show_send_snippet.setVisibility(View.GONE);
		        }
			    });
			altBx.setNegativeButton("No",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    altBx.setCancelable(true);
			    }
			});
			altBx.show();
		}
	
	
	/**
	 * Same flow as the family handler, but for the "Co-workers" group, with slightly different
	 * spacing in the text.
	 */
	public void send_sms_direct_coworkers(View v){
		
		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Khairat App");
		altBx.setMessage("Are you sure to send SMS on your selected group?");
		altBx.setPositiveButton("Yes",  new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
				String  DBNAME = "Fenlanex.db";
				SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
				try{
					
					 url="SELECT * FROM manager_groups where GROUPS='Co-workers' ";

					 System.out.println(url);
					 Cursor c=db1.rawQuery(url, null);

					 if(c!=null){
					 SmsManager sms = SmsManager.getDefault();
					 if  (c.moveToFirst()) {        
		                 do {     
		                	
		                 	System.out.println(c.getString(c.getColumnIndex("PHONE")).toString());
		                		                	
		                 	sms.sendTextMessage(c.getString(c.getColumnIndex("PHONE")).toString(), null, "Alert Update: "+share_message+" ,via Fenlanex App http://alerts.example", null, null); 
		                     } while(c.moveToNext());
		                 }
					 c.close();
					 }
					}catch(Exception e){
						System.out.println(e);
					}
				 
				 db1.close();
					_show_send_snippet.setVisibility(View.GONE);
		        }
			    });
			altBx.setNegativeButton("No",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    altBx.setCancelable(true);
			    }
			});
			altBx.show();
		}
		
	
	/**
	 * Loads comments at once when a login happened in this instance; otherwise it records
	 * "comments" so the login callback resumes with get_all_comments.
	 */
	public void show_comments_box(View v){
		if(isFacebookLoggedIn){
			 
				get_all_comments();
					 
			}
			else{
					
					social_for="comments";
			        FacebookLoggedIn();
				}
	}	
	
	UiLifecycleHelper uiHelper;
	/**
	 * Reset in every new instance, so a fresh activity always takes the login path first.
	 */
	Boolean isFacebookLoggedIn=false;
	Session.StatusCallback callback;	
	/**
	 * Read permissions used by the private openActiveSession helper below.
	 */
	static String[] readPermissions = {"email","read_stream"};
	private void FacebookLoggedIn(){
		 // Opens a Facebook session and allows the login UI. The callback can fire on every state
		 // change, and each time the session is open it issues a /me Graph request.
		 Session.openActiveSession(this, true, new Session.StatusCallback() {

			  // callback when session changes state
			  @Override
			  public void call(final Session session, SessionState state, Exception exception) {
				 
			    // The error is only logged; the session state check below still decides what
			    // happens.
			    if (exception != null) {
			        Log.d("Facebook", exception.getMessage());   
			      }
			      
			      if (session.isOpened()) {
			        // make request to the /me API
			        Request.newMeRequest(session,
			          
			          new Request.GraphUserCallback() {
	          
			            // callback after Graph API response with user object
			            @Override
			            public void onCompleted(GraphUser user, Response response) {
			            	  // With a failed or empty /me response the flag stays false and the
			            	  // pending action is dropped.
			            	  if (user == null) {
			            		  return;
			            	  }
			         
			            	  // Saves the id and name for later screens and replaces user_id,
			            	  // which both vote URLs include.
			            	  editor.putString("facebook_id", user.getId().toString());        
			            	  editor.putString("fb_name", user.getName().toString());       
			            	  user_name = user.getName().toString();
			            	  user_id = user.getId().toString();
			            	  editor.commit();
			            	  isFacebookLoggedIn = true;
			            	  // "comments" resumes the comment load; any other social_for value
			            	  // opens the vote overlay.
			            	  if(social_for.equals("comments")){
			            		  get_all_comments();
			            	  }
			            	  else{
			            		  
			            
						        	if("1".equals(user_valid_alert_data)){
						        		txt_valid_q.setVisibility(View.GONE);
						    	        valid_yes.setVisibility(View.GONE);
						    	        valid_no.setVisibility(View.GONE);
						        	}
						        			_show_valid_alert.setVisibility(View.VISIBLE);	
			            		  
			            	  }
			          }
			          
			        }).executeAsync();
			        
			   
			      } else {
			    	  
			    	  isFacebookLoggedIn= false;
				      
			      }  
			    }
			  
			  });
	}
	
	
	/**
	 * Builds a new session and opens it for reading with readPermissions when a cached token
	 * exists or login UI is allowed; otherwise it returns null without opening anything.
	 */
	private static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, Session.StatusCallback callback) {
		Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(readPermissions).setCallback(callback);
	    Session session = new Session.Builder(activity).build();
	    if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
	      Session.setActiveSession(session);
	      session.openForRead(openRequest);
	      return session;
	    }
	    return null;
	}
	
	/**
	 * Forwards the login activity's result to the active session so the StatusCallback in
	 * FacebookLoggedIn can fire.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}	
	
	
	
	/**
	 * Builds the get_alert_comment request from the first segment of alert_id, resets commentList
	 * and starts GetComment.
	 */
	public void get_all_comments(){
	String[] separated = alert_id.split("\\|");
	// building web service url for getting services
	url = "http://beta.alerts.example/functions/get_alert_comment/?alert_id="
			+ separated[0];
	System.out.println("URL : " + url);
	// calling background Async task to load Json
	commentList = new ArrayList<HashMap<String, String>>();
	new GetComment().execute();
	}
	
	
/**
 * Downloads the comments, replaces the local alert_comments table with them and then hands off to
 * AlertComment.
 */
public class GetComment extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			  pDialog1 = new ProgressDialog(AlertDetails.this);
			  pDialog1.setMessage("Please Wait...");
			  pDialog1.setCancelable(false);
			  pDialog1.setIndeterminate(true);
			  pDialog1.setCanceledOnTouchOutside(false);
			  pDialog1.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

			Log.d("Response: ", "> " + jsonStr);
			// A null or "error" response skips parsing, but onPostExecute still opens
			// AlertComment. A "-1" reply fails inside new JSONObject and is caught below.
			if(jsonStr == null || jsonStr.equals("error")){
				
			}
			else{
			if (jsonStr != null && jsonStr!= "error") {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					results = jsonObj.getJSONArray("Result");

					// The whole table is cleared before inserting, so it holds only the latest
					// alert's comments; a parse error after this point leaves it empty or partly
					// filled.
					String  DBNAME = "Fenlanex.db";
		    		db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		    		
		    		String st="Delete from alert_comments";
		    		db1.execSQL(st);
		    		db1.close();
		    		
		    		db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		    		
					// looping through all comments
					for (int i = 0; i < results.length(); i++) {
						JSONObject c = results.getJSONObject(i);

						String id = c.getString("id");
						// This local alert_id hides the field inside the loop; onPostExecute still
						// reads the field.
						String alert_id = c.getString("alert_id");
						
						String user_id = c.getString("user_id");
						String comment = c.getString("comment");
						String date = c.getString("date");
						String uname = c.getString("user_name");
						
		
						// tmp hashmap for a single comment
						HashMap<String, String> item = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						item.put("id", id);
						item.put("alert_id", alert_id);
						item.put("user_id", user_id);
						item.put("comment", comment);
						item.put("date", date);
						item.put("uname", uname);
						
						
			           	String str=null;
						
						try{
							// Bound ? parameters keep quotes in a comment from breaking the SQL.
							// The server's id is not stored, and a failed insert is printed
							// without stopping the loop.
							str="INSERT INTO alert_comments (alert_id , user_id ,comment ,date ,user_name)  VALUES (?,?,?,?,?);" ;
							System.out.println("Str : "+str);
			       		    db1.execSQL(str, new Object[] { alert_id, user_id, comment, date, uname });	
						}	
						catch(Exception e){
							System.out.println(e.toString());
						}
		

						// adding item to comment list
						commentList.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			}
	    	// Closes the handle opened for the inserts, which the JSONException path would
	    	// otherwise leave open.
	    	if (db1 != null) {
	    		db1.close();
	    	}
			return null;
		}

		/**
		 * Runs whether or not the fetch succeeded. It stores the first segment of alert_id as
		 * "alert_id_comment", opens AlertComment and finishes this screen, so comments reach
		 * AlertComment through the table and the preference rather than through commentList.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			String[] sept=alert_id.split("\\|");
			alert_id_comment=sept[0];
			
			// Dismiss the progress dialog
			pDialog1.dismiss();
			editor.putString("alert_id_comment", alert_id_comment);
			editor.commit();
				Intent 	intent = new Intent(AlertDetails.this,AlertComment.class);
		    startActivity(intent);
	        overridePendingTransition(0, 0);
	        finish();

		}

	}
}
