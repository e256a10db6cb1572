/*
 * Everything the controller needs from its host. This covers access to the stored registrations
 * and their order lines, plus the toasts, dialogs and scanner control. The dialog implementations
 * are expected to call back into the controller's confirm and continue methods. getZeroControlReg
 * is dereferenced by the controller without a null check.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInTripRegDTO;

public interface ZeroControlAllOrdersInTripDatasourceAndUI {

    RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo();

    ZeroControlAllOrdersInTripRegDTO getZeroControlReg(String barcode);

    OrderLineDTO getOrderLine(ZeroControlAllOrdersInTripRegDTO zeroControlReg);

    void showToast(String message, int duration);

    void showBarcodeToast(String barcode);

    void startScanning();

    void updateItemUI(ZeroControlAllOrdersInTripRegDTO zeroControlReg);

    void showAddNewBarcodeDialog(ZeroControlAllOrdersInTripRegDTO zeroControlReg, boolean autoDetect);

    void showLargerBarcodeDialog(ZeroControlAllOrdersInTripRegDTO zeroControlReg, boolean autoDetect, double prefill , double scanned);

    void showAllBarcodesScannedDialog(boolean autoDetect);

    void showManualBarcodeDialog();

    void showClearBarcodesDialog();

    void clearBarcodes();

}
