/*
 * Shows the locally stored messages in a list, lets the user compose and send new ones or fill the
 * input from a stored template, and deletes one or all messages through a long-press context menu.
 * The list is fed by a cursor from MessageDAO, and every change (send, delete, broadcast,
 * data-updated callback, resume) goes through updateList, which closes the old cursor and installs
 * a fresh adapter. Sending stores the message locally, flags the sync settings and pings
 * SyncService. While the activity is resumed, a receiver for ACTION_MESSAGES_RECEIVED is
 * registered and it is unregistered in onPause. Each resume or broadcast clears the new-message
 * notification and the unread count.
 */
package com.evvidor.flink.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.adapter.MessagesAdapter;
import com.evvidor.flink.api.dto.MessageDTO;
import com.evvidor.flink.dao.MessageDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.sync.SyncSettings;
import com.evvidor.flink.translations.MessagesTranslations;
import com.evvidor.flink.utils.DrawerLayoutUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class MessagesActivity extends MessageDataDependentBaseActivity {

public ListView listView;
private MessagesAdapter messagesAdapter;

private static final String LIST_STATE_KEY = "LIST_STATE";
/**
 * List scroll state captured in onSaveInstanceState and read back in onRestoreInstanceState. It is
 * only applied in onResume, which runs after the restore, so the list already has its adapter when
 * the state is set.
 */
private Parcelable _listState = null;

/**
 * Wrappers that Html.toHtml puts around the typed text; clickSend strips them so the stored
 * message holds only the inner HTML.
 */
private static final String HTML_P_PREFIX = "<p>";
private static final String HTML_P_DIR_LTR_PREFIX = "<p dir=\"ltr\">";
private static final String HTML_P_SUFFIX = "</p>";


/**
 * Shared view helper for this activity; the templates dialog fragment also reaches through it to
 * fill the message input.
 */
private AQuery aq = new AQuery(this);

/**
 * Broadcast action that makes the resumed activity reload the list and clear the notification.
 */
public static final String ACTION_MESSAGES_RECEIVED = "com.evvidor.flink.ACTION_MESSAGES_RECEIVED";

// --------------------------------------------------------------------------------------------------------------------
@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_messages);

// One configured size drives the send button, and the header at 1.25 times that size.
float textSize = FLinkSettings.getParameterDTO(getApplicationContext()).messagesTextSize;

// AQuery finds the click handler by its method name, so the public method must keep this name and
// its single View parameter; the same holds for clickSend.
aq.id(R.id.messageTemplatesButton).clicked(this, "clickMessageTemplates");

aq.id(R.id.designHeaderTextView).text(MessagesTranslations.messages(getApplicationContext()));
// Header text is drawn a quarter larger than the message text
aq.id(R.id.designHeaderTextView).getTextView().setTextSize(1.25F * textSize);

aq.id(R.id.messageSendButton).clicked(this, "clickSend");
aq.id(R.id.messageSendButton).text(MessagesTranslations.send());
aq.id(R.id.messageSendButton).getButton().setTextSize(textSize);

listView = aq.id(android.R.id.list).getListView();
Cursor cursor = MessageDAO.getMessagesCursor();
messagesAdapter = new MessagesAdapter(this, cursor);
listView.setAdapter(messagesAdapter);
// Transcript mode 2 is TRANSCRIPT_MODE_ALWAYS_SCROLL; together with stacking from the bottom, the
// newest message stays in view after each reload.
listView.setTranscriptMode(2);
listView.setStackFromBottom(true);
listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
// A long press on a row opens the menu built in onCreateContextMenu.
registerForContextMenu(listView);

List<String> messageTemplatesDTO = FLinkSettings.getMessageTemplatesDTO(this);
// With no templates configured the button is hidden, so the dialog is only reachable when there is
// at least one template.
if (messageTemplatesDTO == null || messageTemplatesDTO.isEmpty()) {
aq.id(R.id.messageTemplatesButton).gone();
} else {
aq.id(R.id.messageTemplatesButton).visible();
}

listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    public void onItemClick(final AdapterView<?> parent, final View v, final int position,
            final long id) {
    }
});

listView.setOnTouchListener(new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the event unconsumed, so the list still scrolls and handles long
        // presses.
        return false;
    }
});

// Setup ActionBar and ListItems
Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

// Attach ActionBar and view elements and event handlers
AttachActionBar(toolbar, (DrawerLayout) findViewById(R.id.drawer_layout));

// Add items to the drawer layout list
SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));
}
//-----------------------------------------------------------------------------------------------------------------


//-----------------------------------------------------------------------------------------------------------------
@Override
protected void onSaveInstanceState(Bundle state) {
super.onSaveInstanceState(state);

_listState = listView.onSaveInstanceState();
state.putParcelable(LIST_STATE_KEY, _listState);
}

