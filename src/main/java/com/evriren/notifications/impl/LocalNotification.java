/*
 * Schedules local notifications as delayed one-time WorkManager jobs that NotificationWorker runs.
 * A static list pairs each job id with its tag so jobs can be cancelled by tag. Every job also
 * carries a shared WorkManager tag, which cancelAll uses to cancel all pending jobs at once. As a
 * broadcast receiver it handles the dismiss action that the worker attaches to shown
 * notifications.
 */
package com.evriren.notifications.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.evriren.AMTActivity;
import notification.NotificationHelper;

public class LocalNotification extends BroadcastReceiver
{
	public static class ScheduledNotification 
	{
		public UUID workId;
		public int tag;

		public ScheduledNotification(UUID id, int t) 
		{
			workId = id;
			tag = t;
		}
	}

	/**
	 * In-memory record of jobs scheduled in this process; several entries may share a tag, and it
	 * is cleared only by cancelByTag or cancelAll.
	 */
	public static final ArrayList<ScheduledNotification> scheduled = new ArrayList<ScheduledNotification>();

	public static void cancelByTag(int tag)
	{
		AMTActivity act = AMTActivity.getActiveInstance();
		if(act == null)
			return;

		WorkManager workManager = WorkManager.getInstance(act.getApplicationContext());
		// Removing through the iterator allows deletion during the loop; every entry with a
		// matching tag is cancelled and dropped, not just the first.
		Iterator<ScheduledNotification> it = scheduled.iterator();

		while (it.hasNext()) 
		{
			ScheduledNotification sn = it.next();
			if (sn.tag == tag) 
			{
				workManager.cancelWorkById(sn.workId);
				it.remove();
			}
		}
	}

	public static void cancelAll()
	{
		AMTActivity act = AMTActivity.getActiveInstance();
		if(act == null)
			return;

		scheduled.clear();

		Context context = act.getApplicationContext();
		WorkManager.getInstance(context).cancelAllWorkByTag("AMT_LOCAL_NOTIFICATION");
		NotificationHelper.cancelAll(context);
	}

	/**
	 * These keys must match those NotificationWorker.doWork reads; the "icon" key carries appName.
	 * seconds is the delay before the worker runs, so 3600 shows the notification about an hour
	 * later.
	 */
	public static boolean schedule(Context context, String title, int seconds, int tag, boolean sound, boolean vibrate, String appName)
	{
		Data inputData = new Data.Builder()
				.putInt("tag", tag)
				.putString("message", title)
				.putBoolean("withSound", sound)
				.putBoolean("withVibrate", vibrate)
				.putString("icon", appName)
				.build();

		// Build and schedule the WorkRequest
		WorkRequest workRequest = new OneTimeWorkRequest.Builder(NotificationWorker.class)
				.setInitialDelay(seconds, TimeUnit.SECONDS)
				.addTag("AMT_LOCAL_NOTIFICATION")
				.setInputData(inputData)
				.build();

		WorkManager.getInstance(context).enqueue(workRequest);

		scheduled.add(new ScheduledNotification(workRequest.getId(), tag));

		return true;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// The action is built from the package name the same way the worker builds it for the
			// delete intent, so only that dismissal clears pending messages.
			if (intent.getAction().equals(context.getPackageName() + ".DISMISS_LOCAL_NOTIFICATION")) 
			{
				NotificationHelper.clearPendingMessages();
			}
		}
		catch (Exception e)
		{	
			AMTActivity.logInfo("LocalNotificationReceiver", "Error was occured: " + e.getMessage());
			e.printStackTrace(); 
		}
	}
	
}
