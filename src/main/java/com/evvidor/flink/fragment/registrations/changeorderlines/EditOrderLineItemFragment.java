/*
 * Shows and edits one order line content field, delegating all widget work to a field handler
 * chosen by the content's forcetype. newInstance stores the content name, add mode and readonly
 * mode in the fragment arguments, and later steps read them back from there. onCreateView inflates
 * the layout, binds an AQuery to it and picks the handler. onActivityCreated then calls updateUI,
 * which reads the current value from the hosting EditOrderLineActivity and passes it to the
 * handler. The getters, validation, focus and picklist callback all forward to that same handler
 * and AQuery, so none of them may run before onCreateView.
 */
package com.evvidor.flink.fragment.registrations.changeorderlines;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.EditOrderLineActivity;
import com.evvidor.flink.api.dto.PickitemDTO;
import com.evvidor.flink.api.dto.masterdata.activities.additionalinfo.OrderLineContentDTO;
import com.evvidor.flink.fragment.dialogs.PicklistDialogFragment;
import com.evvidor.flink.fragment.registrations.changeorderlines.handler.IOrderlineFieldHandler;
import com.evvidor.flink.fragment.registrations.changeorderlines.handler.OrderlineBooleanFieldHandler;
import com.evvidor.flink.fragment.registrations.changeorderlines.handler.OrderlineDoubleFieldHandler;
import com.evvidor.flink.fragment.registrations.changeorderlines.handler.OrderlineIntFieldHandler;
import com.evvidor.flink.fragment.registrations.changeorderlines.handler.OrderlineNoteFieldHandler;
import com.evvidor.flink.fragment.registrations.changeorderlines.handler.OrderlinePicklistFieldHandler;
import com.evvidor.flink.fragment.registrations.changeorderlines.handler.OrderlineTextFieldHandler;

/**
 * Fragment editing a single order line content field
 */
public class EditOrderLineItemFragment extends Fragment implements PicklistDialogFragment.PickitemCallback {
    public String tag = "EditOrderLineItemFragment";

    /**
     * Bundle keys written by newInstance and read back in onCreateView and updateUI; the key
     * strings must stay identical on both sides.
     */
    private static final String ORDER_LINE_ITEM_CONTENT_NAME_ARG = "ORDER_LINE_ITEM_CONTENT_NAME_ARG";
    private static final String ORDER_LINE_ADD_MODE_ARG = "ORDER_LINE_ADD_MODE_ARG";
    private static final String ORDER_LINE_READONLY_MODE_ARG = "ORDER_LINE_READONLY_MODE_ARG";

    // ui
    private AQuery aq;
    private IOrderlineFieldHandler fieldHandler;

    /**
     * Values go into the arguments Bundle rather than fields because the framework keeps arguments
     * when it recreates the fragment. A fragment built without newInstance has no arguments, and
     * getArguments() then returns null in onCreateView.
     */
    public static EditOrderLineItemFragment newInstance(EditOrderLineActivity activity, String orderLineContentName, boolean isAddMode, boolean isReadonlyMode) {
        EditOrderLineItemFragment fragment = new EditOrderLineItemFragment();

        Bundle args = new Bundle();
        args.putString(ORDER_LINE_ITEM_CONTENT_NAME_ARG, orderLineContentName);
        args.putBoolean(ORDER_LINE_ADD_MODE_ARG, isAddMode);
        args.putBoolean(ORDER_LINE_READONLY_MODE_ARG, isReadonlyMode);

        fragment.setArguments(args);

        return fragment;
    }


