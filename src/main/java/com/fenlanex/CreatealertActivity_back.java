/*
 * Lets a user write and submit an alert. It reads the stored Facebook identity from preferences,
 * takes a GPS fix and shows it on a map, asks the server for a street address through GetAddress,
 * and lets the user attach a picture from the camera or the gallery. The chosen picture's file
 * path is kept in imageUploadStrings. On submit, the inputs are checked, each path is downscaled
 * and Base64-encoded by getbase64String and decodeImage, and everything is posted; a successful
 * reply is copied into the local alert table. The fields latitude, longitude, url and curr_Address
 * carry state from onCreate to the background task and the submit handler.
 */
package com.fenlanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatealertActivity_back extends Activity {
Button create_alert;
/**
 * Preference file holding the signed-in Facebook id, name and email read in onCreate; initilizeMap
 * also reads the map marker's "title" from it.
 */
public static final String PREFS_NAME = "Current_user_info";
public static final String PREFS_NAME_ADv = "Current_ADV_info";
private static final int SELECT_PICTURE = 1;
static SharedPreferences pre_settings, adv_settings;
SharedPreferences.Editor editor;
RelativeLayout _select_camera_gallery_popup;
/**
 * Read once from GPSTracker in onCreate, then used both in the address lookup URL and in the alert
 * post.
 */
double latitude;
double longitude;
/**
 * Written by GetAddress off the UI thread and read on submit; it stays null until that lookup has
 * parsed a reply.
 */
String curr_Address;
/**
 * Address lookup URL built in onCreate and read by GetAddress.doInBackground, so it must be set
 * before the task is executed.
 */
String url;
/**
 * Milliseconds, used as the timeout for the submit request.
 */
private static final int CONNECTION_TIMEOUT = 7000;
ProgressDialog pDialog;
EditText _alert_message;
EditText alertTitle;
/**
 * Text of the selected spinner entry; the value "None Selected" blocks submission.
 */
String alertType;
TextView user_curr_address;
List<String> categories;
Editable _alerttitle;


// upload image params

String image1,image2,image3;
 private ImageView img;
 private String selectedImagePath;
 /**
  * Three file paths, one per image slot; the shown code only fills slot 0, and a null slot is sent
  * as a null image parameter.
  */
 String[] imageUploadStrings;
 /**
  * Request codes that onActivityResult uses to tell gallery results (1) from camera results (2).
  */
 private static int RESULT_LOAD_IMAGE = 1;
 private static int REQUEST_IMAGE_CAPTURE = 2;
 /**
  * Counts camera launches; _get_fromcamera stops at 4, and onActivityResult only shows a capture
  * once this is at least 1.
  */
 int cameraImageCount = 0;
// Fb connect params 
 String fb_user_name, fb_user_email, fb_user_id;

 ImageView img_1, img_2, img_3;
 


@Override 
protected void onCreate(Bundle savedInstanceState) 
{
super.onCreate(savedInstanceState); 
setContentView(R.layout.activity_createalert);
	 

/**
* Getting stored user fb 
*/
pre_settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
adv_settings = getSharedPreferences(PREFS_NAME_ADv, MODE_PRIVATE);
editor  = pre_settings.edit(); 
user_curr_address = (TextView) findViewById(R.id.user_address); 
_alert_message    = (EditText) findViewById(R.id.alert_message); 
alertTitle = (EditText)findViewById(R.id.alert_title); 
img_1 = (ImageView)findViewById(R.id.create_alert_img1);
// Any of these may be null if they were never stored; fb_user_id is sent as user_id and written to
// the local table.
fb_user_id  		= pre_settings.getString("facebook_id", null);
fb_user_name  		= pre_settings.getString("facebook_name", null);
fb_user_email 		= pre_settings.getString("facebook_email", null);
/*	
 * Select alert type 
 */
 Spinner spinner = (Spinner) findViewById(R.id.spinner1);
 // List positions match spinner positions, which the listener relies on to map a selection back to
 // its text.
 categories = new ArrayList<String>();
 categories.add("None Selected");
 categories.add("Dharna");
 categories.add("Petrol Pump");
 categories.add("Firing");
 categories.add("Riot");
 categories.add("Traffic Jam");
 categories.add("Accident");
 categories.add("Sab Fenlanex hai");
 categories.add("Other");
 
 _select_camera_gallery_popup = (RelativeLayout)findViewById(R.id.select_camera_gallery_popup);
 // The camera/gallery chooser starts hidden; get_image_from_gallery shows it and each choice hides
 // it again.
 _select_camera_gallery_popup.setVisibility(View.GONE);
 // Creating adapter for spinner 
 
 ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
 // Drop down layout style - list view with radio button
 dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 // Attaching data adapter to spinner
 spinner.setAdapter(dataAdapter);
 
 spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	alertType  = categories.get(position);
        }
 
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
        
    });
 
