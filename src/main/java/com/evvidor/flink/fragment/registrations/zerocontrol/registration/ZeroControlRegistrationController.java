/*
 * Counts scanned or typed barcodes against the registration entries held by a datasource-and-UI
 * collaborator, and answers each one with a tone, toasts, dialogs and a scanner restart. Each
 * entry's count is checked against its order line's remaining quantity, prefillNumber minus
 * scannedNumber. After any count change or confirmed addition, isAllBarcodeScanned decides between
 * showing the all-scanned dialog and restarting the scanner. The isContinueScanning flag
 * suppresses that dialog once the user chooses to keep going; an empty or null barcode clears it.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.registration;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.widget.Toast;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;

public class ZeroControlRegistrationController {
    private ZeroControlRegistrationDatasourceAndUI zeroControllDatasourceAndUI;
    /**
     * Tones go to the notification stream at volume 100, the top of ToneGenerator's 0–100 range;
     * the beep means accepted and the ack tone means refused.
     */
    private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
    private ParametersDTO parameters;

    /**
     * While true, every completion check skips the all-scanned dialog and goes to the restart
     * branch instead.
     */
    private boolean isContinueScanning;

    public ZeroControlRegistrationController(ZeroControlRegistrationDatasourceAndUI zeroControllDatasourceAndUI, ParametersDTO parameters) {
        this.zeroControllDatasourceAndUI = zeroControllDatasourceAndUI;
        this.parameters = parameters;
    }

    /**
     * The datasource must return an entry for a non-empty barcode, because the result is
     * dereferenced without a check; its count is reset to 1.
     */
    public void onNewPicklistItemAdded(String barcode, boolean isManualInput) {
        if(barcode != null && barcode.length() > 0) {
            ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO = zeroControllDatasourceAndUI.getZeroControlReg(barcode);
            zeroControlRegistrationRegDTO.number = 1d;
        }
    }

    /**
     * Has three outcomes: an unknown barcode is either offered for adding or refused, and a known
     * one is either counted up, sent to the larger-count dialog, or refused as complete.
     */
    public void onNewBarcodeScanned(String barcode, boolean isManualInput, boolean isBarcodeRescan) {
        if(barcode != null && barcode.length() > 0) {
            if(isNewBarcode(barcode)) {
                if(parameters.zeroControlAllowAdd) {
                    zeroControllDatasourceAndUI.showBarcodeToast(barcode);
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

                    // The new entry starts at count 1 with an empty order id. It is not stored in
                    // the registration list here; onAddNewBarcodeConfirm adds it.
                    ZeroControlRegistrationRegDTO item = new ZeroControlRegistrationRegDTO();
                    item.orderid = "";
                    item.barcode = barcode;
                    item.number = 1d;
                    item.added = true;
                    if(isManualInput) {
                        item.manualEdited = true;
                    }
                    zeroControllDatasourceAndUI.showAddNewBarcodeDialog(item, isManualInput);
                } else { // Not allowed to add new barcode
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);

                    // continue scanning
                    if(!isManualInput && !isBarcodeRescan) {
						// Only a live camera scan that is not a rescan restarts the scanner;
						// manual input and rescans leave it stopped.
						zeroControllDatasourceAndUI.startScanning();
					}

                    zeroControllDatasourceAndUI.showToast(RegistrationTranslations.ZeroControlTabTranslations.barcodeUnknownMessage().toString(), Toast.LENGTH_LONG);
                }
            } else {
                ZeroControlRegistrationRegDTO item = zeroControllDatasourceAndUI.getZeroControlReg(barcode);
                // May be null for an entry without a matching order line; the checks below treat
                // that case separately.
                OrderLineDTO line = zeroControllDatasourceAndUI.getOrderLine(item);

                // test if item is not already completed
                if(parameters.zeroControlAllowLargerCount || (item.added ?
                        (line == null || line.registerAs == null || line.registerAs.prefillNumber == null || line.registerAs.prefillNumber == 0 || item.number < (line.registerAs.prefillNumber - line.registerAs.scannedNumber))
                        : (line != null && line.registerAs != null && line.registerAs.prefillNumber != null && line.registerAs.scannedNumber != null && item.number < (line.registerAs.prefillNumber - line.registerAs.scannedNumber)))) {

                    // Reached when larger counts are allowed or the item still has room. An added
                    // item with no line, or with zero or no demand, counts as open. A listed item
                    // needs both figures and a count below their difference: prefill 5, scanned 2,
                    // count 2 gives 2 < 3, so it is accepted.
                    zeroControllDatasourceAndUI.showBarcodeToast(barcode);
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

                    // Counts up only while below the remaining quantity. Prefill 5, scanned 2 and
                    // count 3 fails here, and so does an added item without a line, so both go to
                    // the larger-count dialog.
                    if(line != null && line.registerAs != null && line.registerAs.prefillNumber != null && line.registerAs.scannedNumber != null && (item.number < (line.registerAs.prefillNumber - line.registerAs.scannedNumber))) {
                        // update item
                        item.number += 1;
                        if(isManualInput) {
                            item.manualEdited = true;
                        }
                        zeroControllDatasourceAndUI.updateItemUI(item);

                        // Test if all barcode scanned
                        if (isAllBarcodeScanned() && !isContinueScanning) {
                            // When neither adding nor larger counts are allowed, nothing further
                            // happens after the last item and the scanner stays stopped.
                            if(parameters.zeroControlAllowAdd || parameters.zeroControlAllowLargerCount) {
                                zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManualInput);
                            }
                        } else {
                            // continue scanning
                            if (!isManualInput && !isBarcodeRescan) {
                                zeroControllDatasourceAndUI.startScanning();
                            }
                        }
                    } else {
                        // Missing figures are passed to the dialog as 0, so an added item without
                        // a line shows demand 0 and scanned 0.
                        double demandNumber = (line != null && line.registerAs != null && line.registerAs.prefillNumber != null ? line.registerAs.prefillNumber : 0);
                        double scannedNumber = (line != null && line.registerAs != null && line.registerAs.scannedNumber != null ? line.registerAs.scannedNumber : 0);
                        zeroControllDatasourceAndUI.showLargerBarcodeDialog(item, isManualInput, demandNumber, scannedNumber);
                    }
                } else { // Item is already completed
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);

                    // With larger counts allowed this branch is not reached through the condition
                    // above, so the plain barcode toast is the fallback.
                    if(!parameters.zeroControlAllowLargerCount) {
						zeroControllDatasourceAndUI.showToast(RegistrationTranslations.ZeroControlTabTranslations.barcodeAlreadyScannedMessage().toString(), Toast.LENGTH_LONG);
					} else {
                        zeroControllDatasourceAndUI.showBarcodeToast(barcode);
                    }

                    // continue scanning
                    if(!isManualInput && !isBarcodeRescan) {
						zeroControllDatasourceAndUI.startScanning();
					}
                }
            }
        } else {
            // An empty or null barcode re-arms the all-scanned dialog for later checks.
            isContinueScanning = false;
        }
    }

    /**
     * Linear, case-sensitive match on the stored entries; with an empty list every barcode is new.
     */
    private boolean isNewBarcode(String barcode) {
        RegistrationAdditionalInfoDTO additionalInfo = zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo();
        for(ZeroControlRegistrationRegDTO regItem : additionalInfo.zeroControlRegistration) {
            if(barcode.equals(regItem.barcode)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns false at the first entry whose line has a positive remaining quantity and a count
     * below it. For example, prefill 4, scanned 1 and count 2 gives 2 < 3, so not done. Entries
     * with null figures or nothing remaining count as done, and an empty list gives true. Every
     * entry must have an order line here, since line is dereferenced directly.
     */
    public boolean isAllBarcodeScanned() {
        RegistrationAdditionalInfoDTO additionalInfo = zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo();
        for(ZeroControlRegistrationRegDTO regItem : additionalInfo.zeroControlRegistration) {
            OrderLineDTO line = zeroControllDatasourceAndUI.getOrderLine(regItem);
            if (line.registerAs != null && line.registerAs.prefillNumber != null && line.registerAs.scannedNumber != null && (line.registerAs.prefillNumber - line.registerAs.scannedNumber) > 0 && regItem.number < (line.registerAs.prefillNumber - line.registerAs.scannedNumber)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The entry joins the shared list only here, then the same completion check runs; a manually
     * typed entry does not restart the scanner.
     */
    public void onAddNewBarcodeConfirm(ZeroControlRegistrationRegDTO zeroControlRegistrationRegDTO, boolean isManual) {
        RegistrationAdditionalInfoDTO additionalInfo = zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo();
        additionalInfo.zeroControlRegistration.add(zeroControlRegistrationRegDTO);
        zeroControllDatasourceAndUI.updateItemUI(zeroControlRegistrationRegDTO);

        // Test if all barcodes scanned
        if (isAllBarcodeScanned() && !isContinueScanning) {
			zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManual);
		} else {
            // continue scanning
            if (!zeroControlRegistrationRegDTO.manualEdited) {
				zeroControllDatasourceAndUI.startScanning();
			}
        }
    }

    /**
     * Counts up without comparing against the remaining quantity, since the user has confirmed
     * exceeding it. Unlike the scan path, only isManual decides the restart.
     */
    public void onLargerBarcodeConfirm(String barcode, boolean isManual) {
        ZeroControlRegistrationRegDTO item = zeroControllDatasourceAndUI.getZeroControlReg(barcode);

        // update item
        item.number += 1;
        if(isManual) {
            item.manualEdited = true;
        }
        zeroControllDatasourceAndUI.updateItemUI(item);

        // Test if all barcode scanned
        if (isAllBarcodeScanned() && !isContinueScanning) {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManual);
        } else {
            // continue scanning
            if (!isManual) {
                zeroControllDatasourceAndUI.startScanning();
            }
        }
    }

    /**
     * Repeats the completion check; the item is used only to skip the restart for manually edited
     * entries.
     */
    public void onContinueScanning(ZeroControlRegistrationRegDTO item, boolean isManual) {
        // Test if all barcodes scanned
        if (isAllBarcodeScanned() && !isContinueScanning) {
			zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManual);
		} else {
            // continue scanning
            if (!item.manualEdited) {
				zeroControllDatasourceAndUI.startScanning();
			}
        }
    }

    /**
     * Stays set until an empty barcode or setContinueScanning(false) clears it.
     */
    public void onAllBarcodesScannedContinue() {
        isContinueScanning = true;
        zeroControllDatasourceAndUI.startScanning();
    }

    public boolean isContinueScanning() {
        return isContinueScanning;
    }

    public void setContinueScanning(boolean continueScanning) {
        isContinueScanning = continueScanning;
    }

    /**
     * Any exception from the tone call is swallowed, so callers can beep without handling errors.
     */
    public void External_MakeErrorBeep(){
        try {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        } catch(Exception ex) {

        }
    }
}
