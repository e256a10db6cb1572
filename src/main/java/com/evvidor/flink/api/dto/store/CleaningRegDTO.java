/*
 * Carries one compartment cleaning check through Gson: a status code, the chosen pick item key and
 * value, and a checked flag.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class CleaningRegDTO {

	@SerializedName("no")
	public int no;

	@SerializedName("index")
	public int index = 0; //index master/slave-enhed

	@SerializedName("status_code")
	public String compartment_status_code;

	@SerializedName("keyid")
	public String cleaning_pickitem_keyid;

	@SerializedName("value")
	public String cleaning_pickitem_value;

	@SerializedName("checked")
	public boolean rum_checked = false;

	/**
	 * It has no annotation and is not transient, so Gson writes it under its own name,
	 * itemupdated.
	 */
	public boolean itemupdated = false;
	public transient String compartment_id;

	public transient Long container_row_id;
}
