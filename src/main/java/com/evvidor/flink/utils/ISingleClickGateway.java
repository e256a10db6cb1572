/*
 * Declares one listener for clicks, item clicks and touches, with setters for filtered target
 * listeners, a one-click-only flag and a reset of the last click time.
 */
package com.evvidor.flink.utils;

import android.view.View;
import android.widget.AdapterView;

public interface ISingleClickGateway extends View.OnClickListener,
        AdapterView.OnItemClickListener,
        View.OnTouchListener {
    void setOneClickOnly(boolean value);
    void setFilteredOnClickListener(View.OnClickListener listener);
    void setFilteredOnItemClickListener(AdapterView.OnItemClickListener listener);
    void setFilteredOnTouchListener(View.OnTouchListener listener);
    void clearLastClickTime();
}
