/*
 * Decides whether a configured activity is offered for a given trip, stop and order, mainly
 * through actionEnabled. actionEnabled walks an ordered chain of checks on the activity master
 * data and returns at the first match. The chain reads the registration-in-sequence setting,
 * trip-loading state and trip-activation state, using utility objects built once in the
 * constructor from factories for the context. check_Perform_registration_in_sequence acts as a
 * gate part way down that chain. The remaining interface methods return fixed values and do no
 * work.
 */
package com.evvidor.flink.fragment.registrations.defaulthandler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityMasterDataDTO;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.StatusUtils;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.api.obj.Trip;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.fragment.octivities.OctivitiesItemHandlerInterface;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsBase;
import com.evvidor.flink.utils.activatetriputils.ActivateTripUtilsFactory;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsBase;
import com.evvidor.flink.utils.loadtriputils.LoadTripUtilsFactory;

public class DefaultHandler implements OctivitiesItemHandlerInterface
	{
		private static String TAG = DefaultHandler.class.getSimpleName();
		
		private Context						_context;
		LoadTripUtilsBase                                          _loadTripUtils;
		ActivateTripUtilsBase										_activateTripUtils;
		OctivityMasterDataDTO									   _octivityMasterData;
		private Trip											   _trip;
		private Stop											   _stop;
		private Order											   _order;
		
		
		/**
		 * Master data must not be null, since actionEnabled reads its fields without a check; a
		 * null stop or order only makes the sequence check pass.
		 */
		public DefaultHandler(final Context context, OctivityMasterDataDTO octivityMasterData, Trip trip, Stop stop, Order order)
			{
				_context = context;
				_activateTripUtils = ActivateTripUtilsFactory.getActivateTripUtils(context);
				_loadTripUtils = LoadTripUtilsFactory.getLoadTripUtils(_context);
				_trip = trip;
				_stop = stop;
				_order = order;
				_octivityMasterData = octivityMasterData;
			}
		
		
		/**
		 * Order matters: GLOBAL orders and FORCESHOWINACTIONBAR activities return true before the
		 * sequence gate. So with sequential registration on and an order that cannot start, a
		 * GLOBAL activity is still enabled while a DEATACHED_ORDER one is disabled.
		 */
		@Override
		public boolean actionEnabled()
			{
				
				
				if(_octivityMasterData.orderType!=null && _octivityMasterData.orderType.isEmpty()==false && _octivityMasterData.orderType.equals("GLOBAL"))
				 {
					return true; 
				 }
				
				// Like the other type checks, extraFunction is null-checked here before it is
				// compared.
				if(_octivityMasterData.extraFunction!=null && _octivityMasterData.extraFunction.isEmpty()==false && _octivityMasterData.extraFunction.equals("FORCESHOWINACTIONBAR"))
				 {
					return true; 
				 }
				
				// Blocks everything below when sequential registration forbids starting this
				// order, including the detached types and the trip-activation check.
				if (this.check_Perform_registration_in_sequence() == false)
				 {
					return false;
				 }
				
				
				if(_octivityMasterData.staticType!=null && _octivityMasterData.staticType.isEmpty()==false && _octivityMasterData.staticType.equals("DEATACHED_TRIP"))
				 {
					return true;
				 }
				if(_octivityMasterData.tripType!=null && _octivityMasterData.tripType.isEmpty()==false && _octivityMasterData.tripType.equals("DEATACHED_TRIP"))
				 {
					return true;
				 }
				if(_octivityMasterData.staticType!=null && _octivityMasterData.staticType.isEmpty()==false && _octivityMasterData.staticType.equals("DEATACHED_STOP"))
				 {
					return true;
				 }
				if(_octivityMasterData.stopType!=null && _octivityMasterData.stopType.isEmpty()==false && _octivityMasterData.stopType.equals("DEATACHED_STOP"))
				 {
					return true;
				 }
				if(_octivityMasterData.orderType!=null && _octivityMasterData.orderType.isEmpty()==false && _octivityMasterData.orderType.equals("DEATACHED_ORDER"))
				 {
					return true;
				 }
				
				
				_loadTripUtils.getUseTripLoading(_context);
				_loadTripUtils.isTripLoading(_trip);
				String t = _octivityMasterData.extraFunction;
				// Loading activities stay available while the trip is being loaded
				if (_loadTripUtils.getUseTripLoading(_context)
						&& _loadTripUtils.isTripLoading(_trip)
						&& _octivityMasterData.extraFunction != null
						&& (_octivityMasterData.extraFunction.equals("OL_ANKOMST_STOP") || _octivityMasterData.extraFunction.equals("OL_PICKUPVIA_STOP") || _octivityMasterData.extraFunction.equals("Load")))
					{
						return true;
					}
				
				// With trip activation switched off, any activity that reached this point is
				// enabled; otherwise the trip must be active.
				if (_activateTripUtils.getUseTripActivation(_context) != true)
					{
						return true;
					}
				
				if (!_activateTripUtils.isTripActive(_trip))
					{
						return false;
					}
				return true;
			}
		
		
		@Override
		public boolean popupmenuEnabled()
		{
			return true;
		}
		
		/**
		 * Returns false without doing any work; this handler only decides availability.
		 */
		@Override
		public boolean execute()
			{
				return false;
			}
		
		@Override
		public Drawable  getIconForActionBarItem()
			{
				return null;
			}

		@Override
		public CharSequence getActivityPromptText()
			{
				return null;
			}
		
		@Override
		public CharSequence getActivityTabText()
			{
				return null;
			}

		// With sequential registration enabled, the order must be started or startable
		public boolean check_Perform_registration_in_sequence()
			{
				// A missing parameter set or the setting switched off lets the check pass, as does
				// a null stop or order below.
				ParametersDTO _ParametersDTO = FLinkSettings.getParameterDTO(_context);
				if (_ParametersDTO != null && _ParametersDTO.performRegistrationInSequence == true)
					{
						if (_stop != null
								&& _order != null)
							{
								// Looks in the in-memory cache by stop and order row id first and
								// reads from the database only on a miss; the row ids are unboxed
								// there, so they must be non-null.
								OrderListWithOrder orderListWithOrder = GlobalElements.getInstance().getArrayOrderListWithOrder(_stop.rowId, _order.rowId);
								if (orderListWithOrder == null)
									{
										orderListWithOrder = OrderDAO.getOrderListWithOrder(_stop.rowId.longValue(), _order.rowId.longValue(), _context);
									}
								
								StatusUtils.CannotStartReason reason = StatusUtils.isStartedOrStartableOrderCodeReturn(orderListWithOrder, _context);
								
								// Any reason other than NONE makes the order count as not
								// startable.
								if (reason != StatusUtils.CannotStartReason.NONE)
									{
										return false;
									}
							}
					}
				
				return true;
			}
}
