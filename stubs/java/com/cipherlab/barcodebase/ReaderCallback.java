package com.cipherlab.barcodebase;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the CipherLab reader callback (not served): receives each decoded barcode.
 */
public interface ReaderCallback extends IInterface {

	void onDecodeComplete(String data) throws RemoteException;
}
