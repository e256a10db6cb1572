/*
 * The host side that the controller works through. It supplies the registration list, per-barcode
 * lookup and order lines, and it shows the toasts, dialogs and scanner that the controller
 * triggers.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersinstop;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInStopRegDTO;

public interface ZeroControlAllOrdersInStopDatasourceAndUI {
    /**
     * The controller reads zeroControlAllOrdersInStop from the result for every lookup, and
     * onAddNewBarcodeConfirm adds to that same list.
     */
    RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo();

    ZeroControlAllOrdersInStopRegDTO getZeroControlReg(String barcode);

    /**
     * The controller allows a null result in onNewBarcodeScanned and treats it as having no
     * expected count.
     */
    OrderLineDTO getOrderLine(ZeroControlAllOrdersInStopRegDTO zeroControlReg);

    void showToast(String text, int toastDuration);

    void showBarcodeToast(String barcode);

    void startScanning();

    void updateItemUI(ZeroControlAllOrdersInStopRegDTO zeroControlReg);

    void showManualBarcodeDialog();

    void showClearBarcodesDialog();

    void clearBarcodes();

    /**
     * prefillNumber and scannedNumber arrive as 0 when the order line lacks them.
     */
    void showLargerBarcodeDialog(ZeroControlAllOrdersInStopRegDTO zeroControlReg, boolean isManuallyEntered, double prefillNumber, double scannedNumber);

    void showAddNewBarcodeDialog(ZeroControlAllOrdersInStopRegDTO zeroControlReg, boolean isManuallyEntered);

    void showAllBarcodesScannedDialog(boolean isManuallyEntered);
}
