/*
 * Shows a single-choice picklist step as one text view; tapping it opens PicklistDialogFragment,
 * and the chosen item comes back through onPickitemSelect, which stores its id in picklistSingle
 * and shows its value. onResume shows the stored choice by mapping the id to its value or, when
 * nothing is stored and prefill is on, resolves a field value and maps it back to an id. clickDone
 * can write the shown value back into a truck or trailer trip field.
 */
package com.evvidor.flink.fragment.registrations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.RegistrationAdditionalInfoDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.fragment.dialogs.PicklistDialogFragment;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;

import java.util.List;

public class PicklistSingleGroupedFragment extends BaseRegistrationFragment implements PicklistDialogFragment.PickitemCallback {
    private static final String PICKLIST_ORDER_BY_SORTNO = "pickitem_sortno ASC";
    private static final String PICKLIST_ORDER_BY_SORTNO_DESC = "pickitem_sortno DESC";
    private static final String PICKLIST_ORDER_BY_CONTENT = "pickitem_value ASC";
    private static final String PICKLIST_ORDER_BY_CONTENT_DESC = "pickitem_value DESC";
    private AQuery aq;
    String _orderby;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reg_picklist_single_grouped, container, false);
        setHasOptionsMenu(true);
        aq = new AQuery(getActivity(), root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        if (octivityAdditionalInfo.picklistSingle.header != null) {
            aq.id(R.id.picklist_single_grouped_header_text_view).visible().text(TemplateEngine.translateAndResolve(octivityAdditionalInfo.picklistSingle.header, getTripAdditionalInfo(), getStopAdditionalInfo(), getOrderAdditionalInfo()));
        } else {
            aq.id(R.id.picklist_single_grouped_header_text_view).gone();
        }
        // AQuery binds the click by method name, so onClickPicklistTextView must stay public, keep
        // that name and take a single View.
        aq.id(R.id.picklist_text_view).clicked(this, "onClickPicklistTextView");
        if (!octivityAdditionalInfo.picklistSingle.showSoftKeyboard) { // hide soft keyboard
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        _orderby = orderBy(octivityAdditionalInfo.picklistSingle.picklistSorting);
    }

    /**
     * Same mapping as in the multi-select fragment: only an exact match of the four clauses passes
     * through; anything else gives sort number then value ascending.
     */
    private String orderBy(String pickitem_sorting) {
        if (pickitem_sorting.isEmpty())
            return PICKLIST_ORDER_BY_SORTNO + ", " + PICKLIST_ORDER_BY_CONTENT;
        if (pickitem_sorting.equals(PICKLIST_ORDER_BY_CONTENT))
            return PICKLIST_ORDER_BY_CONTENT;
        if (pickitem_sorting.equals(PICKLIST_ORDER_BY_CONTENT_DESC))
            return PICKLIST_ORDER_BY_CONTENT_DESC;
        if (pickitem_sorting.equals(PICKLIST_ORDER_BY_SORTNO))
            return PICKLIST_ORDER_BY_SORTNO;
        if (pickitem_sorting.equals(PICKLIST_ORDER_BY_SORTNO_DESC))
            return PICKLIST_ORDER_BY_SORTNO_DESC;
        return PICKLIST_ORDER_BY_SORTNO + ", " + PICKLIST_ORDER_BY_CONTENT;
    }

    @Override
    public void restoreRegistrationData() {

    }

    @Override
    public void saveRegistrationData() {

    }

    public void onClickPicklistTextView(View v) {
        // The dialog receives this fragment's tag, the picklist id, the currently stored item id
        // and the sort clause, and reports back through onPickitemSelect.
        PicklistDialogFragment picklistDialogFragment = PicklistDialogFragment.newInstance(getTag(), getPicklistId(), getOrCreateRegistrationAdditionalInfo().picklistSingle, _orderby, "", false, false);
        getTabFragmentManager().show(this, picklistDialogFragment, "picklistDialogFragment", "");
    }

    public String getPicklistId() {
        OctivityAdditionalInfoDTO octivityAdditionalInfoDTO = getOctivityAdditionalInfo();
        return octivityAdditionalInfoDTO.picklistSingle.picklistId;
    }

    @Override
    public void cancelRegistrationData() {
        // Only the displayed text is cleared; the stored picklistSingle id is left as it is.
        aq.id(R.id.picklist_text_view).text("");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
        final OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        String oo;
        // A stored id that no longer matches any item yields null from the lookup, so the view
        // then shows empty text.
        if (registrationAdditionalInfoDTO.picklistSingle != null) {
            oo = getPickitemValueFromId(getOrCreateRegistrationAdditionalInfo().picklistSingle);
            aq.id(R.id.picklist_text_view).text(oo);
        } else {
            oo = "";
            // Starts from the prefill field name and replaces it with that field's value when one
            // resolves; otherwise the raw name is shown. If no item has that value, picklistSingle
            // stays null and the prefill runs again on the next resume.
            if (octivityAdditionalInfo.picklistSingle.usePrefill) { // use prefill
                oo = octivityAdditionalInfo.picklistSingle.prefillField;
                String vv = getValue_from_Fieldname(oo);
                if (vv != null) oo = vv;
                registrationAdditionalInfoDTO.picklistSingle = getPickItemIdFromValue(oo);
            }
            aq.id(R.id.picklist_text_view).text(oo);
        }
    }

    @Override
    public void onPickitemSelect(PickitemDTO pickitemDTO, String targetTag, View view) {
        RegistrationAdditionalInfoDTO registrationAdditionalInfoDTO = getOrCreateRegistrationAdditionalInfo();
        registrationAdditionalInfoDTO.picklistSingle = pickitemDTO.pickitemId;
        aq.id(R.id.picklist_text_view).text(pickitemDTO.pickitemValue);
        final OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();
        try {
            // The keyboard is hidden only when the filter is not hidden, and any exception from
            // that call is ignored.
            if (octivityAdditionalInfo.picklistSingle != null && !octivityAdditionalInfo.picklistSingle.hideFilter && getActivity() != null) {
                Utils.hideKeyboardViewVersion(getActivity(), view);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scans the unfiltered picklist linearly and returns the first matching value, or null for a
     * null id or no match.
     */
    private String getPickitemValueFromId(String pickitemId) {
        if (pickitemId != null) {
            List<PickitemDTO> data = PicklistDAO.getPicklist(getPicklistId());
            for (PickitemDTO pickitemDTO : data) {
                if (pickitemId.equals(pickitemDTO.pickitemId)) {
                    return pickitemDTO.pickitemValue;
                }
            }
        }
        return null;
    }

    /**
     * Reverse of getPickitemValueFromId: if several items share a value, the first one's id wins.
     */
    private String getPickItemIdFromValue(String pickitemValue) {
        if (pickitemValue != null) {
            List<PickitemDTO> data = PicklistDAO.getPicklist(getPicklistId());
            for (PickitemDTO pickitemDTO : data) {
                if (pickitemValue.equals(pickitemDTO.pickitemValue)) {
                    return pickitemDTO.pickitemId;
                }
            }
        }
        return null;
    }

    @Override
    public TabBaseRegistrationFragment.ClickDoneResult clickDone() {
        // Option update prefil field after selection
            final OctivityAdditionalInfoDTO octivityAdditionalInfo = getOctivityAdditionalInfo();

            // Only the "[TRIP.Truck]" and "[TRIP.Trailer]" fields are written back, using the
            // displayed text, after which all trips in GlobalElements are cleared.
            if (octivityAdditionalInfo.picklistSingle.updateFieldvalueAfterSelection) {
                String prefillField = octivityAdditionalInfo.picklistSingle.prefillField;
                String pickItemValue = aq.id(R.id.picklist_text_view).getText().toString();
                if (prefillField.equals("[TRIP.Truck]") || prefillField.equals("[TRIP.Trailer]")) {
                    setValue_from_Fieldname(prefillField, pickItemValue);
                    GlobalElements.getInstance().clearAllTrips();
                }
            }

        // Always reports notHandled, including after the write-back.
        return TabBaseRegistrationFragment.ClickDoneResult.notHandled;
    }

}
