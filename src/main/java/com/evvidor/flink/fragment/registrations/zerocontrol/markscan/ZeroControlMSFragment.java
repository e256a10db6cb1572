/*
 * Runs a zero-control scanning tab. It turns the stored registration data into one row per order
 * line and shows each row as a ZeroControlItemMSFragment inside a linear layout. Barcodes come
 * from two sources: a camera scan started through IntentIntegrator and returned in
 * onActivityResult, or a device scanner that calls OnBarcodeScan. Both paths strip the configured
 * prefix/suffix and hand the result, together with the ACTIVE_BARCODE value from default shared
 * preferences, to the controller's onNewBarcodeScanned. The inner
 * InnerZeroControllMSDatasourceAndUI gives the controller access to dialogs, toasts, row refreshes
 * and the registration data, and restoreRegistrationData rebuilds all rows after the data changes.
 * onCreateView must run before onActivityCreated and the click handlers, because it creates the
 * controller and reads the settings they use.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.markscan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PicklistDTO;
import com.evvidor.flink.api.dto.RegisterAsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.VareitemDTO;
import com.evvidor.flink.api.dto.store.ZeroControlMSRegDTO;
import com.evvidor.flink.database.utils.ProductsUtils;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.AlertDialogUtils;
import com.evvidor.flink.utils.Barcode.BarcodeScanner;
import com.evvidor.flink.utils.Barcode.IntfScannerHardware;
import com.evvidor.flink.utils.BarcodeUtil;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Implements IntfScannerHardware so the device scanner created in onActivityCreated can deliver
 * scans through OnBarcodeScan and status through OnBarcodeStatus.
 */
public class ZeroControlMSFragment extends BaseRegistrationFragment implements IntfScannerHardware{
    private static final String TAG = "ZeroControlMSFragment";
    /**
     * Each row fragment is tagged with this prefix plus the row's orderlineid, so orderlineid 42
     * gives the tag TAG_ZERO_CONTROL_PREFIX_42. updateItemUI, clearBarcodes and
     * scrollToLastScanned find rows by this tag.
     */
    private static final String TAG_ZERO_CONTROL_PREFIX_ = "TAG_ZERO_CONTROL_PREFIX_";
    /**
     * Bundle key used to carry the controller's continue-scanning flag across recreation of the
     * fragment.
     */
    private static final String IS_CONTINUE_SCANNING_EXTRA = "IS_CONTINUE_SCANNING_EXTRA";
    /**
     * Bundle key used to carry the raw lastScannedBarcode across recreation of the fragment.
     */
    private static final String LAST_SCANNED_BARCODE = "LAST_SCANNED_BARCODE";
    /**
     * Preference key for a barcode value kept in default shared preferences. onCreateView resets
     * it to empty, restoreRegistrationData clears it when no shown row's product nr matches it,
     * and both scan paths pass it with a flag that is true only when it is non-empty.
     */
    private static final String ACTIVE_BARCODE = "ACTIVE_BARCODE";
    /**
     * Copied from ParametersDTO.scanning_show_all_orderlines when parameters exist; otherwise it
     * stays false.
     */
    private boolean show_all_orderlines = false;
    /**
     * The device scanner. It is null when initialisation returned nothing or threw, and it is set
     * back to null in onDestroyView.
     */
    BarcodeScanner m_Barcode = null;

    private ZeroControllMSDatasourceAndUI zeroControllDatasourceAndUI;
    private ZeroControllMSController zeroControllController;
    private AQuery aq;
    private Handler handler;
    boolean deliverytab;
    /**
     * Id of another activity tab whose zeroControlMS delivery_tab differs from this tab's value.
     * It is empty when no such tab exists, and it is read by
     * getRegistrationAdditionalInfo_NOTTHIStabid.
     */
    String NOTTHIStabid;
    /**
     * Holds the stop's StopID, or empty when the stop info has no such key; it is handed to the
     * controller in onCreateView.
     */
    String customerBarcode;
    /**
     * The four show/hide field names come from the tab configuration and are passed to every row
     * fragment. vareShowField also becomes the controller's prefillNumberField, and
     * varescannedShowField names the field from which each new row's starting number is read.
     */
    String vareShowField;
    String vareHideField;
    String varescannedShowField;
    String varescannedHideField;
    /**
     * The raw scanned value, before prefix/suffix stripping. scrollToLastScanned builds a row tag
     * from it, so it scrolls only when this value equals a row's orderlineid.
     */
    public String lastScannedBarcode;
    /**
     * A single Toast is reused, so a new message replaces the one on screen instead of stacking
     * behind it.
     */
    public Toast internalToast;
    /**
     * True only when _listOfItemType is non-empty; when true, restoreRegistrationData also
     * requires each product's nr to pass vareInItemTypeList.
     */
    boolean _useItemTypeSelection = false;
    String _listOfItemType = "";

