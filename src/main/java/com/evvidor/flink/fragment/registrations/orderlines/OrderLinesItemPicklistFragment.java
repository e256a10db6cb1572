/*
 * Row for a picklist entry, which has no orderLineId. It shows the chosen pickitem's value plus
 * editable number and text. Tapping the value opens PicklistDialogFragment with this row's tag,
 * the picklist id and the current pickitemId. onPickitemSelect stores the chosen id in the entry,
 * updates the label and moves focus to the number field with the keyboard shown. Number and text
 * are saved on pause, as in the plain row.
 */
package com.evvidor.flink.fragment.registrations.orderlines;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.store.OrderLineRegDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.fragment.dialogs.PicklistDialogFragment;
import com.evvidor.flink.utils.Utils;

import java.util.List;

public class OrderLinesItemPicklistFragment extends BaseOrderLinesItemFragment implements PicklistDialogFragment.PickitemCallback
{
    private AQuery aq;

    public static OrderLinesItemPicklistFragment newInstance(OrderLinesFragment targetFragment, int index)
    {
        OrderLinesItemPicklistFragment itemFragment = new OrderLinesItemPicklistFragment();
        itemFragment.setArguments(BaseOrderLinesItemFragment.createArgs(targetFragment, index));
        return itemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_reg_order_lines_item_picklist, container, false);
        aq = new AQuery(getActivity(), v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        final OrderLineRegDTO orderLineReg = getOrderLineReg();

        // display item index and picklist value
        aq.id(R.id.orderLineIndexTextView).text((index + 1) + ".");
        // The value is looked up from PicklistDAO by id. It is null when nothing is chosen yet or
        // the id is not in the picklist.
        aq.id(R.id.picklistTextView).text(getPickitemValueFromId(orderLineReg.pickitemId));
        // AQuery finds the handler by this method name, so onClickPicklistTextView must stay
        // public, keep this name and take a View.
        aq.id(R.id.picklistTextView).clicked(this, "onClickPicklistTextView");

        // display order line reg data
        if (orderLineReg.number != null) {
            aq.id(R.id.numberEditText).text(ApiConstants.DECIMAL_FORMAT.format(orderLineReg.number));
        } else {
            aq.id(R.id.numberEditText).text(null);
        }
        aq.id(R.id.textEditText).text(orderLineReg.text);
    }

    @Override
    public void saveRegistrationData()
    {
        // save order line text and number to registration
        OrderLineRegDTO orderLineReg = getOrderLineReg();
        if (orderLineReg != null) {
            // save main number from UI
            orderLineReg.number = getNumber(aq.id(R.id.numberEditText).getText().toString());

            // save text from UI
            orderLineReg.text = aq.id(R.id.textEditText).getText().toString();
        }
    }

    public void onClickPicklistTextView(View v)
    {
        // The current pickitemId is passed along, and it is null when no item has been chosen yet.
        final PicklistDialogFragment picklistDialogFragment =
                PicklistDialogFragment.newInstance(getTag(), getPicklistId(), getOrderLineReg().pickitemId);
        picklistDialogFragment.show(getFragmentManager(), "picklistDialogFragment");
    }

    /**
     * The choice is written straight into the entry here, whereas number and text are written only
     * in saveRegistrationData.
     */
    @Override
    public void onPickitemSelect(PickitemDTO pickitem, String tag, View viewWithTag)
    {
        aq.id(R.id.picklistTextView).text(pickitem.pickitemValue);
        aq.id(R.id.numberEditText).getEditText().requestFocus();
        Utils.showKeyboard(getActivity());
        getOrderLineReg().pickitemId = pickitem.pickitemId;
    }

    /**
     * This is a linear search by equals over the picklist, and it returns null for a null id or
     * when no item matches.
     */
    private String getPickitemValueFromId(String pickitemId)
    {
        if (pickitemId != null) {
            List<PickitemDTO> pickitems = PicklistDAO.getPicklist(getPicklistId());
            for (PickitemDTO pickitem : pickitems) {
                if (pickitemId.equals(pickitem.pickitemId)) {
                    return pickitem.pickitemValue;
                }
            }
        }
        return null;
    }
}
