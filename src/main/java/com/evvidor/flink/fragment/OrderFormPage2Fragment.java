/*
 * Lists an order's lines in an ExpandableListView built in code, taking the order, stop and design
 * loader from the parent OrderFormFragment. Each onResume creates a fresh OrderLinesAdapter and
 * restores which groups are open from the expandGroup flags on the lines. A group click flips
 * those flags for every line of that group and saves the order through OrderDAO, so the state
 * survives the next rebuild. A child click opens OrderLinesActivity for that line.
 */
package com.evvidor.flink.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.OrderLinesActivity;
import com.evvidor.flink.adapter.OrderLinesAdapter;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.database.utils.DesignUtils;

import java.util.List;

public class OrderFormPage2Fragment extends Fragment {

    private ExpandableListView expandableListView;

    public OrderFormPage2Fragment() {
    }

    /**
     * Create a new instance of this fragment.
     *
     * @return fragment
     */
    public static OrderFormPage2Fragment newInstance() {
        return new OrderFormPage2Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        expandableListView = new ExpandableListView(getActivity());
        // The framework saves and restores a view's state only when it has an id, so the list
        // needs one here because it is created in code rather than inflated.
        expandableListView.setId(R.id.orderLinesExpandableListView);
        /* listView listener */
        expandableListView.setOnChildClickListener(new OnOrderLineClickListener());
        expandableListView.setOnGroupClickListener(new OnOrderGroupClickListener());
        return expandableListView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // orderStopLink and its order are dereferenced without checks, so the parent must be an
        // OrderFormFragment with an order loaded.
        OrderListWithOrder orderStopLink = getOrderStopLink();
        DesignUtils.DesignLoader dl = getDesignLoader();
        List<OrderLineDTO> orderLines = orderStopLink.order.orderLines;

        OrderLinesAdapter adapter = new OrderLinesAdapter(this, orderLines, dl);
        expandableListView.setAdapter(adapter);

        // A group opens if any of its children has expandGroup set to TRUE, and null counts as
        // false. For children flagged {null, false, true} the group expands; for {null, false} it
        // collapses.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            boolean expandGroup = false;
            for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                OrderLineDTO orderLine = (OrderLineDTO) adapter.getChild(i, j);
                if (orderLine.expandGroup != null && orderLine.expandGroup) {
                    expandGroup = true;
                }
            }

            if (expandGroup) {
                expandableListView.expandGroup(i);
            } else {
                expandableListView.collapseGroup(i);
            }
        }
    }

    private OrderFormFragment getOrderFormFragment() {
        Fragment fragment = getParentFragment();
        if (fragment != null && fragment instanceof OrderFormFragment) {
            return (OrderFormFragment) fragment;
        } else {
            return null;
        }
    }

    private OrderListWithOrder getOrderStopLink() {
        OrderFormFragment orderFormFragment = getOrderFormFragment();
        return (orderFormFragment != null) ? orderFormFragment.getOrderStopLink() : null;
    }

    private Stop getStop() {
        OrderFormFragment orderFormFragment = getOrderFormFragment();
        return (orderFormFragment != null) ? orderFormFragment.getStop() : null;
    }

    private DesignUtils.DesignLoader getDesignLoader() {
        OrderFormFragment orderFormFragment = getOrderFormFragment();
        return (orderFormFragment != null) ? orderFormFragment.getDesignLoaderForOrderLineList() : null;
    }

    private class OnOrderGroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Read before the list applies its own toggle, so a group that is collapsed now gives
            // true, the state it is about to take.
            boolean userExpand = !expandableListView.isGroupExpanded(groupPosition);

            OrderLinesAdapter adapter = (OrderLinesAdapter) expandableListView.getExpandableListAdapter();
            // The group name is taken from child 0, so every group is expected to have at least
            // one child with a non-null group string.
            OrderLineDTO orderLine = (OrderLineDTO) adapter.getChild(groupPosition, 0);
            String orderGroup = orderLine.group;

            OrderListWithOrder orderStopLink = getOrderStopLink();
            for (OrderLineDTO ol : orderStopLink.order.orderLines) {
                if (orderGroup.equals(ol.group)) {
                    ol.expandGroup = userExpand;
                }
            }
            // Persisted so that onResume, which rebuilds from the order, reopens the same groups.
            OrderDAO.insertOrUpdateOrder(orderStopLink.order, false);

            // false says listener not consume event
            return false;
        }
    }

    private class OnOrderLineClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            OrderLinesAdapter adapter = (OrderLinesAdapter) expandableListView.getExpandableListAdapter();
            OrderLineDTO orderLine = (OrderLineDTO) adapter.getChild(groupPosition, childPosition);

            OrderListWithOrder orderStopLink = getOrderStopLink();
            Stop stop = getStop();

            Context activity = OrderFormPage2Fragment.this.getActivity();
            // Opens OrderLinesActivity with the stop, the whole order and the clicked line.
            activity.startActivity(OrderLinesActivity.getStartIntent(activity, stop, orderStopLink.order, orderLine));

            // false says listener not consume event
            return false;
        }
    }
}