    /** Simple gateway which filters out too many clicks **/
    private ISingleClickGateway _singleClickGateway;

    /**
     * Returns the gateway created in onCreate; it is null before onCreate has run.
     */
    private ISingleClickGateway getSingleClickGateway() {
        return _singleClickGateway;
    }

    /**************
     * Lifecycle
     *************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("ZERO", "onCreate");
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread. updateUI_executePendingTransactions posts to it.
        handler = new Handler();
        _singleClickGateway = new SingleClickGateway();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears ACTIVE_BARCODE each time the view is created. commit writes synchronously, so the
        // empty value is stored before any scan can read it.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        pref.edit().putString(ACTIVE_BARCODE,"").commit();

        Log.d("ZERO", "onCreateView");
        View view = inflater.inflate(R.layout.fragment_reg_zero_control, container, false);
        aq = new AQuery(getActivity(), view);

        zeroControllDatasourceAndUI = new InnerZeroControllMSDatasourceAndUI();

        // pDTO may be null. show_all_orderlines then stays false, and the controller still
        // receives the null value.
        ParametersDTO pDTO = FLinkSettings.getParameterDTO(getActivity());
        if(pDTO != null)
            show_all_orderlines = pDTO.scanning_show_all_orderlines;

        // The lines below read additionalInfo.zeroControlMS without a null check, so this tab
        // requires zeroControlMS to be configured.
        OctivityAdditionalInfoDTO additionalInfo = getOctivityAdditionalInfo();
        zeroControllController = new ZeroControllMSController(zeroControllDatasourceAndUI, pDTO, additionalInfo);
        // Resets the controller's three scan flags, the same reset that initAllScan performs.
        zeroControllController.customerScanned1 = false;
        zeroControllController.firstBarcodeScanned1 = false;
        zeroControllController.secondBarcodeScanned1 = false;


        deliverytab = additionalInfo.zeroControlMS.delivery_tab;
        vareShowField = additionalInfo.zeroControlMS.vareShowField;
        varescannedShowField = additionalInfo.zeroControlMS.varescannedShowField;
        vareHideField = additionalInfo.zeroControlMS.vareHideField;
        varescannedHideField = additionalInfo.zeroControlMS.varescannedHideField;
        // The controller receives the prefill field, the delivery flag and the delete-if-scanned
        // setting here, before any scan can reach it.
        zeroControllController.prefillNumberField = vareShowField;
        zeroControllController.levering = deliverytab;
        zeroControllController.useDeleteIfScanned = additionalInfo.zeroControlMS.useDeleteIfScanned;

        // listOfItemType must be non-null, because isEmpty is called on it next.
        _listOfItemType = additionalInfo.zeroControlMS.listOfItemType;

        _useItemTypeSelection = false;
        if (!_listOfItemType.isEmpty())
            _useItemTypeSelection = true;

        customerBarcode = "";
        Map<String, String> stopDetails = getStopAdditionalInfo();
        if (stopDetails.containsKey("StopID"))
        {
            customerBarcode = stopDetails.get("StopID");
        }
        zeroControllController.customerBarcode  = customerBarcode;

        ((RegistrationActivity)getActivity()).keyboardLayoutStopChange = true;

        // Remember the id of the zero control tab with the opposite delivery setting
        NOTTHIStabid = "";
        // Tabs with a null zeroControlMS are skipped. If several tabs have a different
        // delivery_tab, the last one in additionalInfoList wins.
        for (OctivityAdditionalInfoDTO id : getOctivityMasterData().additionalInfoList) {
           if (id.zeroControlMS != null && id.zeroControlMS.delivery_tab != deliverytab) {
                NOTTHIStabid = id.id;
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        Log.d("ZERO", "onSaveState ");
        super.onSaveInstanceState(savedInstanceState);
        // The null check covers state being saved before onCreateView has built the controller.
        if (zeroControllController != null)
            savedInstanceState.putBoolean(IS_CONTINUE_SCANNING_EXTRA, zeroControllController.isContinueScanning());
        if (lastScannedBarcode != null)
            savedInstanceState.putString(LAST_SCANNED_BARCODE, lastScannedBarcode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Log.d("ZERO", "onActivityCreated ");
        super.onActivityCreated(savedInstanceState);

        // Restores the values written by onSaveInstanceState. This runs after onCreateView, so the
        // controller already exists.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey(IS_CONTINUE_SCANNING_EXTRA)) {
                zeroControllController.setContinueScanning(savedInstanceState.getBoolean(IS_CONTINUE_SCANNING_EXTRA));
            }
            if (savedInstanceState.containsKey(LAST_SCANNED_BARCODE))
            {
                lastScannedBarcode = savedInstanceState.getString(LAST_SCANNED_BARCODE);
            }
        }

        OctivityAdditionalInfoDTO additionalInfo = getOctivityAdditionalInfo();

		if (additionalInfo.zeroControlMS.header != null) {
			aq.id(R.id.zeroControlHeaderTextView).visible();

			// The header template is resolved against the trip, stop and order additional info
			// before it is shown.
			Spanned spanned = TemplateEngine.translateAndResolve(additionalInfo.zeroControlMS.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo());

			aq.id(R.id.zeroControlHeaderTextView).text(spanned);
		} else {
			aq.id(R.id.zeroControlHeaderTextView).gone();
		}

        aq.id(R.id.zeroControlScanButton).text(RegistrationTranslations.ZeroControlTabTranslations.scanButton());
        aq.id(R.id.zeroControlManualButton).text(RegistrationTranslations.ZeroControlTabTranslations.manualButton());
        aq.id(R.id.zeroControlClearButton).text(RegistrationTranslations.ZeroControlTabTranslations.clearButton());


        // One listener serves all buttons and is switched on the view id; the gateway sits in
        // front of it to drop rapid repeated clicks.
        getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                switch (id) {
                    case R.id.zeroControlScanButton:
                        clickScanButton(view);
                        break;

                    case R.id.zeroControlManualButton:
                        clickManualButton(view);
                        break;

                    case R.id.zeroControlClearButton:
                        clickClearButton(view);
                        break;

                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + id);
                        break;
                }
            }
        });
        aq.id(R.id.zeroControlScanButton).clicked(getSingleClickGateway());
        aq.id(R.id.zeroControlManualButton).clicked(getSingleClickGateway());
        aq.id(R.id.zeroControlClearButton).clicked(getSingleClickGateway());
        // The scroll view shares the listener but has no case of its own, so clicks on it reach
        // the default branch and are only logged.
        aq.id(R.id.zeroControlScrollView).clicked(getSingleClickGateway());

        // Hiding the scan or manual button removes only the button; the device scanner and dialogs
        // still work.
        if (additionalInfo.zeroControlMS != null) {
            if (additionalInfo.zeroControlMS.hideButtonScan) {
                aq.id(R.id.zeroControlScanButton).gone();
            }

            if (additionalInfo.zeroControlMS.hideButtonManual) {
                aq.id(R.id.zeroControlManualButton).gone();
            }
        }

        // Throwable is caught so a failing scanner library cannot stop the tab from opening.
        // m_Barcode then stays null, and every later scanner call checks for null.
        try
        {
            m_Barcode = BarcodeScanner.Initialise(this.getActivity(), this, this.getView());
            if (m_Barcode != null)
                Log.e("HH", "Found a working scanner");
        }
        catch(Throwable e)
        {
            Log.e("HH", "Barcode scanner thrown an exception.", e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner is enabled only while the fragment is resumed and disabled again in onPause.
        if(m_Barcode != null)
            m_Barcode.EnableScanner();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (m_Barcode != null)
            m_Barcode.DisableScanner();
    }


    /**
     * The scanner is destroyed together with the view and set to null. The resume, pause, scan and
     * delete dialog paths all check for null.
     */
    @Override
    public void onDestroyView() {
        Log.d("ZERO", "Destroy view");
        super.onDestroyView();
        if(m_Barcode != null)
        {
            m_Barcode.DoDestroy();
            m_Barcode = null;
        }
        ((RegistrationActivity)getActivity()).keyboardLayoutStopChange = false;
    }

