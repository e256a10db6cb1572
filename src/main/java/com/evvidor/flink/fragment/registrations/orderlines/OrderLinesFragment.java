/*
 * Registration screen that shows one child row fragment for each entry in the registration's
 * orderLines list. getOrCreateRegistrationAdditionalInfo builds that list once from the order's
 * lines. restoreRegistrationData then adds one row per entry, tagged with the prefix plus its list
 * position. It uses the plain row for entries that have an orderLineId and the picklist row for
 * the others. Rows read and write their entries by position, so the tag suffix, the row's index
 * and the list position must stay in step. The options menu adds empty picklist entries or deletes
 * the last one, then rebuilds all rows.
 */
package com.evvidor.flink.fragment.registrations.orderlines;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.OrderLineRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.translations.PicklistTranslations;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OrderLinesFragment extends BaseRegistrationFragment
{
    /**
     * Row tags are this prefix plus the list position, for example TAG_ORDER_LINES_PREFIX_0 for
     * the first entry. Saving and deleting find rows by these tags.
     */
    private static final String TAG_ORDER_LINES_PREFIX_ = "TAG_ORDER_LINES_PREFIX_";

    private AQuery aq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_reg_order_lines, container, false);
        aq = new AQuery(getActivity(), v);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

        // check if need to display header
        if (octivityAdditionalInfo.orderLines.header != null) {
            aq.id(R.id.orderLinesHeaderTextView).visible();
            aq.id(R.id.orderLinesHeaderTextView).text(TemplateEngine.translateAndResolve(octivityAdditionalInfo.orderLines.header,
                    getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else {
            aq.id(R.id.orderLinesHeaderTextView).gone();
        }
    }

    @Override
    public void restoreRegistrationData()
    {
        // Every row is rebuilt. Any fragment already holding an entry's tag is removed first, so
        // one tag never names two rows. The new row is then appended to the container. Each remove
        // and each add is committed in its own transaction, in list order.
        RegistrationAdditionalInfoDTO regData = getOrCreateRegistrationAdditionalInfo();
        for (int i = 0; i < regData.orderLines.size(); i++) {
            OrderLineRegDTO orderLineReg = regData.orderLines.get(i);
            String tag = TAG_ORDER_LINES_PREFIX_ + i;

            // remove old item
            Fragment oldFragment = getFragmentManager().findFragmentByTag(tag);
            if (oldFragment != null) {
                getFragmentManager().beginTransaction().remove(oldFragment).commit();
            }

            if (orderLineReg.orderLineId != null) {
                OrderLinesItemFragment orderLinesItemFragment = OrderLinesItemFragment.newInstance(this, i);
                getFragmentManager().beginTransaction().add(R.id.orderLinesItemsLinearLayout, orderLinesItemFragment, tag).commit();
            } else {
                OrderLinesItemPicklistFragment orderLinesItemFragment = OrderLinesItemPicklistFragment.newInstance(this, i);
                getFragmentManager().beginTransaction().add(R.id.orderLinesItemsLinearLayout, orderLinesItemFragment, tag).commit();
            }
        }
    }

    @Override
    public void saveRegistrationData()
    {
        // Each existing row copies its fields into its own entry. Positions with no row fragment
        // are skipped.
        RegistrationAdditionalInfoDTO regData = getOrCreateRegistrationAdditionalInfo();
        for (int i = 0; i < regData.orderLines.size(); i++) {
            String tag = TAG_ORDER_LINES_PREFIX_ + i;
            Fragment fragment = getFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                ((BaseOrderLinesItemFragment) fragment).saveRegistrationData();
            }
        }
    }

    @Override
    public void cancelRegistrationData()
    {
        // do nothing
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Utils.hideKeyboard(getActivity());
    }

    /**
     * Invalidating the menu makes the system call onPrepareOptionsMenu again, so the delete item
     * follows the updated list.
     */
    public void refreshMenu()
    {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.registrations_order_lines, menu);

        // translate menu item texts
        menu.findItem(R.id.picklist_menu_add_item).setTitle(PicklistTranslations.menuAddItem());
        menu.findItem(R.id.picklist_menu_delete_item).setTitle(PicklistTranslations.menuDeleteItem());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Delete is shown as soon as any entry lacks an orderLineId, meaning a picklist entry
        // exists. For example, entries [linked, picklist] show it, while [linked] alone hides it.
        RegistrationAdditionalInfoDTO regData = getOrCreateRegistrationAdditionalInfo();
        for (OrderLineRegDTO orderLineReg : regData.orderLines) {
            if (orderLineReg.orderLineId == null) {
                menu.findItem(R.id.picklist_menu_delete_item).setVisible(true);
                // we are done
                return;
            }
        }
        menu.findItem(R.id.picklist_menu_delete_item).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Items that the base class handles stop here.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.picklist_menu_add_item: {

                // count picklist items
                List<PickitemDTO> picklistItems = PicklistDAO.getPicklist(getPicklistId());
                // An entry is added only when the picklist has at least one item. Otherwise the
                // rows are rebuilt unchanged.
                if (picklistItems.size() > 0) {
                    // add new empty order line reg
                    OrderLineRegDTO orderLineReg = new OrderLineRegDTO();
                    getOrCreateRegistrationAdditionalInfo().orderLines.add(orderLineReg);
                }
                // restore registration data
                restoreRegistrationData();
                // refresh menu
                refreshMenu();
                return true;
            }
            case R.id.picklist_menu_delete_item: {
                // The loop keeps overwriting this value, so the last picklist entry is chosen. For
                // entries [linked, picklist, picklist], index 2 is deleted.
                int indexToDelete = -1;
                RegistrationAdditionalInfoDTO regData = getOrCreateRegistrationAdditionalInfo();
                for (int i = 0; i < regData.orderLines.size(); i++) {
                    OrderLineRegDTO orderLineReg = regData.orderLines.get(i);
                    if (orderLineReg.orderLineId == null) {
                        indexToDelete = i;
                    }
                }

                // check if we found item to delete
                if (indexToDelete >= 0) {
                    // remove its item fragment
                    String tag = TAG_ORDER_LINES_PREFIX_ + indexToDelete;
                    Fragment fragment = getFragmentManager().findFragmentByTag(tag);
                    if (fragment != null) {
                        // remove all row fragments now, while their indexes still match their entries
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // Once the list shrinks, the highest tag has no entry left, and
                        // restoreRegistrationData only visits tags below the new size. Every row
                        // is therefore removed here and re-added afterwards.
                        for (int i = 0; i < regData.orderLines.size(); i++) {
                            Fragment rowFragment = getFragmentManager().findFragmentByTag(TAG_ORDER_LINES_PREFIX_ + i);
                            if (rowFragment != null) {
                                transaction.remove(rowFragment);
                            }
                        }
                        transaction.commit();
                        // This runs the removals at once, so the old rows are gone before the list
                        // shifts and before new rows with the same tags are added.
                        getFragmentManager().executePendingTransactions();
                        // remove item from registration
                        regData.orderLines.remove(indexToDelete);
                    }
                }

                // restore registration data
                restoreRegistrationData();
                // refresh menu
                refreshMenu();
                return true;
            }
        }
        return false;
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo()
    {
        // The list is built only while orderLines is null, so later calls reuse it and keep edits
        // and added entries. Lines flagged orderLinesAdded become picklist entries whose
        // pickitemId is the line's id. Other lines become linked entries only when registerAs and
        // its title exist, and the rest are left out. As a result, list positions need not match
        // positions in getOrderLines.
        RegistrationAdditionalInfoDTO regData = super.getOrCreateRegistrationAdditionalInfo();
        if (regData.orderLines == null) {

            regData.orderLines = new ArrayList<>();

            List<OrderLineDTO> orderLines = getOrderLines();
            if (orderLines != null) {
                for (int i = 0; i < orderLines.size(); i++) {
                    OrderLineDTO orderLine = orderLines.get(i);
                    if (orderLine.orderLinesAdded) {
                        // add order line reg for pickitem
                        OrderLineRegDTO orderLineReg = new OrderLineRegDTO();
                        orderLineReg.pickitemId = orderLine.orderLineId;
                        orderLineReg.text = orderLine.registerAs.prefillText;
                        orderLineReg.number = orderLine.registerAs.prefillNumber;
                        regData.orderLines.add(orderLineReg);
                    } else if (orderLine.registerAs != null && orderLine.registerAs.title != null) {
                        // add order line reg for order line (normal order line)
                        OrderLineRegDTO orderLineReg = new OrderLineRegDTO();
                        orderLineReg.orderLineId = orderLine.orderLineId;
                        orderLineReg.text = orderLine.registerAs.prefillText;
                        orderLineReg.number = orderLine.registerAs.prefillNumber;
                        regData.orderLines.add(orderLineReg);
                    }
                }
            }
        }
        return regData;
    }

    public OrderLineRegDTO getOrderLineReg(int index)
    {
        RegistrationAdditionalInfoDTO regData = getOrCreateRegistrationAdditionalInfo();
        // An index past the end gives null instead of an exception.
        if (index < regData.orderLines.size()) {
            return regData.orderLines.get(index);
        } else {
            return null;
        }
    }

    public OrderLineDTO getOrderLine(int index)
    {
        // Entries are matched by orderLineId with equals, and the first match wins. This returns
        // null for picklist entries, out-of-range indexes, or ids that are absent from
        // getOrderLines.
        OrderLineRegDTO orderLineReg = getOrderLineReg(index);
        if (orderLineReg != null && orderLineReg.orderLineId != null) {
            List<OrderLineDTO> orderLines = getOrderLines();
            if (orderLines != null) {
                for (OrderLineDTO orderLine : orderLines) {
                    if (orderLineReg.orderLineId.equals(orderLine.orderLineId)) {
                        return orderLine;
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    public String getPicklistId()
    {
        return getOctivityAdditionalInfo().orderLines.picklistId;
    }
}
