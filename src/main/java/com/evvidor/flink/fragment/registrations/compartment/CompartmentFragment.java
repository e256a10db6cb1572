/*
 * Shows the compartment tab for one order: a header text built from the order's additional-info
 * fields, plus one CompartmentItemFragment per compartment, added under the tags
 * TAG_COMPARTMENT_PREFIX_0 and upward. restoreRegistrationData builds the CompartmentRegDTO list
 * once through RumregistreringUtils and then recreates every child row. The rows read and change
 * their entry through getCompartmentReg. clickDone writes each DTO to the database through
 * CompartmentDAO and stores a JSON summary of the compartment and cleaning results on the
 * registration's additional info. vehicle_row_id, container_row_id and compartment_id are static,
 * so all instances share them.
 */
package com.evvidor.flink.fragment.registrations.compartment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.store.CompartmentRegDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.CompartmentDAO;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.fragment.registrations.BaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.TabBaseRegistrationFragment;
import com.evvidor.flink.fragment.registrations.cleaning.CleaningResult;
import com.evvidor.flink.fragment.registrations.compartment.handler.CleaningAndCompartmentResult;
import com.evvidor.flink.utils.RumregistreringUtils;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CompartmentFragment extends BaseRegistrationFragment {
    private static final String TAG = "CompartmentFragment";
    private AQuery aq;
    /**
     * Prefix of the child row tags; the suffix is the zero-based compartment index, so compartment
     * 1 is tagged TAG_COMPARTMENT_PREFIX_0.
     */
    private static final String TAG_COMPARTMENT_PREFIX_ = "TAG_COMPARTMENT_PREFIX_";
    /**
     * Set while the list is built, so afterwards it holds the id of the highest-numbered
     * compartment.
     */
    static String compartment_id;
    static long vehicle_row_id = 0 ;
    static long container_row_id = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_reg_compartment, container, false);
        aq = new AQuery (getActivity(), view);

         // Resetting the list makes the next restoreRegistrationData rebuild it from
         // RumregistreringUtils instead of reusing entries from an earlier view.
         _compartment =  null;
        return view;
    }

    /**
     * One entry per compartment in compartment order, so entry i has no equal to i + 1; it stays
     * null until makeCompartmentRegDTOlist runs.
     */
    public List<CompartmentRegDTO>_compartment;

    /**
     * Joins the fields in a fixed order and skips any that are null, using "; " between most
     * values and a new line before the driver comment and the vehicle types. For example, address
     * "A", Kg "500" and only a line comment "C" give "A; 500 Kg; C"; if the address is missing,
     * the text starts with "; ".
     */
    public String getOrderInfo() {
        String _returnresult = "";

        String orderadditionalinfoValue = OrderDAO.getOrderAddInfo_FieldValue (orderrowid, "CustomerAddress");
        if (orderadditionalinfoValue != null)
            _returnresult = _returnresult + orderadditionalinfoValue;

        orderadditionalinfoValue = OrderDAO.getOrderAddInfo_FieldValue (orderrowid, "Kg");
        if (orderadditionalinfoValue != null)
            _returnresult = _returnresult + "; " + orderadditionalinfoValue + " Kg";

        orderadditionalinfoValue = OrderDAO.getOrderAddInfo_FieldValue (orderrowid, "MaterialName");
        if (orderadditionalinfoValue != null)
            _returnresult = _returnresult + "; " + orderadditionalinfoValue;

        orderadditionalinfoValue = OrderDAO.getOrderAddInfo_FieldValue (orderrowid, "CustomerDriverComment");
        if (orderadditionalinfoValue != null)
            _returnresult = _returnresult + "\n" + orderadditionalinfoValue;

        orderadditionalinfoValue = OrderDAO.getOrderAddInfo_FieldValue (orderrowid, "CustomerVehicleTypes");
        if (orderadditionalinfoValue != null)
            _returnresult = _returnresult + "\n" + orderadditionalinfoValue;

        orderadditionalinfoValue = OrderDAO.getOrderAddInfo_FieldValue (orderrowid, "OrderLineComment");
        if (orderadditionalinfoValue != null)
            _returnresult = _returnresult + "; " + orderadditionalinfoValue;

        return _returnresult;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so aq is already bound to the inflated view.
        String infoText = getOrderInfo ();
        aq.id(R.id.compartmentInfoTextView).text(infoText);
    }

    /**
     * Finds the child row by no - 1, which matches the zero-based tags from
     * restoreRegistrationData. A row that is found only refreshes; otherwise a new row is added at
     * the entry's position in _compartment, which is -1 if comp is not in the list.
     */
    public void updateItemUI ( CompartmentRegDTO comp){

        String tag = TAG_COMPARTMENT_PREFIX_ + (comp.no - 1);
        CompartmentItemFragment compartmentItemFragment = (CompartmentItemFragment) getFragmentManager().findFragmentByTag(tag);
        if (compartmentItemFragment != null){
            compartmentItemFragment.updateUI();
        }else {
            String orderType = OrderDAO.getOrderAddInfo_FieldValue (orderrowid, "TXOrderType");
            CompartmentItemFragment compartmentItemFragmentNew = CompartmentItemFragment.newInstance (this, _compartment.indexOf(comp),  orderType);
            getFragmentManager().beginTransaction()
                .add(R.id.compartmentItemsLinearLayout, compartmentItemFragmentNew, tag)
                .commit();
        }
    }

    @Override
    public void cancelRegistrationData() {
    }

    @Override
    public void saveRegistrationData() {
    }

    @Override
    public void restoreRegistrationData() {

        // The list is built only once per view, so later restores reuse the same DTOs and keep the
        // allocation flags the rows have set on them.
        if (_compartment == null) {
            makeCompartmentRegDTOlist();
        }
        String tag, orderType;

        Context context = getContext();
        RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(context);
        vehicle_row_id = rumregistreringUtils.get_Vehicle_row_id();
        // The helper comes from getInstance and is pointed at this order again on every restore
        // before the compartment count and container id are read.
        rumregistreringUtils.set_Orders_row_id(orderrowid);
        rumregistreringUtils.init_AktuelLeveringTildelt (context);
        int antalRum = rumregistreringUtils.get_AntalRum (context);
        container_row_id = rumregistreringUtils.get_Container__id();
        orderType = OrderDAO.getOrderAddInfo_FieldValue (orderrowid, "TXOrderType");


        CompartmentItemFragment compartmentItemFragment;

        for (int i = 0; i < antalRum; i++) {
            tag = TAG_COMPARTMENT_PREFIX_ + i;

            // Any row left under the same tag is removed first, so repeated restores do not stack
            // duplicate rows in compartmentItemsLinearLayout.
            Fragment existingFragment = getFragmentManager().findFragmentByTag(tag);
            if (existingFragment != null) {
                getFragmentManager().beginTransaction().remove(existingFragment).commit();
            }
            compartmentItemFragment = CompartmentItemFragment.newInstance(this,  i,  orderType);
            getFragmentManager().beginTransaction()
                    .add(R.id.compartmentItemsLinearLayout, compartmentItemFragment, tag)
                    .commit();
        }
    }

    /**
     * Returns an empty string when there are no compartments. Otherwise content holds the
     * compartment result and content2 the cleaning result, both taken from RumregistreringUtils
     * and not from _compartment.
     */
    public String toJson(){
        if (_compartment != null && _compartment.size() > 0) {

            Context context = getContext();
            RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(context);

            CleaningAndCompartmentResult CompartmentAndCleaningresults = new CleaningAndCompartmentResult();

            CleaningResult cleaningresults = rumregistreringUtils.cleaningResult(context);
            CompartmentAndCleaningresults.content = rumregistreringUtils.compartmentResult (context);
            CompartmentAndCleaningresults.content2 = cleaningresults;


            final String CompartmentAndCleaning = ApiConstants.GSON.toJson(CompartmentAndCleaningresults);

            return  CompartmentAndCleaning;
        } else
            return "";
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Returns null for a missing list, an empty list or an index past the end; the child rows call
     * this with their own index.
     */
    public CompartmentRegDTO getCompartmentReg ( int index){
        if (_compartment == null || _compartment.size() <= 0 || index >= _compartment.size()){
            return null;
        } else {
            return _compartment.get(index);
        }
    }

    /**
     * Does nothing if the list already exists. Unlike restoreRegistrationData, this path also
     * calls initialize on the helper before it reads the order.
     */
    private void makeCompartmentRegDTOlist(){
        if ( _compartment == null) {
            _compartment = new ArrayList<CompartmentRegDTO>();

        } else
            return;

        {

            Context context = getContext();
            RumregistreringUtils rumregistreringUtils = RumregistreringUtils.getInstance(context);
            rumregistreringUtils.initialize(context);
            vehicle_row_id = rumregistreringUtils.get_Vehicle_row_id();
            rumregistreringUtils.set_Orders_row_id(orderrowid);
            rumregistreringUtils.init_AktuelLeveringTildelt (context);

            int antalRum = rumregistreringUtils.get_AntalRum (context);
            container_row_id = rumregistreringUtils.get_Container__id();


            CompartmentRegDTO compreg;
            int ii=0;

            for (int i = 0; i < antalRum; i++) {
                // Compartment numbers are one-based: loop index 0 becomes compartment 1 in the
                // helper calls and in no.
                ii = i + 1;
                // Looks up, or creates, the compartment id for this compartment number.
                compartment_id = rumregistreringUtils.get_or_add_Compartment__compartment_id (context, ii);

                compreg = new CompartmentRegDTO();
                compreg.no = ii;
                compreg.shipment_no = rumregistreringUtils.get_AktueltLeveringsnummer(orderrowid);
                compreg.shipment_tildelt = rumregistreringUtils.get_AktuelLeveringTildelt(ii);
                compreg.container_row_id = container_row_id;
                compreg.compartment_id = compartment_id;

                _compartment.add(compreg);
            }
        }
    }

    // Returns true only if at least one compartment was processed
    public static boolean updateCompartmentByCompartment (List<CompartmentRegDTO> comp) {

        boolean updated = false;
        if (comp != null) {
            for (CompartmentRegDTO tmp : comp) {

                // Each compartment gets its own transaction. setTransactionSuccessful is reached
                // only if the DAO call returns, so on a thrown exception endTransaction rolls back
                // just that compartment and the loop goes on to the next one.
                Utils.FLinkBeginTransaction();
                try {
                    CompartmentDAO.insertOrUpdate_Compartment_and_CompartmentShipment(tmp);

                    FlinkApplication.getDB().setTransactionSuccessful();
                } catch (Exception ex) {
                } finally {
                    FlinkApplication.getDB().endTransaction();
                }
                updated = true;
            }
        }
        // False only for a null or empty list.
        return updated;
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        // Order type "2" ends the tab without saving compartments; a missing TXOrderType value
        // is treated as another order type.
        if ("2".equals(OrderDAO.getOrderAddInfo_FieldValue (orderrowid, "TXOrderType"))){
            return TabBaseRegistrationFragment.ClickDoneResult.handled;
        }
        // A null or empty list gives false, and the tab returns cancelled; otherwise the JSON
        // summary is stored and notHandled is returned.
        boolean result = updateCompartmentByCompartment(_compartment);
        if (result) {
            RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = super.getOrCreateRegistrationAdditionalInfo();
            if (registrationAdditionalInfoDTO != null) {
                registrationAdditionalInfoDTO.customActivity = toJson();
            }
            return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
        }
        return TabBaseRegistrationFragment.ClickDoneResult.cancelled;
    }
}
