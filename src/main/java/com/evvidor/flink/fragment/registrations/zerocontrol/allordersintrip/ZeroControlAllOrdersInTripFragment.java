/*
 * Shows a RecyclerView list of registration rows for the order lines of every order on the current
 * trip. Each row can be registered by camera scan, hardware scanner, manual entry or picklist
 * choice, and the trip's partial-load state is kept in shared preferences. restoreRegistrationData
 * rebuilds the rows as ZeroControlAllOrdersInTripRegDTO objects from the trip's order lines,
 * copies back saved values, filters them against a checklist parsed from a JSON preference, and
 * mirrors them into the element list the adapter draws. User actions go through
 * ZeroControlAllOrdersInTripController, which calls back into the inner datasource/UI class for
 * dialogs, toasts and data access. Saving, closing and the done-button state depend on whether
 * every row's number equals 1.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.adapter.zerocontrolallordersintripadapter.ZeroControlAllOrdersInTripAdapter;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.DataLoadDTO;
import com.evvidor.flink.api.dto.DataSaveDTO;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PicklistDTO;
import com.evvidor.flink.api.dto.RegisterAsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlAllOrdersInTripMasterData;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInTripRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.progress.ProgressDialogInterface;
import com.evvidor.flink.progress.task.JsonLoadProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.Barcode.BarcodeScanner;
import com.evvidor.flink.utils.Barcode.IntfScannerHardware;
import com.evvidor.flink.utils.BarcodeUtil;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.ModtageScan;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This fragment shows a list with numbers for all control codes of all orders in the trip that have been scanned or
 * manually entered. <br/>
 * <p>
 * The barcode used in the list is taken from the "barcodeField" of the activity extra info; when it is empty,
 * the barcode field in the settings is used.
 * <p>
 * Other options in the activity extra info are "header", "removeIfCompleted" and "usePartialLoaded".
 *
 * @see IntfScannerHardware
 */
public class ZeroControlAllOrdersInTripFragment extends BaseRegistrationFragment implements IntfScannerHardware, UpdateAllCodesCallback {

    private static final String TAG = "ZeroControlFragment";

    /**
     * Prefix of every element tag. A full tag is this prefix + orderid + "_" + orderlineid + "_" +
     * barcode, built the same way in restoreRegistrationData, getOrderLine and clearBarcodes, so
     * lookups by tag find the element created for a row.
     */
    private static final String TAG_ZERO_CONTROL_PREFIX_ = "TAG_ZERO_CONTROL_PREFIX_";

    /**
     * Intent extra keys read from the picklist result in onActivityResult; the caller id extra
     * arrives as a string and is parsed to a list position.
     */
    private static final String PICKLIST_SINGLE_VALUE = "PICKLIST_SINGLE_VALUE";

    private static final String PICKLIST_SINGLE_PICKITEMKEYID = "PICKLIST_SINGLE_PICKITEMKEYID";

    private static final String PICKLIST_SINGLE_CLOSEALL = "PICKLIST_SINGLE_CLOSEALL";

    private static final String PICKLIST_SINGLE_CALLER_ID = "PICKLIST_SINGLE_CALLER_ID";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onActivityCreated, so the
     * continue-scanning mode and the scroll target survive recreation.
     */
    private static final String IS_CONTINUE_SCANNING_EXTRA = "IS_CONTINUE_SCANNING_EXTRA";

    private static final String LAST_SCANNED_BARCODE = "LAST_SCANNED_BARCODE";

    /**
     * Request code that onActivityResult compares against to tell a picklist result apart from a
     * ZXing scan result; any other request code goes to the ZXing parser.
     */
    private static final int REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM = 604;

    /**
     * Database for zerocontrol elements.
     */
    private ZeroControlAllOrdersInTripElements _zeroControlElements;

    /**
     * Controller that decides what a scanned or entered barcode does; created in onCreateView, so
     * it exists before onActivityCreated restores its continue-scanning flag.
     */
    private ZeroControlAllOrdersInTripController zeroControllController;

    /**
     * UI and Datasource directives for controller.
     */
    private ZeroControlAllOrdersInTripDatasourceAndUI zeroControllDatasourceAndUI;

    /**
     * Adapter bound to the same _zeroControlElements instance created in onCreate; it must be
     * notified after that list changes in place.
     */
    private ZeroControlAllOrdersInTripAdapter _zeroControlElementsAdapter;

    //Protection gateway against double-click.
    private ISingleClickGateway _singleClickGateway;

    /**
     * Hardware barcode scanner, if a working one was found.
     */
    BarcodeScanner m_Barcode = null;

    /**
     * A single Toast reused by both toast methods of the inner class, so each new message replaces
     * the text of the current toast instead of creating another one.
     */
    public Toast internalToast;

    /**
     * Last scanned/or manually entered barcode. This is used for restoring scroll state.
     */
    public String lastScannedBarcode;

    private Handler handler;

    /**
     * Set to true when the load started in onCreate finishes; loadSpecialData reads the stored
     * JSON only while this is true and then resets it, so the preference is parsed once per
     * finished load.
     */
    public boolean loadcheckbox = false;

    private AQuery aq;

    /**
     * Starts true and is replaced by the master data value in onActivityCreated; when true, rows
     * that isCompleted accepts are left out of the list and the clear button is hidden.
     */
    boolean _remove_if_completed = true;
    /**
     * Starts true, so onCreate starts the partial-load request before onActivityCreated can
     * replace it with the master data value. It gates loading and saving of the partial state and
     * the done-button update.
     */
    boolean _use_partial_loaded = true;
    /**
     * Order line type passed to getAllOrderLinesInAllOrdersOnTrip; stays empty when the master
     * data gives no type, or gives "0" as the added type.
     */
    String _select_orderline_type = "";

    /**
     * Pending "apply to all" picklist update. It is stored by a picklist result, started in
     * onResume, and cleared in onComplete once the background work is done.
     */
    private boolean _runUpdateAllCodes = false;
    private String _updateAllCodesPicklistValue = "";
    private String _updateAllCodesPicklistKeyid = "";

    /**
     * Entries parsed from the stored partial-load JSON, kept only when they belong to this trip.
     * It is null until loadSpecialData accepts data, and filterList does nothing while it is null.
     */
    List<ModtageScan.DataSave> _checklist;

    /**
     * Trailer id used as uniqueid1 of both the load and the save request; it is filled only when
     * the parameters enable useTrailer1, otherwise it stays empty.
     */
    String _trailer_id = "";

    /**
     * Identity of the current trip, built in onActivityCreated. loadSpecialData compares its trip
     * id and date with the stored data, and createAndSendJsonData overwrites its activated flag
     * before serialising it as the first token.
     */
    ModtageScan.TripIdent _tri;
    String _tripident;

    /**
     * False while the load started in onCreate is running, so restoreRegistrationData returns at
     * once until the load task finishes and sets it back to true.
     */
    private boolean _restoreRegistrationData = true;

