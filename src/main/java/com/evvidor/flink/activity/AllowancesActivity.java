/*
 * Shows salary registrations in a swipeable pager built in code, one page per registration id from
 * the given array, starting at a requested index. The id array and the current page are saved and
 * restored across recreation. A design loaded for "allowance_list" is kept for the pages, which
 * read it through getDesignLoader.
 */
package com.evvidor.flink.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.SalaryRegistrationsPagerAdapter;
import com.evvidor.flink.database.utils.DesignUtils;
import com.evvidor.flink.settings.FLinkSettings;

public class AllowancesActivity extends BaseActivity {

	private ViewPager viewPager;
	private long[] salaryRegistrationsList;
	private DesignUtils.DesignLoader designLoader;

	// =========================================================================
	// Static fields
	// =========================================================================

	private static final String SALARY_REGISTRATIONS_INDEX = "SALARY_REGISTRATIONS_INDEX";
	private static final String SALARY_REGISTRATIONS_LIST = "SALARY_REGISTRATIONS_LIST";

	public static void startAllowancesActivity(Context context, long[] salaryRegistrations, int displayedSalaryRegistrationIndex) {
		Intent intent = new Intent(context, AllowancesActivity.class);
		intent.putExtra(SALARY_REGISTRATIONS_LIST, salaryRegistrations);
		intent.putExtra(SALARY_REGISTRATIONS_INDEX, displayedSalaryRegistrationIndex);
		context.startActivity(intent);
	}

	// =========================================================================
	// Methods
	// =========================================================================

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewPager = new ViewPager(this);
		// The pager is created in code, so it is given a resource id for the fragments it hosts.
		viewPager.setId(R.id.allowancesViewPager);
		setContentView(viewPager);

		// Design loader
		designLoader = DesignUtils.loadDesign(FLinkSettings.getCustomerNo(this), "allowance_list");
		
		// -1 means no page was requested, so the pager stays on its first page.
		int displayedSalaryRegistrationIndex = -1;
		// Saved state is used before the intent, so the page shown before a recreation comes back.
		if (savedInstanceState != null) {
			salaryRegistrationsList = savedInstanceState.getLongArray(SALARY_REGISTRATIONS_LIST);
			displayedSalaryRegistrationIndex = savedInstanceState.getInt(SALARY_REGISTRATIONS_INDEX, -1);
		} else {
			salaryRegistrationsList = getIntent().getLongArrayExtra(SALARY_REGISTRATIONS_LIST);
			displayedSalaryRegistrationIndex = getIntent().getIntExtra(SALARY_REGISTRATIONS_INDEX, -1);
		}

		SalaryRegistrationsPagerAdapter adapter = new SalaryRegistrationsPagerAdapter(getSupportFragmentManager(), salaryRegistrationsList);
		viewPager.setAdapter(adapter);

		if (displayedSalaryRegistrationIndex > -1) {
			viewPager.setCurrentItem(displayedSalaryRegistrationIndex);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// The current page is stored under the same key the intent uses, so onCreate reads it back
		// the same way from either source.
		int currentItem = viewPager.getCurrentItem();
		savedInstanceState.putInt(SALARY_REGISTRATIONS_INDEX, currentItem);
		savedInstanceState.putLongArray(SALARY_REGISTRATIONS_LIST, salaryRegistrationsList);
	}

	public DesignUtils.DesignLoader getDesignLoader() {
		return designLoader;
	}
	
}
