package com.radaee.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.view.PDFVPage;

/**
 * Stand-in for the Radaee PDF SDK's reader view (not served), not a renderer: an empty view that
 * holds the document and listener it is given.
 */
public class PDFReader extends View {

	public interface PDFReaderListener {
		void OnOpenURI(String path);

		void OnOpen3D(String path);

		void OnOpenSound(int[] autoplay, String path);

		void OnOpenMovie(String path);

		void OnOpenJS(String fun);

		void OnOpenAttachment(String path);

		void OnAnnotClicked(PDFVPage page, Page.Annotation annot);

		void OnSelectEnd(String txt);

		void OnPageChanged(int pageno);

		void OnPageModified(int pageno);

		void OnZoomEnd();

		void OnZoomStart();

		void OnPDFLongPressed();
	}

	private Document m_doc;
	private PDFReaderListener m_listener;

	public PDFReader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void PDFOpen(Document doc, boolean paging, PDFReaderListener listener) {
		m_doc = doc;
		m_listener = listener;
	}

	public void PDFClose() {
		m_doc = null;
		m_listener = null;
	}
}
