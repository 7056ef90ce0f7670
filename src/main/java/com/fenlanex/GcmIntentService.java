/*
 * Background service that turns an incoming push message into a status-bar notification.
 * onHandleIntent reads the "message" extra, passes it to sendNotification, and then releases the
 * wake lock held through GcmBroadcastReceiver. Every notification uses the same id, so a new
 * message replaces the one already shown, and tapping it opens MainActivity. cancelNotification
 * removes that notification.
 */
package com.fenlanex;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	// This class handles notifications sent from GCM in the background.
	public static final int NOTIFICATION_ID = 1;
	static final String TAG = "Fenlanex";
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	int numMessages = 0;  

	public GcmIntentService() {
		super("GcmIntentService"); 
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{ 
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		gcm.getMessageType(intent);
		
		// Intents without a "message" extra post nothing but still release the wake lock.
		if (extras.getString("message") != null) 
		{ 
				// Post notification of received message.
					sendNotification( extras.getString("message"));
			} 
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String msg) {

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE); 
		
		// The current time cast to int gives each PendingIntent its own request code, so an
		// earlier one is not reused.
		int requestID = (int) System.currentTimeMillis(); 

		PendingIntent contentIntent = PendingIntent.getActivity(this, requestID,
				new Intent(this, MainActivity.class),
				PendingIntent.FLAG_ONE_SHOT); 
		
		Uri alarmSound = Uri.parse("android.resource://com.fenlanex/" + R.raw.alert_sound); 
		
		// The lights flash in g_color, 100 ms on and 3000 ms off, and the sound comes from the raw
		// alert_sound resource.
		builder =  new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle("Fenlanex")
		.setSound(alarmSound) 
		.setLights(getResources().getColor(R.color.g_color), 100, 3000)
		.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)) 
		.setContentText(msg) 
		.setAutoCancel(true)
		.setContentIntent(contentIntent)
		.setTicker(msg);  
		

		// The same one-shot intent is also sent when the notification is cleared, so clearing it
		// opens MainActivity as well.
		builder.setDeleteIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());
		
	}

	protected void cancelNotification()
	{
		Log.i("Cancel", "notification");
		// mNotificationManager is only set in sendNotification, so this needs an earlier
		// sendNotification call on the same instance.
		mNotificationManager.cancel(NOTIFICATION_ID);
		
	}


}
