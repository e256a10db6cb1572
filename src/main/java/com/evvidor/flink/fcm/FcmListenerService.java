/*
 * Handles incoming Firebase push messages. The payload's "message" entry is parsed as JSON holding
 * an id and a msg. Three msg commands only set sync flags in SyncSettings, and only when their id
 * is newer than the stored notify id. A msg starting with "message:" is saved as a message,
 * broadcast and counted as unread. Anything else is shown to the user as an unknown push, and
 * every call ends with SyncService.ping.
 */
package com.evvidor.flink.fcm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.api.dto.MessageDTO;
import com.evvidor.flink.dao.MessageDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.sync.SyncSettings;
import com.evvidor.flink.sync.task.MessageTask;
import com.evvidor.flink.translations.OtherTranslations;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "GCMIntentService";
    private static final String UPDATE_MASTER_DATA = "update_master_data";
    private static final String UPDATE_TRIP_LIST = "update_trip_list";
    private static final String UPDATE_MESSAGES = "update_messages";
    private static final String EXTRA_MESSAGE = "message";

    /**
     * Prefix of a msg that carries one message in the form message:<messageId>:<seconds>:<text>.
     */
    public static final String MESSAGE_IS_RECEIVED_PREFIX = "message:";

    /**
     * Обрабатывает входящее push-сообщение
     *
     * @param remoteMessage remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map data = remoteMessage.getData();
        String to = remoteMessage.getTo();
        String collapseKey = remoteMessage.getCollapseKey();
        String messageId = remoteMessage.getMessageId();
        String messageType = remoteMessage.getMessageType();

        /**
         * Контекст приложения ({@link Context#getApplicationContext()})
         */
        Context context = FlinkApplication.getInstance().getApplicationContext();
        // A missing "message" entry gives an empty string, which fails JSON parsing below and ends
        // up shown as an unknown push with an empty msg.
        String message = data.containsKey(EXTRA_MESSAGE) ? (String) data.get(EXTRA_MESSAGE) : "";

        Log.d(TAG, String.format("onMessage(%s)", message));

        long id = 0L;
        String msg = "";
        // On a parse failure id stays 0 and msg stays empty; if only getString fails, id keeps the
        // value already parsed.
        try {
            JSONObject jObject = new JSONObject(message);
            id = jObject.getLong("id");
            msg = jObject.getString("msg");
        } catch (JSONException e) {
        }

        boolean needShowNotificationOrToast = true;

        if (UPDATE_MASTER_DATA.equals(msg)) {
            needShowNotificationOrToast = false;
            long masterDataNotifyID = FLinkSettings.getMasterDataNotifyID(context);
            // The id check drops pushes that are not newer than the stored one. With a stored id
            // of 5, a push with id 5 does nothing and one with id 6 sets the flag. Master data
            // also requires the updatemasterdata parameter.
            if ((masterDataNotifyID < id) && FLinkSettings.getParameterDTO(context).updatemasterdata) {
                SyncSettings.setIsNeedUpdateMaterData(context, true);
            }
        } else if (UPDATE_TRIP_LIST.equals(msg)) {
            needShowNotificationOrToast = false;
            long tripNotifyID = FLinkSettings.getTripNotifyID(context);
            if (tripNotifyID < id) {
                SyncSettings.setIsNeedUpdateTripData(context, true);
            }
        } else if (UPDATE_MESSAGES.equals(msg)) {
            needShowNotificationOrToast = false;
            long messageNotifyID = FLinkSettings.getMessageNotifyID(context);
            if (messageNotifyID < id) {
                SyncSettings.setIsNeedUpdateMessages(this, true);
            }
        } else if (msg != null && msg.startsWith(MESSAGE_IS_RECEIVED_PREFIX)) {
            SyncSettings.setIsNeedUpdateMessages(FcmListenerService.this, true);

            try {
                String rest = msg.substring(MESSAGE_IS_RECEIVED_PREFIX.length());
                String[] strings = rest.split(":");

                // A msg with fewer than two parts saves nothing and falls through to the
                // unknown-push notification.
                if (strings.length >= 2) {
                    MessageDTO m = new MessageDTO();
                    m.direction = 1;

                    // The text is everything after the second colon, so it may itself contain
                    // colons. For message:42:100:a:b the id is 42, the time is 100 seconds and the
                    // text is a:b.
                    int indexOfColon = rest.indexOf(':');
                    m.messageId = rest.substring(0, indexOfColon);
                    rest = rest.substring(indexOfColon + 1);

                    indexOfColon = rest.indexOf(':');
                    String m_Date = rest.substring(0, indexOfColon);
                    long m_dt = Long.parseLong(m_Date);
                    // The time arrives in seconds, and Date expects milliseconds.
                    m.createTime = new Date(m_dt * 1000);

                    m.message = rest.substring(indexOfColon + 1);

                    MessageDAO.insertOrUpdate(m);
                    context.sendBroadcast(new Intent("com.evvidor.flink.ACTION_MESSAGES_RECEIVED"));
                    // notifyAboutMessages adds to the stored unread count: one new message.
                    MessageTask.notifyAboutMessages(context, 1);
                    needShowNotificationOrToast = false;
                }
            } catch (Exception e)
            {
                Log.e(TAG, "onMessage", e);
            }
        }

        if (needShowNotificationOrToast) {
            SyncService.showNotificationOrToast(context, OtherTranslations.unknown_push_meesage() + msg);
        }

        // Runs for every push, whatever its kind or outcome.
        SyncService.ping(context);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }
}
