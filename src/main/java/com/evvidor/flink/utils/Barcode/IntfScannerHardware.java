/*
 * Callback through which scanner adapters deliver decoded barcode text.
 */
package com.evvidor.flink.utils.Barcode;

public interface IntfScannerHardware {

    void OnBarcodeScan(String d);
    void OnBarcodeStatus(String d);
}
