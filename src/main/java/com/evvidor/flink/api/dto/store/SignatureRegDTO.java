/*
 * Signature options stored as booleans under keys not_present, precaution, qrcode and
 * valid_position; the first three start false explicitly.
 */
package com.evvidor.flink.api.dto.store;

import com.google.gson.annotations.SerializedName;

public class SignatureRegDTO {

	@SerializedName("not_present")
	public boolean signature_not_present = false;

	@SerializedName("precaution")
	public boolean signature_precaution = false;

	@SerializedName("qrcode")
	public boolean signature_qrcode = false;

	@SerializedName("valid_position")
	public boolean validPosition;
}
