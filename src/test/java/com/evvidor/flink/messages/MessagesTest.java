package com.evvidor.flink.messages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvidor.flink.FlinkTestCase;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.MessagesActivity;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.sync.SyncSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Messages between the driver and the office through MessageTask. */
public class MessagesTest extends FlinkTestCase {

    /** The message texts the list shows. */
    private static List<String> shown(MessagesActivity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.alllinemessageTextView)).getText().toString());
        }
        return texts;
    }

    @Test
    public void driverSendsAMessageAndReceivesTheOfficesAnswer() throws Exception {
        logOn();
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        assertTrue("the history fetched at logon", shown(activity).contains("Gate 3 at the warehouse is closed, use gate 4."));

        server.addMessage("driver1", "Dispatch", "Thanks, see you at noon.");
        EditText edit = activity.findViewById(R.id.messageEditText);
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit); // Robolectric keeps the focus Activity reports apart
        edit.setText("Running 10 minutes late");
        activity.findViewById(R.id.messageSendButton).performClick();
        assertTrue(shown(activity).contains("Running 10 minutes late"));

        runSyncService();
        waitFor(() -> shown(activity).contains("Thanks, see you at noon."));
        assertEquals(1, server.getMessagesFromApp().size());
        assertEquals("Running 10 minutes late", server.getMessagesFromApp().get(0).get("message").getAsString());
        assertFalse(SyncSettings.getIsNeedUpdateMessages(app));
    }

    @Test
    public void newMessageNotifiesUntilTheMessagesScreenOpens() throws Exception {
        logOn();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        nm.cancelAll();
        FLinkSettings.setUnreadMessages(app, 0);
        server.addMessage("driver1", "Dispatch", "New order added to T1001.");
        SyncSettings.setIsNeedUpdateMessages(app, true);
        SyncService.ping(app);
        runSyncService();
        waitFor(() -> shadowOf(nm).getNotification(R.id.notify_new_message) != null);
        assertEquals(1, FLinkSettings.getUnreadMessages(app));

        Robolectric.buildActivity(MessagesActivity.class).setup();
        assertNull(shadowOf(nm).getNotification(R.id.notify_new_message));
        assertEquals(0, FLinkSettings.getUnreadMessages(app));
    }
}
