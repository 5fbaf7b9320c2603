package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's base service (not served by a registry). It takes the
 * intents that GCMBroadcastReceiver hands on and calls the app's handlers: a registration result
 * goes to onRegistered, onUnregistered, onError or onRecoverableError; a message goes to
 * onMessage, or to onDeletedMessages when the server dropped messages.
 */
public abstract class GCMBaseIntentService extends IntentService {
	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected void onDeletedMessages(Context context, int total) {
	}

	/** Registered with the given registration id. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** Unregistered. */
	protected abstract void onUnregistered(Context context, String registrationId);

	/** A registration error that will not pass by itself. */
	public abstract void onError(Context context, String errorId);

	/** A registration error that may pass: true asks for a retry. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (REGISTRATION.equals(intent.getAction())) {
			String id = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (id != null) {
				GCMRegistrar.setRegistrationId(context, id);
				onRegistered(context, id);
			} else if (intent.getStringExtra("unregistered") != null) {
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, intent.getStringExtra("unregistered"));
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				// The answer of onRecoverableError is dropped, so no retry follows, unlike the GCM
				// library, which on true schedules a new registration with backoff.
				onRecoverableError(context, error);
			} else if (error != null) {
				onError(context, error);
			}
		} else if (RECEIVE.equals(intent.getAction())) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
			} else {
				onMessage(context, intent);
			}
		}
	}
}
