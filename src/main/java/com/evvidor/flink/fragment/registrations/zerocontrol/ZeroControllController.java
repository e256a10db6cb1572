/*
 * Decides what happens when a barcode or picklist value is registered during a zero-control check:
 * an unknown barcode may be offered for adding, a known one has its count raised, an over-count
 * asks for confirmation, or the scan is refused with a tone and a toast. All data access and every
 * dialog go through the injected ZeroControllDatasourceAndUI, and the user's dialog answers come
 * back through onAddNewBarcodeConfirm, onLargerBarcodeConfirm and onContinueScanning. After each
 * change, isAllBarcodeScanned compares every registration's number with its order line's prefill
 * minus scanned quantity. The shared isContinueScanning flag then chooses between showing the
 * all-scanned dialog and restarting the scanner.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;

import java.util.UUID;

public class ZeroControllController {

    /**
     * Created with the notification stream at volume 100 when the controller is built.
     * TONE_PROP_BEEP marks an accepted or pending scan, and TONE_PROP_ACK marks a refusal or a
     * reached limit.
     */
    private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
    private ZeroControllDatasourceAndUI zeroControllDatasourceAndUI;

    private ParametersDTO parameters;
    /**
     * Set once the user chooses to keep going after the all-scanned dialog. While it is true,
     * reaching full count restarts the scanner instead of showing that dialog again. A null or
     * empty barcode clears it, and so does setContinueScanning(false).
     */
    private boolean isContinueScanning;

    /**
     * Both collaborators are held for the controller's lifetime; parameters supplies
     * zeroControlAllowAdd and zeroControlAllowLargerCount, which are read on every scan.
     */
    public ZeroControllController(ZeroControllDatasourceAndUI zeroControllDatasourceAndUI, ParametersDTO parameters) {
        this.zeroControllDatasourceAndUI = zeroControllDatasourceAndUI;
        this.parameters = parameters;
    }

    /**
     * Nastavi mnozstvi 1 pro registraci dane picklist hodnoty
     */
    public void onNewPicklistItemAdded(String picklistValue, boolean isManualEntered) {
        // Null or empty values are ignored. Otherwise the registration found for the value is set
        // to exactly 1, whatever its previous count was. The datasource must return a registration
        // here, because the result is dereferenced directly.
        if (picklistValue != null && picklistValue.length() > 0) {
            ZeroControlRegDTO zeroControlReg = zeroControllDatasourceAndUI.getZeroControlReg(picklistValue);
            zeroControlReg.number = 1;
        }
    }

    /**
     * Obsluha noveho zadaneho/naskenovaneho barkodu
     *
     * @param barcode
     * @param isManualEntered
     */
    public void onNewBarcodeScanned(Context ui, String barcode, boolean isManualEntered, boolean isSimpleDemoBarcodeScanning) {
        // A null or empty barcode does no registration work and only clears isContinueScanning in
        // the final else branch.
        if (barcode != null && barcode.length() > 0) {

            // je nove zadany barkod uz evidovan?
            if (isNewBarcode(barcode)) {
                // je mozne pridavat dalsi barkody
                if (parameters.zeroControlAllowAdd) {
                    // An unknown barcode is offered only when zeroControlAllowAdd is set. The
                    // registration built below is not stored yet; it joins the list only if
                    // onAddNewBarcodeConfirm is later called with it.
                    zeroControllDatasourceAndUI.showBarcodeToast(barcode);
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

                    // zobrazit dialogove okno pro potvrzeni pridani noveho kodu
                    ZeroControlRegDTO zeroControlReg = new ZeroControlRegDTO();
                    // The random UUID gives the new registration its own orderlineid. added=true
                    // later lets the larger-count check pass when the barcode has no order line or
                    // no usable prefill.
                    zeroControlReg.orderlineid = UUID.randomUUID().toString();
                    zeroControlReg.barcode = barcode;
                    zeroControlReg.number = 1;
                    zeroControlReg.added = true;
                    zeroControlReg.picklist_value = "";

                    if (isManualEntered) {
                        // manualEdited is only ever set to true, never cleared. The confirm and
                        // skip callbacks read it later to decide whether to restart the scanner.
                        zeroControlReg.manualEdited = true;
                    }
                    zeroControllDatasourceAndUI.showAddNewBarcodeDialog(zeroControlReg, isManualEntered);

                } else {
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
                    // The scanner is restarted right away only for camera scans; manual entries
                    // and simple demo scanning leave it stopped.
                    if (!isManualEntered && !isSimpleDemoBarcodeScanning) zeroControllDatasourceAndUI.startScanning();
                    zeroControllDatasourceAndUI.showBarcodeToast(RegistrationTranslations.ZeroControlTabTranslations.barcodeAddingNotAllowed(ui).toString());
                }

            } else {
                // jedna se o existujici barkod, lze ho naskenovat vickrat? Pokud ne, mame k dispozici navrzene mnozstvi? Pokud nemame, navic lze dat vetsi mnozstvi?
                ZeroControlRegDTO zeroControlReg = zeroControllDatasourceAndUI.getZeroControlReg(barcode);
                // isNewBarcode has just confirmed that a registration exists for this barcode.
                // getOrderLine may return null, and the checks below allow for that.
                OrderLineDTO orderLine = zeroControllDatasourceAndUI.getOrderLine(zeroControlReg);

                // True when another unit may be counted, either within the remaining quantity or
                // as an over-count the user will confirm. With zeroControlAllowLargerCount it is
                // always true. Otherwise, a scan-added registration passes when its line has no
                // usable prefill, or when its number is below prefill minus scanned. A
                // registration from the order needs both numbers present and must be below that
                // remainder. Example: prefill 5, scanned 2 and number 3 give 3 < 3, which is
                // false.
                boolean isAvailableLargerNumber;

                // povolene vetsi zaevidovane mnozstvi nez je k dispozici? Pak je volba vzdy mozna
                if (parameters.zeroControlAllowLargerCount) isAvailableLargerNumber = true;
                else {
                    if (zeroControlReg.added) {
                        isAvailableLargerNumber = (orderLine == null || orderLine.registerAs == null || orderLine.registerAs.prefillNumber == null || orderLine.registerAs.prefillNumber == 0
                                || zeroControlReg.number < orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber);

                    } else {
                        isAvailableLargerNumber = (orderLine != null && orderLine.registerAs != null && orderLine.registerAs.prefillNumber != null && orderLine.registerAs.scannedNumber != null
                                && zeroControlReg.number < orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber);
                    }
                }

                if (isAvailableLargerNumber) {
                    zeroControllDatasourceAndUI.showBarcodeToast(barcode);

                    // je to volne mnozstvi? Pres prefilledNumber a existujici scannedNumber
                    boolean available = ((orderLine != null && orderLine.registerAs != null && orderLine.registerAs.prefillNumber != null && orderLine.registerAs.scannedNumber != null && zeroControlReg.number < orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber));

                    if (available) {
                        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                        // The registration is changed in place by one unit per accepted scan, and
                        // updateItemUI then refreshes its display.
                        zeroControlReg.number += 1;
                        if (isManualEntered) zeroControlReg.manualEdited = true;

                        zeroControllDatasourceAndUI.updateItemUI(zeroControlReg);

                        // Reaching full count stops at the all-scanned dialog unless the user
                        // already chose to continue; in that case scanning simply restarts.
                        if (isAllBarcodeScanned()) {
                            // pokud se nejedna o spusteni rezimu prochazeni vsech objednavek ve stopu zastavit aktivitu, nema smysl pokracovat
                            if (!isContinueScanning) zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManualEntered);
                            else {
                                if (!isManualEntered && !isSimpleDemoBarcodeScanning) zeroControllDatasourceAndUI.startScanning();
                            }
                        } else {
                            if (!isManualEntered && !isSimpleDemoBarcodeScanning) zeroControllDatasourceAndUI.startScanning();
                        }

                    } else {
                        // dotaz zda skutecne zaevidovat vetsi mnozstvi
                        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);

                        // Missing prefill or scanned values reach the dialog as 0, so it always
                        // gets numbers. For example, a scan-added barcode with no order line shows
                        // 0 and 0.
                        double prefilledNum = 0, scannedNum = 0;
                        if (orderLine != null && orderLine.registerAs != null && orderLine.registerAs.prefillNumber != null) {
                            prefilledNum = orderLine.registerAs.prefillNumber;
                        }
                        if (orderLine != null && orderLine.registerAs != null && orderLine.registerAs.scannedNumber != null) {
                            scannedNum = orderLine.registerAs.scannedNumber;
                        }
                        zeroControllDatasourceAndUI.showLargerBarcodeDialog(zeroControlReg, isManualEntered, prefilledNum, scannedNum);
                    }

                } else {
                    // predefinovane mnozstvi uz je zaevidovano
                    toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
                    if (!isManualEntered && !isSimpleDemoBarcodeScanning) zeroControllDatasourceAndUI.startScanning();   // v pripade errorToastu je mozno po cele dobe skenovat dalsi barkody

                    if (!parameters.zeroControlAllowLargerCount) {
                        // jenom navrhnute mnozstvi povoleno
                        zeroControllDatasourceAndUI.showBarcodeToast(RegistrationTranslations.ZeroControlTabTranslations.barcodeLargerCountNotAllowed(ui).toString());

                    } else {
                        // zobrazit barkod
                        zeroControllDatasourceAndUI.showBarcodeToast(barcode);
                    }
                }
            }
        } else {
            // vynulovani priznaku pokracovani ve skenovani
            isContinueScanning = false;
        }
    }


    /**
     * Je zadany barkod uz evidovany?
     *
     * @param barcode
     * @return
     */
    private boolean isNewBarcode(String barcode) {
        // jedna se o uplne novy barkod v ramci vsech orderLines?
        RegistrationAdditionalInfoDTO additionalInfo = zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo();
        // Linear search over every stored registration using exact, case-sensitive String.equals.
        // A registration with a null barcode never matches, and an empty list makes every barcode
        // new.
        for (ZeroControlRegDTO zeroControlReg : additionalInfo.zeroControl) {
            if (barcode.equals(zeroControlReg.barcode)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Je u vsech barkodu dosazeno vyzadovane mnozstvi z orderLines?
     *
     * @return
     */
    public boolean isAllBarcodeScanned() {
        // Returns false as soon as one registration is below its line's remainder, prefill minus
        // scanned. Lines without both numbers, or whose remainder is zero or negative, are
        // skipped, so an empty list counts as done. Example: prefill 4, scanned 1 and number 2
        // give a remainder of 3, and 2 < 3, so the result is false. getOrderLine must return
        // non-null here, because registerAs is read directly.
        RegistrationAdditionalInfoDTO additionalInfo = zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo();
        for (ZeroControlRegDTO zeroControlReg : additionalInfo.zeroControl) {
            OrderLineDTO orderLine = zeroControllDatasourceAndUI.getOrderLine(zeroControlReg);

            if (orderLine.registerAs != null && orderLine.registerAs.prefillNumber != null && orderLine.registerAs.scannedNumber != null && orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber > 0) {
                if (zeroControlReg.number < orderLine.registerAs.prefillNumber - orderLine.registerAs.scannedNumber) return false;
            }
        }
        return true;
    }

    /**
     * Only here does a newly scanned barcode join the stored list, after which isNewBarcode no
     * longer treats it as new. Whether to restart scanning is read from the registration's
     * manualEdited flag, since no manual parameter is passed.
     */
    public void onAddNewBarcodeConfirm(ZeroControlRegDTO zeroControlReg, boolean isManualEntered, boolean isSimpleDemoBarcodeScanning) {
        zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControl.add(zeroControlReg);
        zeroControllDatasourceAndUI.updateItemUI(zeroControlReg);

        if (isAllBarcodeScanned()) {
            // pokud se nejedna o spusteni rezimu prochazeni vsech objednavek ve stopu zastavit aktivitu, nema smysl pokracovat
            if (!isContinueScanning) zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManualEntered);
            else {
                if (!zeroControlReg.manualEdited && !isSimpleDemoBarcodeScanning) zeroControllDatasourceAndUI.startScanning();
            }
        } else {
            if (!zeroControlReg.manualEdited && !isSimpleDemoBarcodeScanning) zeroControllDatasourceAndUI.startScanning();
        }
    }

    /**
     * Potvrzeni zaevidovani vetsiho mnozstvi pro dany barkod
     *
     * @param barcode
     * @param isManualEntered
     */
    public void onLargerBarcodeConfirm(String barcode, boolean isManualEntered, boolean isSimpleDemoBarcodeScanning) {
        // inkrementovat mnozstvi
        ZeroControlRegDTO zeroControlReg = zeroControllDatasourceAndUI.getZeroControlReg(barcode);
        // No limit is checked here; the check was made before the larger-count dialog was shown.
        // The registration for this barcode must already exist.
        zeroControlReg.number += 1;

        if (isManualEntered) zeroControlReg.manualEdited = true;
        zeroControllDatasourceAndUI.updateItemUI(zeroControlReg);

        if (isAllBarcodeScanned()) {
            // pokud se nejedna o spusteni rezimu prochazeni vsech objednavek ve stopu zastavit aktivitu, nema smysl pokracovat
            if (!isContinueScanning) zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManualEntered);
            else {
                if (!isManualEntered && !isSimpleDemoBarcodeScanning) zeroControllDatasourceAndUI.startScanning();
            }
        } else {
            if (!isManualEntered && !isSimpleDemoBarcodeScanning) zeroControllDatasourceAndUI.startScanning();
        }
    }


    /**
     * Pokracovani ve skenovani bez zmeny mnozstvi
     *
     * @param zeroControlReg
     * @param isManualEntered
     */
    public void onContinueScanning(ZeroControlRegDTO zeroControlReg, boolean isManualEntered, boolean isSimpleDemoBarcodeScanning) {
        // Counts stay unchanged, but the same completion check runs as after a count change, so
        // the all-scanned dialog can still appear.
        if (isAllBarcodeScanned()) {
            // pokud se nejedna o spusteni rezimu prochazeni vsech objednavek ve stopu zastavit aktivitu, nema smysl pokracovat
            if (!isContinueScanning) zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(isManualEntered);
            else {
                if (!zeroControlReg.manualEdited && !isSimpleDemoBarcodeScanning) zeroControllDatasourceAndUI.startScanning();
            }
        } else {
            if (!zeroControlReg.manualEdited && !isSimpleDemoBarcodeScanning) zeroControllDatasourceAndUI.startScanning();
        }
    }

    /**
     * Sets the flag before restarting, so later completions restart scanning instead of showing
     * the dialog again. The restart here is unconditional, with no manual or demo check.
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
     * Plays the refusal tone on behalf of other callers, and any exception from the tone generator
     * is swallowed so the caller never fails on it.
     */
    public void External_MakeErrorBeep() {
        try {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
        } catch (Exception ignored) {
        }
    }

}
