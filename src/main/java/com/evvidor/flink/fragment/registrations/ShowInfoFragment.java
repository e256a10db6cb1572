/*
 * Lists the trip's stops and their orders as styled text lines, using the field set of the first
 * additional-info entry that has show-info elements. Padding, typeface and text size are copied
 * from two template views in the inflated layout. Elements are split into stop fields and order
 * fields by substrings of their field names. Each stop's values are formatted once, and every
 * order list of that stop gets its own block. A stop appears only before its first order that has
 * a value in a flagged field, so stops without such orders are left out entirely.
 */
package com.evvidor.flink.fragment.registrations;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ShowInfoElem;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TranslationsDAO;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShowInfoFragment extends BaseRegistrationFragment {
    private AQuery aq;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Not attached here; the fragment framework adds the returned view to the container.
        View rootView = inflater.inflate(R.layout.sh_stops, container, false);
        aq = new AQuery(getActivity(), rootView);


        AddStops(rootView);
        return rootView;
    }

    void AddStops(View rootView) {
        // The two templates are only read for style; every line shown is a new TextView that
        // copies one of them.
        LinearLayout lsh_stops = (LinearLayout)rootView.findViewById(R.id.lsh_stops);
        TextView sample = rootView.findViewById (R.id.stop);
        int sample_padding = sample.getPaddingLeft();
        Typeface tf_sample = sample.getTypeface();
        float tsize_sample = sample.getTextSize();
        sample = rootView.findViewById (R.id.order);
        int sample_order_padding = sample.getPaddingLeft();
        Typeface tf_order_sample = sample.getTypeface();
        float tsize_order_sample = sample.getTextSize();


        // If no entry has show-info, this stays empty, no order can qualify for display and
        // nothing is added.
        List<ShowInfoElem> showInfoElems = new ArrayList<ShowInfoElem>();
        OctivityMasterDataDTO octivMasterData = this.getOctivityMasterData();

        // The first entry with show-info wins; any later ones are ignored.
        for (OctivityAdditionalInfoDTO additionalInfo : octivMasterData.additionalInfoList) {
            if (additionalInfo.showInfo != null) {
                showInfoElems = additionalInfo.showInfo.elements;
                break;
            }
        }
        ArrayList<Stop> stops =StopDAO.getStops(((RegistrationActivity) getActivity()).trip.rowId,getContext(), true, false);
        List<ShowInfoElem> showInfoStopElems = new ArrayList<ShowInfoElem> ();
        List<ShowInfoElem> showInfoOrderElems = new ArrayList<ShowInfoElem> ();

        // Two separate checks, so a field name containing both "STOP" and "ORDER" goes into both
        // lists. The match is case-sensitive.
        for (ShowInfoElem elem : showInfoElems) {
            if (elem.field_name.contains("STOP")) {
                showInfoStopElems.add(elem);
            }
              if (elem.field_name.contains("ORDER")) {
                showInfoOrderElems.add(elem);
            }
        }

        LinearLayout lstops = new LinearLayout (getContext());
        lstops.setOrientation(LinearLayout.VERTICAL);
        // Collects the same text that is put into the views.
        String sh_stops = "";
        for (Stop stop: stops) {
            boolean isFirst = true;
            String stut = "";
            // Joins stop lines with newlines, each as "label: value " with a trailing space. For
            // example, two elements give "A: 1 \nB: 2 ".
            for (ShowInfoElem elem :showInfoStopElems) {
                if (isFirst == false)
                    stut+= "\n";
                isFirst = false;
                // -1L as the order row id asks for a value at stop level.
                String val = Utils.getValue_from_Fieldname(elem.field_name, triprowid, stop.rowId, -1L);
                stut += elem.show_field_name+ ": " + val+ " ";
            }
            // isFirstOrder is reset for each stop, so every stop can get its own header.
            List<OrderListWithOrder> orderListWithOrders = OrderDAO.getOrderLists(stop.rowId, getContext(), true, true);
            boolean isFirstOrder = true;
            for (OrderListWithOrder listWithOrder: orderListWithOrders) {
                String ordstut = "";
                boolean displayOrder = false;
                for (ShowInfoElem elem : showInfoOrderElems) {
                    // Each value goes through the translation spanner and back to plain text, so
                    // markup is turned into text without its styling.
                    String val =  Utils.getValue_from_Fieldname(elem.field_name, triprowid, stop.rowId, listWithOrder.ordersRowId);
                    Spanned st = TranslationsDAO.toSpanned(val);
                    ordstut += elem.show_field_name + ": " + st.toString() + "\n";
                    // Only elements flagged hide_if_no_value can make an order visible. An order
                    // whose fields are all unflagged is never shown. Null or empty values never
                    // count.
                    if (elem.hide_if_no_value && val != null && !val.isEmpty()) {
                        displayOrder = true;
                    }


                }
                if (displayOrder) {
                    // the stop header is added once, before its first shown order
                    if (isFirstOrder == true) {
                        sh_stops += stut;
                        TextView view = new TextView(getContext());
                        view.setTypeface(tf_sample);
                        // getTextSize returns pixels, so the size is set in pixels; the default sp
                        // unit would scale it a second time.
                        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize_sample);
                        view.setPadding(sample_padding, 0, 0, 0);
                        view.setText(stut);
                        lstops.addView(view);
                        isFirstOrder = false;
                    }
                    sh_stops += ordstut;
                    TextView ordview = new TextView (getContext());
                    ordview.setTypeface(tf_order_sample);
                    ordview.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize_order_sample);
                    ordview.setPadding(sample_order_padding, 0, 0, 0);
                    ordview.setText(ordstut);
                    lstops.addView(ordview);
                }
            }

       }
        // All stop and order views are built first and then attached in one step.
        lsh_stops.addView(lstops);

    }


    /**
     * This screen only displays data, so there is nothing to save, restore or cancel.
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
