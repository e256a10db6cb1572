/*
 * Tab spec for a real group: its tab is always a GroupedTabContainerFragment, which receives only
 * the tab tag under TAB_ID and looks the full spec up again through the activity.
 */
package com.evvidor.flink.fragment.registrations.groupedfragmenttabhost;

import android.os.Bundle;

import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;

public class GroupedTabSpec extends BaseGroupedTabSpec {
    public GroupedTabSpec(String tag, String groupId) {
        super(tag, true, groupId);
    }

    @Override
    public Class<? extends TabBaseRegistrationFragment> getRegistrationClass() {
        return GroupedTabContainerFragment.class;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString(GroupedTabContainerFragment.TAB_ID, getTag());
        return bundle;
    }
}
