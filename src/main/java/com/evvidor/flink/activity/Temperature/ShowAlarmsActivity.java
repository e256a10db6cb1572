/*
 * Lists the technical alarms of the current unit data, sorted by TemperatureUtil, under the same
 * header, toolbar and drawer as the other temperature screens. The adapter is built once in
 * onCreate, and refreshActivity does nothing, so the list is not rebuilt while this screen stays
 * open.
 */
package com.evvidor.flink.activity.Temperature;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.temperature.AlarmsAdapter;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.utils.DrawerLayoutUtil;

@SuppressWarnings("Convert2Lambda")
public class ShowAlarmsActivity extends BaseTemperatureActivity {
	
	public static Intent getStartIntent(Context _context) {
		Intent intent = new Intent(_context, ShowAlarmsActivity.class);

		return intent;
	};

	private Context _context;

	private AlarmsAdapter _alarmsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_context = this;

		ApplicationInfo appInfo = getApplicationInfo();
		PackageManager pm = getPackageManager();
		final String appName = appInfo.loadLabel(pm).toString();
		setTitle(appName);

		// Show the layout
		setContentView(R.layout.activity_show_alarms);
		TextView unitTextView = findViewById(R.id.unit_text_view);
		unitTextView.setText(TemperatureUtil.getTemperatureUtil(this).getTrailerText());
		TextView modelTextView = findViewById(R.id.model_text_view);
		modelTextView.setText(TemperatureUtil.getTemperatureUtil(this).getModelName());

		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		AttachActionBar(myToolbar, drawerLayout);
		
		SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));
		
		// The sorted alarm list is read once here and handed to the adapter; later changes in the
		// unit data do not reach it.
		_alarmsAdapter = new AlarmsAdapter(this, TemperatureUtil.getTemperatureUtil(this).getTechnicalAlarmsSorted(getTemperatureUnitData()));

		ListView alarmsList = findViewById(R.id.alarms_list);
		alarmsList.setAdapter(_alarmsAdapter);  

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the alarm icon is added, without an action.
		return TemperatureUtil.getTemperatureUtil(this).addAlarmIconOnlyWithNoAction(menu);
	}

    /**
     * Empty, so a refresh of the temperature data leaves the alarm list as it was built in
     * onCreate.
     */
    @Override
    protected void refreshActivity() {
    }
}
