/*
 * Shows the stops of one trip as pages of a swipeable pager and decides which stop to open and
 * whether to forward straight to the order form. On every resume, refreshData reloads the stop
 * list into the list shared with the pager adapter. It then picks the page from, in order, the
 * application-wide navigate-to request, the application-wide order automation request, the stop
 * row id from the intent or saved state, and finally the first started or startable stop. Page
 * selection keeps _stopRowId in step with the pager, sets read and colour flags, and rebuilds the
 * options menu. The menu's load-via item chains further load tasks through
 * onProgressDialogTaskFinished.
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

import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.DrawerListItem;
import com.evvidor.flink.adapter.DrawerListItems;
import com.evvidor.flink.adapter.StopsPagerAdapter;
import com.evvidor.flink.api.dto.DataLoadDTO;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.obj.IOrderAutomationRequest;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.api.obj.OrderList;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.StatusUtils;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.api.obj.wrappers.INavigationAutomationParametersWrapper;
import com.evvidor.flink.api.obj.wrappers.OrderListOrderAutomationParametersWrapper;
import com.evvidor.flink.api.obj.wrappers.StopOrderAutomationParametersWrapper;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.dao.TripDAO;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.database.utils.ReadFlagUtils;
import com.evvidor.flink.database.utils.UpdateMasterDataUtils;
import com.evvidor.flink.fragment.octivities.OctivitiesMenuHandler;
import com.evvidor.flink.progress.task.JsonLoadProgressTask;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.QuickMenuAndTitlebarTranslations;
import com.evvidor.flink.utils.CustomViewPager;
import com.evvidor.flink.utils.DrawerLayoutUtil;
import com.evvidor.flink.utils.GlobalElements;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the pager's page change callbacks itself, so selecting a page updates the tracked stop
 * and its flags.
 */
public class OrdersActivity extends TripDataDependentBaseActivity implements CustomViewPager.OnPageChangeListener {

	private static final String TAG = "OrdersActivity";
    /**
     * These keys are shared by the start intent extras and the saved instance state bundle.
     */
    private static final String TRIP_ROW_ID = "TRIP_ROW_ID";
    private static final String STOP_ROW_ID = "STOP_ROW_ID";
	private static final String SKIPPED_BY_NAVIGATION_AUTOMATION = "SKIPPED_BY_NAVIGATION_AUTOMATION";
	public static final String CUSTOMER_NO = "CUSTOMER_NO";

	private CustomViewPager _viewPager;
	private StopsPagerAdapter _stopsPagerAdapter;
	/**
	 * Holds the load-via menu item until task 1 finishes, when onProgressDialogTaskFinished passes
	 * it on to the menu handler.
	 */
	public MenuItem _testitem;
	/**
	 * The same list instance is handed to the adapter, so refreshData refills it in place instead
	 * of creating a new adapter.
	 */
	private List<Stop> _stopList;
	/**
	 * Set only while notifyDataSetChanged runs, so onPageSelected can ignore callbacks fired from
	 * inside it.
	 */
	private boolean _pagerAdapterNotifyDataSetChangedInProgress;
	/**
	 * A row id of -1 means none was supplied.
	 */
	private long _tripRowId;
	private long _stopRowId;
	/**
	 * True only when the activity was not restored from saved state; this is one of the conditions
	 * that allow navigation automation to forward.
	 */
	private boolean _firstCreation;
	/**
	 * Once set by onRestart, this stays true for the life of this instance, which blocks automatic
	 * forwarding on later resumes.
	 */
	private boolean _restarted = false;
	/**
	 * Saved in the instance state so that, after recreation, returning from an auto-forwarded
	 * order form still closes this level.
	 */
	private boolean _skippedByNavigationAutomation = false;
	private boolean _pendingClearOrderAutomationRequest = false;

	private OctivitiesMenuHandler _octivitiesMenuHandler;

	private DesignUtils.DesignLoader designLoader;
	
	public long getStopRowId() {
		return _stopRowId;
	}

