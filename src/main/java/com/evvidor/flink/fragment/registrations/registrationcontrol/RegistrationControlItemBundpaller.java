/*
 * Shows one bundpaller description as HTML for a given index and linje, taking the text from the
 * RegistrationControlItemFragment whose tag newInstance stores in the arguments. onCreateView
 * inflates the layout and builds the AQuery wrapper. onActivityCreated reads index and linje from
 * the arguments and renders, and onResume renders again so the text follows changes made while
 * paused. updateUI looks up the parent item fragment on every call instead of caching it.
 */
package com.evvidor.flink.fragment.registrations.registrationcontrol;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;

public class RegistrationControlItemBundpaller extends Fragment {

    private static final String INDEX_ARG = "INDEX_ARG";
    private static final String LINJE_ARG = "LINJE_ARG";
    private static final String BUNDPALLER_TAG_ARG = "BUNDPALLER_TAG_ARG";

    private AQuery aq;

    private int index;
    private int linje;

    public static RegistrationControlItemBundpaller newInstance(RegistrationControlItemFragment registrationControlItemFragment, int index, int linje) {
        RegistrationControlItemBundpaller retval = new RegistrationControlItemBundpaller();
        Bundle args = new Bundle();
        args.putInt(INDEX_ARG, index);
        args.putInt(LINJE_ARG, linje);
        args.putString(BUNDPALLER_TAG_ARG, registrationControlItemFragment.getTag());
        retval.setArguments(args);
        return retval;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reg_control_item_bundpaller, container, false);
        // aq must exist before updateUI runs, since every render writes through it.
        aq = new AQuery(getActivity(), view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments normally come from newInstance; the guard only skips this first render when
        // they are absent.
        if (getArguments() != null) {
            this.index = getArguments().getInt(INDEX_ARG);
            this.linje = getArguments().getInt(LINJE_ARG);
            updateUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateUI();
    }

    public void updateUI() {
        StringBuilder sb = new StringBuilder();
        // The cast assumes the tagged fragment is a RegistrationControlItemFragment; index and
        // linje are passed straight through to its getBundpallerDescription.
        RegistrationControlItemFragment fragment = (RegistrationControlItemFragment)getFragmentManager().findFragmentByTag(getArguments().getString(BUNDPALLER_TAG_ARG));
        String desc = fragment.getBundpallerDescription(index, linje);
        sb.setLength(0);
        sb.append(desc);
        // Appends the position after the description. For example, index 2 and linje 0 add "index
        // 2 linje0", with no space before the line number.
        sb.append("index " + index + " linje" + linje);

        aq.id(R.id.regItemBundpallerDescriptionTextView).text(Html.fromHtml(sb.toString()));
    }
}
