package com.symbol.emdk.barcode;

/**
 * Stand-in for the Zebra EMDK scanner (not served). No scanner device is attached: the calls that
 * need one fail with ScannerException, and no data or status is ever delivered.
 */
public class Scanner {

	public interface DataListener {
		void onData(ScanDataCollection collection);
	}

	public interface StatusListener {
		void onStatus(StatusData statusData);
	}

	public enum TriggerType {
		HARD
	}

	public TriggerType triggerType;

	private ScannerConfig config = new ScannerConfig();

	private Scanner() {
	}

	public void addDataListener(DataListener listener) {
	}

	public void removeDataListener(DataListener listener) {
	}

	public void addStatusListener(StatusListener listener) {
	}

	public void removeStatusListener(StatusListener listener) {
	}

	public void enable() throws ScannerException {
		throw new ScannerException(ScannerResults.FAILURE);
	}

	public void disable() throws ScannerException {
		throw new ScannerException(ScannerResults.FAILURE);
	}

	public void read() throws ScannerException {
		throw new ScannerException(ScannerResults.FAILURE);
	}

	public void cancelRead() throws ScannerException {
		throw new ScannerException(ScannerResults.FAILURE);
	}

	public boolean isReadPending() {
		return false;
	}

	public ScannerConfig getConfig() throws ScannerException {
		return config;
	}

	public void setConfig(ScannerConfig config) throws ScannerException {
		throw new ScannerException(ScannerResults.FAILURE);
	}
}