    // ctor
    public EditOrderLineItemFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_order_line_item, container, false);
        // The AQuery is rooted at this fragment's inflated view, so every handler lookup by R.id
        // finds the widgets of this layout only.
        aq = new AQuery(this.getActivity(), rootView);

        // get config
        String orderLineContentName = getArguments().getString(ORDER_LINE_ITEM_CONTENT_NAME_ARG);
        // The content definition is fetched from the host activity on each call rather than
        // cached, and updateUI fetches it again.
        OrderLineContentDTO orderLineContent = getOrderLineContent(orderLineContentName);

        // define type
        if ("boolean".equals(orderLineContent.forcetype)) {
            // Comparing with the literal first means a null forcetype does not throw and, like any
            // unrecognised type, falls through to the text handler in the else branch.
            fieldHandler = new OrderlineBooleanFieldHandler();
        } else if ("double".equals(orderLineContent.forcetype)) {
            fieldHandler = new OrderlineDoubleFieldHandler();
        } else if ("int".equals(orderLineContent.forcetype)) {
            fieldHandler = new OrderlineIntFieldHandler();
        } else if ("note".equals(orderLineContent.forcetype)) {
            fieldHandler = new OrderlineNoteFieldHandler();
        } else if ("picklist".equals(orderLineContent.forcetype)) {
            String pickitemCollectionName = getArguments().getString(ORDER_LINE_ITEM_CONTENT_NAME_ARG);
            fieldHandler = new OrderlinePicklistFieldHandler();
        } else {
            fieldHandler = new OrderlineTextFieldHandler();
        }

        // The handler is chosen here but holds no value yet; the widgets are filled later by
        // updateUI.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, when the activity is attached, so both the cast in updateUI and
        // fieldHandler are usable.
        updateUI();
    }

    /**
     * Public, so the host can call it again to push the activity's current model value back into
     * the widgets.
     */
    public void updateUI() {
        EditOrderLineActivity activity = (EditOrderLineActivity) getActivity();

        // get config
        String orderLineContentName = getArguments().getString(ORDER_LINE_ITEM_CONTENT_NAME_ARG);
        OrderLineContentDTO orderLineContent = getOrderLineContent(orderLineContentName);

        // get model
        boolean isAddMode = getArguments().getBoolean(ORDER_LINE_ADD_MODE_ARG);
        boolean isReadonlyMode = getArguments().getBoolean(ORDER_LINE_READONLY_MODE_ARG);
        String pickitemCollectionName = getArguments().getString(ORDER_LINE_ITEM_CONTENT_NAME_ARG);

        // The value is looked up by the content's name and may be null; the handlers shown then
        // leave the widget text unchanged. The five-argument setFieldValue is used, so the
        // readonly flag comes from the arguments.
        String modelFieldValue = activity.getOrderLineContentValue(orderLineContent.name);

        // map model to ui
        fieldHandler.setFieldValue(aq, modelFieldValue, orderLineContent, isAddMode, isReadonlyMode);
    }

    /**
     * Returns the handler's string form of the widget, e.g. the double handler rounds it to the
     * configured decimals.
     */
    public String getModelValue() {
        return fieldHandler.getFieldValue(aq);
    }

    public String getModelPickitemId() {
        return fieldHandler.getFieldPickitemId(aq);
    }

    /**
     * Checks only that the text can be parsed as the field's type; isValueValid then applies range
     * rules.
     */
    public boolean isFieldValue() {
        return fieldHandler.isFieldValue(aq);
    }

    /**
     * On failure the handler appends its message to errorMessage, which the caller supplies and
     * reads.
     */
    public boolean isValueValid(StringBuilder errorMessage) {
        return fieldHandler.isValueValid(aq, errorMessage);
    }

    public void requestFocus() {
        fieldHandler.requestFocus(aq);
    }

    @Override
    public void onPickitemSelect(PickitemDTO pickitem, String orderLinePickItemName, View v) {
        fieldHandler.pickitemSelect(aq, pickitem, orderLinePickItemName, v);
    }

    /**
     * Throws ClassCastException if the fragment is hosted by any activity other than
     * EditOrderLineActivity.
     */
    private OrderLineContentDTO getOrderLineContent(String orderLineContentName) {
        EditOrderLineActivity activity = (EditOrderLineActivity) getActivity();
        return activity.getOrderLineContent(orderLineContentName);
    }
}
