/*
 * Runs a checklist of every order line on every order at the current stop, keeping for each line a
 * count, a checked flag and a picklist value that are fed by camera scans, a hardware scanner,
 * manual entry or a header checkbox. Rows are built from the stop's order lines by
 * getOrCreateRegistrationAdditionalInfo or createRegistrationAdditionalInfo and merged with saved
 * state by order id and order line id. restoreRegistrationData then draws one child item fragment
 * per row, tagged by order id, line id and barcode. Scan logic lives in
 * ZeroControlAllOrdersInStopController, which calls back through the inner datasource class to
 * look up rows, open dialogs and refresh single items. When the activity's extraFunction is OLVIA,
 * OL_LEVERINGVIA_STOP or OL_PICKUPVIA_STOP, olelarsen turns on sorting by a stop sequence number
 * read from the database, shared-preference storage of checked states, and copying the
 * registrations to every order on the stop when Done is pressed.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersinstop;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.androidquery.AQuery;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.activity.TripsActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.DataSaveDTO;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PicklistDTO;
import com.evvidor.flink.api.dto.RegisterAsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.PicklistLineOneNumberDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInStopRegDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.dao.OctivitiesDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.DataBaseHelper;
import com.evvidor.flink.fragment.octivities.OctivitiesController;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.Barcode.BarcodeScanner;
import com.evvidor.flink.utils.Barcode.IntfScannerHardware;
import com.evvidor.flink.utils.BarcodeUtil;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.MapUtil;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Registration tab that hosts the item fragments, the scan, manual and clear buttons and, in one
 * layout, a header checkbox; it also receives hardware scanner callbacks through
 * IntfScannerHardware.
 */
public class ZeroControlAllOrdersInStopFragment extends BaseRegistrationFragment implements IntfScannerHardware {
    /**
     * Prefix of every item fragment tag; the full tag appends orderid, "_", orderlineid, "_" and
     * barcode, and the same tag must be rebuilt wherever an item fragment is looked up.
     */
    private static final String TAG_ZERO_CONTROL_PREFIX_ = "TAG_ZERO_CONTROL_PREFIX_";
	/**
	 * Bundle key that carries the controller's continue-scanning flag across recreation.
	 */
	private static final String IS_CONTINUE_SCANNING_EXTRA = "IS_CONTINUE_SCANNING_EXTRA";
    /**
     * Bundle key that carries lastScannedBarcode across recreation.
     */
    private static final String LAST_SCANNED_BARCODE = "LAST_SCANNED_BARCODE";
	private static final String TAG = "ZeroControlFragment";

    private ZeroControlAllOrdersInStopController zeroControllController;
    private ZeroControlAllOrdersInStopDatasourceAndUI zeroControllDatasourceAndUI;

    private ISingleClickGateway _singleClickGateway;

    /**
     * Created in onCreate; updateUI_executePendingTransactions posts to it so fragment
     * transactions can run after the current message finishes.
     */
    private Handler handler;
    /**
     * All button clicks go through this gateway, which holds the single listener set in
     * onActivityCreated and is attached to each button as its click handler.
     */
    private ISingleClickGateway getSingleClickGateway() {
        return _singleClickGateway;
    }

	/**
	 * Read from the parameters in onCreateView, but getOrCreateRegistrationAdditionalInfo and
	 * createRegistrationAdditionalInfo set it to true before they read order lines.
	 */
	private boolean show_all_orderlines = false;
    /**
     * Read from the activity configuration in onActivityCreated; when true, checkAllBarcodes also
     * sets each newly checked row's count to 1.
     */
    private boolean mark_check_as_scanned;

    private AQuery aq;
    BarcodeScanner m_Barcode = null;    // hardware scanner
    boolean olelarsen = false;          // special_case-behavior turned on
    public String lastScannedBarcode;
    public Toast internalToast;
    /**
     * Starts true and is set to false after loadSpecialData runs once, so saved checked states are
     * applied only on the first restore.
     */
    public boolean loadcheckbox = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // handler and the click gateway are created here, before onActivityCreated needs the
        // gateway and before any deferred transaction is posted.
        super.onCreate(savedInstanceState);
        handler = new Handler();
        _singleClickGateway = new SingleClickGateway();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;

        // With no parameters both flags keep their false defaults, so the plain layout without a
        // header checkbox is used.
        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
        if (parameterDTO != null) {
            show_all_orderlines = parameterDTO.scanning_show_all_orderlines;
            _overall_check = parameterDTO.checkboxInHeader;
        }
        // _overall_check picks the layout that has the header checkbox; the checkbox listener is
        // wired only in that case.
        if (_overall_check)
        {
            v = inflater.inflate(R.layout.fragment_reg_zero_control_ca, container, false);
        }
        else
        {
            v = inflater.inflate(R.layout.fragment_reg_zero_control, container, false);
        }
        aq = new AQuery(getActivity(), v);
		// The controller is given the datasource here, so it has to exist before onActivityCreated
		// restores the continue-scanning flag into it.
		zeroControllDatasourceAndUI = new InnerZeroControllDatasourceAndUI();
        zeroControllController = new ZeroControlAllOrdersInStopController(zeroControllDatasourceAndUI, parameterDTO);

