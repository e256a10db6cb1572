/*
 * A Gson-mapped per-compartment row of a cleaning result. Each field is read from the JSON key
 * named in its SerializedName annotation, and compartment_no is read as an int.
 */
package com.evvidor.flink.fragment.registrations.cleaning;

import com.google.gson.annotations.SerializedName;

/**
 * TAGS:
 * Rumrengøring
 */
public class CleaningResultEntry {
	@SerializedName("compartment_id")
	public String compartment_id;
	@SerializedName("compartment_no")
	public int compartment_no;
	@SerializedName("compartment_status_code")
	public String compartment_status_code;
	@SerializedName("cleaning_pickitem_keyid")
	public String cleaning_pickitem_keyid;
}
