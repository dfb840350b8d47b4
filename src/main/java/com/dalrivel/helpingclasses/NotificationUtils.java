package com.dalrivel.helpingclasses;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.cyvevio.dalrivel.R;

/**
 * Posts a notification whose tap starts the given intent.
 */
public class NotificationUtils {
	private Context mContext;

	public NotificationUtils(Context context) {
		this.mContext = context;
	}

	public void doRelatedTask(String title, String message, Intent intent) {
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(0, new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(pi)
				.build());
	}
}
