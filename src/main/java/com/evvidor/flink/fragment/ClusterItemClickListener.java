/*
 * Handles clicks on clustered StopsFragment map items and returns false for each one, so the click
 * is not consumed and normal marker handling continues.
 */
package com.evvidor.flink.fragment;

import com.google.maps.android.clustering.ClusterManager;

class ClusterItemClickListener implements ClusterManager.OnClusterItemClickListener<StopsFragment.MyItem> {

    final StopsFragment stopsFragment;

    ClusterItemClickListener(StopsFragment stopsFragment) {
        this.stopsFragment = stopsFragment;
    }

    @Override
    public boolean onClusterItemClick(StopsFragment.MyItem item) {
        return false;
    }
}
