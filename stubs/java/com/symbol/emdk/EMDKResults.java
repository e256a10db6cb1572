package com.symbol.emdk;

/**
 * Stand-in for the Zebra EMDK call result (not served).
 */
public class EMDKResults {

	public enum STATUS_CODE {
		SUCCESS, FAILURE
	}

	public STATUS_CODE statusCode;

	public EMDKResults(STATUS_CODE statusCode) {
		this.statusCode = statusCode;
	}
}
