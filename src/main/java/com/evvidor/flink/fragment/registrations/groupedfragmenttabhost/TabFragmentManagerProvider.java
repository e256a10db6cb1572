/*
 * Supplies the shared TabFragmentManager to fragments that need tab lookups.
 */
package com.evvidor.flink.fragment.registrations.groupedfragmenttabhost;

public interface TabFragmentManagerProvider {

    TabFragmentManager getTabFragmentManager();
}
