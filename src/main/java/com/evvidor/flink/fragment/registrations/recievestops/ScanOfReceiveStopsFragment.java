/*
 * Lets the user register barcodes for receive stops, coming from a camera scan, a manual-entry
 * dialog or a hardware scanner callback. Every barcode is first passed through BarcodeCheck. An
 * accepted barcode is stored as lastScannedBarcode and handed to the controller, then the view
 * scrolls to its row. The registrations live in the shared
 * RegistrationAdditionalInfoDTO.scanReceiveStops list. Each row is a child item fragment tagged
 * with a prefix plus its barcode, which reads its entry by list index. The inner adapter gives the
 * controller access to that list and to the dialogs, scanner and toast it drives.
 */
package com.evvidor.flink.fragment.registrations.recievestops;

import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ScanReceiveStopsRegDTO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.Barcode.BarcodeScanner;
import com.evvidor.flink.utils.Barcode.IntfScannerHardware;
import com.evvidor.flink.utils.ISingleClickGateway;
import com.evvidor.flink.utils.SingleClickGateway;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;

public class ScanOfReceiveStopsFragment extends BaseRegistrationFragment implements IntfScannerHardware {

    private static final String TAG = "ScanORSFragment";
    /**
     * Item fragments are tagged with this prefix plus the barcode, e.g. barcode "123" gives
     * "TAG_SCAN_CONTROL_PREFIX_123", so a row can be found again from its barcode alone.
     */
    private static final String TAG_SCAN_CONTROL_PREFIX_ = "TAG_SCAN_CONTROL_PREFIX_";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onActivityCreated, so the
     * continue-scanning flag and the scroll target survive recreation.
     */
    private static final String LAST_SCANNED_BARCODE = "LAST_SCANNED_BARCODE";
    private static final String IS_CONTINUE_SCANNING_EXTRA = "IS_CONTINUE_SCANNING_EXTRA";

    private AQuery aq;
    /**
     * Created once and reused by showBarcodeToast, so a new message replaces the visible text
     * instead of queueing another toast.
     */
    public Toast internalToast;
    /**
     * Set only after BarcodeCheck accepts a barcode; scrollToLastScanned builds the row tag from
     * it.
     */
    public String lastScannedBarcode;
    private ScanOfReceiveStopsDatasourceAndUI scanOfReceiveStopsDatasourceAndUI;
    private ScanOfReceiveStopsController scanOfReceiveStopsController;

    /**
     * Created in onCreate; the listener installed in onActivityCreated is what it calls when it
     * lets a click through.
     */
    private ISingleClickGateway _singleClickGateway;

    private ISingleClickGateway getSingleClickGateway() {
        return _singleClickGateway;
    }