    /**
     * Does a substring test on the whole configured list string, so with the list "A1,B2" both
     * "A1" and "1" return true.
     */
    public boolean vareInItemTypeList(String itemNr)
    {
        if(_listOfItemType.contains(itemNr))
            return true;
        else
            return false;
    }


    /**
     * Rebuilds every row: it removes all ZeroControlItemMSFragment instances and adds back the
     * rows that pass the filter, all within one transaction.
     */
    @Override
    public void restoreRegistrationData() {
            try {
                Log.d("ZERO", "ZeroControl-restoreRegistrationData       start");

                // This call builds the row list from the order lines the first time it is needed,
                // so there is always a list to iterate.
                RegistrationAdditionalInfoDTO zeroControlMSAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String activeBarcode = pref.getString(ACTIVE_BARCODE, "");
                boolean isBarcodeActive = !activeBarcode.equals("");
                boolean activeStillExists = false;

                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // Removes every ZeroControlItemMSFragment held by this fragment manager, not only
                // rows created by this tab's last rebuild.
                List<Fragment> fragments = fm.getFragments();
                for (Fragment fr : fragments) {
                    if (fr != null &&
                            fr instanceof ZeroControlItemMSFragment) {
                        ft.remove(fr);
                        Log.d("ZERO", "ZeroControl restoreRegistrationData detach fragment " + fr.getTag());
                    }
                }

                // The counter starts at -1 so the first added row gets display index 0. For
                // example, if only list entries 0 and 2 pass the filter, the fragments are created
                // with (0, 0) and (2, 1): full-list index first, then display index.
                int addedFragments = -1;
                for (int i = 0; i < zeroControlMSAdditionalInfoDTO.zeroControlMS.size(); i++) {
                    ZeroControlMSRegDTO item = zeroControlMSAdditionalInfoDTO.zeroControlMS.get(i);
                    String tag = TAG_ZERO_CONTROL_PREFIX_ + item.orderlineid;

                    // The product is looked up by the row's orderlineid.
                    VareitemDTO vareitemDTO = ProductsUtils.getProductByNr(item.orderlineid);
                    // A row is shown only when all of the following hold. The product exists. In
                    // delivery mode, the product has filter_lev; otherwise it is not hide_in_afh.
                    // At least one show/hide field is configured, or the product has
                    // scan_remaining. Item-type selection is off, or the product nr is in the
                    // list.
                    if (vareitemDTO != null && ((!deliverytab ||
                            deliverytab && vareitemDTO.filter_lev) && (deliverytab || !vareitemDTO.hide_in_afh) &&
                            (!vareShowField.isEmpty() || !vareHideField.isEmpty() || vareitemDTO.scan_remaining)) &&
                            (_useItemTypeSelection == false ||(_useItemTypeSelection && vareInItemTypeList(vareitemDTO.nr)))
                            ) {

                        // Records whether a row with the active barcode as its product nr survived
                        // the filter; the active barcode is cleared further down if none did.
                        if(isBarcodeActive && vareitemDTO.nr.equals(activeBarcode))
                            activeStillExists = true;

                        addedFragments++;

                        ZeroControlItemMSFragment fr = ZeroControlItemMSFragment.newInstance(this, i, deliverytab, vareShowField, vareHideField, varescannedShowField, varescannedHideField, addedFragments);
                        if (fr != null) {
                            ft = ft.add(R.id.zeroControlItemsLinearLayout, fr, tag);
                            Log.d("ZERO", "ZeroControl - New fregment added " + tag);
                        }
                    }
                }

                // Executes the commit at once so the new rows exist before scrollToLastScanned and
                // tag lookups run. If executing throws, the work is posted to the handler instead,
                // and a failure there is only logged.
                ft.commit();
                if (fm != null) {
                    try {
                        fm.executePendingTransactions();
                        Log.d("ZERO", "ZeroControl restoreRegistrationData - Execute pending transactions");
                    } catch (Exception e) {
                        try {
                            updateUI_executePendingTransactions();
                        } catch (Exception ee) {
                            Log.d("ZERO", "ZeroControl restoreRegistrationData - Exception when calling execute pending transactions" + ee.getMessage());
                        }
                    }
                }

                //Clear activeBarcode
                if(isBarcodeActive && !activeStillExists)
                {
                    pref.edit().putString(ACTIVE_BARCODE,"").commit();
                }
                scrollToLastScanned();
            }
            finally {
                Log.d("ZERO", "ZeroControl-restoreRegistrationData  - end");
            }
    }