	public DesignUtils.DesignLoader getDesignLoader() {
		return designLoader;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restored values take priority over the intent, so the stop last shown (saved in
		// onSaveInstanceState) is reopened after recreation.
		if (savedInstanceState != null) {
			_firstCreation = false;
			_tripRowId = savedInstanceState.getLong(TRIP_ROW_ID, -1);
			_stopRowId = savedInstanceState.getLong(STOP_ROW_ID, -1);
			_skippedByNavigationAutomation=savedInstanceState.getBoolean(SKIPPED_BY_NAVIGATION_AUTOMATION, false);
		}
		else {
			_firstCreation = true;
			_tripRowId = getIntent().getLongExtra(TRIP_ROW_ID, -1);
			_stopRowId = getIntent().getLongExtra(STOP_ROW_ID, -1);
		}

		// The adapter starts with an empty list; refreshData fills it on resume.
		_stopList = new ArrayList<>();
		_stopsPagerAdapter = new StopsPagerAdapter(getSupportFragmentManager(), _stopList, _tripRowId);

		// Falls back to the fixed title when no translation exists or the translation is empty.
		String title = QuickMenuAndTitlebarTranslations.get_Orderlist_title(this);
		if (title != null) {
			if (!title.isEmpty())
				this.setTitle(title);
			else
				this.setTitle("F-Link");
		} else
			this.setTitle("F-Link");

        setContentView(R.layout.activity_orders);

        _viewPager = findViewById(R.id.orders_view_pager);
        _viewPager.setId(R.id.ordersViewPager);
        _viewPager.setOnPageChangeListener(this);
        _viewPager.setAdapter(_stopsPagerAdapter);

        long customerNo = FLinkSettings.getCustomerNo(this);
        String formName = "order_list";

        // The order_list design is loaded for the configured customer number and exposed through
        // getDesignLoader.
        designLoader = DesignUtils.loadDesign(customerNo, formName);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        // The handler is built here so that the drawer items set just below can use it.
        _octivitiesMenuHandler = new OctivitiesMenuHandler(this, true, _tripRowId, true, _stopRowId, false, 0, false, false, false, this.isTemperatureHandlerEnabled(), null);

        super.AttachActionBar(toolbar, drawerLayout);
        super.SetDrawerListItems(getDrawerListItems(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// A new handler is built each time the menu is built, so it picks up the current
		// _stopRowId after supportInvalidateOptionsMenu in onPageSelected.
		_octivitiesMenuHandler = new OctivitiesMenuHandler(this, true, _tripRowId, true, _stopRowId, false, 0, false, false, false, this.isTemperatureHandlerEnabled(), null);

		return _octivitiesMenuHandler.onCreateOptionsMenu(menu, 1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (super.onOptionsItemSelected(item)) {
			return true;
		}

		// The load-via item is recognised by its title in either of two languages; every other
		// item goes to the menu handler.
		String text = item.getTitle().toString();

		if (text.equals("Læsning VIA") || text.equals("Loading VIA")) {

			_testitem = item;
			
			DataLoadDTO d = new DataLoadDTO();
			
			// Both ids come from the trip and the currently tracked stop; d.id 1 is the task id
			// that onProgressDialogTaskFinished checks.
			String tripId = TripDAO.getTrip(_tripRowId, this).tripId;
			
			String stopId = StopDAO.getStop(_stopRowId, this).stopId;
			
			d.uniqueid1 = tripId;
			d.uniqueid2 = stopId;
			d.id = 1;
			
			JsonLoadProgressTask testTask = new JsonLoadProgressTask(this, this, d, null);
			testTask.execute();
			return true;
		}
		
		return _octivitiesMenuHandler.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		//Set flag to indicate that the order list has been restarted.
		_restarted=true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding the menu and drawer on each resume keeps them in line with data changed while
		// another screen was open.
		invalidateOptionsMenu();

        //
        // Make sure that the drawer list is up to date.
        //
        super.SetDrawerListItems(getDrawerListItems(this));

		// Because this runs on every resume, returning from the order form re-applies any pending
		// navigate-to or order automation request.
		refreshData();
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		//
		// The order automation request is only cleared after the fragments
		// have been resumed.
		//
		if (_pendingClearOrderAutomationRequest) {
			FlinkApplication.clearOrderAutomationRequest();
			_pendingClearOrderAutomationRequest = false;
		}
	}

	/**
	 * Reloads the stops, positions the pager and then may forward deeper or finish. The
	 * navigate-to path returns before the automation logic runs. When no stop is found at all, the
	 * pager keeps its position.
	 */
	private void refreshData() {
		GlobalElements ge = GlobalElements.getInstance();
		
		// Get Stops list for specific tripid
		ArrayList<Stop> stopList = (ArrayList<Stop>) ge.getArrayStopList(_tripRowId);
		
		if (stopList == null) {
			stopList = StopDAO.getStops(_tripRowId, this, true);
			ge.setArrayStopList(stopList);
		}
		
		// A trip without stops closes the activity.
		if (stopList.size() > 0) {
			_stopList.clear();
			_stopList.addAll(stopList);
			_pagerAdapterNotifyDataSetChangedInProgress = true;
			try {
				_stopsPagerAdapter.notifyDataSetChanged();
			} finally {
				_pagerAdapterNotifyDataSetChangedInProgress = false;
			}
		}
        else {
            finish();
            return;
        }

		// The position before repositioning is used later to decide whether onPageSelected must be
		// called by hand.
		int currentItem = _viewPager.getCurrentItem();

		NavigateToRequest navigateToRequest = FlinkApplication.getNavigateToRequest();
		IOrderAutomationRequest orderAutomationRequest;

		// A navigate-to request overrides order automation, so the automation request is cleared
		// and ignored here.
		if (navigateToRequest != null) {
			FlinkApplication.clearOrderAutomationRequest();
			orderAutomationRequest = null;
		} else {
			orderAutomationRequest = FlinkApplication.getOrderAutomationRequest();
		}

		boolean findingStopFinished = false;
		boolean navigateToRequestHandled = false;
		boolean orderAutomationRequestHandled = false;

		//
		// Get the initial stop state from the navigateTo request.
		//
		if (navigateToRequest != null) {
			// A stop row id of -1 in the request counts as invalid and closes this level.
			if (navigateToRequest.getStopsRowId() > -1) {
				navigateToRequestHandled = true;
				//
				// Try to position the view pager on the stop according to the
				// navigateToDTO.
				//
				findingStopFinished = positionViewPagerFromNavigateToRequest(navigateToRequest);
				// The stop is not in this trip's list, so the request is handed to the order form.
				// The intent is built before the request is cleared.
				if (!findingStopFinished) {
					Intent intent = OrderFormActivity.getStartIntent(this, navigateToRequest);
					FlinkApplication.clearNavigateToRequest(this);
					startActivity(intent);
					return;
				}
			} else {
				// Invalid navigateToDTO.
				finish();
					return;
			}
		}

		if (orderAutomationRequest != null) {
			//
			// Only handle the order automation request if it has not already
			// navigated deeper from this activity.
			//
			if (!orderAutomationRequest.getNavigatedDeeperFromOrdersActivity()) {
				//
				// Get the initial stop state from the order automation request.
				//
				findingStopFinished = positionViewPagerFromOrderAutomationReq(orderAutomationRequest);
				// No stop qualifies under the stop-level automation parameters, so this level
				// closes.
				if (!findingStopFinished) {
					finish();
					return;
				}
				orderAutomationRequestHandled = true;
			}
			else {
				Log.d(TAG, "OrderAutomation request has already gone deeper from this activity. Skipping positioning etc. from orderAutomationRequest.");
			}
		}



		// The chosen stop is marked read directly because setCurrentItem does not report a
		// selection when the page is already current.
		if (findingStopFinished) {
			//
			// Mark the current i.e. initial Stop instance as read.
			//
			markCurrentPageItemAsRead();
		}

		if (!findingStopFinished) {
			// The stop row id from the intent or saved state must exist in the list; otherwise the
			// activity finishes.
			if (_stopRowId != -1) {
				// Try to position the view pager on the stop from the intent.
				for (int i = 0; i < _stopList.size(); i++) {
					Stop stop = _stopList.get(i);
					if (stop.rowId == _stopRowId) {
						_viewPager.setCurrentItem(i);
						findingStopFinished = true;
						break;
					}
				}
				if (!findingStopFinished) {
					//
					// The stop id from the intent was not found.
					//
					finish();
					return;
				}
			}
		}

		if (!findingStopFinished) {
			//
			// Position the pager on the first started i.e. startable stop.
			//
			findingStopFinished = positionViewPagerOnFirstStartedOrStartable();
		}

		// setCurrentItem only fires onPageSelected when the page changes. For example, if the
		// pager was at 0 and stays at 0, no callback arrives, so it is called by hand. If the
		// pager moved from 0 to 2, the pager's own callback has already run.
		if (_viewPager.getCurrentItem() == 0) {
			this.onPageSelected(0);
		} else if (_viewPager.getCurrentItem() == currentItem) {
			this.onPageSelected(currentItem);
		}

		if (navigateToRequestHandled) {
			if (navigateToRequest != null) {
				// A navigateToRequest is set for the application.
				if (navigateToRequest.getOrdersRowId() > -1) {
					Stop currentStop = _stopList.get(_viewPager.getCurrentItem());
					// navigateToRequest contains an orderRowId. Navigate
					// deeper
					// (to the specified orderRowId).
					Intent intent = OrderFormActivity.getStartIntent(this, navigateToRequest);
					startActivity(intent);
				} else {
					//
					// Navigation is finished. Clear the navigateToRequest.
					//
					FlinkApplication.clearNavigateToRequest(this);
				}
			}
			return;
		}

		if (orderAutomationRequestHandled) {
			// An order automation request is set for the application.

			//
			// Check the order automation parameters.
			//
			OrderListOrderAutomationParametersWrapper orderListParameters = new OrderListOrderAutomationParametersWrapper(
					FLinkSettings.getParameterDTO(this));
			boolean allowNavigationByOrderAutomation = orderListParameters.getAllowSelect();
			boolean allowAutomaticNavigationOfMultipleOrders = orderListParameters.getAllowAutoSelectBetweenMultiple();

			long parentStopRowId = orderAutomationRequest.getCompletedOrderStopLinkIds().getStopRowId();
			Stop currentStop = _stopList.get(_viewPager.getCurrentItem());

			if (currentStop.rowId == parentStopRowId) {
				allowNavigationByOrderAutomation = orderListParameters.getAllowSelectIfSameParent();
				allowAutomaticNavigationOfMultipleOrders = orderListParameters.getAllowAutoSelectBetweenMultipleIfSameParent();
			}

			//
			// Navigate to the order form of the current stop, if the policy in
			// the order list automation parameters allow for this.
			//
			boolean navigate = false;
			// Example: allowSelect is true, multiple selection is disallowed and the stop has two
			// startable orders, so navigate stays false and the request is cleared later.
			if (allowNavigationByOrderAutomation) {
				if (allowAutomaticNavigationOfMultipleOrders) {
					navigate = true;
				} else {
					//
					// Navigate only if the current stop has exactly one
					// started or startable order.
					//
					List<?> startedOrStartableOrders = StatusUtils.getStartedOrStartableOrders(this, currentStop.rowId);
					if (startedOrStartableOrders.size() == 1) {
						navigate = true;
					}
				}
			}

			if (navigate) {
				Intent intent = OrderFormActivity.getStartIntent(this, orderAutomationRequest, currentStop);
				// The request is marked before the order form starts, so the refresh on return
				// skips repositioning from it.
				orderAutomationRequest.setNavigatedDeeperFromOrdersActivity();
				startActivity(intent);
			} else {
				//
				// Clear the order automation request later. See the body of the
				// method onResumeFragments.
				//
				_pendingClearOrderAutomationRequest = true;
			}
		}
		else {
			//
			// Get the use navigation automation parameter of the driver app.
			//
			INavigationAutomationParametersWrapper navigationParamWrapper = OrderList.createNavigationAutomationParametersWrapper(this);
			boolean allowNavigationByParameter = navigationParamWrapper.getUseNavigationAutomation();

			if (allowNavigationByParameter) {
				// Forwarding happens only on a fresh creation, not after a restart, and not when
				// it has already skipped this level once.
				if (_firstCreation && !_restarted && !_skippedByNavigationAutomation) {
					Stop stop = _stopList.get(_viewPager.getCurrentItem());
					//
					// Only allow auto navigate if the stops/consignees has exactly one order.
					//
					List<OrderListWithOrder> orderLists = GlobalElements.getInstance().getArrayOrderListWithOrderList(stop.rowId);
					if (orderLists == null) {
						orderLists = OrderDAO.getOrderLists(stop.rowId, this, true, true, false);
						GlobalElements.getInstance().setArrayOrderListWithOrderList(orderLists);
					}

					//Automatic navigation to order info
					if (orderLists.size() == 1) {
						// When the parameter says to always stop at this level, the list is shown
						// even for a single order.
						if (!navigationParamWrapper.getStopAllwaysAtThisLevel()) {
							// This records that the level was skipped, so that coming back from
							// the order form closes this screen instead of showing it.
							_skippedByNavigationAutomation=true;
							OrderListWithOrder orderListWithOrder = orderLists.get(0);
							Intent intent = OrderFormActivity.getStartIntent(this, stop, orderListWithOrder);
							startActivity(intent);
						}
					}
				} else if (_skippedByNavigationAutomation) {
					Stop stop = _stopList.get(_viewPager.getCurrentItem());
					//
					// This level was skipped by navigation automation. Leave it
					// again if the stop still has exactly one order.
					//
					List<OrderListWithOrder> orderLists = GlobalElements.getInstance().getArrayOrderListWithOrderList(stop.rowId);
					if (orderLists == null) {
						orderLists = OrderDAO.getOrderLists(stop.rowId, this, true, true, false);
						GlobalElements.getInstance().setArrayOrderListWithOrderList(orderLists);
					}

					if (orderLists.size() == 1) {
						finish();
						return;
					}
				}
			}
		}

	}

	/**
	 * Returns true only when the request's stop row id is found in the current stop list.
	 */
	private boolean positionViewPagerFromNavigateToRequest(NavigateToRequest navigateToRequest) {
		if (navigateToRequest != null) {
			return positionViewPagerOnStopsRowId(navigateToRequest.getStopsRowId());
		}
		return false;
	}

	/**
	 * Returns true when the pager was positioned. The stop of the completed order is preferred if
	 * it belongs to this trip and is started; otherwise the allow-select policy chooses among the
	 * started or startable stops.
	 */
	private boolean positionViewPagerFromOrderAutomationReq(
			IOrderAutomationRequest orderAutomationRequest) {
		if (orderAutomationRequest != null) {
			StopOrderAutomationParametersWrapper stopParameters = new StopOrderAutomationParametersWrapper(FLinkSettings.getParameterDTO(this));

			boolean allowNavigationByOrderAutomation = stopParameters.getAllowSelect();
			boolean allowAutomaticNavigationOfMultipleStops = stopParameters.getAllowAutoSelectBetweenMultiple();

			long parentTripRowId = orderAutomationRequest.getCompletedOrderStopLinkIds().getTripRowId();
			long parentStopRowId = orderAutomationRequest.getCompletedOrderStopLinkIds().getStopRowId();

			// The same-parent parameter variants apply when the completed order belongs to this
			// trip.
			if (_tripRowId == parentTripRowId) {
				allowNavigationByOrderAutomation = stopParameters.getAllowSelectIfSameParent();
				allowAutomaticNavigationOfMultipleStops = stopParameters.getAllowAutoSelectBetweenMultipleIfSameParent();
			}

			if (_tripRowId == parentTripRowId) {
				//
				// The order that the order automation request refers to is a
				// child of one of the stops in the current pager adapter.
				//

				for (int i = 0; i < _stopList.size(); i++) {
					Stop stop = _stopList.get(i);
					if (parentStopRowId == stop.rowId) {
						// If the parent stop is found but not started, the loop stops and the
						// policy below decides.
						if (stop.isStarted()) {
							//
							// Current activity contains the right stop. 
							//
							_viewPager.setCurrentItem(i);
							return true;
						}
						break;
					}
				}
			}
			if (allowNavigationByOrderAutomation) {
				if (allowAutomaticNavigationOfMultipleStops) {
					return positionViewPagerOnFirstStartedOrStartable();
				}
				else {
					// Example: with multiple selection disallowed and two startable stops, this
					// returns false, and refreshData then finishes the activity.
					List<Stop> startedOrStartableStops = StatusUtils.getStartedOrStartableStops(_stopList, this);
					// Check if there is exactly one started or startable stop
					// in the current activity.
					if (startedOrStartableStops.size() == 1) {
						return positionViewPagerOn(startedOrStartableStops.get(0));
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns false when no stop is started or startable, which leaves the pager where it was.
	 */
	private boolean positionViewPagerOnFirstStartedOrStartable() {
		return positionViewPagerOn(StatusUtils.getFirstStartedOrStartableStop(_stopList, this));
	}

	private boolean positionViewPagerOnStopsRowId(long stopsRowId) {
		if (stopsRowId > -1) {
			//
			// Navigation to a specific stop has been requested. Find that
			// stop and navigate to it, if it is already known by this
			// activity.
			//
			for (int i = 0; i < _stopList.size(); i++) {
				Stop stop = _stopList.get(i);
				if (stop.rowId == stopsRowId) {
					_viewPager.setCurrentItem(i);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Stops are matched with idEquals rather than by comparing row ids; returns false for a null
	 * stop or no match.
	 */
	private boolean positionViewPagerOn(Stop stop) {
		if (stop != null) {
			for (int i = 0; i < _stopList.size(); i++) {
				Stop pagerStop = _stopList.get(i);
				if (stop.idEquals(pagerStop)) {
					_viewPager.setCurrentItem(i);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Saves the stop of the current page, so recreation reopens it. With an empty list the key is
	 * left out, and onCreate then reads -1.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(TRIP_ROW_ID, _tripRowId);
		int currentItem = _viewPager.getCurrentItem();
		if (currentItem >= 0 && currentItem < _stopList.size()) {
			outState.putLong(STOP_ROW_ID, _stopList.get(currentItem).rowId);
		}
		outState.putBoolean(SKIPPED_BY_NAVIGATION_AUTOMATION,_skippedByNavigationAutomation);
	}

	/**
	 * Failures, such as a position outside the list, are logged and not rethrown.
	 */
	private void markStopAsRead(int position) {
		try {
			Stop stop = _stopList.get(position);
			ReadFlagUtils.setStopReadFlag(stop.rowId, true);
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}
	
	/**
	 * Keeps _stopRowId pointing at the visible stop; the load-via lookups, the colour flag check
	 * and the rebuilt menu handler all read it.
	 */
	private void trackPagerPosition(int position) {
		try {
			Stop stop = _stopList.get(position);
			_stopRowId = stop.rowId;
		} catch (Exception e) {
			Log.e(TAG, "Caught exception in trackPagerPosition: " + e.toString(), e);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		// This also blocks the manual calls made while a data change is being reported.
		if (_pagerAdapterNotifyDataSetChangedInProgress) {
			//
			// Don't emulate a page selection event when the method
			// onPageSelected is called inside _stopsPagerAdapter.notifyDataSetChanged().
			return;
		}
		
		trackPagerPosition(position);
		markStopAsRead(position);
		ParametersDTO paramDto = FLinkSettings.getParameterDTO(this);
    	if (paramDto != null && paramDto.use_colors) {
    		// Colour flags are checked only when the parameters enable colours, using update
    		// statements built on the application database.
    		UpdateMasterDataUtils.TripDataUpdateStatementsHolder holder = UpdateMasterDataUtils.CreateTripDataUpdateStatementsHolder(FlinkApplication.getDB());
			ReadFlagUtils.checkAllColorFlags_Stop(_tripRowId, holder, null, null, _stopRowId, paramDto);
		}
		// This triggers onCreateOptionsMenu, which builds a new menu handler with the updated stop
		// row id.
		supportInvalidateOptionsMenu();
	}
	
	private void markCurrentPageItemAsRead() {
		// The empty-list guard keeps markStopAsRead from indexing into an empty list.
		if (!_stopList.isEmpty()) {
			int currentItem = _viewPager.getCurrentItem();
			if (currentItem >= 0) {
				markStopAsRead(currentItem);
			}
		}
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The menu key also opens the pager's context menu; the event is still passed on to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			this.openContextMenu(_viewPager);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Starts the activity on the given stop, with its trip row id taken from the stop.
	 */
	public static Intent getStartIntent(Context context, Stop stop) {
    	Intent result = new Intent(context, OrdersActivity.class);
		result.putExtra(TRIP_ROW_ID, stop.tripsRowId);
		result.putExtra(STOP_ROW_ID, stop.rowId);
		return result;
    }

	public static Intent getStartIntent(Context context, long tripsRowId, Long stopsRowId) {
    	Intent result = new Intent(context, OrdersActivity.class);
		result.putExtra(TRIP_ROW_ID, tripsRowId);
		result.putExtra(STOP_ROW_ID, stopsRowId);
		return result;
    }

	
    /**
     * Create intent from navigate-to request and trip.
     * 
     * @see NavigateToRequest
     */
	public static Intent getStartIntent(Context context, final NavigateToRequest navigateToRequest, Trip trip) {
		// The request must be the one stored in the application, because refreshData reads it from
		// there and not from the intent. Only the trip row id is passed, so the stop comes from
		// the request.
		if (navigateToRequest == null) {
			throw new IllegalArgumentException("navigateToRequest" + " is null!");
		}
		if (navigateToRequest != FlinkApplication.getNavigateToRequest()) {
			throw new IllegalArgumentException("navigateToRequest" + " is not the navigate-to request set for the application!");
		}
		Intent result = new Intent(context, OrdersActivity.class);
		result.putExtra(TRIP_ROW_ID, trip.rowId);
		return result;
	}

	/**
     * Create intent from order automation request and trip.
     * 
     * @see IOrderAutomationRequest
     */
	public static Intent getStartIntent(Context context, final IOrderAutomationRequest orderAutomationRequest, Trip trip) {
		// The same rule applies here: refreshData reads the automation request from the
		// application, and only the trip row id goes into the intent.
		if (orderAutomationRequest == null) {
			throw new IllegalArgumentException("orderAutomationRequest" + " is null!");
		}
		if (orderAutomationRequest != FlinkApplication.getOrderAutomationRequest()) {
			throw new IllegalArgumentException("orderAutomationRequest" + " is not the order automation request set for the application!");
		}
		Intent result = new Intent(context, OrdersActivity.class);
		result.putExtra(TRIP_ROW_ID, trip.rowId);
		return result;
	}

	@Override
	public void onDrawerLayoutListItemClick(int position, DrawerListItem item) {
		DrawerLayoutUtil.OnListItemClick(this, _octivitiesMenuHandler, position, item);
	}

	@Override
	public boolean autoArrivalRegistrationSupported() {
		return true;
	}

	@Override
	public DrawerListItems getDrawerListItems(Context activityContext) {
		return DrawerLayoutUtil.get_drawerListItems(activityContext, this._octivitiesMenuHandler);
	}

	@Override
	public void onProgressDialogTaskFinished(int taskId) {
		
		// Load the follow-up data of the load via, then run the selected menu item.
		if (_testitem != null && taskId == 1) {
			DataLoadDTO d = new DataLoadDTO();
			
			String stopId = StopDAO.getStop(_stopRowId, this).stopId;
			
			d.uniqueid1 = stopId;
			d.uniqueid2 = "6";
			d.id = 2;
			
			JsonLoadProgressTask testTask = new JsonLoadProgressTask(this, this, d, null, true);
			testTask.execute();
			
			d = new DataLoadDTO();
			
			 // The stop is looked up again for the second follow-up task, using the same tracked
			 // stop row id.
			 stopId = StopDAO.getStop(_stopRowId, this).stopId;
			
			d.uniqueid1 = stopId;
			d.uniqueid2 = "7";
			d.id = 3;
			
			testTask = new JsonLoadProgressTask(this, this, d, null, true);
			testTask.execute();

			// The stored menu item is passed to the handler right after both follow-up tasks are
			// started.
			_octivitiesMenuHandler.onOptionsItemSelected(_testitem);
		}
		
	}

}
