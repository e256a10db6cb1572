/*
 * Callbacks the scan controller and the barcode dialogs use to reach the screen: starting scans,
 * showing dialogs and toasts, refreshing an item, and reading or clearing barcodes in the
 * registration's stored info.
 */
package com.evvidor.flink.fragment.registrations.barcode;

import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ScanBarcodeRegDTO;

public interface ScanBarcodeDatasourceAndUI {
    void startScanning();
    void showManualBarcodeDialog();
    void showClearBarcodeDialog(String barcode);
    void showAddNewBarcodeDialog(ScanBarcodeRegDTO scanBarcodeReg, boolean isManualEntered);
    void showBarcodeToast(String barcode);
    void updateItemUI(ScanBarcodeRegDTO scanBarcodeReg);
    RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo();
    ScanBarcodeRegDTO getScanBarcodeReg(String barcode);
    void clearBarcode(String barcode);
}
