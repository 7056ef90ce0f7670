/*
 * Lists the saved bookmarks from the local SQLite database Fenlanex.db and lets the user delete
 * one, delete all, or open one in NewsDetailActivity. onCreate reads every bookmark row once into
 * rows, closes the database, and shows a toast and finishes when there are none. ItemAdapter draws
 * each row by decoding its Base64 title and loading its image URL through the image loader. Every
 * delete writes to the database and then calls onRestart, which finishes and relaunches this
 * activity so the rows are read again. Viewing reorders the row's fields and stores them under
 * "news_id" in the shared preferences before starting NewsDetailActivity.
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
import android.text.Html;
import android.util.AttributeSet;
import android.util.Base64;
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

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the rows of the local "bookmarks" table. Each row is flattened into one pipe-joined string
 * in rows, and the adapter and the dialog split those strings by position.
 */
public class ImageListActivity extends AbsListViewBaseActivity {

	DisplayImageOptions options;
	public static final String PREFS_NAME = "Current_user_info";
	static SharedPreferences pre_settings;
	SharedPreferences.Editor editor;
	/**
	 * Each element of rows is one cursor row in query order, with fields 0 to 5 being ID, news_id,
	 * TITLE, DESC, PUB_DATE and IMAGEURL.
	 */
	String[] rows, separated;
	/**
	 * url holds SQL query text, not a web address.
	 */
	String url, catid, list_for;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_list);

		pre_settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = pre_settings.edit();
		Button btn_ = (Button) findViewById(R.id.button1);
		btn_.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteall();

			}
		});

		list_for = pre_settings.getString("fav_hist", "").toString();

		String DBNAME = "Fenlanex.db";

		// Opened here, created if absent, and closed right after the read; each delete handler
		// opens its own connection.
		SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE,
				null);

		try {

			System.out.println(list_for);

			url = "SELECT * FROM bookmarks";

			Cursor c = db1.rawQuery(url, null);
			if (c != null) {
				int rowIndex = 0;
				String temp;
				// the temp string stores values from db and
				// then it is added to the array

				rows = new String[c.getCount()];

				if (c.moveToFirst()) {
					do {

						// Example: ID 4, news_id 12, title T, desc D, date P and image U give
						// "4|12|T|D|P|U". Split positions hold only while no field contains a
						// pipe.
						temp = c.getString(c.getColumnIndex("ID")).toString()
								+ "|"
								+ c.getString(c.getColumnIndex("news_id"))
										.toString()
								+ "|"
								+ c.getString(c.getColumnIndex("TITLE"))
										.toString()
								+ "|"
								+ c.getString(c.getColumnIndex("DESC"))
										.toString()
								+ "|"
								+ c.getString(c.getColumnIndex("PUB_DATE"))
										.toString()
								+ "|"
								+ c.getString(c.getColumnIndex("IMAGEURL"))
										.toString();
						System.out.println(temp);

						rows[rowIndex] = temp.toString();
						System.out.println(temp);
						rowIndex++;
						System.out.println("ID  : "
								+ c.getString(c.getColumnIndex("TITLE")));
						System.out.println("PRODUCT_ID  : "
								+ c.getString(c.getColumnIndex("DESC")));
						System.out.println("IMAGEURL  : "
								+ c.getString(c.getColumnIndex("IMAGEURL")));
					} while (c.moveToNext());
				}

				System.out.println(rowIndex);
				c.close();
			}

		} catch (Exception e) {
			System.out.println(e);

		}

		db1.close();

		System.out.println("rows:length " + rows.length);
		System.out.println("rows:length " + rows);
		initImageLoader(getApplicationContext());
		// finish does not return from onCreate, so the options and adapter below are still set up
		// on an empty list. Clearing the set of displayed images lets the images fade in again
		// next time.
		if (rows.length == 0) {
			Toast.makeText(getApplicationContext(),
					"No Bookmark Added Yet.", Toast.LENGTH_LONG)
					.show();
			AnimateFirstDisplayListener.displayedImages.clear();
			finish();


		}

		// The same drawable is used while loading, for an empty URI and on failure; images get
		// corners rounded with radius 5.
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
				// The position indexes rows directly, since the adapter's items and ids are
				// positions.
				showOptionsDialog(position);
			}
		});
	}

	/**
	 * Starts MainActivity explicitly instead of returning to whatever screen opened this one.
	 */
	public void btn_close(View v) {

		finish();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts MainActivity; the superclass call then also finishes this activity.
	 */
	@Override
	public void onBackPressed() {

		finish();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}

	/**
	 * Offers Delete, View or Cancel for the tapped row. position indexes rows directly,
	 * because getItemId returns the position.
	 */
	private void showOptionsDialog(int position) {

		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Fenlanex");
		altBx.setMessage("What do you want ?");
		altBx.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Field 0 is the local ID column; it is passed as a bound argument to the delete
				// statement.
				String temp = rows[position].toString();
				// Split the string on the pipe character
				separated = temp.split("\\|");

				String DBNAME = "Fenlanex.db";

				SQLiteDatabase db1 = openOrCreateDatabase(DBNAME,
						Context.MODE_PRIVATE, null);

				try {

					db1.execSQL("Delete from bookmarks where ID=?",
							new Object[] { separated[0] });

				} catch (Exception e) {
					System.out.println(e);

				}
				db1.close();
				// Calling onRestart directly finishes this activity and starts a new one, which
				// reloads rows without the deleted bookmark.
				onRestart();
			}
		});
		altBx.setNeutralButton("View", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println(rows[position]);
				String temp = rows[position].toString();
				// Split the string on the pipe character, keeping an empty last field
				separated = temp.split("\\|", -1);

				// Example: "4|12|T|D|P|U" becomes "12|T|D|news|P|U", dropping the local ID and
				// inserting the literal "news" as the fourth field.
				temp = separated[1] + "|" + separated[2] + "|" + separated[3]
						+ "|" + "news" + "|" + separated[4] + "|"
						+ separated[5];

				// Stops pending image loads before this screen is left.
				imageLoader.stop();

				editor.putString("news_id", temp);
				editor.commit();

				Intent intent = new Intent(ImageListActivity.this,
						NewsDetailActivity.class);
				startActivity(intent);
			}
		});

		altBx.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						altBx.setCancelable(true);

					}
				});
		// Showing Alert Message
		altBx.create().show();
	}

	private void deleteall() {

		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Fenlanex");
		altBx.setMessage("Are you sure you want to delete all ?");
		altBx.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String DBNAME = "Fenlanex.db";

				SQLiteDatabase db1 = openOrCreateDatabase(DBNAME,
						Context.MODE_PRIVATE, null);

				try {

					// Removes every row; the relaunch through onRestart then finds rows empty,
					// shows the toast and finishes.
					db1.execSQL("Delete from bookmarks");

				} catch (Exception e) {
					System.out.println(e);

				}
				db1.close();
				onRestart();
			}
		});
		altBx.setNeutralButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("Cancel");

			}
		});

		altBx.show();

	}

	/**
	 * Shows one row per entry of rows, and both the item and its id are the position. Each call
	 * re-splits the row string and stores the result in the activity's shared separated field.
	 */
	class ItemAdapter extends BaseAdapter {

		/**
		 * Cached in each row view's tag so recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			public TextView text, txtprice;
			public ImageView image;
		}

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

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_list_image,
						parent, false);
				holder = new ViewHolder();

				holder.text = (TextView) view.findViewById(R.id.text);
				holder.image = (ImageView) view.findViewById(R.id.image1);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			String temp = rows[position].toString();
			// Split the string on the pipe character, keeping an empty last field
			separated = temp.split("\\|", -1);

			System.out.println("Separated  : " + separated[1]);
			System.out.println("Separated  : " + separated[2]);
			System.out.println("Separated  : " + separated[3]);

			// The title is stored Base64-encoded
			byte[] data = Base64.decode(separated[2].toString(),
					Base64.DEFAULT);
			String text;
			try {
				text = new String(data, "UTF-8");
				holder.text.setText(Html.fromHtml(text));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Field 5 is IMAGEURL; an empty or failing URL shows the placeholder configured in
			// options.
			imageLoader.displayImage(separated[5], holder.image, options,
					animateFirstListener);

			return view;
		}
	}

	/**
	 * Configures the loader singleton on every onCreate. LIFO order loads the most recently
	 * requested images first, such as rows just scrolled into view. The MD5 generator names the
	 * disc cache files, and only one decoded size per URL is kept in memory.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove for release app
				.build();
		ImageLoader.getInstance().init(config);
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it outlives this activity; an image fades in only the first time its URI is
		 * shown, until the empty-list branch in onCreate clears the list.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Images already in the list appear without animation; new ones fade in over 500
				// ms and are recorded.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Returns true without inflating any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}

	/**
	 * Only views whose class name matches the icon menu item class get blue background, white text
	 * and size 18. For any other name, or if creation fails, the factory returns null, so the
	 * inflater creates the view as it normally would.
	 */
	protected void setMenuBackground() {

		getLayoutInflater().setFactory(new LayoutInflater.Factory() {

			@Override
			public View onCreateView(String name, Context context,
					AttributeSet attrs) {

				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try { // Ask our inflater to create the view
						LayoutInflater f = getLayoutInflater();
						final View view = f.createView(name, null, attrs);
						/*
						 * The styling is applied after the view is created,
						 * so the change is delayed using a Handler.
						 */
						new Handler().post(new Runnable() {
							public void run() { // set the background here
								view.setBackgroundColor(Color.BLUE);
								((TextView) view).setTextColor(Color.WHITE);
								((TextView) view).setTextSize(18);
							}
						});
						return view;
					} catch (InflateException e) {
					} catch (ClassNotFoundException e) {
					}
				}
				return null;
			}
		});
	}

	/**
	 * Also runs when the system brings this stopped activity back, for example on returning from
	 * NewsDetailActivity, so the list is rebuilt then too. Passing 0 to overridePendingTransition
	 * suppresses the transition animation, so the relaunch looks like an in-place refresh.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		finish();
		Intent i = new Intent(this, ImageListActivity.class);

		startActivity(i);
		overridePendingTransition(0, 0);

	}

}
