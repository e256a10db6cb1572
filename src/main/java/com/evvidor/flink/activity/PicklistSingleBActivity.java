/*
 * Presents one picklist as a filterable single-choice list and hands the chosen entry back to the
 * fragment that started it. The static start helpers pack these values into the launch intent: the
 * picklist id, a preselected value, a header, close ids, sorting and an optional caller id.
 * onCreate unpacks them, and updateList loads rows through PicklistDAO, filters them and puts the
 * check mark back on the row that matches value. Row taps and updateList share the fields value,
 * pickitemKeyId and closeAll, which the OK button returns as RESULT_OK extras. The filter box
 * drives updateList through a text watcher that is attached only between onResume and onPause.
 */
package com.evvidor.flink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.adapter.PickitemAdapter;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.OctivityAdditionalInfoDTO;
import com.evvidor.flink.api.dto.store.WarehouseRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInStopRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlAllOrdersInTripRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlMSRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegDTO;
import com.evvidor.flink.api.dto.store.ZeroControlRegistrationRegDTO;
import com.evvidor.flink.dao.PicklistDAO;
import com.evvidor.flink.fragment.registrations.cleaning.CleaningFragment;
import com.evvidor.flink.fragment.registrations.cleaning.CleaningItemFragment;
import com.evvidor.flink.fragment.registrations.warehouse.WarehouseItemFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.ZeroControlItemFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.allordersinstop.ZeroControlItemAllOrdersInStopFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.markscan.ZeroControlItemMSFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.registration.ZeroControlItemRegistrationFragment;
import com.evvidor.flink.utils.TemplateEngine;
import com.evvidor.flink.utils.Utils;
import com.evvidor.flink.utils.trapxutils.TrapXUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class PicklistSingleBActivity extends BaseActivity {
    // -------------------------------------------------------------------------
    // Fields.
    // -------------------------------------------------------------------------

    private static final String PICKLIST_SINGLE_PICKLISTID = "PICKLIST_SINGLE_PICKLISTID";
    /**
     * Intent extra keys, together with the picklist id key above. The same strings name both the
     * launch extras and the extras of the result intent that the OK button builds.
     */
    private static final String PICKLIST_SINGLE_HEADER = "PICKLIST_SINGLE_HEADER";
    /**
     * Holds one string of close ids separated by ';'. A chosen row whose pickitemKeyId is among
     * them makes closeAll true in the result.
     */
    private static final String PICKLIST_SINGLE_CLOSEID = "PICKLIST_SINGLE_CLOSEID";
    private static final String PICKLIST_SINGLE_SORTING = "PICKLIST_SINGLE_SORTING";
    private static final String PICKLIST_SINGLE_VALUE = "PICKLIST_SINGLE_VALUE";
    private static final String PICKLIST_SINGLE_PICKITEMKEYID = "PICKLIST_SINGLE_PICKITEMKEYID";
    private static final String PICKLIST_SINGLE_CLOSEALL = "PICKLIST_SINGLE_CLOSEALL";
    /**
     * Only the all-orders-in-trip helper sets this extra, and the OK button echoes it back
     * unchanged. For every other launch the result carries "".
     */
    private static final String PICKLIST_SINGLE_CALLER_ID = "PICKLIST_SINGLE_CALLER_ID";

    private static final String TAG = "PicklistSingleActivity";
    private AQuery aq = new AQuery(this);
    private PickitemAdapter pickitemAdapter;

    private FilterTextWatcher filterTextWatcher = new FilterTextWatcher();

    /**
     * Selection state. value is the picked pickitemValue, and empty means nothing is chosen, so OK
     * does nothing. pickitemKeyId and closeAll belong to the same row. Taps and updateList write
     * these fields, and the OK button reads them.
     */
    private String picklistId = "";
    private String value = "";
    private String pickitemKeyId = "";
    private String picklist_closeid = "";
    private boolean closeAll = false;
    private String sorting = "";
    private String _callerId = "";

    /**
     * Tokens of the PICKLIST_SINGLE_CLOSEID extra. The list is created empty in onCreate, so
     * contains() is false for every row when that extra is absent.
     */
    private  List<String> picklist_closeids;

    // ----------------------------------------------------------------------------------
    // Constructor method(s).
    // ----------------------------------------------------------------------------------

    public PicklistSingleBActivity() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picklist_closeids = new ArrayList();

        String header = "";
        // Each extra is read only when it is present, so a missing one keeps the field's ""
        // default. For example, the cleaning-item helper sends only the picklist id.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey(PICKLIST_SINGLE_PICKLISTID)) {
                picklistId = getIntent().getStringExtra(PICKLIST_SINGLE_PICKLISTID);
            }
            if (getIntent().getExtras().containsKey(PICKLIST_SINGLE_VALUE)) {
                value = getIntent().getStringExtra(PICKLIST_SINGLE_VALUE);
            }
            if (getIntent().getExtras().containsKey(PICKLIST_SINGLE_HEADER)) {
                header = getIntent().getStringExtra(PICKLIST_SINGLE_HEADER);
            }
            if (getIntent().getExtras().containsKey(PICKLIST_SINGLE_CLOSEID)) {
                String closeIds = getIntent().getStringExtra(PICKLIST_SINGLE_CLOSEID);
                // parsni podla ";"
                StringTokenizer st1 = new StringTokenizer(closeIds, ";");
                // StringTokenizer drops empty tokens, so "A;;B;" yields two ids, A and B.
                // countTokens is taken once, and the loop calls nextToken exactly that many times.
                int len = st1.countTokens();
                for (int i = 0; i < len; i++) {
                    picklist_closeids.add(st1.nextToken());
                }
            }
            if (getIntent().getExtras().containsKey(PICKLIST_SINGLE_SORTING)) {
                sorting = getIntent().getStringExtra(PICKLIST_SINGLE_SORTING);
            }

            if (getIntent().getExtras().containsKey(PICKLIST_SINGLE_CALLER_ID)) {
                _callerId = getIntent().getStringExtra(PICKLIST_SINGLE_CALLER_ID);
            }
        }

        setContentView(R.layout.activity_picklist_single);

        // The header row is shown with the resolved text only when a header extra arrived.
        // Otherwise it is removed from the layout.
        if ( !header.equals("")) {
            aq.id(R.id.picklistHeaderTextView).visible();
            aq.id(R.id.picklistHeaderTextView).text(TemplateEngine.translateAndResolve(header));
        }
        else {
            aq.id(R.id.picklistHeaderTextView).gone();
        }

        aq.id(R.id.picklistSingleListView).getListView().setOnItemClickListener(new PicklistClickListener());
        // Single-choice mode lets setItemChecked in updateList mark one row at a time. Item focus
        // is turned off so that the row itself receives the click.
        aq.id(R.id.picklistSingleListView).getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        aq.id(R.id.picklistSingleListView).getListView().setItemsCanFocus(false);

        // The adapter starts empty and is filled by updateList. simple_list_item_single_choice
        // gives each row its check indicator.
        pickitemAdapter = new PickitemAdapter(this, android.R.layout.simple_list_item_single_choice);

        aq.id(R.id.picklistSingleListView).getListView().setAdapter(pickitemAdapter);

        // Keep the soft keyboard hidden when the screen opens
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        aq.id(R.id.okButton).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a chosen value, OK is ignored and the screen stays open. This happens,
                // for example, after a cleaning launch before any row has been tapped.
                if (!value.equals("")) {
                    Intent returnIntent = new Intent();
                    Bundle returnBundle = new Bundle();
                    returnBundle.putString(PICKLIST_SINGLE_VALUE, value);
                    // pickitemKeyId is set by a click, or by updateList when a preselected value
                    // matches a visible item.
                    returnBundle.putString(PICKLIST_SINGLE_PICKITEMKEYID, pickitemKeyId);
                    // closeAll comes from the same row as pickitemKeyId, whether a tap or
                    // updateList set it.
                    returnBundle.putBoolean(PICKLIST_SINGLE_CLOSEALL, closeAll);
                    returnBundle.putString(PICKLIST_SINGLE_CALLER_ID, _callerId);
                    returnIntent.putExtras(returnBundle);

                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        });

        // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller receives
        // no extras.
        aq.id(R.id.cancelButton).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // First fill, with no filter. onResume fills the list again right afterwards, using the
        // filter box text.
        updateList("");
    }

    /**
     * Reloads the visible rows for filterValue and re-syncs the check mark with value. Called from
     * onCreate, from onResume with the current filter text, and after every edit of the filter
     * box.
     */
    private void updateList(String filterValue) {
        // PicklistDAO applies the filter and the sorting, with the last argument passed as false.
        // buildAdditionalInfo receives the same list before the TrapX check below reads
        // item.additionalInfo.
        List<PickitemDTO> sortedItems = PicklistDAO.getPicklist(picklistId, filterValue, sorting, false);
        PicklistDAO.buildAdditionalInfo(picklistId, sortedItems);
        // The adapter is cleared before the null check. A null result therefore leaves an empty
        // list and does not touch the selection fields.
        pickitemAdapter.clear();

        if (sortedItems == null) {
            return;
        }
        for (PickitemDTO item : sortedItems) {
            boolean displayItem = true;

            // On a TrapX system a row is hidden only when its additionalInfo holds "InUse" with a
            // value other than "1", for example "0" or null. Rows without the map or without the
            // key are still shown. On other systems every row is shown.
            if (TrapXUtils.IsTrapXSystem(getApplicationContext())) {
                if (item.additionalInfo != null) {
                    if (item.additionalInfo.containsKey("InUse")) {
                        // This local value shadows the field value, so the field is not changed
                        // here.
                        String value = item.additionalInfo.get("InUse");
                        if (!"1".equals(value)) {
                            displayItem = false;
                        }
                    }
                }
            }

            if (displayItem) {
                pickitemAdapter.add(item);
            }
        }

        // even if list is already created, make sure to update what was selected (in case filtering changes whats in the list and currently selected item is no longer visible)
        for (int index=0; index < pickitemAdapter.getCount(); index++) {
            // Each visible row whose pickitemValue equals value is checked and scrolled to, and
            // supplies pickitemKeyId and closeAll; every other row is unchecked. If several rows
            // match, the last one's key and closeAll are kept. If none matches, for example
            // because filtering hid the chosen row, pickitemKeyId and closeAll keep their earlier
            // values.
            String pickitemValue = pickitemAdapter.getItem(index).pickitemValue;
            if (value.equals(pickitemValue)) {
                aq.id(R.id.picklistSingleListView).getListView().setItemChecked(index, true);
                aq.id(R.id.picklistSingleListView).getListView().setSelection(index);
                pickitemKeyId = pickitemAdapter.getItem(index).pickitemKeyId;

                // closeAll is recomputed here so that it matches the row whose key was just
                // stored.
                if (picklist_closeids.contains(pickitemAdapter.getItem(index).pickitemKeyId)) {
                    closeAll = true;
                }
                else {
                    closeAll = false;
                }

            } else {
                aq.id(R.id.picklistSingleListView).getListView().setItemChecked(index, false);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher is attached here and detached in onPause, so it is registered once per
        // resumed period. Without the removal, each resume would add it again and every keystroke
        // would query the DAO more than once.
        aq.id(R.id.filterPicklistSingleEditText).getEditText().addTextChangedListener(filterTextWatcher);
        // Reloads using whatever text the filter box already holds, for example when the user
        // returns to the screen.
        updateList(aq.id(R.id.filterPicklistSingleEditText).getText().toString());

    }

    @Override
    public void onPause() {
        // Detaching before super.onPause keeps text changes made while paused from triggering
        // updateList. The keyboard is hidden last.
        aq.id(R.id.filterPicklistSingleEditText).getEditText().removeTextChangedListener(filterTextWatcher);
        super.onPause();
        Utils.hideKeyboard(this);
    }

    /**
     * Measures how many bytes the bundle takes when it is flattened into a Parcel. The Parcel
     * comes from the pool and is recycled in finally, so it is returned even when writeBundle
     * throws.
     */
    private long getBundleSize(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }
    /**
     * Limit in kilobytes for the saved state: 300 gives 1024 * 300 = 307200 bytes.
     */
    public final int MAX_BUNDLE_SIZE = 300;

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        //let's just check the size of our bundle
        long bundleSize = getBundleSize(bundle);
        // Runs after the superclass has saved the view and fragment state. A bundle over 307200
        // bytes is emptied whole, so nothing is restored from it; a bundle of exactly 307200 bytes
        // is kept.
        if (bundleSize > 1024 * MAX_BUNDLE_SIZE) {
            //if it's more than {MAX_BUNDLE_SIZE}kB, clear it
            bundle.clear();
        }
    }

    // -------------------------------------------------------------------------
    // Inner class(es).
    // -------------------------------------------------------------------------

    private  class FilterTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // not used
        }

        @Override
        public void onTextChanged(CharSequence s, int start, final int before,
                                  final int count) {
            // not used
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Each edit re-queries the DAO with the full current text, not only the changed part.
            updateList(text.toString());
        }
    }


    /**
     * Row tap handler that stores the tapped row as the current selection. The check mark itself
     * comes from the list's single-choice mode.
     */
    private class PicklistClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final PickitemDTO selectedItem = pickitemAdapter.getItem(position);
            value = selectedItem.pickitemValue;
            pickitemKeyId = selectedItem.pickitemKeyId;
            // A row whose pickitemKeyId is one of the close ids sets closeAll, and any other row
            // clears it, so the flag follows the latest tap.
            if (picklist_closeids.contains(selectedItem.pickitemKeyId)) {
                closeAll = true;
            }
            else {
                closeAll = false;
            }
        }

    }

    /**
     * Each launch helper builds the intent from the fragment's host activity and starts it through
     * the fragment, so the result reaches that fragment's onActivityResult under requestCode. Here
     * the picklist id and header come from picklistSingle, and the preselected value comes from
     * the registration's picklist_value.
     */
    public static void startPicklistSingleFromZeroControlItemActivity(
            ZeroControlItemFragment fragment,
            int requestCode,
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO,
            ZeroControlRegDTO zr,
            String close,
            String sorting) {

        Intent intent = new Intent(fragment.getActivity(), PicklistSingleBActivity.class);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_PICKLISTID, octivityAdditionalInfoDTO.picklistSingle.picklistId);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_VALUE, zr.picklist_value);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_HEADER, octivityAdditionalInfoDTO.picklistSingle.header);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_CLOSEID, close);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_SORTING, sorting);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the zero-control item helper, for the mark-scan registration type.
     */
    public static void startPicklistSingleFromZeroControlItemMSActivity(
            ZeroControlItemMSFragment fragment,
            int requestCode,
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO,
            ZeroControlMSRegDTO zr,
            String close,
            String sorting) {

        Intent intent = new Intent(fragment.getActivity(), PicklistSingleBActivity.class);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_PICKLISTID, octivityAdditionalInfoDTO.picklistSingle.picklistId);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_VALUE, zr.picklist_value);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_HEADER, octivityAdditionalInfoDTO.picklistSingle.header);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_CLOSEID, close);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_SORTING, sorting);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras, for the all-orders-in-stop registration type.
     */
    public static void startPicklistSingleFromZeroControlItemAllOrdersInStopActivity(
            ZeroControlItemAllOrdersInStopFragment fragment,
            int requestCode,
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO,
            ZeroControlAllOrdersInStopRegDTO zr,
            String close,
            String sorting) {

        Intent intent = new Intent(fragment.getActivity(), PicklistSingleBActivity.class);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_PICKLISTID, octivityAdditionalInfoDTO.picklistSingle.picklistId);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_VALUE, zr.picklist_value);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_HEADER, octivityAdditionalInfoDTO.picklistSingle.header);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_CLOSEID, close);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_SORTING, sorting);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Accepts any Fragment. It is the only helper that sends a caller id, which the OK button
     * returns unchanged.
     */
    public static void startPicklistSingleFromZeroControlItemAllOrdersInTripActivity(
            Fragment fragment,
            int requestCode,
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO,
            ZeroControlAllOrdersInTripRegDTO zr,
            String close,
            String sorting,
            String callerId) {

        Intent intent = new Intent(fragment.getActivity(), PicklistSingleBActivity.class);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_PICKLISTID, octivityAdditionalInfoDTO.picklistSingle.picklistId);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_VALUE, zr.picklist_value);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_HEADER, octivityAdditionalInfoDTO.picklistSingle.header);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_CLOSEID, close);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_SORTING, sorting);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_CALLER_ID, callerId);

        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startPicklistSingleFromZeroControlItemRegistrationActivity(
            ZeroControlItemRegistrationFragment fragment,
            int requestCode,
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO,
            ZeroControlRegistrationRegDTO zr,
            String close,
            String sorting) {
    }

    /**
     * Same extras, for a warehouse registration.
     */
    public static void startPicklistSingleFromWarehouseItemActivity(
            WarehouseItemFragment fragment,
            int requestCode,
            OctivityAdditionalInfoDTO octivityAdditionalInfoDTO,
            WarehouseRegDTO zr,
            String close,
            String sorting) {

        Intent intent = new Intent(fragment.getActivity(), PicklistSingleBActivity.class);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_PICKLISTID, octivityAdditionalInfoDTO.picklistSingle.picklistId);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_VALUE, zr.picklist_value);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_HEADER, octivityAdditionalInfoDTO.picklistSingle.header);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_CLOSEID, close);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_SORTING, sorting);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends only the picklist id and sorting, with no preselected value, header or close ids. As a
     * result the header is hidden, nothing starts checked and closeAll stays false.
     */
    public static void startPicklistSingleFromCleaningFragment(
            CleaningFragment fragment,
            int requestCode,
            String picklistId,
            String sorting) {

        Intent intent = new Intent(fragment.getActivity(), PicklistSingleBActivity.class);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_PICKLISTID, picklistId);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_SORTING, sorting);

        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends only the picklist id, so sorting stays "" and nothing is preselected.
     */
    public static void startPicklistSingleFromCleaningItemFragment(
            CleaningItemFragment fragment,
            int requestCode,
            String picklistId) {

        Intent intent = new Intent(fragment.getActivity(), PicklistSingleBActivity.class);
        intent.putExtra(PicklistSingleBActivity.PICKLIST_SINGLE_PICKLISTID, picklistId);

        fragment.startActivityForResult(intent, requestCode);
    }

}
