/*
 * Shows and edits one row of the parent's transport-form list, chosen by the index and the parent
 * tag kept in its arguments. It holds no copy of the row: every read resolves the parent by tag
 * through the fragment manager and asks it for the DTO at that index. saveRegistrationData writes
 * the two amounts back into that shared DTO. Description and unit name are filled once when the
 * view is created, and the amounts are refreshed again on activity creation and on restore. The
 * parent must be findable under its tag while this fragment lives, since the lookup result is cast
 * and dereferenced.
 */
package com.evvidor.flink.fragment.registrations.transportform;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.store.TransportFormRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;

public class TransportFormRegItemFragment extends BaseRegistrationFragment {

    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";

    public long trips_rowid;
    public long stops_rowid;
    public long orders_rowid;

    private int index;

    private AQuery aq;

    public static TransportFormRegItemFragment newInstance(TransportFormRegFragment fragment, int index) {

        TransportFormRegItemFragment activityFragment = new TransportFormRegItemFragment();

        Bundle args = new Bundle();
        args.putInt(INDEX_ARG, index);
        // Only the parent's tag is stored, so getTransportFormReg resolves the parent anew on each
        // call.
        args.putString(TARGET_FRAGMENT_TAG_ARG, fragment.getTag());

        activityFragment.setArguments(args);
        return activityFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index must be read here, before onCreateView fills the fields through
        // getTransportFormReg.
        this.index = getArguments().getInt(INDEX_ARG);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause puts edits into the shared DTO, so the parent's JSON includes them
        // even without this fragment being asked directly.
        saveRegistrationData();
    }

    public void Update_Description() {
        TransportFormRegDTO item = getTransportFormReg();
        if (item != null) {
            aq.id(R.id.transportformregItemDescription).text(item.description);
        }
    }
    public void Update_UnitName() {
        TransportFormRegDTO item = getTransportFormReg();
        if (item != null) {
            aq.id(R.id.transportformregItemUnitName).text(item.unitName);
        }
    }
    public void Update_Amount1() {
        TransportFormRegDTO item = getTransportFormReg();
        if (item != null) {
            aq.id(R.id.transportformregItemAmount1).text(item.amount1);
        }
    }
    public void Update_Amount2() {
        TransportFormRegDTO item = getTransportFormReg();
        if (item != null) {

            // When hasAmount2 is false, the field is made invisible, which keeps its layout space.
            // saveRegistrationData also skips it then, so hidden text never overwrites amount2.
            if(item.hasAmount2){
                aq.id(R.id.transportformregItemAmount2).visible();
                aq.id(R.id.transportformregItemAmount2).text(item.amount2);
            }else{
                aq.id(R.id.transportformregItemAmount2).invisible();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reg_trapx_transportformregitem, container, false);
        this.aq = new AQuery(this.getActivity(), view);

        Update_Description();
        Update_UnitName();
        Update_Amount1();
        Update_Amount2();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateUI();

    }

    @Override
    public void cancelRegistrationData() {

    }

    @Override
    public void restoreRegistrationData() {
        updateUI();
    }

    // Normalizes the input to a long value, "0" when it can't be parsed
    String validateAsLong(String input) {
        String output = "0";
        try {
            // For example, "0042" becomes "42", while "", "1.5", "abc" or a number outside the
            // long range all become "0".
            Long ll = Long.parseLong(input);
            output = String.valueOf(ll);
        } catch (Exception e) {
            output = String.valueOf(0);
        }
        return output;
    }

    @Override
    public void  saveRegistrationData() {

        TransportFormRegDTO item = getTransportFormReg();

        if (item != null) {
            // Amounts are stored as normalized digit strings, so invalid input is saved as "0".
            item.amount1 = validateAsLong(aq.id(R.id.transportformregItemAmount1).getText().toString());
            if (item.hasAmount2) {
                item.amount2 = validateAsLong(aq.id(R.id.transportformregItemAmount2).getText().toString());
            }
        }

    }

    private TransportFormRegDTO getTransportFormReg() {
        // The parent added its children through its own getFragmentManager(), so the parent and
        // this child are looked up in the same manager.
        TransportFormRegFragment transportFormRegFragment = (TransportFormRegFragment) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));

        return transportFormRegFragment.getTransportFormReg(index);
    }

    public void updateUI() {
        Update_Amount1();
        Update_Amount2();
    }

}
