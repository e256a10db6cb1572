/*
 * Lists order lines whose row text is assembled from weighing fields in each line's content map:
 * the weighing time, number, goods text, and net weight with its unit. Rows may wrap to several
 * lines, so getView turns a fixed row height into a minimum height. The dropdown shows only the
 * single content field named by fieldtoshow.
 */
package com.evvidor.flink.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvidor.flink.api.dto.OrderLineDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VejesedlerAdapter extends ArrayAdapter<OrderLineDTO> {

    /**
     * Content key shown in dropdown rows; the list constructor does not set it, so it stays null
     * there.
     */
    String fieldtoshow;

    public VejesedlerAdapter(Context context, int textViewResourceId, String pFieldtoshow) {
        super(context, textViewResourceId);
        fieldtoshow = pFieldtoshow;

    }

    public VejesedlerAdapter(Context context, int resource, List<OrderLineDTO> driverList) {
        super(context, resource, driverList);
    }

    /**
     * Builds "time, number, text, net unit"; e.g. VejeNr "12", VareTekst "Wheat", Netto "500" with
     * no NettoEnhed gives "<time>, 12, Wheat, 500 kg".
     */
    public String getTheText(int position) {
        String result = "";
        OrderLineDTO ol = getItem(position);
        String VejeDatoString = (ol.content.containsKey("VejeDato")) ? ol.content.get("VejeDato") : "0";
        // VejeDato is read as whole seconds and scaled to milliseconds for Date; a missing value
        // becomes 0, the epoch, and a non-numeric one makes Long.parseLong throw
        // NumberFormatException.
        long l = Long.parseLong(VejeDatoString);
        l = l * 1000;
        Date d = new Date(l);
        // A new formatter is built on every call and uses the device's default time zone.
        SimpleDateFormat SDF = new SimpleDateFormat("dd/MM, HH:mm", Locale.ENGLISH);
        result += SDF.format(d);

        // Missing VejeNr and Netto are left empty; a missing NettoEnhed falls back to "kg".
        String VejeNr = (ol.content.containsKey("VejeNr")) ? ol.content.get("VejeNr") : "";
        result += ", " + VejeNr;

        String VareTekst = (ol.content.containsKey("VareTekst")) ? ol.content.get("VareTekst") : "";
        result += ", " + VareTekst;

        String Netto = (ol.content.containsKey("Netto")) ? ol.content.get("Netto") : "";
        String NettoEnhed = (ol.content.containsKey("NettoEnhed")) ? ol.content.get("NettoEnhed") : "kg";
        result += ", " + Netto + " " + NettoEnhed;
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView view = (TextView) v.findViewById(android.R.id.text1);
        // The combined text can run long, so up to five lines are shown.
        view.setMaxLines(5);
        String myTheText = getTheText(position);
        // If layout height is positive, set to WRAP_CONTENT
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and left alone; once a recycled
        // view has been converted its height is WRAP_CONTENT, so this runs at most once per view.
        if (params.height > 0) {
            // Keep the former fixed height as the minimum height
            int height = params.height;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
            view.setMinHeight(height);
        }
        view.setText(myTheText);
        return view;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        TextView view = (TextView) v.findViewById(android.R.id.text1);
        OrderLineDTO ol = getItem(position);
        // When the key is absent the text stays as the base adapter set it, from the item's
        // toString.
        if (ol.content.containsKey(fieldtoshow)) {
            view.setText(ol.content.get(fieldtoshow));
        }
        return view;
    }


}
