/*
 * Shows one scanned barcode as a row, reading its data from a parent ScanBarcodesFragment that it
 * finds again by tag through the fragment manager, together with a list index. newInstance stores
 * the index and the parent tag in the arguments and copies the parent's removal flags into static
 * fields. onCreateView inflates the row and adds a long-press delete when that is enabled.
 * onActivityCreated reads the index and fills the barcode text. A confirmed delete asks the parent
 * to remove this item's registration. updateUI uses the AQuery set in onCreateView, so it must not
 * run before the view exists.
 */
package com.evvidor.flink.fragment.registrations.barcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ScanBarcodeRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.translations.RegistrationTranslations;

public class ScanBarcodeItemFragment extends BaseRegistrationFragment
{
    /**
     * Bound to the inflated row in onCreateView; updateUI and restoreRegistrationData depend on it
     * being set.
     */
    private AQuery aq;

    /**
     * Position in the parent's barcode list; stays 0 until onActivityCreated reads it, so any
     * lookup before then reaches the first entry.
     */
    private int index;
    private static final String INDEX_ARG = "INDEX_ARG";
    /**
     * Key for the parent's tag, so the parent is found through the fragment manager on each use
     * instead of being held as a reference.
     */
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

    /**
     * The index and parent tag go into the arguments bundle, which Android keeps when it recreates
     * the fragment.
     */
    public static ScanBarcodeItemFragment newInstance(ScanBarcodesFragment targetFragment, int index)
    {
        ScanBarcodeItemFragment fragment = new ScanBarcodeItemFragment();

        Bundle args = new Bundle();
        args.putInt(INDEX_ARG, index);
        String tag = targetFragment.getTag();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        fragment.setArguments(args);

        // These fields are static, so each call overwrites them for every item fragment, not only
        // for the one being created.
        fri_allow_remove_barcode = targetFragment.fr_allow_remove_barcode;
        fri_remove_barcode_longclick = targetFragment.fr_remove_barcode_longclick;

        return fragment;
    }

    @Override protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo()
    {
        return super.getOrCreateCOLRegistrationAdditionalInfo();
    }

    private void updateRegistrationAdditionalInfoForChangedOrderLine(ChangeOrderLinesRegDTO changedOrderLine)
    {
    }

    @Override public void saveRegistrationData()
    {
    }

    @Override public void restoreRegistrationData()
    {
        // populate all fields based on registration data from memory
        updateUI();
    }


    @Override public void cancelRegistrationData()
    {
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public void showDeleteDialog()
    {
        // The barcode is read once, before the dialog opens, and is added to the end of the
        // confirmation message.
        final String barcode = getScanBarcodeReg().barcode;
        android.app.AlertDialog.Builder confirmDialog = new android.app.AlertDialog.Builder(getActivity());
        confirmDialog.setTitle(RegistrationTranslations.confirmDeleteTranslations.header());
        confirmDialog.setMessage(RegistrationTranslations.confirmDeleteTranslations.body() + " " + barcode);
        confirmDialog.setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
                // Resolves the parent by tag when OK is clicked and passes it this item's
                // registration, looked up again by index.
                Bundle b = getArguments();
                String tagAdd = b.getString(TARGET_FRAGMENT_TAG_ARG);

                ((ScanBarcodesFragment) getFragmentManager().findFragmentByTag(tagAdd)).removeItem_BarcodeList(getScanBarcodeReg());
             }
         });
        confirmDialog.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        // The window is resized after show(); any exception while sizing is swallowed and the
        // dialog keeps its default size.
        AlertDialog alertDialog = confirmDialog.show();
        try {
            // Size the dialog to 95% of the shorter screen side
            final DisplayMetrics dMetrics = new DisplayMetrics();
            alertDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
            // For example, 1080x1920 gives min 1080 and w 1026; a min of 40 gives w 38, which
            // falls below 50 and becomes WRAP_CONTENT.
            final int min = dMetrics.heightPixels < dMetrics.widthPixels ? dMetrics.heightPixels : dMetrics.widthPixels;
            int w = (int) (min * 0.95f);
            if (w < 50) {
                w = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
            params.width = w;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            alertDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Set from the parent in newInstance; only the long-click flag is read in this class.
     */
    static boolean fri_allow_remove_barcode = false;
    static boolean fri_remove_barcode_longclick = false;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(R.layout.fragment_scan_barcode_item, container, false);

        aq = new AQuery(getActivity(), fragmentView);

        // The long-press delete is added only when the parent enabled long-click removal.
        if (fri_remove_barcode_longclick) {
            LinearLayout it1 = (LinearLayout) fragmentView.findViewById(R.id.it1);

            it1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog();
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }

        return fragmentView;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle b = getArguments();
        // The index is read after the view exists and before the first updateUI, which needs both.
        index = b.getInt(INDEX_ARG);

        updateUI();
    }

    /**
     * Fetches the barcode from the parent on every call, so the row shows the parent's current
     * data for this index.
     */
    public void updateUI()
    {
        String barcodeStr = getScanBarcodeReg().barcode;
        aq.id(R.id.scanBarcodeTextView).text(barcodeStr);
    }

    private void updateBarcodeTextColor(RegistrationAdditionalInfoDTO registrationAdditionalInfo)
    {
        // Manually edited barcodes are shown in red, all others in black.
        if (registrationAdditionalInfo.scanBarcode.manualEdited) {
            aq.id(R.id.scanBarcodeEditText).textColor(Color.RED);
        }
        else {
            aq.id(R.id.scanBarcodeEditText).textColor(Color.BLACK);
        }
    }

    private ScanBarcodeRegDTO getScanBarcodeReg()
    {
        Bundle b = getArguments();
        String tagAdd = b.getString(TARGET_FRAGMENT_TAG_ARG);

        // The cast assumes that the fragment with this tag is a ScanBarcodesFragment.
        return (( (ScanBarcodesFragment) getFragmentManager().findFragmentByTag(tagAdd) ).getScanBarcodeReg(index));

    }
}