// When no location provider is usable the user gets a settings prompt, but the coordinates are
// read right away in either case.
gps = new GPSTracker(CreatealertActivity_back.this);
if (gps.canGetLocation())
{
 
}
else
{
gps.showSettingsAlert();
}

latitude = gps.getLatitude();
longitude = gps.getLongitude();
// The coordinates go into the query string, e.g. lati=31.5&longi=74.3, and GetAddress is started
// right after to fetch the address.
url = "http://app-server.example/functions/getaddress?lati="+latitude+"&longi="+longitude;
System.out.println("URL : "+url); 
// make post call to get address 
new GetAddress().execute();	 


	   // image upload code
	 
	   imageUploadStrings = new String[3];
       img = (ImageView) findViewById(R.id.imageView2);
      
 // Map setup errors are caught so the rest of onCreate still runs; onResume calls initilizeMap
 // again afterwards.
 try
  {
   initilizeMap(); 
 } catch (Exception e)
 {
 e.printStackTrace();
 } 
 
create_alert = (Button)findViewById(R.id.btn_create_alert);
create_alert.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View arg0) {

	System.out.println("message lenght "+_alert_message.getTextSize());
	_alerttitle=alertTitle.getText(); 
  // The checks run in order: title, type, message present, message length. The first one that
  // fails shows its own toast and nothing is sent. For example, a titled alert of type Traffic Jam
  // with a 150-character message gets the 140-characters toast.
  if(_alerttitle.length() != 0 )
  {
  if(!alertType.equals("None Selected"))
  	{
  	if(_alert_message.length() != 0)
  	{
  		if(_alert_message.length() <= 140 )
  		{
  		
		System.out.println("facebook_id  :"+fb_user_id);
		System.out.println("facebook_name  :"+fb_user_name);
		System.out.println("facebook_email  :"+fb_user_email);
		System.out.println("Address "+curr_Address);
		System.out.println("Longi "+longitude);
		System.out.println("Lati "+latitude);
		System.out.println("select alert type : "+ alertType ); 
		System.out.println("select alert message : "+ _alert_message.getText()); 
		for(int x=0; x < imageUploadStrings.length; x++){

			System.out.println(imageUploadStrings[x]);
		}
		
		// Each slot is downscaled toward 182x130 and Base64-encoded; empty slots and unreadable
		// files give null.
		image1 = getbase64String(imageUploadStrings[0],182, 130);
		image2 = getbase64String(imageUploadStrings[1], 182, 130);
		image3 = getbase64String(imageUploadStrings[2], 182, 130);
		
		System.out.println(imageUploadStrings);
		System.out.println("image1 : "+image1);
		System.out.println("image2 : "+image2);
		System.out.println("image3 : "+image3);
		
		// The dialog is closed on success, on a JSON error, on HTTP failure, or if building the
		// request throws.
		final ProgressDialog progress = ProgressDialog.show(CreatealertActivity_back.this,"", "Please Wait...", true);
		try
		{ 
		String url = "http://app-server.example/index.php/functions/create_user_alert";
		// These keys are the form fields the create_user_alert endpoint receives; curr_Address may
		// still be null if the address lookup had not finished.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("alert_location", curr_Address);
		param.put("alert_title", alertTitle.getText().toString());
		param.put("alert_type", alertType);
		param.put("user_id", fb_user_id);
		param.put("alert_message", _alert_message.getText().toString());
		param.put("image1", image1);
		param.put("image2", image2);
		param.put("image3", image3);
		param.put("lati", String.valueOf(latitude));
		param.put("longi", String.valueOf(longitude));
	
	
		RequestParams params = new RequestParams(param);
		System.out.println("params:  "+params);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(CONNECTION_TIMEOUT);
		// Allows one retry in addition to the 7000 ms timeout.
		client.setMaxRetriesAndTimeout(1, CONNECTION_TIMEOUT);
		client.post(url, params, new AsyncHttpResponseHandler() {
			
		@Override
			public void onSuccess(String response) {
				try {
					// The reply must be a JSON object whose "Result" array holds the created alert
					// first; its "id" and "image1" are stored below.
					JSONArray jsonArray = new JSONObject(response).getJSONArray("Result");
					System.out.println("jsonArray : " + jsonArray);
					// keep the new alert for Your alerts: its id and picture name come from the answer
					JSONObject created = jsonArray.getJSONObject(0);
					// The row goes into the local alert table with the server id, the server's
					// image1 value and a local timestamp: abbreviated month, day, two-digit year,
					// then 24-hour time.
					SQLiteDatabase db1 = openOrCreateDatabase("Fenlanex.db", MODE_PRIVATE, null);
					db1.execSQL("INSERT INTO alert (alert_id, alert_title, image1, alert_message, alert_date, user_id) VALUES (?,?,?,?,?,?)",
							new Object[] { created.getString("id"), alertTitle.getText().toString(), created.getString("image1"),
									_alert_message.getText().toString(), new SimpleDateFormat("MMM, dd-yy HH:mm").format(new Date()), fb_user_id });
					db1.close();
					progress.dismiss();
					Toast.makeText(getApplicationContext(),"Your Alert has been Created Successfully ", Toast.LENGTH_SHORT).show();
	
				} catch (JSONException e) {
					// A malformed reply only closes the dialog; no toast is shown in this case.
					progress.dismiss();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network errors and non-success replies end here, so the user sees the failure
				// toast.
				progress.dismiss();
				Toast.makeText(getApplicationContext(), "Your Alert could not be Created", Toast.LENGTH_SHORT).show();
			}
		});
	
		} catch(Exception e){
			progress.dismiss();
			System.out.println(e);
		}
	  } else
  		{ 	
  		Toast.makeText(getApplicationContext(), "Alert Message . 140 Characters Allowed", Toast.LENGTH_LONG).show();
  		}
  		
  	}
  	else
  	{  
  	  Toast.makeText(getApplicationContext(), "Alert Message . required", Toast.LENGTH_LONG).show();
  	}
}
  else
  {
  Toast.makeText(getApplicationContext(), "Please select Alert Type", Toast.LENGTH_LONG).show();
  }

}
else 
{
Toast.makeText(getApplicationContext(), "Alert Title is required", Toast.LENGTH_LONG).show();
}
  
 }
 });
 
 
}



