/*
 * Tab spec for one entry on its own: it has an empty group id, and its fragment class and
 * arguments come straight from its first entry.
 */
package com.evvidor.flink.fragment.registrations.groupedfragmenttabhost;

import android.os.Bundle;

import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;

public class SingleTabSpec extends BaseGroupedTabSpec {

    public SingleTabSpec(String tag) {
        super(tag, false, "");
    }

    @Override
    public Class<? extends TabBaseRegistrationFragment> getRegistrationClass() {
        return getDefiningAdditionalInfo().getRegistrationClass();
    }

    @Override
    public Bundle getArguments() {
        return getDefiningAdditionalInfo().getArguments();
    }
}
