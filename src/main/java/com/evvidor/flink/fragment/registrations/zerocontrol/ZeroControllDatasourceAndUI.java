/*
 * Declares what the controller needs from its host: the stored registration data, created on
 * demand, and lookups of a registration's order line or a barcode's registration. It also covers
 * refreshing a single item, showing toasts and the add, larger-count and all-scanned dialogs, and
 * re-arming the scanner with startScanning.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegDTO;

public interface ZeroControllDatasourceAndUI {

    RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo();

    OrderLineDTO getOrderLine(ZeroControlRegDTO zeroControlReg);

    ZeroControlRegDTO getZeroControlReg(String barcode);

    void updateItemUI(ZeroControlRegDTO zeroControlReg);

    void showBarcodeToast(String barcode);

    void showAddNewBarcodeDialog(ZeroControlRegDTO zeroControlReg, boolean isManualEntered);

    void showLargerBarcodeDialog(ZeroControlRegDTO zeroControlReg, boolean isManualEntered, double prefilledNum, double scannedNum);

    void showAllBarcodesScannedDialog(boolean isManualEntered);

    void showManualBarcodeDialog();

    void showClearBarcodesDialog();

    void clearBarcodes();

    void startScanning();
}
