/*
 * Applies each scanned barcode to the trip's zero-control registrations, which live in the list
 * returned by getOrCreateRegistrationAdditionalInfo on the datasource-and-UI object given to the
 * constructor. onNewBarcodeScanned is the entry point. An unknown barcode opens the add dialog or
 * is rejected, depending on the parameters. A known barcode is counted up to its order line's
 * remaining quantity, or sent to the larger-count dialog. The dialog callbacks finish the step and
 * then show the all-scanned dialog or restart scanning. The isContinueScanning flag stops the
 * all-scanned dialog from reappearing once the user has chosen to continue.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.allordersintrip;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.widget.Toast;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInTripRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;

import java.util.Iterator;

public class ZeroControlAllOrdersInTripController {

    private ZeroControlAllOrdersInTripDatasourceAndUI zeroControllDatasourceAndUI;
    private ToneGenerator toneGenerator;
    /**
     * Set when the user continues past the all-scanned dialog, and cleared by an empty scan. While
     * set, no call shows that dialog again.
     */
    private boolean isContinueScanning;
    private ParametersDTO parameters;

    public ZeroControlAllOrdersInTripController(ZeroControlAllOrdersInTripDatasourceAndUI zeroControllDatasourceAndUI, ParametersDTO p) {
        this.toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        this.zeroControllDatasourceAndUI = zeroControllDatasourceAndUI;
        this.parameters = p;
    }

    /**
     * Resets the count of an already registered barcode to 1. The registration is dereferenced
     * without a check, so the barcode must already have one.
     */
    public void onNewPicklistItemAdded(String barcode, boolean autoDetect){
        if (barcode!=null && barcode.length()>0){
            this.zeroControllDatasourceAndUI.getZeroControlReg(barcode).number = 1d;
        }
    }

    /**
     * Returns "orderid_orderlineid_barcode" for the registration that was touched, or the raw
     * barcode when there is none. Sound and dialog choice depend on whether the barcode is new and
     * on the zeroControlAllowAdd and zeroControlAllowLargerCount parameters.
     */
    public String onNewBarcodeScanned(String barcode, boolean autoDetect, boolean withoutStart) {

        ZeroControlAllOrdersInTripRegDTO zeroControlReg;
        if (barcode != null && barcode.length() > 0) {
            if (isNewBarcode(barcode) ) {
                if (parameters.zeroControlAllowAdd) {
                    zeroControllDatasourceAndUI.showBarcodeToast(barcode);
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

                    //createNewItem
                    zeroControlReg = new ZeroControlAllOrdersInTripRegDTO();
                    // An added item belongs to no order, so its key starts with an empty order id.
                    zeroControlReg.orderid = "";
                    zeroControlReg.barcode = barcode;
                    zeroControlReg.number = 1d;
                    zeroControlReg.added = true;

                    zeroControlReg.picklist_value = "";
                    if (autoDetect) {
                        zeroControlReg.manualEdited = true;
                    }
                    // The new registration is not yet in the list. It is added only by
                    // onAddNewBarcodeConfirm, once the dialog is confirmed.
                    zeroControllDatasourceAndUI.showAddNewBarcodeDialog(zeroControlReg, autoDetect);
                } else {
                    //not allowed new item
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
                    // Scanning restarts only for a manual scan that did not ask to skip starting.
                    if (!(autoDetect || withoutStart)) {
                        zeroControllDatasourceAndUI.startScanning();
                    }
                    zeroControllDatasourceAndUI.showToast(RegistrationTranslations.ZeroControlTabTranslations.barcodeUnknownMessage().toString(), Toast.LENGTH_LONG);
                    zeroControlReg = null;
                }
            } else {
                zeroControlReg = this.zeroControllDatasourceAndUI.getZeroControlReg(barcode);
                OrderLineDTO ol = this.zeroControllDatasourceAndUI.getOrderLine(zeroControlReg);
                // Accepts the scan when larger counts are allowed. Otherwise, an added item passes
                // when it has no order line or prefill limit (null or 0) or is still below its
                // remaining quantity. An order-line item passes only with both numbers present and
                // number < prefill - scanned. Example: prefill 5, scanned 2, number 2 passes (2 <
                // 3), but number 3 is rejected.
                if (parameters.zeroControlAllowLargerCount || (zeroControlReg.added ? (ol==null || ol.registerAs == null || ol.registerAs.prefillNumber == null || ol.registerAs.prefillNumber ==0 || (zeroControlReg.number < (ol.registerAs.prefillNumber - ol.registerAs.scannedNumber))) : (ol!=null && ol.registerAs!=null && ol.registerAs.prefillNumber!=null && ol.registerAs.scannedNumber!=null  && zeroControlReg.number < (ol.registerAs.prefillNumber - ol.registerAs.scannedNumber))))
                         {
                    zeroControllDatasourceAndUI.showBarcodeToast(barcode);

                    toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                    // Counts up only while below the remaining quantity. Scans accepted through
                    // zeroControlAllowLargerCount, or added items without a limit, go to the
                    // larger-count dialog instead.
                    if (ol != null && ol.registerAs!= null && ol.registerAs.prefillNumber != null && ol.registerAs.scannedNumber!=null && zeroControlReg.number < (ol.registerAs.prefillNumber - ol.registerAs.scannedNumber)){
                        zeroControlReg.number = zeroControlReg.number + 1;
                        if (autoDetect) {
                            zeroControlReg.manualEdited = true;
                        }
                        zeroControllDatasourceAndUI.updateItemUI(zeroControlReg);
                        if (isAllBarcodeScanned() && !isContinueScanning) {
                            // When neither add nor larger counts are allowed, nothing is shown
                            // here and scanning is not restarted.
                            if (parameters.zeroControlAllowAdd || parameters.zeroControlAllowLargerCount) {
                                zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(autoDetect);
                            }
                        } else if (!(autoDetect || withoutStart)) {
                            zeroControllDatasourceAndUI.startScanning();
                        }
                    }
                    else {
                        // Missing order-line numbers are passed to the dialog as 0. Example:
                        // prefill 5, scanned 2 at number 3 shows 5 and 2.
                        double prefill = ol != null && ol.registerAs!= null && ol.registerAs.prefillNumber!=null ? ol.registerAs.prefillNumber:0;
                        double scanned = ol != null && ol.registerAs!= null && ol.registerAs.scannedNumber!=null ? ol.registerAs.scannedNumber:0;
                        zeroControllDatasourceAndUI.showLargerBarcodeDialog(zeroControlReg, autoDetect, prefill, scanned);
                    }
                } else {
                    // Rejected scan: the count was already reached and larger counts are off.
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
                    if (!parameters.zeroControlAllowLargerCount) {
                        zeroControllDatasourceAndUI.showToast(RegistrationTranslations.ZeroControlTabTranslations.barcodeAlreadyScannedMessage().toString(), Toast.LENGTH_LONG);
                    }else {
                        zeroControllDatasourceAndUI.showBarcodeToast(barcode);
                    }

                    if (!(autoDetect || withoutStart)) {
                        zeroControllDatasourceAndUI.startScanning();
                    }
                }
            }
        } else {
            // An empty or null scan resets the continue flag and returns the barcode unchanged.
            isContinueScanning = false;
            zeroControlReg = null;
        }
        return (zeroControlReg != null ? (zeroControlReg.orderid + "_" + zeroControlReg.orderlineid + "_" + zeroControlReg.barcode) : barcode);
    }

    /**
     * Linear search by exact string match. A registration whose barcode is null never matches.
     */
    private boolean isNewBarcode(String barcode) {
        ZeroControlAllOrdersInTripRegDTO zeroControlReg;
        for (Iterator<com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInTripRegDTO> i = this.zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControlAllOrdersInTrip
                .iterator();
             i.hasNext();) {
            zeroControlReg = i.next();
            if (barcode.equals(zeroControlReg.barcode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every registration with an order line and a positive remaining quantity (prefill -
     * scanned) has reached it. Rows without an order line or numbers are skipped, and an empty
     * list gives true. Example: prefill 4 and scanned 4 leave 0 remaining, so that row is ignored.
     */
    public boolean isAllBarcodeScanned() {
        ZeroControlAllOrdersInTripRegDTO zeroControlReg;
        OrderLineDTO ol;
        for (Iterator<com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInTripRegDTO> i = this.zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControlAllOrdersInTrip
                .iterator();
             i.hasNext();) {
            zeroControlReg = i.next();
            ol = zeroControllDatasourceAndUI.getOrderLine(zeroControlReg);
            // added items may have no order line
            if (ol != null && ol.registerAs != null) {
                if ((ol.registerAs.prefillNumber != null && ol.registerAs.scannedNumber!=null &&  (ol.registerAs.prefillNumber - ol.registerAs.scannedNumber)>0 && zeroControlReg.number < (ol.registerAs.prefillNumber - ol.registerAs.scannedNumber))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Called after the add dialog is confirmed. It stores the registration, then shows the
     * all-scanned dialog or restarts scanning, unless the item came from auto-detect
     * (manualEdited).
     */
    public void onAddNewBarcodeConfirm(ZeroControlAllOrdersInTripRegDTO zeroControlReg, boolean autoDetect) {
        this.zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControlAllOrdersInTrip.add(zeroControlReg);
        this.zeroControllDatasourceAndUI.updateItemUI(zeroControlReg);
        if (isAllBarcodeScanned() && !isContinueScanning) {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(autoDetect);
        } else if (!zeroControlReg.manualEdited) {
            zeroControllDatasourceAndUI.startScanning();
        }
    }

    public void onLargerBarcodeConfirm(String barcode, boolean autoDetect) {
        // accept a count larger than the one expected from the order line
        ZeroControlAllOrdersInTripRegDTO zeroControlReg = this.zeroControllDatasourceAndUI.getZeroControlReg(barcode);
        // No upper bound is checked here, since the user has confirmed the larger count.
        zeroControlReg.number = zeroControlReg.number + 1;
        if (autoDetect) {
            zeroControlReg.manualEdited = true;
        }
        this.zeroControllDatasourceAndUI.updateItemUI(zeroControlReg);
        if (isAllBarcodeScanned() && !isContinueScanning) {
            this.zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(autoDetect);
        } else if (!autoDetect) {
            zeroControllDatasourceAndUI.startScanning();
        }
    }


    /**
     * Repeats the follow-up of onAddNewBarcodeConfirm without changing any count.
     */
    public void onContinueScanning(ZeroControlAllOrdersInTripRegDTO zeroControlReg, boolean autoDetect) {
        if (isAllBarcodeScanned() && !isContinueScanning) {
            this.zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(autoDetect);
        } else if (!zeroControlReg.manualEdited) {
            zeroControllDatasourceAndUI.startScanning();
        }
    }

    /**
     * Marks that the user chose to keep scanning after everything was counted, then restarts the
     * scanner.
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
     * Plays the rejection tone and ignores any exception it raises.
     */
    public void MakeErrorBeep()
    {
        try{
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        }
        catch(Exception ex){}
    }
}
