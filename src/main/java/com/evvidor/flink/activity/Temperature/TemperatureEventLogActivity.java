/*
 * Shows the stored temperature event log from FLinkSettings in a text view. The log is read once
 * in onCreate, and refreshViews is empty, so resuming or refreshing does not reload it.
 */
package com.evvidor.flink.activity.Temperature;

import android.os.Bundle;
import android.widget.TextView;

import com.evvidor.flink.R;
import com.evvidor.flink.settings.FLinkSettings;

public class TemperatureEventLogActivity extends BaseTemperatureActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_errors);
		
		TextView errorLogTextView = findViewById(R.id.errorsLogTextView);
		errorLogTextView.setText(FLinkSettings.getTemperatureEventLog(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		refreshViews();
	}

	@Override
	protected void refreshActivity() {
		// Calls refreshViews, which is empty, so the text set in onCreate does not change.
		refreshViews();
	}

	private void refreshViews() {
	}

}