    /**
     * Getter for zerocontrol gateway protection
     *
     * @return ZeroControl gateway protection.
     */
    private ISingleClickGateway getSingleClickGateway() {
        return _singleClickGateway;
    }

    public void UpdateLoaded() {
    }

    /**
     * Starts the partial-load request as soon as the fragment is created, before any view exists.
     * The list is then restored from the load task's finish callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();

        //Create search list
        _zeroControlElements = new ZeroControlAllOrdersInTripElements();

        this._singleClickGateway = new SingleClickGateway();
        // The field still holds its initial true here, because onActivityCreated replaces it from
        // master data only later.
        if (_use_partial_loaded) {
            _restoreRegistrationData = false;
            ParametersDTO p = FLinkSettings.getParameterDTO(getActivity());
            if (p != null && p.useTrailer1) {
                _trailer_id = FLinkSettings.getTrailer1(getActivity());
            }
            // Request keyed by the trailer id and "5"; createAndSendJsonData writes its
            // DataSaveDTO with the same two keys.
            DataLoadDTO dto = new DataLoadDTO();
            dto.uniqueid1 = _trailer_id;
            dto.uniqueid2 = "5";

            try {
                // Every dialog callback is empty, so no progress UI appears. Only the finish
                // callback matters: it re-enables restoring, lets loadSpecialData read the
                // preference once, and rebuilds the list. The result code is ignored, so the list
                // is rebuilt after a failed load as well.
                JsonLoadProgressTask irwetask = new JsonLoadProgressTask(getActivity(), new ProgressDialogInterface() {
                    @Override
                    public void showProgressDialog(CharSequence title, CharSequence message) {

                    }

                    @Override
                    public void hideProgressDialog() {

                    }

                    @Override
                    public void showAlertDialog(CharSequence title, CharSequence message) {

                    }

                    @Override
                    public void onProgressDialogTaskFinished(int result) {
                        _restoreRegistrationData = true;
                        loadcheckbox = true;
                        restoreRegistrationData();
                    }
                }, dto, null);
                // If creating or starting the task throws, the exception is swallowed and
                // _restoreRegistrationData stays false, so restoreRegistrationData keeps returning
                // early.
                irwetask.execute();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Inflates the list layout, binds the adapter to the shared element list, and creates the
     * controller with its datasource/UI and the current parameters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_reg_zero_control_recycler, container, false);

        aq = new AQuery(getActivity(), rootView);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.zero_control_item_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        _zeroControlElementsAdapter = new ZeroControlAllOrdersInTripAdapter(this, _zeroControlElements);
        recyclerView.setAdapter(_zeroControlElementsAdapter);

        //Create instances of controller and datasource/UI.
        this.zeroControllDatasourceAndUI = new InnerZeroControllDatasourceAndUI();
        ParametersDTO parameters = FLinkSettings.getParameterDTO(getActivity());
        this.zeroControllController = new ZeroControlAllOrdersInTripController(this.zeroControllDatasourceAndUI, parameters);

        ((RegistrationActivity) getActivity()).keyboardLayoutStopChange = true;


        return rootView;
    }

    /**
     * Releases the hardware scanner with the view and resets the keyboard flag set in
     * onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (m_Barcode != null) {
            m_Barcode.DoDestroy();
            m_Barcode = null;
        }
        ((RegistrationActivity) getActivity()).keyboardLayoutStopChange = false;
    }

    /**
     * Saves the continue-scanning mode only once the controller exists, and the last barcode only
     * when one was set; onActivityCreated checks for each key before reading it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (zeroControllController != null) {
            outState.putBoolean(IS_CONTINUE_SCANNING_EXTRA, zeroControllController.isContinueScanning());
        }
        if (lastScannedBarcode != null) {
            outState.putString(LAST_SCANNED_BARCODE, lastScannedBarcode);
        }
    }

    /**
     * Runs after onCreateView, so the controller and the AQuery wrapper exist. It restores saved
     * state, fills the header and buttons, reads the zero control options, builds the trip
     * identity and looks for a hardware scanner.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(IS_CONTINUE_SCANNING_EXTRA)) {
                zeroControllController.setContinueScanning(savedInstanceState.getBoolean(IS_CONTINUE_SCANNING_EXTRA));
            }
            if (savedInstanceState.containsKey(LAST_SCANNED_BARCODE)) {
                lastScannedBarcode = savedInstanceState.getString(LAST_SCANNED_BARCODE);
            }
        }

        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        // The header is shown only when the master data defines one; its template is resolved
        // against the trip, stop and order additional info.
        if (octivityAdditionalInfo.zeroControlAllOrdersInTrip != null
                && octivityAdditionalInfo.zeroControlAllOrdersInTrip.header != null) {
            aq.id(R.id.zeroControlHeaderTextView).visible();
            Spanned header = TemplateEngine.translateAndResolve(octivityAdditionalInfo.zeroControlAllOrdersInTrip.header,
                    getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo());
            aq.id(R.id.zeroControlHeaderTextView).text(header);
        } else {
            aq.id(R.id.zeroControlHeaderTextView).gone();
        }

        aq.id(R.id.zeroControlScanButton).text(RegistrationTranslations.ZeroControlTabTranslations.scanButton());
        aq.id(R.id.zeroControlManualButton).text(RegistrationTranslations.ZeroControlTabTranslations.manualButton());
        aq.id(R.id.zeroControlClearButton).text(RegistrationTranslations.ZeroControlTabTranslations.clearButton());

        // All three buttons share one listener behind the single-click gateway, which dispatches
        // on the view id; any other id is only logged.
        getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.zeroControlClearButton) {
                    clickClearButton(view);
                } else if (id == R.id.zeroControlManualButton) {
                    clickManualButton(view);
                } else if (id == R.id.zeroControlScanButton) {
                    clickScanButton(view);
                } else {
                    Log.d(TAG, "onClick - Unhandled id: " + id);
                }
            }
        });
        aq.id(R.id.zeroControlScanButton).clicked(getSingleClickGateway());
        aq.id(R.id.zeroControlManualButton).clicked(getSingleClickGateway());
        aq.id(R.id.zeroControlClearButton).clicked(getSingleClickGateway());

        // Without zero control master data, the buttons stay visible and the three flags keep
        // their previous values.
        if (octivityAdditionalInfo.zeroControlAllOrdersInTrip != null) {
            if (octivityAdditionalInfo.zeroControlAllOrdersInTrip.hideButtonScan) {
                aq.id(R.id.zeroControlScanButton).gone();
            }
            if (octivityAdditionalInfo.zeroControlAllOrdersInTrip.hideButtonManual) {
                aq.id(R.id.zeroControlManualButton).gone();
            }
            _remove_if_completed = octivityAdditionalInfo.zeroControlAllOrdersInTrip.removeIfCompleted;
            if (_remove_if_completed) {
                aq.id(R.id.zeroControlClearButton).gone();
            }
            // Falls back to addedOrderLineType when orderlineType is null or empty. For example,
            // null with an added type of "0" gives "", and null with "3" gives "3".
            String orderlineType = octivityAdditionalInfo.zeroControlAllOrdersInTrip.orderlineType;
            _select_orderline_type = orderlineType;
            if (orderlineType == null || orderlineType.isEmpty()) {
                _select_orderline_type = octivityAdditionalInfo.zeroControlAllOrdersInTrip.addedOrderLineType;
                if (_select_orderline_type.equals("0")) {
                    _select_orderline_type = "";
                }
            }
            // This runs after onCreate has already started the load, so a false value here does
            // not stop that load; it only turns off the later load, save and done-button steps.
            _use_partial_loaded = octivityAdditionalInfo.zeroControlAllOrdersInTrip.usePartialLoaded;
        }

        RegistrationActivity activity = (RegistrationActivity) getActivity();
        activity.getOctivityMasterDataDTO();
        // The trip identity combines the trip id and the "__PlannedDateTime" additional-info
        // value, with "0" as the initial activated flag.
        String plannedDateTime = (String) activity.trip.getAdditionalInfo().get("__PlannedDateTime");
        ModtageScan.TripIdent tripIdent = new ModtageScan.TripIdent(activity.trip.tripId, plannedDateTime, "0");
        _tripident = tripIdent.toData();
        _tri = tripIdent;

        // Initialise may throw any Throwable; it is caught so that camera and manual entry still
        // work, and m_Barcode then stays null.
        try {
            m_Barcode = BarcodeScanner.Initialise(getActivity(), this, getView());
            if (m_Barcode != null) {
                Log.e("HH", "Found a working scanner");
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Re-enables the hardware scanner. A picklist result sets the pending bulk update in
     * onActivityResult, which runs before the fragment resumes, so the update starts here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (m_Barcode != null) {
            m_Barcode.EnableScanner();
        }
        if (_runUpdateAllCodes) {
            runInBackgroundUpdateAllCodes(this, _updateAllCodesPicklistValue, _updateAllCodesPicklistKeyid);
        }
    }

    /**
     * Disables the hardware scanner while the fragment is not in front; onResume enables it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (m_Barcode != null) {
            m_Barcode.DisableScanner();
        }
    }

    /**
     * Rebuilds the visible list from current data. The steps are: load the stored checklist,
     * rebuild and merge the rows, copy the rows the list should show into the element list, notify
     * the adapter, scroll, and update the done button.
     */
    @Override
    public void restoreRegistrationData() {

        if (!_restoreRegistrationData)
            return;

        long d = System.currentTimeMillis();

        Log.d("TIMEUSEZ", "--#restore: " + String.valueOf(System.currentTimeMillis() - d));

        try {
            Log.d("ZERO", "ZeroControl-restoreRegistrationData       start");

            // Runs first so that _checklist is current before the rows are filtered in the
            // following calls.
            loadSpecialData();

            RegistrationAdditionalInfoDTO additionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
            // Replaces the additional-info list with rows rebuilt from the trip's order lines,
            // with saved values copied over and the checklist filter applied.
            updateFromSavedRegistrationAdditionalInfo(additionalInfoDTO);

            if (additionalInfoDTO.zeroControlAllOrdersInTrip != null) {
                //Clear data and recreate from ordinance additional info object.
                _zeroControlElements.removeAll();

                //Recreate view model list from Additional info list.
                for (int i = 0; i < additionalInfoDTO.zeroControlAllOrdersInTrip.size(); i++) {
                    ZeroControlAllOrdersInTripRegDTO controlDTO = additionalInfoDTO.zeroControlAllOrdersInTrip.get(i);

                    // Same tag format as getOrderLine and clearBarcodes use for lookup.
                    String tag = TAG_ZERO_CONTROL_PREFIX_ + controlDTO.orderid + "_" + controlDTO.orderlineid + "_" + controlDTO.barcode;

                    // The element index is the row's position in the full additional-info list,
                    // not its position on screen. getOrderLine(regOC) and
                    // getZeroControlReg(position) therefore still reach the right row when
                    // completed rows are skipped.
                    ZeroControlAllOrdersInTripElement element = new ZeroControlAllOrdersInTripElement(tag,
                            i);
                    // Every row is shown unless completed rows are hidden. For example, with a
                    // prefill of 4, 1 already scanned and a number of 3, isCompleted is true and
                    // the row is skipped.
                    boolean astring = true;
                    if (_remove_if_completed) {
                        astring = !isCompleted(controlDTO);
                    }
                    if (astring) {

                        _zeroControlElements.add(element);

                        Log.d("ZERO", "ZeroControl - New fregment added " + tag);

                    }
                }
                //Force the adapter to update the data.
                _zeroControlElementsAdapter.notifyDataSetChanged();
            }

            scrollToLastScanned();
            setDoneButton();

        } finally {
            Log.d("ZERO", "ZeroControl-restoreRegistrationData  - end");
        }
        Log.d("TIMEUSEZ", "--#restore: " + String.valueOf(System.currentTimeMillis() - d));

    }

