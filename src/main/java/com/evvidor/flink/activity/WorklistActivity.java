/*
 * Shows trips fetched for a chosen date range, lets the user tick trips, and sends the ticked trip
 * ids back as a worklist. onCreate takes the trip list held by the WorklistElements singleton,
 * loads the "trip_list" design (which supplies the sortings) and fills the two date buttons,
 * either from day offsets in ParametersDTO or from the period saved in WorklistElements. The date
 * buttons' text is the only store of the chosen range: getCalenderDate and
 * createWorklistRequestTDO parse it back. The fetch button runs WorklistProgressTask with that
 * period; the get button runs WorklistTripdataProgressTask with the selected ids.
 * onProgressDialogTaskFinished then reloads the list on result 1, or reopens LogonActivity on
 * result 0.
 */
package com.evvidor.flink.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.androidquery.AQuery;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.adapter.DrawerListItems;
import com.evvidor.flink.adapter.WorklistDesignAdapter;
import com.evvidor.flink.api.dto.DataRequestDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.store.WorklistItemRegDTO;
import com.evvidor.flink.api.dto.store.WorklistRegDTO;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.api.obj.Worktrip;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.database.utils.UpdateMasterDataUtils;
import com.evvidor.flink.fragment.octivities.OctivitiesDialogFragment;
import com.evvidor.flink.fragment.octivities.OctivitiesMenuHandler;
import com.evvidor.flink.progress.task.WorklistProgressTask;
import com.evvidor.flink.progress.task.WorklistTripdataProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.MenuAndActionbarTranslation;
import com.evvidor.flink.translations.QuickMenuAndTitlebarTranslations;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.DrawerLayoutUtil;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.TimeSpanUtils;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.WorklistElements;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsBase;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WorklistActivity extends TripDataDependentBaseActivity {

    private static final String TAG = "WorklistActivity";
    private static final String SKIPPED_BY_NAVIGATION_AUTOMATION = "SKIPPED_BY_NAVIGATION_AUTOMATION";
    private static final String LIST_STATE_KEY = "LIST_STATE";

    SearchView searchView;
    private ListView listView;
    /**
     * Bound to this activity in the field initializer; used only to set texts and click listeners
     * on views by id.
     */
    private AQuery aq = new AQuery(this);
    /**
     * The list most recently taken from WorklistElements; updateAdapter sorts this very list in
     * place with Collections.sort before handing it to the adapter.
     */
    private List<Worktrip> tripList;
    private WorklistDesignAdapter designAdapter;
    /**
     * Holds the sort options and the current sort for the "trip_list" design; the context menu,
     * onContextItemSelected and updateAdapter all read or change it.
     */
    private DesignUtils.DesignLoader designLoader;
    boolean m_useWebView = true;
    private Parcelable _listState = null;
    /**
     * When true, the toolbar is registered for the same sorting context menu as the list.
     */
    private boolean _showSorting_longclick = true;
    private OctivitiesMenuHandler _octivitiesMenuHandler;
    /**
     * Set from ParametersDTO in onCreate; when true, updateAdapter prefixes the title with the
     * trip count.
     */
    boolean showCountInToolbar = false;
    /**
     * Chooses how the date buttons are filled: day offsets from today when true, the period stored
     * in WorklistElements when false.
     */
    boolean useWorklistCurrentDay = true;
    /**
     * Day offsets from today used when useWorklistCurrentDay is true; the defaults 0 and 1 give
     * today and tomorrow until ParametersDTO replaces them.
     */
    int currentdateFrom =  0;
    int currentdateTo =  1;


    /**
     * These buttons show dates as yyyy-MM-dd, and that text is read back as the request period, so
     * it must keep that layout.
     */
    Button btn_calendar_date_from;
    Button btn_calendar_date_to;
    Button btn_calendar_hent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.tripList = WorklistElements.getInstance().getArrayTripList();

        // The design must be loaded before SetDefaultSorting and before the adapter is built,
        // because both use designLoader.
        designLoader = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(this), "trip_list");
        SetDefaultSorting();

        designAdapter = new WorklistDesignAdapter(this,designLoader);

        // set title
        String windowtitle = QuickMenuAndTitlebarTranslations.get_Worklist_title(this);
        // A null or empty translated title falls back to the fixed title.
        if (windowtitle != null) {
            if (!windowtitle.isEmpty()) {
                setTitle(windowtitle);
            } else {
                setTitle("F-Link");
            }
        } else {
            setTitle("F-Link");
        }

        // set content view
        setContentView(R.layout.activity_worklist);

        // set up triplist
        listView = (ListView) this.findViewById(R.id.worklist_item_list);
        ColorDrawable divColor = new ColorDrawable(getResources().getColor(
                R.color.list_header));
        // Rows are separated by a 4 px divider in the list_header colour.
        listView.setDivider(divColor);
        listView.setDividerHeight(4);

        listView.setAdapter(designAdapter);
        listView.setOnItemClickListener(new MyItemClickListener());
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens the activities dialog for that row's trip rowId and returns
                // true, so the press counts as handled.
                Trip trip = (Trip)(designAdapter.getItem(position));
                OctivitiesDialogFragment.newInstance(trip.rowId, null, null)
                        .show(WorklistActivity.this.getSupportFragmentManager(), "OctivitiesDlgFragment");
                return true;
            }
        });
        // Register the ListView for Context menu
        registerForContextMenu(listView);

        // Search
        View searchview = findViewById(R.id.searchView);
        // The search view is inflated but kept hidden.
        searchview.setVisibility(View.GONE); // hidden

        btn_calendar_date_from = (Button) findViewById(R.id.btn_cal_from);
        btn_calendar_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument to showPopup picks the target button: 0 writes to the from
                // button, 1 to the to button.
                showPopup(null, 0);
            }
        });

        btn_calendar_date_to = (Button) findViewById(R.id.btn_cal_to);
        btn_calendar_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(null, 1);
            }
        });

        btn_calendar_hent = (Button) findViewById(R.id.btn_cal_hent);
        // Fixed label for the button that fetches the list for the chosen period.
        aq.id(R.id.btn_cal_hent).text("HENT LISTE");


        btn_calendar_hent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the period currently shown on the two date buttons.
                getWorklistTrips();
            }
        });


        setDateFrom();
        setDateTo();


        // add action bar
        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The menu handler has to exist before the drawer items are built, because
        // getDrawerListItems passes it to DrawerLayoutUtil.
        _octivitiesMenuHandler = new OctivitiesMenuHandler(this, false, -1L, false, -1L, false, -1L, false, false, false, isTemperatureHandlerEnabled(),null);
        super.AttachActionBar(mToolbar, mDrawerLayout);
        SetDrawerListItems(getDrawerListItems(this));
        // Lets a long press on the toolbar open the same sorting menu, since onCreateContextMenu
        // does not check which view asked.
        if(_showSorting_longclick) {
            registerForContextMenu(mToolbar);
        }

        aq.id(R.id.worklistGetButton).text(RegistrationTranslations.WorklistTabTranslations.getButton());
        aq.id(R.id.worklistCancelButton).text(RegistrationTranslations.WorklistTabTranslations.cancelButton());

        // These fixed labels overwrite the translated ones set just above, so they are the ones
        // displayed.
        aq.id(R.id.worklistGetButton).text("HENT TURE");
        aq.id(R.id.worklistCancelButton).text("G\u00d8R INGENTING");

        // Set onclick listeners to buttons
        ISingleClickGateway clickGateWay_worklistBtn = new SingleClickGateway();
        // One shared listener sends each click to a handler by view id; any other id is only
        // logged.
        clickGateWay_worklistBtn.setFilteredOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final int id = view.getId();
                switch (id){
                    case R.id.triplist_homebtn:
                        onClickExitToMenu(view);
                        break;
                    case R.id.worklistGetButton:
                        clickGetButton(view);
                        break;
                    case R.id.worklistCancelButton:
                        clickCancelButton(view);
                        break;
                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + id);
                        break;
                }
            }
        });

        aq.id(R.id.worklistGetButton).clicked(clickGateWay_worklistBtn);
        aq.id(R.id.worklistCancelButton).clicked(clickGateWay_worklistBtn);

        // get parameters
        ParametersDTO param = FLinkSettings.getParameterDTO(this);
        // With no stored parameters, the field defaults stay in force.
        if (param!=null) {
            showCountInToolbar = param.showCountWorklist;
            useWorklistCurrentDay = param.useWorklistCurrentDay;
            currentdateFrom = param.worklistDayFrom;
            currentdateTo = param.worklistDayTo;
        }
        setDateFrom();
        setDateTo();

    }
    /**
     * Writes the start date to the from button as yyyy-MM-dd, either today plus currentdateFrom
     * days or WorklistElements.periodFrom. Any exception is swallowed, and the button then keeps
     * its earlier text.
     */
    private void setDateFrom() {

        try {

            String fromDate = "";

            if (useWorklistCurrentDay) {

                int currentDays = currentdateFrom;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String currentDate = sdf.format(new Date());

                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                // clear() resets every field, including the time, so c2 holds only the date set on
                // the next line.
                c2.clear();
                // The day may run past the month's end; the lenient Calendar carries it over. For
                // example, day 30 plus an offset of 3 gives 33, which becomes day 2 or 3 of the
                // next month, depending on the month's length.
                c2.set(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH)+currentDays);

                // get date from calendar
                Date date = c2.getTime();
                // The date is split into text parts and parsed back to ints so that Date_YYYYMMDD
                // can rebuild it with fixed padding.
                String day = (String)DateFormat.format("dd", date);
                String monthNumber = (String)DateFormat.format("MM", date); // 06
                String year = (String)DateFormat.format("yyyy", date); // 2013

                int date_ = Integer.parseInt(day);
                int month_ = Integer.parseInt(monthNumber);
                int year_ = Integer.parseInt(year);

                fromDate = Date_YYYYMMDD(year_, month_, date_);

            } else {

                // This branch uses the period stored in the WorklistElements singleton instead of
                // an offset.
                Date savedDate = WorklistElements.getInstance().periodFrom;

                String day          = (String) DateFormat.format("dd",   savedDate); // 20
                String monthNumber  = (String) DateFormat.format("MM",   savedDate); // 06
                String year         = (String) DateFormat.format("yyyy", savedDate); // 2013

                int date_ = Integer.parseInt(day);
                int month_ = Integer.parseInt(monthNumber);
                int year_ = Integer.parseInt(year);

                fromDate = Date_YYYYMMDD(year_, month_, date_);
            }

            btn_calendar_date_from.setText(fromDate);

        }catch (Exception e) {

        }
    }
    /**
     * Same steps as setDateFrom, but for the end date: currentdateTo days from today, or
     * WorklistElements.periodTo, written to the to button.
     */
    private void setDateTo() {
        try {

            String toDate = "";

            if (useWorklistCurrentDay) {

                int currentDays = currentdateTo;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String currentDate = sdf.format(new Date());

                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                c2.clear();
                c2.set(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH)+currentDays);
                Date date = c2.getTime();
                String day = (String)DateFormat.format("dd", date);
                String monthNumber = (String)DateFormat.format("MM", date); // 06
                String year = (String)DateFormat.format("yyyy", date); // 2013

                int date_ = Integer.parseInt(day);
                int month_ = Integer.parseInt(monthNumber);
                int year_ = Integer.parseInt(year);

                toDate = Date_YYYYMMDD(year_, month_, date_);

            } else {
                Date savedDate = WorklistElements.getInstance().periodTo;

                String day          = (String) DateFormat.format("dd",   savedDate); // 20
                String monthNumber  = (String) DateFormat.format("MM",   savedDate); // 06
                String year         = (String) DateFormat.format("yyyy", savedDate); // 2013

                int date_ = Integer.parseInt(day);
                int month_ = Integer.parseInt(monthNumber);
                int year_ = Integer.parseInt(year);

                toDate = Date_YYYYMMDD(year_, month_, date_);
            }

            btn_calendar_date_to.setText(toDate);

        }catch (Exception e) {

        }
    }

    /**
     * Opens a calendar in a 600 by 850 px popup, set to the date now on the chosen button. Picking
     * a day writes that day to the button and closes the popup. The context argument is not read.
     */
    private void showPopup(final Activity context, final int cal) {

        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.worklist_calendar, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupView, 600, 850);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(850);

        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        CalendarView calendarView = (CalendarView) popupView.findViewById(R.id.calendarView);
        calendarView.setBackgroundColor(Color.LTGRAY);

        // A result of -1 means the button text could not be parsed, so the calendar stays on its
        // own default date.
        long date = getCalenderDate(cal);

        if (date > 0) {
            calendarView.setDate (date, true, true);
        }

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {

                // CalendarView gives months from 0, so month 0 becomes "01" after the +1.
                String strDate = Date_YYYYMMDD(year, month+1, dayOfMonth);

                // Only the button picked by cal is updated; a value other than 0 or 1 just closes
                // the popup.
                if (cal == 0) btn_calendar_date_from.setText(strDate);
                if (cal == 1) btn_calendar_date_to.setText(strDate);

                popupWindow.dismiss();

                Log.d ("date selected", "date selected " + year + " " + month + " " + dayOfMonth);
            }

        });

        // Placed at a fixed offset near the top of the screen, 5 px in and 170 px down.
        popupWindow.showAtLocation(popupView, Gravity.TOP, 5, 170);

    }

    /**
     * Parses button text of the form yyyy-MM-dd by character position (0-4, 5-7 and 8-10) into
     * epoch milliseconds for that day. The time of day is the current time, because the Calendar
     * is not cleared. Text that is too short or not numeric gives -1.
     */
    public long getCalenderDate(int cal) {

        long week_in_ms = -1;

        try {

            String strDate = "";
            if (cal == 0) strDate = btn_calendar_date_from.getText().toString();
            else strDate = btn_calendar_date_to.getText().toString();

            String _0 = strDate.substring(0, 4);
            String _1 = strDate.substring(5, 7);
            String _2 = strDate.substring(8, 10);

            int _0_ = Integer.parseInt(_0);
            int _1_ = Integer.parseInt(_1);
            int _2_ = Integer.parseInt(_2);

            Calendar c = Calendar.getInstance();

            c.set(Calendar.YEAR, _0_);
            c.set(Calendar.MONTH, _1_ - 1);       //* Note: January is 0 not 1
            c.set(Calendar.DAY_OF_MONTH, _2_);
            week_in_ms = c.getTimeInMillis();

        }catch (Exception e) {
            week_in_ms = -1L;
        }

        return week_in_ms;
    }


    /**
     * Month and day are padded to two digits with '0', but the year is not, so year 2024, month 7,
     * day 5 gives "2024-07-05". The format must match what getCalenderDate and
     * TimeSpanUtils.getDate parse.
     */
    public String Date_YYYYMMDD(int year, int month, int date) {

        String m = Utils.leftPad(Integer.toString(month), 2, '0');
        String d = Utils.leftPad(Integer.toString(date), 2, '0');

        return year + "-" + m + "-" + d;
    }

    public void clickGetButton(View view) {

        Toast.makeText(this, "HENT", Toast.LENGTH_LONG).show();
        // Builds and sends the worklist from the ticked rows.
        makeAndSendWorklist();
    }

    /**
     * Returns false whenever trip loading is turned off. Otherwise it returns true for warehouse
     * users, and for other users true only while the trip is not yet finish-loaded.
     */
    public boolean warehouse(Trip trip) {
        LoadTripUtilsBase utils = LoadTripUtilsFactory.getLoadTripUtils(this);
        if (!utils.getUseTripLoading(this)) {
            return false;
        }
        if (UserDAO.isWarehouse(this)) {
            return true;
        }
        return !utils.isTripFinishLoaded(trip);
    }

    public void clickCancelButton(View view) {

        finish();
    }

    /**
     * Asks the server for trips in the period shown on the date buttons. Any exception thrown
     * while creating or starting the task is swallowed and nothing else happens.
     */
    public void getWorklistTrips() {
        DataRequestDTO dto = createWorklistRequestTDO();
        try {
            new WorklistProgressTask(this, this, dto)
                    .execute();
        } catch (Exception e) {

            return;
        }
    }



    /**
     * The adapter's ticked values are used as trip ids. Each one goes into the request and is also
     * marked selected in WorklistElements before the request is sent.
     */
    public void makeAndSendWorklist() {

        ArrayList<String>                  checkboxArray = designAdapter.getSelectedCheckbox();
        List<WorklistItemRegDTO> worklistitem = new ArrayList<WorklistItemRegDTO>();

        WorklistRegDTO data           = new WorklistRegDTO();
        data.worklist = worklistitem;

        // With nothing ticked, no request is sent: every trip is marked deleted, the singleton
        // list is emptied and the activity closes.
        if (checkboxArray!=null && checkboxArray.size() > 0 ) {

            for (int i=0; i< checkboxArray.size(); i++) {

            	WorklistItemRegDTO item = new WorklistItemRegDTO();
            	item.tripId = checkboxArray.get(i);
                data.worklist.add(item);
                WorklistElements.getInstance().setSelected(item.tripId, true);
            }
            AskForWorklist(data);
         } else {

            // no trips selected
            UpdateMasterDataUtils.setAllTripsAsDeleted();
            WorklistElements.getInstance().clearAllTrips();
            finish();
        }
    }

    /**
     * Wraps the selection in a data request and runs the task; exceptions while starting it are
     * swallowed.
     */
    private void AskForWorklist(WorklistRegDTO data) {

        DataRequestDTO dto = createDataRequestTDO(data);
        try {
            new WorklistTripdataProgressTask(this, this, dto)
                    .execute();
        } catch (Exception e) {

            return;
        }
    }

    /**
     * Result 0 hands over to LogonActivity and closes this screen; result 1 reloads the list from
     * WorklistElements; any other result is ignored.
     */
    @Override
    public void onProgressDialogTaskFinished(int result) {
        if (result == 0) {
            StartTriplist();
            finish();
        } else if( result ==  1){
            updateAdapter();
        }
    }

    /**
     * Fills the common request fields: master data version, OS release and SDK level, customer,
     * user, current time, location and app version. triplist is set only when a worklist is given
     * and is null for the period request.
     */
    private DataRequestDTO createDataRequestTDO(WorklistRegDTO worklist) {

        ParametersDTO param = FLinkSettings.getParameterDTO(this);
        DataRequestDTO dto = new DataRequestDTO();
        dto.masterDataVersion = param.masterDataVersion;
        dto.androidVersionName = android.os.Build.VERSION.RELEASE;
        dto.androidVersionNumber = android.os.Build.VERSION.SDK_INT;
        dto.customerNo = FLinkSettings.getCustomerNo(this);
        dto.userId = FLinkSettings.getUserId(this);
        dto.datetime = new Date();
        boolean useCellLocationInFallback = true;
        // The last argument allows a cell-based location when no better fix exists.
        Location location = Utils.getBestLocation(this, useCellLocationInFallback);
        if (location != null) {
            // geocode_x takes the longitude and geocode_y the latitude; with no location both are
            // 0.
            dto.geocode_x = location.getLongitude();
            dto.geocode_y = location.getLatitude();
        } else {
            dto.geocode_x = 0;
            dto.geocode_y = 0;
        }
        dto.versionCode = Utils.getVersionCode(this);
        dto.versionName = Utils.getVersionName(this);

        if( worklist != null )
        	dto.triplist = worklist.worklist;
        else dto.triplist = null;

        return dto;
    }


    /**
     * Same base request with no trip list, plus the period parsed from the two date buttons.
     */
    private DataRequestDTO createWorklistRequestTDO() {

        DataRequestDTO dto = createDataRequestTDO(null);

        String from = btn_calendar_date_from.getText().toString();
        String to = btn_calendar_date_to.getText().toString();
        // The button text goes straight to TimeSpanUtils.getDate, so its yyyy-MM-dd layout matters
        // here too.
        long ms_from = TimeSpanUtils.getDate(from);
        long ms_to = TimeSpanUtils.getDate(to);

        dto.periodFrom = new Date(ms_from);
        dto.periodTo = new Date(ms_to);

        return dto;
    }



    /**
     * Despite its name, this opens LogonActivity with the extra "open" set to "triplist". The
     * flags clear the existing task, so no earlier screens remain below it.
     */
    void StartTriplist () {


        Intent intent = new Intent(this, LogonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("open", "triplist");
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        // The handler builds the options menu; 3 is passed through to it as given.
        return _octivitiesMenuHandler.onCreateOptionsMenu(menu, 3);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The base class gets the item first; only an item whose title equals the translated trip
        // label closes this screen, and the handler gets everything else.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        String trip = MenuAndActionbarTranslation.trip(this).toString();
        if (item.getTitle().equals(trip)) {
            finish();
            return true;
        }

        return _octivitiesMenuHandler.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


    /**
     * Each return to the foreground rebuilds the options menu and the drawer items and reloads the
     * list, so changes made on other screens appear here.
     */
    @Override
    public void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        SetDrawerListItems(getDrawerListItems(this));
        // Update data
        refreshData();
    }

    private void refreshData() {

        updateAdapter();
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Rereads the trip list from WorklistElements, sorts it by the current sort column and refills
     * the adapter. Ticked rows are cleared on every call, so a reload loses the selection.
     */
    private void updateAdapter() {

        // Create array to use for adapter
        this.tripList = (List<Worktrip>) WorklistElements.getInstance().getArrayTripList();

        if(tripList != null && tripList.size() > 0) {
            tripList.get(0).getAdditionalInfo();
        }
        if (tripList != null && !tripList.isEmpty()) {

            designAdapter.clearSelected();

            designAdapter.clear();

            DesignUtils.Sorting sorting = this.designLoader.getCurrentSorting();

            // With no current sorting, the list keeps the order WorklistElements gave it.
            if(sorting != null){
                WorklistComparator worklistComparator = new WorklistComparator();
                worklistComparator.setSortfield(sorting.column);
                Collections.sort(tripList, worklistComparator);
            }

            // addAll was added in API level 11 (Honeycomb); older versions add the rows one by
            // one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                designAdapter.addAll(tripList);
            } else {
                for (Worktrip trip : tripList) {
                    designAdapter.add(trip);
                }
            }


        } else {
            designAdapter.clearSelected();
            designAdapter.clear();
        }

        // Only when the parameter asks for it, the title shows the trip count.
        if (showCountInToolbar) {
            setTitleToolbar(tripList.size());
        }

    }

    /**
     * Puts the count in front of the translated title, so 5 trips give "5 " plus the title. A null
     * or empty title falls back to "F-Link" with no count.
     */
    public void setTitleToolbar(int count) {
        // set title
        String windowtitle = QuickMenuAndTitlebarTranslations.get_Worklist_title(this);
        if (windowtitle != null) {
            if (!windowtitle.isEmpty()) {
                setTitle(String.valueOf(count) + " " + windowtitle);
            } else {
                setTitle("F-Link");
            }
        } else {
            setTitle("F-Link");
        }
    }


    /**
     * When the design has no current sort, the first sorting, index 0, is used.
     */
    private void SetDefaultSorting(){
        if (designLoader.getCurrentSorting() == null) {
            int sortField = 0;
            designLoader.setCurrentSorting(sortField);
        }
    }

    /**
     * Each sorting becomes an item in group 0, and its item id is its index in the design's list.
     * The group is single-choice checkable, and the item whose column matches the current sorting
     * is shown checked.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(TripDataTranslations.sorting());

        MenuItem sortingItem = null;

        if(designLoader != null) {
            List<DesignUtils.Sorting> sortingList = designLoader.getSortings();
            DesignUtils.Sorting sorting = designLoader.getCurrentSorting();

            if (sortingList != null) {
                for (int i = 0; i < sortingList.size(); i++) {
                    final DesignUtils.Sorting sortingTmp = sortingList.get(i);
                    MenuItem item = menu.add(0, i, 0, sortingTmp.title);

                    if (sorting != null && sorting.column != null && sorting.column.equals(sortingTmp.column)) {
                        sortingItem = item;
                    }
                }
            }
        }
        menu.setGroupCheckable(0, true, true);
        if (sortingItem != null) {
            sortingItem.setChecked(true);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is used as the sorting index, which holds because onCreateContextMenu gave
        // each item its list index as id.
        designLoader.setCurrentSorting(item.getItemId());

        updateAdapter();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key opens the sorting menu on the list; the event is still passed on to the
        // base class afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            openContextMenu(listView);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Builds an explicit intent for other screens to start this one.
     */
    static public Intent getStartIntent(Context context) {
        Intent startIntent = new Intent(context, WorklistActivity.class);
        return startIntent;
    }

    /**
     * Orders trips by one key of their getAdditionalInfo map, using the values' own compareTo. If
     * either trip lacks the key, the pair counts as equal; the sort is stable, so such trips keep
     * their relative order.
     */
    class WorklistComparator implements Comparator<Worktrip> {

        /**
         * Used only until setSortfield sets it to the current sorting's column.
         */
        String sortfield = "Sorting";

        public WorklistComparator(){}

        public void setSortfield(String sortfield){
            this.sortfield = sortfield;
        }

        @Override
        public int compare(Worktrip t1, Worktrip t2) {

            if(t1.getAdditionalInfo().containsKey(sortfield) && t2.getAdditionalInfo().containsKey(sortfield)) {
                if (t1.getAdditionalInfo().get(sortfield).compareTo(t2.getAdditionalInfo().get(sortfield)) < 0) {
                    return -1;
                } else if (t1.getAdditionalInfo().get(sortfield).compareTo(t2.getAdditionalInfo().get(sortfield)) > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
            else{
                return 0;
            }
        }
    }

    /**
     * A plain tap on a row does nothing here.
     */
    private class MyItemClickListener implements AdapterView.OnItemClickListener {

        public MyItemClickListener(){

        }

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    }


    /**
     * Drawer clicks and drawer contents both go through DrawerLayoutUtil, using the same menu
     * handler as the options menu.
     */
    @Override
    public void onDrawerLayoutListItemClick(int parentIndex, DrawerListItem item) {
        DrawerLayoutUtil.OnListItemClick(this, _octivitiesMenuHandler, parentIndex, item);
    }

    @Override
    public DrawerListItems getDrawerListItems(Context context) {
        return DrawerLayoutUtil.get_drawerListItems(context, _octivitiesMenuHandler);
    }

    /**
     * Leaves a navigation request with -1L on FlinkApplication, then closes this screen.
     */
    public void onClickExitToMenu(View view) {
        FlinkApplication.setNavigateToRequest(new NavigateToRequest(-1L));
        finish();
    }

    /**
     * Always returns true for this screen.
     */
    @Override
    public boolean autoArrivalRegistrationSupported()
    {
        return true;
    }
}
