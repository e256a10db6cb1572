/*
 * Shows the orders of one stop as swipeable pages, one page per order link, and keeps track of
 * which order is on screen. The trip, stop and order row ids come from saved state or intent
 * extras, and onResume reloads the list from the GlobalElements cache or from OrderDAO. It then
 * picks the page by precedence: a pending navigation request, a pending order automation request,
 * the requested order row id, and finally the first started or startable order. Each page
 * selection updates the tracked order row id, sets its read flag and rebuilds the options menu,
 * which OctivitiesMenuHandler builds for that order. The static getStartIntent overloads write the
 * extras that onCreate reads back.
 */
package com.evvidor.flink.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.adapter.DrawerListItems;
import com.evvidor.flink.adapter.OrdersPagerAdapter;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityLevelMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.IOrderAutomationRequest;
import com.evvidor.flink.api.obj.IOrderList;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.StatusUtils;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.wrappers.OrderListOrderAutomationParametersWrapper;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.database.utils.ReadFlagUtils;
import com.evvidor.flink.fragment.octivities.OctivitiesDialogFragment;
import com.evvidor.flink.fragment.octivities.OctivitiesMenuHandler;
import com.evvidor.flink.fragment.octivities.OctivitiesSelector;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.QuickMenuAndTitlebarTranslations;
import com.evvidor.flink.utils.DrawerLayoutUtil;
import com.evvidor.flink.utils.GlobalElements;

import java.util.ArrayList;
import java.util.List;

public class OrderFormActivity extends TripDataDependentBaseActivity implements ViewPager.OnPageChangeListener
{
    private final static String TAG = "OrderFormActivity";

    /**
     * These keys name both the intent extras written by getStartIntent and the entries in the
     * saved instance state bundle; a missing entry reads back as -1.
     */
    private final static String TRIP_ROW_ID = "TRIP_ROW_ID";
    private final static String STOP_ROW_ID = "STOP_ROW_ID";

    private final static String ORDER_ROW_ID = "ORDER_ROW_ID";

    private long _tripRowId;

    private long _stopRowId;

    /**
     * Row id of the order on the current page; trackPagerPosition updates it on every page
     * selection, so it follows swipes and is what the menu handler, the saved state and the
     * pending registration checks see.
     */
    private long _orderRowId;

    /**
     * The adapter gets this same list instance in onCreate, so refreshData changes it in place
     * with clear and addAll instead of assigning a new list.
     */
    private List<OrderListWithOrder> _orderStopLinkList;

    private ViewPager _viewPager;

    private OrdersPagerAdapter _ordersPagerAdapter;

    /**
     * Replaced by a new handler in each onCreateOptionsMenu, and also used by the drawer items and
     * by the registration screen launch.
     */
    private OctivitiesMenuHandler _octivitiesMenuHandler;

    /**
     * True only while notifyDataSetChanged runs, so onPageSelected ignores page callbacks the
     * adapter raises during a refresh and does not overwrite _orderRowId or read flags from them.
     */
    private boolean _pagerAdapterNotifyDataSetChangedInProgress;

    // Flag which indicates if we are currently leaving this activity.
    private boolean _finishing = false;

    /**
     * Assigned in onCreateOptionsMenu and handed to each new menu handler.
     */
    private OctivitiesMenuHandler.OctivitiesMenuHandlerCallback _octivitiesMenuHandlerCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent, so a recreated activity returns to the order last
        // shown, which onSaveInstanceState stores, and not to the order it was launched with.
        if (savedInstanceState != null)
        {
            // Restore saved state.
            _tripRowId = savedInstanceState.getLong(TRIP_ROW_ID, -1);
            _stopRowId = savedInstanceState.getLong(STOP_ROW_ID, -1);

            _orderRowId = savedInstanceState.getLong(ORDER_ROW_ID, -1);
        }
        else
        {
            // Check intent extras.
            _tripRowId = getIntent().getLongExtra(TRIP_ROW_ID, -1);
            _stopRowId = getIntent().getLongExtra(STOP_ROW_ID, -1);

            _orderRowId = getIntent().getLongExtra(ORDER_ROW_ID, -1);
        }

        // Starts empty and is filled by refreshData, which onResume calls after onCreate.
        _orderStopLinkList = new ArrayList<>();
        _ordersPagerAdapter = new OrdersPagerAdapter(getSupportFragmentManager(), _orderStopLinkList, _tripRowId, _stopRowId);

