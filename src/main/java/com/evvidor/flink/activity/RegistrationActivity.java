/*
 * Builds a tabbed registration screen for one configured activity at trip, stop or order level,
 * and stores what the user enters as a registration request. onCreate reads the extras written by
 * RegistrationStarter, gets a draft from OctivitiesController, rewrites some additional-info
 * entries, maps each entry to a fragment class through GroupedTabSpecManager and adds one
 * FragmentTabHost tab per spec. Tab fragments share the draft through
 * getRegistrationAdditionalInfo and the public trip, stop and order fields. Done runs jsonsave,
 * validated saving, zeroControlWarning and the fragments' precheckDone and clickDone, then
 * creteRegistrationAndFinish updates order lines, calls onOctivityPerform and either repeats with
 * a new draft or finishes.
 */
package com.evvidor.flink.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.DatetimeEntryMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.LoadTripMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistLinePicklistDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistPicklistDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PrintlabelDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.RegistrationHistoryMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ScanGotoOrderDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ScanReceiveStopsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowCodes;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowCodesElem;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowDocumentDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowInfo;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowInfoElem;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowMediaDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TextDataUpdateMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TimeSpanEntryMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TimeSpanMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.VejesedlerDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.WarehouseDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlFileMasterData;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlRegistrationMasterData;
import com.evvidor.flink.api.dto.store.DatetimeRegDTO;
import com.evvidor.flink.api.dto.store.Picklist1NumRegDTO;
import com.evvidor.flink.api.dto.store.Picklist2NumRegDTO;
import com.evvidor.flink.api.dto.store.PicklistPicklistRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.obj.IOrderList;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalManager;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.database.utils.DatabaseUtils;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.fragment.GotoOrdersFragment;
import com.evvidor.flink.fragment.octivities.OctivitiesController;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerFactory;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.HintFragment;
import com.evvidor.flink.fragment.registrations.NumbersFragment;
import com.evvidor.flink.fragment.registrations.OnGetTripInfoListener;
import com.evvidor.flink.fragment.registrations.PicklistMultiFragment;
import com.evvidor.flink.fragment.registrations.PicklistSingleFragment;
import com.evvidor.flink.fragment.registrations.PicklistSingleGroupedFragment;
import com.evvidor.flink.fragment.registrations.PrintlabelFragment;
import com.evvidor.flink.fragment.registrations.RegistrationHistoryFragment;
import com.evvidor.flink.fragment.registrations.RegistrationTripInfo;
import com.evvidor.flink.fragment.registrations.ScanBarcodeFragment;
import com.evvidor.flink.fragment.registrations.ShowBarcodeFragment;
import com.evvidor.flink.fragment.registrations.ShowCodesFragment;
import com.evvidor.flink.fragment.registrations.ShowDocumentPreFragment;
import com.evvidor.flink.fragment.registrations.ShowInfoFragment;
import com.evvidor.flink.fragment.registrations.ShowVideoPreFragment;
import com.evvidor.flink.fragment.registrations.SignatureFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TextDataFragment;
import com.evvidor.flink.fragment.registrations.TextDataUpdateFragment;
import com.evvidor.flink.fragment.registrations.VejesedlerFragment;
import com.evvidor.flink.fragment.registrations.activatetrip.ActivateTripFragment;
import com.evvidor.flink.fragment.registrations.arrival.TrapXArrivalFragment;
import com.evvidor.flink.fragment.registrations.arrival.handler.ArrivalHandlerFactory;
import com.evvidor.flink.fragment.registrations.barcode.ScanBarcodesFragment;
import com.evvidor.flink.fragment.registrations.changeorderlines.ChangeOrderLinesFragment;
import com.evvidor.flink.fragment.registrations.cleaning.CleaningFragment;
import com.evvidor.flink.fragment.registrations.clearcompartment.ClearCompartmentFragment;
import com.evvidor.flink.fragment.registrations.compartment.CompartmentFragment;
import com.evvidor.flink.fragment.registrations.datetimes.DatetimesFragment;
import com.evvidor.flink.fragment.registrations.datetimes.IOnDatetimesValidationListener;
import com.evvidor.flink.fragment.registrations.deactivatetrip.DeactivateTripFragment;
import com.evvidor.flink.fragment.registrations.delivery.DeliveryHintFragment;
import com.evvidor.flink.fragment.registrations.departure.handler.DepartureHandlerFactory;
import com.evvidor.flink.fragment.registrations.expectedarrival.ExpectedArrivalFragment;
import com.evvidor.flink.fragment.registrations.grid.GridFormRegFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.BaseGroupedTabSpec;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.GroupedTabContainerFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.GroupedTabSpecManager;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.GroupedTabSpecProvider;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragmentManager;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragmentManagerProvider;
import com.evvidor.flink.fragment.registrations.load.LoadTripFragment;
import com.evvidor.flink.fragment.registrations.locationinfo.LocationInfoFragment;
import com.evvidor.flink.fragment.registrations.movetonewtrip.MoveToNewTripFragment;
import com.evvidor.flink.fragment.registrations.newtrip.NewTripFragment;
import com.evvidor.flink.fragment.registrations.orderlines.OrderLinesFragment;
import com.evvidor.flink.fragment.registrations.photos.PhotosFragment;
import com.evvidor.flink.fragment.registrations.picklistonenumber.PicklistOneNumberFragment;
import com.evvidor.flink.fragment.registrations.picklistpicklist.PicklistPicklistFragment;
import com.evvidor.flink.fragment.registrations.picklisttwonumbers.PicklistTwoNumberFragment;
import com.evvidor.flink.fragment.registrations.pickup.PickupHintFragment;
import com.evvidor.flink.fragment.registrations.poi.POIFragmentFactory;
import com.evvidor.flink.fragment.registrations.recievestops.ScanOfReceiveStopsFragment;
import com.evvidor.flink.fragment.registrations.registrationcontrol.RegistrationControlFragment;
import com.evvidor.flink.fragment.registrations.stopsequence.handler.StopSequenceHandlerFactory;
import com.evvidor.flink.fragment.registrations.timespan.TimeSpansFragment;
import com.evvidor.flink.fragment.registrations.transportform.TransportFormRegFragment;
import com.evvidor.flink.fragment.registrations.transportform.TransportFormRemarkRegFragment;
import com.evvidor.flink.fragment.registrations.vehicletypes.VehicleTypeFragment;
import com.evvidor.flink.fragment.registrations.vehicletypes.WagonTypesFragment;
import com.evvidor.flink.fragment.registrations.warehouse.WarehouseFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.ZeroControlFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.allordersinstop.ZeroControlAllOrdersInStopFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip.ZeroControlAllOrdersInTripFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.files.ZeroControlFileFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.markscan.ZeroControlMSFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.sync.SyncService;
import com.evvidor.flink.translations.ApiTranslations;
import com.evvidor.flink.translations.GeneralTranslations;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.DrawerLayoutUtil;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.KeyBoardUtil;
import com.evvidor.flink.utils.KeyboardVisibilityListener;
import com.evvidor.flink.utils.SavedElements;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;
import com.evvidor.flink.utils.label.CLabelUtil;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegistrationActivity extends TripDataDependentBaseActivity implements IOnDatetimesValidationListener, OnGetTripInfoListener, KeyboardVisibilityListener, GroupedTabSpecProvider, TabFragmentManagerProvider {
    private static String TAG = RegistrationActivity.class.getSimpleName();

    /**
     * Intent extra keys. RegistrationStarter.run writes them and onCreate reads them back. The
     * trip, stop, order and master data entries carry long row ids that are loaded again from the
     * DAOs. OCTIVITY_LEVEL_MASTERDATA carries the level object as a JSON string, because that
     * object is not looked up by row id.
     */
    private static final String TRIP_ROW_ID = "TRIP_ROW_ID";
    private static final String STOP_ROW_ID = "STOP_ROW_ID";
    private static final String ORDER_ROW_ID = "ORDER_ROW_ID";
    private static final String OCTIVITY_MASTERDATA_ROW_ID = "OCTIVITY_MASTERDATA_ROW_ID";
    private static final String OCTIVITY_LEVEL_MASTERDATA = "OCTIVITY_LEVEL_MASTERDATA";
    /**
     * Shared-preference key for the pickitem filter used by filtered picklists.
     * creteRegistrationAndFinish writes "#" to it for every picklistSingle entry that does not
     * repeat. hasValidationErrorException reads it to decide whether a filtered picklist has
     * anything left to choose.
     */
    private static final String USED_PICKLIST_ID_PICKITEM_ID_FILTER = "USED_PICKLIST_ID_PICKITEM_ID_FILTER";
    /**
     * Extra that selects which of two tab sets the OL, OL_LEVERING_STOP and OL_PICKUP_STOP
     * functions show. "1" also marks the registration as noStoreRegistration.
     * RegistrationStarter.run writes "0", so only other starters can open the "1" screen.
     */
    public static final String OL_TAB = "OL_TAB";
    public static final String SELECTED_TAB_ID = "SELECTED_TAB_ID";
    public static final String OL_PARENT = "OL_PARENT";
    /**
     * Set only when the OL_TAB extra is present. The OL branches in addToGroupedFragmentTabHost,
     * hideTab and saveRegistrationRequest compare it with "1" or "0" by calling equals on it, so
     * those branches expect the extra to have been supplied.
     */
    public String OL_TAB_STRING;

    /**
     * Order line and order ids from the intent. When the key is present they are copied into the
     * public fields, with an empty string when the stored value is null. They stay null when the
     * key is absent.
     */
    public static final String OL_ORDERLINEID = "OL_ORDERLINEID";
    public static final String OL_ORDERID = "OL_ORDERID";
    public String orderlineid;
    public String orderid;

    /**
     * Set to the most recently created instance at the very start of onCreate, so other code can
     * reach the live screen without a reference. Nothing here clears it when the activity is
     * destroyed.
     */
    public static RegistrationActivity staticRegistrationActivity;
    // If the lock is to be ignored and not released when the activity finishes.
    public boolean m_ignoreUnBlockLock = false;

    /**
     * When true, onKeyboardVisibilityChanged keeps the OK/cancel button bar visible even while the
     * soft keyboard is shown.
     */
    public boolean keyboardLayoutStopChange = false;

    /**
     * Read by onPause and onDestroy. When true, neither of them releases the application's
     * synchronization lock when the activity finishes.
     */
    public boolean ignoreUnBlockLock() {
        return m_ignoreUnBlockLock;
    }

    // Whether the synchronization lock has already been released
    private boolean _lockReleased = false;

    /**
     * The draft being edited. onCreate creates or loads it, fragments fill it through
     * getRegistrationAdditionalInfo, and saveRegistrationRequest writes it with RegistrationDAO. A
     * repeating activity replaces it in creteRegistrationAndFinish.
     */
    private RegistrationRequestTDO registrationRequest;

    /**
     * Loaded from row ids in onCreate and null when the matching extra is absent.
     * addToGroupedTabHost passes them, or their row ids, to each tab fragment as arguments.
     */
    public Trip trip;
    public Stop stop;
    public Order order;

    /**
     * Link between the current stop and order. It is loaded only when both are known; otherwise it
     * stays null and is passed on as null to OctivitiesController and label printing.
     */
    public OrderListWithOrder orderStopLink;
    /**
     * Parent registration row id from the OL_PARENT extra. It is -1 when the key is present
     * without a long value, and 0 when the key is absent.
     */
    long parentRequestRowId;

    private OctivityMasterDataDTO octivityMasterData;
    private OctivityLevelMasterDataDTO octivityLevelMasterData;

    private FragmentTabHost tabHost;
    private GroupedTabSpecManager _groupedTabSpecManager;
    private TabFragmentManager _tabFragmentManager;

    private OctivitiesController octivitiesController;
    /**
     * AQuery helper bound to this activity. The aq.id(...) calls below look up the buttons and the
     * button bar and change their text, visibility and click handler.
     */
    private AQuery aq = new AQuery(this);

    /**
     * Convenience overload that starts the screen without extra intent flags. A flag value of 0
     * makes RegistrationStarter.run skip addFlags.
     */
    public static void startRegistrationActivity(Context context, OctivityMasterDataDTO octivityMasterData, OctivityLevelMasterDataDTO octivityLevelMasterData, Trip trip, Stop stop, Order order) {
        startRegistrationActivity(context, octivityMasterData, octivityLevelMasterData, trip, stop, order, 0);
    }

    /**
     * Static, so it outlives the instance. The jump overload sets it, and saveRegistrationRequest
     * passes it to hasValidationError and uses it to suppress the generic toast. It keeps its
     * value for later starts through the other overloads until a jump start sets it again.
     */
    private static boolean _fromjump = false;

    public static void startRegistrationActivity(Context context, OctivityMasterDataDTO octivityMasterData, OctivityLevelMasterDataDTO octivityLevelMasterData, Trip trip, Stop stop, Order order, int intentFlags, boolean fromjump) {
        // Stored before delegating, because the activity reads it in onCreate and during
        // validation, not from the intent.
        _fromjump = fromjump;
        startRegistrationActivity(context, octivityMasterData, octivityLevelMasterData, trip, stop, order, intentFlags);
    }

    public static void startRegistrationActivity(Context context, OctivityMasterDataDTO octivityMasterData, OctivityLevelMasterDataDTO octivityLevelMasterData, Trip trip, Stop stop, Order order, int intentFlags) {
        // The Intent is built in RegistrationStarter.run. Here the parameters are only packed into
        // that runnable and handed to RegistrationStarterActivity, which decides when to run it.
        RegistrationStarterActivity.startRegistrationStarterActivity(
                context,
                new RegistrationStarter(context, octivityMasterData, octivityLevelMasterData, trip, stop, order, intentFlags),
                intentFlags
        );
    }

    public FragmentTabHost getTabHost() {
        return tabHost;
    }

    public GroupedTabSpecManager getGroupedTabSpecManager() { return _groupedTabSpecManager; }

    /**
     * Set in addToGroupedFragmentTabHost when an arrival or departure entry gets a tab. onResume
     * uses these flags to auto-complete the registration when the application asks for it.
     */
    private boolean _arrivalActivity = false;
    private boolean _departureActivity = false;

    /**
     * True only while the jump button is handled: the btn_jump case sets it and the done and next
     * cases clear it. saveJumpValue copies values for the next level only when it is true.
     */
    private boolean _jump = false;

    // getter
    public boolean getJump() {
        return _jump;
    }

    /**
     * Button bar size saved by DoFullScreen(true) and put back by DoFullScreen(false).
     */
    int oldHeight;
    int oldWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the static reference is already this instance while
        // the base class and fragments start.
        staticRegistrationActivity = this;

        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Registers this activity as the keyboard listener, so onKeyboardVisibilityChanged can
        // hide the button bar while typing.
        KeyBoardUtil.setKeyboardVisibilityListener(this, this);
        setContentView(R.layout.activity_registration_detect);

        // All four buttons go through one gateway. This listener adds a second debounce on top of
        // it, based on the static _oneClick flag and mLastClickTime.
        singleClickGateway = new SingleClickGateway();
        singleClickGateway.setFilteredOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click is dropped while _oneClick is set. When the dropped click comes more
                // than 500 ms after the last accepted one, the flag is cleared so the next click
                // is accepted. For example: accepted at 1000 ms, a click at 1300 is dropped, a
                // click at 1600 is dropped but resets, and a click at 1700 is accepted.
                int i = v.getId();
                if (_oneClick) {
                    Log.d(TAG, "oneClick: return");
                    if ((SystemClock.elapsedRealtime() - mLastClickTime) > 500) resetClick();
                    return;
                }
                _oneClick = true;
                mLastClickTime = SystemClock.elapsedRealtime();
                Log.d(TAG, "oneClick: true");
                try {
                    switch (i) {
                        case R.id.btn_done:
                            // Done is handled only when the gateway's own mLastClickTime is
                            // non-zero, and it is set back to 0 after handling. This case does not
                            // call resetClick; the paths inside clickDone and its dialogs call it
                            // when the user has to act again.
                            if (singleClickGateway.mLastClickTime==0)
                                break;
                            _jump=false;
                            clickDone(v);
                            singleClickGateway.mLastClickTime = 0;
                            Log.d(TAG, "done");
                            break;
                        // Next calls resetClick straight away, so the user can move through tabs
                        // without waiting for the 500 ms release.
                        case R.id.btn_next:
                            _jump=false;
                            clickNext(v);
                            singleClickGateway.mLastClickTime = 0;
                            resetClick();
                            Log.d(TAG, "next");
                            break;
                        // Jump runs the same Done flow with _jump set, so saveJumpValue keeps the
                        // copyIfJump values for the target level.
                        case R.id.btn_jump:
                            if (singleClickGateway.mLastClickTime==0)
                                break;
                            _jump=true;
                            clickDone(v);
                            singleClickGateway.mLastClickTime = 0;
                            Log.d(TAG, "jump");
                            break;
                        case R.id.btn_discard:
                            clickDiscard(v);
                            singleClickGateway.mLastClickTime = 0;
                            Log.d(TAG, "annu");
                            break;
                        default:
                            Log.d(TAG, "onClick - Unhandled id: " + i);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Exception");
                }
            }
        });

        // The shared gateway becomes the click listener of all four buttons, and the switch above
        // tells them apart by view id.
        aq.id(R.id.btn_done).clicked(singleClickGateway);
        aq.id(R.id.btn_next).clicked(singleClickGateway);
        aq.id(R.id.btn_jump).clicked(singleClickGateway);
        aq.id(R.id.btn_discard).clicked(singleClickGateway);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey(TRIP_ROW_ID)) {
                // A key that is present but holds no long yields -1, which is passed to the DAO as
                // the row id.
                trip = TripDAO.getTrip( extras.getLong(TRIP_ROW_ID, -1), getApplicationContext());
            }

            if (extras.containsKey(STOP_ROW_ID)) {
                stop = StopDAO.getStop( extras.getLong(STOP_ROW_ID, -1), this);
            }

            if (extras.containsKey(ORDER_ROW_ID)) {
                order = OrderDAO.getOrder( extras.getLong(ORDER_ROW_ID, -1));
            }

            // orderStopLink needs both row ids, so it stays null for stop-only or order-only
            // registrations.
            if (order != null && stop != null) {
                orderStopLink = OrderDAO.getOrderListWithOrder(stop.rowId, order.rowId, this);
            }

            // The master data is read from the database by row id, while the level data is rebuilt
            // from the JSON string that RegistrationStarter stored with the shared GSON instance.
            octivityMasterData = OctivitiesDAO.getOctivityByRowId(this, extras.getLong(OCTIVITY_MASTERDATA_ROW_ID, -1));
            octivityLevelMasterData = ApiConstants.GSON.fromJson(extras.getString(OCTIVITY_LEVEL_MASTERDATA), OctivityLevelMasterDataDTO.class);

            if (extras.containsKey(OL_TAB)) {
                // "1" forces noStoreRegistration on the loaded master data object.
                // saveRegistrationRequest then stores only a non-empty draft, and the back key
                // asks for confirmation.
                OL_TAB_STRING = extras.getString(OL_TAB, "0");
                if (OL_TAB_STRING.equals("1")) {
                    octivityMasterData.noStoreRegistration = true;
                }
            }

            if (extras.containsKey(OL_PARENT)) {
                parentRequestRowId = extras.getLong(OL_PARENT, -1);
            }

            if (extras.containsKey(OL_ORDERLINEID)) {
                orderlineid = extras.getString(OL_ORDERLINEID, "");
            }

            if (extras.containsKey(OL_ORDERID)) {
                orderid = extras.getString(OL_ORDERID, "");
            }

            // FragmentTabHost must be set up with the fragment manager and the content container
            // before any tab is added in createTabs.
            tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
            tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

            // On every tab change the new tab's indicator is disabled for 1250 ms so quick
            // repeated taps on it are ignored. Its title is set to a single scrolling marquee
            // line. The Done, Next and jump buttons are then recomputed, because whether the
            // current tab is the last visible one decides which of them show.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    final android.view.View tabviewEnabl = RegistrationActivity.this.tabHost.getCurrentTabView();
                    final android.view.View tabview = RegistrationActivity.this.tabHost.getCurrentTabView();
                    if (tabview != null) {
                        if (tabviewEnabl != null) tabviewEnabl.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (tabviewEnabl!=null) tabviewEnabl.setEnabled(true);
                            }
                        }, 1250);

                        android.widget.TextView tv = (android.widget.TextView) tabview.findViewById(R.id.title);

                        if (tv != null) {
                            tv.setMaxLines(1);
                            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            tv.setHorizontallyScrolling(true);
                            tv.setMarqueeRepeatLimit(-1);
                            tv.setSelected(true);
                        }
                    }
                    setButtonsVisibility();
                    setButtonJumpVisibility();
                }
            });

            // The tab-spec manager collects the entries from addToGroupedFragmentTabHost. The
            // fragment manager is built on it and handed to fragments through
            // getTabFragmentManager.
            _groupedTabSpecManager = new GroupedTabSpecManager();
            _tabFragmentManager = new TabFragmentManager(_groupedTabSpecManager);

            // Fixed width tabs are placed in a horizontal scroll view
            if (octivityMasterData.tabsFixedWidthEnable) {
                // The TabWidget is moved into a new HorizontalScrollView placed at the top of its
                // parent. It is removed from the parent before it is added to the scroll view,
                // because a view can have only one parent.
                TabWidget widget = (TabWidget) findViewById(android.R.id.tabs);
                LinearLayout parent = (LinearLayout) widget.getParent();
                HorizontalScrollView scrollView = new HorizontalScrollView(this);
                scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                parent.addView(scrollView, 0);
                parent.removeView(widget);
                scrollView.addView(widget);
                scrollView.setHorizontalScrollBarEnabled(false);
            }
        }

        // The controller is built from the trip, stop and order and the level types in the master
        // data. It creates the draft here and later performs the registration in
        // creteRegistrationAndFinish.
        octivitiesController = OctivitiesController.Create(
                trip,
                octivityMasterData.tripType,
                stop,
                octivityMasterData.stopType,
                order,
                orderStopLink,
                octivityMasterData.staticType
        );
        // The draft may be a saved one being resumed. Its list is created when missing, because
        // getRegistrationAdditionalInfo and the save code add to it and iterate it.
        registrationRequest = octivitiesController.createOrLoadDraftRegistration(octivityMasterData);

        if (registrationRequest.additionalInfoList == null) {
            registrationRequest.additionalInfoList = new ArrayList<RegistrationAdditionalInfoDTO>();
        }

        // These rewrites change octivityMasterData.additionalInfoList in place, so they must run
        // before addToGroupedFragmentTabHost reads that list to choose the fragment classes.
        create_vejesedler_from_changeOrderLines();
        TEST_add_Registration();
        TEST_add_ZCFiles();

        // Specs are collected and grouped first. createTabs then turns each resulting spec into a
        // real tab.
        addToGroupedFragmentTabHost();
        createTabs();

        // Resizing runs after createTabs because resizeTabs walks the widget's existing children,
        // which exist only once the tabs are added.
        if (octivityMasterData.tabsFixedWidthEnable) {
            TabWidget widget = (TabWidget) findViewById(android.R.id.tabs);
            resizeTabs(widget);
        }

        // With disableCancelBtn the discard button is removed, and onBackPressed does nothing
        // either, so the user can leave only through Done.
        if (octivityMasterData.disableCancelBtn)
            ((Button) findViewById(R.id.btn_discard)).setVisibility(View.GONE);

        // Hooks the toolbar and drawer into the base activity and fills the drawer with the shared
        // list items.
        super.AttachActionBar((Toolbar) findViewById(R.id.my_toolbar), (DrawerLayout) findViewById(R.id.drawer_layout));
        SetDrawerListItems(DrawerLayoutUtil.get_drawerListItems(this));
        // Runs last because it reads the final additionalInfoList, after the rewrites above.
        setSoftInputMode();

    }

    /**
     * _oneClick is static, so a click accepted in one instance blocks clicks in another until
     * resetClick runs. onDestroy calls resetClick so a new instance does not start blocked.
     * mLastClickTime belongs to each instance.
     */
    public SingleClickGateway singleClickGateway = null;
    static boolean _oneClick = false;
    public long mLastClickTime = 0;

    /**
     * Clears both debounce values so the next button press is accepted at once. Dialog callbacks,
     * validation failures and repeat paths call this whenever the user has to act again.
     */
    public void resetClick() {
        _oneClick = false;
        mLastClickTime = 0;
        Log.d(TAG, "reset oneClick: false");
    }

    boolean isOnLastTab() {
        // Walks the tab indicators from the last added index down. Trailing indicators that are
        // not VISIBLE are skipped, and the first visible one decides: it is the last tab when it
        // is the current tag. If an index has no child view the walk stops, and the current tag is
        // compared with the last added tag instead. Example: four tabs with tab 3 hidden and tab 2
        // current gives true.
        final String currentTabTag = this.tabHost.getCurrentTabTag();

        final String lastTabTag = getGroupedTabSpecManager().findByIndex(getGroupedTabSpecManager().getTabsAdded() - 1).getTag();

        FragmentTabHost host = this.getTabHost();
        int noVisibleTabs_count = getGroupedTabSpecManager().getTabsAdded() - 1;
        boolean visible = false;
        for (int i = noVisibleTabs_count; i >= 0; i--) {
            try {
                int v = host.getTabWidget().getChildAt(i).getVisibility();
                if (v == View.VISIBLE) {
                    visible = true;
                }
            } catch (Exception e) {
                break;
            }
            if (!visible) continue;

            if (getGroupedTabSpecManager().findByIndex(i).getTag().equals(currentTabTag)) {
                return true;

            } else {
                break;
            }
        }
        if (currentTabTag != null && currentTabTag.equals(lastTabTag))
            return true;
        return false;
    }

    /**
     * Mode 1 puts the same translated label on Done and, when shown, on Next. Mode 2 restores OK
     * and the translated Next label. Any other mode leaves both buttons unchanged.
     */
    public void setDoneButton(int mode) {
        if (mode == 1) {
            aq.id(R.id.btn_done).text(RegistrationTranslations.GeneralTranslations.dellaesButton(getApplicationContext()));
            if (octivityMasterData.showNextBtn)
                aq.id(R.id.btn_next).text(RegistrationTranslations.GeneralTranslations.dellaesButton(getApplicationContext()));
        } else
            if (mode == 2) {
                aq.id(R.id.btn_done).text(android.R.string.ok);
                if (octivityMasterData.showNextBtn)
                    aq.id(R.id.btn_next).text(GeneralTranslations.next(getApplicationContext()));
            }
    }

    /**
     * Only when showNextBtn is on: the last visible tab shows Done and hides Next, and earlier
     * tabs show Next and hide Done. Without showNextBtn the layout's own visibility is kept.
     */
    public void setButtonsVisibility() {
        if (octivityMasterData.showNextBtn) {
            if (isOnLastTab()) {
                aq.id(R.id.btn_done).visible();
                aq.id(R.id.btn_next).gone();
            } else {
                aq.id(R.id.btn_done).gone();
                aq.id(R.id.btn_next).text(GeneralTranslations.next(getApplicationContext()));
                aq.id(R.id.btn_next).visible();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opening this screen lifts the suspension of automatic arrival registration.
        FLinkSettings.setAutomaticArrivalRegistrationSuspended(this, false);

        FLinkSettings.getParameterDTO(this);

        // The auto-complete request is consumed, which sets it false, even when this screen is not
        // an arrival or departure one. For arrival or departure it runs the Done flow without a
        // view and finishes, then tells the application to navigate after the auto-completed
        // arrival.
        if (FlinkApplication.getAutoCompleteArrivalOrDepartureRegistrationRequest()) {
            FlinkApplication.setAutoCompleteArrivalOrDepartureRegistrationRequest(false);
            if (_arrivalActivity || _departureActivity) {
                clickDonemake(null);
                finish();

                FlinkApplication.setActivateNavigateAfterAutoCompleteArrival(true);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * When the vejesedler parameter is on, the first entry with a changeOrderLines block whose
     * showtab is false becomes a vejesedler entry. The entry keeps its id and tab label, takes the
     * header, and drops the changeOrderLines block. An entry that already has vejesedler also
     * passes the check if it has a changeOrderLines block. Only the first matching entry is
     * changed, because the method returns after it.
     */
    void create_vejesedler_from_changeOrderLines() {
        // The loop below goes through every entry, so a missing list means there is nothing to
        // rewrite.
        if(octivityMasterData.additionalInfoList==null)return;
        ParametersDTO parameterDto = FLinkSettings.getParameterDTO(this);

        for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO:octivityMasterData.additionalInfoList
        ) {
            if (!parameterDto.usingVejesedler || octivityAdditionalInfoDTO.changeOrderLines==null || octivityAdditionalInfoDTO.changeOrderLines.showtab)
                if (octivityAdditionalInfoDTO.vejesedler==null || octivityAdditionalInfoDTO.changeOrderLines==null)
                    continue;
            String _id=octivityAdditionalInfoDTO.id;
            String _taplabel=octivityAdditionalInfoDTO.tabLabel;
            String _header=octivityAdditionalInfoDTO.changeOrderLines.header;
            octivityAdditionalInfoDTO.changeOrderLines=null;
            octivityAdditionalInfoDTO.vejesedler=new VejesedlerDTO();
            octivityAdditionalInfoDTO.vejesedler.header=_header;
            // The field to show is fixed to "Booking", the same value TEST_add uses for its
            // vejesedler entry.
            octivityAdditionalInfoDTO.vejesedler.fieldtoshow="Booking";
            return;
        }
    }
    void TEST_add_ZCFiles(){
        // Only users for whom UserDAO.isTarp is true get the zero-control file rewrite;
        // addToGroupedFragmentTabHost also adds the file tab only for them.
        if (!UserDAO.isTarp(getApplicationContext()))return;
        int i=0;
        for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO:octivityMasterData.additionalInfoList
        ) {
            String id=octivityAdditionalInfoDTO.id;
            String tabLabel=octivityAdditionalInfoDTO.tabLabel;
            if (octivityAdditionalInfoDTO.zeroControlMS==null)
                continue;


            // The counter allows one conversion: the first entry with a zeroControlMS block
            // becomes a zeroControlFile entry, and later zeroControlMS entries keep their scanning
            // tab.
            if (i<=0) {
                octivityAdditionalInfoDTO.zeroControlFile = new ZeroControlFileMasterData();
                octivityAdditionalInfoDTO.zeroControlFile.required=octivityAdditionalInfoDTO.zeroControlMS.required;
                octivityAdditionalInfoDTO.zeroControlFile.header=octivityAdditionalInfoDTO.zeroControlMS.header;
                octivityAdditionalInfoDTO.zeroControlFile.zeroControlMode=octivityAdditionalInfoDTO.zeroControlMS.zeroControlMode;
                octivityAdditionalInfoDTO.zeroControlFile.itemText=octivityAdditionalInfoDTO.zeroControlMS.itemText;
                octivityAdditionalInfoDTO.zeroControlFile.barcodeField=octivityAdditionalInfoDTO.zeroControlMS.barcodeField;
                octivityAdditionalInfoDTO.zeroControlFile.picklistIdCloseAll=octivityAdditionalInfoDTO.zeroControlMS.picklistIdCloseAll;
                octivityAdditionalInfoDTO.zeroControlFile.prefixsuffix=octivityAdditionalInfoDTO.zeroControlMS.prefixsuffix;
                octivityAdditionalInfoDTO.zeroControlFile.confirmCancel=octivityAdditionalInfoDTO.zeroControlMS.confirmCancel;
                octivityAdditionalInfoDTO.zeroControlFile.confirmOk=octivityAdditionalInfoDTO.zeroControlMS.confirmOk;
                octivityAdditionalInfoDTO.zeroControlFile.hideButtonManual=octivityAdditionalInfoDTO.zeroControlMS.hideButtonManual;
                octivityAdditionalInfoDTO.zeroControlFile.hideButtonScan=octivityAdditionalInfoDTO.zeroControlMS.hideButtonScan;
                octivityAdditionalInfoDTO.zeroControlFile.mark_check_as_scanned=octivityAdditionalInfoDTO.zeroControlMS.mark_check_as_scanned;
                // The quantity field of the file variant is taken from the MS block's
                // vareShowField; the other settings are copied under the same names.
                octivityAdditionalInfoDTO.zeroControlFile.fieldQuantity=octivityAdditionalInfoDTO.zeroControlMS.vareShowField;
                // Clearing zeroControlMS stops getOctivityAdditionalInfoZeroControlMS,
                // useConfirmOk, useConfirmcancel and removeEmptyRegistration from treating this
                // entry as a zeroControlMS entry.
                octivityAdditionalInfoDTO.zeroControlMS=null;
                i++;
            }
        }
    }

    void TEST_add_Registration(){
        // For the OL functions, the first entry with zeroControlAllOrdersInStop is turned into a
        // zeroControlRegistration entry that carries the same settings. The break stops after one
        // conversion. extraFunction must be non-null, since equals is called on it.
        if (octivityMasterData.additionalInfoList!=null && (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")))
        for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO:octivityMasterData.additionalInfoList
        ) {
            String id=octivityAdditionalInfoDTO.id;
            String tabLabel=octivityAdditionalInfoDTO.tabLabel;

            if (octivityAdditionalInfoDTO.zeroControlAllOrdersInStop==null)
                continue;
            octivityAdditionalInfoDTO.zeroControlRegistration=new ZeroControlRegistrationMasterData();
            octivityAdditionalInfoDTO.zeroControlRegistration.addedOrderLineGroup=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.addedOrderLineGroup;
            octivityAdditionalInfoDTO.zeroControlRegistration.addedOrderLineType=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.addedOrderLineType;
            octivityAdditionalInfoDTO.zeroControlRegistration.barcodeField=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.barcodeField;
            octivityAdditionalInfoDTO.zeroControlRegistration.confirmCancel=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.confirmCancel;
            octivityAdditionalInfoDTO.zeroControlRegistration.confirmOk=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.confirmOk;
            octivityAdditionalInfoDTO.zeroControlRegistration.header=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.header;
            octivityAdditionalInfoDTO.zeroControlRegistration.hideButtonManual=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.hideButtonManual;
            octivityAdditionalInfoDTO.zeroControlRegistration.hideButtonScan=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.hideButtonScan;
            octivityAdditionalInfoDTO.zeroControlRegistration.itemText=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.itemText;
            octivityAdditionalInfoDTO.zeroControlRegistration.mark_check_as_scanned=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.mark_check_as_scanned;
            octivityAdditionalInfoDTO.zeroControlRegistration.picklistIdCloseAll=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.picklistIdCloseAll;
            octivityAdditionalInfoDTO.zeroControlRegistration.prefixsuffix=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.prefixsuffix;
            octivityAdditionalInfoDTO.zeroControlRegistration.required=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.required;
            octivityAdditionalInfoDTO.zeroControlRegistration.zeroControlMode=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.zeroControlMode;
            // Clearing the source block matters because addToGroupedFragmentTabHost checks
            // zeroControlAllOrdersInStop before zeroControlRegistration. For "OL" that earlier
            // branch skips the entry with continue, so without this line the entry would get no
            // tab at all.
            octivityAdditionalInfoDTO.zeroControlAllOrdersInStop=null;
            break;
        }

        // For OLVIA, the first all-orders-in-stop entry becomes a warehouse entry with the same
        // settings.
        if (octivityMasterData.additionalInfoList!=null && octivityMasterData.extraFunction.equals("OLVIA"))
            for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO:octivityMasterData.additionalInfoList
             ) {
            String id=octivityAdditionalInfoDTO.id;
            String tabLabel=octivityAdditionalInfoDTO.tabLabel;

            if (octivityAdditionalInfoDTO.zeroControlAllOrdersInStop==null)
                continue;
            octivityAdditionalInfoDTO.warehouse=new WarehouseDTO();
            octivityAdditionalInfoDTO.warehouse.addedOrderLineGroup=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.addedOrderLineGroup;
            octivityAdditionalInfoDTO.warehouse.addedOrderLineType=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.addedOrderLineType;
            octivityAdditionalInfoDTO.warehouse.barcodeField=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.barcodeField;
            octivityAdditionalInfoDTO.warehouse.confirmCancel=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.confirmCancel;
            octivityAdditionalInfoDTO.warehouse.confirmOk=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.confirmOk;
            octivityAdditionalInfoDTO.warehouse.header=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.header;
            octivityAdditionalInfoDTO.warehouse.hideButtonManual=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.hideButtonManual;
            octivityAdditionalInfoDTO.warehouse.hideButtonScan=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.hideButtonScan;
            octivityAdditionalInfoDTO.warehouse.itemText=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.itemText;
            octivityAdditionalInfoDTO.warehouse.mark_check_as_scanned=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.mark_check_as_scanned;
            octivityAdditionalInfoDTO.warehouse.picklistIdCloseAll=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.picklistIdCloseAll;
            octivityAdditionalInfoDTO.warehouse.prefixsuffix=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.prefixsuffix;
            octivityAdditionalInfoDTO.warehouse.required=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.required;
            octivityAdditionalInfoDTO.warehouse.zeroControlMode=octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.zeroControlMode;
            // The warehouse branch comes after the all-orders-in-stop branch in
            // addToGroupedFragmentTabHost, so the source block is cleared for WarehouseFragment to
            // be chosen.
            octivityAdditionalInfoDTO.zeroControlAllOrdersInStop=null;
            break;
        }
        // For Load, the first activateTrip entry becomes a loadTrip entry with the same header
        // text and required flag.
        if (octivityMasterData.additionalInfoList!=null && octivityMasterData.extraFunction.equals("Load"))
            for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO:octivityMasterData.additionalInfoList)
            {
                String id=octivityAdditionalInfoDTO.id;
                String tabLabel=octivityAdditionalInfoDTO.tabLabel;

                if (octivityAdditionalInfoDTO.activateTrip==null)
                    continue;
                octivityAdditionalInfoDTO.loadTrip=new LoadTripMasterDataDTO();
                octivityAdditionalInfoDTO.loadTrip.headerText=octivityAdditionalInfoDTO.activateTrip.headerText;
                octivityAdditionalInfoDTO.loadTrip.required=octivityAdditionalInfoDTO.activateTrip.required;
                // Clearing activateTrip keeps the entry out of the ActivateTripFragment branch,
                // which is checked before loadTrip in the builder.
                octivityAdditionalInfoDTO.activateTrip=null;
                break;
            }
    }

    void TEST_add(int testid){
        // Builds sample entries and appends them to the master data list. testid selects one of
        // eight samples, and any other value adds nothing. The appended entries take part in tab
        // building only if this runs before addToGroupedFragmentTabHost.
        if (octivityMasterData.additionalInfoList==null)return;
        if (testid==1) {
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO=new OctivityAdditionalInfoDTO();
            octivityAdditionalInfoDTO.id="1000";
            octivityAdditionalInfoDTO.timespans=new TimeSpanMasterDataDTO();
            octivityAdditionalInfoDTO.timespans.required=false;
            octivityAdditionalInfoDTO.timespans.entries=new ArrayList<TimeSpanEntryMasterDataDTO>();

            TimeSpanEntryMasterDataDTO entry0=new TimeSpanEntryMasterDataDTO();
            entry0.header="header";
            entry0.id="1";
            // Two time-span entries with minute steps of 7 and 15, so a span tab would show two
            // rows with different step sizes.
            entry0.minuteStep=7;
            octivityAdditionalInfoDTO.timespans.entries.add(entry0);

            TimeSpanEntryMasterDataDTO entry1=new TimeSpanEntryMasterDataDTO();
            entry1.header="header2";
            entry1.id="2";
            entry1.minuteStep=15;
            octivityAdditionalInfoDTO.timespans.entries.add(entry1);
            octivityMasterData.additionalInfoList.add(octivityAdditionalInfoDTO);
        }

        if (testid==2) {
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO=new OctivityAdditionalInfoDTO();
            octivityAdditionalInfoDTO.id="1001";
            octivityAdditionalInfoDTO.registrationHistory=new RegistrationHistoryMasterData();
            octivityMasterData.additionalInfoList.add(octivityAdditionalInfoDTO);
        }

        if (testid==3) {
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO=new OctivityAdditionalInfoDTO();
            octivityAdditionalInfoDTO.id="1002";
            octivityAdditionalInfoDTO.tabLabel="t1003";
            octivityAdditionalInfoDTO.picklistPicklist=new PicklistPicklistDTO();
            octivityAdditionalInfoDTO.picklistPicklist.header="t1000";
            octivityAdditionalInfoDTO.picklistPicklist.headerPicklist2="t1002";
            octivityAdditionalInfoDTO.picklistPicklist.headerPicklist="t1001";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines=new ArrayList<PicklistLinePicklistDTO>();

            PicklistLinePicklistDTO line0=new PicklistLinePicklistDTO();
            line0.show=true;
            line0.list_pickitemvalue="Termo/Skab/Kappel";
            line0.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line0);

            PicklistLinePicklistDTO line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Luftkoplinger Foran/Bak (25,25m)";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Bakdører/Sidedører";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Bakfanger";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Sidehinder/Underkjørings-hinder";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Støtteben/Labber";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Belysning/VBG-kontakt/lyskontakt";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Dekk/Felg/Skjermer";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Gulv/Bjelker";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Lastebommer 22 stk";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Løse skillevegger 3 stk";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Dieseltank";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Støttetag 1 stk";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            line=new PicklistLinePicklistDTO();
            line.show=true;
            line.list_pickitemvalue="Kjøleaggregat";
            line.list_pick2itemvalue="Ingen";
            octivityAdditionalInfoDTO.picklistPicklist.picklistlines.add(line);

            // The sort strings and the picklist ids "1000" and "1001" are stored as given. The
            // picklist code that uses them decides how they are applied.
            octivityAdditionalInfoDTO.picklistPicklist.picklistSorting="pickitem_value DESC";
            octivityAdditionalInfoDTO.picklistPicklist.picklist2Sorting="pickitem_value ASC";
            octivityAdditionalInfoDTO.picklistPicklist.required=false;
            octivityAdditionalInfoDTO.picklistPicklist.picklistId="1000";
            octivityAdditionalInfoDTO.picklistPicklist.picklist2Id="1001";
            octivityMasterData.additionalInfoList.add(octivityAdditionalInfoDTO);
        }

        if (testid==4){
            String id="";
            String label="";
            String header="";
            boolean proceed=false;
            ParametersDTO parameterDto = FLinkSettings.getParameterDTO(this);

            for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO:octivityMasterData.additionalInfoList
                 ) {
                // && binds tighter than ||, so the test reads (usingVejesedler && picklistMulti !=
                // null) || vejesedler != null. Any entry that already has a vejesedler block
                // matches whatever the parameter says.
                if (parameterDto.usingVejesedler && octivityAdditionalInfoDTO.picklistMulti!=null || octivityAdditionalInfoDTO.vejesedler!=null) {
                    id=octivityAdditionalInfoDTO.id;
                    label=octivityAdditionalInfoDTO.tabLabel;
                    header=octivityAdditionalInfoDTO.picklistMulti.header;
                    proceed=true;
                }
                // Same precedence as above. The first changeOrderLines match ends the search,
                // while a picklistMulti match lets later entries overwrite id, label and header.
                if (parameterDto.usingVejesedler && octivityAdditionalInfoDTO.changeOrderLines!=null || octivityAdditionalInfoDTO.vejesedler!=null) {
                    id=octivityAdditionalInfoDTO.id;
                    label=octivityAdditionalInfoDTO.tabLabel;
                    header=octivityAdditionalInfoDTO.changeOrderLines.header;
                    proceed=true;
                    break;
                }
            }
            if (proceed) {
                OctivityAdditionalInfoDTO octivityAdditionalInfoDTO=new OctivityAdditionalInfoDTO();
                octivityAdditionalInfoDTO.id=id;
                octivityAdditionalInfoDTO.tabLabel=label;
                octivityAdditionalInfoDTO.vejesedler=new VejesedlerDTO();
                octivityAdditionalInfoDTO.vejesedler.header=header;
                octivityAdditionalInfoDTO.vejesedler.fieldtoshow="Booking";
                octivityMasterData.additionalInfoList.add(octivityAdditionalInfoDTO);
            }
        }

        if (testid==5){
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO=new OctivityAdditionalInfoDTO();
            octivityAdditionalInfoDTO.id="1003";
            octivityAdditionalInfoDTO.tabLabel="1004";
            octivityAdditionalInfoDTO.printlabel=new PrintlabelDTO();
            octivityAdditionalInfoDTO.printlabel.header="Udskrift";
            octivityAdditionalInfoDTO.printlabel.selection="stoporders";
            octivityAdditionalInfoDTO.printlabel.allowFilterSelection=false;
            octivityAdditionalInfoDTO.printlabel.filterField="";
            octivityAdditionalInfoDTO.printlabel.orderingFields=new ArrayList<String>();
            octivityAdditionalInfoDTO.printlabel.orderingFields.add("");

            octivityAdditionalInfoDTO.printlabel.orderTypes=new ArrayList<String>();
            octivityAdditionalInfoDTO.printlabel.orderTypes.add("2490");
            octivityAdditionalInfoDTO.printlabel.orderTypes.add("2492");

            octivityAdditionalInfoDTO.printlabel.labelheader=";header til label\r\n";

            // The label body is one string built from lines that each end in CRLF, stored in
            // printlabel.body next to a one-line header and footer.
            String line = ";****** START AF UDSKRIFT ******\r\n";
            line += "CMD MARGIN 40\r\n";
            line += "CMD 4 0 1\r\n";
            line += "%0,24,0,Demo Firma%\r\n";
            line += "%CMD 4 0 1%%0,25,0,Omlæsset%%CMD 4 0 0%%DATE,dd-MM-yy HH:mm,760,1%\r\n";
            line += "-------------------------------------------------------\r\n";
            line += "%0,2,0,CarBrand%  %0,25,0,CarModel%\r\n";
            line += "%0,10,0,CarColor%%1,20,0,BookingNo,Orders,760%\r\n";
            line += " \r\n";
            line += "CMD 4 1 1\r\n";
            line += "%0,0,0,ChassisNumber%\r\n";
            line += "CMD 4 0 0\r\n";
            line += " \r\n";
            line += "Afsender:    %0,0,0,PickupName,Orders,260%\r\n";
            line += "             %0,0,0,PickupPostcode,Orders,260% %0,0,0,PickupCity,Orders,370%\r\n";
            line += " \r\n";
            line += "CMD 4 0 0\r\n";
            line += "Modtager:    %0,0,0,CustomerName,Orders,260%\r\n";
            line += "             %0,0,0,CustomerPostcode,Orders,260% %0,0,0,CustomerCity,Orders,370%\r\n";
            line += "CMD 4 0 1\r\n";
            line += " \r\n";
            line += "Levering:    %0,0,0,DeliveryName,Orders,260%\r\n";
            line += "             %0,0,0,DeliveryStreetName,Orders,260%\r\n";
            line += "             %0,0,0,DeliveryPostcode,Orders,260% %0,0,0,DeliveryCity,Orders,370%\r\n";
            line += " \r\n";
            line += "Placeres i:  %0,0,0,CityRow,Orders,260%\r\n";
            line += "CMD 4 0 0\r\n";
            line += " \r\n";
            line += "Omlæsset af: %0,0,0,OriginOrder,Orders,260%\r\n";
            line += "%0,0,0,order_id,Orders,260%\r\n";
            line += " \r\n";
            line += "-------------------------------------------------------\r\n";
            line += " \r\n";
            line += " \r\n";
            line += " \r\n";
            line += " \r\n";
            line += ";stoptest: %0,0,0,StopID,Stops%\r\n";
            line += ";triptest: %0,0,0,PartTripNo,Trips%\r\n";
            line += ";****** SLUT KOMMENTAR ******\r\n";
            octivityAdditionalInfoDTO.printlabel.body=line;

            octivityAdditionalInfoDTO.printlabel.labelfooter=";footer til label\r\n";
            octivityMasterData.additionalInfoList.add(octivityAdditionalInfoDTO);
        }

        if (testid==6){
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO=new OctivityAdditionalInfoDTO();
            octivityAdditionalInfoDTO.id="1006";
            octivityAdditionalInfoDTO.tabLabel="t1006";
            octivityAdditionalInfoDTO.scanReceiveStops=new ScanReceiveStopsDTO();
            octivityAdditionalInfoDTO.scanReceiveStops.header="Modtag ordre";
            octivityMasterData.additionalInfoList.add(octivityAdditionalInfoDTO);
        }

        if (testid==7){
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO=new OctivityAdditionalInfoDTO();
            octivityAdditionalInfoDTO.id="1007";
            octivityAdditionalInfoDTO.tabLabel="t1007";
            octivityAdditionalInfoDTO.scanGotoOrder=new ScanGotoOrderDTO();
            octivityAdditionalInfoDTO.scanGotoOrder.header="Find colli";
            octivityAdditionalInfoDTO.scanGotoOrder.name="scan_goto";
            // The field name is kept as the SQL-style condition text that GotoOrder passes to
            // StopDAO.FindBarcode and TripDAO.FindTrip.
            octivityAdditionalInfoDTO.scanGotoOrder.fieldname="OrderlineAddInfo.field_name='Barcode'";
            octivityMasterData.additionalInfoList.add(octivityAdditionalInfoDTO);
        }

        if (testid==8){
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO=new OctivityAdditionalInfoDTO();
            octivityAdditionalInfoDTO.id="1008";
            octivityAdditionalInfoDTO.tabLabel="t1008";
            octivityAdditionalInfoDTO.showCodes=new ShowCodes();
            octivityAdditionalInfoDTO.showCodes.header="Åbn koder";
            octivityAdditionalInfoDTO.showCodes.elements =new ArrayList<ShowCodesElem>();

            ShowCodesElem elem=new ShowCodesElem();
            elem.field_name="Alarm";
            elem.show_field_name="Alarm";
            octivityAdditionalInfoDTO.showCodes.elements.add(elem);

            elem=new ShowCodesElem();
            elem.field_name="BoxKey";
            elem.show_field_name="Boxkey";
            octivityAdditionalInfoDTO.showCodes.elements.add(elem);

            octivityMasterData.additionalInfoList.add(octivityAdditionalInfoDTO);
        }

    }

    private void addToGroupedFragmentTabHost() {

        // First come the special activities whose tab the controller defines itself. The
        // stop-sequence, activate, deactivate and new-trip tabs form an else-if chain, so only the
        // first one present is added and the generic loop is skipped. The move-to-new-trip tab is
        // added independently of that chain.
        OctivityAdditionalInfoDTO moveToNewTripOctivityAdditionalInfo = OctivitiesController.getMoveToNewTripOctivityAdditionalInfo(this, octivityMasterData);
        OctivityAdditionalInfoDTO stopSequenceOctivityAdditionalInfo = OctivitiesController.getStopSequenceOctivityAdditionalInfo(this, octivityMasterData);
        OctivityAdditionalInfoDTO activateTripOctivityAdditionalInfo = OctivitiesController.getActivateTripOctivityAdditionalInfo(octivityMasterData);
        OctivityAdditionalInfoDTO deactivateTripOctivityAdditionalInfo = OctivitiesController.getDeactivateTripOctivityAdditionalInfo(octivityMasterData);
        OctivityAdditionalInfoDTO newTripOctivityAdditionalInfo = OctivitiesController.getNewTripOctivityAdditionalInfo(this, octivityMasterData);

        // Outside TrapX systems the activate and deactivate entries are dropped, so the chain goes
        // on to new trip or the generic loop.
        if (!TrapXUtils.IsTrapXSystem(getApplicationContext())) {
            activateTripOctivityAdditionalInfo = null;
            deactivateTripOctivityAdditionalInfo = null;
        }

        // Activities with predefined additional info (move to new trip, stop sequence, trip activation, new trip).
        if (moveToNewTripOctivityAdditionalInfo != null) {
            addToGroupedTabHost(moveToNewTripOctivityAdditionalInfo, MoveToNewTripFragment.class, -1);
        }
        if (stopSequenceOctivityAdditionalInfo != null) {
            // The fragment class for the stop-sequence tab depends on extraFunction and is chosen
            // by the handler factory.
            Class<? extends BaseRegistrationFragment> registrationClass = StopSequenceHandlerFactory.getRegistrationClass(
                    this,
                    octivityMasterData.extraFunction
            );

            addToGroupedTabHost(stopSequenceOctivityAdditionalInfo, registrationClass, -1);
        } else if (activateTripOctivityAdditionalInfo != null) {
            // Activation and deactivation tabs are added only when trip activation is in use. If
            // it is not, nothing is added for that branch and the generic loop is still skipped.
            if (ActivateTripUtilsFactory.getActivateTripUtils(this).getUseTripActivation(this))
                addToGroupedTabHost(activateTripOctivityAdditionalInfo, ActivateTripFragment.class, -1);
        } else if (deactivateTripOctivityAdditionalInfo != null) {
            if (ActivateTripUtilsFactory.getActivateTripUtils(this).getUseTripActivation(this))
                addToGroupedTabHost(deactivateTripOctivityAdditionalInfo, DeactivateTripFragment.class, -1);
        } else if (newTripOctivityAdditionalInfo != null) {
            addToGroupedTabHost(newTripOctivityAdditionalInfo, NewTripFragment.class, -1);
        } else {

            // Walks a copy because the showCodes TRIPINFO branch appends to additionalInfoList
            // while looping. Each entry takes the first matching block type below, so the order of
            // the checks decides the tab for an entry with several blocks.
            for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : new ArrayList<OctivityAdditionalInfoDTO>(octivityMasterData.additionalInfoList)) {
                // Ordinary activities with just a list of additional information are created from here.
                // Supported types of additional info:
                //     Custom activities
                //     Pick up/delivery OCTIVITYADDITIONALINFO
                //     Texts
                //     Numbers
                //     Date times
                //     Time spans
                //     Photos
                //     Signatures
                //     Picklists
                //     Barcodes (simple and on order lines)
                //     Zero control.
                //     Tab that allows changing order lines.


                // Pickup/delivery octivities.
                if (octivityAdditionalInfoDTO.customActivity != null) {
                    // For a custom activity, a pickup or delivery hint entry from the controller
                    // takes priority. When one exists, the entry the controller returned is added
                    // in place of the loop entry and the loop moves on. Otherwise the entry falls
                    // through to the later custom-activity branch.
                    OctivityAdditionalInfoDTO pickup1OctivityAdditionalInfoDTO = OctivitiesController.getPickupOctivityAdditionalInfo(this,octivityMasterData);
                    OctivityAdditionalInfoDTO delivery1OctivityAdditionalInfoDTO = OctivitiesController.getDeliveryOctivityAdditionalInfo(this,octivityMasterData);

                    if (pickup1OctivityAdditionalInfoDTO != null) {
                        addToGroupedTabHost(pickup1OctivityAdditionalInfoDTO, PickupHintFragment.class, R.drawable.ic_tab_hint, trip, stop, order);
                        continue;
                    }

	                if (delivery1OctivityAdditionalInfoDTO != null) {
                        addToGroupedTabHost(delivery1OctivityAdditionalInfoDTO, DeliveryHintFragment.class, R.drawable.ic_tab_hint, trip, stop, order);
                        continue;
	                }
                }

                // Entries with a subType filter are shown only when the order has a matching
                // additional-info value: subField[i] names the order field and subType[i] gives
                // the value. Example: subField ["Kind"] and subType ["A"] shows the tab for an
                // order with Kind=A and skips it for Kind=B or a missing field. Any one matching
                // index is enough.
                if (octivityAdditionalInfoDTO.subType != null && octivityAdditionalInfoDTO.subType != null) {
                    Map<String, String> additionalInfo = this.octivitiesController.getOrder().getAdditionalInfo();
                    boolean present_in_order_addinfo = false;
                    for (int i = 0; i < octivityAdditionalInfoDTO.subType.size(); i++) {
                        String field_name = octivityAdditionalInfoDTO.subField.get(i);
                        String field_value = octivityAdditionalInfoDTO.subType.get(i);
                        String existing_value = additionalInfo.get(field_name);
                        if (existing_value != null && existing_value.length() > 0)
                            if (existing_value.compareTo(field_value) == 0) {
                                present_in_order_addinfo = true;
                                break;
                            }
                    }
                    if (!present_in_order_addinfo) continue;
                }

                // Print-label tabs also get trip, stop and order, so the fragment can resolve the
                // label fields against them.
                if (octivityAdditionalInfoDTO.printlabel != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, PrintlabelFragment.class, R.drawable.ic_tab_hint, trip, stop, order);
                    continue;
                }

                if (octivityAdditionalInfoDTO.transportform != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, TransportFormRegFragment.class, R.drawable.ic_tab_hint);
                    continue;
                }

                if (octivityAdditionalInfoDTO.transportformremark != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, TransportFormRemarkRegFragment.class, R.drawable.ic_tab_hint);
                    continue;
                }

                if (octivityAdditionalInfoDTO.hint != null) {
                    // TrapX uses -1, which means no icon. adjustIcon still turns -1 into the hint
                    // icon when the activity has more than one entry.
                    int icon = R.drawable.ic_tab_hint;
                    if (TrapXUtils.IsTrapXSystem(this))
                        icon = -1;
                    // For the OL functions the hint tab appears only on the OL_TAB "1" screen.
                    // Other functions always show it.
                    if (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) {
                        if (OL_TAB_STRING.equals("1"))
                            addToGroupedTabHost(octivityAdditionalInfoDTO, HintFragment.class, icon);
                    } else
                        addToGroupedTabHost(octivityAdditionalInfoDTO, HintFragment.class, icon);
                    continue;
                }

                if (octivityAdditionalInfoDTO.registrationHistory != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, RegistrationHistoryFragment.class, R.drawable.ic_tab_hint);
                    continue;
                }

                // Text field(s)
                if (octivityAdditionalInfoDTO.textData != null) {
                    if (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) {
                        // For the OL functions, a text entry whose translated label is "QR-Kode"
                        // or "QR Code" is shown only on the "0" screen, and every other text entry
                        // only on the "1" screen. Other functions show all text tabs.
                        String label = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfoDTO.tabLabel).toString();
                        if (OL_TAB_STRING.equals("1")) {
                            if (label.equals("QR-Kode") || label.equals("QR Code")) continue;
                            addToGroupedTabHost(octivityAdditionalInfoDTO, TextDataFragment.class, R.drawable.ic_tab_text);
                        } else {
                            if (label.equals("QR-Kode") || label.equals("QR Code"))
                                addToGroupedTabHost(octivityAdditionalInfoDTO, TextDataFragment.class, R.drawable.ic_tab_text);
                        }
                    } else {
                        addToGroupedTabHost(octivityAdditionalInfoDTO, TextDataFragment.class, R.drawable.ic_tab_text);
                    }
                    continue;
                }

                // Numbers
                if (octivityAdditionalInfoDTO.longNumber != null || octivityAdditionalInfoDTO.doubleNumber != null) {
                    // Number entries, long or double, appear on the "1" screen for the OL
                    // functions and always for other functions.
                    if (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) {
                        if (OL_TAB_STRING.equals("1"))
                            addToGroupedTabHost(octivityAdditionalInfoDTO, NumbersFragment.class, R.drawable.ic_tab_numbers);
                    }
                    else addToGroupedTabHost(octivityAdditionalInfoDTO, NumbersFragment.class, R.drawable.ic_tab_numbers);
                    continue;
                }

                // Date times
                if ((octivityAdditionalInfoDTO.datetimes != null)
                        && octivityAdditionalInfoDTO.datetimes.entries != null
                        && octivityAdditionalInfoDTO.datetimes.entries.size() > 0) {
                    // A datetimes block with no entries gets no tab here and falls through to the
                    // later checks.
                    addToGroupedTabHost(octivityAdditionalInfoDTO, DatetimesFragment.class, R.drawable.ic_tab_dates);
                    continue;
                }

                // Time spans need at least one entry. For the OL functions they appear only on the
                // "1" screen.
                if ((octivityAdditionalInfoDTO.timespans != null)
                        && octivityAdditionalInfoDTO.timespans.entries != null
                        && octivityAdditionalInfoDTO.timespans.entries.size() > 0) {
                    if (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) {
                        if (OL_TAB_STRING.equals("1"))
                            addToGroupedTabHost(octivityAdditionalInfoDTO, TimeSpansFragment.class, R.drawable.ic_tab_timespans);
                    } else addToGroupedTabHost(octivityAdditionalInfoDTO, TimeSpansFragment.class, R.drawable.ic_tab_timespans);
                    continue;
                }

                // Photos and signatures
                if (octivityAdditionalInfoDTO.photos != null) {
                        // When HideTabIfNotPresent is true for the requiredif field, the photos
                        // tab appears only if that field's value is "1". Otherwise the OL
                        // functions show it when OL_TAB_STRING is "1" or "0", and other functions
                        // always show it.
                        if (Utils.HideTabIfNotPresent(octivityAdditionalInfoDTO.photos.requiredif)) {
                            String value = BaseRegistrationFragment.getValue_from_Field(this.getBaseContext(), octivityAdditionalInfoDTO.photos.requiredif, this.order, stop, registrationRequest, octivityMasterData);
                            if (octivityAdditionalInfoDTO.photos != null && value != null && value.equals("1"))
                                addToGroupedTabHost(octivityAdditionalInfoDTO, PhotosFragment.class, R.drawable.ic_tab_photos);
                    } else
                        if (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) {
                            if (OL_TAB_STRING.equals("1"))
                                addToGroupedTabHost(octivityAdditionalInfoDTO, PhotosFragment.class, R.drawable.ic_tab_photos);
                            else
                            if (OL_TAB_STRING.equals("0"))
                                addToGroupedTabHost(octivityAdditionalInfoDTO, PhotosFragment.class, R.drawable.ic_tab_photos);
                        } else addToGroupedTabHost(octivityAdditionalInfoDTO, PhotosFragment.class, R.drawable.ic_tab_photos);
                    continue;
                }

                // Signatures belong to the "0" screen for the OL functions and are always shown
                // otherwise.
                if (octivityAdditionalInfoDTO.signature != null) {
                    if (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) {
                        if (OL_TAB_STRING.equals("0"))
                            addToGroupedTabHost(octivityAdditionalInfoDTO, SignatureFragment.class, R.drawable.tab_indicator_signature);
                    }
                    else  addToGroupedTabHost(octivityAdditionalInfoDTO, SignatureFragment.class, R.drawable.tab_indicator_signature);
                    continue;
                }

                // Picklists
                if (octivityAdditionalInfoDTO.picklistSingle != null) {
                    // A single picklist follows the same requiredif rule as photos. Without it,
                    // the OL functions show it on the "1" screen and other functions only when
                    // hideTab is false. Hidden single picklists are still found by
                    // getAdditionalInfoPicklistSingle.
                    if (Utils.HideTabIfNotPresent(octivityAdditionalInfoDTO.picklistSingle.requiredif)) {
                        String value = BaseRegistrationFragment.getValue_from_Field(this.getBaseContext(), octivityAdditionalInfoDTO.picklistSingle.requiredif, this.order, stop, registrationRequest, octivityMasterData);
                        if (octivityAdditionalInfoDTO.picklistSingle != null && value != null && value.equals("1"))
                            addToGroupedTabHost(octivityAdditionalInfoDTO, PicklistSingleFragment.class, R.drawable.ic_tab_picklist_single, trip, stop, order);
                    } else
                        if (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) {
                            if (OL_TAB_STRING.equals("1"))
                                addToGroupedTabHost(octivityAdditionalInfoDTO, PicklistSingleFragment.class, R.drawable.ic_tab_picklist_single, trip, stop, order);
                        } else
                            if (!octivityAdditionalInfoDTO.picklistSingle.hideTab)
                                addToGroupedTabHost(octivityAdditionalInfoDTO, PicklistSingleFragment.class, R.drawable.ic_tab_picklist_single, trip, stop, order);
                    continue;
                }

                if (octivityAdditionalInfoDTO.picklistMulti != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, PicklistMultiFragment.class, R.drawable.ic_tab_picklist_multi);
                    continue;
                }

                if (octivityAdditionalInfoDTO.picklistOneNumber != null) {
                    if (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) {
                        if (OL_TAB_STRING.equals("1"))
                            addToGroupedTabHost(octivityAdditionalInfoDTO, PicklistOneNumberFragment.class, R.drawable.ic_tab_picklist_1num);
                    } else  addToGroupedTabHost(octivityAdditionalInfoDTO, PicklistOneNumberFragment.class, R.drawable.ic_tab_picklist_1num);
                    continue;
                }

                if (octivityAdditionalInfoDTO.picklistTwoNumbers != null) {
                    if (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) {
                        if (OL_TAB_STRING.equals("1"))
                            addToGroupedTabHost(octivityAdditionalInfoDTO, PicklistTwoNumberFragment.class, R.drawable.ic_tab_picklist_2num);
                    } else  addToGroupedTabHost(octivityAdditionalInfoDTO, PicklistTwoNumberFragment.class, R.drawable.ic_tab_picklist_2num);
                    continue;
                }

                if (octivityAdditionalInfoDTO.picklistPicklist != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, PicklistPicklistFragment.class, R.drawable.ic_tab_picklist_1num);
                    continue;
                }



                // Change of order lines
                if (octivityAdditionalInfoDTO.orderLines != null) {
                    // Order-line entries get OrderLinesFragment, which reuses the two-number
                    // picklist icon.
                    addToGroupedTabHost(octivityAdditionalInfoDTO, OrderLinesFragment.class, R.drawable.ic_tab_picklist_2num);
                    continue;
                }



                // Scan barcodes.
                if (octivityAdditionalInfoDTO.scanBarcode != null) {
                    // Simple barcode scans are shown on the "0" screen for the OL functions and
                    // always otherwise. hideTab in createTabs may still hide the tab after it is
                    // added.
                    if (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) {
                        String label = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfoDTO.tabLabel).toString();
                        if (OL_TAB_STRING.equals("0"))
                            addToGroupedTabHost(octivityAdditionalInfoDTO, ScanBarcodeFragment.class, R.drawable.ic_tab_scan_barcode);
                    } else  addToGroupedTabHost(octivityAdditionalInfoDTO, ScanBarcodeFragment.class, R.drawable.ic_tab_scan_barcode);
                    continue;
                }


                if (octivityAdditionalInfoDTO.scanBarcodeList != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, ScanBarcodesFragment.class, R.drawable.ic_tab_scan_barcode);
                    continue;
                }

                if (octivityAdditionalInfoDTO.zeroControl != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, ZeroControlFragment.class, R.drawable.ic_tab_scan_barcode);
                    continue;
                }

                // The file variant is added only for users for whom isTarp is true; the continue
                // keeps the entry out of later branches for everyone else.
                if (octivityAdditionalInfoDTO.zeroControlFile != null ) {
                    if (UserDAO.isTarp(getApplicationContext()))
                        addToGroupedTabHost(octivityAdditionalInfoDTO, ZeroControlFileFragment.class, R.drawable.ic_tab_scan_barcode);
                    continue;
                }

                if (octivityAdditionalInfoDTO.zeroControlMS != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, ZeroControlMSFragment.class, R.drawable.ic_tab_scan_barcode);
                    continue;
                }

                if (octivityAdditionalInfoDTO.zeroControlAllOrdersInStop != null) {
                    // All-orders-in-stop control is skipped for "OL" only. OL_LEVERING_STOP and
                    // OL_PICKUP_STOP still get the tab.
                    if (!octivityMasterData.extraFunction.equals("OL"))
                        addToGroupedTabHost(octivityAdditionalInfoDTO, ZeroControlAllOrdersInStopFragment.class, R.drawable.ic_tab_scan_barcode);
                    continue;
                }

                if (octivityAdditionalInfoDTO.zeroControlAllOrdersInTrip != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, ZeroControlAllOrdersInTripFragment.class, R.drawable.ic_tab_scan_barcode);
                    continue;
                }


                if (octivityAdditionalInfoDTO.zeroControlRegistration != null) {
                    // Registration control is shown only for the OL functions, and only when
                    // OL_TAB_STRING is not "1". Every other function skips it.
                    if (octivityMasterData.extraFunction.equals("OL") || octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") || octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) {
                        if (OL_TAB_STRING.equals("1"))
                            continue;
                    } else continue;
                    addToGroupedTabHost(octivityAdditionalInfoDTO, RegistrationControlFragment.class, R.drawable.ic_tab_scan_barcode);
                    continue;
                }

                if (octivityAdditionalInfoDTO.vejesedler != null) {
                    // Vejesedler tabs are built with arguments from the order alone.
                    addToGroupedTabHost(octivityAdditionalInfoDTO, VejesedlerFragment.class, R.drawable.ic_tab_vejesedler, order);
                    continue;
                }

                // A changeOrderLines block with showtab false gets no tab whether or not
                // vejesedler is in use. Only showtab true adds ChangeOrderLinesFragment, and
                // hidden blocks can still get one through the fallback after the loop.
                if (octivityAdditionalInfoDTO.changeOrderLines != null && !octivityAdditionalInfoDTO.changeOrderLines.showtab &&
                        FLinkSettings.getParameterDTO(this) != null && FLinkSettings.getParameterDTO(this).usingVejesedler) {
                 continue;
                }

                if (octivityAdditionalInfoDTO.changeOrderLines != null && !octivityAdditionalInfoDTO.changeOrderLines.showtab) {
                    continue;
                }

                if (octivityAdditionalInfoDTO.changeOrderLines != null && octivityAdditionalInfoDTO.changeOrderLines.showtab) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, ChangeOrderLinesFragment.class, R.drawable.ic_tab_picklist_2num, order);
                    continue;
                }

                if (octivityAdditionalInfoDTO.scanReceiveStops != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, ScanOfReceiveStopsFragment.class, R.drawable.ic_tab_hint);
                    continue;
                }

                if (octivityAdditionalInfoDTO.scanGotoOrder != null) {
                    // Only scan-goto entries named "scan_goto" get a tab; others are skipped.
                    // creteRegistrationAndFinish applies the same name check before GotoOrder.
                    if (octivityAdditionalInfoDTO.scanGotoOrder.name.equals("scan_goto")) {
                        addToGroupedTabHost(octivityAdditionalInfoDTO, GotoOrdersFragment.class, R.drawable.ic_tab_hint);
                    }
                    continue;
                }

                if (octivityAdditionalInfoDTO.customActivity != null) {
	                // Custom activities need loaded parameters. The function names are compared
	                // without regard to case. TXPOI is handled on any system, while the TX names
	                // below are mapped only on TrapX systems; unknown names add no tab.
	                ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(getApplicationContext());
	                if (parametersDTO != null) {
                        if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXPOI")) {
                            Class<? extends BaseRegistrationFragment> registrationActivityClass = POIFragmentFactory.getFragmentRegistrationClass(getApplicationContext());
                            if (registrationActivityClass != null)
                                addToGroupedTabHost(octivityAdditionalInfoDTO, registrationActivityClass, -1, trip, stop, order);
                        }

                        if (TrapXUtils.IsTrapXSystem(getApplicationContext())) {
                            if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXExpectedArrival")) {
                                addToGroupedTabHost(octivityAdditionalInfoDTO, ExpectedArrivalFragment.class, -1, trip, stop, order);
                            } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXCleaning")) {
                                addToGroupedTabHost(octivityAdditionalInfoDTO, CleaningFragment.class, -1, trip, stop, order);
                            } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXCompartmentAllocation")) {
                                addToGroupedTabHost(octivityAdditionalInfoDTO, CompartmentFragment.class, -1, trip, stop, order);
                            } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXArrivalPickup")
                                    || (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXArrivalDelivery"))) {
                                addToGroupedTabHost(octivityAdditionalInfoDTO, TrapXArrivalFragment.class, -1);
                            } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXVehicleTypes")) {
                                // For vehicle types, TrapXUtils.newPOI decides between the
                                // wagon-type and the vehicle-type fragment.
                                if (TrapXUtils.newPOI(getApplicationContext())) {
                                    addToGroupedTabHost(octivityAdditionalInfoDTO, WagonTypesFragment.class, -1, trip, stop, order);
                                } else {
                                    addToGroupedTabHost(octivityAdditionalInfoDTO, VehicleTypeFragment.class, -1, trip, stop, order);
                                }

                            } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXLocationInfo")) {
                                addToGroupedTabHost(octivityAdditionalInfoDTO, LocationInfoFragment.class, R.drawable.ic_tab_hint, trip, stop, order);
                            } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXTransportNote")) {
                                addToGroupedTabHost(octivityAdditionalInfoDTO, TransportFormRegFragment.class, R.drawable.ic_tab_hint);
                            } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXTransportNoteRemark")) {
                                addToGroupedTabHost(octivityAdditionalInfoDTO, TransportFormRemarkRegFragment.class, R.drawable.ic_tab_hint);
                            } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXClearCompartment")) {
                                addToGroupedTabHost(octivityAdditionalInfoDTO, ClearCompartmentFragment.class, -1, trip, stop, order);
                            }
                        }
                    }
                    continue;
                }

                if (octivityAdditionalInfoDTO.arrivalActivity != null) {
                    // The flag lets onResume auto-complete this screen. The handler factory picks
                    // the arrival fragment class for the current setup.
                    _arrivalActivity = true;
                    Class<? extends BaseRegistrationFragment> registrationActivityClass = ArrivalHandlerFactory.getRegistrationClass(this);
                    addToGroupedTabHost(octivityAdditionalInfoDTO, registrationActivityClass, -1);
                    continue;
                }

                if (octivityAdditionalInfoDTO.departureActivity != null) {
                    // Same as arrival: the flag enables auto-completion in onResume, and the
                    // factory chooses the class.
                    _departureActivity = true;
                    Class<? extends BaseRegistrationFragment> registrationActivityClass = DepartureHandlerFactory.getRegistrationClass(this);
                    addToGroupedTabHost(octivityAdditionalInfoDTO, registrationActivityClass, -1);
	            continue;
                }


                // For TRIPINFO, a companion showInfo entry is appended to the master data list.
                // Its hide_if_no_value flags are read from the translated header split on
                // ";". Position i is true when the piece is "Y". For example, the header text
                // "Y;N" hides the first element when it has no value and shows the second.
                // Elements beyond the number of pieces stay visible.
                if (octivityAdditionalInfoDTO.showCodes != null) {
                    if (octivityMasterData.extraFunction.equals("TRIPINFO")) {
                        OctivityAdditionalInfoDTO showInfoDTO=new OctivityAdditionalInfoDTO();
                        // The companion entry gets a fixed id and tab label and copies the
                        // showCodes header. Later loops over additionalInfoList in this activity,
                        // such as validation and creteRegistrationAndFinish, see it.
                        showInfoDTO.id="1008";
                        showInfoDTO.tabLabel="t1008";
                        showInfoDTO.showInfo=new ShowInfo();
                        showInfoDTO.showInfo.header=octivityAdditionalInfoDTO.showCodes.header;
                        Spanned span=TranslationsDAO.getTranslationSpanned(showInfoDTO.showInfo.header);
                        int idx=span.toString().indexOf(";");
                        String[] gettranslation=span.toString().split(";");
                        int length=gettranslation.length;

                        showInfoDTO.showInfo.elements =new ArrayList<ShowInfoElem>();
                        int i=-1;
                        for (ShowCodesElem elem:octivityAdditionalInfoDTO.showCodes.elements) {
                            ShowInfoElem elem2=new ShowInfoElem();
                            elem2.field_name=elem.field_name;
                            elem2.show_field_name=elem.show_field_name;
                            elem2.hide_if_no_value=false;
                            i++;
                            if (i<length)
                                if (gettranslation[i].equals("Y"))
                                    elem2.hide_if_no_value=true;
                            showInfoDTO.showInfo.elements.add(elem2);
                        }
                        // The loop walks a copy of the list, so the appended entry is not
                        // visited by this loop.
                        octivityMasterData.additionalInfoList.add(showInfoDTO);
                        // On TRIPINFO the showCodes entry itself is shown with ShowInfoFragment.
                        // Other functions use ShowCodesFragment, and creteRegistrationAndFinish
                        // then also opens the codes screen.
                        addToGroupedTabHost(octivityAdditionalInfoDTO, ShowInfoFragment.class, R.drawable.ic_tab_hint, trip, stop, order);
                    } else  addToGroupedTabHost(octivityAdditionalInfoDTO, ShowCodesFragment.class, R.drawable.ic_tab_hint);
                    continue;
                }

                if (octivityAdditionalInfoDTO.showInfo != null) {
                    // showInfo entries, including any added above, are shown with ShowInfoFragment
                    // together with trip, stop and order.
                    addToGroupedTabHost(octivityAdditionalInfoDTO, ShowInfoFragment.class, R.drawable.ic_tab_hint, trip, stop, order);
                    continue;
                }

                if (octivityAdditionalInfoDTO.showDocument != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, ShowDocumentPreFragment.class, R.drawable.ic_tab_hint);
                    continue;
                }

                if (octivityAdditionalInfoDTO.showVideo != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, ShowVideoPreFragment.class, R.drawable.ic_tab_hint);
                    continue;
                }

                if (octivityAdditionalInfoDTO.activateTrip != null) {
                    // As in the special-case chain above, activation tabs depend on whether trip
                    // activation is in use.
                    if (ActivateTripUtilsFactory.getActivateTripUtils(this).getUseTripActivation(this))
                        addToGroupedTabHost(octivityAdditionalInfoDTO, ActivateTripFragment.class, R.drawable.ic_tab_hint, trip, stop, order);
                    continue;
                }

                if (octivityAdditionalInfoDTO.deactivateTrip != null) {
                    if (ActivateTripUtilsFactory.getActivateTripUtils(this).getUseTripActivation(this))
                        addToGroupedTabHost(octivityAdditionalInfoDTO, DeactivateTripFragment.class, R.drawable.ic_tab_hint);
                    continue;
                }

                if (octivityAdditionalInfoDTO.expectedarrival != null) {
                        addToGroupedTabHost(octivityAdditionalInfoDTO, ExpectedArrivalFragment.class, R.drawable.ic_tab_hint, trip, stop, order);
                    continue;
                }

                if (octivityAdditionalInfoDTO.grid != null) {
                        addToGroupedTabHost(octivityAdditionalInfoDTO, GridFormRegFragment.class, R.drawable.ic_tab_hint);
                    continue;
                }

                if (octivityAdditionalInfoDTO.warehouse != null) {
                        addToGroupedTabHost(octivityAdditionalInfoDTO, WarehouseFragment.class, R.drawable.ic_tab_scan_barcode);
                    continue;
                }

                if (octivityAdditionalInfoDTO.loadTrip != null) {
                        addToGroupedTabHost(octivityAdditionalInfoDTO, LoadTripFragment.class, R.drawable.ic_tab_hint, trip, stop, order);
                    continue;
                }

                if (octivityAdditionalInfoDTO.showBarcodeData != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, ShowBarcodeFragment.class, R.drawable.ic_tab_scan_barcode, trip, stop, order);
                    continue;
                }

                if (octivityAdditionalInfoDTO.textDataUpdate != null) {
                    addToGroupedTabHost(octivityAdditionalInfoDTO, TextDataUpdateFragment.class, R.drawable.ic_tab_text);
                    continue;
                }
            }
        }


        // When nothing else produced a tab, every changeOrderLines entry gets one, including those
        // with showtab false, so an activity made only of order-line changes still opens a screen.
        if (_groupedTabSpecManager.getTabsAdded() == 0) {
            // Activities containing just changeOrderLines are created from here.
        	// Just a tab to change order lines.
            for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : octivityMasterData.additionalInfoList) {
                if (octivityAdditionalInfoDTO.changeOrderLines != null)
            	    addToGroupedTabHost(octivityAdditionalInfoDTO, ChangeOrderLinesFragment.class, R.drawable.ic_tab_picklist_2num);
            }
        }

        // Groups with a single member are turned into plain tabs before createTabs reads the
        // specs.
        _groupedTabSpecManager.convertGroupsWithOneElementsToSingles();

        // A single picklist that ended up inside a group switches to the grouped fragment class.
        // This runs after the group conversion, so single-member groups keep the plain class.
        for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : octivityMasterData.additionalInfoList) {
            if (octivityAdditionalInfoDTO.picklistSingle != null)  {
                 BaseGroupedTabSpec baseGroupedTabSpec = _groupedTabSpecManager.findByAdditionalInfoId(octivityAdditionalInfoDTO.id);
                 if (baseGroupedTabSpec != null && baseGroupedTabSpec.isGroup()) {
                     baseGroupedTabSpec.findByAdditionalInfoId(octivityAdditionalInfoDTO.id).setRegistrationClass(PicklistSingleGroupedFragment.class);
                 }
            }
        }
    }

    private boolean hideTab(OctivityAdditionalInfoDTO octivityAdditionalInfoDTO) {
        // The tab is still created, so its fragment and draft exist; only the indicator is hidden.
        // saveRegistrationRequest makes the indicator visible again when the tab has a validation
        // error.
        if (octivityAdditionalInfoDTO.scanBarcode != null)
            if (octivityAdditionalInfoDTO.scanBarcode.hideTab) return true;

        // On the OL_TAB "0" screen, photos that are required only when the signature is not
        // present start hidden.
        if (octivityAdditionalInfoDTO.photos != null && OL_TAB_STRING.equals("0")) {
            if (octivityAdditionalInfoDTO.photos.requiredif != null && octivityAdditionalInfoDTO.photos.requiredif.equals("SIGNATURE_NOTPRESENT"))
                return true;
        }

        return false;
    }

    private void createTabs() {

        for (BaseGroupedTabSpec groupedTabSpec : _groupedTabSpecManager.getRegistrationTabSpecs()) {
            // Each spec's tag becomes the tab tag. That is the tag used later with
            // findFragmentByTag to reach the tab's fragment.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(groupedTabSpec.getTag());
            setTabIndicator(tabSpec, groupedTabSpec.getDefiningAdditionalInfo().getOctivityAdditionalInfoDTO(), groupedTabSpec.getIcon());
            tabHost.addTab(tabSpec, groupedTabSpec.getRegistrationClass(), groupedTabSpec.getArguments());
            if (hideTab(groupedTabSpec.getDefiningAdditionalInfo().getOctivityAdditionalInfoDTO())) {
                // The tab just added is the widget's last child, so index count-1 hides it right
                // after adding.
                int c=tabHost.getTabWidget().getTabCount();
                tabHost.getTabWidget().getChildAt(c-1).setVisibility(View.GONE);
            }
        }

        tabHost.getTabWidget().setStripEnabled(false);

        // The first added tab is selected. With no tabs the screen stays empty and only a log line
        // records the configuration problem.
        if (_groupedTabSpecManager.getTabsAdded() > 0) {
            tabHost.setCurrentTabByTag(_groupedTabSpecManager.getTagFromIndex(0));
        } else {
            // A RegistrationActivity should always have at least one tab.
            Log.d(TAG, "Configuration / design time error in design - missing additional info");
        }
    }

    private void resizeTabs(TabWidget widget) {

        // Width is configured in dp. A value of zero or less falls back to 100 dp.
        int dimensionInDp = octivityMasterData.tabsFixedWidth;
        float dimensionInPixel = dimensionInDp;

        if (dimensionInPixel <= 0) {
            dimensionInDp = 100;
            dimensionInPixel = dimensionInDp;
        }

        for (int i = 0; i < widget.getChildCount(); i++) {
            ViewGroup.LayoutParams params = widget.getChildAt(i).getLayoutParams();
            // Fixed tab width in pixels
            dimensionInPixel = (float) dimensionInDp * getResources().getDisplayMetrics().density;
            // The dp value is converted with the display density. For example, 120 dp at density
            // 2.0 gives 240 px. The weight is then set to 0 so the LinearLayout does not stretch
            // the tabs beyond that width.
            params.width = (int) dimensionInPixel;
            // We commit the new layout
            widget.getChildAt(i).setLayoutParams(params);
            ((LinearLayout.LayoutParams)widget.getChildAt(i).getLayoutParams()).weight = 0;
        }
    }

    private void setTabIndicator(TabHost.TabSpec tabSpec, OctivityAdditionalInfoDTO octivityAdditionalInfoDTO, int idDrawable) {

        // adjustIcon may replace -1 with the hint icon. Only a final -1 gives a text-only
        // indicator; any other value inflates the custom layout with title and icon.
        idDrawable = adjustIcon(idDrawable);

        if (idDrawable == -1)
            tabSpec.setIndicator(getTabLabel(octivityAdditionalInfoDTO), null);
        else
        {
            View tabIndicator = LayoutInflater.from(this).inflate(
                    R.layout.tab_indicator,
                    tabHost.getTabWidget(),
                    false
            );

            TextView titleTextView = (TextView) tabIndicator.findViewById(R.id.title);
            titleTextView.setText(getTabLabel(octivityAdditionalInfoDTO));

            ImageView iconTextView = (ImageView) tabIndicator.findViewById(R.id.icon);
            iconTextView.setImageResource(idDrawable);


            tabSpec.setIndicator(tabIndicator);
        }
    }

    private int adjustIcon(int idDrawable) {
        // An explicit icon is kept. -1 becomes the hint icon when the activity has more than one
        // entry and stays -1 otherwise. For example, a TrapX hint tab in a three-entry activity
        // gets the hint icon, while a single-entry one shows text only.
        OctivityMasterDataDTO octivityMasterDataDTO = getOctivityMasterData();
        if (octivityMasterDataDTO == null) return idDrawable;

        if (idDrawable != -1) return idDrawable;

        if (octivityMasterDataDTO.additionalInfoList != null && octivityMasterDataDTO.additionalInfoList.size() > 1)
            return R.drawable.ic_tab_hint;
        else
            return -1;
    }

    private void addToGroupedTabHost(OctivityAdditionalInfoDTO octivityAdditionalInfoDTO,  Class<? extends BaseRegistrationFragment> registrationClass, int icon) {
        Bundle args;
        // When trip, stop and order are all known, fragments get their row ids and the order type.
        // Otherwise only the entry is passed.
        if (trip != null && stop != null && order != null)
            args = BaseRegistrationFragment.createArgs(octivityAdditionalInfoDTO, trip.rowId, stop.rowId, order.rowId, order.orderType);
        else
            args = BaseRegistrationFragment.createArgs(octivityAdditionalInfoDTO);

        _groupedTabSpecManager.addOctivityAdditionalInfo(octivityAdditionalInfoDTO, registrationClass, icon, args);
    }

    private void addToGroupedTabHost(OctivityAdditionalInfoDTO octivityAdditionalInfoDTO, Class<? extends BaseRegistrationFragment> registrationClass, int icon, Order order) {
        // Passes only the order, for fragments that work on a single order.
        Bundle args = BaseRegistrationFragment.createArgs(octivityAdditionalInfoDTO, order);

        _groupedTabSpecManager.addOctivityAdditionalInfo(octivityAdditionalInfoDTO, registrationClass, icon, args);
    }

    private void addToGroupedTabHost(OctivityAdditionalInfoDTO octivityAdditionalInfoDTO,  Class<? extends BaseRegistrationFragment> registrationClass, int icon, Trip trip, Stop stop, Order order) {
        // Passes the trip, stop and order objects themselves, which may be null.
        Bundle args = BaseRegistrationFragment.createArgs(octivityAdditionalInfoDTO, trip, stop, order);

        _groupedTabSpecManager.addOctivityAdditionalInfo(octivityAdditionalInfoDTO, registrationClass, icon, args);
    }

    public OctivityMasterDataDTO getOctivityMasterData() {
        return this.octivityMasterData;
    }

    public OctivityMasterDataDTO getOctivityMasterDataDTO() {
        return octivityMasterData;
    }

    public OctivityLevelMasterDataDTO getOctivityLevelMasterDataDTO() {
        return octivityLevelMasterData;
    }

    public OctivityAdditionalInfoDTO getOctivityAdditionalInfo(String id) {
        // Linear search by id; the first entry with that id wins. A null id, a missing master data
        // object or a missing list gives null.
        if (id != null) {
            if (this.octivityMasterData != null && this.octivityMasterData.additionalInfoList != null) {
                for (OctivityAdditionalInfoDTO octivityAdditionalInfo : this.octivityMasterData.additionalInfoList) {
                    if (id.equals(octivityAdditionalInfo.id)) {
                        return octivityAdditionalInfo;
                    }
                }
            }
        }
        return null;
    }

    public OctivityAdditionalInfoDTO getOctivityAdditionalInfoChangeOrderLines() {
         // These finders each return the first master entry that holds the named block, or null.
         // When several entries hold the same block, later ones are not reachable through them.
         if (octivityMasterData != null && octivityMasterData.additionalInfoList != null) {
                for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                    if (octivityAdditionalInfo.changeOrderLines != null) {
                        return octivityAdditionalInfo;
                    }
                }
        }
        return null;
    }

    public OctivityAdditionalInfoDTO getOctivityAdditionalInfoZeroControl() {
        if (octivityMasterData != null && octivityMasterData.additionalInfoList != null) {
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                if (octivityAdditionalInfo.zeroControl != null) {
                    return octivityAdditionalInfo;
                }
            }
        }
        return null;
    }

    public OctivityAdditionalInfoDTO getOctivityAdditionalInfoZeroControlAllOrdersInStop() {
        if (octivityMasterData != null && octivityMasterData.additionalInfoList != null) {
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                if (octivityAdditionalInfo.zeroControlAllOrdersInStop != null) {
                    return octivityAdditionalInfo;
                }
            }
        }
        return null;
    }

    public OctivityAdditionalInfoDTO getOctivityAdditionalInfoZeroControlAllOrdersInTrip() {
        if (octivityMasterData != null && octivityMasterData.additionalInfoList != null) {
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                if (octivityAdditionalInfo.zeroControlAllOrdersInTrip != null) {
                    return octivityAdditionalInfo;
                }
            }
        }
        return null;
    }

    public OctivityAdditionalInfoDTO getOctivityAdditionalInfoZeroControlMS() {
        if (octivityMasterData != null && octivityMasterData.additionalInfoList != null) {
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                if (octivityAdditionalInfo.zeroControlMS != null) {
                    return octivityAdditionalInfo;
                }
            }
        }
        return null;
    }

    public OctivityAdditionalInfoDTO getOctivityAdditionalInfoZeroControlRegistration() {
        if (octivityMasterData != null && octivityMasterData.additionalInfoList != null) {
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                if (octivityAdditionalInfo.zeroControlRegistration != null) {
                    return octivityAdditionalInfo;
                }
            }
        }
        return null;
    }

    public OctivityAdditionalInfoDTO getOctivityAdditionalInfoWarehouse() {
        if (octivityMasterData != null && octivityMasterData.additionalInfoList != null) {
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                if (octivityAdditionalInfo.warehouse != null) {
                    return octivityAdditionalInfo;
                }
            }
        }
        return null;
    }


    public RegistrationAdditionalInfoDTO getRegistrationAdditionalInfo(String id, boolean create) {
        // Looks up the draft entry for a master-entry id. The first loop only logs every stored
        // id. If none matches and create is set, a new entry is returned, but it is added to the
        // draft with its id only when sameActivitycode holds. Otherwise it is a detached object
        // without an id, so values written to it are not part of the saved request.
        if (id != null) {
            if (this.registrationRequest != null && this.registrationRequest.additionalInfoList != null) {
                Log.d("REG","tab: "+id);
                for(RegistrationAdditionalInfoDTO reg:registrationRequest.additionalInfoList) {
                    Log.d("REG","id: "+reg.id);
                }
                for (RegistrationAdditionalInfoDTO registrationAdditionalInfo : this.registrationRequest.additionalInfoList) {
                    if (id.equals(registrationAdditionalInfo.id)) return registrationAdditionalInfo;
                }
            }
        }
        if (create && id!=null) {
            RegistrationAdditionalInfoDTO registrationAdditionalInfo = new RegistrationAdditionalInfoDTO();
            if (sameActivitycode()) {
                registrationAdditionalInfo.id = id;
                registrationRequest.additionalInfoList.add(registrationAdditionalInfo);
            }
            return registrationAdditionalInfo;

        }
        return null;
    }

    public boolean sameActivitycode(){
        // True only when the master data, its list and the draft all exist and the master
        // activityCode equals the draft's activity_code.
        if (octivityMasterData!=null)
            if (octivityMasterData.additionalInfoList!=null)
                if (registrationRequest!=null)
                    if (octivityMasterData.activityCode.equals(registrationRequest.activity_code))
                        return true;
        return false;
    }
    public RegistrationAdditionalInfoDTO getCOLRegistrationAdditionalInfo( boolean create) {
        // Returns the first draft entry holding changeOrderLines. When creating, the id comes from
        // the first master entry with showtab false, or from the last shown one, or "-1" if there
        // is none. Example: entries A (shown), B (hidden), C (shown) give B; with only A and C
        // shown it is C.
        if (this.registrationRequest != null && this.registrationRequest.additionalInfoList != null) {
            for (RegistrationAdditionalInfoDTO registrationAdditionalInfo : this.registrationRequest.additionalInfoList) {
                if (registrationAdditionalInfo.changeOrderLines != null) {
                    return registrationAdditionalInfo;
                }
            }
        }
        if (create) {
            RegistrationAdditionalInfoDTO registrationAdditionalInfo = new RegistrationAdditionalInfoDTO();
            String id="-1";
            if (this.octivityMasterData != null && this.octivityMasterData.additionalInfoList != null) {
                for (OctivityAdditionalInfoDTO octivityAdditionalInfo : this.octivityMasterData.additionalInfoList) {
                    if (octivityAdditionalInfo.changeOrderLines != null) {
                        id = octivityAdditionalInfo.id;
                        if (!octivityAdditionalInfo.changeOrderLines.showtab)
                            break;
                    }
                }
            }
            registrationAdditionalInfo.id = id;
            registrationRequest.additionalInfoList.add(registrationAdditionalInfo);
            return registrationAdditionalInfo;
        }
        return null;
    }

    public RegistrationAdditionalInfoDTO getALLORDERSRegistrationAdditionalInfo( boolean create) {
        // Returns the first draft entry holding any zero-control block or carrying the id "-2".
        // When creating, the id is taken from the first master entry with any of the four
        // zero-control blocks, or "-2" if there is none, so a later lookup finds the new entry
        // again.
        if (this.registrationRequest != null && this.registrationRequest.additionalInfoList != null) {
            for (RegistrationAdditionalInfoDTO registrationAdditionalInfo : this.registrationRequest.additionalInfoList) {
                if (registrationAdditionalInfo.zeroControlAllOrdersInStop != null) {
                    return registrationAdditionalInfo;
                }
                if (registrationAdditionalInfo.zeroControlAllOrdersInTrip != null) {
                    return registrationAdditionalInfo;
                }
                if (registrationAdditionalInfo.zeroControlRegistration != null) {
                    return registrationAdditionalInfo;
                }
                if (registrationAdditionalInfo.zeroControlFile != null) {
                    return registrationAdditionalInfo;
                }
                if (registrationAdditionalInfo.id.equals("-2")) {
                    return registrationAdditionalInfo;
                }
            }
        }
        if (create) {
            RegistrationAdditionalInfoDTO registrationAdditionalInfo = new RegistrationAdditionalInfoDTO();
            String id="-2";
            if (this.octivityMasterData != null && this.octivityMasterData.additionalInfoList != null) {
                for (OctivityAdditionalInfoDTO octivityAdditionalInfo : this.octivityMasterData.additionalInfoList) {
                    if (octivityAdditionalInfo.zeroControlAllOrdersInStop != null) {
                        id = octivityAdditionalInfo.id;
                        break;
                    }
                    if (octivityAdditionalInfo.zeroControlAllOrdersInTrip != null) {
                        id = octivityAdditionalInfo.id;
                        break;
                    }
                    if (octivityAdditionalInfo.zeroControlRegistration != null) {
                        id = octivityAdditionalInfo.id;
                        break;
                    }
                    if (octivityAdditionalInfo.zeroControlFile != null) {
                        id = octivityAdditionalInfo.id;
                        break;
                    }
                }
            }
            registrationAdditionalInfo.id = id;
            registrationRequest.additionalInfoList.add(registrationAdditionalInfo);
            return registrationAdditionalInfo;
        }
        return null;
    }

    public OctivityAdditionalInfoDTO getAdditionalInfo_Photos(boolean create ) {
        // Returns the first entry with a photos block; the create flag plays no part in the
        // result.
        if (octivityMasterData != null && octivityMasterData.additionalInfoList != null) {
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                if (octivityAdditionalInfo.photos != null) {
                    return octivityAdditionalInfo;
                }
            }
        }
        return null;
    }
    public OctivityAdditionalInfoDTO getAdditionalInfoPicklistSingle(boolean create ) {
        // Only hidden single picklists (hideTab true) are returned. Visible ones are passed over.
        if (octivityMasterData != null && octivityMasterData.additionalInfoList != null) {
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                if (octivityAdditionalInfo.picklistSingle != null) {
                    if (octivityAdditionalInfo.picklistSingle.hideTab) return octivityAdditionalInfo;
                }
            }
        }
        return null;
    }

    public OctivityAdditionalInfoDTO getOctivityAdditionalInfoUsingFilter() {
        // Returns the first single or multi picklist that uses the pickitem filter.
        if (octivityMasterData != null && octivityMasterData.additionalInfoList != null) {
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                if (octivityAdditionalInfo.picklistSingle != null && octivityAdditionalInfo.picklistSingle.usingFilter) return octivityAdditionalInfo;
                if (octivityAdditionalInfo.picklistMulti != null && octivityAdditionalInfo.picklistMulti.usingFilter) return octivityAdditionalInfo;
             }
        }
        return null;
    }

    public RegistrationRequestTDO getRegistrationRequest()
    {
        return registrationRequest;
    }

    /**
     * The row id of the current draft, which changes when a repeating activity creates a new one.
     */
    public long getRegistrationRequestRowId()
    {
        return registrationRequest.rowId;
    }

    public long getParentRequestRowId()
    {
        return parentRequestRowId;
    }

    public Map<String, String> getTripAdditionalInfo() {
        return trip != null ? trip.getAdditionalInfo() : null;
    }

    public Map<String, String> getStopAdditionalInfo() {
        return stop != null ? stop.getAdditionalInfo() : null;
    }

    public Map<String, String> getOrderAdditionalInfo() {
        return order != null ? order.getAdditionalInfo() : null;
    }

    public String getOrderType() { return order != null ? order.orderType : null; }

    public List<OrderLineDTO> getOrderLines() {
        return order != null ? order.orderLines : null;
    }

    public List<OrderLineAndOrderDTO> getAllOrderLinesInAllOrdersOnStop() {
        // Needs both stop and order. The list is loaded once and cached on the order object, so
        // later calls return the same list until allOrderLines is cleared.
        if (stop == null)
            return null;
        if (order == null)
            return null;

        Log.d("ALLORDERLINES", "getAll: "+stop.rowId.toString()+", "+order.orderType);

        if (order.allOrderLines == null) {
            order.allOrderLines = OrderDAO.getDBOrderlinesFromAllOrdersOnStop(
                    stop.rowId,
                    order.orderType
            );
        }
        return order.allOrderLines;
    }

    public List<OrderLineAndOrderDTO> getAllOrderLinesInAllOrdersOnTrip(String orderType) {
	    // Cached on the trip object. orderType is used only on the first load, so later calls with
	    // another type get the cached list.
	    if (trip == null)
            return null;

        Log.d("ALLORDERLINES", "getAll: "+trip.rowId.toString());

        if (trip.allOrderLines == null) {
	        trip.allOrderLines = OrderDAO.getDBOrderlinesFromAllOrdersOnTrip(
                    trip.rowId,
                    orderType
            );
        }
        return trip.allOrderLines;
    }


    public IOrderList getOrderStopLink() {
        return orderStopLink;
    }


    /**
     * Loads the order-line list design for the order's customer and type; order must be set.
     */
    public DesignUtils.DesignLoader getOrderLineDesignLoader() {
        return DesignUtils.loadDesign(order.customerNo, "order_line_list", order.orderType);
    }

    /**
     * Leaves the screen through the base implementation, bypassing the cancel-button and
     * confirmation logic in onBackPressed.
     */
    public void onBackPressedSuper() { super.onBackPressed(); }

    public boolean backPressedOnNoStore() {
        // noStoreRegistration is set by the master data or by OL_TAB "1".
        if (octivityMasterData.noStoreRegistration)
            return true;
        return false;
    }

    @Override
    public void onBackPressed() {

        // With the cancel button disabled, back does nothing. For no-store registrations it asks
        // for confirmation. For new-trip activities the current tab, cast to NewTripFragment,
        // handles back first, and then the screen closes.
        if (!octivityMasterData.disableCancelBtn) {
            // The NewTripFragment has its own mechanism for handling the back button.
            if (backPressedOnNoStore())
                confirmCancel();
            else {
                if (OctivitiesController.isNewTripOctivity(this, octivityMasterData)) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
                    NewTripFragment newTripFragment = (NewTripFragment) fragment;
                    newTripFragment.onBackPressed();
                }

                super.onBackPressed();
            }
        }
    }

    public void DoFullScreen(boolean full){
        // Toggles a full-screen document view. The current tab's fragment is cast to
        // ShowDocumentPreFragment, so only that tab may call this. Integer 8 is View.GONE and 0 is
        // View.VISIBLE. The false call restores the size saved by the last true call, so calls are
        // expected to alternate.
        TabWidget widget = (TabWidget) findViewById(android.R.id.tabs);
        LinearLayout layout = (LinearLayout)findViewById(R.id.buttonsBarLayout);
        Button doneView = (Button) findViewById(R.id.btn_done);
        Button discardView = (Button) findViewById(R.id.btn_discard);
        if (full){
            widget.setVisibility(8);
            layout.setVisibility(8);
            if (!octivityMasterData.disableCancelBtn) discardView.setVisibility(8);
            doneView.setVisibility(8);
            layout.setVisibility(8);

            ViewGroup.LayoutParams params = layout.getLayoutParams();
            oldHeight = params.height;
            oldWidth = params.width;
            params.height = 0;
            params.width = 0;
            layout.requestLayout();
            widget.requestLayout();
            ShowDocumentPreFragment fragment = (ShowDocumentPreFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            View rootView = widget.getRootView();
            // Going full screen passes the root view's size so the document fills the window.
            // Restoring passes zeros.
            fragment.RefreshLayout(rootView.getWidth(), rootView.getHeight(), 0);
            rootView.invalidate();
            rootView.requestLayout();
        }else{
            widget.setVisibility(0);
            layout.setVisibility(0);
            if (!octivityMasterData.disableCancelBtn) discardView.setVisibility(0);
            doneView.setVisibility(0);
            layout.setVisibility(0);

            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = oldHeight;
            params.width = oldWidth;
            layout.requestLayout();
            widget.requestLayout();
            View rootView = widget.getRootView();
            ShowDocumentPreFragment fragment = (ShowDocumentPreFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            fragment.RefreshLayout(0, 0, 0);
            rootView.invalidate();
            rootView.requestLayout();
        }
    }

    public void clickDone(View activity_Layout){
        // When any scan or zero-control block asks for confirmation, a dialog runs the Done flow
        // on OK. Otherwise it runs at once.
        if (useConfirmOk()) {
            confirmOk(activity_Layout);
        } else {
            clickDonemake(activity_Layout);
        }
    }

    public boolean jsonsave(){
        // Gives each tab fragment, and each fragment inside a grouped container, the chance to
        // save special data. A return value of 1 closes the screen, pings the sync service and
        // runs afterClosing. The result is true when at least one fragment did this, and
        // clickDonemake then stops its normal flow.
        boolean retur=false;
        for (int i = 0; i < _groupedTabSpecManager.getTabsAdded(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(_groupedTabSpecManager.getTagFromIndex(i));
            if (fragment!= null && fragment instanceof TabBaseRegistrationFragment) {
                TabBaseRegistrationFragment baseRegFrag = (TabBaseRegistrationFragment)fragment;
                if (baseRegFrag != null) {
                    if (baseRegFrag instanceof GroupedTabContainerFragment) {
                        for (BaseRegistrationFragment innerFragment : ((GroupedTabContainerFragment)baseRegFrag).getRegistrationFragments()) {
                            if (innerFragment.saveSpecialData()==1) {
                                onBackPressedSuper();
                                SyncService.ping(this);
                                innerFragment.afterClosing();
                                retur = true;
                            }
                        }
                    } else {
                        if (baseRegFrag.saveSpecialData()==1) {
                            onBackPressedSuper();
                            SyncService.ping(this);
                            baseRegFrag.afterClosing();
                            retur = true;
                        }
                    }
                }
            }
        }
        return retur;
    }

    public void clickDonemake(View activity_Layout) {
        // A fragment that saved special data has already closed the screen, so the draft is only
        // stored without validation.
        if (jsonsave()) {
            publicsaveRegistrationRequest(false);
            return;
        }


        // The zero-control check runs only after a successful validated save, because it may show
        // a dialog. A failed save has already shown its own toast and moved to the faulty tab.
        boolean leaveRegistrationActivity = publicsaveRegistrationRequest(true) && !zeroControlWarning();
        if (leaveRegistrationActivity) {
            boolean handled = false;
            boolean cancelled = false;

            // First pass: every tab fragment may veto with precheckDone. Any cancelled result
            // stops the flow before any fragment runs its done logic.
            for (int i = 0; i < _groupedTabSpecManager.getTabsAdded(); i++) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(_groupedTabSpecManager.getTagFromIndex(i));
                if (fragment != null && fragment instanceof TabBaseRegistrationFragment) {
                    TabBaseRegistrationFragment baseRegFrag = (TabBaseRegistrationFragment)fragment;
                    if (baseRegFrag != null) {
                        switch (baseRegFrag.precheckDone()) {
                            case cancelled:
                                cancelled = true;
                                break;
                        }
                    }
                }
            }

            if (cancelled) return;

            // Second pass: every fragment runs afterClosing and then clickDone. handled means a
            // fragment created the registration itself, so the screen only closes; cancelled stops
            // without leaving.
            for (int i = 0; i < _groupedTabSpecManager.getTabsAdded(); i++) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(_groupedTabSpecManager.getTagFromIndex(i));
                if (fragment != null && fragment instanceof TabBaseRegistrationFragment) {
                    TabBaseRegistrationFragment baseRegFrag = (TabBaseRegistrationFragment)fragment;
                    if (baseRegFrag != null) {
                        baseRegFrag.afterClosing();
                        switch (baseRegFrag.clickDone()) {
                            case handled:
                                handled = true;
                                break;
                            case cancelled:
                                cancelled = true;
                                break;
                        }
                    }
                }
            }

            if (cancelled) return;

            if (handled) {        // Save and leave registration. Let the fragment own the creation of registration
                onBackPressedSuper();
                return;
            } else  if (publicsaveRegistrationRequest(true) && !zeroControlWarning()) {
                creteRegistrationAndFinish();

                ParametersDTO parameterDto = FLinkSettings.getParameterDTO(getApplicationContext());
                if (parameterDto!=null)
                    if (parameterDto.keep_activity_menu_open_on_ok)
                        GlobalElements.getInstance().orderFormFragmentKeepOpen = true;
            }
        }

        // Clears the gateway timestamp so the Done case in onCreate can accept a later press.
        singleClickGateway.mLastClickTime = 0;
    }

    /**
     * Dialog for zero-control warnings. Its arguments are the tag of the tab to return to, whether
     * continuing is allowed, and a message type where "1" selects the smaller-count text.
     */
    public static class ZeroControlWarningDialogFragment extends DialogFragment {
        private static final String TAB_TAG_ARG = "TAB_TAG_ARG";
        private static final String TAB_CONTINUE_ALLOWED = "TAB_CONTINUE_ALLOWED";
        private static final String ZEROCONTROL_MESSAGE = "ZEROCONTROL_MESSAGE";

        public static ZeroControlWarningDialogFragment newInstance(String tabTag,boolean continueAllowed,String message) {
            ZeroControlWarningDialogFragment fragment = new ZeroControlWarningDialogFragment();

            Bundle args = new Bundle();
            args.putString(TAB_TAG_ARG, tabTag);
            args.putBoolean(TAB_CONTINUE_ALLOWED, continueAllowed);
            args.putString(ZEROCONTROL_MESSAGE, message);

            fragment.setArguments(args);

            return fragment;
        }

        /**
         * With continue allowed, the dialog can be cancelled and offers Continue, which creates
         * the registration without further checks, and Cancel, which jumps to the tab. Otherwise
         * it cannot be cancelled and its one button only jumps back to the tab.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            boolean continueAllowed=getArguments().getBoolean(TAB_CONTINUE_ALLOWED);

            String message = getArguments().getString(ZEROCONTROL_MESSAGE);

            if (continueAllowed){
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                if (message!=null && message.equals("1")) {
                    alert.setMessage(RegistrationTranslations.ZeroControlTabTranslations.barcodeSmallerCountNotAllowed(getContext()));
                }else{
                    alert.setMessage(RegistrationTranslations.ZeroControlTabTranslations.containAddLargeSmallWarningMessage());
                }
                alert.setCancelable(true);
                alert.setPositiveButton(RegistrationTranslations.ZeroControlTabTranslations.continueButton(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue calls creteRegistrationAndFinish directly, so the fragments'
                        // precheckDone and clickDone passes in clickDonemake do not run on this
                        // path.
                        RegistrationActivity activity = (RegistrationActivity)getActivity();
                        activity.creteRegistrationAndFinish();
                    }
                });

                alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RegistrationActivity activity = (RegistrationActivity)getActivity();
                        activity.tabHost.setCurrentTabByTag(getArguments().getString(TAB_TAG_ARG));
                    }
                });
                return alert.create();
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            if (message!=null && message.equals("1")) {
                alert.setMessage(RegistrationTranslations.ZeroControlTabTranslations.barcodeSmallerCountNotAllowed(getContext()));
            }else{
                alert.setMessage(RegistrationTranslations.ZeroControlTabTranslations.containAddLargeSmallWarningMessage());
            }
            alert.setCancelable(false);
            alert.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RegistrationActivity activity = (RegistrationActivity)getActivity();
                    activity.tabHost.setCurrentTabByTag(getArguments().getString(TAB_TAG_ARG));
                }
            });
            return alert.create();
        }
    }

    public boolean zeroControlWarning(){
        // Row ids are 0 when there is no trip or stop. Both allow flags default to false when
        // parameters are missing.
        long tripRowId = (trip != null) ? trip.rowId : 0;
        long stopRowId = (stop != null) ? stop.rowId : 0;

        ParametersDTO parameterDto = FLinkSettings.getParameterDTO(getApplicationContext());
        boolean zeroControlAllowLargerCount = false;
        boolean zeroControlAllowSmallerCount = false;
        if (parameterDto!=null) {
            zeroControlAllowLargerCount  = parameterDto.zeroControlAllowLargerCount;
            zeroControlAllowSmallerCount = parameterDto.zeroControlAllowSmallerCount;
        }

        StringBuilder continueAllowed = new StringBuilder();
        // hasZeroControlWarning fills continueAllowed as a side channel; the text "onebutton"
        // means the user may not continue.
        List<String> zeroControlMessages = BaseRegistrationFragment.hasZeroControlWarning(
                octivityMasterData,
                registrationRequest,
                order,
                stopRowId,
                tripRowId,
                zeroControlAllowSmallerCount,
                zeroControlAllowLargerCount,
                continueAllowed
                );
        // The first list element is used as the tab tag the dialog returns to, and the second as
        // the message type. An empty list means no warning.
        String zeroControlMessage = null;
        String zeroControlMessagetype=null;
        if (zeroControlMessages.size()>0) zeroControlMessage=zeroControlMessages.get(0);
        if (zeroControlMessages.size()>1) zeroControlMessagetype=zeroControlMessages.get(1);

        if (zeroControlMessage != null) {
            ZeroControlWarningDialogFragment dialog = ZeroControlWarningDialogFragment.newInstance(
                    zeroControlMessage,
                    !continueAllowed.toString().equals("onebutton"),
                    zeroControlMessagetype
            );
            dialog.show(getSupportFragmentManager(), "zeroControlWarningDialogFragment");

            // The click debounce is cleared so the user can press Done again after fixing the
            // counts. True tells callers not to finish now.
            resetClick();
            return true;
        }

        return false;
    }

    private boolean Showmap() {
        // Map activities only toggle map-display preferences: the order list map for ATTACHED_STOP
        // and the stop list map for ATTACHED_TRIP, matched against stopType, staticType or
        // tripType. They then finish without creating a registration.
        if (octivityMasterData.extraFunction.equals("ShowMap_Stops")) {  // Tryk på kort / vis kort på stops
            if (octivityMasterData.stopType!=null && octivityMasterData.stopType.equals("ATTACHED_STOP")) {
                boolean show = FLinkSettings.getShowMap_OrderList_Stops(getBaseContext());
                FLinkSettings.setShowMap_OrderList_Stops(getBaseContext(), !show);
            }
            if (octivityMasterData.staticType!=null && octivityMasterData.staticType.equals("ATTACHED_STOP")) {
                boolean show = FLinkSettings.getShowMap_OrderList_Stops(getBaseContext());
                FLinkSettings.setShowMap_OrderList_Stops(getBaseContext(), !show);
            }
            if (octivityMasterData.tripType!=null && octivityMasterData.tripType.equals("ATTACHED_TRIP")) {
                boolean show = FLinkSettings.getShowMap_StopList_Stops(getBaseContext());
                FLinkSettings.setShowMap_StopList_Stops(getBaseContext(), !show);
            }if (octivityMasterData.staticType!=null && octivityMasterData.staticType.equals("ATTACHED_TRIP")) {
                boolean show = FLinkSettings.getShowMap_StopList_Stops(getBaseContext());
                FLinkSettings.setShowMap_StopList_Stops(getBaseContext(), !show);
            }
            finish();
            return true;
        }
        if (octivityMasterData.extraFunction.equals("ShowMap_Orders")) { // Tryk på kort / vis kort på orders
            if (octivityMasterData.staticType!=null && octivityMasterData.staticType.equals("ATTACHED_STOP")) {
                boolean show = FLinkSettings.getShowMap_OrderList_Orders(getBaseContext());
                FLinkSettings.setShowMap_OrderList_Orders(getBaseContext(), !show);
            }
            if (octivityMasterData.stopType!=null && octivityMasterData.stopType.equals("ATTACHED_STOP")) {
                boolean show = FLinkSettings.getShowMap_OrderList_Orders(getBaseContext());
                FLinkSettings.setShowMap_OrderList_Orders(getBaseContext(), !show);
            }
            finish();
            return true;
        }
        return false;
    }

    private void creteRegistrationAndFinish() {
        // A map activity finishes inside Showmap, so no order lines, labels or registration are
        // processed.
        if (Showmap()) return;

        boolean registerComplete = false;
        // Each order-line update runs whatever the others return. registerComplete becomes true if
        // any of the four changed the order, and the order is then stored once below.
        boolean orderLinesAltered = BaseRegistrationFragment.updateOrderLinesByOrderLines(octivityMasterData, registrationRequest, order);
        if (orderLinesAltered) registerComplete=true;
        orderLinesAltered = BaseRegistrationFragment.updateOrderLinesByZeroControl(octivityMasterData, registrationRequest, order);
        if (orderLinesAltered) registerComplete=true;
        orderLinesAltered = BaseRegistrationFragment.updateOrderLinesByZeroControlMS(octivityMasterData, registrationRequest, order);
        if (orderLinesAltered) registerComplete=true;
        orderLinesAltered = BaseRegistrationFragment.updateOrderLinesByChangeOrderLines(octivityMasterData, registrationRequest, order);
        if (orderLinesAltered) registerComplete=true;

        // Labels are printed before the registration is performed, from the current master data,
        // trip, stop, order and link.
        CLabelUtil.Printlabels(getApplicationContext(), octivityMasterData, trip, stop, order, orderStopLink);

        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getApplicationContext());
        if (parameterDTO!= null) {
            String mustreadfield = parameterDTO.mustreadfield;
            String mustreadresetvalue = parameterDTO.mustreadresetvalue;
            String activityLevelTagVal = parameterDTO.importentActivityLevel;
            // When mustreadfield is set, the order is stored with that field reset for one level.
            // A parameter level equal to levelFromId matches, and "-1" matches only levels without
            // levelFromId. Example: mustreadfield "X" with importentActivityLevel "3" resets it
            // when levelFromId is "3".
            if (!mustreadfield.equals("")) {
                if (activityLevelTagVal.equals(octivityLevelMasterData.levelFromId)) {
                    OrderDAO.insertOrUpdateOrder(order, true, mustreadfield, mustreadresetvalue);
                } else if (activityLevelTagVal.equals("-1")) {
                    if (octivityLevelMasterData.levelFromId == null) {
                        OrderDAO.insertOrUpdateOrder(order, true, mustreadfield, mustreadresetvalue);
                    }
                }
            }
        }
        if (registerComplete) {
            if (order != null) {
                OrderDAO.insertOrUpdateOrder(order, false);
            }
        }
        // Vejesedler and scanned-barcode updates run after the order store above. Their changes
        // are not part of that insertOrUpdateOrder call.
        BaseRegistrationFragment.updateOrderLinesByVejesedler(registrationRequest);

        String field = FLinkSettings.getBarcodeField(getBaseContext());
        BaseRegistrationFragment.updateOrderLinesByScanBarcode(octivityMasterData, registrationRequest, order, field);

        if (parameterDTO!= null) {
            if (TrapXUtils.IsTrapXSystem(getBaseContext())) {
                for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : octivityMasterData.additionalInfoList) {
                    if (octivityAdditionalInfoDTO.customActivity != null) {
                        if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXCleaning")) {
                            continue;
                        } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXCompartmentAllocation")) {
                            continue;
                        } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXExpectedArrival")) {
                            continue;
                        } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXVehicleTypes")) {
                            continue;
                        } else if (octivityAdditionalInfoDTO.customActivity.function_name.equalsIgnoreCase("TXLocationInfo")) {
                            continue;
                        }
                    }
                }
            }
        }
        // Jump values are saved before the controller performs the registration, so the next
        // level's screen can read them from SavedElements.
        saveJumpValue();
        octivitiesController.onOctivityPerform(this, octivityMasterData, octivityLevelMasterData, registrationRequest);
        boolean toasts=false;
        StringBuilder builder = new StringBuilder();


        // Post-registration actions per entry. Single picklists with textOnToast add a message,
        // where $$PICKLISTVALUE$$ is replaced by the chosen pickitem's value; messages are joined
        // without a separator. scan_goto drafts set a navigation request and are cleared.
        // showCodes opens the codes screen except on TRIPINFO, and textDataUpdate writes back to
        // the trip or stop.
        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
            RegistrationAdditionalInfoDTO draft = getRegistrationAdditionalInfo(octivityAdditionalInfo.id, false);

            if (octivityAdditionalInfo.picklistSingle != null)
                if (draft != null) {
                    if (!octivityAdditionalInfo.picklistSingle.textOnToast.isEmpty()) {
                        toasts=true;
                        String template = octivityAdditionalInfo.picklistSingle.textOnToast;
                        if (template.contains("$$PICKLISTVALUE$$")) {
                            String ss = PicklistDAO.getPickitemValue(octivityAdditionalInfo.picklistSingle.picklistId, draft.picklistSingle);
                            builder.append(template.replace("$$PICKLISTVALUE$$", ss));
                        } else builder.append(octivityAdditionalInfo.picklistSingle.textOnToast);
                    }
                }
            if (octivityAdditionalInfo.scanGotoOrder != null)
                if (octivityAdditionalInfo.scanGotoOrder.name.equals("scan_goto"))
                    if (draft != null && draft.scanGotoOrder != null) {
                        GotoOrder(draft, octivityAdditionalInfo.scanGotoOrder.fieldname);
                        draft.scanGotoOrder = null;
                    }

            if (octivityAdditionalInfo.showCodes != null)
                if (!octivityMasterData.extraFunction.equals("TRIPINFO"))
                    ShowCodes(octivityAdditionalInfo.showCodes.elements);


            ShowDocumentDTO dok = octivityAdditionalInfo.showDocument;
            ShowMediaDTO video = octivityAdditionalInfo.showVideo;

            if (octivityAdditionalInfo.textDataUpdate != null) {
                TextDataUpdate(octivityAdditionalInfo.textDataUpdate,draft);
            }
        }


        // Single picklists with repeatActivityAfterOK keep the screen open for another round,
        // optionally clearing every tab's data. Entries that do not repeat reset the stored
        // pickitem filter to "#". previousTag starts as the current tab, a repeating entry
        // replaces it with its entry id, and navigation is skipped when the current tab already
        // belongs to that entry.
        boolean _repeat = false;
        boolean _clearall = false;
        boolean _navigateDone=true;
        String previousTag = tabHost.getCurrentTabTag();
        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
            RegistrationAdditionalInfoDTO draft = getRegistrationAdditionalInfo(octivityAdditionalInfo.id,false);
            if (octivityAdditionalInfo.picklistSingle != null) {
                if (octivityAdditionalInfo.picklistSingle.repeatActivityAfterOK) {
                    previousTag = octivityAdditionalInfo.id;
                    if (tabHost.getCurrentTabTag().equals(_groupedTabSpecManager.getTagFromAdditionalInfoId(octivityAdditionalInfo.id)))
                        _navigateDone = false;
                    if (octivityAdditionalInfo.picklistSingle.clearAllActivityValuesAfterRepeat) {
                        for (int i = 0; i < _groupedTabSpecManager.getTabsAdded(); i++) {
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag(_groupedTabSpecManager.getTagFromIndex(i));
                            if (fragment != null && fragment instanceof TabBaseRegistrationFragment) {
                                ((TabBaseRegistrationFragment) fragment).cancelRegistrationData();
                            }
                        }
                        _clearall = true;
                    }
                    _repeat = true;
                } else {
                    Context context = getApplicationContext();
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                    settings.edit()
                            .putString(USED_PICKLIST_ID_PICKITEM_ID_FILTER,"#")
                            .commit();

                }
            }
        }
        if (_navigateDone) {
            tabHost.setCurrentTabByTag(previousTag);
        }

        if (toasts) {
            SingleToast.INSTANCE.show(this, builder.toString(), Toast.LENGTH_LONG);
        }

        // On repeat, the current tab's data is cleared and a fresh draft is created. When the new
        // draft has no list, it reuses the previous entries unless clear-all was requested, in
        // which case it starts empty. The screen stays open and the debounce is reset.
        if (_repeat) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragment!= null && fragment instanceof TabBaseRegistrationFragment) {
                TabBaseRegistrationFragment baseRegFrag = (TabBaseRegistrationFragment)fragment;
                if (baseRegFrag != null) {
                    baseRegFrag.cancelRegistrationData();
                }
            }

            List<RegistrationAdditionalInfoDTO> previousList = null;
            if (!_clearall)
                previousList = registrationRequest.additionalInfoList;
            registrationRequest = octivitiesController.createDraftRegistration(octivityMasterData);
            if (registrationRequest.additionalInfoList == null) {
                registrationRequest.additionalInfoList = new ArrayList<RegistrationAdditionalInfoDTO>();
                if (!_clearall)
                    registrationRequest.additionalInfoList = previousList;

            }
            resetClick();
        } else {
            // Saved jump values are dropped when the configuration uses jump ids, and then the
            // screen closes.
            deleteJumpValue();
            finish();
            Log.d(TAG, "finish");
        }
    }

    public boolean useConfirmOk(){
        // True when any entry's scan or zero-control block asks for confirmation on OK. The first
        // one found decides, and zeroControlFile is not checked.
        for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO : octivityMasterData.additionalInfoList) {
            if (octivityAdditionalInfoDTO.zeroControlMS != null) {
                if (octivityAdditionalInfoDTO.zeroControlMS.confirmOk) return true;
            }
            if (octivityAdditionalInfoDTO.zeroControlRegistration != null) {
                if (octivityAdditionalInfoDTO.zeroControlRegistration.confirmOk) return true;
            }
            if (octivityAdditionalInfoDTO.zeroControlAllOrdersInStop != null) {
                if (octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.confirmOk) return true;
            }
            if (octivityAdditionalInfoDTO.zeroControlAllOrdersInTrip != null) {
                if (octivityAdditionalInfoDTO.zeroControlAllOrdersInTrip.confirmOk) return true;
            }
            if (octivityAdditionalInfoDTO.zeroControl != null) {
                if (octivityAdditionalInfoDTO.zeroControl.confirmOk) return true;
            }
            if (octivityAdditionalInfoDTO.scanBarcodeList != null) {
                if (octivityAdditionalInfoDTO.scanBarcodeList.confirmOk) return true;
            }
            if (octivityAdditionalInfoDTO.scanBarcode != null) {
                if (octivityAdditionalInfoDTO.scanBarcode.confirmOk) return true;
            }
        }
        return false;
    }
    public boolean useConfirmcancel(){
        // Same idea for cancel. The simple scanBarcode block is not part of this list, unlike in
        // useConfirmOk.
        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
            if (octivityAdditionalInfo.zeroControlAllOrdersInStop != null) {
                if (octivityAdditionalInfo.zeroControlAllOrdersInStop.confirmCancel) return true;
            }
            if (octivityAdditionalInfo.zeroControlAllOrdersInTrip != null) {
                if (octivityAdditionalInfo.zeroControlAllOrdersInTrip.confirmCancel) return true;
            }
            if (octivityAdditionalInfo.zeroControl != null) {
                if (octivityAdditionalInfo.zeroControl.confirmCancel) return true;
            }
            if (octivityAdditionalInfo.zeroControlMS != null) {
                if (octivityAdditionalInfo.zeroControlMS.confirmCancel) return true;
            }
            if (octivityAdditionalInfo.zeroControlRegistration != null) {
                if (octivityAdditionalInfo.zeroControlRegistration.confirmCancel) return true;
            }
            if (octivityAdditionalInfo.scanBarcodeList != null) {
                if (octivityAdditionalInfo.scanBarcodeList.confirmCancel) return true;
            }
        }
        return false;
    }

    public void confirmOk(View activity_Layout){
        // The pressed view is re-enabled so the button works again if the user backs out.
        if (activity_Layout!=null)
            if (!activity_Layout.isEnabled())
                activity_Layout.setEnabled(true);

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(RegistrationTranslations.confirmOkTranslations.header());
        builder.setMessage(RegistrationTranslations.confirmOkTranslations.body());
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                clickDonemake(null);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                resetClick();
            }
        });
        // Outside touches do not close the dialog. Dismissal, including after OK, clears the click
        // debounce.
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetClick();
            }
        });
        alert.show();
    }
    public void confirmCancel() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(RegistrationTranslations.confirmCancelTranslations.header());
        builder.setMessage(RegistrationTranslations.confirmCancelTranslations.body());
        // OK clears every tab's data and the draft list, then closes the screen through the base
        // back handler.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cancelRegistrationRequest();
                onBackPressedSuper();
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                resetClick();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resetClick();
            }
        });
        alert.show();
    }

    public void clickDiscard(View activity_Layout) {
        // Without confirmation, discarding clears the data and leaves at once.
        if (useConfirmcancel()) {
            confirmCancel();
        } else {
            cancelRegistrationRequest();
            onBackPressedSuper();
        }
    }

    public void clickNext(View activity_Layout){

        long start = SystemClock.elapsedRealtime();

        // Moving on saves the same way as Done, including validation and the zero-control check,
        // and stays on the tab when either fails.
        if (jsonsave()) {
            publicsaveRegistrationRequest(false);
            return;
        }

        if (!publicsaveRegistrationRequest(true) || zeroControlWarning())
            return;
        // Advances one tab when the next index is below the number of master data entries, then
        // updates which buttons show.
        int count = octivityMasterData.additionalInfoList.size();
        int currentIndex = tabHost.getCurrentTab() + 1;
        if (currentIndex < count) {
            tabHost.setCurrentTab(currentIndex);
            setButtonsVisibility();
        }
        long milliseconds = SystemClock.elapsedRealtime() - start;
        Log.d(TAG, "clickNext: " + milliseconds);

    }

    public void GotoOrder(RegistrationAdditionalInfoDTO draft, String fieldName ) {
        // Looks the barcode up among stops first. The first two result elements must be zero or
        // more for a match, and a non-negative third element adds it to the navigation request.
        // With no stop match, the first element of the trip lookup is used instead. The request is
        // stored in FlinkApplication for the next screen; no match shows a short toast.
        if (draft.scanGotoOrder !=null) {
        String ss = draft.scanGotoOrder.barcode;
        boolean ok = false;
        if (ss != null) {
            final long[] match = StopDAO.FindBarcode(ss, fieldName);
            if (match[0] >= 0 && match[1] >= 0) {
                if (match[2] >= 0) FlinkApplication.setNavigateToRequest(new NavigateToRequest(match[0], match[1], match[2]));
                else FlinkApplication.setNavigateToRequest(new NavigateToRequest(match[0], match[1]));
                ok = true;
            }

            if (!ok) {
                long[] match2 = TripDAO.FindTrip(ss, fieldName);
                if (match2[0] >= 0) {
                    FlinkApplication.setNavigateToRequest(new NavigateToRequest(match2[0]));
                    ok = true;
                }
            }
        }

        if (!ok){
            SingleToast.INSTANCE.show(this, "ingen match", Toast.LENGTH_SHORT);
        }
        }
    }

    public void ShowCodes(List<ShowCodesElem> elements ) {
        // Codes are passed as numbered extras: CODE_SIZE, then CODE_NAME_i and CODE_NAME_SH_i for
        // each element. For example, two elements give CODE_NAME_0 and CODE_NAME_1. They are added
        // only when an order exists, and the stop must then be set as well.
        Intent intent = new Intent(this, ShowCodesActivity.class);
        if (order != null) {
            intent.putExtra(ORDER_ROW_ID, order.rowId);
            intent.putExtra(STOP_ROW_ID, stop.rowId);
            intent.putExtra("CODE_SIZE", elements.size());
            for (int i = 0; i < elements.size(); i++) {
                intent.putExtra("CODE_NAME_"+String.valueOf(i), elements.get(i).field_name);
                intent.putExtra("CODE_NAME_SH_"+String.valueOf(i), elements.get(i).show_field_name);
            }
        }
        startActivity(intent);
    }

    public void ShowDocument(ShowDocumentDTO docDTO ) {
        // The URL is the configured base, then the order's value for the configured field, then
        // the access token as a query parameter. For example, base "B/" and field value "42" give
        // "B/42?access_token=" followed by the token. Failures are only logged.
        String docPDF_URL = docDTO.url;
        String columnValue = GetOrderAddInfo(docDTO.field);
        docPDF_URL += columnValue;
        docPDF_URL += "?access_token=" + FLinkSettings.getAccessToken(this);

        try {
            loadDocInReader4(docPDF_URL);
        } catch (Throwable t) {
            Log.e(TAG, "ShowDocument " + t.getMessage(), t);
        }
    }

    void TextDataUpdate(TextDataUpdateMasterDataDTO dto,RegistrationAdditionalInfoDTO draft ) {
        // The draft's text, or an empty string, is written to the configured trip field and then
        // the stop field, and the cached trip and stop lists are cleared so they reload. The stop
        // cache is cleared only when the trip is also known.
        String value="";
        if (draft!=null && draft.textDataUpdate !=null) value= draft.textDataUpdate;
        if (dto.updateFieldTrip!=null && !dto.updateFieldTrip.isEmpty()) {
            String field=Utils.getFieldname_From_FieldValue(dto.updateFieldTrip);
            if (trip!=null) {
                TripDAO.setTripAddInfo_FieldValue(trip.rowId,field, value);
                GlobalElements globalElement = GlobalElements.getInstance();
                globalElement.clearAllTrips();
            }
        }
        if (dto.updateFieldStop!=null && !dto.updateFieldStop.isEmpty()) {
            String field=Utils.getFieldname_From_FieldValue(dto.updateFieldStop);
            if (stop!=null) {
                StopDAO.setStopAddInfo_FieldValue(stop.rowId, field, value);
                if (trip!=null) {
                    GlobalElements globalElement = GlobalElements.getInstance();
                    globalElement.clearArrayStopList(trip.rowId);
                }
            }
        }
        if (dto.updateFieldOrder!=null && !dto.updateFieldOrder.isEmpty()) {
            Utils.getFieldname_From_FieldValue(dto.updateFieldOrder);
        }
    }

    // Opens the pdf in Adobe Reader
    private void loadDocInReader1(String docPDF_URL) throws ActivityNotFoundException, Exception {
        // Prints and rethrows both exception kinds, so the caller decides what to do when the
        // package is missing.
        try {
            Intent i = new Intent();
            i.setPackage("com.adobe.reader");
            i.setDataAndType(Uri.parse(docPDF_URL), "application/pdf");
            startActivity(i);
        }catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
            throw e1;
        }catch (Exception e2) {
            e2.printStackTrace();
            throw e2;
        }
    }
    private void loadDocInReader2(String docPDF_URL) {
        Intent i = new Intent();
        i.setPackage("com.adobe.reader");
        i.setDataAndType(Uri.parse(docPDF_URL), "application/pdf");
        startActivity(i);
    }

    private void loadDocInReader3(String docPDF_URL) {
        // Starts the viewer only when the package manager resolves at least one activity for the
        // intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(docPDF_URL));
        intent.setType("application/pdf");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        if(resInfo.size()>0)
            startActivity(intent);
    }

    private void loadDocInReader4(String docPDF_URL) {
        // Used by ShowDocument. Any viewer that handles the URI may open it, and a failure such as
        // no handler is logged instead of thrown.
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(docPDF_URL));
            startActivity(intent);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString(),e);
        }
    }

    public String GetOrderAddInfo(String field_name){
        // Reads one order additional-info value for the current order. The field name is bound as
        // an argument, and the first row's value is returned, or an empty string when there is no
        // row. The cursor is closed in finally even when the query throws.
        final String[] projection = { "OrderAddInfo.field_name",
                "OrderAddInfo.field_value"};
        String selection = "OrderAddInfo.Orders_row_id" + " = " + order.rowId;
        selection += " AND ("
                + " OrderAddInfo.field_name = ? "
                + " )";
        final List<String> selectionArgs = new ArrayList<String>();
        selectionArgs.add(field_name);
        String[] selectionArgsArray = new String[selectionArgs.size()];
        selectionArgs.toArray(selectionArgsArray);

        String string="";
        String tables="Orders JOIN OrderAddInfo ON Orders._id = OrderAddInfo.Orders_row_id ";
        String orderBy = null;
        Cursor query = null;
        try {
            query = DatabaseUtils.query(
                    tables,
                    projection, selection,
                    selectionArgsArray, orderBy);
            if (query != null && query.moveToFirst()) {
                string = query.getString(query.getColumnIndex("field_value"));
            }
        } finally {
            DataBaseHelper.closeCursor(TAG, query);
        }
        return string;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause stores the draft without validation, so leaving the app keeps the user's
        // input.
        publicsaveRegistrationRequest(false);
        // The lock is released when the activity finishes. _lockReleased makes sure onPause and
        // onDestroy do not both release it.
        if (isFinishing()) {
            if (!ignoreUnBlockLock()) {
                if (!_lockReleased) {
                    FlinkApplication.getSynchronizationLock().release();
                    _lockReleased = true;
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isFinishing()) {
            if (!ignoreUnBlockLock()) {
                if (!_lockReleased) {
                    FlinkApplication.getSynchronizationLock().release();
                    _lockReleased = true;
                }
            }
        }
        // Clears the static debounce flag so the next instance does not start with clicks blocked.
        resetClick();
        Log.d(TAG, "destroy oneClick: false");
    }

    private void cancelRegistrationRequest() {
        // The current tab is cleared first and then every tab, the current one again included.
        // Finally the draft list itself is emptied.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment!= null && fragment instanceof TabBaseRegistrationFragment) {
            TabBaseRegistrationFragment baseRegFrag = (TabBaseRegistrationFragment)fragment;
            if (baseRegFrag != null) {
                baseRegFrag.cancelRegistrationData();
            }
        }
        for (int i = 0; i < _groupedTabSpecManager.getTabsAdded(); i++) {
            fragment = getSupportFragmentManager().findFragmentByTag(_groupedTabSpecManager.getTagFromIndex(i));
            if (fragment!= null && fragment instanceof TabBaseRegistrationFragment) {
                TabBaseRegistrationFragment baseRegFrag = (TabBaseRegistrationFragment)fragment;
                if (baseRegFrag != null) {
                    baseRegFrag.cancelRegistrationData();
                }
            }
        }
        registrationRequest.additionalInfoList.clear();
    }

    public boolean hasValidationErrorException(OctivityAdditionalInfoDTO octivityAdditionalInfo, RegistrationAdditionalInfoDTO draft) {
        // Returns true, which suppresses a validation error, only for a filtered single picklist
        // without a draft, whose link id is not "0", and whose filtered item list comes back
        // empty. A required picklist that offers nothing to choose then does not block Done.
        if(draft!=null) return false;
        if (octivityAdditionalInfo.picklistSingle != null) {
            if (octivityAdditionalInfo.picklistSingle.usingFilter) {
                String picklistLinkId = octivityAdditionalInfo.picklistSingle.picklistLinkId;
                if (picklistLinkId.equals("0")) return false;
                Context context = getApplicationContext();
                String picklist_id = PreferenceManager.getDefaultSharedPreferences(context).getString(USED_PICKLIST_ID_PICKITEM_ID_FILTER, "");
                String groupvalue =PreferenceManager.getDefaultSharedPreferences(context).getString("USED_PICKLIST_ID_PICKITEM_GRP_FILTER","");
                List<PickitemDTO> pickitems = PicklistDAO.getPicklistViaLink(picklistLinkId, groupvalue, picklist_id ,"");
                if (pickitems==null || pickitems.isEmpty()) return true;
            }
        }
        return false;
    }


    public String BarcodeCheckInStop_OrderId(String value) {
        // Returns the order id of the first order line on this stop whose content has the
        // configured barcode field equal to value, or null when no line matches or the stop has no
        // lines.
        String field_name = FLinkSettings.getBarcodeField(getBaseContext());
        List<OrderLineAndOrderDTO> list = getAllOrderLinesInAllOrdersOnStop();
        if (list != null) {
            for (OrderLineAndOrderDTO line : list) {
                if (line.content != null) {
                    if (line.content.containsKey(field_name))
                        if (line.content.get(field_name).equals(value)) {
                            return line.orderid;
                        }
                }
            }
        }
        return null;
    }



    public boolean publicsaveRegistrationRequest( boolean validate ){
        return saveRegistrationRequest(validate);
    }

    private boolean QRmustExist() {
        // True when some signature entry uses QR and its draft marks the signature as made by QR
        // code. Validation uses this to decide whether the QR text tab is required.
        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : getOctivityMasterData().additionalInfoList) {
            if (octivityAdditionalInfo.signature != null) {
                RegistrationAdditionalInfoDTO draft = getRegistrationAdditionalInfo(octivityAdditionalInfo.id, false);
                if (octivityAdditionalInfo.signature.useQR && draft!=null && draft.signatureReg !=null && draft.signatureReg.signature_qrcode) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkAndSetPhotoRequired() {
        // True when a draft reports the signature as not present and some photos entry is required
        // under SIGNATURE_NOTPRESENT.
        boolean signature_not_present=false;
        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
            RegistrationAdditionalInfoDTO draft = getRegistrationAdditionalInfo(octivityAdditionalInfo.id,false);
            if (draft!=null && draft.signatureReg !=null && draft.signatureReg.signature_not_present)
                signature_not_present=true;
        }

        if (signature_not_present)
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                if (octivityAdditionalInfo!=null && octivityAdditionalInfo.photos!=null && octivityAdditionalInfo.photos.requiredif!=null && octivityAdditionalInfo.photos.requiredif.equals("SIGNATURE_NOTPRESENT"))
                    return true;
            }
        return false;
    }

    private String valErrorString(String[] valERROR) {
        // Returns the first non-empty message, or an empty string; callers pass one-element
        // arrays.
        for (String ss:valERROR
        ) {
            if (!ss.equals("")) return ss;
        }
        return "";
    }

    private boolean saveRegistrationRequest(boolean validate) {
        // The visible tab writes its inputs into the draft first; other tabs are expected to have
        // saved when they were left.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment!= null && fragment instanceof TabBaseRegistrationFragment) {
            TabBaseRegistrationFragment baseRegFrag = (TabBaseRegistrationFragment)fragment;
            if (baseRegFrag != null) {
                baseRegFrag.saveRegistrationData();
            }
        }

        if (validate) {
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                RegistrationAdditionalInfoDTO draft = getRegistrationAdditionalInfo(octivityAdditionalInfo.id, false);
                if (draft!=null) {
                    // The stop's order id for a scanned barcode is stored on the scan and, when
                    // found, on the request.
                    if (draft.scanBarcode != null) {
                        String stop_orderId_from_barcode = BarcodeCheckInStop_OrderId(draft.scanBarcode.barcode);
                        draft.scanBarcode.orderId = stop_orderId_from_barcode;
                        if (stop_orderId_from_barcode != null)
                            registrationRequest.orderId = stop_orderId_from_barcode;
                    }
                }
                // Empty entries are removed before storing so they are not written. The store is
                // skipped for an empty no-store registration.
                removeEmptyRegistration(octivityAdditionalInfo, draft);
            }
        }
        if (octivityMasterData.noStoreRegistration) {
            if (registrationRequest.additionalInfoList != null)
                if (registrationRequest.additionalInfoList.size() != 0) {
                    RegistrationDAO.updateRegistration(registrationRequest);
                }
        } else RegistrationDAO.updateRegistration(registrationRequest);

        if (validate) {
            // Do validation
            boolean qr = QRmustExist();
            // Both flags depend on the signature drafts and decide whether the QR and photo tabs
            // count as required.
            boolean photosignaturebool = checkAndSetPhotoRequired();

            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                RegistrationAdditionalInfoDTO draft = getRegistrationAdditionalInfo(octivityAdditionalInfo.id,false);
                String[] valErrorString = new String[1];
                    valErrorString[0] = "";
                if (BaseRegistrationFragment.hasValidationError(getBaseContext(), octivityAdditionalInfo, draft, order, FLinkSettings.getParameterDTO(this), octivityMasterData.extraFunction, qr, stop, registrationRequest, octivityMasterData,_fromjump,photosignaturebool, valErrorString)) {
                    // The error counts unless this is an OL function with no draft on the "1"
                    // screen, without the photo-signature requirement, and the entry holds a
                    // signature, scan or text block. In that case the entry belongs to the other
                    // screen and is ignored.
                    if ((draft != null || (!octivityMasterData.extraFunction.equals("OL") && !octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") && !octivityMasterData.extraFunction.equals("OL_PICKUP_STOP")) ||
                            (octivityAdditionalInfo.signature == null && octivityAdditionalInfo.scanBarcode == null && octivityAdditionalInfo.textData == null) || (!OL_TAB_STRING.equals("1") || photosignaturebool))) {
                        String label = TranslationsDAO.getTranslationSpanned(octivityAdditionalInfo.tabLabel).toString();
                        // A QR text tab on the "0" screen of an OL function with no draft is not
                        // required unless a QR signature exists.
                        if (((!label.equals("QR-Kode") && !label.equals("QR Code")) || draft != null || (!octivityMasterData.extraFunction.equals("OL") && !octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") && !octivityMasterData.extraFunction.equals("OL_PICKUP_STOP"))) || ((octivityAdditionalInfo.textData == null || !OL_TAB_STRING.equals("0")) || qr))
                            if (((draft != null || (!octivityMasterData.extraFunction.equals("OL") && !octivityMasterData.extraFunction.equals("OL_LEVERING_STOP") && !octivityMasterData.extraFunction.equals("OL_PICKUP_STOP"))) || ((octivityAdditionalInfo.photos == null || !OL_TAB_STRING.equals("0")) || photosignaturebool)) && !hasValidationErrorException(octivityAdditionalInfo, draft)) {
                                getTabHost().setCurrentTabByTag(_groupedTabSpecManager.getTagFromAdditionalInfoId(octivityAdditionalInfo.id));
                                // The faulty tab is selected and its indicator made visible, even
                                // when hideTab had hidden it, so the user sees where input is
                                // missing.
                                getTabHost().getCurrentTabView().setVisibility(View.VISIBLE);

                                if (draft != null && draft.scanBarcode != null) {
                                    SingleToast.INSTANCE.show(this, ApiTranslations.errorBarcodeValue(this).toString(), Toast.LENGTH_LONG);
                                } else {
                                    if (octivityAdditionalInfo.signature != null && (draft == null || draft.signature == null)) {
                                        SingleToast.INSTANCE.show(this, ApiTranslations.errorSignature(this).toString(), Toast.LENGTH_LONG);
                                    } else {
                                        // After a jump start, the generic messages are suppressed,
                                        // but the save still fails.
                                        if (!_fromjump)
                                            if (!valErrorString(valErrorString).equals(""))
                                                SingleToast.INSTANCE.show(this, valErrorString[0], Toast.LENGTH_SHORT);
                                            else
                                                SingleToast.INSTANCE.show(this, ApiTranslations.errorRequiredValue(this).toString(), Toast.LENGTH_SHORT);
                                    }
                                }
                                resetClick();
                                return false;
                            }
                    }
                }
            }

            // Remove additional info without values.
            // -----------------------------------------------------------------------
            for (OctivityAdditionalInfoDTO octivityAdditionalInfo : octivityMasterData.additionalInfoList) {
                // Empty entries are removed again after validation so the stored request holds
                // only entries with values.
                RegistrationAdditionalInfoDTO draft = getRegistrationAdditionalInfo(octivityAdditionalInfo.id,false);
                removeEmptyRegistration(octivityAdditionalInfo, draft);
            }
        }

        // The arrival detector refreshes its state after each successful save.
        AutoArrivalManager.refreshState();

        return true;      // Done with success
    }

    private void removeEmptyRegistration(
            OctivityAdditionalInfoDTO octivityAdditionalInfo,
            RegistrationAdditionalInfoDTO draft
    ) {
        // Each block type that has no value removes the draft. Removing the same draft twice does
        // nothing the second time, since List.remove then finds nothing.
        if (draft == null) {
            return;
        }
        if (octivityAdditionalInfo.textData != null) {
            if (draft.textData != null) {
                int l = draft.textData.length();
            }
        }
        if (octivityAdditionalInfo.longNumber != null || octivityAdditionalInfo.doubleNumber != null) {
            if (draft.longNumber == null && draft.doubleNumber == null) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.datetimes != null) {
            if (draft.datetimes == null || draft.datetimes.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            } else
            for (int i=0; i< draft.datetimes.size(); i++) {
                // Entries flagged validationMoreThenPrevious must be strictly later than the one
                // before, or the whole draft is removed. For example, 10:00 followed by 09:30 with
                // the flag on the second entry removes it. Draft rows are paired with master
                // entries by position.
                DatetimeEntryMasterDataDTO entry = octivityAdditionalInfo.datetimes.entries.get(i);
                if (entry.validationMoreThenPrevious) {
                    DatetimeRegDTO dat = draft.datetimes.get(i);
                    if (i > 0) {
                        DatetimeRegDTO lastDat = draft.datetimes.get(i-1);
                        if (dat.datetime.compareTo(lastDat.datetime) <= 0) {
                            registrationRequest.additionalInfoList.remove(draft);
                            break;
                        }
                    }
                }
            }

        }
        if (octivityAdditionalInfo.timespans != null) {
            if ((draft.timespans == null || draft.timespans.isEmpty())) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.photos != null) {
            if ((draft.photos == null || draft.photos.isEmpty()))
                registrationRequest.additionalInfoList.remove(draft);
        }
        if (octivityAdditionalInfo.signature != null) {
            if (draft.signature != null) {
                draft.signature.isEmpty();
            }
        }
        if (octivityAdditionalInfo.picklistSingle != null) {
            if (draft.picklistSingle == null) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.picklistMulti != null) {
            if (draft.picklistMulti == null || draft.picklistMulti.isEmpty()) {
                // With vejesedler in use, an empty multi picklist is kept, and the method returns
                // before checking the remaining block types for this entry.
                if (FLinkSettings.getParameterDTO(this.getBaseContext()).usingVejesedler) {
                    return;
                }
                registrationRequest.additionalInfoList.remove(draft);
            }


        }
        if (octivityAdditionalInfo.picklistOneNumber != null) {
            // A single one-number row with neither number nor item is treated as empty and dropped
            // first, so the check below can remove the whole draft.
            if (draft.picklistOneNumber!=null && draft.picklistOneNumber.size()==1) {
            Picklist1NumRegDTO p=draft.picklistOneNumber.get(0);
                if (p.number==null && p.pickitemId ==null)
                    draft.picklistOneNumber.remove(p);

            }
            if (draft.picklistOneNumber == null || draft.picklistOneNumber.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.picklistTwoNumbers != null) {
            // Same for two numbers: a lone row is dropped when both numbers and the item are null.
            if (draft.picklistTwoNumbers!=null && draft.picklistTwoNumbers.size()==1) {
                Picklist2NumRegDTO p=draft.picklistTwoNumbers.get(0);
                if (p.number1==null && p.number2==null && p.pickitemId ==null)
                    draft.picklistTwoNumbers.remove(p);

            }
            if (draft.picklistTwoNumbers == null || draft.picklistTwoNumbers.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.picklistPicklist != null) {
            // A lone picklist-picklist row counts as empty when either of its two picks is
            // missing.
            if (draft.picklistPicklist != null && draft.picklistPicklist.size() ==1) {
                PicklistPicklistRegDTO p=draft.picklistPicklist.get(0);
                if (p.pickitemId ==null || p.pickitem2Id ==null)
                    draft.picklistPicklist.remove(p);

            }
            if (draft.picklistPicklist == null || draft.picklistPicklist.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.orderLines != null) {
        	if (draft.orderLines == null || draft.orderLines.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.scanBarcode != null) {
        	if (draft.scanBarcode == null || draft.scanBarcode.barcode == null || draft.scanBarcode.barcode.length()==0 ) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.zeroControl != null) {
        	if (draft.zeroControl == null || draft.zeroControl.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.zeroControlMS != null) {
        	if (draft.zeroControlMS == null || draft.zeroControlMS.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
    }

    private void removeAllRegistration(
            OctivityAdditionalInfoDTO octivityAdditionalInfo,
            RegistrationAdditionalInfoDTO draft
    ) {
        // Follows removeEmptyRegistration, but text entries are also removed when empty, and there
        // is no single-row cleanup or vejesedler exception.
        if (draft == null) {
            return;
        }
        if (octivityAdditionalInfo.textData != null) {
            if (draft.textData == null || draft.textData.length()==0) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.longNumber != null || octivityAdditionalInfo.doubleNumber != null) {
            if (draft.longNumber == null && draft.doubleNumber == null) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.datetimes != null) {
            if (draft.datetimes == null || draft.datetimes.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            } else
                for (int i=0; i< draft.datetimes.size(); i++) {
                    DatetimeEntryMasterDataDTO entry = octivityAdditionalInfo.datetimes.entries.get(i);
                    if (entry.validationMoreThenPrevious) {
                        DatetimeRegDTO dat = draft.datetimes.get(i);
                        if (i > 0) {
                            DatetimeRegDTO lastDat = draft.datetimes.get(i-1);
                            if (dat.datetime.compareTo(lastDat.datetime) <= 0) {
                                registrationRequest.additionalInfoList.remove(draft);
                                break;
                            }
                        }
                    }
                }
        }
        if (octivityAdditionalInfo.datetimes != null) {
            if ((draft.timespans == null || draft.timespans.isEmpty())) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.photos != null) {
            if ((draft.photos == null || draft.photos.isEmpty()))
                registrationRequest.additionalInfoList.remove(draft);
        }
        if (octivityAdditionalInfo.picklistSingle != null) {
            if (draft.picklistSingle == null) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.picklistMulti != null) {
            if (draft.picklistMulti == null || draft.picklistMulti.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.picklistOneNumber != null) {
            if (draft.picklistOneNumber == null || draft.picklistOneNumber.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.picklistTwoNumbers != null) {
            if (draft.picklistTwoNumbers == null || draft.picklistTwoNumbers.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.picklistPicklist != null) {
            if (draft.picklistPicklist == null || draft.picklistPicklist.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.orderLines != null) {
            if (draft.orderLines == null || draft.orderLines.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.scanBarcode != null) {
            if (draft.scanBarcode == null || draft.scanBarcode.barcode == null || draft.scanBarcode.barcode.length()==0 ) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.zeroControl != null) {
            if (draft.zeroControl == null || draft.zeroControl.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
        if (octivityAdditionalInfo.zeroControlMS != null) {
            if (draft.zeroControlMS == null || draft.zeroControlMS.isEmpty()) {
                registrationRequest.additionalInfoList.remove(draft);
            }
        }
    }


    @Override
    public RegistrationTripInfo GetTripInfo() {
        // Gives fragments the current trip, stop and order as one object.
        return new RegistrationTripInfo(trip, stop, order);
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        // While the soft keyboard is shown the OK/cancel bar is hidden so it does not sit above
        // the keyboard, unless keyboardLayoutStopChange keeps it visible.
        if (keyboardLayoutStopChange) {
            Log.d("KeyBoard", "buttonsBarLayout visible");
            aq.id(R.id.buttonsBarLayout).visible();
        } else {
            if (aq.id(R.id.buttonsBarLayout)!=null) {
                if (visible) {
                    Log.d("KeyBoard", "keyboard visible: ok/annuller gone ");
                    aq.id(R.id.buttonsBarLayout).gone();
                } else {
                    Log.d("KeyBoard", "keyboard invisible: ok/annuller visible ");
                    aq.id(R.id.buttonsBarLayout).visible();
                }
            }
        }
    }

    @Override
    public void OnDatetimesValidation(boolean errorExists) {
        // The datetimes fragment disables Done while its entries are invalid. The Next and jump
        // buttons are not affected.
        View doneButton = findViewById(R.id.btn_done);
        if (doneButton != null) {
            doneButton.setEnabled(! errorExists);
        }
    }

    @Override
    public BaseGroupedTabSpec getTabSpec(String tag) {
        return _groupedTabSpecManager.findByTag(tag);
    }

    @Override
    public TabFragmentManager getTabFragmentManager() {
        return _tabFragmentManager;
    }

    @Override
    public void onProgressDialogTaskFinished(int progressDialogId) {

    }

    /**
     * Drawer clicks are handled by the shared drawer utility.
     */
    @Override
    public void onDrawerLayoutListItemClick( int position, DrawerListItem item) {
        DrawerLayoutUtil.OnListItemClick(this, position, item);
    }

    private CharSequence getTabLabel(OctivityAdditionalInfoDTO octivityAdditionalInfoDTO){
        // When the item handler supplies a tab text, that text is used for every tab of the
        // activity. Otherwise each tab shows its own translated label.
        OctivitiesItemHandlerInterface octivitiesItemHandlerInterface = OctivitiesItemHandlerFactory.getOctivitiesItemHandler(
                this,
                octivityMasterData,
                trip,
                stop,
                order
        );
        if (octivitiesItemHandlerInterface != null && octivitiesItemHandlerInterface.getActivityTabText() != null) {
            return octivitiesItemHandlerInterface.getActivityTabText();
        } else {
            return TranslationsDAO.getTranslationSpanned(octivityAdditionalInfoDTO.tabLabel);
        }
    }

    private void setSoftInputMode(){
        // Grid tabs need the window to pan rather than resize when the keyboard opens.
        boolean hasgrid = false;
        for (OctivityAdditionalInfoDTO octivityAdditionalInfo : getOctivityMasterData().additionalInfoList) {
            if (octivityAdditionalInfo.grid != null) {
                hasgrid = true;
            }
        }
        if (hasgrid) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    void setButtonJumpVisibility() {
        // The jump button shows only when jumpToLevel is non-empty, with the configured text when
        // one is set. It is hidden otherwise.
        if (octivityMasterData.jumpToLevel != null)
            if (!octivityMasterData.jumpToLevel.isEmpty()) {
                aq.id(R.id.btn_jump).visible();
                if (octivityMasterData.jumpButtonTekst != null)
                    aq.id(R.id.btn_jump).text(octivityMasterData.jumpButtonTekst );
                return;
            }
        aq.id(R.id.btn_jump).gone();
    }

    void saveJumpValue(){
        // Only a jump copies values. For each master entry with a matching draft and copyIfJump,
        // the long, double or text value is stored in SavedElements under the entry id, checked in
        // that order.
        if (!_jump)return;

        for (OctivityAdditionalInfoDTO octivityAdditionalInfoDTO:octivityMasterData.additionalInfoList) {
            for (RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO:registrationRequest.additionalInfoList) {
                if (octivityAdditionalInfoDTO.id.equals(registrationAdditionalInfoDTO.id)) {
                    if (octivityAdditionalInfoDTO.longNumber != null) {
                        if (octivityAdditionalInfoDTO.longNumber.copyIfJump) {
                            Long value = registrationAdditionalInfoDTO.longNumber.longValue();
                            SavedElements.getInstance().addElement(octivityAdditionalInfoDTO.id, value);
                        }
                    }else if (octivityAdditionalInfoDTO.doubleNumber != null) {
                        if (octivityAdditionalInfoDTO.doubleNumber.copyIfJump) {
                            Double value = registrationAdditionalInfoDTO.doubleNumber.doubleValue();
                            SavedElements.getInstance().addElement(octivityAdditionalInfoDTO.id,value);
                        }
                    }else if (octivityAdditionalInfoDTO.textData != null) {
                        if (octivityAdditionalInfoDTO.textData.copyIfJump) {
                            String value = registrationAdditionalInfoDTO.textData;
                            SavedElements.getInstance().addElement(octivityAdditionalInfoDTO.id ,value);
                        }
                    }
                }
            }
        }
    }

    void deleteJumpValue(){
        // Any entry with a non-empty jumpId clears the whole SavedElements store, not just its own
        // value.
        for (OctivityAdditionalInfoDTO ad:octivityMasterData.additionalInfoList) {
            if (ad.longNumber != null) {
                if (!ad.longNumber.jumpId.isEmpty()) {
                    SavedElements.getInstance().deleteElements();
                }
            }else if (ad.doubleNumber != null) {
                if (!ad.doubleNumber.jumpId.isEmpty()) {
                    SavedElements.getInstance().deleteElements();
                }
            }else if (ad.textData != null) {
                if (!ad.textData.jumpId.isEmpty()) {
                    SavedElements.getInstance().deleteElements();
                }
            }
        }
    }


    /**
     * Enum singleton that cancels the previous toast before showing a new one, so quick messages
     * replace each other instead of queueing.
     */
    public enum SingleToast {
        INSTANCE;

        private Toast currentToast;

        public void show(Context context, String message, int duration) {
            if (this.currentToast != null) {
                this.currentToast.cancel();
            }

            this.currentToast = Toast.makeText(context, message, duration);
            this.currentToast.show();
        }
    }

    /**
     * Runnable that keeps the start parameters until RegistrationStarterActivity runs it.
     */
    public static class RegistrationStarter implements Runnable {
        private Context _context;
        OctivityMasterDataDTO _octivityMasterData;
        OctivityLevelMasterDataDTO _octivityLevelMasterData;
        Trip _trip;
        Stop _stop;
        Order _order;
        int _intentFlags;

        public RegistrationStarter(Context context, OctivityMasterDataDTO octivityMasterData, OctivityLevelMasterDataDTO octivityLevelMasterData, Trip trip, Stop stop, Order order, int intentFlags) {
            _context = context;
            _octivityMasterData = octivityMasterData;
            _octivityLevelMasterData = octivityLevelMasterData;
            _trip = trip;
            _stop = stop;
            _order = order;
            _intentFlags = intentFlags;
        }

        @Override
        public void run() {
            // Writes the extras that onCreate reads back. The trip, stop and order ids are added
            // only when those objects exist, OL_TAB is fixed to "0", and flags are added only when
            // non-zero.
            Intent intent = new Intent(_context, RegistrationActivity.class);
            intent.putExtra(OCTIVITY_MASTERDATA_ROW_ID, _octivityMasterData.rowId);
            intent.putExtra(OCTIVITY_LEVEL_MASTERDATA, ApiConstants.GSON.toJson(_octivityLevelMasterData));
            if (_trip != null) {
                intent.putExtra(TRIP_ROW_ID, _trip.rowId);
            }
            if (_stop != null) {
                intent.putExtra(STOP_ROW_ID, _stop.rowId);
            }
            if (_order != null) {
                intent.putExtra(ORDER_ROW_ID, _order.rowId);
            }
            intent.putExtra(OL_TAB, "0");
            if (_intentFlags != 0) {
                intent.addFlags(_intentFlags);
            }
            _context.startActivity(intent);
        }
    }

}
