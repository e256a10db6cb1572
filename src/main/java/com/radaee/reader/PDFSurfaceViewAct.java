/*
 * Opens a PDF stored in the app's assets and shows it full screen in a PDFSurfaceView. A nonzero
 * open result finishes the activity. On destroy, the view, document and stream are released in
 * that order.
 */
package com.radaee.reader;

import android.app.Activity;
import android.os.Bundle;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.util.PDFAssetStream;

public class PDFSurfaceViewAct extends Activity 
{
	private PDFSurfaceView m_vPDF = null;
	private Document 	doc = new Document();
	private PDFAssetStream stream = new PDFAssetStream();
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        Global.Init(this);
        m_vPDF = new PDFSurfaceView(this);
        doc.Close();
		stream.open(this.getAssets(), "test.PDF");
		int err = doc.OpenStream(stream, null);
		// 0 means the document was opened, any other result closes the activity
		switch( err )
		{
		case -10:
			finish();
			break;
		case -3:
			finish();
			break;
		case -2:
			finish();
			break;
		case -1:
			finish();
			break;
		case 0:
			break;
		default:
			finish();
			break;
		}

        m_vPDF.PDFOpen(doc);
        setContentView(m_vPDF);
    }
    public void onDestroy()
    {
        if(m_vPDF != null)
        {
            // The view is closed first, while the document it shows is still open.
            m_vPDF.PDFClose();
            m_vPDF = null;
        }
        if( doc != null )
        {
			doc.Close();
        	doc = null;
        }
        if( stream != null )
        {
			stream.close();
			stream = null;
        }
        Global.RemoveTmp();
		super.onDestroy();
    }	
}
