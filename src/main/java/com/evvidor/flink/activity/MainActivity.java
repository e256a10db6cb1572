package com.evvidor.flink.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the app's notifications. It has no screen of its own: it brings the app to the front
 * with whatever screen is on top, or starts the logon screen when the app is not running.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As the root of its task nothing of the app is open yet; otherwise finishing shows the
        // screen the user left.
        if (isTaskRoot()) {
            startActivity(new Intent(this, LogonActivity.class));
        }
        finish();
    }
}
