/*
 * Handles push registration through Firebase Cloud Messaging and reports results to AMTRoot on the
 * GL thread. isDue stores a request id, then either fetches the token at once or asks for the
 * POST_NOTIFICATIONS permission; onEnabledChanged later fetches the token or reports failure.
 * pushRequestId marks a pending registration and returns to zero once reported.
 * availabilityRequestId, set by onTimeChanged, turns on availability reports whenever the
 * permission state changes.
 */
package com.evriren.notifications.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;
import com.evriren.notifications.NotificationCenter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import notification.TimedListener;

public class PushNotification_impl implements TimedListener
{
	/**
	 * Messages are logged; only while an activity has started are they turned into an intent and
	 * passed to its event handler's onNewIntent, otherwise they go no further.
	 */
	public static class AMT_FCMService extends FirebaseMessagingService 
	{
		@Override
		public void onMessageReceived(RemoteMessage remoteMessage)
		{
			AMTActivity.logInfo("PushNotification", "Push message received");
			
			AMTActivity act = AMTActivity.getActiveInstance();
			if (act == null || !act.isStarted())
				return;
			
			if (remoteMessage.getData().size() > 0)
				AMTActivity.logInfo("PushNotification", "Push message data payload: " + remoteMessage.getData());
			
			if (remoteMessage.getNotification() != null)
				AMTActivity.logInfo("PushNotification", "Push message Notification Body: " + remoteMessage.getNotification().getBody());
	
			NotificationCenter amtActube = act.getEventHandlerInstance();
			if (amtActube != null)
				amtActube.onNewIntent(remoteMessage.toIntent());
		}
	}
	
	/**
	 * Zero means no registration is pending, and fetchToken then does nothing.
	 */
	public long pushRequestId = 0;
	/**
	 * Permission state last seen by updateAvailability, sent to AMTRoot as the availability flag.
	 */
	public boolean registered = false;
	public long availabilityRequestId = 0;
	
	public static void reportPushRegistrationFailure(long id)
	{
		AMTRoot.onRegisterPushNotification(false, "", id);
	}
	
	/**
	 * Forced, so the new request id gets an availability report even if the permission state has
	 * not changed.
	 */
	@Override
	public void onTimeChanged(long requestId)
	{
		availabilityRequestId = requestId;
		updateAvailability(true);
	}
	
	/**
	 * A true argument fetches the token; false reports "permission_not_granted" for the pending
	 * request.
	 */
	@Override
	public void onEnabledChanged(boolean request)
	{
		updateAvailability(false);
		fetchToken(request);
	}

	@Override
	public void onReset()
	{
		updateAvailability(false);
	}

	@Override
	public boolean isDue(long requestId)
	{
		try
		{
			// Stored first so that fetchToken and failRegistration, possibly called later, report
			// to this request.
			pushRequestId = requestId;
			
			if (isPermissionGranted())
				fetchToken(true);
			else
				AMTActivity.getActiveInstance().permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
		}
		catch (Exception e)
		{
			AMTActivity.logInfo("PushNotification", "Fail to register for push: " + e.getLocalizedMessage());
			final long rid = requestId;
			AMTActivity act = AMTActivity.getActiveInstance();
			if (act != null)
			{
				act.runOnGlThread(new Runnable() {
					
					@Override
					public void run()
					{
						reportPushRegistrationFailure(rid);
					}
				});
			}
			return false;
		}
		return true;
	}
	
	public final void updateAvailability(boolean forced)
	{
		// Unless forced, only a change is handled: with registered true and permission still
		// granted it returns early. Reports go out only once onTimeChanged has set a nonzero
		// availabilityRequestId.
		boolean reg = isPermissionGranted();
		if (reg == registered && !forced)
			return;
		
		registered = reg;
		if (availabilityRequestId != 0)
		{
			AMTActivity act = AMTActivity.getActiveInstance();
			if (act != null)
			{
				act.runOnGlThread(new Runnable() {
					
					@Override
					public void run()
					{
						notifyAvailabilityChanged();
					}
				});
			}
		}
	}
	
	public final boolean isPermissionGranted()
	{
		// POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older
		// versions count as granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
			return true;
		AMTActivity act = AMTActivity.getActiveInstance();
		return act != null && ContextCompat.checkSelfPermission(act, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
	}
	
	public final void fetchToken(boolean after)
	{
		if (pushRequestId == 0)
			return;
		
		// procced stays false when after is false or getToken throws; failRegistration then
		// reports "exception" for a throw and "permission_not_granted" otherwise.
		boolean procced = false;
		if (after)
		{
			try
			{
				procced = true;
			    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			    	
			        @Override
			        public void onComplete(@NonNull Task<String> task)
			        {
			        	onTokenComplete(task);
			        }
			    });
			}
			catch (Exception e)
			{
				AMTActivity.logInfo("PushNotification", "Fail to register for push: " + e.getLocalizedMessage());
				procced = false;
			}
		}
		
		if (!procced)
		{
			AMTActivity act = AMTActivity.getActiveInstance();
			if (act != null)
			{
				act.runOnGlThread(new Runnable() {
					
					@Override
					public void run()
					{
						failRegistration(after);
					}
				});
			}
		}
	}
	
	public final void notifyAvailabilityChanged()
	{
		AMTRoot.onNotificationAvailabilityChanged(registered, availabilityRequestId);
	}
	
	/**
	 * Clearing the id makes fetchToken ignore further calls until isDue sets a new one.
	 */
	public final void finishRegistration(boolean success, String token)
	{
		AMTRoot.onRegisterPushNotification(success, token, pushRequestId);
		pushRequestId = 0;
	}
	
	public final void onTokenComplete(Task<String> task)
	{
    	boolean success = task.isSuccessful();
    	// On failure the exception message, or "unknown error" without an exception, is sent to
    	// AMTRoot in place of the token.
    	String token = success ? task.getResult() : (task.getException() != null ? task.getException().getMessage() : "unknown error");
        if (!success && task.getException() != null)
        {
        	AMTActivity.logInfo("PushNotification", "Register for push failed: " + task.getException().getLocalizedMessage());
        }
        else
        	AMTActivity.logInfo("PushNotification", "Registration token: " + token);
        
        AMTActivity act = AMTActivity.getActiveInstance();
        if (act != null)
        {
        	final boolean success0 = success;
        	final String token0 = token;
        	
        	// The result goes to the GL thread, where finishRegistration calls AMTRoot and clears
        	// the pending id.
        	act.runOnGlThread(new Runnable() {
				
				@Override
				public void run()
				{
					finishRegistration(success0, token0);
				}
			});
        }
	}
	
	public final void failRegistration(boolean error)
	{
		AMTRoot.onRegisterPushNotification(false, error ? "exception" : "permission_not_granted", pushRequestId);
		pushRequestId = 0;
	}
}