@Override
protected void onRestoreInstanceState(Bundle state) {
super.onRestoreInstanceState(state);


// Only stored here; onResume applies it.
_listState = state.getParcelable(LIST_STATE_KEY);
}
//-----------------------------------------------------------------------------------------------------------------


//-----------------------------------------------------------------------------------------------------------------
@Override
protected void onResume() {
super.onResume();

// Null on a fresh start, when there is no saved scroll position to restore.
if (_listState != null) {
listView.onRestoreInstanceState(_listState);
}

IntentFilter filter = new IntentFilter(MessagesActivity.ACTION_MESSAGES_RECEIVED);
// Paired with unregisterReceiver in onPause; each resume registers it exactly once.
this.registerReceiver(receiver, filter);

cancelNotification();

// Messages may have arrived while the activity was paused, so the cursor is reloaded.
updateList();
}
//-----------------------------------------------------------------------------------------------------------------


//-----------------------------------------------------------------------------------------------------------------
@Override
protected void onPause() {
super.onPause();

this.unregisterReceiver(receiver);
}
//-----------------------------------------------------------------------------------------------------------------

// --------------------------------------------------------------------------------------------------------------------

// --------------------------------------------------------------------------------------------------------------------
public void clickSend(View v) {
// Converts the styled input to HTML. For example, the text Hi can come back as <p dir="ltr">Hi</p>
// followed by a newline; the matching branch below cuts it down to Hi.
String message = Html.toHtml(aq.id(R.id.messageEditText).getEditText().getText());

// Empty output means nothing is stored, synced or cleared.
if (message != null && message.length() != 0) {
if (message.startsWith(HTML_P_PREFIX) && message.contains(HTML_P_SUFFIX)) {
// Cutting at the last closing tag also drops the trailing newline. With several paragraphs, only
// the first opening tag and the final closing tag are removed, and the inner tags stay.
message = message.substring(HTML_P_PREFIX.length(), message.lastIndexOf(HTML_P_SUFFIX));
}

// A string starting with the dir form never starts with the plain <p> prefix, so for a single
// paragraph only one of the two branches strips it.
if (message.startsWith(HTML_P_DIR_LTR_PREFIX) && message.contains(HTML_P_SUFFIX)) {
message = message.substring(HTML_P_DIR_LTR_PREFIX.length(), message.lastIndexOf(HTML_P_SUFFIX));
}

addMessage(message);

// Marks messages as needing sync before the ping, so the service has a reason to upload the new
// row.
SyncSettings.setIsNeedUpdateMessages(this, true);
SyncService.ping(this);

aq.id(R.id.messageEditText).text("");

InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
// Reloads the list so the newly stored message appears at the bottom.
updateList();
}
}
// --------------------------------------------------------------------------------------------------------------------

// --------------------------------------------------------------------------------------------------------------------
public void clickMessageTemplates(View v) {
    DialogFragment newFragment = new MessageTemplatesDialogFragment();
    newFragment.show(getSupportFragmentManager(), MessageTemplatesDialogFragment.TAG);
}
// --------------------------------------------------------------------------------------------------------------------

// ---------------------
private void updateList() {
// Closes the old adapter's cursor before a fresh cursor and adapter replace it. Swapping the
// adapter resets the scroll position, which is why deleteMessage reapplies the first visible row.
Cursor c = messagesAdapter.getCursor();

if (c != null) c.close();

messagesAdapter = new MessagesAdapter(this, MessageDAO.getMessagesCursor());
listView.setAdapter(messagesAdapter);
}

// ---------------------
@Override
protected void handleMessageDataUpdated() {
refreshData();
}

// ---------------------
public void refreshData() {
// Any exception during the reload is ignored, and the list keeps whatever adapter it had.
try {
updateList();
messagesAdapter.notifyDataSetChanged();
} catch (Exception ex) {
}
}

//---------------------------------------------------------------------------------------------------
private BroadcastReceiver receiver = new BroadcastReceiver() {
@Override
public void onReceive(Context context, Intent intent) {
updateList();
cancelNotification();
}
};

private void cancelNotification() {
NotificationManager nm =
(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
// The id must match the one used when the new-message notification is posted, or it stays in the
// status bar.
nm.cancel(R.id.notify_new_message);

// The unread count is reset first, so updateNotification and the rebuilt drawer items read zero.
FLinkSettings.setUnreadMessages(this, 0);
updateNotification();
SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));
}

//---------------------------------------------------------------------------------------------------
private void addMessage(String messageText) {
MessageDTO messageDTO = new MessageDTO();

// A random UUID gives each locally composed message a unique id; direction is set to 0 for
// messages composed here.
messageDTO.messageId = UUID.randomUUID().toString();

messageDTO.createTime = new Date();
messageDTO.direction = 0;

messageDTO.message = messageText;
MessageDAO.insertOrUpdate(messageDTO);
}