        String pageTitle = QuickMenuAndTitlebarTranslations.get_Order_title(this);
        // A null or empty translation falls back to the fixed title.
        if (pageTitle != null)
        {
            if (!pageTitle.isEmpty())
            {
                setTitle(pageTitle);
            }
            else
            {
                setTitle("F-Link");
            }
        }
        else
        {
            setTitle("F-Link");
        }

        setContentView(R.layout.activity_order_form);

        // ViewPager to support navigation between orders.
        _viewPager = findViewById(R.id.order_form_view_pager);
        _viewPager.setId(R.id.orderFormViewPager);
        _viewPager.setOnPageChangeListener(this);
        _viewPager.setAdapter(_ordersPagerAdapter);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        // A handler is built here so that getDrawerListItems can use one before the first options
        // menu pass replaces it.
        _octivitiesMenuHandler = new OctivitiesMenuHandler(this, true, _tripRowId, true, _stopRowId, true, _orderRowId, false, false, false, isTemperatureHandlerEnabled(), _octivitiesMenuHandlerCallback);

        AttachActionBar(toolbar, mDrawerLayout);

        // Setup drawer content (options & items).
        SetDrawerListItems(getDrawerListItems(this));
    }

    /**
     * Runs at most once per request because the application flag is cleared first, even when
     * nothing matches. It finds the octivity whose additional info has an arrival activity, and
     * finishes this screen only when one of that octivity's arrival activities has function_name
     * END_ORDERLIST. It returns true only in that case, so the caller stops building the menu.
     */
    private boolean activateNavigateAfterAutoCompleteArrival()
    {
        if (FlinkApplication.getActivateNavigateAfterAutoCompleteArrival())
        {
            FlinkApplication.setActivateNavigateAfterAutoCompleteArrival(false);

            if (_octivitiesMenuHandler != null)
            {
                OctivityMasterDataDTO autoCompleteOctivityMasterDataDTO =
                        _octivitiesMenuHandler.getOctivityMasterDataDTO(new OctivitiesSelector()
                        {
                            public boolean isSelected(OctivityMasterDataDTO octivityMasterDataDTO,
					    OctivityAdditionalInfoDTO additionalInfo)
                            {
                                return (additionalInfo.arrivalActivity != null);
                            }
                        });
                // The handler returns null when no octivity matches the selector, and then nothing
                // happens.
                if (autoCompleteOctivityMasterDataDTO != null)
                {
                    for (OctivityAdditionalInfoDTO additionalInfo : autoCompleteOctivityMasterDataDTO.additionalInfoList)
                    {
                        if ((additionalInfo.arrivalActivity != null) &&
				    (additionalInfo.arrivalActivity.function_name.
				     equals("END_ORDERLIST")))
                        {
                            finish();
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Once refreshData has decided to leave the screen, the menu is not built.
        if (_finishing) return true;

        super.onCreateOptionsMenu(menu);

        if (activateNavigateAfterAutoCompleteArrival()) return true;

        // Do not open dialog if there are no order-stop link
        if (_orderStopLinkList.isEmpty()) return true;

        // Runs when the menu handler signals it has finished. Only one pending request is handled
        // per call, with arrival checked before departure. A request value above -1 is an order
        // row id, and it is cleared whether or not it matches. For example, with a pending arrival
        // request for order 42 and _orderRowId 42, the arrival registration screen opens and
        // automatic arrival registration stays suspended. With _orderRowId 17 instead, the request
        // is only cleared and the suspension is lifted.
        _octivitiesMenuHandlerCallback = new OctivitiesMenuHandler.OctivitiesMenuHandlerCallback()
        {
            @Override
            public void OnFinish()
            {
                boolean _callNotifyAutoRegistrationFinished = false;

                if (FlinkApplication.getOpenArrivalRegistrationActivityRequestOrderRowId() > -1)
                {
                    _callNotifyAutoRegistrationFinished = (FlinkApplication.getOpenArrivalRegistrationActivityRequestOrderRowId() == _orderRowId);

                    if (_callNotifyAutoRegistrationFinished)
                    {
                        OpenArrivalOrDepartureRegistrationActivity(_octivitiesMenuHandler.getOctivityMasterDataDTO(new OctivitiesSelector()
                        {
                            public boolean isSelected(OctivityMasterDataDTO octivityMasterDataDTO,
					    OctivityAdditionalInfoDTO additionalInfo)
                            {
                                return additionalInfo.arrivalActivity != null;
                            }
                        }));
                    }

                    FlinkApplication.setOpenArrivalRegistrationActivityRequestOrderRowId(-1);
                }
                else if (FlinkApplication.getOpenDepartureRegistrationActivityRequestOrderRowId() > -1)
                {
                    _callNotifyAutoRegistrationFinished = (FlinkApplication.getOpenDepartureRegistrationActivityRequestOrderRowId() == _orderRowId);

                    if (_callNotifyAutoRegistrationFinished)
                    {
                        OpenArrivalOrDepartureRegistrationActivity(_octivitiesMenuHandler.getOctivityMasterDataDTO(new OctivitiesSelector()
                        {
                            public boolean isSelected(OctivityMasterDataDTO octivityMasterDataDTO,
					    OctivityAdditionalInfoDTO additionalInfo)
                            {
                                return additionalInfo.departureActivity != null;
                            }
                        }));
                    }

                    FlinkApplication.setOpenDepartureRegistrationActivityRequest(-1);
                }

                // Suspension is lifted whenever no registration screen was opened, including when
                // neither request was pending.
                if (!_callNotifyAutoRegistrationFinished)
                {
                    // Resume automatic arrival registration.
                    FLinkSettings.setAutomaticArrivalRegistrationSuspended(OrderFormActivity.this, false);
                }
            }
        };

        // A fresh handler on each menu pass picks up the current _orderRowId, which changes with
        // page selection, and the callback just created.
        _octivitiesMenuHandler = new OctivitiesMenuHandler(this, true, _tripRowId, true, _stopRowId, true, _orderRowId, false, false, false, isTemperatureHandlerEnabled(), _octivitiesMenuHandlerCallback);
        _octivitiesMenuHandler.onCreateOptionsMenu(menu, 0);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Let the base activity handle the item first.
        if (super.onOptionsItemSelected(item))
        {
            return true;
        }

        // Items the base activity does not consume go to the octivities handler.
        return _octivitiesMenuHandler.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        invalidateOptionsMenu(); // rebuild options menu

        // Setup drawer content (options & items).
        SetDrawerListItems(getDrawerListItems(this));

        refreshData();
    }

    /**
     * Reloads the stop's order links and chooses the visible page. Each path that gives up on the
     * screen calls finish and returns before any page is selected.
     */
    private void refreshData()
    {
        // The cache is looked up by stop row id; on a miss the list is loaded from OrderDAO and
        // stored back in the cache.
        List<OrderListWithOrder> cachedOrderStopLinkList =
            GlobalElements.getInstance().getArrayOrderListWithOrderList(_stopRowId);

        if (cachedOrderStopLinkList == null)
        {
            cachedOrderStopLinkList = OrderDAO.getOrderLists(_stopRowId, this, true, true, false);
            GlobalElements.getInstance().setArrayOrderListWithOrderList(cachedOrderStopLinkList);
        }

        // With no orders for the stop there is nothing to show, so the screen closes and the menu
        // is not built.
        if (cachedOrderStopLinkList.isEmpty())
        {
            _finishing = true;
            finish();
        }
        else
        {
            _orderStopLinkList.clear();
            _orderStopLinkList.addAll(cachedOrderStopLinkList);

            // try/finally resets the flag even if notifyDataSetChanged throws, so later page
            // selections are not ignored for good.
            _pagerAdapterNotifyDataSetChangedInProgress = true;
            try
            {
                _ordersPagerAdapter.notifyDataSetChanged();
            }
            finally
            {
                _pagerAdapterNotifyDataSetChangedInProgress = false;
            }

            // The page before repositioning is kept to decide below whether onPageSelected has to
            // be called by hand.
            int existingCurrentItem = _viewPager.getCurrentItem();

            boolean orderPositionMoved = false;

            // A navigation request outranks an automation request: when one is present, the
            // automation request is cleared and not used.
            NavigateToRequest navigateToRequest = FlinkApplication.getNavigateToRequest();
            IOrderAutomationRequest orderAutomationRequest = null;
            if (navigateToRequest != null)
            {
                FlinkApplication.clearOrderAutomationRequest();
            }
            else
            {
                orderAutomationRequest = FlinkApplication.getOrderAutomationRequest();
            }

            if (navigateToRequest != null)
            {
                // A request for a different order restarts this screen with a new intent.
                // getStartIntent accepts only the request the application currently holds, so the
                // intent must be built before clearNavigateToRequest runs.
                if ((navigateToRequest.getOrdersRowId() > -1) &&
			(navigateToRequest.getOrdersRowId() != _orderRowId))
                {
                    Intent orderIntent = OrderFormActivity.getStartIntent(
                            this,
                            navigateToRequest);
                    FlinkApplication.clearNavigateToRequest(this);

                    startActivity(orderIntent);

                    _finishing = true;
                    this.finish();
                    return;
                }
                else
                {
                    // An order row id of -1 ends the screen without clearing the request and
                    // without setting _finishing.
                    if ((navigateToRequest != null) &&
			(navigateToRequest.getOrdersRowId() == -1))
                    {
                        // The navigation target is not an order, so leave this activity.
                        finish();
                        return;
                    }

                    // The request targets the order already shown, so it is consumed and the
                    // screen stays.
                    FlinkApplication.clearNavigateToRequest(this);
                }
            }

            // When positioning by the automation request fails, the screen closes. The request is
            // cleared only when positioning succeeds.
            if (orderAutomationRequest != null)
            {
                orderPositionMoved = positionViewPagerFromOrderAutomationReq(orderAutomationRequest);

                // If we find that we cannot view any Order
                // Then finish this activity.
                if (!orderPositionMoved)
                {
                    _finishing = true;
                    this.finish();
                    return;
                }
                else
                {
                    FlinkApplication.clearOrderAutomationRequest();
                }
            }

            // Needed only after automation positioning, because that path may not raise
            // onPageSelected.
            if (orderPositionMoved)
            {
                // Mark the current Order Form viewed by user as read.
                markCurrentPageItemAsRead();
            }

            // Linear search by order row id. If the order is not in the stop's list, the screen
            // closes.
            if (!orderPositionMoved
                    && (_orderRowId != -1))
            {
                // We need to show specific Order, please make sure to set it to Main view.
                for (int i = 0; i < _orderStopLinkList.size(); i++)
                {
                    long orderRowId = _orderStopLinkList.get(i).getOrdersRowId();
                    if (orderRowId == _orderRowId)
                    {
                        _viewPager.setCurrentItem(i);
                        orderPositionMoved = true;
                        break;
                    }
                }

                if (!orderPositionMoved)
                {
                    // We cannot show requested Order, finish activity.
                    _finishing = true;
                    this.finish();
                    return;
                }
            }

            // The result is not checked: with no started or startable order, the pager keeps its
            // current page.
            if (!orderPositionMoved)
            {
                // Position on first Order found hooked to Stop and started or else
                // startable.
                positionViewPagerOnFirstStartedOrStartable();
            }

            // setCurrentItem does not report a page that did not change, so onPageSelected is
            // called here when the page is 0 or unchanged. For example, if the pager was on 2 and
            // is still on 2, the manual call tracks and marks it. If it moved from 0 to 3, the
            // listener has already fired.
            if (_viewPager.getCurrentItem() == 0)
            {
                onPageSelected(0);
            }
            else
            {
                if (_viewPager.getCurrentItem() == existingCurrentItem)
                {
                    onPageSelected(existingCurrentItem);
                }
            }
        }
    }

    /**
     * Reads the select flags from the parameter settings and switches to the same-parent variants
     * when the completed order's trip and stop equal this screen's. If selection is not allowed
     * the result is false. With auto-select between multiple it takes the first started or
     * startable order. Without it, it selects only when exactly one such order exists. For
     * example, two startable orders with auto-select off give false, and refreshData then closes
     * the screen.
     */
    private boolean positionViewPagerFromOrderAutomationReq(IOrderAutomationRequest orderAutomationRequest)
    {
        // Orders from the same parent as the completed one use the same-parent parameters.

        if (orderAutomationRequest != null)
        {
            OrderListOrderAutomationParametersWrapper orderListOrderAutomationParametersWrapper =
                    new OrderListOrderAutomationParametersWrapper(FLinkSettings.getParameterDTO(this));
            boolean isAllowSelect = orderListOrderAutomationParametersWrapper.getAllowSelect();
            boolean isAllowAutoSelectBetweenMultiple = orderListOrderAutomationParametersWrapper.getAllowAutoSelectBetweenMultiple();

            long parentTripRowId = orderAutomationRequest.getCompletedOrderStopLinkIds().getTripRowId();
            long parentStopRowId = orderAutomationRequest.getCompletedOrderStopLinkIds().getStopRowId();

            if ((_tripRowId == parentTripRowId)
                    && (_stopRowId == parentStopRowId))
            {
                isAllowSelect = orderListOrderAutomationParametersWrapper.getAllowSelectIfSameParent();
                isAllowAutoSelectBetweenMultiple = orderListOrderAutomationParametersWrapper.getAllowAutoSelectBetweenMultipleIfSameParent();
            }

            if (isAllowSelect)
            {
                if (isAllowAutoSelectBetweenMultiple)
                {
                    // Allow position to the first started or else startable Order regardless
                    // of how many Orders available.
                    return positionViewPagerOnFirstStartedOrStartable();
                }
                else
                {
                    // If only one Order exist in the list we can position on this Order
                    // when allow select is true.
                    List<OrderListWithOrder> startedOrStartableOrders =
                            StatusUtils.getStartedOrStartableOrders(_orderStopLinkList, this);

                    if (startedOrStartableOrders.size() == 1)
                    {
                        return positionViewPagerOn(startedOrStartableOrders.get(0));
                    }
                }
            }
        }

        return false;
    }

    private boolean positionViewPagerOnFirstStartedOrStartable()
    {
        IOrderList orderList =
                StatusUtils.getFirstStartedOrStartableOrder(_orderStopLinkList, this);

        return positionViewPagerOn(orderList);
    }

    /**
     * Matches by idEquals against each link in pager order; returns false for a null order list or
     * when nothing matches.
     */
    private boolean positionViewPagerOn(
            IOrderList orderList)
    {
        if (orderList != null)
        {
            for (int i = 0; i < _orderStopLinkList.size(); i++)
            {
                if (orderList.idEquals(_orderStopLinkList.get(i)))
                {
                    _viewPager.setCurrentItem(i);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        int currentItem = _viewPager.getCurrentItem();

        // Save needed local values.
        savedInstanceState.putLong(TRIP_ROW_ID, _tripRowId);
        savedInstanceState.putLong(STOP_ROW_ID, _stopRowId);

        // With an empty list, no order row id is saved, so onCreate restores -1 and refreshData
        // falls back to the first started or startable order.
        if ((currentItem >= 0)
                && (!_orderStopLinkList.isEmpty()))
        {
            savedInstanceState.putLong(ORDER_ROW_ID,
                _orderStopLinkList.get(currentItem).getOrdersRowId());
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2)
    {

    }

    /**
     * Any exception, such as an out-of-range position, is logged instead of thrown, so a page
     * change cannot crash the screen over a read flag.
     */
    private void markOrderAsRead(int position)
    {
        try
        {
            long ordersRowId = _orderStopLinkList.get(position).getOrdersRowId();
            ReadFlagUtils.setOrderFormReadFlag(_stopRowId, ordersRowId, true);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Keeps _orderRowId equal to the order on the visible page; a failed lookup is logged and
     * leaves the old value.
     */
    private void trackPagerPosition(int position)
    {
        try
        {
            _orderRowId = _orderStopLinkList.get(position).getOrdersRowId();
        }
        catch (Exception e)
        {
            Log.e(TAG, "Caught exception in trackPagerPosition: " + e.toString(), e);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        if (!_pagerAdapterNotifyDataSetChangedInProgress)
        {
            trackPagerPosition(position);
            markOrderAsRead(position);

            // Rebuilding the menu makes onCreateOptionsMenu create a handler for the newly
            // selected order.
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {

    }

    /**
     * Mark item displayed in ViewPager as read. This method needs to be called when we display
     * Order as first Item but on the first invocation the pager onPageSelected is not invoked so
     * not marked as read.
     */
    private void markCurrentPageItemAsRead()
    {
        if (!_orderStopLinkList.isEmpty())
        {
            int currentItem = _viewPager.getCurrentItem();

            if (currentItem >= 0)
            {
                markOrderAsRead(currentItem);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The hardware menu key opens the activity dialog for the order on the current page
        // instead of the normal menu; with no orders it falls through to default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            if (!_orderStopLinkList.isEmpty())
            {
                int currentItem = _viewPager.getCurrentItem();
                OctivitiesDialogFragment.handleShowingOfActivityDialog(_orderStopLinkList.get(currentItem),
                        OrderFormActivity.this, getSupportFragmentManager());
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public static Intent getStartIntent(Context context, Stop stop, Order order)
    {
        Intent intent = new Intent(context, OrderFormActivity.class);
        intent.putExtra(TRIP_ROW_ID, stop.tripsRowId);
        intent.putExtra(STOP_ROW_ID, stop.rowId);
        intent.putExtra(ORDER_ROW_ID, order.rowId);
        return intent;
    }

    /**
     * The boxed Long arguments select the Serializable putExtra overload; getLongExtra still reads
     * them as long, and a null one reads back as -1.
     */
    public static Intent getStartIntent(Context context, long tripRowId, Long stopRowId, Long orderRowId)
    {
        Intent intent = new Intent(context, OrderFormActivity.class);
        intent.putExtra(TRIP_ROW_ID, tripRowId);
        intent.putExtra(STOP_ROW_ID, stopRowId);
        intent.putExtra(ORDER_ROW_ID, orderRowId);
        return intent;
    }

    public static Intent getStartIntent(Context context, Stop stop, IOrderList orderList)
    {
        Intent intent = new Intent(context, OrderFormActivity.class);
        intent.putExtra(TRIP_ROW_ID, stop.tripsRowId);
        intent.putExtra(STOP_ROW_ID, stop.rowId);
        intent.putExtra(ORDER_ROW_ID, orderList.getOrdersRowId());
        return intent;
    }

    /**
     * Throws IllegalArgumentException unless the request is the one the application currently
     * holds, which is why refreshData builds the intent before clearing the request.
     */
    public static Intent getStartIntent(Context context, NavigateToRequest navigateToRequest)
    {
        if (navigateToRequest == null)
        {
            throw new IllegalArgumentException("navigateToRequest" + " is null!");
        }
        if (navigateToRequest != FlinkApplication.getNavigateToRequest())
        {
            throw new IllegalArgumentException("navigateToRequest" + " is not the navigation" +
				" request set for the application!");
        }

        Intent intent = new Intent(context, OrderFormActivity.class);
        intent.putExtra(TRIP_ROW_ID, navigateToRequest.getTripsRowId());
        intent.putExtra(STOP_ROW_ID, navigateToRequest.getStopsRowId());
        intent.putExtra(ORDER_ROW_ID, navigateToRequest.getOrdersRowId());

        return intent;
    }

    /**
     * No order row id is written, so _orderRowId starts at -1 and refreshData positions the pager
     * from the application's automation request, which must be the one passed here.
     */
    public static Intent getStartIntent(Context context, IOrderAutomationRequest orderAutomationRequest, Stop stop)
    {
        if (orderAutomationRequest == null)
        {
            throw new IllegalArgumentException("orderAutomationRequest" + " is null!");
        }
        if (orderAutomationRequest != FlinkApplication.getOrderAutomationRequest())
        {
            throw new IllegalArgumentException("orderAutomationRequest" + " is not the" +
				" order" + " automation request set for the application!");
        }

        Intent intent = new Intent(context, OrderFormActivity.class);
        intent.putExtra(TRIP_ROW_ID, stop.tripsRowId);
        intent.putExtra(STOP_ROW_ID, stop.rowId);

        return intent;
    }

    @Override
    public void onDrawerLayoutListItemClick(int position, DrawerListItem drawerListItem)
    {
        DrawerLayoutUtil.OnListItemClick(this, _octivitiesMenuHandler, position, drawerListItem);
    }

    @Override
    public DrawerListItems getDrawerListItems(Context context)
    {
        return DrawerLayoutUtil.get_drawerListItems(context, _octivitiesMenuHandler);
    }

    /**
     * Copies the level ids and activity code into a level DTO and starts the registration screen
     * for the handler's trip, stop and order; a null octivity, meaning the selector found none,
     * does nothing.
     */
    private void OpenArrivalOrDepartureRegistrationActivity(
			OctivityMasterDataDTO autoCompletedOctivityMasterDataDTO)
    {
        if (autoCompletedOctivityMasterDataDTO == null) return;

        OctivityLevelMasterDataDTO octivityLevelMasterDataDTO = new OctivityLevelMasterDataDTO();
        octivityLevelMasterDataDTO.levelFromId = autoCompletedOctivityMasterDataDTO.levelFromId;
        octivityLevelMasterDataDTO.levelToId = autoCompletedOctivityMasterDataDTO.levelToId;
        octivityLevelMasterDataDTO.activityCode = autoCompletedOctivityMasterDataDTO.activityCode;

        RegistrationActivity.startRegistrationActivity(
                OrderFormActivity.this, autoCompletedOctivityMasterDataDTO,
			octivityLevelMasterDataDTO, _octivitiesMenuHandler.getTrip(),
			_octivitiesMenuHandler.getStop(), _octivitiesMenuHandler.getOrder());
    }

    @Override
    public boolean autoArrivalRegistrationSupported()
    {
        return true;
    }
}
