/*
 * Fragment that hosts one grouped tab by stacking one child registration fragment per entry of its
 * tab spec. onAttach reads the tab tag from the arguments and asks the activity, acting as
 * GroupedTabSpecProvider, for the spec. onCreate notes whether the child fragment manager restored
 * children, and onCreateView then inflates the layout and adds the children only once. The
 * registration actions precheckDone, clickDone, save and cancel are forwarded to the children
 * found in the child fragment manager.
 */
package com.evvidor.flink.fragment.registrations.groupedfragmenttabhost;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evvidor.flink.R;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupedTabContainerFragment extends TabBaseRegistrationFragment {

    public static final String TAB_ID = "TAB_ID";
    private BaseGroupedTabSpec _tabSpec;
    private String _tag;
    private boolean _fragmentsAdded;

    public List<BaseRegistrationFragment> getRegistrationFragments() {
        List<BaseRegistrationFragment> tabBaseRegistrationFragments = new ArrayList<>();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Only children that are registration fragments are returned, in the order the child
        // fragment manager lists them.
        for(Fragment fragment : fragments) {
            if(fragment instanceof BaseRegistrationFragment)
                tabBaseRegistrationFragments.add((BaseRegistrationFragment) fragment);
        }
        return tabBaseRegistrationFragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Children restored by the child fragment manager must not be added again.
        _fragmentsAdded = !getChildFragmentManager().getFragments().isEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The scrolled layout is used only when every entry of the spec is scrollable.
        View view = inflater.inflate(_tabSpec.isScrollable() ? R.layout.fragment_reg_registration_container_scrolled : R.layout.fragment_reg_registration_container, container, false);
        // The flag prevents a second set of children when the view is recreated, for example after
        // returning from the back stack, because the children added earlier are still held by the
        // child fragment manager.
        if(!_fragmentsAdded) {
            for(TabSpecOctivityAdditionalInfo tabSpecOctivityAdditionalInfo : _tabSpec.getOctivityAdditionalInfos()) {
                addFragment(tabSpecOctivityAdditionalInfo);
            }
            _fragmentsAdded = true;
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _tag = getArguments().getString(TAB_ID, "");
        // Reset here because Android calls onAttach before onCreate, which then sets the flag from
        // any restored children.
        _fragmentsAdded = false;
        _tabSpec = null;
        try {
            // A host activity that is not a GroupedTabSpecProvider, or whose lookup throws, leaves
            // the spec null.
            _tabSpec = ((GroupedTabSpecProvider) getActivity()).getTabSpec(_tag);
        } catch (Exception e) {
            _tabSpec = null;
        }
    }

    @Override
    public ClickDoneResult precheckDone() {
        for(TabBaseRegistrationFragment fragment : getRegistrationFragments()) {
            // The first child that handles or cancels decides the result, and later children are
            // not asked. When no child handles or cancels, the container reports notHandled.
            switch(fragment.precheckDone()) {
                case handled:
                    return ClickDoneResult.handled;
                case cancelled:
                    return ClickDoneResult.cancelled;
            }
        }
        return ClickDoneResult.notHandled;
    }

    @Override
    public ClickDoneResult clickDone() {
        for(TabBaseRegistrationFragment fragment : getRegistrationFragments()) {
            switch(fragment.clickDone()) {
                case handled:
                    return ClickDoneResult.handled;
                case cancelled:
                    return ClickDoneResult.cancelled;
            }
        }
        return ClickDoneResult.notHandled;
    }

    @Override
    public void cancelRegistrationData() {
        for(TabBaseRegistrationFragment fragment : getRegistrationFragments()) {
            fragment.cancelRegistrationData();
        }
    }

    @Override
    public void saveRegistrationData() {
        for(TabBaseRegistrationFragment fragment : getRegistrationFragments()) {
            fragment.saveRegistrationData();
        }
    }

    @Override
    public void afterClosing() {

    }

    @Override
    public int loadSpecialData() {
        return 0;
    }

    @Override
    public int saveSpecialData() {
        return 0;
    }

    private void addFragment(TabSpecOctivityAdditionalInfo tabSpecOctivityAdditionalInfo) {
        try {
            // Each child is built through its public no-argument constructor and added to
            // R.id.container with the entry id as its tag. Any failure, such as a missing
            // constructor, is swallowed and that entry simply gets no fragment.
            BaseRegistrationFragment fragment = (BaseRegistrationFragment) tabSpecOctivityAdditionalInfo.getRegistrationClass().getConstructor().newInstance();
            fragment.setArguments(tabSpecOctivityAdditionalInfo.getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.container, fragment, tabSpecOctivityAdditionalInfo.getOctivityAdditionalInfoDTO().id).commit();
        } catch (Exception exception) {
        }
    }
}
