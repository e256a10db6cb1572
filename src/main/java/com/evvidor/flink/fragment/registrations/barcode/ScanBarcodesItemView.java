/*
 * Shows one scanned barcode as a row in a list. The constructor inflates the item layout, and
 * updateView links the row to a ScanBarcodesFragment and a ScanBarcodesElement before showing the
 * barcode text. The row does not keep the barcode itself: each read asks the fragment for the
 * registration at the element's index. So updateView must run before updateUI, showDeleteDialog or
 * getActivity, since all three use the fragment and the element. When the fragment turns on
 * long-click removal, a long press opens a confirmation dialog, and its OK button asks the
 * fragment to remove that registration.
 */
package com.evvidor.flink.fragment.registrations.barcode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.store.ScanBarcodeRegDTO;
import com.evvidor.flink.translations.RegistrationTranslations;
import com.evvidor.flink.utils.ScaleDialogUtils;

public class ScanBarcodesItemView extends LinearLayout {
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String INDEX_ARG = "INDEX_ARG";
    private ScanBarcodesElement _element;

    ScanBarcodesFragment _mainRegistrationFragment;
    static boolean fri_allow_remove_barcode;
    /**
     * This field is static, so every item shares it, and each updateView call overwrites it with
     * the fragment's current setting.
     */
    static boolean fri_remove_barcode_longclick;
    private AQuery aq;

    public static ScanBarcodesItemView newInstance(Context context) {
        final ScanBarcodesItemView view = new ScanBarcodesItemView(context);
        return view;
    }

    public ScanBarcodesItemView(Context context) {
        super(context);
        inflate(context, R.layout.fragment_scan_barcode_item, this);
        _element = null;
    }


    public void updateView(ScanBarcodesFragment mainRegistrationFragment, ScanBarcodesElement element) {
        _mainRegistrationFragment = mainRegistrationFragment;
        _element = element;

        // The AQuery is scoped to this view, so id lookups such as scanBarcodeTextView resolve
        // inside this row.
        aq = new AQuery(getActivity(), this);
        fri_remove_barcode_longclick = _mainRegistrationFragment.fr_remove_barcode_longclick;

        if (fri_remove_barcode_longclick) {
            ((LinearLayout) findViewById(R.id.it1)).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showDeleteDialog();
                    // Returning true consumes the long press, so no normal click is delivered
                    // afterwards.
                    return true;
                }
            });
        }
        updateUI();
    }

    public void showDeleteDialog() {
        // The barcode is read once, when the dialog is built, and only appears in the message
        // text.
        final String prodname = this.getScanBarcodeReg().barcode;

        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getActivity());

        dlgAlert.setTitle(RegistrationTranslations.confirmDeleteTranslations.header());
        dlgAlert.setMessage(RegistrationTranslations.confirmDeleteTranslations.body() + " " + prodname);
        dlgAlert.setCancelable(true);
        dlgAlert.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The registration is fetched again when OK is pressed, using the
                        // element's index at that moment.
                        final ScanBarcodeRegDTO scanBarcodeRegDTO = getScanBarcodeReg();
                        _mainRegistrationFragment.removeItem_BarcodeList(scanBarcodeRegDTO);
                    }
                });
        dlgAlert.setNeutralButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dlg = dlgAlert.show();
        // If scaling fails, the error is swallowed and the dialog stays open at its default width.
        try {
            ScaleDialogUtils.ScaleDialogTo95pctWidth(dlg);
        } catch (Exception e) {
            //fine
        }
    }


    public void updateUI() {
        try {
            // If the fragment lookup throws, the message is logged at debug level and the text
            // view keeps its previous value.
            String barcode = this.getScanBarcodeReg().barcode;
            aq.id(R.id.scanBarcodeTextView).text(barcode);
        } catch (Exception e) {
            Log.d("ScanBarcodesItemView", e.getMessage());
        }
    }


    /**
     * The cast needs the fragment's host activity to be a RegistrationActivity; any other host
     * throws ClassCastException.
     */
    private RegistrationActivity getActivity() {
        return (RegistrationActivity) _mainRegistrationFragment.getActivity();
    }

    private ScanBarcodeRegDTO getScanBarcodeReg() {
        return _mainRegistrationFragment.getScanBarcodeReg(_element.getIndex());
    }
}
