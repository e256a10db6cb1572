/*
 * Wraps click, item-click and touch listeners, passing each event through the same coordinator so
 * that events arriving within its interval after earlier handling are dropped. Each gateway
 * creates its own coordinator, so debouncing applies per gateway instance rather than globally.
 */
package com.evvidor.flink.utils;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/** Allows us to intercept multiple click events on button etc.
 *  Clicks arriving too soon after the previous click handling ended are ignored.
 */
public class SingleClickGateway implements ISingleClickGateway {

    public boolean oneClickOnly = false;
    private static final int CLICK_DELAY_DEFAULT = 100; // in ms; how long a clicked view stays disabled

    public long mLastClickTime = 0;

    ISingleClickCoordinator _coordinator = new SingleClickCoordinator();

    @Override
    public void setOneClickOnly(boolean value) {
        oneClickOnly = value;
    }
    @Override
    public void clearLastClickTime() {
        mLastClickTime = 0;
    }

    ISingleClickCoordinator getCoordinator() { return _coordinator; }

    OnClickListener _filteredOnClickListener;
    @Override
    public void setFilteredOnClickListener(OnClickListener value)    {
        this._filteredOnClickListener = value;
    }

    OnItemClickListener _filteredOnItemClickListener;
    @Override
    public void setFilteredOnItemClickListener(OnItemClickListener value)    {
        this._filteredOnItemClickListener = value;
    }

    OnTouchListener _filteredOnTouchListener;
    @Override
    public void setFilteredOnTouchListener(OnTouchListener value)    {
        this._filteredOnTouchListener = value;
    }

    /**
     * Besides the coordinator check, the clicked view is disabled for 100 ms. The re-enable is
     * posted through a Handler bound to the calling thread's looper, so this must run on a thread
     * with a looper, as click callbacks do.
     */
    @Override
    public void onClick(final View view) {
        if (!getCoordinator().beginClickHandling())
            return;

        view.setEnabled(false);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, CLICK_DELAY_DEFAULT);

        try
        {
            if (_filteredOnClickListener != null) {
                // The click time is recorded only when a listener is actually set, right before it
                // is invoked.
                mLastClickTime = SystemClock.elapsedRealtime();
                _filteredOnClickListener.onClick(view);
            }
        }
        finally {
            // The end time is recorded even when the listener throws or no listener is set, so the
            // rejection window always starts from here.
            getCoordinator().endClickHandling();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!getCoordinator().beginClickHandling())
            return;

        try
        {
            if (_filteredOnItemClickListener != null)
                _filteredOnItemClickListener.onItemClick(parent, view, position, id);
        }
        finally {
            getCoordinator().endClickHandling();
        }
    }

    /**
     * Only ACTION_UP passes through the debounce. Down and move events go straight to the wrapped
     * listener, or return false if there is none.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            if (_filteredOnTouchListener != null) {
                boolean returnValue = _filteredOnTouchListener.onTouch(view, motionEvent);
                return returnValue;
            }
            return false;
        }

        // A debounced ACTION_UP returns true, marking the event as consumed so it goes no further.
        if (!getCoordinator().beginClickHandling())
            return true;

        try
        {
            if (_filteredOnTouchListener == null)
                return false;

            boolean returnValue = _filteredOnTouchListener.onTouch(view, motionEvent);
            return returnValue;
        }
        finally {
            getCoordinator().endClickHandling();
        }
    }

}