    /**
     * Built when the fragment is constructed, on the notification stream at volume 100, and used
     * only for the rejection beep.
     */
    private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onActivityCreated, which installs the click listener on it.
        _singleClickGateway = new SingleClickGateway();
    }

    /**
     * Stays null when no hardware scanner could be initialised; every lifecycle call checks for
     * null before using it.
     */
    BarcodeScanner m_Barcode = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_receive_stops, container, false);
        aq = new AQuery(getActivity(), view);

        // The controller reaches the fragment only through this adapter. It is built here, before
        // onActivityCreated restores the continue-scanning flag into it.
        scanOfReceiveStopsDatasourceAndUI = new InnerScanOfReceiveStopsDatasourceAndUI();
        scanOfReceiveStopsController = new ScanOfReceiveStopsController(scanOfReceiveStopsDatasourceAndUI, FLinkSettings.getParameterDTO(getActivity()));
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller is null if state is saved before a view was ever created, so the flag is
        // then simply not stored.
        if (scanOfReceiveStopsController != null) {
            outState.putBoolean(IS_CONTINUE_SCANNING_EXTRA, scanOfReceiveStopsController.isContinueScanning());
        }
        if (lastScannedBarcode != null) {
            outState.putString(LAST_SCANNED_BARCODE, lastScannedBarcode);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null on first creation; keys are checked one by one because each is written only when
        // its value existed.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(IS_CONTINUE_SCANNING_EXTRA)) {
                scanOfReceiveStopsController.setContinueScanning(savedInstanceState.getBoolean(IS_CONTINUE_SCANNING_EXTRA));
            }
            if (savedInstanceState.containsKey(LAST_SCANNED_BARCODE)) {
                lastScannedBarcode = savedInstanceState.getString(LAST_SCANNED_BARCODE);
            }
        }

        OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();



        // The header is shown only when the activity configuration defines one. Its template is
        // resolved against the trip, stop and order info.
        if(octivityAdditionalInfoDTO.scanReceiveStops.header!=null)
        {
            aq.id(R.id.scanOfReceiveStopsHeaderTextView).visible();
            final Spanned formattedHeader = TemplateEngine.translateAndResolve(octivityAdditionalInfoDTO.scanReceiveStops.header, getTripAdditionalInfo(), getStopAdditionalInfo(),getOrderAdditionalInfo());
            aq.id(R.id.scanOfReceiveStopsHeaderTextView).text(formattedHeader);
        }
        else
        {
            aq.id(R.id.scanOfReceiveStopsHeaderTextView).gone();
        }

        // Make translations
        aq.id(R.id.scanOfReceiveStopsScanButton).text(RegistrationTranslations.ScanReceiveStopsTranslations.scanButton());
        aq.id(R.id.scanOfReceiveStopsManualButton).text(RegistrationTranslations.ZeroControlTabTranslations.manualButton());

        // Set the listener to be used if the click is accepted
        getSingleClickGateway().setFilteredOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share one listener, so the view id selects the action; any other id
                // is only logged.
                int viewId = v.getId();


                switch (viewId) {
                    case R.id.scanOfReceiveStopsScanButton:
                        clickScanButton(v);
                        break;
                    case R.id.scanOfReceiveStopsManualButton:
                        clickManualButton(v);
                        break;
                    default:
                        Log.d(TAG, "onClick - Unhandled id: " + viewId);
                        break;
                }
            }
        });

        // Assign to all the handlers the installed listener which has been previously set
        aq.id(R.id.scanOfReceiveStopsScanButton).clicked(getSingleClickGateway());
        aq.id(R.id.scanOfReceiveStopsManualButton).clicked(getSingleClickGateway());

        // Initialisation can throw on devices without the scanner hardware. Catching Throwable
        // keeps the fragment usable through the camera and manual paths, with m_Barcode left null.
        try {
            m_Barcode = BarcodeScanner.Initialise(this.getActivity(), this, this.getView());
            if (m_Barcode != null)
                Log.e("HH", "Symbol scanner working ");
        } catch (Throwable e) {
            // no hardware scanner available
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hardware scanner is enabled only while the fragment is resumed and disabled again in
        // onPause.
        if (m_Barcode != null)
            m_Barcode.EnableScanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (m_Barcode != null)
            m_Barcode.DisableScanner();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Released and nulled with the view, so later lifecycle calls skip it.
        if (m_Barcode != null) {
            m_Barcode.DoDestroy();
            m_Barcode = null;
        }
    }

    @Override
    public void saveRegistrationData() {
        //nothing to save here
    }

    @Override
    public void restoreRegistrationData() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();

        // Rebuilds one item fragment per stored registration, in list order, giving the row at
        // position i index i. Any existing fragment with the same tag is removed first so a
        // barcode never gets two rows.
        for (int i = 0; i < registrationAdditionalInfoDTO.scanReceiveStops.size(); i++) {

            //and then create items for each scan
            String targetFragmentTag = TAG_SCAN_CONTROL_PREFIX_ + registrationAdditionalInfoDTO.scanReceiveStops.get(i).barcode;

            // Replace any existing item fragment for this barcode
            Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);

            if (targetFragment != null) {
                getFragmentManager().beginTransaction().remove(targetFragment).commit();
            }

            // Rows address their entry by position, so reordering or removing list entries changes
            // what an existing row shows.
            ScanOfReceiveStopsItemFragment itemFragment = ScanOfReceiveStopsItemFragment.newInstance(this, i);
            getFragmentManager().beginTransaction().add(R.id.scanOfReceiveStopsItemsLinearLayout, itemFragment, targetFragmentTag).commit();
        }
        // Runs after the rebuild so the row for lastScannedBarcode can be scrolled into view.
        scrollToLastScanned();
    }

    @Override
    public void cancelRegistrationData() {
        //nothing to cancel here
    }

    public void clickScanButton(View view) {
        scanOfReceiveStopsDatasourceAndUI.startScanning();
    }

    public void clickManualButton(View view) {
        scanOfReceiveStopsDatasourceAndUI.showManualBarcodeDialog();
    }

    public void clickClearButton(View view) {

    }

    public ScanOfReceiveStopsController getScanOfReceiveStopsController() {
        return scanOfReceiveStopsController;
    }

    public ScanOfReceiveStopsDatasourceAndUI getScanOfReceiveStopsDatasourceAndUI() {
        return scanOfReceiveStopsDatasourceAndUI;
    }

    /**
     * Linear search that returns the first entry whose barcode equals the argument, or null when
     * none does; the argument must be non-null.
     */
    private ScanReceiveStopsRegDTO getScanReceiveStopsReg(String barcode) {
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();

        for (ScanReceiveStopsRegDTO scanReceiveStopsRegDTO : registrationAdditionalInfoDTO.scanReceiveStops) {
            if (barcode.equals(scanReceiveStopsRegDTO.barcode)) {
                return scanReceiveStopsRegDTO;
            }
        }
        return null;
    }

    public ScanReceiveStopsRegDTO getScanReceiveStopsReg(int index) {
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();

        // An index at or past the end gives null, e.g. index 3 in a three-entry list.
        if (index < registrationAdditionalInfoDTO.scanReceiveStops.size()) {
            return registrationAdditionalInfoDTO.scanReceiveStops.get(index);
        } else {
            return null;
        }

    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = super.getOrCreateRegistrationAdditionalInfo();
        // Guarantees callers a non-null list, so they can iterate and add without checking.
        if (registrationAdditionalInfoDTO.scanReceiveStops == null) {
            registrationAdditionalInfoDTO.scanReceiveStops = new ArrayList<>();
        }
        return registrationAdditionalInfoDTO;
    }

    /**
     * Takes the configured field name from the activity's scanReceiveStops settings, or an empty
     * string when no settings exist. It then asks OrderDAO whether that field matches the barcode.
     */
    public boolean BarcodeCheckInATrip(String barcode) {
        OctivityAdditionalInfoDTO ot = getOctivityAdditionalInfo();
        String itemOfScanReceipt = "";
        if (ot != null && ot.scanReceiveStops != null) {
            itemOfScanReceipt = ot.scanReceiveStops.field;
        }

        if (OrderDAO.existOrderAddInfoAllTrip(itemOfScanReceipt, barcode)) {
            return true;
        }
        return false;
    }

    public boolean BarcodeCheck(String barcode) {
        OctivityAdditionalInfoDTO ot = getOctivityAdditionalInfo();
        // The trip lookup is required only when the configuration sets barcodeexist. Otherwise,
        // including when there is no activity info, every barcode is accepted.
        if (ot != null && ot.scanReceiveStops.barcodeexist) {
            if (!BarcodeCheckInATrip(barcode)) {
                return false;
            } else
                return true;
        } else
            return true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of the camera scan that startScanning launched. Null contents, as on
        // a cancelled scan, are ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null && scanResult.getContents() != null) {
            String scannedBarcode = scanResult.getContents();

                if (BarcodeCheck(scannedBarcode)) {
                    lastScannedBarcode = scannedBarcode;
                    // Unlike the other scan paths, this one does not call restoreRegistrationData
                    // before scrolling.
                    scanOfReceiveStopsController.onNewBarcodeScanned(scannedBarcode, false, false);
                    scrollToLastScanned();

                } else {
                    // error beep
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
                }
        }
    }




    private void scrollToLastScanned() {
        // The scroll is posted so it runs after the current work on the UI thread, giving the
        // just-committed item fragment transactions a chance to attach their views. If no row
        // carries the tag, nothing scrolls.
        final ScrollView scanOfReceiveStopsScrollView = (ScrollView) aq.id(R.id.scanOfReceiveStopsScrollView).getView();
        scanOfReceiveStopsScrollView.post(new Runnable() {
            @Override
            public void run() {
                String targetFragmentTag = TAG_SCAN_CONTROL_PREFIX_ + lastScannedBarcode;
                Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
                if (targetFragment != null) {
                    // Scrolling to the row's bottom edge brings the whole row into view.
                    scanOfReceiveStopsScrollView.scrollTo(0, targetFragment.getView().getBottom());
                }
            }
        });
    }

    @Override
    public void OnBarcodeScan(String barcode) {

        try {

            if (BarcodeCheck(barcode)) {
                lastScannedBarcode = barcode;
                scanOfReceiveStopsController.onNewBarcodeScanned(barcode, false, true);
                restoreRegistrationData();
                scrollToLastScanned();

            } else {
                // error beep
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
            }


        } catch (Exception e) {
            scanOfReceiveStopsController.External_MakeErrorBeep();
            Log.e(TAG, "Exception in OnBarcodeScan", e);
        }


    }

    @Override
    public void OnBarcodeStatus(String barcode) {

    }

    /**
     * Entry point with caller-chosen flags, which are passed on unchanged to the controller. A
     * rejected barcode only beeps, and exceptions are not caught here.
     */
    public void  BarcodeScan(String barcode,boolean addNew, boolean manual) {

            if (BarcodeCheck(barcode)) {
                lastScannedBarcode = barcode;
                scanOfReceiveStopsController.onNewBarcodeScanned(barcode, addNew, manual);
                restoreRegistrationData();
                scrollToLastScanned();

            } else {
                // error beep
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
            }


    }



    /**
     * Adapter the controller uses: lookups forward to the fragment's own methods, and UI requests
     * open dialogs, start the camera scan or update rows.
     */
    private class InnerScanOfReceiveStopsDatasourceAndUI implements ScanOfReceiveStopsDatasourceAndUI {

        @Override
        public ScanReceiveStopsRegDTO getScanReceiveStopsReg(String barcode) {
            return ScanOfReceiveStopsFragment.this.getScanReceiveStopsReg(barcode);
        }

        @Override
        public RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
            return ScanOfReceiveStopsFragment.this.getOrCreateRegistrationAdditionalInfo();
        }

        @Override
        public void showAddNewBarcodeDialog(ScanReceiveStopsRegDTO toAppendScanReceiveStopsRegDTO, boolean continueScanning) {
            // Passes the entry to append to and the continue-scanning flag on to the dialog, which
            // also receives this fragment.
            AddNewBarcodeRSDialogFragment addNewBarcodeDialogFragment = AddNewBarcodeRSDialogFragment.newInstance(ScanOfReceiveStopsFragment.this, toAppendScanReceiveStopsRegDTO, continueScanning);
            addNewBarcodeDialogFragment.show(ScanOfReceiveStopsFragment.this.getFragmentManager(), "addNewBarcodeDialogFragment");
        }

        @Override
        public void startScanning() {
            // forSupportFragment makes the scan result arrive in this fragment's onActivityResult
            // rather than the activity's.
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(ScanOfReceiveStopsFragment.this);
            integrator.initiateScan();
        }

        @Override
        public void showManualBarcodeDialog() {
            ManualBarcodeRSDialogFragment manualBarcodeDialogFragment = ManualBarcodeRSDialogFragment.newInstance(ScanOfReceiveStopsFragment.this);
            manualBarcodeDialogFragment.show(ScanOfReceiveStopsFragment.this.getFragmentManager(), "manualBarcodeDialogFragment");
        }

        @Override
        public void updateItemUI(ScanReceiveStopsRegDTO registrationScanReceiveStopsRegDTO) {
            // Refreshes the existing row for this barcode. Otherwise it adds a new row whose index
            // is the entry's current position in the registration list.
            String targetFragmentTag = TAG_SCAN_CONTROL_PREFIX_ + registrationScanReceiveStopsRegDTO.barcode;
            ScanOfReceiveStopsItemFragment targetFragment = (ScanOfReceiveStopsItemFragment) getFragmentManager().findFragmentByTag(targetFragmentTag);

            if (targetFragment != null) {
                targetFragment.updateUI();
            } else {
                // No item fragment yet for this barcode, so add one
                ScanOfReceiveStopsItemFragment itemFragment = ScanOfReceiveStopsItemFragment.newInstance(ScanOfReceiveStopsFragment.this, getRegistrationAdditionalInfo().scanReceiveStops.indexOf(registrationScanReceiveStopsRegDTO));
                getFragmentManager().beginTransaction().add(R.id.scanOfReceiveStopsItemsLinearLayout, itemFragment, targetFragmentTag).commit();
            }
        }

        @Override
        public void showBarcodeToast(String message) {
            // Lazily created on first use, then only its text is changed.
            if (internalToast == null) {
                internalToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            }
            internalToast.setText(message);
            internalToast.show();
        }
    }

}
