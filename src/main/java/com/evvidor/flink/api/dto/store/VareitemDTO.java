/*
 * Describes one goods item by name and number, with boolean switches read from camelCase keys and
 * from/to strings for label and serial number ranges.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class VareitemDTO {

	@SerializedName("name")
	public String name;

	@SerializedName("nr")
	public String nr;

	@SerializedName("scanLabelnrAfh")
	public boolean scanLabelnr_afh;

	@SerializedName("labelFrom")
	public String label_from;

	@SerializedName("labelTo")
	public String label_to;

	@SerializedName("scanSerienrAfh")
	public boolean scanSerienr_afh;

	@SerializedName("serienrFrom")
	public String serienr_from;

	@SerializedName("serienrTo")
	public String serienr_to;

	/**
	 * JSON keys differ from field names; for example, editLevAntal fills editAntal_lev and
	 * hideinIND fills hide_in_afh, so match JSON by the annotation.
	 */
	@SerializedName("editLevAntal")
	public boolean editAntal_lev;

	@SerializedName("editAfhAntal")
	public boolean editAntal_afh;

	@SerializedName("scanSerienrLev")
	public boolean scanSerienr_lev;

	@SerializedName("filterLev")
	public boolean filter_lev;

	@SerializedName("scanCustomer")
	public boolean scanCustomer;

	@SerializedName("scanRemaining")
	public boolean scan_remaining = false;

	@SerializedName("hideinIND")
	public boolean hide_in_afh = false;
}
