package com.radaee.reader;

import android.content.Context;
import android.view.SurfaceView;

import com.radaee.pdf.Document;

/**
 * Stand-in for the Radaee PDF SDK's surface view (not served), not a renderer: an empty surface
 * that holds the document it is given.
 */
public class PDFSurfaceView extends SurfaceView {

	private Document m_doc;

	public PDFSurfaceView(Context context) {
		super(context);
	}

	public void PDFOpen(Document doc) {
		m_doc = doc;
	}

	public void PDFClose() {
		m_doc = null;
	}
}
