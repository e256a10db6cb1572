package com.symbol.emdk.barcode;

/**
 * Stand-in for the Zebra EMDK scanner exception (not served).
 */
public class ScannerException extends Exception {

	private final ScannerResults result;

	public ScannerException(ScannerResults result) {
		super(result.name());
		this.result = result;
	}

	public ScannerResults getResult() {
		return result;
	}
}
