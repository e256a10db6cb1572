/*
 * Shows the trips as pages of a pager, one trip per page, and on every resume decides which trip
 * is shown and whether to move on to OrdersActivity at once. refreshData reloads the trip list
 * when the GlobalElements cache is empty. It then positions the pager from, in this order of
 * priority, the application's navigate-to request, its order automation request, the saved or
 * intent trip row id, and finally the first started or startable trip. onPageSelected keeps
 * _tripRowId in step with the visible page, sets the trip's read flag and refreshes the options
 * menu, whose OctivitiesMenuHandler is rebuilt for that trip. The navigate-to and order automation
 * requests live in FlinkApplication, and the trip and stop lists live in GlobalElements, so other
 * activities see and change them too.
 */
package com.evvidor.flink.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.adapter.DrawerListItems;
import com.evvidor.flink.adapter.TripsPagerAdapter;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.IOrderAutomationRequest;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.api.obj.StatusUtils;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.api.obj.wrappers.INavigationAutomationParametersWrapper;
import com.evvidor.flink.api.obj.wrappers.StopOrderAutomationParametersWrapper;
import com.evvidor.flink.api.obj.wrappers.TripOrderAutomationParametersWrapper;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.database.utils.ReadFlagUtils;
import com.evvidor.flink.database.utils.UpdateMasterDataUtils;
import com.evvidor.flink.fragment.octivities.OctivitiesMenuHandler;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.QuickMenuAndTitlebarTranslations;
import com.evvidor.flink.utils.CustomViewPager;
import com.evvidor.flink.utils.DrawerLayoutUtil;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;

import java.util.ArrayList;
import java.util.List;

public class StopsActivity extends TripDataDependentBaseActivity implements CustomViewPager.OnPageChangeListener  {

    private static final String TAG = "StopsActivity";

    /** To save RowId of the trip, whose stops are being displayed**/
    private static final String TRIP_ROW_ID = "TRIP_ROW_ID";

    /** Key to pass / expect customer number to an arbitrary intent **/
    public static final String CUSTOMER_NO = "CUSTOMER_NO";

    /** Key to save / restore a state flag specifying whether or not _skippedByNavigationAutomation = true **/
    private static final String SKIPPED_BY_NAVIGATION_AUTOMATION = "SKIPPED_BY_NAVIGATION_AUTOMATION";

    /**
     * Set by onRestart, so navigation automation fires only on the first resume after a fresh
     * creation and not when the user comes back from a deeper activity.
     */
    private boolean _restarted = false;
    /**
     * True once this level was skipped by opening OrdersActivity automatically. It is saved with
     * the instance state, so that when the user comes back the activity can close itself again.
     */
    private boolean _skippedByNavigationAutomation = false;

    /**
     * True only when onCreate ran without saved state; restored instances never trigger navigation
     * automation.
     */
    private boolean _firstCreation;
    /**
     * Row id of the trip shown, or -1 when none was given. trackPagerPosition updates it on every
     * real page change, and the menu handler and the colour flag check use it.
     */
    private long _tripRowId;
    private List<Trip> _tripList;
    private CustomViewPager _viewPager;
    TripsPagerAdapter _tripsPagerAdapter;


    /**
     * Static, so one loaded "stop_list" design is shared by all instances until clearDesignLoader
     * drops it.
     */
    private static DesignUtils.DesignLoader _designLoader;

    public  long getTripRowId() {
        return _tripRowId;
    }




