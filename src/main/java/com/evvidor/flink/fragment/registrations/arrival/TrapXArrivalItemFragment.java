/*
 * Child row for TrapXArrivalFragment that shows one delivery string. newInstance stores the index,
 * the string and the parent's tag in the argument bundle so they survive re-creation. onCreate
 * reads the index and the string back. updateUI writes the string into the item view once the view
 * exists and again on every restore.
 */
package com.evvidor.flink.fragment.registrations.arrival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;

public class TrapXArrivalItemFragment extends BaseRegistrationFragment {

    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String INDEX_REG = "INDEX_REG";

    public static TrapXArrivalItemFragment newInstance(TrapXArrivalFragment fragment, int i, String reg) {
        TrapXArrivalItemFragment frag = new TrapXArrivalItemFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX_ARG, i);
        args.putString(INDEX_REG, reg);
        args.putString(TARGET_FRAGMENT_TAG_ARG, fragment.getTag());
        frag.setArguments(args);
        return frag;
    }

    private AQuery aq;
    private int index;
    private String reg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are set only by newInstance and kept by the framework on re-creation; a
        // fragment made any other way has none, and these reads throw.
        index = getArguments().getInt(INDEX_ARG);
        reg = getArguments().getString(INDEX_REG);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_trapx_arrival_item, container, false);
        aq = new AQuery(getActivity(), view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateUI();
    }

    @Override
    public void restoreRegistrationData() {
        updateUI();
    }

    @Override
    public void saveRegistrationData() {
        // No code.
    }

    @Override
    public void cancelRegistrationData() {
        // No code.
    }

    /**
     * aq is set in onCreateView, so this must not run before the view exists; onActivityCreated
     * calls it only after onCreateView.
     */
    public void updateUI() {
        aq.id(R.id.arrivalItem).text(reg);
    }

}
