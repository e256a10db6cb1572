/*
 * Shows a hint for a delivery activity and, when the user confirms, updates compartment records
 * and stores a JSON summary on the registration. onCreateView inflates the hint layout and binds
 * the AQuery helper, and onActivityCreated then fills in the text. clickDone does the compartment
 * updates, then calls toJson and puts its output into the registration's customActivity. Stop,
 * trip and order row ids are inherited fields, and lastLosOntrip decides whether clickDone also
 * resets every compartment. The save, restore and cancel hooks do nothing.
 */
package com.evvidor.flink.fragment.registrations.delivery;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.ParametersDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationRequestTDO;
import com.evvidor.flink.dao.RegistrationDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.cleaning.CleaningResult;
import com.evvidor.flink.fragment.registrations.compartment.handler.CleaningAndCompartmentResult;
import com.evvidor.flink.fragment.registrations.transportform.handler.TransportFormResult;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.RumregistreringUtils;
import com.evvidor.flink.utils.TemplateEngine;

import java.util.Iterator;
import java.util.List;

public class DeliveryHintFragment extends BaseRegistrationFragment
	{
		/**
		 * Bound to the inflated view in onCreateView, so onActivityCreated depends on that having
		 * run first.
		 */
		private AQuery	aq;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
			{
				View view = inflater.inflate(R.layout.fragment_reg_hint, container, false );
				
				aq = new AQuery(getActivity(), view);
				return view;
			}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState)
			{
				super.onActivityCreated(savedInstanceState);
				
				ParametersDTO parametersDTO = FLinkSettings.getParameterDTO(getActivity());
				// With autoLinkText set, web addresses, emails, phone numbers and map addresses in
				// plain text become links; otherwise only links already marked up in the text
				// respond to taps.
				if (parametersDTO != null && parametersDTO.autoLinkText)
					{
						aq.id(R.id.hintTextView).getTextView().setAutoLinkMask(Linkify.ALL);
					}
				else
					{
						aq.id(R.id.hintTextView).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
					}
				
				// Fixed default used when the activity has no hint block;
				// getOctivityAdditionalInfo itself must not return null.
				String hintText = "Tryk OK for afgang losning";
				if (getOctivityAdditionalInfo().hint != null)
					{
						hintText = getOctivityAdditionalInfo().hint.hintText;
					}
				aq.id(R.id.hintTextView).text(TemplateEngine.translateAndResolve(hintText, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
			}
		
		/**
		 * Nothing is kept between screens here; all data is written in clickDone.
		 */
		@Override
		public void restoreRegistrationData()
			{
			}
		
		@Override
		public void saveRegistrationData()
			{
			}
		
		@Override
		public void cancelRegistrationData()
			{
			}
		
		
		/**
		 * content is always null and content2 holds the current cleaning result;
		 * transportFormPresent is filled only for TXDepartureDelivery activities.
		 */
		public String toJson( ) {
			Context context = getContext();
			RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(context);
			CleaningAndCompartmentResult cac = new CleaningAndCompartmentResult();
			
			CleaningResult cr  = rumregistreringUtils.cleaningResult(context);
			

			cac.content = null;
			cac.content2 =  cr;
			
			
			// extraFunction may be null and is compared null-safely, like the type checks in
			// DefaultHandler.
			if( "TXDepartureDelivery".equals(getOctivityMasterData().extraFunction)) {
			    // Check whether a transport form was registered offline for this order
			    boolean bTransportformPresent = false;
				// Ids come back as strings and are parsed outside the try block, so a non-numeric
				// id throws out of toJson.
				List<String> offlineRegistrationIds = RegistrationDAO.getOfflineRegistrationIds();
				Iterator<String> iterator = offlineRegistrationIds.iterator();
				while (iterator.hasNext())
					{
						String offlineRegistrationRowIdAsString = iterator.next();
						
						long offlineRegistrationRowId = Long.parseLong(offlineRegistrationRowIdAsString);
						RegistrationRequestTDO registrationRequest = RegistrationDAO.getRegistrationRequest(offlineRegistrationRowId);
						if( orderrowid == registrationRequest.orderRowId){
							Iterator<RegistrationAdditionalInfoDTO> it = registrationRequest.additionalInfoList.iterator();
							while( it.hasNext()){
								RegistrationAdditionalInfoDTO va = it.next();
								if( va.customActivity!=null) {
									try {
										TransportFormResult tf = new TransportFormResult();
										// A payload that fails to parse is skipped. Only a parsed
										// form with non-null content marks a form as present, and
										// once set the flag stays true.
										TransportFormResult tf2= ApiConstants.GSON.fromJson(va.customActivity,  tf.getClass());
										if( tf2!=null && tf2.content !=null) {
											bTransportformPresent=true;
										}
									}catch( Exception e){
										continue;
									}
								}
							}
						}
					
				 }
				   cac.transportFormPresent = bTransportformPresent?1:0;
			}
			
			String toJson = ApiConstants.GSON.toJson(cac);
			return toJson;
		}
		
		/**
		 * Returns true when StopDAO finds no other not-started or started stop on the trip besides
		 * this one. When the inherited trip id is 0 or below, it is first looked up from the stop.
		 */
		public boolean lastLosOntrip(long stoprowid)
			{
				boolean lastLosOnTrip = false;
				long triprowid = this.triprowid;
				if (triprowid<=0L) triprowid = StopDAO.getStops_trips_row_id(stoprowid);
				
				boolean bOtherNotStartedCompletedfound = StopDAO.exist_NotStartedOrStarted_OtherStopsOnTrip(triprowid, stoprowid);
				if (!bOtherNotStartedCompletedfound)
					{
						lastLosOnTrip = true;
						
						return lastLosOnTrip;
					}
				else
					{
						
						return lastLosOnTrip;
					}
				
			}

		@Override
		public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
			
			Context context = getContext();
			RumregistreringUtils rumUtils = RumregistreringUtils.getInstance(context);
				
			// Every current delivery number on the stop has its compartment shipment set to
			// shipment_loaded 2 and its compartment to status 4.
			List<String> dellivery_numbers = rumUtils.get_AktueltLeveringsnumre(stoprowid);
			for ( String delnr : dellivery_numbers) {
				rumUtils.update_CompartmentShipment_and_Compartment__by_shipment_no(delnr, 2,4 );
			}
			// On the last stop, compartments in status 1, 2, 3 or 5 all move to 4 and every
			// cleaning type becomes "-"; compartments in any other status keep it.
			if( lastLosOntrip(stoprowid)) {
				rumUtils.update_Compartment__compartment_status_code_all(1,4);
				rumUtils.update_Compartment__compartment_status_code_all(2,4);
				rumUtils.update_Compartment__compartment_status_code_all(3,4);
				rumUtils.update_Compartment__compartment_status_code_all(5,4);
				
				rumUtils.update_Compartment__cleaning_type_code_all("-");
			}
			
			// If no additional-info record is returned, the JSON summary is not stored at all.
			RegistrationAdditionalInfoDTO regData = super.getOrCreateRegistrationAdditionalInfo();
			if( regData!=null) {
				regData.customActivity= toJson();
			}
			
			
			// Reports notHandled after the compartment updates above have already been written.
			return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
		}
		
	}
