/*
 * Implemented by the host activity so that container fragments can fetch their tab spec by tag.
 */
package com.evvidor.flink.fragment.registrations.groupedfragmenttabhost;

public interface GroupedTabSpecProvider {
    BaseGroupedTabSpec getTabSpec(String tag);
}
