/*
 * Shows a phone number and an SMS text from intent extras, each under an icon, as HTML in a
 * WebView whose base URL is the app's external "Icon" directory, so relative icon names load from
 * there. Below Android N it shows a not-supported text instead.
 */
package com.evvidor.flink.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.evvidor.flink.R;

import java.io.File;

public class ShowAlertDialogActivity extends BaseActivity {
    private static final String TAG = "ShowAlertDialog";
    private AQuery aq = new AQuery(this);
    /**
     * Start as "", but getString returns null for a missing key, and html() then renders that as
     * "null".
     */
    String _tlf="";
    String _sms="";
    String _tlf_icon="";
    String _sms_icon="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_alertdialog);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            _tlf = extras.getString("SHOW_ALERTDIALOG_TLF");
            _sms = extras.getString("SHOW_ALERTDIALOG_SMS");
            _tlf_icon = extras.getString("SHOW_ALERTDIALOG_TLF_ICON");
            _sms_icon = extras.getString("SHOW_ALERTDIALOG_SMS_ICON");
        }

        aq.id(R.id.ok).clicked(this, "clickClose");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCodes();
    }

    /**
     * Returns the directory path plus "/" plus iconname when the directory exists, otherwise just
     * iconname; with "" it yields the directory path ending in "/".
     */
    private String iconpath(Context context, String iconname) {
        File sdCardDir = new File(context.getExternalFilesDir("Icon"), "");
        String pathName = "";
        if(sdCardDir.isDirectory()) {
            pathName = pathName + sdCardDir.getPath() + "/";
        }
        return pathName + iconname;
    }

    private static String html(String s) {
        // String.valueOf turns null into "null" before escaping, so the encoder never gets a null.
        return TextUtils.htmlEncode(String.valueOf(s));
    }

    /**
     * Builds a two-column table: both icons in the first row, the escaped phone and SMS texts
     * under them in the second.
     */
    StringBuilder bodyBuilder() {
        StringBuilder builder = new StringBuilder();
        builder.append("<br>").append("<br>")
                .append("<table style='width: 80%;' cellspacing='0' cellpadding='10' border='0,' align=center>")
                .append("<tbody style='vertical-align: bottom;'>")
                .append("<tr>")
                .append("<th style='width: 40%;'><img  src='"+html(_tlf_icon)+"' width="+75+"' height='"+75+"'</th>")
                .append("<th style='width: 40%;'><img  src='"+html(_sms_icon)+"' width="+75+"' height='"+75+"'</th>")
                .append("</tr>")
                .append("<tr>")
                .append("<td style='text-align: center;'><b><font size='5'>"+html(_tlf)+"</b></td>")
                .append("<td style='text-align: center;'><b><font size='5'>"+html(_sms)+"</b></td>")
                .append("</tr>")
                .append("</tbody>")
                .append("</table>");

        return builder;
    }


    private void updateCodes() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StringBuilder me = bodyBuilder();
            // The trailing "/" from iconpath makes relative icon names resolve inside the icon
            // directory; file access must be enabled for the WebView to load them.
            String iconsPath = "file://" + iconpath(this, "");
            WebView webView = (WebView)aq.id(R.id.added).getView();
            webView.getSettings().setAllowFileAccess(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.loadDataWithBaseURL(iconsPath,me.toString(),"text/html","UTF-8","");
        } else {
            // Fallback for older versions: a plain label and text instead of the HTML view.
            aq.id(R.id.label).text("Tlf/sms:");
            aq.id(R.id.added).text("ikke underst\u00f8ttet");
        }
    }

    public void Close() {
        finish();
    }

    public void clickClose(View v) {
        Close();
    }
}
