package com.symbol.emdk.barcode;

/**
 * Stand-in for the Zebra EMDK barcode manager (not served). No scanner device is attached.
 */
public class BarcodeManager {

	public enum DeviceIdentifier {
		DEFAULT
	}

	private BarcodeManager() {
	}

	public Scanner getDevice(DeviceIdentifier id) {
		return null;
	}
}
