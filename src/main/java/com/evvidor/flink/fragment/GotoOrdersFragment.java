/*
 * Registration step that fills scanGotoOrder.barcode in the registration's additional info from
 * one of three sources: a camera scan through ZXing's IntentIntegrator, a hardware scanner calling
 * back through IntfScannerHardware, or text typed into the edit field. The overridden
 * getOrCreateRegistrationAdditionalInfo guarantees that the scanGotoOrder object exists before a
 * scan path writes to it. When the activity configuration sets simulateOK, both scan paths finish
 * the step through RegistrationActivity.clickDone. The Handler made in onCreate carries view
 * updates. The scanner is enabled in onResume, disabled in onPause and destroyed in onDestroyView,
 * and the text watcher is likewise attached and removed.
 */
package com.evvidor.flink.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ScanGoToOrderRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.Barcode.BarcodeScanner;
import com.evvidor.flink.utils.Barcode.IntfScannerHardware;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

public class GotoOrdersFragment extends BaseRegistrationFragment implements IntfScannerHardware
{
    private static final String TAG = "GotoOrdersFragment";
    private AQuery aq;
    private Handler handler;

    /**
     * One watcher instance, so the remove in onPause detaches exactly the object added in
     * onResume.
     */
    private BarcodeManualEditTextWatcher barcodeManualEditTextWatcher = new BarcodeManualEditTextWatcher();

    /**
     * Hardware scanner; stays null when none is found or Initialise throws.
     */
    BarcodeScanner m_Barcode = null;

    public GotoOrdersFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View layout = inflater.inflate(R.layout.fragment_goto_order, container, false);
        aq = new AQuery(getActivity(), layout);
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        aq.id(R.id.scanBarcodeButton).text(RegistrationTranslations.ScanGotoOrdersTranslations.scanButton());
        aq.id(R.id.scanBarcodeButton).clicked(this, "onClickScanBarcodeButton");
        aq.id(R.id.scanBarcodeButton).clicked(this, "onClickScanBarcodeButton");
        OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();
        // Hides the camera button when the configured field name mentions tripaddinfo, in any
        // letter case.
        if(TripAddInfoSearch(octivityAdditionalInfoDTO))
            aq.id(R.id.scanBarcodeButton).invisible();

        if(octivityAdditionalInfoDTO.scanGotoOrder.header != null)
        {
            aq.id(R.id.scanBarcodeHeaderTextView).visible();
            CharSequence s2;
            // The header template is resolved against the trip, stop and order additional info;
            // with no header the view is gone.
            s2 = TemplateEngine.translateAndResolve(octivityAdditionalInfoDTO.scanGotoOrder.header,
                    getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo());
            aq.id(R.id.scanBarcodeHeaderTextView).text(s2);
        }
        else
            aq.id(R.id.scanBarcodeHeaderTextView).gone();

        aq.id(R.id.scanBarcodeEditText).enabled(true);

        updateUI();

        try{
            m_Barcode = BarcodeScanner.Initialise(getActivity(),this,getView());
            if (m_Barcode!=null)
                Log.e("HH","Found a working scanner ");
        }catch (Throwable x)
        {
            // no hardware scanner available; the camera scan button is used instead
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view and nulled so onResume and onPause skip it until
        // onActivityCreated initialises a new one.
        if (m_Barcode != null) {m_Barcode.DoDestroy();m_Barcode = null;}
    }

    @Override
    public void restoreRegistrationData()
    {
        updateUI();
    }

    @Override
    public void saveRegistrationData()
    {
    }

    @Override
    public void cancelRegistrationData()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Enabled only while resumed, paired with DisableScanner in onPause.
        if (m_Barcode != null) m_Barcode.EnableScanner();

