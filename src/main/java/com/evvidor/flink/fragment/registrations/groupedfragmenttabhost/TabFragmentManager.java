/*
 * Finds, adds, removes and shows tab fragments, picking the right fragment manager for each. An
 * additional-info id is looked up in the GroupedTabSpecManager. If it belongs to a group, the
 * tab's fragment lives in that group's GroupedTabContainerFragment child manager; otherwise it
 * lives in the calling fragment's own manager. findFragmentByTag records that choice in a
 * TabFragment, and remove and add read it back through whether the container is non-null, so all
 * three agree on where the fragment sits.
 */
package com.evvidor.flink.fragment.registrations.groupedfragmenttabhost;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

public class TabFragmentManager {

    GroupedTabSpecManager _groupedTabSpecManager;

    public TabFragmentManager(GroupedTabSpecManager groupedTabSpecManager) {
        _groupedTabSpecManager = groupedTabSpecManager;
    }

    /**
     * Always returns a new TabFragment, even when nothing is found. For a group spec whose
     * container is missing, both parts are null. For a non-group or unknown id, the container is
     * null and only the fragment may be set.
     */
    public TabFragment findFragmentByTag(Fragment fragment, String tabId, String id) {
        Fragment baseFragment = null;
        GroupedTabContainerFragment containerFragment = null;

        BaseGroupedTabSpec baseGroupedTabSpec = _groupedTabSpecManager.findByAdditionalInfoId(id);
        if (baseGroupedTabSpec != null && baseGroupedTabSpec.isGroup()) {
            // The cast relies on isGroup() being true only for GroupedTabSpec instances.
            GroupedTabContainerFragment groupedTabContainerFragment = findGroupedTabContainerFragmentByTag(fragment, ((GroupedTabSpec)baseGroupedTabSpec).getTag());
            containerFragment = groupedTabContainerFragment;
            if (containerFragment != null) {
                baseFragment = containerFragment.getChildFragmentManager().findFragmentByTag(tabId);
            }
        }
        else {
            baseFragment = fragment.getFragmentManager().findFragmentByTag(tabId);
        }

        return new TabFragment(containerFragment, baseFragment);
    }

    public GroupedTabContainerFragment findGroupedTabContainerFragmentByTag(Fragment fragment, String tag) {
        // Searches the manager that holds the caller's parent fragment, not the caller's own
        // manager, so the caller must have a parent fragment. Whatever is stored under the tag is
        // cast to GroupedTabContainerFragment.
        return (GroupedTabContainerFragment)fragment.getParentFragment().getFragmentManager().findFragmentByTag(tag);
    }

    public void remove(Fragment fragment, TabFragment tabFragment) {
        // A TabFragment with no fragment, as findFragmentByTag returns when the lookup misses,
        // makes this a no-op.
        if (tabFragment.getFragment() == null) {
            return;
        }

        // A non-null container means the fragment was found in, or belongs to, the group's child
        // manager, so it must be removed there.
        if (tabFragment.getContainerFragment() != null) {
            tabFragment.getContainerFragment().getChildFragmentManager().beginTransaction().remove(tabFragment.getFragment()).commit();
        }
        else {
            fragment.getFragmentManager().beginTransaction().remove(tabFragment.getFragment()).commit();
        }
    }

    public void add(Fragment fragment, int contentId, TabFragment tabFragment, String tag) {
        // Uses the same routing as remove, so a fragment added here can later be found and removed
        // through the same container.
        if (tabFragment.getContainerFragment() != null) {
            tabFragment.getContainerFragment().getChildFragmentManager().beginTransaction().add(contentId, tabFragment.getFragment(), tag).commit();
        }
        else {
            fragment.getFragmentManager().beginTransaction().add(contentId, tabFragment.getFragment(), tag).commit();
        }
    }

    public void show(Fragment fragment, DialogFragment dialogFragment, String tag, String containerTag) {
        GroupedTabContainerFragment groupedTabContainerFragment = null;
        // An empty containerTag skips the container lookup, and containerTag must not be null.
        // When the lookup finds nothing, the dialog still appears, through the caller's manager.
        if (!containerTag.equals("")) {
            groupedTabContainerFragment = findGroupedTabContainerFragmentByTag(fragment, containerTag);
        }

        if (groupedTabContainerFragment != null) {
            dialogFragment.show(groupedTabContainerFragment.getChildFragmentManager(), tag);
        }
        else {
            dialogFragment.show(fragment.getFragmentManager(), tag);
        }
    }
}