/**
 * Maps a position to its category text, stores it in alertType and shows it in a toast.
 */
public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
String item = parent.getItemAtPosition(position).toString(); 
alertType = categories.get(position).toString();
Toast.makeText(parent.getContext(), "Selected: " + item, Toast.LENGTH_LONG).show();

} 
public void onNothingSelected(AdapterView<?> arg0) {

}
///// Google map Code

// Google Map private 
private GoogleMap googleMap;
/**
 * Created in onCreate and read by initilizeMap, so the map can only be built after that.
 */
GPSTracker gps; 


private void initilizeMap() {

	// Building only while googleMap is null means repeat calls from onResume do nothing once a map
	// exists, but they retry if getMap returned null earlier.
	if (googleMap == null) {

		
		GoogleMapOptions gmOptions = new GoogleMapOptions();
		gmOptions.mapType(GoogleMap.MAP_TYPE_NORMAL)
		.compassEnabled(false)
		.rotateGesturesEnabled(false)
		.tiltGesturesEnabled(false);
	  
		double longi, lati; 
		longi = gps.getLongitude();
		lati  = gps.getLatitude();
		System.out.println("Longi: "+ longi +" Lati: "+lati+" "+pre_settings.getString("title", ""));
		googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		// create marker
		
		if (googleMap != null) {
		// Places a marker at the GPS fix, titled from the "title" preference (empty if unset),
		// then moves the camera to zoom 14 around it.
		googleMap.addMarker(new MarkerOptions().position(new LatLng(lati, longi)).title(pre_settings.getString("title", "")));
		  googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lati, longi), 14f)); 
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
// End google map 


//// Image Upload Code 

