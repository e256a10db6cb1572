/*
 * Shows order lines in an expandable list, with one group per distinct group string and that
 * group's lines as children. The constructor does all the grouping once, and the adapter methods
 * only read the resulting list and map. When the hosting fragment is a ChangeOrderLinesFragment,
 * its change settings decide which add, edit, copy and delete icons appear, and each icon calls
 * back into that fragment. Titles and icons are drawn by the supplied design loader from each
 * line's design map.
 */
package com.evvidor.flink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.fragment.registrations.changeorderlines.ChangeOrderLinesFragment;
import com.evvidor.flink.fragment.registrations.changeorderlines.DeleteOrderLineDialogFragment;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderLinesAdapter extends BaseExpandableListAdapter {
    private static final String CRASH = "CRASH";
    /**
     * Group keys in the order they were first seen in the input; the list index is the group
     * position.
     */
    private List<String> groups = new ArrayList<String>();
    /**
     * Lines per group key, kept in input order; each key here also appears once in groups.
     */
    private Map<String, List<OrderLineDTO>> children = new HashMap<String, List<OrderLineDTO>>();
    private LayoutInflater layoutInflater;
    private Fragment fragment;
    private DesignUtils.DesignLoader designLoader;

    public OrderLinesAdapter(Fragment fragment, List<OrderLineDTO> orderLines, DesignUtils.DesignLoader designLoader)
    {
        this.fragment = fragment;
        this.designLoader = designLoader;

        layoutInflater = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null list leaves the adapter empty. Example: lines in groups A, B, A give groups [A,
        // B], with two children under A and one under B.
        if (orderLines != null) {
            for (OrderLineDTO orderline : orderLines) {
                if (!groups.contains(orderline.group))
                    groups.add(orderline.group);
                if (!children.containsKey(orderline.group))
                    children.put(orderline.group, new ArrayList<OrderLineDTO>());
                children.get(orderline.group).add(orderline);
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Group position selects the key, and the key selects that group's list of lines.
        List t = children.get(groups.get(groupPosition));

        return t.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final View view;

        if (convertView != null) {
            view = convertView;
        } else {
            view = layoutInflater.inflate(R.layout.list_item_expandable_simple,
                    parent, false);
        }

        // Every child is an OrderLineDTO, because the constructor fills the lists with nothing
        // else.
        final OrderLineDTO orderline = (OrderLineDTO)getChild(groupPosition, childPosition);

        designLoader.setItemIncludedIcons(parent.getContext(), view, orderline.getDesignMap(), false);
        designLoader.setDesignListItemIncludedIcons(parent.getContext(), (TextView) view.findViewById(android.R.id.text1), orderline.getDesignMap());

        // Text gets 4dp of left padding, and each visible action icon reserves 38dp on the right.
        int basePadding = Utils.convertDipToPixels(parent.getContext(), 4);
        int imageIconWidth = Utils.convertDipToPixels(parent.getContext(), 38);

        // Resets the padding to the base value before any icon widths are added for this row.
        view.findViewById(android.R.id.text1).setPadding(basePadding, 0, 0, 0);// Move text a little


        String text = ((TextView)view.findViewById(android.R.id.text1)).getText().toString();
        // Action icons are wired only for this fragment type; any other host gets a plain row.
        if (this.fragment instanceof ChangeOrderLinesFragment)
        {
            final ChangeOrderLinesFragment changeOrderLinesFragment = (ChangeOrderLinesFragment)this.fragment;
            int totalPadding = 0;

            // edit
            if (changeOrderLinesFragment.getOctivityAdditionalInfo().changeOrderLines.allowchangetoorder) {
                totalPadding += imageIconWidth;
                view.findViewById(android.R.id.text1).setPadding(basePadding, 0, totalPadding, 0);// Move text a little
                text = ((TextView)view.findViewById(android.R.id.text1)).getText().toString();


                ImageView editField = (ImageView)view.findViewById(R.id.edit_item);
                editField.setVisibility(View.VISIBLE);
                editField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener captures this row's order line, so the click reports the
                        // line that was shown.
                        changeOrderLinesFragment.onClickEditOrderLine(orderline);
                    }
                });
            }

            // copy
            if (changeOrderLinesFragment.getOctivityAdditionalInfo().changeOrderLines.allowcopy) {
                totalPadding += imageIconWidth;
                view.findViewById(android.R.id.text1).setPadding(basePadding, 0, totalPadding, 0);// Move text a little

                ImageView addField = (ImageView)view.findViewById(R.id.add_item);
                addField.setVisibility(View.VISIBLE);
                addField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeOrderLinesFragment.onClickAddCopyOrderLine("", orderline);
                    }
                });
            }

            // delete
            if (changeOrderLinesFragment.getOctivityAdditionalInfo().changeOrderLines.allowdelete) {
                totalPadding += imageIconWidth;
                view.findViewById(android.R.id.text1).setPadding(basePadding, 0, totalPadding, 0);// Move text a little

                ImageView deleteField = (ImageView)view.findViewById(R.id.delete_item);
                deleteField.setVisibility(View.VISIBLE);
                deleteField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeleteOrderLineDialogFragment dialog = DeleteOrderLineDialogFragment.newInstance(changeOrderLinesFragment, orderline.orderLineId);
                        // Shows the dialog through the host fragment's fragment manager, under a
                        // fixed tag.
                        dialog.show(OrderLinesAdapter.this.fragment.getFragmentManager(), "DeleteOrderLineDialogFragment");
                    }
                });
            }
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only valid for a position below getGroupCount, since the key must be in the map.
        return children.get(groups.get(groupPosition)).size();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        final View view;

        if (convertView != null) {
            view = convertView;
        } else {
            view = layoutInflater.inflate(R.layout.list_item_expandable_simple,
                    parent, false);
        }

        final String group = groups.get(groupPosition);
        List<OrderLineDTO> orderLines = children.get(group);
        // Each group holds at least one line, because the constructor creates a group only while
        // adding a line to it. The header design comes from that first line.
        OrderLineDTO orderItem = orderLines.get(0);

        //update the header
        TextView headerView = (TextView) view.findViewById(android.R.id.text1);
        // 40dp of left padding on the header text.
        headerView.setPadding(Utils.convertDipToPixels(parent.getContext(), 40), 0, 0, 0);// Move text a little

        designLoader.setDesignHeaderIncludedIcons(parent.getContext(),headerView, orderItem.getDesignMap());

        if (this.fragment instanceof ChangeOrderLinesFragment){
            final ChangeOrderLinesFragment changeOrderLinesFragment = (ChangeOrderLinesFragment)this.fragment;
            // The group add icon passes the group key, so the new line is created in this group.
            if (changeOrderLinesFragment.getOctivityAdditionalInfo().changeOrderLines.allowadd) {
                ImageView addField = (ImageView)view.findViewById(R.id.add_item);
                addField.setVisibility(View.VISIBLE);
                addField.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeOrderLinesFragment.onClickAddOrderLine(group);
                    }
                });
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