        // set nice layout
        RegistrationActivity act = (RegistrationActivity) getActivity();
        // Set while this tab's view exists and reset in onDestroyView.
        act.keyboardLayoutStopChange = true;

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // hardware-scanner
        if( m_Barcode != null)
        {
            // Releases the hardware scanner with the view; onActivityCreated creates it again for
            // a new view.
            m_Barcode.DoDestroy();
            m_Barcode = null;
        }
        RegistrationActivity act = (RegistrationActivity) getActivity();
        act.keyboardLayoutStopChange = false;
    }

    // returns the byte size of the given bundle
    private long getBundleSize(Bundle bundle)
    {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Sizes above 300 * 1024 = 307200 bytes drop everything the superclass wrote, keeping the
        // bundle small; for example, a 400000-byte bundle is cleared and only the two keys below
        // remain.
        long cSize = getBundleSize(outState);
        if(cSize > (1024 * 300)) {
            outState.clear();
        }
        // These two keys are added after the size check, so they survive even when the bundle was
        // cleared.
        if (zeroControllController != null) {
            outState.putBoolean(IS_CONTINUE_SCANNING_EXTRA, zeroControllController.isContinueScanning());
        }
        if (lastScannedBarcode != null) {
            outState.putString(LAST_SCANNED_BARCODE, lastScannedBarcode);
        }

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // savedInstanceState is null on first creation; each key is read only if present, so a
        // bundle saved without a barcode leaves lastScannedBarcode unchanged.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(IS_CONTINUE_SCANNING_EXTRA)) {
                zeroControllController.setContinueScanning(savedInstanceState.getBoolean(IS_CONTINUE_SCANNING_EXTRA));
            }
            if (savedInstanceState.containsKey(LAST_SCANNED_BARCODE)) {
                lastScannedBarcode = savedInstanceState.getString(LAST_SCANNED_BARCODE);
            }
        }
        OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();
        // mark_check_as_scanned and the header are read from the zero control section of the
        // activity configuration.
        mark_check_as_scanned = octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.mark_check_as_scanned;
        if (octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.header != null) {
            aq.id(R.id.zeroControlHeaderTextView).visible();
            // The header template is filled in from the trip, stop and order additional info and
            // shown as styled text.
            Spanned header = TemplateEngine.translateAndResolve(octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo());
            aq.id(R.id.zeroControlHeaderTextView).text(header);
        } else {
            aq.id(R.id.zeroControlHeaderTextView).gone();
        }

        aq.id(R.id.zeroControlScanButton).text(RegistrationTranslations.ZeroControlTabTranslations.scanButton());
        aq.id(R.id.zeroControlManualButton).text(RegistrationTranslations.ZeroControlTabTranslations.manualButton());
        aq.id(R.id.zeroControlClearButton).text(RegistrationTranslations.ZeroControlTabTranslations.clearButton());

        // One listener serves every button and dispatches on the view id; an unknown id is only
        // logged.
        getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.zeroControlScanButton:
                        clickScanButton(v);
                        break;
                    case R.id.zeroControlManualButton:
                        clickManualButton(v);
                        break;
                    case R.id.zeroControlClearButton:
                        clickClearButton(v);
                        break;
                    case R.id.zeroControlHeaderCheckBox:
                        clickHeaderCheckBox(v);
                        break;
                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + id);
                }
			}
		});

        aq.id(R.id.zeroControlScanButton).clicked(getSingleClickGateway());
        aq.id(R.id.zeroControlManualButton).clicked(getSingleClickGateway());
        aq.id(R.id.zeroControlClearButton).clicked(getSingleClickGateway());
        // The header checkbox is wired only in the _overall_check layout, the one that contains
        // it.
        if (_overall_check) {
            aq.id(R.id.zeroControlHeaderCheckBox).clicked(getSingleClickGateway());
        }

        if (octivityAdditionalInfoDTO.zeroControlAllOrdersInStop != null) {
            if (octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.hideButtonScan) {
                aq.id(R.id.zeroControlScanButton).gone();
            }
            if (octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.hideButtonManual) {
                aq.id(R.id.zeroControlManualButton).gone();
            }
            // With removeIfCompleted, restoreRegistrationData leaves completed rows out, and the
            // clear button is hidden.
            _remove_if_completed = octivityAdditionalInfoDTO.zeroControlAllOrdersInStop.removeIfCompleted;
            if (_remove_if_completed) {
                aq.id(R.id.zeroControlClearButton).gone();
            }

        }

        /// SPECIAL CASE  BEGIN OL_Larsen
        OctivityMasterDataDTO octivityMasterData = ((RegistrationActivity) getActivity()).getOctivityMasterDataDTO();
        // Any of these three extraFunction values turns on olelarsen, which affects sorting, the
        // Done button state and the preference-based save and load.
        if( octivityMasterData.extraFunction.equals("OLVIA") ||
            octivityMasterData.extraFunction.equals("OL_LEVERINGVIA_STOP") ||
            octivityMasterData.extraFunction.equals("OL_PICKUPVIA_STOP") )
        {
            olelarsen = true;
            // Sets the Done button state at once from the current checked rows.
            setDoneButton();
            aq.id(R.id.zeroControlHeaderTextView).gone(); // hide text upmost.
            aq.id(R.id.zeroControlClearButton).gone(); // hide clear button
        }
        /// SPECIAL CASE  END OL_Larsen
        /** PREPARE HARDWARE SCANNER */
        try
        {
            // A failure while probing for a hardware scanner is swallowed, so the tab still works
            // with only the camera scanner and m_Barcode stays null.
            m_Barcode= BarcodeScanner.Initialise(getActivity(), this, this.getView());
            if( m_Barcode != null)
            {
                Log.e("HH", "Found a working scanner");
            }
        }
        catch(Throwable t)
        {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if( m_Barcode != null)
        {
            // The hardware scanner is enabled only while the fragment is resumed and disabled
            // again in onPause.
            m_Barcode.EnableScanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if( m_Barcode != null)
        {
            m_Barcode.DisableScanner();
        }
    }

    /**
     * State 1 while any row is unchecked, state 2 once every row is checked; an empty row list
     * counts as all checked.
     */
    public void setDoneButton() {
        if (notAllChecked()) {
            setDoneButton(1);
        } else {
            setDoneButton(2);
        }
    }
    public void setDoneButton(int val) {
        RegistrationActivity act = (RegistrationActivity) getActivity();
        // Only the OL_PICKUPVIA_STOP activity forwards the state to the activity's Done button;
        // other activities ignore the call.
        if ( ((RegistrationActivity) act).getOctivityMasterDataDTO().extraFunction.equals("OL_PICKUPVIA_STOP") ) {
            if (act != null) {
                act.setDoneButton(val);
            }
        }
    }

    @Override
    public void restoreRegistrationData() {
        // Rebuilds the visible list: get the rows, apply saved preference states once, merge
        // earlier registrations into freshly built rows, sort if needed, then replace every item
        // fragment with new ones.
        try {
            Log.d("ZERO", "ZeroControl-restoreRegistrationData       start");
            RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();

            // Must run before the merge, because it writes checked states into the saved rows that
            // updateFromSavedRegistrationAdditionalInfo then copies into the new rows.
            loadSpecialData();      // SpecialCaes OL - preloading "checkbox-events"
            updateFromSavedRegistrationAdditionalInfo(info);

            // Sorting happens before fragments are created, so row indexes passed to the item
            // fragments match the sorted order.
            if (olelarsen) {
                ZeroControlAllOrdersInStopComparator comparator = new ZeroControlAllOrdersInStopComparator();
                Collections.sort(info.zeroControlAllOrdersInStop, comparator);
            }

            // Holds the sortingfield of the previous row so each group's first row can be marked.
            String sortingvalue = "";
            if (info.zeroControlAllOrdersInStop != null) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Detach all existing zero control item fragments
                List<Fragment> list = fm.getFragments();
                for (Fragment fragment : list) {
                    if (fragment != null && fragment instanceof ZeroControlItemAllOrdersInStopFragment) {
                        transaction.remove(fragment);
                        Log.d("ZERO", "ZeroControl restoreRegistrationData detach fragment " + fragment.getTag());
                    }
                }



                // Attach all zero control item fragment
                for (int i = 0; i < info.zeroControlAllOrdersInStop.size(); ++i) {
                    ZeroControlAllOrdersInStopRegDTO zd = info.zeroControlAllOrdersInStop.get(i);

                    // Tag built the same way as in updateItemUI, clearBarcodes and
                    // checkAllBarcodes, so those methods can find this item again.
                    final String TAG = (TAG_ZERO_CONTROL_PREFIX_ + zd.orderid + "_" + zd.orderlineid + "_" + zd.barcode);

                    Log.d("ZCAOISF", "restore: " + String.valueOf(i));
                    // Rows are sorted, so equal values sit together; for sortingfield values
                    // "003", "003", "001" the flags become "1", "0", "1".
                    if (olelarsen) {    // show the sorting field only on the first item of each group
                        String s = zd.sortingfield;
                        if (sortingvalue.equals(s)) {
                            zd.showsortingfield = "0";
                        } else {
                            zd.showsortingfield = "1";
                        }
                        sortingvalue = s;
                        Log.d("SORTING", "sortingvalue: " + sortingvalue);
                    }
                    // SPECIAL CASE OL SKIP ITEMS WITH COMPLETE VALUES
                    ZeroControlItemAllOrdersInStopFragment zeroControlItemAllOrdersInStopFragment = ZeroControlItemAllOrdersInStopFragment.newInstance(this, i);
                    if (zeroControlItemAllOrdersInStopFragment != null) {
                        boolean do_add = true;
                        // With removeIfCompleted on, a completed row gets no fragment but stays in
                        // the row list, so later indexes are unchanged.
                        if (_remove_if_completed)
                        {
                            if (isCompleted(zd))
                            {
                                do_add = false;
                            }
                        }
                        if (do_add) {
                            transaction.add(R.id.zeroControlItemsLinearLayout, zeroControlItemAllOrdersInStopFragment, TAG);
                        }
                        Log.d("ZERO", "ZeroControl - New fregment added " + TAG);
                    }
                }

                // Commit modifications
                transaction.commit();

                // Apply modifications
                if (fm != null) {
                    try {
                        Log.d("ZERO", "ZeroControl restoreRegistrationData - Execute pending transactions 1");
                        // Runs the commit at once so the items exist before scrolling; if this
                        // throws, the same call is posted to the handler to run after the current
                        // message.
                        fm.executePendingTransactions();
                        Log.d("ZERO", "ZeroControl restoreRegistrationData - Execute pending transactions 2");
                    } catch (Exception e) {
                        try {
                            Log.d("ZERO", "ZeroControl restoreRegistrationData - updateUI_executePendingTransactions 1");
                            updateUI_executePendingTransactions();
                            Log.d("ZERO", "ZeroControl restoreRegistrationData - updateUI_executePendingTransactions 2");
                        } catch (Exception es) {
                            Log.d("ZERO", "ZeroControl restoreRegistrationData - Exception when calling execute pending transactions" + es.getMessage());
                        }
                    }
                }
            }
            // Posted to the scroll view, so it runs after the new items are laid out.
            scrollToLastScanned();

        } catch (Exception e) {
            // Any exception stops the rebuild part way; it is only logged, and the finally block
            // logs the end.
            Log.d("ZERO", "ZeroControl-restoreRegistrationData  INTERRUPTED- INTERRUPTED- INTERRUPTED- INTERRUPTED- INTERRUPTED- INTERRUPTED- INTERRUPTED");

        } finally {
            Log.d("ZERO", "ZeroControl-restoreRegistrationData  - end");
        }
    }
    /**
     * A row counts as completed unless its line has prefill and scanned numbers and the count is
     * below prefill minus scanned minus 0.5; with prefill 10 and scanned 4 the limit is 5.5, so
     * count 6 is completed and count 5 is not.
     */
    public boolean isCompleted(ZeroControlAllOrdersInStopRegDTO item_d){
        // completed unless the registered number is below the remaining amount
        boolean value_ = true;

        if( item_d._orderLine.registerAs == null ||
                item_d._orderLine.registerAs.prefillNumber == null ||
                item_d._orderLine.registerAs.scannedNumber == null )
        {
            ;
        }
        else {
            if( item_d.number >= (item_d._orderLine.registerAs.prefillNumber - item_d._orderLine.registerAs.scannedNumber - 0.5))
            {
                ;
            }
            else {
                value_ = false;
            }
        }
        return value_;
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        UpdateLoaded();
        if (OL_SpecialCase())
        {
            return TabBaseRegistrationFragment.ClickDoneResult.handled;
        }
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }
    /**
     * When the header checkbox is checked, the row list is replaced by an empty list rather than
     * null, so getOrCreateRegistrationAdditionalInfo does not rebuild it.
     */
    void removeRegistrationsIfCheckedHeader(){
        if ( aq.id(R.id.zeroControlHeaderCheckBox).isChecked()) {
            RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();
            info.zeroControlAllOrdersInStop = new ArrayList<>();
        }
    }
    /**
     * One saved checked-state record: order id, order line id and the two flags, stored as "1" or
     * "0".
     */
    public class TwoStrings{
        public String _string1; // orderid
        public String _string2; // orderlineid
        public String _string_F; // checked firsttime
        public String _string_L; // checked

        public TwoStrings(String s1, String s2, String in_F, String in_L){
            _string1= s1; // orderid
            _string2= s2; // orderlineid
            _string_F= in_F;
            _string_L= in_L;
        }
        /**
         * Compares only order id and order line id and ignores both flags; it overloads equals for
         * TwoStrings arguments, which is how loadSpecialData calls it.
         */
        public boolean equals(TwoStrings S){
            if( _string1.equals(S._string1) && _string2.equals(S._string2) )
            {
                return true;
            }
            return false;
        }
    }
    @Override
    public int saveSpecialData(){
        // When not all lines are checked, the checked states are saved to the preferences and 1 is returned.
        int retval = 0;
        boolean isSpecial = false;
        OctivityMasterDataDTO octivityMasterData = getOctivityMasterData();
        if (octivityMasterData.extraFunction.equals("OL_PICKUPVIA_STOP"))
        {
            isSpecial = true;
        }
        // Saving happens only for OL_PICKUPVIA_STOP while at least one row is unchecked; otherwise
        // nothing is written and 0 is returned.
        if (isSpecial && notAllChecked())   // all aren't checked - go save data
        {
            List<TwoStrings> collection = new ArrayList<>();
            retval = 1;
            RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();

            for (int i = 0; i < info.zeroControlAllOrdersInStop.size(); ++i) {
                ZeroControlAllOrdersInStopRegDTO zd = info.zeroControlAllOrdersInStop.get(i);
                // Only rows with at least one flag set are stored; rows with both flags false are
                // left out.
                if (zd.checked || zd.checked_F) {
                    String first;
                    String second;
                    if (zd.checked_F){
                        first = "1";
                    }
                    else
                    {
                        first = "0";
                    }
                    if (zd.checked){
                        second = "1";
                    }
                    else
                    {
                        second = "0";
                    }

                    TwoStrings checkEntry = new TwoStrings(zd.orderid, zd.orderlineid, first, second);
                    collection.add(checkEntry);
                }
            }
            DataSaveDTO store = new DataSaveDTO();
            store.uniqueid1 = TripDAO.getTrip(triprowid, getContext()).tripId;
            store.uniqueid2 = StopDAO.getStop(stoprowid, getContext()).stopId;
            StringBuilder sb = new StringBuilder();
            for (TwoStrings checkEntry : collection) {
                // Each record becomes "orderid,orderlineid,F,L;", for example order "A1", line
                // "7", checked_F true and checked false give "A1,7,1,0;".
                sb.append(checkEntry._string1 +","+  checkEntry._string2+","+  checkEntry._string_F +","+ checkEntry._string_L + ";");
            }
            store.data = sb.toString();

            // The records are wrapped in a DataSaveDTO with the trip id and stop id, serialized
            // with Gson and written synchronously with commit.
            String json = ApiConstants.GSON.toJson(store);
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString("LAESNING_VIA_JSON", json).commit();

            // ZC_VIA is set alongside the stored data whenever a save happens.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("ZC_VIA", true).commit();
        }
        return retval;
    }
    @Override
    public int loadSpecialData() {
        // Loads the saved checked states once and applies them to the matching lines.
        OctivityMasterDataDTO octivityMasterData = getOctivityMasterData();
        if ( octivityMasterData.extraFunction.equals("OL_PICKUPVIA_STOP") )
        {
            // loadcheckbox is cleared at the end of this block, so the stored states are applied
            // at most once per fragment instance.
            if(  loadcheckbox == false)
            {
                return 0;
            }
            String json = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("LAESNING_VIA_JSON", "");
            try
            {
                // The stored string is split at ";" into records and each record at "," into four
                // tokens: order id, line id, first flag, last flag.
                StringTokenizer st = new StringTokenizer(json, ";");
                List<TwoStrings> collection = new ArrayList<>();
                while(st.hasMoreTokens())
                {
                    String elem = st.nextToken();
                    StringTokenizer sub = new StringTokenizer(elem, ",");
                    // A record with fewer than four tokens makes nextToken throw; the outer catch
                    // swallows it, and rows already updated keep their new values.
                    while(sub.hasMoreTokens())
                    {
                        String orderId = sub.nextToken();
                        String orderLineId = sub.nextToken();
                        String firstCheck = sub.nextToken();
                        String secondCheck = sub.nextToken();
                        TwoStrings checkEntry = new TwoStrings(orderId, orderLineId, firstCheck, secondCheck);
                        collection.add(checkEntry);
                    }
                }
                RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();

                boolean L = false;
                boolean F = false;

                for (int i = 0; i < info.zeroControlAllOrdersInStop.size(); ++i) {
                    ZeroControlAllOrdersInStopRegDTO zd = info.zeroControlAllOrdersInStop.get(i);
                    // Probe record with this row's ids; the flags do not matter because the
                    // TwoStrings comparison ignores them.
                    TwoStrings uncheckedEntry = new TwoStrings(zd.orderid, zd.orderlineid, "0", "0"); // check against

                    // find the matching saved line
                    for(TwoStrings checkEntry : collection)
                    {
                        if( checkEntry.equals(uncheckedEntry) ) {
                            try
                            {
                                // A flag that cannot be read as 0 or 1 falls back to false; a bad
                                // first flag clears both.
                                F = MapUtil.String01Toboolean(checkEntry._string_F);
                                try
                                {
                                    L = MapUtil.String01Toboolean(checkEntry._string_L);
                                }
                                catch(Exception ex)
                                {
                                    L = false;
                                }
                            }
                            catch(Exception ex)
                            {
                                F = false;
                                L = false;
                            }

                            zd.checked_F = F;
                            zd.checked = L;

                            // The count follows the restored checked flag: 1 when checked, 0 when
                            // not.
                            if( zd.checked == true){
                                zd.number = 1;
                            }
                            else {
                                zd.number = 0;
                            }
                            break;
                        }
                    }
                }
            }
            catch(Exception ex)
            {
            }
            // Set even when parsing failed, so a bad stored string is not retried on the next
            // restore.
            loadcheckbox = false;
        }
        return 0;
    }

    /**
     * For OL_PICKUPVIA_STOP and OLVIA the trip is flagged as finish loaded through the load-trip
     * utility; other activities do nothing.
     */
    public void UpdateLoaded(){
        OctivityMasterDataDTO octivityMasterData = getOctivityMasterData();
        boolean update = false;
        if ( octivityMasterData.extraFunction.equals("OL_PICKUPVIA_STOP") )
        {
            update = true;
        }
        if(octivityMasterData.extraFunction.equals("OLVIA"))
        {
            update = true;
        }
        // simpel update.
        if (update)
        {
            LoadTripUtilsFactory.getLoadTripUtils(getContext()).updateTripFinishLoaded(triprowid, true);
        }
    }

    /**
     * Renames registration ids by position: each id is found in n_l and replaced by the id at the
     * same index in o_l; for n_l ids [a, b], o_l ids [x, y] and a registration with id b, the
     * result is y.
     */
    void changeId(List<RegistrationAdditionalInfoDTO> rl, List<OctivityAdditionalInfoDTO> o_l, List<OctivityAdditionalInfoDTO> n_l) {
        // Lists of different length give no reliable positional mapping, so ids are left
        // unchanged.
        if( o_l.size() != n_l.size()){
           return; // mismatch
        }

        if( rl != null ) {
            for (int i = 0; i < rl.size(); ++i) {
                RegistrationAdditionalInfoDTO ai = rl.get(i);
                ai.id = find_new_id(ai.id, o_l, n_l);
            }
        }
    }
    /**
     * Returns oid unchanged when n_l has no entry with that id.
     */
    private String find_new_id(String oid, List<OctivityAdditionalInfoDTO> o_l, List<OctivityAdditionalInfoDTO> n_l){
        String retval = oid;
        int i = -1;
        // find the position in n_l and take the id at the same position in o_l
        for (OctivityAdditionalInfoDTO A : n_l) {
            i++;
            if (A.id.equals(oid)) {
                retval = o_l.get(i).id;
                break;
            }
        }
        return retval;
    }
    /**
     * True when both objects have the same kind of value set, judged by whether any one of the
     * listed fields is non-null in both.
     */
    private boolean isSameType(RegistrationAdditionalInfoDTO B, OctivityAdditionalInfoDTO A) {
        if( (B.textData != null && A.textData !=null) ||  (B.longNumber != null && A.longNumber != null)  || ( B.doubleNumber != null && A.doubleNumber != null) || ( B.datetimes != null && A.datetimes != null) ||
                (B.timespans != null && A.timespans != null) || ( B.photos != null && A.photos != null) ||( B.signature != null && A.signature != null) || ( B.picklistSingle != null && A.picklistSingle != null) ||
               (B.picklistMulti != null && A.picklistMulti != null ) || (B.picklistOneNumber != null && A.picklistOneNumber != null) || (B.picklistTwoNumbers != null && A.picklistTwoNumbers != null) ||
                (B.picklistPicklist != null && A.picklistPicklist != null) || (B.scanBarcode != null && A.scanBarcode != null) || (B.scanBarcodeList != null && A.scanBarcodeList != null) ||
                (B.zeroControl != null && A.zeroControl != null) || (B.zeroControlAllOrdersInStop != null && A.zeroControlAllOrdersInStop != null) ||
               (B.zeroControlAllOrdersInTrip != null && A.zeroControlAllOrdersInTrip != null) || (B.zeroControlMS != null && A.zeroControlMS != null) || (B.zeroControlRegistration != null && A.zeroControlRegistration != null) ||
                (B.warehouse != null && A.warehouse != null) || (B.changeOrderLines != null && A.changeOrderLines != null) || (B.scanReceiveStops != null && A.scanReceiveStops != null) || (B.scanGotoOrder != null && A.scanGotoOrder != null) ||
                (B.textDataUpdate != null && A.textDataUpdate != null)
        )
        {
            return true;
        }

        return false;
    }
    /**
     * For OL_LEVERINGVIA_STOP and OL_PICKUPVIA_STOP, looks for an order on the stop whose first
     * activity has status closed, and if one exists performs that closed activity for every order
     * with a copy of the current registrations.
     */
    public boolean OL_SpecialCase(){
        // If an order on the stop has a closed activity, the current registrations are performed for all orders on the stop.
        OctivityMasterDataDTO octivityMasterData = getOctivityMasterData();

        if ( octivityMasterData.extraFunction.equals("OL_LEVERINGVIA_STOP")
                || octivityMasterData.extraFunction.equals("OL_PICKUPVIA_STOP") )
        {
            // All order lists on this stop, loaded from the local database.
            List<OrderListWithOrder> ALL_children = OrderDAO.getOrderLists(stoprowid, getContext(), true, false);
            Stop stop = StopDAO.getStop(stoprowid, getContext());
            // 1. FIND OCTIVITY = CLOSED.
            boolean isClosed = false;
            OctivityMasterDataDTO closedODTO=null;
            for (OrderListWithOrder ol : ALL_children) {
                List<OctivityMasterDataDTO> octivityList = OctivitiesDAO.getOctivities(getContext(), stop, ol);
                // Only the first activity of each order is checked; the loop stops at the first
                // order whose first activity is closed, and closedODTO holds that activity.
                if (octivityList.size() > 0 && octivityList.get(0).setStatus.equals("closed")) {
                    closedODTO = octivityList.get(0);
                    // Flags the closed activity so its registrations are sent when it is performed
                    // below.
                    closedODTO.offline_activity_send_registrations = true; // FORCE SEND FOR ALL_DATA.
                    isClosed = true;
                } else {
                    isClosed = false;
                }
                if (isClosed) {
                    break;
                }
            }
            if (isClosed) {
                // handle all children!
                OctivityLevelMasterDataDTO New_levelMasterData = new OctivityLevelMasterDataDTO();

                // levelFromId comes from the current activity, while activityCode and levelToId
                // are then overwritten with the closed activity's values.
                New_levelMasterData.levelFromId = octivityMasterData.levelFromId;
                New_levelMasterData.levelToId = octivityMasterData.levelToId;
                New_levelMasterData.activityCode = octivityMasterData.activityCode;

                New_levelMasterData.activityCode = closedODTO.activityCode;
                New_levelMasterData.levelToId = closedODTO.levelToId;

                RegistrationRequestTDO regrequest = getRegistrationRequest();
                // One timestamp is shared by every draft sent in the loop.
                regrequest.datetime = new Date();
                for (OrderListWithOrder ol : ALL_children) {
                    // find or create the draft
                    RegistrationRequestTDO draftRegistration = RegistrationDAO.createOrLoadDraftRegistration(closedODTO, null, stop, ol.order);
                    // copy the current registrations
                    String regstore = ApiConstants.GSON.toJson(regrequest.additionalInfoList);
                    List<RegistrationAdditionalInfoDTO> List_new = ApiConstants.GSON.fromJson(regstore, RegistrationAdditionalInfoDTO.TYPE_TOKEN);
                    draftRegistration.additionalInfoList = List_new;
                    // Registration ids come from the current activity's definitions and are mapped
                    // to the closed activity's ids at the same positions.
                    changeId(draftRegistration.additionalInfoList, closedODTO.additionalInfoList, octivityMasterData.additionalInfoList); // r-id ; o-id; n-id.

                    draftRegistration.activity_code = closedODTO.activityCode;

                    RegistrationActivity act = (RegistrationActivity) getActivity();
                    // The order is reloaded by order id and trip customer number to build an
                    // OctivitiesController for that order.
                    Order order = OrderDAO.getOrder(ol.order.orderId, act.trip.customerNo);
                    OrderListWithOrder data = OrderDAO.getOrderListWithOrder(act.stop.rowId, order.rowId, act);

                    OctivitiesController op = OctivitiesController.Create(act.trip, act.getOctivityMasterDataDTO().tripType, act.stop, act.getOctivityMasterDataDTO().stopType, order, data, act.getOctivityMasterDataDTO().staticType);
                    draftRegistration.datetime = regrequest.datetime;
                    // send
                    op.onOctivityPerform(getActivity().getBaseContext(), closedODTO, New_levelMasterData, draftRegistration);
                }
                // Returns true only after every order has been performed, so clickDone reports the
                // Done click as handled.
                return true;
            }
        }
        return false;
    }
    @Override
    public void afterClosing(){
        // go back to the trips list when a warehouse is set
        if( olelarsen  &&  getOctivityMasterData().extraFunction.equals("OL_PICKUPVIA_STOP"))
        {
            Context c = getContext();
            if( (c != null) && (FLinkSettings.getWarehouse(c) != null) && (FLinkSettings.getWarehouse(c).equals("1")))
            {
                // back to trips
                Intent intent = TripsActivity.getStartIntent(c);
                // CLEAR_TOP removes the activities above the trips list from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                FlinkApplication.clearOrderAutomationRequest();
                c.startActivity(intent);
            }
        }
    }
	public void clickScanButton(View v) {
        // When the controller says every barcode is scanned, a dialog is shown instead of starting
        // the camera scanner.
        if (zeroControllController.isAllBarcodeScanned()) {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(false);
        } else {
            zeroControllDatasourceAndUI.startScanning();// Native softwarescanning
        }
    }

    public void clickManualButton(View v) {
        // Same check as the scan button; the dialog is told it came from manual entry.
        if (zeroControllController.isAllBarcodeScanned()) {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(true);
        } else {
            zeroControllDatasourceAndUI.showManualBarcodeDialog();
        }
    }

    public void clickClearButton(View v) {
        zeroControllDatasourceAndUI.showClearBarcodesDialog();
    }

    public void clickHeaderCheckBox(View v) {
        // Only checking the header box acts; unchecking it leaves rows as they are.
        if( aq.id(R.id.zeroControlHeaderCheckBox).isChecked())
        {
            checkAllBarcodes();
        }

    }

    /**
     * Always returns a line with registerAs and both numbers set, defaulting missing numbers to
     * 0.0, so callers can subtract them without null checks.
     */
    private OrderLineDTO getOrderLine(List<OrderLineDTO> allOrderLines, ZeroControlAllOrdersInStopRegDTO zd) {
        OrderLineDTO orderLine = null;
        if (allOrderLines != null) {
            for (OrderLineDTO orderLineDTO : allOrderLines) {
                if (zd.orderlineid.equals(orderLineDTO.orderLineId)) {
                    orderLine = orderLineDTO;
                    break;
                }
            }
        }

        if (orderLine == null) {
            orderLine = new OrderLineDTO();
            orderLine.orderLineId = zd.orderlineid;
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
     * Finds the line by both order id and line id, since line ids alone can repeat across orders,
     * and copies its fields into a new OrderLineDTO; a row with a null id never matches and gets a
     * stub.
     */
    private OrderLineDTO getOrderLineAllOrders(List<OrderLineAndOrderDTO> allOrderLines, ZeroControlAllOrdersInStopRegDTO zd) {
        OrderLineDTO orderLine = null;
        if (allOrderLines != null) {
            for (OrderLineAndOrderDTO orderLineAndOrderDTO : allOrderLines) {
                if (zd.orderid != null && zd.orderlineid != null) {
                    if (zd.orderid.equals(orderLineAndOrderDTO.orderid) && zd.orderlineid.equals(orderLineAndOrderDTO.orderLineId)) {
                        orderLine = new OrderLineDTO();
                        orderLine.orderLineId = orderLineAndOrderDTO.orderLineId;
                        orderLine.content = orderLineAndOrderDTO.content;
                        orderLine.expandGroup = orderLineAndOrderDTO.expandGroup;
                        orderLine.group = orderLineAndOrderDTO.group;
                        orderLine.orderLinesAdded = orderLineAndOrderDTO.orderLinesAdded;
                        // registerAs is the same object as in the source list, so filling in
                        // default numbers below also changes the source line.
                        orderLine.registerAs = orderLineAndOrderDTO.registerAs;
                        orderLine.orderLineType = orderLineAndOrderDTO.orderLineType;
                        orderLine.pickitemId = orderLineAndOrderDTO.pickitemId;
                        orderLine.zeroControlAdded = orderLineAndOrderDTO.zeroControlAdded;
                        break;
                    }
                }
            }
        }

        if (orderLine == null) {
            orderLine = new OrderLineDTO();
            orderLine.orderLineId = zd.orderlineid;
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
     * Returns the first row whose barcode equals the given one, or null; when two rows share a
     * barcode the later one is never returned.
     */
    private ZeroControlAllOrdersInStopRegDTO getZeroControlReg(String barcode) {
		RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();
        if (info.zeroControlAllOrdersInStop != null) {
            for (ZeroControlAllOrdersInStopRegDTO zeroControlRegDTO : info.zeroControlAllOrdersInStop) {
				if (barcode.equals(zeroControlRegDTO.barcode)) {
					return zeroControlRegDTO;
				}
			}
		}
        return null;
	}

	/**
	 * Position is an index into the current row list; a position at or past its end gives null.
	 */
	public ZeroControlAllOrdersInStopRegDTO getZeroControlReg(int position) {
		RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();
        if (info.zeroControlAllOrdersInStop != null) {
            if (position < info.zeroControlAllOrdersInStop.size()) {
                return info.zeroControlAllOrdersInStop.get(position);
			}
		}

		return null;
	}

    /**
     * Resolves the row at position and then its line across all orders on the stop; null when
     * there is no row there.
     */
    public OrderLineDTO getOrderLine(int position) {
        ZeroControlAllOrdersInStopRegDTO zd = getZeroControlReg(position);
        if (zd != null) {
            return getOrderLineAllOrders(getAllOrderLinesInAllOrdersOnStop(), zd);
        }

        return null;
    }

	public PicklistDTO getPicklistSingle(int position) {
		getZeroControlReg(position);
		return null;
	}

    public ZeroControlAllOrdersInStopController getZeroControllController() {
        return zeroControllController;
    }

    public ZeroControlAllOrdersInStopDatasourceAndUI getZeroControllDatasourceAndUI() {
        return zeroControllDatasourceAndUI;
    }

    /**
     * Bridge through which the controller and dialogs reach this fragment's rows, order lines,
     * dialogs and toasts.
     */
    private class InnerZeroControllDatasourceAndUI implements ZeroControlAllOrdersInStopDatasourceAndUI {
        @Override
        public void startScanning() {
            // Starts the ZXing camera scanner for this fragment; its result comes back in
            // onActivityResult.
            IntentIntegrator.forSupportFragment(ZeroControlAllOrdersInStopFragment.this).initiateScan();
        }

        @Override
        public void updateItemUI(ZeroControlAllOrdersInStopRegDTO zeroControl) {
            // Refreshes the item whose tag matches the row; if no such item exists, one is added
            // for the row at its current index in the list.
            final String TAG = (TAG_ZERO_CONTROL_PREFIX_ + zeroControl.orderid + "_" + zeroControl.orderlineid + "_" + zeroControl.barcode);
            ZeroControlItemAllOrdersInStopFragment zeroControlItemAllOrdersInStopFragment = (ZeroControlItemAllOrdersInStopFragment) ZeroControlAllOrdersInStopFragment.this.getFragmentManager().findFragmentByTag(TAG);
            if (zeroControlItemAllOrdersInStopFragment != null) {
                zeroControlItemAllOrdersInStopFragment.updateUI();
            } else {
                // Attach all zero control item fragment
				RegistrationAdditionalInfoDTO info = ZeroControlAllOrdersInStopFragment.this.getRegistrationAdditionalInfo();
                Log.d("ZCAOISF", "updateItemUI: " + String.valueOf(info.zeroControlAllOrdersInStop.indexOf(zeroControl)));
                zeroControlItemAllOrdersInStopFragment = ZeroControlItemAllOrdersInStopFragment.newInstance(ZeroControlAllOrdersInStopFragment.this, info.zeroControlAllOrdersInStop.indexOf(zeroControl));
                ZeroControlAllOrdersInStopFragment.this.getFragmentManager().beginTransaction()
                   .add(R.id.zeroControlItemsLinearLayout, zeroControlItemAllOrdersInStopFragment, TAG)
                   .commit();
            }
		}

        @Override
        public void showAddNewBarcodeDialog(ZeroControlAllOrdersInStopRegDTO zeroControl, boolean manual) {
            // Each dialog is created with this fragment as its host and shown on the activity's
            // fragment manager under a fixed tag.
            AddNewBarcodeAllOrdersInStopDialogFragment addNewBarcodeDialogFragment = AddNewBarcodeAllOrdersInStopDialogFragment.newInstance(ZeroControlAllOrdersInStopFragment.this, zeroControl, manual);
            addNewBarcodeDialogFragment.show(ZeroControlAllOrdersInStopFragment.this.getActivity().getSupportFragmentManager(), "addNewBarcodeDialogFragment");
        }

        @Override
        public void showLargerBarcodeDialog(ZeroControlAllOrdersInStopRegDTO zeroControl, boolean manual, double inputNumber, double requiredNumber) {
            LargerBarcodeAllOrdersInStopDialogFragment addLargerBarcodeDialogFragment = LargerBarcodeAllOrdersInStopDialogFragment.newInstance(ZeroControlAllOrdersInStopFragment.this, zeroControl, manual, inputNumber, requiredNumber);
            addLargerBarcodeDialogFragment.show(ZeroControlAllOrdersInStopFragment.this.getActivity().getSupportFragmentManager(), "largerBarcodeDialogFragment");
        }

        @Override
        public void showAllBarcodesScannedDialog(boolean manual) {
            AllBarcodesScannedAllOrdersInStopDialogFragment allBarcodesScannedDialogFragment = AllBarcodesScannedAllOrdersInStopDialogFragment.newInstance(ZeroControlAllOrdersInStopFragment.this, manual);
            allBarcodesScannedDialogFragment.show(ZeroControlAllOrdersInStopFragment.this.getActivity().getSupportFragmentManager(), "allBarcodesScannedDialogFragment");
        }

        @Override
        public void showManualBarcodeDialog() {
            ManualBarcodeAllOrdersInStopDialogFragment manualBarcodeDialogFragment = ManualBarcodeAllOrdersInStopDialogFragment.newInstance(ZeroControlAllOrdersInStopFragment.this);
            manualBarcodeDialogFragment.show(ZeroControlAllOrdersInStopFragment.this.getActivity().getSupportFragmentManager(), "manualBarcodeDialogFragment");
        }

        @Override
        public void showClearBarcodesDialog() {
            ClearBarcodesAllOrdersInStopDialogFragment clearBarcodesDialogFragment = ClearBarcodesAllOrdersInStopDialogFragment.newInstance(ZeroControlAllOrdersInStopFragment.this);
            clearBarcodesDialogFragment.show(ZeroControlAllOrdersInStopFragment.this.getActivity().getSupportFragmentManager(), "clearBarcodesDialogFragment");
        }

        @Override
        public ZeroControlAllOrdersInStopRegDTO getZeroControlReg(String barcode) {
            return ZeroControlAllOrdersInStopFragment.this.getZeroControlReg(barcode);
        }

        @Override
        public RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
            return ZeroControlAllOrdersInStopFragment.this.getOrCreateRegistrationAdditionalInfo();
        }

        @Override
        public OrderLineDTO getOrderLine(ZeroControlAllOrdersInStopRegDTO zd) {
            return ZeroControlAllOrdersInStopFragment.this.getOrderLineAllOrders(ZeroControlAllOrdersInStopFragment.this.getAllOrderLinesInAllOrdersOnStop(), zd);
        }

        @Override
        public void showBarcodeToast(String message) {
		    // A single Toast is reused, so a new message replaces the one showing instead of
		    // queuing behind it.
		    if (internalToast == null) {
                internalToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            }
            internalToast.setText(message);
            internalToast.show();
        }

        @Override
        public void showToast(String message, int duration) {
            // The duration is set on every call because the reused Toast keeps the duration of its
            // first creation.
            if (internalToast == null) {
                internalToast = Toast.makeText(getActivity(), message, duration);
            }
            internalToast.setDuration(duration);
            internalToast.setText(message);
            internalToast.show();
        }

        @Override
        public void clearBarcodes() {
            // Clears count, checked flag, manual flag and picklist value only for checked rows
            // that currently have an item fragment; rows left out by removeIfCompleted keep their
            // values.
            RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();
            for (ZeroControlAllOrdersInStopRegDTO zd : info.zeroControlAllOrdersInStop) {
                String TAG = TAG_ZERO_CONTROL_PREFIX_ + zd.orderid + "_" + zd.orderlineid + "_" + zd.barcode;
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(TAG);
				if (fragment != null) {
                    if (zd.checked) {
                        zd.number = 0;
                        zd.checked = false;
                        zd.manualEdited = false;
                        zd.picklist_value = "";
                    }
                }
            }

            // An empty list is set to null so getOrCreateRegistrationAdditionalInfo builds a new
            // one during the restore below.
            if (info.zeroControlAllOrdersInStop.size() == 0) {
                info.zeroControlAllOrdersInStop = null;
            }
            // Rebuilds the item fragments so they show the cleared values, then updates the Done
            // button.
            restoreRegistrationData();
            setDoneButton();

            if( _overall_check)
            {
                uncheckHeaderCheckbox();
            }
        }
    }

    boolean _remove_if_completed = false;
    public boolean _overall_check = false;
    public final int MAX_BUNDLE_SIZE = 300;

    /**
     * True as soon as one row is unchecked; a null or empty list gives false.
     */
    public boolean notAllChecked() {
        RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();
        if (info.zeroControlAllOrdersInStop != null) {
            for (ZeroControlAllOrdersInStopRegDTO zd : info.zeroControlAllOrdersInStop) {
                if (zd.checked == false) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Marks every unchecked row that has an item fragment as checked and clears its manual flag
     * and picklist value, then rebuilds the list and updates the Done button.
     */
    public void checkAllBarcodes() {
        RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();
        for (ZeroControlAllOrdersInStopRegDTO zd : info.zeroControlAllOrdersInStop) {
			String TAG = TAG_ZERO_CONTROL_PREFIX_ + zd.orderid + "_" + zd.orderlineid + "_" + zd.barcode;
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(TAG);
			if (fragment != null) {
                if (!zd.checked) {
                    // The count is set only with mark_check_as_scanned; otherwise a checked row
                    // keeps its current count.
                    if (mark_check_as_scanned) {
                        zd.number = 1;
                    }
                    zd.checked = true;
                    zd.manualEdited = false;
                    zd.picklist_value = "";
                }
			}
		}
        restoreRegistrationData();
        setDoneButton();
    }
    public void uncheckHeaderCheckbox() {
        if ( aq.id(R.id.zeroControlHeaderCheckBox).isChecked()) {
        aq.id(R.id.zeroControlHeaderCheckBox).checked(false);
        }
    }
    /**
     * Returns the order line's "Description" content for the row at position, or "" when there is
     * no row.
     */
    public String getBundpallerDescription(int position) {
        String retval = "";
        ZeroControlAllOrdersInStopRegDTO zd = getZeroControlReg(position);

        if (zd != null) {

            // Fetch definition
            OctivityMasterDataDTO _newOctivityMasterDataDTO = getOctivityMasterData();
            String fieldname_type = "BottomPalletsType";
            String fieldname_amount = "BottomPalletsAmount";

            if (_newOctivityMasterDataDTO != null && _newOctivityMasterDataDTO.additionalInfoList != null) {
                for (OctivityAdditionalInfoDTO A : _newOctivityMasterDataDTO.additionalInfoList) {
                    if (A.picklistOneNumber != null) {
                        List<PicklistLineOneNumberDTO> lineList = A.picklistOneNumber.picklistlines;
                        if (lineList != null) {
                            PicklistLineOneNumberDTO pickLine = lineList.get(0);
                            fieldname_type = Utils.getFieldname_From_FieldValue(pickLine.list_pickitemvalue);
                            fieldname_amount = Utils.getFieldname_From_FieldValue(pickLine.edit_value1);
                        }
                    }
                }
            }
            // getOrderLine(int) never returns null for an existing row, so only content needs a
            // null check.
            OrderLineDTO line = getOrderLine(position);
            if (line.content != null) {
                retval += line.content.get("Description");
            }
        }
        return retval;
    }
    /**
     * Builds "amount type" for the row at position from two content fields whose names come from
     * the activity's picklist definition.
     */
    public String getBundpallerValues(int position){
        String retval = "";
        ZeroControlAllOrdersInStopRegDTO zd = getZeroControlReg(position);
        if (zd != null) {
            // Fetch definition
            OctivityMasterDataDTO _newOctivityMasterDataDTO = getOctivityMasterData();
            String fieldname_type = "BottomPalletsType";
            String fieldname_amount = "BottomPalletsAmount";

            if (_newOctivityMasterDataDTO != null && _newOctivityMasterDataDTO.additionalInfoList != null) {
                // Each picklistOneNumber entry with lines overwrites the field names, so the last
                // such entry wins, and only its first line is read.
                for (OctivityAdditionalInfoDTO A : _newOctivityMasterDataDTO.additionalInfoList) {
                    if (A.picklistOneNumber != null) {
                        List<PicklistLineOneNumberDTO> lineList = A.picklistOneNumber.picklistlines;
                        if (lineList != null) {
                            PicklistLineOneNumberDTO pickLine = lineList.get(0);
                            fieldname_type = Utils.getFieldname_From_FieldValue(pickLine.list_pickitemvalue);
                            fieldname_amount = Utils.getFieldname_From_FieldValue(pickLine.edit_value1);
                        }
                    }
                }
            }
            OrderLineDTO line = getOrderLine(position);
            if (line.content != null) {
                String type = line.content.get(fieldname_type);
                // For amount "3" and type "EUR" the result is "3 EUR".
                String amount = line.content.get(fieldname_amount) + " ";
                retval += amount + type;
            }
        }
        return retval;
    }

    // sorts descending by sortingfield
    class ZeroControlAllOrdersInStopComparator implements Comparator<ZeroControlAllOrdersInStopRegDTO> {
        @Override
        public int compare(ZeroControlAllOrdersInStopRegDTO P, ZeroControlAllOrdersInStopRegDTO P2) {
            int retval = 0;
            // A row with a null sortingfield is ordered before the other row.
            if (P.sortingfield == null) {
                return -1;
            }
            // The result inverts compareTo to sort descending; with "002" and "001", compareTo is
            // positive and -1 is returned, so "002" comes first.
            int i = P.sortingfield.compareTo(P2.sortingfield);
            if (i > 0) {
                retval = -1;
            } else {
                if (i < 0) {
                    retval = 1;
                } else {
                    retval = 0;
                }
            }
            return retval;
        }
    }
    /**
     * Holds pairs of transport number and stop sequence number for the trip, loaded from the local
     * database.
     */
    public class Stop_SequenceNumber {
        public List<Stop_Seq> arrayStop_SequenceNumber = new ArrayList<Stop_Seq>();
        private Stop_SequenceNumber instance;

        /**
         * The data lives in the object returned here, which is created on first use;
         * setArrayStop_SequenceNumber must run before getStop_SequenceNumberFromList, which reads
         * that object directly.
         */
        public Stop_SequenceNumber getInstance() {
            if (instance == null) {
                instance = new Stop_SequenceNumber();
            }
            return instance;
        }

        public void clearStop_SequenceNumber() {
            arrayStop_SequenceNumber = new ArrayList<Stop_Seq>();
        }

        public List<Stop_Seq> getArrayStop_SequenceNumber() {
            return arrayStop_SequenceNumber;
        }
        /**
         * Returns the sequence number of the first other stop carrying the same transport number,
         * passed through Utils.leftPad with width 3 and '0'; for transport "T9" at stops "4" and
         * "12" and current stop "12", "4" is chosen, and "" when nothing matches.
         */
        public String getStop_SequenceNumberFromList(String fieldvalue, String pstopSequencenumber) {
            String retval = "";
            long alength = instance.arrayStop_SequenceNumber.size();
            for (int i = 0; i < alength; i++) {
                if (instance.arrayStop_SequenceNumber.get(i).transportNo.equals(fieldvalue)) {
                    if (!instance.arrayStop_SequenceNumber.get(i).pStopSequenceNumber.equals(pstopSequencenumber)) {
                        retval = Utils.leftPad(instance.arrayStop_SequenceNumber.get(i).pStopSequenceNumber, 3, '0');
                        break;
                    }
                }
            }
            return retval;
        }

        public void setArrayStop_SequenceNumber() {
			// Joins each order's TransportNo with the SequenceNumber of every stop the order is
			// on, limited to stops of this trip; column 1 is the stop sequence number and column 3
			// the transport number.
			String rawQuery = "select " +
					"StopAddInfo.field_name," +
					"StopAddInfo.field_value, " +
					"OrderList.Stops_row_id, " +
					"OrderAddInfo.field_value, " +
					"Stops.Trips_row_id " +
					"from OrderAddInfo " +
					"left outer join Orders on OrderAddInfo.Orders_row_id = Orders._id " +
					"left outer join OrderList on Orders._id = OrderList.Orders_row_id " +
					"left outer join StopAddInfo on StopAddInfo.Stops_row_id = OrderList.Stops_row_id " +
					"left outer join Stops on StopAddInfo.Stops_row_id = Stops._id " +
					"where OrderAddInfo.field_name= 'TransportNo' " +
					"AND StopAddInfo.field_name= 'SequenceNumber' " +
					"AND Stops.Trips_row_id= " + triprowid;

            // zeropositions.
            getInstance().clearStop_SequenceNumber();

            Cursor c = null;
            try {
                c = FlinkApplication.getDB().rawQuery(rawQuery, null);
                if (c != null && c.moveToFirst()) {
                    do {
                                Stop_Seq psn = new Stop_Seq();
                                c.getString(0);
                                String sequenceNumber = c.getString(1);
                                psn.transportNo = c.getString(3);
                                psn.pStopSequenceNumber = sequenceNumber;
                                getInstance().arrayStop_SequenceNumber.add(psn);
                    }
                    while (c.moveToNext());
                }
            } finally {
                // The cursor is closed in finally, even when the query or a read throws.
                DataBaseHelper.closeCursor(TAG, c);// close the cursor!
            }
        }
    }

    /**
     * One query row: an order's transport number and a stop sequence number it appears at.
     */
    public class Stop_Seq {
        String transportNo;
        String pStopSequenceNumber;
    }
    /**
     * Queries the same join for one transport number and returns the sequence number of another
     * stop carrying it, passed through Utils.leftPad with width 3 and '0'.
     */
    public String DStop_SequenceNumber(String transportNo, String stop_SequenceNumber ) {
        String retval = "";

        String rawQuery = "select StopAddInfo.field_name,StopAddInfo.field_value, OrderList.Stops_row_id, OrderAddInfo.*, Stops.Trips_row_id " +
                "from OrderAddInfo " +
                "left outer join Orders on OrderAddInfo.Orders_row_id = Orders._id " +
                "left outer join OrderList on Orders._id = OrderList.Orders_row_id " +
                "left outer join StopAddInfo on StopAddInfo.Stops_row_id = OrderList.Stops_row_id " +
                "left outer join Stops on StopAddInfo.Stops_row_id = Stops._id " +
                "where OrderAddInfo.field_name= 'TransportNo' " +
                "AND OrderAddInfo.field_value= ? " +
                "AND StopAddInfo.field_name= 'SequenceNumber' " +
                "AND Stops.Trips_row_id= "+triprowid+"";
        Cursor c = null;
        try {
            // The transport number is passed as a bound query argument.
            c = FlinkApplication.getDB().rawQuery(rawQuery, new String[]{String.valueOf(transportNo)});
            if (c != null && c.moveToFirst())
            {
                do
                {

                    String Field_Name = c.getString(0);
                    String Field_Value = c.getString(1);
                    Log.d("SORTING", "value: " + Field_Value);
                    String Sel_triprowid = c.getString(2);

                    // Every row that differs from the given sequence number overwrites retval, so
                    // the last such row wins; "" remains when all rows equal it.
                    if( !Field_Value.equals(stop_SequenceNumber) ) {
                        retval = Field_Value;
                    }
                } while (c.moveToNext());
            }

        }
        finally
        {
            DataBaseHelper.closeCursor(TAG, c);// close the cursor!
        }
        retval = Utils.leftPad(retval, 3, '0');
        Log.d("SORTING", "value and transportNo: "  + retval + " " + transportNo);
        return retval;          // Stop SequenceNumber
    }
    /**
     * Matches a saved row to a new one by order id and order line id, both non-null on both sides;
     * the barcode is not used, so a saved row still matches after its barcode changed.
     */
    private ZeroControlAllOrdersInStopRegDTO getSavedZeroControlAllOrdersInStopReg(RegistrationAdditionalInfoDTO savedInfo, ZeroControlAllOrdersInStopRegDTO zeroControlReg) {
		if (savedInfo.zeroControlAllOrdersInStop != null) {
			for (ZeroControlAllOrdersInStopRegDTO savedZeroControlReg : savedInfo.zeroControlAllOrdersInStop) {
                if (savedZeroControlReg.orderid != null && zeroControlReg.orderid != null) {
                    if (savedZeroControlReg.orderlineid != null && zeroControlReg.orderlineid != null) {
                        if (savedZeroControlReg.orderid.equals(zeroControlReg.orderid) && savedZeroControlReg.orderlineid.equals(zeroControlReg.orderlineid)) {
                            return savedZeroControlReg;
                        }
                    }
                }
			}
		}
		return null;
	}

    /**
     * Builds fresh rows from the current order lines and copies the saved row's state into each
     * match; for example, a saved row for order "A1" line "7" with count 2 and checked gives the
     * new "A1"/"7" row count 2 and checked.
     */
    private void updateFromSavedRegistrationAdditionalInfo(RegistrationAdditionalInfoDTO savedInfo) {
        List<ZeroControlAllOrdersInStopRegDTO> newRegistrations = createRegistrationAdditionalInfo();
        if (newRegistrations != null) {
            for (ZeroControlAllOrdersInStopRegDTO zeroControlReg : newRegistrations) {
                ZeroControlAllOrdersInStopRegDTO savedZeroControlReg = getSavedZeroControlAllOrdersInStopReg(savedInfo, zeroControlReg);
                if (savedZeroControlReg != null) {
                    zeroControlReg.number = savedZeroControlReg.number;
                    zeroControlReg.checked = savedZeroControlReg.checked;
                    zeroControlReg.checked_F = savedZeroControlReg.checked_F;
                    zeroControlReg.added = savedZeroControlReg.added;
                    zeroControlReg.barcode = savedZeroControlReg.barcode;
                    zeroControlReg.manualEdited = savedZeroControlReg.manualEdited;
                    zeroControlReg.picklist_value = savedZeroControlReg.picklist_value;
                    zeroControlReg.picklist_keyid = savedZeroControlReg.picklist_keyid;

                }
            }
            // The fresh list replaces the saved one, so rows whose lines left the stop are dropped
            // and new lines appear unchecked with count 0.
            savedInfo.zeroControlAllOrdersInStop = newRegistrations;
        }
    }

	@Override
	protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        // Forced to true here, so the order lines are always read when the list is built.
        show_all_orderlines = true;
        RegistrationAdditionalInfoDTO info = super.getOrCreateALLORDERSRegistrationAdditionalInfo();

		// Rows are built only when the list is null; an existing list, even an empty one, is
		// returned unchanged.
		if (info.zeroControlAllOrdersInStop == null) {
            // NEW SET
            info.zeroControlAllOrdersInStop = new ArrayList<ZeroControlAllOrdersInStopRegDTO>();
            List<OrderLineAndOrderDTO> allOrderLines = null;
            if (show_all_orderlines) {
                allOrderLines = getAllOrderLinesInAllOrdersOnStop();
            }
            if (allOrderLines != null) {
                boolean _sorting = false;
                Stop_SequenceNumber psioList = null;
                // The sequence number table is loaded only for the special activities, and only
                // then do rows get a sortingfield.
                if (olelarsen) {
                    psioList = new Stop_SequenceNumber();
                    psioList.setArrayStop_SequenceNumber();
                    _sorting = true;
                }
                for (int i = 0; i < allOrderLines.size(); ++i) {
                    OrderLineAndOrderDTO orderLineDTO = allOrderLines.get(i);
				    ZeroControlAllOrdersInStopRegDTO zeroControlRegDTO = new ZeroControlAllOrdersInStopRegDTO();
                    zeroControlRegDTO.orderid = orderLineDTO.orderid;
				    zeroControlRegDTO.orderlineid = orderLineDTO.orderLineId;
                    zeroControlRegDTO.barcode = getBarcode(orderLineDTO, this);
                    zeroControlRegDTO.added = orderLineDTO.zeroControlAdded;
                    zeroControlRegDTO.picklist_value = "";
                    zeroControlRegDTO._orderLine = orderLineDTO;
                    if (_sorting) {
                        Order order = null;
                        RegistrationActivity act = (RegistrationActivity) getActivity();
                        order = OrderDAO.getOrder(zeroControlRegDTO.orderid, act.trip.customerNo);
                        String header = getOctivityAdditionalInfo().zeroControlAllOrdersInStop.header;
                        Map<String, String> order_map = null;
                        if( order != null)
                        {
                            order_map = order.getAdditionalInfo();
                        }
                        Map<String, String> stop_map = getStopAdditionalInfo();
                        TemplateEngine.resolveS(TranslationsDAO.getTranslationString(header), getTripAdditionalInfo(), getStopAdditionalInfo(), order_map, orderLineDTO.content);

                        String first = "";
                        if( order_map != null ) {
                            // The order's TransportNo and this stop's SequenceNumber select the
                            // other stop's sequence number, which becomes the row's sortingfield.
                            first = order_map.get("TransportNo");
                        }
                        String second = "";
                        if( stop_map != null)
                        {
                            second = stop_map.get("SequenceNumber");
                        }
                        String sortingvalue = psioList.getStop_SequenceNumberFromList(first, second);
                        zeroControlRegDTO.sortingfield = sortingvalue;
                    }
                    // Lines without an order line id get no row.
                    if (zeroControlRegDTO.orderlineid != null) {
                        info.zeroControlAllOrdersInStop.add(zeroControlRegDTO);
                    }
                }
            }
        }

		return info;
	}

    /**
     * Same row building as getOrCreateRegistrationAdditionalInfo, but always into a new list that
     * does not touch the stored registration.
     */
    protected List<ZeroControlAllOrdersInStopRegDTO> createRegistrationAdditionalInfo() {
        List<ZeroControlAllOrdersInStopRegDTO> newRegistrations = new ArrayList<>();
        show_all_orderlines = true;
        List<OrderLineAndOrderDTO> allOrderLines = getAllOrderLinesInAllOrdersOnStop();

                if (allOrderLines != null) {
            boolean _sorting = false;
            Stop_SequenceNumber psioList = null;
            if (olelarsen) {
                psioList = new Stop_SequenceNumber();
                psioList.setArrayStop_SequenceNumber();
                _sorting = true;
            }
            for (int i = 0; i < allOrderLines.size(); ++i) {
                OrderLineAndOrderDTO orderLineDTO = allOrderLines.get(i);
                ZeroControlAllOrdersInStopRegDTO zeroControlRegDTO = new ZeroControlAllOrdersInStopRegDTO();
                zeroControlRegDTO.orderid = orderLineDTO.orderid;
                zeroControlRegDTO.orderlineid = orderLineDTO.orderLineId;
                zeroControlRegDTO.barcode = getBarcode(orderLineDTO, this);
                zeroControlRegDTO.added = orderLineDTO.zeroControlAdded;
                zeroControlRegDTO.picklist_value = "";
                zeroControlRegDTO._orderLine = orderLineDTO;
                if (_sorting) {
                    Order order = null;
                    RegistrationActivity act = (RegistrationActivity) getActivity();
                    order = OrderDAO.getOrder(zeroControlRegDTO.orderid, act.trip.customerNo);
                    String header = getOctivityAdditionalInfo().zeroControlAllOrdersInStop.header;
                    Map<String, String> order_map = null;
                    if( order != null)
                    {
                        order_map = order.getAdditionalInfo();
                    }
                    Map<String, String> stop_map = getStopAdditionalInfo();

                    TemplateEngine.resolveS(TranslationsDAO.getTranslationString(header), getTripAdditionalInfo(), getStopAdditionalInfo(), order_map, orderLineDTO.content);

                    String first = "";
                    if( order_map != null ) {
                        first = order_map.get("TransportNo");
                    }
                    String second = "";
                    if( stop_map != null)
                    {
                        second = stop_map.get("SequenceNumber");
                    }
                    String sortingvalue = psioList.getStop_SequenceNumberFromList(first, second);
                    zeroControlRegDTO.sortingfield = sortingvalue;
                }
                if (zeroControlRegDTO.orderlineid != null) {
                    newRegistrations.add(zeroControlRegDTO);
                }
            }
        }
        return newRegistrations;
    }


	/**
	 * Reads the barcode from the content field named in the activity configuration, falling back
	 * to the settings field when that name is empty; then registerAs.title; then orderid plus "_"
	 * plus orderLineId, for example "O5_2".
	 */
	private String getBarcode(OrderLineAndOrderDTO orderLine, ZeroControlAllOrdersInStopFragment zeroControlFragment) {

        String barcode = "";
        String barcodeField = "";

        if (zeroControlFragment.getOctivityAdditionalInfo().zeroControlAllOrdersInStop != null)
        {
            barcodeField = zeroControlFragment.getOctivityAdditionalInfo().zeroControlAllOrdersInStop.barcodeField;
            if (barcodeField.isEmpty()) {
                barcodeField = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
            }
        }

        if (orderLine.content != null) {

            barcode = orderLine.content.get(barcodeField);

            if (barcode == null && orderLine.registerAs != null) {
                barcode = orderLine.registerAs.title;
            }

            if (barcode == null && orderLine.orderid != null) {
                barcode = orderLine.orderid;
                if (orderLine.orderLineId != null) {
                    barcode += "_" + orderLine.orderLineId;
                }
            }
        } else if (orderLine.registerAs != null) {
            barcode = orderLine.registerAs.title;
        }
		return barcode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that are not from the ZXing scanner, so
        // other results pass through untouched.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled, and nothing is changed.
            if (result.getContents() != null) {
                String barcode = result.getContents();
                lastScannedBarcode = barcode;

                // Strip barcode
                String barcode_copy = BarcodeUtil.BarcodeStrip(getOctivityAdditionalInfo().zeroControlAllOrdersInStop.prefixsuffix, barcode);

                // Camera scans pass false as the last flag; hardware scans in OnBarcodeScan pass
                // true.
                zeroControllController.onNewBarcodeScanned(barcode_copy, false, false);
                scrollToLastScanned();
            }
        }
    }

	/**
	 * Gives every row with count 0 and an empty picklist value the chosen value and key, plus a
	 * count of prefill minus scanned, at least 1; prefill 3 with scanned 0 gives 3, and prefill 2
	 * with scanned 2 gives 1.
	 */
	public void updateAllCodes(String fieldvalue, String fieldkeyid) {
		RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();
		if (info.zeroControlAllOrdersInStop != null) {
            for (ZeroControlAllOrdersInStopRegDTO zd : info.zeroControlAllOrdersInStop) {
                if (zd.number == 0) {
                    if (zd.picklist_value.equals("")) {
                        zd.picklist_value = fieldvalue;
                        zd.picklist_keyid = fieldkeyid;
                        OrderLineDTO orderLine = zeroControllDatasourceAndUI.getOrderLine(zd);
                        if (zd.number == 0) {
                            double d = (orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber);
                            if (d < 1) {
                                d = 1;
                            }
                            zd.number = d;
                        }
                    }
                }
            }
		}
	}

	/**
	 * Runs after the scroll view's pending layout and scrolls to the bottom of the item tagged
	 * with the prefix plus lastScannedBarcode; nothing happens when no such item is found.
	 */
	private void scrollToLastScanned() {
		final ScrollView scrollView = (ScrollView)aq.id(R.id.zeroControlScrollView).getView();
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				final String TAG = (TAG_ZERO_CONTROL_PREFIX_ + lastScannedBarcode);
				Fragment zeroControlItemAllOrdersInStopFragment = getActivity().getSupportFragmentManager().findFragmentByTag(TAG);
				if (zeroControlItemAllOrdersInStopFragment != null) {
					View v = zeroControlItemAllOrdersInStopFragment.getView();
					scrollView.scrollTo(0, v.getBottom());
				}
			}
		});
	}

	/**
	 * Posting defers the transaction run until the current message has finished.
	 */
	public void updateUI_executePendingTransactions() {
		handler.post(new Runnable() {
			@Override
			public void run() {
                getActivity().getSupportFragmentManager().executePendingTransactions();
			}
		});
	}

    @Override // hardware scanner callback
    public void OnBarcodeScan(String s) {
        try
        {
            lastScannedBarcode = s;
            // Strip barcode
            String barcode_copy = BarcodeUtil.BarcodeStrip(this.getOctivityAdditionalInfo().zeroControlAllOrdersInStop.prefixsuffix, lastScannedBarcode);
            ZeroControlAllOrdersInStopController controller = this.getZeroControllController();
            controller.onNewBarcodeScanned(barcode_copy, false, true);
            this.restoreRegistrationData();
        }
        catch(Exception ex)
        {
            this.getZeroControllController().MakeErrorBeep();
            Log.e(TAG, "Exception in OnBarcodeScan", ex);
        }
    }

	@Override
	public void OnBarcodeStatus(String s) {

    }

	@Override
	public void saveRegistrationData() {
	}

	@Override
	public void cancelRegistrationData() {
    }


}
