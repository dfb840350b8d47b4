/*
 * Intercepts Parse pushes and builds the shown notification from the JSON in the "com.parse.Data"
 * extra, choosing a branch by its "action" field. Each notifying branch reads a title and alert
 * and picks a target screen, or LaunchingActivity when the current user is anonymous. It wraps
 * that screen in a PendingIntent through TaskStackBuilder and adds a custom sound and vibration.
 * The "newmessage" action only increments Const.newMessageCount and returns null. Actions it does
 * not recognize fall back to the library's own notification.
 */
package com.dalrivel.helpingclasses;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.Discussion_Thread;
import com.dalrivel.activities.DrawerActivity;
import com.dalrivel.activities.EventDescription;
import com.dalrivel.activities.LaunchingActivity;
import com.dalrivel.activities.NotificationDialog;
import com.dalrivel.activities.SocietyEventsFaqs;
import com.parse.ParseAnonymousUtils;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPushBroadCastReceiver extends ParsePushBroadcastReceiver {

	@SuppressWarnings("unused")
	private NotificationUtils notificationUtils;
	private Intent parseIntent;
	@Override
	protected void onPushDismiss(Context context, Intent intent) {
		super.onPushDismiss(context, intent);

	}


	@Override
	protected void onPushOpen(Context context, Intent intent) {
		super.onPushOpen(context, intent);

	}    

	@SuppressWarnings("deprecation")
	@Override protected Notification getNotification(Context context, Intent intent) {
		super.getNotification(context, intent);
		Notification notification = null;
		JSONObject json = null;
		// Starts as the text "null", not Java null, so a failed parse leaves a value that matches
		// no branch and falls through to the default notification.
		String action = "null";
		try {
			json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
			// getString throws JSONException when "action" is absent, leaving action at its
			// initial value.
			action = json.getString("action");
		} catch (JSONException e) {

		}
		if (action.equals("com.dalrivel.eventdescription")) {
			String title = "";
			String info = "";
			String id ="";
			try {
				title = json.getString("title");
				info = json.getString("alert");
				// The keys are read in order, so a missing "alert" also leaves id as "", because
				// the read stops at the first missing key.
				id =json.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent resultIntent ;
			// isLinked is true for an anonymous user, and such users are sent to LaunchingActivity
			// instead of the event screen.
			if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
				resultIntent = new Intent(context, EventDescription.class);	
				resultIntent.putExtra("id", id);
			}
			else{
				resultIntent = new Intent(context, LaunchingActivity.class);	
			}
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent =
					stackBuilder.getPendingIntent(id.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(title)
			.setContentText(info)
			.setTicker(title)
			.setWhen(0)
			.setAutoCancel(true)
			.setContentIntent(resultPendingIntent);
			notification = mBuilder.build();
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.knock_knock);
			// Vibration is added to the defaults and DEFAULT_SOUND is cleared, so the custom sound
			// set above is the one that plays.
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults &= ~Notification.DEFAULT_SOUND;
		}
		else if (action.equals("com.dalrivel.createmember") || action.equals("com.dalrivel.creatediscussion")) {
			String title = "";
			String info = "";
			try {
				title = json.getString("title");
				info = json.getString("alert");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent resultIntent ;
			if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
				resultIntent = new Intent(context, DrawerActivity.class);
			}
			else{
				resultIntent = new Intent(context, LaunchingActivity.class);
			}
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent =
					stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(title)
			.setContentText(info)
			.setTicker(title)
			.setWhen(0)
			.setAutoCancel(true)
			.setContentIntent(resultPendingIntent)
			.setStyle(new NotificationCompat.BigTextStyle().bigText(info));
			notification = mBuilder.build();
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.knock_knock);
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults &= ~Notification.DEFAULT_SOUND;
		}
		else if (action.equals("com.dalrivel.faqnotification")) {
			String title = "";
			String info = "";
			String eveid = "";
			String name = "";
			try {
				title = json.getString("title");
				info = json.getString("alert");
				eveid = json.getString("eventid");
				name = json.getString("eventname");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			Intent resultIntent = null;
			if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
				resultIntent = new Intent(context, SocietyEventsFaqs.class);
				resultIntent.putExtra("id", eveid);
				resultIntent.putExtra("name", name);
				
				// This global is changed when the push is handled, before and regardless of any
				// tap on the notification.
				Const.current_User_Rank = "Editor";

				// Puts the manifest-declared parent chain of DrawerActivity under the target, so
				// Back from the opened screen walks up that chain.
				stackBuilder.addParentStack(DrawerActivity.class);
			}
			else{
				resultIntent = new Intent(context, LaunchingActivity.class);
			}
			// The target must be added after the parent stack so that it sits on top of the back
			// stack.
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent =
					stackBuilder.getPendingIntent(eveid.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
			.setTicker(title)
			.setWhen(0)
			.setSmallIcon(R.drawable.ic_launcher)
			.setAutoCancel(true)
			.setContentIntent(resultPendingIntent)
			.setContentTitle(title)
			.setContentText(info)
			.setStyle(new NotificationCompat.BigTextStyle().bigText(info));
			notification =  mBuilder.build();
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.knock_knock);
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults &= ~Notification.DEFAULT_SOUND;
		}
		else  if(action.equals("com.dalrivel.discussioninvitation")){
			String title = "";
			String info = "";
			String id = "";
			try {
				title = json.getString("title");
				info = json.getString("alert");
				id = json.getString("discussionid");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			Intent resultIntent = null;
			if(!ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
				resultIntent = new Intent(context, Discussion_Thread.class);
				resultIntent.putExtra("id", id);
				resultIntent.putExtra("use", "createwithid");
				stackBuilder.addParentStack(DrawerActivity.class);
			}
			else{
				resultIntent = new Intent(context, LaunchingActivity.class);
			}
			stackBuilder.addNextIntent(resultIntent);
			PendingIntent resultPendingIntent =
					stackBuilder.getPendingIntent(id.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
			.setTicker(title)
			.setWhen(0)
			.setSmallIcon(R.drawable.ic_launcher)
			.setAutoCancel(true)
			.setContentIntent(resultPendingIntent)
			.setContentTitle(title)
			.setContentText(info)
			.setStyle(new NotificationCompat.BigTextStyle().bigText(info));
			notification =  mBuilder.build();
			// Invitations use a different sound resource from the other branches.
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.new_decision);
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults &= ~Notification.DEFAULT_SOUND;
		}
		else if (action.equals("com.dalrivel.newmessage")) {
			Log.d("test","pushreceived");
			// No notification is built, so null is returned for this action.
			Const.newMessageCount++;
		}else if (action.equals("com.dalrivel.notification")) {
			String title = "";
			String info = "";
			try {
				title = json.getString("title");
				info = json.getString("alert");
			} catch (JSONException e) {
				Log.d("test", "hi"+e);
			}
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			Intent intentHome  = new Intent(context, NotificationDialog.class);
			intentHome.putExtra("title", title);
			intentHome.putExtra("info", info);
			stackBuilder.addNextIntent(intentHome);
			// With request code 0 and FLAG_UPDATE_CURRENT, a newer push overwrites the title and
			// info extras. Tapping an older notification that is still showing then opens the
			// newest text.
			PendingIntent pIntentHome = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			notification = new NotificationCompat.Builder(context)

			.setContentIntent(pIntentHome)
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle(title)
			.setContentText(info)
			.setTicker(title)
			.setWhen(0)
			.setAutoCancel(true)
			.build();
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.knock_knock);
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults &= ~Notification.DEFAULT_SOUND;
		}
		else{
			notification = super.getNotification(context, intent);
		}
		return notification;
	}
	@SuppressWarnings("unused")
	private void doRelatedTask(Context context, String title, String message, Intent intent) {
		notificationUtils = new NotificationUtils(context);
		intent.putExtras(parseIntent.getExtras());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notificationUtils.doRelatedTask(title, message, intent);
	}
}
