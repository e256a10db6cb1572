/*
 * Exchanges chat messages with the server. Outbox messages not yet sent are uploaded together with
 * the stored notify IDs and the last received message, and every message the server returns is
 * inserted or updated in the local store. The exchange runs only when an access token exists and
 * there is work: outbox messages or a set update flag. Incoming messages not yet received raise
 * the unread count, a system notification and a broadcast. At the end the update flags are
 * cleared, the returned messageNotifyID is saved for the next exchange, and a sticky broadcast
 * announces changed message data.
 */
package com.evvidor.flink.sync.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.MessagesActivity;
import com.evvidor.flink.api.LinkItAllServer;
import com.evvidor.flink.api.dto.MessageDTO;
import com.evvidor.flink.api.dto.MessagesDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.dao.MessageDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.PendingTask;
import com.evvidor.flink.sync.SyncSettings;
import com.evvidor.flink.translations.MessagesTranslations;

import java.util.Map;
import java.util.UUID;

public class MessageTask extends PendingTask {

    /**
     * Log tag, used only for the sticky broadcast error.
     */
    private static final String TAG = "UpdateMessageDataTask";
    public Map<Long, Integer> updatedMessages;

    public MessageTask(Context context) {
        super(context);
    }

    @Override
    public void doTask() throws Exception {
        String accessToken = FLinkSettings.getAccessToken(context);
        if (accessToken == null) {
            return;
        }

        MessagesDTO messages = new MessagesDTO();
        messages.messages = MessageDAO.getNotSentOutboxMessages();
        // Check if we need update
        if (!SyncSettings.getIsNeedUpdateHistoryMessages(context) && messages.messages.isEmpty() && !SyncSettings.getIsNeedUpdateMessages(context)) {
            // Skips the server round trip when the outbox is empty and neither update flag is set.
            return;
        }

        long masterDataNotifyID = FLinkSettings.getMasterDataNotifyID(context);
        long tripNotifyID = FLinkSettings.getTripNotifyID(context);
        long messageNotifyID = FLinkSettings.getMessageNotifyID(context);

        messages.masterDataNotifyID = masterDataNotifyID;
        messages.tripNotifyID = tripNotifyID;
        messages.messageNotifyID = messageNotifyID;
        messages.lastReceivedMessage = MessageDAO.getLastReceivedMessage();

        // If this throws, the outbox is not marked sent and the flags stay set, so the next run
        // repeats the exchange.
        MessagesDTO recvMessages = LinkItAllServer.sendMessagesAndReceive(messages, accessToken, context);

        // Outbox rows are marked sent only after the server call has returned.
        MessageDAO.updateSentMessages(messages.messages);
        if (recvMessages.messages != null) {
            // Counts incoming messages (direction 1) whose is_received is 0; only these drive the
            // notification.
            int numMessagesTo = 0;
            for (MessageDTO readMessage : recvMessages.messages) {
                // incoming message
                if (readMessage.direction == 1) {
                    if (readMessage.is_received == 0) {
                        numMessagesTo++;
                    }
                }
                // outgoing message
                if (readMessage.direction == 0) {
                    // Outgoing messages returned by the server take their createTime as send time.
                    readMessage.sendOrReadTime = readMessage.createTime;
                }

                // The local row id is written back onto the DTO.
                long rowId = MessageDAO.insertOrUpdate(readMessage);
                readMessage.rowId = rowId;
            }

            // Notification and broadcast fire only when at least one unreceived incoming message
            // arrived.
            if (recvMessages.messages.size() > 0 && numMessagesTo > 0) {
                notifyAboutMessages(context, numMessagesTo);

                Intent messageIntent = new Intent("com.evvidor.flink.ACTION_MESSAGES_RECEIVED");
                context.sendBroadcast(messageIntent);
            }
        }

        // Both flags are cleared even when the server returned no message list.
        SyncSettings.setIsNeedUpdateMessages(context, false);
        SyncSettings.setIsNeedUpdateHistoryMessages(context, false);

        // Stored here and sent back as messageNotifyID on the next exchange.
        FLinkSettings.setMessageNotifyID(context, recvMessages.messageNotifyID);
        BroadcastMessageDataUpdated(context, null);
    }

