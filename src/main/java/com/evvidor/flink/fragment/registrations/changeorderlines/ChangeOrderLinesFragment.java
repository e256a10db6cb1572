/*
 * Registration step for changing order lines: it shows the order's lines, merged with pending
 * changes, in an expandable list grouped by group name, and lets the user add, copy, edit or
 * delete lines. Pending changes are kept as ChangeOrderLinesRegDTO entries in the registration
 * additional info. Add, copy and edit open EditOrderLineActivity; its JSON result arrives in
 * onActivityResult, is merged into that change list, and the adapter and options menu are rebuilt.
 * Deletes change the list directly in onClickDeleteOrderLine. Each updateUI call recreates the
 * adapter from the order lines plus the change list, and each group's open or closed state is
 * carried in the lines' expandGroup flags.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.EditOrderLineActivity;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.adapter.OrderLinesAdapter;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.translations.PicklistTranslations;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChangeOrderLinesFragment extends BaseRegistrationFragment {

    /**
     * Marks results from EditOrderLineActivity; onActivityResult ignores every other request code.
     */
    private static final int REQUEST_CODE_CHANGE_ORDERLINE = 601;
    private static final String CHANGE_ORDER_LINES_REG = "CHANGE_ORDER_LINES_REG";

    private AQuery aq;
    private DesignUtils.DesignLoader orderLineDesignLoader;
    private ExpandableListView expandableListView;

    /**
     * Holds the merged list the adapter shows. It stays null until the first updateUI call, which
     * is why setMenuOptions checks for null.
     */
    private List<OrderLineDTO> changedOrderLines;
    /**
     * When true, adding skips the group-name dialog, uses an empty group name, and hides the add
     * item once any line exists.
     */
    boolean _useOnlyOneGroup = false;
    boolean _hideGroupAddIfGroupExist = false;
    private String orderType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_reg_change_order_lines, container, false);
        aq = new AQuery(getActivity(), view);
        setHasOptionsMenu(true);

        final RegistrationActivity activity = (RegistrationActivity) getActivity();
        orderLineDesignLoader = activity.getOrderLineDesignLoader();

        expandableListView = (ExpandableListView) view.findViewById(R.id.changeOrderLinesExpandableListView);
        expandableListView.setOnGroupClickListener(new OnOrderGroupClickListener());
        // The order type is passed along to every EditOrderLineActivity launch.
        orderType = activity.order.orderType;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final OctivityAdditionalInfoDTO activityAdditionalInfo = getOctivityAdditionalInfo();
        // This needs the activity's changeOrderLines settings to be non-null, or it throws a
        // NullPointerException.
        _useOnlyOneGroup = activityAdditionalInfo.changeOrderLines.useOnlyOneGroup;
        if (activityAdditionalInfo.changeOrderLines.header != null) {
            aq.id(R.id.changeOrderLinesHeaderTextView).visible();
            // The header is a template that is translated and resolved against the trip, stop and
            // order additional info.
            aq.id(R.id.changeOrderLinesHeaderTextView).text(TemplateEngine.translateAndResolve(
                    activityAdditionalInfo.changeOrderLines.header, getTripAdditionalInfo(),
                    getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else {
            aq.id(R.id.changeOrderLinesHeaderTextView).gone();
        }
    }

    /**
     * BaseRegistrationFragment Overrides
     */

    @Override
    public void saveRegistrationData() {
        // Do nothing. Saving is done from onActivityResult().
    }

    @Override
    public void cancelRegistrationData() {
        final RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        if (registrationAdditionalInfo.changeOrderLines != null) {
            // Clearing the list drops every pending add, edit and delete for this registration.
            registrationAdditionalInfo.changeOrderLines.clear();
        }
    }

    @Override
    public void restoreRegistrationData() {
        // Restoring only rebuilds the list from the change entries already stored in the
        // additional info.
        updateUI();
    }

    /**
     * ui
     */

    private void updateUI() {
        final RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
        changedOrderLines = createChangedOrderLines(getOrderLines(), registrationAdditionalInfoDTO.changeOrderLines);

        final OrderLinesAdapter orderLinesAdapter = new OrderLinesAdapter(this, changedOrderLines, orderLineDesignLoader);
        expandableListView.setAdapter(orderLinesAdapter);

        // Expansion runs after setAdapter, so the group positions match the new adapter.
        expandGroup(orderLinesAdapter);
    }

    private void expandGroup(OrderLinesAdapter orderLinesAdapter) {
        // A group is expanded if any of its children has expandGroup set to true; null counts as
        // false. For example, children with flags null, false and true expand the group.
        for (int gI = 0; gI < orderLinesAdapter.getGroupCount(); gI++) {
            boolean expand = false;
            for (int iI = 0; iI < orderLinesAdapter.getChildrenCount(gI); iI++) {
                final OrderLineDTO orderLine = (OrderLineDTO) orderLinesAdapter.getChild(gI, iI);
                if (orderLine.expandGroup != null && orderLine.expandGroup) {
                    expand = true;
                }
            }
            if (expand) {
                expandableListView.expandGroup(gI);
            } else {
                expandableListView.collapseGroup(gI);
            }
        }
    }

    private class OnOrderGroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // The listener runs before the list toggles the group, so this negation gives the
            // state after the click; a collapsed group yields true.
            final boolean expanded = !expandableListView.isGroupExpanded(groupPosition);
            final OrderLinesAdapter adapter = (OrderLinesAdapter) expandableListView.getExpandableListAdapter();
            // This reads the group name from the first child, so the group must have at least one
            // child and a non-null group name.
            final String group = ((OrderLineDTO) adapter.getChild(groupPosition, 0)).group;

            // The flag is stored on every line of that group, so the next updateUI reopens or
            // closes the group the same way.
            for (OrderLineDTO it : changedOrderLines) {
                if (group.equals(it.group)) {
                    it.expandGroup = expanded;
                }
            }
            // Returning false lets ExpandableListView do its normal toggle.
            return false;
        }
    }

    /**
     * MenuItem
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.registrations_order_lines, menu);
        menu.findItem(R.id.picklist_menu_add_item).setTitle(PicklistTranslations.menuAddItem());
        menu.findItem(R.id.picklist_menu_delete_item).setTitle(PicklistTranslations.menuDeleteItem());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The hide flag is recomputed from the current list before the item visibility is decided.
        setMenuOptions();
        // In one-group mode the add item is hidden once a line exists. Otherwise its visibility
        // follows the allowadd setting. The delete item is always hidden.
        if (_hideGroupAddIfGroupExist) {
            menu.findItem(R.id.picklist_menu_add_item).setVisible(false);
        } else {
            if (!getOctivityAdditionalInfo().changeOrderLines.allowadd) {
                menu.findItem(R.id.picklist_menu_add_item).setVisible(false);
            }
        }
        menu.findItem(R.id.picklist_menu_delete_item).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options handled by the base class take priority over this fragment's items.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.picklist_menu_add_item:
                // In one-group mode the add screen opens directly with an empty group name, with
                // no name dialog.
                if (_useOnlyOneGroup) {
                    ((ChangeOrderLinesFragment) getFragmentManager().findFragmentByTag(getTag())).onClickAddOrderLine("");
                } else {
                    AddNewGroupOrderLineDialogFragment.newInstance(this).show(getFragmentManager(),
                            AddNewGroupOrderLineDialogFragment.TAG);
                }
                return true;
        }

        return false;
    }

    public void setMenuOptions () {
        // The flag changes only in one-group mode; otherwise it keeps its last value, which starts
        // as false. For example, with three changed lines in one-group mode it becomes true.
        if (_useOnlyOneGroup) {
            if (changedOrderLines != null && changedOrderLines.size() > 0) {
                _hideGroupAddIfGroupExist = true;
            } else {
                _hideGroupAddIfGroupExist = false;
            }
        }
    }

    public void refreshMenu() {
        setMenuOptions();
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, and that call reapplies the
        // flag.
        getActivity().invalidateOptionsMenu();
    }


    /**
     * operations
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes are ignored. An OK result is assumed to carry
        // data with the JSON extra.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHANGE_ORDERLINE) {
            final ChangeOrderLinesRegDTO changeOrderLinesRegDTO =
                    ApiConstants.GSON.fromJson(data.getStringExtra(CHANGE_ORDER_LINES_REG), ChangeOrderLinesRegDTO.class);
            // The decoded change is logged at error level as JSON.
            Log.e(CHANGE_ORDER_LINES_REG, ApiConstants.GSON.toJson(changeOrderLinesRegDTO));

            updateRegistrationAdditionalInfoForChangedOrderLine(changeOrderLinesRegDTO);
            updateUI();
            refreshMenu();
        }
    }

    private void updateRegistrationAdditionalInfoForChangedOrderLine(ChangeOrderLinesRegDTO changeOrderLinesRegDTO) {
        final RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();

        // An "add" change is always appended, even when its id repeats. Any other function updates
        // the content of every existing entry with the same orderLineId and appends only if none
        // matches.
        if ("add".equals(changeOrderLinesRegDTO.function)) {
            registrationAdditionalInfo.changeOrderLines.add(changeOrderLinesRegDTO);
        } else {
            boolean append = true;
            for (ChangeOrderLinesRegDTO it : registrationAdditionalInfo.changeOrderLines) {
                if (it.orderLineId.equals(changeOrderLinesRegDTO.orderLineId)) {
                    append = false;
                    // Only the content is copied, so a matched entry keeps its original function,
                    // type and group. For example, editing line "7" twice leaves one entry for "7"
                    // holding the second content.
                    it.content = changeOrderLinesRegDTO.content;
                }
            }

            if (append) {
                registrationAdditionalInfo.changeOrderLines.add(changeOrderLinesRegDTO);
            }
        }
    }

    /**
     * all changed orderlines are stored in registration additional info.changeOrderLines
     */
    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        // The change list is created lazily here, so callers can add to it or iterate over it
        // without null checks.
        final RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = super.getOrCreateRegistrationAdditionalInfo();
        if (registrationAdditionalInfoDTO.changeOrderLines == null) {
            registrationAdditionalInfoDTO.changeOrderLines = new ArrayList<ChangeOrderLinesRegDTO>();
        }

        return registrationAdditionalInfoDTO;
    }

    /**
     * Event listeners
     */

    public OrderLineDTO getOrderLine (final String orderLineId) {
        // This is a linear search over the original order lines. It returns null when nothing
        // matches or when there are no lines, and each line's orderLineId must be non-null.
        final List<OrderLineDTO> orderLines = getOrderLines();

        if (orderLines != null) {
            for (OrderLineDTO orderLine : orderLines) {
                if (orderLine.orderLineId.equals(orderLineId)) {
                    return orderLine;
                }
            }
        }
        return null;
    }

    public void onClickAddOrderLine(String groupName) {
        // The activity's result comes back through onActivityResult under
        // REQUEST_CODE_CHANGE_ORDERLINE.
        EditOrderLineActivity.startAddOrderLineActivity(this, getOctivityAdditionalInfo().changeOrderLines, groupName, REQUEST_CODE_CHANGE_ORDERLINE, orderType);
    }

    public void onClickAddCopyOrderLine(String groupName, OrderLineDTO changeOrderLine) {
        // This is the same add flow, but it also passes an existing line to the add screen.
        EditOrderLineActivity.startAddOrderLineActivity(this, getOctivityAdditionalInfo().changeOrderLines, groupName, REQUEST_CODE_CHANGE_ORDERLINE, orderType, changeOrderLine);
    }

    public void onClickEditOrderLine(OrderLineDTO changeOrderLine) {
        EditOrderLineActivity.startEditOrderLineActivity(this, getOctivityAdditionalInfo().changeOrderLines,
                changeOrderLine, REQUEST_CODE_CHANGE_ORDERLINE, orderType);
    }

    public void onClickDeleteOrderLine(String orderLineId) {
        final RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
        OrderLineDTO changeOrderLine = getOrderLine(orderLineId);

        // An id that is not among the order's original lines belongs to a line added in this
        // registration, so deleting removes all of its change entries. Using the iterator's remove
        // avoids a ConcurrentModificationException during the loop.
        if (changeOrderLine == null) {
            for (Iterator<ChangeOrderLinesRegDTO> i = registrationAdditionalInfo.changeOrderLines.iterator(); i.hasNext(); ) {
                ChangeOrderLinesRegDTO it = i.next();
                if (it.orderLineId.equals(orderLineId)) {
                    i.remove();
                }
            }
        } else {
            // An original line is not removed. Instead a "delete" change is recorded, carrying the
            // line's type and group.
            final ChangeOrderLinesRegDTO changeOrderLinesRegDTO = new ChangeOrderLinesRegDTO();
            changeOrderLinesRegDTO.function = "delete";
            changeOrderLinesRegDTO.orderLineId = orderLineId;
            changeOrderLinesRegDTO.orderLineType = changeOrderLine.orderLineType;
            changeOrderLinesRegDTO.group = changeOrderLine.group;

            registrationAdditionalInfo.changeOrderLines.add(changeOrderLinesRegDTO);
        }

        updateUI();
        refreshMenu();
    }

    public static Intent createResultIntent(ChangeOrderLinesRegDTO changeOrderLinesRegDTO) {
        final Intent intent = new Intent();
        // The change is packed as JSON under the same extra key that onActivityResult reads back.
        intent.putExtra(CHANGE_ORDER_LINES_REG, ApiConstants.GSON.toJson(changeOrderLinesRegDTO));
        return intent;
    }
}
