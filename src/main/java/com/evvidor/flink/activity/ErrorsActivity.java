/*
 * Shows the stored masterdata error log followed by the tripdata error log in one text view. When
 * both logs are empty or null, the view keeps the text its layout gives it.
 */
package com.evvidor.flink.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.settings.FLinkSettings;

public class ErrorsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errors);

        TextView logTextView = (TextView)findViewById(R.id.errorsLogTextView);

        StringBuilder log = new StringBuilder();
        String masterdataErrorsLog =FLinkSettings.getMasterdataErrorsLog(this);
        String tripdataErrorsLog =FLinkSettings.getTripdataErrorsLog(this);
        if (masterdataErrorsLog!=null && masterdataErrorsLog.length()>0) {
            log.append(masterdataErrorsLog);
        }
        if (tripdataErrorsLog!=null && tripdataErrorsLog.length()>0) {
            // The newline goes between the logs only when both are present, so a single log has no
            // leading break.
            if (masterdataErrorsLog!=null && masterdataErrorsLog.length()>0) {
                log.append("\n");
            }
            log.append(tripdataErrorsLog);
        }

        if (log.length()>0) {
            logTextView.setText(log.toString());
        }
    }

}
