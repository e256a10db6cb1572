/*
 * Lists the order lines of the current stop whose "Godkendt" content value is "0" as a
 * multiple-choice list, and records each row's checked state in the registration's additional
 * info. onActivityCreated reads the order and stop row ids from the host activity, sets up the
 * header and the list, and attaches the adapter. Each onResume then calls updateList, which
 * reloads the rows. If nothing is saved yet, updateList seeds one approval entry and one
 * change-order-lines entry per row. Otherwise it restores the check marks from the saved entries.
 * The click listener then keeps both lists in step with the check marks, position by position.
 */
package com.evvidor.flink.fragment.registrations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.adapter.VejesedlerAdapter;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.VejesedlerRegDTO;
import com.evvidor.flink.api.obj.IOrderList;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Vejesedler fragment.
 */
public class VejesedlerFragment extends BaseRegistrationFragment {

    private AQuery aq;
    private VejesedlerAdapter vejesedlerAdapter;
    /**
     * Both row ids stay 0 unless the host is a RegistrationActivity with a non-null order-stop
     * link; stopsrow is the key updateList uses to load orders.
     */
    long row;
    long stopsrow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout container.
        View view = inflater.inflate(R.layout.fragment_reg_vejesedler, container, false);
        this.aq = new AQuery(getActivity(), view);
        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity instanceof RegistrationActivity) {
            IOrderList orderStopLink = ((RegistrationActivity) activity).getOrderStopLink();
            if (orderStopLink != null) {
                row = orderStopLink.getOrdersRowId();
                stopsrow = orderStopLink.getStopsRowId();
            }
        }

        // The same configuration object drives the header, the shown field and the
        // change-order-lines field name.
        OctivityAdditionalInfoDTO additionalInfo = getOctivityAdditionalInfo();
        String onOpenText = "";
        if (additionalInfo.vejesedler != null && additionalInfo.vejesedler.header != null) {
            onOpenText = additionalInfo.vejesedler.header;
        }

        // The header is shown only when the configuration has a header text; otherwise the view is
        // hidden so it takes no space.
        if (additionalInfo.vejesedler != null && additionalInfo.vejesedler.header != null) {
            aq.id(R.id.vejesedlerHeaderTextView).visible();
            // Placeholders in the header are resolved against the trip, stop and order additional
            // info before display.
            aq.id(R.id.vejesedlerHeaderTextView).text(TemplateEngine.translateAndResolve(onOpenText, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else {
            aq.id(R.id.vejesedlerHeaderTextView).gone();
        }

        aq.id(R.id.vejesedlerListView).getListView().setOnItemClickListener(new VejesedlerClickListener());
        // Multiple-choice mode lets each row be checked on its own; the click listener reads these
        // checked positions back.
        aq.id(R.id.vejesedlerListView).getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // Keeps focus on the rows rather than on child views, so taps reach the item click
        // listener.
        aq.id(R.id.vejesedlerListView).getListView().setItemsCanFocus(false);

        String fieldtoshow = "";
        if (additionalInfo.vejesedler != null) {
            fieldtoshow =  additionalInfo.vejesedler.fieldtoshow;
        }
        // The adapter uses the platform multiple-choice row layout; fieldtoshow is an empty string
        // when no vejesedler configuration exists.
        vejesedlerAdapter = new VejesedlerAdapter(getActivity(), android.R.layout.simple_list_item_multiple_choice, fieldtoshow);
        aq.id(R.id.vejesedlerListView).getListView().setAdapter(vejesedlerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so changed order data and saved check states are
        // applied each time the tab comes back.
        updateList();
    }

    /**
     * Rebuilds the adapter rows from the stop's orders, then seeds or restores the approval state
     * held in the registration additional info.
     */
    private void updateList() {
        OctivityAdditionalInfoDTO additionalInfo = getOctivityAdditionalInfo();

        String fieldname = null;
        if (additionalInfo.vejesedler != null) {
            fieldname = additionalInfo.vejesedler.fieldtoshow;
        }

        String fieldname2 = null;
        if (additionalInfo.changeOrderLines != null) {
            fieldname2 = additionalInfo.changeOrderLines.content.get(0).name;
        }

        RegistrationAdditionalInfoDTO regAI = getOrCreateRegistrationAdditionalInfo();

        // Add Orderlines, which might occur in order, existing in a stop, existing in stops of a trip
        List<OrderLineDTO> orderLines = new ArrayList<OrderLineDTO>();
        List<OrderListWithOrder> orderList = OrderDAO.getOrderLists(stopsrow, getActivity(), true, true, true);
        for (OrderListWithOrder order : orderList) {
            orderLines.addAll(order.getOrder().orderLines);
        }

        // Cleared before refilling so that repeated resumes do not duplicate rows.
        this.vejesedlerAdapter.clear();

        // Add Orderlines "Godkendt" = 0
        for (OrderLineDTO orderLine : orderLines) {
            // Only lines whose "Godkendt" value is the string "0" are listed: a line with "1" or
            // without the key is skipped.
            if (orderLine.content.containsKey("Godkendt") && orderLine.content.get("Godkendt") != null) {
                if (orderLine.content.get("Godkendt").equals("0")) {
                    vejesedlerAdapter.add(orderLine);
                }
            }
        }


        // No saved entries yet, so entries are built in adapter order, and index i of both lists
        // then matches row i, which the click listener relies on.
        if (regAI.vejesedler == null || regAI.vejesedler.size() == 0) {
            // VEJESEDLER ikke gemt
            for (int i = 0; i < vejesedlerAdapter.getCount(); i++) {
                // New entries start with godkendt false, so the row starts unchecked to match.
                aq.id(R.id.vejesedlerListView).getListView().setItemChecked(i, false);

                OrderLineDTO orderLine = vejesedlerAdapter.getItem(i);

                // JSON POST REQUESTS
                // VEJESEDLER
                VejesedlerRegDTO vejesedlerReg = new VejesedlerRegDTO();
                vejesedlerReg.vejesedlerId = vejesedlerAdapter.getItem(i).orderLineId;
                vejesedlerReg.godkendt = false;
                vejesedlerReg.vejeTekst = vejesedlerAdapter.getTheText(i);
                regAI.vejesedler.add(vejesedlerReg);

                // CHANGEORDERLINES
                ChangeOrderLinesRegDTO changeOrderLines = new ChangeOrderLinesRegDTO();

                // Each row produces one "update" change entry that carries the line's group, type
                // and id.
                changeOrderLines.function = "update";
                changeOrderLines.group = vejesedlerAdapter.getItem(i).group;
                changeOrderLines.orderLineType = vejesedlerAdapter.getItem(i).orderLineType;
                changeOrderLines.orderLineId = vejesedlerAdapter.getItem(i).orderLineId;

                changeOrderLines.content = new ArrayList<ContentPairRegDTO>();

                // Godkendt is added first, so it sits at content index 0; the restore branch and
                // the click listener write the approval value at that index.
                ContentPairRegDTO changeOrderGodkendt = new ContentPairRegDTO();
                changeOrderGodkendt.key = "Godkendt";
                changeOrderGodkendt.value = "0";
                changeOrderLines.content.add(changeOrderGodkendt);

                ContentPairRegDTO changeOrderVejeNr = new ContentPairRegDTO();
                changeOrderVejeNr.key = "VejeNr";
                // "-" is the fallback when the line has no VejeNr key; a key that is present is
                // copied even if its value is null.
                changeOrderVejeNr.value = "-";
                if (orderLine.content.containsKey("VejeNr")) {
                    changeOrderVejeNr.value = orderLine.content.get("VejeNr");
                }
                changeOrderLines.content.add(changeOrderVejeNr);

                ContentPairRegDTO changeOrderVejeNavn = new ContentPairRegDTO();
                changeOrderVejeNavn.key = "Vejetekst";
                // Vejetekst repeats the text the adapter shows for this row.
                changeOrderVejeNavn.value = vejesedlerReg.vejeTekst;
                changeOrderLines.content.add(changeOrderVejeNavn);

                regAI.changeOrderLines.add(changeOrderLines);
            }
        } else {
            // VEJESEDLER er gemt
            for (int i = 0; i < vejesedlerAdapter.getCount(); i++) {
                // Saved entries are matched to adapter rows by position, and the id check skips a
                // row whose order has shifted. Rows beyond the end of the saved list are skipped.
                if (i < regAI.vejesedler.size() && regAI.vejesedler.get(i).vejesedlerId.equals(vejesedlerAdapter.getItem(i).orderLineId)) {
                    // Restores the check mark from the saved godkendt flag.
                    aq.id(R.id.vejesedlerListView).getListView().setItemChecked(i, regAI.vejesedler.get(i).godkendt);
                    String theVejeTekst = vejesedlerAdapter.getTheText(i);
                    // The saved text is refreshed from the adapter, so it follows the current
                    // order data.
                    regAI.vejesedler.get(i).vejeTekst = theVejeTekst;
                    // The change entry at the same index is assumed to be this row's; its Godkendt
                    // value becomes "1" when approved and "0" otherwise.
                    if (regAI.changeOrderLines != null && regAI.changeOrderLines.size() != 0) {
                        if (regAI.vejesedler.get(i).godkendt) {
                            regAI.changeOrderLines.get(i).content.get(0).value = "1";
                        } else {
                            regAI.changeOrderLines.get(i).content.get(0).value = "0";
                        }
                    }
                }
            }
        }
    }


    /**
     * Keeps the approval state of the registration in sync with the checked list items.
     */
    private class VejesedlerClickListener implements AdapterView.OnItemClickListener  {
        /**
         * Runs after a tap on a row and copies the row's new checked state into both registration
         * lists at the same index.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long rowId) {
            OctivityAdditionalInfoDTO additionalInfo = getOctivityAdditionalInfo();
            String fieldname = null;
            if (additionalInfo.vejesedler != null) {
                fieldname = additionalInfo.vejesedler.fieldtoshow;
            }
            RegistrationAdditionalInfoDTO regAI = getOrCreateRegistrationAdditionalInfo();

            String orderLineId = vejesedlerAdapter.getItem(itemPosition).orderLineId;
            // Rows beyond the end of the saved list have no entry to update.
            if (itemPosition >= regAI.vejesedler.size()) {
                return;
            }

            // In multiple-choice mode the list toggles the check before calling this listener, so
            // this is the state after the tap.
            boolean isChecked = aq.id(R.id.vejesedlerListView).getListView().getCheckedItemPositions().get(itemPosition);
            if (isChecked) {
                // Each list is matched by id on its own, so an entry at this index for a different
                // order line is left unchanged.
                if (regAI.vejesedler.get(itemPosition).vejesedlerId.equals(orderLineId)) {
                    regAI.vejesedler.get(itemPosition).godkendt = true;
                }
                if (regAI.changeOrderLines.get(itemPosition).orderLineId.equals(orderLineId)) {
                    regAI.changeOrderLines.get(itemPosition).content.get(0).value = "1";
                }

            } else {
                if (regAI.vejesedler.get(itemPosition).vejesedlerId.equals(orderLineId)) {
                    regAI.vejesedler.get(itemPosition).godkendt = false;
                }
                if (regAI.changeOrderLines.get(itemPosition).orderLineId.equals(orderLineId)) {
                    regAI.changeOrderLines.get(itemPosition).content.get(0).value = "0";
                }
            }
        }
    }

    /**
     * Makes sure both lists exist, so updateList and the click listener can add to them or index
     * them without null checks.
     */
    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        RegistrationAdditionalInfoDTO regAI = super.getOrCreateRegistrationAdditionalInfo();

        if (regAI.vejesedler == null) {
            OctivityAdditionalInfoDTO additionalInfo = getOctivityAdditionalInfo();
            regAI.vejesedler = new ArrayList<VejesedlerRegDTO>();
        }
        if (regAI.changeOrderLines == null) {
            OctivityAdditionalInfoDTO additionalInfo = getOctivityAdditionalInfo();
            regAI.changeOrderLines = new ArrayList<ChangeOrderLinesRegDTO>();
        }
        return regAI;
    }

    /**
     * All edits are made in place, on the object returned by
     * getOrCreateRegistrationAdditionalInfo, as the list is built and rows are clicked.
     */
    @Override
    public void saveRegistrationData() {
        // nothing to do
    }

    @Override
    public void restoreRegistrationData() {
        // nothing to do
    }

    @Override
    public void cancelRegistrationData() {
        // nothing to do
    }
}
