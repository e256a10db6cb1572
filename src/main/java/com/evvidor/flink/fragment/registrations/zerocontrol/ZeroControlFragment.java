/*
 * Runs a zero-control registration tab, which checks order lines off by barcode: it keeps one
 * ZeroControlRegDTO per order line in the registration's additional info, shows each entry in a
 * child ZeroControlItemFragment, and passes scanned or typed barcodes to a ZeroControllController.
 * Barcodes come either from a camera scan started through IntentIntegrator and returned in
 * onActivityResult, or from a hardware scanner calling OnBarcodeScan, and both paths strip the
 * configured prefix and suffix before the controller sees the code. The controller calls back
 * through InnerZeroControllDatasourceAndUI to look up entries and order lines, open dialogs and
 * refresh items. onCreateView must run before onActivityCreated, because the latter restores state
 * into the controller built there, and the hardware scanner follows onResume, onPause and
 * onDestroyView.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol;

import android.content.Intent;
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

import com.androidquery.AQuery;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PicklistDTO;
import com.evvidor.flink.api.dto.RegisterAsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlMasterData;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.api.dto.store.ZeroControlRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.Barcode.BarcodeScanner;
import com.evvidor.flink.utils.Barcode.IntfScannerHardware;
import com.evvidor.flink.utils.BarcodeUtil;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementing IntfScannerHardware lets the BarcodeScanner initialised in onActivityCreated
 * deliver OnBarcodeScan and OnBarcodeStatus callbacks straight to this fragment.
 */
public class ZeroControlFragment extends BaseRegistrationFragment implements IntfScannerHardware {

    private static final String TAG = "ZeroControlFragment";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onActivityCreated, after
     * onCreateView has built a new controller to receive the flag.
     */
    private static final String IS_CONTINUE_SCANNING_EXTRA = "IS_CONTINUE_SCANNING_EXTRA";
    private static final String LAST_SCANNED_BARCODE = "LAST_SCANNED_BARCODE";
    /**
     * Joined with an order line id, this prefix forms the tag of each child item fragment, so
     * restoreRegistrationData, updateItemUI, checkAllBarcodes and clearBarcodes can find a child
     * by tag.
     */
    private static final String TAG_ZERO_CONTROL_PREFIX_ = "TAG_ZERO_CONTROL_PREFIX_";


    /**
     * Holds the raw code as received, before prefix and suffix stripping. It survives recreation
     * through the saved bundle and is used by scrollToLastScanned to build a tag.
     */
    public String lastScannedBarcode;

    /**
     * One Toast is reused by showBarcodeToast, so each new message replaces the text of the toast
     * on screen instead of queueing another toast.
     */
    public Toast internalToast;

    private AQuery aq;

    private ZeroControllController zeroControllController;
    private ZeroControllDatasourceAndUI zeroControllDatasourceAndUI;


    /**
     * Every button click goes through this gateway, which passes accepted clicks to the single
     * listener set in onActivityCreated.
     */
    private ISingleClickGateway _singleClickGateway;
    private ISingleClickGateway getSingleClickGateway() {
        return _singleClickGateway;
    }

