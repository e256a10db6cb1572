/*
 * Collects the lookups, UI updates and dialog-showing calls used in the mark-scan flow. The
 * dialogs in this package reach it through getZeroControllDatasourceAndUI to reopen manual entry
 * and to clear barcodes.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.markscan;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlMSRegDTO;

public interface ZeroControllMSDatasourceAndUI {
    void startScanning();

    OrderLineDTO getOrderLine(ZeroControlMSRegDTO zeroControlReg);

    ZeroControlMSRegDTO getZeroControlReg(String barcode);

    void updateItemUI(ZeroControlMSRegDTO zeroControlReg);

    RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo();

    RegistrationAdditionalInfoDTO getRegistrationAdditionalInfo_NOTTHIStabid();

    /**
     * Takes the same values as LargerBarcodeMSDialogFragment.newInstance, minus the target
     * fragment.
     */
    void showLargerBarcodeDialog(ZeroControlMSRegDTO zeroControlReg, boolean isManualEntered, double prefillNumber, double scannedNumber);

    void showAddNewBarcodeDialog(ZeroControlMSRegDTO zeroControlReg, boolean isManualEntered);

    void showAllBarcodesScannedDialog(boolean isManualEntered);

    void showBarcodeToast(String barcode, boolean isBarcodeExist);

    void showManualBarcodeDialog();

    void clearBarcodes();

    void showClearBarcodesDialog();

    void showDeleteDialog();
}
