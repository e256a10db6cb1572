/*
 * Shows a non-cancelable dialog asking whether to register arrival at, or departure from, a stop.
 * It reads trip, stop and stop name from the fragment arguments. Accepting, or letting an optional
 * timer fire, picks the stop's first order and records navigate and registration requests on
 * FlinkApplication, then finishes the host activity. Subclasses choose the settings, texts and
 * request slot through the abstract hooks.
 */
package com.evvidor.flink.fragment.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.androidquery.AQuery;
import com.evvidor.flink.FlinkApplication;
import com.evvidor.flink.R;
import com.evvidor.flink.api.obj.NavigateToRequest;
import com.evvidor.flink.api.obj.Order;
import com.evvidor.flink.api.obj.OrderListWithOrder;
import com.evvidor.flink.api.obj.Stop;
import com.evvidor.flink.autoarrivalregistration.AutoArrivalSettings;
import com.evvidor.flink.dao.OrderDAO;
import com.evvidor.flink.dao.StopDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.GlobalElements;
import com.evvidor.flink.utils.Utils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseAutoArrivalOrDepartureRegistrationFragment extends DialogFragment {
    public static final String TAG = "BaseAutoArrivalOrDepartureRegistrationFragment";
    private AQuery aq;
    private AutoArrivalSettings _settings;
    /**
     * Both row IDs default to -1 when the arguments lack them.
     */
    private long _tripRowId;
    private long _stopRowId;
    private String _stopName;
    /**
     * Created only when automatic registration is enabled; otherwise it stays null.
     */
    private Timer _timer;


    protected abstract int getWarningType();

    protected abstract boolean getAutomaticRegistrationUponAccept();

    protected abstract boolean getDialogUseAutomaticRegistration();

    protected abstract int getDialogAutomaticRegistrationIntervalInSecs();

    protected abstract CharSequence getWarningMessage(Context context);

    protected abstract CharSequence getMessage1(Context context);

    protected abstract CharSequence getIfXtra1(Context context);

    protected abstract void setOpenRegistrationActivityRequestOrderRowId(long orderRowId);


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle.
        _tripRowId = getArguments().getLong("TRIP_ROW_ID", -1l);
        _stopRowId = getArguments().getLong("STOP_ROW_ID", -1l);
        _stopName = getArguments().getString("STOP_NAME");
        final View messageView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_auto_arrival_registration, null);
        aq = new AQuery(getActivity(), messageView);
        aq.id(R.id.stopNameTextView).text(_stopName);
        aq.id(R.id.warningMessageTextView).text(getWarningMessage(getContext()) + "?");

        // This must run before getWarningType() and the other setting hooks below, because
        // subclasses read these settings through getSettings().
        _settings = AutoArrivalSettings.getAutoArrivalManagerSettings(getContext());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(messageView);

        // Warning type 0: plain notification with a single OK button
        if (getWarningType() == 0) {
            alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    openOrderAndActivityRegistration(getAutomaticRegistrationUponAccept());
                    finishActivity();
                }
            });

        } else {

            // Any non-zero warning type gets a yes/no pair instead of a single OK button.
            alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    openOrderAndActivityRegistration(getAutomaticRegistrationUponAccept());
                    finishActivity();
                }
            });


            // "No" finishes without recording any navigate or registration request.
            alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finishActivity();
                    FLinkSettings.setAutomaticArrivalRegistrationSuspended(getContext(), false);
                }
            });
        }

        // Back presses and outside taps cannot dismiss the dialog, so it closes only through a
        // button or the timer.
        setCancelable(false);

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);


        // The timer starts when the dialog is built, so the countdown runs from the moment the
        // dialog is shown.
        startTimer();

        return alertDialog;
    }


    public AutoArrivalSettings getSettings() {
        return _settings;
    }

    private boolean showExtraMessage() {
        CharSequence xtra = getIfXtra1(getContext());
        if (xtra != null && !xtra.toString().equals("")) {
            String xtraStr = xtra.toString();
            Stop stop = StopDAO.getStop(_stopRowId, getContext());
            return Utils.getValue_from_Field(xtraStr, stop);
        }
        return false;
    }


    private void startTimer() {
        _timer = null;
        if (getDialogUseAutomaticRegistration()) {
            _timer = new Timer();

            // The first tick comes after the configured interval, for example 30 s gives a 30000
            // ms delay, and then repeats every 9999 s. The TimerTask runs on a background thread,
            // so it posts the action to the UI thread and skips it once the fragment is detached.
            _timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(timerAction);
                    }
                }
            }, getDialogAutomaticRegistrationIntervalInSecs() * 1000, 9999 * 1000);

        }
    }


    /**
     * The timer acts like an accepted dialog, but it always requests automatic completion,
     * whatever the accept setting says.
     */
    private Runnable timerAction = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }
            openOrderAndActivityRegistration(true);
            finishActivity();
        }

    };


    private void stopTimer() {
        if (_timer == null) {
            return;
        }
        // Cancelling stops later ticks; Timer.cancel() may be called more than once.
        _timer.cancel();
    }


    @Override
    public void onDestroy() {
        // Cancelling here prevents a tick from reaching a destroyed fragment.
        stopTimer();
        super.onDestroy();
    }


    private void finishActivity() {
        // The timer is stopped first so that a pending tick cannot repeat the registration after a
        // button has been handled.
        stopTimer();
        getActivity().finish();
    }


    private void openOrderAndActivityRegistration(boolean automaticRegistration) {
        // The cached order list for this stop is used when present. Otherwise it is loaded from
        // the database and stored in the shared cache.
        List<OrderListWithOrder> arrayOrderListWithOrderList = GlobalElements.getInstance().getArrayOrderListWithOrderList(_stopRowId);
        if (arrayOrderListWithOrderList == null) {
            arrayOrderListWithOrderList = OrderDAO.getOrderLists(_stopRowId, getContext(), true, true, false);
            GlobalElements.getInstance().setArrayOrderListWithOrderList(arrayOrderListWithOrderList);
        }


        // The ID stays -1 when the list is empty or when the first entry has no order.
        long checkedOrderRowId = -1;
        if (arrayOrderListWithOrderList != null && arrayOrderListWithOrderList.size() > 0) {

            Order firstOrder = arrayOrderListWithOrderList.get(0).getOrder();
            if (firstOrder != null) {
                checkedOrderRowId = firstOrder.rowId;
            }
        }

        // The trip and stop always come from the arguments, while the order may be -1.
        FlinkApplication.setNavigateToRequest(new NavigateToRequest(_tripRowId, _stopRowId, checkedOrderRowId));
        setOpenRegistrationActivityRequestOrderRowId(checkedOrderRowId);
        FlinkApplication.setAutoCompleteArrivalOrDepartureRegistrationRequest(automaticRegistration);
    }

}