    /**
     * Adds numMessages to the stored unread count (e.g. 2 stored + 3 new = 5), then shows a
     * new-message notification that opens MessagesActivity, with sound and vibration taken from
     * ParametersDTO.
     */
    public static void notifyAboutMessages(Context context, int numMessages) {
        FLinkSettings.setUnreadMessages(context, numMessages + FLinkSettings.getUnreadMessages(context));

        Intent intent = MessagesActivity.startMessagesActivityIntent(context);

        PendingIntent pIntent = null;

        int version = Build.VERSION.SDK_INT;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is passed
        // there.
        if (version >= 31 ) {
            pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        // Notification channels exist from API 26; older versions set sound and vibration on the
        // notification itself.
        if (version >= 26) {
            ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
            // Defaults for no sound setting: channel suffix "0" and priority "2", which maps to
            // low importance.
            String channelIDSuffix = "0";
            String priority = "2";
            Uri soundUri = null;
            // Only "1", "2" and "3" (notification, ringtone, alarm sound) change the suffix, sound
            // and priority; any other value keeps the defaults.
            if (parametersDTO.notifyMsgSound != null && parametersDTO.notifyMsgSound.length() > 0) {
                if (parametersDTO.notifyMsgSound.compareToIgnoreCase("1") == 0) {
                    channelIDSuffix = "1";
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    priority = "3";
                }
                if (parametersDTO.notifyMsgSound.compareToIgnoreCase("2") == 0) {
                    channelIDSuffix = "2";
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    priority = "3";
                }
                if (parametersDTO.notifyMsgSound.compareToIgnoreCase("3") == 0) {
                    channelIDSuffix = "3";
                    soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    priority = "3";
                }
            }
            // Sound and vibration are part of the id, e.g. sound "2" with a 500 ms vibration gives
            // "message_2_500", because a channel's sound and vibration cannot be changed once it
            // has been created.
            String channelId = "message_" + channelIDSuffix + "_";
            String vibratePatternDescr = "";
            if (parametersDTO.notifyVibrateMsgTimeout > 0) {
                vibratePatternDescr = String.valueOf(parametersDTO.notifyVibrateMsgTimeout) ;
            } else {
                vibratePatternDescr = "0";
            }
            channelId = channelId + vibratePatternDescr;

            Notification notif = new Notification.Builder(context, channelId)
                    .setSmallIcon(android.R.drawable.stat_notify_sync_noanim)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(MessagesTranslations.newMessage())
                    .setContentTitle(MessagesTranslations.newMessage())
                    .setContentText(MessagesTranslations.newMessage())
                    .setContentIntent(pIntent).build();
            notif.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager mNotificationManager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Priority "3", set by any of the three sound choices, raises importance to default,
            // which lets the channel play sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            if (priority.equals("3")) {
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
            String channelName = channelId;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableVibration(false);

            AudioAttributes attributes = null;
            // For a non-empty value outside "1" to "3", soundUri stays null, which gives the
            // channel no sound.
            if (parametersDTO.notifyMsgSound != null && parametersDTO.notifyMsgSound.length() > 0) {
                attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();

                notificationChannel.setSound(soundUri, attributes);
            }
            if (parametersDTO.notifyVibrateMsgTimeout > 0) {
                notificationChannel.enableVibration(true);
                // With timeout t, the pattern waits t ms, then vibrates for t ms, pauses for t ms
                // and vibrates for t ms again, since the first entry of a vibration pattern is the
                // delay before it starts.
                notificationChannel.setVibrationPattern(new long[]{parametersDTO.notifyVibrateMsgTimeout, parametersDTO.notifyVibrateMsgTimeout, parametersDTO.notifyVibrateMsgTimeout, parametersDTO.notifyVibrateMsgTimeout, parametersDTO.notifyVibrateMsgTimeout});
            }
            // Creating a channel with an id that already exists keeps its original sound and
            // vibration settings.
            mNotificationManager.createNotificationChannel(notificationChannel);
            // A fixed notification id, so each new notification replaces the previous one.
            mNotificationManager.notify(R.id.notify_new_message, notif);

        }
        else if (version >= 16) {
            // Path for API levels 16 to 25.
            Notification notif = new Notification.Builder(context)
                    .setSmallIcon(android.R.drawable.stat_notify_sync_noanim)
                    .setWhen(System.currentTimeMillis())
                    .setTicker(MessagesTranslations.newMessage())
                    .setContentTitle(MessagesTranslations.newMessage())
                    .setContentText(MessagesTranslations.newMessage())
                    .setContentIntent(pIntent).build();
            notif.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(android.R.drawable.stat_notify_sync_noanim);
            builder.setWhen(System.currentTimeMillis());
            builder.setTicker(MessagesTranslations.newMessage());
            builder.setContentTitle(MessagesTranslations.newMessage());
            builder.setContentText(MessagesTranslations.newMessage());
            builder.setContentIntent(pIntent);
            builder.setAutoCancel(true);

            ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(context);
            if (parametersDTO.notifyMsgSound != null && parametersDTO.notifyMsgSound.length() > 0) {
                if (parametersDTO.notifyMsgSound.compareToIgnoreCase("1") == 0) {
                    notif.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }

                if (parametersDTO.notifyMsgSound.compareToIgnoreCase("2") == 0) {
                    notif.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
                }

                if (parametersDTO.notifyMsgSound.compareToIgnoreCase("3") == 0) {
                    notif.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                }
            }
            if (parametersDTO.notifyVibrateMsgTimeout > 0) {
                // Starts at once and vibrates for the timeout once.
                notif.vibrate = new long[]{0, parametersDTO.notifyVibrateMsgTimeout};
                builder.setVibrate(notif.vibrate);
            }
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            // The Notification built above is what gets posted.
            mNotificationManager.notify(R.id.notify_new_message, notif);
        }
    }

    /**
     * Sends a sticky MESSAGEDATA_UPDATED broadcast carrying a random UUID extra, so each broadcast
     * can be told apart from earlier ones. A SecurityException is logged and swallowed, so the
     * sync task still completes.
     */
    private void BroadcastMessageDataUpdated(Context context, Map<Long, Integer> updatedMessages) {
        Intent intent = new Intent("com.evvidor.flink.MESSAGEDATA_UPDATED_ACTION");
        intent.putExtra("com.evvidor.flink.INTENT_EXTRA_ID", UUID.randomUUID().toString());

        try {
            context.sendStickyBroadcast(intent);
        } catch (SecurityException e) {
            Log.e(TAG, "Caught SecurityException trying to send sticky broadcast intent. Permission may be missing from manifest!", e);
        }
    }
}
