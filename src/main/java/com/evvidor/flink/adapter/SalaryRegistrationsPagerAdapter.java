/*
 * Pages through salary registrations, one allowances fragment per registration id, in array order.
 */
package com.evvidor.flink.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evvidor.flink.fragment.AllowancesFragment;

public class SalaryRegistrationsPagerAdapter extends FragmentStatePagerAdapter {
    private long[] salaryRegistrationsList;

    public SalaryRegistrationsPagerAdapter(FragmentManager fm, long []salaryRegistrationsList) {
        super(fm);
        this.salaryRegistrationsList = salaryRegistrationsList;
    }

    @Override
    public Fragment getItem(int pos) {
        // The array index is the page position, so page 0 shows the first id.
        return AllowancesFragment.createAllowancesFragment(salaryRegistrationsList[pos]);
    }

    @Override
    public int getCount() {
        // A null id array gives zero pages.
        if (salaryRegistrationsList != null)
            return salaryRegistrationsList.length;
        else
            return 0;
    }
}
