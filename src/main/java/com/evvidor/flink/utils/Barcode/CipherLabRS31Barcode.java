/*
 * Adapts a CipherLab reader to the scanner callback. DoInit obtains the ReaderManager and
 * registers a receiver for the service-connected broadcast. Only when that broadcast arrives does
 * the receiver install this object as reader callback and activate the reader. Decoded text then
 * arrives in onDecodeComplete and is forwarded to the stored callback, and DoDestroy unregisters
 * the receiver and releases the manager.
 */
package com.evvidor.flink.utils.Barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.cipherlab.barcode.ReaderManager;
import com.cipherlab.barcodebase.ReaderCallback;

public class CipherLabRS31Barcode implements ReaderCallback {

    private IntfScannerHardware m_callback = null;
    private IntentFilter filter;
    ReaderManager mReaderManager = null;
    private ReaderCallback mReaderCallback = null;
    private final static String TAG = "RS31";


    private BroadcastReceiver myDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED")){
                String type = mReaderManager.GetReaderType().toString();
                Log.d("ScanBarcode", "onReceive READERSERVICE_CONNECTED");
                // Set in DoInit before the receiver is registered, so it is normally non-null by
                // the time a broadcast arrives.
                if (mReaderCallback!= null){
                    mReaderManager.SetReaderCallback(mReaderCallback);
                    mReaderManager.SetActive(true);
                    Log.d(TAG,"READERSERVICE_CONNECTED");
                    Log.d("ScanBarcode","READERSERVICE_CONNECTED");
                }
            }
        }
    };

    /**
     * DoInit catches Exception but not Error, so this Throwable catch covers the rest; on failure
     * null is returned and BarcodeScanner keeps no CipherLab adapter.
     */
    public static CipherLabRS31Barcode Initialise(Context context, IntfScannerHardware aCallback) {
        try {
            CipherLabRS31Barcode aRS31Scanner = null;
            aRS31Scanner = new CipherLabRS31Barcode();
            aRS31Scanner.m_callback = aCallback;
            aRS31Scanner.DoInit(context);
            return aRS31Scanner;
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    protected void DoInit(Context context) {
        try {
            mReaderManager = ReaderManager.InitInstance(context);
            // Must be assigned before registering the receiver, since onReceive skips activation
            // while this is null.
            mReaderCallback = this;

            filter = new IntentFilter();
            filter.addAction("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED");
            context.registerReceiver(myDataReceiver, filter);
            Log.d("ScanBarcode", "registerReceiver");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Nulling the receiver makes a second call a no-op instead of unregistering twice.
     */
    public void DoDestroy(Context context) {
        if (myDataReceiver != null) {
            context.unregisterReceiver(myDataReceiver);
            mReaderManager.Release();
            Log.d("ScanBarcode", "unregisterReceiver");
            myDataReceiver=null;
        }
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onDecodeComplete(String mData) throws RemoteException {
        Log.d(TAG,mData);
        Log.d("ScanBarcode", TAG+ " " + mData);
        // replaceFirst treats its argument as a regex and removes only the first newline:
        // "12345\n" becomes "12345", while "12\n34\n" becomes "1234\n".
        String aUid = mData.replaceFirst("\n", "");
        m_callback.OnBarcodeScan(aUid);
    }

}