public void get_image_from_gallery(View v)
{
// Only shows the chooser; the picker itself starts from _get_fromcamera or _get_fromGallery.
_select_camera_gallery_popup.setVisibility(View.VISIBLE); 

}

 
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  
     super.onActivityResult(requestCode, resultCode, data);
     
     // Camera results carry a small thumbnail in the "data" extra. It is saved to MediaStore to
     // get a content URI and then resolved to a file path, so camera and gallery pictures both end
     // up as paths that getbase64String can read.
     if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && data != null) 
     {
    	 // Get full image path   >>
    	 
    	 Uri selectedImage = data.getData();
    	 Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
    	 
    	  Uri tempUri = getImageUri(getApplicationContext(), imageBitmap);
    	  File finalFile = new File(getRealPathFromURI(tempUri)); 
    
    	   ImageView imageView = null;
    	   
    	   // Every capture goes to slot 0 and img_1, so a later capture replaces the earlier one.
    	   if(cameraImageCount >= 1) {
   			
   	     	 imageView = (ImageView) findViewById(R.id.create_alert_img1);
   	     	imageUploadStrings[0] =  finalFile.toString();
   	     	
   	         }
    	   
        try {
			imageView.setImageBitmap(decodeUri(Uri.fromFile(finalFile)));
			_select_camera_gallery_popup.setVisibility(View.GONE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    
     }
     
     
     
     else if(requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && resultCode != RESULT_CANCELED) 
     {
    	 
    	 
    	 	  // The picked URI is turned into a file path. The array has one element, so index is
    	 	  // 0 on the only pass and the picture fills slot 0 and img_1.
    	 	  String[] all_path = { getRealPathFromURI(data.getData()) };
    	 
    	      System.out.println(all_path);
        	  int index =0;
        	  for (String string : all_path) 
        	    {
        		
        		  System.out.println(string);
        		  Uri selectedImage_ = Uri.fromFile(new File(string));
      	 
      	    	  ImageView imageView = null;
      	    	  if(index == 0)
      	    		{   
      			      imageView = (ImageView) findViewById(R.id.create_alert_img1);
      	    	      imageUploadStrings[0] =string.toString(); 
      	    		}
      	    	  
      	     	    try {
      					imageView.setImageBitmap(decodeUri(selectedImage_));
      				} catch (FileNotFoundException e) {
      					e.printStackTrace();
      				}
      	    	  	index++; 
        		
			}
       	    
     }
     

 }

 
 /**
  * Samples the picture down by a power of two for the preview, stopping when one more halving
  * would take either side under 100 pixels. For example, 1000x800 halves to 500x400, 250x200 and
  * 125x100; the next halving gives 62, which is below 100, so scale is 8 and the preview is about
  * 125x100.
  */
 private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
	  //  Decode image size
	  BitmapFactory.Options o = new BitmapFactory.Options();
	  // The first pass reads only the dimensions; the stream is opened again for the real decode
	  // because the first one has already been read.
	  o.inJustDecodeBounds = true;
	  BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o);
	
	  // The new size we want to scale to
	  final int REQUIRED_SIZE = 100;
	
	  // Find the correct scale value. It should be the power of 2.
	  int width_tmp = o.outWidth, 
			  height_tmp = o.outHeight;
	  int scale = 1;
	  
	  while (true) {
	  if (width_tmp / 2 < REQUIRED_SIZE
	  || height_tmp / 2 < REQUIRED_SIZE) {
	  break;
	  }
	  width_tmp /= 2;
	  height_tmp /= 2;
	  scale *= 2;}
	
	  // Decode with inSampleSize
	  BitmapFactory.Options o2 = new BitmapFactory.Options();
	  o2.inSampleSize = scale;
	  return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, o2);
 
}


 
 /**
  * Stores the bitmap in the MediaStore images collection and parses the content URI string that
  * insertImage returns.
  */
 public Uri getImageUri(Context inContext, Bitmap inImage) {
	  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	  inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	  String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
	  return Uri.parse(path);
	  
	}
 
/**
 * Takes the first row the provider returns and reads its MediaStore DATA column, so it only works
 * for providers that expose that column.
 */
public String getRealPathFromURI(Uri uri) {
	  Cursor cursor = getContentResolver().query(uri, null, null, null, null); 
	  cursor.moveToFirst();
	  int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
	  String path = cursor.getString(idx);
	  cursor.close();
	  return path;
	}

//Get address API 
	public class GetAddress extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Shows a dialog that can't be cancelled while the address is fetched.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		   pDialog = new ProgressDialog(CreatealertActivity_back.this);
		   pDialog .setMessage("Getting your current address, please wait");
		   pDialog .setCancelable(false);
		   pDialog .setIndeterminate(true);
		   pDialog .setCanceledOnTouchOutside(false);
		   pDialog .show(); 
		}
		  
		@Override
		protected Void doInBackground(Void... arg0) { 
	    // Runs off the UI thread. If the reply parses, each entry in "Result" overwrites
	    // curr_Address, so the last entry's "address" is the one kept.
	    ServiceHandler sh = new ServiceHandler();
		// Making a request to url and getting response
		
		String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET); 
		Log.d("Response: ", "> "+ jsonStr); 
		if (jsonStr != null && jsonStr != "error")
		{
		try
		{ 
		
			// Getting JSON Array node
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray contacts = jsonObj.getJSONArray("Result");
			// looping through all address entries
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject c = contacts.getJSONObject(i);
				curr_Address = c.getString("address");
				
			}  
							
		} catch (JSONException e) 
		{
		e.printStackTrace();
		}
		} else
		{
			// Dismiss the progress dialog
			pDialog.dismiss();
		}
		return null; 
		
	}

