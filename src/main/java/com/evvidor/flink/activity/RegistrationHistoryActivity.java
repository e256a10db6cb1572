/*
 * Shows the registration history from RegistrationDAO in a multi-choice list inside a drawer
 * layout, and keeps the list's scroll position across recreation. The list state is written to the
 * bundle on save and read back into _listState in onRestoreInstanceState. It is then applied to
 * the ListView in onResume, which runs after the restore step. Drawer item clicks are passed on to
 * DrawerLayoutUtil.
 */
package com.evvidor.flink.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.adapter.RegistrationHistoryAdapter;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.utils.DrawerLayoutUtil;

public class RegistrationHistoryActivity extends DrawerActionBarActivity {

    private static final String LIST_STATE_KEY = "LIST_STATE";
    private RegistrationHistoryAdapter registrationHistoryAdapter;
    ListView listView;
    /**
     * List state snapshot. It stays null until state is saved or restored, so the first onResume
     * of a fresh start applies nothing.
     */
    private Parcelable _listState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("F-Link");
        setContentView(R.layout.activity_registration_history);
        listView = (ListView) findViewById(R.id.registration_history_list);
        listView.setVerticalScrollBarEnabled(false);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list is in multiple choice mode, so a tap toggles the row's checked state,
                // and redrawing through the adapter lets the rows show that state.
                registrationHistoryAdapter.notifyDataSetChanged();
            }
        });

        Cursor cursor = RegistrationDAO.getRegistrationHistory();
        // Ties the cursor's lifecycle to this activity's lifecycle.
        startManagingCursor(cursor);
        registrationHistoryAdapter = new RegistrationHistoryAdapter(this, cursor);

        listView.setAdapter(registrationHistoryAdapter);
        // The adapter receives the ListView only after being set on it.
        registrationHistoryAdapter.setListView(listView);

        super.AttachActionBar((Toolbar) findViewById(R.id.my_toolbar), (DrawerLayout) findViewById(R.id.drawer_layout));
        super.SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept in the field as well as in the bundle, so a later onResume in this same instance
        // restores this snapshot.
        _listState = listView.onSaveInstanceState();
        outState.putParcelable(LIST_STATE_KEY, _listState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        _listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_listState != null) {
            // Reapplies the saved scroll and choice state once the list already has its adapter
            // and data.
            listView.onRestoreInstanceState(_listState);
        }
    }

    @Override
    public void onDrawerLayoutListItemClick(int _listId, DrawerListItem _item) {
        DrawerLayoutUtil.OnListItemClick(this, _listId, _item);
    }
}
