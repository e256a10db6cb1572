/*
 * ScanOfReceiveStopsController drives the scanning screen through these methods. It shows the
 * barcode toast and the add dialog, restarts scanning and refreshes a row. It also reads and
 * appends to scanReceiveStops through getOrCreateRegistrationAdditionalInfo.
 */
package com.evvidor.flink.fragment.registrations.recievestops;

import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ScanReceiveStopsRegDTO;

/**
 * Datasource and ui methods for scan of receive stops fragment
 */
public interface ScanOfReceiveStopsDatasourceAndUI {

    void showManualBarcodeDialog();
	void startScanning();
    void showBarcodeToast(String barcode);
    void showAddNewBarcodeDialog(ScanReceiveStopsRegDTO scanReceiveStopsReg, boolean isManualEntered);
    void updateItemUI(ScanReceiveStopsRegDTO scanReceiveStopsReg);

    ScanReceiveStopsRegDTO getScanReceiveStopsReg(String barcode);
    RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo();

}
