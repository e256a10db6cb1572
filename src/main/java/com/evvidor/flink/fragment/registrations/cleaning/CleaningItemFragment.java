/*
 * Shows one compartment row inside a cleaning registration: its 1-based number, the deliveries
 * assigned to it, a read-only rengjort state, a user checkbox and a type text. newInstance stores
 * the row index and the tag of the parent CleaningFragment, and getCleaningReg uses that tag to
 * fetch the parent's CleaningRegDTO for this index on every call. The row state therefore lives in
 * the parent's DTO, which is why save and cancel do nothing here. onCreateView fills every field,
 * and onActivityCreated attaches the checkbox handler and refreshes the DTO-backed fields.
 */
package com.evvidor.flink.fragment.registrations.cleaning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.store.CleaningRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.utils.RumregistreringUtils;

import java.util.ArrayList;

/**
 * TAGS:
 * Rumrengøring
 */
public class CleaningItemFragment extends BaseRegistrationFragment {
    /**
     * Argument keys used by newInstance to store the index and parent tag, and read back in
     * onCreate and getCleaningReg.
     */
    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final int REQUEST_CODE_PICKLIST_SINGLE_FROM_CLEANINGFRAGMENT = 5;
    static long orders_row_id = 0;
    private int index;
    private AQuery aq;

    /**
     * Stores the parent's tag rather than a reference, so the parent can be found again through
     * the fragment manager after this fragment is recreated from its arguments.
     */
    public static CleaningItemFragment newInstance(CleaningFragment cleaningFragment, int index) {
        CleaningItemFragment cleaningItemFragment = new CleaningItemFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX_ARG, index);
        args.putString(TARGET_FRAGMENT_TAG_ARG, cleaningFragment.getTag());
        cleaningItemFragment.setArguments(args);
        return cleaningItemFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; index is 0-based and becomes the compartment
        // number by adding 1.
        index = getArguments().getInt(INDEX_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_cleaning_item, container, false);

        aq = new AQuery(getActivity(), view);

        // The rengjort box is disabled, so its state comes only from Update_Rengjort.
        aq.id(R.id.cleaningItemRengjort).enabled(false);

        Update_Rumno();
        // Update_Leveringer must run before Update_Felt, because Update_Felt reads the delivery
        // text this call writes.
        Update_Leveringer();
        Update_Rengjort();
        Update_Felt();
        Update_Type();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // AQuery finds the handler by the method name, so onClickRum must stay public with a View
        // parameter.
        aq.id(R.id.cleaningItemFelt).clicked(this, "onClickRum");

        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void saveRegistrationData() {
    }

    @Override
    public void cancelRegistrationData() {
    }

    @Override
    public void restoreRegistrationData() {
        updateUI();
    }

    private CleaningRegDTO getCleaningReg() {
        // The parent must be registered in the same fragment manager under the stored tag.
        return ((CleaningFragment) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG))).getCleaningReg(index);
    }

    /**
     * Refreshes only the DTO- and store-backed fields; the number and deliveries are set once in
     * onCreateView.
     */
    public void updateUI() {
        Update_Rengjort();
        Update_Felt();
        Update_Type();
    }

    void Update_Rumno() {
        // For example, index 2 shows "3".
        aq.id(R.id.cleaningItemRumnummer).text(String.valueOf(index + 1));
    }

    void Update_Leveringer() {
        RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(getContext());
        ArrayList<RumregistreringUtils.levering> tildelte_leveringer = rumregistreringUtils.get_OrgTildelteLeveringer(rumregistreringUtils.get_Compartment__compartment_id(), index + 1);
        // Joins the non-empty delivery numbers with newlines, so "A", "", "B" gives "A\nB".
        String leveringer = "";
        if (!tildelte_leveringer.isEmpty()) {
            for (int i = 0; i < tildelte_leveringer.size(); i++) {
                String levering_no = rumregistreringUtils.get__Levering_no(tildelte_leveringer.get(i));
                if (!levering_no.isEmpty()) {
                    if (!leveringer.isEmpty())
                        leveringer += "\n";
                    leveringer += levering_no;
                }
            }
        }
        // A row with any delivery hides the checkbox; invisible keeps its layout space.
        if (!leveringer.isEmpty())
            aq.id(R.id.cleaningItemFelt).invisible();
        else
            aq.id(R.id.cleaningItemFelt).visible();
        aq.id(R.id.cleaningItemLevering).text(leveringer);
    }

    void Update_Rengjort() {
        RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(getContext());
        boolean bChecked = rumregistreringUtils.get_RumRengjort(rumregistreringUtils.get_Compartment__compartment_id(), index + 1);
        if (bChecked)
            aq.id(R.id.cleaningItemRengjort).checked(true);
        else
            aq.id(R.id.cleaningItemRengjort).checked(false);
    }

    public void onClickRengjort(View view) {

    }

    void Update_Felt() {
        CleaningRegDTO cleaningReg = getCleaningReg();
        if (cleaningReg != null) {
            // Shown deliveries force rum_checked to false in the shared DTO, not only in the view.
            if (!aq.id(R.id.cleaningItemLevering).getText().toString().isEmpty())
                cleaningReg.rum_checked = false;
            aq.id(R.id.cleaningItemFelt).checked(cleaningReg.rum_checked);
        }
    }

    void Update_Type() {
        CleaningRegDTO cleaningReg = getCleaningReg();
        if (cleaningReg != null)
            aq.id(R.id.cleaningItemType).text(cleaningReg.cleaning_pickitem_keyid);
    }


    public void onClickRum(View view) {
        boolean bChecked = aq.id(R.id.cleaningItemFelt).isChecked();
        // Copies the checkbox state straight into the parent's DTO.
        getCleaningReg().rum_checked = bChecked;
    }
}