    /**
     * Resets the controller's scan flags to the state they have after onCreateView.
     */
    public void initAllScan()
    {
        zeroControllController.customerScanned1 = false;
        zeroControllController.firstBarcodeScanned1 = false;
        zeroControllController.secondBarcodeScanned1 = false;
    }

    /**************
     * onClicks
     *************/

    public void clickScanButton(View v) {
        if (zeroControllController.isAllBarcodeScanned()) {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(false);
        } else {
            zeroControllDatasourceAndUI.startScanning();
        }
    }

    /**
     * Same check as the scan button, but it opens the manual entry dialog and passes true to the
     * all-scanned dialog.
     */
    public void clickManualButton(View v) {
        if (zeroControllController.isAllBarcodeScanned()) {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(true);
        } else {
            zeroControllDatasourceAndUI.showManualBarcodeDialog();
        }
    }

    public void clickClearButton(View v) {
        zeroControllDatasourceAndUI.showClearBarcodesDialog();
    }

    /**
     * Returns null when the fragment is detached. It may also return null from the activity when
     * no other tab was found.
     */
    protected RegistrationAdditionalInfoDTO getRegistrationAdditionalInfo_NOTTHIStabid() {
        RegistrationActivity act = (RegistrationActivity) getActivity();
        if (act == null) {
            return null;
        }
        return act.getRegistrationAdditionalInfo(NOTTHIStabid, false);
    }

