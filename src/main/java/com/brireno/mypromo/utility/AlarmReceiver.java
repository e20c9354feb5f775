/*
 * When an alarm broadcast fires, this receiver posts a system notification that a coupon is about
 * to expire. It reads the coupon name and id from the intent extras. Tapping the notification
 * opens home_fragment on the coupon page for that id, with the parent activities placed on the
 * back stack.
 */
package com.brireno.mypromo.utility;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import com.brireno.mypromo.R;
import com.brireno.mypromo.home_fragment;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		// Any failure ends in the catch block, which shows a toast and posts nothing; this covers
		// an intent with no extras or a coupon_id that is not numeric.
		try {
			Bundle bundle = intent.getExtras();
			String message = bundle.getString("alarm_message");
			String coupon_id = bundle.getString("coupon_id");

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setSmallIcon(R.drawable.icon_notification)
					.setContentTitle("Coupon in scadenza!")
					.setContentText("Il coupon: " + message
							+ " è in scadenza!");

			Uri alarmSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mBuilder.setSound(alarmSound);
			// Creates an explicit intent for an Activity in your app
			Intent resultIntent = new Intent(context, home_fragment.class);

			resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The same parsed coupon_id serves three roles: the "pos" extra, the PendingIntent
			// request code and the notification id.
			resultIntent.putExtra("pos", Integer.parseInt(coupon_id));
			resultIntent.putExtra("push", "on");
			resultIntent.putExtra("page", "coupon");

			TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);

			stackBuilder.addParentStack(home_fragment.class);
			stackBuilder.addNextIntent(resultIntent);

			// A request code per coupon keeps the pending intents of different coupons separate.
			// FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent for the same
			// coupon, and FLAG_ONE_SHOT lets it fire only once.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
					Integer.parseInt(coupon_id), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Using the coupon id as the notification id means a second alarm for the same coupon
			// replaces the first notification instead of adding another.
			mNotificationManager.notify(Integer.parseInt(coupon_id),
					mBuilder.getNotification());

		} catch (Exception e) {
			Toast.makeText(
					context,
					"There was an error somewhere, but we still received an alarm",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();

		}

	}
}
