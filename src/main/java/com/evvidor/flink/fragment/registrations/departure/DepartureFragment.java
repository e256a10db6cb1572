/*
 * Shows an activity's departure header text in the shared hint layout, after TemplateEngine
 * resolves it with trip, stop and order additional info. onCreateView must run first, because it
 * binds the AQuery helper used in onActivityCreated. The registration hooks do nothing, so this
 * screen records no data of its own.
 */
package com.evvidor.flink.fragment.registrations.departure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.utils.TemplateEngine;

public class DepartureFragment extends BaseRegistrationFragment
	{
		
		private static final String TAG = DepartureFragment.class.getSimpleName();
		@SuppressWarnings("unused")
		private static final String TAG_DEPARTURE_PREFIX = "TAG_DEPARTURE_PREFIX_";
		
		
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
				
				OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();
				
				// If no departure block or header is configured, the text view is left as the
				// layout defines it; the additional info itself must not be null.
				if (octivityAdditionalInfoDTO.departureActivity != null && octivityAdditionalInfoDTO.departureActivity.header != null)
					{
						String hintText = octivityAdditionalInfoDTO.departureActivity.header;
						aq.id(R.id.hintTextView).text(TemplateEngine.translateAndResolve(hintText, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
					}
			}
		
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
		
	}
