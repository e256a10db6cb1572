package com.evvidor.flink.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.DrawerListAdapter;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.adapter.DrawerListItems;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.temperature.TemperatureUtil;
import com.evvidor.flink.utils.DrawerLayoutUtil;
import com.evvidor.flink.utils.IntentUtil;
import com.evvidor.flink.utils.badge.BadgeUtils;

/**
 * Screen with the toolbar as action bar and the navigation drawer. The drawer list is the ListView
 * R.id.left_drawer inside the DrawerLayout given to AttachActionBar. While in the foreground the
 * screen follows the sticky temperature and message data broadcasts.
 */
public class DrawerActionBarActivity extends BaseActivity {

    private Toolbar _toolbar;
    private DrawerLayout _drawerLayout;
    private ListView _drawerList;
    private ActionBarDrawerToggle _drawerToggle;
    private DrawerListItems _drawerListItems = new DrawerListItems();

    private boolean _temperatureHandlerEnabled = true;

    private final DataUpdatedReceiver _temperatureDataUpdatedReceiver = new DataUpdatedReceiver(FlinkApplication.TEMPERATURE_UPDATED_ACTION) {
        @Override
        void onDataUpdated() {
            handleTemperatureDataUpdated();
        }
    };

    private final DataUpdatedReceiver _messageDataUpdatedReceiver = new DataUpdatedReceiver(FlinkApplication.MESSAGEDATA_UPDATED_ACTION) {
        @Override
        void onDataUpdated() {
            handleMessageDataUpdated();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last sticky broadcasts count as seen, so only later updates are handled.
        _temperatureDataUpdatedReceiver.cacheCurrent();
        _messageDataUpdatedReceiver.cacheCurrent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _temperatureDataUpdatedReceiver.register();
        _messageDataUpdatedReceiver.register();
        updateNotification();
        // Automatic arrival/departure runs only while a screen that supports it is in front.
        FLinkSettings.setAutomaticArrivalRegistrationDisabledForActivity(this, !autoArrivalRegistrationSupported());
    }

    @Override
    protected void onPause() {
        unregisterReceiver(_temperatureDataUpdatedReceiver);
        unregisterReceiver(_messageDataUpdatedReceiver);
        super.onPause();
    }

    public void AttachActionBar(Toolbar toolbar, DrawerLayout drawerLayout) {
        _toolbar = toolbar;
        _drawerLayout = drawerLayout;
        setSupportActionBar(toolbar);

        _drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(_drawerToggle);
        _drawerToggle.syncState();

        _drawerList = (ListView) drawerLayout.findViewById(R.id.left_drawer);
        _drawerList.setAdapter(new DrawerListAdapter(this, _drawerListItems));
        _drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _drawerLayout.closeDrawer(_drawerList);
                onDrawerLayoutListItemClick(position, _drawerListItems.get_drawerListItems().get(position));
            }
        });
    }

    public void SetDrawerListItems(DrawerListItems drawerListItems) {
        _drawerListItems = drawerListItems;
        // A new adapter each time, since DrawerListAdapter takes the item names once.
        if (_drawerList != null) {
            _drawerList.setAdapter(new DrawerListAdapter(this, drawerListItems));
        }
    }

    /**
     * Runs the drawer entry; screens with an octivities menu handler pass it on to DrawerLayoutUtil.
     */
    public void onDrawerLayoutListItemClick(int position, DrawerListItem item) {
        DrawerLayoutUtil.OnListItemClick(this, position, item);
    }

    public DrawerListItems getDrawerListItems(Context context) {
        return DrawerLayoutUtil.get_drawerListItems(context);
    }

    public boolean autoArrivalRegistrationSupported() {
        return false;
    }

    public boolean isTemperatureHandlerEnabled() {
        return _temperatureHandlerEnabled;
    }

    public void setTemperatureHandlerEnabled(boolean enabled) {
        _temperatureHandlerEnabled = enabled;
    }

    /**
     * New temperature data: the temperature item of the options menu is rebuilt, unless the
     * screen has switched the handler off.
     */
    protected void handleTemperatureDataUpdated() {
        if (isTemperatureHandlerEnabled()) {
            invalidateOptionsMenu();
        }
    }

    /**
     * New messages: the unread count in the toolbar and the drawer is brought up to date.
     */
    protected void handleMessageDataUpdated() {
        updateNotification();
        SetDrawerListItems(getDrawerListItems(this));
    }

    protected void recreateAux() {
        recreate();
    }

    /**
     * Shows the number of unread messages as a badge in the toolbar, or removes the badge when
     * there are none or no one is logged on.
     */
    protected void updateNotification() {
        if (_toolbar == null) {
            return;
        }
        int unreadMessages = FLinkSettings.getAccessToken(this) != null ? FLinkSettings.getUnreadMessages(this) : 0;
        if (unreadMessages > 0) {
            int size = BadgeUtils.convertToPixels(this, 24);
            Bitmap badge = Bitmap.createScaledBitmap(BadgeUtils.getBadge_Circle(this, String.valueOf(unreadMessages)), size, size, true);
            _toolbar.setLogo(new BitmapDrawable(getResources(), badge));
        } else {
            _toolbar.setLogo(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (_drawerToggle != null && _drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // The temperature item that OctivitiesMenuHandler and the temperature screens add.
        if (TemperatureUtil.getTemperatureUtil(this).onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Receiver for a sticky data broadcast. Registering delivers the last broadcast again; it is
     * only handled when its id extra differs from the one last seen.
     */
    private abstract class DataUpdatedReceiver extends BroadcastReceiver {
        private final IntentFilter _filter;
        private Intent _cachedIntent;

        DataUpdatedReceiver(String action) {
            _filter = new IntentFilter(action);
        }

        void cacheCurrent() {
            _cachedIntent = registerReceiver(null, _filter);
        }

        void register() {
            registerAppReceiver(this, _filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast() || !IntentUtil.intentStringExtraEquals(intent, _cachedIntent, FlinkApplication.INTENT_EXTRA_ID)) {
                _cachedIntent = intent;
                onDataUpdated();
            }
        }

        abstract void onDataUpdated();
    }
}
