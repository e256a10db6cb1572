/*
 * Shows one compartment row: its one-based number, the delivery numbers assigned to it, its
 * cleaning type, a cleaned checkbox and an allocated checkbox. The row knows only its zero-based
 * index and the parent CompartmentFragment's tag. It reads display data from the shared
 * RumregistreringUtils instance and finds its CompartmentRegDTO by looking the parent up through
 * the fragment manager. Ticking or unticking the allocated checkbox allocates or releases the
 * compartment in the helper and copies the new state into the DTO, which the parent later saves.
 * For order type "2" the allocated checkbox is read-only.
 */
package com.evvidor.flink.fragment.registrations.compartment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.store.CompartmentRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.utils.RumregistreringUtils;

import java.util.ArrayList;

public class CompartmentItemFragment extends BaseRegistrationFragment {
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String COMPARTMENTITEM_ORDERTYPE = "COMPARTMENTITEM_ORDERTYPE";
    private AQuery aq;
    private int index;
    static long orders_row_id = 0;
    /**
     * Static, so every row shares the order type last read in onCreate; the parent passes the same
     * value to all its rows.
     */
    static String _orderType;

    /**
     * Stores the parent's tag rather than the parent itself; getCompartmentReg uses it to find the
     * parent again.
     */
    public static CompartmentItemFragment newInstance(CompartmentFragment target, int index, String ordertype) {
        CompartmentItemFragment compartmentItemFragment = new CompartmentItemFragment ();
        Bundle bundle = new Bundle();
        bundle.putString(TARGET_FRAGMENT_TAG_ARG, target.getTag());
        bundle.putInt(INDEX_ARG, index);
        bundle.putString(COMPARTMENTITEM_ORDERTYPE, ordertype);
        compartmentItemFragment.setArguments(bundle);
        return compartmentItemFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt(INDEX_ARG);
        _orderType = getArguments().getString(COMPARTMENTITEM_ORDERTYPE);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void Update_Rumno (){
        aq.id(R.id.compartmentItemRumnummer).text(String.valueOf(index + 1));
    }

    /**
     * Delivery numbers are joined with newlines and empty ones are skipped, so "12", "" and "15"
     * give "12\n15"; an empty list leaves the field blank.
     */
    void Update_Leveringer (){

        Context context = getContext();
        RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(context);

        // update leveringer
        String compartment_id = rumregistreringUtils.get_Compartment__compartment_id();
        ArrayList<RumregistreringUtils.levering> levering_org = rumregistreringUtils.get_OrgTildelteLeveringer (compartment_id,index + 1);

        String levering = "";
        String levering_no = "";
        boolean empty = levering_org.isEmpty();
        if (!empty) {
            for (int i = 0; i < levering_org.size(); i++) {

                levering_no = rumregistreringUtils.get__Levering_no(levering_org.get(i));

                if (!levering_no.isEmpty()) {

                    if (!levering.isEmpty()) {
                        levering = levering + "\n";
                    }
                    levering = levering + levering_no;
                }
            }
        }

        aq.id(R.id.compartmentItemLevering).text(levering);

        // update cleaning type
        long Container_Id = rumregistreringUtils.get_Container__id();
        String cleaning_type_code = rumregistreringUtils.get_Compartment__cleaning_type_code (Container_Id, compartment_id, index + 1);
        aq.id(R.id.compartmentItemType).text(cleaning_type_code);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_compartment_item, container, false);
        aq = new AQuery(getActivity(), view);

        // aq must be set first, since both update methods write into the new view.
        Update_Rumno();
        Update_Leveringer ();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if (!"2".equals(_orderType)) {
            // AQuery calls the handler by its method name, so onClickTildelt must keep this name
            // and its public View-parameter signature.
            aq.id(R.id.compartmentItemTildelt).clicked(this, "onClickTildelt");
        }
        updateUI();
    }

    /**
     * The checkbox has already changed when this runs. A tick the helper does not allow is undone
     * by unticking, and a refused untick by ticking again. Only allowed changes are applied in the
     * helper and copied into the DTO.
     */
    public void onClickTildelt( View view){
        Context context = getContext();
        RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(context);
        rumregistreringUtils.init_AktuelLeveringTildelt (context);

        String retStr = aq.id(R.id.compartmentItemRumnummer).getText().toString();
        int RumNo = index + 1;
        boolean tildelt = aq.id(R.id.compartmentItemTildelt).isChecked();

        if (tildelt) {
            if (rumregistreringUtils.Tildeling_kan_foretages(RumNo)) {
                rumregistreringUtils.Tildeling(RumNo);
                getCompartmentReg().shipment_tildelt = true;
            }else {
                aq.id(R.id.compartmentItemTildelt).checked(false);
            }
        }else  {
            if (rumregistreringUtils.Frigivelse_kan_foretages(RumNo)) {
                rumregistreringUtils.Frigivelse(RumNo);
                getCompartmentReg().shipment_tildelt = false;
            }else {
                aq.id(R.id.compartmentItemTildelt).checked(true);
            }
        }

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

    /**
     * Goes through the fragment manager on each call, so the DTO comes from whichever parent is
     * registered under the stored tag at that moment.
     */
    private CompartmentRegDTO getCompartmentReg(){
        return ((CompartmentFragment) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG))).getCompartmentReg(index);
    }

    /**
     * Both checkboxes are first set from the helper's state. The allocated checkbox is then
     * enabled only if the opposite change is allowed: a ticked row stays editable only while
     * release is allowed, and an unticked row only while allocation is allowed.
     */
    public void updateUI (){
        Context context = getContext();
        RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(context);
        rumregistreringUtils.init_AktuelLeveringTildelt (context);
        String compartment_id = rumregistreringUtils.get_Compartment__compartment_id();
        String retStr = aq.id(R.id.compartmentItemRumnummer).getText().toString();
        int RumNo = index + 1;

        if (rumregistreringUtils.get_RumRengjort(compartment_id,RumNo)){
            aq.id(R.id.compartmentItemRengjort).checked(true);
        } else {
            aq.id(R.id.compartmentItemRengjort).checked(false);
        }

        if (rumregistreringUtils.get_AktuelLeveringTildelt(RumNo)){
            aq.id(R.id.compartmentItemTildelt).checked(true);
        } else  {
            aq.id(R.id.compartmentItemTildelt).checked(false);
        }

        // Order type "2" leaves the checkbox disabled, matching onActivityCreated, which attaches
        // no click handler in that case.
        if ("2".equals(_orderType)) {
            aq.id(R.id.compartmentItemTildelt).enabled(false);
            return;

        }

        if (aq.id(R.id.compartmentItemTildelt).isChecked()) {
            if (rumregistreringUtils.Frigivelse_kan_foretages(RumNo))
                aq.id(R.id.compartmentItemTildelt).enabled(true);
            else
                aq.id(R.id.compartmentItemTildelt).enabled(false);

        }else  {
            if (rumregistreringUtils.Tildeling_kan_foretages(RumNo))
                aq.id(R.id.compartmentItemTildelt).enabled(true);
            else
                aq.id(R.id.compartmentItemTildelt).enabled(false);

        }
    }
}
