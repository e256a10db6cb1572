/*
 * Pages through the order lines of one order at one stop, one fragment per line. The order is
 * loaded once in the constructor only to get the page count. Each page fragment gets the stop id,
 * order id and line index.
 */
package com.evvidor.flink.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.fragment.OrderLineFragment;

public class OrderLinesPagerAdapter extends FragmentStatePagerAdapter {
    private OrderListWithOrder orderStopLink;
    private long stopRowId;
    private long orderRowId;

    public OrderLinesPagerAdapter(FragmentManager fm, long stopRowId, long orderRowId, Context context) {
        super(fm);
        this.stopRowId = stopRowId;
        this.orderRowId = orderRowId;
        // Loaded once, so the count does not follow later changes to the stored lines unless a new
        // adapter is made.
        orderStopLink = OrderDAO.getOrderListWithOrder(stopRowId, orderRowId, context);
    }

    @Override
    public Fragment getItem(int pos) {
        return OrderLineFragment.createOrderLineFragment(stopRowId, orderRowId, pos);
    }

    @Override
    public int getCount() {
        // A missing order link or a null line list gives zero pages, so the pager shows nothing.
        return (orderStopLink == null || orderStopLink.order.orderLines == null) ? 0 : orderStopLink.order.orderLines.size();
    }
}
