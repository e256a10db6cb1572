package com.evvidor.flink.fragment.octivities;

import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;

/**
 * this serves to select which octivities to execute when order is submitted, etc.
 */
public interface OctivitiesSelector {

	/**
	 * Decides, for one octivity and one of its additional info entries, whether that pair is
	 * included.
	 */
	public boolean isSelected(OctivityMasterDataDTO ocMD, OctivityAdditionalInfoDTO ocAI);

}
