/*
 * Wraps a single string id, read from and written to key id.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class ShowCodesRegDTO {

	@SerializedName("id")
	public String id;
}
