/*
 * Builds a document address from the activity's show-document settings, downloads that document
 * once into a cache folder, and shows it in a PDF reader view that serves as the fragment's whole
 * view. onCreateView picks the field, which is also the cache file name, appends the access token
 * and creates the reader. It then calls openUrl only when the field is non-empty. The background
 * task in openUrl checks that the file stays inside the cache folder, reuses an existing file or
 * downloads a new one, and back on the UI thread opens that file in m_vPDF. A long press toggles
 * full screen through the host activity, and onDestroyView cancels the download, dismisses the
 * progress dialog and closes the reader.
 */
package com.evvidor.flink.fragment.registrations;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowDocumentDTO;
import com.evvidor.flink.settings.FLinkSettings;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.reader.PDFReader;
import com.radaee.view.PDFVPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShowDocumentPreFragment extends BaseRegistrationFragment implements PDFReader.PDFReaderListener {
    /**
     * Created in onCreateView and returned as the view; onPostExecute, RefreshLayout and
     * onDestroyView all assume it is already set.
     */
    private PDFReader m_vPDF =null;
    /**
     * Filled only in onPostExecute, from the cached file, and then handed to the reader.
     */
    private Document m_doc = new Document();
    private ViewGroup m_container;
    private AQuery aq;
    /**
     * Lets the anonymous task pass the fragment to PDFOpen as its listener.
     */
    private ShowDocumentPreFragment m_this;
    /**
     * Kept so onDestroyView can cancel a download that is still running.
     */
    private AsyncTask<Void, byte[], byte[]> m_task;
    private ProgressDialog m_dlg;
    /**
     * Starts true, so the first long press asks the activity for full screen.
     */
    boolean m_bNotFullScreen = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Left", "onCreate()");
    }
    /**
     * For rot 90 the view is rotated and shifted by half the size difference, so its centre stays
     * put. For example h=1000 and w=600 gives translation X 200 and Y -200, and the layout is
     * sized h by w. Any other rot value applies that rotation but resets the offsets and lets the
     * view match its parent. The last two calls make the changed parameters take effect.
     */
    public void RefreshLayout(int h, int w, int rot)
    {
        if (rot==90)
        {
            m_vPDF.setRotation(rot);
            m_vPDF.setTranslationX((h-w)/2);
            m_vPDF.setTranslationY((w-h)/2);
            ViewGroup.LayoutParams p = m_vPDF.getLayoutParams();
            p.height = h;
            p.width  =w;
        }
        else
        {
            m_vPDF.setRotation(rot);
            m_vPDF.setTranslationX((float)(0));
            m_vPDF.setTranslationY((float)(0));
            ViewGroup.LayoutParams p = m_vPDF.getLayoutParams();
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            p.width  =ViewGroup.LayoutParams.MATCH_PARENT;
        }
        m_vPDF.invalidate();
        m_vPDF.requestLayout();
    }


    @Override
    public void OnPDFLongPressed() {

        // Assumes the host is a RegistrationActivity; another host would make this cast throw.
        RegistrationActivity activity =((RegistrationActivity)getActivity());

        // Flips the state first, so the call below matches the new value: true leaves full screen,
        // false enters it.
        m_bNotFullScreen = !m_bNotFullScreen;
        if (m_bNotFullScreen) {
            activity.DoFullScreen(false);
        }
        else
        {
            activity.DoFullScreen(true);
        }
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) interrupts the download thread, and AsyncTask then calls onCancelled
        // instead of onPostExecute, so no document is opened into a torn-down view.
        if (m_task != null)
            m_task.cancel(true);
        if (m_dlg != null)
            m_dlg.dismiss();
        // Any failure while closing, including a reader that was never created, is logged and not
        // rethrown.
        try {
            m_vPDF.PDFClose();
        } catch (Exception e) {
            Log.e("PlugPDF", "PDF Exception", e);
        }
    }

    /**
     * Stay 0 until a document has been opened; after that they hold the container's size at that
     * moment.
     */
    public int OriginalHeight = 0;
    public int OriginalWidth = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
        // Kept so onPostExecute can read the container's size once the document is open.
        m_container = container;

        RegistrationActivity activity =((RegistrationActivity)getActivity());
        OctivityMasterDataDTO octivMasterData= activity.getOctivityMasterDataDTO();

        ShowDocumentDTO show =this.getOctivityAdditionalInfo().showDocument;

        String url = show.url;

        String accessToken =FLinkSettings.getAccessToken(getActivity());    // Need  access token
        String field = "";
        // A null or "GLOBAL" order type (case ignored) uses the configured field as it is;
        // otherwise the activity resolves it through the order's additional info.
        if ((octivMasterData.orderType==null) || octivMasterData.orderType.equalsIgnoreCase ("GLOBAL"))
            field =show.field;
        else
            field = activity.GetOrderAddInfo (show.field);

        // The field is appended without encoding. For example, base "docs/" and field "a.pdf" give
        // "docs/a.pdf?access_token=" followed by the token.
        url = url+ field+ "?access_token=" + accessToken;
        m_this = this;

        // The library's global state is set up before the reader is constructed below.
        Global.Init(getActivity(), 1, "Example Company", "licensee@company.example", "YOUR-LICENSE-KEY");
        Global.debug_mode = false;
        m_vPDF = new PDFReader(getActivity(), null);
        // mkdirs does nothing when the folder already exists, and its result is not checked.
        String thePath = getActivity().getCacheDir() + File.separator + "MyPDF";
        File folder = new File(thePath);
        folder.mkdirs();


        // With an empty field no download starts and the reader stays empty.
        if (field.length()>0) {
            openUrl(url, "", thePath, field);
        }




        return m_vPDF;
    }
    @Override
    public void OnOpenURI(String path) {
    }
    @Override
    public void OnOpen3D(String path) {
    }
    @Override
    public void OnOpenSound(int[] autoplay, String path) {
    }
    @Override
    public void OnOpenMovie(String path) {
    }
    @Override
    public void OnOpenJS(String fun) {
    }
    @Override
    public void OnOpenAttachment(String path) {
    }
    @Override
    public void OnAnnotClicked(PDFVPage page, Page.Annotation annot) {
    }
    @Override
    public void OnSelectEnd(String txt) {
    }
    @Override
    public void OnPageChanged(int pageno) {
    }
    @Override
    public void OnPageModified(int pageno) {
    }
    @Override
    public void OnZoomEnd() {
    }
    @Override
    public void OnZoomStart() {
    }




    /**
     * The dialog is stored in m_dlg so the view teardown can dismiss it if the task is still
     * running.
     */
    public void openUrl(String url, String display, final String thepath, final String filename)
    {
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "Loading...", "Please wait...", true);
        m_dlg = dlg;

        // The byte array is only a success flag: a one-byte array means the file is in the cache,
        // and null means failure. The document bytes are never passed back.
        m_task = new AsyncTask<Void, byte[], byte[]>() {
            // A field rather than a local, so onPostExecute can query the same connection after a
            // failure.
            private HttpURLConnection connection = null;
            private boolean useFileSystem = false;

            protected void onPreExecute()
            {
                super.onPreExecute();

            }

            protected byte[] doInBackground(Void... params)
            {
                byte[] result = null;

                try {
                    // pdf file cache in file system
                    File file = new File(thepath, filename);
                    // Rejects names that resolve outside the cache folder. For example, "../x.pdf"
                    // canonicalises to a sibling of the folder, fails the prefix test and returns
                    // null.
                    String basePath = new File(thepath).getCanonicalPath();
                    if (!file.getCanonicalPath().startsWith(basePath + File.separator))
                    {
                        return null;
                    }
                    // A cached copy is reused without any network access, so a changed server file
                    // is not fetched again.
                    if (file.exists())
                    {
                        byte[] buf = new byte[1];
                        return buf;
                    }

                    try {
                        // URL open

                        connection = (HttpURLConnection)new URL(url).openConnection();
                        connection.setDoInput(true);
                        connection.setConnectTimeout(10000); // timeout 10 seconds
                        connection.connect();

                        // check responseCode
                        if (connection.getResponseCode() != 200)
                        {
                            // response code error.
                            return null;
                        }
                        InputStream is = connection.getInputStream();
                        // getContentLength reports -1 when the server sends no length.
                        Log.d("PlugPDF", "[DEBUG] download pdf file URL. (File length: " + connection.getContentLength() + ")");

                        try {
                            // open output stream
                            OutputStream os = new FileOutputStream (file);
                            try {
                                try {
                                    // downloading
                                    byte[] buf = new byte[4096];
                                    int readCount = 0;
                                    // Copies in 4096-byte chunks until read signals end of stream
                                    // with -1.
                                    while ((readCount = is.read(buf)) != -1)
                                    {
                                        os.write (buf, 0, readCount);
                                    }

                                    // Set only after the whole stream was copied; if writing
                                    // fails, result stays null and the partial file is deleted.
                                    result = new byte[1];
                                    os.flush();
                                } finally {
                                    // Closing in finally releases the file even when a write
                                    // fails; the catch below then removes the partial file.
                                    os.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                result = null;
                                file.delete();
                            }
                        } finally {
                            // The input stream is closed whether or not the copy succeeded.
                            is.close();
                        }
                    }
                    catch (Exception e)
                    {
                        // Exception occurred
                        Log.e ("PlugPDF", "[ERROR] URL open failed because, " + e.getLocalizedMessage());
                    }
                    finally
                    {
                        // Disconnects on every path, including non-200 responses and errors.
                        if (connection != null)
                            connection.disconnect();
                    }
                }
                catch (Exception e)
                {
                    // failures while disconnecting are ignored
                }
                // Stays null for a rejected path, a non-200 status or any download failure.
                return result;
            }

            protected void onCancelled()
            {
                super.onCancelled();
            }

            // Runs on the UI thread. On failure it only reads the response code and message into
            // locals, so the user sees just the dialog closing. On success it opens the cached
            // file with an empty password.
            protected void onPostExecute(byte[] result)
            {
                super.onPostExecute(result);
                try
                {
                    // open failed...
                    if (result == null)
                    {
                        try {
                            int responseCode = connection.getResponseCode();
                            String responseMessage = connection.getResponseMessage();
                        } catch (IOException e) {
                            Log.e ("PlugPDF", "[ERROR] ReaderView.openUrl ", e);
                        }
                    }
                    else
                    {
                        // cache-file open
                        m_doc.Open(thepath + File.separator + filename, "");
                        // Set just before PDFOpen, which is the call that follows.
                        Global.def_view = 3;
                        m_vPDF.PDFOpen(m_doc, false, m_this);
                        // The container's size is read after opening, when the view is already
                        // laid out.
                        OriginalWidth = m_container.getWidth();
                        OriginalHeight = m_container.getHeight();
                    }
                }
                catch (Exception e)
                {
                }

                // Reached on every path, because the exceptions above are swallowed.
                dlg.cancel();
            }

            // Reads the whole stream into memory in 1024-byte chunks and returns it as one array.
            public byte[] readBytes (InputStream is) throws IOException
            {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                byte[] buf = new byte[1024];
                int readCount = 0;
                while ((readCount = is.read(buf)) != -1)
                {
                    bos.write (buf, 0, readCount);
                }

                return bos.toByteArray();
            }
        }.execute();
    }


    /**
     * This screen only displays a document, so there is nothing to save, restore or cancel.
     */
    @Override
    public void saveRegistrationData() {

    }

    @Override
    public void restoreRegistrationData() {

    }

    @Override
    public void cancelRegistrationData() {

    }
}
