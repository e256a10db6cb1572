package com.evvidor.flink.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.location.LocationController;
import com.evvidor.flink.location.LocationService;
import com.evvidor.flink.location.debug.LocationDebug;
import com.evvidor.flink.location.debug.LocationDebugUtils;
import com.evvidor.flink.settings.FLinkSettings;

/**
 * GPS debug screen: switches the recording of location listener events on and off, and replays
 * or deletes recorded files. LocationDebugUtils reports each written, replayed and accepted event
 * through the send*Broadcast methods; the counters on this screen follow them.
 */
public class DebugSettingsActivity extends BaseActivity {

    private static final String WRITE_ACTION = "com.evvidor.flink.DEBUG_LOCATIONS_WRITE_ACTION";
    private static final String PLAY_READ_ACTION = "com.evvidor.flink.DEBUG_LOCATIONS_PLAY_READ_ACTION";
    private static final String PLAY_FILTER_ACTION = "com.evvidor.flink.DEBUG_LOCATIONS_PLAY_FILTER_ACTION";

    private int _writeCount = 0;
    private int _playReadCount = 0;
    private int _playFilterCount = 0;

    private TextView _writeCountTextView;
    private TextView _playCountTextView;
    private ArrayAdapter<String> _filesAdapter;

    /**
     * One event was appended to the current locations file.
     */
    public static void sendWriteBroadcast(Context context) {
        sendDebugBroadcast(context, WRITE_ACTION);
    }

    /**
     * One recorded event was replayed through the LocationController.
     */
    public static void sendPlayReadBroadcast(Context context) {
        sendDebugBroadcast(context, PLAY_READ_ACTION);
    }

    /**
     * One replayed event passed the controller's filter and went into the GPX track.
     */
    public static void sendPlayFilterBroadcast(Context context) {
        sendDebugBroadcast(context, PLAY_FILTER_ACTION);
    }

    private static void sendDebugBroadcast(Context context, String action) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    private final BroadcastReceiver _debugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WRITE_ACTION.equals(intent.getAction())) {
                _writeCount++;
            } else if (PLAY_READ_ACTION.equals(intent.getAction())) {
                _playReadCount++;
            } else if (PLAY_FILTER_ACTION.equals(intent.getAction())) {
                _playFilterCount++;
            }
            updateCounters();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_settings);
        setTitle("GPS debug");

        _writeCountTextView = (TextView) findViewById(R.id.debugWriteCountTextView);
        _playCountTextView = (TextView) findViewById(R.id.debugPlayCountTextView);

        CheckBox writeCheckBox = (CheckBox) findViewById(R.id.debugWriteLocationsCheckBox);
        writeCheckBox.setChecked(FLinkSettings.getLocationDebug(this).isWriteLocations);
        writeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setWriteLocations(isChecked);
            }
        });

        _filesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView filesListView = (ListView) findViewById(R.id.debugLocationsFilesListView);
        filesListView.setAdapter(_filesAdapter);
        filesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFileDialog(_filesAdapter.getItem(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WRITE_ACTION);
        filter.addAction(PLAY_READ_ACTION);
        filter.addAction(PLAY_FILTER_ACTION);
        registerAppReceiver(_debugReceiver, filter);
        updateFiles();
        updateCounters();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(_debugReceiver);
        super.onPause();
    }

    /**
     * Each start of the recording writes to a new file; the location listeners are set up again
     * because recording turns on both providers.
     */
    private void setWriteLocations(boolean writeLocations) {
        LocationDebug locationDebug = FLinkSettings.getLocationDebug(this);
        locationDebug.isWriteLocations = writeLocations;
        if (writeLocations) {
            locationDebug.currentFileName = LocationDebugUtils.generateNewLocationsFileName();
            _writeCount = 0;
        }
        FLinkSettings.setLocationDebug(this, locationDebug);
        LocationService.updateGpsListener(this);
        updateFiles();
        updateCounters();
    }

    private void showFileDialog(final String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(fileName);
        builder.setItems(new CharSequence[]{"Play", "Delete"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    playFile(fileName);
                } else {
                    LocationDebugUtils.deleteDebugLocations(fileName, DebugSettingsActivity.this);
                    updateFiles();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Replays off the main thread; the counters follow through the broadcasts.
     */
    private void playFile(final String fileName) {
        _playReadCount = 0;
        _playFilterCount = 0;
        updateCounters();
        final Context context = getApplicationContext();
        FlinkApplication.getMainExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                LocationDebugUtils.playDebugLocations(fileName, context, new LocationController());
            }
        });
    }

    private void updateFiles() {
        _filesAdapter.clear();
        _filesAdapter.addAll(LocationDebugUtils.getLocationsFileNames());
    }

    private void updateCounters() {
        LocationDebug locationDebug = FLinkSettings.getLocationDebug(this);
        if (locationDebug.isWriteLocations) {
            _writeCountTextView.setText("Written to " + locationDebug.currentFileName + ": " + _writeCount);
        } else {
            _writeCountTextView.setText("Written: " + _writeCount);
        }
        _playCountTextView.setText("Played: " + _playReadCount + ", accepted: " + _playFilterCount);
    }
}
