/*
 * Shows one temperature sensor, chosen by the SENSOR_NO extra, and lets the user send a new
 * setpoint temperature when that sensor has a setpoint. onCreate looks the sensor up in the unit
 * data and fills a one-row sensor list and the name, alarm and setpoint labels. It then replaces
 * the setpoint_value placeholder with a NumberPicker whose indices are offset by the rounded
 * setpoint minimum. The remote button confirms the picked value in a dialog and runs
 * TemperatureSetSetpointProgressTask, and onFinishTemperatureProgressTask requests a fresh
 * temperature update when it succeeds. Scrolling the picker or opening the dialog calls
 * setTemperatureHandlerEnabled(false); cancelling, task completion and onResume call it with true.
 */
package com.evvidor.flink.activity.Temperature;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.temperature.TemperatureSensorsAdapter;
import com.evvidor.flink.api.dto.temperature.TemperatureSetSetpointRequestDTO;
import com.evvidor.flink.progress.task.temperature.BaseTemperatureProgressTask;
import com.evvidor.flink.progress.task.temperature.TemperatureSetSetpointProgressTask;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.temperature.model.TemperatureSensor;
import com.evvidor.flink.temperature.model.TemperatureSetpoint;
import com.evvidor.flink.temperature.model.TemperatureUnit;
import com.evvidor.flink.temperature.model.TemperatureUnits;
import com.evvidor.flink.temperature.updater.TemperatureUpdaterManager;
import com.evvidor.flink.translations.TemperatureTranslations;
import com.evvidor.flink.utils.DrawerLayoutUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Convert2Lambda")
public class SensorActivity extends BaseTemperatureActivity implements BaseTemperatureProgressTask.BaseTemperatureProgressTaskCallback {
	/**
	 * Key of the intent extra holding the sensor number; getStartIntent does not set it, so
	 * callers such as TemperatureActivity add it themselves.
	 */
	public static final String SENSOR_NO = "SENSOR_NO";
	public static Intent getStartIntent(Context _context) {
		Intent intent = new Intent(_context, SensorActivity.class);

		return intent;
	};
	
	private Context _context;
    /**
     * Rounded setpoint minimum, used as the offset between degrees and picker indices; it stays 0
     * when the sensor has no setpoint.
     */
    private int _conversionBase;
    /**
     * Created only in the setpoint branch of onCreate; the remote button listener and
     * createTemperatureSetSetpointRequestDTO read it, and both exist only when a setpoint exists.
     */
    private NumberPicker _setPointNumberPicker;

	private TemperatureSensor _sensor;
	
	private TemperatureSensorsAdapter _sonsorsAdapter; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_context = this;

		Intent intent = this.getIntent();
		String sensorNo = intent.getStringExtra(SENSOR_NO);
		// When no sensor matches the number, _sensor is null and the whole sensor block below is
		// skipped, leaving only the header, toolbar and drawer.
		_sensor = getTemperatureUnitData().getSensor(sensorNo);

		ApplicationInfo appInfo = getApplicationInfo();
		PackageManager pm = getPackageManager();
		final String appName = appInfo.loadLabel(pm).toString();
		setTitle(appName);

		// Show the layout
		setContentView(R.layout.activity_sensor);
		TextView unitTextView = findViewById(R.id.unit_text_view);
		unitTextView.setText(TemperatureUtil.getTemperatureUtil(this).getTrailerText());
		TextView modelTextView = findViewById(R.id.model_text_view);
		modelTextView.setText(TemperatureUtil.getTemperatureUtil(this).getModelName());

		Toolbar myToolbar = findViewById(R.id.my_toolbar);
		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		AttachActionBar(myToolbar, drawerLayout);
		
		SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));

		if (_sensor != null) {
			_sonsorsAdapter = new TemperatureSensorsAdapter(this);
			ListView sensorList = findViewById(R.id.sensor_list);
			sensorList.setAdapter(_sonsorsAdapter);  

			List<TemperatureSensor> sensors = new ArrayList<>();
			sensors.add(_sensor);				
			// The shared sensors adapter is fed a one-element list, so this sensor is drawn like a
			// row of the main sensor list.
			_sonsorsAdapter.Refresh(sensors);
			
			TextView sensorTextView = findViewById(R.id.sensor_text_view);
			String name = _sensor.getSensorName(); 
			// An empty sensor name hides the label instead of showing a blank line.
			if (!name.isEmpty()) {
				sensorTextView.setText(name);
				sensorTextView.setVisibility(View.VISIBLE);
			} else 
				sensorTextView.setVisibility(View.GONE);
			
			// The alarm text stays empty when the sensor has no state or its alarm state is 0.
			String temperatureAlarmText = (_sensor.getState() == null || _sensor.getState().getAlarmState() == 0) ? "" : _sensor.getState().getAlarmDisplayString();
			TextView alarmTextView = findViewById(R.id.alarm_text_view);
			alarmTextView.setText(temperatureAlarmText);

			TemperatureSetpoint setpoint = _sensor.getSetpoint();
			TextView setpointTextView = findViewById(R.id.setpoint_text_view);
			
			if (setpoint != null && !setpoint.getSetPointName().isEmpty()) {
				setpointTextView.setText(setpoint.getSetPointName());
				setpointTextView.setVisibility(View.VISIBLE);
			} else 
				setpointTextView.setVisibility(View.GONE);
			
			View setpointLayout = findViewById(R.id.setpoint_value_layout); 
			
			if (setpoint != null) {
	            // The base must be set before the actual2Picker calls below; a minimum of -25.4
	            // rounds to -25, so -25 degrees maps to picker index 0.
	            _conversionBase = (int) Math.round(setpoint.getMinimum());
	            View view = findViewById(R.id.setpoint_value);
	            ViewGroup parent = (ViewGroup) view.getParent();
	            int index = parent.indexOfChild(view);
	            // The placeholder is removed and the picker is inserted at the same child index,
	            // so the picker takes its place in the layout.
	            parent.removeView(view);

	            NumberPicker numberPicker = new NumberPicker(new ContextThemeWrapper(this, R.style.NumberPickerText));
	            _setPointNumberPicker = numberPicker;
	            parent.addView(numberPicker, index);

				// Blocking descendant focus keeps the picker's inner text field from taking focus,
				// so the value changes only by scrolling.
				numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	            Resources r = getResources();
	            DisplayMetrics dm = r.getDisplayMetrics();
	            int widthInDP = 120;
	            // Converts 120 dp to pixels for the screen density, for example 240 px at a
	            // density of 2.0.
	            int widthInPx = (int) TypedValue.applyDimension(
	                    TypedValue.COMPLEX_UNIT_DIP,
	                    widthInDP, dm);
	            LinearLayout.LayoutParams p3 = new LinearLayout.LayoutParams(widthInPx, LinearLayout.LayoutParams.WRAP_CONTENT);
	            numberPicker.setLayoutParams( p3 );

	            int min = (int) Math.round(setpoint.getMinimum());
	            int max = (int) Math.round(setpoint.getMaximum());
	            // All three values are rounded to whole degrees, so a setpoint of -18.4 is shown
	            // and sent as -18.
	            int value = (int) Math.round(setpoint.getTemperature());
	            
	            // Example: min -25, max -15, value -18 with base -25 give min2 0, max2 10 and
	            // value2 7.
	            int min2 = actual2Picker(min);
	            int max2 = actual2Picker(max);
	            int value2 = actual2Picker(value);
	            
	            numberPicker.setMinValue(min2);
	            numberPicker.setMaxValue(max2);

	            // min2 is always 0 because the base is the rounded minimum, so indices 0..max2
	            // cover the whole range; in the example this makes 11 labels, -25°C through -15°C.
	            String[] s = new String[max2+1];
	            for (int i=0;i<=max2;i++) {
	                s[i] = Integer.toString(picker2Actual(i)) + '\u00B0' + 'C';
	            }

	            numberPicker.setDisplayedValues(s);

	            numberPicker.setValue(value2);
	            
	            numberPicker.setOnScrollListener(new NumberPicker.OnScrollListener(){ 
	                @Override
	                public void onScrollStateChange(NumberPicker view, int scrollState) {
		        		// Every scroll-state change, including the return to idle, disables the
		        		// handler; in this class it is enabled again only by the dialog's cancel
		        		// paths, task completion or onResume.
		        		setTemperatureHandlerEnabled(false);
	                }
	            });  
	            
	            ImageButton remoteButton = findViewById(R.id.remote);
	            remoteButton.setOnClickListener(new View.OnClickListener() {
	            	
	                public void onClick(View view) {
	            		setTemperatureHandlerEnabled(false);

	            		// Converts the picker index back to degrees; in the example, index 7
	            		// becomes -18.
	            		final Integer setpointValue = picker2Actual(_setPointNumberPicker.getValue()); 

	            		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
	            		builder.setTitle(TemperatureTranslations.remoteControl(_context));
	            		// The same text is used for the dialog message, with "C?" added, and is
	            		// passed to the task.
	            		final String text = TemperatureTranslations.setSetpointValue(_context).toString() + ' ' + Integer.toString(setpointValue) + '\u00B0'; 
	            		builder.setMessage(text + 'C' + '?');

	            		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface arg0, int i) {
		            			try {
		            				// This activity is passed as the task's callback, so
		            				// onFinishTemperatureProgressTask runs when the task ends; if
		            				// building or starting the task throws, the exception is
		            				// discarded and the handler stays disabled until onResume.
		            				TemperatureSetSetpointProgressTask task = new TemperatureSetSetpointProgressTask(SensorActivity.this, SensorActivity.this, createTemperatureSetSetpointRequestDTO(), SensorActivity.this, text);
		    						task.execute();
		    					} catch (Exception e) { }
	                        }
	                    });

	            		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface arg0, int i) {
            					// Cancel re-enables the handler that was disabled when the button
            					// was pressed.
            					setTemperatureHandlerEnabled(true);
	                        }
	                    });

	            		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	                        @Override
	                        public void onCancel(DialogInterface dialog) {
            					// Dismissing the dialog with back or an outside touch goes through
            					// this listener, not the negative button, so it also re-enables
            					// the handler.
            					setTemperatureHandlerEnabled(true);
	                        }
	                    });

	            		builder.show();
	                }
	            });	            

	            TemperatureUnit activeUnit = TemperatureUnits.getTemperatureUnits(this).getActiveTemperatureUnit(this);
	            // With no active unit, or a unit without two-way access, the setpoint stays
	            // visible but neither the picker nor the send button can be used.
	            boolean twoWay = activeUnit != null && activeUnit.isTwoWayAllowed();
	            numberPicker.setEnabled(twoWay);
	            remoteButton.setEnabled(twoWay);
	            
	            setpointLayout.setVisibility(View.VISIBLE);
			} else {
	            setpointLayout.setVisibility(View.GONE);
			}

		}

	}

    @Override
    protected void refreshActivity() {
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the alarm icon is added to the menu, and it has no action here.
		return TemperatureUtil.getTemperatureUtil(this).addAlarmIconOnlyWithNoAction(menu);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, which also restores the handler after a send that failed to start.
		setTemperatureHandlerEnabled(true);
	}
	
	// Picker values are offset so that the setpoint minimum maps to 0
	private int actual2Picker(int actual) {
        return actual - _conversionBase;
	}
	
    private int picker2Actual(int picker) {
        // Inverse of actual2Picker: index 7 plus base -25 gives -18 degrees.
        return picker + _conversionBase;
    }
    
    /**
     * Builds the setpoint request from the sensor's setpoint number and the picker's current temperature.
     */
    private TemperatureSetSetpointRequestDTO createTemperatureSetSetpointRequestDTO() {
    	// Needs a sensor with a setpoint and an existing picker, which holds because only the
    	// remote button, created in the setpoint branch, reaches this method.
    	TemperatureSetSetpointRequestDTO result = new TemperatureSetSetpointRequestDTO();

		result.setpoint_no = _sensor.getSetpoint().getSetpointNo();
        result.setpoint_temperature = picker2Actual(_setPointNumberPicker.getValue());
		
		// The common request fields are filled by TemperatureUtil after the setpoint-specific
		// ones.
		TemperatureUtil.getTemperatureUtil(_context).updateStandardFieldsOnDTO(result);
    	
    	return result;
    }

	@Override
	public void onFinishTemperatureProgressTask(int taskCode, Exception e) {
		// The handler is re-enabled whether or not the task failed; only a task that finished
		// without an exception triggers a new temperature update.
		setTemperatureHandlerEnabled(true);
		if (e == null)
			TemperatureUpdaterManager.requestTemperatureUpdate(this);
	}
}
