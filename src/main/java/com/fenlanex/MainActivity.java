/*
 * Entry screen of the app. onCreate makes sure the four local SQLite tables exist, wires up a list
 * of news titles and starts GetNews to fill it. GetNews shows a progress dialog that cannot be
 * cancelled and fetches the news JSON on a background thread through ServiceHandler. Back on the
 * UI thread, it appends each item's decoded title to titles and a pipe-joined record to records at
 * the same index, so a tapped row's position selects its record. That record reaches the detail
 * screen through the shared preferences under news_id. The other public methods take a View and
 * each start one activity.
 */
package com.fenlanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: creates the local tables, offers the screens nothing else opens and lists the latest
 * news.
 */
public class MainActivity extends Activity {

	public static final String PREFS_NAME = "Current_user_info";
	private static final String url = "http://api.newsapp.example/functions/get_all_news";
	private ProgressDialog pDialog;
	ListView news_list;
	/**
	 * This list backs the adapter directly, so rows appear by adding here and then notifying the
	 * adapter.
	 */
	final ArrayList<String> titles = new ArrayList<String>();
	// id|TITLE|DESC|news|PUB_DATE|IMAGEURL, the record NewsDetailActivity reads from news_id
	final ArrayList<String> records = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// CREATE TABLE IF NOT EXISTS leaves existing tables and rows untouched, so this can run on
		// every start; other screens read and write these tables.
		SQLiteDatabase db1 = openOrCreateDatabase("Fenlanex.db", MODE_PRIVATE, null);
		db1.execSQL("CREATE TABLE IF NOT EXISTS bookmarks (ID INTEGER PRIMARY KEY AUTOINCREMENT, news_id TEXT, TITLE TEXT, DESC TEXT, PUB_DATE TEXT, IMAGEURL TEXT)");
		db1.execSQL("CREATE TABLE IF NOT EXISTS manager_groups (Name TEXT, PHONE TEXT, GROUPS TEXT)");
		db1.execSQL("CREATE TABLE IF NOT EXISTS alert (ID INTEGER PRIMARY KEY AUTOINCREMENT, alert_id TEXT, alert_title TEXT, image1 TEXT, alert_message TEXT, alert_date TEXT, user_id TEXT)");
		db1.execSQL("CREATE TABLE IF NOT EXISTS alert_comments (ID INTEGER PRIMARY KEY AUTOINCREMENT, alert_id TEXT, user_id TEXT, comment TEXT, date TEXT, user_name TEXT)");
		db1.close();

		news_list = (ListView) findViewById(R.id.news_list);
		news_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit();
				editor.putString("news_id", records.get(position));
				// commit writes synchronously, so the value is stored before the detail screen
				// starts and reads it.
				editor.commit();
				startActivity(new Intent(MainActivity.this, NewsDetailActivity.class));
			}
		});
		new GetNews().execute();
	}

	public void open_map(View v) {
		startActivity(new Intent(this, FenlanexMap.class));
	}

	public void create_alert(View v) {
		startActivity(new Intent(this, CreatealertActivity_back.class));
	}

	public void your_alerts(View v) {
		startActivity(new Intent(this, YourAlert.class));
	}

	public void bookmarks(View v) {
		startActivity(new Intent(this, ImageListActivity.class));
	}

	public void manage_groups(View v) {
		startActivity(new Intent(this, GetContactList.class));
	}

	public void how_it_works(View v) {
		startActivity(new Intent(this, Howitwork.class));
	}

	public void about(View v) {
		startActivity(new Intent(this, AboutActivity.class));
	}

	public class GetNews extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(MainActivity.this);
			pDialog.setMessage("Please Wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return new ServiceHandler().makeServiceCall(url, ServiceHandler.GET);
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			super.onPostExecute(jsonStr);
			Log.d("Response: ", "> " + jsonStr);
			pDialog.dismiss();
			// This compares by reference against the literal that ServiceHandler returns on
			// failure; on a match the list stays as it was.
			if (jsonStr == "error") {
				return;
			}
			try {
				JSONArray news = new JSONObject(jsonStr).getJSONArray("Result");
				for (int i = 0; i < news.length(); i++) {
					JSONObject c = news.getJSONObject(i);
					String title = c.getString("title");
					// The title arrives Base64-encoded: the list shows its UTF-8 decoding, while
					// the record keeps the encoded form.
					titles.add(new String(Base64.decode(title, Base64.DEFAULT), "UTF-8"));
					records.add(c.getString("id") + "|" + title + "|" + c.getString("description")
							+ "|news|" + c.getString("date") + "|" + c.getString("img_url"));
				}
			} catch (JSONException | UnsupportedEncodingException e) {
				// Items parsed before a failing one stay in both lists, and the adapter is still
				// notified below.
				e.printStackTrace();
			}
			((ArrayAdapter<?>) news_list.getAdapter()).notifyDataSetChanged();
		}
	}
}
