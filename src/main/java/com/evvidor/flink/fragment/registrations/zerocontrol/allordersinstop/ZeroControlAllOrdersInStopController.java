/*
 * Decides what each scanned or typed barcode does to the stop's zero-control registrations, based
 * on the ParametersDTO flags zeroControlAllowAdd and zeroControlAllowLargerCount. Unknown barcodes
 * are either offered for adding through a dialog or rejected with a tone and toast. Known barcodes
 * are incremented up to the order line's remaining count (prefillNumber minus scannedNumber), and
 * beyond that the larger-count dialog is shown or the scan is refused. The dialog callbacks feed
 * back into the same checks: keep scanning while anything remains, otherwise show the all-scanned
 * dialog. The isContinueScanning flag, set after that dialog, suppresses it for the rest of the
 * session until an empty barcode clears it.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersinstop;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.widget.Toast;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInStopRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;

import java.util.List;

public class ZeroControlAllOrdersInStopController {

    private ZeroControlAllOrdersInStopDatasourceAndUI zeroControllDatasourceAndUI;
    private ParametersDTO parameters;
    private boolean isContinueScanning;
    /**
     * Created with the controller at volume 100 on the notification stream. BEEP marks an accepted
     * scan and ACK marks a rejected one.
     */
    private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);

    public ZeroControlAllOrdersInStopController(ZeroControlAllOrdersInStopDatasourceAndUI zeroControllDatasourceAndUI, ParametersDTO parameters) {
        this.zeroControllDatasourceAndUI = zeroControllDatasourceAndUI;
        this.parameters = parameters;
    }

    /**
     * Resets an existing registration's count to 1. Null or empty barcodes are ignored.
     */
    public void onNewPicklistItemAdded(String barcode, boolean manualEntered) {
        if (barcode != null && barcode.length() > 0) {
            ZeroControlAllOrdersInStopRegDTO zeroControlReg = zeroControllDatasourceAndUI.getZeroControlReg(barcode);
            zeroControlReg.number = 1;
        }
    }

    public void onNewBarcodeScanned(String barcode, boolean isManuallyEntered, boolean isFromDialog) {

        // An empty or null scan also clears the continue flag, so the all-scanned dialog can
        // appear again later.
        if (barcode == null || barcode.length() <= 0) {
            isContinueScanning = false;
            return;
        }

        if (isNewBarcode(barcode)) {
            if (parameters.zeroControlAllowAdd) {
                zeroControllDatasourceAndUI.showBarcodeToast(barcode);
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

                // The new registration is not put into the list here. That happens only in
                // onAddNewBarcodeConfirm, after the user accepts the dialog.
                ZeroControlAllOrdersInStopRegDTO zeroControlReg = new ZeroControlAllOrdersInStopRegDTO();
                zeroControlReg.orderid = "";
                zeroControlReg.barcode = barcode;
                zeroControlReg.number = 1;
                zeroControlReg.added = true;
                zeroControlReg.picklist_value = "";

                if (isManuallyEntered) {
                    zeroControlReg.manualEdited = true;
                }

                zeroControllDatasourceAndUI.showAddNewBarcodeDialog(zeroControlReg, isManuallyEntered);
            } else {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
                // Only hardware scans restart the scanner. Typed entries and scans coming from a
                // dialog leave it stopped.
                if (!isManuallyEntered && !isFromDialog) {
                    zeroControllDatasourceAndUI.startScanning();
                }
                zeroControllDatasourceAndUI.showToast(RegistrationTranslations.ZeroControlTabTranslations.barcodeUnknownMessage().toString(), Toast.LENGTH_LONG);
            }
        } else {
            ZeroControlAllOrdersInStopRegDTO zeroControlReg = zeroControllDatasourceAndUI.getZeroControlReg(barcode);
            OrderLineDTO orderLine = zeroControllDatasourceAndUI.getOrderLine(zeroControlReg);

            // With larger counts allowed, every scan passes this check. Otherwise an added
            // registration passes unless a nonzero prefill exists and number is at least prefill
            // minus scanned. An order registration passes only when both numbers are known and
            // number is below that remainder. For example, prefill 5, scanned 2, number 2 gives a
            // remainder of 3 and passes; number 3 fails.
            boolean isMoreBarcodesAllowed = parameters.zeroControlAllowLargerCount || (zeroControlReg.added ?
                    (!(orderLine != null && orderLine.registerAs != null &&
                            orderLine.registerAs.prefillNumber != null &&
                            orderLine.registerAs.prefillNumber != 0 &&
                            zeroControlReg.number >= orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber)) :
                    (orderLine != null && orderLine.registerAs != null &&
                            orderLine.registerAs.prefillNumber != null &&
                            orderLine.registerAs.scannedNumber != null &&
                            zeroControlReg.number < orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber));
            if (isMoreBarcodesAllowed) {

                zeroControllDatasourceAndUI.showBarcodeToast(barcode);
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

                // The same remainder check as above. When it fails, the scan got through only
                // because of zeroControlAllowLargerCount or an added entry with no limit, so the
                // user is asked instead of counting silently.
                if ((orderLine != null && orderLine.registerAs != null &&
                        orderLine.registerAs.prefillNumber != null &&
                        orderLine.registerAs.scannedNumber != null &&
                        zeroControlReg.number < orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber)) {

                    zeroControlReg.number += 1;

                    if (isManuallyEntered) {
                        zeroControlReg.manualEdited = true;
                    }

                    zeroControllDatasourceAndUI.updateItemUI(zeroControlReg);

                    // If nothing remains and the continue flag is off, the all-scanned dialog
                    // appears only when add or larger counts are allowed. Otherwise the scanner is
                    // simply not restarted.
                    if (!isAllBarcodeScanned() || isContinueScanning) {
                        if (!isManuallyEntered && !isFromDialog) {
                            zeroControllDatasourceAndUI.startScanning();
                        }
                    } else if (parameters.zeroControlAllowAdd || parameters.zeroControlAllowLargerCount) {
                        zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManuallyEntered);
                    }
                } else {
                    // Missing order-line numbers become 0 so the dialog title can still be
                    // formatted. An added barcode without an order line therefore shows 0 as its
                    // expected total.
                    double prefillNumber = (orderLine != null && orderLine.registerAs != null &&
                            orderLine.registerAs.prefillNumber != null) ?
                            orderLine.registerAs.prefillNumber : 0;
                    double scannedNumber = (orderLine != null && orderLine.registerAs != null &&
                            orderLine.registerAs.scannedNumber != null) ?
                            orderLine.registerAs.scannedNumber : 0;
                    zeroControllDatasourceAndUI.showLargerBarcodeDialog(zeroControlReg, isManuallyEntered,
                            prefillNumber, scannedNumber);
                }
            } else {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);

                // When larger counts are allowed, this branch shows the plain barcode toast
                // instead of the already-scanned message.
                if (!parameters.zeroControlAllowLargerCount) {
                    zeroControllDatasourceAndUI.showToast(RegistrationTranslations.ZeroControlTabTranslations.barcodeAlreadyScannedMessage().toString(), Toast.LENGTH_LONG);
                } else {
                    zeroControllDatasourceAndUI.showBarcodeToast(barcode);
                }

                if (!isManuallyEntered && !isFromDialog) {
                    zeroControllDatasourceAndUI.startScanning();
                }
            }
        }
    }

    /**
     * A barcode is new when no registration in the list has an equal barcode string; the match is
     * exact and case-sensitive.
     */
    private boolean isNewBarcode(String scannedBarcode) {
        List<ZeroControlAllOrdersInStopRegDTO> zeroControllReg = zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControlAllOrdersInStop;
        for (int i = 0; i < zeroControllReg.size(); i++) {
            if (scannedBarcode.equals(zeroControllReg.get(i).barcode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false as soon as one registration has a known positive remainder (prefill minus
     * scanned) that its number has not reached. Entries without registerAs or without both numbers
     * count as done, and an empty list returns true. For example, prefill 4, scanned 1 and number
     * 2 leaves a remainder of 3, so the result is false.
     */
    public boolean isAllBarcodeScanned() {
        List<ZeroControlAllOrdersInStopRegDTO> zeroControllReg = zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControlAllOrdersInStop;
        for (int i = 0; i < zeroControllReg.size(); i++) {
            ZeroControlAllOrdersInStopRegDTO zeroControlReg = zeroControllReg.get(i);
            OrderLineDTO orderLine = zeroControllDatasourceAndUI.getOrderLine(zeroControlReg);
            if (orderLine.registerAs != null && orderLine.registerAs.prefillNumber != null &&
                    orderLine.registerAs.scannedNumber != null &&
                    (orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber) > 0 &&
                    zeroControlReg.number < orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds the confirmed registration to the list, so the next scan of this barcode takes the
     * known-barcode path. The scanner restarts only if the entry was not entered by hand.
     */
    public void onAddNewBarcodeConfirm(ZeroControlAllOrdersInStopRegDTO zeroControlReg, boolean isManuallyEntered) {
        zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControlAllOrdersInStop.add(zeroControlReg);
        zeroControllDatasourceAndUI.updateItemUI(zeroControlReg);

        if (!isAllBarcodeScanned() || isContinueScanning) {
            if (!zeroControlReg.manualEdited) {
                zeroControllDatasourceAndUI.startScanning();
            }
        } else {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManuallyEntered);
        }
    }

    /**
     * Looks the registration up by barcode so the live list entry is incremented. This path skips
     * the remainder check, because the user has just confirmed the larger count.
     */
    public void onLargerBarcodeConfirm(String barcode, boolean isManuallyEntered) {
        ZeroControlAllOrdersInStopRegDTO zeroControlReg = zeroControllDatasourceAndUI.getZeroControlReg(barcode);
        zeroControlReg.number += 1;

        if (isManuallyEntered) {
            zeroControlReg.manualEdited = true;
        }

        zeroControllDatasourceAndUI.updateItemUI(zeroControlReg);

        if (!isAllBarcodeScanned() || isContinueScanning) {
            if (!isManuallyEntered) {
                zeroControllDatasourceAndUI.startScanning();
            }
        } else {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManuallyEntered);
        }
    }

    /**
     * Changes no count. It only decides between resuming the scanner and showing the all-scanned
     * dialog.
     */
    public void onContinueScanning(ZeroControlAllOrdersInStopRegDTO zeroControlReg, boolean isManuallyEntered) {
        if (!isAllBarcodeScanned() || isContinueScanning) {
            if (!zeroControlReg.manualEdited) {
                zeroControllDatasourceAndUI.startScanning();
            }
        } else {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManuallyEntered);
        }
    }

    /**
     * Once set, every later completeness check keeps scanning instead of showing the all-scanned
     * dialog again.
     */
    public void onAllBarcodesScannedContinue() {
        isContinueScanning = true;
        zeroControllDatasourceAndUI.startScanning();
    }

    public boolean isContinueScanning() {
        return isContinueScanning;
    }

    public void setContinueScanning(boolean isContinueScanning) {
        this.isContinueScanning = isContinueScanning;
    }

    /**
     * Exceptions from the tone generator are swallowed, so a failed beep cannot interrupt the
     * caller.
     */
    public void MakeErrorBeep() {
        try {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        } catch (Exception ex) {
        }
    }
}
