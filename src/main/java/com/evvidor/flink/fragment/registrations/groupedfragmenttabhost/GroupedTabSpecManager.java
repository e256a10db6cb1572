/*
 * Builds the ordered list of tabs from additional-info entries and answers lookups on it. Entries
 * are added one at a time: groupable ones are collected under a shared group spec, and each of the
 * others gets a tab of its own. After the entries are in, convertGroupsWithOneElementsToSingles
 * turns lone groups into single tabs without moving them. The find methods search the current list
 * in order and return null, or an empty tag, when nothing matches.
 */
package com.evvidor.flink.fragment.registrations.groupedfragmenttabhost;

import android.os.Bundle;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupedTabSpecManager {

    private List<BaseGroupedTabSpec> _tabSpecs;

    public int getTabsAdded() {
        return _tabSpecs.size();
    }

    public List<BaseGroupedTabSpec> getRegistrationTabSpecs() {
        return _tabSpecs;
    }

    public GroupedTabSpecManager() {
        _tabSpecs = new ArrayList<>();
    }

    public void addOctivityAdditionalInfo(OctivityAdditionalInfoDTO octivityAdditionalInfoDTO, Class<? extends BaseRegistrationFragment> registrationClass, int icon, Bundle arguments) {
        TabSpecOctivityAdditionalInfo tabSpecOctivityAdditionalInfo = new TabSpecOctivityAdditionalInfo(octivityAdditionalInfoDTO, registrationClass, icon, arguments);

        BaseGroupedTabSpec baseGroupedTabSpec;
        // A group spec is created on the first entry of its group and tagged with that entry's id,
        // so the tab sits where the group first appeared. Example: entries A (group g), B (not
        // groupable) and C (group g) give two tabs, first g tagged A holding A and C, then B.
        if(tabSpecOctivityAdditionalInfo.isGroupable()) {
            baseGroupedTabSpec = findByGroupId(tabSpecOctivityAdditionalInfo.getGroupId());
            if(baseGroupedTabSpec == null) {
                baseGroupedTabSpec = new GroupedTabSpec(octivityAdditionalInfoDTO.id, tabSpecOctivityAdditionalInfo.getGroupId());
                _tabSpecs.add(baseGroupedTabSpec);
            }
        } else {
            baseGroupedTabSpec = new SingleTabSpec(octivityAdditionalInfoDTO.id);
            _tabSpecs.add(baseGroupedTabSpec);
        }
        baseGroupedTabSpec.add(tabSpecOctivityAdditionalInfo);
    }

    public void convertGroupsWithOneElementsToSingles() {
        // The list is rebuilt rather than edited in place, which keeps every tab at its index and
        // the converted single tab under the same tag.
        List<BaseGroupedTabSpec> tmp = _tabSpecs;
        _tabSpecs = new ArrayList<>();
        for(BaseGroupedTabSpec baseGroupedTabSpec : tmp) {
            if(baseGroupedTabSpec.isGroup() && baseGroupedTabSpec.getOctivityAdditionalInfos().size() == 1) {
                BaseGroupedTabSpec singleTabSpec = new SingleTabSpec(baseGroupedTabSpec.getTag());
                singleTabSpec.add(baseGroupedTabSpec.getDefiningAdditionalInfo());
                baseGroupedTabSpec = singleTabSpec;
            }
            _tabSpecs.add(baseGroupedTabSpec);
        }
    }

    public BaseGroupedTabSpec findByGroupId(String groupId) {
        for(BaseGroupedTabSpec baseGroupedTabSpec : _tabSpecs) {
            // Single specs carry an empty group id, so a non-empty id can only match group specs.
            if(groupId.equals(baseGroupedTabSpec.getGroupId()))
                return baseGroupedTabSpec;
        }
        return null;
    }

    public BaseGroupedTabSpec findByTag(String tag) {
        for(BaseGroupedTabSpec baseGroupedTabSpec : _tabSpecs) {
            if(tag.equals(baseGroupedTabSpec.getTag()))
                return baseGroupedTabSpec;
        }
        return null;
    }

    public BaseGroupedTabSpec findByIndex(int index) {
        // Out-of-range indexes, including negatives, give null instead of throwing.
        if(0 <= index && index < _tabSpecs.size())
            return _tabSpecs.get(index);
        return null;
    }

    public BaseGroupedTabSpec findByAdditionalInfoId(String id) {
        for(BaseGroupedTabSpec baseGroupedTabSpec : _tabSpecs) {
            for(TabSpecOctivityAdditionalInfo tabSpecOctivityAdditionalInfo : baseGroupedTabSpec.getOctivityAdditionalInfos()) {
                if(id.equals(tabSpecOctivityAdditionalInfo.getOctivityAdditionalInfoDTO().id))
                    return baseGroupedTabSpec;
            }
        }
        return null;
    }

    public String getTagFromAdditionalInfoId(String id) {
        BaseGroupedTabSpec baseGroupedTabSpec = findByAdditionalInfoId(id);
        return baseGroupedTabSpec == null ? "" : baseGroupedTabSpec.getTag();
    }

    public String getTagFromIndex(int index) {
        BaseGroupedTabSpec baseGroupedTabSpec = findByIndex(index);
        return baseGroupedTabSpec == null ? "" : baseGroupedTabSpec.getTag();
    }

}
