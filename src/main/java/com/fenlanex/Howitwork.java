/*
 * Shows a fixed help page on creating, validating, sharing and commenting on alerts. onCreate
 * renders an HTML string into the text view, and both the close button and back simply end the
 * screen.
 */
package com.fenlanex;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class Howitwork extends Activity{
	
	TextView abText;
     protected void onCreate(Bundle savedInstanceState) { 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_it_work);
	
			
		// The markup uses strong for section headings and br for line breaks, which Html.fromHtml
		// turns into bold text and new lines.
		String str="<div style=\"font-size:16px\"><p><strong>Creating an Alert:</strong><br><br>To create an alert, click on the \u2018Create Alert\u2019 button in  the menu. Add the \u201cAlert Title\u201d. Your current location (where you stand) will  be automatically detected by the app and set as default in the location box.  You can select a location of your choice by simply editing the text before  \u201cKarachi, Pakistan\u201d in the location box and clicking on the refresh icon  located on the right of the \u201clocation box\u201d.<br><br>After setting up your location and alert title you will  select the \u201cAlert Type\u201d e.g. riot, accident etc. Then you will \u201cadd an image\u201d  if available via your smartphone camera or gallery. <br><br>At the end you can \u201cadd a description\u201d of 140 characters  about the alert and just click on the \u201ccreate alert\u201d button at the bottom to  create the alert. A popup will be shown confirming that your alert has been  created and showing at the \u201cFenlanex Map\u201d.<br><br> <strong>Validatng an Alert:</strong><br><br>While viewing alerts in the \u201cFenlanex Map\u201d you can validate  an alert by clicking on the \u201cValidation Icon (tick mark)\u201d located at the top  right corner. Validation is an option given to the user to verify if the  created alert is valid or not.<br><br><strong>Sharing an Alert:</strong><br><br>While viewing alerts in the \u201cFenlanex Map\u201d you can share an  alert by clicking on the \u201cShare icon\u201d located on the top right corner. This will  send a snippet to your preferred contacts group, which can be setup in the  \u201cmanage groups\u201d option provided in the main menu or the alert can also be  shared via popular messaging apps.<br><br><strong>Commenting:</strong><br><br>While viewing alerts in the \u201cFenlanex Map\u201d you can add  comments to the alerts and communicate with other users.<br><br><strong>Sharing news:</strong><br><br>You can share news by clicking on the \u201cShare icon\u201d location  top right corner of the article page. This will send a snippet to your  preferred contacts group, which can be setup in the \u201cmanage groups\u201d option  provided in the main menu or the news can also be shared via popular messaging  apps.</p></div>";
		
		abText=(TextView)findViewById(R.id.txt_about_text);
		// Html.fromHtml yields styled text, so the tags are not shown as literal text.
		abText.setText(Html.fromHtml(str));
	    
}
/**
 * Calls Activity's own back handling after finish, so it closes the screen like the back key, with
 * no new screen started.
 */
public void btn_close(View v){
	
	finish();
	super.onBackPressed();
	
}
/**
 * Unlike the contact list screen, back here returns to whatever screen is below instead of opening
 * a new one.
 */
public void onBackPressed() { 
	finish();
  super.onBackPressed();
	   }  

}
