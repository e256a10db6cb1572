/*
 * Read-only grid cell that shows text in a TextView and can grow its row when the text wraps.
 * createView posts a size check that runs after the view has been laid out, so line counts are
 * known, then fills the text from the stored value or the column default. adjustViewSize stores a
 * recalculated height and notifies the adjust-size listener so the row can follow.
 */
package com.evvidor.flink.fragment.registrations.grid.objects;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvidor.flink.fragment.registrations.grid.GridPropertySelector;
import com.evvidor.flink.utils.Utils;

public class TextViewBodyCell extends GridBodyCell {

    private String _value = null;

    public TextViewBodyCell(Context context, GridMasterDataColumn masterDataColumn, GridMasterDataLine masterDataLine, GridMasterDataCell masterDataCell) {
        super(context, masterDataColumn, masterDataLine, masterDataCell);
    }

    @Override
    public View createView() {
        TextView textView = new TextView(getContext());

        final TextView finalTextView = textView;
        // Posting defers the measurement until after layout; before that, a new TextView reports a
        // line count of 0.
        textView.post(new Runnable() {
            @Override
            public void run() {
                adjustViewSize(finalTextView);
            }
        });

        setBasicViewSettings(textView);
        setTextViewSettings(textView, GridPropertySelector.getType(getMasterDataColumn(), getMasterDataCell()));

        if(_value == null)
            _value = GridPropertySelector.getDefaultValueString(getMasterDataColumn(), getMasterDataCell());

        textView.setText(_value);

        return textView;
    }

    @Override
    public boolean checkRequired() {
        if(!GridPropertySelector.getRequired(getMasterDataColumn(), getMasterDataCell()))
            return true;

        return _value != null && !_value.equals("");
    }

    @Override
    public String getValueAsString() {
        return _value != null ? _value : "";
    }

    @Override
    public void setValueFromString(String value) {
        _value = value;
    }

    @Override
    public Object getValue() {
        return _value;
    }

    public void adjustViewSize(TextView textView) {
        TextView tmpTextView = (TextView) getView();
        // Runs only while no height has been recalculated (-1) and the text spans more than one
        // line, so a height that is already stored is not recalculated. Example: a font height of
        // 40 px and 3 lines give 120 px plus 10 dp converted to pixels.
        if(getRecalculatedHeight() == -1 && tmpTextView.getLineCount() > 1) {
            setRecalculatedHeight(getFontHeight() * tmpTextView.getLineCount() + Utils.convertDpToPixel(getContext(), 10.0F));

            if(getAdjustSizeListener() != null)
                getAdjustSizeListener().onSizeAdjusted(this);
        }
    }

    @Override
    public boolean isEdited() {
        return false;
    }

    @Override
    public boolean saveViewValue() {
        return true;
    }

    @Override
    public void setNextTab(GridBodyCell nextCell) {

    }
}
