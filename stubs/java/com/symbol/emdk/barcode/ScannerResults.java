package com.symbol.emdk.barcode;

/**
 * Stand-in for the Zebra EMDK scanner result codes (not served).
 */
public enum ScannerResults {
	SUCCESS, FAILURE
}
