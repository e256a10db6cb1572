/*
 * Screen for creating or editing one order line, driven by change-order-lines master data. A
 * static launcher serializes the master data, the order line and options into the intent as JSON;
 * onCreate decodes them, set_defaultvalue_id picks the edit configuration, and a
 * ChangeOrderLinesRegDTO is built or restored from saved state with one key/value pair per
 * master-data field except the barcode field. updateUI adds one EditOrderLineItemFragment per
 * visible field, tagged by field name, and on OK refreshChangeOrderLinesReg validates those
 * fragments and copies their values back before the registration is returned as the result.
 * Add-mode defaults are resolved against static trip, stop and order row ids that only the add
 * launchers set.
 */
package com.evvidor.flink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.api.ApiConstants;
import com.evvidor.flink.api.dto.OrderLineDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.ChangeOrderLinesMasterDataDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineDefaultValuesDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineEditDTO;
import com.evvidor.flink.api.dto.store.ChangeOrderLinesRegDTO;
import com.evvidor.flink.api.dto.store.ContentPairRegDTO;
import com.evvidor.flink.fragment.registrations.changeorderlines.AddNewContentLineDialogFragment;
import com.evvidor.flink.fragment.registrations.changeorderlines.ChangeOrderLinesFragment;
import com.evvidor.flink.fragment.registrations.changeorderlines.EditOrderLineItemFragment;
import com.evvidor.flink.fragment.registrations.picklistonenumber.PicklistOneNumberItemFragment;
import com.evvidor.flink.fragment.registrations.warehouse.WarehouseItemFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.ZeroControlItemFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.allordersinstop.ZeroControlItemAllOrdersInStopFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.markscan.ZeroControlItemMSFragment;
import com.evvidor.flink.fragment.registrations.zerocontrol.registration.ZeroControlItemRegistrationFragment;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.translations.ApiTranslations;
import com.evvidor.flink.utils.Utils;

import java.util.ArrayList;
import java.util.UUID;

public class EditOrderLineActivity extends TripDataDependentBaseActivity {
    private final static String ADD_MODE = "ADD_MODE";
    private final static String ORDER_LINE = "ORDER_LINE";
    private final static String ORDER_LINE_ORDERTYPE = "ORDER_LINE_ORDERTYPE";

    /**
     * Trip, stop and order row ids taken from the host RegistrationActivity. They are static, so
     * all instances share them and they keep the values from the most recent add launch; add mode
     * passes them to Utils.getValue_from_Fieldname when resolving a field's default.
     */
    private static long _trowid;
    private static long _srowid;
    private static long _orowid;

    private final static String ORDER_LINE_EDIT_VARE = "ORDER_LINE_EDIT_VARE";
    private final static String ORDER_LINE_VARESHOWFIELD = "ORDER_LINE_VARESHOWFIELD";
    private final static String ORDER_LINE_VAREHIDEFIELD = "ORDER_LINE_VAREHIDEFIELD";
    private final static String ORDER_LINE_GROUP = "ORDER_LINE_GROUP";
    private final static String ORDER_LINE_DEFAULT = "ORDER_LINE_DEFAULT";
    /**
     * Prefix of each field fragment's tag. updateUI and refreshChangeOrderLinesReg both build the
     * tag as this prefix plus the field name, which is how values are read back from the
     * fragments.
     */
    private final static String ORDER_LINE_ITEM_NAME_ = "ORDER_LINE_ITEM_NAME_";

    private AQuery aq;

    private boolean addMode;
    /**
     * Set only by the mark-scan zero-control launcher: editVare false makes the vareShowField
     * field read-only, and in edit mode the vareHideField field is not shown. Without those extras
     * editVare is true and both names are null, so neither rule matches any field.
     */
    private boolean editVare;
    private String vareShowField;
    private String vareHideField;
    private String ordertype;
    /**
     * Both set by set_defaultvalue_id; contentid selects which OrderLineEditDTO of each field
     * applies when building defaults and deciding visibility.
     */
    private String orderlinetype;
    private String contentid;

    private ChangeOrderLinesMasterDataDTO changeOrderLinesMasterData;
    private ChangeOrderLinesRegDTO changeOrderLinesReg;
    private OrderLineDTO orderLine;

