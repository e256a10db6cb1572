/*
 * One warehouse line: order and order-line ids, barcode, quantity, and added and manual-edit
 * flags; checked is transient and never sent.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class WarehouseRegDTO {

	@SerializedName("order_id")
	public String orderid;

	@SerializedName("barcode")
	public String barcode;

	@SerializedName("number")
	public double number;

	@SerializedName("added")
	public boolean added;

	@SerializedName("manual_edited")
	public boolean manualEdited;

	@SerializedName("orderlineid")
	public String orderlineid;

	/**
	 * Initialized to empty strings, so unlike null fields these two are written even when never
	 * set.
	 */
	@SerializedName("picklist_value")
	public String picklist_value = "";

	@SerializedName("picklist_keyid")
	public String picklist_keyid = "";

	public transient boolean checked;
}
