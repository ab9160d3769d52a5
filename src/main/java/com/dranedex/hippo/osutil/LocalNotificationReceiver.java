/*
 * Turns a fired alarm broadcast into a posted status-bar notification, using the text, action and
 * badge number extras that OSUtilPlugin.scheduleLocalNotification packs into the intent. Tapping
 * the notification brings the main activity forward, and sound and vibration are added only
 * between 07:00 and 22:59. The badge number also serves as the notification id, so a missing or
 * negative badge means nothing is posted.
 */
package com.dranedex.hippo.osutil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dranedex.hippo.common.Util;

import java.util.Calendar;

public class LocalNotificationReceiver extends BroadcastReceiver {

	private static final String TAG = "LocalNotificationReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String alertText = intent.getStringExtra("alertText");
		String alertAction = intent.getStringExtra("alertAction");
		// Defaults to -1 when the extra is absent, which makes the post at the end get skipped.
		int badgeNumber = intent.getIntExtra("badgeNumber", -1);
		
		String packageId = context.getPackageName();
		Util.log(TAG + ".onReceive ----> received local notification for package ", packageId);
		
        // The small icon is looked up by resource name in the app's own package. The alert action
        // becomes the title, and auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                .setSmallIcon(context.getResources().getIdentifier("app_icon", "drawable", packageId))
                .setContentTitle(alertAction)
                .setContentText(alertText).setAutoCancel(true);
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent();
        // Targets the activity by class-name string, so this receiver needs no compile-time
        // reference to it.
        resultIntent.setClassName(packageId, "com.dranedex.hippo.unity.MainActivity");
        
        // CLEAR_TOP together with SINGLE_TOP reuses a running instance of the activity rather than
        // stacking a new one.
        resultIntent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int requestID = 0;
        // With request code 0 every tap intent shares one slot and takes the newest extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        Notification notification = mBuilder.build();
        
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        
        // The range is inclusive, so 22:59 (hour 22) still rings while 23:00 and 06:59 stay
        // silent.
        if(hour <= 22 && hour >= 7) {
	        notification.defaults |= Notification.DEFAULT_SOUND;
	        notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The badge number is the notification id, so a second alarm with the same badge replaces
        // the notification already shown.
        if(badgeNumber >= 0)
        	mNotificationManager.notify(badgeNumber, notification);
        
        Util.log(TAG + ".onReceive ---->  End.");
        
	}

}
