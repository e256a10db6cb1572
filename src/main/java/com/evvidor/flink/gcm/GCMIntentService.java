/*
 * Handles Google Cloud Messaging callbacks and turns incoming pushes into sync flags, stored chat
 * messages or a notice to the user. Each push carries a JSON body with an id and a msg. An update
 * push sets its sync flag only when its id is above the last id stored for that kind, and a
 * "message:" push is parsed into a MessageDTO and saved. Registration errors show a toast or an
 * add-account notification, and SERVICE_NOT_AVAILABLE grows the backoff kept in
 * GcmBackoffSettings, which registration and unregistration clear. The error, message, registered
 * and unregistered callbacks all end with SyncService.ping.
 */
package com.evvidor.flink.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.MessageDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.dao.MessageDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.sync.SyncSettings;
import com.evvidor.flink.sync.task.MessageTask;
import com.evvidor.flink.translations.ApiTranslations;
import com.evvidor.flink.translations.OtherTranslations;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Tag used on log messages.
	 */
	private static final String TAG = "GCMIntentService";
	/**
	 * Intent extra holding the JSON body with the id and msg keys.
	 */
	private static final String EXTRA_MESSAGE = "message";

	private static final String UPDATE_MASTER_DATA = "update_master_data";
	private static final String UPDATE_TRIP_LIST = "update_trip_list";
    private static final String UPDATE_MESSAGES = "update_messages";
    /**
     * After this prefix, msg has the form id:time:body, where time is in Unix seconds. Only the
     * first two colons split it, so the body may itself contain colons.
     */
    public static final String MESSAGE_IS_RECEIVED_PREFIX = "message:"; // Message with 'id  , date, body'

	@Override
	protected String[] getSenderIds(Context context) {
		// Sender ids come from a resource array.
		return context.getResources().getStringArray(R.array.gcm_sender_ids);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d(TAG, String.format("onError(%s)", errorId));
		// Only SERVICE_NOT_AVAILABLE grows the backoff. The other listed codes only inform the
		// user, and an unlisted code leads to nothing but the final ping.
		if ("SERVICE_NOT_AVAILABLE".equals(errorId)) {
			GcmBackoffSettings.incBackoff(context);
		} else if ("ACCOUNT_MISSING".equals(errorId)) {
			notifyAddGoogleAccount(context);
			Toast.makeText(context, ApiTranslations.gcmErrorAccountMissing(), Toast.LENGTH_LONG).show();
		} else if ("AUTHENTICATION_FAILED".equals(errorId)) {
			Toast.makeText(context, ApiTranslations.gcmErrorAuthenticationFailed(), Toast.LENGTH_LONG).show();
		} else if ("INVALID_PARAMETERS".equals(errorId)) {
			Toast.makeText(context, ApiTranslations.gcmErrorInvalidParameters(), Toast.LENGTH_LONG).show();
		} else if ("INVALID_SENDER".equals(errorId)) {
			Toast.makeText(context, ApiTranslations.gcmErrorInvalidSender(), Toast.LENGTH_LONG).show();
		} else if ("PHONE_REGISTRATION_ERROR".equals(errorId)) {
			Toast.makeText(context, ApiTranslations.gcmErrorPhoneRegistrationError(), Toast.LENGTH_LONG).show();
		}
		SyncService.ping(context);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Called before parsing, so a push that fails to parse is still reported to
		// GcmHeartbeatService.
		GcmHeartbeatService.registerGcmReceiveActity(context);
		String exmessage = intent.getStringExtra(EXTRA_MESSAGE);
		Log.d(TAG, String.format("onMessage(%s)", exmessage));
		long id = 0;
		String msg = "";
		// A failure anywhere leaves id and msg at whatever was read before it; an empty msg
		// matches no branch below and ends in the unknown-message notice.
		try {
			JSONObject messageJsonObject = new JSONObject(exmessage);
			id = messageJsonObject.getLong("id");
			msg = messageJsonObject.getString("msg");
		} catch (JSONException e) {
			// keep the defaults parsed so far
		}

		boolean isUnknownMeesage = true;
		if (UPDATE_TRIP_LIST.equals(msg)) {
			isUnknownMeesage = false;
			long lastMessageId = FLinkSettings.getTripNotifyID(context);
			// Ids only move forward here. If the stored id is 5, an incoming 5 (a duplicate) or 4
			// (an older push) sets nothing, while 6 sets the flag.
			if (lastMessageId < id) {
				SyncSettings.setIsNeedUpdateTripData(context, true);
			}
		} else if (UPDATE_MASTER_DATA.equals(msg)) {
			isUnknownMeesage = false;
			long lastMessageId = FLinkSettings.getMasterDataNotifyID(context);
			if (lastMessageId < id) {
				ParametersDTO parameters = FLinkSettings.getParameterDTO(context);
				// Master data is flagged for update only when the stored server parameters allow
				// it.
				if (parameters.updatemasterdata){
					SyncSettings.setIsNeedUpdateMaterData(context, true);
				}
			}
		} else if (UPDATE_MESSAGES.equals(msg)) {
            isUnknownMeesage = false;
            long lastMessageId = FLinkSettings.getMessageNotifyID(context);
            if (lastMessageId < id) {
                SyncSettings.setIsNeedUpdateMessages(this, true);
            }
        } else if (msg != null && msg.startsWith(MESSAGE_IS_RECEIVED_PREFIX)) {
            isUnknownMeesage = false;
            // Set before parsing, so even a malformed chat push still triggers a message sync.
            SyncSettings.setIsNeedUpdateMessages(this, true);
			try {
				String message = msg.substring(MESSAGE_IS_RECEIVED_PREFIX.length());

                String[] gcmElements = message.split(":");
                // The length check alone lets "id:time" through; the missing second colon then
                // makes substring throw, and the catch turns that into the unknown-message notice.
                // "id:time:" passes with an empty body.
                if (gcmElements.length >= 2) {
                    MessageDTO messageDTO = new MessageDTO();
                    messageDTO.direction = 1;

                    int colonIndex = message.indexOf(':');
                    messageDTO.messageId = message.substring(0, colonIndex);

                    message = message.substring(colonIndex + 1);
                    colonIndex = message.indexOf(':');
                    // Seconds are converted to milliseconds, so 1700000000 becomes 1700000000000.
                    // A non-numeric time throws and is caught below.
                    messageDTO.createTime = new Date(Long.parseLong(message.substring(0, colonIndex)) * 1000);

                    message = message.substring(colonIndex + 1);
                    messageDTO.message = message;

                    MessageDAO.insertOrUpdate(messageDTO);

                    // Tells receivers registered for this action that a message was stored.
                    context.sendBroadcast(new Intent("com.evvidor.flink.ACTION_MESSAGES_RECEIVED"));

                    // notifyAboutMessages adds to the stored unread count: one new message.
                    MessageTask.notifyAboutMessages(context, 1);
                } else {
					isUnknownMeesage = true;
                }
			} catch (Exception e) {
				Log.e(TAG, "onMessage", e);
				isUnknownMeesage = true;
			}
		}
		if (isUnknownMeesage) {
			// Appends the raw msg so the notice shows what was not understood.
			String notify = OtherTranslations.unknown_push_meesage() + msg;
			SyncService.showNotificationOrToast(context, notify);
		}
		SyncService.ping(context);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d(TAG, String.format("onRegistered(%s)", registrationId));
		// A successful registration or unregistration ends any backoff.
		GcmBackoffSettings.clearBackoff(context);
		SyncService.ping(context);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(TAG, "onUnregistered");
		GcmBackoffSettings.clearBackoff(context);
		SyncService.ping(context);
	}

	private void notifyAddGoogleAccount(Context context) {
		Intent i = new Intent(Settings.ACTION_ADD_ACCOUNT);
		// Tapping the notification opens the system screen for adding an account.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				i, 0);

		// Uses Notification.Builder to set the icon, ticker, time and content.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_sync_noanim)
				.setTicker(OtherTranslations.google_account_add_new())
				.setWhen(System.currentTimeMillis())
				.setContentTitle(OtherTranslations.google_account())
				.setContentText(OtherTranslations.google_account_add_new())
				.setContentIntent(contentIntent)
				.build();
		// Assigned after build, so this replaces any flags the builder set; the notification is
		// removed when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager nm = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id means repeated errors replace a single notification instead of stacking.
		nm.notify(R.id.notify_add_google_account, notification);
	}
}
