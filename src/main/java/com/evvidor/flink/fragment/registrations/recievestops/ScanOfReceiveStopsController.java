package com.evvidor.flink.fragment.registrations.recievestops;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.store.ScanReceiveStopsRegDTO;

import java.util.List;

/**
 * Scan of receive stops controller, received events from related fragment and call datasource to get and modify data
 */
public class ScanOfReceiveStopsController {

    private ScanOfReceiveStopsDatasourceAndUI scanOfReceiveStopsDatasourceAndUI;
	private boolean isContinueScanning;
	private boolean ishardwarescanner;
    private ParametersDTO parameters;
	/**
	 * Shared for every beep; volume 100 is the maximum for ToneGenerator.
	 */
	private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);

    public ScanOfReceiveStopsController(ScanOfReceiveStopsDatasourceAndUI scanOfReceiveStopsDatasourceAndUI, ParametersDTO parameters) {
        this.scanOfReceiveStopsDatasourceAndUI = scanOfReceiveStopsDatasourceAndUI;
        this.parameters = parameters;
    }

    /**
     * Event is called after every new scanned barcode (manually, or through camera, or bluetooth scanner)
     *
     * @param newBarcode
     * @param isManualEntered true if barcode was entered through manual dialog
     */
    public void onNewBarcodeScanned(String newBarcode, boolean isManualEntered,boolean ishardwarescanner) {
		// Remembered so later dialog callbacks know whether to restart camera scanning.
		this.ishardwarescanner=ishardwarescanner;

			// Null or empty input only clears the continue scanning flag.
			if (newBarcode != null && newBarcode.length() > 0) {
				scanOfReceiveStopsDatasourceAndUI.showBarcodeToast(newBarcode);
				// A barcode already in the list is ignored apart from the toast, so duplicates are
				// never added.
				if (isNewBarcode(newBarcode)) {
					//make successfulBarcodescan beep
					toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
					ScanReceiveStopsRegDTO scanReceiveStopsReg = new ScanReceiveStopsRegDTO();
					scanReceiveStopsReg.barcode = newBarcode;
					scanReceiveStopsReg.receiveAll = false;
					// Manual entries are added at once without a confirmation dialog and without
					// updating the item UI.
					if (isManualEntered) {
						isContinueScanning=false;
						scanOfReceiveStopsDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().scanReceiveStops.add(scanReceiveStopsReg);
					} else {
						// Scanned barcodes need confirmation; the dialog calls back
						// onAddNewBarcodeConfirm or onContinueScanning.
						scanOfReceiveStopsDatasourceAndUI.showAddNewBarcodeDialog(scanReceiveStopsReg, isManualEntered);
					}
				} else {
					isContinueScanning=false;
				}
			}else{
				isContinueScanning=false;
			}

    }

    private boolean isNewBarcode(String newBarcode) {
        // Linear scan with exact string match, so "123" and "123 " count as different barcodes.
        List<ScanReceiveStopsRegDTO> existingScanReceiveStops = scanOfReceiveStopsDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().scanReceiveStops;
        for (ScanReceiveStopsRegDTO existingScanReceiveStop: existingScanReceiveStops) {
            if (newBarcode.equals(existingScanReceiveStop.barcode)) {
                return false;
            }
        }

        return true;
    }

    public void onAddNewBarcodeConfirm(ScanReceiveStopsRegDTO scanReceiveStopsReg, boolean isManualEntered) {
        scanOfReceiveStopsDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().scanReceiveStops.add(scanReceiveStopsReg);
        scanOfReceiveStopsDatasourceAndUI.updateItemUI(scanReceiveStopsReg);
		// The camera scanner is restarted only for camera scans; manual and hardware scanner input
		// do not need it.
		if(!isManualEntered && !ishardwarescanner) {
			scanOfReceiveStopsDatasourceAndUI.startScanning();
		}
    }

    /**
     * Event is called when existing barcode should be updated as larger
     *
     * @param barcode
     * @param isManualEntered
     */
    public void onLargerBarcodeConfirm(String barcode, boolean isManualEntered) {
        // The barcode is looked up again and only the UI is refreshed; the stored registration is
        // not changed here.
        ScanReceiveStopsRegDTO scanReceiveStopsReg = scanOfReceiveStopsDatasourceAndUI.getScanReceiveStopsReg(barcode);
        scanOfReceiveStopsDatasourceAndUI.updateItemUI(scanReceiveStopsReg);
    }

    /**
     * Event is called when continue scanning is clicked
     *
     * @param scanReceiveStopsReg
     * @param isManualEntered
     */
    public void onContinueScanning(ScanReceiveStopsRegDTO scanReceiveStopsReg, boolean isManualEntered) {
        // Same restart rule as onAddNewBarcodeConfirm.
        if(!isManualEntered && !ishardwarescanner) {
            scanOfReceiveStopsDatasourceAndUI.startScanning();
        }
    }

    /**
     * Event is called when all barcodes were scanned and scanning should continue
     */
    public void onAllBarcodesScannedContinue() {
		// Set before scanning starts so the scanning flow can see that the user chose to continue.
		isContinueScanning=true;
		scanOfReceiveStopsDatasourceAndUI.startScanning();
    }

	public boolean isContinueScanning(){
		return isContinueScanning;
	}

	public void setContinueScanning( boolean continueScanning){
		isContinueScanning=continueScanning;
	}

	/**
	 * Any failure to play the tone is swallowed so that an error beep never interrupts the
	 * scanning flow.
	 */
	public void  External_MakeErrorBeep(){
		try {
			toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
		} catch (Exception e) {
		}
	}
}
