/*
 * Lets the user change the title and message of one row of the local alert table. onCreate reads
 * the id saved under edit_alert_id and fills both fields from the row with that id. save_alert
 * then writes the field texts back to the same id and closes the screen. The id is held in a field
 * between the two steps, so save_alert relies on onCreate having run first.
 */
package com.fenlanex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Edits the title and message of the alert YourAlert chose (pref edit_alert_id) in the local
 * alert table.
 */
public class EditAlertDetails extends Activity {

	public static final String PREFS_NAME = "Current_user_info";
	EditText alert_title, alert_message;
	String alert_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_alert);
		SharedPreferences pre_settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		alert_id = pre_settings.getString("edit_alert_id", "");
		alert_title = (EditText) findViewById(R.id.edit_alert_title);
		alert_message = (EditText) findViewById(R.id.edit_alert_message);

		SQLiteDatabase db1 = openOrCreateDatabase("Fenlanex.db", MODE_PRIVATE, null);
		Cursor c = db1.rawQuery("SELECT * FROM alert where alert_id=?", new String[] { alert_id });
		// With no matching row, both fields stay as the layout left them.
		if (c.moveToFirst()) {
			alert_title.setText(c.getString(c.getColumnIndex("alert_title")));
			alert_message.setText(c.getString(c.getColumnIndex("alert_message")));
		}
		c.close();
		db1.close();
	}

	public void save_alert(View v) {
		SQLiteDatabase db1 = openOrCreateDatabase("Fenlanex.db", MODE_PRIVATE, null);
		db1.execSQL("UPDATE alert SET alert_title=?, alert_message=? where alert_id=?",
				new Object[] { alert_title.getText().toString(),
						alert_message.getText().toString(), alert_id });
		db1.close();
		finish();
	}
}
