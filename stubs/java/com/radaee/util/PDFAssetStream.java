package com.radaee.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Radaee PDF SDK's asset stream (not served): opens and closes an asset file.
 */
public class PDFAssetStream {

	private InputStream m_stream;

	/** False when the asset is missing. */
	public boolean open(AssetManager assets, String name) {
		close();
		try {
			m_stream = assets.open(name);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void close() {
		if (m_stream != null) {
			try {
				m_stream.close();
			} catch (IOException ignored) {
			}
			m_stream = null;
		}
	}
}
