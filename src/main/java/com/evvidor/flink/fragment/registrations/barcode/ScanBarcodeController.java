/*
 * Decides what happens to each scanned or typed barcode and keeps the scanning state. Unless
 * duplicates are allowed, a barcode is checked against the registration's scan list. A new barcode
 * is added directly when typed by hand or when confirmation is skipped; otherwise the data source
 * shows the add dialog, whose answer comes back through onAddNewBarcodeConfirm or
 * onContinueScanning. A known barcode may open the clear dialog and plays the error tone. After a
 * barcode is added, the camera scan restarts only if it was neither typed nor read by a hardware
 * scanner.
 */
package com.evvidor.flink.fragment.registrations.barcode;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.store.ScanBarcodeRegDTO;

public class ScanBarcodeController {

    private ScanBarcodeDatasourceAndUI scanBarcodeDatasourceAndUI;
	private boolean allow_dublicate_barcodes;
	private boolean allow_remove_barcode;
	private boolean skip_confirm_before_add;
    private ParametersDTO parameters;
    private boolean isContinueScanning;

    /**
     * Set by each onNewBarcodeScanned call and read later by the dialog callbacks, so it describes
     * the most recent scan.
     */
    private boolean ishardwarescanner;

    private ToneGenerator toneGenerator;

    public ScanBarcodeController(ScanBarcodeDatasourceAndUI scanBarcodeDatasourceAndUI, ParametersDTO parameters, boolean skip_confirm_before_add, boolean allow_dublicate_barcodes, boolean allow_remove_barcode) {
        // Uses the notification stream at volume 100, the maximum for ToneGenerator.
        this.toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
        this.scanBarcodeDatasourceAndUI = scanBarcodeDatasourceAndUI;
        this.parameters = parameters;
        this.skip_confirm_before_add = skip_confirm_before_add;
        this.allow_dublicate_barcodes = allow_dublicate_barcodes;
        this.allow_remove_barcode = allow_remove_barcode;
    }

    public void onNewBarcodeScanned(String barcode, boolean isManualEntered, boolean isHardwareScanner) {
        this.ishardwarescanner = isHardwareScanner;

        if (barcode != null && barcode.length() > 0) {
            scanBarcodeDatasourceAndUI.showBarcodeToast(barcode);
            // For example, with duplicates disallowed and 123 already listed, scanning 123 again
            // takes the else branch.
            if (allow_dublicate_barcodes || isNewBarcode(barcode)) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                ScanBarcodeRegDTO scanBarcodeReg = new ScanBarcodeRegDTO();
                scanBarcodeReg.barcode = barcode;

                // Manual entries skip the dialog and stop continuous scanning.
                if (isManualEntered) {
                    isContinueScanning = false;
                    scanBarcodeReg.manualEdited = true;
                    onAddNewBarcodeConfirm(scanBarcodeReg, isManualEntered);
                } else if (skip_confirm_before_add) {
                    onAddNewBarcodeConfirm(scanBarcodeReg, isManualEntered);
                } else {
                    scanBarcodeDatasourceAndUI.showAddNewBarcodeDialog(scanBarcodeReg, isManualEntered);
                }

            } else {

                if (allow_remove_barcode) {
                    scanBarcodeDatasourceAndUI.showClearBarcodeDialog(barcode);
                }

                // A rejected duplicate also ends continuous scanning.
                isContinueScanning = false;
                toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
            }
        } else {
            // Null or empty input only ends continuous scanning, with no toast or tone.
            isContinueScanning = false;
        }
    }

	private boolean isNewBarcode(String newBarcode) {
		// Compares each entry with equals in a linear pass, so matching is exact and
		// case-sensitive.
		for (ScanBarcodeRegDTO barcode : scanBarcodeDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().scanBarcodeList) {
			if (newBarcode.equals(barcode.barcode)) {
				return false;
			}
		}
		return true;
	}

	public void onAddNewBarcodeConfirm(ScanBarcodeRegDTO scanBarcodeReg, boolean isManualEntered) {
		// Adds the entry without another duplicate check, because onNewBarcodeScanned makes that
		// check before this is reached.
		scanBarcodeDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().scanBarcodeList.add(scanBarcodeReg);
		scanBarcodeDatasourceAndUI.updateItemUI(scanBarcodeReg);

        if (!isManualEntered && !ishardwarescanner) {
            scanBarcodeDatasourceAndUI.startScanning();
        }
	}

	public void onLargerBarcodeConfirm(String smallerBarcode, boolean isManualEntered) {
		ScanBarcodeRegDTO scanBarcodeRegToRemove = scanBarcodeDatasourceAndUI.getScanBarcodeReg(smallerBarcode);
		scanBarcodeDatasourceAndUI.updateItemUI(scanBarcodeRegToRemove);
	}

    public void onContinueScanning(ScanBarcodeRegDTO scanBarcodeReg, boolean isManualEntered) {
        if (!isManualEntered && !ishardwarescanner) {
            scanBarcodeDatasourceAndUI.startScanning();
        }
    }

    /**
     * Turns continuous scanning on; the next rejected, empty or manual barcode turns it off again.
     */
    public void onAllBarcodesScannedContinue() {
        isContinueScanning = true;
        scanBarcodeDatasourceAndUI.startScanning();
    }

    public boolean isContinueScanning() {
        return isContinueScanning;
    }

    public void setContinueScanning(boolean continueScanning) {
        isContinueScanning = continueScanning;
    }

    public void External_MakeErrorBeep() {
        try {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        } catch (Exception ex) {
            // DO NOTHING!
        }
    }
}