    /**
     * Done state 1 when any row's number differs from 1, state 2 when every row equals 1 or there
     * are no rows.
     */
    public void setDoneButton() {
        if (notAllChecked())
            setDoneButton(1);
        else
            setDoneButton(2);
    }

    /**
     * Forwarded to the activity only in partial-load mode and while the fragment is attached.
     */
    public void setDoneButton(int state) {
        RegistrationActivity ra = (RegistrationActivity) getActivity();

        if (_use_partial_loaded && ra != null) {
            ra.setDoneButton(state);
        }
    }

    @Override
    public void cancelRegistrationData() {
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {

        UpdateLoaded();

        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    /**
     * Store the partial load state of the trip in the shared preferences.
     *
     * @param activated "1" when all items are checked, otherwise "0".
     */
    public void createAndSendJsonData(String activated) {
        // When a checklist is loaded, saveList is that same list object, not a copy, so the
        // removals and additions below also change _checklist.
        List<ModtageScan.DataSave> saveList = new ArrayList<>();
        if (_checklist != null) {
            saveList = _checklist;
        }
        // Walks backwards so that removing an element does not skip the next one. Entries whose
        // _sendtolia is "0" are dropped, and entries with any other value are kept as they are.
        for (int i = saveList.size() - 1; i >= 0; i--) {
            if ("0".equals(saveList.get(i)._sendtolia)) {
                saveList.remove(i);
            }
        }

        RegistrationAdditionalInfoDTO regInfo = getOrCreateRegistrationAdditionalInfo();
        // Adds an entry only for rows whose number is exactly 1.0, each carrying the given
        // activated flag and the row's picklist key and value.
        for (int i = 0; i < regInfo.zeroControlAllOrdersInTrip.size(); i++) {
            ZeroControlAllOrdersInTripRegDTO dto = regInfo.zeroControlAllOrdersInTrip.get(i);
            if (dto.number == 1.0) {
                ModtageScan.DataSave ds = new ModtageScan.DataSave(dto.orderid, dto.orderlineid, activated);
                ds._picklist_keyid = dto.picklist_keyid;
                ds._picklist_value = dto.picklist_value;
                saveList.add(ds);
            }
        }

        // Rereads the trailer id so that the save uses the same key as the load in onCreate.
        ParametersDTO p = FLinkSettings.getParameterDTO(getActivity());
        if (p != null && p.useTrailer1) {
            _trailer_id = FLinkSettings.getTrailer1(getActivity());
        }
        DataSaveDTO saveDTO = new DataSaveDTO();
        saveDTO.uniqueid1 = _trailer_id;
        saveDTO.uniqueid2 = "5";

        // Builds the trip token followed by each entry, each ending in the delimiter. With two
        // entries the string is trip + d + e1 + d + e2 + d, and loadSpecialData relies on the trip
        // token coming first.
        _tri._aktivated = activated;
        String data = _tri.toData() + ModtageScan._delimiter;
        for (ModtageScan.DataSave ds : saveList) {
            data = data + ds.toData() + ModtageScan._delimiter;
        }
        saveDTO.data = data;

        // Each preference is written in its own edit and committed synchronously. The JSON
        // replaces the value that loadSpecialData reads, and the boolean flag is set to true.
        String json = ApiConstants.GSON.toJson(saveDTO);
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("TRIP_PARTIAL_LOAD_JSON", json)
                .commit();
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("TRIP_PARTIAL_SAVE_JSON", true)
                .commit();
    }

    @Override
    public int saveSpecialData() {
        if (_use_partial_loaded) {
            if (notAllChecked()) {
                createAndSendJsonData("0");
                return 1;
            }
            createAndSendJsonData("0");
        }
        return 0;
    }

    @Override
    public int loadSpecialData() {
        String tripData = "";
        if (_use_partial_loaded) {
            // Nothing is read until the load task has finished and set loadcheckbox.
            if (!loadcheckbox) {
                return 0;
            }
            try {
                String json = PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getString("TRIP_PARTIAL_LOAD_JSON", "");
                // An empty preference makes Gson return null, so the next line throws. The catch
                // below then leaves _checklist unchanged.
                DataSaveDTO saveDTO = ApiConstants.GSON.fromJson(json, DataSaveDTO.class);
                // StringTokenizer treats each character of the delimiter as a separator and skips
                // empty tokens, so the trailing delimiter written by createAndSendJsonData yields
                // no empty entry.
                StringTokenizer tokenizer = new StringTokenizer(saveDTO.data, ModtageScan._delimiter);
                //The first token identifies the trip, the rest are the saved items.
                boolean first = true;
                List<ModtageScan.DataSave> loadedList = new ArrayList<>();
                while (tokenizer.hasMoreTokens()) {
                    if (first) {
                        tripData = tokenizer.nextToken();
                        first = false;
                        continue;
                    }
                    String itemData = tokenizer.nextToken();
                    ModtageScan.DataSave ds = new ModtageScan.DataSave();
                    ds.fromData(itemData);
                    loadedList.add(ds);
                }
                ModtageScan.TripIdent tripIdent = new ModtageScan.TripIdent();
                tripIdent.fromData(tripData);
                // Data saved for another trip id or planned date is ignored and _checklist keeps
                // its old value.
                if (tripIdent._tripid.equals(_tri._tripid) && tripIdent._date.equals(_tri._date)) {
                    _checklist = loadedList;
                }
            } catch (Exception e) {

            }
            // Reset even after a parse failure, so a failed read is not retried until the next
            // finished load.
            loadcheckbox = false;
        }
        return 0;
    }

    @Override
    public void afterClosing() {

        if (notAllChecked())
            createAndSendJsonData("0");
        else
            createAndSendJsonData("1");
    }

    @Override
    public void saveRegistrationData() {
    }

    //Start activity for scanning new barcode and wait for result.
    public void clickScanButton(View view) {

        //Check that all barcodes haven't been scanned already
        if (this.zeroControllController.isAllBarcodeScanned()) {
            // false tells the dialog that the scan button opened it; the manual button passes
            // true.
            this.zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(false);
        } else {
            this.zeroControllDatasourceAndUI.startScanning();
        }
    }

    //Start activity for manual entering a barcode.
    public void clickManualButton(View view) {
        //Check that all barcodes haven't been scanned already
        if (this.zeroControllController.isAllBarcodeScanned()) {
            //Show alert dialog.
            this.zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(true);
        } else {
            this.zeroControllDatasourceAndUI.showManualBarcodeDialog();
        }
    }

    //Start activity for removing a barcode
    public void clickClearButton(View view) {
        // Only opens the confirmation dialog; the reset itself happens in the inner class's
        // clearBarcodes.
        this.zeroControllDatasourceAndUI.showClearBarcodesDialog();
    }

    /**
     * Matches by orderLineId alone and never returns null. When no line matches, a stub holding
     * only the id is returned, and in every case registerAs and both counts are filled with
     * defaults so callers can subtract them.
     */
    private OrderLineDTO getOrderLine(List<OrderLineDTO> orderLines, ZeroControlAllOrdersInTripRegDTO regDTO) {
        OrderLineDTO orderLine = null;
        if (orderLines != null) {
            for (OrderLineDTO ol : orderLines) {
                if (regDTO.orderlineid.equals(ol.orderLineId)) {
                    orderLine = ol;
                    break;
                }
            }
        }
        if (orderLine == null) {
            orderLine = new OrderLineDTO();
            orderLine.orderLineId = regDTO.orderlineid;
        }
        if (orderLine.registerAs == null) {
            orderLine.registerAs = new RegisterAsDTO();
        }

        if (orderLine.registerAs.prefillNumber == null) {
            orderLine.registerAs.prefillNumber = 0.0;
        }
        if (orderLine.registerAs.scannedNumber == null) {
            orderLine.registerAs.scannedNumber = 0.0;
        }

        return orderLine;
    }

    /**
     * Matches on both orderid and orderlineid, because one trip spans several orders, and copies
     * the matching line's fields into a new OrderLineDTO.
     */
    private OrderLineDTO getOrderLineAllOrders(
            List<OrderLineAndOrderDTO> orderLines, ZeroControlAllOrdersInTripRegDTO regDTO) {

        OrderLineDTO orderLine = null;
        if (orderLines != null) {
            for (OrderLineAndOrderDTO ol : orderLines) {
                if (regDTO.orderid != null
                        && regDTO.orderlineid != null
                        && regDTO.orderid.equals(ol.orderid)
                        && regDTO.orderlineid.equals(ol.orderLineId)) {

                    orderLine = new OrderLineDTO();
                    orderLine.orderLineId = ol.orderLineId;
                    orderLine.content = ol.content;
                    orderLine.expandGroup = ol.expandGroup;
                    orderLine.group = ol.group;
                    orderLine.orderLinesAdded = ol.orderLinesAdded;
                    // registerAs is the same object as in the source line, so the 0.0 defaults set
                    // below are also written into that source object.
                    orderLine.registerAs = ol.registerAs;
                    orderLine.orderLineType = ol.orderLineType;
                    orderLine.pickitemId = ol.pickitemId;
                    orderLine.zeroControlAdded = ol.zeroControlAdded;

                    break;
                }
            }
        }
        // Without a match, a stub with zero counts is used. updateAllCodes then computes 0 - 0,
        // which is raised to 1.
        if (orderLine == null) {
            orderLine = new OrderLineDTO();
            orderLine.orderLineId = regDTO.orderlineid;
        }
        if (orderLine.registerAs == null) {
            orderLine.registerAs = new RegisterAsDTO();
        }

        if (orderLine.registerAs.prefillNumber == null) {
            orderLine.registerAs.prefillNumber = 0.0;
        }
        if (orderLine.registerAs.scannedNumber == null) {
            orderLine.registerAs.scannedNumber = 0.0;
        }

        return orderLine;
    }

    /**
     * Get instance of ZeroControl registration from additional info list.
     *
     * @param barcode barcode to find on ZeroControl registration.
     * @return ZeroControl DTO object matching the barcode string.
     */
    private ZeroControlAllOrdersInTripRegDTO getZeroControlReg(String barcode) {

        // Returns the first row whose barcode equals the argument, or null; the argument must not
        // be null because equals is called on it.
        RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();
        if (additionalInfo.zeroControlAllOrdersInTrip != null) {
            for (ZeroControlAllOrdersInTripRegDTO regDTO : additionalInfo.zeroControlAllOrdersInTrip) {
                if (barcode.equals(regDTO.barcode)) {
                    return regDTO;
                }
            }
        }
        return null;
    }

    /**
     * Get instance of ZeroControl registration from additional info list.
     *
     * @param position Position in adapter list.
     * @return ZeroControl DTO object matching the position in adapter list.
     */
    public ZeroControlAllOrdersInTripRegDTO getZeroControlReg(int position) {
        // Only the upper bound is checked, so the position must not be negative; a position past
        // the end gives null.
        RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();
        if (additionalInfo.zeroControlAllOrdersInTrip != null) {
            if (position < additionalInfo.zeroControlAllOrdersInTrip.size()) {

                return additionalInfo.zeroControlAllOrdersInTrip.get(position);
            }
        }

        return null;
    }

    public OrderLineDTO getOrderLine(ZeroControlAllOrdersInTripRegDTO regOC) {

        // Relies on the row being present in _zeroControlElements. Its index then gives its
        // position in the additional-info list.
        ZeroControlAllOrdersInTripElement element = this._zeroControlElements.findElementByTag(
                TAG_ZERO_CONTROL_PREFIX_ + regOC.orderid + "_" + regOC.orderlineid + "_" + regOC.barcode);
        int position = element.getIndex();

        return getOrderLine(position);
    }

    public OrderLineDTO getOrderLine(int position) {
        // Looks the row up by position and resolves its order line among all order lines on the
        // trip; returns null when the position is out of range.
        ZeroControlAllOrdersInTripRegDTO regOl = getZeroControlReg(position);
        if (regOl != null) {
            List<OrderLineAndOrderDTO> orderLines = getAllOrderLinesInAllOrdersOnTrip(_select_orderline_type);
            return getOrderLineAllOrders(orderLines, regOl);
        }
        return null;
    }

    public PicklistDTO getPicklistSingle(int position) {
        ZeroControlAllOrdersInTripRegDTO regOL = getZeroControlReg(position);

        return null;
    }

    /**
     * @return Get controller instance.
     */
    public ZeroControlAllOrdersInTripController getZeroControllController() {
        return zeroControllController;
    }

    /**
     * @return Get UI/Datasource instance.
     */
    public ZeroControlAllOrdersInTripDatasourceAndUI getZeroControllDatasourceAndUI() {
        return zeroControllDatasourceAndUI;
    }

    /**
     * Picks the row's barcode text. It tries, in order, the configured content field, the
     * registerAs title, and orderid + "_" + orderLineId. For example, with the field missing, no
     * registerAs, orderid "A1" and line "7", the result is "A1_7".
     */
    private String getBarcode(OrderLineAndOrderDTO orderline, ZeroControlAllOrdersInTripFragment fragment) {

        String barcodeField = "";

        ZeroControlAllOrdersInTripMasterData zc = fragment.getOctivityAdditionalInfo().zeroControlAllOrdersInTrip;
        if (zc != null) {
            barcodeField = fragment.getOctivityAdditionalInfo().zeroControlAllOrdersInTrip.barcodeField;
            // An empty field in the master data falls back to the barcode field from the settings.
            // Without master data the field stays "", so content is looked up under the empty key.
            if (barcodeField.isEmpty()) {
                barcodeField = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
            }
        }

        String result = "";
        if (orderline.content != null) {
            result = orderline.content.get(barcodeField);
            if (result == null && orderline.registerAs != null) {
                result = orderline.registerAs.title;
            }

            if (result == null && orderline.orderid != null) {
                result = orderline.orderid;

                if (orderline.orderLineId != null)
                    result += "_" + orderline.orderLineId;
            }
        } else {
            if (orderline.registerAs != null) {
                result = orderline.registerAs.title;
            }
        }
        return result;
    }

    /**
     * Create list of registration items from existing orderlines.
     *
     * @return list of registration items.
     */
    protected List<ZeroControlAllOrdersInTripRegDTO> createRegistrationAdditionalInfo() {

        // Builds a fresh row for each order line of the selected type. picklist_value starts as ""
        // because updateAllCodes only fills rows whose value equals "".
        List<ZeroControlAllOrdersInTripRegDTO> list = new ArrayList<ZeroControlAllOrdersInTripRegDTO>();

        List<OrderLineAndOrderDTO> orderlines = getAllOrderLinesInAllOrdersOnTrip(_select_orderline_type);
        if (orderlines != null) {
            for (int i = 0; i < orderlines.size(); i++) {
                OrderLineAndOrderDTO orderline = orderlines.get(i);
                ZeroControlAllOrdersInTripRegDTO dto = new ZeroControlAllOrdersInTripRegDTO();
                dto.orderid = orderline.orderid;
                dto.orderlineid = orderline.orderLineId;
                dto.barcode = getBarcode(orderline, this);
                dto.added = orderline.zeroControlAdded;
                dto.picklist_value = "";
                dto._orderLine = orderline;

                list.add(dto);
            }
        }
        return list;
    }

    /**
     * Finds the saved row with the same order id and order line id. Rows missing either id never
     * match, and the first match wins.
     */
    private ZeroControlAllOrdersInTripRegDTO getSavedZeroControlAllOrdersInTripReg(RegistrationAdditionalInfoDTO regInfo,
                                                                                   ZeroControlAllOrdersInTripRegDTO createdItem) {
        ZeroControlAllOrdersInTripRegDTO savedItem = null;
        if (regInfo.zeroControlAllOrdersInTrip != null) {
            for (ZeroControlAllOrdersInTripRegDTO rd : regInfo.zeroControlAllOrdersInTrip) {
                if (rd.orderid != null && createdItem.orderid != null
                        && rd.orderlineid != null && createdItem.orderlineid != null) {
                    if (rd.orderid.equals(createdItem.orderid) && rd.orderlineid.equals(createdItem.orderlineid)) {
                        savedItem = rd;
                        break;
                    }
                }
            }
        }
        return savedItem;
    }

    /**
     * Update the zerocontrol registrations with eventually modifications stored in the additional info list.
     */
    private void updateFromSavedRegistrationAdditionalInfo(RegistrationAdditionalInfoDTO regInfo) {

        // The rows are rebuilt from the current order lines, and saved values such as number,
        // checked state, barcode, picklist and location are copied onto them. Saved rows whose
        // order line no longer exists are dropped.
        List<ZeroControlAllOrdersInTripRegDTO> newRegistrationList = createRegistrationAdditionalInfo();

        if (newRegistrationList != null) {
            for (ZeroControlAllOrdersInTripRegDTO dto : newRegistrationList) {
                ZeroControlAllOrdersInTripRegDTO savedDTO = getSavedZeroControlAllOrdersInTripReg(regInfo, dto);

                if (savedDTO != null) {
                    dto.number = savedDTO.number;
                    dto.checked = savedDTO.checked;
                    dto.added = savedDTO.added;
                    dto.barcode = savedDTO.barcode;
                    dto.manualEdited = savedDTO.manualEdited;
                    dto.picklist_value = savedDTO.picklist_value;
                    dto.picklist_keyid = savedDTO.picklist_keyid;
                    dto.geocode_x = savedDTO.geocode_x;
                    dto.geocode_y = savedDTO.geocode_y;
                }
            }
            // Filtering against the checklist happens after the saved values are copied, so a
            // checklist entry overrides a saved number.
            regInfo.zeroControlAllOrdersInTrip = filterList(newRegistrationList);
        }
    }

    /**
     * Edits the given list in place and returns it, or returns it unchanged while no checklist is
     * loaded. Rows are matched to checklist entries through DataSave.equals on order id and order
     * line id.
     */
    List<ZeroControlAllOrdersInTripRegDTO> filterList(List<ZeroControlAllOrdersInTripRegDTO> newRegistrationList2) {

        List<ZeroControlAllOrdersInTripRegDTO> newRegistrationList = newRegistrationList2;
        if (_checklist == null) {
            return newRegistrationList;
        }
        if (newRegistrationList != null) {
            // Walks backwards so that removing a row does not skip the next one.
            for (int i = newRegistrationList.size() - 1; i >= 0; i--) {
                ZeroControlAllOrdersInTripRegDTO dto = newRegistrationList.get(i);
                ModtageScan.DataSave ds = new ModtageScan.DataSave(dto.orderid, dto.orderlineid, "0");
                for (ModtageScan.DataSave checkds : _checklist) {
                    if (checkds.equals(ds)) {
                        // An entry with _sendtolia "1" removes the row. Any other value marks the
                        // row as counted: its number becomes 1.0 and the picklist key and value
                        // come from the entry. Each call repeats this, so such rows are reset to
                        // 1.0 on every access.
                        if ("1".equals(checkds._sendtolia)) {
                            newRegistrationList.remove(i);
                        } else {
                            dto.number = 1.0;
                            dto.picklist_keyid = checkds._picklist_keyid;
                            dto.picklist_value = checkds._picklist_value;
                        }
                        break;
                    }
                }
            }
        }
        return newRegistrationList;
    }

    /**
     * Create List if null, and then update the registration list and return that list.
     *
     * @return List of registration items.
     */
    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {

        // Every access filters the stored list again, so the checklist rules apply to each caller,
        // including the controller and notAllChecked.
        RegistrationAdditionalInfoDTO regInfo = super.getOrCreateALLORDERSRegistrationAdditionalInfo();
        regInfo.zeroControlAllOrdersInTrip = filterList(regInfo.zeroControlAllOrdersInTrip);

        // Only when no list exists yet is one built from the trip's order lines, with the same
        // fields as createRegistrationAdditionalInfo, and then filtered. After this block the list
        // is never null.
        if (regInfo.zeroControlAllOrdersInTrip == null) {
            regInfo.zeroControlAllOrdersInTrip = new ArrayList<ZeroControlAllOrdersInTripRegDTO>();

            List<OrderLineAndOrderDTO> orderlines = getAllOrderLinesInAllOrdersOnTrip(_select_orderline_type);
            if (orderlines != null) {
                for (int i = 0; i < orderlines.size(); i++) {
                    OrderLineAndOrderDTO orderline = orderlines.get(i);
                    ZeroControlAllOrdersInTripRegDTO dto = new ZeroControlAllOrdersInTripRegDTO();
                    dto.orderid = orderline.orderid;
                    dto.orderlineid = orderline.orderLineId;
                    dto.barcode = getBarcode(orderline, this);
                    dto.added = orderline.zeroControlAdded;
                    dto.picklist_value = "";
                    dto._orderLine = orderline;
                    regInfo.zeroControlAllOrdersInTrip.add(dto);
                }
                regInfo.zeroControlAllOrdersInTrip = filterList(regInfo.zeroControlAllOrdersInTrip);

            }
        }

        return regInfo;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picklist result is recognised only with RESULT_OK and its request code; every other
        // result goes to the ZXing parser.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICKLIST_SINGLE_FROMZEROCONTROLITEM) {
            //Create temporary ZeroControl based on the data
            String picklistValue = data.getStringExtra(PICKLIST_SINGLE_VALUE);
            String picklistKeyid = data.getStringExtra(PICKLIST_SINGLE_PICKITEMKEYID);
            boolean closeAll = data.getBooleanExtra(PICKLIST_SINGLE_CLOSEALL, false);
            // The caller id is the row's position in the additional-info list. A missing or
            // non-numeric extra makes parseInt throw.
            int callerid = Integer.parseInt(data.getStringExtra(PICKLIST_SINGLE_CALLER_ID));

            updateRegistrationAdditionalInfoForPicklistSingle(picklistValue, closeAll, picklistKeyid, callerid);

        } else {
            // The ZXing helper returns null for request codes it does not own, so unrelated
            // results are ignored.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                if (result.getContents() != null) {
                    lastScannedBarcode = result.getContents();

                    ZeroControlAllOrdersInTripMasterData zc = getOctivityAdditionalInfo().zeroControlAllOrdersInTrip;
                    if (zc != null) {
                        // Prefix and suffix are stripped as configured in the master data before
                        // the controller sees the code.
                        lastScannedBarcode = BarcodeUtil.BarcodeStrip(zc.prefixsuffix, lastScannedBarcode);
                    }

                    // The controller returns the value to keep as the scroll target.
                    lastScannedBarcode = this.zeroControllController.onNewBarcodeScanned(lastScannedBarcode, false, false);
                    scrollToLastScanned();
                }
            }
        }

    }

    @Override
    public void onComplete(UpdateAllCodesResult result) {
        ProgressBar progressBar = getView().findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        _runUpdateAllCodes = false;
        onResume();

    }

    /**
     * The progress bar is shown and touches are blocked before the work starts. updateAllCodes
     * runs on the application's executor, and the callback is posted back to the UI thread.
     */
    public void runInBackgroundUpdateAllCodes(UpdateAllCodesCallback callback, String picklistValue, String pickItemKeyId) {
        ProgressBar progressBar = getView().findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        FlinkApplication.getMainExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                UpdateAllCodesResult result = updateAllCodes(picklistValue, pickItemKeyId);

                // getActivity must still return the activity when the work ends, otherwise the
                // callback cannot be posted.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(result);
                    }
                });
            }
        });
    }

    /**
     * Fills every untouched row with the chosen picklist value. Any exception is returned as an
     * Error result, and rows changed before the exception keep their changes.
     */
    private UpdateAllCodesResult updateAllCodes(String picklistValue, String picklistKeyid) {
        try {
            //Apply to all zerocontrolfragments.
            RegistrationAdditionalInfoDTO regInfo = getOrCreateRegistrationAdditionalInfo();
            if (regInfo.zeroControlAllOrdersInTrip != null) {
                for (ZeroControlAllOrdersInTripRegDTO dto : regInfo.zeroControlAllOrdersInTrip) {
                    // A row counts as untouched only when its number is 0 and its picklist value
                    // is exactly ""; a null value throws here.
                    if (dto.number == 0) {
                        if (dto.picklist_value.equals("")) {
                            dto.picklist_value = picklistValue;
                            dto.picklist_keyid = picklistKeyid;

                            OrderLineDTO orderLine = this.zeroControllDatasourceAndUI.getOrderLine(dto);
                            // The number is the remaining count, at least 1. For example, a
                            // prefill of 5 with 2 scanned gives 3, and a prefill of 2 with 2
                            // scanned gives 0, which is raised to 1.
                            double numberOL = orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber;
                            if (numberOL < 1)
                                numberOL = 1;
                            dto.number = numberOL;

                            // The location is stamped only when one is available; otherwise the
                            // row keeps its earlier coordinates.
                            Location location = Utils.getBestLocation(getContext(), true);
                            if (location != null) {
                                dto.geocode_x = location.getLongitude();
                                dto.geocode_y = location.getLatitude();
                            }
                        }
                    }
                }
            }
            return new UpdateAllCodesResult.Success();
        } catch (Exception e) {
            return new UpdateAllCodesResult.Error(e);
        }
    }

    /**
     * Scroll zerocontrol items list to position of laster scanned barcode.
     */
    private void scrollToLastScanned() {
        // Uses getView, so it can only run while the view exists.
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.zero_control_item_list);

        //Scroll to last code scanned
        String tag = TAG_ZERO_CONTROL_PREFIX_ + lastScannedBarcode;
        int position = this._zeroControlElements.findPositionFromTag(tag);

        if (position > -1) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void OnBarcodeStatus(String status) {

    }

    @Override
    public void OnBarcodeScan(String barcodestr) {
        try {
            lastScannedBarcode = barcodestr;

            ZeroControlAllOrdersInTripMasterData zc = getOctivityAdditionalInfo().zeroControlAllOrdersInTrip;
            if (zc != null) {
                lastScannedBarcode = BarcodeUtil.BarcodeStrip(zc.prefixsuffix, lastScannedBarcode);
            }

            // Unlike the camera path in onActivityResult, this passes true as the third flag to
            // the controller.
            lastScannedBarcode = this.getZeroControllController().onNewBarcodeScanned(lastScannedBarcode, false, true);

            restoreRegistrationData();

        } catch (Exception e) {
            // Any failure while handling the scan gives an error beep instead of ending the
            // callback with an exception.
            this.getZeroControllController().MakeErrorBeep();
            Log.e(TAG, "Exception in OnBarcodeScan", e);
        }
    }

    /**
     * Whether any ZeroControl registration has a number other than 1.
     *
     * @return boolean (true/false)
     */
    public boolean notAllChecked() {
        // An empty list yields false, which counts as all checked for the done button and for
        // closing.
        boolean foundpos = false;

        RegistrationAdditionalInfoDTO regInfo = getOrCreateRegistrationAdditionalInfo();
        if (regInfo.zeroControlAllOrdersInTrip != null) {
            for (ZeroControlAllOrdersInTripRegDTO dto : regInfo.zeroControlAllOrdersInTrip) {
                if (dto.number != 1) {
                    foundpos = true;
                    break;
                }
            }
        }
        return foundpos;
    }

    public boolean isCompleted(ZeroControlAllOrdersInTripRegDTO dto) {

        // A row without counts counts as completed. _orderLine must be set on the row, as it is on
        // rows built from order lines.
        if (dto._orderLine.registerAs == null ||
                dto._orderLine.registerAs.prefillNumber == null
                || dto._orderLine.registerAs.scannedNumber == null) {
            return true;
        }

        // Uses a margin of 0.5 on the remaining count. For example, a prefill of 4 with 1 scanned
        // leaves 3 and a threshold of 2.5, so a number of 2 is not completed and a number of 3 is.
        if (dto.number < dto._orderLine.registerAs.prefillNumber - dto._orderLine.registerAs.scannedNumber - 0.5)
        {
            return false;
        }

        return true;
    }


    /**
     * Set the selected picklist value on the registration that called the picklist dialog, and schedule it
     * for all items that have an amount of zero if closeAll is set.
     *
     * @param value    Selected picklist value.
     * @param closeAll Whether the value is also applied to all items with an amount of zero.
     * @param pickItem Selected specific pickitem(picklist) value, that can be used by host filtering on.
     * @param callerId Used to retrieve the zerocontrol registration that called the picklist dialog.
     */
    private void updateRegistrationAdditionalInfoForPicklistSingle(String value, boolean closeAll, String pickItem, int callerId) {
        // The row is looked up by position. A position past the end gives null, and the following
        // assignment then throws.
        ZeroControlAllOrdersInTripRegDTO dto = getZeroControlReg(callerId);

        dto.picklist_value = value;
        dto.picklist_keyid = pickItem;

        Location location = Utils.getBestLocation(getContext(), true);
        if (location != null) {
            dto.geocode_x = location.getLongitude();
            dto.geocode_y = location.getLatitude();
        }

        // Same rule as updateAllCodes: the remaining count, raised to at least 1.
        OrderLineDTO orderLine = this.getOrderLine(callerId);
        double numberOL = orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber;
        if (numberOL < 1)
            numberOL = 1;
        dto.number = numberOL;

        //Do we apply picklist value for zero items. CheckBox for "Apply to All".
        if (closeAll) {

            // The bulk update is only recorded here; onResume starts it in the background.
            _runUpdateAllCodes = true;
            _updateAllCodesPicklistValue = value;
            _updateAllCodesPicklistKeyid = pickItem;
        }
    }

    public void setLastScannedBarcode(ZeroControlAllOrdersInTripRegDTO dto) {
        // Writes the value in the tag format without its prefix, so scrollToLastScanned can find
        // the row's element.
        lastScannedBarcode = dto.orderid + "_" + dto.orderlineid + "_" + dto.barcode;
    }

    /**
     * This class implements UI and Datasource directives for zerocontrollers list.
     */
    private class InnerZeroControllDatasourceAndUI implements ZeroControlAllOrdersInTripDatasourceAndUI {

        /**
         * Launch the ZXing scanner.
         */
        @Override
        public void startScanning() {
            // Bound to this fragment so that the scan result comes back to its onActivityResult.
            IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(ZeroControlAllOrdersInTripFragment.this);
            intentIntegrator.initiateScan();
        }

        /**
         * Update UI after change of data.
         *
         * @param dto Single barcode DTO object.
         */
        @Override
        public void updateItemUI(ZeroControlAllOrdersInTripRegDTO dto) {
            //Stamp with a new geolocation.
            Location location = Utils.getBestLocation(getContext(), true);
            // Without a current location the row keeps its earlier coordinates.
            if (location != null) {
                dto.geocode_x = location.getLongitude();
                dto.geocode_y = location.getLatitude();
            }

            //Force the adapter to update the data.
            _zeroControlElementsAdapter.notifyDataSetChanged();
        }

        /**
         * Show dialog for adding new barcode.
         *
         * @param dto          ZeroControl registration DTO.
         * @param isNewBarcode Whether the barcode is new.
         */
        @Override
        public void showAddNewBarcodeDialog(ZeroControlAllOrdersInTripRegDTO dto, boolean isNewBarcode) {
            // Each dialog receives this fragment so that it can call back into the controller and
            // data.
            AddNewBarcodeAllOrdersInTripDialogFragment dialog = AddNewBarcodeAllOrdersInTripDialogFragment.newInstance(ZeroControlAllOrdersInTripFragment.this, dto, isNewBarcode);
            dialog.show(getFragmentManager(), "addNewBarcodeDialogFragment");
        }

        /**
         * Show dialog for choice of edit or remove barcode.
         */
        @Override
        public void showLargerBarcodeDialog(ZeroControlAllOrdersInTripRegDTO dto, boolean isManualEnabled, double latitude, double longitude) {
            LargerBarcodeAllOrdersInTripDialogFragment dialog = LargerBarcodeAllOrdersInTripDialogFragment.newInstance(ZeroControlAllOrdersInTripFragment.this, dto, isManualEnabled, latitude, longitude);
            dialog.show(getFragmentManager(), "largerBarcodeDialogFragment");
        }

        /**
         * Show alert dialog that informs the user that all items has already been scanned.
         */
        @Override
        public void showAllBarcodesScannedDialog(boolean isManualEnabled) {
            AllBarcodesScannedAllOrdersInTripDialogFragment dialog = AllBarcodesScannedAllOrdersInTripDialogFragment.newInstance(ZeroControlAllOrdersInTripFragment.this, isManualEnabled);

            dialog.show(getFragmentManager(), "allBarcodesScannedDialogFragment");
        }

        /**
         * Show dialog for manual adding/increasing of barcodes.
         */
        @Override
        public void showManualBarcodeDialog() {
            ManualBarcodeAllOrdersInTripDialogFragment dialog = ManualBarcodeAllOrdersInTripDialogFragment.newInstance(ZeroControlAllOrdersInTripFragment.this);
            dialog.show(getFragmentManager(), "manualBarcodeDialogFragment");
        }

        /**
         * Show alert dialog that requires confirmation.
         */
        @Override
        public void showClearBarcodesDialog() {
            ClearBarcodesAllOrdersInTripDialogFragment dialog = ClearBarcodesAllOrdersInTripDialogFragment.newInstance(ZeroControlAllOrdersInTripFragment.this);
            dialog.show(getFragmentManager(), "clearBarcodesDialogFragment");
        }

        /**
         * Get zerocontrolregistration from a barcode string.
         *
         * @param barcode Barcode string.
         * @return ZeroControl registration DTO.
         */
        @Override
        public ZeroControlAllOrdersInTripRegDTO getZeroControlReg(String barcode) {
            return ZeroControlAllOrdersInTripFragment.this.getZeroControlReg(barcode);
        }

        /**
         * Retrieve registration additional info to be used for updating/creating/removing registrations.
         *
         * @return Registration additional info.
         */
        @Override
        public RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
            return ZeroControlAllOrdersInTripFragment.this.getOrCreateRegistrationAdditionalInfo();
        }

        /**
         * Retrieve local orderline object from zerocontrol object, looked up among all orderlines in all orders on the trip.
         *
         * @param regOC Zerocontrol registration object.
         * @return Local representation of the orderline belonging to this zerocontrol.
         */
        @Override
        public OrderLineDTO getOrderLine(ZeroControlAllOrdersInTripRegDTO regOC) {
            // The trip's order lines are fetched again on every call, so the result reflects the
            // current selection of order line type.
            List<OrderLineAndOrderDTO> orderLines = getAllOrderLinesInAllOrdersOnTrip(_select_orderline_type);
            return getOrderLineAllOrders(orderLines, regOC);
        }

        @Override
        public void showBarcodeToast(String message) {
            // The toast is created on first use and reused afterwards, so messages replace each
            // other instead of queuing.
            if (internalToast == null) {
                internalToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            }
            internalToast.setDuration(Toast.LENGTH_SHORT);
            internalToast.setText(message);
            internalToast.show();
        }

        @Override
        public void showToast(final String message, final int longToast) {
            // longToast is passed as the Toast duration for both a new and a reused toast.
            if (internalToast == null) {
                internalToast = Toast.makeText(getActivity(), message, longToast);
            }
            internalToast.setDuration(longToast);
            internalToast.setText(message);
            internalToast.show();
        }

        @Override
        public void clearBarcodes() {
            // Resets the number, checked state, manual flag, picklist value and location of every
            // checked row that has an element in the list.
            RegistrationAdditionalInfoDTO regInfo = getOrCreateRegistrationAdditionalInfo();

            for (ZeroControlAllOrdersInTripRegDTO dto : regInfo.zeroControlAllOrdersInTrip) {
                String tag = TAG_ZERO_CONTROL_PREFIX_ + dto.orderid + "_" + dto.orderlineid + "_" + dto.barcode;
                // Rows without a matching element are left untouched.
                if (_zeroControlElements.findElementByTag(tag) != null) {
                    if (dto.checked) {
                        ZeroControlAllOrdersInTripRegDTO zeroControlReg = dto;

                        zeroControlReg.number = 0.0;
                        zeroControlReg.checked = false;
                        zeroControlReg.manualEdited = false;
                        zeroControlReg.picklist_value = "";
                        zeroControlReg.geocode_x = 0.0;
                        zeroControlReg.geocode_y = 0.0;
                    }
                }
            }
            // An empty list is set back to null, so the next getOrCreateRegistrationAdditionalInfo
            // builds it again from the order lines.
            if (regInfo.zeroControlAllOrdersInTrip.size() == 0) {
                regInfo.zeroControlAllOrdersInTrip = null;
            }
            // Rebuilds the visible list and the done-button state from the cleared data.
            restoreRegistrationData();
            setDoneButton();
        }
    }

    private class UpdateAllCodesResultValue {

    }
}
