/*
 * Shows the trips from a global cache or from TripDAO, sorted by a column taken from the
 * customer's "trip_list" design, and sends a tapped trip to a loading screen or to its stops. Each
 * onResume rebuilds the adapter in updateAdapter and then runs refreshData. refreshData handles
 * the pending navigate-to or order automation request kept in FlinkApplication, and a navigate-to
 * request wins over order automation. When neither is handled, navigation automation may skip the
 * list if there is exactly one trip. The list scroll state and the skipped-by-automation flag
 * survive recreation through the instance state bundle. A long click on a trip opens its
 * octivities dialog, and the toolbar and the menu key open a sorting context menu that re-sorts
 * the list.
 */
package com.evvidor.flink.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.adapter.DrawerListItems;
import com.evvidor.flink.adapter.StatusReadDesignAdapter;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.IOrderAutomationRequest;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.api.obj.StatusUtils;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.api.obj.wrappers.INavigationAutomationParametersWrapper;
import com.evvidor.flink.api.obj.wrappers.IOrderAutomationParametersWrapper;
import com.evvidor.flink.api.obj.wrappers.TripOrderAutomationParametersWrapper;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.fragment.octivities.OctivitiesDialogFragment;
import com.evvidor.flink.fragment.octivities.OctivitiesMenuHandler;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.MenuAndActionbarTranslation;
import com.evvidor.flink.translations.QuickMenuAndTitlebarTranslations;
import com.evvidor.flink.translations.TripDataTranslations;
import com.evvidor.flink.utils.DrawerLayoutUtil;
import com.evvidor.flink.utils.DynamicFields;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsBase;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TripsActivity extends TripDataDependentBaseActivity
{
    /**
     * Chooses the layout in onCreate: true inflates activity_trips_web and false inflates
     * activity_trips. Both layouts need a trips_list view, because the lookup result is used
     * without a null check.
     */
    boolean m_useWebView = true;
    private static final String TAG = "TripsActivity";
    private static final String LIST_STATE_KEY = "LIST_STATE";

    /**
     * True only when onCreate received no saved state. Together with _restarted and
     * _skippedByNavigationAutomation, it decides whether refreshData may skip straight to a single
     * trip's stops.
     */
    private boolean _firstCreation;
    /**
     * The list last assigned by updateAdapter. refreshData reads its size for navigation
     * automation, so updateAdapter has to run first.
     */
    private List<Trip> tripList;
    private StatusReadDesignAdapter designAdapter;
    private DesignUtils.DesignLoader designLoader;
    private ListView listView;
    /**
     * Set in onRestart when the activity returns from the stopped state. Nothing in this class
     * resets it, so after any restart the one-trip auto-skip cannot fire again in this instance.
     */
    private boolean _restarted = false;
    private static final String SKIPPED_BY_NAVIGATION_AUTOMATION = "SKIPPED_BY_NAVIGATION_AUTOMATION";
    /**
     * Saved in onSaveInstanceState and read back in onCreate. After recreation the activity still
     * knows it forwarded to the stops screen, and it finishes when the user comes back and there
     * is still one trip.
     */
    private boolean _skippedByNavigationAutomation = false;
    /**
     * Scroll state of the list. onSaveInstanceState and onRestoreInstanceState fill it, and
     * refreshData applies it only when no request has already positioned the list.
     */
    private Parcelable _listState = null;
    private OctivitiesMenuHandler _octivitiesMenuHandler;
    /**
     * When true, onCreate registers the toolbar for the sorting context menu.
     */
    private boolean _showSorting_longclick = true;
    /**
     * Taken from parms.showCountTriplist. When true, updateAdapter puts the trip count in front of
     * the title.
     */
    boolean showCountInToolbar = false;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The returned list is discarded here; updateAdapter reads the cache again on every
        // resume.
        GlobalElements.getInstance().getArrayTripList();

        Boolean quick_menu_enabled = false;
        Boolean quick_menu_only_icons = false;

        // A non-null bundle means the activity is being recreated, so this is not a first creation
        // and the auto-skip flag is restored.
        if (savedInstanceState != null)
        {
            _firstCreation = false;
            _skippedByNavigationAutomation = savedInstanceState.getBoolean(SKIPPED_BY_NAVIGATION_AUTOMATION, false);
        } else
        {
            _firstCreation = true;
        }
        // The same loader supplies the sortings to the adapter, to the sorting context menu and to
        // updateAdapter.
        designLoader = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(this), "trip_list");

        // Must run before the first updateAdapter. It selects sorting index 0 when no sorting is
        // current yet.
        SetDefaultSorting();

        designAdapter = new StatusReadDesignAdapter(this, designLoader);
        String quickmenu_title = QuickMenuAndTitlebarTranslations.get_Triplist_title(this);

        // A null or empty translated title falls back to "F-Link".
        if(quickmenu_title != null) {
            if (!quickmenu_title.isEmpty()) {
                setTitle(quickmenu_title);
            } else {
                setTitle("F-Link");
            }
        } else {
            setTitle("F-Link");
        }

        if (!m_useWebView)
            setContentView(R.layout.activity_trips);
        else
            setContentView(R.layout.activity_trips_web);

        listView = (ListView)findViewById(R.id.trips_list);

        ColorDrawable divider  = new ColorDrawable(getResources().getColor(R.color.list_header));
        listView.setDivider(divider);
        // ListView divider heights are in pixels, so this is a 4 px bar in the list_header color.
        listView.setDividerHeight(4);

        listView.setAdapter(designAdapter);
        listView.setOnItemClickListener(new MyItemClickListener());
        // Opens the octivities dialog for the trip's rowId. Returning true consumes the long
        // press, so the context menu registered on the list does not open from an item long press.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                final Trip selectedTrip = (Trip)designAdapter.getItem(position);
                final OctivitiesDialogFragment octivitiesDialog = OctivitiesDialogFragment.newInstance(selectedTrip.rowId, null, null);

                octivitiesDialog.show(getSupportFragmentManager(), "OctivitiesDlgFragment");

                return true;
            }
        });
        // Registering the list lets dispatchKeyEvent open the sorting menu through
        // openContextMenu(listView) when the menu key is pressed.
        registerForContextMenu(listView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The handler is created before the drawer items and the options menu are built, because
        // getDrawerListItems and onCreateOptionsMenu both pass it on.
        _octivitiesMenuHandler = new OctivitiesMenuHandler(this, false, -1, false, -1,
                false, -1, false, false,
                false, isTemperatureHandlerEnabled(), null);

        super.AttachActionBar(toolbar, drawer);

        SetDrawerListItems( getDrawerListItems(this));

        // Register the toolbar for the sorting context menu
        if(_showSorting_longclick) {
            registerForContextMenu(toolbar);
        }

        ISingleClickGateway singleClickGateway = new SingleClickGateway();

        // triplist_homebtn is the only id handled, and it exits through onClickExitToMenu. Any
        // other id that reaches this listener is only logged.
        singleClickGateway.setFilteredOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                switch (id) {
                    case R.id.triplist_homebtn:
                        onClickExitToMenu(v);
                        break;
                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + id);
                        break;
                }

            }
        });

        // Without parameters, the quick menu stays disabled and showCountInToolbar stays false.
        ParametersDTO parms = FLinkSettings.getParameterDTO(this);

        if (parms != null) {
            quick_menu_enabled = parms.quick_menu_enabled;
            quick_menu_only_icons = parms.quick_menu_only_icons;
            showCountInToolbar = parms.showCountTriplist;
        }

        BottomNavigationView bnv = (BottomNavigationView)findViewById(R.id.top_quickmenu_trip);
        View divider_quickmenu = findViewById(R.id.designdividertriplist);

        // When enabled, the bottom navigation is shown with the trip list item selected, and its
        // divider is shown too. When disabled, both are hidden.
        if(quick_menu_enabled) {
            if(bnv != null) {
                bnv.setVisibility(View.VISIBLE);

                bnv.setSelectedItemId(R.id.triplist_triplistbtn);

                if(divider_quickmenu != null) {
                    divider_quickmenu.setVisibility(View.VISIBLE);
                }

            }

            // Icons-only mode hides the labels. Otherwise the home and trip list items get their
            // translated titles, and a failure there is logged without stopping the rest of the
            // setup.
            if(quick_menu_only_icons) {
                if(bnv != null) {
                    bnv.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
                }
            } else {
                if (parms != null && bnv != null) {
                    try {
                        Menu menu = bnv.getMenu();
                        if (menu != null) {
                            MenuItem _button_menu = menu.findItem(R.id.triplist_homebtn);
                            _button_menu.setTitle(QuickMenuAndTitlebarTranslations.get_Menu_title(this));
                            MenuItem _button_triplist = menu.findItem(R.id.triplist_triplistbtn);
                            _button_triplist.setTitle(QuickMenuAndTitlebarTranslations.get_Triplist_title(this));
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "onActivityCreated - Cant set title of quickmenu buttons: " + e.getMessage());
                    }
                }
                if(bnv != null) {
                    bnv.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
                }
            }
            // Clicks on the home button go through the gateway's listener to onClickExitToMenu.
            findViewById(R.id.triplist_homebtn).setOnClickListener(singleClickGateway);

        } else {
            if(bnv != null)
                bnv.setVisibility(View.GONE);

            if(divider_quickmenu != null)
                divider_quickmenu.setVisibility(View.GONE);
        }

    }

    /**
     * For an unread trip it first runs runshowdialog, which posts its alert asynchronously. The
     * trip screen below is then started in every case, so both appear.
     */
    private class MyItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                long id)
        {
            Trip listItem = (Trip)designAdapter.getItem(position);

            if(!listItem.read) {
                runshowdialog(listItem);
            }

            if (warehouse(listItem)) {
                startActivity(LoadActivity.getStartIntent(TripsActivity.this, listItem));
            } else {
                startActivity(StopsActivity.getStartIntent(TripsActivity.this, listItem));
            }
        }
    }

    /**
     * Returns true when the trip should open in LoadActivity. Example: trip loading on, warehouse
     * setting "0", trip not finish-loaded gives true. The same trip once finish-loaded gives false
     * and opens StopsActivity. With trip loading off the result is false whatever the other values
     * are, and a warehouse setting of "1" gives true without checking the trip.
     */
    public boolean warehouse(Trip trip) {

        LoadTripUtilsBase utils = LoadTripUtilsFactory.getLoadTripUtils(TripsActivity.this);

        boolean useTripLoading = utils.getUseTripLoading(this);

        if( !useTripLoading ) {
            return false;
        }

        if( FLinkSettings.getWarehouse(this).equals("1")) {
            return true;
        }

        boolean isFinishLoaded = utils.isTripFinishLoaded(trip);

        if( isFinishLoaded ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The parameters name two additional-info fields of the trip, one for phone and one for SMS.
     * Their values are looked up, and the alert is posted only when at least one parses to a
     * positive number. Example: phone "0" and SMS "5" shows the alert, while both missing returns
     * early. The raw strings are passed on, not the parsed numbers.
     */
    void runshowdialog(Trip trip) {
        ParametersDTO parms = FLinkSettings.getParameterDTO(this);
        boolean trip_flag;

        if (parms == null) {
            return;
        }

        trip_flag = parms.show_alertdialog;
        if (!trip_flag) {
            return;
        }

        String tlf_parm = parms.tlf_field;
        String sms_parm = parms.sms_field;

        String tlf_icon = parms.tlf_icon;
        String sms_icon = parms.sms_icon;

        Map<String, String> tripAdditionalInfo = DynamicFields.getInstance().getTripAddInfoQuery(trip.rowId);

        String tlf_data = tripAdditionalInfo.get(tlf_parm);
        String sms_data = tripAdditionalInfo.get(sms_parm);

        // A missing field gives null, and Long.parseLong(null) throws NumberFormatException, so a
        // missing field counts as 0 like non-numeric text.
        long tlf_flag = parseFlag(tlf_data);
        long sms_flag = parseFlag(sms_data);

        if (tlf_flag <= 0 && sms_flag <= 0) {
            return;
        }
        workerThread(tlf_data, sms_data, tlf_icon, sms_icon);
    }

    /**
     * Returns 0 for null, empty or non-numeric text. Negative numbers are returned unchanged, and
     * the caller then treats them as not set.
     */
    private static long parseFlag(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Creates no thread. It posts a runnable to the main looper, which starts
     * ShowAlertDialogActivity from the application context rather than from this activity.
     */
    public void workerThread(final String tlf, final String sms, final String tlf_field, final String sms_field) {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // UI operation
                FlinkApplication app = FlinkApplication.getInstance();
                Context context = app.getApplicationContext();

                Intent intent = new Intent(context, ShowAlertDialogActivity.class);
                // Required because the start comes from the application context, which is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle bundlevalues = new Bundle();

                bundlevalues.putString("SHOW_ALERTDIALOG_TLF", tlf);
                bundlevalues.putString("SHOW_ALERTDIALOG_SMS", sms);

                // The tlf_field and sms_field arguments carry the icon settings passed in by
                // runshowdialog.
                bundlevalues.putString("SHOW_ALERTDIALOG_TLF_ICON", tlf_field);
                bundlevalues.putString("SHOW_ALERTDIALOG_SMS_ICON", sms_field);

                intent.putExtras(bundlevalues);

                context.startActivity(intent);
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Options menu creation is delegated to the octivities handler, and its return value
        // decides whether the menu is shown.
        return _octivitiesMenuHandler.onCreateOptionsMenu(menu, 3);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item))
            return true;


        // The worklist item is recognised by its translated title, so the text must equal the
        // title the item was added with.
        if (item.getTitle().equals(MenuAndActionbarTranslation.select(this))) {
            startActivity(WorklistActivity.getStartIntent(this));
            return true;
        }

        return _octivitiesMenuHandler.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        _restarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The options menu and drawer items are rebuilt on every resume before refreshData reloads
        // and repositions the list.
        invalidateOptionsMenu();
        SetDrawerListItems(getDrawerListItems(this));
        refreshData();
    }

    private void refreshData()
    {
        // Runs first: it may finish the activity on an empty list, and it sets the tripList used
        // further down.
        updateAdapter();

        // The result of this first call is not used.
        FlinkApplication.getNavigateToRequest();
        NavigateToRequest navREQ = FlinkApplication.getNavigateToRequest();
        IOrderAutomationRequest orderREQ = null;

        // While a navigate-to request exists, the order automation request is cleared, so at most
        // one of the two is acted on per pass.
        if(navREQ != null) {
            // A pending navigate request takes precedence over order automation
            FlinkApplication.clearOrderAutomationRequest();
        } else {
            orderREQ = FlinkApplication.getOrderAutomationRequest();
        }

        boolean forceStayInTripList = false;

        boolean positionedListview = false;

        //Handle the navigateToRequest, if such a request exists
        boolean handledNTR = false;
        if (navREQ != null)
        {
            // A row id above -1 targets a specific trip. If that trip is not in the adapter, the
            // request is dropped and nothing else happens in this pass. A row id of -1 or less
            // asks to leave the list: the request is cleared and the activity finishes unless
            // forceStayInTripList is set.
            if (navREQ.getTripsRowId() > -1)
            {
                handledNTR = true;
                positionedListview = positionListViewFromNavigateToRequest(navREQ);
                if(!positionedListview)
                {
                    FlinkApplication.clearNavigateToRequest(this);
                    return;
                }
            }
            else //tripsRowId <= -1
            {
                forceStayInTripList = navREQ.getForceStayInTripList();
                FlinkApplication.clearNavigateToRequest(this);
                if(!forceStayInTripList)
                {
                    finish();
                }
                return;
            }

        }


        //Handle OrderAutomations
        boolean handledOA = false;
        if (orderREQ != null)
        {
            // A request already forwarded from here is ignored, so returning to this screen does
            // not process it again. Otherwise the list is positioned on the first
            // started-or-startable trip, and when there is none the request is cleared and the
            // activity finishes.
            if(!orderREQ.getNavigatedDeeperFromTripsActivity()) {
                handledOA = true;
                positionedListview = positionListViewFromOrderAutomationReq(orderREQ);
                if (!positionedListview) {
                    FlinkApplication.clearOrderAutomationRequest();
                    finish();
                    return;
                }
            } else {
                // orderREQ has already gone deeper into the application. Skip all kinds of processing (order automations, restore etc.)
                Log.d(TAG, "OrderAutomation request has already gone deeper from this activity. Skipping positioning etc. from orderAutomationRequest.");
            }
        }


        //Handle positioning of the listview
        if(!positionedListview)
        {
            // The saved scroll position is used only when neither request has positioned the list.
            if (_listState != null) {
                // When this activity first started the _listState will be null, but when it returns on back-call we might have a listState value
                listView.onRestoreInstanceState(_listState);
                positionedListview = true;
            }
        }

        // Last fallback: select the first started-or-startable trip. If there is none, the list
        // keeps its current position.
        if(!positionedListview)
        {
            positionListViewOnFirstStartedOrStartable();
        }


        // A handled navigate-to request always had a row id above -1, so it is forwarded to
        // StopsActivity carrying the request. The request is not cleared in this class on that
        // path.
        if(handledNTR) {
            if(navREQ != null) {
                if (navREQ.getTripsRowId() > -1) {
                    startActivity(StopsActivity.getStartIntent(this, navREQ));
                } else {
                    FlinkApplication.clearNavigateToRequest(this);
                }
            }
            return;
        }

        if(handledOA) {
            IOrderAutomationParametersWrapper orderParms = new TripOrderAutomationParametersWrapper(FLinkSettings.getParameterDTO(this));
            boolean allowSelect = orderParms.getAllowSelect();
            boolean doAutoSelect = orderParms.getAllowAutoSelectBetweenMultiple();

            //If we have selected something allow immediate navigation on order automation
            boolean doNavigate = allowSelect && (doAutoSelect || StatusUtils.getStartedOrStartableTrips(this).size() == 1);

            if(doNavigate) {
                Intent intent = StopsActivity.getStartIntent(this, orderREQ);
                // Marking the request before the start makes the check on returning to this screen
                // skip it.
                orderREQ.setNavigatedDeeperFromTripsActivity();
                startActivity(intent);
            } else {
                FlinkApplication.clearOrderAutomationRequest();
            }

            return;
        }

        INavigationAutomationParametersWrapper navAutomationWrapper = Trip.createNavigationAutomationParametersWrapper(this);
        boolean useNavAutomation = navAutomationWrapper.getUseNavigationAutomation();

        if(useNavAutomation) {
            // The auto-skip runs only on the first resume of a fresh creation. With one trip and
            // the stop-always flag off, it jumps to that trip's stops and remembers that it did.
            // On a later resume after such a skip, one trip still present finishes the activity so
            // back leaves this level as well.
            if (_firstCreation && !_restarted && !_skippedByNavigationAutomation) {
                if (tripList.size() == 1 && !navAutomationWrapper.getStopAllwaysAtThisLevel()) {
                    // Skip the trip list and go directly to the stops of the only trip
                    _skippedByNavigationAutomation = true;
                    startActivity(StopsActivity.getStartIntent(this, tripList.get(0)));
                }
            } else if (_skippedByNavigationAutomation) {
                if (tripList.size() == 1) {
                    finish();
                }
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The scroll state is kept both in the field and in the bundle, so it survives returning
        // to this instance as well as recreation.
        _listState = listView.onSaveInstanceState();
        outState.putParcelable(LIST_STATE_KEY, _listState);
        outState.putBoolean(SKIPPED_BY_NAVIGATION_AUTOMATION, _skippedByNavigationAutomation);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs before onResume, so refreshData can apply the restored scroll state.
        _listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
    }

    private boolean positionListViewFromNavigateToRequest(NavigateToRequest navigateToRequest)
    {
        boolean didPosition = false;
        if(navigateToRequest != null)
        {
            // The request's trip row id is matched against each adapter item's rowId.
            long stopsRowId = navigateToRequest.getTripsRowId();
            didPosition = positionListOnTripsRowId(stopsRowId);
        }

        return didPosition;
    }


    private boolean positionListViewFromOrderAutomationReq(IOrderAutomationRequest orderReq)
    {
        boolean didPosition = false;
        if(orderReq != null)
        {
            didPosition = positionListViewOnFirstStartedOrStartable();
        }

        return didPosition;
    }

    private boolean positionListViewOnFirstStartedOrStartable()
    {
        // Returns false when StatusUtils finds no such trip, because positionListViewOn rejects
        // null.
        Trip selectedTrip = StatusUtils.getFirstStartedOrStartableTrip(tripList, this);
        return positionListViewOn(selectedTrip);
    }

    /**
     * Scans the adapter from the top and selects the first item for which idEquals matches.
     * Returns true on a match, and false for a null trip or when nothing matches.
     */
    private boolean positionListViewOn(Trip trip)
    {
        if (trip != null)
        {
            for (int i = 0; i < designAdapter.getCount(); i++)
            {
                Trip position_trip = (Trip)designAdapter.getItem(i);
                boolean isTrip = trip.idEquals(position_trip);

                if (isTrip)
                {
                    listView.setSelection(i);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean positionListOnTripsRowId(long tripId)
    {
        // Row ids of -1 or less return false without scanning.
        if(tripId <= -1)
            return false;

        for (int i = 0; i < designAdapter.getCount(); i++)
        {
            Trip position_trip = (Trip)designAdapter.getItem(i);

            if (position_trip.rowId == tripId)
            {
                listView.setSelection(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the cached global list when its first trip has additional info, otherwise loads trips
     * from TripDAO and stores them back in the cache. An empty list ends the activity. A non-empty
     * list is sorted by the current sorting's column and refills the adapter. The title update
     * runs after the activity has been told to finish as well.
     */
    private void updateAdapter()
    {
        tripList = GlobalElements.getInstance().getArrayTripList();

        boolean istripempty = true;

        if(tripList != null && tripList.size() > 0) {

            // A cached list whose first trip has no additional info is treated as empty and
            // reloaded. The comparator below reads additional info from every trip.
            if(tripList.get(0).getAdditionalInfo() != null)
                istripempty = false;

        }

        if(istripempty) {
            tripList = TripDAO.getTrips(this, true);

            GlobalElements.getInstance().setArrayTripList(tripList);
        }

        // Both pending requests are cleared before finishing, so they are not left pending after
        // this list closes.
        if (tripList.isEmpty())
        {
            FlinkApplication.clearOrderAutomationRequest();
            FlinkApplication.clearNavigateToRequest(this);
            finish();
        }
        else
        {
            designAdapter.clear();
            DesignUtils.Sorting sorting = designLoader.getCurrentSorting();
            if (sorting != null)
            {
                TriplistComparator comparator = new TriplistComparator();
                comparator.setSortfield(sorting.column);
                // Collections.sort is stable, so trips that compare equal keep the order they were
                // loaded in. That includes trips missing the field.
                Collections.sort(tripList, comparator);
            }

            // addAll exists on ArrayAdapter from API 11 (Honeycomb). Older versions add the trips
            // one at a time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                designAdapter.addAll(tripList);
            }
            else
            {
                for ( Trip trip : tripList )
                    designAdapter.add(trip);
            }
        }


        // Example: 5 trips and the title "Trips" give "5 Trips".
        if(showCountInToolbar) {
            setTitleToolbar(tripList.size());
        }

    }

    /**
     * With a missing or empty translated title, the fallback "F-Link" is set without the count.
     */
    public void setTitleToolbar(int cnt) {
        String quickmenu_title = QuickMenuAndTitlebarTranslations.get_Triplist_title(this);

        if (quickmenu_title != null) {
            if (!quickmenu_title.isEmpty()) {
                setTitle(String.valueOf(cnt) + " " + quickmenu_title);
            } else {
                setTitle("F-Link");
            }
        } else {
            setTitle("F-Link");
        }


    }


    /**
     * Selects sorting index 0 when no sorting is current, so the first updateAdapter has a sorting
     * to apply.
     */
    private void SetDefaultSorting()
    {
        DesignUtils.Sorting sorting = designLoader.getCurrentSorting();
        if (sorting == null)
        {
            designLoader.setCurrentSorting(0);
        }
    }

    /**
     * Orders trips by the additional-info value under sortfield, using the values' own compareTo.
     * If either trip lacks the key, the pair compares as equal.
     */
    class TriplistComparator implements Comparator<Trip>
    {
        String sortfield;

        public TriplistComparator()
        {
            // Default column name. updateAdapter replaces it with the current sorting's column
            // before sorting.
            sortfield = "Sorting";
        }
        public void setSortfield(String field)
        {
            this.sortfield = field;
        }

        @Override
        public int compare(Trip o1, Trip o2)
        {
            if (o1.getAdditionalInfo().containsKey(sortfield) && o2.getAdditionalInfo().containsKey(sortfield))
            {
                if (o1.getAdditionalInfo().get(sortfield).compareTo(o2.getAdditionalInfo().get(sortfield)) < 0)
                    return -1;
                if (o1.getAdditionalInfo().get(sortfield).compareTo(o2.getAdditionalInfo().get(sortfield)) > 0)
                    return 1;
            }


            return 0;
        }
    }

    /**
     * Adds one item per design sorting, using the item id as the sorting's index so
     * onContextItemSelected can pass it straight to setCurrentSorting. setGroupCheckable with
     * exclusive true gives radio-style checks, and the sorting whose column equals the current one
     * is checked.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle( TripDataTranslations.sorting());

        MenuItem selectedItem = null;
        DesignUtils.DesignLoader loader = designLoader;
        if (loader != null)
        {
            List<DesignUtils.Sorting> sortings = loader.getSortings();
            DesignUtils.Sorting selectedSorting = loader.getCurrentSorting();
            if (sortings != null)
            {
                for (int i = 0; i < sortings.size(); i++)
                {
                    DesignUtils.Sorting sorting = sortings.get(i);
                    MenuItem menuitem = menu.add(Menu.NONE, i, Menu.NONE, sorting.title);
                    if (selectedSorting != null && null != selectedSorting.column && selectedSorting.column.equals(sorting.column))
                        selectedItem = menuitem;
                }
            }
        }

        menu.setGroupCheckable(Menu.NONE, true, true);
        if (null != selectedItem)
            selectedItem.setChecked(true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id is the sorting index. updateAdapter then re-sorts and refills the list, but
        // does not reposition it.
        designLoader.setCurrentSorting(item.getItemId());
        updateAdapter();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The menu key opens the sorting context menu on the list, and the event is still passed
        // on to normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
            this.openContextMenu(listView);

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A plain intent with no extras.
     */
    public static Intent getStartIntent(Context context)
    {
        Intent intent = new Intent(context, TripsActivity.class);
        return intent;
    }


    @Override
    public boolean autoArrivalRegistrationSupported()
    {
        return true;
    }

    @Override
    public void onDrawerLayoutListItemClick(int pos, DrawerListItem item) {
        // Drawer clicks are delegated together with the octivities handler that was also used to
        // build the drawer items.
        DrawerLayoutUtil.OnListItemClick(this, _octivitiesMenuHandler, pos, item);
    }

    @Override
    public DrawerListItems getDrawerListItems(Context context) {
        return DrawerLayoutUtil.get_drawerListItems(context, _octivitiesMenuHandler);
    }


    public void onClickExitToMenu(View v)
    {

        // Clears any pending navigate-to request before closing, so it is not left pending for the
        // next screen.
        FlinkApplication.setNavigateToRequest(null);
        finish();

    }

}