    private static final String CHANGE_ORDER_LINES_MASTER_DATA = "CHANGE_ORDER_LINES_MASTER_DATA";
    private static final String CHANGE_ORDER_LINES_REG = "CHANGE_ORDER_LINES_REG";

    public EditOrderLineActivity() {
        this.aq = new AQuery(this);
    }

    /**
     * Chooses the default-value entry for the current order type. It starts from the passed order
     * line's type, or new_order_line_type when there is none; among entries with a matching
     * ordertype, one whose orderlinetype equals that type is taken at once, otherwise the last
     * matching entry wins. Example: ordertype A, starting type X, entries (A,Y,1), (B,X,2),
     * (A,Z,3) give orderlinetype Z and contentid 3. With no entry for the order type, contentid
     * stays empty and the starting type is kept.
     */
    void set_defaultvalue_id() {
        contentid = "";
        orderlinetype = "new_order_line_type";
        if (orderLine != null) {
            orderlinetype = orderLine.orderLineType;
        }

        if (changeOrderLinesMasterData.defaultvalue != null) {
            // Kept so every later entry is compared with the starting type, not with one
            // overwritten by an earlier fallback.
            String passedLineType = orderlinetype;
            for (OrderLineDefaultValuesDTO defaultvalue : changeOrderLinesMasterData.defaultvalue) {

                if (!defaultvalue.ordertype.equals(ordertype)) {
                    continue;
                }

                if (defaultvalue.orderlinetype.equals(passedLineType)) {
                    orderlinetype = passedLineType;
                    contentid = defaultvalue.id;
                    return;
                }

                orderlinetype = defaultvalue.orderlinetype;
                contentid = defaultvalue.id;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_orderline);

        // A missing extra means add mode.
        addMode = getIntent().getBooleanExtra(ADD_MODE, true);


        // Only the picklist launcher passes a prebuilt registration; for the others the extra is
        // absent and Gson yields null here, as it does for the order line in the first add
        // launcher.
        changeOrderLinesReg = ApiConstants.GSON.fromJson(getIntent().getStringExtra(CHANGE_ORDER_LINES_REG), ChangeOrderLinesRegDTO.class);

        changeOrderLinesMasterData = ApiConstants.GSON.fromJson(getIntent().getStringExtra(CHANGE_ORDER_LINES_MASTER_DATA), ChangeOrderLinesMasterDataDTO.class);

        orderLine = ApiConstants.GSON.fromJson(getIntent().getStringExtra(ORDER_LINE), OrderLineDTO.class);


        ordertype = getIntent().getStringExtra(ORDER_LINE_ORDERTYPE);
        editVare = getIntent().getBooleanExtra(ORDER_LINE_EDIT_VARE, true);
        vareShowField = getIntent().getStringExtra(ORDER_LINE_VARESHOWFIELD);
        vareHideField = getIntent().getStringExtra(ORDER_LINE_VAREHIDEFIELD);

        // Must follow the decoding above, since it reads the order line, the master data and the
        // order type.
        set_defaultvalue_id();


        // After recreation, the registration saved by onSaveInstanceState, holding the values
        // entered so far, replaces anything built from the intent.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(CHANGE_ORDER_LINES_REG)) {
            changeOrderLinesReg = ApiConstants.GSON.fromJson(savedInstanceState.getString(CHANGE_ORDER_LINES_REG), ChangeOrderLinesRegDTO.class);
        } else {
            // The configured barcode field is left out of the registration in both modes, and
            // updateUI refuses to show it.
            String field_barcode = FLinkSettings.getBarcodeField(getBaseContext());

            if (addMode) {

                changeOrderLinesReg = new ChangeOrderLinesRegDTO();
                // Each added line gets a fresh random id; the group comes from the add launcher's
                // argument.
                changeOrderLinesReg.orderLineId = UUID.randomUUID().toString();
                changeOrderLinesReg.orderLineType = orderlinetype;
                changeOrderLinesReg.group = getIntent().getStringExtra(ORDER_LINE_GROUP);
                changeOrderLinesReg.function = "add";
                changeOrderLinesReg.content = new ArrayList<>();
                if (changeOrderLinesMasterData != null) {
                    if (changeOrderLinesMasterData.content != null) {
                        for (OrderLineContentDTO orderLineContentDTO : changeOrderLinesMasterData.content) {
                            ContentPairRegDTO contentPair = new ContentPairRegDTO();
                            contentPair.key = orderLineContentDTO.name;
                            contentPair.value = "";

                            if (orderLineContentDTO.edit != null) {
                                for (OrderLineEditDTO orderLineEditDTO : orderLineContentDTO.edit) {
                                    // Only the edit entry for the chosen contentid supplies a
                                    // default; if none matches, the value stays empty.
                                    if (orderLineEditDTO.id.equals(contentid)) {

                                        // Copying needs allowcopy on the master data, copyvalue on
                                        // the field and a source line with content, which only the
                                        // add launcher taking an OrderLineDTO supplies. A field
                                        // missing from the source map gets null.
                                        if (changeOrderLinesMasterData.allowcopy && orderLineEditDTO.copyvalue && (orderLine != null) && (orderLine.content != null)) {
                                            contentPair.value = orderLine.content.get(orderLineContentDTO.name);
                                        } else {
                                            // The default may name a field to resolve against the
                                            // current trip, stop and order row ids; when that
                                            // yields null the default text is used literally.
                                            String s = Utils.getValue_from_Fieldname(orderLineEditDTO.defaultvalue, _trowid, _srowid, _orowid);
                                            if (s != null) {
                                                contentPair.value = s;
                                            } else {
                                                contentPair.value = orderLineEditDTO.defaultvalue;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }

                            if (!field_barcode.equals(contentPair.key)) {
                                changeOrderLinesReg.content.add(contentPair);
                            }
                        }
                    }
                }
            } else if (changeOrderLinesReg == null) {
                changeOrderLinesReg = new ChangeOrderLinesRegDTO();
                // Edit mode keeps the line's own id and group so the result updates that line.
                changeOrderLinesReg.orderLineId = orderLine.orderLineId;
                changeOrderLinesReg.orderLineType = orderlinetype;
                changeOrderLinesReg.group = orderLine.group;
                changeOrderLinesReg.function = "update";
                changeOrderLinesReg.content = new ArrayList<>();
                if (changeOrderLinesMasterData != null) {
                    if (changeOrderLinesMasterData.content != null) {
                        for (OrderLineContentDTO orderLineContentDTO : changeOrderLinesMasterData.content) {
                            ContentPairRegDTO contentPair = new ContentPairRegDTO();
                            contentPair.key = orderLineContentDTO.name;
                            if (orderLine.content != null) {
                                contentPair.value = orderLine.content.get(orderLineContentDTO.name);

                                // A default passed by the zero-control launcher replaces the value
                                // of every field, not just one, and only when the line has
                                // content.
                                String defaultValue = getIntent().getStringExtra(ORDER_LINE_DEFAULT);
                                if (defaultValue != null) {
                                    contentPair.value = defaultValue;
                                }
                            }
                            // Fields missing from the line fall back to the edit entry's default
                            // text, used literally here, unlike add mode, which may resolve it as
                            // a field name.
                            if (contentPair.value == null) {
                                contentPair.value = "";

                                if (orderLineContentDTO.edit != null) {
                                    for (OrderLineEditDTO orderLineEditDTO : orderLineContentDTO.edit) {
                                        if (orderLineEditDTO.id.equals(contentid)) {
                                            contentPair.value = orderLineEditDTO.defaultvalue;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (!field_barcode.equals(contentPair.key)) {
                                changeOrderLinesReg.content.add(contentPair);
                            }
                        }
                    }
                }
            }
        }


        // The dialog adds a content line; onAddNewContentLine then rebuilds the field fragments.
        aq.id(R.id.addOrderLineImageView).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewContentLineDialogFragment newFragment = new AddNewContentLineDialogFragment();
                newFragment.show(getSupportFragmentManager(), "AddNewContentLineDialogFragment");
            }
        });

        // The result is returned only when every shown field validates; otherwise the screen stays
        // open with a toast.
        aq.id(R.id.okButton).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshChangeOrderLinesReg()) {
                    Intent intent = ChangeOrderLinesFragment.createResultIntent(changeOrderLinesReg);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Finishing without setResult gives the caller RESULT_CANCELED and no registration.
        aq.id(R.id.cancelButton).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateUI();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the fragments' current values into the registration before serializing it for
        // onCreate to restore. A validation error stops the copy at the first invalid field and
        // shows its toast; earlier fields are saved with their edits, later ones with their
        // previous values.
        refreshChangeOrderLinesReg();
        String json = ApiConstants.GSON.toJson(changeOrderLinesReg);
        outState.putString(CHANGE_ORDER_LINES_REG, json);
    }

    /**
     * Rebuilds one fragment per visible master-data field, in master-data order, inside
     * editOrderLineLayout. Visibility and read-only come from the field's edit entry for
     * contentid, using the new-line flags in add mode and the edit flags otherwise; a field
     * without such an entry is not shown. An existing fragment with the same tag is removed first,
     * so calling this again, after the add-content dialog or when recreation restores fragments,
     * replaces them instead of duplicating them.
     */
    private void updateUI() {
        String field_barcode = FLinkSettings.getBarcodeField(getBaseContext());

        if (changeOrderLinesMasterData != null) {
            for (int i = 0; i < changeOrderLinesMasterData.content.size(); i++) {
                OrderLineContentDTO orderLineContentDTO = changeOrderLinesMasterData.content.get(i);
                boolean visibleNew = false;
                boolean readOnlyNew = false;


                if (orderLineContentDTO.edit != null) {
                    for (OrderLineEditDTO orderLineEditDTO : orderLineContentDTO.edit) {

                        if (orderLineEditDTO.id.equals(contentid)) {
                            if (addMode) {
                                visibleNew = orderLineEditDTO.visiblenew;
                                readOnlyNew = orderLineEditDTO.readonlynew;
                            } else {
                                visibleNew = orderLineEditDTO.visibleedit;
                                readOnlyNew = orderLineEditDTO.readonlyedit;

                                if (orderLineContentDTO.name.equals(vareShowField)) {
                                    readOnlyNew = !editVare;
                                }
                                if (orderLineContentDTO.name.equals(vareHideField)) {
                                    visibleNew = false;
                                }
                            }
                            break;
                        }
                    }
                }

                if (visibleNew) {
                    String fragmentTag = ORDER_LINE_ITEM_NAME_ + orderLineContentDTO.name;
                    // A visible barcode field is skipped with a toast, matching its exclusion from
                    // the registration.
                    if (field_barcode.equals(orderLineContentDTO.name)) {
                        Toast.makeText(this, "feltet " + field_barcode + " m\u00e5 ikke kunne overskrives", Toast.LENGTH_SHORT).show();
                        continue;
                    }

                    EditOrderLineItemFragment editOrderLineItemFragment = (EditOrderLineItemFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);

                    if (editOrderLineItemFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(editOrderLineItemFragment).commit();
                    }

                    // Applied again outside the mode check, so it also holds in add mode whenever
                    // a show field is set.
                    if ( orderLineContentDTO.name.equals(vareShowField)) {
                        readOnlyNew=!editVare;
                    }

                    editOrderLineItemFragment = EditOrderLineItemFragment.newInstance(this, orderLineContentDTO.name, addMode, readOnlyNew);
                    getSupportFragmentManager().beginTransaction().add(R.id.editOrderLineLayout, editOrderLineItemFragment, fragmentTag).commit();
                }
            }
        }
    }

    /**
     * Walks the registration's pairs, not the master data, and reads each from the fragment tagged
     * with its key; pairs without a fragment, such as hidden fields, keep their built value. At
     * the first field that fails validation it focuses that field, shows the fragment's reason or
     * the generic required-value message, and returns false; pairs before it have already been
     * updated.
     */
    private boolean refreshChangeOrderLinesReg() {
        for (int i = 0; i < changeOrderLinesReg.content.size(); i++) {
            ContentPairRegDTO contentPairRegDTO = changeOrderLinesReg.content.get(i);

            String fragmentTag = ORDER_LINE_ITEM_NAME_ + contentPairRegDTO.key;
            EditOrderLineItemFragment editOrderLineItemFragment = (EditOrderLineItemFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (editOrderLineItemFragment != null) {
                StringBuilder valueValidReason = new StringBuilder();
                if (hasValidationError(i, editOrderLineItemFragment, valueValidReason)) {
                    editOrderLineItemFragment.requestFocus();
                    if (valueValidReason.length() > 0) {
                        Toast.makeText(this, valueValidReason, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, ApiTranslations.errorRequiredValue(this), Toast.LENGTH_SHORT).show();
                    }
                    return false;
                } else {
                    // Both the pick-item id and the value are taken from the fragment's model.
                    contentPairRegDTO.pickitem_id = editOrderLineItemFragment.getModelPickitemId();
                    contentPairRegDTO.value = editOrderLineItemFragment.getModelValue();
                }
            }
        }
        return true;
    }

    /**
     * Index i refers to the registration list; the master-data entry is found by the pair's key.
     * A field without a master-data entry counts as not required.
     */
    private boolean hasValidationError(int i, EditOrderLineItemFragment editOrderLineFragment, StringBuilder valueInvalidReason) {
        // The required check runs before the fragment's own check, so a missing required value
        // leaves the reason empty and the caller shows the generic message.
        boolean required = false;

        OrderLineContentDTO orderLineContentDTO = getOrderLineContent(changeOrderLinesReg.content.get(i).key);
        if (orderLineContentDTO != null) {
            required = orderLineContentDTO.required;
        }

        if (editOrderLineFragment != null) {
            if (required && !editOrderLineFragment.isFieldValue()) {
                return true;
            }
            if (!editOrderLineFragment.isValueValid(valueInvalidReason)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Called after the add-content dialog; the line name is not used because the whole field set
     * is rebuilt.
     */
    public void onAddNewContentLine(String lineName) {
        updateUI();
    }

    /**
     * Finds the master-data field by name, first match winning; returns null for a null name,
     * absent content or no match.
     */
    public OrderLineContentDTO getOrderLineContent(String lineName) {
        if (lineName != null) {
            if (changeOrderLinesMasterData.content != null) {
                for (OrderLineContentDTO orderLineContentDTO : changeOrderLinesMasterData.content) {
                    if (lineName.equals(orderLineContentDTO.name)) {
                        return orderLineContentDTO;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the current registration value of a field from the first pair with that key, or null
     * when there is none, as for the barcode field. lineName must not be null.
     */
    public String getOrderLineContentValue(String lineName) {
        for (ContentPairRegDTO contentPairRegDTO : changeOrderLinesReg.content) {
            if (lineName.equals(contentPairRegDTO.key)) {
                return contentPairRegDTO.value;
            }
        }
        return null;
    }

    /**
     * The host activity must be a RegistrationActivity with trip, stop and order set; their row
     * ids are stored statically for default resolution in onCreate. No order line is passed, so
     * the line type starts as new_order_line_type and no values can be copied.
     */
    public static void startAddOrderLineActivity(ChangeOrderLinesFragment changeOrderLinesFragment, ChangeOrderLinesMasterDataDTO changeOrderLinesMasterData, String group, int requestCode, String orderType) {
        RegistrationActivity registrationActivity = (RegistrationActivity) changeOrderLinesFragment.getActivity();
        long trowid = registrationActivity.trip.rowId;
        long srowid = registrationActivity.stop.rowId;
        long orowid = registrationActivity.order.rowId;
        _trowid = trowid;
        _srowid = srowid;
        _orowid = orowid;

        Intent intent = new Intent(changeOrderLinesFragment.getActivity(), EditOrderLineActivity.class);
        intent.putExtra(ADD_MODE, true);
        intent.putExtra(ORDER_LINE_GROUP, group);
        intent.putExtra(EditOrderLineActivity.CHANGE_ORDER_LINES_MASTER_DATA, ApiConstants.GSON.toJson(changeOrderLinesMasterData));
        intent.putExtra(ORDER_LINE_ORDERTYPE, orderType);
        changeOrderLinesFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Like the overload above but also passes an order line, whose type seeds set_defaultvalue_id
     * and whose content can be copied into fields marked copyvalue when the master data allows it.
     */
    public static void startAddOrderLineActivity(ChangeOrderLinesFragment changeOrderLinesFragment, ChangeOrderLinesMasterDataDTO changeOrderLinesMasterData, String group, int requestCode, String orderType, OrderLineDTO orderLine) {
        RegistrationActivity registrationActivity = (RegistrationActivity) changeOrderLinesFragment.getActivity();
        long trowid = registrationActivity.trip.rowId;
        long srowid = registrationActivity.stop.rowId;
        long orowid = registrationActivity.order.rowId;
        _trowid = trowid;
        _srowid = srowid;
        _orowid = orowid;

        Intent intent = new Intent(changeOrderLinesFragment.getActivity(), EditOrderLineActivity.class);
        intent.putExtra(ADD_MODE, true);
        intent.putExtra(EditOrderLineActivity.ORDER_LINE, ApiConstants.GSON.toJson(orderLine));
        intent.putExtra(ORDER_LINE_GROUP, group);
        intent.putExtra(EditOrderLineActivity.CHANGE_ORDER_LINES_MASTER_DATA, ApiConstants.GSON.toJson(changeOrderLinesMasterData));
        intent.putExtra(ORDER_LINE_ORDERTYPE, orderType);
        changeOrderLinesFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens an existing line in edit mode; the static row ids are left unchanged, and edit mode
     * does not read them.
     */
    public static void startEditOrderLineActivity(ChangeOrderLinesFragment changeOrderLinesFragment, ChangeOrderLinesMasterDataDTO changeOrderLinesMasterData, OrderLineDTO orderLine, int requestCode, String orderType) {
        Intent intent = new Intent(changeOrderLinesFragment.getActivity(), EditOrderLineActivity.class);
        intent.putExtra(ADD_MODE, false);
        intent.putExtra(EditOrderLineActivity.ORDER_LINE, ApiConstants.GSON.toJson(orderLine));
        intent.putExtra(EditOrderLineActivity.CHANGE_ORDER_LINES_MASTER_DATA, ApiConstants.GSON.toJson(changeOrderLinesMasterData));
        intent.putExtra(ORDER_LINE_ORDERTYPE, orderType);
        changeOrderLinesFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Like startEditOrderLineActivity, plus default_json, which onCreate puts verbatim as the
     * value of every field of the line.
     */
    public static void startEditOrderLineFromZeroControlItemActivity(ZeroControlItemFragment zeroControlItemFragment, ChangeOrderLinesMasterDataDTO changeOrderLinesMasterData, OrderLineDTO orderLine, int requestCode, String orderType, String default_json) {
        Intent intent = new Intent(zeroControlItemFragment.getActivity(), EditOrderLineActivity.class);
        intent.putExtra(ADD_MODE, false);
        intent.putExtra(EditOrderLineActivity.ORDER_LINE, ApiConstants.GSON.toJson(orderLine));
        intent.putExtra(EditOrderLineActivity.CHANGE_ORDER_LINES_MASTER_DATA, ApiConstants.GSON.toJson(changeOrderLinesMasterData));
        intent.putExtra(ORDER_LINE_ORDERTYPE, orderType);
        intent.putExtra(ORDER_LINE_DEFAULT, default_json);
        zeroControlItemFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Edit mode plus editvare, vareShowField and vareHideField, which updateUI uses to make one
     * field read-only and hide another.
     */
    public static void startEditOrderLineFromZeroControlItemMSActivity(ZeroControlItemMSFragment zeroControlItemFragment, ChangeOrderLinesMasterDataDTO changeOrderLinesMasterData, OrderLineDTO orderLine, int requestCode, String orderType
            , boolean editvare, String vareShowField, String vareHideField) {
        Intent intent = new Intent(zeroControlItemFragment.getActivity(), EditOrderLineActivity.class);
        intent.putExtra(ADD_MODE, false);
        intent.putExtra(EditOrderLineActivity.ORDER_LINE, ApiConstants.GSON.toJson(orderLine));
        intent.putExtra(EditOrderLineActivity.CHANGE_ORDER_LINES_MASTER_DATA, ApiConstants.GSON.toJson(changeOrderLinesMasterData));
        intent.putExtra(ORDER_LINE_ORDERTYPE, orderType);
        intent.putExtra(ORDER_LINE_EDIT_VARE, editvare);
        intent.putExtra(ORDER_LINE_VARESHOWFIELD, vareShowField);
        intent.putExtra(ORDER_LINE_VAREHIDEFIELD, vareHideField);
        zeroControlItemFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * This launcher and the next two differ only in the fragment that receives the result; none
     * passes default, vare or registration extras.
     */
    public static void startEditOrderLineFromZeroControlItemAllOrdersInStopActivity(ZeroControlItemAllOrdersInStopFragment zeroControlItemFragment, ChangeOrderLinesMasterDataDTO changeOrderLinesMasterData, OrderLineDTO orderLine, int requestCode, String orderType) {
        Intent intent = new Intent(zeroControlItemFragment.getActivity(), EditOrderLineActivity.class);
        intent.putExtra(ADD_MODE, false);
        intent.putExtra(EditOrderLineActivity.ORDER_LINE, ApiConstants.GSON.toJson(orderLine));
        intent.putExtra(EditOrderLineActivity.CHANGE_ORDER_LINES_MASTER_DATA, ApiConstants.GSON.toJson(changeOrderLinesMasterData));
        intent.putExtra(ORDER_LINE_ORDERTYPE, orderType);
        zeroControlItemFragment.startActivityForResult(intent, requestCode);
    }

    public static void startEditOrderLineFromZeroControlItemRegistrationActivity(ZeroControlItemRegistrationFragment zeroControlItemFragment, ChangeOrderLinesMasterDataDTO changeOrderLinesMasterData, OrderLineDTO orderLine, int requestCode, String orderType) {
        Intent intent = new Intent(zeroControlItemFragment.getActivity(), EditOrderLineActivity.class);
        intent.putExtra(ADD_MODE, false);
        intent.putExtra(EditOrderLineActivity.ORDER_LINE, ApiConstants.GSON.toJson(orderLine));
        intent.putExtra(EditOrderLineActivity.CHANGE_ORDER_LINES_MASTER_DATA, ApiConstants.GSON.toJson(changeOrderLinesMasterData));
        intent.putExtra(ORDER_LINE_ORDERTYPE, orderType);
        zeroControlItemFragment.startActivityForResult(intent, requestCode);
    }

    public static void startEditOrderLineFromWarehouseItemActivity(WarehouseItemFragment warehouseItemFragment, ChangeOrderLinesMasterDataDTO changeOrderLinesMasterData, OrderLineDTO orderLine, int requestCode, String orderType) {
        Intent intent = new Intent(warehouseItemFragment.getActivity(), EditOrderLineActivity.class);
        intent.putExtra(ADD_MODE, false);
        intent.putExtra(EditOrderLineActivity.ORDER_LINE, ApiConstants.GSON.toJson(orderLine));
        intent.putExtra(EditOrderLineActivity.CHANGE_ORDER_LINES_MASTER_DATA, ApiConstants.GSON.toJson(changeOrderLinesMasterData));
        intent.putExtra(ORDER_LINE_ORDERTYPE, orderType);
        warehouseItemFragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes a prebuilt registration that edit mode uses directly instead of building one from the
     * line.
     */
    public static void startEditOrderLineFromPicklistOneNumberItem(PicklistOneNumberItemFragment picklistOneNumberItemFragment, ChangeOrderLinesMasterDataDTO changeOrderLinesMasterData, OrderLineDTO orderLine, int requestCode, String orderType, ChangeOrderLinesRegDTO changeOrderLinesReg) {
        Intent intent = new Intent(picklistOneNumberItemFragment.getActivity(), EditOrderLineActivity.class);
        intent.putExtra(ADD_MODE, false);
        intent.putExtra(EditOrderLineActivity.ORDER_LINE, ApiConstants.GSON.toJson(orderLine));
        intent.putExtra(EditOrderLineActivity.CHANGE_ORDER_LINES_MASTER_DATA, ApiConstants.GSON.toJson(changeOrderLinesMasterData));
        intent.putExtra(ORDER_LINE_ORDERTYPE, orderType);
        intent.putExtra(EditOrderLineActivity.CHANGE_ORDER_LINES_REG, ApiConstants.GSON.toJson(changeOrderLinesReg));

        picklistOneNumberItemFragment.startActivityForResult(intent, requestCode);
    }
}
