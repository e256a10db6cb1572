/*
 * Main temperature screen, which lists the active unit's sensors filtered by the stored filter
 * mode and shows defrost, power, drive and technical-alarm icons plus the minutes since
 * registration. refreshViews rebuilds all of this from TemperatureUtil and getTemperatureUnitData,
 * and it is called from onResume, refreshActivity, the filter toggle and unit switching.
 * Horizontal swipes and two menu items switch between unit 0 and unit 1, and selectTrailer ignores
 * units that do not exist. Tapping a sensor opens SensorActivity, the alarm icon opens
 * ShowAlarmsActivity when alarms exist, and the settings button opens RemoteUnitActivity. While
 * resumed, a 15-second timer refreshes the minutes text.
 */
package com.evvidor.flink.activity.Temperature;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.temperature.TemperatureSensorsAdapter;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureSensor;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.utils.DrawerLayoutUtil;

@SuppressWarnings("Convert2Lambda")
public class TemperatureActivity extends BaseTemperatureActivity {
	
	public static Intent getStartIntent(Context _context) {
		Intent intent = new Intent(_context, TemperatureActivity.class);
		return intent;
	};

	/**
	 * Fling limits in screen pixels, and in pixels per second for the velocity.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private Context _context;

	/**
	 * Filter mode toggled between 0 and 1; it is saved through TemperatureUtil on each toggle and
	 * read back in refreshViews.
	 */
	private int _filterMode;

	private TemperatureSensorsAdapter _sonsorsAdapter; 
	
	Handler _timerHandler = new Handler();

	/**
	 * Updates the minutes text and posts itself again after 15 seconds; onResume starts this chain
	 * and onPause removes it.
	 */
	Runnable _timerRunnable = new Runnable() {

        @Override
        public void run() {
        	updateMinutesView();
        	_timerHandler.postDelayed(this, 15000);
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_context = this;

		ApplicationInfo appInfo = getApplicationInfo();
		PackageManager pm = getPackageManager();
		final String appName = appInfo.loadLabel(pm).toString();

		setTitle(appName);

		// Show the layout
		setContentView(R.layout.activity_temperature); 

		Toolbar myToolbar = findViewById(R.id.my_toolbar);
		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		
		AttachActionBar(myToolbar, drawerLayout);
		
		SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));
		
		_sonsorsAdapter = new TemperatureSensorsAdapter(this);
		ListView sensorList = findViewById(R.id.sensor_list);
		sensorList.setAdapter(_sonsorsAdapter);  

		sensorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the filtered list last passed to the adapter; a null item
				// opens nothing.
				TemperatureSensor locusStatus = (TemperatureSensor) _sonsorsAdapter.getItem(position);
				if (locusStatus != null) {
					Intent intent = SensorActivity.getStartIntent(_context);
					intent.putExtra(SensorActivity.SENSOR_NO, locusStatus.getSensorNo());

					_context.startActivity(intent);
				}  

			}
		});
		
		ImageButton filterModeButton = findViewById(R.id.filter_mode);
		filterModeButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// Toggles between 0 and 1; any other value becomes 0.
		    	if (_filterMode == 0)
		    		_filterMode = 1;
		    	else
		    		_filterMode = 0;
		    	// The new mode is saved before refreshViews, which reads it back from
		    	// TemperatureUtil.
		    	TemperatureUtil.getTemperatureUtil(TemperatureActivity.this).setTemperatureModuleFilterMode(_filterMode);
		    	
		    	UpdateFilterModeButtonImage();
		    	refreshViews(); 
		    }
		});
				
		ImageView alarms = findViewById(R.id.alarms);
		alarms.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// The alarm list opens only when the technical alarm state is non-zero.
		    	if (getTemperatureUnitData().getTechnicalAlarmState() != 0) {
		    		Intent intent = ShowAlarmsActivity.getStartIntent(_context);
					_context.startActivity(intent);
		    	}
		    }
		});

		ImageButton settingsButton = findViewById(R.id.settings);
		settingsButton.setEnabled(true);
		settingsButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent intent = RemoteUnitActivity.getStartIntent(_context);
				_context.startActivity(intent);
		    }
		});
		
		// The detector is created last; dispatchTouchEvent checks it for null, but onTouchEvent
		// does not.
		_gestureDetector = new GestureDetector(this, new SwipeDetector());

	}
	
    /**
     * A right swipe selects unit 0 and a left swipe selects unit 1, the same as the two menu
     * items.
     */
    protected void onSwipeRight() {
    	selectTrailer(0);
    }
    
  protected void onSwipeLeft() {
	  selectTrailer(1);
    }    
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Every touch goes through the detector before any child view; a recognised fling is
	    // consumed here, so the sensor list does not also get it.
	    if (_gestureDetector != null) {
	        if (_gestureDetector.onTouchEvent(ev))
	            return true;
	    }
	    return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gets only the events that no child view consumed.
		return _gestureDetector.onTouchEvent(event);
	}

	public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			
	        if (e1 == null || e2 == null) return false;
	        // A fling that drifts more than 250 px vertically is ignored. Example: x from 100 to
	        // 300 at velocityX 800 covers 200 px, more than 120, so it counts as a right swipe.
	        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) return false;
	        // left to right swipe
	        if(e2.getX() > e1.getX() && (e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	        	onSwipeRight();
	            return true;
	        } else if (e1.getX() > e2.getX() && (e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	        	onSwipeLeft();
	            return true;
	        }
			return false;
		}
	}
 
    private GestureDetector _gestureDetector;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		TemperatureUtil.getTemperatureUtil(this).addChangeTrailerIcon(menu);
		TemperatureUtil.getTemperatureUtil(this).addAlarmIconOnlyWithNoAction(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base class gets the item first. After that, ids 70003 and 70004 select unit 0 and
		// unit 1, and every other item is still reported as handled.
		if (super.onOptionsItemSelected(item))
			return true;
		if (item.getItemId() == 70003) {
			selectTrailer(0);
			return true;
		} else if (item.getItemId() == 70004) {
	    	selectTrailer(1);
			return true;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void selectTrailer(int unit) {
    	TemperatureUnits temperatureUnits = TemperatureUnits.getTemperatureUnits(this);
    	
    	// Choosing the unit that is already active does nothing and avoids a refresh.
    	if (temperatureUnits.getActiveUnitId() == unit)
    		return;
    	
    	// Unit numbers outside 0 and the unit count are ignored, so with a single unit a left
    	// swipe does nothing.
    	if (unit >= 0 && unit < temperatureUnits.getNoOfUnits()) {
    		temperatureUnits.setActiveUnitId(this, unit);
    		refreshViews();
    	}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (TemperatureUtil.getTemperatureUtil(this).isLogined()) {		
			// A delay of 0 runs the first update on the next loop pass, and the runnable then
			// repeats every 15 seconds.
			_timerHandler.postDelayed(_timerRunnable, 0);

			refreshViews();
		} else {
			// Without a login the screen closes instead of showing data.
			finish();
		}
	}
	
    @Override
    protected void refreshActivity() {
        refreshViews();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// Removes the pending runnable, which ends the 15-second chain until the next onResume.
		_timerHandler.removeCallbacks(_timerRunnable);
	}
	
	private void refreshViews() {
		// Rebuilds the options menu so its icons match the new unit data.
		invalidateOptionsMenu();
		
    	_filterMode = TemperatureUtil.getTemperatureUtil(this).getTemperatureModuleFilterMode();
    	
    	UpdateFilterModeButtonImage();

    	_sonsorsAdapter.Refresh(TemperatureUtil.getTemperatureUtil(this).getSensorsFiltered(getTemperatureUnitData(), _filterMode));
		// The adapter is notified after Refresh so the list shows the newly filtered sensors.
		_sonsorsAdapter.notifyDataSetChanged();
		
		TextView unitTextView = findViewById(R.id.unit_text_view);
		unitTextView.setText(TemperatureUtil.getTemperatureUtil(this).getTrailerText());
		TextView modelTextView = findViewById(R.id.model_text_view);
		modelTextView.setText(TemperatureUtil.getTemperatureUtil(this).getModelName());
		
		ImageView restr = findViewById(R.id.defrosting);
		if (getTemperatureUnitData().isDefrosting())
			restr.setVisibility(View.VISIBLE);
		else
			restr.setVisibility(View.INVISIBLE);

		restr = findViewById(R.id.power_mode);
		if (getTemperatureUnitData().getPowerMode() == 0)
			restr.setImageDrawable(this.getResources().getDrawable(R.drawable.diesel));
		else
			restr.setImageDrawable(this.getResources().getDrawable(R.drawable.electric));
		
		restr = findViewById(R.id.drive_mode);
		if (getTemperatureUnitData().getDriveMode() == 0)
			restr.setImageDrawable(this.getResources().getDrawable(R.drawable.continuous_run));
		else
			restr.setImageDrawable(this.getResources().getDrawable(R.drawable.start_stop));

		restr = findViewById(R.id.alarms);
		// Only states 0, 1 and 2 change the icon; any other value leaves the previous image and
		// visibility as they were.
		switch (getTemperatureUnitData().getTechnicalAlarmState()) {
		case 0:
			restr.setImageDrawable(this.getResources().getDrawable(R.drawable.checkmark));
			restr.setVisibility(View.VISIBLE);
			break;
		case 1:
			restr.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_temperature_critical));
			restr.setVisibility(View.VISIBLE);
			break;
		case 2:
			restr.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_temperature_alarm));
			restr.setVisibility(View.VISIBLE);
			break;
		}
		
		updateMinutesView();
		
		// On a temperature alarm the list scrolls back to the first row.
		if (getTemperatureUnitData().getTemperatureAlarm() != 0)
			((ListView)findViewById(R.id.sensor_list)).smoothScrollToPosition(0);
	}
	
	private void UpdateFilterModeButtonImage() {
		ImageButton filterModeButton = findViewById(R.id.filter_mode);
		if (_filterMode == 0)
			filterModeButton.setImageDrawable(this.getResources().getDrawable(R.drawable.filter_sensor));
		else
			filterModeButton.setImageDrawable(this.getResources().getDrawable(R.drawable.filter_setpoint));
		
	}

	private void updateMinutesView() {
		TextView tvr = findViewById(R.id.minutes);
		// Shows the count with a " min." suffix, for example "42 min.".
		tvr.setText(Long.toString(getTemperatureUnitData().getMinutesSinceRegistration()) + " min.");
		
	}

}
