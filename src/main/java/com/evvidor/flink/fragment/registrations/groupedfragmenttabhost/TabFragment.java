/*
 * Plain holder that pairs a grouped container fragment with one fragment; both references are set
 * in the constructor and read through the getters.
 */
package com.evvidor.flink.fragment.registrations.groupedfragmenttabhost;

import androidx.fragment.app.Fragment;

public class TabFragment {
    GroupedTabContainerFragment _containerFragment;
    Fragment _fragment;

    public GroupedTabContainerFragment getContainerFragment() {
        return _containerFragment;
    }
    public Fragment getFragment() {
        return _fragment;
    }

    public TabFragment(GroupedTabContainerFragment containerFragment, Fragment fragment) {
        _containerFragment = containerFragment;
        _fragment = fragment;
    }
}
