/*
 * Shows the lines of one order at a stop as pages of a pager created in code, starting at the line
 * index passed in the intent or kept in saved state. It loads the order link for the stop and
 * order row ids and exposes it through getOrderStopLink, while the pager adapter gets the same ids
 * to build its pages.
 */
package com.evvidor.flink.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.OrderLinesPagerAdapter;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.dao.OrderDAO;

public class OrderLinesActivity extends TripDataDependentBaseActivity
{
    private final static String STOP_ROW_ID = "STOP_ROW_ID";
    private final static String ORDER_ROW_ID = "ORDER_ROW_ID";

    private final static String ORDER_LINE_POSITION = "ORDER_LINE_POSITION";

    /**
     * Loaded once in onCreate and returned by getOrderStopLink.
     */
    private OrderListWithOrder orderStopLink;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        viewPager = new ViewPager(this);
        // The pager is created in code, so it gets its id here; fragment pages are attached by
        // their container id.
        viewPager.setId(R.id.orderLinesViewPager);
        setContentView(viewPager);

        Intent intent = getIntent();
        long stopRowId = intent.getLongExtra(STOP_ROW_ID, -1);
        long orderRowId = intent.getLongExtra(ORDER_ROW_ID, -1);

        orderStopLink = OrderDAO.getOrderListWithOrder(stopRowId, orderRowId, this);

        OrderLinesPagerAdapter orderLinesPagerAdapter = new OrderLinesPagerAdapter(
                getSupportFragmentManager(),
                stopRowId,
                orderRowId,
                this);

        viewPager.setAdapter(orderLinesPagerAdapter);

        int orderLinePosition;
        // Saved state takes precedence so that a recreated screen returns to the line last shown,
        // not to the launch line.
        if (savedInstanceState != null)
        {
            orderLinePosition = savedInstanceState.getInt(ORDER_LINE_POSITION, -1);
        }
        else
        {
            orderLinePosition = getIntent().getIntExtra(ORDER_LINE_POSITION, -1);
        }

        // A missing index (-1) or one past the adapter's count leaves the pager on its first page.
        if ((orderLinePosition > -1) && (orderLinePosition < orderLinesPagerAdapter.getCount()))
        {
            viewPager.setCurrentItem(orderLinePosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putInt(ORDER_LINE_POSITION, viewPager.getCurrentItem());
    }

    public OrderListWithOrder getOrderStopLink()
    {
        return orderStopLink;
    }

    /**
     * Finds the index of the line whose non-null orderLineId equals the requested one, and falls
     * back to 0. For example, lines with ids A, B and C and a request for B give 1; a null id
     * gives 0.
     */
    public static Intent getStartIntent(Context context, Stop stop, Order order, OrderLineDTO orderLineDTO)
    {
        int index = 0;
        for (int i = 0; i < order.orderLines.size(); i++)
        {
            if ((orderLineDTO.orderLineId != null) && orderLineDTO.orderLineId.equals(order.orderLines.get(i).orderLineId))
            {
                index = i;
                break;
            }
        }

        Intent intent = new Intent(context, OrderLinesActivity.class);
        intent.putExtra(STOP_ROW_ID, stop.rowId);
        intent.putExtra(ORDER_ROW_ID, order.rowId);
        intent.putExtra(ORDER_LINE_POSITION, index);
        return intent;
    }
}
