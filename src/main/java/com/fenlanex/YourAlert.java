/*
 * Lists the current user's saved alerts from the local SQLite table alert and lets the user delete
 * one, edit one or delete them all, sending each delete to the server as well. onCreate reads the
 * user id from shared preferences and packs each matching row into a pipe-joined string in rows.
 * It then hands rows to ItemAdapter, which splits each string again to fill the item view and load
 * the thumbnail through the shared ImageLoader. Delete actions remove rows locally, post the
 * stored url on a background thread, then call onRestart, which starts a fresh copy of this screen
 * and finishes this one so rows is rebuilt.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class YourAlert extends AbsListViewBaseActivity {
	 /**
	  * One packed string per alert row, in query order; a list position equals the index here, so
	  * the adapter and the dialog both look rows up by position.
	  */
	 String[] rows;
	 /**
	  * Scratch array holding the last split row; the adapter overwrites it on each getView and so
	  * do the dialog handlers.
	  */
	 String[] separated;
	 DisplayImageOptions options;
/**
 * Preference file read for facebook_id and written with edit_alert_id before the edit screen
 * opens.
 */
public static final String PREFS_NAME = "Current_user_info";
SharedPreferences.Editor editor;
/**
 * Static, so every instance of this screen shares the last preferences handle assigned in
 * onCreate.
 */
static SharedPreferences pre_settings;
String list_for;
String user_id;
/**
 * Holds the SQL text in onCreate, then the server address the next delete thread posts; the thread
 * reads the field when it runs, not when it is created.
 */
