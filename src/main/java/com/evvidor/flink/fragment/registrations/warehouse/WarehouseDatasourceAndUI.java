/*
 * Gives the controller access to registrations and order lines, the shared warehouse list it adds
 * to, and the toasts, dialogs and scanner restarts it triggers.
 */
package com.evvidor.flink.fragment.registrations.warehouse;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.WarehouseRegDTO;

public interface WarehouseDatasourceAndUI {

    void startScanning();

    OrderLineDTO getOrderLine(WarehouseRegDTO warehouseRegDTO);

    /**
     * Called with picklist values and with barcodes. After isNewBarcode finds a match, the
     * controller uses the result without a null check.
     */
    WarehouseRegDTO getWarehouseReg(String picklistValue);

    void showBarcodeToast(String barcode);

    void showToast(String message, int duration);

    void updateItemUI(WarehouseRegDTO warehouseRegDTO);

    RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo();

    void showAddNewBarcodeDialog(WarehouseRegDTO registrationItem, boolean isHandScanned);

    void showLargerBarcodeDialog(WarehouseRegDTO warehouseRegDTO, boolean isHandScanned, double prefillNumber, double scannedNumber);

    void showAllBarcodesScannedDialog(boolean isHandScanned);

    void showManualBarcodeDialog();

    void showClearBarcodesDialog();

    void clearBarcodes();

}