    /**
     * Returns the first order line whose orderLineId equals the row's orderlineid. If none
     * matches, it creates a new OrderLineDTO that is not added to orderlines. It fills in a
     * missing registerAs and sets null prefillNumber or scannedNumber to 0, so callers can read
     * both without null checks.
     */
    private OrderLineDTO getOrderLine(List<OrderLineDTO> orderlines, ZeroControlMSRegDTO zeroControlRegDTO) {
        OrderLineDTO orderLineDTO = null;

        if (orderlines != null) {
            for (OrderLineDTO dto : orderlines) {
                if (zeroControlRegDTO.orderlineid.equals(dto.orderLineId)) {
                    orderLineDTO = dto;
                    break;
                }
            }
        }

        if (orderLineDTO == null) {
            orderLineDTO = new OrderLineDTO();
            orderLineDTO.orderLineId = zeroControlRegDTO.orderlineid;
        }

        if (orderLineDTO.registerAs == null) {
            orderLineDTO.registerAs = new RegisterAsDTO();
        }

        if (orderLineDTO.registerAs.prefillNumber == null) {
            orderLineDTO.registerAs.prefillNumber = 0d;
        }

        if (orderLineDTO.registerAs.scannedNumber == null) {
            orderLineDTO.registerAs.scannedNumber = 0d;
        }


        return orderLineDTO;
    }

    /**
     * Returns the first row whose barcode equals the argument, or null if none does. barcode must
     * be non-null because equals is called on it.
     */
    private ZeroControlMSRegDTO getZeroControlReg(String barcode) {
        RegistrationAdditionalInfoDTO zeroControlMSAdditionalInfoDTO2 = getOrCreateRegistrationAdditionalInfo();

        for (ZeroControlMSRegDTO dto : zeroControlMSAdditionalInfoDTO2.zeroControlMS) {

            if (barcode.equals(dto.barcode)) {
                return dto;
            }
        }

        return null;
    }