        aq.id(R.id.scanBarcodeEditText).getEditText().addTextChangedListener(barcodeManualEditTextWatcher);
    }

    @Override
    public void onPause()
    {
        // Detached before super.onPause, matching the attach in onResume, so the watcher is never
        // registered twice.
        aq.id(R.id.scanBarcodeEditText).getEditText().removeTextChangedListener(barcodeManualEditTextWatcher);

        super.onPause();
        if (m_Barcode != null) m_Barcode.DisableScanner();
        Utils.hideKeyboard(getActivity());
    }

    public void onClickScanBarcodeButton(View view)
    {
        // Starts the ZXing scan activity; the result comes back through onActivityResult.
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    boolean TripAddInfoSearch(OctivityAdditionalInfoDTO octivityAdditionalInfoDTO)
    {
        // For example, a field name of "TripAddInfo.code" lowercases to "tripaddinfo.code" and
        // returns true.
        if (octivityAdditionalInfoDTO.scanGotoOrder.fieldname.toLowerCase().contains("tripaddinfo") )
            return true;
        else
            return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // parseActivityResult returns null for requests that were not started by the integrator,
        // and getContents is null when the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null)
        {
            String contents = result.getContents();
            if(contents != null)
            {
                RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();

                registrationAdditionalInfoDTO.scanGotoOrder.barcode = contents;

                updateBarcodeTextColor(registrationAdditionalInfoDTO);

                OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();

                // Setting the text fires the watcher if attached, but it sees the same value
                // already stored and changes nothing.
                aq.id(R.id.scanBarcodeEditText).text(registrationAdditionalInfoDTO.scanGotoOrder.barcode);

                // Completes the registration at once, as if Done had been pressed.
                if (octivityAdditionalInfoDTO.scanGotoOrder.simulateOK)
                    ((RegistrationActivity)getActivity()).clickDone(null);
            }
        }
    }

    private void updateBarcodeTextColor(RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO)
    {
        aq.id(R.id.scanBarcodeEditText).textColor(Color.BLACK);
    }


    /**
     * Copies the stored barcode back into the edit text, with both view updates posted through the
     * handler.
     */
    public void updateUI()
    {
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
        if (registrationAdditionalInfoDTO != null)
        {
            updateUI_scanBarcodeEditText(registrationAdditionalInfoDTO.scanGotoOrder.barcode);
            updateUI_BarcodeTextColor();
        }
    }

    public void updateUI_BarcodeTextColor()
    {
        // Posting runs the view change on the Handler's thread, the one onCreate ran on, whatever
        // thread calls this method.
        handler.post(new Runnable(){public void run(){
            aq.id(R.id.scanBarcodeEditText).textColor(Color.BLACK);
            }});
    }

    public void updateUI_scanBarcodeEditText(final String result)
    {
        handler.post(new Runnable(){public void run() {
        aq.id(R.id.scanBarcodeEditText).text(result);
        }});
    }

    @Override
    public void OnBarcodeScan(String result)
    {
        // Null results are ignored; the barcode is stored before the posted UI updates run.
        if (result == null) return;
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
        registrationAdditionalInfoDTO.scanGotoOrder.barcode = result;
        updateUI_BarcodeTextColor();
        updateUI_scanBarcodeEditText(registrationAdditionalInfoDTO.scanGotoOrder.barcode);

        OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();
        if (octivityAdditionalInfoDTO.scanGotoOrder.simulateOK)
            handler.post(new Runnable(){public void run() {
                // Rechecked inside the posted task because the fragment may have been detached by
                // the time it runs.
                if (getActivity() != null)
                    ((RegistrationActivity)getActivity()).clickDone(null);
            }});
        return;
    }

    @Override
    public void OnBarcodeStatus(String status) {
        return;
    }

    private class BarcodeManualEditTextWatcher implements TextWatcher
    {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Saves manual edits directly into the additional info; if none exists yet, nothing is
         * stored.
         */
        public void afterTextChanged(Editable editable) {
            String data = editable.toString();
            RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getRegistrationAdditionalInfo();
            if (registrationAdditionalInfoDTO != null && registrationAdditionalInfoDTO.scanGotoOrder != null)
            {
                // Skips the case where nothing was stored and the field is empty, so a null
                // barcode does not become ""; a stored "A1" cleared to "" is still saved.
                if (registrationAdditionalInfoDTO.scanGotoOrder.barcode != null || data.length() > 0) {
                    // Avoids rewriting an unchanged value, such as text just set from a scan.
                    if (!data.equals(registrationAdditionalInfoDTO.scanGotoOrder.barcode)) {
                        registrationAdditionalInfoDTO.scanGotoOrder.barcode = data;
                        updateBarcodeTextColor(registrationAdditionalInfoDTO);
                    }
                }
            }
        }
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo()
    {
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = super.getOrCreateRegistrationAdditionalInfo();
        // Creates scanGotoOrder on demand so callers can assign barcode without a null check.
        if (registrationAdditionalInfoDTO.scanGotoOrder == null)
        {
            registrationAdditionalInfoDTO.scanGotoOrder = new ScanGoToOrderRegDTO();
        }
        return registrationAdditionalInfoDTO;
    }

}
