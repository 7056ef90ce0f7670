/*
 * Shows one news item chosen on another screen. onCreate reads a pipe-delimited record from the
 * "news_id" shared preference. For type "news" it fetches the item by id on a background thread
 * through GetNews; for other types it fills the views straight from the record's Base64 fields.
 * GetNews stores the parsed item in activity fields, and onPostExecute, the bookmark methods and
 * the share methods read them later, so bookmarking by id and the share text depend on that fetch
 * or the local branch having run. Bookmarks live in the bookmarks table of the local Fenlanex.db,
 * and addtofav mirrors whether the current item is stored there; sharing either texts saved groups
 * from manager_groups or opens a chooser.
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
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends Activity {

	/**
	 * Editor opened in onCreate; nothing shown here writes or commits through it.
	 */
	SharedPreferences.Editor editor;
	public static final String PREFS_NAME = "Current_user_info";
	/**
	 * Static, so it is shared by every instance of this activity and reassigned on each onCreate.
	 */
	static SharedPreferences pre_settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);

		// Connectivity is checked once, at creation; with no connection the activity only shows a
		// toast and leaves the views empty.
		cd = new ConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

		pre_settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = pre_settings.edit();

		news_desc = (TextView) findViewById(R.id.news_desc);
		news_pubdate = (TextView) findViewById(R.id.pub_date);
		news_top_title = (TextView) findViewById(R.id.newtitle);
		img_detailView = (ImageView) findViewById(R.id.img_detailView);
		img_bookmark = (ImageView) findViewById(R.id.img_bookmark);
		img_newsicon = (ImageView) findViewById(R.id.img_news_icon);
		_show_send_snippet = (RelativeLayout) findViewById(R.id.show_send_snippet);
		// The group-send panel starts hidden; show_share_dialog reveals it only when at least one
		// group row exists.
		_show_send_snippet.setVisibility(View.GONE);

		// The record is split on "|", escaped because split takes a regex. The code expects at
		// least six fields: 0 id for the fetch URL, 1 Base64 title, 2 image URL, 3 item type, 4
		// Base64 description, 5 publish date.
		newsid = pre_settings.getString("news_id", "");
		separated = newsid.split("\\|");

		System.out.println("ListData " + listData);

		if (isInternetPresent) {

			// The comparison is case-sensitive. Only exactly "news" triggers the fetch; any other
			// value takes the local branch, where "News" shows the description and every other
			// type clears it.
			if (separated[3].equals("news")) {
				generateData();
			} else {
				news_pubdate.setText(separated[5]);
				// Both fields are decoded with Base64.DEFAULT and the bytes then read as UTF-8
				// text.
				byte[] data = Base64.decode(separated[1].toString(),
						Base64.DEFAULT);
				byte[] data1 = Base64.decode(separated[4].toString(),
						Base64.DEFAULT);
				String text;
				try {
					text = new String(data, "UTF-8");
					String text1 = new String(data1, "UTF-8");
					if (separated[3].equals("News")) {
						news_desc.setText(Html.fromHtml(text1));
					} else {
						news_desc.setText("");
					}

					news_top_title.setText(text);
					share_message = text;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Loads the image from the record's URL, showing news_thumb1 until it arrives or
				// if it fails.
				UrlImageViewHelper.setUrlDrawable(img_detailView,
						separated[2], R.drawable.news_thumb1);
				img_detailView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			}

			// Nothing in onCreate sets addtofav first, so this shows the empty bookmark icon. For
			// fetched items, check_fav corrects it after GetNews finishes; for local items only
			// add_bookmark changes it.
			if (addtofav) {
				img_bookmark.setImageDrawable(getResources().getDrawable(
						R.drawable.bookmark2));
			} else {
				img_bookmark.setImageDrawable(getResources().getDrawable(
						R.drawable.nonbookmark));
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"Internet Connection not available", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Shows the ad only once it has finished loading; calling earlier does nothing.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	private void generateData() {
		// The fetch address ends with the record's first field; for example, an id of 42 gives
		// .../get_news_by_id/42.
		url = "http://api.newsapp.example/functions/get_news_by_id/" + separated[0];
		System.out.println("URL : " + url);
		// A fresh list for each fetch keeps items from a previous request from piling up.
		newsList = new ArrayList<HashMap<String, String>>();
		// Calling async task to get json
		new GetNews().execute();
	}

	/**
	 * Decoded title of the shown item, used as the body of every SMS and share intent.
	 */
	String share_message;

	/**
	 * JSON keys read from each entry of the "Result" array in GetNews.doInBackground and also used
	 * as keys of the per-item map.
	 */
	private static final String TAG_RESULT = "Result";
	private static final String TAG_ID = "id";
	private static final String TAG_NAME = "title";
	private static final String TAG_URL = "img_url";
	private static final String TAG_DESC = "desc_detail";
	private static final String TAG_DATE = "date";
	private static final String TAG_description = "description";


	String url;
	/**
	 * Used only by show_share_dialog; the other database methods declare a local of the same name.
	 */
	SQLiteDatabase db1 = null;

	RelativeLayout _show_send_snippet;
	RelativeLayout _show_valid_alert;

	// the "Result" JSONArray
	JSONArray results = null;

	ArrayList<HashMap<String, String>> newsList;
	/**
	 * The bookmark icon flips between bookmark2 (stored) and nonbookmark (not stored) in several
	 * methods.
	 */
	ImageView img_detailView, img_bookmark, img_newsicon;

	private ProgressDialog pDialog;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * isNews is written on the background thread and read in onPostExecute; addtofav records
	 * whether news_id is in the bookmarks table.
	 */
	Boolean isNews = false,addtofav = false;
	/**
	 * These hold the last item parsed by GetNews and feed the views, the bookmark row and
	 * check_fav.
	 */
	String news_detail_data = null, news_Title = null, news_date = null,
			news_image = null, news_description = null, news_id = null,
			news_icon = null;

	/**
	 * Toggles the bookmark. When not bookmarked, it counts rows for news_id and inserts only if
	 * there are none, so repeated taps never add a duplicate. When already bookmarked, it deletes
	 * through remove_fav.
	 */
	public void add_bookmark(View v) {

		if (!addtofav) {

			String DBNAME = "Fenlanex.db";
			String str;
			SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
			Integer rowCount = null;
			try {

				String query = "SELECT * FROM bookmarks where news_id=?";
				System.out.println(query);
				Cursor c = db1.rawQuery(query,
						new String[] { String.valueOf(news_id) });

				rowCount = c.getCount();
				c.close();

				if (rowCount == 0) {

					str = "INSERT INTO bookmarks (news_id,TITLE,DESC, PUB_DATE,IMAGEURL)  VALUES (?,?,?,?,?);";

					System.out.println("Str : " + str);
					// Values go in as bound arguments. Apostrophes are still removed from title
					// and description, so "It's" is stored as "Its".
					db1.execSQL(str.toString(), new Object[] {
							String.valueOf(news_id),
							news_Title.replaceAll("'", ""),
							news_description.replaceAll("'", ""),
							String.valueOf(news_date),
							String.valueOf(news_image) });
					// Set only after the insert returns. If it throws, the exception is printed,
					// addtofav stays false and the icon is left unchanged.
					addtofav = true;
				}
			} catch (Exception e) {

				System.out.println(e.toString());
			}
			// Reached whether or not the query or insert threw, so the database is closed on both
			// paths.
			db1.close();

			if (addtofav) {
				img_bookmark.setImageDrawable(getResources().getDrawable(
						R.drawable.bookmark2));
				addtofav = true;
			}
		} else {
			remove_fav();
		}
	}

	/**
	 * Deletes every row for news_id, then clears the flag and shows the empty icon; if the delete
	 * throws, both are left as they were.
	 */
	public void remove_fav() {

		String DBNAME = "Fenlanex.db";
		SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		try {

			db1.execSQL("Delete from bookmarks where news_id=? ",
					new Object[] { String.valueOf(news_id) });
			addtofav = false;
			img_bookmark.setImageDrawable(getResources().getDrawable(
					R.drawable.nonbookmark));
		} catch (Exception e) {
			System.out.println(e);
		}

		db1.close();

	}

	/**
	 * Reads bookmark state once the fetch has filled news_id: zero matching rows means not
	 * bookmarked, any other count means bookmarked, and the icon follows. It dismisses pDialog in
	 * each branch and again at the end, so it needs pDialog already created by
	 * GetNews.onPreExecute.
	 */
	public void check_fav() {

		String DBNAME = "Fenlanex.db";
		SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		try {

			String query = "SELECT * FROM bookmarks where news_id=?";

			System.out.println(query);

			Cursor c = db1.rawQuery(query,
					new String[] { String.valueOf(news_id) });
			Integer rowCount = c.getCount();
			c.close();

			if (rowCount == 0) {
				addtofav = false;
				pDialog.dismiss();
			} else {
				addtofav = true;
				pDialog.dismiss();
			}
		} catch (Exception e) {
			System.out.println(e);
		}

		db1.close();

		if (addtofav) {

			img_bookmark.setImageDrawable(getResources().getDrawable(
					R.drawable.bookmark2));
		} else {
			img_bookmark.setImageDrawable(getResources().getDrawable(
					R.drawable.nonbookmark));

		}
		pDialog.dismiss();

	}

	/**
	 * Runs in three phases: onPreExecute shows a modal dialog on the UI thread, doInBackground
	 * fetches and parses the item, and onPostExecute binds the result to the views or finishes the
	 * activity.
	 */
	public class GetNews extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(NewsDetailActivity.this);
			pDialog.setMessage("Please Wait...");
			// The dialog cannot be dismissed by the user; it stays until code calls dismiss.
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

			// The response counts as "no news" when it is null, "error", or exactly the text
			// {"Result" :["-1"]}. This is a plain string match, so the same content with different
			// spacing goes on to parsing instead.
			if (jsonStr == null || jsonStr == "error" || jsonStr.equals("{\"Result\" :[\"-1\"]}")) {
				isNews = false;
			} else {
				isNews = true;
			}

			if (jsonStr != null && jsonStr != "error" && isNews) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					results = jsonObj.getJSONArray(TAG_RESULT);

					// looping through all news
					for (int i = 0; i < results.length(); i++) {
						// getString throws JSONException when a key is absent. The catch then sets
						// isNews to false, so onPostExecute shows the toast and finishes.
						JSONObject c = results.getJSONObject(i);

						String id = c.getString(TAG_ID);
						String name = c.getString(TAG_NAME);
						String url = c.getString(TAG_URL);
						String desc = c.getString(TAG_DESC);
						String date = c.getString(TAG_DATE);
						String description = c.getString(TAG_description);
						String newsicon = c.getString("news_icon");

						System.out.println("Id :" + id + "   Name : "
								+ name);

						// tmp hashmap for a single news item
						HashMap<String, String> item = new HashMap<String, String>();

						// adding each child node to HashMap key =>
						// value

						item.put(TAG_ID, id);
						item.put(TAG_NAME, name);
						item.put(TAG_URL, url);
						item.put(TAG_DESC, desc);
						item.put(TAG_DATE, date);
						item.put(TAG_description, description);
						item.put("newsicon", newsicon);

						// Overwritten on every pass, so if the array holds several entries the
						// fields describe the last one.
						news_id = id;
						news_Title = name;
						news_detail_data = desc;
						news_image = url;
						news_date = date;
						news_description = description;
						news_icon = newsicon;

						// adding item to news list
						newsList.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isNews = false;
				}

			} else {
				// Reached only when nothing will be parsed; onPostExecute then sees isNews false
				// and closes the activity.
				pDialog.dismiss();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			/**
			 * Updating parsed JSON data into the views
			 * */
			if (isNews) {
				// Title and description arrive Base64-encoded; the description is then rendered as
				// HTML, so tags in it become formatting.
				news_pubdate.setText(news_date);
				byte[] data = Base64.decode(news_Title, Base64.DEFAULT);
				byte[] data1 = Base64.decode(news_detail_data, Base64.DEFAULT);
				String text;
				try {
					text = new String(data, "UTF-8");
					String text1 = new String(data1, "UTF-8");

					news_top_title.setText(text);
					news_desc.setText(Html.fromHtml(text1));

					news_desc.setText(Html.fromHtml(text1));
					news_top_title.setText(text);

					share_message = text;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				UrlImageViewHelper.setUrlDrawable(img_detailView, news_image,
						R.drawable.news_thumb1);
				img_detailView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// Each source key is compared on its own. A key matching none of them leaves the
				// layout's default icon; news_icon must be non-null here, which getString
				// guarantees after a successful parse.
				if (news_icon.equals("dawn")) {
					img_newsicon.setImageDrawable(getResources().getDrawable(
							R.drawable.dawn));
				}
				if (news_icon.equals("dawnurdu")) {
					img_newsicon.setImageDrawable(getResources().getDrawable(
							R.drawable.dawnurdu));
				}
				if (news_icon.equals("dunyanews")) {
					img_newsicon.setImageDrawable(getResources().getDrawable(
							R.drawable.duniya));
				}
				if (news_icon.equals("nation")) {
					img_newsicon.setImageDrawable(getResources().getDrawable(
							R.drawable.thenation));
				}
				if (news_icon.equals("tribune")) {
					img_newsicon.setImageDrawable(getResources().getDrawable(
							R.drawable.tribune));
				}
				if (news_icon.equals("express")) {
					img_newsicon.setImageDrawable(getResources().getDrawable(
							R.drawable.express));
				}
				if (news_icon.equals("samma")) {
					img_newsicon.setImageDrawable(getResources().getDrawable(
							R.drawable.samaa));
				}
				if (news_icon.equals("bbcurdu")) {
					img_newsicon.setImageDrawable(getResources().getDrawable(
							R.drawable.bbcurdu));
				}

				if (news_icon.equals("pktoday")) {
					img_newsicon.setImageDrawable(getResources().getDrawable(
							R.drawable.pktoday));
				}
				if (news_icon.equals("tweet")) {
					img_newsicon.setImageDrawable(getResources().getDrawable(
							R.drawable.twitter_small));
				}

				// The dialog is closed before check_fav, which also dismisses it, so it is gone
				// before the bookmark query runs.
				pDialog.dismiss();
				check_fav();
			} else {
				Toast.makeText(getApplicationContext(),
						"'This news no longer available, Please Pull to Refresh.",
						Toast.LENGTH_LONG).show();
				// Leaves the screen instead of showing empty views when the item could not be
				// loaded.
				finish();
			}

		}

	}

	@Override
	public void onBackPressed() {
		// Back always opens MainActivity and then finishes this screen, whatever screen came
		// before it.
		Intent intent = new Intent(NewsDetailActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	TextView news_desc, news_pubdate, news_top_title;
	String listData, newsid;
	String[] separated;
	private InterstitialAd interstitial;

	/**
	 * After the user confirms, sends one SMS to each row in manager_groups whose GROUPS is
	 * 'Family', using the trimmed PHONE column. The body is "News Update: " + share_message + a
	 * fixed suffix. The panel is hidden afterwards, even when an exception stopped the loop.
	 */
	public void send_sms_direct_family(View v) {

		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Khairat App");
		altBx.setMessage("Are you sure to send SMS on your selected group?");
		altBx.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String DBNAME = "Fenlanex.db";
						SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE,
								null);
						try {


							// The query is stored in the url field, so after this runs url no
							// longer holds the fetch address.
							url = "SELECT * FROM manager_groups where GROUPS='Family' ";
							System.out.println(url);
							Cursor c = db1.rawQuery(url, null);

							if (c != null) {

								android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
								if (c.moveToFirst()) {
									do {
										System.out.println(c.getString(c
												.getColumnIndex("PHONE"))
												.toString());
										String url = ", via Fenlanex App http://newsapp.example";

										// Uri.parse on the suffix is appended through its string
										// form, so the body ends with the same text as the suffix.
										StringBuffer smsBody = new StringBuffer();
										smsBody.append("News Update: "
												+ share_message);
										smsBody.append(Uri.parse(url));

                                        smsManager.sendTextMessage(c.getString(
                                                        c.getColumnIndex("PHONE"))
                                                        .toString().trim(),
                                                null,smsBody.toString(), null, null);

									} while (c.moveToNext());
								}
								c.close();
							}

						} catch (Exception e) {
							System.out.println(e);
						}

						db1.close();
						_show_send_snippet.setVisibility(View.GONE);
					}
				});
		altBx.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "No" only closes the dialog; no messages are sent and the panel stays
						// visible.
						altBx.setCancelable(true);
					}
				});
		altBx.show();

	}

	/**
	 * Same flow as the Family send, but for rows whose GROUPS is 'Friends'. The PHONE value is not
	 * trimmed here, and the suffix starts with " , via".
	 */
	public void send_sms_direct_friends(View v) {

		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Khairat App");
		altBx.setMessage("Are you sure to send SMS on your selected group?");
		altBx.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String DBNAME = "Fenlanex.db";
						SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE,
								null);
						try {


							url = "SELECT * FROM manager_groups where GROUPS='Friends' ";
							System.out.println(url);
							Cursor c = db1.rawQuery(url, null);

							if (c != null) {

								android.telephony.SmsManager sms = android.telephony.SmsManager.getDefault();
								if (c.moveToFirst()) {
									do {
										System.out.println(c.getString(c
												.getColumnIndex("PHONE"))
												.toString());

										sms.sendTextMessage(
												c.getString(
														c.getColumnIndex("PHONE"))
														.toString(),
												null,
												"News Update: "
														+ share_message
														+ " , via Fenlanex App http://newsapp.example",
												null, null);

									} while (c.moveToNext());
								}
								c.close();
							}

						} catch (Exception e) {
							System.out.println(e);
						}

						db1.close();
						_show_send_snippet.setVisibility(View.GONE);
					}
				});
		altBx.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						altBx.setCancelable(true);
					}
				});
		altBx.show();

	}

	/**
	 * Same flow for rows whose GROUPS is 'Co-workers', with the suffix " ,via" and untrimmed phone
	 * numbers.
	 */
	public void send_sms_direct_coworkers(View v) {

		AlertDialog.Builder altBx = new AlertDialog.Builder(this);
		altBx.setTitle("Khairat App");
		altBx.setMessage("Are you sure to send SMS on your selected group?");
		altBx.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String DBNAME = "Fenlanex.db";
						SQLiteDatabase db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE,
								null);
						try {


							url = "SELECT * FROM manager_groups where GROUPS='Co-workers' ";
							System.out.println(url);
							Cursor c = db1.rawQuery(url, null);

							if (c != null) {

								android.telephony.SmsManager sms = android.telephony.SmsManager.getDefault();
								if (c.moveToFirst()) {
									do {
										System.out.println(c.getString(c
												.getColumnIndex("PHONE"))
												.toString());

										sms.sendTextMessage(
												c.getString(
														c.getColumnIndex("PHONE"))
														.toString(),
												null,
												"News Update: "
														+ share_message
														+ " ,via Fenlanex App http://newsapp.example",
												null, null);

									} while (c.moveToNext());
								}
								c.close();
							}

						} catch (Exception e) {
							System.out.println(e);
						}

						db1.close();
						_show_send_snippet.setVisibility(View.GONE);
					}
				});
		altBx.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						altBx.setCancelable(true);
					}
				});
		altBx.show();

	}

	/**
	 * Counts all rows in manager_groups, of any group. One or more rows reveals the send panel;
	 * zero shows a toast asking the user to set up groups.
	 */
	public void show_share_dialog(View v) {

		String DBNAME = "Fenlanex.db";
		db1 = openOrCreateDatabase(DBNAME, MODE_PRIVATE, null);
		String query = "SELECT * FROM manager_groups";
		System.out.println(query);
		Cursor c = db1.rawQuery(query, null);
		Integer rowCount = c.getCount();
		c.close();

		if (rowCount > 0) {
			_show_send_snippet.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(getApplicationContext(), "Please manage your groups",
					Toast.LENGTH_LONG).show();
		}

		db1.close();

	}

	/**
	 * Builds a chooser around an email-typed SEND intent. It then adds extra targets: each
	 * activity that handles text/plain SEND and whose package name contains one of four fixed
	 * substrings gets a LabeledIntent aimed at that activity, with the same "News Update" text,
	 * shown under the app's own label and icon.
	 */
	public void sharemessage(View v) {
		Intent emailIntent = new Intent();
		emailIntent.setAction(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_TEXT, "News Update: " + share_message
				+ "\nvia Fenlanex App http://newsapp.example");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "News Update");
		emailIntent.setType("message/rfc822");

		PackageManager pm = getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		Intent openInChooser = Intent.createChooser(emailIntent, "Share via ?");

		// Queried with a plain-text intent, so the extra targets come from apps that accept text,
		// not only email handlers.
		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for (int i = 0; i < resInfo.size(); i++) {
			// Extract the label, append it, and repackage it in a
			// LabeledIntent
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			System.out.println(packageName);
			if (packageName.contains("twitter")
					|| packageName.contains("facebook")
					|| packageName.contains("viber")
					|| packageName.contains("whatsapp")) {
				Intent shareIntent = new Intent();
				shareIntent.setComponent(new ComponentName(packageName,
						ri.activityInfo.name));
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"News Update: "
										+ share_message
										+ "\nvia Fenlanex App http://newsapp.example");

				// Each branch puts the same EXTRA_TEXT again, replacing the value set above. Only
				// the third branch also pins the package and adds a phone-number extra.
				if (packageName.contains("twitter")) {
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							"News Update: " + share_message
									+ "\nvia Fenlanex App http://newsapp.example");
				} else if (packageName.contains("facebook")) {

					shareIntent.putExtra(Intent.EXTRA_TEXT,
							"News Update: " + share_message
									+ "\nvia Fenlanex App http://newsapp.example");
				} else if (packageName.contains("viber")) {

					shareIntent.setComponent(new ComponentName(packageName,
							ri.activityInfo.name));
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setPackage("com.viber.voip");
					shareIntent.putExtra(Intent.EXTRA_PHONE_NUMBER,
							"03000000002,03000000001");
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							"News Update: " + share_message
									+ "\nvia Fenlanex App http://newsapp.example");

				} else if (packageName.contains("whatspp")) {
					Uri uri = Uri.parse("smsto:3000000001,3000000001");
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setData(uri);
					shareIntent.putExtra("sms_body", "News Update: "
							+ share_message
							+ "\nvia Fenlanex App http://newsapp.example");
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							"News Update: " + share_message
									+ "\n ,via Fenlanex App http://newsapp.example");
				}

				intentList.add(new LabeledIntent(shareIntent, packageName, ri
						.loadLabel(pm), ri.icon));

			}

		}
		// Passing the extras as EXTRA_INITIAL_INTENTS lists them in the chooser next to the email
		// handlers.
		LabeledIntent[] extraIntents = intentList
				.toArray(new LabeledIntent[intentList.size()]);
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		startActivity(openInChooser);

	}

	/**
	 * Hides the group-send panel without sending anything.
	 */
	public void close_sendsnipp(View v) {
		_show_send_snippet.setVisibility(View.GONE);
	}
}