    /**
     * Treats position as an index into the full row list, not the shown list. It returns that
     * entry only if its product passes the delivery, hide and field filter; the item-type check is
     * not applied here. An out-of-range position or a filtered-out entry gives null.
     */
    public ZeroControlMSRegDTO getZeroControlReg(int position) {

        RegistrationAdditionalInfoDTO zeroControlMSAdditionalInfoDTO2 = getOrCreateRegistrationAdditionalInfo();

        ZeroControlMSRegDTO res = null;

        if(position < zeroControlMSAdditionalInfoDTO2.zeroControlMS.size()) {
            for (int i = 0; i < zeroControlMSAdditionalInfoDTO2.zeroControlMS.size(); i++) {

                VareitemDTO vareitemDTO = ProductsUtils.getProductByNr(zeroControlMSAdditionalInfoDTO2.zeroControlMS.get(i).orderlineid);
                if (vareitemDTO != null && ((!deliverytab ||
                        deliverytab && vareitemDTO.filter_lev) && (deliverytab || !vareitemDTO.hide_in_afh) &&
                        (!vareShowField.isEmpty() || !vareHideField.isEmpty() || vareitemDTO.scan_remaining))) {
                    if (position == i) {
                        res = zeroControlMSAdditionalInfoDTO2.zeroControlMS.get(i);
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Resolves the row at position and then its order line; it returns null when
     * getZeroControlReg(position) gives null.
     */
    public OrderLineDTO getOrderLine(int position) {
        OrderLineDTO orderlineLine = null;
        ZeroControlMSRegDTO OL = getZeroControlReg(position);
        if(OL != null)
            orderlineLine = getOrderLine(getOrderLines(), OL);
        else
            orderlineLine = null;
        return orderlineLine;
    }

    public PicklistDTO getPicklistSingle(int position) {
        getZeroControlReg(position);
        return null;
    }

    public ZeroControllMSController getZeroControllController() {
        return zeroControllController;
    }

    public ZeroControllMSDatasourceAndUI getZeroControllDatasourceAndUI() {
        return zeroControllDatasourceAndUI;
    }

    /**
     * Uses the order line's content value under the configured barcodeField, and falls back to
     * registerAs.title when that value is missing. The result is null when content lacks the key
     * and registerAs is null, and "" when both content and registerAs are null.
     */
    private String getBarcode(OrderLineDTO dto, ZeroControlMSFragment fragment) {
        String retValue = "";

        String barcodeField = "";
        if (fragment.getOctivityAdditionalInfo().zeroControlMS != null) {
            barcodeField = fragment.getOctivityAdditionalInfo().zeroControlMS.barcodeField;
        }

        if (dto.content != null) {
            retValue = dto.content.get(barcodeField);

            if (retValue == null && dto.registerAs != null) {
                retValue = dto.registerAs.title;
            }

        } else if (dto.registerAs != null) {
            retValue = dto.registerAs.title;
        }

        return retValue;
    }

    /*********************
     * Classes and interfaces
     ********************/

    private class InnerZeroControllMSDatasourceAndUI implements ZeroControllMSDatasourceAndUI {


        /**
         * Starts the scan through the support fragment, so the result comes back to this
         * fragment's onActivityResult.
         */
        @Override
        public void startScanning() {
            IntentIntegrator.forSupportFragment(ZeroControlMSFragment.this).initiateScan();
        }

        /**
         * Refreshes the existing row fragment when its tag is found. Otherwise it adds a new row
         * at the item's index in the registration list. That commit is asynchronous, unlike the
         * one in restoreRegistrationData.
         */
        @Override
        public void updateItemUI(ZeroControlMSRegDTO item) {
            String tag = TAG_ZERO_CONTROL_PREFIX_ + item.orderlineid;
            ZeroControlItemMSFragment fragment = (ZeroControlItemMSFragment) getFragmentManager().findFragmentByTag(tag);

            if(fragment != null) {
                fragment.updateUI();
            }
            else{
                ZeroControlItemMSFragment fr;
                Log.d("ZERO", "UI Fragment not existing item " + item.orderlineid + " : " + item.barcode);
                fr = ZeroControlItemMSFragment.newInstance(ZeroControlMSFragment.this, getRegistrationAdditionalInfo().zeroControlMS.indexOf(item), deliverytab, vareShowField, vareHideField, varescannedShowField, varescannedHideField);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.zeroControlItemsLinearLayout, fr, tag).commit();
            }
        }


        @Override
        public void showAddNewBarcodeDialog(ZeroControlMSRegDTO newBarcodeReg, boolean fromRegisterMode) {
            // Each dialog is shown through the fragment manager under a fixed tag and receives
            // this fragment so it can call back into it.
            AddNewBarcodeMSDialogFragment addNewBarcodeDialogFragment = AddNewBarcodeMSDialogFragment.newInstance(ZeroControlMSFragment.this, newBarcodeReg, fromRegisterMode);

            addNewBarcodeDialogFragment.show(getFragmentManager(), "addNewBarcodeMSDialogFragment");
        }

        @Override
        public void showLargerBarcodeDialog(ZeroControlMSRegDTO barcodeItemReg, boolean sumionly, double residue, double fraktion) {
            LargerBarcodeMSDialogFragment largerBarcodeDialogFragment = LargerBarcodeMSDialogFragment.newInstance(ZeroControlMSFragment.this, barcodeItemReg, sumionly, residue, fraktion);

            largerBarcodeDialogFragment.show(getFragmentManager(), "largerBarcodeMSDialogFragment");
        }

        @Override
        public void showAllBarcodesScannedDialog(boolean isManualDialog) {
            AllBarcodesScannedMSDialogFragment allBarcodesScannedDialogFragmnet = AllBarcodesScannedMSDialogFragment.newInstance(ZeroControlMSFragment.this, isManualDialog);

            allBarcodesScannedDialogFragmnet.show(getFragmentManager(), "allBarcodesScannedMSDialogFragment");
        }

        @Override
        public void showManualBarcodeDialog() {
            ManualBarcodeMSDialogFragment manualBarcodeDialogFragment = ManualBarcodeMSDialogFragment.newInstance(ZeroControlMSFragment.this);

            manualBarcodeDialogFragment.show(getFragmentManager(), "manualBarcodeMSDialogFragment");
        }

        @Override
        public void showClearBarcodesDialog() {
            ClearBarcodesMSDialogFragment clearBarcodesDialogFragment = ClearBarcodesMSDialogFragment.newInstance(ZeroControlMSFragment.this);

            clearBarcodesDialogFragment.show(getFragmentManager(), "clearBarcodesMSDialogFragment");
        }

        @Override
        public ZeroControlMSRegDTO getZeroControlReg(String barcode) {
            return ZeroControlMSFragment.this.getZeroControlReg(barcode);
        }

        @Override
        public RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
            return ZeroControlMSFragment.this.getOrCreateRegistrationAdditionalInfo();
        }

        @Override
        public RegistrationAdditionalInfoDTO getRegistrationAdditionalInfo_NOTTHIStabid() {
            return ZeroControlMSFragment.this.getRegistrationAdditionalInfo_NOTTHIStabid();
        }

        //OBS, doesn't handle multiple orderlines of the same item
        @Override
        public OrderLineDTO getOrderLine(ZeroControlMSRegDTO zeroControlRegDTO) {
            return ZeroControlMSFragment.this.getOrderLine(getOrderLines(), zeroControlRegDTO);
        }

        /**
         * The toast is created once with the first text. Later calls change its duration and text
         * and then show it again.
         */
        @Override
        public void showBarcodeToast(String toastText, boolean longToast) {
            if (internalToast == null) {
                internalToast = Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT);
            }

            if (longToast) {
                internalToast.setDuration(Toast.LENGTH_LONG);
            } else {
                internalToast.setDuration(Toast.LENGTH_SHORT);
            }

            internalToast.setText(toastText);
            internalToast.show();
        }

        /**
         * Resets only rows that are checked and have a row fragment on screen. The number is set
         * to 0 and pushed to the order line through the controller before the other fields are
         * cleared.
         */
        @Override
        public void clearBarcodes() {
            RegistrationAdditionalInfoDTO zeroControlMSActivityDTO = getOrCreateRegistrationAdditionalInfo();

            for (ZeroControlMSRegDTO reg : zeroControlMSActivityDTO.zeroControlMS) {
                String tag = TAG_ZERO_CONTROL_PREFIX_ + reg.orderlineid;
                Fragment fragment = getFragmentManager().findFragmentByTag(tag);

                if (fragment != null) {
                    if (reg.checked) {
                        reg.number = 0;
                        zeroControllController.UpdateScannedNumber_Orderline(reg, reg.number);
                        reg.checked = false;
                        reg.manualEdited = false;
                        reg.picklist_value = "";
                        reg.serienr_barcodes = null;
                        reg.labelnr_barcodes = null;
                        reg.label_barcodes = null;
                    }
                }
            }

            // An empty row list is replaced by null, so the getOrCreateRegistrationAdditionalInfo
            // call inside restoreRegistrationData rebuilds it from the order lines.
            if (zeroControlMSActivityDTO.zeroControlMS.size() == 0) {
                zeroControlMSActivityDTO.zeroControlMS = null;
            }
            Log.d("ZERO", "InnerZeroControlMSDatasourceANdUI");
            restoreRegistrationData();
        }
        @Override
        public void showDeleteDialog() {
            ZeroControlMSFragment.this.showDeleteDialog();
        }
    }

    @Override
    public void cancelRegistrationData() {

    }

    @Override
    public void saveRegistrationData() {

    }

    /**
     * Builds the row list lazily, only when it is null. getOrderLines is sorted in place with the
     * comparator, and one row is created per order line with its barcode, added flag, an empty
     * picklist value and a starting number read from varescannedShowField.
     */
    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = super.getOrCreateRegistrationAdditionalInfo();
        if (registrationAdditionalInfoDTO.zeroControlMS == null) {

            registrationAdditionalInfoDTO.zeroControlMS = new ArrayList<ZeroControlMSRegDTO>();

            List<OrderLineDTO> orderLineList = getOrderLines();
            OrderLineListComparator comparator = new OrderLineListComparator();
            comparator.setSortfield("Sorting");

            if (orderLineList != null) {
                Collections.sort(orderLineList, comparator);
                for (int i = 0; i < orderLineList.size(); i++) {
                    OrderLineDTO orderline = orderLineList.get(i);

                    ZeroControlMSRegDTO reg = new ZeroControlMSRegDTO();
                    reg.orderlineid = orderline.orderLineId;
                    reg.barcode = ZeroControlMSFragment.this.getBarcode(orderline, this);
                    reg.added = orderline.zeroControlAdded;
                    reg.picklist_value = "";
                    reg.number = ZeroControllMSController.get_AddInfo_Number(orderline, varescannedShowField);
                    registrationAdditionalInfoDTO.zeroControlMS.add(reg);
                }
            }
        }

        return registrationAdditionalInfoDTO;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for request codes that do not belong to the scanner. A
        // null contents value means the scan was cancelled, and then nothing changes.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            String contents = result.getContents();
            if (contents!= null) {
                lastScannedBarcode = result.getContents();


                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String activeBarcode = pref.getString(ACTIVE_BARCODE, "");

                // The prefix/suffix is stripped from a copy, so lastScannedBarcode keeps the raw
                // value.
                String lastScannedBarcode2 = BarcodeUtil.BarcodeStrip(getOctivityAdditionalInfo().zeroControlMS.prefixsuffix, lastScannedBarcode);

                // The camera path passes false as the third argument, while OnBarcodeScan passes
                // true.
                zeroControllController.onNewBarcodeScanned(lastScannedBarcode2, false, false, activeBarcode, !activeBarcode.equals(""));

                scrollToLastScanned();
            }
        }
    }


