/*
 * Shows a static About screen: onCreate renders a hard-coded HTML description of the app into a
 * TextView, and both the close button handler and the Back key end the activity.
 */
package com.fenlanex;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity{
	TextView abText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		String aboutHtml = "<div><p style=font-size:16px;line-height:25px>Fenlanex   is a&nbsp;hyper local news browser and crowd sourcing platform which   allows you to create alert capturing events arising in your   neighbourhood, town or city; and sharing the created alert in the form   of a snippet via text message and popular messaging apps with your   family and friends.</p><div><br></div><div><strong style=font-size:17px>Salient features of the app are :</strong></div><div><br></div><div style=font-size:16px>1. News Feeds.</div><div><br></div><div style=font-size:16px>2. Language Selection.</div><div><br></div><div style=font-size:16px>3. Social Feeds.</div><div><br></div><div style=font-size:16px>4. Alert Creation.</div><div><br></div><div style=font-size:16px>5. Alert Sharing.</div><div><br></div></div>";
		abText=(TextView)findViewById(R.id.txt_about_text);
		// Html.fromHtml turns the markup into a styled Spanned, so strong text renders bold and
		// the div and br tags become line breaks instead of showing as raw tags.
		abText.setText(Html.fromHtml(aboutHtml));
	}
	
	/**
	 * Public with a single View parameter, the signature an android:onClick layout attribute
	 * needs; finish() and the base Back handling both close this screen.
	 */
	public void btn_close(View v)
	{
		finish();
		super.onBackPressed();
	}
	
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	
}
