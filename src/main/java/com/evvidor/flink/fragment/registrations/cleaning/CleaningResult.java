/*
 * A Gson-mapped cleaning result holding a registration serial number, a vehicle description and
 * the per-compartment entries read from the AssembleCleaning key.
 */
package com.evvidor.flink.fragment.registrations.cleaning;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TAGS:
 * Rumrengøring
 */
public class CleaningResult {
	@SerializedName("registration_serial_no")
	public long registration_serial_no;
	@SerializedName("LIA_vehicle_description")
	public String lia_vehicle_description;
	@SerializedName("AssembleCleaning")
	public List<CleaningResultEntry> content;
}
