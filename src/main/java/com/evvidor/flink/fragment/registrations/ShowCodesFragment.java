/*
 * Shows the configured showCodes header, translated and filled in with trip, stop and order data,
 * in the hint layout's text view. It collects no input, so its restore, save and cancel hooks are
 * empty.
 */
package com.evvidor.flink.fragment.registrations;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.utils.TemplateEngine;

public class ShowCodesFragment extends BaseRegistrationFragment {
	
	private AQuery aq;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View containerView = inflater.inflate(R.layout.fragment_reg_hint, container, false);
		aq = new AQuery(getActivity(), containerView);
		
		return containerView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		OctivityAdditionalInfoDTO activityAdditionalInfo = getOctivityAdditionalInfo();
		
		// The Spanned result is set directly, so any styling produced by the template is kept in
		// the text view.
		Spanned expectedReceiptNumbersFF = TemplateEngine.translateAndResolve(activityAdditionalInfo.showCodes.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo());
		aq.id(R.id.hintTextView).text(expectedReceiptNumbersFF);
	}
	
	@Override
	public void restoreRegistrationData() {
	}
	
	@Override
	public void saveRegistrationData() {
	}
	
	@Override
	public void cancelRegistrationData() {
	}
}
