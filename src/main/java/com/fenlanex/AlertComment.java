/*
 * Lists the comments stored locally for one alert and lets the current user post new ones.
 * onCreate reads the user and alert ids from the Current_user_info preferences, loads the matching
 * alert_comments rows into the pipe-joined rows array, and hands that array to ItemAdapter, which
 * splits each entry to fill a row with name, comment, date and a profile picture. Posting goes to
 * the remote create_alert_comment endpoint first and, on success, inserts the same comment into
 * the local database and reloads the screen through onRestart, which starts a fresh instance so
 * onCreate re-reads the table.
 */
package com.fenlanex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class AlertComment extends AbsListViewBaseActivity {

	/**
	 * Input box whose text is the body of a new comment, read both when posting and again when
	 * storing the local copy.
	 */
	TextView txt_comments;

	ConnectionDetector cd;
	
	Boolean isInternetPresent = false;

	/**
	 * Reused for the SQL query text and for the endpoint addresses; the delete thread and
	 * add_to_comments read whatever value it holds at the moment they run.
	 */
	String url;
	String alert_id_comment;
	String catid;

	// We create our own shared preference structure
	public static final String PREFS_NAME = "Current_user_info";
	static SharedPreferences pre_settings;
	SharedPreferences.Editor editor;

	DisplayImageOptions options;
	/**
	 * Scratch result of splitting a rows entry, reassigned by getView and by the dialog handlers.
	 */
	String[] separated;
	String user_id,user_name;
	/**
	 * One entry per comment of the current alert, each the six columns joined by '|' in the order
	 * ID, alert_id, user_id, comment, date, user_name, so index 3 is the text and index 5 the
	 * name.
	 */
	String[] rows;
	/**
	 * Milliseconds, used both as the request timeout and as the retry timeout in add_to_comments.
	 */
	private static final int CONNECTION_TIMEOUT = 7000;
	String list_for;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_comment);

		pre_settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = pre_settings.edit();
		// Empty strings are the defaults when the keys are absent, so a user with no stored
		// profile posts with an empty id and name.
		user_id=pre_settings.getString("facebook_id", "");
		user_name=pre_settings.getString("fb_name", "");
		Button comment=(Button)findViewById(R.id.btn_add_comment);
		comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The connectivity check is repeated inside add_to_comments, so a connection lost
				// between the two checks still ends in the toast.
				cd = new ConnectionDetector(getApplicationContext());
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent)
				{
					add_to_comments();
				} 
				else 
				{
					Toast.makeText(getApplicationContext(),"Intenet Connection not available", Toast.LENGTH_LONG).show();	
				}

			}
		});
		// Selects which alert's comments are listed and which alert new comments are attached to.
		alert_id_comment=pre_settings.getString("alert_id_comment", "").toString();
		txt_comments=(TextView)findViewById(R.id.txt_comments);
		user_id = pre_settings.getString("facebook_id", "").toString();
		String DBNAME = "Fenlanex.db";
		SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
		try 
		{

			// The alert id is bound as a parameter rather than concatenated, so quotes in it
			// cannot change the query.
			url="SELECT * FROM alert_comments where alert_id=?";

			Cursor cursor = db1.rawQuery(url, new String[] { alert_id_comment });
			if (cursor != null) 
			{
				int i=0;
		        // Sized from the cursor count before iterating, so each row gets one slot and i
		        // ends equal to rows.length; with no matching rows the array is empty and the list
		        // shows nothing.
		        rows = new String[cursor.getCount()];
				if (cursor.moveToFirst()) 
				{
					do {
						// Fields are joined with '|' so later code can split them back; this
						// assumes no stored value itself contains '|', otherwise the indices used
						// by getView would shift.
						String temp=cursor.getString(cursor.getColumnIndex("ID")).toString()+"|";
						temp=temp+cursor.getString(cursor.getColumnIndex("alert_id")).toString()+"|";
                        temp=temp+cursor.getString(cursor.getColumnIndex("user_id")).toString()+"|";
                        temp=temp+cursor.getString(cursor.getColumnIndex("comment")).toString()+"|";
                        temp=temp+cursor.getString(cursor.getColumnIndex("date")).toString()+"|";
						temp=temp+cursor.getString(cursor.getColumnIndex("user_name")).toString();

						System.out.println(temp);
						
						rows[i]=temp.toString();
						System.out.println(temp);
						i++;
					} while (cursor.moveToNext());
				}
				System.out.println(i);
				cursor.close();
			}
		}
		catch (Exception e) {
			System.out.println(e);

		}
		db1.close();
		System.out.println("rows:length "+ rows.length);
		System.out.println("rows:length " +rows);

		// Must run before the adapter asks imageLoader to display anything, because the loader is
		// configured only here.
		initImageLoader(getApplicationContext());

		// Each avatar shows news_thumb1 while loading, for an empty URI, or on failure; loaded
		// bitmaps are cached in memory and on disk and drawn with corners rounded at a 50-pixel
		// radius.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.news_thumb1)
		.showImageForEmptyUri(R.drawable.news_thumb1)
		.showImageOnFail(R.drawable.news_thumb1).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(50)).build();

		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new ItemAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Closing here finishes this screen and explicitly opens a new AlertDetails; onBackPressed
	 * below does the same before the base Back handling.
	 */
	public void btn_close(View v)
	{
		finish();
		Intent intent = new Intent(this, AlertDetails.class);
		startActivity(intent);
	}
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(this, AlertDetails.class);
		startActivity(intent);
		super.onBackPressed();
	}

	/**
	 * Offers Delete, Edit and Cancel for the comment at position, an index into rows.
	 */
	private void showOptionsDialog(int position) {
		AlertDialog.Builder altBx = new AlertDialog.Builder(AlertComment.this);
		altBx.setTitle("Fenlanex");
		altBx.setMessage("What do you want ?");

		separated=rows[position].toString().split("\\|");

		// Built when the dialog opens; the Delete thread reads the shared url field later, when it
		// actually runs.
		url="http://alerts-service.example/functions/delete_alert?id="+alert_id_comment;
		System.out.println(url);

		altBx.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				String DBNAME = "Fenlanex.db";
				SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
				try 
				{
					// Index 0 of the split entry is the comment's ID column, so only that one
					// local row is removed.
					db1.execSQL("Delete from alert_comments where ID=? ", new Object[] { rows[position].split("\\|")[0] });
				}
				catch (Exception e) {
					System.out.println(e);

				}
				db1.close();
				// The POST runs off the main thread because Android forbids network calls on the
				// UI thread; the response body is only closed, never read.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							DefaultHttpClient httpClient = new DefaultHttpClient();				
							HttpPost httpPost = new HttpPost(url);

							HttpResponse httpResponse = httpClient.execute(httpPost);
							HttpEntity entity = httpResponse.getEntity();
							entity.getContent().close();
							httpClient.getConnectionManager().shutdown();
						}

						catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						catch (ClientProtocolException e) {
							e.printStackTrace();
						}

						catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
				// Reloads the list from the database right after the local delete, without waiting
				// for the server call to finish.
				onRestart();
			}
		});
		altBx.setNeutralButton("Edit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(rows[position]);
				String temp=rows[position].toString();
				separated=temp.split("\\|");
				// Rebuilds the first five fields, everything but user_name, only for the log line
				// below.
				temp=separated[0].toString()+"|";
				temp=temp+separated[1]+"|";
				temp=temp+separated[2]+"|";
				temp=temp+separated[3]+"|";
				temp=temp+separated[4];

				System.out.println("image details :- >"+temp.toString());

				// separated[1] is the alert_id column, stored under edit_alert_id before
				// EditAlertDetails is opened.
				editor.putString("edit_alert_id" , separated[1]);
				editor.commit();
				Intent intent = new Intent(AlertComment.this, EditAlertDetails.class);
				startActivity(intent);
			}
		});
		altBx.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				altBx.setCancelable(true);
			}
		});
		altBx.create().show();
	}

	/**
	 * Configures the shared ImageLoader singleton: lowered thread priority, one cached size per
	 * image in memory, MD5-hashed disk cache file names, and LIFO order so the most recently
	 * requested rows load first while scrolling.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI is shown; displayedImages is
	 * static and synchronized, so the record is shared across adapters and loader threads and a
	 * recycled row showing the same picture appears without the fade.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Backs the list directly with rows; items and ids are just positions into that array.
	 */
	class ItemAdapter extends BaseAdapter {

		private class ViewHolder {
			public TextView text;
			public ImageView image;
			public TextView txtdate;
			public TextView alert_message;
		}

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {
			return rows.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered and caches its child views in a
			// ViewHolder tag, so later calls skip findViewById.
			if (convertView == null) {
				vi = getLayoutInflater().inflate(R.layout.row_alert_item, parent,false);
						holder = new ViewHolder();
						holder.text = (TextView) vi.findViewById(R.id.alet_comment_title);
						holder.image = (ImageView) vi.findViewById(R.id.alert_img_comment);
						holder.txtdate = (TextView) vi.findViewById(R.id.alet_commnet_date);

						vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}

			String temp=rows[position].toString();
			separated=temp.split("\\|");
			
			System.out.println("Separated  : "+separated[1]);
			System.out.println("Separated  : "+separated[2]);
			System.out.println("Separated  : "+separated[3]);
			// htmlEncode escapes user text before Html.fromHtml, so a comment like a<b is encoded
			// to a&lt;b and displays as a<b instead of being parsed as a tag; only the name is
			// bolded.
			String html="<b>"+TextUtils.htmlEncode(separated[5])+"</b> : "+ TextUtils.htmlEncode(separated[3]);
			holder.text.setText(Html.fromHtml(html));

			holder.txtdate.setText(separated[4]);

			// separated[2] is the user_id column, used as the profile id in the picture URL.
			String urlConstruct=	"https://graph.facebook.com/"+separated[2]+"/picture?type=large&access_token=YOUR_ACCESS_TOKEN";
			System.out.println(url);
			URL url=null;
			try {
				url = new URL(urlConstruct);
				System.out.println(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			imageLoader.displayImage(url.toString(), holder.image, options,
					animateFirstListener);

			return vi;
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}
	/**
	 * Returns true for every item, marking each selection as handled with no action taken.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}
	// This method is to change the android menu's background
	protected void setMenuBackground() {

		// Intercepts only the framework's icon-menu item view; returning null for every other name
		// lets the inflater create those views normally. A LayoutInflater accepts a factory only
		// once, so this has effect only if none was set before.
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
		    public View onCreateView(String name, Context context, AttributeSet attrs) {

			    if ( name.equalsIgnoreCase( "com.android.internal.view.menu.IconMenuItemView" ) ) {
			        try { // Ask our inflater to create the view
			            LayoutInflater f = getLayoutInflater();
			            // A null prefix is passed because the intercepted name is already fully
			            // qualified.
			            final View view = f.createView( name, null, attrs );
			            // Styling is posted so it runs after the view has been set up
			            new Handler().post( new Runnable() {
			                public void run() {
			                    // sets the background color
			                    view.setBackgroundColor( Color.BLUE );
			                    // sets the text color
			                    ( (TextView) view).setTextColor(Color.WHITE);
			                    // sets the text size
			                    ( (TextView) view).setTextSize( 18 );
			                }
			            } );
			            return view;
			        }
			        catch ( InflateException e ) {}
			        catch ( ClassNotFoundException e ) {}
			    }
			    return null;
		    }
		} );
	}

	/**
	 * Besides the system call, the delete and post paths invoke this directly; it starts a new
	 * instance of this activity and finishes the current one, so onCreate runs again and rows is
	 * rebuilt from alert_comments.
	 */
	protected void onRestart() {
		super.onRestart();
		// Reload this screen without a transition animation
		Intent intent = new Intent(this, AlertComment.class);
		startActivity(intent);
		overridePendingTransition (0, 0);
		finish();

	}

	private void add_to_comments()
	{

		url="http://alerts-service.example/functions/create_alert_comment";
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent)
		{
			System.out.println(url);
			// Abbreviated month, day, two-digit year and 24-hour time, sent as the comment's date.
			SimpleDateFormat sdf = new SimpleDateFormat("MMM, dd-yy HH:mm");
			String currentDateandTime = sdf.format(new Date());

			HashMap<String, String> param = new HashMap<String, String>();

			param.put("alert_id", alert_id_comment); 
			param.put("user_id", user_id);
			param.put("user_name", user_name);
			param.put("comment",txt_comments.getText().toString());
			param.put("date",currentDateandTime);
			// The map's five entries are sent as form parameters of the POST.
			RequestParams params =new RequestParams(param);

			System.out.println(params);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(CONNECTION_TIMEOUT);
			// At most one retry, with the same 7000 ms timeout.
			client.setMaxRetriesAndTimeout(1, CONNECTION_TIMEOUT);
			client.post(url, params,new AsyncHttpResponseHandler() {

				public void onSuccess(String response) {
					// the server accepted the comment, so store it in the local database too
					String DBNAME = "Fenlanex.db";
					SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
					try
					{
						// The timestamp is recomputed at insert time, so the local date can differ
						// from the posted one by the duration of the request.
						SimpleDateFormat sdf = new SimpleDateFormat("MMM, dd-yy HH:mm");
						String currentDateandTime = sdf.format(new Date());

						// Placeholders bind the values, so quotes in a comment cannot break the
						// statement.
						String insertQuery = "INSERT INTO alert_comments (alert_id , user_id ,comment ,date ,user_name)  VALUES (?,?,?,?,?);";								
						System.out.println("Str : " + insertQuery);
						db1.execSQL(insertQuery, new Object[] { alert_id_comment, user_id, txt_comments.getText().toString(), currentDateandTime, user_name });

						// Reloads only after a successful insert; if the insert throws, the screen
						// stays as it was and the error is just printed.
						onRestart();
					}
					catch (Exception e) {
						System.out.println(e.toString());
					}

					db1.close();

				}
			});

		}

		else {

			Toast.makeText(getApplicationContext(),"Intenet Connection not available", Toast.LENGTH_LONG).show();	
		}

	}

	/**
	 * Returns null for a null or recycled bitmap. Otherwise the canvas grows by borderWidth in
	 * each dimension and the picture is clipped to a circle whose radius is half the smaller side:
	 * for a 100x80 bitmap with border 10 the canvas is 110x90, the circle is centred at (55,45)
	 * with radius 45, and the blue stroke is drawn at radius 40 so its 10-pixel width spans 35 to
	 * 45, staying inside the canvas.
	 */
	public static Bitmap getCircularBitmapWithWhiteBorder(Bitmap bitmap, int borderWidth) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}

		final int width = bitmap.getWidth() + borderWidth;
		final int height = bitmap.getHeight() + borderWidth;

		Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// CLAMP repeats edge pixels, so the extra borderWidth strip right of and below the image
		// is filled with its last column and row.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);

		Canvas canvas = new Canvas(canvasBitmap);
		float radius = width > height ? height / 2f : width / 2f;
		canvas.drawCircle(width / 2, height / 2, radius, paint);
		// draw a border circle around the bitmap
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(borderWidth);
		canvas.drawCircle(width / 2, height / 2, radius - borderWidth/ 2, paint);
		return canvasBitmap;
	}

}
