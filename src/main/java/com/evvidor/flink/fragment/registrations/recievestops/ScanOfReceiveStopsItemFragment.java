/*
 * Shows one scanned registration as a row with its barcode and a receive-all checkbox. The row
 * keeps no entry of its own: its arguments hold a list index and the parent scan fragment's tag.
 * Each lookup finds the parent by that tag and reads the entry at that index, so the row shows
 * whatever currently sits at that position. Ticking the checkbox writes receiveAll straight into
 * that shared entry, and updateUI copies the entry back into the views.
 */
package com.evvidor.flink.fragment.registrations.recievestops;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ScanReceiveStopsRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.translations.RegistrationTranslations;

public class ScanOfReceiveStopsItemFragment extends BaseRegistrationFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String INDEX_ARG = "INDEX_ARG";

    private AQuery aq;
    private int index;

    /**
     * The parent must already be added with a tag, because the row later finds it only through
     * that tag.
     */
    public static ScanOfReceiveStopsItemFragment newInstance(ScanOfReceiveStopsFragment targetFragment, int index) {
        final ScanOfReceiveStopsItemFragment scanOfReceiveStopsItemFragment = new ScanOfReceiveStopsItemFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(INDEX_ARG, index);
        arguments.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        scanOfReceiveStopsItemFragment.setArguments(arguments);

        return scanOfReceiveStopsItemFragment;
    }

    @Override
    public void saveRegistrationData() {

    }

    @Override
    public void restoreRegistrationData() {
        updateUI();
    }

    @Override
    public void cancelRegistrationData() {
        //no cancel
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_receive_stops_item, container, false);
        aq = new AQuery(getActivity(), view);


        // Hide the original label for no further use
        aq.id(R.id.scanORSItemTitleTextView).gone();

        // Make translations and assign event to the checkbox
        aq.id(R.id.scanORSItemCheckBoxTextView).text(RegistrationTranslations.ScanReceiveStopsTranslations.checkBox());
        // AQuery finds the handler by its method name, so clickCheckbox must stay public and keep
        // this exact name.
        aq.id(R.id.scanORSItemCheckBox).clicked(this, "clickCheckbox");

        return view;
    }

    public void clickCheckbox() {
        ScanReceiveStopsRegDTO scanReceiveStopsRegDTO = getScanReceiveStopsReg();
        // The value is stored only in the shared entry; saveRegistrationData does nothing here.
        scanReceiveStopsRegDTO.receiveAll = aq.id(R.id.scanORSItemCheckBox).isChecked();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The index must be read before the first updateUI, since every lookup uses it.
        index = getArguments().getInt(INDEX_ARG);
        updateUI();
    }

    public void updateUI() {
        ScanReceiveStopsRegDTO scanReceiveStopsRegDTO = getScanReceiveStopsReg();

        String extraTitle = scanReceiveStopsRegDTO.barcode;
        aq.id(R.id.scanORSItemExtraTitleTextView).text(extraTitle);

        boolean checked = scanReceiveStopsRegDTO.receiveAll;
        aq.id(R.id.scanORSItemCheckBox).checked(checked);


    }

    private ScanReceiveStopsRegDTO getScanReceiveStopsReg() {
        // The parent is looked up again on each call instead of being held in a field.
        String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
        ScanOfReceiveStopsFragment fragment = (ScanOfReceiveStopsFragment) getFragmentManager().findFragmentByTag(targetFragmentTag);
        ScanReceiveStopsRegDTO scanReceiveStopsRegDTO = fragment.getScanReceiveStopsReg(index);
        return scanReceiveStopsRegDTO;
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        // Uses the base class's COL registration info instead of the default one.
        return super.getOrCreateCOLRegistrationAdditionalInfo();
    }
}
