/*
 * Arrival registration step for TrapX systems. restoreRegistrationData lists the deliveries on the
 * current stop that lack an arrival report, adding one TrapXArrivalItemFragment per delivery, each
 * tagged by its index. clickDone decides the Done result from the planning area first and then
 * from the order's TXOrderType field. For order type "2" it stores the combined compartment and
 * cleaning result built by toJson in the registration's additional info.
 */
package com.evvidor.flink.fragment.registrations.arrival;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.cleaning.CleaningResult;
import com.evvidor.flink.fragment.registrations.compartment.handler.CleaningAndCompartmentResult;
import com.evvidor.flink.fragment.registrations.compartment.handler.CompartmentResult;
import com.evvidor.flink.utils.ArrivalUtils;
import com.evvidor.flink.utils.RumregistreringUtils;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.List;

public class TrapXArrivalFragment extends BaseRegistrationFragment {
    private final static String TAG = TrapXArrivalFragment.class.getSimpleName();
    private final static String TAG_TRAPX_ARRIVAL_PREFIX = "TAG_TRAPX_ARRIVAL_PREFIX_";
    private AQuery aq;

    public TrapXArrivalFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_trapx_arrival, container, false);
        aq = new AQuery(getActivity(), view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds the item fragments each time it runs; stoprowid comes from the base fragment.
     */
    @Override
    public void restoreRegistrationData() {
        // Deliveries on this stop that have no arrival registered
        List<String> AnkomstreelLeveringer = ArrivalUtils.KontrolForAfgivelseAfAnkomstsmelding(stoprowid);
        // A null list and an empty list both leave the header blank and add no items.
        if (AnkomstreelLeveringer != null) {
            // header text only when there are deliveries to list
            if (AnkomstreelLeveringer.size() > 0)
                aq.id(R.id.arrival).text("Leveringer der ikke er meldt ankomst på");
            else
                aq.id(R.id.arrival).text("");

            // only want the fragments to be created once.
            for(int i = 0; i < AnkomstreelLeveringer.size(); ++i) {
                String reg = AnkomstreelLeveringer.get(i);

                // assign tag
                String currentTag = TAG_TRAPX_ARRIVAL_PREFIX+i;

                // remove existing fragment, if one exists
                Fragment prevFragment = getFragmentManager().findFragmentByTag(currentTag);
                // Removing the fragment already under this tag before adding the new one keeps a
                // single item per index when this method runs again.
                if (prevFragment != null) {
                    getFragmentManager().beginTransaction()
                            .remove(prevFragment)
                            .commit();
                }
                // add new fragment.
                TrapXArrivalItemFragment fr = TrapXArrivalItemFragment.newInstance(this, i, reg);
                // Uses the same fragment manager as the lookup above, so findFragmentByTag finds
                // items added on earlier calls.
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.arrivalItemsLinearLayout, fr, currentTag)
                        .commit();
            }

        } else {
            aq.id(R.id.arrival).text("");
        }
    }

    @Override
    public void saveRegistrationData() {
        // No code.
    }

    @Override
    public void cancelRegistrationData() {
        // No code.
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected RegistrationAdditionalInfoDTO getOrCreateRegistrationAdditionalInfo() {
        return super.getOrCreateRegistrationAdditionalInfo();
    }

    /**
     * Combines the compartment and cleaning results from the RumregistreringUtils instance for
     * this context, with content holding the compartment part and content2 the cleaning part, and
     * serialises them with the shared GSON instance.
     */
    public String toJson() {
        Context context = getContext();
        RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(context);
        CleaningAndCompartmentResult cleaningAndCompartmentResult = new CleaningAndCompartmentResult();

        CompartmentResult compartmentResult = rumregistreringUtils.compartmentResult(context);
        CleaningResult cleaningResult = rumregistreringUtils.cleaningResult(context);

        cleaningAndCompartmentResult.content = compartmentResult;
        cleaningAndCompartmentResult.content2 = cleaningResult;
        String json = ApiConstants.GSON.toJson(cleaningAndCompartmentResult);
        return json;
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        // The order type decides the Done handling: "1" requires room assignment, "2" stores the
        // JSON result, and any other value or none cancels.
        String GlobalParameters = OrderDAO.getOrderAddInfo_FieldValue(orderrowid, "TXOrderType");
        // The two planning-area checks come before the order type. In either area, Done proceeds
        // as notHandled even for order type "2" and no JSON is stored. getPlanningArea must not
        // return null, since equalsIgnoreCase is called on its result.
        if (TrapXUtils.getPlanningArea(getContext()).equalsIgnoreCase("11111111-1111-1111-1111-111111111111")) {
            return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
        } else if (TrapXUtils.getPlanningArea(getContext()).equalsIgnoreCase("33333333-3333-3333-3333-333333333333")) {
            return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
        } else if ("1".equals(GlobalParameters)) {
            // Order type "1" lets Done proceed only when KontrolForTildelingAfRum accepts the
            // stop; otherwise a short toast is shown and Done is cancelled.
            boolean valideringForTildelingAfRum = ArrivalUtils.KontrolForTildelingAfRum(stoprowid);
            if (valideringForTildelingAfRum)
                return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
            else {
                Toast.makeText(getContext(), "Alle leveringer skal rumtildeles!", Toast.LENGTH_SHORT).show();
                return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
            }
        } else if ("2".equals(GlobalParameters)) {
            RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = super.getOrCreateRegistrationAdditionalInfo();

            // A null DTO leaves customActivity unset, but Done still proceeds as notHandled.
            if (registrationAdditionalInfoDTO != null)
                registrationAdditionalInfoDTO.customActivity = toJson();

            return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
        } else {
            return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
        }
    }
}
