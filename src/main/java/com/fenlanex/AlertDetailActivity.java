/*
 * Shows the rows of the bookmarks table in the local SQLite database Fenlanex.db as a list with a
 * title, a shortened description and a thumbnail loaded through Universal Image Loader. onCreate
 * reads every row into rows as a pipe-joined string ID|TITLE|DESC|PUB_DATE|IMAGEURL, and the
 * adapter and dialogs split those strings back by field index. Tapping a row opens a dialog that
 * deletes that bookmark or writes its fields to the Current_user_info preferences, and the top
 * button deletes every bookmark. After a delete, onRestart is called directly, which starts a new
 * copy of this activity and finishes this one so the table is read again.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AlertDetailActivity extends AbsListViewBaseActivity {
	/**
	 * Holds the SQL query text that onCreate runs.
	 */
	String url;
	String catid;
	/**
	 * Scratch array overwritten by every split in getView and the dialog handlers, so it is only
	 * meaningful right after the split that filled it.
	 */
	String[] separated;
	String list_for;
	
	/**
	 * One entry per bookmark, in cursor order; list positions equal indexes here, so
	 * showOptionsDialog uses the tapped position directly.
	 */
	String[] rows; 
		
	DisplayImageOptions options;
	
	/**
	 * Static, and reassigned on every onCreate.
	 */
	static SharedPreferences pre_settings;
	public static final String PREFS_NAME = "Current_user_info";
	SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alertdetailactivity);
		pre_settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Shared with the View handler in showOptionsDialog; its edits take effect only when
		// commit runs.
		editor = pre_settings.edit();

	
		
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteall();
			}
		});
		list_for=pre_settings.getString("fav_hist", "").toString();
		String DBNAME = "Fenlanex.db";


		// Opened for the read only and closed again after the cursor is closed.
		SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, android.content.Context.MODE_PRIVATE, null);
		// database data get code
		try {
			{
				System.out.println(list_for);
			
			url = "SELECT * FROM bookmarks";
			
			 @SuppressWarnings("resource")
			Cursor c = db1.rawQuery(url, null);
		        if (c != null) 
		        {
		        	int index = 0;
		        	// Sized from the cursor count before the loop so index fills slots 0 to
		        	// count-1; an empty table gives a zero-length array.
		        	rows=new String[c.getCount()];
		             if  (c.moveToFirst()) 
		            {
		                // Fields are later split on '|' by position, so a value containing '|'
		                // would shift every field after it.
		                do {
		                	{
		                		// ID|TITLE|DESC|PUB_DATE|IMAGEURL
		                		String temp=c.getString(c.getColumnIndex("ID")).toString()+"|"+
		                					c.getString(c.getColumnIndex("TITLE")).toString()+"|"+
		                					c.getString(c.getColumnIndex("DESC")).toString()+"|"+
		                					c.getString(c.getColumnIndex("PUB_DATE")).toString()+"|"+
		                					c.getString(c.getColumnIndex("IMAGEURL")).toString();
		                							
		                		System.out.println(temp);
		                		rows[index]=temp.toString();
		                		System.out.println(temp);
		                		index++;
		                		System.out.println("ID  : "+c.getString(c.getColumnIndex("TITLE")));
		                		System.out.println("PRODUCT_ID  : "+c.getString(c.getColumnIndex("DESC")));
		                		System.out.println("IMAGEURL  : "+c.getString(c.getColumnIndex("IMAGEURL")));                		
		                		
		                	}
		                   
		                }while (c.moveToNext());
		            }
		            System.out.println(index);
		            // Only closed when the cursor is non-null.
		            c.close();
		        }
			}
			
		} catch (Exception e) {
			// Query errors are printed and swallowed; rows keeps whatever was filled before the
			// failure.
			System.out.println(e);
		}
		db1.close();       
		System.out.println("rows:length "+rows.length);
		System.out.println("rows:length "+rows);
		// Must run before the adapter calls displayImage.
		initImageLoader(getApplicationContext());
		// finish() does not return, so the rest of onCreate still runs and sets an adapter whose
		// getCount is 0.
		if(rows.length == 0)
		{
			Toast.makeText(getApplicationContext(), "No Bookmark Added Yet.", Toast.LENGTH_LONG)
			.show();
			AnimateFirstDisplayListener.displayedImages.clear();
        	this.finish();
		}

		// The same placeholder drawable is used while loading, for an empty URL and on failure;
		// images are cached in memory and on disc and drawn with 5-pixel rounded corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.news_thumb1).showImageForEmptyUri(R.drawable.news_thumb1)
				.showImageOnFail(R.drawable.news_thumb1).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(5))
				.build();

		listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new ItemAdapter());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position passed here is the index into rows.
				showOptionsDialog(position);
				
				
			}
		});
	}
	 /**
	  * Takes a View so it can serve as a click handler; finishes this screen and opens
	  * MainActivity.
	  */
	 public void btn_close(View v)
	    {
		finish();
		Intent i = new Intent(AlertDetailActivity.this,
		MainActivity.class);
		startActivity(i);
		super.onBackPressed();
	    }
	@Override
	public void onBackPressed() {
    	// Clearing the shared record makes every thumbnail fade in again the next time a list is
    	// shown.
    	AnimateFirstDisplayListener.displayedImages.clear();
    	this.finish();
    	Intent i = new Intent(AlertDetailActivity.this,
    			MainActivity.class);
    	startActivity(i);
		super.onBackPressed();
		super.onBackPressed();
    }
	/**
	 * Offers Delete, View and Cancel for the bookmark at the given list position.
	 */
	private void showOptionsDialog(final int position) {
		
		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Fenlanex");
		altBx.setMessage("What do you want ?");
		altBx.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
			@Override
		public void onClick(DialogInterface dialog, int which) {
		
			String temp = rows[position].toString();
			// The default split drops trailing empty fields, which is harmless here because only
			// field 0, the ID, is used.
			separated = temp.split("\\|");
			String DBNAME = "Fenlanex.db";
			
			SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, android.content.Context.MODE_PRIVATE, null);
			// The ID is bound as a parameter rather than concatenated into the SQL.
			try {
				//Delete Record
				db1.execSQL("Delete from bookmarks where ID=?", new Object[] { separated[0] });
				
			} catch (Exception e) {
				System.out.println(e);
			}
			db1.close();
			// Rebuilds the screen by launching a fresh instance, as onRestart does.
			onRestart();
		}
		});
			altBx.setNeutralButton("View", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
		
				System.out.println(rows[position]);
				String temp = rows[position].toString();
				// Limit -1 keeps trailing empty fields, so indexes 0 to 4 exist even when IMAGEURL
				// is empty: "7|T|D|P|" yields five elements, not four.
				separated = temp.split("\\|", -1);
				// Rejoins the five fields into the same form as the stored row.
				String temp_ = separated[0].toString() + "|"+ separated[1] + "|"+ separated[2]+"|"+ separated[3]+"|"+separated[4];
				// Halts the image loader's pending display tasks.
				imageLoader.stop();
				System.out.println("image details :- >"+ temp_.toString());
				// Writes the row, a lastView marker and the source marker "fav" to the
				// preferences; commit writes them synchronously.
				editor.putString("lastView", "ImageListActivity");
				editor.putString("Product_Detail_", temp_
						.toString());
				editor.putString("Product_Detail_from","fav");
				// Field 4 is the IMAGEURL column.
				editor.putString("catid",separated[4].toString());
				editor.commit();
			
			} });
			altBx.setNegativeButton("Cancel",
			new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			altBx.setCancelable(true);
		}
		});
		AlertDialog alert = altBx.create();
		alert.show();
	}
	private void deleteall() {
		// Asks for confirmation; Yes empties the table and reloads the screen, No only logs.
		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Fenlanex");
		altBx.setMessage("Are you sure you want to delete all ?");
		altBx.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String DBNAME = "Fenlanex.db";

				SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, android.content.Context.MODE_PRIVATE,
						null);
				// Deletes with no WHERE clause, so every bookmark row is removed.
				try {
					// Delete Record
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
					System
					.out
					.println("Cancel");

			}
		});

		// Builds and shows the dialog in one call.
		altBx.show();
		
	}
	/**
	 * Exposes one list row per entry of rows.
	 */
	class ItemAdapter extends BaseAdapter {

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {
			return rows.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than row data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			

			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.item_alertdetail_image, parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.image = (ImageView) view.findViewById(R.id.image1);
				holder.txtdesc = (TextView) view.findViewById(R.id.txtprice);
				

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final String temp = rows[position].toString();
			// The dialog handlers split the row again rather than relying on this shared array.
			separated = temp.split("\\|", -1);
			System.out.println("Separated  : "+separated[1]);
			System.out.println("Separated  : "+separated[2]);
			System.out.println("Separated  : "+separated[3]);
			
			holder.text.setText(separated[1]);
			
			// Shows at most the first 100 characters of DESC: a 250-character description shows
			// 100, a 40-character one shows all 40.
			holder.txtdesc.setText(separated[2].substring(0, Math.min(100, separated[2].length())));

			// Field 4 is IMAGEURL; an empty value gets the empty-URI placeholder set in options.
			imageLoader.displayImage(separated[4], holder.image, options, animateFirstListener);

			return view;
		}

		private class ViewHolder {
			public TextView text;
			public TextView txtdesc;
			public ImageView image; 
			
		}
	}

	/**
	 * Fades a thumbnail in only the first time its URI is displayed.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized because it is shared by every adapter and touched from loader
		 * callbacks; cleared on back press and when the list is empty.
		 */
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
	 * Loader threads run at NORM_PRIORITY - 2, which is 5 - 2 = 3; one size per image is kept in
	 * memory, disc files are named by the MD5 of the URI, and LIFO order loads the most recently
	 * requested images first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		imageLoader.getInstance().init(config);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Returning true lets the menu show, though nothing is added to it.
	return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		// Only the default case exists, so every item is reported as handled.
		switch (menuItem.getItemId()) {

			default:
			break;

		}
	
		return true;
	} 
	/**
	 * Installs a layout inflater factory that restyles icon menu items with a blue background and
	 * white 18-size text.
	 */
	protected void setMenuBackground() {
	
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
	
		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
	
			// Only this internal view name is intercepted; everything else reaches the null return
			// so the inflater falls back to its default.
			if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
	
			try {
			
			LayoutInflater f = getLayoutInflater();
			final View view = f.createView(name, null, attrs);
			
			// Styling is posted to a Handler so it runs on a later message-loop pass, after
			// inflation finishes.
			new Handler().post(new Runnable() {
	
				public void run() {
	
				view.setBackgroundColor(Color.BLUE);
	
				((TextView) view).setTextColor(Color.WHITE);
				((TextView) view).setTextSize(18);
	
				}
			});
			return view;
	
			} catch (InflateException e) {} catch (ClassNotFoundException e) {}
	
			}
			// Also reached when createView throws, since both exceptions are swallowed.
			return null;
		}
		});
	}
	// Relaunches this activity without animation so the list is reloaded.
	@Override
    protected void onRestart()
    {
        super.onRestart();
        Intent i=new Intent(AlertDetailActivity.this, AlertDetailActivity.class);
        startActivity(i);
        // Zero resources suppress the transition animation, so the swap to the new instance is not
        // visible.
        overridePendingTransition(0, 0);
        
        // This also runs when the user returns from another screen, so the list is reread then as
        // well.
        this.finish();
    }
	}