//---------------------------------------------------------------------------------------------------
public static void startMessagesActivity(Context context) {
context.startActivity(startMessagesActivityIntent(context));
}

public static Intent startMessagesActivityIntent(Context context) {
Intent nextScreen = new Intent(context, MessagesActivity.class);

// NEW_TASK lets callers outside an activity, such as a service or receiver, start this screen.
nextScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
return nextScreen;
}

//---------------------------------------------------------------------------------------------------
public void deleteMessage(long messageId, int position) {
// Saved before the reload because updateList swaps the adapter and loses the scroll position;
// afterwards the list returns to the same top row.
int top = listView.getFirstVisiblePosition();
MessageDAO.deleteMessage(messageId);
updateList();

listView.setSelection(top);
}

//---------------------------------------------------------------------------------------------------
public void deleteAllMessages() {
MessageDAO.deleteAllMessage();
updateList();
}

//---------------------------------------------------------------------------------------------------
@Override
public void onDrawerLayoutListItemClick(int id, DrawerListItem item) {
DrawerLayoutUtil.OnListItemClick(this, id, item);
}

//---------------------------------------------------------------------------------------------------
@Override
public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
if (v.getId() == android.R.id.list) {
menu.setHeaderTitle(R.string.app_translations_messagesactivity_contextmenutitle);
// Item ids 0 and 1 are the values onContextItemSelected compares against.
menu.add(Menu.NONE, 0, 0, R.string.app_translations_messagesactivity_contextmenudeletemessage);
menu.add(Menu.NONE, 1, 1, R.string.app_translations_messagesactivity_contextmenudeleteallmessages);
}
}

//---------------------------------------------------------------------------------------------------
@Override
public boolean onContextItemSelected(MenuItem item) {
// The cast holds because the context menu is registered only on the ListView, which supplies
// adapter info. The id is the adapter's row id for the long-pressed item.
AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
final long rowId = info.id;
final int position = info.position;

// Each choice asks for confirmation first; the dialog cannot be dismissed by tapping outside or
// pressing back, so only OK or Cancel closes it.
if (item.getItemId() == 0) {
AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

alertDialogBuilder.setTitle(R.string.app_translations_messagesactivity_confirmdeleteheader);

alertDialogBuilder
.setMessage(R.string.app_translations_messagesactivity_confirmdeletemessage)
.setCancelable(false)
.setPositiveButton(R.string.app_translations_messagesactivity_confirmdelete_ok,
new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int id) {
// Runs only after the user confirms, using the row id and position captured when the menu opened.
deleteMessage(rowId, position);
}
})
.setNegativeButton(R.string.app_translations_messagesactivity_confirmdelete_cancel, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int id) {
dialog.cancel();
}
});

AlertDialog alertDialog = alertDialogBuilder.create();
alertDialog.show();
}

if (item.getItemId() == 1) {
AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

alertDialogBuilder.setTitle(R.string.app_translations_messagesactivity_confirmdeleteheader);

alertDialogBuilder
.setMessage(R.string.app_translations_messagesactivity_confirmdeleteallmessages)
.setCancelable(false)
.setPositiveButton(R.string.app_translations_messagesactivity_confirmdelete_ok,
new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int id) {
deleteAllMessages();
}
})
.setNegativeButton(R.string.app_translations_messagesactivity_confirmdelete_cancel, new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int id) {
dialog.cancel();
}
});

AlertDialog alertDialog = alertDialogBuilder.create();
alertDialog.show();
}
// Reports every menu selection as handled.
return true;
}

// --------------------------------------------------------------------------------------------------------------------
public static class MessageTemplatesDialogFragment extends DialogFragment {
private static final String TAG = "MESSAGE_TEMPLATES_TAG";

// --------------------------------------------------------------------------------------------------------------------
@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {
// Each stored template is shown rendered as styled text, in the stored order.
List<Spanned> templateNames = new ArrayList<>();

List<String> messageTemplatesDTO = FLinkSettings.getMessageTemplatesDTO(getActivity());
if (messageTemplatesDTO != null) {
for (String template : messageTemplatesDTO) {
templateNames.add(Html.fromHtml(template));

}
}

AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
builder.setItems(templateNames.toArray(new Spanned[0]), new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int which) {
// The settings are read again and indexed by the tapped position, which matches the order used to
// build the list above; the chosen template is then rendered into the activity's message input,
// replacing its text.
String template = FLinkSettings.getMessageTemplatesDTO(getActivity()).get(which);
((MessagesActivity) MessageTemplatesDialogFragment.this.getActivity()).aq.id(R.id.messageEditText).text(Html.fromHtml(template));
}
});
return builder.create();
}
}

}
