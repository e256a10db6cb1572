package com.evvidor.flink.fragment.registrations.grid.objects;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Header cell showing the column's header text in bold.
 */
public class GridHeaderCell extends GridCell {

    public GridHeaderCell(Context context, GridMasterDataColumn masterDataColumn) {
        super(context, masterDataColumn);
    }

    @Override
    public View createView() {
        TextView textView = new TextView(getContext());
        setBasicViewSettings(textView);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(getMasterDataColumn().getHeaderText());
        return textView;
    }
}