    /**
     * Reads the list through the base method, which skips the lazy build, so the row list must
     * already exist. Every row with number 0 and an empty picklist_value gets the given value and
     * number 1, and the new number is pushed to its order line.
     */
    public void updateAllCodes(String picklist_value){

        for (ZeroControlMSRegDTO item : super.getOrCreateRegistrationAdditionalInfo().zeroControlMS) {
            if((item.number == 0) && item.picklist_value.equals("")) {
                item.picklist_value = picklist_value;
                item.number = 1;
                zeroControllController.UpdateScannedNumber_Orderline(item, item.number);
            }
        }
    }

    /**
     * Orders by the content value under sortfield as a plain string comparison, so "10" sorts
     * before "9". If either line lacks the key or the values are equal, it falls back to group and
     * then orderLineId. content, group and orderLineId must be non-null.
     */
    class OrderLineListComparator implements Comparator<OrderLineDTO> {
        String sortfield = "Sorting";

        public void setSortfield(String sortfield) {
            this.sortfield = sortfield;
        }

        @Override
        public int compare(OrderLineDTO dto1, OrderLineDTO dto2) {
            if(dto1.content.containsKey(sortfield) && dto2.content.containsKey(sortfield)) {
                if (dto1.content.get(sortfield).compareTo(dto2.content.get(sortfield)) < 0)
                    return -1;
                else
                if (dto1.content.get(sortfield).compareTo(dto2.content.get(sortfield)) > 0)
                    return +1;
            }
            if (dto1.group.compareTo(dto2.group) < 0)
                return -1;
            else
            if (dto1.group.compareTo(dto2.group) > 0)
                return 1;
            else
            if (dto1.orderLineId.compareTo(dto2.orderLineId) < 0)
                return -1;
            else
            if (dto1.orderLineId.compareTo(dto2.orderLineId) > 0)
                return 1;
            else
                return 0;
        }
    }

