package com.radaee.pdf;

import com.radaee.util.PDFAssetStream;

/**
 * Stand-in for the Radaee PDF SDK's document (not served), not a renderer: Open and OpenStream
 * return an error code while the licence is not active (always, see Global), and there is no
 * reader behind them to open a document otherwise.
 */
public class Document {

	/** Error code: licence not activated. */
	private static final int ERR_NOT_ACTIVE = -10;
	/** Error code: the document could not be opened. */
	private static final int ERR_OPEN = -1;

	public int Open(String path, String password) {
		return Global.isActive() ? ERR_OPEN : ERR_NOT_ACTIVE;
	}

	public int OpenStream(PDFAssetStream stream, String password) {
		return Global.isActive() ? ERR_OPEN : ERR_NOT_ACTIVE;
	}

	public void Close() {
	}
}