    /**
     * Loads the design lazily for the current customer number and caches it in the static field.
     */
    public DesignUtils.DesignLoader getDesignLoader() {
        if (_designLoader == null) {
            _designLoader = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(this), "stop_list");
        }
        return _designLoader;
    }



    /**
     * Forces the next getDesignLoader call, or the next onCreate, to load the design again.
     */
    public static void clearDesignLoader() {
        _designLoader = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(this);
        // The parameters may be null, in which case stoplistNoScroll keeps its default of false.
        if(parameterDTO!=null){
            stoplistNoScroll=parameterDTO.stoplistNoScroll;
        }

        if (savedInstanceState != null) {  // app is being re-created after it's destruction
            _firstCreation = false;
            // A missing key yields -1, which refreshData treats as "no preferred trip".
            _tripRowId = savedInstanceState.getLong(TRIP_ROW_ID, -1);
            _skippedByNavigationAutomation = savedInstanceState.getBoolean(SKIPPED_BY_NAVIGATION_AUTOMATION, false);

        }
        else {
            _firstCreation = true;
            _tripRowId = getIntent().getLongExtra(TRIP_ROW_ID, -1);
        }

        _tripList = GlobalElements.getInstance().getArrayTripList();

        // Create an adapter that when requested, will return a fragment representing an object in
        // the collection.
        _tripsPagerAdapter = new TripsPagerAdapter(getSupportFragmentManager(), _tripList);

        String _Title = QuickMenuAndTitlebarTranslations.get_Stoplist_title(this);
        if((_Title!=null)){
            if(!_Title.isEmpty()){
                this.setTitle(_Title);
            }else{
                this.setTitle("F-Link");
            }
        }else{
            this.setTitle("F-Link");
        }

        setContentView(R.layout.activity_stops);
        _viewPager = (CustomViewPager) findViewById(R.id.stops_view_pager);
        _viewPager.setId(R.id.stopsViewPager);
        _viewPager.setOffscreenPageLimit(0);
        _viewPager.setOnPageChangeListener(this);

        _viewPager.setAdapter(_tripsPagerAdapter);


        if (_designLoader == null) {
            _designLoader = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(this), "stop_list");
        }

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        // The handler must exist before getDrawerListItems below, because the drawer items are
        // built from it.
        _octivitiesMenuHandler = new OctivitiesMenuHandler(this, true, _tripRowId, false, 0, false, 0, false, false, false, isTemperatureHandlerEnabled(), null);
        this.AttachActionBar(toolbar, drawerLayout);
        SetDrawerListItems(this.getDrawerListItems(this));



    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Rebuilt on every menu creation so that it uses the _tripRowId of the page shown now,
        // which onPageSelected may have changed since onCreate.
        _octivitiesMenuHandler = new OctivitiesMenuHandler(this, true, _tripRowId, false, 0, false, 0, false, false, false, isTemperatureHandlerEnabled(), null);
        return _octivitiesMenuHandler.onCreateOptionsMenu(menu, 2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (super.onOptionsItemSelected(item))  // navigation in the drawer has been taken care of by a higher class
            return true;

        // handle the option menu
        return _octivitiesMenuHandler.onOptionsItemSelected(item);
    }





    @Override
    protected void onRestart() {
        super.onRestart();
        _restarted = true;
    }



    @Override
    protected void onResume() {
        super.onResume();



        // Forces onCreateOptionsMenu to run again, so the menu handler picks up the current trip.
        invalidateOptionsMenu();

        this.SetDrawerListItems(this.getDrawerListItems(this));

        refreshData();
    }


    /**
     * Set by refreshData when an order automation request has ended at this level; the clear
     * itself is done in onResumeFragments.
     */
    private boolean _pendingClearOrderAutomationRequest;




    @Override
    protected void onResumeFragments() {

        super.onResumeFragments();

        // Clears the request once, after the fragments have resumed, and resets the flag so a
        // later resume does not clear a newer request.
        if (_pendingClearOrderAutomationRequest) {
            FlinkApplication.clearOrderAutomationRequest();
            _pendingClearOrderAutomationRequest = false;
        }
    }


    /**
     * True only while notifyDataSetChanged runs, so onPageSelected can ignore page selections that
     * the data refresh itself causes.
     */
    private boolean _pagerAdapterNotifyDataSetChangedInProgress;

    private Boolean stoplistNoScroll=false;

    private void refreshData() {


        // Get the trip list
        List<Trip> newTripList = GlobalElements.getInstance().getArrayTripList();
        // The global cache is reloaded from TripDAO only when it is empty; otherwise the trips
        // already held in _tripList are kept.
        if (newTripList.size() <= 0) {
            newTripList = TripDAO.getTrips(this, true);

            if(stoplistNoScroll){
                _tripList.clear();
                GlobalElements.getInstance().setArrayTripList(newTripList);
            }
            else{
                GlobalElements.getInstance().setArrayTripList(newTripList);

                _tripList.clear();
                _tripList.addAll(newTripList);

                // A new adapter is set so the pager drops the pages built for the old list.
                _tripsPagerAdapter = new TripsPagerAdapter(getSupportFragmentManager(), _tripList);
                _viewPager.setAdapter(_tripsPagerAdapter);
            }
        }


        // With no trips at all there is nothing to page through, so the activity closes.
        if (newTripList.size() <= 0 && newTripList.isEmpty()) {
            finish();
            return;
        }

        if (_tripList.size() <= 0) {
            _tripList.clear();
            _tripList.addAll(newTripList);
        }

        _pagerAdapterNotifyDataSetChangedInProgress = true;
        try {
            // The try/finally guarantees the flag is reset even if the adapter throws, or every
            // later page selection would be ignored.
            _tripsPagerAdapter.notifyDataSetChanged();

        } finally {
            _pagerAdapterNotifyDataSetChangedInProgress = false;
        }

        // Remembered before any repositioning, so the code further down can tell whether
        // setCurrentItem actually moved the pager.
        int currentPagerPosition = _viewPager.getCurrentItem();



        NavigateToRequest navigateToRequest = FlinkApplication.getNavigateToRequest();
        IOrderAutomationRequest orderAutomationRequest;
        if (navigateToRequest != null) {
            // The navigate-to request has higher priority, so clear any existing order automation request:
            FlinkApplication.clearOrderAutomationRequest();
            orderAutomationRequest = null;
        }
        else
            orderAutomationRequest = FlinkApplication.getOrderAutomationRequest();

        boolean pagerPositioned = false, navigatedToOrdersActivity = false;

        if (navigateToRequest != null) {
            // A trip row id of -1 means the request names no trip.
            if (navigateToRequest.getTripsRowId() > -1) {
                pagerPositioned = positionViewPagerFromNavigateToRequest(navigateToRequest);
                if (pagerPositioned) {
                    navigatedToOrdersActivity = true;
                } else {
                    // The requested trip is not in the list, so the request is dropped and no
                    // default positioning or onward navigation happens in this refresh.
                    FlinkApplication.clearNavigateToRequest(this);
                    return;
                }
            } else {
                finish();  // the StopsActivity has no purpose if a trip is not identified by navigateToRequest
                return;
            }
        }


        if (orderAutomationRequest != null) {
            if (orderAutomationRequest.getNavigatedDeeperFromStopsActivity()) {
                Log.d(TAG, "OrderAutomation request has already gone deeper from this activity. Skipping positioning etc. from orderAutomationRequest.");
                orderAutomationRequest = null;  // ignore the request for now
            }
            else {
                pagerPositioned = positionViewPagerFromOrderAutomationReq(orderAutomationRequest);
                if (pagerPositioned) {

                } else {
                    ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(this);
                    // When the trip list is in use, a trip that cannot be selected sends the user
                    // out of this activity. Otherwise the request is scheduled for clearing and
                    // the first started or startable trip is shown instead.
                    if (parameterDTO != null && parameterDTO.useTripList) {
                        finish();
                        return;
                    }
                    else {
                        _pendingClearOrderAutomationRequest = true;

                        pagerPositioned = positionViewPagerOnFirstStartedOrStartable();
                        if (!pagerPositioned) {
                            finish();
                            return;
                        }
                        // positioned without the request; continue as if there were none
                        orderAutomationRequest = null;
                    }
                }
            }
        }


        // Mark the current trip as read if the pager has been positioned.
        if (pagerPositioned) {
            // Positioning by a request may leave the page unchanged, so the read flag is set here
            // explicitly.
            markCurrentPageItemAsRead();
        }

        // Falls back to the trip id from the intent or saved state, matched by row id rather than
        // by position so that a reordered list still finds it.
        if (!pagerPositioned && _tripRowId != -1) {
            for (int i = 0; i < _tripList.size(); i++) {
                final Trip trip = _tripList.get(i);

                if (trip.rowId == _tripRowId) {
                    _viewPager.setCurrentItem(i);
                    pagerPositioned = true;
                    break;
                }
            }

            if (!pagerPositioned) {
                ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(this);
                if (parameterDTO != null && parameterDTO.useTripList)  // if the trip cannot be repositioned to, leave this activity
                {
                    finish();
                    return;
                }
            }
        }



        if (!pagerPositioned) {  // pre-select the first started trip or the first startable trip
            positionViewPagerOnFirstStartedOrStartable();
        }

        // onPageSelected is called by hand when the page is the first one, or did not change, so
        // that tracking, the read flag and the menu refresh still happen. For example, if the
        // previous position was 2 and the pager is still on 2, then onPageSelected(2) runs here.
        if (_viewPager.getCurrentItem() == 0) {
            onPageSelected(0);
        }
        else if (_viewPager.getCurrentItem() == currentPagerPosition) {
            onPageSelected(currentPagerPosition);
        }

        if (navigatedToOrdersActivity) {
            if (navigateToRequest != null) {
                // OrdersActivity is opened only when the request also names a stop. A request that
                // names only a trip has reached its target here and is cleared.
                if (navigateToRequest.getStopsRowId() > -1) {

                    startActivity(OrdersActivity.getStartIntent(this, navigateToRequest, _tripList.get(_viewPager.getCurrentItem())));
                }
                else {
                    FlinkApplication.clearNavigateToRequest(this);
                }
            }
        }
        else if (orderAutomationRequest != null) {

            // Stop-level automation parameters. When the current trip is the trip of the completed
            // order, the "IfSameParent" variants replace both flags.
            StopOrderAutomationParametersWrapper paramWrapper = new StopOrderAutomationParametersWrapper(FLinkSettings.getParameterDTO(this));

            boolean allowSelect = paramWrapper.getAllowSelect();
            boolean allowAutoSelectBetweenMultiple = paramWrapper.getAllowAutoSelectBetweenMultiple();

            long tripRowId = orderAutomationRequest.getCompletedOrderStopLinkIds().getTripRowId();

            Trip currentTrip = _tripList.get(_viewPager.getCurrentItem());
            if (currentTrip.rowId == tripRowId) {
                allowSelect = paramWrapper.getAllowSelectIfSameParent();
                allowAutoSelectBetweenMultiple = paramWrapper.getAllowAutoSelectBetweenMultipleIfSameParent();
            }

            boolean navigateToActivity;

            // Moves on only if selecting is allowed and either automatic choice among several
            // stops is allowed or exactly one stop is started or startable. For example, with
            // allowSelect true, auto-select false and two candidate stops, no navigation happens
            // and the request is scheduled for clearing.
            if (allowSelect && (allowAutoSelectBetweenMultiple || StatusUtils.getStartedOrStartableStops(this, currentTrip.rowId).size() == 1))
                navigateToActivity = true;
            else
                navigateToActivity = false;

            if (navigateToActivity) {
                Intent intent = OrdersActivity.getStartIntent(this, orderAutomationRequest, currentTrip);
                orderAutomationRequest.setNavigatedDeeperFromStopsActivity();
                startActivity(intent);
            }
            else {
                _pendingClearOrderAutomationRequest = true;
            }
        }
        else {
            ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(this);
            INavigationAutomationParametersWrapper paramWrapper = Stop.createNavigationAutomationParametersWrapper(parameterDTO);

            if (paramWrapper.getUseNavigationAutomation()) {
                // Automation runs only on a fresh creation that has not been restarted and has not
                // skipped this level before.
                if (_firstCreation && !_restarted && !_skippedByNavigationAutomation) {
                    if ((parameterDTO != null && parameterDTO.useTripList) || _tripList.size() <= 1) {  // only navigate onward automatically when a trip list is used or there is at most one trip
                        Trip currentTrip = _tripList.get(_viewPager.getCurrentItem());
                        ArrayList<Stop> stopList = (ArrayList<Stop>) GlobalElements.getInstance().getArrayStopList(currentTrip.rowId);
                        // The cached stop list is reused only when it is non-empty and its first
                        // stop belongs to the current trip; otherwise the stops are loaded from
                        // StopDAO and cached globally.
                        if ((stopList == null) || (stopList.size() == 0) || (stopList.get(0).tripsRowId != currentTrip.rowId)) {
                            stopList = StopDAO.getStops(currentTrip.rowId, this, true);
                            GlobalElements.getInstance().setArrayStopList(stopList);
                        }
                        // A trip with exactly one stop opens OrdersActivity directly unless the
                        // parameters require always stopping at this level.
                        if (stopList.size() == 1 && !paramWrapper.getStopAllwaysAtThisLevel()) {
                            _skippedByNavigationAutomation = true; // prevent the automation from starting the orders activity again
                            Intent intent = OrdersActivity.getStartIntent(this, stopList.get(0));
                            startActivity(intent);
                        }
                    }
                }
                else if (_skippedByNavigationAutomation) {
                    Trip currentTrip = _tripList.get(_viewPager.getCurrentItem());
                    ArrayList<Stop> stopList = (ArrayList<Stop>) GlobalElements.getInstance().getArrayStopList(currentTrip.rowId);
                    if ((stopList == null) || (stopList.size() == 0) || (stopList.get(0).tripsRowId != currentTrip.rowId)) {
                        stopList = StopDAO.getStops(currentTrip.rowId, this, true);
                        GlobalElements.getInstance().setArrayStopList(stopList);
                    }
                    if (stopList.size() == 1) // automatically return if this level was skipped and the trip has only one stop
                        finish();
                }
            }
        }
    }


    /**
     * Returns false for a null request or a trip row id that is not in the list.
     */
    private boolean positionViewPagerFromNavigateToRequest(NavigateToRequest navigateToRequest) {
        boolean positioned = false;

        if (navigateToRequest != null) {
            long tripRowId = navigateToRequest.getTripsRowId();

            positioned = positionViewPagerOnTripsRowId(tripRowId);
        }

        return positioned;
    }


    /**
     * First looks for the completed order's trip. It is selected only if it is started, or if trip
     * activation is in use and the trip is active. The search stops at the first trip with that
     * row id either way.
     */
    private boolean positionViewPagerFromOrderAutomationReq(IOrderAutomationRequest orderAutomationRequest) {
        boolean positioned = false;

        if (orderAutomationRequest != null) {
            TripOrderAutomationParametersWrapper paramWrapper = new TripOrderAutomationParametersWrapper(FLinkSettings.getParameterDTO(this));

            boolean allowSelect = paramWrapper.getAllowSelect();
            boolean allowAutoSelectBetweenMultiple = paramWrapper.getAllowAutoSelectBetweenMultiple();
            long tripRowId = orderAutomationRequest.getCompletedOrderStopLinkIds().getTripRowId();

            for (int i = 0; i < _tripList.size(); i++) {
                Trip trip = _tripList.get(i);

                if (tripRowId == trip.rowId) {
                    if (trip.isStarted()) {
                        _viewPager.setCurrentItem(i);
                        positioned = true;
                    }
                    else {
                        ActivateTripUtilsBase activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(this);

                        if (activateTripUtils.getUseTripActivation(this) && activateTripUtils.isTripActive(trip)) {
                            _viewPager.setCurrentItem(i);
                            positioned = true;
                        }
                    }
                    break;
                }
            }

            // The fallback follows the trip-level parameters. With automatic choice among several
            // trips allowed, it takes the first started or startable trip; without it, a trip is
            // chosen only when exactly one qualifies.
            if (!positioned) {
                if (allowSelect) {
                    if (allowAutoSelectBetweenMultiple) {
                        positioned = positionViewPagerOnFirstStartedOrStartable();
                    }
                    else {
                        // Only select the trip if it is the only one to be selected
                        List<Trip> startedOrStartableTrips = StatusUtils.getStartedOrStartableTrips(_tripList, this);
                        if (startedOrStartableTrips.size() == 1) {
                            positioned = positionViewPagerOn(startedOrStartableTrips.get(0));
                        }
                    }
                }
            }
        }

        return positioned;
    }


    private boolean positionViewPagerOnFirstStartedOrStartable() {
        // Returns false when no trip is started or startable, because the helper then gets null.
        return positionViewPagerOn(StatusUtils.getFirstStartedOrStartableTrip(_tripList, this));
    }


    /**
     * Linear search by row id; -1 or an unknown id leaves the pager where it is and returns false.
     */
    private boolean positionViewPagerOnTripsRowId(long tripsRowId) {
        boolean positioned = false;
        if (tripsRowId > -1) {
            for (int i = 0; i < _tripList.size(); i++) {
                final Trip trip = _tripList.get(i);

                if (trip.rowId == tripsRowId) {
                    _viewPager.setCurrentItem(i);
                    positioned = true;
                    break;
                }
            }
        }
        return positioned;
    }


    /**
     * Compares with idEquals rather than by reference, so a Trip instance from another list still
     * matches its entry in _tripList.
     */
    private boolean positionViewPagerOn(Trip trip) {
        boolean positioned = false;
        if (trip != null) {
            for (int i = 0; i < _tripList.size(); i++) {
                if (trip.idEquals(_tripList.get(i))) {
                    _viewPager.setCurrentItem(i);
                    positioned = true;
                    break;
                }
            }
        }
        return positioned;
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The row id of the visible trip is stored rather than its position, so the trip can be
        // found again if the list changes before the activity is recreated.
        int currentPagerPosition = _viewPager.getCurrentItem();
        if(currentPagerPosition>=0) {
            if (!_tripList.isEmpty()) {
                savedInstanceState.putLong(TRIP_ROW_ID, _tripList.get(currentPagerPosition).rowId);
            }
        }

        savedInstanceState.putBoolean(SKIPPED_BY_NAVIGATION_AUTOMATION, _skippedByNavigationAutomation);
    }



    /**
     * Any failure, such as a position outside the list, is logged and swallowed so that paging
     * keeps working.
     */
    private void markTripAsRead(int position) {

        try {
            long rowId = _tripList.get(position).rowId;

            // Flag trip as viewed
            ReadFlagUtils.setTripReadFlag(rowId, true);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }



    /**
     * On failure _tripRowId keeps its previous value.
     */
    private void trackPagerPosition(int position) {

        try {
            _tripRowId = _tripList.get(position).rowId;
        } catch (Exception e) {
            Log.e(TAG, "Caught exception in trackPagerPosition: " + e.toString(), e);
        }
    }


    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }


    public void onPageSelected(int position) {

        if (!_pagerAdapterNotifyDataSetChangedInProgress) {  // this page select notification may have actually been just an artifact following a PagerAdapter.notifyDataSetChanged() call.

            // Tracking must come first, because the colour flag check below reads _tripRowId.
            trackPagerPosition(position);
            markTripAsRead(position);
            ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(this);
            if(parameterDTO!=null&&parameterDTO.use_colors){
                UpdateMasterDataUtils.TripDataUpdateStatementsHolder tripDataUpdateStatementsHolder = UpdateMasterDataUtils.CreateTripDataUpdateStatementsHolder(FlinkApplication.getDB());
                ReadFlagUtils.checkAllColorFlags_Trip(_tripRowId ,tripDataUpdateStatementsHolder, null, null,parameterDTO);
            }
            // Rebuilds the options menu, and with it the menu handler, for the newly selected
            // trip.
            supportInvalidateOptionsMenu();
        }
    }


    public void onPageScrollStateChanged(int state) {
    }

    private void markCurrentPageItemAsRead() {

        // Guards against reading a position when no trip exists.
        if (!_tripList.isEmpty()) {
            int position = _viewPager.getCurrentItem();
            if (position >= 0)
                markTripAsRead(position);
        }
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // For context menu with menu button
        int keyCode = event.getKeyCode();
        // Only the key code is checked, not the action. The event is always handed on to normal
        // dispatch afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                openContextMenu(_viewPager);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Carries no trip row id, so refreshData falls back to the requests or to the first started or
     * startable trip.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, StopsActivity.class);
    }


    public static Intent getStartIntent(Context context, Trip trip) {

        final Intent intent = new Intent(context, StopsActivity.class);

        // Read back in onCreate when there is no saved state.
        intent.putExtra(TRIP_ROW_ID, trip.rowId);

        return intent;
    }



    public static Intent getStartIntent(Context context, NavigateToRequest navigateToRequest) {

        if (navigateToRequest == null) {
            throw new IllegalArgumentException("navigateToRequest" + " is null!");
        }

        // Only the request currently registered in FlinkApplication is accepted, because
        // refreshData reads it from there and not from the intent.
        if (navigateToRequest != FlinkApplication.getNavigateToRequest()) {
            throw new IllegalArgumentException("navigateToRequest" + " is not the order navigate-to request set for the application!");
        }

        final Intent intent = new Intent(context, StopsActivity.class);

        return intent;
    }



    public static Intent getStartIntent(Context context, IOrderAutomationRequest orderAutomationRequest) {

        if (orderAutomationRequest == null) {
            throw new IllegalArgumentException("orderAutomationRequest" + " is null!");
        }

        // Same rule as for the navigate-to request: the intent carries no extras, and the activity
        // reads the request from FlinkApplication.
        if (orderAutomationRequest != FlinkApplication.getOrderAutomationRequest()) {
            throw new IllegalArgumentException("orderAutomationRequest" + " is not the order automation request set for the application!");
        }

        final Intent intent = new Intent(context, StopsActivity.class);

        return intent;
    }


    private OctivitiesMenuHandler _octivitiesMenuHandler;


    @Override
    public void onDrawerLayoutListItemClick(int position, DrawerListItem item)
    {
        // Drawer clicks go through the same menu handler as the options menu, so both act on the
        // same trip.
        DrawerLayoutUtil.OnListItemClick(this, _octivitiesMenuHandler, position, item);
    }


    @Override
    public DrawerListItems getDrawerListItems(Context context) {
        // Depends on _octivitiesMenuHandler, which is why onCreate creates it before setting the
        // drawer items.
        return DrawerLayoutUtil.get_drawerListItems(context, _octivitiesMenuHandler);
    }


    @Override
    public boolean autoArrivalRegistrationSupported() {
        return true;
    }
}
