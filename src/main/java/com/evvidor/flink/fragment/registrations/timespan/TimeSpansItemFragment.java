/*
 * Shows a single timespan entry: an optional header, plus a button and a floating button that both
 * open a TimeSpanPickerFragment. newInstance stores the parent's tag, the container's tag, and
 * Gson JSON of the master data and the registration in the arguments. onActivityCreated decodes
 * them, preferring a registration saved in instance state. When the picker reports a value, the
 * fragment updates its own copy, hands that copy to the parent TimeSpansFragment found through the
 * tab fragment manager, and refreshes the labels. The hosting activity must implement
 * TabFragmentManagerProvider.
 */
package com.evvidor.flink.fragment.registrations.timespan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TimeSpanEntryMasterDataDTO;
import com.evvidor.flink.api.dto.store.TimeSpanRegDTO;
import com.evvidor.flink.fragment.dialogs.TimeSpanPickerFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.GroupedTabContainerFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragmentManager;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragmentManagerProvider;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.TimeSpanUtils;

/**
 * Content fragment to show single timespan entry masterdata
 */
public class TimeSpansItemFragment extends Fragment implements TimeSpanPickerFragment.OnTimeSpanSetListener
{
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String TIMESPAN_MASTER_DATA_ARG = "TIMESPAN_MASTER_DATA_ARG";
    private static final String TIMESPAN_REG_ARG = "TIMESPAN_REG_ARG";
    private static final String GROUPED_TAB_CONTAINER_TAG = "GROUPED_TAB_CONTAINER_TAG";
	

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
	 * @param targetFragment targetFragment
	 * @param entryMasterData timespan entry masterdata
	 * @param regData timespan reg data
	 * @param containerFragment parent container
     */
	public static TimeSpansItemFragment newInstance(TimeSpansFragment targetFragment,
													TimeSpanEntryMasterDataDTO entryMasterData,
													TimeSpanRegDTO regData,
													GroupedTabContainerFragment containerFragment)
	{
		// A null container is stored as an empty tag string rather than null.
		String tag = containerFragment != null ? containerFragment.getTag() : "";
		
		TimeSpansItemFragment f = new TimeSpansItemFragment();
        Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        // Both DTOs are stored as JSON, so the fragment later works on deserialised copies rather
        // than the caller's objects; changes therefore reach the parent only through updateReg.
        args.putString(TIMESPAN_MASTER_DATA_ARG, ApiConstants.GSON.toJson(entryMasterData));
        args.putString(TIMESPAN_REG_ARG, ApiConstants.GSON.toJson(regData));
        args.putString(GROUPED_TAB_CONTAINER_TAG, tag);
        f.setArguments(args);
        
        return f; 
	}

	private AQuery _aq;
    