@Override
protected void onPostExecute(Void result) {
   // Back on the UI thread: the dialog closes and the address label shows whatever curr_Address
   // holds.
   super.onPostExecute(result);
   System.out.println("Current user address : "+ curr_Address);
   // Dismiss the progress dialog
   pDialog.dismiss();
   user_curr_address.setText(curr_Address);
   // Repeats the 140-character limit that the submit handler enforces.
   if( _alert_message.getText().length() > 140 )
   {
	   Toast.makeText(getApplicationContext(), "140 character allowed", Toast.LENGTH_LONG).show();
   }
   
 }
}
/**
 * Closes this screen and opens MainActivity, the same as the back button.
 */
public void btn_close(View v)
   			{
   		finish();
   		Intent intent = new Intent(CreatealertActivity_back.this,MainActivity.class);
   		startActivity(intent);
   		super.onBackPressed();
			}
	   @Override
	   public void onBackPressed()
	   	{
			finish();
		Intent intent = new Intent(CreatealertActivity_back.this,MainActivity.class);
		startActivity(intent);
		super.onBackPressed();
		}


/* Alert popup code */

public void close_popup(View v)
{
 _select_camera_gallery_popup.setVisibility(View.GONE); 
}
/* Open File Browser (Camera And sd card Image) */
public void _get_fromcamera(View v)
{
   _select_camera_gallery_popup.setVisibility(View.GONE);
	 System.out.println(" cameraImageCount : > " + cameraImageCount);
	 // Allows at most four camera launches; the count goes up before the camera opens, even when
	 // no camera app is found.
	 if(cameraImageCount == 4)
	 {
		Toast.makeText(getApplicationContext(), "Max Image Selection limit end", Toast.LENGTH_LONG).show();
	 }
	 else
	 {
		 cameraImageCount++;
		   // get data from camera 
		 
		    Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		    // resolveActivity returns null when no app handles ACTION_IMAGE_CAPTURE, and in that
		    // case nothing is started.
		    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
		        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
		    } 
	 }
	
}
public void _get_fromGallery(View v)
{
	   _select_camera_gallery_popup.setVisibility(View.GONE);
	   // Opens the picker on external images; the result returns to onActivityResult with request
	   // code 1.
	   Intent i = new Intent(Intent.ACTION_PICK, 
               android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
			startActivityForResult(i, RESULT_LOAD_IMAGE);
}

	/* End Feature media upload popup */
/* image Base64  Encode code  */

public String getbase64String(String src, int width, int height) {
	// Returns null for an empty slot or a file that can't be decoded, otherwise the downscaled
	// bitmap as PNG bytes in Base64; PNG is lossless, so the quality value 50 has no effect.
	System.out.println("Src : "+src);
	// no image chosen for this slot
	if (src == null) {
		return null;
	}
	File file = new File(src);
	System.out.println("Src : "+file);
	Bitmap bitmapImg = decodeImage(file,width,height); 
	if (bitmapImg == null) {
		return null;
	}
	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	   bitmapImg.compress(Bitmap.CompressFormat.PNG, 50, stream);
	   // Base64.DEFAULT wraps the output with line breaks every 76 characters.
	   return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
	}

//decodes image and scales it to reduce memory consumption
public Bitmap decodeImage(File f,int WIDTH, int HIGHT){
	// Any failure, including a missing file, leaves b1 null, which getbase64String treats as no
	// image.
	Bitmap b1 = null;
	try {

	BitmapFactory.Options o = new BitmapFactory.Options();
	o.inJustDecodeBounds = true;
	FileInputStream fis = new FileInputStream(f);
	BitmapFactory.decodeStream(fis, null, o);
	fis.close();
	int REQUIRED_WIDTH = WIDTH;
	int REQUIRED_HIGHT = HIGHT;
	int scale = 1;
	// Doubles scale while both sides would still reach the target after another halving. For
	// example, 1600x1200 against 182x130 goes to scale 2 (800x600), then 4 (400x300), then 8
	// (200x150). The next check gives a width of 100, which is below 182, so scale stays 8 and the
	// bitmap is about 200x150.
	while (o.outWidth / scale / 2 >= REQUIRED_WIDTH
	&& o.outHeight / scale / 2 >= REQUIRED_HIGHT)
	scale *= 2;

	BitmapFactory.Options o2 = new BitmapFactory.Options();
	o2.inSampleSize = scale;
	fis = new FileInputStream(f);
	b1 = BitmapFactory.decodeStream(fis, null, o2);
	fis.close();

	} catch (Exception e) {}

	return b1;
}
	 
}
