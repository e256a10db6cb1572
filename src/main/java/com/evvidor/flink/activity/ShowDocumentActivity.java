/*
 * Shows the fragment_reg_hint layout as a screen of its own, and clickLuk closes it.
 */
package com.evvidor.flink.activity;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.evvidor.flink.R;

public class ShowDocumentActivity extends BaseActivity
{
    private static final String TAG = "ShowDocumentActivity";
    private AQuery aq = new AQuery(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntent().getExtras();
        setContentView(R.layout.fragment_reg_hint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * finish() closes this screen and returns to the activity beneath it.
     */
    public void clickLuk(View v) {
        finish();
    }
}
