/*
 * Turns each scanned or typed barcode into an update of the warehouse registration list, held in
 * getOrCreateRegistrationAdditionalInfo().warehouse, and gives feedback through the
 * WarehouseDatasourceAndUI callbacks and a tone. An unknown barcode either opens an add dialog or
 * is rejected, depending on zeroControlAllowAdd. A known barcode raises its count while it stays
 * below the order line's remaining quantity (prefillNumber minus scannedNumber); past that, it
 * opens a larger-count dialog or is rejected. The dialogs call back into the confirm and continue
 * methods, which run the same completion check. The isContinueScanning flag suppresses the
 * completion dialog until an empty scan clears it.
 */
package com.evvidor.flink.fragment.registrations.warehouse;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.widget.Toast;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.WarehouseRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;

public class WarehouseController {


    /**
     * Plays on the notification stream at volume 100. TONE_PROP_BEEP marks an accepted scan and
     * TONE_PROP_ACK a rejected one.
     */
    private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);

    private WarehouseDatasourceAndUI warehouseDatasourceAndUI;

    private ParametersDTO parameters;

    /**
     * Set once the user chooses to keep scanning after the completion dialog, so later completed
     * scans don't reopen that dialog.
     */
    private boolean isContinueScanning;

    public WarehouseController(WarehouseDatasourceAndUI warehouseDatasourceAndUI, ParametersDTO parametersDTO) {
        this.warehouseDatasourceAndUI = warehouseDatasourceAndUI;
        this.parameters = parametersDTO;
    }

    /**
     * Looks up the registration by picklist value and resets its count to 1. Nothing happens when
     * the value is empty or no registration matches.
     */
    public void onNewPicklistItemAdded(String picklistValue, boolean isHandScanned) {
        if (picklistValue != null && picklistValue.length() > 0) {
            WarehouseRegDTO registrationItem = warehouseDatasourceAndUI.getWarehouseReg(picklistValue);
            if (registrationItem != null) {
                registrationItem.number = 1;
            }
        }
    }


    public void onNewBarcodeScanned(String barcode, boolean isHandScanned, boolean isOneTimeScanned) {
        if (barcode != null && barcode.length() > 0) {
            if (isNewBarcode(barcode)) {
                // The new item is built here but only joins the list in onAddNewBarcodeConfirm,
                // after the dialog is confirmed.
                if (parameters.zeroControlAllowAdd) {
                    warehouseDatasourceAndUI.showBarcodeToast(barcode);
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                    WarehouseRegDTO registrationItem = new WarehouseRegDTO();
                    registrationItem.orderid = "";
                    registrationItem.barcode = barcode;
                    registrationItem.number = 1;
                    registrationItem.added = true;
                    registrationItem.picklist_value = "";
                    if (isHandScanned) {
                        registrationItem.manualEdited = true;
                    }
                    warehouseDatasourceAndUI.showAddNewBarcodeDialog(registrationItem, isHandScanned);
                } else {
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
                    // The scanner is restarted only for continuous device scans, not for manual
                    // entry or one-shot scans.
                    if (!isHandScanned && !isOneTimeScanned) {
                        warehouseDatasourceAndUI.startScanning();
                    }
                    warehouseDatasourceAndUI.showToast(RegistrationTranslations.ZeroControlTabTranslations.barcodeUnknownMessage().toString(), Toast.LENGTH_LONG);
                }
            } else {
                WarehouseRegDTO registrationItem = warehouseDatasourceAndUI.getWarehouseReg(barcode);
                OrderLineDTO orderline = warehouseDatasourceAndUI.getOrderLine(registrationItem);
                // Accepts the scan when larger counts are allowed or the count is below the
                // remaining quantity. Items added by the user also pass when their order line has
                // no prefill or a zero prefill. Example: prefill 5 and scanned 2 leave 3, so a
                // count of 2 passes and a count of 3 fails.
                if (parameters.zeroControlAllowLargerCount || (registrationItem.added ? (orderline == null || orderline.registerAs == null || orderline.registerAs.prefillNumber == null || orderline.registerAs.prefillNumber == 0 || registrationItem.number < (orderline.registerAs.prefillNumber - orderline.registerAs.scannedNumber)) :
                        (orderline != null && orderline.registerAs != null
                                && orderline.registerAs.prefillNumber != null && orderline.registerAs.scannedNumber != null
                                && registrationItem.number < (orderline.registerAs.prefillNumber - orderline.registerAs.scannedNumber)))) {
                    warehouseDatasourceAndUI.showBarcodeToast(barcode);
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                    // Only an order line with both numbers and remaining room lets the count rise
                    // directly. Every other accepted case, including added items without an order
                    // line, goes to the larger-count dialog.
                    if (orderline != null && orderline.registerAs != null
                            && orderline.registerAs.prefillNumber != null && orderline.registerAs.scannedNumber != null
                            && registrationItem.number < (orderline.registerAs.prefillNumber - orderline.registerAs.scannedNumber)) {
                        registrationItem.number += 1;
                        if (isHandScanned) {
                            registrationItem.manualEdited = true;
                        }
                        warehouseDatasourceAndUI.updateItemUI(registrationItem);
                        if (isAllBarcodeScanned() && !isContinueScanning) {
                            // When neither option is enabled, no completion dialog is shown and
                            // the scanner is not restarted.
                            if (parameters.zeroControlAllowAdd || parameters.zeroControlAllowLargerCount) {
                                warehouseDatasourceAndUI.showAllBarcodesScannedDialog(isHandScanned);
                            }
                        } else if (!isHandScanned && !isOneTimeScanned) {
                            warehouseDatasourceAndUI.startScanning();
                        }

                    } else {
                        // Missing values are passed to the dialog as 0.
                        double prefillNumber = (orderline != null && orderline.registerAs != null
                                && orderline.registerAs.prefillNumber != null) ? orderline.registerAs.prefillNumber : 0;
                        double scannedNumber = (orderline != null && orderline.registerAs != null
                                && orderline.registerAs.scannedNumber != null) ? orderline.registerAs.scannedNumber : 0;
                        warehouseDatasourceAndUI.showLargerBarcodeDialog(registrationItem, isHandScanned, prefillNumber, scannedNumber);
                    }


                } else {
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
                    // With larger counts allowed, this branch is reached only when an added item
                    // fails the test.
                    if (!parameters.zeroControlAllowLargerCount) {
                        warehouseDatasourceAndUI.showToast(RegistrationTranslations.ZeroControlTabTranslations.barcodeAlreadyScannedMessage().toString(), Toast.LENGTH_LONG);
                    } else {
                        warehouseDatasourceAndUI.showBarcodeToast(barcode);
                    }
                    if (!isHandScanned && !isOneTimeScanned) {
                        warehouseDatasourceAndUI.startScanning();
                    }
                }
            }
        } else {
            // An empty or null scan clears the continue flag, so the next completion shows the
            // dialog again.
            isContinueScanning = false;
        }
    }

    /**
     * Linear search using an exact string match on barcode. The first match means the barcode is
     * already registered.
     */
    private boolean isNewBarcode(String barcode) {
        RegistrationAdditionalInfoDTO additionalInfoDTO = warehouseDatasourceAndUI.getOrCreateRegistrationAdditionalInfo();
        for (WarehouseRegDTO registrationItem : additionalInfoDTO.warehouse) {
            if (barcode.equals(registrationItem.barcode)) {
                return false;
            }
        }
        return true;
    }


    /**
     * False as soon as any item with a positive remaining quantity has a count below it. Items
     * whose order line lacks registerAs or either number are skipped, and an empty list gives
     * true. Example: remaining values 3 and 0 with counts 3 and 0 give true.
     */
    public boolean isAllBarcodeScanned() {
        RegistrationAdditionalInfoDTO additionalInfoDTO = warehouseDatasourceAndUI.getOrCreateRegistrationAdditionalInfo();
        boolean result = true;
        for (WarehouseRegDTO registrationItem : additionalInfoDTO.warehouse) {
            OrderLineDTO orderline = warehouseDatasourceAndUI.getOrderLine(registrationItem);
            if (orderline.registerAs != null
                    && orderline.registerAs.prefillNumber != null && orderline.registerAs.scannedNumber != null && (orderline.registerAs.prefillNumber - orderline.registerAs.scannedNumber) > 0
                    && registrationItem.number < (orderline.registerAs.prefillNumber - orderline.registerAs.scannedNumber)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Commits the item built in onNewBarcodeScanned to the shared list before running the
     * completion check.
     */
    public void onAddNewBarcodeConfirm(WarehouseRegDTO registrationItem, boolean isHandScanned) {
        RegistrationAdditionalInfoDTO additionalInfoDTO = warehouseDatasourceAndUI.getOrCreateRegistrationAdditionalInfo();
        additionalInfoDTO.warehouse.add(registrationItem);
        warehouseDatasourceAndUI.updateItemUI(registrationItem);
        if (isAllBarcodeScanned() && !isContinueScanning) {
            warehouseDatasourceAndUI.showAllBarcodesScannedDialog(isHandScanned);
        } else {
            // Manually entered items don't restart the scanner.
            if (!registrationItem.manualEdited) {
                warehouseDatasourceAndUI.startScanning();
            }
        }
    }

    /**
     * Increments past the remaining quantity after the user confirms. The barcode must already be
     * registered, since the result is used without a null check.
     */
    public void onLargerBarcodeConfirm(String barcode, boolean isHandScanned) {
        WarehouseRegDTO registrationItem = warehouseDatasourceAndUI.getWarehouseReg(barcode);
        registrationItem.number += 1;
        if (isHandScanned) {
            registrationItem.manualEdited = true;
        }
        warehouseDatasourceAndUI.updateItemUI(registrationItem);
        if (isAllBarcodeScanned() && !isContinueScanning) {
            warehouseDatasourceAndUI.showAllBarcodesScannedDialog(isHandScanned);
        } else {
            if (!isHandScanned) {
                warehouseDatasourceAndUI.startScanning();
            }
        }
    }

    /**
     * Runs the completion check without changing any count, then resumes scanning unless the item
     * was manually edited.
     */
    public void onContinueScanning(WarehouseRegDTO registrationItem, boolean isHandScanned) {
        if (isAllBarcodeScanned() && !isContinueScanning) {
            warehouseDatasourceAndUI.showAllBarcodesScannedDialog(isHandScanned);
        } else {
            if (!registrationItem.manualEdited) {
                warehouseDatasourceAndUI.startScanning();
            }
        }
    }

    /**
     * Completion dialogs are suppressed from here until an empty scan resets the flag.
     */
    public void onAllBarcodesScannedContinue() {
        isContinueScanning = true;
        warehouseDatasourceAndUI.startScanning();
    }

    public boolean isContinueScanning() {
        return isContinueScanning;
    }

    public void setContinueScanning(boolean continueScanning) {
        isContinueScanning = continueScanning;
    }

    /**
     * Plays the rejection tone for outside callers. Any exception from the tone generator is
     * ignored.
     */
    public void External_MakeErrorBeep() {

        try {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        } catch (Exception e) {
        }
    }
}
