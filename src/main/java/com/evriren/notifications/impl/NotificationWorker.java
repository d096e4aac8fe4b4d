/*
 * Runs when a scheduled local notification falls due. It reads the values
 * LocalNotification.schedule stored in the input data and shows a system notification through
 * NotificationHelper, but only while no active activity has started. Tapping the notification
 * opens the app's launch activity with the tag as an extra, and dismissing it sends the dismiss
 * broadcast to LocalNotification.
 */
package com.evriren.notifications.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evriren.AMTActivity;
import notification.NotificationHelper;

public class NotificationWorker extends Worker
{
	public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params)
	{
		super(context, params);
	}

	@NonNull
	@Override
	public ListenableWorker.Result doWork() 
	{
		try
		{
			Context context = getApplicationContext();

			int tag = getInputData().getInt("tag", 0);
			String message = getInputData().getString("message");
			boolean sound = getInputData().getBoolean("withSound", false);
			boolean vibration = getInputData().getBoolean("withVibrate", false);
			String appName = getInputData().getString("icon");

			AMTActivity activity = AMTActivity.getActiveInstance();
			// While an activity is started nothing is shown, and the job still reports success.
			if(activity == null || !activity.isStarted())
			{			
				Intent clickNotificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

				clickNotificationIntent.setAction(Intent.ACTION_MAIN);
				clickNotificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				clickNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				clickNotificationIntent.putExtra("localNotificationTag", tag);

				// FLAG_UPDATE_CURRENT with request code 0 means each new notification replaces the
				// extras of the previous pending intent, so the latest tag is the one delivered.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, clickNotificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

				Intent deleteIntent = new Intent(context, LocalNotification.class);
				deleteIntent.setAction(context.getPackageName() + ".DISMISS_LOCAL_NOTIFICATION");
				PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

				// Value 4 is always set; sound adds 1 and vibration adds 2, so both give 7 and
				// neither gives 4.
				int flags = 4;
				if(sound) flags |= 1;
				if(vibration) flags |= 2;

				NotificationHelper.showNotification(context, contentIntent, dismissPendingIntent, flags, tag, message, appName);
			}
		}
		catch (Exception e)
		{	
			AMTActivity.logInfo("NotificationWorker", "Exception while processing notification: " + e.getLocalizedMessage());
		}

		// Success is returned even after an exception, so WorkManager never retries the job.
		return ListenableWorker.Result.success();
	}
}