	private TimeSpanEntryMasterDataDTO _entryMasterData;
	private TimeSpanRegDTO _regData;
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_reg_timespans_item, container, false);
        // Created here because onActivityCreated and updateButtons, which both use it, run after
        // this.
        _aq = new AQuery(getActivity(), rootView);
        
        return rootView;
    }
    
	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Master data is always read from the arguments, since this fragment never changes it.
		_entryMasterData = ApiConstants.GSON.fromJson(getArguments().getString(TIMESPAN_MASTER_DATA_ARG), 
				TimeSpanEntryMasterDataDTO.class);
		
		//Restore reg data if needed
		if((savedInstanceState != null) && 
			(savedInstanceState.containsKey(TIMESPAN_REG_ARG)))
		{
			// A saved registration takes precedence, so a duration picked before recreation is not
			// reset to the value given at creation.
			_regData = ApiConstants.GSON.fromJson(savedInstanceState.getString(TIMESPAN_REG_ARG), 
					TimeSpanRegDTO.class);
		}
		else
		{
			_regData = ApiConstants.GSON.fromJson(getArguments().getString(TIMESPAN_REG_ARG), 
					TimeSpanRegDTO.class);
		}
		
		// The two listeners differ only in the final flag they pass to the picker.
		_aq.id(R.id.timeSpanButton).getButton().setOnClickListener(new OnTimeSpanButtonClickListener());
		_aq.id(R.id.fabClock).getView().setOnClickListener(new OnTimeSpanFABClickListener());

		// Must run after both DTOs are decoded above, because it reads from both.
		updateButtons();
	}
	


	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// _regData is set only in onActivityCreated, so the check covers a save that happens
		// before that point.
		if(_regData != null)
		{
			outState.putString(TIMESPAN_REG_ARG, ApiConstants.GSON.toJson(_regData));
		}
	}

	/**
	 * Update header and button labels
	 */
	private void updateButtons()
	{
		_aq.id(R.id.timeSpanHeaderTextView);
		
		if(_entryMasterData.header != null)
		{
			// The parent is looked up by tag each time rather than kept as a field, and the header
			// is resolved through TemplateEngine using the parent's trip, stop and order info.
			TimeSpansFragment targetFragment = (TimeSpansFragment)
					getTabFragmentManager().findFragmentByTag(this, getArguments().getString(TARGET_FRAGMENT_TAG_ARG),
				getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment(); 
			
			_aq.id(R.id.timeSpanHeaderTextView).visible();
			_aq.id(R.id.timeSpanHeaderTextView).text(TemplateEngine.translateAndResolve(_entryMasterData.header,
					targetFragment.getTripAdditionalInfo(), 
					targetFragment.getStopAdditionalInfo(),
					targetFragment.getOrderAdditionalInfo()));
		}
		else
		{
			_aq.id(R.id.timeSpanHeaderTextView).gone();
		}
		
		_aq.id(R.id.timeSpanButton).visible();
		// Freshly built entries start at 0 ms, so the button shows whatever TimeSpanUtils.format
		// produces for zero.
		String btnText = TimeSpanUtils.format(_regData.timespanMillis);
		_aq.id(R.id.timeSpanButton).text(btnText);
		_aq.id(R.id.fabClock).visible();
	}

	/**
	 * Timespan callback from Picker
	 * @param timespanMillis selected timespan in millis
	 */
	@Override
	public void onTimeSpanSet(long timespanMillis)
	{
		// The local copy is updated first, then the parent, then the labels, so the button shows
		// the value that was just passed on.
		_regData.timespanMillis = timespanMillis;
		
		updateTargetFragment();
		updateButtons();
	}

	/**
	 * Pass registration to parent fragment
	 */
	private void updateTargetFragment()
	{
		TimeSpansFragment targetFragment = (TimeSpansFragment)
				getTabFragmentManager().findFragmentByTag(this, getArguments().getString(TARGET_FRAGMENT_TAG_ARG),
				getArguments().getString(GROUPED_TAB_CONTAINER_TAG)).getFragment(); 
		
		// updateReg copies only timespanMillis from this copy into the parent's entry that has the
		// same id.
		targetFragment.updateReg(_regData);
	}
	
	
	/**
	 * OnClick listener for fab button
	 */
	private class OnTimeSpanFABClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			// Passes this fragment's tag, the current duration as the starting value, and the
			// master data's minute step; this listener passes false as the final flag.
			TimeSpanPickerFragment fragment = TimeSpanPickerFragment.newInstance(TimeSpansItemFragment.this.getTag(),
					_regData.timespanMillis, _entryMasterData.minuteStep, false); 
			getTabFragmentManager().show(TimeSpansItemFragment.this, fragment,
					"timeSpanPickerFragment", getArguments().getString(GROUPED_TAB_CONTAINER_TAG));
		}
	}
	
	/**
	 * Identical to the floating-button listener except that it passes true as the picker's final
	 * flag.
	 */
	private class OnTimeSpanButtonClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			TimeSpanPickerFragment fragment = TimeSpanPickerFragment.newInstance(TimeSpansItemFragment.this.getTag(),
					_regData.timespanMillis, _entryMasterData.minuteStep, true); 
			getTabFragmentManager().show(TimeSpansItemFragment.this, fragment,
					"timeSpanPickerFragment", getArguments().getString(GROUPED_TAB_CONTAINER_TAG));
		}
	}
	
	
    /**
     * The cast throws ClassCastException if the activity does not implement
     * TabFragmentManagerProvider.
     */
    protected TabFragmentManager getTabFragmentManager()
	{
		return ((TabFragmentManagerProvider)getActivity()).getTabFragmentManager();
	}

}
