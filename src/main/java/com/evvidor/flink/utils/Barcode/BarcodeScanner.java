/*
 * Wraps whichever hardware barcode reader the device offers behind one object. Initialise stores
 * the caller's callback, then DoInit tries the Symbol adapter first. It creates the CipherLab
 * adapter only when that attempt yields nothing and the manufacturer matches, so at most one
 * adapter is ever set. Enable, disable, profile and destroy calls go to whichever adapter exists,
 * and failures are caught and at most logged.
 */
package com.evvidor.flink.utils.Barcode;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.BarcodeProfileDTO;

import java.util.List;

public class BarcodeScanner {

    /**
     * Static, so it holds the context from the most recent Initialise call on any instance;
     * DoDestroy passes this context to the CipherLab adapter.
     */
    private static Context m_context;
    private SymbolBarcode m_symbolBarcode = null;
    private CipherLabRS31Barcode m_cipherLabBarcode = null;

    private IntfScannerHardware m_callback = null;

    /**
     * DoInit catches its own failures, so an object is normally returned even when no reader was
     * found; callers should check isHardwareScanner.
     */
    public static BarcodeScanner Initialise(Context context, IntfScannerHardware aCallback, View currentItemView) {

        try {
            BarcodeScanner aScanner = null;
            m_context = context;
            aScanner = new BarcodeScanner();
            aScanner.m_callback = aCallback;
            aScanner.DoInit(context, currentItemView, null);

            return aScanner;
        } catch (Throwable e) {
        }
        return null;
    }

    public static BarcodeScanner Initialise(Context context, IntfScannerHardware aCallback, Dialog currentDialog) {

        try {
            BarcodeScanner aScanner = null;
            m_context = context;
            aScanner = new BarcodeScanner();
            aScanner.m_callback = aCallback;
            aScanner.DoInit(context, null, currentDialog);

            return aScanner;
        } catch (Throwable e) {
        }
        return null;
    }

    public void DoDestroy() {
        try {
            if (m_symbolBarcode != null)
                m_symbolBarcode.DoDestroy();

            if (m_cipherLabBarcode != null)
                m_cipherLabBarcode.DoDestroy(m_context);

        } catch (Throwable e) {
        }

        m_callback = null;

        // Nulling both adapters makes isHardwareScanner return false and turns later enable or
        // disable calls into no-ops.
        m_symbolBarcode = null;
        m_cipherLabBarcode = null;
    }

    /**
     * Profiles reach the Symbol adapter only; with a CipherLab reader or with no reader, this does
     * nothing.
     */
    public void Initialize_useBarcodeProfiles(List<BarcodeProfileDTO> barcodeProfiles) {
        try {
            if (m_symbolBarcode != null)
                m_symbolBarcode.setBarcodeProfiles(barcodeProfiles);
        } catch (Throwable e) {
        }
    }

    private void DoInit(Context context, View carBarcodeLayout, Dialog currentDialog) {
        //Initialise Scanner
        try {
            m_symbolBarcode = SymbolBarcode.Initialise(context, m_callback);
        } catch (Throwable e) {
            Log.d("BarcodeScanner", "DoInit ex symbol");
        }
        try {
            // fall back to the CipherLab reader when no Symbol scanner is present
            if (m_symbolBarcode == null) {
                String brand = android.os.Build.BRAND;
                String model = android.os.Build.MODEL;
                String product = android.os.Build.PRODUCT;
                String manufacturer = Build.MANUFACTURER;
                // Exact, case-sensitive match: a manufacturer reported as "cipherlab" would leave
                // both adapters null.
                if (manufacturer.equals("CipherLab")) {
                    m_cipherLabBarcode = CipherLabRS31Barcode.Initialise(context, m_callback);
                }
            }
        } catch (Throwable e) {
            Log.d("BarcodeScanner", "DoInit ex cipherLab");
        }
    }

    public void DisableScanner(){
        try{
            if(m_symbolBarcode!=null){
                m_symbolBarcode.Disable();
            }
            if(m_cipherLabBarcode!=null){
                // The CipherLab adapter has no enable or disable method, so its package-visible
                // ReaderManager is switched directly.
                m_cipherLabBarcode.mReaderManager.SetActive(false);
            }
        }catch (Throwable ex){
            Log.d("BarcodeScanner","DisableScanner error SymbolBarcode");
        }
    }

    public void EnableScanner(){
        try{
            if(m_symbolBarcode!=null){
                m_symbolBarcode.Enable();
            }
            if(m_cipherLabBarcode!=null){
                m_cipherLabBarcode.mReaderManager.SetActive(true);
            }
        }catch (Throwable ex){
            Log.d("BarcodeScanner","EnableScanner error SymbolBarcode");
        }
    }

    /**
     * True when either adapter was created; since DoInit sets at most one, this amounts to a null
     * check on the active one.
     */
    public boolean isHardwareScanner(){
        boolean hasHWBarcodeScanner = false;
        if(m_symbolBarcode!=null){
            hasHWBarcodeScanner = true;
        }else{
            if(m_cipherLabBarcode!=null){
                hasHWBarcodeScanner = true;
            }
        }
        return hasHWBarcodeScanner;
    }

}
