/*
 * Abstract base for one row of the order-lines registration screen. Each row is created with
 * arguments that hold the parent OrderLinesFragment's tag and the row's position. The getters use
 * that tag to look the parent up again in the fragment manager and ask it for the data at this
 * position. onPause calls the subclass's saveRegistrationData, so edits are written into the
 * parent's registration entries.
 */
package com.evvidor.flink.fragment.registrations.orderlines;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.store.OrderLineRegDTO;

public abstract class BaseOrderLinesItemFragment extends Fragment
{
    /**
     * These are Bundle keys. The parent is stored by its tag, because a Bundle holds plain values
     * such as strings and ints.
     */
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String INDEX_ARG = "INDEX_ARG";

    /**
     * This is the zero-based position of the row in the parent's registration order-line list. It
     * is read from the arguments in onCreate.
     */
    protected int index;

    /**
     * The tag comes from targetFragment.getTag(), so the parent must already carry a tag when this
     * is called.
     */
    public static Bundle createArgs(OrderLinesFragment targetFragment, int index)
    {
        final Bundle args = new Bundle();
        args.putString(TARGET_FRAGMENT_TAG_ARG, targetFragment.getTag());
        args.putInt(INDEX_ARG, index);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt(INDEX_ARG);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Saving on every pause writes the edited fields back before the parent reads or rebuilds
        // the rows.
        saveRegistrationData();
    }

    public abstract void saveRegistrationData();

    /**
     * Any failure yields null instead of throwing, so an empty or unparsable field stores no
     * number.
     */
    protected Double getNumber(String text)
    {
        try {
            return ApiConstants.DECIMAL_FORMAT.parse(text).doubleValue();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The parent is looked up on each call. This returns null when index is past the end of its
     * list.
     */
    protected OrderLineRegDTO getOrderLineReg()
    {
        OrderLinesFragment targetFragment = (OrderLinesFragment) getFragmentManager().findFragmentByTag(getArguments().getString(
                BaseOrderLinesItemFragment.TARGET_FRAGMENT_TAG_ARG));
        return targetFragment.getOrderLineReg(index);
    }

    protected OrderLineDTO getOrderLine()
    {
        OrderLinesFragment targetFragment = (OrderLinesFragment) getFragmentManager().findFragmentByTag(getArguments().getString(
                BaseOrderLinesItemFragment.TARGET_FRAGMENT_TAG_ARG));
        return targetFragment.getOrderLine(index);
    }

    protected String getPicklistId()
    {
        OrderLinesFragment targetFragment = (OrderLinesFragment) getFragmentManager().findFragmentByTag(getArguments().getString(
                BaseOrderLinesItemFragment.TARGET_FRAGMENT_TAG_ARG));
        return targetFragment.getPicklistId();
    }
}
