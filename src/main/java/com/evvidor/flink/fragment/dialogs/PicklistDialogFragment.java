/*
 * Shows a picklist in a single-choice dialog, optionally filtered by typed text, and reports the
 * tapped item to another fragment found by tag. The factory methods pack every option into the
 * arguments bundle, onCreateDialog reads them into fields, and updateList reloads the list from
 * PicklistDAO on first show and after each filter change. When the target fragment is a
 * PicklistTwoNumbersItemFragment that asks for it, items already used in its registrations are
 * left out. The adapter and list view are shared by the loader, the filter watcher and the click
 * handler, and they exist only after onCreateDialog has run.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evvidor.flink.R;
import com.evvidor.flink.adapter.PickitemAdapter;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.store.Picklist2NumRegDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.fragment.registrations.picklisttwonumbers.PicklistTwoNumbersItemFragment;
import com.evvidor.flink.translations.TripDataTranslations;

import java.util.List;

public class PicklistDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Public tag that callers can use when showing this dialog; the other keys below are private
     * to the arguments bundle.
     */
    public static final String TAG                     = "PicklistDialogFragment";
    private static final String TARGET_FRAGMENT_TAG_ARG = "TARGET_FRAGMENT_TAG_ARG";
    private static final String PICKLIST_ID_ARG         = "PICKLIST_ID_ARG";
    private static final String PICKITEM_ID_ARG         = "PICKITEM_ID_ARG";
    private static final String PICKLIST_SORTING        = "PICKLIST_SORTING";
    private static final String PICKLIST_VIEW           = "PICKLIST_VIEW";
    private static final String PICKLIST_HIDE_FILTER    = "PICKLIST_HIDE_FILTER";
    private static final String PICKLIST_SEARCH_ALL_FIELD        = "PICKLIST_SEARCH_ALL_FIELD";

    private ListView            listView;
    private PickitemAdapter     pickitemAdapter;

    /**
     * Id of the currently chosen item, or null when nothing is chosen yet; it drives both
     * preselection and the exception in addElement.
     */
    private String              picklistId;
    private String              pickitemId;
    private String              picklistSorting;
    private boolean             hideFilter          = false;
    private boolean             searchAllField      = false;

    /**
     * Short form: sorting, view, hideFilter and searchAllField are absent, so they read back as
     * empty sorting, null view and false flags.
     */
    public static PicklistDialogFragment newInstance(String targetFragmentTag, String picklistId, String pickitemId) {
        PicklistDialogFragment regonFrag = new PicklistDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(TARGET_FRAGMENT_TAG_ARG, targetFragmentTag);
        bundle.putString(PICKLIST_ID_ARG, picklistId);
        bundle.putString(PICKITEM_ID_ARG, pickitemId);
        regonFrag.setArguments(bundle);

        return regonFrag;
    }

    /**
     * Full form; picklistView is not used for loading and is only passed back unchanged through
     * PickitemCallback.
     */
    public static PicklistDialogFragment newInstance(String targetFragmentTag, String picklistId, String pickitemId,
                                                     String picklistSorting, String picklistView, boolean hideFilter, boolean searchAllField) {
        PicklistDialogFragment regonFrag = new PicklistDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(TARGET_FRAGMENT_TAG_ARG, targetFragmentTag);
        bundle.putString(PICKLIST_ID_ARG, picklistId);
        bundle.putString(PICKITEM_ID_ARG, pickitemId);
        bundle.putString(PICKLIST_SORTING, picklistSorting);
        bundle.putString(PICKLIST_VIEW, picklistView);
        bundle.putBoolean(PICKLIST_HIDE_FILTER, hideFilter);
        bundle.putBoolean(PICKLIST_SEARCH_ALL_FIELD, searchAllField);
        regonFrag.setArguments(bundle);

        return regonFrag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        picklistId = getArguments().getString(PICKLIST_ID_ARG);
        pickitemId = getArguments().getString(PICKITEM_ID_ARG);
        picklistSorting = getArguments().getString(PICKLIST_SORTING);
        // The DAO always receives a non-null sorting string, so a missing argument becomes empty.
        if (picklistSorting == null) {
            picklistSorting = "";
        }
        hideFilter = getArguments().getBoolean(PICKLIST_HIDE_FILTER, false);
        searchAllField = getArguments().getBoolean(PICKLIST_SEARCH_ALL_FIELD, false);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the AlertDialog supplies the container once setView is
        // called.
        View view = inflater.inflate(R.layout.fragment_dialog_picklist, null);

        // List elements
        listView = (ListView) view.findViewById(android.R.id.list);

        // filtering
        if (hideFilter) {
            ((EditText)view.findViewById(R.id.filterEditText)).setVisibility(View.GONE);
        } else {
            ((EditText)view.findViewById(R.id.filterEditText)).addTextChangedListener(
                    new FilterTextWatcher());
            ((EditText)view.findViewById(R.id.filterEditText)).setHint(
                    TripDataTranslations.filter());
        }

        // set list adapter and listener
        pickitemAdapter = new PickitemAdapter(getActivity(), android.R.layout.simple_list_item_single_choice);
        // Single-choice mode with unfocusable rows lets setItemChecked in updateList draw the
        // radio mark and lets row taps reach onItemClick.
        listView.setOnItemClickListener(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemsCanFocus(false);
        listView.setAdapter(pickitemAdapter);

        // First load with an empty filter, so the dialog opens with the unfiltered list.
        updateList("", picklistSorting);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(view);

        dialogBuilder.setCancelable(true);

        final AlertDialog dialog = dialogBuilder.create();
        // Resizes the dialog instead of covering it when the keyboard opens for the filter field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    /**
     * Reloads the list only after the text has changed; the other two callbacks are not needed for
     * this.
     */
    private class FilterTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips the reload if the adapter does not exist yet.
            if (pickitemAdapter != null) {
                updateList(s.toString(), picklistSorting);
            }
        }
    }

    /**
     * Returns false only when the item's id appears in a registration and the item is not the
     * current choice. For example, with current id A, registrations A and B, and items A, B and C,
     * the method keeps A and C and drops B. A null registration list, or null ids inside it,
     * remove nothing.
     */
    boolean addElement(PickitemDTO pickitem, List<Picklist2NumRegDTO> picklist2NumRegList) {
        if(picklist2NumRegList == null) { return true;}
        if(pickitemId != null) {
            if (!pickitemId.equals(pickitem.pickitemId)) {
                for (Picklist2NumRegDTO picklist2NumReg : picklist2NumRegList) {
                    if (picklist2NumReg.pickitemId == null) {
                        continue;
                    }
                    if (picklist2NumReg.pickitemId.equals(pickitem.pickitemId)) {
                        return false;
                    }
                }
            }
        } else {
            // With no current choice, every item that is already used is hidden.
            for (Picklist2NumRegDTO picklist2NumReg : picklist2NumRegList) {
                if (picklist2NumReg.pickitemId == null) {
                    continue;
                }
                if (picklist2NumReg.pickitemId.equals(pickitem.pickitemId)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds the adapter from a fresh DAO query on each call, so filtering is done by the DAO
     * and not by the adapter.
     */
    private void updateList(String usedFilter, String picklistSorting) {
        List<PickitemDTO> picklist = PicklistDAO.getPicklist(picklistId, usedFilter, picklistSorting, searchAllField);

        List<Picklist2NumRegDTO> picklist2NumRegList = null;
        String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
        // If no fragment has this tag, the isInstance check below fails and no items are hidden.
        Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
        boolean removeElementsIfUsed = false;

        if (PicklistTwoNumbersItemFragment.class.isInstance(targetFragment)) {
            PicklistTwoNumbersItemFragment picklistTwoNumbersItemFragment = ((PicklistTwoNumbersItemFragment) targetFragment);
            picklist2NumRegList = picklistTwoNumbersItemFragment.getPicklist2NumRegList();
            removeElementsIfUsed = picklistTwoNumbersItemFragment.removeElementsIfUsed();
        }

        pickitemAdapter.clear();
        for (PickitemDTO pickitem : picklist) {
            // Filtering applies only when the target asks for it; otherwise addElement is not
            // called at all.
            if (removeElementsIfUsed && !addElement(pickitem, picklist2NumRegList)) {
                continue;
            }
            pickitemAdapter.add(pickitem);
        }
        // Resets the scroll position before the matching row, if there is one, is selected again
        // below.
        listView.setSelection(-1);
        if (pickitemId != null) {
            // preselect current value
            for (int i = 0; i < pickitemAdapter.getCount(); i++) {
                if (pickitemId.equals(((PickitemDTO) pickitemAdapter.getItem(i)).pickitemId)) {
                    listView.setItemChecked(i, true);
                    listView.setSelection(i);
                } else {
                    listView.setItemChecked(i, false);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long idOfView) {
        // The position indexes the filtered adapter, not the full picklist.
        PickitemDTO pickitem = (PickitemDTO) pickitemAdapter.getItem(position);

        String targetFragmentTag = getArguments().getString(TARGET_FRAGMENT_TAG_ARG);
        String pickitemView = getArguments().getString(PICKLIST_VIEW);

        Fragment targetFragment = getFragmentManager().findFragmentByTag(targetFragmentTag);
        // The target must implement PickitemCallback or the cast fails; with no target found, the
        // pick is dropped silently.
        if (targetFragment != null) {
            ((PickitemCallback) targetFragment).onPickitemSelect(pickitem, pickitemView, view);
        }

        // The dialog closes after any tap, whether or not a target was notified.
        dismiss();
    }

    // Callback interface
    public interface PickitemCallback {
        void onPickitemSelect(PickitemDTO pickitem, String pickitemView, View view);
    }
}
