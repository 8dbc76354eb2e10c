/*
 * Posts the notification that an alarm from AppActivity delivers, using the title, text and ID
 * carried in the broadcast Intent; touching the notification opens AppActivity.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fensadex.lhj.R;

/**
 * Shows a local notification that AppActivity scheduled when it is due; touching it opens the
 * game.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

	static final String TITLE = "title";
	static final String MSG = "msg";
	static final String ID = "id";
	static final String CHANNEL = "game";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating the channel on every broadcast is harmless, because creating an existing
		// channel with the same values changes nothing, and Android 8 and later need a channel
		// before anything can be posted.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL,
				context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent game = PendingIntent.getActivity(context, 0,
				new Intent(context, AppActivity.class), PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(intent.getStringExtra(TITLE))
				.setContentText(intent.getStringExtra(MSG))
				.setContentIntent(game)
				.setAutoCancel(true)
				.build();
		// The slot ID doubles as the notification ID, so a later alarm for the same slot replaces
		// the one shown; a missing extra falls back to 0.
		manager.notify(intent.getIntExtra(ID, 0), notification);
	}
}
