package com.evvidor.flink.dao;

import android.content.Context;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;

/** Determine if concreted {@link OctivityMasterDataDTO} should be active and will be used by gui. */
public interface OctivitiesDAOSelector {

  /**
   * @param octivity {@link OctivityMasterDataDTO}.
   * @return true if concreted {@link OctivityMasterDataDTO} should be active and will be used by gui
   */
  boolean select(Context ctx, OctivityMasterDataDTO octivity);
}
