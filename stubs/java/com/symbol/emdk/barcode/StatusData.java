package com.symbol.emdk.barcode;

/**
 * Stand-in for the Zebra EMDK scanner status (not served).
 */
public class StatusData {

	public enum ScannerStates {
		IDLE, WAITING, SCANNING, DISABLED, ERROR
	}

	private final ScannerStates state;

	public StatusData(ScannerStates state) {
		this.state = state;
	}

	public ScannerStates getState() {
		return state;
	}
}
