/*
 * Declares the collaborator the controller drives: access to the registration info, the
 * per-barcode entries and their order lines, plus the toasts, dialogs and scanner restart it
 * triggers. The controller changes entries and the list from getOrCreateRegistrationAdditionalInfo
 * directly, then calls updateItemUI, so implementations must hand out their live objects for
 * changes to persist.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.registration;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegDTO;

public interface ZeroControlRegistrationDatasourceAndUI {
    RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo();
    ZeroControlRegistrationRegDTO getZeroControlReg(String barcode);
    OrderLineDTO getOrderLine(ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO);

    void updateItemUI(ZeroControlRegistrationRegDTO item);

    void clearBarcodes();

    void showManualBarcodeDialog();
    void showBarcodeToast(String barcode);
    void showAddNewBarcodeDialog(ZeroControlRegistrationRegDTO item, boolean isManualInput);
    void showAllBarcodesScannedDialog(boolean isManualInput);
    void showLargerBarcodeDialog(ZeroControlRegistrationRegDTO item, boolean isManualInput, double demandNumber, double scannedNumber);
    void showClearBarcodesDialog();
    void showToast(String message, int duration);

    void startScanning();
}