    /**
     * Posting to the scroll view defers the lookup until queued layout work has run, so newly
     * added rows have positions. Nothing happens when no row has the matching tag.
     */
    private void scrollToLastScanned() {
        final ScrollView scrollView = (ScrollView) aq.id(R.id.zeroControlScrollView).getView();
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                String tag = TAG_ZERO_CONTROL_PREFIX_ + lastScannedBarcode;
                Fragment fragment = getFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    int bottom = fragment.getView().getBottom();
                    scrollView.scrollTo(0, bottom);
                }
            }
        });
    }

    /**
     * Runs executePendingTransactions later on the main thread through the handler.
     * restoreRegistrationData uses this as a fallback when executing the transactions directly
     * throws.
     */
    public void updateUI_executePendingTransactions() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getFragmentManager().executePendingTransactions();
            }
        });
    }

    /**
     * Rebuilds the rows for the new selection and then resets the controller's scan flags.
     */
    public void update_on_new_selected_barcode_type() {
        Log.d("ZERO", "update_on_new_selected_barcode_type");

        restoreRegistrationData();
        initAllScan();
    }

    @Override
    public void OnBarcodeStatus(String toString) {

    }


    /**
     * Follows the same path as onActivityResult, with true as the third argument, and then always
     * rebuilds the rows. Any exception makes the controller play its error beep and is logged, so
     * a bad scan does not escape into the scanner library.
     */
    @Override
    public void OnBarcodeScan(String barcodevalue) {

        try{
            lastScannedBarcode = barcodevalue;

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String activeBarcode = pref.getString(ACTIVE_BARCODE, "");

            String lastScannedBarcode2 = BarcodeUtil.BarcodeStrip(getOctivityAdditionalInfo().zeroControlMS.prefixsuffix, lastScannedBarcode);

            getZeroControllController().onNewBarcodeScanned(lastScannedBarcode2, false, true, activeBarcode, !activeBarcode.equals(""));

            Log.d("ZERO", "Fragment OnBarcodeScan");
            restoreRegistrationData();
        }
        catch(Exception e)
        {
            getZeroControllController().External_MakeErrorBeep();
            Log.e(TAG, "Exception in OnBarcodeScan", e);
        }

    }
    /**
     * The scanner is paused while the dialog is open so that scans cannot change rows underneath
     * it. Both buttons enable it again, and dismissing the dialog with back acts as the cancel button.
     */
    public void showDeleteDialog() {

        if (m_Barcode != null)
            m_Barcode.DisableScanner();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(RegistrationTranslations.confirmDeleteTranslations.header());
        builder.setMessage(RegistrationTranslations.confirmDeleteTranslations.body());
        builder.setCancelable(true);
        // Cancelling, for example with back, runs the same three steps as the cancel button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                zeroControllController.UpdateZeroControlItem();
                if (m_Barcode != null)
                    m_Barcode.EnableScanner();
                zeroControllController.continueScanning();
            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming removes through the controller and then calls continueScanning2,
                // while the other two paths update the item and call continueScanning.
                zeroControllController.RemoveAfterComfirm();
                if (m_Barcode != null)
                    m_Barcode.EnableScanner();
                zeroControllController.continueScanning2();
            }
        });
        builder.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                zeroControllController.UpdateZeroControlItem();
                if (m_Barcode != null)
                    m_Barcode.EnableScanner();
                zeroControllController.continueScanning();
            }
        });

        AlertDialog dialog = builder.show();
        AlertDialogUtils.checkLandscapePortraitDialog(dialog);
    }

}
