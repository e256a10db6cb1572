/*
 * Keeps zero-control registration rows for the order lines with ids B006 and B021, and fills them
 * from text files in a folder the user grants through the Storage Access Framework. The get-file
 * button reads every file in the first persisted document tree. When no tree is persisted, it
 * first asks the user to pick a folder and reads that folder in onActivityResult. Each file's text
 * is split into six semicolon-separated fields, and its URI is appended to the row with barcode
 * B021 when the message id is 99999, otherwise to the row with barcode B006. The rows live in the
 * shared all-orders RegistrationAdditionalInfoDTO, which getOrCreateRegistrationAdditionalInfo
 * builds on first use and re-filters against _checklist on every call, and a RecyclerView of
 * tag-plus-index elements mirrors them. clickDone deletes the recorded files first, then moves the
 * settings and rows into the zeroControlMS structures and clears the file data.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.files;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.adapter.zerocontrolfileadapter.ZeroControlFileAdapter;
import com.evvidor.flink.api.dto.OrderLineAndOrderDTO;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.PicklistDTO;
import com.evvidor.flink.api.dto.RegisterAsDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ZeroControlMSMasterData;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlFileRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlMSRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.ModtageScan;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.TemplateEngine;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Implements UpdateAllCodesCallback so it can pass itself to runInBackgroundUpdateAllCodes;
 * onComplete then undoes the progress bar and the touch block set up there.
 */
public class ZeroControlFileFragment extends BaseRegistrationFragment implements UpdateAllCodesCallback {

    private static final String TAG = "ZeroControlFragment";

    /**
     * Read once in onCreate: when it is true at that point, _restoreRegistrationData is cleared
     * and every later restoreRegistrationData call returns at once.
     */
    boolean _use_partial_loaded = false;
    /**
     * Passed as the filter to getAllOrderLinesInAllOrdersOnTrip by getOrderLine(int) and by the
     * inner data source; it stays empty unless set from outside.
     */
    String _select_orderline_type = "";
    private boolean _restoreRegistrationData = true;

    /**
     * Prefix of every element tag; restoreRegistrationData and getOrderLine(ZeroControlFileRegDTO)
     * both form tags as this prefix plus the row's barcode, so the two must agree.
     */
    private static final String TAG_ZERO_CONTROL_PREFIX_ = "TAG_ZERO_CONTROL_PREFIX_";
    /**
     * Created in onCreate; it wraps the click listener set in onActivityCreated.
     */
    private ISingleClickGateway _singleClickGateway;

    /**
     * Ordered list of elements, each carrying a tag and the index of its row in
     * info.zeroControlFile; the adapter reads the same instance, so it is filled in place rather
     * than replaced.
     */
    private ZeroControlFileElements _zeroControlElements;

    private ZeroControlFileAdapter _zeroControlElementsAdapter;

    private AQuery aq;

    /**
     * Both are created in onCreateView; the data source is the inner class, which delegates back
     * to this fragment, and updateOrderLineFromFile needs it non-null to refresh the list.
     */
    private ZeroControlFileController zeroControllController;
    private ZeroControlFileDatasourceAndUI zeroControllDatasourceAndUI;


