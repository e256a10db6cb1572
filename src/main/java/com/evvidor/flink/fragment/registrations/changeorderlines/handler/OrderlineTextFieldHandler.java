/*
 * Shows and validates a free-text order-line field. Both setFieldValue overloads call
 * setLineLengths to derive the minimum and maximum lengths, apply the maximum as an input filter,
 * and fill in the stored text. isValueValid then checks the text against the minimum, and
 * getFieldValue returns the text trimmed.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines.handler;

import android.view.View;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;
import com.evvidor.flink.utils.Utils;

public class OrderlineTextFieldHandler extends OrderlineFieldHandlerBase {

	/**
	 * Hard cap for both bounds.
	 */
	private final static int maxLen = 50;
	private int minCharsLen = 0;
	private int maxCharsLen = 50;
	

	/**
	 * The minimum is clamped to 0..50 and is 0 when it does not parse. The maximum is capped at 50
	 * and is 50 when it does not parse. If the minimum exceeds the maximum, both fall back to 0
	 * and 50: xmin "10" with xmax "5", or xmax "-3", gives 0 and 50.
	 */
	public void setLineLengths(OrderLineContentDTO orderlinecontent){
		try {
			minCharsLen = Integer.parseInt(orderlinecontent.xminValue);
			if (minCharsLen > maxLen) {
				minCharsLen = maxLen;
			} 
			if (minCharsLen < 0) {
				minCharsLen = 0;
			}
		} catch (Exception ex) {
			minCharsLen = 0;
		}
		
		try {
			maxCharsLen = Integer.parseInt(orderlinecontent.xmaxValue);
			if (maxCharsLen > maxLen) {
				maxCharsLen = maxLen;
			}
		} catch (Exception ex) {
			maxCharsLen = maxLen;
		}
		
		if (minCharsLen > maxCharsLen ) {
			minCharsLen = 0;
			maxCharsLen = maxLen;
		}

	}


	
	@Override
	public boolean isValueValid(AQuery aq, StringBuilder validationError) {
		String text = aq.id(R.id.editOrderLineItemValueText).getText().toString();
		// Checks the untrimmed text, so spaces count toward the minimum.
		if (text.length() < minCharsLen) {
			validationError.append("Tekst skal v\u00e6re mindst " + minCharsLen + " karakterer lang!");
			return false;
		} else {
			return true;
		}
	}

	
	@Override
	public void pickitemSelect(AQuery aq, PickitemDTO pickitemdto,String picklistid,View frag_view) {
	}
	
	

	@Override
	public void setFieldValue(AQuery aq, String value,OrderLineContentDTO orderlinecontent, boolean isAddMode) {
		super.setFieldValue(aq,value, orderlinecontent, isAddMode);
		setLineLengths(orderlinecontent);
        aq.id(R.id.editOrderLineItemValueText).visible();
		Utils.setMaxLengthInputFilter(aq.id(R.id.editOrderLineItemValueText).getEditText(), maxCharsLen);
        // A null value leaves the edit text's current content in place.
        if (value != null) {
        	aq.id(R.id.editOrderLineItemValueText).text(value);
        }
		aq.id(R.id.editOrderLineItemValueText).enabled(!orderlinecontent.readonly || isAddMode);
	}
	

	@Override
	public void setFieldValue(AQuery aq, String value,OrderLineContentDTO orderlinecontent, boolean isAddMode, boolean isReadonlyMode) {
		super.setFieldValue(aq,value, orderlinecontent, isAddMode, isReadonlyMode);
		setLineLengths(orderlinecontent);
        aq.id(R.id.editOrderLineItemValueText).visible();
		Utils.setMaxLengthInputFilter(aq.id(R.id.editOrderLineItemValueText).getEditText(), maxCharsLen);
        if (value != null) {
        	aq.id(R.id.editOrderLineItemValueText).text(value);
        }
		aq.id(R.id.editOrderLineItemValueText).enabled(!isReadonlyMode || isAddMode);
	}
	
	@Override
	public boolean isFieldValue(AQuery aq) {
		// A text field always counts as having a value, even when it is empty.
		return true;
	}
	
	
	
	@Override
	public String getFieldValue(AQuery aq) {
		String text = aq.id(R.id.editOrderLineItemValueText).getText().toString();
    	// The trimmed result can be shorter than the validated text: "  ab " passes a minimum of 5
    	// but returns "ab".
    	return text.trim();
	}	

	
	@Override
	public void requestFocus(AQuery aq) {
		aq.id(R.id.editOrderLineItemValueText).getEditText().requestFocus();
	}


	@Override
	public String getFieldPickitemId(AQuery aq) {
		return null;
	}
	
	
}
