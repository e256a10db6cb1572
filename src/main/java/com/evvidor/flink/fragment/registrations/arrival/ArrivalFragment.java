/*
 * Arrival registration step that shows a hint text and, in one configured case, finishes on its
 * own. After the activity is created, it resolves the arrival header through TemplateEngine
 * against the trip, stop and order info and shows it in the hint view. When the arrival function
 * name is SIMULATEOK and the user is a warehouse user, it triggers the registration activity's
 * done click at once. Saving, restoring and cancelling do nothing.
 */
package com.evvidor.flink.fragment.registrations.arrival;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.RegistrationActivity;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.dao.UserDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.utils.TemplateEngine;

public class ArrivalFragment extends BaseRegistrationFragment {
    private final static String TAG = ArrivalFragment.class.getSimpleName();
    private final static String TAG_ARRIVAL_PREFIX = "TAG_ARRIVAL_PREFIX_";
    private AQuery aq;

    public ArrivalFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_hint, container, false);
        aq = new AQuery(getActivity(), view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The DTO is dereferenced without a null check, so the base fragment must supply one; a
        // null arrivalActivity just skips both steps below.
        OctivityAdditionalInfoDTO dto = getOctivityAdditionalInfo();

        if (dto.arrivalActivity != null && dto.arrivalActivity.header != null)
            aq.id(R.id.hintTextView).text(TemplateEngine.translateAndResolve(dto.arrivalActivity.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));

        if (dto.arrivalActivity != null) {
            // An arrivalActivity with no function name does not match and simply skips the
            // simulation.
            if ("SIMULATEOK".equals(dto.arrivalActivity.function_name) && UserDAO.isWarehouse(getContext())) {
                // simulate pressing done button.
                ((RegistrationActivity)getActivity()).clickDone(null);
            }
        }
    }

    @Override
    public void restoreRegistrationData() {
        // No code.
    }

    @Override
    public void saveRegistrationData() {
        // No code.
    }

    @Override
    public void cancelRegistrationData() {
        // No code.
    }

}