    private ISingleClickGateway getSingleClickGateway() {
        return _singleClickGateway;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before onCreateView, because the adapter is constructed there with this very
        // list.
        _zeroControlElements = new ZeroControlFileElements();
        _singleClickGateway = new SingleClickGateway();
        if (_use_partial_loaded) {
            _restoreRegistrationData = false;
        }
        // Filesystem-style start location that getPermissions hands to the folder picker as its
        // initial URI.
        thepathTarp = Environment.getExternalStorageDirectory().toString() + tarpPathDefault;
        // Private preferences that onActivityResult writes the chosen tree URI into under
        // Shared_pref_saved_uri.
        sharedPref = getContext().getSharedPreferences("myPref", Context.MODE_PRIVATE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fixedView = inflater.inflate(R.layout.fragment_reg_zero_control_file_recycler, container, false);

        aq = new AQuery(getActivity(), fixedView);

        final RecyclerView recyclerView = fixedView.findViewById(R.id.zero_control_item_list);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // The adapter gets the fragment and the shared element list; restoreRegistrationData later
        // refills that list and calls notifyDataSetChanged.
        _zeroControlElementsAdapter = new ZeroControlFileAdapter(ZeroControlFileFragment.this, _zeroControlElements);
        recyclerView.setAdapter(_zeroControlElementsAdapter);

        zeroControllDatasourceAndUI = new InnerZeroControllDatasourceAndUI();
        ParametersDTO _param = FLinkSettings.getParameterDTO(getActivity());
        // The controller receives the data source and the app parameters loaded from settings just
        // above.
        zeroControllController = new ZeroControlFileController(zeroControllDatasourceAndUI, _param);

        // deactivate layout-change handler
        ((RegistrationActivity) getActivity()).keyboardLayoutStopChange = true;
        return fixedView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the keyboard flag set in onCreateView, so the activity's layout-change handling
        // resumes once this view is gone.
        super.onDestroyView();
        ((RegistrationActivity) getActivity()).keyboardLayoutStopChange = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final OctivityAdditionalInfoDTO octivity = getOctivityAdditionalInfo();
        // octivity.zeroControlFile is dereferenced without a null check, so this fragment needs
        // that block in the activity's master data; only its header decides whether the header
        // text shows.
        if (octivity.zeroControlFile.header != null) {
            aq.id(R.id.zeroControlHeaderTextView).visible();
            // The header template is resolved against the trip, stop and order additional info
            // before display.
            Spanned translatedText = TemplateEngine.translateAndResolve(octivity.zeroControlFile.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo());
            aq.id(R.id.zeroControlHeaderTextView).text(translatedText);
        } else {
            aq.id(R.id.zeroControlHeaderTextView).gone();
        }

        String clickButtonText = RegistrationTranslations.ZeroControlTabTranslations.scanfileButton(getContext()).toString();
        aq.id(R.id.zeroControlGetFileButton).text(clickButtonText);

        // One listener serves all four button ids and dispatches on the clicked view id; unknown
        // ids are only logged.
        getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.zeroControlGetFileButton:
                        clickGetFileButton(v);
                        break;
                    case R.id.zeroControlScanButton:
                        clickScanButton(v);
                        break;
                    case R.id.zeroControlManualButton:
                        clickManualButton(v);
                        break;
                    case R.id.zeroControlClearButton:
                        clickClearButton(v);
                        break;
                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + v.getId());
                }
            }
        });
        // Only the get-file button is registered with the gateway here, so it is the one path into
        // clickGetFileButton.
        aq.id(R.id.zeroControlGetFileButton).clicked(getSingleClickGateway());
    }

    @Override
    public void onResume() { super.onResume(); }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void restoreRegistrationData() {
        // Disabled when _use_partial_loaded was true in onCreate.
        if(!_restoreRegistrationData){
            return;
        }
        try {
            Log.d("ZERO", "ZeroControl-restoreRegistrationData       start");

            RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();

            ZeroControlFileElement element;

            if(info.zeroControlFile != null) {
                // The list is emptied first, so calling restore twice does not duplicate elements.
                _zeroControlElements.removeAll();
                // Element index i equals the row's position in info.zeroControlFile;
                // getOrderLine(ZeroControlFileRegDTO) relies on that to map a row back to its
                // position.
                for (int i = 0; i < info.zeroControlFile.size(); i++) {
                    final String tag = TAG_ZERO_CONTROL_PREFIX_ + info.zeroControlFile.get(i).barcode;
                    element = new ZeroControlFileElement(tag, i);
                    _zeroControlElements.add(element);
                    Log.d("ZERO", "ZeroControl - New fregment added " + tag);
                }
                _zeroControlElementsAdapter.notifyDataSetChanged();
            }
            // Runs even when no rows were rebuilt; it needs the fragment's view to exist.
            scrollToLastScanned();
        }
        finally {
            Log.d("ZERO", "ZeroControl-restoreRegistrationData  - end");
        }
    }

    /**
     * Finds the row by barcode and deletes every document URI collected on it from the granted
     * folder; deleteDocument swallows each failure, and the URI list itself is left as it is.
     */
    public void DeleteDocumentFromDir(String barcode) {
        ZeroControlFileRegDTO _ec = getZeroControlReg(barcode);
        if (_ec == null) {
            return;
        }
        ContentResolver resolver = getContext().getContentResolver();
            int nr = 0;
            if (_ec.list_of_uri!=null) {
                for (; nr < _ec.list_of_uri.size(); nr++) {
                    deleteDocument(resolver, _ec.list_of_uri.get(nr));
                }
            }
    }

    /**
     * Applies the delete to both rows that updateOrderLineFromFile fills, B006 and B021.
     */
    public void DeleteDocumentFromDir() {
        DeleteDocumentFromDir("B006");
        DeleteDocumentFromDir("B021");
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {

        // Deletion must come before the copy: the copy sets info.zeroControlFile to null, and a
        // later getZeroControlReg would then rebuild rows from order lines with no URIs, so
        // nothing would be deleted.
        DeleteDocumentFromDir();
        copy_zeroControlFile_to_zeroControlMS();
        // Always reports notHandled after doing its work.
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

    /**
     * Converts each activity that has zeroControlFile settings into zeroControlMS settings, clears
     * the file settings, and turns the registration rows into ZeroControlMSRegDTO rows.
     */
    public void copy_zeroControlFile_to_zeroControlMS() {
        OctivityMasterDataDTO octivityMasterData = ((RegistrationActivity) getActivity()).getOctivityMasterDataDTO();
        // getOrCreate guarantees info.zeroControlFile is non-null at this point, filled from order
        // lines if it was empty.
        RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();

        ZeroControlMSRegDTO ms_regDTO;
        for (OctivityAdditionalInfoDTO ms_octivity : octivityMasterData.additionalInfoList) {
            if(ms_octivity.zeroControlFile!=null) {
                ms_octivity.zeroControlMS = new ZeroControlMSMasterData();

                ms_octivity.zeroControlMS.required = ms_octivity.zeroControlFile.required;
                ms_octivity.zeroControlMS.header = ms_octivity.zeroControlFile.header;
                ms_octivity.zeroControlMS.zeroControlMode = ms_octivity.zeroControlFile.zeroControlMode;
                ms_octivity.zeroControlMS.itemText = ms_octivity.zeroControlFile.itemText;
                ms_octivity.zeroControlMS.barcodeField = ms_octivity.zeroControlFile.barcodeField;
                ms_octivity.zeroControlMS.picklistIdCloseAll = ms_octivity.zeroControlFile.picklistIdCloseAll;
                ms_octivity.zeroControlMS.prefixsuffix = ms_octivity.zeroControlFile.prefixsuffix;
                ms_octivity.zeroControlMS.confirmCancel = ms_octivity.zeroControlFile.confirmCancel;
                ms_octivity.zeroControlMS.confirmOk = ms_octivity.zeroControlFile.confirmOk;
                ms_octivity.zeroControlMS.hideButtonManual = ms_octivity.zeroControlFile.hideButtonManual;
                ms_octivity.zeroControlMS.hideButtonScan = ms_octivity.zeroControlFile.hideButtonScan;
                ms_octivity.zeroControlMS.mark_check_as_scanned = ms_octivity.zeroControlFile.mark_check_as_scanned;
                // The only renamed field: the file-side fieldQuantity becomes vareShowField on the
                // MS side.
                ms_octivity.zeroControlMS.vareShowField = ms_octivity.zeroControlFile.fieldQuantity;


                // Clearing this means a second run of the loop skips an activity that was already
                // converted.
                ms_octivity.zeroControlFile = null;


                // The list is built once, from the first matching activity. After that,
                // info.zeroControlFile is null and later matching activities keep that list.
                if (info.zeroControlFile != null) {
                info.zeroControlMS = new ArrayList<>();
                for (ZeroControlFileRegDTO f_regDTO : info.zeroControlFile) {

                    ms_regDTO = new ZeroControlMSRegDTO();

                    ms_regDTO.added = f_regDTO.added;
                    ms_regDTO.barcode = f_regDTO.barcode;
                    ms_regDTO.manualEdited = f_regDTO.manualEdited;
                    ms_regDTO.number = f_regDTO.number;
                    ms_regDTO.orderlineid = f_regDTO.orderlineid;
                    ms_regDTO.picklist_keyid = f_regDTO.picklist_keyid;
                    ms_regDTO.picklist_value = f_regDTO.picklist_value;

                    ms_regDTO.label_barcodes = new ArrayList<>();
                    // ContainerId holds the value from the last file read into this row, since
                    // each file overwrites it; it becomes the single label barcode.
                    ms_regDTO.label_barcodes.add(f_regDTO.ContainerId);

                    // The label-number and serial-number lists start empty because file rows carry
                    // no such data.
                    ms_regDTO.labelnr_barcodes = new ArrayList<>();
                    ms_regDTO.serienr_barcodes = new ArrayList<>();

                    info.zeroControlMS.add(ms_regDTO);
                }
                info.zeroControlFile = null;
                }
            }
        }
    }

    public void clickGetFileButton(View v) {
        getFiles();
    }

    public void clickScanButton(View v) {
    }

    public void clickManualButton(View v) {
    }

    public void clickClearButton(View v) {
    }

    /**
     * Looks up an order line by orderlineid in the given list, or makes a new one with that id,
     * then fills registerAs and both counts with defaults of 0. A line found in the list is
     * changed in place. For example, a line with scannedNumber null leaves with scannedNumber 0.0.
     */
    private OrderLineDTO getOrderLine(List<OrderLineDTO> orderLines, ZeroControlFileRegDTO reg) {
        OrderLineDTO orderLine = null;

        if (orderLines != null) {
            for (OrderLineDTO o : orderLines) {
                // reg.orderlineid must be non-null whenever the list has entries, or equals
                // throws.
                if (reg.orderlineid.equals(o.orderLineId)) {
                    orderLine = o;
                    break;
                }
            }
        }
        if (orderLine == null) {
            orderLine = new OrderLineDTO();
            orderLine.orderLineId = reg.orderlineid;
        }
        if (orderLine.registerAs == null) {
            orderLine.registerAs = new RegisterAsDTO();
        }
        if (orderLine.registerAs.prefillNumber == null) {
            orderLine.registerAs.prefillNumber = 0d;
        }
        if (orderLine.registerAs.scannedNumber == null) {
            orderLine.registerAs.scannedNumber = 0d;
        }
        return orderLine;
    }

    /**
     * Matches on both orderid and orderlineid, and only when both are non-null on the row. A hit
     * is copied field by field into a new OrderLineDTO, but registerAs is shared by reference, so
     * the defaults set below are written into the trip's own order line. The result is never null
     * and both counts are always non-null.
     */
    private OrderLineDTO getOrderLineAllOrders(List<OrderLineAndOrderDTO> orderLinesAllOrders, ZeroControlFileRegDTO reg) {
        OrderLineDTO orderLine = null;

        if (orderLinesAllOrders != null) {
            for (OrderLineAndOrderDTO o1 : orderLinesAllOrders) {
                // This unbraced if guards the inner if, so a row with a null id never matches.
                if ((reg.orderid != null) && (reg.orderlineid != null))
                if ((reg.orderid.equals(o1.orderid)) && (reg.orderlineid.equals(o1.orderLineId))) {
                    orderLine = new OrderLineDTO();
                    orderLine.orderLineId = o1.orderLineId;
                    orderLine.content = o1.content;
                    orderLine.expandGroup = o1.expandGroup;
                    orderLine.group = o1.group;
                    orderLine.orderLinesAdded = o1.orderLinesAdded;
                    orderLine.registerAs = o1.registerAs;
                    orderLine.orderLineType = o1.orderLineType;
                    orderLine.pickitemId = o1.pickitemId;
                    orderLine.zeroControlAdded = o1.zeroControlAdded;
                    break;
                }
            }
        }
        // With no match, for example a row whose orderid is "" against trip entries with real
        // order ids, a bare line carrying only orderLineId is returned with zero counts.
        if (orderLine == null) {
            orderLine = new OrderLineDTO();
            orderLine.orderLineId = reg.orderlineid;
        }
        if (orderLine.registerAs == null) {
            orderLine.registerAs = new RegisterAsDTO();
        }
        if (orderLine.registerAs.prefillNumber == null) {
            orderLine.registerAs.prefillNumber = 0d;
        }
        if (orderLine.registerAs.scannedNumber == null) {
            orderLine.registerAs.scannedNumber = 0d;
        }
        return orderLine;
    }

    /**
     * Returns the first row whose barcode equals the argument, or null. It goes through
     * getOrCreateRegistrationAdditionalInfo, so the _checklist filter is applied again on every
     * lookup. A null barcode argument throws.
     */
    private ZeroControlFileRegDTO getZeroControlReg(String barcode) {
        RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();
        ZeroControlFileRegDTO reg = null;
        if (info.zeroControlFile != null) {
            for (ZeroControlFileRegDTO r1 : info.zeroControlFile) {
                if (barcode.equals(r1.barcode)) {
                    reg = r1;
                    break;
                }
            }
        }
        return reg;
    }


    /**
     * Only the upper bound is checked; a negative position would make get throw.
     */
    public ZeroControlFileRegDTO getZeroControlReg(int position) {
        RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();
        ZeroControlFileRegDTO reg = null;
        if (info.zeroControlFile != null && position < info.zeroControlFile.size()) {
            reg = info.zeroControlFile.get(position);
        }
        return reg;
    }

    /**
     * Maps a row to its list position through the element tag made from its barcode; it needs
     * restoreRegistrationData to have built the elements, since a missing element makes getIndex
     * throw.
     */
    public OrderLineDTO getOrderLine(ZeroControlFileRegDTO _reg) {
        ZeroControlFileElement element = _zeroControlElements.findElementByTag(TAG_ZERO_CONTROL_PREFIX_ + _reg.barcode);
        int position = element.getIndex();
        return getOrderLine(position);
    }

    /**
     * Returns null for a position with no row; otherwise the order line is searched across all
     * orders on the trip.
     */
    public OrderLineDTO getOrderLine(int position) {
        ZeroControlFileRegDTO row = getZeroControlReg(position);

        if (row == null) {
            return null;
        }
        List<OrderLineAndOrderDTO> orderLineAndOrderDTOS = getAllOrderLinesInAllOrdersOnTrip(_select_orderline_type);
        return getOrderLineAllOrders(orderLineAndOrderDTOS, row);
    }

    public PicklistDTO getPicklistSingle(int position) {

        PicklistDTO picklist = null;

        ZeroControlFileRegDTO row = getZeroControlReg(position);


        return picklist;
    }

    public ZeroControlFileController getZeroControllController() {
        return zeroControllController;
    }

    public ZeroControlFileDatasourceAndUI getZeroControllDatasourceAndUI() {
        return zeroControllDatasourceAndUI;
    }


    public static class TarpData {
        /*
        <data block>::= <Container id >';'<Date >';'<Weight >';'<Message id >';'<latitude >';'<Longtitude >
         */
        public String ContainerId;
        public String Date;
        public String Weight;
        public String MessageId;
        public String Latitude;
        public String Longitude;
    }

    /**
     * Fills the six fields only when the text splits into exactly six parts; any other count
     * leaves all of them null. String.split drops trailing empty parts, so "a;b;c;d;e;" yields
     * five parts and sets nothing.
     */
    public TarpData tarpdata(String signString) {
        TarpData result = new TarpData();

        String[] split = signString.split(";");

        if (split.length == 6) {
            result.ContainerId = split[0];
            result.Date = split[1];
            result.Weight = split[2];
            result.MessageId = split[3];
            result.Latitude = split[4];
            result.Longitude = split[5];
        }
        return result;
    }

    /**
     * Returns true only when a target row exists and the URI was not recorded on it before;
     * getDocumentsFromTarpDir and onActivityResult use that to show the "Indlæst" toast.
     */
    boolean updateOrderLineFromFile(String tvString, Uri uri) {
        boolean result = false;
        TarpData thetarpdata = tarpdata(tvString);
        ZeroControlFileRegDTO _ec;
        // A message id of 99999 routes the file to the B021 row and is then blanked. Every other
        // case goes to B006, including a text that failed to parse and so left MessageId null.
        if ((thetarpdata.MessageId != null) && (thetarpdata.MessageId.equals("99999"))) {
            _ec = getZeroControlReg("B021");
            thetarpdata.MessageId = "";
        } else {
            _ec = getZeroControlReg("B006");
        }

        if (_ec != null) {
            // The URI list is created lazily on the first file for the row.
            if (_ec.list_of_uri == null) {
                _ec.list_of_uri = new ArrayList<Uri>();
            } else {
                // Reading the same folder again finds the same URIs, so already seen files are
                // skipped and not counted twice.
                if (_ec.list_of_uri.contains(uri)) { //Hvis den allerede findes
                    return result;
                }
            }
            _ec.list_of_uri.add(uri); //Tilføj til listen
            // The count is the number of distinct files, so the third new file for a row sets
            // number to 3.0.
            _ec.number = _ec.list_of_uri.size();

            // Each new file overwrites these values, so the row keeps the data of the last file
            // read.
            _ec.ContainerId = thetarpdata.ContainerId;
            _ec.Date = thetarpdata.Date;
            _ec.Weight = thetarpdata.Weight;
            _ec.MessageId = thetarpdata.MessageId;
            _ec.Latitude = thetarpdata.Latitude;
            _ec.Longitude = thetarpdata.Longitude;

            RegistrationAdditionalInfoDTO AllOrdersInfo = super.getOrCreateALLORDERSRegistrationAdditionalInfo();

            // The inner data source refreshes the whole list for any changed row.
            zeroControllDatasourceAndUI.updateItemUI(_ec);

            ZeroControlFileElement element = _zeroControlElements.findElementByTag(TAG_ZERO_CONTROL_PREFIX_ + _ec.orderlineid);
            int position = -1;
            if (element != null) {
                position = element.getIndex();
            }
            result = true;
        }
        return result;
    }

    /**
     * Picks the barcode field name from the activity's zeroControlFile settings, falling back to
     * the app-wide setting when it is empty. The value comes from the order line content under
     * that name, and from registerAs.title when that is missing. It can return null, for example
     * when content lacks the field and registerAs is null.
     */
    private String getBarcode(OrderLineDTO orderLine, ZeroControlFileFragment fragment) {
        String barcode = "";
        String barcodeField = "";
        // Without zeroControlFile settings, the field name stays "" and content is looked up under
        // the empty key.
        if(fragment.getOctivityAdditionalInfo().zeroControlFile != null){
            barcodeField = fragment.getOctivityAdditionalInfo().zeroControlFile.barcodeField;
            // A null barcodeField in the settings would throw here.
            if(barcodeField.isEmpty()){
                barcodeField = FLinkSettings.getBarcodeField(getActivity().getBaseContext());
            }
        }
        if (orderLine.content != null) {
            barcode = orderLine.content.get(barcodeField);
            if (barcode == null && orderLine.registerAs != null) {
                barcode = orderLine.registerAs.title;
            }
        } else if (orderLine.registerAs != null) {
            barcode = orderLine.registerAs.title;
        }
        return barcode;
    }

    /**
     * Builds one row per order line, with no B006/B021 filter and no orderid set, so orderid stays
     * null on these rows.
     */
    protected List<ZeroControlFileRegDTO> createRegistrationAdditionalInfo() {
        List<ZeroControlFileRegDTO> result = new ArrayList<>();

        List<OrderLineDTO> orderLines = getOrderLines();

        OrderLineDTO orderLine;
        ZeroControlFileRegDTO reg;
        if (orderLines != null) {
            for (int i = 0; i < orderLines.size(); i++) {
                orderLine = orderLines.get(i);
                reg = new ZeroControlFileRegDTO();
                reg.orderlineid = orderLine.orderLineId;
                reg.barcode = getBarcode(orderLine, this);
                reg.added = orderLine.zeroControlAdded;
                reg.picklist_value = "";
                reg._orderLine = orderLine;
                result.add(reg);
            }
        }

        return result;
    }



    /**
     * Finds the saved row with the same orderid and orderlineid; rows with a null id on either
     * side never match.
     */
    private ZeroControlFileRegDTO getSavedZeroControlFileReg(RegistrationAdditionalInfoDTO info, ZeroControlFileRegDTO _reg) {
        ZeroControlFileRegDTO saved_reg = null;
        if (info.zeroControlFile != null) {
            for(ZeroControlFileRegDTO r1 : info.zeroControlFile){
                if (r1.orderid != null && _reg.orderid != null) {
                    if (r1.orderlineid != null && _reg.orderlineid != null){
                        if(r1.orderid.equals(_reg.orderid) && r1.orderlineid.equals(_reg.orderlineid))
                        {
                            saved_reg = r1;
                            break;
                        }
                    }
                }
            }
        }
        return saved_reg;
    }

    /**
     * Rebuilds the rows from order lines, copies count, added flag, barcode, manual flag and
     * picklist data from any matching saved row, and stores the filtered result as the new
     * info.zeroControlFile.
     */
    private void updateFromSavedRegistrationAdditionalInfo(RegistrationAdditionalInfoDTO info){
        List<ZeroControlFileRegDTO> result = createRegistrationAdditionalInfo();
        ZeroControlFileRegDTO saved_reg;

        if(result != null){
            for (ZeroControlFileRegDTO reg : result) {
                saved_reg = getSavedZeroControlFileReg(info, reg);
                if(saved_reg != null){
                    reg.number = saved_reg.number;
                    reg.added = saved_reg.added;
                    reg.barcode = saved_reg.barcode;
                    reg.manualEdited = saved_reg.manualEdited;
                    reg.picklist_value = saved_reg.picklist_value;
                    reg.picklist_keyid = saved_reg.picklist_keyid;
                }
            }
            info.zeroControlFile = filterList(result);
        }

    }


    /**
     * When null, filterList returns its input unchanged.
     */
    List<ModtageScan.DataSave> _checklist;
    /**
     * Drops rows whose _checklist entry has _sendtolia "1". Rows with any other matching entry get
     * number 1 and that entry's picklist key and value. A null list comes back as null.
     */
    List<ZeroControlFileRegDTO> filterList( List<ZeroControlFileRegDTO> theList)
    {
        if(_checklist==null) {
            return theList;
        }
        if (theList != null) {
            // Walking from the end lets remove(i) run without shifting rows not yet visited.
            for (int i = theList.size() - 1; i >= 0; i--)
            {
                ZeroControlFileRegDTO row = theList.get(i);
                // A probe entry built from the row's order and line ids is compared with each
                // checklist entry through DataSave.equals.
                ModtageScan.DataSave temp = new ModtageScan.DataSave(row.orderid, row.orderlineid, "0");
                for(ModtageScan.DataSave ds:_checklist ) {
                    if (ds.equals(temp)) {                                                                            //  Er den fundet
                        if ("1".equals(ds._sendtolia)) {                                           //  Skal den fjernes
                            theList.remove(i);
                        } else {
                            row.number = 1;
                            row.picklist_keyid = ds._picklist_keyid;
                            row.picklist_value = ds._picklist_value;
                        }
                        // Only the first matching checklist entry is applied to a row.
                        break;
                    }
                }
            }
        }
        return  theList;
    }

    /**
     * Every caller in this fragment goes through here, so every read sees the all-orders info with
     * the _checklist filter freshly applied.
     */
    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {

        // The all-orders info is shared rather than per order; the row list is filtered first, and
        // a null list stays null.
        RegistrationAdditionalInfoDTO info = super.getOrCreateALLORDERSRegistrationAdditionalInfo();

        info.zeroControlFile = filterList(info.zeroControlFile);                        //  Filter fjener de ordrelinjer hvor der er send til liapp


        // Rows are built only when no list exists yet, and an existing list, even an empty one, is
        // reused.
        if (info.zeroControlFile == null) {
            info.zeroControlFile = new ArrayList<>();

            List<OrderLineDTO> orderLines = getOrderLines();
            OrderLineDTO orderLine;
            ZeroControlFileRegDTO reg;
            if (orderLines != null) {
                for (int i = 0; i < orderLines.size(); i++) {
                    orderLine = orderLines.get(i);
                    reg = new ZeroControlFileRegDTO();
                    // orderid is set to "" rather than left null, so these rows pass the non-null
                    // checks in getSavedZeroControlFileReg and getOrderLineAllOrders.
                    reg.orderid = "";
                    reg.orderlineid = orderLine.orderLineId;
                    reg.barcode = getBarcode(orderLine, this);
                    reg.added = orderLine.zeroControlAdded;
                    reg.picklist_value = "";
                    reg._orderLine = orderLine;
                    // Only order lines B006 and B021 become rows; an order line with a null id
                    // would throw here.
                    if (reg.orderlineid.equals("B006") || reg.orderlineid.equals("B021")) {

                        info.zeroControlFile.add(reg);
                    }
                }
                info.zeroControlFile = filterList(info.zeroControlFile);                        //  Filter fjener de ordrelinjer hvor der er send til liapp
            }
        }
        return info;
    }

    public class TarpFileProvider extends FileProvider {

    }


    /**
     * Set by setLastScannedBarcode and read by scrollToLastScanned; while null, the built tag
     * matches no element.
     */
    public String lastScannedBarcode;
    public Toast internalToast;



    public String thepathTarp = "";
    /**
     * Holds the string form of the tree URI chosen in the picker, also saved to preferences.
     */
    public String theurithreeTarp = "";
    public String tarpPathDefault = "/Tarp/MWIApp/FromMWS";
    /**
     * Assigned in onCreate.
     */
    SharedPreferences sharedPref;
    /**
     * Request code that ties the picker started in getPermissions to onActivityResult.
     */
    public static final int WRITE_ACCESS_CODE = 999;
    /**
     * Preference key under which the chosen tree URI string is stored.
     */
    public static final String Shared_pref_saved_uri = "Shared_pref_saved_uri";

    void getFiles() {
        getDocumentsFromTarpDir();
    }

    /**
     * Below API 26 the count stays 0 and getPermissions also does nothing there, so a click has no
     * effect on those versions. From API 26 on, persisted permissions decide between asking for a
     * folder and reading one.
     */
    void getDocumentsFromTarpDir() {
        List<UriPermission> thelist = null;

        try{
            int count = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                thelist = getContext().getContentResolver().getPersistedUriPermissions();
                count = thelist.size();
            }

            // No persisted grant yet, so the user is asked to pick a folder; the files are then
            // read in onActivityResult.
            if(count == 0) {
                getPermissions();
            }
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    if (thelist != null ) {
                        // Only the first persisted grant is used; any others are ignored.
                        if (thelist.get(0) != null) {
                            Uri oridocuri = thelist.get(0).getUri();

                            DocumentFile oridirectory = DocumentFile.fromTreeUri(getContext(), oridocuri);
                            // An empty folder gets the "Ingenting at indlæse" toast instead of a
                            // read.
                            if (oridirectory.listFiles().length > 0) {
                                for (DocumentFile file : oridirectory.listFiles()) {
                                    // Subfolders are skipped; each plain file is read in full and
                                    // handed to updateOrderLineFromFile with its URI.
                                    if (!file.isDirectory()) {
                                        // An IOException on one file is ignored, so the remaining
                                        // files are still read.
                                        try {
                                            Uri furi = file.getUri();

                                            if (updateOrderLineFromFile(readTextFromUri(furi), furi)) {
                                                Toast.makeText(getContext(), "Indlæst:" + file.getName(), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (IOException e) {
                                        }
                                    }

                                }
                            } else {
                                Toast.makeText(getContext(), "Ingenting at indlæse!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
            }
        }
        catch(Exception e){
            // Any other failure, such as a tree that cannot be opened, ends the whole read and
            // shows its message.
            Toast.makeText(getContext(), "Exception" + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows an explanation first; only the positive button launches the system folder picker, and
     * cancelling does nothing.
     */
    void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new AlertDialog.Builder(getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Tilladelse")
                    .setMessage("Find i den følgende dialog det bibliotek du vil hente filer fra og giv derefter tilladelse?")

                    .setPositiveButton("Videre", new DialogInterface.OnClickListener() // positive button
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // The start location is a plain path parsed as a Uri; the picker
                                // treats it only as a hint.
                                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(thepathTarp));
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // The flags ask for read, write, persistable and prefix grants on
                                // the chosen tree.
                                final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;
                                intent.addFlags (takeFlags);
                            }
                            // The chosen folder arrives in onActivityResult under
                            // WRITE_ACCESS_CODE.
                            startActivityForResult(intent, WRITE_ACCESS_CODE);
                        }
                    })

                    .setNegativeButton("Afbryd", new DialogInterface.OnClickListener() // negative button
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)                                //  This is our callback from our intent
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled picks and other request codes are passed through to super only.
        if(requestCode == WRITE_ACCESS_CODE && resultCode == Activity.RESULT_OK )   //  If our intent went well
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Uri oridocuri = intent.getData();

                String path = oridocuri.toString();
                theurithreeTarp = path;

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(Shared_pref_saved_uri,theurithreeTarp);
                // commit writes the preference synchronously before the files are read.
                editor.commit();

                getContext().grantUriPermission(getContext().getPackageName(), oridocuri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);    //  Permison grabbed here
                // Taking a persistable grant makes the tree show up in getPersistedUriPermissions,
                // so later clicks read it directly without the dialog.
                getContext().getContentResolver().takePersistableUriPermission(oridocuri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Same read loop as getDocumentsFromTarpDir, but without the empty-folder toast,
                // and an IOException on a file is likewise skipped.
                DocumentFile oridirectory = DocumentFile.fromTreeUri(getContext(), oridocuri);

                for (DocumentFile file: oridirectory.listFiles()) {
                    if (!file.isDirectory()) {
                        try {
                            Uri furi = file.getUri();

                            if (updateOrderLineFromFile(readTextFromUri(furi), furi)) {
                                Toast.makeText(getContext(), "Indlæst:" + file.getName(), Toast.LENGTH_LONG).show();
                            }
                        } catch (IOException e) {
                        }
                    }
                }


            }
        }
    }



    /**
     * Returns the renamed document's URI, or null below API 29 or when the rename throws.
     */
    public Uri renameDocument(ContentResolver contentResolver,Uri rIN,String New_name){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try{
                return DocumentsContract.renameDocument(contentResolver,rIN,New_name);
            }catch (Exception r){
                return null;
            }
        }
        return null;
    }
    /**
     * Does nothing below API 26; a failed delete is swallowed, so callers get no sign of failure.
     */
    public void deleteDocument(ContentResolver contentResolver,Uri fil)  {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try{
                DocumentsContract.deleteDocument(contentResolver,fil);
            }catch (Exception un_imported) {}
        }
    }
    /**
     * Returns the copy's URI, or null below API 29 or on any exception.
     */
    public Uri copyDocument(ContentResolver contentResolver,Uri ORI,Uri directory)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try{
                return DocumentsContract.copyDocument(contentResolver,ORI,directory);
            }catch (Exception u){
                return null;
            }
        }
        return null;
    }
    /**
     * Returns the moved document's URI, or null below API 29 or on any exception.
     */
    public Uri moveDocument(ContentResolver contentResolver,Uri documentUri,Uri parentDocumentUri,Uri newParentDocumentUri){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try{
                return DocumentsContract.moveDocument(contentResolver,documentUri,parentDocumentUri,newParentDocumentUri);
            }
            catch (Exception r) {
                return null;
            }

        }
        return null;
    }

    /**
     * Creates a text/plain document named name in targetdir and streams the source into it.
     */
    public boolean copyFileUri(Uri source, Uri targetdir, String name)  {
        // Starts as true and is cleared only by a caught exception, so below API 29, where nothing
        // is copied, the method returns true.
        boolean copyumok = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                InputStream is = getContext().getContentResolver().openInputStream(source);

                Uri newDir = DocumentsContract.createDocument(getContext().getContentResolver(), targetdir, "text/plain", name);
                OutputStream oso = new FileOutputStream(getContext().getContentResolver().openFileDescriptor(newDir, "w").getFileDescriptor());
                // The new document is renamed to the requested name right after creation, before
                // any bytes are written.
                DocumentsContract.renameDocument(getContext().getContentResolver(), newDir,name);

                // Copies in 1024-byte chunks; the loop ends when read returns 0 or -1.
                byte[] buffer = new byte[1024];
                try{
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    oso.write(buffer, 0, count);
                }}catch (Exception rrr){
                    copyumok = false;
                }
                // Reached even after a failed read or write inside the inner try, so both streams
                // are closed on that path.
                oso.close();
                is.close();

            }
        } catch (Exception i) {
            copyumok = false;
        }
        return copyumok;
    }


    /*--------------------------------------------------------------------------------------------*/
    /*                                                                           Update all codes */
    /*--------------------------------------------------------------------------------------------*/
    public void runInBackgroundUpdateAllCodes(final UpdateAllCodesCallback callback, String picklist_value, String picklist_keyid) {

        ((ProgressBar) getView().findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
        // The window stops taking touches while the update runs; onComplete clears this flag and
        // hides the progress bar.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );

        // post a runnable to the executor to run the updater in the background
        FlinkApplication.getMainExecutorService().execute(new Runnable() {

            // Runs on the shared executor, so updateAllCodes works off the UI thread.
            @Override
            public void run() {
                // do the updating in a separate thread
                final UpdateAllCodesResult result = updateAllCodes(picklist_value, picklist_keyid);

                // send the callback to the UI thread
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is handed to the callback on the UI thread, where onComplete
                        // can touch views.
                        callback.onComplete(result);
                    }
                });
            }
        });
    }

    /**
     * Hides the progress bar, re-enables touch, and calls onResume, which here only runs
     * super.onResume().
     */
    @Override
    public void onComplete(final UpdateAllCodesResult result) {
        ((ProgressBar) getView().findViewById(R.id.progress_bar)).setVisibility(View.GONE);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        onResume();
    }

    private class UpdateAllCodesResultValue {
    }

    /**
     * Fills every row that has a zero count and no picklist value with the given picklist pair and
     * a count of prefill minus scanned, at least 1. For example, prefill 5 and scanned 2 give 3,
     * while prefill 2 and scanned 2 give 0, which is raised to 1. Rows that already have a count
     * or a value are left alone.
     */
    private UpdateAllCodesResult updateAllCodes(String picklist_value, String picklist_keyid) {

        try {
            RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();
            OrderLineDTO orderLine;
            if(info.zeroControlFile != null) {

                for (ZeroControlFileRegDTO reg : info.zeroControlFile) {
                    // A row whose picklist_value is null would throw here; that exception ends up
                    // as the Error result below.
                    if ((reg.number == 0) && reg.picklist_value.equals("")) {
                        reg.picklist_value = picklist_value;
                        reg.picklist_keyid = picklist_keyid;
                        orderLine = zeroControllDatasourceAndUI.getOrderLine(reg);
                        // getOrderLineAllOrders always supplies non-null counts, so this
                        // subtraction never meets a null.
                        Double sum = orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber;
                        if(sum<1) {sum = 1D; }
                        reg.number = sum;
                    }
                }


            }
        }
        catch (Exception exception)
        {
            // Any failure is returned as an Error result instead of being thrown across threads.
            return new UpdateAllCodesResult.Error(exception);
        }
        return new UpdateAllCodesResult.Success();
    }


    /**
     * Scrolls the list to the element tagged with the last scanned value, and does nothing when no
     * element carries that tag.
     */
    private void scrollToLastScanned() {
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.zero_control_item_list);
        String barcode = lastScannedBarcode;
        String tag = TAG_ZERO_CONTROL_PREFIX_ + barcode;
        // Returns -1 when no element has the tag.
        int position = _zeroControlElements.findPositionFromTag(tag);
        if (position > -1) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void cancelRegistrationData() {

    }

    @Override
    public void afterClosing() {

    }

    @Override
    public int loadSpecialData() {
        return 0;
    }
    @Override
    public void saveRegistrationData() {
    }

    @Override
    public int saveSpecialData() {
        return 0;
    }

    /**
     * True as soon as one row's count is not exactly 1.0, for example counts 1 and 2. An empty row
     * list gives false.
     */
    public boolean notAllChecked() {
        boolean ret_val = false;
        RegistrationAdditionalInfoDTO info = getOrCreateRegistrationAdditionalInfo();
        if(info.zeroControlFile != null) {
            for (ZeroControlFileRegDTO reg : info.zeroControlFile) {
                if (reg.number != 1D) {
                    ret_val = true;
                    break;
                }
            }
        }
        return ret_val;
    }

    /**
     * A row counts as complete when its order line lacks registerAs or either count, or when its
     * number reaches prefill minus scanned minus 0.5.
     */
    public boolean isCompleted(ZeroControlFileRegDTO reg) {

        // With prefill 4 and scanned 1 the threshold is 2.5, so number 3 is complete and number 2
        // is not. reg._orderLine must be non-null.
        return reg._orderLine.registerAs == null || reg._orderLine.registerAs.prefillNumber == null
                || reg._orderLine.registerAs.scannedNumber == null
                || reg.number >= (reg._orderLine.registerAs.prefillNumber - reg._orderLine.registerAs.scannedNumber) - 0.5;
    }

    /**
     * Gives the controller access to this fragment's rows and order lines by delegating each call
     * back to the fragment.
     */
    private class InnerZeroControllDatasourceAndUI implements ZeroControlFileDatasourceAndUI {

        @Override
        public void updateItemUI(ZeroControlFileRegDTO regDTO) {
            // The changed row is not used; the whole list is redrawn.
            _zeroControlElementsAdapter.notifyDataSetChanged();
        }

        @Override
        public ZeroControlFileRegDTO getZeroControlReg(String barcode) {
            return ZeroControlFileFragment.this.getZeroControlReg(barcode);
        }

        @Override
        public RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
            return ZeroControlFileFragment.this.getOrCreateRegistrationAdditionalInfo();
        }

        @Override
        public OrderLineDTO getOrderLine(ZeroControlFileRegDTO reg) {
            // Looks the line up across all orders on the trip with the fragment's current
            // order-line type filter.
            List<OrderLineAndOrderDTO> orderLineAndOrderDTOS = getAllOrderLinesInAllOrdersOnTrip(ZeroControlFileFragment.this._select_orderline_type);
            return getOrderLineAllOrders(orderLineAndOrderDTOS, reg);
        }
    }

    /**
     * Sets one row's picklist value and key and its count, using the same rule as updateAllCodes:
     * prefill minus scanned, at least 1. The position must hold a row, since a null row throws at
     * the first assignment.
     */
    private void updateRegistrationAdditionalInfoForPicklistSingle(String barcode, boolean showValueText, String picklistKeyId, int position) {
        ZeroControlFileRegDTO reg = getZeroControlReg(position);
        reg.picklist_value = barcode;
        reg.picklist_keyid = picklistKeyId;
        OrderLineDTO orderLine = getOrderLine(position);
        // getOrderLine(position) is non-null whenever the row exists, and its counts are never
        // null.
        Double sum = orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber;

        if(sum<1) {sum = 1D; }
        reg.number = sum;
    }

    /**
     * Stores order id, line id and barcode joined by underscores, for example "_B006_X1" when the
     * order id is "".
     */
    public void setLastScannedBarcode(ZeroControlFileRegDTO reg){
        this.lastScannedBarcode = reg.orderid + "_" + reg.orderlineid + "_" + reg.barcode;
    }


    /**
     * Reads the whole document as text through the content resolver and joins its lines without
     * separators.
     */
    private String readTextFromUri(Uri uri) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream =
                     getContext().getContentResolver().openInputStream(uri)) {
            // A null stream raises NullPointerException here rather than IOException, so the
            // callers' IOException handlers do not catch it.
            Objects.requireNonNull(inputStream);
            try (BufferedReader reader =
                         new BufferedReader(new InputStreamReader(Objects.requireNonNull(inputStream)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Line breaks are dropped, so the lines "A;B;C" and ";D;E;F" become
                    // "A;B;C;D;E;F", which tarpdata then splits into six fields.
                    stringBuilder.append(line);
                }
            }
        }
        return stringBuilder.toString();
    }

}