    /**
     * Stays null when initialisation returns null or throws, and after onDestroyView. Each
     * lifecycle method checks for null before using it.
     */
    BarcodeScanner m_Barcode = null;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler() binds to the looper of the thread running onCreate, the main thread for
        // fragment callbacks, so updateUI_executePendingTransactions can post work back to it.
        handler = new Handler();
        _singleClickGateway = new SingleClickGateway();
    }

    private boolean show_all_orderlines=false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When no parameters are stored, both flags keep their false defaults and the controller
        // is given null.
        ParametersDTO parameterDTO = FLinkSettings.getParameterDTO(getActivity());
        if (parameterDTO != null)
        {
            show_all_orderlines = parameterDTO.scanning_show_all_orderlines;
            _overall_check = parameterDTO.checkboxInHeader;
        }

        View view = null;
        // The header-checkbox layout is inflated only when _overall_check is set, and
        // onActivityCreated binds zeroControlHeaderCheckBox under the same flag, so the two must
        // stay in step.
        if (_overall_check)
        {
            view = inflater.inflate(R.layout.fragment_reg_zero_control_ca, container, false);
        }
        else
        {
            view = inflater.inflate(R.layout.fragment_reg_zero_control, container, false);
        }


        //aqueryReferences
        aq = new AQuery(getActivity(), view);

        //datasource and UI
        zeroControllDatasourceAndUI = new InnerZeroControllDatasourceAndUI();

        //controller
        zeroControllController = new ZeroControllController(zeroControllDatasourceAndUI,parameterDTO );

        return view;
    }




    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The continue-scanning flag is saved only once the controller exists, and the barcode
        // only after something has been scanned. onActivityCreated checks containsKey for the same
        // reason.
        super.onSaveInstanceState(outState);

        if (zeroControllController != null) {
            outState.putBoolean(IS_CONTINUE_SCANNING_EXTRA, zeroControllController.isContinueScanning());
        }

        if (lastScannedBarcode != null) {
            outState.putString(LAST_SCANNED_BARCODE, lastScannedBarcode);
        }
    }




    private boolean mark_check_as_scanned;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // restore state if previously saved
        if (savedInstanceState != null) {

            // At this point onCreateView has already built a fresh controller, so the restored
            // flag goes into the new instance.
            if (savedInstanceState.containsKey(IS_CONTINUE_SCANNING_EXTRA)) {
                zeroControllController.setContinueScanning(savedInstanceState.getBoolean(IS_CONTINUE_SCANNING_EXTRA));
            }

            if (savedInstanceState.containsKey(LAST_SCANNED_BARCODE)) {
                lastScannedBarcode = savedInstanceState.getString(LAST_SCANNED_BARCODE);
            }
        }


        OctivityAdditionalInfoDTO additionalInfo = getOctivityAdditionalInfo();

        // This flag decides whether checkAllBarcodes also fills each entry's number from the order
        // line's prefill value.
        mark_check_as_scanned = additionalInfo.zeroControl.mark_check_as_scanned;

        // The header is a template resolved against trip, stop and order additional info. Without
        // a template the text view is hidden.
        if (additionalInfo.zeroControl.header != null) {
            aq.id(R.id.zeroControlHeaderTextView).visible();
            Spanned message =  TemplateEngine.translateAndResolve(additionalInfo.zeroControl.header,getTripAdditionalInfo(),getStopAdditionalInfo(),getOrderAdditionalInfo());
            aq.id(R.id.zeroControlHeaderTextView).text(message);
        } else {
            aq.id(R.id.zeroControlHeaderTextView).gone();
        }

        aq.id(R.id.zeroControlScanButton).text(RegistrationTranslations.ZeroControlTabTranslations.scanButton());
        aq.id(R.id.zeroControlManualButton).text(RegistrationTranslations.ZeroControlTabTranslations.manualButton());
        aq.id(R.id.zeroControlClearButton).text(RegistrationTranslations.ZeroControlTabTranslations.clearButton());
        // The header checkbox is wired only in the layout variant that has it. Its clicks share
        // the gateway and the listener below.
        if (_overall_check) {
            aq.id(R.id.zeroControlHeaderCheckBox).clicked(getSingleClickGateway());
        }


        // A single listener dispatches on view id. Ids without a case are only logged, so a new
        // button needs a case here and a clicked() binding below.
        getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = v.getId();
                switch (id)
                {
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
                        break;
                }
            }
        });




        aq.id(R.id.zeroControlScanButton).clicked(getSingleClickGateway());
        aq.id(R.id.zeroControlManualButton).clicked(getSingleClickGateway());
        aq.id(R.id.zeroControlClearButton).clicked(getSingleClickGateway());


        if (additionalInfo.zeroControl != null) {
            // Master data can hide either entry path separately. Hiding both leaves only the
            // hardware scanner and the header checkbox as ways to mark entries.
            if (additionalInfo.zeroControl.hideButtonScan) {
                aq.id(R.id.zeroControlScanButton).gone();
            }
            if (additionalInfo.zeroControl.hideButtonManual) {
                aq.id(R.id.zeroControlManualButton).gone();
            }
        }


        // Any failure while setting up the hardware scanner is swallowed. m_Barcode then stays
        // null and barcodes can still come in through the scan and manual buttons.
        try {
            m_Barcode = BarcodeScanner.Initialise(getActivity(),
                    ZeroControlFragment.this,
                    getView()
            );

            if (m_Barcode != null)
            {
                Log.e("HH", "Symbol scanner working " );
            }
        }
        catch (Throwable ignored)
        {
        }

        // Runs last, after the header and buttons are set up, so stored entries carry barcodes
        // computed from the current settings.
        UpdateRegistrationAdditionalInfo();
    }



    /**
     * Recomputes the barcode of every stored entry from its matching order line, so a registration
     * loaded from earlier data follows the current barcode field setting. Entries whose order line
     * is not found keep their old barcode. When the list is null nothing is created here.
     */
    void UpdateRegistrationAdditionalInfo()
    {
        RegistrationAdditionalInfoDTO registrationAdditionalInfo = super.getRegistrationAdditionalInfo();
        if (registrationAdditionalInfo != null)
        {
            if (registrationAdditionalInfo.zeroControl != null)
            {

                for(int i=0;i< registrationAdditionalInfo.zeroControl.size();i++)
                {
                    ZeroControlRegDTO zeroControlRegDTO = registrationAdditionalInfo.zeroControl.get(i);
                    OrderLineDTO orderline = getOrderLine_by_orderLineId(zeroControlRegDTO.orderlineid);
                    if (orderline != null)
                    {
                        zeroControlRegDTO.barcode = getBarcode(orderline,this);
                    }
                }
            }
        }

    }




    /**
     * The hardware scanner is enabled only while the fragment is resumed and is disabled again in
     * onPause, so scans never reach a paused fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (m_Barcode!= null)
        {
            m_Barcode.EnableScanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (m_Barcode!= null)
        {
            m_Barcode.DisableScanner();
        }
    }

    /**
     * Destroying and nulling the scanner with the view means the next onActivityCreated creates a
     * fresh instance instead of reusing one tied to the old view.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (m_Barcode!= null) {
            m_Barcode.DoDestroy();
            m_Barcode=null;
        }
    }


    /**
     * Rebuilds the whole list of children in one transaction. It removes every
     * ZeroControlItemFragment in this fragment manager and adds one per entry, created with the
     * entry's index. It then runs the transaction at once, so the child views exist before
     * scrollToLastScanned looks them up.
     */
    @Override
    public void restoreRegistrationData() {

        try {
            Log.d("ZERO", "ZeroControl-restoreRegistrationData       start");

            // The override below makes sure zeroControl is never null here, so the add loop can
            // read its size.
            RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();


            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            //Remove all item fragments
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null) {
                    if (fragment instanceof ZeroControlItemFragment) {
                        ft.remove(fragment);

                        Log.d("ZERO", "ZeroControl restoreRegistrationData detach fragment " + fragment.getTag());
                    }
                }
            }


            //add used fragments
            for (int i = 0; i < additionalInfo.zeroControl.size(); i++) {

                String key = TAG_ZERO_CONTROL_PREFIX_ + additionalInfo.zeroControl.get(i).orderlineid;
                // Each child is bound by list position, not by id, which is why every
                // remove-and-add pass follows the current order of the list. If newInstance
                // returns null, that entry simply gets no child.
                ZeroControlItemFragment fragmentPresentation = ZeroControlItemFragment.newInstance(this, i);
                if (fragmentPresentation != null) {
                    ft.add(R.id.zeroControlItemsLinearLayout, fragmentPresentation, key);

                    Log.d("ZERO", "ZeroControl - New fregment added " + key);
                }


            }

            ft.commit();
            if (fragmentManager != null) {
                try {
                    // If running the transaction immediately throws, the same call is posted to
                    // the main-thread handler instead. If that also fails, only a log line records
                    // it.
                    fragmentManager.executePendingTransactions();

                    Log.d("ZERO", "ZeroControl restoreRegistrationData - Execute pending transactions");
                } catch (Exception ee) {
                    try {
                        updateUI_executePendingTransactions();
                    } catch (Exception ex) {
                        Log.d("ZERO", "ZeroControl restoreRegistrationData - Exception when calling execute pending transactions" + ex.getMessage());
                    }
                }
            }

            scrollToLastScanned();
        }
        finally {

            Log.d("ZERO", "ZeroControl-restoreRegistrationData  - end");
        }
    }

    /**
     * Only checking the box does anything. Unchecking is left to clearBarcodes, which calls
     * uncheckHeaderCheckbox after resetting the entries.
     */
    public void clickHeaderCheckBox(View v) {
        boolean checked;
        checked = aq.id(R.id.zeroControlHeaderCheckBox).isChecked();
        if (checked) {
            checkAllBarcodes();
        }
    }

    /**
     * The value stored in the order line's content under prefillField wins. Otherwise
     * registerAs.prefillNumber is formatted with ApiConstants.DECIMAL_FORMAT. Callers pass order
     * lines from getOrderLine, which guarantees registerAs and prefillNumber are non-null.
     */
    private String getPrefillNumber(OrderLineDTO orderline) {
        String prefillField = this.prefillField;
        String prefillNumber = null;
        if (orderline.content!=null) {
            prefillNumber = orderline.content.get(prefillField);
        }
        if (prefillNumber == null) {
            prefillNumber = ApiConstants.DECIMAL_FORMAT.format(orderline.registerAs.prefillNumber);
        }
        return prefillNumber;
    }

    /**
     * Marks every unchecked entry that has a child fragment as checked, clears its manual flag and
     * picklist value, then rebuilds all children. Entries that are already checked keep their
     * numbers.
     */
    public void checkAllBarcodes() {
        List<ZeroControlRegDTO> list = this.getOrCreateRegistrationAdditionalInfo().zeroControl;
        for (ZeroControlRegDTO d : list) {
            String key = TAG_ZERO_CONTROL_PREFIX_ + d.orderlineid;
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(key);
            if (fragment != null) {
                if (d.checked == false) {

                    if (mark_check_as_scanned == true) {
                        // prefillField is a field rather than a parameter, so it must be set here
                        // before getPrefillNumber reads it.
                        prefillField = getOctivityAdditionalInfo().zeroControl.vareShowField;
                        // indexOf gives the entry's position, which getOrderLine(int) maps back to
                        // the entry and then to its order line.
                        String prefillNumberString = (String) getPrefillNumber(getOrderLine(getRegistrationAdditionalInfo().zeroControl.indexOf(d)));
                        Double prefillNumber;
                        try {
                            prefillNumber = Double.parseDouble(prefillNumberString);
                        } catch (Exception e) {
                            prefillNumber = 1d;
                        }
                        // Non-numeric or too small prefills become 1. For example "3" gives 3.0,
                        // "0.5" gives 1.0 and "abc" fails to parse and gives 1.0.
                        if (prefillNumber < 1) {
                            prefillNumber = 1d;
                        }
                        d.number = prefillNumber;
                    }

                    d.checked = true;
                    d.manualEdited = false;
                    d.picklist_value = "";
                }
            }
        }
        restoreRegistrationData();
    }

    public void clickScanButton(View v) {
        // When the controller reports every barcode as scanned, a dialog is shown instead of
        // starting a scan. The false argument marks the scan path and the manual button passes
        // true.
        if (zeroControllController.isAllBarcodeScanned()) {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(false);
        } else {
            zeroControllDatasourceAndUI.startScanning();
        }
    }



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
     * Searches the list in order for the order line whose id matches the entry. If none matches,
     * it returns a new OrderLineDTO carrying only the id. In both cases registerAs, prefillNumber
     * and scannedNumber are filled with defaults in place, so callers can read the numbers without
     * null checks.
     */
    private OrderLineDTO getOrderLine(List<OrderLineDTO> orderlines, ZeroControlRegDTO zr) {
        OrderLineDTO retval = null;

        if (orderlines != null) {
            for (int i = 0; i < orderlines.size(); i++) {
                OrderLineDTO orderline = orderlines.get(i);

                if (zr.orderlineid.equals(orderline.orderLineId)) {
                    retval = orderline;
                    break;
                }
            }
        }

        if (retval == null) {
            retval = new OrderLineDTO();
            retval.orderLineId = zr.orderlineid;
        }

        if (retval.registerAs == null) {
            retval.registerAs = new RegisterAsDTO();
        }
        if (retval.registerAs.prefillNumber == null) {
            retval.registerAs.prefillNumber = 0d;
        }
        if (retval.registerAs.scannedNumber == null) {
            retval.registerAs.scannedNumber = 0d;
        }

        return retval;
    }

    /**
     * Returns the first entry whose barcode equals the code, or null. When several order lines
     * share a barcode, the earliest one in the list is matched. Entries with a null barcode never
     * match.
     */
    private ZeroControlRegDTO getZeroControlReg(String barcode) {
        ZeroControlRegDTO retval = null;
        List<ZeroControlRegDTO> list = this.getOrCreateRegistrationAdditionalInfo().zeroControl;

        for (ZeroControlRegDTO d : list) {
            if (barcode.equals(d.barcode)) {
                retval = d;
                break;
            }
        }

        return retval;
    }


    /**
     * A position at or past the end returns null. A negative position reaches List.get and throws.
     */
    public ZeroControlRegDTO getZeroControlReg(int position) {
        ZeroControlRegDTO retval = null;
        RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();
        if (position < additionalInfo.zeroControl.size()) {
            retval = additionalInfo.zeroControl.get(position);
        }
        return retval;
    }

    /**
     * Returns null when the position has no entry. Otherwise it returns the entry's order line, or
     * a placeholder with defaults when that id is not among the order lines.
     */
    public OrderLineDTO getOrderLine(int position) {
        ZeroControlRegDTO zr = getZeroControlReg(position);
        if (zr != null){
            return getOrderLine(getOrderLines(), zr);
        }
        return null;
    }

    public PicklistDTO getPicklistSingle(int position) {
        getZeroControlReg(position);
        return null;
    }

    //  region getters

    public ZeroControllController getZeroControllController() {
        return zeroControllController;
    }


    public ZeroControllDatasourceAndUI getZeroControllDatasourceAndUI() {
        return zeroControllDatasourceAndUI;
    }



    /**
     * Reads the order line content under the barcode field from settings and falls back to
     * registerAs.title. The settings field is used only when master data has a zeroControl
     * section. The result can be null when content lacks the field and registerAs is null, and it
     * stays "" only when both content and registerAs are null.
     */
    private String getBarcode(OrderLineDTO orderline, ZeroControlFragment fragment) {
        String retval = "";
        String barcodeField = "";

        ZeroControlMasterData zeroControl = fragment.getOctivityAdditionalInfo().zeroControl;

        if (zeroControl != null) {
            barcodeField = FLinkSettings.getBarcodeField( getActivity().getBaseContext());
        }


        if (orderline.content != null) {
            retval = orderline.content.get(barcodeField);

            if (retval == null) {
                if (orderline.registerAs != null) {
                    retval = orderline.registerAs.title;
                }
            }
        } else {
            if (orderline.registerAs != null) {
                retval = orderline.registerAs.title;
            }
        }

        return retval;
    }

    /**
     * Linear search by id. Returns null when the list is null or has no match, and every order
     * line must have a non-null orderLineId for equals to be called on it.
     */
    private OrderLineDTO getOrderLine_by_orderLineId (String orderlineid)
    {
        OrderLineDTO retVal =null;

        List<OrderLineDTO> orderlines = getOrderLines();
        if (orderlines != null) {
            for (int i = 0; i < orderlines.size(); i++) {
                OrderLineDTO po = orderlines.get(i);
                if (po.orderLineId.equals(orderlineid)) {
                    retVal = po;
                    break;
                }
            }
        }
      return retVal;
    }



    /**
     * Builds the entry list lazily, one entry per order line in order, the first time it is found
     * null. After that the existing list is returned as is. clearBarcodes sets an empty list to
     * null, which makes the next call build it again.
     */
    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO additionalInfo = super.getOrCreateRegistrationAdditionalInfo();
        if (additionalInfo.zeroControl == null) {
            additionalInfo.zeroControl = new ArrayList<ZeroControlRegDTO>();

            List<OrderLineDTO> orderlines = getOrderLines();
            if (orderlines != null) {
                for (int i = 0; i < orderlines.size(); i++) {
                    OrderLineDTO o = orderlines.get(i);

                    ZeroControlRegDTO r = new ZeroControlRegDTO();
                    r.orderlineid = o.orderLineId;
                    r.barcode = getBarcode(o, this);
                    // An entry starts with the added flag its order line already carries and with
                    // an empty picklist value, which updateAllCodes checks for.
                    r.added = o.zeroControlAdded;
                    r.picklist_value = "";

                    additionalInfo.zeroControl.add(r);
                }
            }
        }
        return additionalInfo;
    }

    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that did not come from an IntentIntegrator
        // scan, so other activity results pass through untouched.
        IntentResult scanResult = IntentIntegrator
                .parseActivityResult(requestCode, resultCode, data);

        if (scanResult != null) { // Handle scan intent
            // A cancelled scan has null contents and leaves lastScannedBarcode unchanged.
            if (scanResult.getContents() != null) {
                lastScannedBarcode = scanResult.getContents();
                String comparableScanned = BarcodeUtil.BarcodeStrip(this.getOctivityAdditionalInfo().zeroControl.prefixsuffix, lastScannedBarcode);
                // Unlike OnBarcodeScan, this path passes false as the last argument and does not
                // rebuild the children afterwards. It only scrolls.
                zeroControllController.onNewBarcodeScanned( getContext(), comparableScanned, false ,false);
                scrollToLastScanned();
            }
        }
    }

    /**
     * Gives every entry whose number is 0 and whose picklist value is empty the given picklist
     * value and a number of 1. For example, an entry with 0 and "" becomes the value and 1.0, and
     * an entry with 2.0 is left alone. It reads through the base class's
     * getOrCreateRegistrationAdditionalInfo, not this class's override.
     */
    public void updateAllCodes(String picklist_value) {

        RegistrationAdditionalInfoDTO additionalInfo = super.getOrCreateRegistrationAdditionalInfo();

        for (ZeroControlRegDTO registration: additionalInfo.zeroControl)
        {
            if (registration.number == 0 && registration.picklist_value.equals("")) {
                registration.picklist_value = picklist_value;
                registration.number = 1d;
            }
        }
    }

    private void scrollToLastScanned() {

        final ScrollView zeroControlScrollView = (ScrollView) aq.id(R.id.zeroControlScrollView).getView();
        // Posting to the scroll view delays the lookup until the view's pending work has run, so a
        // child added by the preceding transaction has been laid out. Nothing scrolls when no
        // fragment has the tag.
        zeroControlScrollView.post(new Runnable() {
            @Override
            public void run() {

                String key = TAG_ZERO_CONTROL_PREFIX_ + lastScannedBarcode;

                Fragment fragment = getFragmentManager().findFragmentByTag(key);
                if (fragment != null) {
                    zeroControlScrollView.scrollTo(0, fragment.getView().getBottom());
                }
            }
        });
    }

    private Handler handler;


    //when this method is called by a non UI thread, then lets post it to UI thread
    public void updateUI_executePendingTransactions() {

        // Posting makes executePendingTransactions run on the handler's main thread, whichever
        // thread calls this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getFragmentManager().executePendingTransactions();
            }
        });

    }



    /**
     * Gives the controller access to the fragment. Lookups delegate to the enclosing fragment, and
     * each show method opens a dialog fragment in this fragment manager under a fixed tag.
     */
    private class InnerZeroControllDatasourceAndUI implements ZeroControllDatasourceAndUI {

        @Override
        public void startScanning() {
            // forSupportFragment ties the scan to this fragment, so the result comes back through
            // onActivityResult above.
            IntentIntegrator.forSupportFragment(ZeroControlFragment.this).initiateScan();
        }


        @Override
        public void updateItemUI(ZeroControlRegDTO forReg) {
            String key = TAG_ZERO_CONTROL_PREFIX_ + forReg.orderlineid;

            ZeroControlItemFragment fragment = (ZeroControlItemFragment) getFragmentManager().findFragmentByTag(key);
            if (fragment != null) {
                fragment.updateUI();
            } else {
                fragment = ZeroControlItemFragment.newInstance(ZeroControlFragment.this, getRegistrationAdditionalInfo().zeroControl.indexOf(forReg));
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.zeroControlItemsLinearLayout, fragment, key)
                        .commit();
            }
        }

        @Override
        public void showAddNewBarcodeDialog(ZeroControlRegDTO registration, boolean manualValue) {
            AddNewBarcodeDialogFragment dialogFragment = AddNewBarcodeDialogFragment.newInstance(ZeroControlFragment.this, registration, manualValue);
            dialogFragment.show(getFragmentManager(), "addNewBarcodeDialogFragment");
        }

        @Override
        public void showLargerBarcodeDialog(ZeroControlRegDTO registration, boolean manualValue, double newAmountOfStockUnits, double currentScannedNumber) {
            LargerBarcodeDialogFragment dialogFragment = LargerBarcodeDialogFragment.newInstance(ZeroControlFragment.this, registration, manualValue, newAmountOfStockUnits, currentScannedNumber);
            dialogFragment.show(getFragmentManager(), "largerBarcodeDialogFragment");
        }

        @Override
        public void showAllBarcodesScannedDialog(boolean manualValue) {
            AllBarcodesScannedDialogFragment dialogFragment = AllBarcodesScannedDialogFragment.newInstance(ZeroControlFragment.this, manualValue);
            dialogFragment.show(getFragmentManager(), "allBarcodesScannedDialogFragment");
        }

        @Override
        public void showManualBarcodeDialog() {
            ManualBarcodeDialogFragment dialogFragment = ManualBarcodeDialogFragment.newInstance(ZeroControlFragment.this);
            dialogFragment.show(getFragmentManager(), "manualBarcodeDialogFragment");
        }

        @Override
        public void showClearBarcodesDialog() {
            ClearBarcodesDialogFragment dialogFragment = ClearBarcodesDialogFragment.newInstance(ZeroControlFragment.this);
            dialogFragment.show(getFragmentManager(), "clearBarcodesDialogFragment");
        }

        @Override
        public ZeroControlRegDTO getZeroControlReg(String barcode) {
            return ZeroControlFragment.this.getZeroControlReg(barcode);
        }


        @Override
        public RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
            return ZeroControlFragment.this.getOrCreateRegistrationAdditionalInfo();
        }

        @Override
        public OrderLineDTO getOrderLine(ZeroControlRegDTO forReg) {
            return ZeroControlFragment.this.getOrderLine(getOrderLines(), forReg);
        }

        @Override
        public void showBarcodeToast(String msg) {
            // The toast is created on first use only. Later messages update its text and show it
            // again.
            if (internalToast == null) {
                internalToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            }

            internalToast.setText(msg);
            internalToast.show();
        }


        /**
         * Resets only checked entries that have a child fragment: the number goes to 0 and the
         * checked flag, manual flag and picklist value are cleared. For each reset entry, the
         * first matching change line is removed from the request. The children are then rebuilt
         * and the header checkbox is cleared.
         */
        @Override
        public void clearBarcodes() {
            RegistrationAdditionalInfoDTO additionalInfo = getOrCreateRegistrationAdditionalInfo();

            List<ChangeOrderLinesRegDTO> orderChange_orderlines = null;
            RegistrationRequestTDO request = ((RegistrationActivity) getActivity()).getRegistrationRequest();
            //find registration with value in orderChange_orderlines
            for (int i = 0; i < request.additionalInfoList.size(); i++) {
                if (request.additionalInfoList.get(i).changeOrderLines != null) {
                    orderChange_orderlines = request.additionalInfoList.get(i).changeOrderLines;
                    break;
                }
            }

            for (ZeroControlRegDTO d : additionalInfo.zeroControl) {
                String key = TAG_ZERO_CONTROL_PREFIX_ + d.orderlineid;
                Fragment fragment = getFragmentManager().findFragmentByTag(key);
                if (fragment != null) {
                    if (d.checked) {
                        d.number = 0d;
                        d.checked = false;
                        d.manualEdited = false;
                        d.picklist_value = "";


                        if (orderChange_orderlines != null) {
                            for (int j = 0; j < orderChange_orderlines.size(); j++) {
                                if (orderChange_orderlines.get(j).orderLineId.equals(d.orderlineid)) {
                                    // The loop breaks right after the removal, so the index shift
                                    // caused by remove never skips an element.
                                    orderChange_orderlines.remove(j);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // An empty list is set to null so that the next getOrCreateRegistrationAdditionalInfo
            // call builds it again from the order lines.
            if (additionalInfo.zeroControl.size() == 0) {
                additionalInfo.zeroControl = null;
            }

            restoreRegistrationData();
            if (_overall_check) {
                uncheckHeaderCheckbox();
            }
        }
    }
    /**
     * Set from checkboxInHeader in onCreateView. It decides which layout is inflated and whether
     * the header checkbox is wired and reset.
     */
    public boolean _overall_check=false;
    /**
     * Calls checked(false) only when the box is currently checked.
     */
    public void uncheckHeaderCheckbox() {
        boolean checked = aq.id(R.id.zeroControlHeaderCheckBox).isChecked();
        if (checked) {
            aq.id(R.id.zeroControlHeaderCheckBox).checked(false);
        }
    }

    String prefillField;

    @Override
    public void OnBarcodeScan(String barcodedata) {
        try {
            lastScannedBarcode = barcodedata;


            String comparableScanned = BarcodeUtil.BarcodeStrip(this.getOctivityAdditionalInfo().zeroControl.prefixsuffix, lastScannedBarcode);
            getZeroControllController().onNewBarcodeScanned( getContext(), comparableScanned, false ,true);

            restoreRegistrationData();

        }

        catch (Exception ex)
        {
            getZeroControllController().External_MakeErrorBeep();
            Log.e("ZeroControlFragment","Exception in OnBarcodeScan",ex);
        }
    }

    @Override
    public void OnBarcodeStatus(String statusdata) {
        //no need to handle this.
    }

    /**
     * Save and cancel need no extra work here, because the methods above already change the
     * entries in place.
     */
    @Override
    public void saveRegistrationData() {

    }

    @Override
    public void cancelRegistrationData() {

    }
}