String url;
String catid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_your_alert);
		pre_settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = pre_settings.edit();
		// Falls back to an empty string when no id is stored, so the query below then matches only
		// rows whose user_id is empty.
		user_id=pre_settings.getString("facebook_id", "");
				
		Button btn=(Button)findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteall();
				
			}
		});
		
		list_for=pre_settings.getString("fav_hist", "").toString();
		String DBNAME = "Fenlanex.db";
		SQLiteDatabase mydatabase1 = openOrCreateDatabase(DBNAME,
				Context.MODE_PRIVATE, null);
	
		try {

			System.out.println(list_for);
			 // user_id is bound as a query argument rather than concatenated into the SQL text.
			 url = "SELECT * FROM alert where user_id=?";
			Cursor c = mydatabase1.rawQuery(url, new String[] { user_id });
			
		if (c != null) {
				int index = 0;
				// Sized from getCount before the loop so index never runs past the array; with
				// zero rows the array is empty, which triggers the finish below.
				rows = new String[c.getCount()];
				if (c.moveToFirst()) {
					do {
						// Each row is packed as ID|alert_id|title|image url|message|date
						String temp = "";
						String holder = c.getString(c.getColumnIndex("ID")).toString();
						temp += holder + "|";
						holder = c.getString(c.getColumnIndex("alert_id"))
								.toString();
						temp += holder + "|";
						holder = c.getString(c.getColumnIndex("alert_title"))
								.toString();
						temp += holder + "|";
						// image1 holds a file name, and prefixing the uploads path turns it into
						// the URL the image loader fetches.
						holder = "http://app-beta.example/uploads/"
								+ c.getString(c.getColumnIndex("image1"))
								.toString();
						temp += holder + "|";
						holder = c.getString(c.getColumnIndex("alert_message"))
								.toString();
						temp += holder + "|";
						holder = c.getString(c.getColumnIndex("alert_date"))
								.toString();
						temp += holder;
						System.out.println(temp);
						rows[index]=temp.toString();
						System.out.println(temp);
						index++;
						
					} while (c.moveToNext());
				}
				System.out.println(index);
				c.close();
			}
		}
		catch(Exception e){
			System.out.println(e);
		}
		mydatabase1.close();
		
		System.out.println("rows:length "+rows.length);
		 System.out.println("rows:length "+rows);
		// The process-wide ImageLoader must be initialised before the adapter is attached, because
		// getView calls displayImage.
		initImageLoader(getApplicationContext());
		// finish only schedules closing, so the setup below still runs and the adapter simply
		// reports zero items; the fade-in record is cleared so images animate again on a later
		// visit.
		if(rows.length==0){
			 Toast.makeText(getApplicationContext(), "No Alert Added Yet.", Toast.LENGTH_LONG).show();
			 AnimateFirstDisplayListener.displayedImages.clear();
				finish();
		}
		// One placeholder drawable covers loading, an empty URI and a failure; images are cached
		// in memory and on disk and drawn with 5-pixel rounded corners.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.news_thumb1)
		.showImageForEmptyUri(R.drawable.news_thumb1)
		.showImageOnFail(R.drawable.news_thumb1).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(5)).build();
		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new ItemAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight to a rows index, since getItem and getItemId both
				// return the position.
				showOptionsDialog(position);
			}
		});
	}
	public void btn_close(View v){
		
		finish();
	}
	@Override
	public void onBackPressed() {
		// Starts MainActivity first, then lets default back handling finish this screen.
		Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);

		super.onBackPressed();
	}
	private void showOptionsDialog(final int position) {
		final AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Fenlanex");
		altBx.setMessage("What do you want ?");
		// The pipe is escaped because split takes a regex, and a bare | would match the empty
		// string between every character.
		separated = rows[position].toString().split("\\|");
	 // Index 1 is alert_id, which keys the server delete, while the local delete uses ID at index
	 // 0; a row "7|42|…" removes local ID 7 and posts id=42.
	 url="http://app-beta.example/functions/delete_alert?id="+separated[1];
		System.out.println(url);
		altBx.setPositiveButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String DBNAME = "Fenlanex.db";
						SQLiteDatabase mydatabase1 = openOrCreateDatabase(DBNAME,
								Context.MODE_PRIVATE, null);

						try {
							// the rows may have been rebuilt, and separated overwritten, since the dialog opened
							separated = rows[position].toString().split("\\|");
							mydatabase1.execSQL("Delete from alert where ID=?",
									new Object[] { separated[0] });

						} catch (Exception e) {
							System.out.println(e);
						}
						mydatabase1.close();
						
						// HTTP runs off the UI thread because Android rejects network calls on the
						// main thread; errors are only printed, and the local row is already gone
						// whatever the server answers.
						Thread deleteall = new Thread(new Runnable() {

							@Override
							public void run() {

								try {

									DefaultHttpClient httpClient = new DefaultHttpClient();
									// Reads the url field at run time; it was set when this dialog
									// was built.
									HttpPost httpPost = new HttpPost(url);
									HttpResponse httpResponse = httpClient
											.execute(httpPost);

									HttpEntity httpEntity = httpResponse
											.getEntity();
									// Closing the content stream and shutting down the connection
									// manager releases the connection; the response body is never
									// read.
									httpEntity.getContent().close();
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
						deleteall.start();
						// A direct call that reopens the screen at once, without waiting for the
						// server thread, so the rebuilt list reflects only the local delete.
						onRestart();
					}
				});
		// The rejoined string of the first five fields is only logged; what reaches the edit
		// screen is edit_alert_id in shared preferences.
		altBx.setNeutralButton("Edit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				System.out.println(rows[position]);
				String temp = rows[position].toString();
				separated = temp.split("\\|");
				temp = "";
				temp += separated[0].toString() + "|";
				temp += separated[1] + "|";
				temp += separated[2] + "|";
				temp += separated[3] + "|";
				temp += separated[4];
				System.out.println("image details :- >" + temp.toString());

				editor.putString("edit_alert_id",separated[1]);
				// commit writes synchronously, so the value is stored before EditAlertDetails is
				// started.
				editor.commit();
				Intent intent = new Intent(YourAlert.this,
						EditAlertDetails.class);

				YourAlert.this.startActivity(intent);

			}
		});
		altBx.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Dialog buttons dismiss the dialog themselves, so Cancel closes it with
						// no other effect.
						altBx.setCancelable(true);
					}
				});
		altBx.create().show();
	}
	/**
	 * Asks for confirmation, then removes every local alert for user_id, posts the delete-all
	 * address with the same id, and reopens the screen.
	 */
	private void deleteall() {
		
		final AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Fenlanex");
		altBx.setMessage("Are you sure you want to delete all ?");
		
		 // Set when the dialog is built, so the thread started under Yes posts the delete-all
		 // address.
		 url="http://app-beta.example/functions/delete_all_alert?id="+user_id;
		altBx.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String DBNAME = "Fenlanex.db";
						SQLiteDatabase mydatabase1 = openOrCreateDatabase(DBNAME,
								Context.MODE_PRIVATE, null);

						try {
							// Uses the same filter as the onCreate query, so every listed row is
							// removed.
							mydatabase1.execSQL("Delete from alert where user_id=?", new Object[] { user_id });

						} catch (Exception e) {
							System.out.println(e);
						}
						mydatabase1.close();
						
						Thread deleteall = new Thread(new Runnable() {

							@Override
							public void run() {

								try {

									DefaultHttpClient httpClient = new DefaultHttpClient();
									HttpPost httpPost = new HttpPost(url);
									HttpResponse httpResponse = httpClient
											.execute(httpPost);

									HttpEntity httpEntity = httpResponse
											.getEntity();
									httpEntity.getContent().close();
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
						deleteall.start();
						onRestart();
					}
				});
		altBx.setNeutralButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("Cancel");
			}
		});
		altBx.show();
		
		
	}
	/**
	 * Configures the singleton ImageLoader with low-priority threads, one cached size per image in
	 * memory, MD5-named disk cache files, the most recently queued images loaded first, and debug
	 * logging.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		 ImageLoader.getInstance().init(config);
	}
	/**
	 * Returning true while adding no items leaves the options menu empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reports every item as handled without taking any action.
		return true;
	}
	/**
	 * Installs an inflater factory that builds the platform's internal icon-menu item view itself
	 * and, on the next main-loop pass, colours it blue with white 18-sp text; any other view name
	 * returns null so default inflation proceeds.
	 */
	protected void setMenuBackground() {getLayoutInflater().setFactory(new LayoutInflater.Factory() {public View onCreateView(String name, Context context, AttributeSet attrs) {if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {try {LayoutInflater li = getLayoutInflater();final View view = li.createView(name, null, attrs);new Handler().post(new Runnable() {public void run() {view.setBackgroundColor(Color.BLUE);((TextView)view).setTextColor(Color.WHITE);((TextView)view).setTextSize(18);  }});return view;} catch (InflateException e) {
	} catch (ClassNotFoundException e) {}}return null;}});}
	 /**
	  * Reads the enclosing rows array directly, so a rebuilt screen gets a new adapter rather than
	  * a refreshed one.
	  */
	 class ItemAdapter extends BaseAdapter {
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
			 
					 View view = convertView;
					 ViewHolder holder;
					 // A new view is inflated, and its four child lookups cached in a ViewHolder
					 // tag, only when there is no recycled view to reuse.
					 if (convertView == null) {
							view = getLayoutInflater().inflate(R.layout.item_your_alert, parent, false);
						
							holder = new ViewHolder();
							holder.text = (TextView) view.findViewById(R.id.your_alert_title);
							holder.image = (ImageView) view.findViewById(R.id.youalertImg);
							holder.txtdate=(TextView) view.findViewById(R.id.your_alert_date);
							holder.alert_message=(TextView) view.findViewById(R.id.your_alert_message);
							view.setTag(holder);
						} 
					 else {
							holder = (ViewHolder) view.getTag();
						 }
					 
					String temp = rows[position].toString();
						// Fields by index: 2 is the title, 3 the image URL, 4 the message and 5
						// the date.
						separated = temp.split("\\|");
					 System.out.println("Separated  : "+separated[1]);	
					 System.out.println("Separated  : "+separated[2]);	
					 System.out.println("Separated  : "+separated[3]);	
					holder.text.setText(separated[2]);
					holder.alert_message.setText(separated[4]);
					holder.txtdate.setText(separated[5]);
					// The listener fades an image in only the first time its URI finishes loading
					// in this process.
					imageLoader.displayImage(separated[3], holder.image, options, animateFirstListener);
					
					
					 return view;
		}

	private class ViewHolder {
			public TextView text;
			public TextView txtdate;
			public TextView alert_message;
			public ImageView image;
		}
	 }

	/**
	 * Keeps URIs already shown in a static synchronized list shared by every adapter instance;
	 * onCreate clears it when there are no alerts.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 500 ms fade, applied once per URI.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Runs when the system returns to this stopped screen and also when the delete handlers call
	 * it; either way it starts a new YourAlert and finishes this one, with a zero transition so
	 * the reload looks in place.
	 */
	@Override
	protected void onRestart() {
		
		
		super.onRestart();
		// Reopen this screen without animation so the list is rebuilt
		Intent i=new Intent(YourAlert.this,YourAlert.class);
		startActivity(i);
		overridePendingTransition(0, 0);
		finish();
		
	}
}
