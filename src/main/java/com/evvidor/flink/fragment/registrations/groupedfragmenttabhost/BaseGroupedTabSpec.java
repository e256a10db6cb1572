/*
 * Base description of one tab in the registration tab host: a tag, whether it is a group, a group
 * id, and the ordered list of additional-info entries shown in it. Subclasses decide which
 * fragment class and arguments create the tab. The shared methods derive scrolling, icon and
 * lookups from the entry list.
 */
package com.evvidor.flink.fragment.registrations.groupedfragmenttabhost;

import android.os.Bundle;

import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseGroupedTabSpec {
    String _tag;
    private boolean _group;
    private String _groupId;
    private List<TabSpecOctivityAdditionalInfo> _tabSpecOctivityAdditionalInfos;

    public List<TabSpecOctivityAdditionalInfo> getOctivityAdditionalInfos() {
        return _tabSpecOctivityAdditionalInfos;
    }

    abstract public Class<? extends TabBaseRegistrationFragment> getRegistrationClass();
    abstract public Bundle getArguments();

    public String getTag() {
        return _tag;
    }

    public boolean isGroup() {
        return _group;
    }

    public String getGroupId() {
        return _groupId;
    }

    public boolean useGroupedTab() {
        // A group that holds a single entry is not shown as a grouped tab.
        return isGroup() && getOctivityAdditionalInfos().size() > 1;
    }

    public BaseGroupedTabSpec(String tag, boolean group, String groupId) {
        _tag = tag;
        _group = group;
        _groupId = groupId;

        _tabSpecOctivityAdditionalInfos = new ArrayList<>();
    }

    public void add(TabSpecOctivityAdditionalInfo tabSpecOctivityAdditionalInfo) {
        _tabSpecOctivityAdditionalInfos.add(tabSpecOctivityAdditionalInfo);
    }

    public boolean isScrollable() {
        // True only if every entry scrolls; an empty list also gives true.
        for(TabSpecOctivityAdditionalInfo tabSpecOctivityAdditionalInfo : _tabSpecOctivityAdditionalInfos) {
            if(!tabSpecOctivityAdditionalInfo.isScrollable())
                return false;
        }
        return true;
    }

    public TabSpecOctivityAdditionalInfo getDefiningAdditionalInfo() {
        // The first entry added defines the tab, and the icon and a single tab's class and
        // arguments all come from it. This throws when no entry has been added.
        return _tabSpecOctivityAdditionalInfos.get(0);
    }

    public int getIcon() {
        return getDefiningAdditionalInfo().getIcon();
    }

    public TabSpecOctivityAdditionalInfo findByAdditionalInfoId(String id) {
        for(TabSpecOctivityAdditionalInfo tabSpecOctivityAdditionalInfo : _tabSpecOctivityAdditionalInfos) {
            if(tabSpecOctivityAdditionalInfo.getOctivityAdditionalInfoDTO().id.equals(id))
                return tabSpecOctivityAdditionalInfo;
        }
        return null;
    }
}
