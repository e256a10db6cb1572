/*
 * Keeps one TimeSpanRegDTO per master-data timespan entry and shows one TimeSpansItemFragment per
 * entry through the tab fragment manager. restoreRegistrationData rebuilds the registration list
 * when its size differs from the master data, then replaces each entry's tab fragment with a fresh
 * item fragment. Item fragments report picked durations back through updateReg, which writes
 * straight into the registration info. For that reason saving does nothing extra, and cancelling
 * only clears the list.
 */
package com.evvidor.flink.fragment.registrations.timespan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.TimeSpanEntryMasterDataDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.TimeSpanRegDTO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.groupedfragmenttabhost.TabFragment;

import java.util.ArrayList;

/**
 * Registration fragment showing timespan masterdata listing
 */
public class TimeSpansFragment extends BaseRegistrationFragment
{
	private static final String TAG = "TimeSpansFragment"; //Logging tag

	/**
	 * Each item's tag is this prefix plus its timespan id, so ids must be unique for tag lookups
	 * to find the right fragment.
	 */
	private static final String TAG_TIMESPAN_ID_PREFIX_ = "TAG_TIMESPAN_ID_PREFIX_";
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 *  android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_reg_timespans, container, false);
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.fragment.registrations.BaseRegistrationFragment#cancelRegistrationData()
	 */
	@Override
	public void cancelRegistrationData()
	{
		RegistrationAdditionalInfoDTO registrationAdditionalInfo = getOrCreateRegistrationAdditionalInfo();
		// After clearing, the next restore sees a size mismatch whenever master data has entries,
		// and it rebuilds every entry at 0 ms.
		if (registrationAdditionalInfo.timespans != null) registrationAdditionalInfo.timespans.clear();
	}

	/* (non-Javadoc)
	 * @see com.evvidor.flink.fragment.registrations.BaseRegistrationFragment#saveRegistrationData()
	 */
	@Override
	public void saveRegistrationData()
	{
		//nothing - it's updated in updateReg method
	}

	public void showValidationErrors()
	{
	}


	/* (non-Javadoc)
	 * @see com.evvidor.flink.fragment.registrations.BaseRegistrationFragment#restoreRegistrationData()
	 */
	@Override
	public void restoreRegistrationData()
	{
		OctivityAdditionalInfoDTO addInfo = getOctivityAdditionalInfo();
		RegistrationAdditionalInfoDTO regInfo = getOrCreateRegistrationAdditionalInfo();

		// Registration entries are matched to master data only by count and position. If the sizes
		// are equal, the existing entries are kept and paired index by index; if not, all earlier
		// values are lost.
		if ((regInfo.timespans == null) || (regInfo.timespans.size() != addInfo.timespans.entries.size()))
		{
			// Rebuild registration entries from master data
			regInfo.timespans = new ArrayList<>();

			for (TimeSpanEntryMasterDataDTO entry: addInfo.timespans.entries)
			{
				TimeSpanRegDTO item = new TimeSpanRegDTO();
				item.id = entry.id;
				item.timespanMillis = 0;

				regInfo.timespans.add(item);
			}
		}

		//Replace item fragments
		for (int i = 0; i < regInfo.timespans.size(); i++)
		{
			TimeSpanEntryMasterDataDTO timeSpanEntryMasterDataDTO = addInfo.timespans.entries.get(i);
			TimeSpanRegDTO timeSpanRegDTO = regInfo.timespans.get(i);
			
			String timeSpanIdTag = TAG_TIMESPAN_ID_PREFIX_ + timeSpanRegDTO.id;
			// A tab fragment with this tag must already exist, because its container fragment is
			// read below to host the replacement.
			TabFragment fragment = getTabFragmentManager().findFragmentByTag(this, timeSpanIdTag, tabId);
			// The old fragment is removed before the new one is added under the same tag, so the
			// tag resolves to a single fragment.
			getTabFragmentManager().remove(this, fragment);

			//create
			TimeSpansItemFragment timeSpansItemFragment = TimeSpansItemFragment.newInstance(this, timeSpanEntryMasterDataDTO,
					timeSpanRegDTO, fragment.getContainerFragment()); 
			
			//create and add tabFragment
			TabFragment tabFragment = new TabFragment(fragment.getContainerFragment(), timeSpansItemFragment);
			// The same tag and container are reused, so the next restore finds this new fragment
			// and replaces it in turn.
			getTabFragmentManager().add(this, R.id.timespansItemsLinearLayout, tabFragment, timeSpanIdTag);
		}
	}


	/**
	 * Guarantees callers a non-null timespans list, so restore and cancel can use it directly.
	 */
	@Override
	protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo()
	{
		RegistrationAdditionalInfoDTO regInfo = super.getOrCreateRegistrationAdditionalInfo();

		if (regInfo.timespans == null)
		{
			regInfo.timespans = new ArrayList<>();
		}

		return regInfo;
	}
	
	
	/***
	 * Updates registration with selected timespan
	 * @param timespan TimeSpanRegDTO with selected timespan
	 */
	public void updateReg(TimeSpanRegDTO timespan)
	{
		// Only the first entry with a matching id is updated; an id that is not in the list is
		// ignored without error.
		for (TimeSpanRegDTO regItem : getRegistrationAdditionalInfo().timespans)
		{
			if (regItem.id.equals(timespan.id))
			{
				regItem.timespanMillis = timespan.timespanMillis;

				break;
			}
		}
		showValidationErrors();
	}

}
