package com.evvidor.flink.activity;

/**
 * Recreates the activity when message data changes while it is in the foreground; the sticky
 * message broadcast is followed by DrawerActionBarActivity.
 */
abstract public class MessageDataDependentBaseActivity extends DrawerActionBarActivity {

    @Override
    protected void handleMessageDataUpdated() {

        recreateAux();
    }
}
