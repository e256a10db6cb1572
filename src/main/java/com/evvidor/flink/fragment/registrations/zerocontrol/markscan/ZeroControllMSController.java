/*
 * Runs a barcode scanning session that counts scanned products. Each scan is matched against
 * numeric label-number and serial-number ranges from a product list, and accepted values are
 * recorded in registrations held by a ZeroControllMSDatasourceAndUI. One item can need up to three
 * scans (a customer barcode, a label number and a serial number), so onNewBarcodeScanned collects
 * them in a shared ScanItem across calls, and ScanCompleted decides when the item is complete.
 * unikScanning then checks the values against earlier registrations before UpdateZeroControlItem
 * raises the count, which is mirrored into an order-line content field that isAllBarcodeScanned
 * compares with each line's target. Tones, toasts and dialogs report each outcome, and camera
 * scanning restarts unless input was typed or came from a hardware scanner.
 */
package com.evvidor.flink.fragment.registrations.zerocontrol.markscan;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.VareitemDTO;
import com.evvidor.flink.api.dto.store.ZeroControlMSRegDTO;
import com.evvidor.flink.database.utils.ProductsUtils;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ZeroControllMSController {
    /**
     * Set by onAllBarcodesScannedContinue and setContinueScanning. While it is true, the three
     * confirm handlers skip the "all barcodes scanned" dialog, so scanning goes on past the
     * targets.
     */
    private boolean isContinueScanning;

    /**
     * Gateway to registrations, order lines and UI actions (toasts, dialogs, restarting the camera
     * scanner). Registration lookups by product number go through its getZeroControlReg.
     */
    private ZeroControllMSDatasourceAndUI zeroControllDatasourceAndUI;
    /**
     * Product list holding the numeric ranges used for matching. AddVareList reloads it before
     * each lookup, so it is null until the first lookup. FindVareBarcodeMatchLen reads it without
     * reloading.
     */
    public List<VareitemDTO> varelist = null;
    private ParametersDTO parameters;

    /**
     * Stores the collaborators. The additional-info object supplies the order-line field under
     * which scanned counts are written and read.
     */
    public ZeroControllMSController(ZeroControllMSDatasourceAndUI zeroControllDatasourceAndUI, ParametersDTO parameters, OctivityAdditionalInfoDTO oai) {
        this.zeroControllDatasourceAndUI = zeroControllDatasourceAndUI;
        this.parameters = parameters;
        _octivityAdditionalInfo = oai;
    }

    /**
     * Its zeroControlMS.varescannedShowField names the order-line content key that holds the
     * scanned count. Both UpdateScannedNumber_Orderline and isAllBarcodeScanned use that key.
     */
    OctivityAdditionalInfoDTO _octivityAdditionalInfo;
    /**
     * Field name passed to Utils.getPrefillNumber so isAllBarcodeScanned can read each order
     * line's target quantity.
     */
    String prefillNumberField;

    /**
     * Sets the count of the registration for nr_akonto to 1 and writes it to its order line; a
     * null or empty number is ignored. The count is overwritten, not incremented, so any earlier
     * count on that registration is replaced.
     */
    public void onNewPicklistItemAdded(String nr_akonto, boolean autosum) {
        if (nr_akonto != null && nr_akonto.length() > 0) {
            ZeroControlMSRegDTO dto = zeroControllDatasourceAndUI.getZeroControlReg(nr_akonto);
            dto.number = 1;

            UpdateScannedNumber_Orderline(dto, dto.number);
        }
    }

    /**
     * Created with the controller on the notification stream at volume 100, the top of
     * ToneGenerator's 0–100 range. Throughout this class tone 25 accompanies an error and tone 24
     * accompanies an accepted partial or finished scan.
     */
    private ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);


    /**
     * Per-item scan state shared across onNewBarcodeScanned calls. The mustSc flags say which of
     * the three parts the matched product needs, and the scanValue fields hold what has been
     * scanned so far ("" when nothing yet). errorFound and error carry the message shown on
     * failure. Every field is reset to empty values for a new item and after an error.
     */
    public class ScanItem {
        boolean mustScCustomer;
        boolean mustScLabelnr;
        boolean mustScSerienr;
        boolean errorFound;
        String error;
        String scanValueCustomer;
        String scanValueLabelnr;
        String scanValueSerienr;

    }

    /**
     * Loads the products from ProductsUtils and falls back to the hard-coded list only when
     * getProducts returns null; an empty list is kept as it is. The product lookups call this each
     * time, so changes to stored products take effect on the next scan.
     */
    public void AddVareList() {
        varelist = ProductsUtils.getProducts();

        if (varelist == null)
            varelist = ProductsUtils.getHardCodedProductlist();
    }

    public void AddCustomerBarcode() {

    }

    /**
     * The single barcode accepted as a customer scan. ScanCompleted compares every scan with it
     * before trying any product range.
     */
    public String customerBarcode = "9780130622211";

    /**
     * Accepts the customer barcode at most once per item: a second customer scan fails with
     * errorCustomerScanned, even when it matches. On a match it stores the value and marks the
     * customer part as required, and outside levering mode it also demands a label number. Any
     * other value returns false without setting an error, leaving the message to the caller.
     * currScanItem must already exist.
     */
    public boolean ValidCustomerBarcode(String customer) {
        if (!currScanItem.scanValueCustomer.equals("")) {
            currScanItem.errorFound = true;
            currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorCustomerScanned().toString();
            return false;
        }

        if (customer != null && customer.length() > 0) {

            if (customer.equals(customerBarcode)) {
                currScanItem.mustScCustomer = true;
                currScanItem.scanValueCustomer = customer;

                if (!levering && !currScanItem.mustScLabelnr) {
                    currScanItem.mustScLabelnr = true;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Reloads the products and reports whether the barcode lies inside a product's label range or
     * serial range. The matching product's number goes into scannedVare, or "" on any failure.
     * With checkunikness only the product whose nr equals nr_akonto is tried and the first range
     * hit wins; without it every product is tried and a second hit makes the result false. Unlike
     * FindVareBarcode it ignores levering, the scan flags and the current ScanItem, and it does
     * not shorten the barcode.
     */
    public boolean ValidVareBarcode(String barcode, String nr_akonto, boolean checkunikness) {
        if (barcode != null && barcode.length() > 0) {
            try {
                scannedVare = "";

                AddVareList();
                // A barcode that is not a valid long (letters, or too large for a long) stays 0.
                // Bounds that fail to parse also stay 0, so such values can only match a range
                // that contains 0.
                long barcode2 = 0;
                try {
                    barcode2 = Long.parseLong(barcode);
                } catch (Exception ex) {
                }

                if (checkunikness) {
                    if (varelist != null) {
                        for (VareitemDTO item : varelist) {
                            if (item.nr.equals(nr_akonto)) {
                                long label_from2 = 0;
                                try {
                                    label_from2 = Long.parseLong(item.label_from);
                                } catch (Exception ex) {
                                }
                                long label_to2 = 0;
                                try {
                                    label_to2 = Long.parseLong(item.label_to);
                                } catch (Exception ex) {
                                }

                                long serienr_from2 = 0;
                                try {
                                    serienr_from2 = Long.parseLong(item.serienr_from);
                                } catch (Exception ex) {
                                }
                                long serienr_to2 = 0;
                                try {
                                    serienr_to2 = Long.parseLong(item.serienr_to);
                                } catch (Exception ex) {
                                }
                                // The label range is tested before the serial range, and both
                                // bounds are inclusive. For example, label_from "1000" and
                                // label_to "1999" accept both 1000 and 1999.
                                if (label_from2 <= barcode2 && barcode2 <= label_to2) {

                                    scannedVare = item.nr;
                                    return true;
                                }


                                if (serienr_from2 <= barcode2 && barcode2 <= serienr_to2) {
                                    scannedVare = item.nr;
                                    return true;
                                }
                            }
                        }
                    }
                } else {
                    // goodvare marks the first product hit. A hit on a second product sets
                    // doubleVare and stops the loop, because an ambiguous barcode cannot be tied
                    // to one product.
                    boolean goodvare = false;
                    boolean doubleVare = false;
                    if (varelist != null) {
                        for (VareitemDTO item : varelist) {
                            long label_from2 = 0;
                            try {
                                label_from2 = Long.parseLong(item.label_from);
                            } catch (Exception ex) {
                            }
                            long label_to2 = 0;
                            try {
                                label_to2 = Long.parseLong(item.label_to);
                            } catch (Exception ex) {
                            }

                            long serienr_from2 = 0;
                            try {
                                serienr_from2 = Long.parseLong(item.serienr_from);
                            } catch (Exception ex) {
                            }
                            long serienr_to2 = 0;
                            try {
                                serienr_to2 = Long.parseLong(item.serienr_to);
                            } catch (Exception ex) {
                            }
                            // Within one product a label hit skips the serial test, so a barcode
                            // inside both ranges of the same product counts once. Only hits on
                            // different products make it ambiguous.
                            if (label_from2 <= barcode2 && barcode2 <= label_to2) {
                                if (goodvare) {
                                    doubleVare = true;
                                    break;
                                }
                                goodvare = true;
                                scannedVare = item.nr;
                            } else {
                                if (serienr_from2 <= barcode2 && barcode2 <= serienr_to2) {
                                    if (goodvare) {
                                        doubleVare = true;
                                        break;
                                    }
                                    goodvare = true;
                                    scannedVare = item.nr;
                                }
                            }
                        }

                    }

                    if (doubleVare) {
                        scannedVare = "";
                        return false;
                    }

                    if (goodvare) {
                        return true;
                    }
                }

            } catch (Exception ex) {
                // Any exception inside the lookup, for example from a product whose nr is null,
                // ends in false with scannedVare cleared.
                scannedVare = "";
                return false;
            }
        }

        scannedVare = "";
        return false;
    }

    /**
     * Applies the selected product's scan requirements to currScanItem before a scan is
     * interpreted, and does nothing unless barItemSelected. The customer need comes from
     * scanCustomer, and a label is never required in levering mode. The serial flag comes from
     * scanSerienr_lev or scanSerienr_afh, depending on levering. If several products share the nr
     * the last one wins; if none matches, the flags keep their earlier values.
     */
    public void FindVare(String r, boolean barItemSelected) {
        if (!barItemSelected)
            return;
        AddVareList();

        for (VareitemDTO item : varelist) {

            if (item.nr.equals(r)) {
                currScanItem.mustScCustomer = item.scanCustomer;
                currScanItem.mustScLabelnr = !levering && item.scanLabelnr_afh;
                if (levering) {
                    currScanItem.mustScSerienr = item.scanSerienr_lev;
                } else {
                    currScanItem.mustScSerienr = item.scanSerienr_afh;
                }
            }
        }
    }


    /**
     * Returns the last ntrunk characters, or the whole string when it is not longer. For example,
     * "1234567890123" with ntrunk 10 gives "4567890123". A null barcode throws
     * NullPointerException.
     */
    public String keepLastChars(String barcode, int ntrunk) {
        int len = barcode.length();
        if (len <= ntrunk)
            return barcode;

        int startIndex = len - ntrunk;
        barcode = barcode.substring(startIndex);
        return barcode;
    }

    /**
     * Trial run of FindVareBarcode's matching for one truncation length, with no side effects. It
     * shortens the barcode to its last ntrunk characters and reports whether that value would
     * match uniquely under the same levering and ScanItem rules. It reads varelist as already
     * loaded, so the caller must run AddVareList first; with a null list it returns false.
     */
    public boolean FindVareBarcodeMatchLen(String barcode_org, String nr_akonto, boolean checkunikness, int ntrunk) {
        String barcode = keepLastChars(barcode_org, ntrunk);

        long barcode2 = 0;
        try {
            barcode2 = Long.parseLong(barcode);
        } catch (Exception ex) {
        }
        if (checkunikness) {
            if (varelist != null) {
                for (VareitemDTO item : varelist) {
                    if (item.nr.equals(nr_akonto)) {
                        long label_from2 = 0;
                        try {
                            label_from2 = Long.parseLong(item.label_from);
                        } catch (Exception ex) {
                        }
                        long label_to2 = 0;
                        try {
                            label_to2 = Long.parseLong(item.label_to);
                        } catch (Exception ex) {
                        }

                        long serienr_from2 = 0;
                        try {
                            serienr_from2 = Long.parseLong(item.serienr_from);
                        } catch (Exception ex) {
                        }
                        long serienr_to2 = 0;
                        try {
                            serienr_to2 = Long.parseLong(item.serienr_to);
                        } catch (Exception ex) {
                        }

                        // In levering mode only a serial number can match. That requires that no
                        // serial has been scanned for this item yet and that the product has
                        // scanSerienr_lev set.
                        if (levering) {

                            if (currScanItem.scanValueSerienr.equals("") && item.scanSerienr_lev && serienr_from2 <= barcode2 && barcode2 <= serienr_to2) {
                                return true;
                            }

                        } else {

                            // Outside levering mode a label match is tried before a serial match.
                            // Each part is tried only while its ScanItem value is still empty, so
                            // a part already scanned is not matched again.
                            if (currScanItem.scanValueLabelnr.equals("") && label_from2 <= barcode2 && barcode2 <= label_to2) {

                                return true;
                            }


                            if (currScanItem.scanValueSerienr.equals("") && item.scanSerienr_afh && serienr_from2 <= barcode2 && barcode2 <= serienr_to2) {
                                return true;
                            }
                        }

                    }
                }
            }
        } else {
            // Same ambiguity rule as in FindVareBarcode: a hit on a second product makes this
            // length unusable, and the method returns false.
            boolean goodvare = false;
            boolean doubleVare = false;
            if (varelist != null) {
                for (VareitemDTO item : varelist) {
                    long label_from2 = 0;
                    try {
                        label_from2 = Long.parseLong(item.label_from);
                    } catch (Exception ex) {
                    }
                    long label_to2 = 0;
                    try {
                        label_to2 = Long.parseLong(item.label_to);
                    } catch (Exception ex) {
                    }

                    long serienr_from2 = 0;
                    try {
                        serienr_from2 = Long.parseLong(item.serienr_from);
                    } catch (Exception ex) {
                    }
                    long serienr_to2 = 0;
                    try {
                        serienr_to2 = Long.parseLong(item.serienr_to);
                    } catch (Exception ex) {
                    }

                    if (levering) {
                        if (currScanItem.scanValueSerienr.equals("") && item.scanSerienr_lev && serienr_from2 <= barcode2 && barcode2 <= serienr_to2) {
                            if (goodvare) {
                                doubleVare = true;
                                break;
                            }
                            goodvare = true;
                        }
                    } else {
                        if (currScanItem.scanValueLabelnr.equals("") && label_from2 <= barcode2 && barcode2 <= label_to2) {

                            if (goodvare) {
                                doubleVare = true;
                                break;
                            }
                            goodvare = true;
                        } else {
                            if (currScanItem.scanValueSerienr.equals("") && item.scanSerienr_afh && serienr_from2 <= barcode2 && barcode2 <= serienr_to2) {
                                if (goodvare) {
                                    doubleVare = true;
                                    break;
                                }
                                goodvare = true;
                            }
                        }
                    }


                }

            }

            if (doubleVare) {
                return false;
            }

            if (goodvare) {
                return true;
            }
        }


        return false;
    }

    /**
     * Matches a scan to a product, fills currScanItem and returns the matched product, or null.
     * The barcode is shortened to its last 15, 13 or 10 characters, tried in that order, keeping
     * the first length that matches uniquely. With checkunikness only product nr_akonto is tried;
     * otherwise every product is searched, and an ambiguous hit clears the item and sets
     * errorSaekkenrSerienrIkkeEntydig. On success the matched part's value is stored and the
     * required flags are rebuilt from the product. Any exception yields null.
     */
    public VareitemDTO FindVareBarcode(String barcode_org, String nr_akonto, boolean checkunikness) {
        if (barcode_org != null && barcode_org.length() > 0) {
            try {
                AddVareList();
                // Stays 15 when no length matches; the search below then finds nothing either and
                // the method returns null.
                int codemax = 15;
                String barcode = null;
                boolean goodlen = FindVareBarcodeMatchLen(barcode_org, nr_akonto, checkunikness, 15);
                if (!goodlen) {
                    if (FindVareBarcodeMatchLen(barcode_org, nr_akonto, checkunikness, 13)) {
                        codemax = 13;
                    } else {
                        if (FindVareBarcodeMatchLen(barcode_org, nr_akonto, checkunikness, 10)) {
                            codemax = 10;
                        }
                    }
                }

                // The value stored for a label or serial is this shortened code, at most codemax
                // characters long. For example, "9912345678901234" that matches only at length 13
                // is stored as "2345678901234".
                barcode = keepLastChars(barcode_org, codemax);
                long barcode2 = 0;
                try {
                    barcode2 = Long.parseLong(barcode);
                } catch (Exception ex) {
                }

                String serienr_org = "";
                String labelnr_org = "";
                VareitemDTO goodItem = null;

                if (checkunikness) {
                    if (varelist != null) {
                        for (VareitemDTO item : varelist) {
                            if (item.nr.equals(nr_akonto)) {
                                long label_from2 = 0;
                                try {
                                    label_from2 = Long.parseLong(item.label_from);
                                } catch (Exception ex) {
                                }
                                long label_to2 = 0;
                                try {
                                    label_to2 = Long.parseLong(item.label_to);
                                } catch (Exception ex) {
                                }

                                long serienr_from2 = 0;
                                try {
                                    serienr_from2 = Long.parseLong(item.serienr_from);
                                } catch (Exception ex) {
                                }
                                long serienr_to2 = 0;
                                try {
                                    serienr_to2 = Long.parseLong(item.serienr_to);
                                } catch (Exception ex) {
                                }

                                // In levering mode a serial match makes the serial the only part
                                // scanned: no label is required, and the customer requirement
                                // follows scanCustomer.
                                if (levering) {

                                    if (currScanItem.scanValueSerienr.equals("") && item.scanSerienr_lev && serienr_from2 <= barcode2 && barcode2 <= serienr_to2) {
                                        scannedVare = item.nr;
                                        currScanItem.scanValueSerienr = barcode;
                                        currScanItem.mustScSerienr = true;
                                        currScanItem.mustScLabelnr = false;
                                        currScanItem.mustScCustomer = item.scanCustomer;


                                        // Product B012 in levering mode has the customer scan
                                        // dropped from its requirements.
                                        if (levering) {
                                            if (item.nr.equals("B012")) {
                                                currScanItem.mustScCustomer = false;
                                            }
                                        }

                                        return item;
                                    }

                                } else {

                                    // A label match requires the label. It keeps a serial
                                    // requirement only when the product has scanSerienr_afh set,
                                    // and it takes the customer requirement from scanCustomer.
                                    if (currScanItem.scanValueLabelnr.equals("") && label_from2 <= barcode2 && barcode2 <= label_to2) {
                                        scannedVare = item.nr;
                                        currScanItem.scanValueLabelnr = barcode;
                                        currScanItem.mustScLabelnr = true;
                                        currScanItem.mustScSerienr = item.scanSerienr_afh;
                                        currScanItem.mustScCustomer = item.scanCustomer;
                                        return item;
                                    }


                                    // A serial match requires the serial and asks for a label only
                                    // when scanLabelnr_afh is set, so a later label scan can
                                    // complete the item.
                                    if (currScanItem.scanValueSerienr.equals("") && item.scanSerienr_afh && serienr_from2 <= barcode2 && barcode2 <= serienr_to2) {
                                        scannedVare = item.nr;
                                        currScanItem.scanValueSerienr = barcode;
                                        currScanItem.mustScSerienr = true;
                                        currScanItem.mustScLabelnr = item.scanLabelnr_afh;
                                        currScanItem.mustScCustomer = item.scanCustomer;
                                        return item;
                                    }
                                }

                            }
                        }
                    }
                } else {
                    // Candidate values are held in serienr_org or labelnr_org and copied into
                    // currScanItem only after the whole list has been checked. An ambiguous
                    // barcode therefore leaves no partial value behind.
                    boolean goodvare = false;
                    boolean doubleVare = false;
                    if (varelist != null) {
                        for (VareitemDTO item : varelist) {
                            long label_from2 = 0;
                            try {
                                label_from2 = Long.parseLong(item.label_from);
                            } catch (Exception ex) {
                            }
                            long label_to2 = 0;
                            try {
                                label_to2 = Long.parseLong(item.label_to);
                            } catch (Exception ex) {
                            }

                            long serienr_from2 = 0;
                            try {
                                serienr_from2 = Long.parseLong(item.serienr_from);
                            } catch (Exception ex) {
                            }
                            long serienr_to2 = 0;
                            try {
                                serienr_to2 = Long.parseLong(item.serienr_to);
                            } catch (Exception ex) {
                            }


                            if (levering) {
                                if (currScanItem.scanValueSerienr.equals("") && item.scanSerienr_lev && serienr_from2 <= barcode2 && barcode2 <= serienr_to2) {
                                    if (goodvare) {
                                        doubleVare = true;

                                        break;
                                    }
                                    goodvare = true;
                                    scannedVare = item.nr;
                                    serienr_org = barcode;
                                    goodItem = item;
                                }
                            } else {
                                if (currScanItem.scanValueLabelnr.equals("") && label_from2 <= barcode2 && barcode2 <= label_to2) {

                                    if (goodvare) {
                                        doubleVare = true;
                                        break;
                                    }
                                    goodvare = true;
                                    scannedVare = item.nr;
                                    labelnr_org = barcode;
                                    goodItem = item;
                                } else {
                                    if (currScanItem.scanValueSerienr.equals("") && item.scanSerienr_afh && serienr_from2 <= barcode2 && barcode2 <= serienr_to2) {
                                        if (goodvare) {
                                            doubleVare = true;
                                            break;
                                        }
                                        goodvare = true;
                                        scannedVare = item.nr;
                                        serienr_org = barcode;
                                        goodItem = item;
                                    }
                                }
                            }
                        }

                    }

                    // Ambiguity discards the whole item, including parts scanned earlier, so after
                    // the error tone the user starts that item again.
                    if (doubleVare) {
                        currScanItem.scanValueSerienr = "";
                        currScanItem.scanValueLabelnr = "";
                        currScanItem.scanValueCustomer = "";
                        currScanItem.mustScSerienr = false;
                        currScanItem.mustScLabelnr = false;
                        currScanItem.mustScCustomer = false;
                        currScanItem.errorFound = true;
                        currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorSaekkenrSerienrIkkeEntydig().toString();

                        scannedVare = "";
                        return null;
                    }

                    // The part not scanned now takes its requirement from the product:
                    // scanSerienr_lev or scanSerienr_afh for the serial, and scanLabelnr_afh for
                    // the label (never a label in levering mode). The item is complete only after
                    // those parts have been scanned too.
                    if (goodvare) {
                        if (!serienr_org.equals("")) {
                            currScanItem.scanValueSerienr = serienr_org;
                            currScanItem.mustScSerienr = true;
                        } else {
                            if (levering) {
                                currScanItem.mustScSerienr = goodItem.scanSerienr_lev;
                            } else {
                                currScanItem.mustScSerienr = goodItem.scanSerienr_afh;
                            }
                        }

                        if (!labelnr_org.equals("")) {
                            currScanItem.scanValueLabelnr = labelnr_org;
                            currScanItem.mustScLabelnr = true;
                        } else {
                            if (levering) {
                                currScanItem.mustScLabelnr = false;
                            } else {
                                currScanItem.mustScLabelnr = goodItem.scanLabelnr_afh;
                            }
                        }


                        currScanItem.mustScCustomer = goodItem.scanCustomer;

                        if (levering) {
                            if (goodItem.nr.equals("B012")) {
                                currScanItem.mustScCustomer = false;
                            }
                        }

                        return goodItem;
                    }
                }

            } catch (Exception ex) {
            }
        }

        return null;
    }

    /**
     * Returns false when the current serial already appears in a registration, and with withError
     * it also sets errorSerienrScanned. It searches this tab's registrations, then the data from
     * getRegistrationAdditionalInfo_NOTTHIStabid. An empty serial, or a dto whose barcode is B021,
     * passes at once. For B006 only serials stored on B006 registrations count as duplicates; for
     * other products every registration is searched, including dto itself.
     */
    public boolean CheckUnikSerienr(ZeroControlMSRegDTO dto, boolean withError) {
        if (currScanItem.scanValueSerienr.equals(""))
            return true;

        if (dto.barcode.equals("B021"))
            return true;

        for (ZeroControlMSRegDTO zeroControlItem : zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControlMS) {
            if (dto.barcode.equals("B006")) {
                if ((zeroControlItem.barcode.equals("B006")) && (zeroControlItem.serienr_barcodes != null)) {

                    if (zeroControlItem.serienr_barcodes.contains(currScanItem.scanValueSerienr)) {
                        if (withError) {
                            currScanItem.errorFound = true;
                            currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorSerienrScanned().toString();
                        }
                        return false;
                    }
                }
            } else {

                if ((zeroControlItem.serienr_barcodes != null)) {
                    if (zeroControlItem.serienr_barcodes.contains(currScanItem.scanValueSerienr)) {
                        if (withError) {
                            currScanItem.errorFound = true;
                            currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorSerienrScanned().toString();
                        }
                        return false;
                    }
                }
            }
        }

        // This second source may be null, in which case only the current registrations have been
        // checked.
        if (zeroControllDatasourceAndUI.getRegistrationAdditionalInfo_NOTTHIStabid() != null)
            for (ZeroControlMSRegDTO zeroControlItem : zeroControllDatasourceAndUI.getRegistrationAdditionalInfo_NOTTHIStabid().zeroControlMS) {
                if (dto.barcode.equals("B006")) {
                    if ((zeroControlItem.barcode.equals("B006")) && (zeroControlItem.serienr_barcodes != null)) {

                        if (zeroControlItem.serienr_barcodes.contains(currScanItem.scanValueSerienr)) {
                            if (withError) {
                                currScanItem.errorFound = true;
                                currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorSerienrScanned().toString();
                            }
                            return false;
                        }
                    }
                } else {

                    if ((zeroControlItem.serienr_barcodes != null)) {
                        if (zeroControlItem.serienr_barcodes.contains(currScanItem.scanValueSerienr)) {
                            if (withError) {
                                currScanItem.errorFound = true;
                                currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorSerienrScanned().toString();
                            }
                            return false;
                        }
                    }
                }
            }

        return true;
    }

    /**
     * Label counterpart of CheckUnikSerienr, with no product exceptions and no second data source.
     * Any current registration holding the label makes it a duplicate, and an empty label passes.
     */
    public boolean CheckUnikLabelnr(ZeroControlMSRegDTO dto, boolean withError) {
        if (currScanItem.scanValueLabelnr.equals(""))
            return true;

        for (ZeroControlMSRegDTO zeroControlItem : zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControlMS) {
            if ((zeroControlItem.labelnr_barcodes != null)) {
                if (zeroControlItem.labelnr_barcodes.contains(currScanItem.scanValueLabelnr)) {
                    Log.d("MSController", "CheckUnikLabelnr vare: " + zeroControlItem.barcode + " labelnr: " + currScanItem.scanValueLabelnr);
                    if (withError) {
                        currScanItem.errorFound = true;
                        currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorLabelnrScanned().toString();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tells whether the current label is already stored on this registration itself; an empty
     * label gives false. After a uniqueness check fails, it decides whether the duplicate lies in
     * the same registration, which leads to the delete dialog.
     */
    public boolean CheckLabelnrInMS(ZeroControlMSRegDTO dto0) {
        if (currScanItem.scanValueLabelnr.equals(""))
            return false;


        if ((dto0.labelnr_barcodes != null)) {
            if (dto0.labelnr_barcodes.contains(currScanItem.scanValueLabelnr)) {
                Log.d("MSController", "CheckLabelnrInMS vare: " + dto0.barcode + " labelnr: " + currScanItem.scanValueLabelnr);
                return true;
            }
        }

        return false;
    }

    /**
     * Serial counterpart of CheckLabelnrInMS. It is true only when this registration's own serial
     * list holds the current, non-empty serial.
     */
    public boolean CheckSerienrInMS(ZeroControlMSRegDTO dto0) {
        if (currScanItem.scanValueSerienr.equals(""))
            return false;


        if ((dto0.serienr_barcodes != null)) {
            if (dto0.serienr_barcodes.contains(currScanItem.scanValueSerienr)) {
                Log.d("MSController", "CheckSerienrInMS vare: " + dto0.barcode + " labelnr: " + currScanItem.scanValueSerienr);
                return true;
            }
        }

        return false;
    }



    /**
     * Product number of the last matched scan, or "" when there is none. The counting and removal
     * methods use it as the key for registration lookups, and the continueScanning methods clear
     * it after each item.
     */
    String scannedVare;
    /**
     * Null until the first onNewBarcodeScanned call, so methods that read scan values need a scan
     * to have started.
     */
    ScanItem currScanItem;


    /**
     * Undoes a registration whose serial or label number already exists. The number is lowered
     * by one, even when both numbers are duplicates. The error state is cleared at the end.
     */
    public void RemoveAfterComfirm() {
        ZeroControlMSRegDTO dto = zeroControllDatasourceAndUI.getZeroControlReg(scannedVare);
        if (dto != null) {

            // Prevents a second decrement when both the serial and the label are duplicates, so
            // one item is taken back only once.
            boolean numberLowered = false;
            // withError is true here, so the duplicate messages get set. They are cleared again at
            // the end, once the item has been removed.
            if (!CheckUnikSerienr(dto, true)) {

                Log.d("MSController", "RemoveAfterComfirm vare: " + scannedVare + " serienr: " + currScanItem.scanValueSerienr);
                dto.number -= 1;
                numberLowered = true;

                // List.remove drops only the first equal entry, matching the single add made for
                // each counted item in UpdateZeroControlItem.
                dto.serienr_barcodes.remove(currScanItem.scanValueSerienr);

                UpdateScannedNumber_Orderline(dto, dto.number);
            }

            if (!CheckUnikLabelnr(dto, true)) {

                Log.d("MSController", "RemoveAfterComfirm vare: " + scannedVare + " labelnr: " + currScanItem.scanValueLabelnr + " barcode:" + dto.barcode);
                if (!numberLowered) {
                    dto.number -= 1;
                }

                dto.labelnr_barcodes.remove(currScanItem.scanValueLabelnr);
                UpdateScannedNumber_Orderline(dto, dto.number);
            }


            // UpdateZeroControlItem stores entries in label_barcodes as "label;serial", so the
            // same pair is rebuilt here to remove it. For example, label "123" with an empty
            // serial gives "123;".
            dto.label_barcodes.remove(currScanItem.scanValueLabelnr + ";" + currScanItem.scanValueSerienr);

            zeroControllDatasourceAndUI.updateItemUI(dto);
            currScanItem.errorFound = false;
            currScanItem.error = "";
        }
    }

    /**
     * Reads a numeric order-line content value. A null content map, a missing key or non-numeric
     * text all give 0.0, so the result is never null; for example, content "3.0" gives 3.0.
     */
    public static Double get_AddInfo_Number(OrderLineDTO orderline, String varescanned) {
        String v = null;
        if (orderline.content != null)
            v = orderline.content.get(varescanned);
        Double r = 0.0;
        try {
            r = Double.parseDouble(v);
        } catch (Exception ex) {
        }
        return r;
    }

    /**
     * Writes the count as Double text, so 3 becomes "3.0". The order line changes only when its
     * content already has the varescannedShowField key; otherwise the call has no effect.
     */
    public void UpdateScannedNumber_Orderline(ZeroControlMSRegDTO dto, double number) {
        OrderLineDTO orderline = zeroControllDatasourceAndUI.getOrderLine(dto);
        String varescanned = _octivityAdditionalInfo.zeroControlMS.varescannedShowField;

        if (orderline.content != null && orderline.content.containsKey(varescanned)) {

            String oldNumStr = orderline.content.get(varescanned);
            String numStr = Double.valueOf(number).toString();
            orderline.content.put(varescanned, numStr);
        }
    }

    /**
     * Counts the current item once, and only when both its serial and its label are unique;
     * otherwise the checks set the duplicate message. On success the number goes up by one, the
     * order line is updated and the scanned values are appended. Called on a duplicate it changes
     * only the error state, which continueScanning then reports.
     */
    public void UpdateZeroControlItem() {
        ZeroControlMSRegDTO dto = zeroControllDatasourceAndUI.getZeroControlReg(scannedVare);
        if (dto != null) {
            if (CheckUnikSerienr(dto, true) && CheckUnikLabelnr(dto, true)) {
                dto.number += 1;

                UpdateScannedNumber_Orderline(dto, dto.number);

                // Any of the three lists may be null at this point, so each is created before its
                // first add.
                if (dto.serienr_barcodes == null) {
                    dto.serienr_barcodes = new ArrayList<>();
                }
                // The serial is added even when it is empty. Because CheckUnikSerienr returns
                // early on an empty serial, and a non-empty serial never equals "", such entries
                // never count as duplicates.
                dto.serienr_barcodes.add(currScanItem.scanValueSerienr);
                if (dto.labelnr_barcodes == null) {
                    dto.labelnr_barcodes = new ArrayList<>();
                }
                if (currScanItem.scanValueLabelnr != "") {
                    dto.labelnr_barcodes.add(currScanItem.scanValueLabelnr);
                }

                if (dto.label_barcodes == null) {
                    dto.label_barcodes = new ArrayList<>();
                }

                dto.label_barcodes.add(currScanItem.scanValueLabelnr + ";" + currScanItem.scanValueSerienr);
                zeroControllDatasourceAndUI.updateItemUI(dto);
            }
        }
    }

    /**
     * True while an item is in progress. ScanCompleted sets it, a failed or finished item clears
     * it, and onNewBarcodeScanned starts a fresh ScanItem only while it is false.
     */
    boolean firstBarcodeScanned1;
    /**
     * Selects the matching rules. When true, only serial ranges with scanSerienr_lev can match and
     * a label is never required. When false, labels and serials follow the _afh flags.
     */
    boolean levering;


    boolean customerScanned1;
    boolean thirdBarcodeScanned1;
    boolean secondBarcodeScanned1;
    /**
     * When true, a completed item that duplicates a serial or label already on its own
     * registration opens the delete dialog instead of only reporting an error.
     */
    boolean useDeleteIfScanned;

    /**
     * Interprets currentBarcode for the item in progress and returns true when the item is
     * complete. The customer barcode goes to ValidCustomerBarcode and anything else to
     * FindVareBarcode. An item is complete when every required part has a value and no part holds
     * a value it does not require. For example, with a product needing label and customer, the
     * customer value is still empty after the label scan, so the result is false with no error and
     * the item stays open.
     */
    public boolean ScanCompleted() {
        if (!firstBarcodeScanned1)
            firstBarcodeScanned1 = true;

        boolean countit = false;
        // With a product chosen in advance, FindVare loads its requirements first.
        // customerRequired is read before ValidCustomerBarcode marks the customer part as
        // required, so it reflects the product alone.
        if (matchScanvare) {
            FindVare(matchVareAtScanne, matchScanvare);
            boolean customerRequired = currScanItem.mustScCustomer;

            if (currentBarcode.equals(customerBarcode)) {
                if (ValidCustomerBarcode(currentBarcode)) {
                    if (customerRequired) {
                        boolean filledOut = true;
                        if (currScanItem.mustScCustomer && currScanItem.scanValueCustomer.equals("")) {
                            filledOut = false;
                        }
                        if (currScanItem.mustScLabelnr && currScanItem.scanValueLabelnr.equals("")) {
                            filledOut = false;
                        }
                        if (currScanItem.mustScSerienr && currScanItem.scanValueSerienr.equals("")) {
                            filledOut = false;
                        }
                        countit = filledOut;
                    } else {
                        // A customer scan for a product that does not need one is rejected. An
                        // earlier message is kept, so only the first error of an item is shown.
                        if (!currScanItem.errorFound) {
                            currScanItem.errorFound = true;
                            currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorSaekkenrSerienrCustomerUkendt().toString();
                        }
                        countit = false;
                    }
                } else {
                    if (!currScanItem.errorFound) {
                        currScanItem.errorFound = true;
                        currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorSaekkenrSerienrCustomerUkendt().toString();
                    }
                    countit = false;
                }
            } else {
                VareitemDTO codeInfo = FindVareBarcode(currentBarcode, matchVareAtScanne, matchScanvare);
                if (codeInfo != null) {
                    boolean filledOut = true;
                    if (currScanItem.mustScCustomer && currScanItem.scanValueCustomer.equals("")) {
                        filledOut = false;
                    }
                    if (currScanItem.mustScLabelnr && currScanItem.scanValueLabelnr.equals("")) {
                        filledOut = false;
                    }
                    if (currScanItem.mustScSerienr && currScanItem.scanValueSerienr.equals("")) {
                        filledOut = false;
                    }
                    countit = filledOut;
                } else {
                    if (!currScanItem.errorFound) {
                        currScanItem.errorFound = true;
                        currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorSaekkenrSerienrCustomerUkendt().toString();
                    }
                    countit = false;
                }
            }
        } else {
            // Without a chosen product, the customer barcode is accepted first, and the product's
            // requirements arrive with the later product scan through FindVareBarcode.
            if (currentBarcode.equals(customerBarcode)) {
                if (ValidCustomerBarcode(currentBarcode)) {
                    boolean filledOut = true;
                    if (currScanItem.mustScCustomer && currScanItem.scanValueCustomer.equals("")) {
                        filledOut = false;
                    }
                    if (currScanItem.mustScLabelnr && currScanItem.scanValueLabelnr.equals("")) {
                        filledOut = false;
                    }
                    if (currScanItem.mustScSerienr && currScanItem.scanValueSerienr.equals("")) {
                        filledOut = false;
                    }
                    countit = filledOut;
                } else {
                    if (!currScanItem.errorFound) {
                        currScanItem.errorFound = true;
                        currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorSaekkenrSerienrCustomerUkendt().toString();
                    }
                    countit = false;
                }
            } else {
                VareitemDTO codeInfo = FindVareBarcode(currentBarcode, matchVareAtScanne, matchScanvare);
                if (codeInfo != null) {
                    boolean filledOut = true;
                    if (currScanItem.mustScCustomer && currScanItem.scanValueCustomer.equals("")) {
                        filledOut = false;
                    }
                    if (currScanItem.mustScLabelnr && currScanItem.scanValueLabelnr.equals("")) {
                        filledOut = false;
                    }
                    if (currScanItem.mustScSerienr && currScanItem.scanValueSerienr.equals("")) {
                        filledOut = false;
                    }
                    countit = filledOut;
                } else {
                    if (!currScanItem.errorFound) {
                        currScanItem.errorFound = true;
                        currScanItem.error = RegistrationTranslations.zeroControlMSTranslations.errorSaekkenrSerienrCustomerUkendt().toString();
                    }
                    countit = false;
                }
            }
        }

        // A value for a part the product does not need fails the item even when the required parts
        // are complete. For example, a customer barcode scanned first, followed by a product whose
        // scanCustomer is false, clears mustScCustomer while the customer value remains.
        if (!currScanItem.mustScCustomer && !currScanItem.scanValueCustomer.equals("")) {
            countit = false;
            currScanItem.errorFound = true;
        }

        if (!currScanItem.mustScSerienr && !currScanItem.scanValueSerienr.equals("")) {
            countit = false;
            currScanItem.errorFound = true;
        }

        if ((!currScanItem.mustScLabelnr) && (!currScanItem.scanValueLabelnr.equals(""))) {
            countit = false;
            currScanItem.errorFound = true;
        }

        return countit;
    }


    /**
     * Inputs of the latest onNewBarcodeScanned call. They are kept in fields so ScanCompleted and
     * the continueScanning methods can read them without parameters.
     */
    String matchVareAtScanne;
    boolean matchScanvare;
    String currentBarcode;
    boolean conisManualEntered;
    boolean conhardwarescanner;

    /**
     * Entry point for every scan. It starts a fresh ScanItem unless an item is in progress, then
     * runs ScanCompleted. A finished item is counted after the uniqueness check, or leads to the
     * delete dialog, or its error is reported and the item discarded. An incomplete item without
     * an error is kept for the next scan, with the progress tone.
     */
    public void onNewBarcodeScanned(String barcode, boolean isManualEntered, boolean _hardwarescanner, String matchVareAtScanne, boolean matchScanVare) {
        conisManualEntered = isManualEntered;
        conhardwarescanner = _hardwarescanner;

        currentBarcode = barcode;
        matchScanvare = matchScanVare;
        this.matchVareAtScanne = matchVareAtScanne;

        if (!firstBarcodeScanned1) {
            currScanItem = new ScanItem();
            currScanItem.mustScCustomer = false;
            currScanItem.mustScLabelnr = false;
            currScanItem.mustScSerienr = false;
            currScanItem.errorFound = false;

            currScanItem.scanValueCustomer = "";
            currScanItem.scanValueLabelnr = "";
            currScanItem.scanValueSerienr = "";
            currScanItem.error = "";
            scannedVare = "";
        }

        // A unique item is counted and confirmed with continueScanning2's two-tone sequence.
        // Duplicates go through continueScanning, which sounds the error tone because
        // UpdateZeroControlItem's checks set the error.
        if (ScanCompleted()) {
            if (unikScanning()) {
                UpdateZeroControlItem();
                continueScanning2();
            } else {
                // With useDeleteIfScanned, a duplicate on this same registration opens the delete
                // dialog without ending the item, so scannedVare and the scan values remain for
                // RemoveAfterComfirm. A duplicate on another registration goes to
                // UpdateZeroControlItem, which only sets the error that continueScanning reports.
                if (useDeleteIfScanned) {

                    ZeroControlMSRegDTO dto = zeroControllDatasourceAndUI.getZeroControlReg(scannedVare);
                    if (dto != null) {
                        if (!CheckUnikSerienr(dto, false)) {
                            if (CheckSerienrInMS(dto)) {
                                zeroControllDatasourceAndUI.showDeleteDialog();
                            } else {
                                UpdateZeroControlItem();
                                continueScanning();
                            }
                        } else {
                            // Reached when the serial is unique, so the duplicate is the label.
                            if (CheckLabelnrInMS(dto)) {
                                zeroControllDatasourceAndUI.showDeleteDialog();
                            } else {
                                UpdateZeroControlItem();
                                continueScanning();
                            }
                        }
                    } else {
                        continueScanning();
                    }
                } else {
                    UpdateZeroControlItem();
                    continueScanning();
                }
            }
        } else {
            // An error discards every part scanned for the item and clears firstBarcodeScanned1,
            // so the next scan starts a new item.
            if (currScanItem.errorFound) {
                toneGenerator.startTone(25);
                zeroControllDatasourceAndUI.showBarcodeToast(currScanItem.error, true);

                currScanItem.mustScCustomer = false;
                currScanItem.mustScLabelnr = false;
                currScanItem.mustScSerienr = false;
                currScanItem.errorFound = false;

                currScanItem.scanValueCustomer = "";
                currScanItem.scanValueLabelnr = "";
                currScanItem.scanValueSerienr = "";
                currScanItem.error = "";

                firstBarcodeScanned1 = false;
                scannedVare = "";
            } else {
                firstBarcodeScanned1 = true;
                toneGenerator.startTone(24);
            }


            // The camera scanner is restarted only when the value was neither typed in nor read by
            // a hardware scanner.
            if (!isManualEntered && !_hardwarescanner) {
                zeroControllDatasourceAndUI.startScanning();
            }
        }
    }


    /**
     * True only when a registration exists for the matched product and neither its serial nor its
     * label is stored yet. The checks run without setting an error message.
     */
    public boolean unikScanning() {
        ZeroControlMSRegDTO dto = zeroControllDatasourceAndUI.getZeroControlReg(scannedVare);
        if (dto != null) {
            if (CheckUnikSerienr(dto, false)) {
                if (CheckUnikLabelnr(dto, false)) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when both the current serial and the current label are already stored on the
     * matched product's own registration. Empty values count as not stored.
     */
    public boolean unikScanningInMS() {
        ZeroControlMSRegDTO dto = zeroControllDatasourceAndUI.getZeroControlReg(scannedVare);
        if (dto != null) {

            if (CheckSerienrInMS(dto)) {
                if (CheckLabelnrInMS(dto)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Sounds the error tone for callers outside the class; any failure to play is ignored.
     */
    public void External_MakeErrorBeep() {
        try {
            toneGenerator.startTone(25);
        } catch (Exception ex) {
        }
    }

    /**
     * Plays two tones separated by delay milliseconds. Thread.sleep blocks the calling thread for
     * that pause, and an interruption only cuts it short.
     */
    public void startMyTones(int toneFirst, int firstdur, int toneSecond, int seconddur, int delay) {

        toneGenerator.startTone(toneFirst, firstdur);
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
        }
        toneGenerator.startTone(toneSecond, seconddur);
    }

    /**
     * Ends the item with the confirmation tone, or with the error tone and toast. It then clears
     * firstBarcodeScanned1 and scannedVare, so the next scan starts a new item. The ScanItem
     * values are not cleared here; onNewBarcodeScanned replaces the object on the next scan.
     */
    public void continueScanning() {

        if (currScanItem.errorFound) {
            toneGenerator.startTone(25);
            zeroControllDatasourceAndUI.showBarcodeToast(currScanItem.error, true);
        } else {
            toneGenerator.startTone(24);
        }


        firstBarcodeScanned1 = false;
        scannedVare = "";

        if (!conisManualEntered && !conhardwarescanner) {
            zeroControllDatasourceAndUI.startScanning();
        }
    }

    /**
     * Same as continueScanning, except that a counted item is confirmed with a two-tone sequence:
     * 70 ms each, 200 ms apart. That pause blocks the caller.
     */
    public void continueScanning2() {

        if (currScanItem.errorFound) {
            toneGenerator.startTone(25);
            zeroControllDatasourceAndUI.showBarcodeToast(currScanItem.error, true);
        } else {
            startMyTones(7, 70, 13, 70, 200);
        }


        firstBarcodeScanned1 = false;
        scannedVare = "";

        if (!conisManualEntered && !conhardwarescanner) {
            zeroControllDatasourceAndUI.startScanning();
        }
    }


    /**
     * False when any current registration already uses this value as its product barcode.
     */
    private boolean isNewBarcode(String scanningContent) {
        for (ZeroControlMSRegDTO zeroControlItem : zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControlMS) {
            if (scanningContent.equals(zeroControlItem.barcode))
                return false;
        }


        return true;
    }

    /**
     * True when every current registration's order line has reached its target. The target comes
     * from Utils.getPrefillNumber and the count from the varescannedShowField content. A missing
     * target gives false, and a target of 5.0 with a count of "3.0" also gives false. With no
     * registrations the result is true.
     */
    public boolean isAllBarcodeScanned() {
        for (ZeroControlMSRegDTO dto0 : zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControlMS) {
            OrderLineDTO orderline = zeroControllDatasourceAndUI.getOrderLine(dto0);


            Double NTT = Utils.getPrefillNumber(orderline, prefillNumberField);
            if (NTT == null)
                return false;


            Double qty_SCANNED = get_AddInfo_Number(orderline, _octivityAdditionalInfo.zeroControlMS.varescannedShowField
            );
            if (qty_SCANNED != null) {

                if (qty_SCANNED < NTT)
                    return false;
            }

        }

        return true;
    }

    /**
     * Adds a confirmed new registration and refreshes its display. If that completes all targets
     * and the user has not chosen to keep going, the completion dialog appears and scanning is not
     * restarted. Otherwise the scanner restarts unless the registration was edited manually.
     */
    public void onAddNewBarcodeConfirm(ZeroControlMSRegDTO item, boolean _speakerEnabled) {

        zeroControllDatasourceAndUI.getOrCreateRegistrationAdditionalInfo().zeroControlMS.add(item);
        zeroControllDatasourceAndUI.updateItemUI(item);

        if (isAllBarcodeScanned() && !isContinueScanning) {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(_speakerEnabled);
            return;
        }

        if (!item.manualEdited)
            zeroControllDatasourceAndUI.startScanning();

    }

    /**
     * Adds one to the registration for barcode, which must exist, and mirrors the new count into
     * the order line. With _speakerEnabled the registration is marked as manually edited and the
     * scanner is not restarted.
     */
    public void onLargerBarcodeConfirm(String barcode, boolean _speakerEnabled) {
        ZeroControlMSRegDTO item = zeroControllDatasourceAndUI.getZeroControlReg(barcode);

        item.number += 1;
        UpdateScannedNumber_Orderline(item, item.number);
        if (_speakerEnabled) {
            item.manualEdited = true;
        }

        zeroControllDatasourceAndUI.updateItemUI(item);

        if (isAllBarcodeScanned() && !isContinueScanning) {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(_speakerEnabled);
            return;
        }


        if (!_speakerEnabled)
            zeroControllDatasourceAndUI.startScanning();
    }

    /**
     * Re-checks completion for an existing registration. It follows the same rules for the
     * completion dialog and the scanner restart as onAddNewBarcodeConfirm.
     */
    public void onContinueScanning(ZeroControlMSRegDTO item, boolean _speakerEnabled) {
        if (isAllBarcodeScanned() && !isContinueScanning) {
            zeroControllDatasourceAndUI.showAllBarcodesScannedDialog(_speakerEnabled);
            return;
        }

        if (!item.manualEdited)
            zeroControllDatasourceAndUI.startScanning();

    }

    /**
     * Records that the user continues past the targets, so later completion checks no longer show
     * the dialog, and restarts the scanner.
     */
    public void onAllBarcodesScannedContinue() {
        isContinueScanning = true;

        zeroControllDatasourceAndUI.startScanning();
    }

    public boolean isContinueScanning() {
        return isContinueScanning;
    }

    /**
     * Lets the screen reset the flag; once it is false, the completion dialog can appear again.
     */
    public void setContinueScanning(boolean isContinueScanning) {
        this.isContinueScanning = isContinueScanning;
    }

}
