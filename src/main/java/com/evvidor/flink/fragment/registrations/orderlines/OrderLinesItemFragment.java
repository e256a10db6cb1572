/*
 * Row for an entry that is linked to an order line. It shows the row's position, the order line's
 * registerAs title, and number and text fields filled from the entry. saveRegistrationData writes
 * both fields back into that same entry.
 */
package com.evvidor.flink.fragment.registrations.orderlines;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.store.OrderLineRegDTO;

public class OrderLinesItemFragment extends BaseOrderLinesItemFragment
{
    private AQuery aq;

    public static OrderLinesItemFragment newInstance(OrderLinesFragment targetFragment, int index)
    {
        OrderLinesItemFragment itemFragment = new OrderLinesItemFragment();
        itemFragment.setArguments(BaseOrderLinesItemFragment.createArgs(targetFragment, index));
        return itemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_reg_order_lines_item, container, false);
        aq = new AQuery(getActivity(), v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // restoreRegistrationData adds this row only for entries that have an orderLineId, and
        // getOrderLine finds the order line with the matching id.
        final OrderLineDTO orderLine = getOrderLine();
        final OrderLineRegDTO orderLineReg = getOrderLineReg();

        // display item index and caption
        aq.id(R.id.orderLineIndexTextView).text((index + 1) + ".");
        aq.id(R.id.orderLineCaptionTextView).text(orderLine.registerAs.title);

        // display order line reg data
        if (orderLineReg.number != null) {
            // This uses the same DECIMAL_FORMAT that getNumber parses with, so a shown value can
            // be read back unchanged.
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
        // Nothing is saved when the index is past the list's end. An empty or unparsable number
        // stores null, and the text is stored as typed, even when empty.
        if (orderLineReg != null) {
            // save main number from UI
            orderLineReg.number = getNumber(aq.id(R.id.numberEditText).getText().toString());

            // save text from UI
            orderLineReg.text = aq.id(R.id.textEditText).getText().toString();
        }
    }
}
