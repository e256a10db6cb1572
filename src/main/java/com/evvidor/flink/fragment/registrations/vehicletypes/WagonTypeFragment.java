/*
 * Shows one type row, with its key id, text and checkbox, for a host WagonTypesFragment, using the
 * vehicle type item layout. Index, key, value, selection and the host's tag arrive as fragment
 * arguments and are read in onCreate. Clicking the line flips the checkbox and writes the new
 * state into the host's VehicleTypeRegDTO at the same index, which is found through the host's tag
 * on each click.
 */
package com.evvidor.flink.fragment.registrations.vehicletypes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.store.VehicleTypeRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;

public class WagonTypeFragment extends BaseRegistrationFragment {
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String KEYID_ARG = "KEYID_ARG";
    private static final String VALUE_ARG = "VALUE_ARG";
    private static final String SELECTED_ARG = "SELECTED_ARG";
    private AQuery aq;
    private int index;
    private String keyid;
    private String value;
    private boolean selected;

    public WagonTypeFragment() {
    }

    /**
     * Only the host's tag is stored, not the host itself; the host must already have a tag, or the
     * lookup on click finds nothing.
     */
    public static WagonTypeFragment newInstance(WagonTypesFragment fragment, int index, String keyid, String value, boolean selected) {
        WagonTypeFragment f = new WagonTypeFragment();

        Bundle args = new Bundle();
        args.putInt(INDEX_ARG, index);
        args.putString(KEYID_ARG, keyid);
        args.putString(VALUE_ARG, value);
        args.putBoolean(SELECTED_ARG, selected);
        args.putString(TARGET_FRAGMENT_TAG_ARG, fragment.getTag());
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set, as newInstance does; the default constructor alone leaves them
        // null.
        index = getArguments().getInt(INDEX_ARG);
        keyid = getArguments().getString(KEYID_ARG);
        value = getArguments().getString(VALUE_ARG);
        selected = getArguments().getBoolean(SELECTED_ARG);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_reg_vehicletype_item, container, false);

        aq = new AQuery(getActivity(), v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Make the whole line clickable.
        aq.id(R.id.line).clicked(this, "onClickLine");
        updateUI();
    }

    @Override
    public void restoreRegistrationData() {
        updateUI();
    }

    @Override
    public void saveRegistrationData() {
        // Nothing here at the moment...
    }

    @Override
    public void cancelRegistrationData() {
        // Nothing here at the moment...
    }

    /**
     * Invoked by name through the AQuery click binding, so it must stay public and keep this name
     * and its View parameter.
     */
    public void onClickLine(View v) {
        // The flipped value goes to both the shared row and the checkbox. The selected field keeps
        // its argument value, so a later updateUI shows the state passed at creation.
        boolean checked = aq.id(R.id.benyttes).isChecked();

        VehicleTypeRegDTO vt = getVehicleTypeReg();
        if (vt != null) {
            vt.pickitem_selected = !checked;
        }

        aq.id(R.id.benyttes).checked(!checked);
    }

    private VehicleTypeRegDTO getVehicleTypeReg() {
        // The fragment under the stored tag must be a WagonTypesFragment; a null row from it
        // leaves only the checkbox changed.
        WagonTypesFragment fragment = (WagonTypesFragment) getFragmentManager().findFragmentByTag(getArguments().getString(TARGET_FRAGMENT_TAG_ARG));
        return fragment.getVehicleTypeReg(index);
    }

    public void updateUI() {
        aq.id(R.id.typenum).text(keyid);
        aq.id(R.id.description).text(value);
        aq.id(R.id.benyttes).checked(selected);
    }
}
